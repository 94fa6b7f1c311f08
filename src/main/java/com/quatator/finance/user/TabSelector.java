package com.quatator.finance.user;

import android.view.View;

import java.util.List;

public class TabSelector {

    /**
     * Marks selected as the only selected view among tabs.
     */
    public static void select(List<View> tabs, View selected) {
        for (View tab : tabs) {
            // Compared by identity, so a null selected deselects every tab.
            tab.setSelected(tab == selected);
        }
    }
}
