// Stands in for AndPermission's MRequestFactory (ProGuard name d; this library version is not served): from API 23, requests ask through PermissionActivity.
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.source.Source;

public class d implements RequestManager.RequestCreator {

    @Override
    public Request create(Source source) {
        return new ActivityRequest(source);
    }
}
