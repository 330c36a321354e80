/*
 * Gives one shared helper for stat.db at version 1 that holds only the statistic table; get builds
 * it on the first call under the class lock and returns the same object after that.
 */
package com.cytavio.app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cytavio.app.db.table.StatisticTable;

public class StatDbHelper extends SqliteHelper {

    private final static String TAG = StatDbHelper.class.getSimpleName();

    private final static String DB_NAME = "stat.db";
    private final static int DB_VERSION = 1;
    private final static Class<?>[] TABLESS = {
            StatisticTable.class
    };

    public StatDbHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        // Whatever name and factory are passed, the file is stat.db with no cursor factory; only
        // version reaches the base class.
        super(context, DB_NAME, (SQLiteDatabase.CursorFactory)null, version);
    }

    private volatile static SqliteHelper instance = null;

    public static synchronized SqliteHelper get(Context context) {
        if (instance == null) {
            instance = new StatDbHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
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
