/*
 * Lazily created singleton that uploads a file to the server's upload endpoint through HttpUtil
 * and passes the result to the caller's AjaxCallback.
 */
package com.quatator.finance.user;

import android.content.Context;

import com.quatator.finance.http.AjaxCallback;
import com.quatator.finance.http.HttpUtil;

import java.io.File;

public class FileUploader {

    private FileUploader() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static class InstanceHolder {
        private static final FileUploader INSTANCE = new FileUploader();
    }

    public static FileUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 上传附件
     *
     * @param context
     * @param file
     * @param callback
     */
    public void uploadFile(Context context, File file, AjaxCallback callback) {
        HttpUtil.upload(context, "https://api.service.example/v2/upload/DoUpload", file, callback);
    }
}
