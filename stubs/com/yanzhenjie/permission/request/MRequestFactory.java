// Stands in for AndPermission's MRequestFactory (this library version is not served): from API 23, requests ask through PermissionActivity.
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.source.Source;

public class MRequestFactory implements RequestManager.RequestCreator {

    @Override
    public Request create(Source source) {
        return new ActivityRequest(source);
    }
}
