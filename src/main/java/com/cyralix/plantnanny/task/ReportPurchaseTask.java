package com.cyralix.plantnanny.task;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Sends a purchase report prepared by ApiManager.reportPurchase off the UI thread. The result is
 * the HTTP status code, or -1 when the report could not be sent; nothing is retried.
 */
public class ReportPurchaseTask extends AsyncTask<HttpPost, Void, Integer> {
    private static final String TAG = "ReportPurchaseTask";

    @Override
    protected Integer doInBackground(HttpPost... requests) {
        int status = -1;
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            for (HttpPost request : requests) {
                HttpResponse response = client.execute(request);
                status = response.getStatusLine().getStatusCode();
                EntityUtils.consume(response.getEntity());
                Log.d(TAG, "report " + request.getURI() + ": " + status);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return status;
    }
}
