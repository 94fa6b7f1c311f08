/*
 * Checks permissions synchronously without opening any screen. start runs each requested
 * permission through a StrictChecker, then calls the granted callback when none fail, or the
 * denied callback with the failing ones. setPermissions must be called before start, and callbacks
 * left null are skipped.
 */
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StrictChecker;
import com.yanzhenjie.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BaseRequest implements Request {

    /**
     * Static, so one checker is shared by every BaseRequest instance.
     */
    private static final PermissionChecker checker = new StrictChecker();

    private Source source;
    private String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    BaseRequest(Source source) {
        this.source = source;
    }

    @Override
    public Request setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public Request onGranted(Action<List<String>> listener) {
        this.granted = listener;
        return this;
    }

    @Override
    public Request onDenied(Action<List<String>> listener) {
        this.denied = listener;
        return this;
    }

    @Override
    public void start() {
        List<String> denyList = filterDenied(source, permissions);
        if (denyList.isEmpty())
            invokeGranted();
        else
            invokeDenied(denyList);
    }

    private void invokeGranted() {
        if (granted == null)
            return;

        // The full requested list goes to granted; if that callback throws, the exception is
        // swallowed and denied gets the same full list instead.
        List<String> permissionList = Arrays.asList(permissions);
        try {
            granted.onAction(permissionList);
        } catch (Exception e) {
            if (denied != null)
                denied.onAction(permissionList);
        }
    }

    private void invokeDenied(List<String> deniedList) {
        if (denied != null)
            denied.onAction(deniedList);
    }


    /**
     * With [A, B, C] and only B failing, the result is [B]; it is empty when all pass.
     */
    private static List<String> filterDenied(Source source, String... permissions) {
        List<String> permissionList = new ArrayList<>(1);
        for (String permission : permissions) {
            // A permission counts as denied when checker.hasPermission returns false.
            if (!checker.hasPermission(source.getContext(), permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

}
