// Replacement for the APK expansion downloader library's Helpers (absent): the expansion file names
// (main|patch.<versionCode>.<package>.obb) and where they lie, under the app's OBB directory.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return new File(obbDirectory(c), fileName).getPath();
    }

    /** The app's OBB directory; when the system gives none, its usual place on external storage. */
    private static File obbDirectory(Context c) {
        File dir = c.getObbDir();
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        }
        return dir;
    }

    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
