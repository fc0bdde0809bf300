/*
 * Opens the order-status database whose mk_order_status table records an order id with an integer
 * status. Unlike the account helper it is not a singleton, and the caller chooses the file name,
 * cursor factory and version.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 订单状态/登录记录数据库（仅 MKUsersManager.addUser 使用）
 */
public class MKSQLiteOpenHelper extends SQLiteOpenHelper {

    public MKSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS mk_order_status(id INTEGER PRIMARY KEY AUTOINCREMENT,order_id text,status INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so every stored order status
        // is lost.
        db.execSQL("DROP TABLE IF EXISTS mk_order_status");
        onCreate(db);
    }
}
