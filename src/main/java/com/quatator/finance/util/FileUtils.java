package com.quatator.finance.util;

import android.content.Context;
import android.os.Environment;

import com.quatator.finance.user.UserManager;

import java.io.File;

/**
 * Files live in the app's external files folder, which the FileProvider paths
 * (external-files-path) cover.
 */
public class FileUtils {

    /**
     * A new, not yet existing JPEG path under Pictures of the app's external files folder, or ""
     * when external storage is not available.
     */
    public static String createImageFilePath() {
        File dir = UserManager.getInstance().getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // External storage may be unmounted, which gives a null dir, or the folder may not be
        // creatable.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return "";
        }
        // Named by the current millisecond, so a path is unique only per millisecond.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // The result of delete is ignored, so a missing file is no error.
            new File(path).delete();
        }
    }

    /**
     * The subDir folder of the app's external files folder, created if missing.
     */
    public static String getExternalFilesPath(Context context, String subDir) {
        File dir = context.getExternalFilesDir(subDir);
        // mkdirs returns false when the folder already exists, hence its result goes unchecked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The last path segment of a URL, e.g. "app.apk".
     */
    public static String getFileName(String url) {
        // With no '/' the whole URL comes back, and a query stays in the name: ".../app.apk?v=2"
        // gives "app.apk?v=2".
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
