package com.quatator.finance.util;

import android.view.View;

public class ViewUtil {

    /**
     * The height the view wants, measured here, so it works before layout.
     */
    public static int measureHeight(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED ignores the parent, so match_parent and weighted sizes are not reflected.
        view.measure(unspecified, unspecified);
        return view.getMeasuredHeight();
    }
}
