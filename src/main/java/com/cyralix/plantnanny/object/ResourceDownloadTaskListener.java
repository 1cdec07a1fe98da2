/*
 * Callbacks for download progress percentage, failure and completion status.
 */
package com.cyralix.plantnanny.object;

public interface ResourceDownloadTaskListener {
    void onResourceDownloading(int percentage);

    void onResourceDownloadFailed();
    void onResourceDownloaded(Boolean completed);
}
