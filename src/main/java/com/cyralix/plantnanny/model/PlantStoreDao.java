/*
 * Maps PlantStore objects to the PLANT_STORE table on the greenDAO AbstractDao base. bindValues
 * fills the insert or update statement, and the base passes the new row id to
 * updateKeyAfterInsert. readKey and the readEntity overloads read rows starting at a given column
 * offset. Property ordinals, CREATE TABLE order, bind indexes minus one and cursor positions must
 * all stay in step.
 */
package com.cyralix.plantnanny.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLANT_STORE".
 */
public class PlantStoreDao extends AbstractDao<PlantStore, Long> {

    public static final String TABLENAME = "PLANT_STORE";

    /**
     * Properties of entity PlantStore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        /**
         * FROM is an SQL keyword, so the column works only because createTable and the
         * greenDAO-built statements quote it. Raw SQL against this column must quote it too.
         */
        public final static Property From = new Property(2, String.class, "from", false, "FROM");
        public final static Property CreatedDate = new Property(3, java.util.Date.class, "createdDate", false, "CREATED_DATE");
    };

    public PlantStoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY is SQLite's rowid alias, so inserting with a null id gets a
        // fresh key. The other three columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLANT_STORE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"FROM\" TEXT," + // 2: from
                "\"CREATED_DATE\" INTEGER);"); // 3: createdDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLANT_STORE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlantStore entity) {
        // Clearing first makes every skipped null field insert as NULL instead of keeping the
        // previous row's binding.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(3, from);
        }

        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            // createdDate is stored as epoch milliseconds and rebuilt with new Date(long) when
            // read.
            stmt.bindLong(4, createdDate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset + 0 gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PlantStore readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; each isNull check turns a NULL column into a
        // null field.
        PlantStore entity = new PlantStore( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // from
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // createdDate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlantStore entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFrom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PlantStore entity, long rowId) {
        // The inserted rowId is the _id value, so it becomes the entity's key for later updates
        // and getKey.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PlantStore entity) {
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
