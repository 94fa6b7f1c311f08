/*
 * Builds the support AlertDialog that SimpleDialog shows and routes its two buttons to a
 * DialogCallbackAdapter. Both button setters are overridden so that any listener passed in runs
 * first, followed by the callback's onCancel or onConfirm. The callback field is read at click
 * time, so it can be set before or after the buttons are added.
 */
package com.quatator.finance.permission;

import android.content.Context;
import android.content.DialogInterface;

public class PermissionAlertBuilder extends android.support.v7.app.AlertDialog.Builder {
    private DialogCallbackAdapter callback;

    public PermissionAlertBuilder(Context context) {
        super(context);
    }

    public void setCallback(DialogCallbackAdapter callback) {
        this.callback = callback;
    }

    public void setCancelText(String cancelText) {
        // Passing a null listener means a click reaches only the callback.
        setNegativeButton(cancelText, null);
    }

    public void setConfirmText(String confirmText) {
        setPositiveButton(confirmText, null);
    }

    @Override
    public android.support.v7.app.AlertDialog.Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return super.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }

                // Runs after the caller's listener, or alone when that listener is null; without a
                // callback the click does nothing more.
                notifyCancel();
            }
        });
    }

    @Override
    public android.support.v7.app.AlertDialog.Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return super.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                notifyConfirm();
            }
        });
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void notifyConfirm() {
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
