/*
 * Reports granted permissions; returning true from interceptDenied skips the default denial
 * dialog.
 */
package com.quatator.finance.permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions);

    boolean interceptDenied(List<String> deniedPermissions);
}
