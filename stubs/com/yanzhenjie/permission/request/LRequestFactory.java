// Stands in for AndPermission's LRequestFactory (this library version is not served): below API 23, requests only check.
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.source.Source;

public class LRequestFactory implements RequestManager.RequestCreator {

    @Override
    public Request create(Source source) {
        return new BaseRequest(source);
    }
}
