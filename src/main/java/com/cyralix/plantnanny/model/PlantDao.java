/*
 * Maps Plant objects to rows of the PLANT table on the greenDAO AbstractDao base, which drives
 * every method here. On writes the base hands a prepared statement to bindValues, then passes the
 * new row id to updateKeyAfterInsert and registers the object through attachEntity. On reads it
 * calls readKey and one of the two readEntity overloads with a column offset. The column order
 * (Properties ordinals, CREATE TABLE, bind indexes minus one, cursor positions) is the same in all
 * four places. Changing one without the others makes values land in the wrong field. The session
 * held here is passed to every attached Plant.
 */
package com.cyralix.plantnanny.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLANT".
 */
public class PlantDao extends AbstractDao<Plant, Long> {

    /**
     * Table name for callers that build raw SQL; it matches the literal quoted in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "PLANT";

    /**
     * Properties of entity Plant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes, in order: its ordinal, which is also its cursor column relative to
         * the offset; its Java type; its field name; whether it is the primary key; and its column
         * name. Only Id is the key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property TypeId = new Property(2, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property PotId = new Property(3, Long.class, "potId", false, "POT_ID");
        public final static Property CreatedTime = new Property(4, java.util.Date.class, "createdTime", false, "CREATED_TIME");
        /**
         * The Boolean properties are stored as INTEGER 1 or 0, and the Date properties as INTEGER
         * epoch milliseconds; see bindValues and readEntity.
         */
        public final static Property IsDead = new Property(5, Boolean.class, "isDead", false, "IS_DEAD");
        public final static Property IsMoved = new Property(6, Boolean.class, "isMoved", false, "IS_MOVED");
        public final static Property Ex = new Property(7, Float.class, "ex", false, "EX");
        public final static Property DoubleExpLimit = new Property(8, Float.class, "doubleExpLimit", false, "DOUBLE_EXP_LIMIT");
        public final static Property Level = new Property(9, Integer.class, "level", false, "LEVEL");
        public final static Property State = new Property(10, Integer.class, "state", false, "STATE");
        public final static Property GardenType = new Property(11, Integer.class, "gardenType", false, "GARDEN_TYPE");
        public final static Property GeneratedSeeds = new Property(12, Integer.class, "generatedSeeds", false, "GENERATED_SEEDS");
        public final static Property MovedTime = new Property(13, java.util.Date.class, "movedTime", false, "MOVED_TIME");
        public final static Property HarvestedTime = new Property(14, java.util.Date.class, "harvestedTime", false, "HARVESTED_TIME");
    };

    /**
     * Kept so attachEntity can hand the session to each Plant this DAO loads or inserts. The other
     * DAOs here keep no such field.
     */
    private DaoSession daoSession;

    public PlantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has PLANT does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are double-quoted so they are read as identifiers. "_id INTEGER PRIMARY KEY" makes
        // the key SQLite's rowid alias, so inserting a NULL key gets a new id assigned. No column
        // has NOT NULL, so every null field can be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"PLANT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE_ID\" INTEGER," + // 2: typeId
                "\"POT_ID\" INTEGER," + // 3: potId
                "\"CREATED_TIME\" INTEGER," + // 4: createdTime
                "\"IS_DEAD\" INTEGER," + // 5: isDead
                "\"IS_MOVED\" INTEGER," + // 6: isMoved
                "\"EX\" REAL," + // 7: ex
                "\"DOUBLE_EXP_LIMIT\" REAL," + // 8: doubleExpLimit
                "\"LEVEL\" INTEGER," + // 9: level
                "\"STATE\" INTEGER," + // 10: state
                "\"GARDEN_TYPE\" INTEGER," + // 11: gardenType
                "\"GENERATED_SEEDS\" INTEGER," + // 12: generatedSeeds
                "\"MOVED_TIME\" INTEGER," + // 13: movedTime
                "\"HARVESTED_TIME\" INTEGER);"); // 14: harvestedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLANT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Plant entity) {
        // The statement is reused between rows, so old bindings are cleared first. A null field is
        // then skipped and stays unbound, which SQLite writes as NULL rather than the previous
        // row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based: index = Property ordinal + 1, so id (ordinal 0) binds at 1
            // and harvestedTime (ordinal 14) at 15. A null id leaves the key NULL, so SQLite picks
            // a new rowid.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(3, typeId);
        }

        Long potId = entity.getPotId();
        if (potId != null) {
            stmt.bindLong(4, potId);
        }

        java.util.Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            // Dates go in as epoch milliseconds, e.g. new Date(1000) binds 1000, and readEntity
            // rebuilds it with new Date(1000).
            stmt.bindLong(5, createdTime.getTime());
        }

        Boolean isDead = entity.getIsDead();
        if (isDead != null) {
            // Booleans become 1 or 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(6, isDead ? 1L: 0L);
        }

        Boolean isMoved = entity.getIsMoved();
        if (isMoved != null) {
            stmt.bindLong(7, isMoved ? 1L: 0L);
        }

        Float ex = entity.getEx();
        if (ex != null) {
            // The Float widens to a double for the REAL column; readEntity narrows it back with
            // getFloat, so a value that came from a Float returns unchanged.
            stmt.bindDouble(8, ex);
        }

        Float doubleExpLimit = entity.getDoubleExpLimit();
        if (doubleExpLimit != null) {
            stmt.bindDouble(9, doubleExpLimit);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(10, level);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(11, state);
        }

        Integer gardenType = entity.getGardenType();
        if (gardenType != null) {
            stmt.bindLong(12, gardenType);
        }

        Integer generatedSeeds = entity.getGeneratedSeeds();
        if (generatedSeeds != null) {
            stmt.bindLong(13, generatedSeeds);
        }

        java.util.Date movedTime = entity.getMovedTime();
        if (movedTime != null) {
            stmt.bindLong(14, movedTime.getTime());
        }

        java.util.Date harvestedTime = entity.getHarvestedTime();
        if (harvestedTime != null) {
            stmt.bindLong(15, harvestedTime.getTime());
        }
    }

    @Override
    protected void attachEntity(Plant entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the same session this DAO was built with is
        // put on the Plant, for both loaded and newly inserted objects.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns begin, e.g. offset 3 puts
        // _id at column 3 and NAME at 4. A NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Plant readEntity(Cursor cursor, int offset) {
        // Builds a new Plant through the all-fields constructor, whose argument order must match
        // the column order. Each column is checked with isNull first, so a NULL gives a null field
        // rather than 0, false or the epoch.
        Plant entity = new Plant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // typeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // potId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createdTime
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isDead
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isMoved
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // ex
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // doubleExpLimit
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // state
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // gardenType
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // generatedSeeds
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // movedTime
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)) // harvestedTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Plant entity, int offset) {
        // Overwrites every field of an existing Plant from the current row using the same null
        // rules as the constructor path, so the object refreshes in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPotId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreatedTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setIsDead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsMoved(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setEx(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setDoubleExpLimit(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setLevel(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGardenType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setGeneratedSeeds(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setMovedTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setHarvestedTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Plant entity, long rowId) {
        // Because _id is the rowid alias, the rowId returned by the insert is the key itself. It
        // is written into the entity so later updates and getKey use it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Plant entity) {
        // Gives null both for a null entity and for one not yet inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Always true: Plant has a setter for every column, so the base class may write key and
        // field values into existing objects.
        return true;
    }
}
