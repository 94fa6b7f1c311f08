// Stands in for AndPermission's Permission (this library version is not served): readable names of permissions.
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    /** One readable group name per distinct group among the permissions, in order; permissions of no group here are left out. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> texts = new ArrayList<>();
        for (String permission : permissions) {
            String text = null;
            // Only four groups are named here; the library names every dangerous group.
            switch (permission) {
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION":
                    text = "位置信息";
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    text = "存储空间";
                    break;
                case "android.permission.READ_PHONE_STATE":
                    text = "电话";
                    break;
                case "android.permission.CAMERA":
                    text = "相机";
                    break;
            }
            if (text != null && !texts.contains(text)) {
                texts.add(text);
            }
        }
        return texts;
    }
}
