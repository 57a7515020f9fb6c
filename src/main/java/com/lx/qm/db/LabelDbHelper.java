/*
 * Reads the user's labels for one type from a local SQLite table, in the order they were inserted.
 * A private SQLiteOpenHelper creates the two-column table, and on a version change it drops and
 * recreates the table, so all rows are lost. setmContext must run before the first read, because
 * openRead builds the helper from the stored context and keeps one shared readable handle that it
 * reopens only when it is null or closed.
 */
package com.lx.qm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Static helper over the labels the user made, one text row per label and type (e.g. "lost").
 */
public class LabelDbHelper {

	private static Context mContext;
	private static String TABLE_LABEL = "label_table";// 标签表
	private static String DB_NAME = "label_db";// 数据库名称
	private static int DB_VERSION = 1;// 数据库版本

	/**
	 * A single handle shared across calls; openRead reuses it while it is open.
	 */
	static SQLiteDatabase sldb_r;

	private static void openRead() {
		if (sldb_r == null || !sldb_r.isOpen()) {
			LabelSqliteDB sq = new LabelSqliteDB(mContext);
			sldb_r = sq.getReadableDatabase();
		}
	}

	/**
	 * 获取某类型的所有标签，按添加顺序
	 */
	public synchronized static ArrayList<String> getAllLabelsByType(String type) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			openRead();
			// Ordering by rowid returns labels in insertion order, and the type is bound as an
			// argument rather than joined into the SQL.
			Cursor cursor = sldb_r.rawQuery("select label from " + TABLE_LABEL
					+ " where type=? order by rowid", new String[] { type });
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static class LabelSqliteDB extends SQLiteOpenHelper {
		public LabelSqliteDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LABEL + " (label text,type text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TABLE_LABEL);
			onCreate(db);
		}
	}

	/**
	 * The first non-null context wins; later calls are ignored.
	 */
	public static void setmContext(Context mContext) {
		if (LabelDbHelper.mContext == null && mContext != null) {
			LabelDbHelper.mContext = mContext;
		}
	}
}
