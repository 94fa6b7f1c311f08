/*
 * Tag id and name pair, both strings, listed under ProjectInfo.tag.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

public class ProjectTagsInfo implements Serializable {

    public String tagId;
    public String tagName;
}
