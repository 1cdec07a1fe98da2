/*
 * Connects the game's own progress counts to Google Play Games achievements and leaderboards, and
 * tracks which achievements the player has earned. One instance is built through createInstance
 * with an Activity. It reads achievement and leaderboard ids from string resources and starts
 * sign-in through GameHelper; on success, that helper's listener loads the player's achievements
 * into two static caches. The check methods compare local counts from DefaultManager and
 * CoreDataManager with the cached step counts and send only the positive gap as an increment. When
 * a tier's threshold is reached they show a dialog once, record the completion locally and post a
 * notification on the GL thread. Each check does nothing until a load has filled both caches, and
 * any check that sent a change reloads them afterwards.
 */
package com.cyralix.plantnanny.object;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.AchievementDialog;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds the sign-in helper, the achievement caches and the resolved ids, and is the only place
 * that turns local counts into Play Games calls.
 */
public class GameManager {
	static final String TAG= "GameService";
	/**
	 * Set only by createInstance. It stays null, and getInstance returns null, until
	 * createInstance has run once.
	 */
	private static GameManager 	instance = null;
	/**
	 * Owns the Play Games connection. Every submit, unlock and increment first asks it whether the
	 * player is signed in.
	 */
	protected GameHelper 		mHelper;
	/**
	 * Filled from the same load as achievementsMap but with separate AchievementVO objects, so
	 * step changes made through the map are not seen here until the next reload.
	 */
	protected static ArrayList<AchievementVO> 	achievementsList= new ArrayList<AchievementVO>();
	/**
	 * Keyed by achievement id. The check methods read unlock state and current steps from it and
	 * look each id up without a null check, so they expect every id they use to have been loaded.
	 */
	protected static HashMap<String, AchievementVO> 	achievementsMap			= new HashMap<String, AchievementVO>();
	/**
	 * Must be an Activity, and for the check methods a Cocos2dxActivity, because it is cast to
	 * both to build GameHelper and to post work to the UI and GL threads.
	 */
	Context context;
	
	/**
	 * Achievement ids resolved from string resources by prepareAchievementString. The trailing
	 * number of a tiered id is the count that checkAchievementComplete is triggered at for that
	 * tier.
	 */
	private String kGCAchievement_Other_License;
	private String kGCAchievement_Other_FirstDrink;
	private String kGCAchievement_Plant_Devil_3;
	private String kGCAchievement_Plant_Devil_5;
	private String kGCAchievement_Plant_Devil_9;
	private String kGCAchievement_Plant_Dandelion_3;
	private String kGCAchievement_Plant_Dandelion_5;
	private String kGCAchievement_Plant_Dandelion_9;
	private String kGCAchievement_Plant_Cactus_3;
	private String kGCAchievement_Plant_Cactus_5;
	private String kGCAchievement_Plant_Cactus_9;
	private String kGCAchievement_Plant_Chickfern_3;
	private String kGCAchievement_Plant_Chickfern_5;
	private String kGCAchievement_Plant_Chickfern_9;
	private String kGCAchievement_Plant_Benjamin_3;
	private String kGCAchievement_Plant_Benjamin_5;
	private String kGCAchievement_Plant_Benjamin_9;
	private String kGCAchievement_Plant_Mushrimp_3;
	private String kGCAchievement_Plant_Mushrimp_5;
	private String kGCAchievement_Plant_Mushrimp_9;
	private String kGCAchievement_Plant_Cabbage_3;
	private String kGCAchievement_Plant_Cabbage_5;
	private String kGCAchievement_Plant_Cabbage_9;
	private String kGCAchievement_Plant_Taroberry_3;
	private String kGCAchievement_Plant_Taroberry_5;
	private String kGCAchievement_Plant_Taroberry_9;
	private String kGCAchievement_Plant_Tulip_3;
	private String kGCAchievement_Plant_Tulip_5;
	private String kGCAchievement_Plant_Tulip_9;
	private String kGCAchievement_Plant_All_10;
	private String kGCAchievement_Plant_All_25;
	private String kGCAchievement_Plant_All_50;
	private String kGCAchievement_Drink_Combo_3;
	private String kGCAchievement_Drink_Combo_7;
	private String kGCAchievement_Drink_Combo_14;
	private String kGCAchievement_Drink_Combo_30;
	private String kGCAchievement_Drink_Combo_90;
	private String kGCAchievement_Photo_Share_5;
	private String kGCAchievement_Photo_Share_20;
	private String kGCAchievement_Photo_Share_50;
	private String kGCAchievement_Seed_Own_100;
	private String kGCAchievement_Seed_Own_500;
	private String kGCAchievement_Seed_Own_1000;
	private String kGCAchievement_Plant_Type_3;
	private String kGCAchievement_Plant_Type_5;
	private String kGCAchievement_Plant_Type_9;
	private String kGCAchievement_Flowerpot_Kind_5;
	private String kGCAchievement_Flowerpot_Kind_10;
	private String kGCAchievement_Flowerpot_Kind_15;
	
	/**
	 * Leaderboard ids used by reportGardenPlants and reportComboDays.
	 */
	private String kGCLeaderboard_Garden;
	private String kGCLeaderboard_Combo;
	
	/**
	 * Set by prepareAchievementString and set again on each achievementColor call.
	 */
	private Resources res;

	/**
	 * The ids are resolved before GameHelper is set up, so they are in place before the sign-in
	 * callback can load achievements or trigger checks.
	 */
	public GameManager(Context context) {
		this.context = context;
		
		prepareAchievementString();
		
		// 1: games client
		mHelper = new GameHelper((Activity) this.context, 1);
		// GameHelper will write debug logging for the whole sign-in flow.
		mHelper.enableDebugLog(true);		
		// Registers the listener whose onSignInSucceeded starts the first achievement load; until
		// that load returns OK, isInitialComplete stays false.
		mHelper.setup(new GameManagerListener());
	}
	
	/**
	 * Builds the instance on the first call only. A later call returns the first instance and
	 * ignores the context it is given.
	 */
	public static GameManager createInstance(Context context) {
		if (instance == null) {
			instance = new GameManager(context);
		}

		return instance;
	}

	/**
	 * Returns null if createInstance has not run yet.
	 */
	public synchronized static GameManager getInstance() {
		return instance;
	}
	
