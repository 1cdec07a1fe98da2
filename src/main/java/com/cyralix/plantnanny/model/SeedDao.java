/*
 * Maps Seed objects to the SEED table on the greenDAO AbstractDao base. The base calls bindValues
 * to fill insert or update statements, then updateKeyAfterInsert with the new row id. readKey and
 * the readEntity overloads read rows starting at a column offset, so the same code works when
 * these columns follow others in a row. The column order is shared by Properties, CREATE TABLE,
 * the 1-based bind indexes and the cursor positions.
 */
package com.cyralix.plantnanny.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEED".
 */
public class SeedDao extends AbstractDao<Seed, Long> {

    public static final String TABLENAME = "SEED";

    /**
     * Properties of entity Seed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Action = new Property(1, String.class, "action", false, "ACTION");
        public final static Property Amount = new Property(2, Integer.class, "amount", false, "AMOUNT");
        /**
         * TARGET_ID is a TEXT column, bound with bindString and read with getString, so any string
         * fits there, not only numbers.
         */
        public final static Property TargetId = new Property(3, String.class, "targetId", false, "TARGET_ID");
        public final static Property CreatedTime = new Property(4, java.util.Date.class, "createdTime", false, "CREATED_TIME");
    };

    public SeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the rowid, so a null id on insert gets a new key. No
        // column is NOT NULL, so every null field can be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"SEED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ACTION\" TEXT," + // 1: action
                "\"AMOUNT\" INTEGER," + // 2: amount
                "\"TARGET_ID\" TEXT," + // 3: targetId
                "\"CREATED_TIME\" INTEGER);"); // 4: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Seed entity) {
        // Clearing first means a null field that is skipped below goes in as NULL rather than the
        // value bound for the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(2, action);
        }

        Integer amount = entity.getAmount();
        if (amount != null) {
            // The Integer amount widens to a long for binding and comes back through getInt; a
            // null amount stays NULL, not 0.
            stmt.bindLong(3, amount);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(4, targetId);
        }

        java.util.Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            // Stored as epoch milliseconds, e.g. new Date(2000) binds 2000 and readEntity rebuilds
            // new Date(2000).
            stmt.bindLong(5, createdTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 2 the key is read from column 2; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Seed readEntity(Cursor cursor, int offset) {
        // Arguments follow column order from offset + 0 to offset + 4; each isNull check maps a
        // NULL column to a null field.
        Seed entity = new Seed( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // action
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // amount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // createdTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Seed entity, int offset) {
        // Overwrites all five fields of an existing Seed with the same null handling, so the
        // object refreshes in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAction(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTargetId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Seed entity, long rowId) {
        // Because _id is the rowid alias, the rowId from the insert is the key; setting it lets
        // getKey and later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Seed entity) {
        // Null for a null entity and for one never inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
