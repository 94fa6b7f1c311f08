// Stands in for AndPermission's RequestExecutor (this library version is not served): goes on with a request.
package com.yanzhenjie.permission;

public interface RequestExecutor {

    void execute();
}