	/**
	 * Reloads achievements from Play Games without forcing a server refresh. It is asynchronous
	 * and does nothing when the player is not signed in, so the caches keep their old contents
	 * until the callback runs.
	 */
	final void loadInitialAchievementState() {
		if (mHelper.isSignedIn()) {
			Games.Achievements.load(mHelper.getApiClient(), false).setResultCallback
			(
					new ResultCallback<Achievements.LoadAchievementsResult>() {
						@Override
						public void onResult(Achievements.LoadAchievementsResult result) {
							AchievementBuffer buf= result.getAchievements();
							// On a status other than OK the caches are left untouched, so stale
							// data stays usable and an empty cache stays empty.
							if (result.getStatus().getStatusCode()== GamesStatusCodes.STATUS_OK) {
								// Both caches are cleared before the refill so that achievements
								// missing from the new result do not linger. Because of this,
								// isInitialComplete depends on the result holding at least one
								// achievement.
								achievementsMap.clear();
								achievementsList.clear();
								
								// The count is read once. For a result of 50 achievements, both
								// caches hold 50 entries after the loop.
								for (int i= 0, L= buf.getCount(); i< L; i++) {
									Achievement achievement= buf.get(i);
									achievementsMap.put(achievement.getAchievementId(), new AchievementVO(achievement));
									achievementsList.add(new AchievementVO(achievement));
								}
							}
							
							// The buffer is closed whatever the status was. Each AchievementVO is
							// built while the buffer is still open, before this close.
							buf.close();
						}
					}
			);
		}
	}
	
	/**
	 * Copies every achievement and leaderboard id string out of resources into the fields. It must
	 * run before any check or report method, all of which pass these fields to Play Games calls.
	 */
	private void prepareAchievementString(){
		res = context.getResources();
		
		kGCAchievement_Other_License		= res.getString(R.string.kGCAchievement_Other_License);
		kGCAchievement_Other_FirstDrink		= res.getString(R.string.kGCAchievement_Other_FirstDrink);
		kGCAchievement_Plant_Devil_3		= res.getString(R.string.kGCAchievement_Plant_Devil_3);
		kGCAchievement_Plant_Devil_5		= res.getString(R.string.kGCAchievement_Plant_Devil_5);
		kGCAchievement_Plant_Devil_9		= res.getString(R.string.kGCAchievement_Plant_Devil_9);
		kGCAchievement_Plant_Dandelion_3	= res.getString(R.string.kGCAchievement_Plant_Dandelion_3);
		kGCAchievement_Plant_Dandelion_5	= res.getString(R.string.kGCAchievement_Plant_Dandelion_5);
		kGCAchievement_Plant_Dandelion_9	= res.getString(R.string.kGCAchievement_Plant_Dandelion_9);
		kGCAchievement_Plant_Cactus_3		= res.getString(R.string.kGCAchievement_Plant_Cactus_3);
		kGCAchievement_Plant_Cactus_5		= res.getString(R.string.kGCAchievement_Plant_Cactus_5);
		kGCAchievement_Plant_Cactus_9		= res.getString(R.string.kGCAchievement_Plant_Cactus_9);
		kGCAchievement_Plant_Chickfern_3	= res.getString(R.string.kGCAchievement_Plant_Chickfern_3);
		kGCAchievement_Plant_Chickfern_5	= res.getString(R.string.kGCAchievement_Plant_Chickfern_5);
		kGCAchievement_Plant_Chickfern_9	= res.getString(R.string.kGCAchievement_Plant_Chickfern_9);
		kGCAchievement_Plant_Benjamin_3		= res.getString(R.string.kGCAchievement_Plant_Benjamin_3);
		kGCAchievement_Plant_Benjamin_5		= res.getString(R.string.kGCAchievement_Plant_Benjamin_5);
		kGCAchievement_Plant_Benjamin_9		= res.getString(R.string.kGCAchievement_Plant_Benjamin_9);
		kGCAchievement_Plant_Mushrimp_3		= res.getString(R.string.kGCAchievement_Plant_Mushrimp_3);
		kGCAchievement_Plant_Mushrimp_5		= res.getString(R.string.kGCAchievement_Plant_Mushrimp_5);
		kGCAchievement_Plant_Mushrimp_9		= res.getString(R.string.kGCAchievement_Plant_Mushrimp_9);
		kGCAchievement_Plant_Cabbage_3		= res.getString(R.string.kGCAchievement_Plant_Cabbage_3);
		kGCAchievement_Plant_Cabbage_5		= res.getString(R.string.kGCAchievement_Plant_Cabbage_5);
		kGCAchievement_Plant_Cabbage_9		= res.getString(R.string.kGCAchievement_Plant_Cabbage_9);
		kGCAchievement_Plant_Taroberry_3	= res.getString(R.string.kGCAchievement_Plant_Taroberry_3);
		kGCAchievement_Plant_Taroberry_5	= res.getString(R.string.kGCAchievement_Plant_Taroberry_5);
		kGCAchievement_Plant_Taroberry_9	= res.getString(R.string.kGCAchievement_Plant_Taroberry_9);
		kGCAchievement_Plant_Tulip_3		= res.getString(R.string.kGCAchievement_Plant_Tulip_3);
		kGCAchievement_Plant_Tulip_5		= res.getString(R.string.kGCAchievement_Plant_Tulip_5);		
		kGCAchievement_Plant_Tulip_9		= res.getString(R.string.kGCAchievement_Plant_Tulip_9);
		kGCAchievement_Plant_All_10			= res.getString(R.string.kGCAchievement_Plant_All_10);
		kGCAchievement_Plant_All_25			= res.getString(R.string.kGCAchievement_Plant_All_25);
		kGCAchievement_Plant_All_50			= res.getString(R.string.kGCAchievement_Plant_All_50);
		kGCAchievement_Drink_Combo_3		= res.getString(R.string.kGCAchievement_Drink_Combo_3);
		kGCAchievement_Drink_Combo_7		= res.getString(R.string.kGCAchievement_Drink_Combo_7);
		kGCAchievement_Drink_Combo_14		= res.getString(R.string.kGCAchievement_Drink_Combo_14);
		kGCAchievement_Drink_Combo_30		= res.getString(R.string.kGCAchievement_Drink_Combo_30);
		kGCAchievement_Drink_Combo_90		= res.getString(R.string.kGCAchievement_Drink_Combo_90);
		kGCAchievement_Photo_Share_5		= res.getString(R.string.kGCAchievement_Photo_Share_5);
		kGCAchievement_Photo_Share_20		= res.getString(R.string.kGCAchievement_Photo_Share_20);
		kGCAchievement_Photo_Share_50		= res.getString(R.string.kGCAchievement_Photo_Share_50);
		kGCAchievement_Seed_Own_100			= res.getString(R.string.kGCAchievement_Seed_Own_100);
		kGCAchievement_Seed_Own_500			= res.getString(R.string.kGCAchievement_Seed_Own_500);
		kGCAchievement_Seed_Own_1000		= res.getString(R.string.kGCAchievement_Seed_Own_1000);
		kGCAchievement_Plant_Type_3			= res.getString(R.string.kGCAchievement_Plant_Type_3);
		kGCAchievement_Plant_Type_5			= res.getString(R.string.kGCAchievement_Plant_Type_5);
		kGCAchievement_Plant_Type_9			= res.getString(R.string.kGCAchievement_Plant_Type_9);
		kGCAchievement_Flowerpot_Kind_5		= res.getString(R.string.kGCAchievement_Flowerpot_Kind_5);
		kGCAchievement_Flowerpot_Kind_10	= res.getString(R.string.kGCAchievement_Flowerpot_Kind_10);
		kGCAchievement_Flowerpot_Kind_15	= res.getString(R.string.kGCAchievement_Flowerpot_Kind_15);
		kGCLeaderboard_Garden				= res.getString(R.string.kGCLeaderboard_Garden);
		kGCLeaderboard_Combo				= res.getString(R.string.kGCLeaderboard_Combo);
	}
	
