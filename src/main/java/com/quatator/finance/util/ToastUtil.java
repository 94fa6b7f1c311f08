package com.quatator.finance.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Short toast; a null message (e.g. a missing server msg) shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (msg == null) {
            return;
        }
        // The application context keeps the toast from holding on to an activity that closes.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
