/*
 * Queues statistic records as (type, data blob) rows in statistic_data of stat.db and returns them
 * in insertion order. save adds rows, getDatas reads them oldest first, getStatisticNum counts
 * them and delete removes them by id; the id lists from getDatas(int, int) are the ids that
 * delete(List) expects. Most methods are synchronized on the shared instance from getInstance, so
 * they do not interleave with each other; getStatisticNum is not synchronized.
 */
package com.cytavio.app.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.cytavio.app.XApp;
import com.cytavio.app.db.helper.SQLiteDatabaseWrapper;
import com.cytavio.app.db.helper.SqliteHelper;
import com.cytavio.app.db.helper.StatDbHelper;
import com.cytavio.app.st.STItem;

import java.util.ArrayList;
import java.util.List;

public class StatisticTable implements IBaseTable{

	public static final String TABLE_NAME = "statistic_data";

	/**
	 * Cursor column positions _id, type and data, matching both the explicit projection and the
	 * declared column order used when the projection is null.
	 */
	private static final int ID_INDEX = 0;
	private static final int TYPE_INDEX = 1;
	private static final int DATA_INDEX = 2;
	/**
	 * Position of the single count column in the result of SQL_QUERY_COUNT.
	 */
	private static final int SCOUNT_INDEX = 0;

	/**
	 * Compiled once per batch in save(int, List) and rebound for each item.
	 */
	private static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (type, data) values (?, ?)";
    private static final String SQL_QUERY_COUNT = "select count(*) scount from " + TABLE_NAME + ";";


	private static volatile StatisticTable _instance=null;

	public StatisticTable() {}

	public StatisticTable(Context context) {}
	
	/** 创建SQL, 只允许引用或者增加表字段, 不允许修改与删除, 修改删除请走{@link #getAlterSQL(int, int)} 变更*/
	public static final String SQL_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + " (" +
        							BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
        							"type INTEGER," +
        							"data BLOB);";
	
    public static synchronized StatisticTable getInstance() {
        if (_instance == null) {
            _instance = new StatisticTable(com.cytavio.app.XApp.self());
        }
        return _instance;
    }
	
	/**
	 * 保存数据.
	 * @param type 数据类型
	 * @param data 数据
	 */
	public synchronized boolean save(int type, byte[]data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);

		SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();

        long ret = db.insert(TABLE_NAME, null, values);
		// A positive row id means the insert succeeded; anything else gives false.
		return ret > 0;
	}

    /**
     * Inserts every item of datas inside one transaction through a single reused compiled
     * statement.
     */
    public synchronized boolean save(int type, List<byte[]> datas) {
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
        db.beginTransaction();
        try {
            SQLiteStatement statement = db.compileStatement(SQL_INSERT);
            for (byte[] item : datas) {
                statement.bindLong(1, type);
                statement.bindBlob(2, item);
                statement.executeInsert();
            }
            // Marked successful only after every item is inserted; if any insert throws,
            // endTransaction rolls back the whole batch, so no partial list is stored.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        } finally {
            db.endTransaction();
        }
        return true;
    }

	
	/**
	 * 获取数据总条数
	 * @return
	 */
	public int getStatisticNum() {
		// Starts at -1 and is replaced only by a positive count, so an empty table and a failed
		// query both return -1, never 0.
		int ret = -1;
        Cursor c = null;
        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
		try {
            c = db.rawQuery(SQL_QUERY_COUNT, null);
            if (c != null && c.moveToFirst()) {
                long result = c.getLong(SCOUNT_INDEX);
                if (result > 0) {
                    ret = (int) result;
                }
            }
		} catch (Exception e) {
		} finally {
			if(c != null) {
				c.close();
				c = null;
			}
		}
		return ret;
	}

    /**
     * Reads up to nums rows of all types, oldest first, and decodes each blob as UTF-8 text into
     * an STItem; a nums of zero or less reads every row.
     */
    public synchronized List<STItem> getDatas(int nums) {
        List<STItem> list = new ArrayList<STItem>();
        String limit = null;
        if (nums > 0) {
            limit = 0 + "," + nums;
        }

        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        Cursor c = null;
        try {
            c = db.query(TABLE_NAME, new String[]{BaseColumns._ID, "type", "data"}, null, null,
                    null, null,
                    BaseColumns._ID + " asc", limit);
            if (c != null && c.moveToFirst()) {
                do {
                    long id = c.getLong(ID_INDEX);
                    int type = c.getInt(TYPE_INDEX);
                    byte[] data = c.getBlob(DATA_INDEX);
                    STItem item = new STItem(id, type, new String(data, "UTF-8"));
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, including a row whose data is NULL, drops the partial list and returns
            // null.
            return null;
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return list;
    }

    /**
     * Reads up to nums rows of one type, oldest first, filling idList and dataList in step so
     * index i in both refers to the same row; typeList stays null.
     */
    public synchronized DataWrapper getDatas(int type, int nums) {
	    DataWrapper dataWrapper = new DataWrapper();
        dataWrapper.dataList = new ArrayList<byte[]>();
        dataWrapper.idList = new ArrayList<Long>();
        String limit = null;
        if (nums > 0) {
            limit = 0 + "," + nums;
        }
        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        Cursor c = null;
        try {
            // A null projection returns every column in table order, which is why ID_INDEX and
            // DATA_INDEX still apply here.
            c = db.query(TABLE_NAME, null, "type = ?", new String[]{String.valueOf(type)},null, null,
                    BaseColumns._ID + " asc", limit);

            if (c!= null && c.moveToFirst()) {
                do {
                    long id = c.getLong(ID_INDEX);
                    dataWrapper.idList.add(id);
                    byte[] data = c.getBlob(DATA_INDEX);

                    dataWrapper.dataList.add(data);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On error the whole wrapper becomes null rather than a partial result.
            dataWrapper = null;
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return dataWrapper;
    }

    public synchronized boolean delete(Long id) {
        boolean ret = false;
	    // Only positive ids reach the database; the result is true when a row was removed.
	    if (id != null && id > 0) {
	        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
            long result = db.delete(TABLE_NAME, BaseColumns._ID + " = " + id, null);
            if (result > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public synchronized boolean delete(List<Long> idList) {
        boolean ret = false;
        if (idList != null && idList.size() != 0) {
            // Builds an IN list, so [4, 7] becomes "(4,7)" once the trailing comma is cut; the
            // list is non-empty here, so the length check always passes.
            StringBuffer sb = new StringBuffer("(");
            for (Long id : idList) {
                sb.append(id);
                sb.append(",");
            }
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append(")");
            SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
            db.delete(TABLE_NAME, BaseColumns._ID + " in " + sb.toString(), null);
            // true means a delete was issued for a non-empty list, not that any row matched.
            ret = true;
        }
        return ret;
    }

    /**
     * Parallel lists for one batch read; getDatas(int, int) fills only idList and dataList.
     */
    public static class DataWrapper {
        public List<byte[]> dataList;
        public List<Long> idList;
        public List<Integer> typeList;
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

	/**
	 * Version 1 has no schema changes, so there are no alter statements.
	 */
	@Override
	public String[] getAlterSQL(int olderVersion, int newVersion) {
		return null;
	}

	@Override
	public void beforeTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {}

	@Override
	public void afterTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {
	    
	}
	
    /**
     * All operations use the stat.db helper, kept apart from basic.db.
     */
    @Override
    public SqliteHelper getHelper() {
        return StatDbHelper.get(XApp.self());
    }
}
