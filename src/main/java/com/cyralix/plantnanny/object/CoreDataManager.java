/*
 * Stores and evaluates the data behind a plant-care drinking game. A singleton opens the SQLite
 * database "plant-nanny-db" through greenDAO and keeps one DAO per entity: plants, cups, drink
 * history, pots, scenes, seeds, water-of-life entries and plant-store rows. Small flags, dates and
 * cached totals live in the SharedPreferences file named by kSharedPreferencesKey. Each drink goes
 * through drink(), which records a DrinkHistory row, compares today's cup volumes with the
 * required volume, adds EX to the current plant, levels it up or improves its state, and posts
 * notifications on the Cocos2d-x GL thread. checkPlantState() works the other way, worsening the
 * state from the count of recent insufficient days. Seed and water-of-life balances are ledgers of
 * signed amounts, summed into cached totals after inserts, so setActivity must run before any path
 * that posts notifications or stores a seed total.
 */
package com.cyralix.plantnanny.object;

import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyralix.plantnanny.model.Cup;
import com.cyralix.plantnanny.model.CupDao;
import com.cyralix.plantnanny.model.DaoMaster;
import com.cyralix.plantnanny.model.DaoSession;
import com.cyralix.plantnanny.model.DrinkHistory;
import com.cyralix.plantnanny.model.DrinkHistoryDao;
import com.cyralix.plantnanny.model.Plant;
import com.cyralix.plantnanny.model.PlantDao;
import com.cyralix.plantnanny.model.PlantStore;
import com.cyralix.plantnanny.model.PlantStoreDao;
import com.cyralix.plantnanny.model.Pot;
import com.cyralix.plantnanny.model.PotDao;
import com.cyralix.plantnanny.model.RemindItem;
import com.cyralix.plantnanny.model.Scene;
import com.cyralix.plantnanny.model.SceneDao;
import com.cyralix.plantnanny.model.Seed;
import com.cyralix.plantnanny.model.SeedDao;
import com.cyralix.plantnanny.model.WaterLife;
import com.cyralix.plantnanny.model.WaterLifeDao;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.joda.time.DateTime;

/**
 * Every instance writes the static context and helper fields, so constructing a second instance
 * points the shared context at the newer Context for all callers.
 */
public class CoreDataManager {
    /**
     * Set by createInstance, or lazily by getInstance once a constructor has stored a context;
     * never reset to null here.
     */
    private static CoreDataManager instance = null;
    /**
     * Written by every constructor; getInstance returns null until one construction has filled it,
     * which is why createInstance must be called first.
     */
    private static Context context;
    protected static DaoMaster.DevOpenHelper helper;
    private PlantDao plantDao;
    private DrinkHistoryDao drinkHistoryDao;
    private CupDao cupDao;
    private PotDao potDao;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase db;
    private SceneDao sceneDao;
    private SeedDao seedDao;
    private WaterLifeDao waterLifeDao;
    private PlantStoreDao plantStoreDao;
    /**
     * drink() calls dataChanged() on this so Android's backup service knows app data changed after
     * a drink.
     */
    private BackupManager backup;
    /**
     * Needed by postNotificationOnGLThread and setSeedNumber, which both call runOnGLThread on it;
     * it stays null until setActivity is called.
     */
    private Cocos2dxActivity activity;

