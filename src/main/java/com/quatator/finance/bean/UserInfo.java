/*
 * Serializable user record that includes an accessToken string. currency is a double, while both
 * uncollected currency amounts are strings and wx_id is an int. MyAeroliteInfo holds one.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String id;
    public String name;
    public String avatar;
    public int activated;
    public String mobile;
    public String sign;
    public int wx_id;
    public String wx_name;
    public double currency;
    public String uncollected_currency;
    public String uncollected_currency_max;
    public int gravitational;
    public String accessToken;
    public String share;

}
