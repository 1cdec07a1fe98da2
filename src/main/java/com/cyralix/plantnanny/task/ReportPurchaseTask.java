package com.cyralix.plantnanny.task;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Sends a purchase report prepared by ApiManager.reportPurchase off the UI thread: the request's
 * headers and form entity go out through HttpURLConnection (the platform's own copy of the Apache
 * client classes differs from the library's). The result is the HTTP status code, or -1 when the
 * report could not be sent; nothing is retried.
 */
public class ReportPurchaseTask extends AsyncTask<HttpPost, Void, Integer> {
    private static final String TAG = "ReportPurchaseTask";

    @Override
    protected Integer doInBackground(HttpPost... requests) {
        int status = -1;
        for (HttpPost request : requests) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) request.getURI().toURL().openConnection();
                connection.setConnectTimeout(1000 * 10);
                connection.setReadTimeout(1000 * 10);
                connection.setRequestMethod("POST");
                for (Header header : request.getAllHeaders()) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
                HttpEntity entity = request.getEntity();
                if (entity != null) {
                    if (entity.getContentType() != null) {
                        connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    entity.writeTo(out);
                    out.close();
                }
                status = connection.getResponseCode();
                Log.d(TAG, "report " + request.getURI() + ": " + status);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return status;
    }
}
