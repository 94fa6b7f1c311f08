// Stands in for AndPermission's Action (this library version is not served): the granted / denied callback.
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
