/*
 * Maps DrinkHistory objects to the DRINK_HISTORY table for greenDAO. It creates and drops the
 * table, binds fields to insert and update statements, and turns cursor rows back into entities,
 * either new ones or existing ones refreshed in place. After an insert it stores the row id in the
 * entity. The five columns must keep the same order in Properties, the CREATE statement,
 * bindValues and both readEntity methods.
 */
package com.cyralix.plantnanny.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRINK_HISTORY".
 */
public class DrinkHistoryDao extends AbstractDao<DrinkHistory, Long> {

    public static final String TABLENAME = "DRINK_HISTORY";

    /**
     * Properties of entity DrinkHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinal n is read from cursor column offset+n and bound at statement index n+1;
         * for example, CupId is ordinal 2, read at offset+2 and bound at 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlantId = new Property(1, Long.class, "plantId", false, "PLANT_ID");
        public final static Property CupId = new Property(2, Long.class, "cupId", false, "CUP_ID");
        public final static Property RequiredVolume = new Property(3, Integer.class, "requiredVolume", false, "REQUIRED_VOLUME");
        public final static Property CreatedTime = new Property(4, java.util.Date.class, "createdTime", false, "CREATED_TIME");
    };

    public DrinkHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run safely against a database that already holds the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRINK_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PLANT_ID\" INTEGER," + // 1: plantId
                "\"CUP_ID\" INTEGER," + // 2: cupId
                "\"REQUIRED_VOLUME\" INTEGER," + // 3: requiredVolume
                "\"CREATED_TIME\" INTEGER);"); // 4: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRINK_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DrinkHistory entity) {
        // All parameters go back to NULL first, so every null field below ends up as SQL NULL
        // rather than a value left over from a previous bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id is NULL, and since "_id" is INTEGER PRIMARY KEY, SQLite then assigns
            // the next rowid.
            stmt.bindLong(1, id);
        }

        Long plantId = entity.getPlantId();
        if (plantId != null) {
            stmt.bindLong(2, plantId);
        }

        Long cupId = entity.getCupId();
        if (cupId != null) {
            stmt.bindLong(3, cupId);
        }

        Integer requiredVolume = entity.getRequiredVolume();
        if (requiredVolume != null) {
            stmt.bindLong(4, requiredVolume);
        }

        java.util.Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            // getTime gives epoch milliseconds, the same unit readEntity hands to the Date
            // constructor, so the stored value converts back to an equal Date.
            stmt.bindLong(5, createdTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset+0; a NULL gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DrinkHistory readEntity(Cursor cursor, int offset) {
        // isNull guards each column because the cursor getters return 0 for NULL, which would make
        // an unset volume look like 0.
        DrinkHistory entity = new DrinkHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // plantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // cupId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // requiredVolume
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // createdTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DrinkHistory entity, int offset) {
        // Overwrites every field of the given entity, so fields whose column is NULL become null
        // even if they held values before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRequiredVolume(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreatedTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DrinkHistory entity, long rowId) {
        // Writes the new row id into the entity and returns it as the key, so the entity can be
        // updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DrinkHistory entity) {
        // Gives a null key for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true means update calls may rewrite rows of this table.
        return true;
    }
}
