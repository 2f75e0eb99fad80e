/*
 * Creates the SQLite file player.db at version 1 with two tables. SONGLIST holds one row per list
 * with a unique id, and MENU holds one row per song in a list, keyed by menu_id and carrying the
 * song's fields. onUpgrade is empty, so raising VERSION leaves existing tables untouched.
 */
package com.torriro.eq.booster.offline.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final static int VERSION = 1;
    private final static String DB_NAME = "player.db";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists SONGLIST(id varchar(100) UNIQUE, title varchar(100))");
        db.execSQL("create table if not exists MENU(menu_id varchar(100), id varchar(100), author varchar(100), title varchar(100), lrc varchar(100), pic varchar(100), url varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
