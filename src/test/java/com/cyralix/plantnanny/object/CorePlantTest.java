/*
 * Checks the plant's life through cdm: the once-a-day state check, the nickname, the move to the
 * garden, harvest for seeds, and deletion. setUp backdates the new plant's creation time by five
 * days and stores it with update().
 */
package com.cyralix.plantnanny.object;

import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.dm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.model.Plant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** The plant's life: the daily health check, naming, the garden, harvest and deletion. */
@RunWith(RobolectricTestRunner.class)
public class CorePlantTest {
    private static final long DAY = 86400000L;
    private Plant plant;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        plant = CoreTestSupport.newUserWithPlant(1);
        plant.setCreatedTime(new Date(System.currentTimeMillis() - 5 * DAY));
        plant.update();
    }

    @Test
    public void dailyCheckMakesAnUnwateredPlantThirstyOncePerDayAndThreeDryDaysLeaveItDying() {
        // The first check on an unwatered plant moves it to state 1 and marks the day as checked.
        // A second check the same day changes nothing.
        cdm.checkPlantState();
        assertEquals(1, (int) cdm.getPlant().getState());
        assertTrue(cdm.isStateCheckedToday());
        cdm.checkPlantState();
        assertEquals(1, (int) cdm.getPlant().getState());

        // a healthy plant last checked four days ago
        cdm.setPlantState(0);
        // Overwriting the stored check date with one four days back lets the next check cover the
        // dry days in between, taking a healthy plant straight to state 3.
        SharedPreferencesHelper.addDateToSharedPreferences(cdm.getSettings(),
                "default-reminder-state_checked_date", new Date(System.currentTimeMillis() - 4 * DAY));
        cdm.checkPlantState();
        assertEquals(3, (int) cdm.getPlant().getState());
    }

    @Test
    public void plantGrowsMovesToTheGardenAndIsHarvested() {
        PlantHelper helper = PlantHelper.loadPlant();
        assertEquals("Dandelion", helper.getName());
        cdm.changePlantName(plant.getId(), "Fern");
        assertEquals("Fern", PlantHelper.loadPlant().getNickname());

        // Level 4 with 700 EX makes plantIsReady true. Moving the plant leaves no current plant
        // and one garden plant that keeps its nickname.
        plant.setLevel(4);
        plant.setEx(700f);
        plant.update();
        assertTrue(cdm.plantIsReady());
        assertTrue(cdm.movePlantToGarden());
        assertNull(cdm.getPlant());
        List<PlantHelper> garden = cdm.getGardenPlants();
        assertEquals(1, garden.size());
        assertEquals("Fern", garden.get(0).getNickname());
        assertEquals(1, cdm.numberOfPlantCanHarvest());

        int seeds = dm.seedNumber();
        assertNotNull(cdm.harvestPlantById(plant.getId()));
        // Harvest adds five seeds and clears the harvest count. It returns null for id 99, which
        // no plant has.
        assertEquals(seeds + 5, dm.seedNumber());
        assertEquals(0, cdm.numberOfPlantCanHarvest());
        assertNull(cdm.harvestPlantById(99));

        // the next plant is deleted: it leaves the pot, and its row stays
        cdm.createPlant(2, 2, "Imp");
        assertTrue(cdm.deletePlant());
        assertNull(cdm.getPlant());
        // Deletion keeps the row: both plants still count, with the harvested one first in
        // getPlants.
        assertEquals(2, cdm.plantCount());
        List<Plant> plants = cdm.getPlants();
        assertEquals(2, plants.size());
        assertEquals(plant.getId(), plants.get(0).getId());
    }
}
