/*
 * Maps Pot objects to the POT table on the greenDAO AbstractDao base. The base uses bindValues to
 * fill insert or update statements, then updateKeyAfterInsert to record the new key. When loading,
 * it uses readKey and one of the readEntity overloads, each starting at a column offset. The same
 * column order runs through Properties, CREATE TABLE, the 1-based bind indexes and the cursor
 * positions, and all of them must be changed together.
 */
package com.cyralix.plantnanny.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "POT".
 */
public class PotDao extends AbstractDao<Pot, Long> {

    public static final String TABLENAME = "POT";

    /**
     * Properties of entity Pot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lock = new Property(1, Integer.class, "lock", false, "LOCK");
        public final static Property Method = new Property(2, Integer.class, "method", false, "METHOD");
        /**
         * The only Double property across these DAOs; it round-trips through a REAL column with
         * bindDouble and getDouble without narrowing.
         */
        public final static Property Offset = new Property(3, Double.class, "offset", false, "OFFSET");
        public final static Property Price = new Property(4, Integer.class, "price", false, "PRICE");
        public final static Property CreatedTime = new Property(5, java.util.Date.class, "createdTime", false, "CREATED_TIME");
    };

    public PotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unquoted names would still be identifiers, but all are quoted alike. _id INTEGER
        // PRIMARY KEY aliases the rowid, so a null id on insert gets a new key.
        db.execSQL("CREATE TABLE " + constraint + "\"POT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"LOCK\" INTEGER," + // 1: lock
                "\"METHOD\" INTEGER," + // 2: method
                "\"OFFSET\" REAL," + // 3: offset
                "\"PRICE\" INTEGER," + // 4: price
                "\"CREATED_TIME\" INTEGER);"); // 5: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Pot entity) {
        // The statement is reused, so clearing it makes each skipped null field go in as NULL
        // rather than a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer lock = entity.getLock();
        if (lock != null) {
            stmt.bindLong(2, lock);
        }

        Integer method = entity.getMethod();
        if (method != null) {
            stmt.bindLong(3, method);
        }

        Double offset = entity.getOffset();
        if (offset != null) {
            // Bind index 4 is offset's ordinal 3 plus one. The Double is bound unchanged, and
            // readEntity reads it back unchanged with getDouble.
            stmt.bindDouble(4, offset);
        }

        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(5, price);
        }

        java.util.Date createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            // Stored as epoch milliseconds, e.g. new Date(5000) binds 5000 and reads back as new
            // Date(5000).
            stmt.bindLong(6, createdTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Pot readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from offset + 0 to offset + 5; each NULL
        // column becomes a null field rather than 0.
        Pot entity = new Pot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // lock
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // method
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // offset
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // price
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // createdTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Pot entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLock(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMethod(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        // Same per-column null checks as the constructor path, writing into an existing Pot so it
        // refreshes in place.
        entity.setOffset(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCreatedTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Pot entity, long rowId) {
        // Since _id aliases the rowid, the insert's rowId is the key; it is stored on the entity
        // so getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Pot entity) {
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
