package com.quatator.finance.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.g;
import android.support.v4.app.k;
import android.text.TextUtils;

import com.quatator.finance.R;

/**
 * Dialog fragment whose button texts fall back to string resources and whose callback also hears
 * dismissal.
 */
public class SimpleDialog extends DialogFragment {
    protected DialogCallbackAdapter callback;
    protected String title;
    protected String message;
    protected String confirmText;
    protected String cancelText;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = a(R.string.setting);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelText = a(R.string.cancel);
        }
    }

    @Override
    public Dialog a(Bundle savedInstanceState) {
        Dialog dialog = createDialog(n());
        if (dialog != null) {
            return dialog;
        }

        return super.a(savedInstanceState);
    }

    /**
     * Returns null for a null activity; the dialog cannot be cancelled by touching outside it.
     */
    public Dialog createDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }

        PermissionAlertBuilder builder = new PermissionAlertBuilder(activity);
        builder.a((CharSequence) title);
        builder.b((CharSequence) message);
        builder.setCallback(callback);
        builder.setCancelText(cancelText);
        builder.setConfirmText(confirmText);
        android.support.v7.app.a dialog = builder.b();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void a(g manager, String tag) {
        if (manager != null) {
            k transaction = manager.a();
            transaction.a(this, tag);
            transaction.f();
        }
    }

    public void showDialog(FragmentActivity activity, String tag) {
        if (activity != null) {
            g manager = activity.f();
            if (manager != null) {
                a(manager, tag);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void setCallback(DialogCallbackAdapter callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }
}
