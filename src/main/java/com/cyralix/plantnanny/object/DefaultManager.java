/*
 * Holds the app's per-user settings and flags as typed getters and setters over the
 * SharedPreferences that CoreDataManager returns, so every read and write here goes through that
 * one shared store. createInstance builds a single instance and getInstance returns it, throwing
 * until then; initUserDefaults then seeds first-run values once. A few methods keep richer state:
 * a JSON map of free seeds counted per calendar day, a plist file of downloaded resources, and a
 * last-access day used to notice a clock that has moved backward. It also sends analytics events
 * and screen views through the default Google Analytics tracker.
 */
package com.cyralix.plantnanny.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DefaultManager {
    // Static Variables

    private static final String kAndroidBetaPlantRemoved = "AndroidBetaPlantRemoved";
    private static String kLoggerTag = DefaultManager.class.getSimpleName();

    public static DefaultManager instance = null;

    // Static Methods

    protected static void log(String message, Object... args) {
        message = String.format(message, args);
    }

    /**
     * Builds the singleton only on the first call; later calls keep the first Context and ignore
     * their argument.
     */
    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new DefaultManager(context);
        }
    }

    /**
     * Throws rather than returning null, so createInstance must run before any caller, including
     * initUserDefaults, which calls this itself.
     */
    public static DefaultManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("DefaultManager not initialized.");
        } else {
            return instance;
        }
    }


    // Instance Variables

    private Context context = null;

    /**
     * The Context is kept for resources, the package manager and analytics; the settings
     * themselves come from CoreDataManager instead.
     */
    public DefaultManager(Context context) {
        this.context = context;
    }

    /**
     * Completed and uploaded achievements live in two separate sets under their own keys, so an ID
     * can be marked completed here while achievementUploaded still reports false for it.
     */
    public boolean achievementCompleted(String achievementID) {
        Set<String> setOfAchievements = SharedPreferencesHelper.loadAchievementsFromSharedPreferences(getSettings(), "default-user-completed-achievements");
        return setOfAchievements.contains(achievementID);
    }

    public void achievementDidComplete(String achievementID) {
        SharedPreferencesHelper.addAchievementToSharedPreferences(getSettings(), "default-user-completed-achievements", achievementID);
    }

    public void achievementDidUplaod(String achievementID) {
        SharedPreferencesHelper.addAchievementToSharedPreferences(getSettings(), "default-user-uploaded-achievements", achievementID);
    }

    public boolean achievementUploaded(String achievementID) {
        Set<String> setOfAchievements = SharedPreferencesHelper.loadAchievementsFromSharedPreferences(getSettings(), "default-user-uploaded-achievements");
        return setOfAchievements.contains(achievementID);
    }

    public boolean adBannerRemoved() {
        return getSettings().getBoolean("default-adbanner-removed", false);
    }

    /**
     * Returns the scene id "default" until setCurrentScene has stored one.
     */
    public String currentScene() {
        return getSettings().getString("default-current-scene", "default");
    }

    /**
     * A version of "0.0" means none has been stored yet by setCurrentVersion.
     */
    public String currentVersion() {
        return getSettings().getString("default-version-current", "0.0");
    }

    public long defaultCupId() {
        return getSettings().getLong("default_default_cup_id", 0);
    }

    public boolean disableGardenAnim() {
        return getSettings().getBoolean("default-disable_garden_anim", false);
    }

    /**
     * Loads the downloaded-resource plist. When nothing loads, which covers a first run with no
     * file yet, it builds a map with empty plant and pot maps and writes it to the same path. The
     * new map is returned even if that write fails, so callers always get a non-null map.
     */
    public Map<String, Object> downloadedResource() {
        String path = Utils.pathForPlistInDocument("document-downloaded_resourse");
        Map<String, Object> downloadedResources = (Map<String, Object>) Utils.loadPlistToAnything(path);
        if (downloadedResources == null) {
            downloadedResources = new Hashtable<String, Object>();
            downloadedResources.put("plant", new Hashtable<String, Object>());
            downloadedResources.put("pot", new Hashtable<String, Object>());
            boolean success = Utils.savePlist(downloadedResources, path);
            if (success) {
                log("First load downloaded resource, write to document successfully.");
            } else {
                log("First load downloaded resource, write to document failed.");
            }
        }
        return downloadedResources;
    }

    public boolean enableSound() {
        return getSettings().getBoolean("default-play_sound", false);
    }

    public boolean firstWaterDrank() {
        return getSettings().getBoolean("default_drinked", false);
    }

    /**
     * Adds one to today's entry in a JSON map from yyyyMMdd day keys to counts. For example, a
     * stored count of 2 for today's key becomes 3, and a day with no entry starts at 0 and becomes
     * 1.
     */
    public void freeSeedGained() {
        DateTime now = new DateTime();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMdd");
        // An unset preference falls back to "{}", which parses to an empty map, so the lookup
        // below never sees a null map on first use.
        String serialized = getSettings().getString("default-seed-gained-dates", "{}");
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        Gson gson = new Gson();
        HashMap<String, Integer> map = gson.fromJson(serialized, type);

        // The key uses the device's default time zone, so the count rolls over at local midnight;
        // numberOfFreeSeedRemained must build its key the same way to read this entry.
        String key = formatter.print(now);
        int count = 0;
        if (map.containsKey(key)) {
            count = map.get(key);
        }
        count += 1;
        map.put(key, count);

        // The whole map is written back, so entries for earlier days stay stored alongside
        // today's.
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("default-seed-gained-dates", gson.toJson(map));
        editor.apply();
    }

    public long getLastAccessTime() {
        return getSettings().getLong("default-last-access-time", 0L);
    }

    public Locale getLocale() {
        return context.getResources().getConfiguration().locale;
    }

    public Resources getResource() {
        return context.getResources();
    }

    /**
     * Every getter and setter in this class goes through here, so CoreDataManager must already be
     * set up before any of them is called.
     */
    public SharedPreferences getSettings() {
        return CoreDataManager.getInstance().getSettings();
    }

    public boolean hasHarvestFirst() {
        return getSettings().getBoolean("default-harvest_first", false);
    }

    public boolean hasLinkToStore() {
        return getSettings().getBoolean("default-link_to_comment", false);
    }

    public boolean hasRemindHalloween2013() {
        return getSettings().getBoolean("default-has-remind-halloween-2013", false);
    }

    public boolean hasSharePlant() {
        return getSettings().getBoolean("default-has_share_plant", false);
    }

    /**
     * Seeds first-run defaults only once, guarded by the initialized flag. It then lets
     * CoreDataManager build its initial data and grants an install-time bonus when the app was
     * first installed inside a fixed UTC window.
     */
    public void initUserDefaults() {
        if (getSettings().getBoolean("initialized", false) == false) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putInt("default_remind_hours", 4);
            editor.putInt("default_required_volume", 3023);
            editor.putFloat("default_required_volume_weight", 75);
            editor.putInt("default_required_volume_active_value", 1);
            editor.putInt("default-water_life-number", 8);
            // The guard flag is written in the same batch as the defaults, so a later call skips
            // this whole block.
            editor.putBoolean("initialized", true);
            editor.putBoolean("default_enable_reminder", true);
            editor.putBoolean("default-play_sound", true);
            editor.putBoolean("default-reminder-plant_state", true);
            editor.apply();
            // initData runs after the defaults are applied, so any of these keys it reads already
            // hold their first-run values.
            CoreDataManager.getInstance().initData();

            // If the package lookup fails, installTime stays 0, the epoch, which lies before the
            // window, so no bonus is granted.
            long installTime = 0;
            try {
                installTime = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            DateTime installed = new DateTime(installTime);
            // Both ends of the window are fixed UTC instants, and isAfter and isBefore make both
            // ends exclusive.
            DateTime fromTime = new DateTime(2014, 8, 22, 9, 0, DateTimeZone.UTC);
            DateTime tillTime = new DateTime(2014, 8, 25, 17, 0, DateTimeZone.UTC);

            // Installs within the event window get bonus seeds and no ads
            if (installed.isAfter(fromTime) && installed.isBefore(tillTime)) {
                // The calls below go through getInstance, so the singleton must already exist here
                // or getInstance throws.
                CoreDataManager.getInstance().seedPurchased(100, "event");
                getInstance().setAdBannerRemoved(true);
                getInstance().setNeedShowAppOfTheDayEvent(true);
            }
        }
    }

    public boolean initialized() {
        return getSettings().getBoolean("initialized", false);
    }

    public boolean introduced() {
        return getSettings().getBoolean("default_introduced", false);
    }

    public boolean isAndroidCloseBetaPlantRemoved() {
        return getSettings().getBoolean(kAndroidBetaPlantRemoved, false);
    }

    /**
     * Compares whole local days: both times are cut to midnight. It is true only when today is an
     * earlier day than the stored last access, such as after the device clock moves back. With
     * nothing stored, last is the epoch day and the result is false.
     */
    public boolean isDayBeforeLastAccess() {
        DateTime now = new DateTime().withMillisOfDay(0);
        DateTime last = new DateTime(getLastAccessTime()).withMillisOfDay(0);
        return now.isBefore(last);
    }

    public boolean isDevelopmentMode() {
        return getSettings().getBoolean("default-development-mode", false);
    }

    /**
     * No free seed is available when the clock has moved back before the last access day.
     * Otherwise one is available only while today's remaining count is above zero.
     */
    public boolean isFreeSeedRemained() {
        return !isDayBeforeLastAccess() && numberOfFreeSeedRemained() > 0;
    }

    /**
     * Unlike the other flags here, this one defaults to true when the key has never been written.
     */
    public boolean isGameServiceAccepted() {
        return getSettings().getBoolean("default-is-game-service-accepted", true);
    }

    /**
     * Lists the preference keys handed out for syncing. Keys not listed, such as
     * default-user-uuid, default-seed-gained-dates and default-last-access-time, are left out of
     * it.
     */
    public String[] keysToSync() {
        String[] keys = {"default_introduced",
                "default_required_water",
                "default_drinked",
                "default-more_cups",
                "default-tutoring-open_cup",
                "initialized",
                "default_teached",
                "default-remind_move_to_garden",
                "default-harvest_first",
                "default-link_to_comment",
                "default-has_share_plant",
                "default_required_volume_weight_unit",
                "default_default_cup_id",
                "default-user-completed-achievements",
                "default-user-uploaded-achievements",
                "default_required_volume",
                "default_required_volume_weight",
                "default_required_volume_active_value",
                "default_required_volume_unit",
                "default-current-scene",
                "default-reminder-state_changed_date",
                "default-reminder-state_checked_date",
                "default-reminder-plant_state",
                "default-show-clock",
                "default-reminder-drinking_succeed_date",
                "default-reminder-custom_reminders",
                "default-play_sound",
                "default-photo_share-number",
                "default-water_life-number",
                "default-check_version-1_1",
                "default-check_version-1_3"};
        return keys;
    }

    /**
     * A stored value below zero, including the -1 default, means no sync has been recorded, and
     * the method returns null in that case.
     */
    public Date lastSyncDate() {
        SharedPreferences settings = getSettings();

        Date d = new Date();
        long dateLong = settings.getLong("default-last-sync-date", -1);
        if (dateLong < 0) {
            d = null;
        } else {
            d.setTime(dateLong);
        }
        return d;
    }

    /**
     * Falls back to the current time when no update date is stored, so this method never returns
     * null.
     */
    public Date lastUpdateDate() {
        long time = getSettings().getLong("default-version-update-date", new Date().getTime());
        Date date = new Date();
        date.setTime(time);
        return date;
    }

    /**
     * True when either leaderboard flag is set.
     */
    public boolean needReportLeaderboard() {
        return this.needReportLeaderboardCombo() || this.needReportLeaderboardGarden();
    }

    public boolean needReportLeaderboardCombo() {
        return getSettings().getBoolean("default-need-report-leaderboard-combo", false);
    }

    public boolean needReportLeaderboardGarden() {
        return getSettings().getBoolean("default-need-report-leaderboard-garden", false);
    }

    public boolean needReportScoreOther() {
        return getSettings().getBoolean("default-need-repot-score-others", false);
    }

    public boolean needReportScorePlant() {
        return getSettings().getBoolean("default-need-repot-score-plants", false);
    }

    public boolean needReportScoreSeed() {
        return getSettings().getBoolean("default-need-repot-score-seeds", false);
    }

    /**
     * Ads show exactly while the ad-banner-removed flag is false.
     */
    public boolean needShowAds() {
        return !adBannerRemoved();
    }

    public boolean needShowAppOfTheDayEvent() {
        return getSettings().getBoolean("default-need-shown-app_of_the_day-event", false);
    }

    /**
     * Reads the same day-keyed map that freeSeedGained writes and subtracts today's count from 8.
     * With 3 gained today it returns 5. Nothing clamps the result, so more than 8 gains gives a
     * negative number, which isFreeSeedRemained treats the same as none left.
     */
    public int numberOfFreeSeedRemained() {
        DateTime now = new DateTime();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMdd");
        String serialized = getSettings().getString("default-seed-gained-dates", "{}");
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        Gson gson = new Gson();
        HashMap<String, Integer> map = gson.fromJson(serialized, type);

        String key = formatter.print(now);
        int count = 0;
        if (map.containsKey(key)) {
            count = map.get(key);
        }

        return 8 - count;
    }

    public int photoShareNumber() {
        return getSettings().getInt("default-photo_share-number", 0);
    }

    public boolean remindMoveToGarden() {
        return getSettings().getBoolean("default-remind_move_to_garden", false);
    }

    public boolean requiredWaterDidSpecified() {
        return getSettings().getBoolean("default_required_water", false);
    }

    /**
     * Records a plant resource by identifier with its creation time and a resolution tag: hd when
     * Utils.shouldUseRetina is true, n otherwise. A repeated identifier replaces the earlier
     * entry.
     */
    public void resourceDownloaded(String identifier) {
        Map<String, Object> downloadedResourcesDic = downloadedResource();
        // plants is the map stored under the plant key and is changed in place, which is why
        // saving downloadedResourcesDic below also saves the new entry.
        Map<String, Object> plants = (Map<String, Object>) downloadedResourcesDic.get("plant");
        Map<String, Object> plantDic = new HashMap<String, Object>();
        plantDic.put("created_time", new Date());
        plantDic.put("resolution", Utils.shouldUseRetina() ? "hd" : "n");
        plants.put(identifier, plantDic);
        Utils.savePlist(downloadedResourcesDic, Utils.pathForPlistInDocument("document-downloaded_resourse"));

    }

    public int seedNumber() {
        return getSettings().getInt("default-seed_number", 0);
    }

    /**
     * Sends the event through the default tracker of the GoogleAnalytics instance for this
     * Context.
     */
    public void sendGAEvent(String category, String action, String label, long value) {
        log("sendGAView: %s", category);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker = analytics.getDefaultTracker();

        tracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }

    public void sendGAView(String screen) {
        log("sendGAView: %s", screen);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker = analytics.getDefaultTracker();
        // The screen name is set on the tracker itself through the &cd field, so it stays set for
        // later hits sent through this tracker, not only for this view.
        tracker.set("&cd", screen);

        tracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Each setter from here on writes one key with apply. apply updates the in-memory preferences
     * at once and saves to disk in the background, so a getter called right after already sees the
     * new value.
     */
    public void setAdBannerRemoved(boolean enable) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-adbanner-removed", enable);
        editor.apply();
    }

    public void setAndroidCloseBetaPlantRemoved(boolean enable) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(kAndroidBetaPlantRemoved, enable);
        editor.apply();
    }

    public void setCurrentScene(String id) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("default-current-scene", id);
        editor.apply();
    }

    public void setCurrentVersion(String version) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("default-version-current", version);
        editor.apply();
    }

    /**
     * The write comes first, so anything setBadgeNumber reads from the same preferences already
     * sees the new cup id.
     */
    public void setDefaultCupId(long id) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong("default_default_cup_id", id);
        editor.apply();
        CoreDataManager.getInstance().setBadgeNumber();
    }

    public void setDevelopmentMode(boolean enable) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-development-mode", enable);
        editor.apply();
    }

    public void setDisableGardenAnim(boolean value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-disable_garden_anim", value);
        editor.apply();
    }

    public void setEnableSound(boolean value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-play_sound", value);
        editor.apply();
    }

    public void setFirstWaterDrank(boolean drank) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default_drinked", drank);
        editor.apply();
    }

    public void setGameServiceAccepted(boolean accepted) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-is-game-service-accepted", accepted);
        editor.apply();
    }

    public void setHasHarvestFirst(boolean harvestFirst) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-harvest_first", harvestFirst);
        editor.apply();
    }

    public void setHasLinkToStore(boolean linked) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-link_to_comment", linked);
        editor.apply();
    }

    public void setHasRemindHalloween2013(boolean hasRemind) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-has-remind-halloween-2013", hasRemind);
        editor.apply();
    }

    public void setHasSharePlant(boolean shared) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-has_share_plant", shared);
        editor.apply();
    }

    public void setInitialized(boolean enable) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("initialized", enable);
        editor.apply();
    }

    public void setIntroduced(boolean introduced) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default_introduced", introduced);
        editor.apply();
    }

    /**
     * date must not be null. Its millisecond time is stored, and lastSyncDate turns it back into a
     * Date.
     */
    public void setLastSyncDate(Date date) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong("default-last-sync-date", date.getTime());
        editor.apply();
    }

    public void setLastUpdateDate(Date date) {
        long longDate = date.getTime();
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong("default-version-update-date", longDate);
        editor.apply();
    }

    public void setNeedReportLeaderboardCombo(boolean needReport) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-need-report-leaderboard-combo", needReport);
        editor.apply();
    }

    public void setNeedReportLeaderboardGarden(boolean needReport) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-need-report-leaderboard-garden", needReport);
        editor.apply();
    }

    public void setNeedReportScoreOther(boolean needReport) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-need-repot-score-others", needReport);
        editor.apply();
    }

    public void setNeedReportScorePlant(boolean needReport) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-need-repot-score-plants", needReport);
        editor.apply();
    }

    public void setNeedReportScoreSeed(boolean needReport) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-need-repot-score-seeds", needReport);
        editor.apply();
    }

    public void setNeedShowAppOfTheDayEvent(boolean needShown) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-need-shown-app_of_the_day-event", needShown);
        editor.apply();
    }

    /**
     * The new count is applied before checkPhotoAchievements runs, so an achievement check that
     * reads it sees the updated number.
     */
    public void setPhotoShareNumber(int number) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("default-photo_share-number", number);
        editor.apply();
        GameManager.getInstance().checkPhotoAchievements();

    }

    public void setRemindMoveToGarden(boolean remind) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-remind_move_to_garden", remind);
        editor.apply();
    }

    public void setRequiredWaterDidSpecified(boolean specified) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default_required_water", specified);
        editor.apply();
    }

    public void setTeached(boolean teached) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default_teached", teached);
        editor.apply();
    }

    public void setTutorialMoreCup(boolean open) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-more_cups", open);
        editor.apply();
    }

    public void setTutorialOpenCups(boolean open) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("default-tutoring-open_cup", open);
        editor.apply();
    }

    public void setUserUUID(String uuid) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("default-user-uuid", uuid);
        editor.apply();
    }

    public void setUserVolumeUnit(int unit) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("default_required_volume_unit", unit);
        editor.apply();
    }

    public void setUserWeightUnit(int unit) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("default_required_volume_weight_unit", unit);
        editor.apply();
    }

    public void setWaterOfLifeNumber(int water) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("default-water_life-number", water);
        editor.apply();
    }

    public boolean teached() {
        return getSettings().getBoolean("default_teached", false);
    }

    public boolean tutorialMoreCup() {
        return getSettings().getBoolean("default-more_cups", false);
    }

    public boolean tutorialOpenCups() {
        return getSettings().getBoolean("default-tutoring-open_cup", false);
    }

    /**
     * Stores today's local midnight, and only when that is a later day than the stored one, so the
     * value never moves backward. Because of this, isDayBeforeLastAccess stays true for as long as
     * the clock remains behind the stored day.
     */
    public void updateLastAccessTime() {
        DateTime currentLastAccessTime = new DateTime(getLastAccessTime()).withMillisOfDay(0);
        DateTime now = new DateTime().withMillisOfDay(0);
        if (now.isAfter(currentLastAccessTime)) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putLong("default-last-access-time", now.getMillis());
            editor.apply();
        }
    }

    /**
     * Creates a random UUID on the first call and stores it, so later calls return the same
     * string.
     */
    public String userUUID() {
        String uuid = getSettings().getString("default-user-uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            setUserUUID(uuid);
        }
        return uuid;
    }

    public int userVolumeUnit() {
        return getSettings().getInt("default_required_volume_unit", 0);
    }

    public int userWeightUnit() {
        return getSettings().getInt("default_required_volume_weight_unit", 0);
    }

    public int waterOfLifeNumber() {
        return getSettings().getInt("default-water_life-number", 0);
    }
}
