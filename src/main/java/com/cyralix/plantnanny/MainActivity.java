/*
 * Hosts the native cocos2d-x game and layers Android UI over it: a shop overlay, a settings
 * overlay, share and info dialogs, an AdMob banner and rewarded video ads. The game side drives
 * the UI by sending local broadcasts whose actions are listed in mReceiveBroadcastKeys and
 * dispatched in mMessageReceiver. The activity answers by posting notifications to the game on the
 * GL thread. The static mNeedRemoveLayoutType records which overlay is open, so the back key
 * closes that overlay instead of reaching the game view. Ad SDK lifecycle calls and the banner
 * itself exist only while DefaultManager.needShowAds() is true.
 */
package com.cyralix.plantnanny;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.chartboost.sdk.Chartboost;
import com.cyralix.plantnanny.api.FDShopItemAction;
import com.cyralix.plantnanny.api.FDShopListCategory;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.api.List;
import com.cyralix.plantnanny.api.MyVolley;
import com.cyralix.plantnanny.api.PNSceneType;
import com.cyralix.plantnanny.api.Shop;
import com.cyralix.plantnanny.dialog.GainSeedNoticeDialog;
import com.cyralix.plantnanny.dialog.NoFreeSeedDialog;
import com.cyralix.plantnanny.dialog.NoFreeSeedTodayDialog;
import com.cyralix.plantnanny.dialog.PlantBringItBackDialog;
import com.cyralix.plantnanny.dialog.PlantDeadDialog;
import com.cyralix.plantnanny.dialog.PlantMoveToGardenDialog;
import com.cyralix.plantnanny.dialog.QuitGameDialog;
import com.cyralix.plantnanny.dialog.RateReminderDialog;
import com.cyralix.plantnanny.dialog.ShareGardenDialog;
import com.cyralix.plantnanny.dialog.SharePlantDialog;
import com.cyralix.plantnanny.fragment.SettingsPageAdapter;
import com.cyralix.plantnanny.fragment.ShopItemAdapter;
import com.cyralix.plantnanny.fragment.ShopPageAdapter;
import com.cyralix.plantnanny.fragment.ShopPageFragment;
import com.cyralix.plantnanny.object.AdManager;
import com.cyralix.plantnanny.object.ApiHelper;
import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.plantnanny.object.ApiRequestFinishedListener;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.GameManager;
import com.cyralix.plantnanny.object.ImageCacheManager;
import com.cyralix.plantnanny.object.InAppManager;
import com.cyralix.plantnanny.object.NotificationCenterHelper;
import com.cyralix.plantnanny.object.PlantAlarmManager;
import com.cyralix.plantnanny.object.ResourceManager;
import com.cyralix.plantnanny.object.SoundManager;
import com.cyralix.plantnanny.object.UIHelper;
import com.cyralix.plantnanny.object.Utils;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.viewpagerindicator.TabPageIndicator;
import com.vungle.sdk.VunglePub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

public class MainActivity extends Cocos2dxActivity {

	static {
		// Runs once when the class loads, before any instance exists, so the native "game" library
		// (libgame.so) is in memory before Cocos2dxActivity sets up the engine.
		System.loadLibrary("game");
	}

	/**
	 * Menu state is written by the "refresh-menu" broadcast, which then calls
	 * invalidateOptionsMenu so the options menu is rebuilt from the new value.
	 */
	public static final int STATE_MENU_SHOW = 0;
	public static final int STATE_MENU_HIDE = 1;
	int mMenuState = STATE_MENU_HIDE;

	/**
	 * Although the values look like bit flags (1, 2, 4), every check uses ==, so only one overlay
	 * kind is tracked at a time.
	 */
	public static final int CLOSE_NONE = 0;
	public static final int CLOSE_SHOP = 1;
	public static final int CLOSE_SETTINGS = 2;
	public static final int CLOSE_SETTINGS_CHILD = 4;
	/**
	 * Static, so it is shared by every instance and can be set from outside the class;
	 * dispatchKeyEvent reads it to decide where a back press goes.
	 */
	public static int mNeedRemoveLayoutType = CLOSE_NONE;

	/**
	 * Guards the "shop-visible" handler so a repeated show request does not inflate and add a
	 * second shop layout on top of the first.
	 */
	boolean isShopShowed = false;

	private static final String TAG = "TestMainActivity";

	/**
	 * Tab titles and tab icons for the shop, rebuilt from scratch on each handleShopData call;
	 * entry i of each list matches shop page i.
	 */
	private static final ArrayList<String> content_list = new ArrayList<String>();
	private static final ArrayList<Integer> icon_list = new ArrayList<Integer>();
	/**
	 * Server shop lists kept after handleShopData drops unknown categories; it is the same list
	 * object as the Shop response, not a copy.
	 */
	public static ArrayList<List> shop_list;

	// Layout
	Context mContext;
	private LayoutInflater inflater;
	RelativeLayout mShopLayout;
	private LinearLayout mSettingsLayout;
	ViewGroup rootView;

	// UI
	TextView tv_waterlife;
	TextView tv_seed;

	// Property
	private ViewPager mShopPager;
	private TabPageIndicator mShopIndicator;
	private ShopPageAdapter mShopPageAdapter;
	ViewPager mSettingsPager;
	private TabPageIndicator mSettingsIndicator;
	private SettingsPageAdapter mSettingsPageAdapter;

