/*
 * Opens the on-device database file qhhcummessage.db at schema version 1, which Sqlite_Dao uses
 * for both of its tables. onCreate runs only when the file does not exist yet, and it builds
 * message_list and announcement_list. Upgrades only log and leave the existing tables as they are.
 */
package com.hc9.qhhc.sqlite;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Sqlite_Helper extends SQLiteOpenHelper {
	public static final String DB_NAME = "qhhcummessage.db";
	public static final int DB_VERSION = 1;

	public Sqlite_Helper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps _id values rising, which the DESC ordering and the "_id > ?" query
		// in Sqlite_Dao depend on.
		String sql = "create table if not exists message_list(_id integer primary key autoincrement,"
				+ "um_title text not null,"
				+ "um_message text not null,"
				+ "um_read text,"
				+ "um_time text" + ")";
		db.execSQL(sql);
        String sql2 = "create table if not exists announcement_list(_id INTEGER PRIMARY KEY autoincrement," +
                "announcement_id integer UNIQUE NOT NULL," +
                "announcement_read text)";
        db.execSQL(sql2);
		Log.i("TAGG", "#############数据库创建了 onCreate##############:" + DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("TAGG", "#############数据库升级了##############:" + DB_VERSION);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("TAGG", "#############数据库降级了##############：" + DB_VERSION);
		// The SQLiteOpenHelper default throws an SQLiteException, so opening a file newer than
		// DB_VERSION fails after this log.
		super.onDowngrade(db, oldVersion, newVersion);
	}
}
