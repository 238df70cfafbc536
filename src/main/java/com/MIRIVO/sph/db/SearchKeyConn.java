/*
 * Defines the SQLite database for search keywords: one table whose rows hold a parent id, title,
 * image and keyword, all text columns that default to empty. The column names are public constants
 * so other code can build queries and content values from them.
 */
package com.MIRIVO.sph.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *  搜索关键字数据表类
 */
public class SearchKeyConn extends SQLiteOpenHelper {
    private static final int version = 1;
    public static final String TABLE_NAME = "search_key_table";
    public static final String _ID="_id";
    public static final String PARENT_ID = "parent_id";
    public static final String SEARCH_TITLE = "SearchTitle";
    public static final String SEARCH_IMG = "SearchImg";
    public static final String KEY_WORDS = "keyWords";


    public SearchKeyConn(Context context) {
        super(context, "search_key.db", null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // keyWords is UNIQUE, so SQLite rejects a keyword that is already stored unless the caller
        // picks a conflict strategy. The missing IF NOT EXISTS does no harm here, because onCreate
        // only runs when the database file is new.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PARENT_ID + " TEXT NOT NULL DEFAULT \"\", "
                + SEARCH_TITLE + " TEXT NOT NULL DEFAULT \"\", "
                + SEARCH_IMG + " TEXT NOT NULL DEFAULT \"\", "
                + KEY_WORDS + " TEXT NOT NULL DEFAULT \"\" UNIQUE"
                +")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
