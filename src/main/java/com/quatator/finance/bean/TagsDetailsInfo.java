/*
 * Bundles one TagsInfo with lists of ProjectInfo and NewsInfo.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class TagsDetailsInfo implements Serializable {
    public TagsInfo tagInfo;
    public List<ProjectInfo> projectList;
    public List<NewsInfo> newsList;

}
