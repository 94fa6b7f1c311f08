// Stands in for AndPermission's Setting (this library version is not served): opens the app's settings page.
package com.yanzhenjie.permission;

public interface Setting {

    /** Called once the user comes back from the settings page. */
    interface Action {
        void onAction();
    }

    Setting onComeback(Action listener);

    void start();
}
