// Replacement for the APK expansion zip library's ZipResourceFile (absent): reads entries of the expansion zip
// files with java.util.zip; a later file (the patch) overrides an earlier one (the main file).
package com.android.vending.expansion.zipfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final List<File> zipFiles;

    ZipResourceFile(List<File> zipFiles) {
        this.zipFiles = zipFiles;
    }

    /**
     * Returns the entry's bytes, or null when no file holds the entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (int i = zipFiles.size() - 1; i >= 0; i--) {
            ZipFile zip = new ZipFile(zipFiles.get(i));
            try {
                ZipEntry entry = zip.getEntry(assetPath);
                if (entry != null && !entry.isDirectory()) {
                    InputStream in = zip.getInputStream(entry);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    return new ByteArrayInputStream(out.toByteArray());
                }
            } finally {
                zip.close();
            }
        }
        return null;
    }
}
