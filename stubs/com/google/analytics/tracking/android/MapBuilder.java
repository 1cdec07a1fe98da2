// Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android): builds the
// parameter map of one hit (app view, event, social or timing).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Hits can be made only through the four factory methods; unlike the library's MapBuilder, this
 * stub has no public set method, so no field can be added after creation.
 */
public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    private MapBuilder(String hitType) {
        put(Fields.HIT_TYPE, hitType);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder("event");
        builder.put(Fields.EVENT_CATEGORY, category);
        builder.put(Fields.EVENT_ACTION, action);
        builder.put(Fields.EVENT_LABEL, label);
        builder.put(Fields.EVENT_VALUE, value);
        return builder;
    }

    public static MapBuilder createSocial(String network, String action, String target) {
        MapBuilder builder = new MapBuilder("social");
        builder.put(Fields.SOCIAL_NETWORK, network);
        builder.put(Fields.SOCIAL_ACTION, action);
        builder.put(Fields.SOCIAL_TARGET, target);
        return builder;
    }

    public static MapBuilder createTiming(String category, Long interval, String name, String label) {
        MapBuilder builder = new MapBuilder("timing");
        builder.put(Fields.TIMING_CATEGORY, category);
        builder.put(Fields.TIMING_VALUE, interval);
        builder.put(Fields.TIMING_VAR, name);
        builder.put(Fields.TIMING_LABEL, label);
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }

    /** A null value leaves the key out of the hit. */
    private void put(String key, Object value) {
        if (value != null) {
            mMap.put(key, String.valueOf(value));
        }
    }
}