	// Receiver message
	private String mReceiveBroadcastKeys[] = { "shop-visible",
			"config-visible", "keypressed-back",
			"refresh-user-shop-data", "show-input-text-dialog",
			"refresh-menu", "get-screenshoot-plant",
			"get-screenshot-garden", "show-dialog", "ad-visible", "ad-load",
			"noti-ad-chartboost-show", "show-rate-reminder-dialog", "show-quit-game-dialog" };

	/**
	 * Set once loadAd has issued its request, so the banner is requested at most once per activity
	 * instance, even if "ad-load" arrives again.
	 */
	private boolean hasAdLoaded = false;
	
	/**
	 * The onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cocos2dxActivity builds the game content view here; initAD later relies on the content
		// view already having a first child that is a ViewGroup.
		super.onCreate(savedInstanceState);

		mContext = this;

		MyVolley.init(this);// After init our volley instance we will be able
							// anywhere from within our app to access the
							// RequestManager singleton class.

		// Google Analytics
		GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = googleAnalytics.getTracker(getString(R.string.ga_trackingId));
		// Made the default tracker so the push receivers and the broadcast handlers can fetch it
		// later through getDefaultTracker without keeping a reference.
		googleAnalytics.setDefaultTracker(tracker);

		// BroadcastManager and register receiver
		registerBroadcast();
		// Game messages use LocalBroadcastManager and stay registered until onDestroy, while the
		// push receivers are system broadcasts that are dropped in onPause and registered again in
		// onResume.
		registerReceivers();

		// Handle Pushwoosh (params check, broadcast receiver, registation)
		handlePushwoosh();

		// Init Manager
		initManager();

		// Init AdMob & AdColony
		initAD();

		// Hide default menu
		this.getActionBar().hide();
	}

	/**
	 * The onPause()
	 */
	@Override
	public void onPause() {
		// Unregister all observer
		unregisterReceivers();
		// ResourceManager's broadcast registration follows the same pause and resume pairing as
		// the push receivers.
		ResourceManager.getInstance().unregisterBroadcast();

		// adView is created only when needShowAds() held in initAD, so this block and its matches
		// in onResume, onStart, onStop and onDestroy depend on the flag keeping that value for the
		// activity's life.
		if (DefaultManager.getInstance().needShowAds()) {

			// Admob pause
			previousAdVisibility = adView.getVisibility();
			adView.pause();

			// AdColony pause
			AdColony.pause();

			// Vungle pause
			VunglePub.onPause();

			// chartboost pause
			Chartboost.onPause(this);
		}

		super.onPause();
	}

