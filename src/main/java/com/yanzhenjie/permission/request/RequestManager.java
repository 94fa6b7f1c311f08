/*
 * Creates permission requests for a Source and picks the request factory once per process by
 * platform version: MRequestFactory at API 23 or higher, LRequestFactory below. Each call to
 * request builds a new Request with its permissions already set, and settingRequest returns a
 * SettingRequest for the same source.
 */
package com.yanzhenjie.permission.request;

import android.os.Build;

import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.permission.request.setting.SettingRequest;
import com.yanzhenjie.permission.source.Source;

public class RequestManager {

    public interface RequestCreator {
        Request create(Source source);
    }

    private static RequestCreator creator;
    private Source source;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 23)
            creator = new MRequestFactory();
        else
            creator = new LRequestFactory();
    }

    public RequestManager(Source source) {
        this.source = source;
    }

    public Request request(String... permissions) {
        Request request = creator.create(source);
        return request.setPermissions(permissions);
    }

    public Setting settingRequest() {
        return new SettingRequest(source);
    }

}
