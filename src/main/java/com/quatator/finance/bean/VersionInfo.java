/*
 * Version record with location, version and size as strings, int type and have_code fields, and
 * created_at as a long.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    public int id;
    public String location;
    public String version;
    public String size;
    public String description;
    public int type;
    public int have_code;
    public long created_at;

}
