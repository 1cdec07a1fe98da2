package com.cyralix.plantnanny;

import android.app.Application;

import android.os.Looper;

import com.cyralix.plantnanny.model.DrinkHistory;
import com.cyralix.plantnanny.model.Plant;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.CupHelper;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.GameManager;
import com.cyralix.plantnanny.object.PlantAlarmManager;
import com.google.analytics.tracking.android.GoogleAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Date;

/**
 * Starts the data core the way the app does: the app's start class (MainApplication) runs again
 * on a fresh application, and the game activity (the engine stand-in) is handed to
 * CoreDataManager and GameManager as MainActivity does.
 */
public final class CoreTestSupport {
    public static Application app;
    public static Cocos2dxActivity activity;
    public static CoreDataManager cdm;
    public static DefaultManager dm;

    private CoreTestSupport() {
    }

    public static void start() {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
        cdm = CoreDataManager.getInstance();
        dm = DefaultManager.getInstance();
        BroadcastManager.createInstance(app);
        PlantAlarmManager.createInstance(app);
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // as MainActivity does: the default analytics tracker
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        analytics.setDefaultTracker(analytics.getTracker("UA-TEST"));
        cdm.setActivity(activity);
        GameManager.createInstance(activity);
    }

    /** A new user's first run: defaults, the shipped cups (the first one the default) and a plant. */
    public static Plant newUserWithPlant(int plantType) {
        dm.initUserDefaults();
        long first = 0;
        for (CupHelper cup : cdm.defaultCups()) {
            long id = cdm.createCupWithName(cup.getName(), cup.getVolume(), cup.getSkin());
            if (first == 0) {
                first = id;
            }
        }
        cdm.setDefaultCupId(first);
        cdm.createPlant(plantType, 1, "Sprout");
        return cdm.getPlant();
    }

    /** The id of the shipped cup of this volume. */
    public static long cup(int volume) {
        for (com.cyralix.plantnanny.model.Cup c : cdm.getCups()) {
            if (c.getVolume() == volume) {
                return c.getId();
            }
        }
        throw new AssertionError("no cup of " + volume);
    }

    /** A drink recorded daysAgo days back, against that day's goal. */
    public static void drinkOn(int daysAgo, int volume, int goal) {
        DrinkHistory drink = new DrinkHistory(null, cdm.getPlant() == null ? 1L : cdm.getPlant().getId(),
                cup(volume), goal, new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        cdm.getSession().getDrinkHistoryDao().insert(drink);
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
