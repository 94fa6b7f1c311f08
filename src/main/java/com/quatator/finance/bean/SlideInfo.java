/*
 * Slide with an int id and order, a url, and an Advertising attachment holding its own ads_id and
 * url.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class SlideInfo implements Serializable {

    public int id;
    public String url;
    public int order;
    public Advertising ads_attch;

    public class Advertising implements Serializable {
        public int ads_id;
        public String url;
    }
}
