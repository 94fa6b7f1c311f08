/*
 * Serializable message with a string id, an int type alongside a type_s string, and created_at as
 * a long.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    public String title;
    public String content;
    public String id;
    public int type;
    public String type_s;
    public long created_at;

}
