package com.cytavio.app.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cytavio.app.db.helper.SqliteHelper;

/**
 * Contract each table supplies to its helper for creation, versioned alteration and locating its
 * database.
 */
public interface IBaseTable {

    /**
     * Projection of only the row id, for queries that just count or locate rows.
     */
    public static final String[] ID_PROJECTION = new String[]{BaseColumns._ID};
	
	public String tableName();
	
	public String createTableSQL();
	
	/**
	 * 表结构变更sql列表
	 * @param oldVersion
	 * @param newVersion
	 * @return
	 */
	public String[] getAlterSQL(int oldVersion, int newVersion);
	
	/**
	 * 表结构变更前操作
	 * @param oldVersion
	 * @param newVersion
	 * @param db
	 */
	public void beforeTableAlter(int oldVersion, int newVersion, SQLiteDatabase db);
	
	/**
	 * 表结构变更后操作
	 * @param oldVersion
	 * @param newVersion
	 * @param db
	 */
	public void afterTableAlter(int oldVersion, int newVersion, SQLiteDatabase db);
	
	/**
	 * Returns the helper whose database file holds this table.
	 */
	public SqliteHelper getHelper();
	
	/**
	 * 表结构版本
	 * @return
	 */
	public int tableVersion();
	
}
