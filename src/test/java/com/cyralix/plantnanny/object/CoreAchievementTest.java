/*
 * Tests Play Games achievements through the GameManager singleton against a new user who has one
 * plant. Signing in loads the achievement list. Drinks, seed purchases, photo shares and garden
 * moves then update progress, and each newly completed achievement is recorded in DefaultManager,
 * adds one water of life and shows an AchievementDialog. The last test follows that dialog's share
 * button into a chooser of registered send targets, then sends through one app directly and
 * through Facebook's confirm dialog.
 */
package com.cyralix.plantnanny.object;

import static com.cyralix.plantnanny.CoreTestSupport.activity;
import static com.cyralix.plantnanny.CoreTestSupport.app;
import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.cup;
import static com.cyralix.plantnanny.CoreTestSupport.dm;
import static com.cyralix.plantnanny.CoreTestSupport.drinkOn;
import static com.cyralix.plantnanny.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.AchievementDialog;
import com.cyralix.plantnanny.dialog.FacebookShareDialog;
import com.cyralix.plantnanny.model.Plant;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Play Games achievements: sign-in, loading, the checks, the dialog and its reward, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class CoreAchievementTest {
    /**
     * The one achievement unlocked by a user's first drink.
     */
    private static final String FIRST_DRINK = "kGCAchievement_Other_FirstDrink";
    private GameManager gm;
    private Plant plant;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        plant = CoreTestSupport.newUserWithPlant(1);
        // Read after setup so it refers to the instance that CoreTestSupport.start prepared.
        gm = GameManager.getInstance();
    }

    @Test
    public void signInLoadsTheAchievementsAndTheFirstDrinkUnlocksOneWithItsDialogAndReward() {
        assertFalse(gm.isSignedIn());
        assertFalse(gm.isInitialComplete());
        gm.beginUserInitiatedSignIn();
        assertTrue(gm.isSignedIn());
        // Sign-in completes within the call here and loads all 49 achievements.
        assertEquals(49, gm.getAchievements().size());
        assertEquals(3, vo("kGCAchievement_Drink_Combo_3").getTotalSteps());

        cdm.drink(cup(500), plant.getId());
        assertTrue(vo(FIRST_DRINK).isUnlocked());
        assertTrue(dm.achievementCompleted(FIRST_DRINK));
        // A new user starts with 8 water of life, so this single unlock brings it to 9.
        assertEquals(9, dm.waterOfLifeNumber());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AchievementDialog);
        assertTrue(dialog.isShowing());
        assertEquals("FIRST DRINK", ((TextView) dialog.findViewById(R.id.tv_achievement)).getText().toString());

        cdm.drink(cup(500), plant.getId());
        // A second drink does not reward an achievement that is already completed again.
        assertEquals(9, dm.waterOfLifeNumber());
    }

    @Test
    public void checksFollowSeedsPhotosCombosAndTheGarden() {
        gm.beginUserInitiatedSignIn();
        cdm.seedPurchased(100, "seeds_100");
        assertTrue(vo("kGCAchievement_Seed_Own_100").isUnlocked());
        // 100 seeds complete the 100-seed goal and count as 100 steps toward the 500-seed one.
        assertEquals(100, vo("kGCAchievement_Seed_Own_500").getCurrentSteps());
        dm.setPhotoShareNumber(5);
        assertTrue(vo("kGCAchievement_Photo_Share_5").isUnlocked());
        drinkOn(3, 500, 500);
        drinkOn(2, 500, 500);
        drinkOn(1, 500, 500);
        // Drink combos are checked only when this is called, not by the drinkOn calls above.
        gm.checkDrinkAchievements();
        assertTrue(vo("kGCAchievement_Drink_Combo_3").isUnlocked());
        assertEquals(3, vo("kGCAchievement_Drink_Combo_7").getCurrentSteps());
        cdm.movePlantToGarden();
        // One plant in the garden adds a step to these goals but completes neither.
        assertEquals(1, vo("kGCAchievement_Plant_All_10").getCurrentSteps());
        assertEquals(1, vo("kGCAchievement_Plant_Dandelion_3").getCurrentSteps());
        // one water of life for each achievement done
        assertEquals(8 + 3, dm.waterOfLifeNumber());

        // an achievement in progress shows its share of the steps
        AchievementDialog progress = new AchievementDialog(activity, R.style.StandardDialog,
                vo("kGCAchievement_Seed_Own_500"));
        progress.show();
        // 100 of 500 steps is shown as 20%.
        assertEquals("20%", ((TextView) progress.findViewById(R.id.tv_percentage)).getText().toString());
    }

    @Test
    public void achievementIsSharedThroughTheChooser() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        shareTarget(packages, "com.twitter.android", "com.twitter.android.PostActivity");
        // Two registered send targets make the chooser list exactly two entries.
        shareTarget(packages, "com.facebook.katana", "com.facebook.katana.ShareActivity");
        gm.beginUserInitiatedSignIn();
        cdm.drink(cup(500), plant.getId());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        idle();

        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's order is not assumed; Twitter's index is found from its package.
        int twitter = packageAt(list, 0).contains("twitter") ? 0 : 1;
        list.performItemClick(null, twitter, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("First Drink"));
        // A share through the other app counts as one photo share.
        assertEquals(1, dm.photoShareNumber());

        // Facebook: the session opens, publishing is granted, and the photo goes from the confirm dialog
        list.performItemClick(null, 1 - twitter, 0);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof FacebookShareDialog);
        assertTrue(((EditText) confirm.findViewById(R.id.text_facebook_share)).getText().toString().contains("First Drink"));
        confirm.findViewById(R.id.btn_share).performClick();
        idle();
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        // The Facebook share raises the count to 2.
        assertEquals(2, dm.photoShareNumber());
    }

    private AchievementVO vo(String id) {
        // Linear search by id. A missing id fails the test with an AssertionError.
        for (AchievementVO vo : gm.getAchievements()) {
            if (vo.getAchievementId().equals(id)) {
                return vo;
            }
        }
        throw new AssertionError("no achievement " + id);
    }

    private static String packageAt(ListView list, int index) {
        return ((ShareItem) list.getAdapter().getItem(index))
                .getResolveInfo().activityInfo.packageName;
    }

    /**
     * Registers an activity with an ACTION_SEND, text/plain filter. The filter includes
     * CATEGORY_DEFAULT, which implicit intents need in order to resolve to it.
     */
    private static void shareTarget(ShadowPackageManager packages, String pkg, String cls) throws Exception {
        ComponentName component = new ComponentName(pkg, cls);
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(component, filter);
    }
}
