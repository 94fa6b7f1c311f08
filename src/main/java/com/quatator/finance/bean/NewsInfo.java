/*
 * List-item form of an article; NewsHistoryDao.getHistory fills only id, title and read_time, so
 * the other fields keep their defaults.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻实体类
 */
public class NewsInfo implements Serializable {

    public String id;
    public String title;
    public int type;
    public String cover;
    public long published_at;
    public int source_type;
    public int exclusive;
    public String read_time;
    public String time_s;
    public List<TagsInfo> tag;
    public AdvertisingInfo ad;

}
