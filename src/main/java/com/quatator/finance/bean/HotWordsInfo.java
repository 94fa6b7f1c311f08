/*
 * Wraps a list of HotWord items, each holding one word string.
 */
package com.quatator.finance.bean;

import java.io.Serializable;
import java.util.List;

public class HotWordsInfo implements Serializable {

    public List<HotWord> hotwords;

    public class HotWord {
        public String word;
    }
}
