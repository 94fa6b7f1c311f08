/*
 * Stores and pages reading-history rows for one table. addHistory writes an article's id and
 * title, and the database fills read_time; getHistory reads rows back newest first as NewsInfo
 * items. The constructor opens the writable database once, and every method uses that connection
 * until close. Database exceptions are caught and printed rather than thrown, so failures show up
 * as -1, an empty list or nothing.
 */
package com.quatator.finance.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.quatator.finance.bean.NewsDetailsInfo;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the reading history table. Every instance reads and writes the table named to
 * its constructor, held by its own helper.
 */
public class NewsHistoryDao {
    private NewsDbHelper helper;
    private SQLiteDatabase database;

    public NewsHistoryDao(Context context, String tableName) {
        helper = new NewsDbHelper(context, tableName);
        // getWritableDatabase here also runs the helper's onCreate, so the table exists before any
        // other method runs.
        database = helper.getWritableDatabase();// 取得数据库操作实例
    }

    /**
     * 添加
     *
     * @return 插入行的id，失败时为-1
     */
    public long addHistory(NewsDetailsInfo newsInfo) {
        if (newsInfo == null) {
            return -1L;
        }
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("news_id", newsInfo.id);
            values.put("news_title", newsInfo.title);
            // insert returns the new row id, or -1 on failure. No check is made for an existing
            // news_id, so adding the same article twice stores two rows.
            result = database.insert(helper.tableName, "_id", values);
            Logger.log("insert--", result + "--" + JSON.toJSONString(newsInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 通过id删除历史数据
     *
     * @param newsID
     */
    public void removeHistory(String newsID) {
        try {
            // Deletes every row with this news_id, so duplicate entries go together; the count is
            // only logged.
            int deleteNum = database.delete(helper.tableName, "news_id=?", new String[]{newsID});
            Logger.log("deleteNum--", deleteNum + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     *
     * @param offset
     * @param limit
     */
    public List<NewsInfo> getHistory(int offset, int limit) {
        List<NewsInfo> history = new ArrayList<>();
        // queryCursor returns null when the query throws, which leaves the list empty.
        Cursor cursor = queryCursor(offset, limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NewsInfo newsInfo = new NewsInfo();
                newsInfo.id = cursor.getString(cursor.getColumnIndex("news_id"));
                newsInfo.title = cursor.getString(cursor.getColumnIndex("news_title"));
                // read_time comes back as the timestamp text SQLite stored, not a parsed date.
                newsInfo.read_time = cursor.getString(cursor.getColumnIndex("read_time"));
                history.add(newsInfo);
            }
            cursor.close();
        }
        return history;
    }

    private Cursor queryCursor(int offset, int limit) {
        Cursor cursor = null;
        try {
            // Rows are ordered by _id descending, i.e. newest insert first. The limit string
            // "offset,limit" skips offset rows, so offset 20 with limit 10 returns the 21st to
            // 30th newest entries.
            cursor = database.query(helper.tableName, null, null, null, null, null, "_id desc", offset + "," + limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 删除表
     *
     * @param tableName
     */
    public void dropTable(String tableName) {
        try {
            // Drops the table named by the argument, not helper.tableName. Without IF EXISTS, a
            // missing table throws, and that exception is caught and printed.
            database.execSQL("DROP TABLE " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // After this, calls on the same instance throw inside their try blocks and fall back to
        // -1, an empty list or a printed trace.
        database.close();
    }
}
