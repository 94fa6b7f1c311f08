/*
 * Groups search results into four lists. Their element types are the inner classes below, not the
 * package's top-level ProjectInfo, NewsInfo and AlertsInfo, because inside this class the inner
 * names shadow them. Each inner class extends SearchModelInfo and declares the same id, title and
 * published_at fields.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class SearchInfo implements Serializable {
    public List<ProjectInfo> projects;
    public List<NewsInfo> news;
    public List<AlertsInfo> alerts;
    public List<AuthorInfo> authors;

    public class ProjectInfo extends SearchModelInfo {
        public int id;
        public String title;
        public long published_at;
    }

    public class NewsInfo extends SearchModelInfo {
        public int id;
        public String title;
        public long published_at;
    }

    public class AlertsInfo extends SearchModelInfo {
        public int id;
        public String title;
        public long published_at;

    }

    public class AuthorInfo extends SearchModelInfo {
        public int id;
        public String title;
        public long published_at;
    }
}
