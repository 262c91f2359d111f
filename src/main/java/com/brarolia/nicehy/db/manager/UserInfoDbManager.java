/*
 * Stores UserInfo objects in the SQLite file nicehy.db, one JSON text per user id, so
 * AMTApplication can restore the signed-in user after a restart. The single instance is built on
 * first use with the context that AMTApplication.onCreate sets. insert and query open the database
 * lazily through SQLiteOpenHelper, which runs onCreate once to make the table.
 */
package com.brarolia.nicehy.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.nicehy.app.AMTApplication;
import com.brarolia.nicehy.bean.UserInfo;
import com.google.gson.Gson;

/**
 * Stores signed-in users in SQLite, one row per user id holding the user as JSON.
 */
public class UserInfoDbManager extends SQLiteOpenHelper {
    private static UserInfoDbManager instance;
    private final Gson gson = new Gson();

    private UserInfoDbManager(Context context) {
        super(context, "nicehy.db", null, 1);
    }

    /**
     * This is synchronized so that two threads calling at the same moment cannot build two helpers
     * on the same file.
     */
    public static synchronized UserInfoDbManager getInstance() {
        if (instance == null) {
            instance = new UserInfoDbManager(AMTApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because user_id is the primary key, insert's CONFLICT_REPLACE overwrites the old row for
        // the same id instead of adding a second one.
        db.execSQL("CREATE TABLE user_info (user_id TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the row of that user id.
     */
    public void insert(UserInfo info) {
        ContentValues values = new ContentValues();
        values.put("user_id", info.getUserId());
        values.put("data", gson.toJson(info));
        getWritableDatabase().insertWithOnConflict("user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user stored under that id, or null.
     */
    public UserInfo query(String userId) {
        Cursor cursor = getReadableDatabase().query("user_info", new String[]{"data"}, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, null);
        try {
            // The primary key allows at most one row, so the first row is the match; the finally
            // block closes the cursor even if parsing throws.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), UserInfo.class) : null;
        } finally {
            cursor.close();
        }
    }
}
