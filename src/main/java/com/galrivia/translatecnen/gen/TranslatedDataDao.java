/*
 * Maps TranslatedData objects to rows of TRANSLATED_DATA for greenDAO's AbstractDao, which calls
 * these hooks to bind insert and update statements, read rows back from cursors and manage the
 * Long key. Column order is fixed as _id, SOURCE_TEXT, TARGET_TEXT, SOURCE_FLAG, TARGET_FLAG, and
 * the Properties ordinals, the bind positions and the cursor offsets must all follow it.
 * createTable must run before any DAO call touches the table.
 */
package com.galrivia.translatecnen.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TranslatedDataDao extends AbstractDao<TranslatedData, Long> {

    public static final String TABLENAME = "TRANSLATED_DATA";

    public static class Properties {
        /**
         * Ordinals 0 to 4 match cursor offset + ordinal in readEntity and bind index ordinal + 1
         * in bindValues; the key column is named _id, the name Android cursor adapters require.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SourceText = new Property(1, String.class, "sourceText", false, "SOURCE_TEXT");
        public final static Property TargetText = new Property(2, String.class, "targetText", false, "TARGET_TEXT");
        public final static Property SourceFlag = new Property(3, int.class, "sourceFlag", false, "SOURCE_FLAG");
        public final static Property TargetFlag = new Property(4, int.class, "targetFlag", false, "TARGET_FLAG");
    }

    public TranslatedDataDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The NOT NULL columns mean a null text cannot be stored. AUTOINCREMENT keeps row ids
        // rising and never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "TRANSLATED_DATA (_id INTEGER PRIMARY KEY "
                + "AUTOINCREMENT, SOURCE_TEXT TEXT NOT NULL, TARGET_TEXT TEXT NOT NULL, SOURCE_FLAG INTEGER NOT NULL, TARGET_FLAG INTEGER NOT NULL)");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslatedData entity) {
        // If the statement still carries bindings from an earlier use, clearing keeps an old id
        // from staying at index 1 when this entity's id is null.
        stmt.clearBindings();
        // A null id leaves index 1 unbound, that is NULL, so SQLite assigns the next row id on
        // insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindString(2, entity.sourceText);
        stmt.bindString(3, entity.targetText);
        stmt.bindLong(4, entity.sourceFlag);
        stmt.bindLong(5, entity.targetFlag);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslatedData entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a missing key stays null rather than becoming a number; hasKey
        // relies on null meaning no key yet.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TranslatedData readEntity(Cursor cursor, int offset) {
        // offset is the index of the _id column and the other fields follow at offset + 1 to
        // offset + 4, so with offset 0 sourceText is column 1 and targetFlag column 4; the query
        // must select columns in table order.
        return new TranslatedData(readKey(cursor, offset), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.getInt(offset + 3), cursor.getInt(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, TranslatedData entity, int offset) {
        // Reads into a temporary object and copies its fields, so the passed entity is refreshed
        // in place and callers holding it see the new values.
        TranslatedData read = readEntity(cursor, offset);
        entity.id = read.id;
        entity.sourceText = read.sourceText;
        entity.targetText = read.targetText;
        entity.sourceFlag = read.sourceFlag;
        entity.targetFlag = read.targetFlag;
    }

    @Override
    protected final Long updateKeyAfterInsert(TranslatedData entity, long rowId) {
        // Called after an insert with SQLite's row id; writing it into the entity lets later
        // update or delete calls find the same row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TranslatedData entity) {
        // Tolerates a null entity by returning a null key.
        return entity == null ? null : entity.id;
    }

    @Override
    public boolean hasKey(TranslatedData entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
