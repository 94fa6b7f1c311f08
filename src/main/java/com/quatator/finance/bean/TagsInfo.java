/*
 * Tag with name, section_id, id and description strings, plus an isSelect boolean.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class TagsInfo implements Serializable {

    public String name;
    public String section_id;
    public String id;
    public boolean isSelect;
    public String description;

}
