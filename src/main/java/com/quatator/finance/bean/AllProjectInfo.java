/*
 * One page of ProjectInfo items with the same four paging counters BaseInfo declares, repeated
 * rather than inherited.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class AllProjectInfo implements Serializable {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<ProjectInfo> list;
}
