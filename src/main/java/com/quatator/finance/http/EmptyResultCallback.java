package com.quatator.finance.http;

/**
 * A ResultCallback whose results do nothing: callers override only what they need. A failure is
 * not shown here.
 */
public class EmptyResultCallback<T> extends ResultCallback<T> {

    /**
     * All three results are no-ops, so a subclass may call super without side effects.
     */
    @Override
    public void onSuccess(T response) {
    }

    @Override
    public void onFailed(int code, String msg) {
    }

    @Override
    public void onException(Exception e, int code) {
    }
}
