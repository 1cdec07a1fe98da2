/*
 * Checks the per-day drink history, the longest run of days that met their goal, the
 * local-midnight day boundary and an object round trip through SharedPreferencesHelper. Each test
 * starts from CoreTestSupport.start() and a new user with a type-1 plant, and drinkOn fills past
 * days before today's own drink through cdm.
 */
package com.cyralix.plantnanny.object;

import static com.cyralix.plantnanny.CoreTestSupport.cdm;
import static com.cyralix.plantnanny.CoreTestSupport.cup;
import static com.cyralix.plantnanny.CoreTestSupport.drinkOn;
import static org.junit.Assert.assertEquals;

import com.cyralix.plantnanny.CoreTestSupport;
import com.cyralix.plantnanny.model.Plant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Drink history per day, the combo run, and the day boundary the history is measured by. */
@RunWith(RobolectricTestRunner.class)
public class CoreHistoryTest {
    private Plant plant;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        plant = CoreTestSupport.newUserWithPlant(1);
    }

    /**
     * Six entries are expected: five past days plus today's single 500 ml drink. The total is four
     * 500 ml past days, today's 500 and day -3's 250, so 5 * 500 + 250 = 2750. The longest run is
     * days -6 to -4, three days. Day -2 stands alone, and today's 500 of 3023 does not meet the
     * goal.
     */
    @Test
    public void historyPerDayAndTheLongestRun() throws Exception {
        // goal met on days -6, -5, -4 and -2; day -3 fell short
        drinkOn(6, 500, 500);
        drinkOn(5, 500, 500);
        drinkOn(4, 500, 500);
        drinkOn(3, 250, 3023);
        drinkOn(2, 500, 500);
        cdm.drink(cup(500), plant.getId());

        Map<String, DrinkHistoryPerDay> perDay = cdm.getDrinkVolumePerDay();
        assertEquals(6, perDay.size());
        // Days are keyed as yyyyMMdd in the US locale, so today's key is the current date
        // formatted the same way.
        DrinkHistoryPerDay today = perDay.get(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        assertEquals(500, today.getVolume());
        assertEquals(3023, today.getRequiredVolume());
        assertEquals(6, cdm.getDrinkVolumeListPerDay().size());
        assertEquals(5 * 500 + 250, cdm.userTotalDrankVolume());
        assertEquals(3, cdm.comboSucceedDays());
    }

    @Test
    public void todayStartsAtMidnightAlsoInTheAfternoon() {
        TimeZone saved = TimeZone.getDefault();
        // a zone where it is now 15:00 or so
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Folds the offset into -11..+12 so the zone stays valid. At 02 UTC, 15 - 2 = 13 becomes
        // -11, local 15:00 of the previous day. At 20 UTC it is -5, written as GMT-05:00.
        offset = offset > 12 ? offset - 24 : offset < -11 ? offset + 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
        // The finally restores the saved default zone so the change cannot reach later tests.
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(cdm.getToday());
            assertEquals(0, today.get(Calendar.HOUR_OF_DAY));
            // a date never stored reads as yesterday's midnight
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(SharedPreferencesHelper.loadDateFromSharedPreferences(cdm.getSettings(), "never-stored"));
            assertEquals(0, yesterday.get(Calendar.HOUR_OF_DAY));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aStoredObjectIsRestored() throws Exception {
        Date date = cdm.getToday();
        SharedPreferencesHelper.storeObjectToSharedPreferences(cdm.getSettings(), "object", date);
        assertEquals(date, SharedPreferencesHelper.restoreObjectFromSharedPreferences(cdm.getSettings(), "object"));
    }
}
