// Stand-in for Google Analytics v3's Fields (com.google.analytics.tracking.android): the names of
// the hit parameters; the app also sets the screen name by its literal "&cd".
package com.google.analytics.tracking.android;

public class Fields {

    public static final String SCREEN_NAME = "&cd";

    static final String HIT_TYPE = "&t";
    static final String EVENT_CATEGORY = "&ec";
    static final String EVENT_ACTION = "&ea";
    static final String EVENT_LABEL = "&el";
    static final String EVENT_VALUE = "&ev";
    static final String SOCIAL_NETWORK = "&sn";
    static final String SOCIAL_ACTION = "&sa";
    static final String SOCIAL_TARGET = "&st";
    static final String TIMING_CATEGORY = "&utc";
    static final String TIMING_VALUE = "&utt";
    static final String TIMING_VAR = "&utv";
    static final String TIMING_LABEL = "&utl";

    private Fields() {
    }
}
