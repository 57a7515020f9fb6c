/*
 * Keeps failed posts as drafts in a local SQLite table, keyed by report type and label.
 * insertULMsg first deletes any draft with the same pair, so that path leaves at most one row per
 * pair. It then writes the ten fields after passing each one through yIOUitls.getEmptyString.
 * getULMsg reads the first matching row back into a PublishMsgBean, and delLabel removes drafts.
 * Each call that opens the database builds shared readable and writable handles from the stored
 * context, so setmContext must have run first. On a version change the table is dropped and
 * rebuilt.
 */
package com.lx.qm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.frame.utils.yIOUitls;
import com.lx.qm.bean.PublishMsgBean;

/**
 * Static helper over the drafts: a post that failed to publish (UpLoadFindServices) is kept here,
 * one per report type and label, until the edit page offers it again and deletes it.
 */
public class ULPublishMsgDbHelper {

	private static Context mContext;
	private static String TABLE_UL_MSG = "ul_publish_msg_table";// 草稿表
	private static String DB_NAME = "ul_publish_msg_db";// 数据库名称
	private static int DB_VERSION = 1;// 数据库版本
	/** The stored fields of PublishMsgBean, in column order */
	private static final String COLUMNS = "report_type,report_lable,content,pic,s_content_id,"
			+ "coordinate_x,coordinate_y,report_position,contact,location";

	/**
	 * Shared handles; open() recreates each one only when it is null or closed.
	 */
	static SQLiteDatabase sldb_r;
	static SQLiteDatabase sldb_w;

	private static void open() {
		if (sldb_w == null || !sldb_w.isOpen()) {
			sldb_w = new ULMsgSqliteDB(mContext).getWritableDatabase();
		}
		if (sldb_r == null || !sldb_r.isOpen()) {
			sldb_r = new ULMsgSqliteDB(mContext).getReadableDatabase();
		}
	}

	/**
	 * 保存发布失败的内容为草稿，替换同类型同标签的旧草稿；null的字段存为""
	 */
	public synchronized static boolean insertULMsg(PublishMsgBean bean) {
		try {
			// delLabel also runs open(), which makes sldb_w ready for the insert below, since this
			// method never calls open() itself. Removing the old draft first keeps a single row
			// per type and label.
			delLabel(bean.report_type, bean.report_lable);
			// The order must match COLUMNS, because these values bind to its ten placeholders by
			// position.
			String[] values = { bean.report_type, bean.report_lable, bean.content, bean.pic,
					bean.s_content_id, bean.coordinate_x, bean.coordinate_y, bean.report_position,
					bean.contact, bean.location };
			for (int i = 0; i < values.length; i++) {
				values[i] = yIOUitls.getEmptyString(values[i]);
			}
			sldb_w.execSQL("insert into " + TABLE_UL_MSG + " (" + COLUMNS
					+ ") values(?,?,?,?,?,?,?,?,?,?)", values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 根据类型和标签取草稿，没有时返回null
	 */
	public synchronized static PublishMsgBean getULMsg(String reportType, String label) {
		PublishMsgBean bean = null;
		try {
			open();
			// Selects in COLUMNS order, so indexes 0 to 9 below map to the same fields as in
			// insertULMsg. The keys go through getEmptyString here as they did when stored, so
			// lookups match the stored form.
			Cursor cursor = sldb_r.rawQuery("select " + COLUMNS + " from " + TABLE_UL_MSG
					+ " where report_type=? and report_lable=?", new String[] {
					yIOUitls.getEmptyString(reportType), yIOUitls.getEmptyString(label) });
			// Only the first match is read; drafts saved through insertULMsg leave one row per
			// pair anyway.
			if (cursor.moveToNext()) {
				bean = new PublishMsgBean();
				bean.report_type = cursor.getString(0);
				bean.report_lable = cursor.getString(1);
				bean.content = cursor.getString(2);
				bean.pic = cursor.getString(3);
				bean.s_content_id = cursor.getString(4);
				bean.coordinate_x = cursor.getString(5);
				bean.coordinate_y = cursor.getString(6);
				bean.report_position = cursor.getString(7);
				bean.contact = cursor.getString(8);
				bean.location = cursor.getString(9);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 删除某类型某标签的草稿
	 */
	public synchronized static boolean delLabel(String reportType, String label) {
		try {
			open();
			sldb_w.execSQL("delete from " + TABLE_UL_MSG + " where report_type=? and report_lable=?",
					new Object[] { yIOUitls.getEmptyString(reportType), yIOUitls.getEmptyString(label) });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static class ULMsgSqliteDB extends SQLiteOpenHelper {
		public ULMsgSqliteDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Turning each comma into " text," and appending the last " text" gives "report_type
			// text,report_lable text,…,location text".
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_UL_MSG + " ("
					+ COLUMNS.replace(",", " text,") + " text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards every stored draft.
			db.execSQL("drop table if exists " + TABLE_UL_MSG);
			onCreate(db);
		}
	}

	/**
	 * The first non-null context wins; later calls are ignored.
	 */
	public static void setmContext(Context mContext) {
		if (ULPublishMsgDbHelper.mContext == null && mContext != null) {
			ULPublishMsgDbHelper.mContext = mContext;
		}
	}
}
