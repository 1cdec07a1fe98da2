/*
 * Callback for shop requests: success gets the parsed object, and failure gets Volley's error.
 */
package com.cyralix.plantnanny.object;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface ApiRequestFinishedListener {
    void onFailure(final VolleyError error);
    void onParseError(final JSONException e);
    void onSuccess(final Object object);
}
