/*
 * Task record with int id, type, max, accomplish and queue values plus name, typeName and url
 * strings.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    public int id;
    public int type;
    public int max;
    public int accomplish;
    public int queue;
    public String name;
    public String typeName;
    public String url;
}
