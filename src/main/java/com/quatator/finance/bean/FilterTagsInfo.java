/*
 * Named group with a string id, holding a list of TagsInfo.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class FilterTagsInfo implements Serializable {

    public String name;
    public String id;
    public List<TagsInfo> tags;
}
