/*
 * Checks what a new user owns and how it changes: first-run defaults, cups and the default cup,
 * pots from the defaults and the shop, scenes, the plant store, seeds, and the daily goal set by
 * weight, activity and unit. Every test gets a new user with a type-1 plant from CoreTestSupport
 * and works through the shared cdm and dm handles it exposes.
 */
package com.cyralix.plantnanny.object;

import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.cup;
import static com.cyralix.plantnanny.CoreTestSupport.dm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.api.PNPotUnlockMethod;
import com.cyralix.plantnanny.api.PNSceneType;
import com.cyralix.plantnanny.model.Plant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** First-run defaults, cups, pots, scenes, the plant store, seeds and the daily goal. */
@RunWith(RobolectricTestRunner.class)
public class CoreItemsTest {
    private Plant plant;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        plant = CoreTestSupport.newUserWithPlant(1);
    }

    @Test
    public void firstRunSetsTheDefaultsOnce() {
        assertTrue(dm.initialized());
        assertEquals(3023, cdm.userRequiredVolume());
        assertEquals(75.0, cdm.userWeight(), 0.001);
        assertEquals(4, cdm.remindPerHours());
        assertTrue(cdm.enableReminder());
        assertTrue(dm.enableSound());
        assertEquals(8, dm.waterOfLifeNumber());
        assertEquals(0, dm.seedNumber());
        assertEquals(2, cdm.getPlantStores().size());
        assertEquals(8, cdm.flowerpotsCount());
        // A second initUserDefaults call must leave the eight pots and eight waters of life as
        // they were, so repeated first-run setup adds no duplicates.
        dm.initUserDefaults();
        assertEquals(8, cdm.flowerpotsCount());
        assertEquals(8, dm.waterOfLifeNumber());
    }

    @Test
    public void cupsAndTheDefaultCupBadge() {
        assertEquals(3, cdm.getCups().size());
        assertEquals(cup(250), cdm.getDefaultCupId());
        // The badge rounds up. With the 250 ml default cup, ceil(3023 / 250) = 13. With the 500 ml
        // cup below, ceil(3023 / 500) = 7.
        assertEquals(13, cdm.getRemainedCups());
        cdm.setDefaultCupId(cup(500));
        assertEquals(7, cdm.getRemainedCups());
        assertEquals(cup(500), dm.defaultCupId());
        // The new cup takes id 4, the next after the three first-run cups.
        assertEquals(4, cdm.createCupWithName("Flask", 750, "cup_4"));
        // deleting the default cup makes the oldest remaining cup the default
        long bottle = cup(500);
        assertTrue(cdm.deleteCup(bottle));
        assertEquals(cup(250), cdm.getDefaultCupId());
        // The deleted cup drops out of getCups but stays in getAllCups, which still counts all
        // four.
        assertEquals(3, cdm.getCups().size());
        assertEquals(4, cdm.getAllCups().size());
    }

    @Test
    public void potsFromTheDefaultsAndTheShop() {
        assertEquals(-8.5, cdm.potOffsetByID(10), 0.001);
        List<PotHelper> defaults = cdm.defaultPots();
        assertEquals(14, defaults.size());
        assertEquals("pot_14", defaults.get(13).getSkin());
        assertEquals(14, defaults.get(13).getPotId());

        assertFalse(cdm.isFlowerPotPurchased(20));
        assertTrue(cdm.flowerpotImport(new PotHelper(20, true, PNPotUnlockMethod.PNPotUnlockMethodRate, 2.0, 30)));
        // Importing the same pot id again returns false. An imported pot counts as purchased while
        // still locked, until flowerpotUnlockPot.
        assertFalse(cdm.flowerpotImport(new PotHelper(20, true, PNPotUnlockMethod.PNPotUnlockMethodRate, 2.0, 30)));
        assertTrue(cdm.isFlowerPotPurchased(20));
        assertTrue(cdm.flowerpotUnlockPot(20));
        assertFalse(cdm.flowerpotByID(20).isLock());
        // Nine raw pots: the eight from first run plus pot 20.
        assertEquals(9, cdm.getRawPots().size());
    }

    @Test
    public void scenesBoughtAndOfferedByThePot() {
        assertTrue(cdm.importScene("xmas", PNSceneType.PNSceneTypeBackground));
        assertTrue(cdm.isContainsScene("xmas", PNSceneType.PNSceneTypeBackground));
        // Scenes match on identifier and type together, so the xmas background is not found as a
        // foreground.
        assertFalse(cdm.isContainsScene("xmas", PNSceneType.PNSceneTypeForeground));
        assertEquals(ids("xmas", "default", "more"), sceneIds());

        // a plant in a halloween pot switches the scene and offers the halloween one
        cdm.flowerpotImport(new PotHelper(20, false, PNPotUnlockMethod.PNPotUnlockMethodRate, 0.0, 30));
        // The current plant is deleted first so createPlant can place a new one in pot 20, the pot
        // imported just above.
        cdm.deletePlant();
        cdm.createPlant(2, 20, "Jack");
        assertEquals("halloween", dm.currentScene());
        assertEquals(ids("xmas", "halloween", "default", "more"), sceneIds());
    }

    @Test
    public void plantStoreHoldsTheDownloadedPlants() {
        assertEquals(6, cdm.defaultPlants().size());
        assertFalse(cdm.isPlantDownloaded(7));
        // The store entry plant_7 is then looked up as plant 7. Adding the same entry twice
        // returns false.
        assertTrue(cdm.addPlantToStore("plant_7", "download"));
        assertFalse(cdm.addPlantToStore("plant_7", "download"));
        assertTrue(cdm.isPlantDownloaded(7));
        assertEquals("download", cdm.getPlantStoreSource(7));
        assertEquals("internal", cdm.getPlantStoreSource(3));
        // The default plant list grows from six to seven once the download is in the store.
        assertEquals(7, cdm.defaultPlants().size());
    }

    @Test
    public void seedsAndTheFreeDailySeeds() {
        assertTrue(cdm.seedPurchased(100, "seeds_100"));
        assertTrue(cdm.seedBuyPlant(-80, 7));
        assertTrue(cdm.seedBuyFlowerpot(-10, 20));
        assertTrue(cdm.seedBuyScene(-5, "xmas"));
        assertTrue(cdm.seedBuyWaterlife(-5, "water_1"));
        // The 100 purchased seeds are spent exactly, 80 + 10 + 5 + 5 = 100, leaving none.
        assertEquals(0, dm.seedNumber());

        assertEquals(8, dm.numberOfFreeSeedRemained());
        for (int i = 0; i < 8; i++) {
            assertTrue(dm.isFreeSeedRemained());
            // Each round calls both dm.freeSeedGained and cdm.seedGainFreeByAdColony. After eight
            // rounds no free seed remains and the balance holds eight, one per round.
            dm.freeSeedGained();
            cdm.seedGainFreeByAdColony();
        }
        assertFalse(dm.isFreeSeedRemained());
        assertEquals(0, cdm.numberOfFreeSeed());
        assertEquals(8, dm.seedNumber());
    }

    @Test
    public void bodyWeightAndActivitySetTheDailyGoal() {
        cdm.setUserWeight(60);
        // Weight 60 gives 2418 ml, against 3023 for the default 75 kg. Activity 0 lowers it to
        // 2015 ml, which needs ceil(2015 / 250) = 9 of the 250 ml cups.
        assertEquals(2418, cdm.userRequiredVolume());
        cdm.setUserActivity(0);
        assertEquals(2015, cdm.userRequiredVolume());
        assertEquals(9, cdm.getRemainedCups());
        cdm.setUserVolumeUnit(1);
        // Unit 1 shows ounces: 2015 ml reads as 68 oz and today's 500 ml as 17.
        // getRequiredVolumeToday still answers in ml, 2015 - 500 = 1515.
        assertEquals("68 oz", cdm.userRequiredVolumeString());
        cdm.drink(cup(500), plant.getId());
        assertEquals(17, cdm.getTodayVolume(true));
        assertEquals(1515, cdm.getRequiredVolumeToday());
    }

    @Test
    public void downloadedPlantIsRecordedInTheDocumentPlist() {
        dm.resourceDownloaded("plant_7");
        // The download is filed under the plant key, in a map keyed by resource name.
        Map<String, Object> plants = (Map<String, Object>) dm.downloadedResource().get("plant");
        assertTrue(plants.containsKey("plant_7"));
    }

    private static List<String> ids(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            list.add(id);
        }
        return list;
    }

    /**
     * Scene identifiers in the order sceneItems returns them, for comparison with the fixed lists
     * built by ids.
     */
    private static List<String> sceneIds() {
        List<String> list = new ArrayList<>();
        for (SceneHelper scene : cdm.sceneItems()) {
            list.add(scene.getIdentifier());
        }
        return list;
    }
}