	/**
	 * the onStop() method
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (DefaultManager.getInstance().needShowAds()) {
			Chartboost.onStop(this);
		}
	}

	/**
	 * the onResume() method
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (DefaultManager.getInstance().needShowAds()) {

			// Admob resume
			adView.setVisibility(previousAdVisibility);
			adView.resume();

			// AdColony resume
			AdColony.resume(this);

			// Vungle resume
			VunglePub.onResume();

			// chartboost
			Chartboost.onResume(this);
		}

		// Register receivers
		ResourceManager.getInstance().registerBroadcast();
		registerReceivers();

		// Remove "daily care" notification
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Opening the activity counts as having seen the reminder; cancelling an id that is not
		// showing does nothing.
		manager.cancel(30000);
	}

	/**
	 * the onStart() method
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (DefaultManager.getInstance().needShowAds()) {
			// chartboost onStart
			Chartboost.onStart(this);
		}
	}

	/**
	 * the onDestroy() method
	 */
	@Override
	protected void onDestroy() {

		// Unregister receiver
		unregisterBroadcast();

		if (DefaultManager.getInstance().needShowAds()) {
			// admob onDestroy
			adView.destroy();

			// chartboost onDestroy
			Chartboost.onDestroy(this);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// chartboost
		// If a chartboost interstitial is visible, close it. Otherwise continue
		// normally.
		if (!Chartboost.onBackPressed())
			super.onBackPressed();

		return;
	}

	/**
	 * Back key is forwarded to the overlay layouts or to the game view
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Back is acted on only at ACTION_UP, and the matching ACTION_DOWN still returns true
		// without doing anything, so one press triggers exactly one action and never reaches the
		// default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// An open shop or settings overlay takes the back press through BroadcastManager; with
			// no overlay open, the key goes straight to the cocos2d-x surface as a key-down so the
			// game handles it.
			if (mNeedRemoveLayoutType != CLOSE_NONE) {
				BroadcastManager.getInstance().sendPressedBack();
			} else {
				getSurfaceView().onKeyDown(event.getKeyCode(), event);
			}
		} else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			// Every key other than back follows normal dispatch.
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public boolean onNavigateUp() {

		// cocos2d-x
		BroadcastManager.getInstance().call(new Intent("on-nav-up"));

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Handle when the new intent come in
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// checkMessage works on getIntent(), not on its argument, so the new intent must be
		// installed first for its push extra to be stripped.
		setIntent(intent);
		checkMessage(intent);
		// Replaced with an empty intent afterwards, so later getIntent() calls see no extras from
		// this delivery.
		setIntent(new Intent());
	}

	/**
	 * Handle activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// for game service sign in
		case 9001:
			if (resultCode == Activity.RESULT_OK) {
				// A successful sign-in result finishes on the game helper; a cancel records the
				// refusal, which makes loginGameService skip the automatic sign-in on later
				// launches. Any other result code is ignored.
				GameManager.getInstance().getHelper().onActivityResult(requestCode, resultCode, data);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				DefaultManager.getInstance().setGameServiceAccepted(false);
			}
			break;

		// for the in-app purchase flow
		case InAppManager.RC_REQUEST:
			// Purchase results go back to the in-app billing helper so it can finish the purchase
			// it started under RC_REQUEST.
			InAppManager.getInstance().getIabHelper().handleActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	/**
	 * Create AD and 3rd party SDK
	 */
	private void initAD() {
		// AD manager - init
		AdManager.createInstance(this).init();

		// AdMob & chartboost
		if (DefaultManager.getInstance().needShowAds()) {
			// chartboost
			Chartboost.startWithAppId(this, getString(R.string.chartboost_app_id), getString(R.string.chartboost_app_signature));
			// Chartboost.onCreate follows startWithAppId, and from here on onStart, onResume,
			// onPause, onStop and onDestroy forward to Chartboost under the same needShowAds
			// check.
			Chartboost.onCreate(this);

			// admob
			rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout inflatedView = (RelativeLayout) inflater.inflate(R.layout.activity_main, null);
			adView = (AdView) inflatedView.findViewById(R.id.adView);
			((ViewGroup) rootView.getChildAt(0)).addView(inflatedView);// to first level of activity (relative layout group)
			// Starts hidden; it appears only once onAdLoaded fires or an "ad-visible" broadcast
			// asks for it.
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Init manager
	 */
	private void initManager() {

		// Core Data Manager
		CoreDataManager.getInstance().setActivity(this);
		// In-app purchases
		InAppManager.createInstance(this);

		// UI Helper
		UIHelper.createInstance(this.getContext());

		// Exclusive handle in "onCreate" method
		BroadcastManager.createInstance(this);

		// Game Manager
		GameManager.createInstance(this);
		// Sign-in must come after GameManager.createInstance, because loginGameService reads
		// GameManager.getInstance().
		loginGameService();
		// First-run data (pots, plant store, seeds, water of life); a seed grant checks the
		// seed achievements, so it runs once GameManager exists
		DefaultManager.getInstance().initUserDefaults();

		// Global reminder manager
		PlantAlarmManager.createInstance(this);
		// removeAll runs before setupReminder on every creation of the activity, so reminders are
		// rebuilt from the current state rather than added to earlier ones.
		PlantAlarmManager.getInstance().removeAll();
		PlantAlarmManager.getInstance().setupReminder();

		// Global image cache manager
		ImageCacheManager.createInstance(this);
	}

	// /////////////////////////////////////////////////////////
	// PushWoosh
	// /////////////////////////////////////////////////////////
	public void registerReceivers() {
		// Both actions are prefixed with the package name, so only broadcasts aimed at this app's
		// package match.
		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
		registerReceiver(mReceiver, intentFilter);

		IntentFilter intentRegisterFilter = new IntentFilter(getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
		registerReceiver(this.mBroadcastReceiver, intentRegisterFilter);
	}

	public void unregisterReceivers() {
		// Unregister receivers on pause
		try {
			// Each unregister has its own try because unregistering a receiver that is not
			// registered throws; one failure must not stop the other receiver from being removed.
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			// pass.
		}

		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			// pass
		}
	}

	// Registration broadcasts are delivered in this receiver
	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
		@Override
		public void onRegisterActionReceive(Context context, Intent intent) {
			Tracker tracker = GoogleAnalytics.getInstance(MainActivity.this).getDefaultTracker();
			// Logs a "push-notification"/"registered" event when the push SDK reports device
			// registration.
			tracker.send(MapBuilder.createEvent("push-notification", "registered", null, null).build());
		}
	};

	private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
		@Override
		protected void onMessageReceive(Intent intent) {
			Tracker tracker = GoogleAnalytics.getInstance(MainActivity.this).getDefaultTracker();
			// Logs a "push-notification"/"accepted" event for each push message delivered while
			// the receiver is registered.
			tracker.send(MapBuilder.createEvent("push-notification", "accepted", null, null).build());
		}
	};

	/**
	 * Create push settings and check the launch intent
	 */
	private void handlePushwoosh() {
		PushManager pushManager = new PushManager(this, getString(R.string.gcm_sender_id),
				getString(R.string.pushwoosh_app_id));

		// Start push manager, this will count app opens for Pushwoosh stats as
		// well
		pushManager.onStartup(this);

		Intent intent = getIntent();

		checkMessage(intent);
	}

	/*
	 * Clear push values of the given intent
	 */
	private void checkMessage(Intent intent) {
		// The argument is used only for the null test; the extras are removed from getIntent(), so
		// callers must call setIntent first when they pass a different intent.
		if (null != intent) {
			resetIntentValues();
		}
	}

	/**
	 * Register broadcast
	 */
	private void registerBroadcast() {

		// One filter per key, all on the same receiver, so the single unregisterReceiver call in
		// unregisterBroadcast removes every one of them.
		for (String action_key : mReceiveBroadcastKeys) {
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(action_key));
		}
	}

