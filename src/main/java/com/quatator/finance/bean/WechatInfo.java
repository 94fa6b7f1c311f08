/*
 * Holds a single wx_name string.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class WechatInfo implements Serializable {

    public String wx_name;
}
