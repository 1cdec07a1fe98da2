// Replacement for the APK expansion zip library's APKExpansionSupport (absent): opens the app's main and patch
// expansion files (named by the downloader Helpers) as one ZipResourceFile.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

    /**
     * A version of 0 leaves that file out. Throws when neither asked file exists.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        List<File> files = new ArrayList<File>();
        addIfPresent(ctx, files, true, mainVersion);
        addIfPresent(ctx, files, false, patchVersion);
        if (files.isEmpty()) {
            throw new FileNotFoundException("No expansion file: "
                    + Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, true, mainVersion)));
        }
        return new ZipResourceFile(files);
    }

    private static void addIfPresent(Context ctx, List<File> files, boolean main, int version) {
        if (version > 0) {
            File file = new File(Helpers.generateSaveFileName(ctx, Helpers.getExpansionAPKFileName(ctx, main, version)));
            if (file.isFile()) {
                files.add(file);
            }
        }
    }
}