	/**
	 * Unregister receiver tool
	 */
	private void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Remove the first push extra found from the current intent
	 */
	private void resetIntentValues() {
		Intent mainAppIntent = getIntent();

		// The else-if chain removes only the first extra found in this order; an intent carrying
		// both REGISTER_EVENT and UNREGISTER_EVENT loses REGISTER_EVENT and keeps
		// UNREGISTER_EVENT.
		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT"))
			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");

		else if (mainAppIntent.hasExtra("REGISTER_EVENT"))
			mainAppIntent.removeExtra("REGISTER_EVENT");

		else if (mainAppIntent.hasExtra("UNREGISTER_EVENT"))
			mainAppIntent.removeExtra("UNREGISTER_EVENT");

		else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT"))
			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");

		else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT"))
			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");

		// Writes the changed intent back as the activity's current intent.
		setIntent(mainAppIntent);
	}

	/**
	 * Broad message receiver
	 * <ul>
	 * <li>Shows and hides the shop, settings, ads and dialogs</li>
	 * </ul>
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();

			// main feature
			if (action.equalsIgnoreCase("shop-visible")) {

				// A missing "visible" extra counts as false, so the shop closes.
				boolean isShow = intent.getBooleanExtra("visible", false);
				ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

				if (isShow) {
					SoundManager.playPositive();

					if (isShopShowed == false) {
						isShopShowed = true;

						// Shop
						initShopView();
						initShopData();

						Tracker tracker = GoogleAnalytics.getInstance(MainActivity.this).getDefaultTracker();
						tracker.set("&cd", "Shop Page");
						tracker.send(MapBuilder.createAppView().build());
					}

				} else {
					SoundManager.playNegative();
					// Closing the shop tells the game to check for newly unlocked scenes, since a
					// purchase may have unlocked one.
					MainActivity.this.postNotificationOnGLThread("noti-scene-new-unlocked", null);

					mShopLayout.setVisibility(View.INVISIBLE);
					// The layout is detached and isShopShowed cleared, so the next show request
					// inflates a new shop instead of reusing this one.
					rootView.removeView(mShopLayout);
					isShopShowed = false;
				}

			} else if (action.equalsIgnoreCase("config-visible")) {
				boolean isShow = intent.getBooleanExtra("visible", false);
				ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				if (isShow) {
					SoundManager.playPositive();


					// admob
					if (DefaultManager.getInstance().needShowAds()) {
						// The banner is hidden while settings are open; this branch does not show
						// it again when settings close.
						adView.setVisibility(View.GONE);
					}

					// With no "index" extra, settings open on tab 3.
					int index = intent.getIntExtra("index", 3);
					initSettingsView(index);

					// Show default menu
					MainActivity.this.getActionBar().show();

					// Hide default pause layout
					View scene_pause_layout = rootView.findViewById(R.id.scene_pause_layout);
					// The pause overlay may not exist in the current scene, hence the null check
					// before hiding it.
					if (scene_pause_layout != null) {
						scene_pause_layout.setVisibility(View.GONE);
					}

					// Set layout parameters
					View viewSettingsLayout = rootView.findViewById(R.id.settings_layout);
					if (viewSettingsLayout != null) {
						viewSettingsLayout.setVisibility(View.VISIBLE);
						// Focus moves to the settings layout so key input goes to it rather than
						// to the game view underneath.
						viewSettingsLayout.requestFocus();
					}

				} else {
					SoundManager.playNegative();

					// Hide default menu
					MainActivity.this.getActionBar().hide();
					// Requires that settings were opened at least once, because mSettingsPager is
					// assigned only in initSettingsView. The adapter is detached before the views
					// are cleared and the layout is removed.
					mSettingsPager.setAdapter(null);

					View viewSettingsLayout = rootView.findViewById(R.id.settings_layout);
					if (viewSettingsLayout != null) {
						((ViewGroup) viewSettingsLayout).removeAllViews();
						viewSettingsLayout.setVisibility(View.GONE);
						rootView.removeView(viewSettingsLayout);
					}
				}

			} else if (action.equalsIgnoreCase("keypressed-back")) {

				// Acts on whichever overlay mNeedRemoveLayoutType records; with CLOSE_NONE nothing
				// happens.
				if (mNeedRemoveLayoutType == CLOSE_SHOP) {

					// Goodbye shop
					BroadcastManager.getInstance().setShopVisible(false);
					// The flag is cleared right after asking the shop to close, so a second back
					// press goes to the game view instead.
					mNeedRemoveLayoutType = CLOSE_NONE;

					((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							NotificationCenterHelper.postNotification("noti-update-menu-badges", null);
						}
					});

				} else if (mNeedRemoveLayoutType == CLOSE_SETTINGS) {

					// Goodbye Settings
					MainActivity.this.postNotificationOnGLThread("noti-close-settings", null);
					mNeedRemoveLayoutType = CLOSE_NONE;

				} else if (mNeedRemoveLayoutType == CLOSE_SETTINGS_CHILD) {

					// Goodbye Settings Child
					BroadcastManager.getInstance().call(new Intent("fragment-back"));
				}

			} else if (action.equalsIgnoreCase("refresh-user-shop-data")) {

				CoreDataManager coreDataManager = CoreDataManager.getInstance();

				// Both counters exist only after initShopView has run, so this refresh is skipped
				// while the shop has never been opened.
				if (tv_seed != null) {
					// Update user selected seed amount
					coreDataManager.updateSeedNumber();
					tv_seed.setText(String.valueOf(DefaultManager.getInstance().seedNumber()));
				}

				if (tv_waterlife != null) {
					// Update water of life
					coreDataManager.updateWaterLifeNumber();
					tv_waterlife.setText(String.valueOf(DefaultManager.getInstance().waterOfLifeNumber()));
				}

			} else if (action.equalsIgnoreCase("show-input-text-dialog")) {

				// getExtras() must not be null, so senders have to attach the title, message and
				// placeholder extras.
				String title = intent.getExtras().getString("title");
				String msg = intent.getExtras().getString("msg");
				String placeHolder = intent.getExtras().getString("placeHolder");

				UIHelper.getInstance().showInputTextDialog(title, msg, placeHolder);

			} else if (action.equalsIgnoreCase("refresh-menu")) {

				// Without a "state" extra the menu is treated as hidden.
				MainActivity.this.mMenuState = intent.getIntExtra("state", STATE_MENU_HIDE);
				MainActivity.this.invalidateOptionsMenu();

			} else if (action.equalsIgnoreCase("get-screenshoot-plant")) {
				// The plant share dialog receives the whole broadcast intent and reads what it
				// needs from it.
				Dialog dialog = new SharePlantDialog(MainActivity.this, R.style.window_full_theme_xml,
						intent);
				dialog.show();

			} else if (action.equalsIgnoreCase("get-screenshot-garden")) {

				// Garden index 0 is used when the sender gives none.
				int index = intent.getIntExtra("index", 0);
				Dialog dialog = new ShareGardenDialog(MainActivity.this, R.style.window_full_theme_xml,
						index);
				dialog.show();

			} else if (action.equalsIgnoreCase("show-rate-reminder-dialog")) {

				Dialog dialog = new RateReminderDialog(MainActivity.this, R.style.window_full_theme_xml);
				dialog.show();

			} else if (action.equalsIgnoreCase("show-quit-game-dialog")) {

				Dialog dialog = new QuitGameDialog(MainActivity.this, R.style.window_full_theme_xml);
				dialog.show();

			} else if (action.equalsIgnoreCase("noti-ad-chartboost-show")) {
				if (DefaultManager.getInstance().needShowAds()) {
					// Shows an interstitial for the "Game Screen" location only while ads are
					// enabled.
					Chartboost.showInterstitial("Game Screen");
				}
			} else if (action.equalsIgnoreCase("ad-visible")) {
				if (DefaultManager.getInstance().needShowAds()) {
					boolean isVisible = intent.getBooleanExtra("visible", false);
					if (isVisible) {
						// The container is asked to re-layout before the banner becomes visible,
						// so the banner gets its space on the next layout pass.
						MainActivity.this.rootView.getChildAt(0).requestLayout();
						adView.setVisibility(View.VISIBLE);
					} else {
						adView.setVisibility(View.GONE);
					}
				}
			} else if (action.equalsIgnoreCase("ad-load")) {
				// loadAd checks needShowAds and hasAdLoaded itself, so this branch needs no guard.
				MainActivity.this.loadAd();
			} else if (action.equalsIgnoreCase("show-dialog")) {

				// "id" must be present, since equalsIgnoreCase is called on it; an unknown id
				// falls through all branches and shows no dialog.
				String id = intent.getStringExtra("id");

				if (id.equalsIgnoreCase("key-dialog-info-garden")) {
					Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
					tracker.set("&cd", "Garden Info Dialog");
					tracker.send(MapBuilder.createAppView().build());

					SoundManager.playPositive();
					// The info dialogs are plain Dialogs with a layout and the full-window theme;
					// the action dialogs below use their own classes with the dim theme.
					Dialog dialog = new Dialog(MainActivity.this.mContext, R.style.window_full_theme_xml);
					dialog.setContentView(R.layout.dialog_info_garden);
					dialog.show();

				} else if (id.equalsIgnoreCase("key-dialog-info-dying")) {

					Dialog dialog = new Dialog(MainActivity.this.mContext, R.style.window_full_theme_xml);
					dialog.setContentView(R.layout.dialog_info_dying);
					dialog.show();

				} else if (id.equalsIgnoreCase("key-dialog-action-movetogarden")) {

					Dialog dialog = new PlantMoveToGardenDialog(MainActivity.this.mContext, R.style.window_dim_theme_xml);
					dialog.show();

				} else if (id.equalsIgnoreCase("key-dialog-action-bringback")) {

					Dialog dialog = new PlantBringItBackDialog(MainActivity.this.mContext, R.style.window_dim_theme_xml);
					dialog.show();

				} else if (id.equalsIgnoreCase("key-dialog-action-dead")) {

					Dialog dialog = new PlantDeadDialog(MainActivity.this.mContext, R.style.window_dim_theme_xml);
					dialog.show();
				}
			}
		}
	};

	// /////////////////////////////////////////////////////////
	// Settings
	// /////////////////////////////////////////////////////////

	public void initSettingsView(int index) {

		// Set flag for back key "for remove layout"
		mNeedRemoveLayoutType = CLOSE_SETTINGS;

		// The inflater is themed for day or night from Utils.isDay(), so the settings views pick
		// up the matching palette. It replaces the shared inflater field that initAD and
		// initShopView also assign.
		inflater = (LayoutInflater) new ContextThemeWrapper(this,
				Utils.isDay() ? R.style.AppDefaultTheme2 : R.style.AppDefaultTheme2_night).getSystemService(LAYOUT_INFLATER_SERVICE);
		mSettingsLayout = (LinearLayout) inflater.inflate(R.layout.activity_settings, null);
		// Kept invisible until the "config-visible" handler makes the settings_layout view
		// visible.
		mSettingsLayout.setVisibility(View.INVISIBLE);

		// Setup view pager
		mSettingsPager = (ViewPager) mSettingsLayout.findViewById(R.id.pager);
		mSettingsPageAdapter = new SettingsPageAdapter(getSupportFragmentManager(), getApplicationContext());
		mSettingsPager.setAdapter(mSettingsPageAdapter);

		// Setup view pager indicator
		mSettingsIndicator = (TabPageIndicator) mSettingsLayout.findViewById(R.id.indicator);
		mSettingsIndicator.setViewPager(mSettingsPager);
		// The indicator is bound first, then the requested tab is selected without animation, so
		// settings open directly on that tab.
		mSettingsPager.setCurrentItem(index, false);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// addContentView stacks the settings above the game view at full size.
		addContentView(mSettingsLayout, params);
	}

	// /////////////////////////////////////////////////////////
	// Shop
	// /////////////////////////////////////////////////////////

	/**
	 * Show the shop layout and request its data
	 */
	final void initShopData() {
		// Get & update shop data via GET method (start from sending message)
		mShopLayout.setVisibility(View.VISIBLE);
		getShopData();
	}