	/**
	 * Maps an achievement id to a display color by comparing it in turn with each id resource. The
	 * three tiers of one plant share a color, so Devil_3, Devil_5 and Devil_9 all give rgb(181,
	 * 201, 125). Any id that is not listed, null included, gets the fallback color at the end.
	 */
	public int achievementColor(String achievementId)
	{
		int achievementColor;
		// Looks the strings up from resources again instead of reading the cached fields, so this
		// method works even when those fields are not yet set.
		res = context.getResources();
		if (res.getString(R.string.kGCAchievement_Other_License).equals(achievementId)) {
			achievementColor = Color.rgb(142, 64, 74);
		} else if (res.getString(R.string.kGCAchievement_Other_FirstDrink).equals(achievementId)) {
			achievementColor = Color.rgb(79, 130, 166);
		} else if (res.getString(R.string.kGCAchievement_Plant_Devil_3).equals(achievementId)) {
			achievementColor = Color.rgb(181, 201, 125);
		} else if (res.getString(R.string.kGCAchievement_Plant_Devil_5).equals(achievementId)) {
			achievementColor = Color.rgb(181, 201, 125);
		} else if (res.getString(R.string.kGCAchievement_Plant_Devil_9).equals(achievementId)) {
			achievementColor = Color.rgb(181, 201, 125);
		} else if (res.getString(R.string.kGCAchievement_Plant_Dandelion_3).equals(achievementId)) {
			achievementColor = Color.rgb(232, 189, 94);
		} else if (res.getString(R.string.kGCAchievement_Plant_Dandelion_5).equals(achievementId)) {
			achievementColor = Color.rgb(232, 189, 94);
		} else if (res.getString(R.string.kGCAchievement_Plant_Dandelion_9).equals(achievementId)) {
			achievementColor = Color.rgb(232, 189, 94);
		} else if (res.getString(R.string.kGCAchievement_Plant_Cactus_3).equals(achievementId)) {
			achievementColor = Color.rgb(222, 194, 105);
		} else if (res.getString(R.string.kGCAchievement_Plant_Cactus_5).equals(achievementId)) {
			achievementColor = Color.rgb(222, 194, 105);
		} else if (res.getString(R.string.kGCAchievement_Plant_Cactus_9).equals(achievementId)) {
			achievementColor = Color.rgb(222, 194, 105);
		} else if (res.getString(R.string.kGCAchievement_Plant_Chickfern_3).equals(achievementId)) {
			achievementColor = Color.rgb(140, 161, 82);
		} else if (res.getString(R.string.kGCAchievement_Plant_Chickfern_5).equals(achievementId)) {
			achievementColor = Color.rgb(140, 161, 82);
		} else if (res.getString(R.string.kGCAchievement_Plant_Chickfern_9).equals(achievementId)) {
			achievementColor = Color.rgb(140, 161, 82);
		} else if (res.getString(R.string.kGCAchievement_Plant_Benjamin_3).equals(achievementId)) {
			achievementColor = Color.rgb(232, 181, 171);
		} else if (res.getString(R.string.kGCAchievement_Plant_Benjamin_5).equals(achievementId)) {
			achievementColor = Color.rgb(232, 181, 171);
		} else if (res.getString(R.string.kGCAchievement_Plant_Benjamin_9).equals(achievementId)) {
			achievementColor = Color.rgb(232, 181, 171);
		} else if (res.getString(R.string.kGCAchievement_Plant_Mushrimp_3).equals(achievementId)) {
			achievementColor = Color.rgb(92, 122, 186);
		} else if (res.getString(R.string.kGCAchievement_Plant_Mushrimp_5).equals(achievementId)) {
			achievementColor = Color.rgb(92, 122, 186);
		} else if (res.getString(R.string.kGCAchievement_Plant_Mushrimp_9).equals(achievementId)) {
			achievementColor = Color.rgb(92, 122, 186);
		} else if (res.getString(R.string.kGCAchievement_Plant_Cabbage_3).equals(achievementId)) {
			achievementColor = Color.rgb(153, 181, 115);
		} else if (res.getString(R.string.kGCAchievement_Plant_Cabbage_5).equals(achievementId)) {
			achievementColor = Color.rgb(153, 181, 115);
		} else if (res.getString(R.string.kGCAchievement_Plant_Cabbage_9).equals(achievementId)) {
			achievementColor = Color.rgb(153, 181, 115);
		} else if (res.getString(R.string.kGCAchievement_Plant_Taroberry_3).equals(achievementId)) {
			achievementColor = Color.rgb(158, 135, 191);
		} else if (res.getString(R.string.kGCAchievement_Plant_Taroberry_5).equals(achievementId)) {
			achievementColor = Color.rgb(158, 135, 191);
		} else if (res.getString(R.string.kGCAchievement_Plant_Taroberry_9).equals(achievementId)) {
			achievementColor = Color.rgb(158, 135, 191);
		} else if (res.getString(R.string.kGCAchievement_Plant_Tulip_3).equals(achievementId)) {
			achievementColor = Color.rgb(224, 196, 115);
		} else if (res.getString(R.string.kGCAchievement_Plant_Tulip_5).equals(achievementId)) {
			achievementColor = Color.rgb(224, 196, 115);
		} else if (res.getString(R.string.kGCAchievement_Plant_Tulip_9).equals(achievementId)) {
			achievementColor = Color.rgb(224, 196, 115);
		} else if (res.getString(R.string.kGCAchievement_Plant_All_10).equals(achievementId)) {
			// The all-plant, combo, photo, seed, plant-type and flowerpot tiers each have their
			// own colors, and several of these colors are shared across groups.
			achievementColor = Color.rgb(115, 158, 89);
		} else if (res.getString(R.string.kGCAchievement_Plant_All_25).equals(achievementId)) {
			achievementColor = Color.rgb(120, 171, 87);
		} else if (res.getString(R.string.kGCAchievement_Plant_All_50).equals(achievementId)) {
			achievementColor = Color.rgb(69, 46, 31);
		} else if (res.getString(R.string.kGCAchievement_Drink_Combo_3).equals(achievementId)) {
			achievementColor = Color.rgb(79, 130, 166);
		} else if (res.getString(R.string.kGCAchievement_Drink_Combo_7).equals(achievementId)) {
			achievementColor = Color.rgb(189, 89, 120);
		} else if (res.getString(R.string.kGCAchievement_Drink_Combo_14).equals(achievementId)) {
			achievementColor = Color.rgb(135, 204, 186);
		} else if (res.getString(R.string.kGCAchievement_Drink_Combo_30).equals(achievementId)) {
			achievementColor = Color.rgb(82, 94, 99);
		} else if (res.getString(R.string.kGCAchievement_Drink_Combo_90).equals(achievementId)) {
			achievementColor = Color.rgb(69, 46, 31);
		} else if (res.getString(R.string.kGCAchievement_Photo_Share_5).equals(achievementId)) {
			achievementColor = Color.rgb(82, 94, 99);
		} else if (res.getString(R.string.kGCAchievement_Photo_Share_20).equals(achievementId)) {
			achievementColor = Color.rgb(82, 94, 99);
		} else if (res.getString(R.string.kGCAchievement_Photo_Share_50).equals(achievementId)) {
			achievementColor = Color.rgb(69, 46, 31);
		} else if (res.getString(R.string.kGCAchievement_Seed_Own_100).equals(achievementId)) {
			achievementColor = Color.rgb(230, 194, 161);
		} else if (res.getString(R.string.kGCAchievement_Seed_Own_500).equals(achievementId)) {
			achievementColor = Color.rgb(212, 148, 89);
		} else if (res.getString(R.string.kGCAchievement_Seed_Own_1000).equals(achievementId)) {
			achievementColor = Color.rgb(194, 140, 97);
		} else if (res.getString(R.string.kGCAchievement_Plant_Type_3).equals(achievementId)) {
			achievementColor = Color.rgb(232, 196, 217);
		} else if (res.getString(R.string.kGCAchievement_Plant_Type_5).equals(achievementId)) {
			achievementColor = Color.rgb(227, 168, 201);
		} else if (res.getString(R.string.kGCAchievement_Plant_Type_9).equals(achievementId)) {
			achievementColor = Color.rgb(199, 130, 168);
		} else if (res.getString(R.string.kGCAchievement_Flowerpot_Kind_5).equals(achievementId)) {
			achievementColor = Color.rgb(199, 222, 196);
		} else if (res.getString(R.string.kGCAchievement_Flowerpot_Kind_10).equals(achievementId)) {
			achievementColor = Color.rgb(171, 214, 166);
		} else if (res.getString(R.string.kGCAchievement_Flowerpot_Kind_15).equals(achievementId)) {
			achievementColor = Color.rgb(77, 130, 74);
		} else {
			// Fallback for any id that matched no branch above.
			achievementColor = Color.rgb(12, 34, 56);
		}
		
		return achievementColor;
	}
	
