package com.yanzhenjie.permission.request;

import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.a.i;
import com.yanzhenjie.permission.a.l;
import com.yanzhenjie.permission.a.s;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.f.a;
import com.yanzhenjie.permission.f_2;
import com.yanzhenjie.permission.g;
import com.yanzhenjie.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks with checker first, may show a rationale, then asks through PermissionActivity and
 * rechecks with appOpsChecker.
 */
class ActivityRequest implements PermissionActivity.a, Request, g {

    private static final a handler = new a();
    private static final l checker = new s();
    private static final l appOpsChecker = new i();

    private Source source;
    private String[] permissions;

    private a_2<List<String>> granted;
    private a_2<List<String>> denied;

    /**
     * The default rationale resumes at once: f is this request, so f.b() goes straight to b().
     */
    private f_2<List<String>> rationale = new f_2<List<String>>() {
        @Override
        public void a(Context context, List<String> data, g f) {
            f.b();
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
    public Request onGranted(a_2<List<String>> listener) {
        this.granted = listener;
        return this;
    }

    @Override
    public Request onDenied(a_2<List<String>> listener) {
        this.denied = listener;
        return this;
    }

    @Override
    public void start() {
        List<String> deniedList = filterWithChecker(checker, source, this.permissions);
        // Kept in a field so b() can pass the same set to PermissionActivity, even when a
        // rationale resumes later.
        this.deniedPermissions = deniedList.toArray(new String[deniedList.size()]);

        if (this.deniedPermissions.length > 0) {
            // Only denied permissions for which source.hasPermission is true reach the rationale;
            // if there are none, the request is launched directly.
            List<String> rationaleList = filterGranted(source, this.deniedPermissions);
            if (rationaleList.size() > 0) {
                rationale.a(source.getContext(), rationaleList, this);
            } else {
                b();
            }
        } else {
            checkAppOps();
        }
    }

    @Override
    public void b() {
        PermissionActivity.a(source.getContext(), this.deniedPermissions, this);
    }

    /**
     * Runs after PermissionActivity reports back; the result is read again after a delay of 100
     * via the shared handler.
     */
    @Override
    public void a() {
        handler.a(new Runnable() {
            @Override
            public void run() {
                // Check the result again after a short delay.
                checkAppOps();
            }
        }, 100);
    }

    private void checkAppOps() {
        // Checks the full requested list, not only deniedPermissions, so the final lists cover
        // every permission.
        List<String> appOpsList = filterWithChecker(appOpsChecker, source, permissions);
        if (appOpsList.isEmpty())
            invokeGranted();
        else
            invokeDenied(appOpsList);
    }

    private void invokeGranted() {
        if (granted == null)
            return;

        List<String> permissionList = Arrays.asList(permissions);
        try {
            granted.a(permissionList);
        } catch (Exception e) {
            // The whole requested list goes to onDenied after logging.
            Log.e("AndPermission",
                    "Please check the onGranted() method body for bugs.", e);

            if (denied != null)
                denied.a(permissionList);
        }
    }

    private void invokeDenied(List<String> data) {
        if (denied != null)
            denied.a(data);
    }

    private static List<String> filterWithChecker(l permissionChecker,
                                                  Source source, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!permissionChecker.a(source.getContext(), permission)) {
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
