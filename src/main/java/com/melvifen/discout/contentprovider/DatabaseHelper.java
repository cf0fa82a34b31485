/*
 * Creates the version 1 SQLite schema, with a person table holding phone and password and a
 * channel table holding a channel id, each keyed by an autoincrement _id. Upgrades from later
 * versions change nothing.
 */
package com.melvifen.discout.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table person (_id integer primary key autoincrement, phone varchar(20), password varchar(20))";
        db.execSQL(sql);
        sql = "create table channel (_id integer primary key autoincrement, channel_id varchar(20))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
