/*
 * Downloads a zip archive on a background thread and unpacks it into the app's resource directory.
 * doInBackground tries each URL in turn and streams the response into a temporary file. While it
 * reads, it publishes percent progress, which onProgressUpdate forwards to an optional
 * TextProgressBar and to the registered listeners. It then passes the file to unzipInBackground. A
 * URL that throws moves on to the next one; success, cancellation, a bad URI or a failed unzip
 * ends the loop. onPostExecute turns the result code into a failure or completion callback for the
 * listeners.
 */
package com.cyralix.plantnanny.task;

import android.os.AsyncTask;

import com.cyralix.plantnanny.object.ResourceDownloadTaskListener;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.view.TextProgressBar;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.client.ClientProtocolException;

public class ResourceDownloadTask extends AsyncTask<String, Integer, Integer> {
    private static final String TAG = ResourceDownloadTask.class.getSimpleName();

    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_FAILED = 1;
    public static final int DOWNLOAD_CANCEL  = 2;

    /**
     * Read-buffer size in bytes for copying the download into the temporary file.
     */
    private int FILE_BUFFER_SIZE = 2048;

    /**
     * Listeners are called from onProgressUpdate and onPostExecute;
     * addResourceDownloadTaskListener keeps out duplicates by equals.
     */
    private List<ResourceDownloadTaskListener> listeners = new ArrayList<ResourceDownloadTaskListener>();

    private TextProgressBar mProgressBar = null;

    /**
     * Null-safe close that ignores any IOException, so it can be called from finally blocks
     * without hiding the method's own result.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {

            }
        }
    }

    public void addResourceDownloadTaskListener(ResourceDownloadTaskListener l) {
        if (listeners.contains(l) == false) {
            listeners.add(l);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        Utils.logD("doInBackground");
        // Start time in seconds; unzipInBackground subtracts it to report the download duration.
        final long start = System.currentTimeMillis() / 1000;

        for (int i = 0; i < params.length; i++) {
            String urlString = params[i];
            URI uri;

            try {
                uri = new URI(urlString);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                // A malformed URI ends the task with null, which onPostExecute treats as a
                // failure; later URLs are not tried.
                return null;
            }

            long total = 0;

            InputStream is = null;
            FileOutputStream fos = null;
            File tmpFile = null;

            try {
                Utils.logD("doInBackground, before httpClient.execute");

                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                // Both connect and read time out after 10 seconds (1000 * 10 ms); a timeout throws
                // an IOException, which moves on to the next URL.
                connection.setConnectTimeout(1000 * 10);
                connection.setReadTimeout(1000 * 10);

                is = new BufferedInputStream(connection.getInputStream());

                tmpFile = File.createTempFile("plantnanny", null);
                fos = new FileOutputStream(tmpFile);

                byte[] b = new byte[FILE_BUFFER_SIZE];

                int read;

                // get file length
                long fileLength = connection.getContentLength();
                // Stops at end of stream or as soon as the task is cancelled, which can leave a
                // partial file; the finally block deletes it.
                while ((read = is.read(b)) != -1 && !isCancelled()) {
                    total += read;
                    fos.write(b, 0, read);
                    // Percent of the reported length, e.g. 1024 of 4096 bytes publishes 25. With no
                    // length reported (-1) no progress is published.
                    if (fileLength > 0) {
                        publishProgress((int) (total / (double) fileLength * 100));
                    }
                }

                if (isCancelled()) {
                    return DOWNLOAD_CANCEL;
                }

                Utils.logD("doInBackground, after reading");

                // The unzip outcome is final: a failed unzip returns DOWNLOAD_FAILED at once
                // instead of trying the next URL.
                return unzipInBackground(tmpFile, start) == true ? DOWNLOAD_SUCCESS : DOWNLOAD_FAILED;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the returns above, so both streams are closed and
                // the downloaded archive is deleted.
                close(fos);
                close(is);
                if (tmpFile != null) {
                    tmpFile.delete();
                }
            }
            // try the next URL
        }
        // Reached only when params is empty or when every URL ended in an exception.
        return DOWNLOAD_FAILED;
    }

    protected void fireResourceDownloadFailed() {
        for (ResourceDownloadTaskListener l : listeners) {
            l.onResourceDownloadFailed();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null result comes from a malformed URI.
        if(result == null || result == DOWNLOAD_FAILED){
            fireResourceDownloadFailed();
            return;
        }
        // res is true only for DOWNLOAD_SUCCESS, so any other non-failure code is reported to
        // listeners as false.
        final boolean res = (result == DOWNLOAD_SUCCESS);

        for (ResourceDownloadTaskListener l : listeners) {
            l.onResourceDownloaded(res);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if (mProgressBar != null) {
            // progress[0] is the percent from doInBackground; e.g. 25 sets the bar to 25 and its
            // text to "25%".
            mProgressBar.setProgress(progress[0]);
            mProgressBar.setText(progress[0] + "%");
        }

        for (ResourceDownloadTaskListener l : listeners) {
            l.onResourceDownloading(progress[0]);
        }
    }

    public void removeResourceDownloadTaskListener(ResourceDownloadTaskListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    public void setProgressBar(TextProgressBar pb) {
        mProgressBar = pb;
    }

    /**
     * Keeps an entry inside dir by comparing canonical paths. With dir /r, "a/b.png" resolves to
     * /r/a/b.png and is accepted, while "../x" resolves to /x and throws. The separator suffix
     * stops a sibling such as /rx from matching the prefix /r.
     */
    private static File resolveEntry(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath();
        File target = new File(dir, name);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
            throw new IOException("Zip entry outside resource directory: " + name);
        }
        return target;
    }

    protected Boolean unzipInBackground(File f, final long start) {
        Utils.logD("unzipInBackground");

        // Sends a timing hit with the seconds elapsed since start, but only when a default tracker
        // exists.
        if (GoogleAnalytics.getInstance(Utils.getContext()).getDefaultTracker() != null) {
            // Time
            GoogleAnalytics.getInstance(Utils.getContext()).getDefaultTracker().send(MapBuilder.createTiming("resource",
                            System.currentTimeMillis() / 1000 - start, f.getName(), null).build()
            );
        }
        Utils.logD("unzipInBackground0: tmpFile %s, %s", f.getName(), f.getAbsolutePath());

        File dir = Utils.getResourceDirectory();
        Utils.logD("unzipInBackground1: dir is null? %s", dir == null ? "Yes" : "No" );
        String path = dir.getAbsolutePath();
        Utils.logD("unzipInBackground2: path %s", path);

        FileInputStream fin;
        try {
            fin = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        BufferedInputStream bufferedInputStream = new BufferedInputStream(fin);
        ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
        ZipEntry ze;
        final byte[] buffer = new byte[1024];
        int read;
        FileOutputStream fout = null;

        try {
            while ((ze = zipInputStream.getNextEntry()) != null) {
                String fileName = ze.getName();
                // A rejected entry throws here, which ends the unzip with false; entries already
                // written are left in place.
                File target = resolveEntry(dir, fileName);
                if (ze.isDirectory()) {
                    target.mkdirs();
                } else {
                    // File entries overwrite any existing file at the target path.
                    fout = new FileOutputStream(target);
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        fout.write(buffer, 0, read);
                    }

                    fout.flush();
                    fout.close();
                }
            }
            zipInputStream.close();

            Utils.logD("after unzipInBackground");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Also on an error: the open entry's file and the archive streams are closed.
            close(fout);
            close(zipInputStream);
        }
        return true;
    }
}
