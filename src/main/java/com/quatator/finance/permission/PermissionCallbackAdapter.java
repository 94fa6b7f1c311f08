/*
 * Permission callback with empty dialog hooks, so subclasses only write onGranted and
 * interceptDenied.
 */
package com.quatator.finance.permission;

public abstract class PermissionCallbackAdapter extends DialogCallbackAdapter implements PermissionCallback {
    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
