/*
 * Holds one app-wide wrapper around the AdColony and Vungle video ad SDKs. createInstance stores
 * the activity used for resources and SDK setup, and init configures both networks. The
 * availability checks then ask each SDK whether it has a video ready. createInstance must run
 * before getInstance returns anything.
 */
package com.cyralix.plantnanny.object;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyralix.plantnanny.R;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.vungle.sdk.VunglePub;

public class AdManager {
    private static AdManager instance = null;
    private Activity context;

    public AdManager(Activity context) {
        this.context = context;
    }

    /**
     * Only the first call creates the object; later calls return it and ignore the activity they
     * pass.
     */
    public static AdManager createInstance(final Activity context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Returns null until createInstance has run.
     */
    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Configures AdColony first and Vungle second; each reads its app id from string resources.
     */
    public void init() {
        initAdColony();
        initVunglePub();
    }

    public void initAdColony() {
        // Version lookup for the AdColony client options; a failed lookup leaves this null.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without package info AdColony is neither configured nor given listeners.
        if (packageInfo != null) {
            // Client options are the app's versionName plus a fixed store tag, followed by the app
            // id and the single zone id that isAdColonyAvailable also checks.
            AdColony.configure(
                    context,
                    String.format("version:%s,store:google", packageInfo.versionName),
                    context.getString(R.string.adcolony_appid),
                    context.getString(R.string.adcolony_zoneid)
            );
            AdColony.addV4VCListener(new AdColonyV4VCListener() {
                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
                    String.format(
                            "onAdColonyV4VCReward: %s, %s, %sd",
                            adColonyV4VCReward.success() ? "yes" : "no",
                            adColonyV4VCReward.name(),
                            adColonyV4VCReward.amount()
                    );
                }
            });
            AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
                @Override
                public void onAdColonyAdAvailabilityChange(boolean avail, String zone_id) {
                    String.format(
                            "onAdColonyAdAvailabilityChange: %s, %s",
                            avail ? "yes" : "no",
                            zone_id
                    );
                }
            });
        }
    }

    public void initVunglePub() {
        VunglePub.init(context, context.getString(R.string.vungle_appid));
    }

    public boolean isAdAvailable() {
        // True when either network has an ad; AdColony is asked first, and Vungle is asked only
        // when AdColony is not ready.
        return isAdColonyAvailable() || isVunglePubAvailable();
    }

    public boolean isAdColonyAvailable() {
        // The zone counts as ready only when its status string is exactly "active".
        return AdColony.statusForZone(context.getString(R.string.adcolony_zoneid)).equals("active");
    }

    public boolean isVunglePubAvailable() {
        return VunglePub.isVideoAvailable();
    }
}
