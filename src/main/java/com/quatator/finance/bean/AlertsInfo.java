/*
 * Serializable record for one alert; its counters are public ints and published_at is held as a
 * long, with no logic.
 */
package com.quatator.finance.bean;

import java.io.Serializable;

/**
 * 快讯实体类
 */
public class AlertsInfo implements Serializable {

    public int id;
    public String content;
    public String cover;
    public long published_at;
    public int grade;
    public int share_count;
    public int browser_count;
    public int bull;
    public int bear;
    public int support;
    public int oppose;
}
