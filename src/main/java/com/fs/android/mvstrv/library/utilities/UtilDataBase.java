/*
 * Wraps one SQLite database file behind a lazily created shared instance and offers generic
 * insert, update, delete, count and query calls by table name. getInstance builds the handler and
 * opens a writable connection, and every data method then uses that connection, so the open must
 * succeed first. The nested helper builds the schema from the Search create statement. On any
 * version change it drops and recreates the schema, which discards stored rows.
 */
package com.fs.android.mvstrv.library.utilities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.fs.android.mvstrv.library.AppMvsTrv;
import com.fs.android.mvstrv.library.classes.Search;

public class UtilDataBase implements BaseColumns {

    private static final String DB_NAME = "fs.mvstrv.database.db";
    private static final int DB_VERSION = 1;

    private static UtilDataBase dbHandler = null;
    private DataBaseHelper dbHelper = null;
    private SQLiteDatabase database = null;

    protected UtilDataBase() {
        dbHelper = new DataBaseHelper();
    }

    /**
     * The first call creates and opens the instance. Later calls return the same object without
     * reopening it.
     */
    public static UtilDataBase getInstance() {
        if (dbHandler == null) {
            dbHandler = new UtilDataBase();
            dbHandler.open();
        }
        return dbHandler;
    }

    /**
     * If getWritableDatabase throws, the error is only printed and database keeps its earlier
     * value, which is null on the first open.
     */
    public UtilDataBase open() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * After this, dbHelper is null, so this instance cannot be reopened. Call getInstance to get a
     * fresh one.
     */
    public void close() {
        try {
            dbHelper.close();
            dbHelper = null;
            if (dbHandler == this) {
                dbHandler = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. It returns
     * 0 only when an exception is caught.
     */
    public long insert(String table, ContentValues values) {
        long num = 0;
        try {
            num = database.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * The where clause gets no bind arguments, so it must hold literal values. A null clause
     * updates every row.
     */
    public int update(String table, ContentValues values, String where) {
        return database.update(table, values, where, null);
    }

    public boolean delete(String table, String where) {
        return (database.delete(table, where, null) > 0);
    }

    /**
     * A null where clause removes every row but keeps the table.
     */
    public int deleteTableContents(String table_name) {
        int deletedRows = 0;

        deletedRows = deletedRows + database.delete(table_name, null, null);

        return deletedRows;
    }

    /**
     * Returns 0 if the count query throws, for example on a missing table.
     */
    public long getSize(String table) {
        long length = 0;
        try {
            length = DatabaseUtils.queryNumEntries(database, table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    public int clearDB() {
        int deletedRows = 0;

        deletedRows = deletedRows + database.delete("search", null, null);

        return deletedRows;
    }

    public Cursor getTableContents(String table) {
        return database.query(table, null, null, null, null,
                null, null);
    }

    /**
     * whereArgs is the selection clause itself, not bind values. The caller must close the
     * returned cursor.
     */
    public Cursor getFromDB(String table, String whereArgs) {
        Cursor cursor = database.query(table, null, whereArgs, null, null,
                null, null);
        return cursor;
    }

    public Cursor getFromDB(String table, String whereArgs, String orderBy) {
        Cursor cursor = database.query(table, null, whereArgs, null, null,
                null, orderBy);
        return cursor;
    }

    public static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper() {
            super(AppMvsTrv.getContext(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            create(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Any version change drops the table and starts over
            delete(database);
            create(database);
        }

        /**
         * Overriding this wipes and rebuilds on a downgrade instead of letting SQLiteOpenHelper
         * throw.
         */
        @Override
        public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            delete(database);
            create(database);
        }

        public void create(SQLiteDatabase database) {
            database.execSQL(Search.getSqlCreateCmd());
        }

        public void delete(SQLiteDatabase database) {
            database.execSQL(Search.getSqlDropCmd());
        }
    }
}
