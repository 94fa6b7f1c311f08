/*
 * Extends ProjectInfo with a share string and lists of Details name/content pairs, FounderInfo,
 * CourseInfo history and related NewsInfo.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectDetailsInfo extends ProjectInfo {

    public String share;
    public List<Details> detail;
    public List<FounderInfo> founder;
    public List<CourseInfo> history;
    public List<NewsInfo> news;

    public class Details implements Serializable {
        public String name;
        public String content;
    }
}
