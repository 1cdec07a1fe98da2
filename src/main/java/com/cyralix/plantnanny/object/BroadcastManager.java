/*
 * Sends the app's internal events as intents through LocalBroadcastManager, so only receivers in
 * the same app process get them. Each helper picks one of the MSG_ action strings and attaches
 * extras under fixed keys such as "visible", "index", "id" or "image", which receivers must read
 * by the same names. The instance is created once with a context through createInstance and
 * fetched elsewhere with getInstance.
 */
package com.cyralix.plantnanny.object;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class BroadcastManager {
    public static final String KEY_DIALOG_ACTION_BRINGBACK = "key-dialog-action-bringback";
    public static final String KEY_DIALOG_ACTION_DEAD = "key-dialog-action-dead";
    public static final String KEY_DIALOG_ACTION_MOVETOGARDEN = "key-dialog-action-movetogarden";
    public static final String KEY_DIALOG_INFO_DYING = "key-dialog-info-dying";
    public static final String KEY_DIALOG_INFO_GARDEN = "key-dialog-info-garden";
    public static final String MSG_AD_CHARTBOOST_SHOW = "noti-ad-chartboost-show";
    public static final String MSG_AD_LOAD = "ad-load";
    public static final String MSG_AD_VISIBLE = "ad-visible";
    public static final String MSG_CHECK_DISPLAY_NAV_UP = "check-display-nav-up";
    public static final String MSG_CONFIG_VISIBLE = "config-visible";
    public static final String MSG_CUSTOM_REMINDER_UPDATED = "custom-reminder-updated";
    public static final String MSG_DOWNLOAD_CANCEL = "download_cancel";
    public static final String MSG_FRAGMENT_BACK = "fragment-back";
    public static final String MSG_GET_SCREENSHOT_GARDEN = "get-screenshot-garden";
    public static final String MSG_GET_SCREENSHOT_PLANT = "get-screenshoot-plant";
    public static final String MSG_KEYPRESSED_BACK = "keypressed-back";
    public static final String MSG_NETWORK_CONNECTIVITY_CHANGE = "network_connectivity_change";
    public static final String MSG_ON_NAV_UP = "on-nav-up";
    public static final String MSG_REFRESH_MENU = "refresh-menu";
    public static final String MSG_REFRESH_USER_SHOP_DATA = "refresh-user-shop-data";
    public static final String MSG_SHOP_VISIBLE = "shop-visible";
    public static final String MSG_SHOW_DIALOG = "show-dialog";
    public static final String MSG_SHOW_INPUT_TEXT_DIALOG = "show-input-text-dialog";
    public static final String MSG_SHOW_QUIT_GAME_DIALOG = "show-quit-game-dialog";
    public static final String MSG_SHOW_RATE_REMINDER_DIALOG = "show-rate-reminder-dialog";
    private static BroadcastManager instance;
    private Context context;

    public BroadcastManager(Context context) {
        this.context = context;
    }

    /**
     * The first context is kept; later calls return the existing instance and ignore their
     * argument.
     */
    public static BroadcastManager createInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    /**
     * Returns null until createInstance has run.
     */
    public static synchronized BroadcastManager getInstance() {
        return instance;
    }

    /**
     * Every helper ends here, so every message goes over the local broadcast channel rather than a
     * system-wide broadcast.
     */
    public void call(final Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The intent carries only the action string and no extras.
     */
    public void callByMessage(final String msg) {
        call(new Intent(msg));
    }

    /**
     * Receivers read the flag from the "available" extra.
     */
    public void connectivityChanged(final boolean available) {
        Intent intent = new Intent(MSG_NETWORK_CONNECTIVITY_CHANGE);
        intent.putExtra("available", available);
        call(intent);
    }

    public void loadAd() {
        callByMessage(MSG_AD_LOAD);
    }

    /**
     * The number travels under the "index" key.
     */
    public void receiveGardenImage(final int num) {
        Intent intent = new Intent(MSG_GET_SCREENSHOT_GARDEN);
        intent.putExtra("index", num);
        call(intent);
    }

    /**
     * The file name goes under "name", the garden order under "type" and the raw bytes under
     * "image"; the key names differ from the parameter names.
     */
    public void receivePlantImage(final String fileName, final int gardenPlantOrder, final byte[] imageData) {
        Intent intent = new Intent(MSG_GET_SCREENSHOT_PLANT);
        intent.putExtra("name", fileName);
        intent.putExtra("type", gardenPlantOrder);
        intent.putExtra("image", imageData);
        call(intent);
    }

    public void sendPressedBack() {
        call(new Intent(MSG_KEYPRESSED_BACK));
    }

    public void setAdmobAdVisible(final boolean visible) {
        Intent intent = new Intent(MSG_AD_VISIBLE);
        intent.putExtra("visible", visible);
        call(intent);
    }

    /**
     * The resource id travels under "index" alongside the "visible" flag.
     */
    public void setConfigVisible(final int configAdItemRes, final boolean visible) {
        Intent intent = new Intent(MSG_CONFIG_VISIBLE);
        intent.putExtra("visible", visible);
        intent.putExtra("index", configAdItemRes);
        call(intent);
    }

    public void setShopVisible(final boolean visible) {
        Intent intent = new Intent(MSG_SHOP_VISIBLE);
        intent.putExtra("visible", visible);
        call(intent);
    }

    /**
     * Receivers get the dialog id as a string under "id".
     */
    public void showDialog(final String dialogID) {
        Intent intent = new Intent(MSG_SHOW_DIALOG);
        intent.putExtra("id", dialogID);
        call(intent);
    }

    /**
     * Before broadcasting, records a screen view named "Plant Name Dialog" on the default
     * Analytics tracker by setting the "&cd" screen-name field. The hint text is sent under the
     * "placeHolder" key.
     */
    public void showInputTextDialog(final String title, final String message, final String hint) {
        Tracker tracker = GoogleAnalytics.getInstance(context).getDefaultTracker();
        tracker.set("&cd", "Plant Name Dialog");
        tracker.send(MapBuilder.createAppView().build());
        Intent intent = new Intent(MSG_SHOW_INPUT_TEXT_DIALOG);
        intent.putExtra("title", title);
        intent.putExtra("msg", message);
        intent.putExtra("placeHolder", hint);
        call(intent);
    }

    public void showQuitGameDialog() {
        callByMessage(MSG_SHOW_QUIT_GAME_DIALOG);
    }

    public void showRateReminder() {
        callByMessage(MSG_SHOW_RATE_REMINDER_DIALOG);
    }
}
