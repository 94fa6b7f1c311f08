/*
 * Adds an optional dismiss hook, empty by default, to the confirm/cancel callback.
 */
package com.quatator.finance.permission;

public abstract class DialogCallbackAdapter implements DialogCallback {
    public void onDismiss() {
    }
}
