/*
 * Serializable title, src string and int id, with no behaviour.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class PathInfo implements Serializable {

    public String title;
    public String src;
    public int id;
}
