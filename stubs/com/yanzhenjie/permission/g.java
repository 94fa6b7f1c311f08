// Stands in for AndPermission's RequestExecutor (ProGuard name g; this library version is not served): goes on with a request.
package com.yanzhenjie.permission;

public interface g {

    /** execute */
    void b();
}
