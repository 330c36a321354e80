package com.cytavio.app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytavio.app.db.table.IBaseTable;

/**
 * Base helper: creates and alters the tables its subclass lists, and hands out wrapped databases.
 */
public abstract class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    public abstract Class<?>[] getTables();

    public abstract int getDBVersion();

    /**
     * Also writable: some tables update through the readable wrapper.
     */
    public SQLiteDatabaseWrapper getReadableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }

    public SQLiteDatabaseWrapper getWritableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }

    private IBaseTable newTable(Class<?> clazz) {
        try {
            return (IBaseTable) clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create table " + clazz.getName(), e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : getTables()) {
            db.execSQL(newTable(clazz).createTableSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> clazz : getTables()) {
            IBaseTable table = newTable(clazz);
            table.beforeTableAlter(oldVersion, newVersion, db);
            String[] sqls = table.getAlterSQL(oldVersion, newVersion);
            if (sqls != null) {
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
            }
            table.afterTableAlter(oldVersion, newVersion, db);
        }
    }
}
