package com.cytavio.app.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cytavio.app.XApp;
import com.cytavio.app.db.helper.BasicDbHelper;
import com.cytavio.app.db.helper.SQLiteDatabaseWrapper;
import com.cytavio.app.db.helper.SqliteHelper;

/**
 * Setting rows stored in basic.db, one text value per name; used only by Settings.
 */
public class SettingTable implements IBaseTable {

    private static volatile SettingTable _instance = null;

    public SettingTable() {

    }

    public static final String TABLE_NAME = "setting";

    /** 创建SQL, 只允许引用或者增加表字段, 不允许修改与删除, 修改删除请走{@link #getAlterSQL(int, int)} 变更*/
    public static final String SQL_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + " (" +
            BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT UNIQUE," +
            "value TEXT);";

    public static synchronized SettingTable getInstance() {
        if (_instance == null) {
            _instance = new SettingTable();
        }
        return _instance;
    }

    /**
     * Returns the stored text for name, or null when there is no such row.
     */
    public String get(String name) {
        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        Cursor c = null;
        try {
            c = db.query(TABLE_NAME, new String[]{"value"}, "name=?", new String[]{name},
                    null, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Updates the row for name, or inserts one when none exists.
     */
    public void set(String name, String value) {
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("value", value);
        int ret = db.update(TABLE_NAME, values, "name=?", new String[]{name});
        if (ret == 0) {
            values.put("name", name);
            db.insert(TABLE_NAME, null, values);
        }
    }

    @Override
    public int tableVersion() {
        return 1;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public String createTableSQL() {
        return SQL_CREATE;
    }

    @Override
    public String[] getAlterSQL(int olderVersion, int newVersion) {
        return null;
    }

    @Override
    public void beforeTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void afterTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public SqliteHelper getHelper() {
        return BasicDbHelper.get(XApp.self());
    }
}
