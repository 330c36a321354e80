/*
 * Stores messages in the msg table of basic.db and serves them through one shared instance from
 * getInstance. Each row carries a server message id (mid), publish time, action, type, title and a
 * read flag of 0 or 1. add inserts rows, getData reads them newest first, and markRead,
 * markAllRead and getUnreadCount work on the read flag. Every call goes through getHelper, so all
 * methods use the same database helper.
 */
package com.cytavio.app.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.cytavio.app.XApp;
import com.cytavio.app.db.helper.BasicDbHelper;
import com.cytavio.app.db.helper.SQLiteDatabaseWrapper;
import com.cytavio.app.db.helper.SqliteHelper;
import com.cytavio.data.struct.Message;

import java.util.ArrayList;

public class MessageTable implements IBaseTable {

    private static volatile MessageTable _instance = null;

    public MessageTable() {

    }
    /**
     * The context argument is not stored; every database call reaches the application through
     * getHelper instead.
     */
    public MessageTable(Context context) {

    }

    public static final String TABLE_NAME = "msg";

    /** 创建SQL, 只允许引用或者增加表字段, 不允许修改与删除, 修改删除请走{@link #getAlterSQL(int, int)} 变更*/
    public static final String SQL_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + " (" +
            BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "mid INTEGER," +
            "pub_time TEXT," +
            "action TEXT," +
            "type TEXT," +
            "read INTEGER," +
            "title TEXT);";


    /**
     * Builds the one shared instance lazily; the class lock makes concurrent first calls create it
     * only once.
     */
    public static synchronized MessageTable getInstance() {
        if (_instance == null) {
            _instance = new MessageTable(com.cytavio.app.XApp.self());
        }
        return _instance;
    }


    /**
     * Sets read=1 on every row whose local _id equals id or whose mid equals mid, so one call can
     * match rows of both kinds; markRead(3, 42) updates row 3 and any row with mid 42. Returns
     * true when at least one row changed.
     */
    public boolean markRead(int id, int mid) {
        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("read", 1);

        int ret = db.update(TABLE_NAME, values,
                BaseColumns._ID + "=? or mid=?",
                new String[]{String.valueOf(id), String.valueOf(mid)});

        return (ret > 0);
    }

    public int deleteAll() {
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();
        // AUTOINCREMENT ids start at 1, so this condition matches every row; the return value is
        // the number of rows removed.
        String wehere = BaseColumns._ID + " > 0 ";
        return db.delete(TABLE_NAME, wehere, null);
    }

    public int markAllRead() {
        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("read", 1);

        // Only rows still at read=0 are updated, so the count reflects rows that actually changed
        // state.
        int ret = db.update(TABLE_NAME, values,
                "read=0",
                null);
        // Event 10190 is sent only when something changed, so a second call in a row sends
        // nothing.
        if (ret > 0) {
            com.cytavio.app.XApp.sendEvent(10190);
        }
        return ret;
    }
    public int getUnreadCount() {
        int ret = 0;
        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        Cursor c = null;
        try {

            // Counts by fetching the _id of each unread row and taking the cursor size; an
            // exception leaves the result at 0.
            c = db.query(TABLE_NAME, new String[]{BaseColumns._ID},
                    "read=0",
                    null, null, null, null, null);
            if (c != null) {
                ret = c.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null) {
                c.close();
                c = null;
            }
        }
        return ret;

    }

    public ArrayList<Message> getData(int nums) {
        ArrayList<Message> data = new ArrayList<Message>();
        String limit = null;
        // nums becomes an SQL LIMIT of offset 0 and nums rows, so 20 turns into "0,20"; zero or a
        // negative value means no limit.
        if (nums > 0) {
            limit = 0 + "," + nums;
        }
        SQLiteDatabaseWrapper db = getHelper().getReadableDatabaseWrapper();
        Cursor c = null;
        try {
            // Ordered by _id descending, so the most recently inserted message comes first.
            c = db.query(TABLE_NAME, Message.PROJECTION,
                    null, null,
                    null, null,
                    BaseColumns._ID + " desc", limit);

            if (c!= null && c.moveToFirst()) {
                do {
                    Message t = new Message(c);
                    data.add(t);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // A failure returns null while an empty table returns an empty list, so callers must
            // handle both.
            return null;
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return data;
    }

    public long add(Message data) {
        SQLiteDatabaseWrapper db = getHelper().getWritableDatabaseWrapper();

        ContentValues values = new ContentValues();

        values.put("mid", data.msg_id);


        // Empty or null pub_time and action are stored as SQL NULL rather than as an empty string.
        if (!TextUtils.isEmpty(data.pubtime)) {
            values.put("pub_time", data.pubtime);
        } else {
            values.putNull("pub_time");
        }
        if (!TextUtils.isEmpty(data.action)) {
            values.put("action", data.action);
        } else {
            values.putNull("action");
        }
        if (!TextUtils.isEmpty("title")) {
            values.put("title", data.title);
        } else {
            values.putNull("title");
        }
        values.put("type", data.type);

        values.put("read", data.read);


        return db.insert(TABLE_NAME, null, values);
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
    public void beforeTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void afterTableAlter(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    /**
     * Sends every operation to the basic.db helper.
     */
    @Override
    public SqliteHelper getHelper() {
        return BasicDbHelper.get(XApp.self());
    }
}
