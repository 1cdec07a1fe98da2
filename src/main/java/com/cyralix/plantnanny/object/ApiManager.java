/*
 * Talks to the shop server over two endpoints built from baseURL. getShopData fetches the shop
 * catalog with Volley, parses it with Gson into a Shop and reports back through an
 * ApiRequestFinishedListener. reportPurchase builds a form-encoded POST describing a purchase and
 * the player's garden, then hands it to ReportPurchaseTask. The object is created once through
 * createInstance, and reportPurchase also needs the CoreDataManager and DefaultManager singletons
 * to exist.
 */
package com.cyralix.plantnanny.object;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyralix.plantnanny.api.Shop;
import com.cyralix.plantnanny.task.ReportPurchaseTask;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ApiManager {
    private static ApiManager instance;
    private static final String TAG = "ApiManager";
    /** The base of both URLs; the start and the tests point it at the shop server on this machine. */
    public static String baseURL = "https://api.vendor.example";
    private static final String kCyralixReportURL = "/v1/reports";
    private static final String kCyralixShopURL = "/v1/shops";
    private Context context;

    public ApiManager(final Context context) {
        this.context = context;
    }

    /**
     * The first context is kept for every later request, and later calls ignore their argument.
     */
    public static ApiManager createInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    public static ApiManager getInstance() {
        return instance;
    }

    public void getShopData(final ApiRequestFinishedListener listener) {
        // Each call builds its own request queue, stopped once the answer is delivered.
        final RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        // Sent as the app_version query parameter when the package lookup fails.
        String version = "1.0.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // appendQueryParameter encodes each value, so locale or version strings with special
        // characters stay valid in the URL.
        String url = Uri.parse(baseURL + kCyralixShopURL).buildUpon()
                .appendQueryParameter("debug", String.valueOf(DefaultManager.getInstance().isDevelopmentMode()))
                .appendQueryParameter("product", "plantnanny-android")
                .appendQueryParameter("locale", Utils.getLocale())
                .appendQueryParameter("app_version", version)
                .build().toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stopping here, in both callbacks, shuts down the per-call queue once the
                        // single request has finished.
                        queue.stop();
                        Gson gson = new Gson();
                        // Gson maps the JSON fields onto Shop by field name; the parsed object
                        // reaches the listener as a plain Object.
                        Shop shop = gson.fromJson(response.toString(), Shop.class);
                        listener.onSuccess(shop);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        listener.onFailure(error);
                    }
                });
        jsonObjectRequest.setTag("shop_data");
        // Caching is off, so every call asks the server again.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
        queue.start();
    }

    /**
     * The twelve parameters are ordered form fields. Counts are formatted with %d, and the
     * started_at and created_at timestamps use the pattern below.
     */
    public void reportPurchase(String pid, String currency, String price) {
        // Stays empty, so app_version is sent as an empty value, if the package lookup fails.
        StringBuffer appVersion = new StringBuffer();
        try {
            appVersion.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Locale.US keeps ASCII digits in the timestamps whatever the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        HttpPost request = new HttpPost(baseURL + kCyralixReportURL);
        CoreDataManager coreDataManager = CoreDataManager.getInstance();
        DefaultManager defaultManager = DefaultManager.getInstance();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("purchased", pid));
        parameters.add(new BasicNameValuePair("currency", currency));
        parameters.add(new BasicNameValuePair("price", price));
        parameters.add(new BasicNameValuePair("device_token", defaultManager.userUUID()));
        parameters.add(new BasicNameValuePair("started_at", simpleDateFormat.format(coreDataManager.firtPlantDate())));
        parameters.add(new BasicNameValuePair("created_at", simpleDateFormat.format(new Date())));
        parameters.add(new BasicNameValuePair("plants", String.format("%d", coreDataManager.gardenPlantCount())));
        parameters.add(new BasicNameValuePair("seeds", String.format("%d", defaultManager.seedNumber())));
        parameters.add(new BasicNameValuePair("water", String.format("%d", defaultManager.waterOfLifeNumber())));
        parameters.add(new BasicNameValuePair("locale", Utils.getLocale()));
        parameters.add(new BasicNameValuePair("os", "android"));
        parameters.add(new BasicNameValuePair("app_version", appVersion.toString()));

        try {
            // If the default encoding is unsupported, the report is dropped without being sent.
            request.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            return;
        }

        // The finished request is passed to the task, which receives the built POST.
        new ReportPurchaseTask().execute(request);
    }
}
