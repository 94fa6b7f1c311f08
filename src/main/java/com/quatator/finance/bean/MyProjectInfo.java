/*
 * Paging counters, a ProjectAll summary and six separate ProjectInfo lists in one Serializable
 * object; the six lists are independent fields, and nothing here links or fills them.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class MyProjectInfo implements Serializable {

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public ProjectAll projectAll;
    public List<ProjectInfo> list;
    public List<ProjectInfo> up_list;
    public List<ProjectInfo> down_list;
    public List<ProjectInfo> projects;
    public List<ProjectInfo> gradeList;
    public List<ProjectInfo> recommends;

    /**
     * Summary amounts are strings except downup, a double; being an inner non-static class, it
     * needs an enclosing MyProjectInfo instance to be created.
     */
    public class ProjectAll implements Serializable {
        public String totalAmount;
        public String totalValueAmount;
        public String exchangeAmount;
        public String exchanged24Amount;
        public double downup;
    }
}
