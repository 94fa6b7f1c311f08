package com.quatator.finance.listener;

/**
 * 条目选择回调
 */

public interface ItemCallback {

    /**
     * Called with the chosen keyword.
     */
    void onSelected(String keyword);

    /**
     * Searches the keyword, with at most limit results per group.
     */
    void onSearch(String keyword, int limit);
}
