/*
 * Runs a permission request through PermissionActivity. start first filters the permissions with
 * StandardChecker. If all pass, a DoubleChecker check decides at once; otherwise it shows the
 * rationale for some of the failing ones or calls execute, which opens PermissionActivity for the
 * failing set. When PermissionActivity reports back through onRequestCallback, the DoubleChecker
 * check runs 100 ms later on the main executor and ends in the granted or denied callback.
 * setPermissions must be called before start.
 */
package com.yanzhenjie.permission.request;

import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.checker.DoubleChecker;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.source.Source;
import com.yanzhenjie.permission.task.MainExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ActivityRequest implements PermissionActivity.RequestListener, Request, RequestExecutor {

    /**
     * Static, so one executor and both checkers are shared by every ActivityRequest instance.
     */
    private static final MainExecutor handler = new MainExecutor();
    private static final PermissionChecker checker = new StandardChecker();
    private static final PermissionChecker appOpsChecker = new DoubleChecker();

    private Source source;
    private String[] permissions;

    private Action<List<String>> granted;
    private Action<List<String>> denied;

    /**
     * The default rationale resumes at once: executor is this request, so executor.execute() goes
     * straight to execute().
     */
    private Rationale<List<String>> rationale = new Rationale<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> data, RequestExecutor executor) {
            executor.execute();
        }
    };

    private String[] deniedPermissions;

    ActivityRequest(Source source) {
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
        // With permissions [A, B] where only A fails the check, deniedPermissions becomes [A], and
        // only A is later asked for.
        List<String> deniedList = filterWithChecker(checker, source, this.permissions);
        // Kept in a field so execute() can pass the same set to PermissionActivity, even when a
        // rationale resumes later.
        this.deniedPermissions = deniedList.toArray(new String[deniedList.size()]);

        if (this.deniedPermissions.length > 0) {
            // Keeps the failing permissions for which source.hasPermission returns true. If any
            // remain, the rationale gets them, with this request as executor; otherwise the
            // request goes on at once.
            List<String> rationaleList = filterGranted(source, this.deniedPermissions);
            if (rationaleList.size() > 0) {
                rationale.showRationale(source.getContext(), rationaleList, this);
            } else {
                execute();
            }
        } else {
            // Nothing failed the first check, so the DoubleChecker pass decides, over the full
            // permission list.
            checkAppOps();
        }
    }

    @Override
    public void execute() {
        PermissionActivity.requestPermission(source.getContext(), this.deniedPermissions, this);
    }

    @Override
    public void onRequestCallback() {
        // The 100 ms delay runs the check on the main executor after PermissionActivity has
        // reported back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check the result again after a short delay.
                checkAppOps();
            }
        }, 100);
    }

    private void checkAppOps() {
        // Runs over every requested permission, not only deniedPermissions, so the denied callback
        // gets each one DoubleChecker rejects.
        List<String> appOpsList = filterWithChecker(appOpsChecker, source, permissions);
        if (appOpsList.isEmpty())
            invokeGranted();
        else
            invokeDenied(appOpsList);
    }

    private void invokeGranted() {
        if (granted == null)
            return;

        // The granted callback receives the full requested list. If it throws, the error is logged
        // and the denied callback receives the same full list, so a caller can see both callbacks
        // for one request.
        List<String> permissionList = Arrays.asList(permissions);
        try {
            granted.onAction(permissionList);
        } catch (Exception e) {
            Log.e("AndPermission",
                    "Please check the onGranted() method body for bugs.", e);

            if (denied != null)
                denied.onAction(permissionList);
        }
    }

    private void invokeDenied(List<String> data) {
        if (denied != null)
            denied.onAction(data);
    }

    private static List<String> filterWithChecker(PermissionChecker permissionChecker,
                                                  Source source, String... permissions) {
        // Starts with capacity 1 and grows as needed; it is empty when every permission passes.
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!permissionChecker.hasPermission(source.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    private static List<String> filterGranted(Source source, String... permissions) {
        List<String> hasList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (source.hasPermission(permission)) {
                hasList.add(permission);
            }
        }
        return hasList;
    }

}
