package com.cyralix.plantnanny.object;

import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.cup;
import static com.cyralix.plantnanny.CoreTestSupport.dm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.GameNotifications;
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
        GameNotifications.record();
        // the game has made cups until one has id 130: ids from 128 on are no cached Longs
        long bottle = 0;
        while (bottle < 130) {
            bottle = cdm.createCupWithName("Bottle", 500, "cup_1");
        }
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
        // the game is told of each drink: keep drinking, the level reached, then too much
        java.util.List<String> told = new java.util.ArrayList<>(java.util.Collections.nCopies(6, "noti-remind_keep_drinking"));
        told.add("noti_drink_result_level_up");
        told.add("noti_drink_result_too_much");
        assertEquals(told, GameNotifications.types());
    }

    @Test
    public void levelsUpAndRecoversAThirstyPlant() {
        plant.setEx(95f);
        plant.update();
        assertFalse(cdm.drink(cup(500), plant.getId()));
        assertEquals(2, (int) cdm.getPlant().getLevel());

        // a thirsty plant (state 2), not changed today, recovers one step once half the goal is drunk
        cdm.setPlantState(2);
        cdm.stateDidUpdateAt(new java.util.Date(System.currentTimeMillis() - 86400000L));
        assertTrue(cdm.drink(cup(500), plant.getId()));
        assertTrue(cdm.drink(cup(500), plant.getId()));
        assertEquals(2, (int) cdm.getPlant().getState());
        assertFalse(cdm.drink(cup(500), plant.getId()));
        assertEquals(1, (int) cdm.getPlant().getState());
        assertTrue(cdm.drink(cup(500), plant.getId()));
        assertEquals(1, (int) cdm.getPlant().getState());
    }

    @Test
    public void waterOfLifeDoublesExAndRevivesADyingPlant() {
        assertEquals(8, dm.waterOfLifeNumber());
        // the game spends one to double the EX of half a level
        assertTrue(cdm.waterLifeDoubleExToPlant(plant.getId()));
        assertTrue(cdm.applyWaterOfLife());
        assertEquals(7, dm.waterOfLifeNumber());
        assertEquals(50f, cdm.getPlant().getDoubleExpLimit(), 0.001);
        cdm.drink(cup(500), plant.getId());
        assertEquals(2 * 500 * 100.0 / 3023, cdm.getPlant().getEx(), 0.01);

        // a dying plant takes no water until it is brought back
        cdm.setPlantState(3);
        assertTrue(cdm.drink(cup(500), plant.getId()));
        assertEquals(1, cdm.getDrinkHistory().size());
        cdm.setPlantState(1);
        cdm.stateDidUpdateToday();
        assertTrue(cdm.waterLifeSavePlant(plant.getId()));
        assertEquals(6, dm.waterOfLifeNumber());
        assertEquals(1, (int) cdm.getPlant().getState());
    }

    @Test
    public void doubledExPastTheLimitKeepsTheUndoubledGain() {
        // EX 40 with the double-EX limit at 50: the 10 EX up to the limit count twice
        plant.setEx(40f);
        plant.setDoubleExpLimit(50f);
        plant.update();
        cdm.drink(cup(500), plant.getId());
        assertEquals(40 + 500 * 100.0 / 3023 + 10, cdm.getPlant().getEx(), 0.01);
    }
}
