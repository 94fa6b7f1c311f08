/*
 * Wraps a single list of TagsInfo under the news_tag field.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnInfo implements Serializable {

    public List<TagsInfo> news_tag;
}
