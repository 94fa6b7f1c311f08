/*
 * DialogFragment that shows a titled message with confirm and cancel buttons and forwards the
 * result to a DialogCallbackAdapter. Callers set the title, message, texts and callback through
 * the setters before showDialog, because onCreate and createDialog read these fields when the
 * fragment is created. At that point empty button texts fall back to string resources. The
 * callback gets onConfirm or onCancel from the buttons and onDismiss whenever the fragment is
 * dismissed.
 */
package com.quatator.finance.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.quatator.finance.R;

public class SimpleDialog extends DialogFragment {
    protected DialogCallbackAdapter callback;
    protected String title;
    protected String message;
    protected String confirmText;
    protected String cancelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null or empty texts are replaced here, after the setters have run and before
        // createDialog adds the buttons.
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = getString(R.string.setting);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.cancel);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity may be null; createDialog then returns null and the plain dialog from the
        // superclass is used.
        Dialog dialog = createDialog(getActivity());
        if (dialog != null) {
            return dialog;
        }

        return super.onCreateDialog(savedInstanceState);
    }

    public Dialog createDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }

        PermissionAlertBuilder builder = new PermissionAlertBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCallback(callback);
        builder.setCancelText(cancelText);
        builder.setConfirmText(confirmText);
        android.support.v7.app.AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it, so the user has to answer with a button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Commits at once and is allowed after the activity has saved its state, so the dialog
            // is added even from a late callback. The superclass show is not called.
            transaction.commitNowAllowingStateLoss();
        }
    }

    public void showDialog(FragmentActivity activity, String tag) {
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                show(manager, tag);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires for any dismissal. After a button whose handler dismisses the fragment, the
        // callback gets onConfirm or onCancel first and onDismiss after.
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
