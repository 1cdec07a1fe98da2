package com.cyralix.plantnanny.object;

import java.io.File;

/**
 * Downloading Status Listener
 */
public interface ProgressListener {
    /**
     * Called as the download advances; onDownloadCompleted receives the saved file.
     */
    void onProgressChange(Double progress);
    void onDownloadCompleted(File file);

    /**
     * Called when bytes have been read
     */
    void onByteRead(int len);
}
