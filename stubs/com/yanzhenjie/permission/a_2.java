// Stands in for AndPermission's Action (ProGuard name a_2; this library version is not served): the granted / denied callback.
package com.yanzhenjie.permission;

public interface a_2<T> {

    void a(T data);
}
