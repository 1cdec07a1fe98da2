/*
 * Singleton that builds a download URL from a list of Source entries and runs one
 * ResourceDownloadTask at a time. A new request cancels the task still running, as does a local
 * "download_cancel" broadcast while registerBroadcast is in effect. Failures counted by the task's
 * internal listener switch the next request to the "source-android" base. Construction drops
 * .nomedia files into the app's external files and cache directories. createInstance must run
 * before getInstance.
 */
package com.cyralix.plantnanny.object;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.cyralix.plantnanny.api.Source;
import com.cyralix.plantnanny.task.ResourceDownloadTask;
import com.cyralix.plantnanny.view.TextProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ResourceManager {

    private static ResourceManager instance;

    private Context context;

    private static final String CONTENT_SOURCE = "source-android";
    private static final String CONTENT_SOURCE_W = "source-android-w";

    /**
     * The running task: replaced by sendRequest, cleared by resourceDownloaded once finished, and
     * cancelled by the broadcast receiver.
     */
    ResourceDownloadTask currentDownloadTask;

    /**
     * Each failed download adds 1 and success does not reset it. Once the count is above 2, the
     * next load uses the "source-android" base and sets it back to 0; otherwise "source-android-w"
     * is used.
     */
    int failedCount = 0;

    // Broadcasts to listen for
    private String[] mReceiveBroadcastKeys = new String[] {
            "download_cancel"
    };

    // Broadcast Receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("download_cancel")) {
                if (currentDownloadTask != null) {
                    currentDownloadTask.cancel(true);
                }
            }
        }
    };

    /**
     * getExternalFilesDir and getExternalCacheDir may return null when external storage is
     * unavailable; the resulting NullPointerException, like an IOException, is printed and
     * construction still completes.
     */
    private ResourceManager(Context context) {
        this.context = context;

        try {
            addNoMediaFiles();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    /**
     * A .nomedia file makes the media scanner skip its directory. Missing directories are created
     * and existing files are left alone. A throw in the first half skips the cache directory.
     */
    private void addNoMediaFiles() throws IOException {
        File externalDirectory = context.getExternalFilesDir(null);
        if (externalDirectory.exists() == false) {
            externalDirectory.mkdirs();
        }

        File noMediaFile = new File(String.format("%s/%s", externalDirectory.getAbsolutePath(), ".nomedia"));
        if (noMediaFile.exists() == false) {
            noMediaFile.createNewFile();
        }

        File cacheExternalDirectory = context.getExternalCacheDir();
        if (cacheExternalDirectory.exists() == false) {
            cacheExternalDirectory.mkdirs();
        }

        File noMediaCacheFile = new File(String.format("%s/%s", cacheExternalDirectory.getAbsolutePath(), ".nomedia"));
        if (noMediaCacheFile.exists() == false) {
            noMediaCacheFile.createNewFile();
        }
    }

    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
        }
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("ResourceManager not initialized.");
        }
        return instance;
    }

    /**
     * Called by the internal listener when a download completes. It clears the task only if its
     * status is FINISHED; otherwise it logs a warning and keeps the task.
     */
    final void resourceDownloaded() {
        if (currentDownloadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            Utils.logD("Resource has been downloaded successfully.");
            currentDownloadTask = null;
        } else {
            Utils.logD("[WARNING] resourceDownloaded has been called before resource download task finish.");
        }
    }

    public void loadPlant(List<Source> sources) throws IOException {
        loadPlant(sources, null, null);
    }

    /**
     * The base and the "filename-retina-2048" value are joined with no separator, so the base must
     * end with whatever slash the filename needs.
     */
    public void loadPlant(List<Source> sources, ResourceDownloadTaskListener listener, TextProgressBar textProgressBar) throws IOException {
        HashMap<String, String> data = Source.getSourceMap(sources);
        String source;
        if (failedCount > 2) {
            source = data.get(CONTENT_SOURCE);
            failedCount = 0;
        } else {
            source = data.get(CONTENT_SOURCE_W);
        }
        // resource_url = source + filename

        String urlString = String.format("%s%s", source, data.get("filename-retina-2048"));
        // A malformed string, e.g. one with no source base, throws to the caller (it is an IOException).
        URL url = null;
        try {
            url = new URL(urlString);
            Utils.logD("url: %s", url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        }
        sendRequest(url, listener, textProgressBar);
    }
    
    public void loadPot(List<Source> sources) throws IOException {
        loadPot(sources, null, null);
    }
    
    /**
     * Builds the URL the same way as loadPlant, but from the "filename" key.
     */
    public void loadPot(List<Source> sources, ResourceDownloadTaskListener listener, TextProgressBar textProgressBar) throws IOException {
        HashMap<String, String> data = Source.getSourceMap(sources);
        String source;
        if (failedCount > 2) {
            source = data.get(CONTENT_SOURCE);
            failedCount = 0;
        } else {
            source = data.get(CONTENT_SOURCE_W);
        }
        // resource_url = source + filename
        
        String urlString = String.format("%s%s", source, data.get("filename"));
        URL url = null;
        try {
            url = new URL(urlString);
            Utils.logD("url: %s", url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        }
        sendRequest(url, listener, textProgressBar);
    }

    public void loadResource(List<Source> sources) throws IOException {
        loadResource(sources, null, null);
    }

    /**
     * Builds the URL the same way as loadPot, from the "filename" key.
     */
    public void loadResource(List<Source> sources, ResourceDownloadTaskListener listener, TextProgressBar textProgressBar) throws IOException {
        HashMap<String, String> data = Source.getSourceMap(sources);
        String source;
        if (failedCount > 2) {
            source = data.get(CONTENT_SOURCE);
            failedCount = 0;
        } else {
            source = data.get(CONTENT_SOURCE_W);
        }
        // resource_url = source + filename

        String urlString = String.format("%s%s", source, data.get("filename"));
        URL url = null;
        try {
            url = new URL(urlString);
            Utils.logD("url: %s", url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        }
        sendRequest(url, listener, textProgressBar);
    }

    /**
     * Each call registers again with LocalBroadcastManager; unregisterBroadcast removes the
     * receiver.
     */
    public void registerBroadcast() {
        // register the receiver for each broadcast key
        for (String filterString : mReceiveBroadcastKeys) {
            IntentFilter intentFilter = new IntentFilter(filterString);
            LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
        }
    }

    /**
     * An AsyncTask can be executed only once, so every request gets a fresh task. The internal
     * listener is added before the caller's, and the progress bar may be null.
     */
    protected void sendRequest(URL url, ResourceDownloadTaskListener listener, TextProgressBar textProgressBar) {
        if (currentDownloadTask != null) {
            currentDownloadTask.cancel(true);
        }
        currentDownloadTask = new ResourceDownloadTask();
        // Counts failures and clears the current task on completion; a completion with false does
        // nothing here.
        currentDownloadTask.addResourceDownloadTaskListener(new ResourceDownloadTaskListener() {
            @Override
            public void onResourceDownloading(int percentage) {
            }

            @Override
            public void onResourceDownloadFailed() {
                Utils.logD("onResourceDownloadFailed");
                failedCount++;
            }

            @Override
            public void onResourceDownloaded(Boolean completed) {
                if (completed) {
                    ResourceManager.this.resourceDownloaded();
                }
            }
        });
        if (listener != null) {
            currentDownloadTask.addResourceDownloadTaskListener(listener);
        }

        Utils.logD("Ready to download file: %s", url.toString());
        currentDownloadTask.setProgressBar(textProgressBar);
        currentDownloadTask.execute(url.toString());
    }

    public void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }
    
}