    private static final String kLoggerTag = "CoreDataManager";
    /**
     * Plant type ids up to and including this value count as bundled with the app; any larger id
     * is treated as available only when a matching PlantStore row exists.
     */
    public final static int kSupportedPlantIndex = 6;
    /**
     * Read in parallel with potOffsetArray by initData: index i pairs a pot id with its offset, so
     * both arrays must keep the same length (eight entries each). Pot 10, at index 5, gets offset
     * -8.5.
     */
    private static final int[] potIdArray = {1, 2, 3, 4, 8, 10, 13, 14};
    private static final float[] potOffsetArray = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -8.5f, -1.0f, -1.0f};
    public static final String kSharedPreferencesKey = "CoreDataManager";

    /**
     * Level given to every plant made by createPlant; drink() raises it by one per level-up up to
     * 4.
     */
    public static int PLANT_LEVEL_1 = 1;
    /**
     * State 0 is the healthy state; checkPlantState moves state up toward 3 and drink() moves it
     * back down.
     */
    public static int PLANT_NORMAL_STATE = 0; //normal state

    /**
     * Preference key caching how many servings of the default cup are still needed today, written
     * by setBadgeNumber and read by getRemainedCups.
     */
    private String kRemainedCups = "cache-remained_cups";

    // singleton method
    public static CoreDataManager createInstance(Context context_) {
        // Only the first call builds the instance; later calls ignore context_ and return the
        // existing one. This method is not synchronized, so the first call should happen before
        // other threads use the manager.
        if (CoreDataManager.instance == null) {
            CoreDataManager.instance = new CoreDataManager(context_);
        }
        return CoreDataManager.instance;
    }

    /**
     * Returns null when no constructor has run yet, because the static context is then still null.
     * Otherwise it builds from that stored context on demand and returns the single instance.
     */
    public static synchronized CoreDataManager getInstance() {
        if (CoreDataManager.instance == null) {
            synchronized (CoreDataManager.class) {
                if (context == null)
                    return null;
                CoreDataManager.instance = new CoreDataManager(context);
            }
        }

        return CoreDataManager.instance;
    }

    /**
     * The constructor stores the context first because getSettings and the helper both read the
     * static field. All DAO fields come from the one DaoSession, so the instance is usable only
     * after the constructor returns.
     */
    public CoreDataManager(Context _context) {
        context = _context;

        // Create helper for database
        helper = new DaoMaster.DevOpenHelper(context, "plant-nanny-db", null);
        // Create database from helper
        db = helper.getWritableDatabase();
        // Create DaoMaster
        daoMaster = new DaoMaster(db);
        // Create Session for DaoMaster
        daoSession = daoMaster.newSession();
        // Get DAOs
        plantDao = daoSession.getPlantDao();
        // Each DAO below is taken from the same session as plantDao, so entities loaded through
        // different DAOs share one session.
        drinkHistoryDao = daoSession.getDrinkHistoryDao();
        cupDao = daoSession.getCupDao();
        potDao = daoSession.getPotDao();
        sceneDao = daoSession.getSceneDao();
        seedDao = daoSession.getSeedDao();
        waterLifeDao = daoSession.getWaterLifeDao();
        plantStoreDao = daoSession.getPlantStoreDao();
        // Setup BackupManager
        backup = new BackupManager(context);
    }

    /**
     * Records one drink of cupId for plantId at the current time. The cup's volume is not copied;
     * readers look the cup up again by id. Returns false only when the insert throws.
     */
    public boolean addDrinkHistoryByCupId(long cupId, long plantId) {
        boolean result = true;
        DrinkHistory drink = new DrinkHistory();
        drink.setPlantId(plantId);
        drink.setCupId(cupId);

        // The target in force at drink time is stored on each row, so per-day totals later compare
        // against the target of that day rather than today's setting.
        int requiredVolume = userRequiredVolume();
        drink.setRequiredVolume(requiredVolume);

        Date date = new Date();
        drink.setCreatedTime(date);

        // Failures are swallowed and reported only through the false return value.
        try {
            drinkHistoryDao.insert(drink);
        } catch (Exception e) {
            e.getLocalizedMessage();
            return false;
        }

        return result;
    }

    public boolean addPlantToStore(String identifier) {
        // A null source makes the two-argument overload store "internal".
        return addPlantToStore(identifier, null);
    }

    /**
     * Inserts a PlantStore row only when no row has this identifier, which keeps identifiers
     * unique for the unique() queries in getPlantStoreSource and isPlantDownloaded. Returns true
     * only for a new, successful insert; a duplicate or a failed insert gives false.
     */
    public boolean addPlantToStore(String identifier, String from) {
        boolean result = false;

        // Check if the plant has already been added to the store.
        QueryBuilder<PlantStore> queryBuilder = plantStoreDao.queryBuilder();
        // Exact match on the identifier string, such as "plant_7".
        queryBuilder.where(PlantStoreDao.Properties.Identifier.eq(identifier));
        List<PlantStore> plantStores = queryBuilder.list();

        if (plantStores.size() > 0) {
        } else {
            PlantStore plantStore = new PlantStore();
            plantStore.setIdentifier(identifier);
            plantStore.setCreatedDate(new Date());

            // A null source is stored as "internal", the same label getPlantStoreSource returns
            // for bundled plants.
            if (from != null) {
                plantStore.setFrom(from);
            } else {
                plantStore.setFrom("internal");
            }

            try {
                plantStoreDao.insert(plantStore);
                result = true;
            } catch (Exception e) {
                log("Failed to insert PlantStore operation: %s", e.getLocalizedMessage());
            }
        }

        return result;
    }

    /**
     * Grants the starting water-of-life balance once: if any entry has action "init" it returns at
     * once, without even refreshing the cached total. Otherwise it inserts an entry of +8 and
     * recomputes the total from all entries.
     */
    public void applyInitialWaterLife() {
        // Search init
        boolean contains_init = false;
        // Loads every entry, so the cost grows with the ledger size.
        List<WaterLife> waterLifes = waterLifeDao.queryBuilder().list();
        for (WaterLife water : waterLifes) {
            if (water.getAction().equals("init")) {
                contains_init = true;
                break;
            }
        }

        if (contains_init) return;

        WaterLife waterLife = new WaterLife();
        waterLife.setCreatedTime(new Date());
        waterLife.setAction("init");
        waterLife.setAmount(8);

        try {
            waterLifeDao.insert(waterLife);
        } catch (Exception e) {
            log("Failed to insert initial water-of-life: %s", e.getLocalizedMessage());
        }

        // Recomputed even when the insert failed, so the cached total always matches the rows
        // actually stored.
        updateWaterLifeNumber();
    }

    /*
     * Consume a WaterOfLife
     */
    public boolean applyWaterOfLife() {
        // The PlantHelper supplies the level and EX scale; the Plant row below is what gets
        // changed and saved.
        PlantHelper plantHelper = PlantHelper.loadPlant();
        double scale = plantHelper.scaleForRequiredEx();
        boolean result = false;
        double EXToLimit = 0;

        // Each level spans one band of cumulative EX: 100 times scale for level 1, and 200 times
        // scale for levels 2 to 4. A level outside 1 to 4 leaves EXToLimit at 0, so the limit is
        // not extended.
        switch (plantHelper.getLevel()) {
            case 1:
                EXToLimit = 100 * scale;
                break;
            case 2:
                EXToLimit = (300 * scale) - (100 * scale);
                break;
            case 3:
                EXToLimit = (500 * scale) - (300 * scale);
                break;
            case 4:
                EXToLimit = (700 * scale) - (500 * scale);
                break;
        }

        // One water of life extends the double-EX limit by half a level band. With scale 1.0 at
        // level 2 that is 200 * 0.5 = 100 EX.
        EXToLimit *= 0.5;
        // getPlant returns the newest living plant that has not been moved to the garden; this
        // method expects one to exist.
        Plant plant = getPlant();
        double currentEX = plant.getEx();
        Double doubleEXLimit = (double) plant.getDoubleExpLimit();

        // The new limit is measured from whichever is higher, current EX or the old limit. With EX
        // 250, old limit 200 and an extension of 100, the limit becomes 350 rather than 300, so a
        // limit EX has already passed still grants a full extension.
        if (currentEX > doubleEXLimit)
            plant.setDoubleExpLimit((float) (currentEX + EXToLimit));
        else
            plant.setDoubleExpLimit((float) (doubleEXLimit + EXToLimit));

        // Returns true only when the update succeeds. Only the plant row changes here; the
        // water-of-life ledger is untouched, and waterLifeDoubleExToPlant is the method that
        // writes a -1 "double-ex" entry.
        try {
            plant.update();
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    // Change the name of _plantId to newName
    public void changePlantName(long plantId, String newName) {
        // Expects plantId to exist, since the result is used without a null check; a failed update
        // is swallowed and nothing is returned.
        Plant p = getPlantById(plantId);
        p.setName(newName);

        try {
            p.update();
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    // Check if:
    // 1. 前天沒喝夠，昨天繼續
    // 2. 前天有喝夠，昨天繼續
    // 3. 前天有喝夠，昨天沒喝夠
    // 4. 前天沒喝夠，昨天沒喝夠
    public void checkPlantState() {
        // Each call re-reads the current plant from the database, so state changes made elsewhere
        // are seen.
        Plant plant = getPlant();

        // Check plant
        if (plant == null) return;

        // The checked date is stored only when a transition happens, so a call that changes
        // nothing leaves the flag unset and a later call the same day evaluates again.
        if (!isStateCheckedToday()) {

            boolean hasUpdated = false;
            // Counts up to three recent days, today excluded, that fell below the minimum volume;
            // see insufficientDays.
            int insufficientDays = insufficientDays();

            // In effect the new state is the old state plus the insufficient-day count, capped at
            // 3. State 1 with 2 insufficient days becomes 3, and state 0 with 1 day becomes 1.
            // States 3 and above have no case and never change here.
            switch (plant.getState()) {
                case 0:
                    if (insufficientDays > 0 && insufficientDays < 2) {
                        // For 1 day: Change state to 1
                        plant.setState(1);
                        stateCheckedToday();
                        notifyStateChange(1);
                        hasUpdated = true;
                    } else if (insufficientDays >= 2 && insufficientDays < 3) {
                        // For 2 days: Change state to 2
                        plant.setState(2);
                        stateCheckedToday();
                        notifyStateChange(2);
                        hasUpdated = true;
                    } else if (insufficientDays >= 3) {
                        // For 3 days: Change state to 3
                        plant.setState(3);
                        stateCheckedToday();
                        notifyStateChange(3);
                        hasUpdated = true;
                    }
                    break;

                case 1:
                    if (insufficientDays > 0 && insufficientDays < 2) {
                        // For 1 day: Change state to 2
                        plant.setState(2);
                        stateCheckedToday();
                        notifyStateChange(2);
                        hasUpdated = true;
                    } else if (insufficientDays >= 2) {
                        // For 2 days: Change state to 3
                        plant.setState(3);
                        stateCheckedToday();
                        notifyStateChange(3);
                        hasUpdated = true;
                    }
                    break;

                case 2:
                    if (insufficientDays > 0) {
                        // For 1 days: Change state to 3
                        plant.setState(3);
                        stateCheckedToday();
                        notifyStateChange(3);
                        hasUpdated = true;
                    }
                    break;
            }

            // Update database
            try {
                // The plant row is written even when no transition happened.
                plantDao.update(plant);
            } catch (Exception e) {
            }

            // A state record is stored only after an actual transition.
            if (hasUpdated) {
                insertPlantState(plant);
            }
        }
    }

    /*
    Save plant state

    Plant State Enumeration
    ---------------------------
    NORMAL = 0;    //正常
    THIRSTY1 = 1;    //稍渴
    THIRSTY2 = 2;    //口渴
    DYING = 3;        //快死了
    */
    public void insertPlantState(Plant plant) {
    }
    
    /*
     * Count plant succeed paragraph.
     * Ex. User succeed ten days. There's 5 followings days didn't succeed, and the left days succeed
     */
    public int comboSucceedDays() throws ParseException {
        // Uses the whole drink history, not one plant's, grouped by local day with the required
        // volume stored on that day's rows.
        Map<String, DrinkHistoryPerDay> volumePerDays = getDrinkVolumePerDay();
        // Keys are fixed-width yyyyMMdd strings, so sorting them as text orders them by date and
        // parsing them back gives local midnights.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);

        String lastItem = null;
        if (volumePerDays.size() > 0) {
            // The map is a Hashtable with no order, so the keys are copied and sorted before the
            // scan.
            ArrayList<String> keys = new ArrayList<>(volumePerDays.keySet());

            Collections.sort(keys);

            int maxSequence = 0;
            int currentSequence = 0;

            for (String key : keys) {
                DrinkHistoryPerDay drinkPerDay = volumePerDays.get(key);

                int volume = drinkPerDay.getVolume();
                int requiredVolume = drinkPerDay.getRequiredVolume();
                // Days that miss the target are skipped without touching lastItem, so they break a
                // run through the gap they leave. If days 1, 2 and 4 qualify, the run is 2 at day
                // 2, restarts at 1 on day 4, and the result is 2.
                if (volume >= requiredVolume) {
                    long currentTime = format.parse(key).getTime();
                    // With no earlier qualifying day the difference from time zero is far more
                    // than one day, so the first qualifying day always starts a run of 1.
                    long lastItemTime = 0;
                    if (lastItem != null) {
                        lastItemTime = format.parse(lastItem).getTime();
                    }

                    // The gap is in whole days between local midnights; a gap of 0 or 1 continues
                    // the run and anything larger restarts it.
                    long days = TimeUnit.MILLISECONDS.toDays(currentTime - lastItemTime);
                    if (days > 1) {
                        if (currentSequence > maxSequence) {
                            maxSequence = currentSequence;
                        }
                        currentSequence = 1;
                    } else {
                        currentSequence += 1;
                    }

                    lastItem = key;
                }
            }

            // The final run is compared after the loop because it may end on the last key without
            // ever hitting the restart branch.
            if (currentSequence > maxSequence) {
                maxSequence = currentSequence;
            }

            return maxSequence;
        }

        return 0;
    }

    /**
     * Returns the new cup's id, or -1 when the insert throws. The id is one more than the number
     * of cup rows, deleted cups included, because deletion only flags a row.
     */
    public long createCupWithName(String name, int volume, String skin) {
        long cupCount = cupCount();
        // If ids are not contiguous, count + 1 can equal an existing id; the insert then throws
        // and the method returns -1.
        long cupId = cupCount + 1;
        Cup cup = new Cup();
        cup.setName(name);
        cup.setId(cupId);
        cup.setCreatedTime(new Date());
        cup.setDeleted(0);
        cup.setSkin(skin);
        cup.setVolume(volume);

        try {
            cupDao.insert(cup);
        } catch (Exception ex) {
            cupId = -1;

            log("[WARNING] Unable to save cup in createCupWithName()");
        }

        return cupId;
    }

    public long createPlant(int plantTypeId, long potId, String nickName) {
        return createPlant(plantTypeId, potId, nickName, false);
    }

    /**
     * Creates the user's new current plant and returns its id. The id is one more than the total
     * number of plant rows; rows are only flagged dead, never removed, except in initData.
     */
    public long createPlant(int plantTypeId, long potId, String nickName, boolean isSeed) {

        long plantId = 1 + plantCount();
        Plant plant = new Plant();
        plant.setName(nickName);
        plant.setPotId(potId);
        plant.setTypeId(plantTypeId);
        plant.setId(plantId);
        plant.setCreatedTime(new Date());
        plant.setIsDead(false);
        // A plant grown from a seed starts already moved to the garden, with a moved time and one
        // generated seed, so harvestPlantById later uses its regular produce rather than its first
        // produce.
        plant.setIsMoved(isSeed);
        plant.setEx((float) 0.0);
        plant.setDoubleExpLimit((float) 0.0);
        plant.setLevel(PLANT_LEVEL_1);
        plant.setState(PLANT_NORMAL_STATE);
        plant.setGardenType(1);
        plant.setGeneratedSeeds(0);

        if (isSeed) {
            plant.setMovedTime(new Date());
            plant.setGeneratedSeeds(1);
        }

        try {
            plantDao.insert(plant);
            log("Create new plant succeed.");
        } catch (Exception ex) {
            log("Unable to save: %s", ex.getLocalizedMessage());
        }

        // Marking the state as updated today stops drink() from applying a state recovery on the
        // day the plant is created.
        stateDidUpdateToday();
        // Clears the flag so drink() can again post the "ready to move to garden" notice once this
        // plant reaches the top.
        setRemindMoveToGarden(false);

        // Switch to corresponding scene
        switch ((int) potId) {
            case 20:
            case 21:
            case 22:
                DefaultManager.getInstance().setCurrentScene("halloween");
                break;
            default:
                DefaultManager.getInstance().setCurrentScene("default");
                break;
        }

        return plantId;
    }

    /**
     * Counts every cup row, including cups flagged as deleted.
     */
    public int cupCount() {
        QueryBuilder<Cup> queryBuilder = cupDao.queryBuilder();
        return queryBuilder.list().size();
    }

    /**
     * Reads the JSON list saved by setCustomReminder; a missing key gives a new empty list.
     */
    public ArrayList<RemindItem> customReminder() {
        ArrayList<RemindItem> result;
        SharedPreferences pref = getSettings();
        String jsonString = pref.getString("default-reminder-custom_reminders", null);

        if (jsonString == null) {
            result = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            // The TypeToken subclass carries the generic element type so Gson builds RemindItem
            // objects instead of plain maps.
            Type listType = new TypeToken<ArrayList<RemindItem>>(){}.getType();
            result = gson.fromJson(jsonString, listType);
        }

        return result;
    }

    public void debugShowAllSettings() {
        SharedPreferences settings = getSettings();
        Map<String, ?> settingItems = settings.getAll();
        for (Map.Entry<String, ?> item : settingItems.entrySet()) {
            String.format("settings %s: %s", item.getKey(), item.getValue().toString());
        }
    }

    /**
     * Builds one CupHelper per entry of the "cups" array in the default_info plist. Each entry
     * needs name, skin and volume; volume goes through toString before parsing, so it may be
     * stored as a number or a string.
     */
    public List<CupHelper> defaultCups() {
        List<CupHelper> results = new ArrayList<>();

        String path = Utils.pathForPlistInDocument("default_info");
        String key = "cups";
        List<Map<String, Object>> data = (List<Map<String, Object>>) Utils.loadPlistContentToAnything(path, key);

        for (Map current : data) {
            String name = (String) current.get("name");
            String skin = (String) current.get("skin");
            int volume = Integer.parseInt(current.get("volume").toString());
            CupHelper helper = new CupHelper(name, skin, volume);
            results.add(helper);
        }

        return results;
    }

    /**
     * Lists the catalogue plants from the default_info plist that isPlantDownloaded accepts,
     * skipping the rest.
     */
    public List<PlantHelper> defaultPlants() {
        SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        List<PlantHelper> result = new ArrayList<>();
        
        String path = Utils.pathForPlistInDocument("default_info");
        String key = "plants";

        List<Map<String, Object>> data = (List<Map<String, Object>>) Utils.loadPlistContentToAnything(path, key);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date date = new Date(System.currentTimeMillis());

        for (Map<String, Object> map : data) {
            // Check whether to add or not.
            int pid = (Integer) map.get("plant_id");
            if (!isPlantDownloaded(pid))
                continue;

            long plantId = Long.parseLong(map.get("plant_id").toString());
            String name = map.get("name").toString();
            String description = map.get("desc").toString();
            int classId = Integer.parseInt(map.get("class_id").toString());
            int difficulty = Integer.parseInt(map.get("difficulty").toString());
            int needs = Integer.parseInt(map.get("needs").toString());
            int produce = Integer.parseInt(map.get("produce").toString());
            int firstProduce = Integer.parseInt(map.get("first_produce").toString());

            // An entry with free_before costs nothing until that date passes. The value is cast to
            // Date, so the plist must store it as a date.
            if (map.containsKey("free_before") && date.before((Date) map.get("free_before"))) {
                needs = 0;
            }

            PlantHelper helper = new PlantHelper(plantId, name, description, classId, difficulty, needs, produce, firstProduce);
            result.add(helper);
        }

        return result;
    }

    /**
     * Builds the pot catalogue from loadPots. Pot ids are assigned by position starting at 1, not
     * read from the data, so the third entry gets id 3.
     */
    public List<PotHelper> defaultPots() {
        Map<String, Object> data = loadPots();
        List<PotHelper> result = new ArrayList<>();

        List<Map<String, Object>> plist = (List<Map<String, Object>>) data.get("data");
        int index = 1;
        for (Map<String, Object> item : plist) {
            String skin = item.get("skin").toString();
            double offset = Double.parseDouble(item.get("offset").toString());
            // Boolean.parseBoolean gives true only for the text "true", ignoring case; any other
            // value means unlocked.
            boolean lock = Boolean.parseBoolean(item.get("lock").toString());
            int method = Integer.parseInt(item.get("unlock_method").toString());
            PotHelper helper = new PotHelper(skin, offset, lock, method);
            helper.setPotId(index);
            result.add(helper);
            index++;
        }

        return result;
    }

    /**
     * Flags the cup as deleted instead of removing it, so drink history keeps resolving its volume
     * through getAllCups and getCupById. Expects the cup to exist.
     */
    public boolean deleteCup(long _cupId) {
        boolean success = false;

        Cup cup = getCupById(_cupId);
        cup.setDeleted(1);

        try {
            // Returns false only when this update throws; the default-cup handling below runs only
            // after a successful update.
            cupDao.update(cup);
        } catch (Exception ex) {
            return success;
        }

        long defaultCupId = getDefaultCupId();
        // If the deleted cup was the default, the oldest remaining cup becomes the default, or 0
        // when none remain, which setBadgeNumber turns into 0 remaining cups.
        if (defaultCupId == _cupId) {
            List<Cup> cups = getCups();
            if (cups.size() > 0) {
                Cup firstCup = cups.get(0);
                setDefaultCupId(firstCup.getId());
            } else {
                setDefaultCupId(0);
            }
        }

        return true;
    }

    /*
     * Delete current plant from Database
     */
    public boolean deletePlant() {
        // Ends the current plant by setting isDead instead of deleting the row, so plantCount
        // still counts it and createPlant never reuses its id. Returns false when there is no
        // current plant or the update fails.
        boolean success = false;
        Plant plant = getPlant();

        if (plant != null) {
            plant.setIsDead(true);

            try {
                plantDao.update(plant);
            } catch (Exception ex) {
                return success;
            }

            // Sends a Google Analytics event carrying the plant type id.
            GoogleAnalytics.getInstance(context).getDefaultTracker().send(MapBuilder
                            .createEvent("Plant", "delete", String.format("plant: %d", plant.getTypeId()), 0l)
                            .build()
            );

            // Cancel the plant's pending notification
            NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears this app's pending notification with id 30000, the same id movePlantToGarden
            // clears.
            notificationmanager.cancel(30000);

            // The scene goes back to "default", undoing any pot-based scene chosen by createPlant.
            DefaultManager.getInstance().setCurrentScene("default");

            success = true;
        }

        return success;
    }

    /*
     * load downloaded resource list
     */
    public Map<String, Map<String, Object>> downloadedResource() {
        // Returns the map of downloaded plant and pot resources kept in a plist in the documents
        // directory.
        String path = Utils.pathForPlistInDocument("document-downloaded_resourse");
        Map<String, Map<String, Object>> downloadedResource = (Map<String, Map<String, Object>>) Utils.loadPlistToAnything(path);
        // On first use the file does not exist yet, so empty "plant" and "pot" maps are created
        // and saved, and later calls read that file back.
        if (downloadedResource == null) {
            downloadedResource = new Hashtable<>();
            downloadedResource.put("plant", new Hashtable<String, Object>());
            downloadedResource.put("pot", new Hashtable<String, Object>());

            Utils.savePlist(downloadedResource, path);
        }

        return downloadedResource;
    }

    /*
     * Records a drink and updates the plant.
     * Returns false if the cup or plant is missing, or when the plant levels up or recovers its state.
     */
    public boolean drink(long cupId, long plantId) {
        // Records one drink of cupId for plantId and updates the plant. The order matters: the
        // history row is inserted before today's totals are read again, so every value after that
        // includes this cup.
        debugShowAllSettings();

        // getCupById does not filter out deleted cups, so a deleted cup can still be drunk.
        Cup cup = getCupById(cupId);

        if (cup == null) {
            return false;
        }

        // Both calls happen before the plant checks, so they run even when the method then returns
        // early.
        DefaultManager.getInstance().setFirstWaterDrank(true);
        backup.dataChanged();

        //-----------------------------------
        // Get plant
        //-----------------------------------
        Plant plant = getPlantById(plantId);
        PlantHelper plantHelper = PlantHelper.loadPlant();

        // Both the Plant row and the PlantHelper are needed: the row is changed and saved, and the
        // helper supplies the EX scale, insufficient scale and next-level requirement.
        if (plant == null || plantHelper == null) {
            return false;
        }

        // 如果植物已經死了，不需要再存活回去
        if (plant.getState() == 3) {
            // A plant in state 3 returns true without recording the drink or changing any data.
            return true;
        }

        int totalDrank = getTodayVolume();
        String.format("The user has drank %dcc today", totalDrank);

        // 如果大於等於喝夠的量，不判定植物狀態
        int remainedVolume = getRequiredVolumeToday();

        // remainedVolume <= 0 means today's target was already met before this cup.
        boolean hasSucceeded = remainedVolume <= 0;

        // 如果 hasn't drank enough && hasn't succeed today -> check the plant state

        if (remainedVolume > 0 && !isDrinkingSucceedToday()) {
            //-----------------------------------
            // Add drinking history
            //-----------------------------------
            addDrinkHistoryByCupId(cupId, plantId);
            // The badge is refreshed after the insert so its remaining-cups count includes this
            // drink.
            setBadgeNumber();

            // Recomputed after the insert. With a target of 2000, 1800 already drunk and a 300
            // cup, the remainder becomes -100 and the goal counts as met with this sip.
            hasSucceeded = getRequiredVolumeToday() <= 0;
            // If the user completes his/her goal in this sip, post completion.
            if (hasSucceeded) {
                drinkingSucceedToday();
            }

            // This remainder, which includes this cup, feeds both the recovery test and the capped
            // volume below.
            remainedVolume = getRequiredVolumeToday();
            int volumeRequirement = userRequiredVolume();

            //-----------------------------------
            // Trigger achievements
            //-----------------------------------
            if (hasSucceeded) {
                GameManager.getInstance().checkDrinkAchievements();
            }

            //-----------------------------------
            // Analyse plant state
            //-----------------------------------
            double plantEX = plant.getEx();
            int plantState = plant.getState();

            // ============================================
            // If the plant has eaten enough water
            // (insufficientScale), and its state
            // is bad, restore its state to a better one
            // according to its current health.
            // ============================================

            double remainedRate = (double) remainedVolume / (double) volumeRequirement;
            // remainedRate < 1 - insufficientScale is the same as drunk / target >
            // insufficientScale. With scale 0.6, a target of 2000 and 700 still missing, 0.35 <
            // 0.4, so an unhealthy plant qualifies for recovery.
            boolean shouldRecoverState = (remainedRate < 1.0 - plantHelper.getInsufficientScale()) && (plantState > 0);

            // Calculate current drank volume cc
            int currentDrankVolumecc = remainedVolume >= 0 ?
                    cup.getVolume() :
                    cup.getVolume() + remainedVolume;

            // Only the part of the cup up to the target counts: with a 300 cup and a remainder of
            // -100, 200 is counted, and with a target of 2000 the rate is 0.1.
            double drankRate = currentDrankVolumecc / (double) volumeRequirement;
            double gainedEX = 0;

            // Calculate ex gained.
            switch (plantState) {
                // A healthier plant gains more EX from the same amount: rate x 100 in state 0, x
                // 50 in state 1 and x 10 in state 2. State 3 returned earlier, and any other value
                // gains 0.
                case 0:
                    gainedEX = drankRate * 100;
                    break;
                case 1:
                    gainedEX = drankRate * 50;
                    break;
                case 2:
                    gainedEX = drankRate * 10;
                    break;
            }

            // Check potential ex limit
            if (plantEX >= plant.getDoubleExpLimit()) { // potential ex reaches the limit
            } else { // potential ex hasn't reach the limit
                // Below the limit the gain is doubled when the doubled total still fits.
                // Otherwise, with EX 80 and limit 100, a gain of 15 gets half the room added (15 +
                // 10 = 25), and a gain of 30 gets all of it (30 + 20 = 50). At or above the limit
                // the gain stays single.
                double expectedEX = plantEX + gainedEX * 2;

                if (expectedEX > plant.getDoubleExpLimit()) {
                    // Current EX does not reach the limit, but the double ex EX cannot be applied.
                    if (plantEX + gainedEX > plant.getDoubleExpLimit())
                        // The total gained ex exceeds the limit
                        gainedEX += plant.getDoubleExpLimit() - plantEX;
                    else
                        // The total gained ex does not exceed the limit
                        gainedEX += (plant.getDoubleExpLimit() - plantEX) * 0.5;
                } else {
                    gainedEX *= 2;
                }
            }

            // Apply gained ex to plant.
            plant.setEx((float) (gainedEX + plantEX));

            // Check level up.
            double nextLevelEXRequirement = plantHelper.requiredExForNextLevel();
            // todayStateUpdated is read before any branch sets it, so the final return test sees
            // the value from before this drink.
            int currentPlantLevel = plant.getLevel();
            boolean todayStateUpdated = isStateUpdatedToday();
            boolean didLevelUp = false;

            // At level 4 the EX requirement cannot raise the level; it only allows a state
            // recovery or a one-time "ready" notice. Below level 4 the plant gains a level and its
            // state resets to normal.
            if (plant.getEx() >= nextLevelEXRequirement) {
                if (currentPlantLevel == 4) { // Plant is now at lv.4
                    // Existing comments mark state above 0 as the unhappy case; recovery here
                    // lowers the state by exactly one step, for example from 2 to 1.
                    if (plantState > 0) { // Sad and dying mode
                        // 如果已經喝夠了同時需要恢復目前狀態的話，需要判定狀態是否已經在前面喝水的時候恢復了
                        if (shouldRecoverState && !todayStateUpdated) { // do recover state, and the state hasn't been updated yet
                            //-----------------------------------
                            //Notify
                            //-----------------------------------
                            stateDidUpdateToday();
                            postNotificationOnGLThread("noti_drink_result_change_state", plantState - 1);
                            plant.setState(plantState - 1);
                        }
                    } else { // Happy mode
                        // The flag makes the "ready" notice appear only once per plant;
                        // createPlant clears it again.
                        boolean remindMoveToGarden = remindMoveToGarden();

                        if (!remindMoveToGarden) { // did not remind move to garden
                            postNotificationOnGLThread("noti_drink_result_ready", null);
                            setRemindMoveToGarden(true);
                        }
                    }
                } else { // Plant is not yet at lv.4
                    // Levelling up marks the state as updated today, so no recovery can follow on
                    // the same day.
                    stateDidUpdateToday();
                    didLevelUp = true;
                    plant.setLevel(plant.getLevel() + 1);
                    plant.setState(PLANT_NORMAL_STATE);

                    //-----------------------------------
                    //Notify
                    //-----------------------------------
                    HashMap<String, Object> data = new HashMap<>();
                    // The payload carries the new level under the notification's own key.
                    data.put("noti_drink_result_changed_level", plant.getLevel());

                    postNotificationOnGLThread("noti_drink_result_level_up", data);

                    boolean hideReminder = hideCommentReminder();
                    boolean hasLinkToStore = DefaultManager.getInstance().hasLinkToStore();
                    boolean shouldShowAd = DefaultManager.getInstance().needShowAds();
                    // An ad is requested only when needShowAds is true and the comment reminder is
                    // hidden or the user has already linked to the store.
                    if ((hideReminder || hasLinkToStore) && shouldShowAd) {
                        BroadcastManager.getInstance().callByMessage("noti-ad-chartboost-show");
                    }
                }
            } else { // hasn't reach next lv. EX requirement
                // Without a level change the outcomes are checked in priority order: a one-step
                // recovery, then a success notice, then a progress reminder.
                if (shouldRecoverState && !todayStateUpdated) { // current ex hasn't reach the next level requirement
                    stateDidUpdateToday();
                    log("The user has drank enough water today to recover state from %s. Post notification.",
                            Utils.stateNameByIntValue(plantState));

                    postNotificationOnGLThread("noti_drink_result_change_state", plantState - 1);
                    plant.setState(plantState - 1);
                } else if (hasSucceeded) { // current ex hasn't reach the next level requirement
                    log("The user hasdrank enough water today. Post notification.");
                    postNotificationOnGLThread("noti-succeed_today", null);
                } else {
                    log("Remind next drinking time. Post notification.");

                    // The reminder payload holds three progress ratios within the current level
                    // band: EX before this drink, EX after it, and the double-EX limit.
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("last_ex", plantLevelRatioWithEx((float) plantEX));
                    data.put("latest_ex", plantLevelRatioWithEx(plant.getEx()));
                    data.put("double_ex_limit", plantLevelRatioDoubleExpLimit());

                    postNotificationOnGLThread("noti-remind_keep_drinking", data);
                }
            }

            // Update database
            try {
                // The plant is saved once, after all EX, level and state changes; a failure is
                // swallowed.
                plantDao.update(plant);
            } catch (Exception e) {
                log("Unable to save: %s", e.getLocalizedMessage());
            }

            insertPlantState(plant);

            // Check achievements after the plant is saved.
            GameManager.getInstance().checkOtherAchievements();

            // false tells the caller this drink caused a level-up or a state recovery; true means
            // no visible plant change.
            if (didLevelUp || (shouldRecoverState && !todayStateUpdated)) {
                return false;
            }
        } else {
            //-----------------------------------
            // Add drinking history
            //-----------------------------------
            drinkingSucceedToday();
            // The drink is still recorded when the target was already met, so volume totals keep
            // growing, but the plant is left unchanged.
            addDrinkHistoryByCupId(cupId, plantId);
            setBadgeNumber();

            //-----------------------------------
            //Notify
            //-----------------------------------
            postNotificationOnGLThread("noti_drink_result_too_much", null);

            // Ends the too-much path with true, the same result as a drink that changed nothing
            // visible.
            return true;
        }

        return true;
    }

    /**
     * Stores the current time; isDrinkingSucceedToday compares only the yyyyMMdd part, so the flag
     * is valid until local midnight.
     */
    public void drinkingSucceedToday() {
        SharedPreferencesHelper.addDateToSharedPreferences(
                getSettings(),
                "default-reminder-drinking_succeed_date",
                new Date()
        );
    }

    /**
     * Reminders are enabled by default when the key was never written.
     */
    public boolean enableReminder() {
        boolean result = getSettings().getBoolean("default_enable_reminder", true);
        return result;
    }

    /**
     * Returns the creation time of the oldest plant row, dead or moved plants included, or the
     * current time when there are none.
     */
    public Date firtPlantDate() {
        Date date = new Date();

        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        queryBuilder.limit(1);
        queryBuilder.orderAsc(PlantDao.Properties.CreatedTime);

        List<Plant> plants = queryBuilder.list();

        if (plants.size() > 0) {
            date = plants.get(0).getCreatedTime();
        }

        return date;
    }

    /**
     * Returns the newest Pot row with this id as a PotHelper, or null when there is none. The
     * stored lock is an int where any non-zero value means locked.
     */
    public PotHelper flowerpotByID(long potId) {

        QueryBuilder<Pot> queryBuilder = potDao.queryBuilder();
        queryBuilder.where(PotDao.Properties.Id.eq(potId));
        queryBuilder.orderDesc(PotDao.Properties.CreatedTime);

        List<Pot> pots = queryBuilder.list();

        PotHelper result = null;
        if (pots.size() > 0) {
            Pot pot = pots.get(0);
            result = new PotHelper(
                    pot.getId(),
                    pot.getLock() == 0 ? false : true,
                    pot.getMethod(),
                    pot.getOffset(),
                    pot.getPrice());
        }

        return result;
    }

    /**
     * Inserts a pot from a PotHelper and returns true when greenDAO reports a row id of 1 or more.
     * The created time is today's date with the time of day cleared.
     */
    public boolean flowerpotImport(PotHelper flowerpotHelper) {
        boolean result = false;
        Pot pot = new Pot();
        pot.setId(flowerpotHelper.getPotId());
        pot.setLock(flowerpotHelper.getLock());
        pot.setPrice(flowerpotHelper.getPrice());
        pot.setOffset(flowerpotHelper.getOffset());
        pot.setCreatedTime(getToday());
        pot.setMethod(flowerpotHelper.getMethod());

        try {
            long id = potDao.insert(pot);
            if (id >= 1) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Clears the lock on the newest row with this id. Returns true whenever such a row exists,
     * even if the update then throws; false only when there is no row.
     */
    public boolean flowerpotUnlockPot(long potId) {
        boolean result;
        QueryBuilder<Pot> queryBuilder = potDao.queryBuilder();
        queryBuilder.where(PotDao.Properties.Id.eq(potId));
        queryBuilder.orderDesc(PotDao.Properties.CreatedTime);

        List<Pot> pots = queryBuilder.list();

        if (pots.size() > 0) {
            Pot pot = pots.get(0);
            pot.setLock(0);

            try {
                potDao.update(pot);
            } catch (Exception e) {
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Every pot row as a PotHelper, ordered by id, with the same lock mapping as flowerpotByID.
     */
    public List<PotHelper> flowerpots() {
        List<PotHelper> result = new ArrayList<>();

        QueryBuilder<Pot> queryBuilder = potDao.queryBuilder();
        queryBuilder.orderAsc(PotDao.Properties.Id);
        List<Pot> pots = queryBuilder.list();

        // Query For Pots
        for (Pot pot : pots) {
            PotHelper helper = new PotHelper(
                    pot.getId(),
                    pot.getLock() == 0 ? false : true,
                    pot.getMethod(),
                    pot.getOffset(),
                    pot.getPrice());
            result.add(helper);
        }

        return result;
    }

    /**
     * A count query, so no rows are loaded.
     */
    public long flowerpotsCount() {
        QueryBuilder<Pot> queryBuilder = potDao.queryBuilder();
        return queryBuilder.count();
    }

    /**
     * Runs the achievement check directly on the calling thread.
     */
    public void forceCheckAchievement() {
        GameManager.getInstance().checkOtherAchievements();
    }

    /**
     * Counts every plant not flagged dead, so the current unmoved plant is included along with
     * garden plants.
     */
    public int gardenPlantCount() {
        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        queryBuilder.where(PlantDao.Properties.IsDead.eq(false));
        queryBuilder.orderDesc(PlantDao.Properties.CreatedTime);

        List<Plant> plants = queryBuilder.list();

        return plants.size();
    }

    /**
     * Includes deleted cups, which is why the volume totals below can still resolve drinks made
     * with a cup that was later deleted.
     */
    public List<Cup> getAllCups() {
        QueryBuilder<Cup> queryBuilder = cupDao.queryBuilder();
        queryBuilder.orderDesc(CupDao.Properties.CreatedTime);
        List<Cup> cups = queryBuilder.list();
        return cups;
    }

    /**
     * Newest first, like getDrinkHistory.
     */
    public List<DrinkHistory> getAllDrinkHistory() {
        QueryBuilder<DrinkHistory> query = drinkHistoryDao.queryBuilder();
        query.orderDesc(DrinkHistoryDao.Properties.CreatedTime);
        return query.list();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the cup with this id whether or not it is flagged deleted, or null when none exists.
     */
    public Cup getCupById(long cupId) {
        QueryBuilder<Cup> query = cupDao.queryBuilder();
        query.where(CupDao.Properties.Id.eq(cupId));
        List<Cup> results = query.list();
        if (results.size() > 0)
            return results.get(0);
        return null;
    }

    /**
     * Only cups not flagged deleted, oldest first; deleteCup relies on this order to choose the
     * next default cup.
     */
    public List<Cup> getCups() {
        QueryBuilder<Cup> queryBuilder = cupDao.queryBuilder();
        queryBuilder.where(CupDao.Properties.Deleted.eq(0));
        queryBuilder.orderAsc(CupDao.Properties.CreatedTime);

        List<Cup> cups = queryBuilder.list();

        return cups;
    }

    /**
     * 0 when no default was ever set; setBadgeNumber treats a missing cup as volume 0 and stores 0
     * remaining cups.
     */
    public long getDefaultCupId() {
        SharedPreferences settings = getSettings();
        return settings.getLong("default_default_cup_id", 0);
    }

    /**
     * Newest first; several day-based methods rely on this order when they take the first row of a
     * day.
     */
    public List<DrinkHistory> getDrinkHistory() {
        QueryBuilder<DrinkHistory> queryBuilder = drinkHistoryDao.queryBuilder();
        queryBuilder.orderDesc(DrinkHistoryDao.Properties.CreatedTime);
        List<DrinkHistory> result = queryBuilder.list();
        return result;
    }

    /**
     * One plant's drinks, newest first.
     */
    public List<DrinkHistory> getDrinkHistoryByPlantID(Long plantId) {
        QueryBuilder<DrinkHistory> queryBuilder = drinkHistoryDao.queryBuilder();
        queryBuilder.where(DrinkHistoryDao.Properties.PlantId.eq(plantId));
        queryBuilder.orderDesc(DrinkHistoryDao.Properties.CreatedTime);

        List<DrinkHistory> results = queryBuilder.list();

        return results;
    }

    /*
     * Return drink volume per day of a plant
     */
    public Map<String, DrinkHistoryPerDay> getDrinkHistoryPerDayByPlantID(Long plantId) {
        // Returns the same result as getDrinkVolumePerDayByPlantId, taking a boxed id instead of a
        // primitive one.
        List<DrinkHistory> histories = getDrinkHistoryByPlantID(plantId);
        Map<String, DrinkHistoryPerDay> results = getDrinkVolumePerDayByHistory(histories);

        return results;
    }

    /*
     * Return array of drinkHistory per day;
     */
    public Map<String, ArrayList<DrinkHistory>> getDrinkVolumeListPerDay() {
        // Groups the full drink history into lists keyed by local yyyyMMdd day.
        List<DrinkHistory> drinks = getDrinkHistory();
        return getDrinkVolumeListPerDay(drinks);
    }

    /**
     * Rows without a created time are skipped. Rows within a day keep the order of the input list,
     * so a newest-first input gives newest-first lists.
     */
    public Map<String, ArrayList<DrinkHistory>> getDrinkVolumeListPerDay(List<DrinkHistory> histories) {
        Map<String, ArrayList<DrinkHistory>> results = new Hashtable<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

        for (DrinkHistory h : histories) {
            if (h.getCreatedTime() == null)
                continue;
            String keyDate = dateFormat.format(h.getCreatedTime());

            ArrayList<DrinkHistory> item = results.get(keyDate);
            if (item == null) {
                item = new ArrayList<>();
            }

            item.add(h);
            results.put(keyDate, item);
        }

        return results;
    }

    /*
     * Return drink volume per day
     */
    public Map<String, DrinkHistoryPerDay> getDrinkVolumePerDay() {
        // Totals for all plants together; comboSucceedDays uses this.
        List<DrinkHistory> histories = getDrinkHistory();
        Map<String, DrinkHistoryPerDay> results = getDrinkVolumePerDayByHistory(histories);

        return results;
    }

    /**
     * Sums cup volumes per local yyyyMMdd day. Each day's required volume comes from the first row
     * seen for that key; with the newest-first lists used in this class, that is the day's latest
     * drink.
     */
    public Map<String, DrinkHistoryPerDay> getDrinkVolumePerDayByHistory(List<DrinkHistory> histories) {
        List<Cup> cups = getAllCups();
        Hashtable<String, DrinkHistoryPerDay> results = new Hashtable<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

        // Keeps the last matched volume when a history has no matching cup
        int volume = 0;
        // Each history does a linear search of the cups, so the cost is histories times cups.
        for (DrinkHistory history : histories) {
            for (Cup cup : cups) {
                if (cup.getId().equals(history.getCupId())) {
                    volume = cup.getVolume();
                    break;
                }
            }

            String keyDate = dateFormat.format(history.getCreatedTime());
            DrinkHistoryPerDay each = results.get(keyDate);

            // A new day starts at volume 0 with that row's stored target, and addVolume adds the
            // matched cup volume.
            if (each == null) {
                each = new DrinkHistoryPerDay(keyDate, 0, history.getRequiredVolume());
            }

            each.addVolume(volume);
            results.put(keyDate, each);
        }

        // return a copy
        Map<String, DrinkHistoryPerDay> copiedResults = new Hashtable<>(results);
        return copiedResults;
    }

    /*
     * Return drink volume per day of a plant
     */
    public Map<String, DrinkHistoryPerDay> getDrinkVolumePerDayByPlantId(long plantId) {
        // Same grouping restricted to one plant's history; used by isPlantTodaySufficient.
        List<DrinkHistory> histories = getDrinkHistoryByPlantID(plantId);
        Map<String, DrinkHistoryPerDay> results = getDrinkVolumePerDayByHistory(histories);

        return results;
    }

    /**
     * Builds a PlantHelper for each living plant that has been moved to the garden, newest first.
     * Garden plants are always shown at level 4 in the normal state.
     */
    public List<PlantHelper> getGardenPlants() {
        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        queryBuilder.where(PlantDao.Properties.IsDead.eq(false));
        queryBuilder.where(PlantDao.Properties.IsMoved.eq(true));
        queryBuilder.orderDesc(PlantDao.Properties.CreatedTime);

        List<Plant> plants = queryBuilder.list();
        List<PlantHelper> plantHelpers = defaultPlants();
        List<PlantHelper> resultHelpers = new ArrayList<>();

        for (Plant plant : plants) {
            // update properties
            PlantHelper item = new PlantHelper(plant);
            // These values are forced here rather than read from the row, because a garden plant's
            // stored level and state no longer matter.
            item.setLevel(4);
            item.setState(PLANT_NORMAL_STATE);
            item.setPlantID(plant.getId());
            item.setPlantType(plant.getTypeId());
            item.setNickName(new String(plant.getName()));

            // Name, class and produce values come from the catalogue entry with the same type. A
            // type missing from defaultPlants, for example one not downloaded, keeps whatever the
            // PlantHelper constructor set.
            for (PlantHelper helper : plantHelpers) {
                if (helper.getPlantType() != item.getPlantType()) continue;
                item.setName(helper.getName());
                item.setClassID(helper.getClassID());
                item.setProduce(helper.getProduce());
                item.setFirstProduce(helper.getFirstProduce());
                break;
            }

            item.setPotID(plant.getPotId());
            // The total covers every drink ever logged for this plant, using cup volumes from
            // getAllCups.
            int volume = getTotalVolumeOfPlant(item.getPlantId());
            item.setTotalDrank(volume);
            item.setGardenType(plant.getGardenType());
            item.setCreatedDate(plant.getCreatedTime());
            item.setMovedDate(plant.getMovedTime());
            // potOffsetByID expects a Pot row for the plant's pot id to exist.
            item.setPotOffset(potOffsetByID(item.getPotId()));

            // plants never harvested count as harvested yesterday
            Date harvestedDate = plant.getHarvestedTime() != null ?
                    plant.getHarvestedTime() :
                    getYesterday();
            // Treating a never-harvested plant as harvested yesterday makes
            // numberOfPlantCanHarvest count it at once, since more than 20 hours have passed.
            item.setHarvestedDate(harvestedDate);

            int totalSeeds = plant.getGeneratedSeeds();
            item.setTotalSeeds(totalSeeds);

            resultHelpers.add(item);
        }

        return resultHelpers;
    }

    /**
     * The current plant is the newest living plant not yet moved to the garden; returns null when
     * there is none.
     */
    public Plant getPlant() {
        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        queryBuilder.where(PlantDao.Properties.IsDead.eq(false), PlantDao.Properties.IsMoved.eq(false));
        queryBuilder.orderDesc(PlantDao.Properties.CreatedTime);

        List<Plant> plants = queryBuilder.list();

        // Query one plant (aliving)
        Plant plant = null;

        // orderDesc on CreatedTime makes index 0 the newest match.
        if (plants.size() > 0) {
            plant = plants.get(0);
        }
        return plant;
    }

    /**
     * Finds a plant by id with no filter on its dead or moved flags; returns null when none
     * exists.
     */
    public Plant getPlantById(Long plantId) {
        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        queryBuilder.where(PlantDao.Properties.Id.eq(plantId));

        List<Plant> plants = queryBuilder.list();

        Plant result = null;
        if (plants.size() > 0) {
            result = plants.get(0);
        }

        return result;
    }

    /**
     * Loads a fresh PlantHelper on every call; nothing is cached here.
     */
    public PlantHelper getPlantHelper() {
        return PlantHelper.loadPlant();
    }

    /**
     * Bundled plant ids give "internal". For any other id the PlantStore row must exist, because
     * its source is read without a null check; addPlantToStore keeps identifiers unique so
     * unique() finds at most one row.
     */
    public String getPlantStoreSource(int plantId) {
        String source;
        if (isPlantResouceInAppSupported(plantId)) {
            source = "internal";
        } else {
            String identifier = String.format("plant_%d", plantId);
            QueryBuilder<PlantStore> queryBuilder = plantStoreDao.queryBuilder();
            queryBuilder.where(PlantStoreDao.Properties.Identifier.eq(identifier));
            PlantStore plantStore = queryBuilder.unique();
            source = plantStore.getFrom();
        }

        return source;
    }

    /**
     * Every store row, in the DAO's default order.
     */
    public List<PlantStore> getPlantStores() {
        return plantStoreDao.queryBuilder().list();
    }

    /**
     * Every plant row, dead and moved ones included, oldest first.
     */
    public List<Plant> getPlants() {
        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        queryBuilder.orderAsc(PlantDao.Properties.CreatedTime);

        List<Plant> plants = queryBuilder.list();

        return plants;
    }

    public PotDao getPotDao() {
        return this.potDao;
    }

    /*
     * return raw pots
     */
    public List<Pot> getRawPots() {
        // Pot entities without the PotHelper mapping, ordered by id.
        QueryBuilder<Pot> queryBuilder = potDao.queryBuilder();
        queryBuilder.orderAsc(PotDao.Properties.Id);
        return queryBuilder.list();
    }

    /**
     * Scene entities, newest first, without the extra built-in entries that sceneItems adds.
     */
    public List<Scene> getRawSceneItems() {
        QueryBuilder<Scene> queryBuilder = sceneDao.queryBuilder();
        queryBuilder.orderDesc(SceneDao.Properties.CreatedTime);
        List<Scene> list = queryBuilder.list();
        return list;
    }

    /**
     * The value last stored by setBadgeNumber, or 0 before it ever ran.
     */
    public int getRemainedCups() {
        SharedPreferences settings = getSettings();
        return settings.getInt(kRemainedCups, 0);
    }

    /**
     * Goes negative once the target is passed: a target of 2000 with 2300 drunk gives -300.
     * drink() uses the sign to decide whether a cup still counts toward the plant.
     */
    public int getRequiredVolumeToday() {
        return userRequiredVolume() - getTodayVolume();
    }

    public DaoSession getSession() {
        return daoSession;
    }

    /**
     * Every preference accessor goes through here, so the static context must be set before any of
     * them runs.
     */
    public SharedPreferences getSettings() {
        return context.getSharedPreferences(kSharedPreferencesKey, Context.MODE_PRIVATE);
    }

    /*
     * Today's date with hour, minute and second cleared
     */
    public Date getToday() {
        // Hour, minute and second are cleared but milliseconds are not. Callers that compare days
        // format the value as yyyyMMdd, so this does not affect them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * The start of the previous day, used as the default harvest time in getGardenPlants.
     */
    private Date getYesterday() {
        Date today = getToday();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /*
     * Get today drankHistory
     */
    public void getTodayHistory() {
        QueryBuilder<DrinkHistory> queryBuilder = drinkHistoryDao.queryBuilder();
        queryBuilder.where(DrinkHistoryDao.Properties.CreatedTime.ge(getToday()));
        queryBuilder.orderAsc(DrinkHistoryDao.Properties.CreatedTime);

        List<DrinkHistory> drankHistory = queryBuilder.list();

        List<HashMap<String, Object>> dataSources = new ArrayList<>();
        List<Cup> cups = getAllCups();
        for (DrinkHistory item : drankHistory) {
            for (Cup cup : cups) {
                if (cup.getId().equals(item.getCupId())) {
                    dataSources.add(new HashMap<String, Object>());
                }
            }
        }
    }

    /*
     * Only calculate today drankCup histories
     */
    public int getTodayVolume() {
        // Sums the volumes of today's drinks, for all plants, by scanning the full history and
        // matching each row's local day.
        List<DrinkHistory> drinkHistories = getDrinkHistory();
        List<Cup> cups = getAllCups();

        // Calculate how the user increased volume
        SimpleDateFormat todayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // A row counts when its formatted day equals today's. Any time of day therefore matches,
        // and no database range query is needed.
        String todayText = todayFormat.format(getToday());

        int totalDrankVolume = 0;
        for (DrinkHistory drinkHistory : drinkHistories) {
            String drankDay = todayFormat.format(drinkHistory.getCreatedTime());
            if (!drankDay.equals(todayText))
                continue;

            // A row whose cup id matches no cup adds nothing here, unlike
            // getDrinkVolumePerDayByHistory, which reuses the last matched volume.
            for (Cup cup : cups) {
                if (cup.getId().equals(drinkHistory.getCupId())) {
                    totalDrankVolume += cup.getVolume();
                    break;
                }
            }
        }

        return totalDrankVolume;
    }

    /**
     * Returns today's volume in millilitres, or converted to ounces when asked and the unit
     * setting is above 0.
     */
    public int getTodayVolume(boolean inOunces) {
        int drankVolume = getTodayVolume();
        // Multiplying by 0.033814 and adding 0.5 before the floor rounds half up: 500 becomes
        // 16.907 + 0.5 = 17.407, giving 17.
        if (inOunces && userVolumeUnit() > 0)
            return (int) Math.floor(drankVolume * 0.033814 + 0.5);
        else
            return drankVolume;
    }

    /*
     * Get one plant total drink volume
     */
    public int getTotalVolumeOfPlant(long plantId) {
        // Lifetime volume for one plant, using the same cup-matching rule as getTodayVolume.
        List<Cup> cups = getAllCups();
        List<DrinkHistory> histories = getDrinkHistoryByPlantID(plantId);

        int total = 0;
        for (DrinkHistory history : histories) {
            for (Cup cup : cups) {
                if (cup.getId().equals(history.getCupId())) {
                    total += cup.getVolume();
                    break;
                }
            }
        }

        return total;
    }

    /**
     * Harvests the garden plant with the given id and records the gained seeds.
     *
     * @param plantId for plant id
     * @return the harvested plant, or null if it was not found or could not be saved
     */
    public Plant harvestPlantById(long plantId) {
        // Only living garden plants qualify; the plantId filter is applied in the loop rather than
        // in the query.
        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        queryBuilder.where(PlantDao.Properties.IsDead.eq(false), PlantDao.Properties.IsMoved.eq(true));
        queryBuilder.orderDesc(PlantDao.Properties.CreatedTime);

        List<Plant> plants = queryBuilder.list();

        List<PlantHelper> plantHelpers = defaultPlants();
        int produce;

        for (Plant plant : plants) {
            // find all plant and match plantId
            if (plant.getId() != plantId)
                continue;

            // The first catalogue entry of the plant's type decides the produce; without a
            // matching entry nothing is saved and null is returned.
            for (PlantHelper helper : plantHelpers) {
                if (helper.getPlantType() != plant.getTypeId())
                    continue;

                // update properties
                plant.setHarvestedTime(new Date());

                // The first harvest of a plant with no seeds yet gives firstProduce; later
                // harvests give produce. A plant created from a seed starts with one seed, so it
                // never gets firstProduce.
                if (plant.getGeneratedSeeds() > 0) {
                    // has generated seeds before
                    produce = helper.getProduce();
                } else {
                    // first harvest
                    produce = helper.getFirstProduce();
                }

                // Produce is added to the plant's running seed count, and the same amount goes
                // into the seed ledger below.
                int totalSeeds = plant.getGeneratedSeeds() + produce;

                plant.setGeneratedSeeds(totalSeeds);

                try {
                    plantDao.update(plant);
                    // The seed ledger entry is written only after the plant row saves. There is no
                    // time check here; numberOfPlantCanHarvest applies the 20-hour rule.
                    seedHarvested(produce, plantId);
                    return plant;
                } catch (Exception e) {
                    log("Unable to save: %s", e.getLocalizedMessage());
                }
            }
        }

        return null;
    }

    /**
     * All four flags below default to false when the key was never written.
     */
    public boolean hasHarvestFirst() {
        return getSettings().getBoolean("default-harvest_first", false);
    }

    public boolean hasLinkToStore() {
        return getSettings().getBoolean("default-link_to_comment", false);
    }

    public boolean hasSharePlant() {
        return getSettings().getBoolean("default-has_share_plant", false);
    }

    public boolean hideCommentReminder() {
        return getSettings().getBoolean("default-hide-comment_reminder", false);
    }

    /**
     * Adds a Scene row unless sceneItems already lists the identifier with this type. Returns
     * false for a duplicate or a failed insert.
     */
    public boolean importScene(String identifier, int sceneType) {
        // Check if content exists.
        List<SceneHelper> itemArray = sceneItems();

        // sceneItems reports type 1 for every entry and always adds "default" and "more". So
        // "default" or "more" with type 1 is always a duplicate, while a stored row matches only
        // when sceneType is 1.
        for (SceneHelper item : itemArray) {
            if (item.getIdentifier().equals(identifier)
                    && item.getSceneType() == sceneType) {
                return false;
            }
        }

        // Add to coredata.
        Scene item = new Scene();
        // The stored type is the one passed in, even though sceneItems later reports 1 for it.
        item.setIdentifier(identifier);
        item.setCreatedTime(new Date());
        item.setType(sceneType);
        boolean result;

        try {
            sceneDao.insert(item);
            result = true;
        } catch (Exception e) {
            log("Unable to save: %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Seeds the first-run data: starting water of life and seeds, the two store entries for plants
     * 1 and 2, and the initial pots.
     */
    public void initData() {
        // Remove the closed-beta plant and its drink history once
        Plant plant = getPlant();
        // A flag guards this block so a current plant from the closed beta is removed only once.
        // The delete clears every drink history row, not only that plant's.
        if (plant != null && !DefaultManager.getInstance().isAndroidCloseBetaPlantRemoved()) {
            plantDao.delete(plant);
            drinkHistoryDao.deleteAll();
            DefaultManager.getInstance().setAndroidCloseBetaPlantRemoved(true);
        }

        // Add initial water-of-life and seeds
        CoreDataManager.getInstance().waterLifePurchased(DefaultManager.getInstance().waterOfLifeNumber(), "init");
        // The grants are recorded as "iap-purchased" ledger entries with target "init", using
        // balances held by DefaultManager; each write refreshes the cached total.
        CoreDataManager.getInstance().seedPurchased(DefaultManager.getInstance().seedNumber(), "init");

        // addPlantToStore skips identifiers already present, so these two calls do nothing on a
        // repeat run.
        CoreDataManager.getInstance().addPlantToStore(String.format("plant_%d", 1));
        CoreDataManager.getInstance().addPlantToStore(String.format("plant_%d", 2));

        // Initial pots.
        for (int i = 0; i < potIdArray.length; i++) {
            // The pots are inserted with explicit ids and no existence check, so repeating this
            // loop over existing ids makes insert throw; initData expects an empty pot table.
            long potId = potIdArray[i];
            double potOffset = potOffsetArray[i];

            Pot potModel = new Pot();
            potModel.setId(potId);
            potModel.setCreatedTime(new Date());
            potModel.setLock(0);
            potModel.setMethod(0);
            potModel.setOffset(potOffset);
            potModel.setPrice(0);

            potDao.insert(potModel);
        }
    }

    /*
     * Set default cup id
     */
    public void initDefaultCupId(long cupId) {
        // Only forwards to DefaultManager, exactly as setDefaultCupId does.
        DefaultManager.getInstance().setDefaultCupId(cupId);
    }

    /*
     * Count the recent days (today excluded) with insufficient drinking,
     * stopping at the first day with sufficient volume.
     */
    public int insufficientDays() {
        // The loop runs over i = 0 to 3: today, then up to three earlier days, from newest to
        // oldest.
        PlantHelper plantHelper = PlantHelper.loadPlant();
        Map<String, DrinkHistoryPerDay> histories = getDrinkHistoryPerDayByPlantID(plantHelper.getPlantId());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();

        // Today is looked at but never added to the count.
        int insufficientDays = 0;
        // Days are compared as yyyyMMdd integers, which keep date order because the format has a
        // fixed width.
        int createdDay = Integer.parseInt(format.format(plantHelper.getCreatedDate()));
        int stateCheckDay = Integer.parseInt(format.format(stateCheckedDate()));

        // The loop stops at the plant's creation day and skips days before the last state check,
        // so a day that already caused a transition is not counted again.
        for (int i = 0; i < 4; i++) { // only for 4 days
            calendar.setTime(getToday());
            calendar.add(Calendar.DATE, -i);

            String keyDate = format.format(calendar.getTime());
            int checkedDay = Integer.parseInt(keyDate);

            // Plant starts from creation day
            if (checkedDay < createdDay)
                break;

            // Don't calculate insufficientCount for days before first state check
            if (checkedDay < stateCheckDay)
                continue;

            // A day with no drinks counts as insufficient, as long as it is not today.
            DrinkHistoryPerDay perDay = histories.get(keyDate);

            if (perDay == null) {
                if (i > 0) { // Doesn't count current day
                    insufficientDays++;
                }
            } else {
                // The minimum is the day's stored target times the insufficient scale: a target of
                // 2000 at scale 0.5 needs 1000.
                double minimumVolume =
                        perDay.getRequiredVolume()
                                * plantHelper.getInsufficientScale();

                if (perDay.getVolume() < minimumVolume) {

                    if (i > 0) { // doesn't count current day
                        insufficientDays++;
                    }
                } else {
                    // The first sufficient day ends the count, and that includes today. So a plant
                    // watered enough today reports 0, even when earlier days fell short.
                    return insufficientDays;
                }
            }
        }

        return insufficientDays;
    }

    /**
     * True when at least one Scene row matches both identifier and type, unlike importScene, which
     * checks sceneItems.
     */
    public boolean isContainsScene(String identifier, int sceneType) {
        QueryBuilder<Scene> queryBuilder = sceneDao.queryBuilder();
        queryBuilder.where(SceneDao.Properties.Identifier.eq(identifier));
        queryBuilder.where(SceneDao.Properties.Type.eq(sceneType));
        queryBuilder.orderDesc(SceneDao.Properties.CreatedTime);

        List<Scene> scenes = queryBuilder.list();
        log("isContainsScene sceneSize=%d", scenes.size());

        return scenes.size() > 0;
    }

    /**
     * True when the two newest drinks, of any plant, were logged less than two whole minutes
     * apart. 119 seconds truncates to 1 minute and returns true; 120 seconds does not.
     */
    public boolean isDrinkTooMuchAtOnce() {
        boolean result = false;

        List<DrinkHistory> histories = getAllDrinkHistory();

        if (histories.size() >= 2) {
            // getAllDrinkHistory is newest first, so index 0 is the latest drink.
            DrinkHistory lastHistory = histories.get(0);
            DrinkHistory secondToLastHistory = histories.get(1);

            Date secondToLastTime = secondToLastHistory.getCreatedTime();

            long diff = lastHistory.getCreatedTime().getTime() - secondToLastTime.getTime();

            if (TimeUnit.MILLISECONDS.toMinutes(diff) < 2)
                result = true;
        }
        
        return result;
    }

    /**
     * True when the date saved by drinkingSucceedToday falls on today's local day.
     */
    public boolean isDrinkingSucceedToday() {
        Date date = SharedPreferencesHelper.loadDateFromSharedPreferences(
                getSettings(),
                "default-reminder-drinking_succeed_date"
        );
        Date today = new Date();

        SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd", Locale.US);
        boolean result = form.format(date).equals(form.format(today));

        return result;
    }

    /**
     * A pot counts as purchased when any row with its id exists, locked or not.
     */
    public boolean isFlowerPotPurchased(long potId) {
        PotHelper model = flowerpotByID(potId);
        return model != null;
    }

    /**
     * Bundled ids are always available; any other id needs a "plant_<id>" row in the plant store.
     */
    public boolean isPlantDownloaded(int plantIndex) {
        // Assume that the plant is downloaded if it is supported.

        boolean result;

        if (isPlantResouceInAppSupported(plantIndex)) {
            result = true;
        } else {
            String identifier = String.format("plant_%d", plantIndex);
            QueryBuilder<PlantStore> queryBuilder = plantStoreDao.queryBuilder();
            queryBuilder.where(PlantStoreDao.Properties.Identifier.eq(identifier));
            PlantStore plantStore = queryBuilder.unique();

            result = plantStore != null;
        }

        return result;
    }

    /**
     * Bundled means an index no greater than kSupportedPlantIndex: 6 is bundled and 7 is not.
     */
    public boolean isPlantResouceInAppSupported(int plantIndex) {
        if (plantIndex <= kSupportedPlantIndex) {
            return true;
        } else {
            return false;
        }
    }

    // Check if today drank enough water.
    public boolean isPlantTodaySufficient() {
        // Unlike insufficientDays, this looks only at today and applies the same scaled minimum.
        // With no drinks today it returns false.
        PlantHelper plantHelper = PlantHelper.loadPlant();
        Map<String, DrinkHistoryPerDay> histories = getDrinkVolumePerDayByPlantId(plantHelper.getPlantId());

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String keyDate = format.format(getToday());

        DrinkHistoryPerDay perDay = histories.get(keyDate);
        if (perDay == null) {
            return false;
        }

        double minimumVolume =
                perDay.getRequiredVolume()
                        * plantHelper.getInsufficientScale();

        return perDay.getVolume() >= minimumVolume;
    }

    /**
     * True when the date stored by stateCheckedToday falls on today's local day; checkPlantState
     * uses it to skip repeat checks.
     */
    public boolean isStateCheckedToday() {
        Date date = SharedPreferencesHelper.loadDateFromSharedPreferences(
                getSettings(),
                "default-reminder-state_checked_date"
        );
        Date today = getToday();

        SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd", Locale.US);
        boolean result = form.format(date).equals(form.format(today));

        return result;
    }

    /**
     * True when the state was changed or levelled today; drink() uses it to allow at most one
     * recovery per day.
     */
    public boolean isStateUpdatedToday() {
        Date date = SharedPreferencesHelper.loadDateFromSharedPreferences(
                getSettings(),
                "default-reminder-state_changed_date"
        );
        Date today = getToday();

        SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd", Locale.US);
        boolean result = form.format(date).equals(form.format(today));

        return result;
    }

    /*
     * Return the time of the latest drink, or now if there is none
     */
    public Date lastTimeDrink() {
        // getDrinkHistory is newest first, so index 0 is the latest drink of any plant.
        List<DrinkHistory> sortedArray = getDrinkHistory();

        if (sortedArray.size() > 0) {
            DrinkHistory item = sortedArray.get(0);
            Date date = item.getCreatedTime();
            return date;
        } else {
            return new Date();
        }
    }

    /*
    Load local pots plist array
    */

    public Map<String, Object> loadPots() {
        // Prefers the editable "pots" plist in the documents directory, falling back to the
        // catalogue in default_info.
        Map<String, Object> data;
        String path = Utils.pathForPlistInDocument("pots");

        data = (Map<String, Object>) Utils.loadPlistToAnything(path);

        // On first use the catalogue list is wrapped with a version and the data list, then
        // written as the documents copy so later calls read that file.
        if (data == null) {
            path = Utils.pathForPlistInDocument("default_info");
            List<Map<String, Object>> potList =
                    (List<Map<String, Object>>) Utils.loadPlistContentToAnything(path, "pots");

            data = new HashMap<>();
            data.put("version", "1.3");
            data.put("data", potList);

            path = Utils.pathForPlistInDocument("pots");
            if (Utils.savePlist(data, path)) {
                log("First load pots, write to document successfully.");
            } else {
                log("First load pots, write to document failed.");
            }
        } else {
            int size = data.size();
            log("loadPots succeed, size = %d", size);
        }

        return data;
    }

    /*
     * Move the current plant to the garden.
     */
    public boolean movePlantToGarden() {
        // Moves the current plant to the garden; expects one to exist, since the result is used
        // without a null check. Returns false only when the update throws.
        boolean success = false;
        Plant plant = getPlant();
        DateTime today = new DateTime();
        Random rand = new Random();
        // nextInt(2) gives 0 or 1, so a moved plant gets garden type 0 or 1.
        int type = rand.nextInt(2);

        plant.setIsMoved(true);
        plant.setGardenType(type);
        plant.setMovedTime(today.toDate());
        // Setting the last harvest one day back makes the plant harvestable at once under the
        // 20-hour rule in numberOfPlantCanHarvest.
        plant.setHarvestedTime(today.minusDays(1).toDate());

        try {
            plantDao.update(plant);
        } catch (Exception ex) {
            return success;
        }

        // Plant achievements are checked only after the row is saved.
        GameManager.getInstance().checkPlantAchievements();

        // Add google anylytics
        GoogleAnalytics.getInstance(context).getDefaultTracker().send(MapBuilder
                        .createEvent("Plant", "move", String.format("plant: %d", plant.getTypeId()), 0l)
                        .build()
        );

        // Cancel the plant's pending notification
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same notification id that deletePlant cancels.
        notificationmanager.cancel(30000);

        // With no current plant left, the scene returns to "default".
        DefaultManager.getInstance().setCurrentScene("default");

        return true;
    }

    private void log(String formatText, Object... args) {
        String messageLog = String.format(formatText, args);
    }

    /**
     * Posts through NotificationCenterHelper on the Cocos2d-x GL thread. signal and obj are final
     * so the Runnable can capture them, and the activity from setActivity is used directly.
     */
    private void postNotificationOnGLThread(final String signal, final Object obj) {
        activity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenterHelper.postNotification(signal, obj);
                    }
                }
        );
    }

    /**
     * The only notification path that checks for a missing activity; it logs an error instead of
     * posting.
     */
    public void notifyStateChange(final int newState) {
        if (this.activity != null) {
            postNotificationOnGLThread("noti_drink_result_change_state", newState);
        } else {
            Log.e(kLoggerTag, "notifyStateChange error, activity is null");
        }
    }

    /**
     * Reads the count from DefaultManager; no ledger is involved.
     */
    public int numberOfFreeSeed() {
        return DefaultManager.getInstance().numberOfFreeSeedRemained();
    }

    /**
     * Counts garden plants whose last harvest was more than 20 hours ago. A plant harvested 21
     * hours ago counts; one harvested 19 hours ago does not.
     */
    public int numberOfPlantCanHarvest() {
        List<PlantHelper> gardenPlants = getGardenPlants();

        // The product stays within int range, and it is assigned to a long before being used.
        final long hour = 1000 * 60 * 60;
        long currentTime = System.currentTimeMillis();
        int count = 0;
        for (PlantHelper helper : gardenPlants) {
            // More than 20 hours since the last harvest
            if ((currentTime - helper.getHarvestedDate().getTime()) > hour * 20) {
                count++;
            }
        }

        return count;
    }

    public void patchSettings() {
        // Migration steps run by stored patch level, and each block runs when the saved code is
        // below its threshold.
        int patchedVersionCode = Utils.getPatchedVersionCode();

        // Below 19, store rows for plants 3 to 8 are removed when no plant of that type was ever
        // created, and otherwise marked as downloaded.
        if (patchedVersionCode < 19) {
            List<PlantStore> plantStores = plantStoreDao.loadAll();
            for (PlantStore plantStore : plantStores) {
                // Identifiers must look like "plant_<number>"; any other form makes parseInt
                // throw.
                String code = plantStore.getIdentifier().replace("plant_", "");
                int plantRealIndex = Integer.parseInt(code);

                if (plantRealIndex >= 3 && plantRealIndex <= 8) {
                    QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
                    queryBuilder.where(PlantDao.Properties.TypeId.eq(plantRealIndex));

                    long plantsCount = queryBuilder.count();
                    if (plantsCount == 0) {
                        plantStoreDao.delete(plantStore);
                    } else {
                        plantStore.setFrom("download");
                        plantStoreDao.update(plantStore);
                    }
                }
            }

            Utils.deleteRecoveredMark();
        }

        // Below 29, every .plist and .png file in the resource directory is deleted.
        if (patchedVersionCode < 29) {
            File directory = Utils.getResourceDirectory();
            if (directory.isDirectory()) {
                for (File file : directory.listFiles()) {
                    String ext = Utils.getExtension(file.getName());
                    if (ext.equals("plist") || ext.equals("png")) {
                        boolean success = file.delete();
                    }
                }
            }

            Utils.deleteRecoveredMark();
        }
    }

    /**
     * Counts every plant row; createPlant derives new ids from it.
     */
    public long plantCount() {
        QueryBuilder<Plant> queryBuilder = plantDao.queryBuilder();
        return queryBuilder.count();
    }

    /**
     * Ready means cumulative EX has reached 700 times the scale, the top of the level-4 band, and
     * the plant is in the normal state. Expects a current plant to exist.
     */
    public boolean plantIsReady() {
        Plant plant = getPlant();
        PlantHelper plantHelper = PlantHelper.loadPlant();

        return plant.getEx() >= (700 * plantHelper.scaleForRequiredEx()) && plant.getState() == PLANT_NORMAL_STATE;
    }

    /*
     * Return the ex progress ratio within the current level (Lv 1~4)
     */
    public double plantLevelRatio() {
        // Returns 0 when there is no current PlantHelper.
        double ratio = 0;
        PlantHelper plantHelper = PlantHelper.loadPlant();

        if (plantHelper != null) {
            double scale = plantHelper.scaleForRequiredEx();

            // Progress within the current band. With scale 1.0 at level 2 and 200 EX this is (200
            // - 100) / 200 = 0.5. Levels outside 1 to 4 give 0.
            switch (plantHelper.getLevel()) {
                case 1:
                    ratio = plantHelper.getExperience() / (100 * scale);
                    break;
                case 2:
                    ratio = (plantHelper.getExperience() - (100 * scale)) / ((300 * scale) - (100 * scale));
                    break;
                case 3:
                    ratio = (plantHelper.getExperience() - (300 * scale)) / ((500 * scale) - (300 * scale));
                    break;
                case 4:
                    ratio = (plantHelper.getExperience() - (500 * scale)) / ((700 * scale) - (500 * scale));
                    break;
            }
        }

        return ratio;
    }

    /**
     * Applies the same level bands to the double-EX limit instead of EX. The result can leave the
     * 0 to 1 range: with scale 1.0 at level 2 and a limit of 350, it is (350 - 100) / 200 = 1.25.
     * Levels outside 1 to 4 give 0.
     */
    public double plantLevelRatioDoubleExpLimit() {
        PlantHelper plantHelper = PlantHelper.loadPlant();
        double ratio;
        double scale = plantHelper.scaleForRequiredEx();

        switch (plantHelper.getLevel()) {
            case 1:
                ratio = plantHelper.getDoubleExpLimit() / (100 * scale);
                break;
            case 2:
                ratio = (plantHelper.getDoubleExpLimit() - (100 * scale)) / ((300 * scale) - (100 * scale));
                break;
            case 3:
                ratio = (plantHelper.getDoubleExpLimit() - (300 * scale)) / ((500 * scale) - (300 * scale));
                break;
            case 4:
                ratio = (plantHelper.getDoubleExpLimit() - (500 * scale)) / ((700 * scale) - (500 * scale));
                break;
            default:
                ratio = 0.0;
                break;
        }

        return ratio;
    }

    /**
     * Uses the stored plant's level, not the level ex would reach, so an ex below the band gives a
     * negative ratio: at level 2 with scale 1.0, ex 80 gives (80 - 100) / 200 = -0.1.
     */
    public double plantLevelRatioWithEx(float ex) {
        PlantHelper plantHelper = PlantHelper.loadPlant();
        double ratio;
        double scale = plantHelper.scaleForRequiredEx();

        switch (plantHelper.getLevel()) {
            case 1:
                ratio = ex / (100 * scale);
                break;
            case 2:
                ratio = (ex - (100 * scale)) / ((300 * scale) - (100 * scale));
                break;
            case 3:
                ratio = (ex - (300 * scale)) / ((500 * scale) - (300 * scale));
                break;
            case 4:
                ratio = (ex - (500 * scale)) / ((700 * scale) - (500 * scale));
                break;
            default:
                ratio = 0.0;
                break;
        }

        return ratio;
    }

    /**
     * Expects a Pot row with this id, since flowerpotByID returns null otherwise and the result is
     * used directly.
     */
    public double potOffsetByID(long potId) {
        PotHelper model = flowerpotByID(potId);
        return model.getOffset();
    }

    /**
     * False until drink() posts the "ready" notice; createPlant clears it.
     */
    public boolean remindMoveToGarden() {
        return getSettings().getBoolean("default-remind_move_to_garden", false);
    }

    /**
     * Reminders default to every 4 hours.
     */
    public int remindPerHours() {
        return getSettings().getInt("default_remind_hours", 4);
    }

    /**
     * Lists stored scenes newest first, each reported as type 1 whatever its stored type, then the
     * built-in entries.
     */
    public List<SceneHelper> sceneItems() {
        QueryBuilder<Scene> queryBuilder = sceneDao.queryBuilder();
        queryBuilder.orderDesc(SceneDao.Properties.CreatedTime);

        List<Scene> items = queryBuilder.list();

        List<SceneHelper> result = new ArrayList<>();

        for (Scene coreDataItem : items) {
            SceneHelper item = new SceneHelper(
                    coreDataItem.getIdentifier(),
                    1,
                    coreDataItem.getCreatedTime()
            );
            result.add(item);
        }

        PlantHelper plantHelper = PlantHelper.loadPlant();

        // Pots 20 to 22 add a "halloween" entry, the same pots that make createPlant pick that
        // scene.
        if (plantHelper != null
                && (plantHelper.getPotId() == 20
                || plantHelper.getPotId() == 21
                || plantHelper.getPotId() == 22)) {
            result.add(new SceneHelper("halloween", 1, new Date()));
        }

        // "default" and "more" are always appended, so the list is never empty.
        result.add(new SceneHelper("default", 1, new Date()));
        result.add(new SceneHelper("more", 1, new Date()));

        return result;
    }

    /**
     * Harvest reminder scheduling is left to PlantAlarmManager.
     */
    public void scheduleHarvestReminder() {
        PlantAlarmManager.getInstance().setupHarvestReminder();
    }

    /**
     * All seed writers below share one pattern: insert a ledger row, then sum every row into the
     * cached total. The amount is stored as given, so spending lowers the balance only when the
     * caller passes a negative amount.
     */
    public boolean seedBuyFlowerpot(int amount, long potId) {
        boolean result = true;
        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("flowerpot");
        seed.setAmount(amount);
        // The target id keeps the pot id as decimal text, for example "14".
        seed.setTargetId(String.format("%d", potId));

        try {
            seedDao.insert(seed);
            updateSeedNumber();
        } catch (Exception e) {
            log("Failed to insert seed operation (flowerpot): %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    public boolean seedBuyPlant(int amount, long plantId) {
        boolean result = true;
        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("plant");
        seed.setAmount(amount);
        // Here the target is the plant id as decimal text.
        seed.setTargetId(String.format("%d", plantId));

        try {
            seedDao.insert(seed);
            updateSeedNumber();
        } catch (Exception e) {
            log("Failed to insert seed operation (plant): %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * The scene target is stored exactly as passed in.
     */
    public boolean seedBuyScene(int amount, String targetId) {
        boolean result = true;
        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("scene");
        seed.setAmount(amount);
        seed.setTargetId(targetId);

        try {
            seedDao.insert(seed);
            updateSeedNumber();
        } catch (Exception e) {
            log("Failed to insert seed operation (scene): %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Spending seeds on water of life changes only the seed ledger; the water-of-life ledger is
     * written by the waterLife methods.
     */
    public boolean seedBuyWaterlife(int amount, String targetId) {
        boolean result = true;
        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("waterlife");
        seed.setAmount(amount);
        seed.setTargetId(targetId);

        try {
            seedDao.insert(seed);
            updateSeedNumber();
        } catch (Exception e) {
            log("Failed to insert seed operation (waterlife): %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Adds one seed as a reward entry and refreshes the total.
     */
    public boolean seedGainFreeByAdColony() {
        boolean result = true;
        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("adcolony-seed-1");
        seed.setAmount(1);
        seed.setTargetId("YOUR_ADCOLONY_ZONE_ID");

        try {
            seedDao.insert(seed);
            updateSeedNumber();
        } catch (Exception e) {
            log("Failed to insert seed operation (adcolony-seed-1): %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Called by harvestPlantById after the plant's own seed count is saved; the amount is the
     * harvest's produce.
     */
    public boolean seedHarvested(int amount, long plantId) {
        boolean result = true;
        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("harvest");
        seed.setAmount(amount);
        seed.setTargetId(String.format("%d", plantId));

        try {
            seedDao.insert(seed);
            updateSeedNumber();
        } catch (Exception e) {
            log("Failed to insert seed operation (harvest): %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * The cached total written by setSeedNumber; 0 before any ledger sum.
     */
    public int seedNumber() {
        SharedPreferences preferences = getSettings();

        int seedNumber = preferences.getInt("default-seed_number", 0);

        return seedNumber;
    }

    /**
     * Also used by initData with target "init" to record the starting seed balance.
     */
    public boolean seedPurchased(int amount, String targetId) {
        boolean result = true;
        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("iap-purchased");
        seed.setAmount(amount);
        seed.setTargetId(targetId);

        try {
            seedDao.insert(seed);
            updateSeedNumber();
        } catch (Exception e) {
            log("Failed to insert seed operation (iap-purchased): %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Must be called before any method that posts notifications or stores a seed total.
     */
    public void setActivity(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores how many servings of the default cup are still needed: the remaining volume divided
     * by the cup volume, rounded up. With 700 remaining and a 300 cup that is 3.
     */
    public void setBadgeNumber() {
        long cupId = getDefaultCupId();
        QueryBuilder<Cup> queryBuilder = cupDao.queryBuilder();
        queryBuilder.where(CupDao.Properties.Deleted.eq(0));
        queryBuilder.orderAsc(CupDao.Properties.CreatedTime);

        List<Cup> cups = queryBuilder.list();
        int volume = 0;

        for (Cup cup : cups) {
            // Only cups not flagged deleted are searched, so a deleted default cup is treated as
            // volume 0.
            if (cup.getId() == cupId) {
                volume = cup.getVolume();
                break;
            }
        }

        int remainedCups;

        // Volume 0 means no usable default cup, so 0 is stored instead of dividing by zero.
        if (volume == 0) {
            setRemainedCups(0);
        } else {
            remainedCups = (int) Math.ceil((double) getRequiredVolumeToday() / (double) volume);

            // A negative remainder, meaning the target was exceeded, becomes 0, and so does any
            // day already marked as succeeded.
            if (remainedCups < 0)
                remainedCups = 0;

            if (isDrinkingSucceedToday())
                remainedCups = 0;

            setRemainedCups(remainedCups);
        }
    }

    /**
     * apply() writes to disk in the background; the in-memory preferences are updated at once, so
     * getRemainedCups sees the new value.
     */
    private void setRemainedCups(int remainedCups) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(kRemainedCups, remainedCups);
        edit.apply();
    }

    /**
     * Serialises the whole list as JSON under the key read by customReminder, replacing the
     * earlier list.
     */
    public void setCustomReminder(ArrayList<RemindItem> data) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("default-reminder-custom_reminders", jsonString);
        editor.apply();
    }

    /**
     * Forwards to DefaultManager; deleteCup and initDefaultCupId use the same path.
     */
    public void setDefaultCupId(long cupId) {
        DefaultManager.getInstance().setDefaultCupId(cupId);
    }

    public void setEnableReminder(boolean enabled) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("default_enable_reminder", enabled);
        edit.apply();
    }

    public void setHasHarvestFirst(boolean hasHarvestFirst) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("default-harvest_first", hasHarvestFirst);
        edit.apply();
    }

    public void setHasLinkToStore(boolean hasLinkToStore) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("default-link_to_comment", hasLinkToStore);
        edit.apply();
    }

    public void setHasSharePlant(boolean hasSharePlant) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("default-has_share_plant", hasSharePlant);
        edit.apply();
    }

    public void setHideCommentReminder(boolean hideCommentReminder) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("default-hide-comment_reminder", hideCommentReminder);
        edit.apply();
    }

    /**
     * Expects a current plant to exist. A failed update is not caught here and goes to the caller;
     * otherwise the method returns true.
     */
    public boolean setPlantState(int state) {
        Plant model = getPlant();
        model.setState(state);
        plantDao.update(model);
        return true;

    }

    /**
     * Private because only createPlant and drink() manage this flag.
     */
    private void setRemindMoveToGarden(boolean value) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("default-remind_move_to_garden", value);
        edit.apply();
    }

    public void setRemindPerHours(int hours) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("default_remind_hours", hours);
        edit.apply();
    }

    /**
     * After saving the total, seed achievements are checked on the GL thread, so setActivity must
     * have run.
     */
    public void setSeedNumber(int seedNumber) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("default-seed_number", seedNumber);
        edit.apply();

        // The Runnable reads achievements later on the GL thread; the new total is already in the
        // preferences by then.
        activity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GameManager.getInstance().checkSeedAchievements();
                    }
                }
        );
    }

    public void setShowClock(boolean showClock) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("default-show-clock", showClock);
        edit.apply();
    }

    /**
     * Changing the activity level recomputes the required volume and the badge at once.
     */
    public void setUserActivity(int value) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("default_required_volume_active_value", value);
        edit.apply();
        // Runs after apply(), which is enough because reads see the in-memory value straight away.
        updateUserRequiredVolume();
    }

    /**
     * 0 means millilitres and any value above 0 means ounces for the display and conversion
     * methods.
     */
    public void setUserVolumeUnit(int value) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("default_required_volume_unit", value);
        edit.apply();
    }

    /**
     * Changing the weight also recomputes the required volume.
     */
    public void setUserWeight(float weight) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putFloat("default_required_volume_weight", weight);
        edit.apply();
        updateUserRequiredVolume();
    }

    public void setUserWeightUnit(int value) {
        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("default_required_volume_weight_unit", value);
        edit.apply();
    }

    public boolean showClock() {
        return getSettings().getBoolean("default-show-clock", false);
    }

    /**
     * The raw stored date used by insufficientDays to skip days before the last state transition.
     */
    public Date stateCheckedDate() {
        Date date = SharedPreferencesHelper.loadDateFromSharedPreferences(
                getSettings(),
                "default-reminder-state_checked_date"
        );

        return date;
    }

    /**
     * Stores today's date with the time of day cleared, which only matters through the day
     * comparisons.
     */
    public void stateCheckedToday() {
        SharedPreferencesHelper.addDateToSharedPreferences(
                getSettings(),
                "default-reminder-state_checked_date",
                getToday()
        );
    }

    public void stateDidUpdateAt(Date date) {
        SharedPreferencesHelper.addDateToSharedPreferences(
                getSettings(),
                "default-reminder-state_changed_date",
                date
        );
    }

    /**
     * drink() and createPlant call this to stop a further state recovery on the same day.
     */
    public void stateDidUpdateToday() {
        Date today = getToday();
        stateDidUpdateAt(today);
    }

    /**
     * Copies balances held outside the ledger into "transfer" entries. The seed amount is the
     * cached preference total here; transferUserDefaultToCoreData reads DefaultManager instead.
     * Neither method refreshes the cached totals.
     */
    public boolean transferUserDefailtToCoreData() {
        boolean result = true;

        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("transfer");
        seed.setAmount(seedNumber());

        WaterLife waterLife = new WaterLife();
        waterLife.setCreatedTime(new Date());
        waterLife.setAction("transfer");
        // Subtracting 8 leaves out the +8 that applyInitialWaterLife records as "init", so once
        // both entries exist the ledger sums to the stored balance.
        waterLife.setAmount(DefaultManager.getInstance().waterOfLifeNumber() - 8);

        try {
            seedDao.insert(seed);
            waterLifeDao.insert(waterLife);
        } catch (Exception e) {
            log("Failed to transfer user defaults to CoreData: %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Same transfer as above, except the seed amount comes from DefaultManager.
     */
    public boolean transferUserDefaultToCoreData() {
        boolean result = true;

        Seed seed = new Seed();
        seed.setCreatedTime(new Date());
        seed.setAction("transfer");
        seed.setAmount(DefaultManager.getInstance().seedNumber());

        WaterLife waterLife = new WaterLife();
        waterLife.setCreatedTime(new Date());
        waterLife.setAction("transfer");
        waterLife.setAmount(DefaultManager.getInstance().waterOfLifeNumber() - 8);

        try {
            seedDao.insert(seed);
            waterLifeDao.insert(waterLife);
        } catch (Exception e) {
            log("Failed to transfer user defaults to CoreData: %s", e.getLocalizedMessage());
            result = false;
        }

        return result;
    }

    /**
     * Rebuilds the seed total from every ledger row, so the cached value always reflects the
     * stored signed amounts.
     */
    public void updateSeedNumber() {
        int seedNumber = 0;
        List<Seed> seeds = seedDao.queryBuilder().list();

        for (Seed seed : seeds) {
            seedNumber += seed.getAmount();
        }

        setSeedNumber(seedNumber);
    }

    // Required volume from the user's weight and activity level.
    public void updateUserRequiredVolume() {
        // The required volume is (0.25 x activity factor + 0.5) x weight x 67.1853477, truncated
        // to an int.
        int activeness = userActivity();
        double finalActiveValue;

        // Activity 0 to 2 map to 0.0, 0.4 and 0.7; 3 and any unknown value map to 1.0.
        switch (activeness) {
            case 0:
                finalActiveValue = 0.0;
                break;
            case 1:
                finalActiveValue = 0.4;
                break;
            case 2:
                finalActiveValue = 0.7;
                break;
            case 3:
            default:
                finalActiveValue = 1.0;
                break;
        }

        double weight = userWeight();
        // With activity 1 and weight 60: (0.1 + 0.5) x 60 x 67.1853477 = 2418.67, stored as 2418.
        // A weight of 0 gives a target of 0.
        int requiredVolume = (int) ((0.25 * finalActiveValue + 0.5) * weight * 67.1853477);

        SharedPreferences settings = getSettings();
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("default_required_volume", requiredVolume);
        edit.apply();

        // The badge depends on the target, so it is recomputed right after the new value is
        // stored.
        setBadgeNumber();

    }

    /**
     * Sums every water-of-life entry, including negative spends, and hands the total to
     * DefaultManager.
     */
    public void updateWaterLifeNumber() {
        int waterLifeNumber = 0;
        List<WaterLife> waterLifes = waterLifeDao.queryBuilder().list();

        for (WaterLife water : waterLifes) {
            waterLifeNumber += water.getAmount();
        }

        DefaultManager.getInstance().setWaterOfLifeNumber(waterLifeNumber);
    }

    /**
     * Defaults to activity level 1 when unset; negative values are returned unchanged.
     */
    public int userActivity() {
        int activeness = getSettings().getInt("default_required_volume_active_value", 1);

        if (activeness < 0) {
            String.format("error when reading config in userActivity(): %s");
        }

        return activeness;
    }

    /**
     * 0 until updateUserRequiredVolume runs. With a target of 0, drink() takes the already-met
     * branch for every cup.
     */
    public int userRequiredVolume() {
        int requiredVolume = getSettings().getInt("default_required_volume", 0);
        if (requiredVolume < 0) {
        }
        return requiredVolume;
    }

    /**
     * Same ounce rounding as getTodayVolume(boolean), so both figures on screen round the same
     * way.
     */
    public int userRequiredVolume(boolean inOunces) {
        int requiredVolume = getSettings().getInt("default_required_volume", 0);
        if (inOunces && userVolumeUnit() > 0)
            return (int) Math.floor(requiredVolume * 0.033814 + 0.5);
        else
            return requiredVolume;
    }

    /**
     * Formats the target for display; the US number format adds grouping, so 2418 is shown as
     * "2,418 ml".
     */
    public String userRequiredVolumeString() {
        String result;
        if (userVolumeUnit() > 0) {
            int oz = getSettings().getInt("default_required_volume", 0);
            // The value shown in oz uses the same factor and rounding as the ounce variants.
            oz = (int) Math.floor(oz * 0.033814 + 0.5);
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            result = String.format("%s oz", formatter.format(oz));
        } else {
            int volume = getSettings().getInt("default_required_volume", 0);
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            result = String.format("%s ml", formatter.format(volume));
        }

        return result;
    }

    /**
     * Lifetime volume across all plants, using getAllCups so drinks with deleted cups still count.
     */
    public int userTotalDrankVolume() {
        List<DrinkHistory> histories = getDrinkHistory();
        List<Cup> cups = getAllCups();

        int totalVolume = 0;
        for (DrinkHistory history : histories) {
            for (Cup cup : cups) {
                if (cup.getId().equals(history.getCupId())) {
                    totalVolume += cup.getVolume();
                    break;
                }
            }
        }

        return totalVolume;
    }

    /**
     * 0 when unset, which means millilitres.
     */
    public int userVolumeUnit() {
        return getSettings().getInt("default_required_volume_unit", 0);
    }

    /**
     * Defaults to 0.0 when unset, which makes the computed target 0.
     */
    public double userWeight() {
        float weightValue = getSettings().getFloat("default_required_volume_weight", 0.0f);

        if (weightValue < 0) {
            String.format("error when reading config in userWeight(): %s");
        }

        return weightValue;
    }

    /**
     * Stored and returned as is; updateUserRequiredVolume does not read it.
     */
    public int userWeightUnit() {
        return getSettings().getInt("default_required_volume_weight_unit", 0);
    }

    /**
     * Grants one water of life for an achievement and refreshes the total only when the insert
     * succeeds.
     */
    public boolean waterLifeAchievement(String targetId) {
        boolean result = true;

        WaterLife waterLife = new WaterLife();
        waterLife.setCreatedTime(new Date());
        waterLife.setAction("achievement");
        waterLife.setAmount(1);
        waterLife.setTargetId(targetId);

        try {
            waterLifeDao.insert(waterLife);
        } catch (Exception e) {
            log("Failed to insert water-of-life operation (achievement): %s", e.getLocalizedMessage());
            result = false;
            return result;
        }

        updateWaterLifeNumber();

        return result;
    }

    /**
     * Records spending one water of life on double EX for the plant; the plant's limit itself is
     * changed by applyWaterOfLife.
     */
    public boolean waterLifeDoubleExToPlant(long plantId) {
        boolean result = true;

        WaterLife waterLife = new WaterLife();
        waterLife.setCreatedTime(new Date());
        waterLife.setAction("double-ex");
        waterLife.setAmount(-1);
        waterLife.setTargetId(String.format("%d", plantId));

        try {
            waterLifeDao.insert(waterLife);
        } catch (Exception e) {
            log("Failed to insert water-of-life operation (speed up): %s", e.getLocalizedMessage());
            result = false;
            return result;
        }

        updateWaterLifeNumber();

        return result;
    }

    /**
     * initData also uses this with target "init" to record the starting balance.
     */
    public boolean waterLifePurchased(int amount, String targetId) {
        boolean result = true;

        WaterLife waterLife = new WaterLife();
        waterLife.setCreatedTime(new Date());
        waterLife.setAction("iap-purchased");
        waterLife.setAmount(amount);
        waterLife.setTargetId(targetId);
        try {
            waterLifeDao.insert(waterLife);
            updateWaterLifeNumber();
        } catch (Exception e) {
            log("Failed to insert purchased water-of-life to CoreData: %s", e.getLocalizedMessage());
            result = false;
            return result;
        }

        updateWaterLifeNumber();

        return result;
    }

    /**
     * Records spending one water of life to save the plant; the plant row is not changed here.
     */
    public boolean waterLifeSavePlant(long plantId) {
        boolean result = true;

        WaterLife waterLife = new WaterLife();
        waterLife.setCreatedTime(new Date());
        waterLife.setAction("save-death");
        waterLife.setAmount(-1);
        waterLife.setTargetId(String.format("%d", plantId));

        try {
            waterLifeDao.insert(waterLife);
        } catch (Exception e) {
            log("Failed to insert water-of-life operation (save death): %s", e.getLocalizedMessage());
            result = false;
            return result;
        }

        updateWaterLifeNumber();

        return result;
    }
}
