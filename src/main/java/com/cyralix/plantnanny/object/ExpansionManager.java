/*
 * Locates the app's APK expansion file and opens input streams for a path from the APK assets, the
 * expansion zip, or a resource directory on disk. createInstance builds one shared instance, and
 * getInstance returns null until it has run. xAPKS describes the expected expansion files, and its
 * first entry supplies the version and size for the lookups. Every stream opener prints the stack
 * trace and returns null when opening fails.
 */
package com.cyralix.plantnanny.object;

import android.content.Context;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExpansionManager {
    private Context mContext;
    private static ExpansionManager mInstance;
    private static final String TAG = ExpansionManager.class.getSimpleName();


    public static ExpansionManager createInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ExpansionManager(context);
        }
        return mInstance;
    }

    public static synchronized ExpansionManager getInstance() {
        return mInstance;
    }

    public ExpansionManager(Context context) {
        mContext = context;
    }


    /**
     * True only when every file listed in xAPKS exists at its expected size; the check stops at
     * the first missing file.
     */
    public boolean expansionFilesDelivered() {
        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false))
                return false;
        }
        return true;
    }


    /**
     * Reads only from the APK assets; the expansion and external openers are separate methods that
     * callers must use directly.
     */
    public InputStream getInputStream(String path) {
        return getInputStreamFromAssets(path);
    }

    public InputStream getInputStreamFromAssets(String path) {
        InputStream st = null;
        try {
            st = mContext.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return st;
    }

    /**
     * Opens path inside the main expansion zip for the version of xAPKS[0], passing 0 as the patch
     * version.
     */
    public InputStream getInputStreamFromExpansion(String path) {
        InputStream st = null;
        ZipResourceFile expansionFile = null;
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(mContext, xAPKS[0].mFileVersion, 0);
            st = expansionFile.getInputStream(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return st;
    }

    /**
     * fileName is resolved relative to the directory that Utils.getResourceDirectory returns.
     */
    public InputStream getInputStreamFromExternal(String fileName) {
        File file = null;
        FileInputStream st = null;
        try {
            file = new File(Utils.getResourceDirectory().getAbsoluteFile(), fileName);
            st = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }

    /**
     * Returns the full saved path of the main expansion file, or an empty string when it is not
     * present at the expected size.
     */
    public String getMainFile() {
        XAPKFile xf = xAPKS[0];
        String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain, xf.mFileVersion);
        if (!Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false)) {
            return "";
        }

        return Helpers.generateSaveFileName(mContext, fileName);
    }

    /**
     * Describes the one expected expansion file: a main file with its version code and exact byte
     * size.
     */
    public static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true,
                    37,
                    61378868L
            )
    };

    public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
}
