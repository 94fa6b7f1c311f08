/*
 * Paging counters that HomeNewsInfo, MessageListInfo and RecordInfo inherit by extending this
 * class.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;

}
