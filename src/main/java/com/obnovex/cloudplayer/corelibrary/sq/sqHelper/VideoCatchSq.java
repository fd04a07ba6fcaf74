/*
 * Opens the "catch.db" SQLite database with one video_catch table keyed by an auto-increment _id,
 * plus text columns for a file id, config and serialized video and download info. The same
 * create-if-not-exists statement runs on first creation and on every open.
 */
package com.obnovex.cloudplayer.corelibrary.sq.sqHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频缓存数据库
 */

public class VideoCatchSq extends SQLiteOpenHelper {

    private static final String DB_NAME = "catch.db";
    private static final int version = 1;
    public String TABLE_NAME_VIDEO_CATCH = "video_catch";

    /**
     * Instance fields initialize in textual order, so TABLE_NAME_VIDEO_CATCH must stay declared
     * above this one, or the table name would be null inside the SQL.
     */
    private String CREATE_TABLE_VIDEO = "create table if not exists " + TABLE_NAME_VIDEO_CATCH + "(" +
            "_id INTEGER  primary key AUTOINCREMENT," +
            "fileId TEXT," +
            "config TEXT," +
            "videoData TEXT," +
            "xtCloudDownVideoInfo TEXT, " +
            "TXVodDownloadMediaInfo TEXT" +
            ");";

    public VideoCatchSq(Context context) {
        super(context, DB_NAME, null, version);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建数据库表
        sqLiteDatabase.execSQL(CREATE_TABLE_VIDEO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Because of "if not exists", running this on every open does nothing when the table is
        // present and recreates it if it was dropped.
        db.execSQL(CREATE_TABLE_VIDEO);
    }
}
