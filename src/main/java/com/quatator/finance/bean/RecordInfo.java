/*
 * Paged list of RecordItem entries, each with an int status and count, a double amount and a long
 * time.
 */
package com.quatator.finance.bean;

import java.util.List;

public class RecordInfo extends BaseInfo {

    public List<RecordItem> list;

    public class RecordItem {
        public int status;
        public int count;
        public double amount;
        public long time;
    }
}
