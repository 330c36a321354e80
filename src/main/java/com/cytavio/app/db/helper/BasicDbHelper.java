/*
 * Gives one shared helper for the database file basic.db at version 1, which registers the setting
 * and message tables through getTables. The synchronized get creates the instance lazily, so the
 * Context passed on the first call builds it and later calls ignore their argument.
 */
package com.cytavio.app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cytavio.app.db.table.MessageTable;
import com.cytavio.app.db.table.SettingTable;

public class BasicDbHelper extends SqliteHelper {

    private final static String DB_NAME = "basic.db";
    private final static int DB_VERSION = 1;
    private final static Class<?>[] TABLESS = {
            SettingTable.class,MessageTable.class
    };
	private volatile static SqliteHelper instance = null;

    public static synchronized SqliteHelper get(Context context) {
        if (instance == null) {
            instance = new BasicDbHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    public BasicDbHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        // The name and factory parameters are ignored: the file is always basic.db with no cursor
        // factory, and only version is passed through.
        super(context, DB_NAME, (SQLiteDatabase.CursorFactory)null, version);
    }
	
	@Override
	public Class<?>[] getTables() {
		return TABLESS;
	}

    @Override
    public int getDBVersion() {
        return DB_VERSION;
    }
}
