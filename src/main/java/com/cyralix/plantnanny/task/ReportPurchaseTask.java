package com.cyralix.plantnanny.task;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Sends the purchase report that ApiManager.reportPurchase prepares, off the UI thread. A report
 * that cannot be sent is only logged; nothing is retried.
 */
public class ReportPurchaseTask extends AsyncTask<HttpPost, Void, Void> {
    private static final String TAG = "ReportPurchaseTask";

    @Override
    protected Void doInBackground(HttpPost... requests) {
        HttpClient client = new DefaultHttpClient();
        try {
            for (HttpPost request : requests) {
                HttpResponse response = client.execute(request);
                EntityUtils.consume(response.getEntity());
                Log.d(TAG, "report " + request.getURI() + ": " + response.getStatusLine());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }
}
