package com.cyralix.plantnanny.object;

import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.cup;
import static com.cyralix.plantnanny.CoreTestSupport.dm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.model.Plant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recording drinks: EX, level, state, history and the goal of the day. */
@RunWith(RobolectricTestRunner.class)
public class CoreDrinkTest {
    private Plant plant;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        plant = CoreTestSupport.newUserWithPlant(1);
    }

    @Test
    public void drinkRecordsHistoryGainsExAndMeetsTheGoal() {
        long bottle = cup(500);
        assertTrue(cdm.drink(bottle, plant.getId()));
        assertEquals(1, cdm.getDrinkHistory().size());
        assertEquals(500, cdm.getTodayVolume());
        assertEquals(500 * 100.0 / 3023, cdm.getPlant().getEx(), 0.01);
        assertTrue(dm.firstWaterDrank());
        // badge: the default cup (250 ml) still needed today
        assertEquals((int) Math.ceil((3023 - 500) / 250.0), cdm.getRemainedCups());

        for (int i = 0; i < 6; i++) {
            cdm.drink(bottle, plant.getId());
        }
        assertTrue(cdm.isDrinkingSucceedToday());
        assertEquals(0, cdm.getRemainedCups());
        float ex = cdm.getPlant().getEx();
        // past the goal: recorded, but no more EX
        assertTrue(cdm.drink(bottle, plant.getId()));
        assertEquals(8, cdm.getDrinkHistory().size());
        assertEquals(ex, cdm.getPlant().getEx(), 0.001);
    }
}
