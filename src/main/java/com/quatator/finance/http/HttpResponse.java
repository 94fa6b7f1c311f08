package com.quatator.finance.http;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The server's envelope: {"code": int, "msg": string, "data": T}.
 */
public class HttpResponse<T> {

    /**
     * The one code that means success; any other code goes to onFailed with msg.
     */
    public static final int SUCCESS_CODE = 200;

    /**
     * These are public fields so fastjson fills them straight from the envelope.
     */
    public int code;
    public String msg;
    public T data;

    /**
     * Left out of serialization so that writing a response back to JSON adds no "success" field.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
