/*
 * Serializable holder of an advert's title, cover, url and order; order is a String, not a number.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class AdvertisingInfo implements Serializable {

    public String title;
    public String cover;
    public String url;
    public String order;

}
