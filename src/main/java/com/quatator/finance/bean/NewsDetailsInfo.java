/*
 * Serializable detail record for one article: text fields, the linked ProjectInfo, an
 * AdvertisingInfo, a TagsInfo list and a list of related NewsInfo. Flags such as exclusive and
 * collected are ints, and published_at is a long. NewsHistoryDao.addHistory stores only its id and
 * title.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class NewsDetailsInfo implements Serializable {

    public String id;
    public ProjectInfo project;
    public String title;
    public String cover;
    public int exclusive;
    public String source_name;
    public String source_title;
    public String source_author;
    public String content;
    public long published_at;
    public int source_type;
    public AdvertisingInfo ads;
    public int collected;
    public String user_id;
    public String user_name;
    public String avatar;
    public String share;
    public int browser_count;
    public List<TagsInfo> tag;
    public String declare;
    public String markdown;
    public List<NewsInfo> relate;

}
