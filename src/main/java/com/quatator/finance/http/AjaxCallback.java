package com.quatator.finance.http;

import okhttp3.Request;

/**
 * The callback HttpUtil drives, in the order of zhy okhttputils: onBefore, then exactly one of
 * onSuccess / onFailed / onException, then onAfter, all on the main thread. T is the type the
 * response body is parsed into, read from the subclass's generic superclass.
 */
public abstract class AjaxCallback<T> {

    /**
     * HttpUtil calls this on the main thread before the request goes out, and always with id 0.
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * The server answered with its success code.
     */
    public abstract void onSuccess(T response);

    /**
     * The server answered with another code; msg is its message.
     */
    public abstract void onFailed(int code, String msg);

    /**
     * Network or parse error.
     */
    public abstract void onException(Exception e, int code);

    /**
     * Called after every outcome, exceptions included, so anything shown in onBefore can be undone
     * here.
     */
    public void onAfter(int id) {
    }
}
