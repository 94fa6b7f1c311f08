package com.quatator.finance.http;

/**
 * What the facades and Api classes take: onSuccess, onFailed and onException stay abstract;
 * onBefore and onAfter come from AjaxCallback, so every ResultCallback is also an AjaxCallback.
 */
public abstract class ResultCallback<T> extends AjaxCallback<T> {
}
