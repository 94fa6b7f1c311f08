/*
 * Serializable project record whose price, chart, change and marketcap values are strings. By
 * contrast, grade is a float and followed, project_type and priority are ints. ProjectDetailsInfo
 * extends it.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectInfo implements Serializable {

    public String id;
    public String name;
    public String short_name;
    public String icon;
    public String price;
    public String chart;
    public String change;
    public String change_money;
    public float grade;
    public String marketcap;
    public String abbreviation;
    public List<ProjectTagsInfo> tag;
    public int followed;
    public String en_name;
    public int project_type;
    public String grade_comment;
    public int priority;
}