	/**
	 * Starts the helper's user-driven sign-in only when not already signed in. A success then
	 * reaches onSignInSucceeded and reloads the caches.
	 */
	public void beginUserInitiatedSignIn() {
		if (!mHelper.isSignedIn()) {
			mHelper.beginUserInitiatedSignIn();
		}
	}
	
	/**
	 * Shows the unlock dialog and records the completion at most once per id. The DefaultManager
	 * flag guards against a repeat, so calling this again for a completed id has no effect.
	 */
	protected void checkAchievementComplete(String achievementId) {
		if (!DefaultManager.getInstance().achievementCompleted(achievementId)) {
			// Captured before the dialog runs, so the dialog shows the cached state as of this
			// call, including any step change already made by gpUpdateAchievement.
			final AchievementVO vo = achievementsMap.get(achievementId);
			((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
				public void run() {
					// Built on the UI thread because the caller may be on the GL thread. The final
					// true argument is passed to AchievementDialog as given.
					AchievementDialog dlg = new AchievementDialog(context, R.style.StandardDialog, vo, true);
					dlg.show();
				}
			});
			
			// The water-life update happens before the completion flag is set, and the
			// notification is posted after both, so listeners see the new water life.
			CoreDataManager.getInstance().waterLifeAchievement(achievementId);
			DefaultManager.getInstance().achievementDidComplete(achievementId);
			
			((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
				public void run() {
					// Posted on the GL thread so that game-side observers are told the water-life
					// value changed.
					NotificationCenterHelper.postNotification("noti-water_life-updated", null);
				}
			});
		}
	}
	
