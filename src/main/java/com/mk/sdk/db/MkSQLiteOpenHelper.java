/*
 * Opens the app-private account database that holds the mk_id_game table, one row per saved
 * account with its game id, last login time, password and login type. getInstance lazily builds
 * one shared helper under a class lock, so every caller works on the same connection pool.
 */
package com.mk.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地账号数据库（应用内部），表结构与SD卡上的共享数据库一致
 * 类型：单例
 */
public class MkSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mk_sdk_user.db";
    private static final int DB_VERSION = 1;
    private static MkSQLiteOpenHelper instance;

    private MkSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized MkSQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's context, so the
            // long-lived singleton never keeps an Activity alive.
            instance = new MkSQLiteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS mk_id_game(id INTEGER PRIMARY KEY AUTOINCREMENT,account text,game_id INTEGER,last_login_time text,game_pwd text,login_type INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only reruns CREATE TABLE IF NOT EXISTS, so an existing table and its rows are
        // kept unchanged and no column is added or altered.
        onCreate(db);
    }
}
