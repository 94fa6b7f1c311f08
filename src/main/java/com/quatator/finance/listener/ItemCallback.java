package com.quatator.finance.listener;

/**
 * 条目选择回调
 */

public interface ItemCallback {

    /**
     * Called with the chosen item text when no position is reported.
     */
    void onSelected(String item);

    /**
     * Same as onSelected but also gives the item's index in its list.
     */
    void onSelectedAt(String item, int position);
}
