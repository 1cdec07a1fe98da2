/*
 * Gives one set of the eight DAOs that share a database and identity scope. The constructor clones
 * each registered DaoConfig, sets up its identity scope with the given type, builds a DAO on that
 * config, and registers it under its entity class. The getters then return these same DAO
 * instances for the life of the session.
 */
package com.cyralix.plantnanny.model;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig plantDaoConfig;
    private final DaoConfig drinkHistoryDaoConfig;
    private final DaoConfig cupDaoConfig;
    private final DaoConfig potDaoConfig;
    private final DaoConfig sceneDaoConfig;
    private final DaoConfig seedDaoConfig;
    private final DaoConfig waterLifeDaoConfig;
    private final DaoConfig plantStoreDaoConfig;

    private final PlantDao plantDao;
    private final DrinkHistoryDao drinkHistoryDao;
    private final CupDao cupDao;
    private final PotDao potDao;
    private final SceneDao sceneDao;
    private final SeedDao seedDao;
    private final WaterLifeDao waterLifeDao;
    private final PlantStoreDao plantStoreDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own copy of the config, so its identity scope and cached
        // entities are kept apart from those of other sessions made by the same DaoMaster.
        plantDaoConfig = daoConfigMap.get(PlantDao.class).clone();
        // The type chosen here, such as Session or None, decides whether loaded entities are
        // cached by key.
        plantDaoConfig.initIdentityScope(type);

        drinkHistoryDaoConfig = daoConfigMap.get(DrinkHistoryDao.class).clone();
        drinkHistoryDaoConfig.initIdentityScope(type);

        cupDaoConfig = daoConfigMap.get(CupDao.class).clone();
        cupDaoConfig.initIdentityScope(type);

        potDaoConfig = daoConfigMap.get(PotDao.class).clone();
        potDaoConfig.initIdentityScope(type);

        sceneDaoConfig = daoConfigMap.get(SceneDao.class).clone();
        sceneDaoConfig.initIdentityScope(type);

        seedDaoConfig = daoConfigMap.get(SeedDao.class).clone();
        seedDaoConfig.initIdentityScope(type);

        waterLifeDaoConfig = daoConfigMap.get(WaterLifeDao.class).clone();
        waterLifeDaoConfig.initIdentityScope(type);

        plantStoreDaoConfig = daoConfigMap.get(PlantStoreDao.class).clone();
        plantStoreDaoConfig.initIdentityScope(type);

        // The DAOs are built after their configs are ready, because each takes its config; passing
        // this session lets a DAO reach the session, and an entity's __setDaoSession can then pick
        // its DAO through the getters.
        plantDao = new PlantDao(plantDaoConfig, this);
        drinkHistoryDao = new DrinkHistoryDao(drinkHistoryDaoConfig, this);
        cupDao = new CupDao(cupDaoConfig, this);
        potDao = new PotDao(potDaoConfig, this);
        sceneDao = new SceneDao(sceneDaoConfig, this);
        seedDao = new SeedDao(seedDaoConfig, this);
        waterLifeDao = new WaterLifeDao(waterLifeDaoConfig, this);
        plantStoreDao = new PlantStoreDao(plantStoreDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic calls pick the DAO from the
        // class of the object they are given.
        registerDao(Plant.class, plantDao);
        registerDao(DrinkHistory.class, drinkHistoryDao);
        registerDao(Cup.class, cupDao);
        registerDao(Pot.class, potDao);
        registerDao(Scene.class, sceneDao);
        registerDao(Seed.class, seedDao);
        registerDao(WaterLife.class, waterLifeDao);
        registerDao(PlantStore.class, plantStoreDao);
    }

    /**
     * Returns the same PlantDao made in the constructor every time, so all callers share its
     * identity scope.
     */
    public PlantDao getPlantDao() {
        return plantDao;
    }

    public DrinkHistoryDao getDrinkHistoryDao() {
        return drinkHistoryDao;
    }

    public CupDao getCupDao() {
        return cupDao;
    }

    public PotDao getPotDao() {
        return potDao;
    }

    public SceneDao getSceneDao() {
        return sceneDao;
    }

    public SeedDao getSeedDao() {
        return seedDao;
    }

    public WaterLifeDao getWaterLifeDao() {
        return waterLifeDao;
    }

    public PlantStoreDao getPlantStoreDao() {
        return plantStoreDao;
    }
}
