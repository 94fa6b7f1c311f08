/*
 * One page of AlertsInfo items plus paging counters; it declares BaseInfo's paging fields itself
 * instead of extending it.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class AlertsListInfo implements Serializable {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public int refreshCount;
    public List<AlertsInfo> list;
}