	/**
	 * Setup layout and view pager
	 */
	final void initShopView() {
		// Marks the shop as the overlay that the back key should close.
		mNeedRemoveLayoutType = CLOSE_SHOP;// Goodbye Layout

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mShopLayout = (RelativeLayout) inflater.inflate(R.layout.activity_shop, null);
		mShopLayout.setVisibility(View.INVISIBLE);

		// View pager adapter
		mShopPager = (ViewPager) mShopLayout.findViewById(R.id.pager);
		mShopPageAdapter = new ShopPageAdapter(getSupportFragmentManager());
		mShopPager.setAdapter(mShopPageAdapter);

		// Init shopping config
		mShopIndicator = (TabPageIndicator) mShopLayout.findViewById(R.id.indicator);
		mShopIndicator.setViewPager(mShopPager);

		tv_waterlife = (TextView) mShopLayout.findViewById(R.id.tv_waterlife);
		tv_waterlife.setText(String.valueOf(DefaultManager.getInstance().waterOfLifeNumber()));

		tv_seed = (TextView) mShopLayout.findViewById(R.id.tv_seed);
		tv_seed.setText(String.valueOf(DefaultManager.getInstance().seedNumber()));

		((TextView) mShopLayout.findViewById(R.id.btn_collect_seeds)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAD();
			}
		});

		((ImageView) mShopLayout.findViewById(R.id.btn_refresh)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShopData();
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(mShopLayout, params);

		// Hides the collect-seeds area right away when the daily free seed is already used.
		checkAdVideoAvailable();
	}
	
	/**
	 * Marks each item's purchased flag from local data, picked by the list's category. App items
	 * are never purchased. Pots and plants parse action.identifier as an int, so a non-numeric
	 * identifier throws NumberFormatException. Scenes match the identifier as a background scene.
	 * Event items are checked by their action method instead. Items in any other category keep
	 * their current flag. The items are changed even when pAdapter is null, which lets callers
	 * only mark them.
	 */
	public static void loadList(ShopItemAdapter pAdapter, List list) {
		int category = ApiHelper.getCategory(list.category);
		
		for (Item item : list.items) {
			int itemActionMethodType = ApiHelper.getItemActionMethod(item.action.method);
			
			// define purchase state
			switch (category) {
			case FDShopListCategory.FDShopListCategoryApp:
				item.purchased = false;
				break;
			case FDShopListCategory.FDShopListCategoryPlantNannyPots:
				item.purchased = CoreDataManager.getInstance().isFlowerPotPurchased(Integer.parseInt(item.action.identifier));// flower pot
				break;
			case FDShopListCategory.FDShopListCategoryPlantNannyPlants:
				item.purchased = CoreDataManager.getInstance().isPlantDownloaded(Integer.parseInt(item.action.identifier));// plants
				break;
			case FDShopListCategory.FDShopListCategoryPlantNannyScenes:
				item.purchased = CoreDataManager.getInstance().isContainsScene(item.action.identifier, PNSceneType.PNSceneTypeBackground);// scene
				break;
			case FDShopListCategory.FDShopListCategoryPlantNannyEvent:
				// 如果是超稀有禮物，遊戲內成就可以視為購買項目，請使用 action 裡面的參數判斷
				switch (itemActionMethodType) {
				case FDShopItemAction.FDShopItemAction_PN_Pot_Seed:
					item.purchased = CoreDataManager.getInstance().isFlowerPotPurchased(Integer.parseInt(item.action.identifier));// flower pot
					break;
				case FDShopItemAction.FDShopItemAction_PN_Plant_Download:
					item.purchased = CoreDataManager.getInstance().isPlantDownloaded(Integer.parseInt(item.action.identifier));// plants
					break;
				case FDShopItemAction.FDShopItemAction_PN_Scene_Seed:
					item.purchased = CoreDataManager.getInstance().isContainsScene(item.action.identifier, PNSceneType.PNSceneTypeBackground);// scene
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		
		// A null adapter means the page's fragment is not ready yet, so nothing is displayed, but
		// the items already carry their purchased state.
		if(pAdapter != null) {
			pAdapter.setCategory(ApiHelper.getCategory(list.category));
			pAdapter.setData(list.items);
			pAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Get shop, handle and show data
	 */
	final void getShopData() {

		// The spinner is shown and any old error is hidden before the request, so each attempt
		// starts from a clean state.
		setShopLoadingVisible(true);
		setShopNetworkErrorMessageVisible(false);

		// Failure and parse errors end the same way, with an error message and the refresh button;
		// only success hides the spinner without showing an error, and it passes the parsed Shop
		// on.
		ApiManager.getInstance().getShopData(new ApiRequestFinishedListener() {

			@Override
			public void onFailure(VolleyError e) {
				setShopLoadingVisible(false);
				setShopNetworkErrorMessageVisible(true);
			}

			@Override
			public void onSuccess(Object parseJObject) {
				setShopLoadingVisible(false);
				Shop shop = (Shop) parseJObject;
				handleShopData(shop);
			}

			@Override
			public void onParseError(JSONException jEx) {
				setShopLoadingVisible(false);
				setShopNetworkErrorMessageVisible(true);
			}
		});
	}

	/**
	 * Display on error message
	 * 
	 * @param visible
	 */
	final void setShopNetworkErrorMessageVisible(boolean visible) {
		// The error text and the refresh button always change visibility together.
		if (visible) {
			mShopLayout.findViewById(R.id.network_error_message).setVisibility(View.VISIBLE);
			mShopLayout.findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
		} else {
			mShopLayout.findViewById(R.id.network_error_message).setVisibility(View.GONE);
			mShopLayout.findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		}
	}

	/**
	 * Display loading status
	 * 
	 * @param visible
	 */
	final void setShopLoadingVisible(boolean visible) {
		if (visible) {
			mShopLayout.findViewById(R.id.keyShopLoading).setVisibility(View.VISIBLE);
		} else {
			mShopLayout.findViewById(R.id.keyShopLoading).setVisibility(View.GONE);
		}
	}

	/**
	 * Handle data from remote API
	 * 
	 * @param pShop
	 */
	final void handleShopData(Shop pShop) {
		// The static lists are cleared first so a repeated load (refresh button) does not append
		// duplicate tabs.
		content_list.clear();
		icon_list.clear();
		
		// These lines need pShop.lists to be non-empty and its first list to have at least one
		// item with a banner; otherwise get(0) throws IndexOutOfBoundsException before any list is
		// stored.
		String message = "name: " + pShop.lists.get(0).name;
		String message3 = "banner url: " + pShop.lists.get(0).items.get(0).banner.url;

		// Save server data
		shop_list = pShop.lists;

		// Lists with an unknown category are removed in place through the iterator, which also
		// changes pShop.lists, so the tab index i below counts only known lists.
		Iterator<List> iterator = shop_list.iterator();
		for (; iterator.hasNext();) {

			List list = iterator.next();

			// Drop update lists
			if (ApiHelper.getCategory(list.category) == FDShopListCategory.FDShopListCategoryUnknown) {
				iterator.remove();
			}
		}

		int i = 0;
		for (List list : shop_list) {
			// Sorts items ascending by their sort field, for example 3, 1, 2 becomes 1, 2, 3;
			// equal values compare as 0, and Collections.sort is stable, so ties keep the server
			// order.
			Collections.sort(list.items, new Comparator<Item>() {
				@Override
				public int compare(Item o1, Item o2) {
					return o1.sort < o2.sort ? -1 : o1.sort == o2.sort ? 0 : 1;
				}
			});

			content_list.add(list.name);
			icon_list.add(ApiHelper.getShopListIconRes(ApiHelper.getCategory(list.category)));

			// Titles are set inside the loop from the growing list; the last pass leaves all
			// titles in place.
			mShopPageAdapter.setPageTitles(content_list);

			// Only pages whose fragment already exists are filled now; other pages have only the
			// stored data in shop_list.
			ShopPageFragment pFragment = mShopPageAdapter.getFragment(i);
			if (pFragment != null) {
				ShopItemAdapter pAdapter = pFragment.getAdapter();

				loadList(pAdapter, list);
			}

			i++;
		}

		// Both the adapter and the tab indicator are notified, or the tab strip would keep its old
		// titles.
		mShopPageAdapter.notifyDataSetChanged();
		mShopIndicator.notifyDataSetChanged();
	}

	/**
	 * Show ad, gain seed, update db
	 */
	final void playAD() {

		// One free seed per day: once it is used, the "none today" dialog shows and no ad is
		// tried.
		if (!DefaultManager.getInstance().isFreeSeedRemained()) {
			Dialog dialog = new NoFreeSeedTodayDialog(this, R.style.window_full_theme_xml);
			dialog.show();
			return;
		}

		// AdColony is tried first and Vungle second; when neither has a video ready, the
		// NoFreeSeedDialog shows instead.
		if (AdManager.getInstance().isAdColonyAvailable()) {

			AdColonyVideoAd ad = new AdColonyVideoAd(getString(R.string.AdColony_Zone));
			ad.withListener(new AdColonyAdListener() {

				@Override
				public void onAdColonyAdStarted(AdColonyAd ad) {
					// The shop is hidden while the video plays and shown again when the attempt
					// ends, shown or not.
					MainActivity.this.mShopLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
					MainActivity.this.mShopLayout.setVisibility(View.VISIBLE);
					// The seed is granted only when the ad was actually shown, so an aborted
					// attempt gives nothing.
					if (ad.shown()) {
						gainSeed();
						checkAdVideoAvailable();
						showGainSeedResult();
					}
				}
				
			});
			ad.show();

		} else if (AdManager.getInstance().isVunglePubAvailable()) {
			VunglePub.setEventListener(new VunglePub.EventListener() {
				@Override
				public void onVungleAdStart() {
					// Vungle callbacks change views, so each one is posted to the UI thread first.
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mShopLayout.setVisibility(View.GONE);
						}
					});
				}
				@Override
				public void onVungleAdEnd() {
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mShopLayout.setVisibility(View.VISIBLE);
							// Vungle grants the seed on onVungleAdEnd without checking watched
							// time; onVungleView is left empty.
							gainSeed();
							checkAdVideoAvailable();
							showGainSeedResult();
						}
					});
				}
				@Override
				public void onVungleView(double watchedTime, double totalTime) {
				}
			});
			VunglePub.displayAdvert();

		} else {
			Dialog dialog = new NoFreeSeedDialog(this, R.style.window_full_theme_xml);
			dialog.show();
		}
	}

	/**
	 * Handle seed gaining
	 */
	final void gainSeed() {

		// Order: mark today's free seed as used, add the seed in the database, then send the
		// action the receiver's refresh branch handles, so the shop counters show the new total.
		DefaultManager.getInstance().freeSeedGained();
		CoreDataManager.getInstance().seedGainFreeByAdColony();
		BroadcastManager.getInstance().call(new Intent("refresh-user-shop-data"));
	}

	/**
	 * Update ad button visibility
	 */
	final void checkAdVideoAvailable() {
		// The collect-seeds area is shown only while a free seed remains today; playAD calls this
		// again after each grant.
		if (DefaultManager.getInstance().isFreeSeedRemained()) {
			mShopLayout.findViewById(R.id.layout_collect_seeds).setVisibility(View.VISIBLE);
		} else {
			mShopLayout.findViewById(R.id.layout_collect_seeds).setVisibility(View.GONE);
		}
	}

	/**
	 * Dialog wrapper
	 */
	final void showGainSeedResult() {
		Dialog dialog = new GainSeedNoticeDialog(this, R.style.window_full_theme_xml);
		dialog.show();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// google play service
	// //////////////////////////////////////////////////////////////////////////

	private void loginGameService() {
		// Sign-in starts on its own only if the user has not declined it (see the cancel case in
		// onActivityResult) and only when not already signed in.
		if (DefaultManager.getInstance().isGameServiceAccepted()) {
			GameManager instance = GameManager.getInstance();
			if (instance.isSignedIn() == false) {
				instance.beginUserInitiatedSignIn();
			}
		}
	}

	/**
	 * Post a notification to the game on the GL thread
	 * 
	 * @param noti_key
	 * @param data
	 */
	final void postNotificationOnGLThread(final String noti_key, final Object data) {

		// Game notifications are posted from the GL thread; the key and data are final so the
		// Runnable can capture them.
		this.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NotificationCenterHelper.postNotification(noti_key, data);
			}
		});
	}

	// /////////////////////////////////////////////////////////
	// Google Admob
	// /////////////////////////////////////////////////////////
	AdView adView;
	private AdRequest adRequest;
	/**
	 * Starts as VISIBLE so the first onResume, which runs before any onPause, shows the banner.
	 */
	private int previousAdVisibility = View.VISIBLE;

	final void loadAd() {

		// Returns early when ads are off or a request was already made; hasAdLoaded is set when
		// the request is issued, not when it succeeds, so a failed load is not retried through
		// this method.
		if (!DefaultManager.getInstance().needShowAds() || hasAdLoaded) {
			return;
		}

		adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("000000000000000")
			.build();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// On load the container is relaid out and the banner shown with a black
				// background, then the game receives the banner's height so it can react to it.
				MainActivity.this.rootView.getChildAt(0).requestLayout();
				adView.setVisibility(View.VISIBLE);
				adView.setBackgroundResource(android.R.color.black);

				MainActivity.this.postNotificationOnGLThread("noti-ab-admob-loaded", adView.getHeight());
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load also notifies the game and passes the banner's current height.
				MainActivity.this.postNotificationOnGLThread("noti-ab-admob-failed", adView.getHeight());
			}

			@Override
			public void onAdClosed() {
			}
		});
		adView.loadAd(adRequest);
		// Set right after the request is issued, which blocks later "ad-load" broadcasts from
		// starting another request.
		hasAdLoaded = true;
	}
}
