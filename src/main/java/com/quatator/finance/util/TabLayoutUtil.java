package com.quatator.finance.util;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TabLayoutUtil {

    /**
     * Sets the left and right margin, in dp, of every tab view (the children of the TabLayout's
     * tab strip). Call it after the tabs are laid out.
     */
    public static void setTabMargins(TabLayout tabLayout, int left, int right) {
        // Child 0 of the TabLayout is its tab strip; the LinearLayout.LayoutParams cast below
        // relies on that strip being a LinearLayout.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int leftPx = dp(tabLayout, left);
        int rightPx = dp(tabLayout, right);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = leftPx;
            params.rightMargin = rightPx;
            // setLayoutParams requests a new layout, which makes the margins take effect.
            tab.setLayoutParams(params);
        }
        strip.invalidate();
    }

    private static int dp(View view, int value) {
        // The cast truncates; for example, 5dp at density 1.5 gives 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }
}
