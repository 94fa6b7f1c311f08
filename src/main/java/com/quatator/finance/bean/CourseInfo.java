/*
 * Serializable pair of a ymd string and content text; ProjectDetailsInfo holds a list of these.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class CourseInfo implements Serializable {

    public String ymd;
    public String content;
}
