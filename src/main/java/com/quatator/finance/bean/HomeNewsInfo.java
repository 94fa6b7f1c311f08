/*
 * Paged list of NewsInfo, with inherited paging counters, plus one AdvertisingInfo and one
 * AlertsInfo.
 */
package com.quatator.finance.bean;

import java.util.List;

public class HomeNewsInfo extends BaseInfo {

    public AdvertisingInfo bg_ads;
    public List<NewsInfo> list;
    public AlertsInfo last_alerts;

}