	/**
	 * Runs the five combo tiers against the current streak. For each locked tier, the streak minus
	 * the cached steps is sent as an increment. For example, with a streak of 5 and 2 cached
	 * steps, Combo_3 and Combo_7 each get +3, but only Combo_3 reaches its threshold and shows the
	 * dialog.
	 */
	public void checkDrinkAchievements() {
		Boolean hasChange= false;
		
		if (isInitialComplete()) {
			try {
				// Can throw ParseException. When it does, no tier is checked and no reload
				// happens, because hasChange is still false.
				int comboSucceedDays= CoreDataManager.getInstance().comboSucceedDays();
				AchievementVO vo;
				int diff;
				
				// 3 days
				vo= achievementsMap.get(kGCAchievement_Drink_Combo_3);
				// Unlocked tiers are skipped, since their steps no longer matter.
				if (!vo.isUnlocked()) {
					// A streak lower than the cached steps gives zero or a negative gap, and
					// nothing is sent, so a broken streak never lowers the server's count.
					diff= comboSucceedDays- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Drink_Combo_3, diff);
						// The completion check is based on the local count, not on the server's
						// answer, so the dialog can show before Play Games confirms the unlock.
						if (comboSucceedDays>= 3) {
							checkAchievementComplete(kGCAchievement_Drink_Combo_3);
						}
						// Marks that at least one increment was sent, so the caches are reloaded
						// once after all the tiers.
						hasChange= true;
					}
				}
				
				// 7 days
				vo= achievementsMap.get(kGCAchievement_Drink_Combo_7);
				if (!vo.isUnlocked()) {
					diff= comboSucceedDays- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Drink_Combo_7, diff);
						if (comboSucceedDays>= 7) {
							checkAchievementComplete(kGCAchievement_Drink_Combo_7);
						}
						hasChange= true;
					}
				}
				
				// 14 days
				vo= achievementsMap.get(kGCAchievement_Drink_Combo_14);
				if (!vo.isUnlocked()) {
					diff= comboSucceedDays- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Drink_Combo_14, diff);
						if (comboSucceedDays>= 14) {
							checkAchievementComplete(kGCAchievement_Drink_Combo_14);
						}
						hasChange= true;
					}
				}
				
				// 30 days
				vo= achievementsMap.get(kGCAchievement_Drink_Combo_30);
				if (!vo.isUnlocked()) {
					diff= comboSucceedDays- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Drink_Combo_30, diff);
						if (comboSucceedDays>= 30) {
							checkAchievementComplete(kGCAchievement_Drink_Combo_30);
						}
						hasChange= true;
					}
				}
				
				// 90 days
				vo= achievementsMap.get(kGCAchievement_Drink_Combo_90);
				if (!vo.isUnlocked()) {
					diff= comboSucceedDays- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Drink_Combo_90, diff);
						if (comboSucceedDays>= 90) {
							checkAchievementComplete(kGCAchievement_Drink_Combo_90);
						}
						hasChange= true;
					}
				}
			} catch (ParseException e) {
				// The parse failure is only logged, and the method goes on to the reload check.
				e.printStackTrace();
			}
			
			// A single reload covers every tier updated above. The reload is asynchronous, so the
			// caches still hold the locally bumped steps until it returns.
			if (hasChange) {
				updateAchievementState();
				hasChange= false;
			}
		}
	}
	
	/**
	 * Handles the two one-shot achievements, which are unlocked outright instead of incremented,
	 * whenever the local flags in DefaultManager are set.
	 */
	public void checkOtherAchievements() {
		Boolean hasChange= false;
		
		if (isInitialComplete()) {
			// first drink
			if (DefaultManager.getInstance().firstWaterDrank()) {
				// The cached unlock state is not changed by gpUnlockAchievement. Until the reload
				// returns, a repeat call sends the unlock again, but checkAchievementComplete will
				// not show the dialog twice.
				if (!achievementsMap.get(kGCAchievement_Other_FirstDrink).isUnlocked()) {
					gpUnlockAchievement(kGCAchievement_Other_FirstDrink);
					checkAchievementComplete(kGCAchievement_Other_FirstDrink);
					hasChange= true;
				}
			}
			
			// get drink license
			if (DefaultManager.getInstance().tutorialMoreCup()) {
				// This is the same license check that checkTutorialAchievements runs.
				if (!achievementsMap.get(kGCAchievement_Other_License).isUnlocked()) {
					gpUnlockAchievement(kGCAchievement_Other_License);
					checkAchievementComplete(kGCAchievement_Other_License);
					hasChange= true;
				}
			}
			
			// Reloads so that the cached unlock flags pick up what was just unlocked.
			if (hasChange) {
				updateAchievementState();
				hasChange= false;
			}
		}
	}
	
	/**
	 * Runs the 5, 20 and 50 photo-share tiers the same way as the combo tiers, using the share
	 * count kept by DefaultManager.
	 */
	public void checkPhotoAchievements() {
		Boolean hasChange= false;
		
		if (isInitialComplete()) {
			// A share count that never goes down means each gap sent is the number of shares since
			// the last check. For example, 7 shares against 5 cached steps sends +2 to the 20 and
			// 50 tiers.
			int photoShareNumber= DefaultManager.getInstance().photoShareNumber();
			AchievementVO vo;
			int diff;
			
			// 5 photo
			vo= achievementsMap.get(kGCAchievement_Photo_Share_5);
			if (!vo.isUnlocked()) {
				diff= photoShareNumber- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Photo_Share_5, diff);
					if (photoShareNumber>= 5) {
						checkAchievementComplete(kGCAchievement_Photo_Share_5);
					}
					hasChange= true;
				}
			}
			
			// 20 photo
			vo= achievementsMap.get(kGCAchievement_Photo_Share_20);
			if (!vo.isUnlocked()) {
				diff= photoShareNumber- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Photo_Share_20, diff);
					if (photoShareNumber>= 20) {
						checkAchievementComplete(kGCAchievement_Photo_Share_20);
					}
					hasChange= true;
				}
			}
			
			// 50 photo
			vo= achievementsMap.get(kGCAchievement_Photo_Share_50);
			if (!vo.isUnlocked()) {
				diff= photoShareNumber- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Photo_Share_50, diff);
					if (photoShareNumber>= 50) {
						checkAchievementComplete(kGCAchievement_Photo_Share_50);
					}
					hasChange= true;
				}
			}
			
			if (hasChange) {
				updateAchievementState();
				hasChange= false;
			}
		}
	}
	
	/**
	 * Checks, in order, the total plant count tiers, the distinct plant-type tiers, the distinct
	 * pot tiers, and then the per-type 3, 5 and 9 tiers for types 1 through 9. Every group reuses
	 * the gap-and-threshold pattern of checkDrinkAchievements.
	 */
	public void checkPlantAchievements() {
		// Fetched before the readiness check, so the garden is read even on calls that then do
		// nothing.
		List<PlantHelper> gardenPlants= CoreDataManager.getInstance().getGardenPlants();
		Boolean hasChange= false;
		
		// An empty garden skips every plant achievement, including the type and pot tiers.
		if (isInitialComplete() && !gardenPlants.isEmpty()) {
			// the number of plants
			int plantAmount= gardenPlants.size();
			AchievementVO vo;
			int diff;
			
			// plant 10
			vo= achievementsMap.get(kGCAchievement_Plant_All_10);
			if (!vo.isUnlocked()) {
				// The total is the size of the garden list. With 12 plants and 8 cached steps,
				// All_10 gets +4 and completes, while All_25 and All_50 get +4 without completing.
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Plant_All_10, diff);
					if (plantAmount>= 10) {
						checkAchievementComplete(kGCAchievement_Plant_All_10);
					}
					hasChange= true;
				}
			}
			
			// plant 25
			vo= achievementsMap.get(kGCAchievement_Plant_All_25);
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Plant_All_25, diff);
					if (plantAmount>= 25) {
						checkAchievementComplete(kGCAchievement_Plant_All_25);
					}
					hasChange= true;
				}
			}
			
			// plant 50
			vo= achievementsMap.get(kGCAchievement_Plant_All_50);
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Plant_All_50, diff);
					if (plantAmount>= 50) {
						checkAchievementComplete(kGCAchievement_Plant_All_50);
					}
					hasChange= true;
				}
			}
			
			diff= 0;
			
			// The keys are prefixed so plant-type and pot counts cannot collide. Only the number
			// of keys and the per-type values are used. For three plants with (type 1, pot 2),
			// (type 1, pot 3) and (type 4, pot 2), plantTypeCounts is {plant-1: 2, plant-4: 1} and
			// potCounts is {pot-2: 2, pot-3: 1}. That gives 2 types and 2 pots.
			HashMap<String, Integer> plantTypeCounts= new HashMap<String, Integer>();
			HashMap<String, Integer> potCounts= new HashMap<String, Integer>();
			
			for (PlantHelper plant :gardenPlants) {
				// the number of each plant
				String plantTypeKey= "plant-"+ plant.getPlantType();
				if (plantTypeCounts.containsKey(plantTypeKey)) {
					plantTypeCounts.put(plantTypeKey, plantTypeCounts.get(plantTypeKey)+ 1);
				} else {
					plantTypeCounts.put(plantTypeKey, 1);
				}
				
				// the number of each flower pot
				String potKey= "pot-"+ plant.getPotId();
				if (potCounts.containsKey(potKey)) {
					potCounts.put(potKey, potCounts.get(potKey)+ 1);
				} else {
					potCounts.put(potKey, 1);
				}
			}
			
			// plant type amount
			plantAmount= plantTypeCounts.size();
			
			// type 3
			vo= achievementsMap.get(kGCAchievement_Plant_Type_3);
			// From here on, plantAmount holds the number of distinct plant types, not the number
			// of plants. Three kinds of plant in the garden complete Type_3.
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Plant_Type_3, diff);
					if (plantAmount>= 3) {
						checkAchievementComplete(kGCAchievement_Plant_Type_3);
					}
					hasChange= true;
				}
			}
			
			// type 5
			vo= achievementsMap.get(kGCAchievement_Plant_Type_5);
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Plant_Type_5, diff);
					if (plantAmount >= 5) {
						checkAchievementComplete(kGCAchievement_Plant_Type_5);
					}
					hasChange= true;
				}
			}
			
			// type 9
			vo= achievementsMap.get(kGCAchievement_Plant_Type_9);
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Plant_Type_9, diff);
					if (plantAmount >= 9) {
						checkAchievementComplete(kGCAchievement_Plant_Type_9);
					}
					hasChange= true;
				}
			}
			
			// flower pot amount
			plantAmount= potCounts.size();
			
			// flower pot 5
			vo= achievementsMap.get(kGCAchievement_Flowerpot_Kind_5);
			// plantAmount now holds the number of distinct pot ids, so 5 different pots complete
			// Flowerpot_Kind_5.
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Flowerpot_Kind_5, diff);
					if (plantAmount>= 5) {
						checkAchievementComplete(kGCAchievement_Flowerpot_Kind_5);
					}
					hasChange= true;
				}
			}
			
			// flower pot 10
			vo= achievementsMap.get(kGCAchievement_Flowerpot_Kind_10);
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Flowerpot_Kind_10, diff);
					if (plantAmount>= 10) {
						checkAchievementComplete(kGCAchievement_Flowerpot_Kind_10);
					}
					hasChange= true;
				}
			}
			
			// flower pot 15
			vo= achievementsMap.get(kGCAchievement_Flowerpot_Kind_15);
			if (!vo.isUnlocked()) {
				diff= plantAmount- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Flowerpot_Kind_15, diff);
					if (plantAmount>= 15) {
						checkAchievementComplete(kGCAchievement_Flowerpot_Kind_15);
					}
					hasChange= true;
				}
			}
			
			// Each type's tiers are checked only when that type has a count, which keeps the
			// unboxing below away from a null. The numeric type ids 1 through 9 are matched to
			// fixed achievement groups in the order shown.
			if (plantTypeCounts.get("plant-1") != null) {
				// we have this kind of plant, so check this plant type count
				// dandelion
				vo= achievementsMap.get(kGCAchievement_Plant_Dandelion_3);
				if (!vo.isUnlocked()) {
					// The Integer count is unboxed before the subtraction. For example, 4
					// dandelions against 1 cached step sends +3 to each locked dandelion tier, and
					// only the 3 tier completes.
					diff= plantTypeCounts.get("plant-1")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Dandelion_3, diff);
						if (plantTypeCounts.get("plant-1") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Dandelion_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Dandelion_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-1")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Dandelion_5, diff);
						if (plantTypeCounts.get("plant-1") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Dandelion_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Dandelion_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-1")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Dandelion_9, diff);
						if (plantTypeCounts.get("plant-1") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Dandelion_9);
						}
						hasChange= true;
					}
				}
			}
			
			// Type 2 feeds the devil tiers.
			if (plantTypeCounts.get("plant-2") != null) {
				// devil
				vo= achievementsMap.get(kGCAchievement_Plant_Devil_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-2")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Devil_3, diff);
						if (plantTypeCounts.get("plant-2") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Devil_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Devil_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-2")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Devil_5, diff);
						if (plantTypeCounts.get("plant-2") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Devil_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Devil_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-2")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Devil_9, diff);
						if (plantTypeCounts.get("plant-2") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Devil_9);
						}
						hasChange= true;
					}
				}
			}
			
			if (plantTypeCounts.get("plant-3") != null) {
				// cactus
				vo= achievementsMap.get(kGCAchievement_Plant_Cactus_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-3")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Cactus_3, diff);
						if (plantTypeCounts.get("plant-3") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Cactus_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Cactus_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-3")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Cactus_5, diff);
						if (plantTypeCounts.get("plant-3") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Cactus_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Cactus_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-3")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Cactus_9, diff);
						if (plantTypeCounts.get("plant-3") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Cactus_9);
						}
						hasChange= true;
					}
				}
			}
			
			if (plantTypeCounts.get("plant-4") != null) {
				// chickfern
				vo= achievementsMap.get(kGCAchievement_Plant_Chickfern_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-4")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Chickfern_3, diff);
						if (plantTypeCounts.get("plant-4") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Chickfern_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Chickfern_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-4")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Chickfern_5, diff);
						if (plantTypeCounts.get("plant-4") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Chickfern_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Chickfern_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-4")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Chickfern_9, diff);
						if (plantTypeCounts.get("plant-4") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Chickfern_9);
						}
						hasChange= true;
					}
				}
			}
			
			if (plantTypeCounts.get("plant-5") != null) {
				// benjamin
				vo= achievementsMap.get(kGCAchievement_Plant_Benjamin_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-5")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Benjamin_3, diff);
						if (plantTypeCounts.get("plant-5") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Benjamin_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Benjamin_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-5")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Benjamin_5, diff);
						if (plantTypeCounts.get("plant-5") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Benjamin_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Benjamin_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-5")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Benjamin_9, diff);
						if (plantTypeCounts.get("plant-5") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Benjamin_9);
						}
						hasChange= true;
					}
				}
			}
			
			if (plantTypeCounts.get("plant-6") != null) {
				// mushrimp
				vo= achievementsMap.get(kGCAchievement_Plant_Mushrimp_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-6")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Mushrimp_3, diff);
						if (plantTypeCounts.get("plant-6") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Mushrimp_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Mushrimp_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-6")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Mushrimp_5, diff);
						if (plantTypeCounts.get("plant-6") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Mushrimp_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Mushrimp_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-6")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Mushrimp_9, diff);
						if (plantTypeCounts.get("plant-6") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Mushrimp_9);
						}
						hasChange= true;
					}
				}
			}
			
			if (plantTypeCounts.get("plant-7") != null) {
				// cabbage
				vo= achievementsMap.get(kGCAchievement_Plant_Cabbage_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-7")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Cabbage_3, diff);
						if (plantTypeCounts.get("plant-7") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Cabbage_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Cabbage_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-7")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Cabbage_5, diff);
						if (plantTypeCounts.get("plant-7") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Cabbage_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Cabbage_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-7")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Cabbage_9, diff);
						if (plantTypeCounts.get("plant-7") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Cabbage_9);
						}
						hasChange= true;
					}
				}
			}
			
			if (plantTypeCounts.get("plant-8") != null) {
				// taroberry
				vo= achievementsMap.get(kGCAchievement_Plant_Taroberry_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-8")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Taroberry_3, diff);
						if (plantTypeCounts.get("plant-8") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Taroberry_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Taroberry_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-8")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Taroberry_5, diff);
						if (plantTypeCounts.get("plant-8") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Taroberry_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Taroberry_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-8")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Taroberry_9, diff);
						if (plantTypeCounts.get("plant-8") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Taroberry_9);
						}
						hasChange= true;
					}
				}
			}
			
			if (plantTypeCounts.get("plant-9") != null) {
				// tulip
				vo= achievementsMap.get(kGCAchievement_Plant_Tulip_3);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-9")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Tulip_3, diff);
						if (plantTypeCounts.get("plant-9") >= 3) {
							checkAchievementComplete(kGCAchievement_Plant_Tulip_3);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Tulip_5);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-9")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Tulip_5, diff);
						if (plantTypeCounts.get("plant-9") >= 5) {
							checkAchievementComplete(kGCAchievement_Plant_Tulip_5);
						}
						hasChange= true;
					}
				}
				
				vo= achievementsMap.get(kGCAchievement_Plant_Tulip_9);
				if (!vo.isUnlocked()) {
					diff= plantTypeCounts.get("plant-9")- vo.getCurrentSteps();
					if (diff> 0) {
						gpUpdateAchievement(kGCAchievement_Plant_Tulip_9, diff);
						if (plantTypeCounts.get("plant-9") >= 9) {
							checkAchievementComplete(kGCAchievement_Plant_Tulip_9);
						}
						hasChange= true;
					}
				}
			}
			
			// One reload covers every group above, however many tiers changed.
			if (hasChange) {
				updateAchievementState();
				hasChange= false;
			}
		}
	}
	
	/**
	 * Runs the 100, 500 and 1000 seed tiers the same way as the combo tiers, with the seed count
	 * read from DefaultManager.
	 */
	public void checkSeedAchievements() {
		// Read before the readiness check, unlike the other counters. If the count drops, for
		// example after seeds are spent, the gap is zero or negative and nothing is sent.
		int seedNumber= DefaultManager.getInstance().seedNumber();
		AchievementVO vo;
		int diff;
		Boolean hasChange= false;
		
		if (isInitialComplete()) {
			// seed 100
			vo= achievementsMap.get(kGCAchievement_Seed_Own_100);
			if (!vo.isUnlocked()) {
				diff= seedNumber- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Seed_Own_100, diff);
					if (seedNumber>= 100) {
						checkAchievementComplete(kGCAchievement_Seed_Own_100);
					}
					hasChange= true;
				}
			}
			
			// seed 500
			vo= achievementsMap.get(kGCAchievement_Seed_Own_500);
			if (!vo.isUnlocked()) {
				diff= seedNumber- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Seed_Own_500, diff);
					if (seedNumber>= 500) {
						checkAchievementComplete(kGCAchievement_Seed_Own_500);
					}
					hasChange= true;
				}
			}
			
			// seed 1000
			vo= achievementsMap.get(kGCAchievement_Seed_Own_1000);
			if (!vo.isUnlocked()) {
				diff= seedNumber- vo.getCurrentSteps();
				if (diff> 0) {
					gpUpdateAchievement(kGCAchievement_Seed_Own_1000, diff);
					if (seedNumber>= 1000) {
						checkAchievementComplete(kGCAchievement_Seed_Own_1000);
					}
					hasChange= true;
				}
			}
			
			if (hasChange) {
				updateAchievementState();
				hasChange= false;
			}
		}
	}

	/**
	 * Repeats only the license part of checkOtherAchievements.
	 */
	public void checkTutorialAchievements() {
		Boolean hasChange= false;
		
		if (isInitialComplete()) {
			// drink guide
			if (DefaultManager.getInstance().tutorialMoreCup()) {
				// Needs the license achievement to be in the cache; the result of the lookup is
				// used directly.
				if (!achievementsMap.get(kGCAchievement_Other_License).isUnlocked()) {
					gpUnlockAchievement(kGCAchievement_Other_License);
					checkAchievementComplete(kGCAchievement_Other_License);
					hasChange= true;
				}
			}
			
			if (hasChange) {
				updateAchievementState();
				hasChange= false;
			}
		}
	}
	
	/**
	 * Returns the live static list itself, which each successful reload clears and refills in
	 * place.
	 */
	public ArrayList<AchievementVO> getAchievements() {
		return achievementsList;
	}
	
	/**
	 * Gives callers direct access to the sign-in helper, for example to route activity results to
	 * it.
	 */
	public GameHelper getHelper() {
		return mHelper;
	}
	
	public GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}
	
	/**
	 * Submits a leaderboard score only for a non-empty id while signed in. Otherwise the call is
	 * silently dropped, and nothing is queued for later.
	 */
	public void gpSubmitScore(String id, int score) {
		if (id != null && !id.equals("") && id != "") {
			if (mHelper.isSignedIn()) {
				// The pending result is not kept, so a failed submission is not seen here.
				Games.Leaderboards.submitScoreImmediate(mHelper.getApiClient(), id, score);
			}
		}
	}
	
	/**
	 * Unlocks outright, with the same id and sign-in guards as gpSubmitScore. The cached unlock
	 * state is left as it is until the next reload.
	 */
	public void gpUnlockAchievement(String id) {
		if (id != null && !id.equals("") && id != "") {
			if (mHelper.isSignedIn()) {
				Games.Achievements.unlockImmediate(mHelper.getApiClient(), id);
			}
		}
	}
	
	/**
	 * Adds increment steps on Play Games and to the cached steps. When the player is not signed
	 * in, neither is changed, so the same gap is computed again on the next check.
	 */
	public void gpUpdateAchievement(String id, int increment) {
		if (id != null && !id.equals("") && id != "") {
			if (mHelper.isSignedIn()) {
				Games.Achievements.incrementImmediate(mHelper.getApiClient(), id, increment);
				// The cached steps follow at once, so a check made before the reload answers does
				// not send the same shortfall again.
				AchievementVO vo= achievementsMap.get(id);
				vo.setCurrentSteps(vo.getCurrentSteps()+ increment);
			}
		}
	}
	
	/**
	 * Passes the helper's error state through. It is meant to be paired with getSignInError.
	 */
	public boolean hasSignInError() {
		return mHelper.hasSignInError();
	}
	
	/**
	 * True only after a load returned OK with at least one achievement. Every check and report
	 * method gates on this.
	 */
	public boolean isInitialComplete() {
		return !(achievementsMap.isEmpty() || achievementsList.isEmpty());
	}
	
	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}
	
	/**
	 * Submits the current combo streak to the combo leaderboard. A ParseException skips the
	 * submission.
	 */
	public void reportComboDays() {
		if (isInitialComplete()) {
			try {
				// The streak is submitted as it is, so a streak that dropped is sent as the lower
				// value.
				int comboSucceedDays= CoreDataManager.getInstance().comboSucceedDays();
				
				gpSubmitScore(kGCLeaderboard_Combo, comboSucceedDays);
			} catch (ParseException e) {
				// The exception is only logged.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Submits the garden's plant count, from CoreDataManager.gardenPlantCount, to the garden
	 * leaderboard.
	 */
	public void reportGardenPlants() {
		if (isInitialComplete()) {
			int gardenPlantCount= CoreDataManager.getInstance().gardenPlantCount();
			gpSubmitScore(kGCLeaderboard_Garden, gardenPlantCount);
		}
	}
	
	/**
	 * The three reportScore methods only forward to the matching check method; nothing is
	 * submitted to a leaderboard here.
	 */
	public void reportScoreOther() {
		checkOtherAchievements();
	}
	
	public void reportScorePlant() {
		checkPlantAchievements();
	}
	
	public void reportScoreSeed() {
		checkSeedAchievements();
	}
	
	/**
	 * Signs out through the helper without clearing the caches, so isInitialComplete keeps its
	 * value while every Play Games call is skipped.
	 */
	public void signOut() {
		mHelper.signOut();
	}
	
	/**
	 * Starts the asynchronous reload. The caches change only later, when the load's callback runs.
	 */
	public void updateAchievementState() {
		loadInitialAchievementState();
	}
	
	/**************************
	 * Inner class define
	 **************************/
	class GameManagerListener implements GameHelper.GameHelperListener {

		/**
		 * Nothing happens on a failed sign-in. The caches stay as they were, empty before the
		 * first success, which leaves the check methods doing nothing.
		 */
		@Override
		public void onSignInFailed() {
		}

		@Override
		public void onSignInSucceeded() {
			// The first successful sign-in is what fills the caches and lets the check methods
			// start working.
			loadInitialAchievementState();
		}
	}
}
