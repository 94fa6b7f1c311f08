/*
 * Manages one history table, named per instance, inside the shared QuataTor SQLite database. Rows
 * hold an autoincrement _id, news_id, news_title and a read_time that defaults to the local time
 * of insertion.
 */
package com.quatator.finance.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库语句操作类
 */
public class NewsDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;// 数据库版本
    private static final String DATABASE_NAME = "QuataTor";// 数据库名字
    /**
     * Each helper keeps its own table name, so helpers and DAOs for different tables stay apart.
     */
    public String tableName;// 表名

    public NewsDbHelper(Context context, String table) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        tableName = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer PRIMARY KEY AUTOINCREMENT,"
                + "news_id varchar(10),"
                + "news_title varchar(50),"
                + "read_time timestamp NOT NULL DEFAULT (datetime('now','localtime')))";
        db.execSQL(sql);// 执行SQL语句
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops and recreates only this helper's tableName, discarding its rows.
        if (db != null) {
            //如果旧表存在，删除旧表
            String sql = "DROP TABLE IF EXISTS " + tableName;
            try {
                db.execSQL(sql);// 执行SQL语句
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //重新建表
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper runs onCreate only when the database file is new, so a second table name
     * sharing the file would otherwise never be created. Calling it here each time, with IF NOT
     * EXISTS, keeps the repeat from failing on an existing table.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        onCreate(db);
        return db;
    }
}
