package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.Action;

import java.util.List;

/**
 * Listeners are optional; the shown implementations skip a null one in start().
 */
public interface Request {

    /**
     * Set the permission to be applied.
     */
    Request setPermissions(String... permissions);

    /**
     * Successful callback.
     */
    Request onGranted(Action<List<String>> listener);

    /**
     * Failed callback.
     */
    Request onDenied(Action<List<String>> listener);

    /**
     * Initiate permission application.
     */
    void start();
}
