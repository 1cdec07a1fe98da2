/*
 * Maps Cup objects to the CUP table for greenDAO. It creates and drops the table, binds a Cup's
 * fields to statement parameters in column order, and rebuilds or refreshes a Cup from a cursor
 * row. After an insert it writes the new row id back into the entity. The column order in
 * Properties, the CREATE statement, bindValues and readEntity must all agree: property ordinal n
 * is cursor column offset+n and bind index n+1.
 */
package com.cyralix.plantnanny.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CUP".
 */
public class CupDao extends AbstractDao<Cup, Long> {

    public static final String TABLENAME = "CUP";

    /**
     * Properties of entity Cup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * "_id" is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid, and an insert
         * with no id bound gets a fresh one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Skin = new Property(2, String.class, "skin", false, "SKIN");
        public final static Property Volume = new Property(3, Integer.class, "volume", false, "VOLUME");
        public final static Property Deleted = new Property(4, Integer.class, "deleted", false, "DELETED");
        public final static Property CreatedTime = new Property(5, java.util.Date.class, "createdTime", false, "CREATED_TIME");
    };

    public CupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has CUP does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SKIN\" TEXT," + // 2: skin
                "\"VOLUME\" INTEGER," + // 3: volume
                "\"DELETED\" INTEGER," + // 4: deleted
                "\"CREATED_TIME\" INTEGER);"); // 5: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Cup entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is stored as NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String skin = entity.getSkin();
        if (skin != null) {
            stmt.bindString(3, skin);
        }

        Integer volume = entity.getVolume();
        if (volume != null) {
            stmt.bindLong(4, volume);
        }

        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(5, deleted);
        }

        java.util.Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            // Dates are stored as epoch milliseconds; for example, a date 1000 ms after the epoch
            // is stored as 1000.
            stmt.bindLong(6, createdTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider row; with offset 3 the
        // key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Cup readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, because getLong and getInt would turn NULL into 0
        // and lose the difference.
        Cup entity = new Cup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // skin
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // volume
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // deleted
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // createdTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cup entity, int offset) {
        // Refreshes an existing Cup in place, overwriting every field, including with nulls, from
        // the row at the given offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVolume(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDeleted(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCreatedTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Cup entity, long rowId) {
        // Gives the inserted entity its row id, so later updates and deletes by key address the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Cup entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls to write existing Cup rows.
        return true;
    }
}
