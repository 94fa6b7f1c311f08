/*
 * The two outcomes a confirm/cancel dialog reports to its listener.
 */
package com.quatator.finance.permission;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
