/*
 * Keeps a small SQLite cache that maps image URLs to local file paths, with a time and a type for
 * each row, and deletes the cached files along with their rows. Each public method opens the
 * database through the inner helper, does its work and closes it again. All of them are
 * synchronized on the instance, so they do not interleave on the shared database field. The helper
 * creates the home and img tables on first open and, when the stored version differs, drops and
 * recreates both. close() discards the helper, so no query may follow it on the same instance.
 */
package com.cynerel.slidingmenu.who.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cynerel.slidingmenu.who.sharedata.WhoConstant;

public class MainDb {

	private final String DB_NAME = "coupons.db";
	/**
	 * Raising this makes the helper run onUpgrade on the next open, which drops both tables and so
	 * empties the cache.
	 */
	private final int DB_VERSION = 2;
	private Context mContext = null;


	private final String TABLE_HOME = "home";
	private CouponsDatabaseHelper mDatabaseHelper;

	private final String hometext = "hometext";

	private final String CREATE_TABLE_HOME = "create table home ("
			+ "hometext              text         not null default ''" + ")";
	
	
	private final String TABLE_IMG = "img";
	
	private final String imgurl = "imgurl";
	private final String imgfile = "imgfile";
	private final String imgtime = "imgtime";
	private final String imgtype = "imgtype";

	private final String CREATE_TABLE_IMG = "create table img ("
			+ "imgurl              varchar(100)         not null default '',"
			+ "imgfile              varchar(100)         not null default '',"
			+ "imgtime             integer         not null default 0,"
			+ "imgtype             smallint         not null default 0"

			+ ")";
	
	private SQLiteDatabase mSQLiteDatabase = null;

	public MainDb(Context ctx) {
		mContext = ctx;
		mDatabaseHelper = new CouponsDatabaseHelper(mContext);
	}

	
	public void close() {
		try {
			mDatabaseHelper.close();
			mDatabaseHelper = null;
			mSQLiteDatabase = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("sql close");

	}
	
	
	/**
	 * Returns the file path stored for the given URL, or null when no row matches; if several rows
	 * match, the loop keeps overwriting and the last one wins.
	 */
	public synchronized String queryImgFile(String imgurl_) {
		String imgfile_ = null;
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		Cursor cur = mSQLiteDatabase.rawQuery("select " + imgfile + " from "
				+ TABLE_IMG + " where imgurl=?;",
				new String[] { String.valueOf(imgurl_) });
		int miCount = cur.getCount();
		cur.moveToFirst();

		while (!cur.isAfterLast() && miCount > 0) {

			try {

				imgfile_ = cur.getString(0);
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}

			cur.moveToNext();
		}

		cur.close();
		mSQLiteDatabase.close();

		return imgfile_;

	}


	/**
	 * Replaces any entry for the URL. The old files are deleted from storage first, while their
	 * paths can still be read from the rows, then the rows are removed and one new row is
	 * inserted. needdeletetime is stored as imgtime, which deleteImgFromType compares with its
	 * cutoff.
	 */
	public synchronized void insertImgFile(String imgurl_, String imgfile_,
			long needdeletetime, int imgtype_) {
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		Cursor cur = mSQLiteDatabase.rawQuery("select " + imgfile + " from "
				+ TABLE_IMG + " where imgurl=?;",
				new String[] { String.valueOf(imgurl_) });
		int miCount = cur.getCount();
		cur.moveToFirst();

		while (!cur.isAfterLast() && miCount > 0) {
			try {
				String filepath = cur.getString(0);
				WhoConstant.deleteFile(filepath);
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.execSQL("delete  from " + TABLE_IMG + " where imgurl=?;",
				new Object[] { String.valueOf(imgurl_) });
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(imgurl, imgurl_);
			initialValues.put(imgfile, imgfile_);
			initialValues.put(imgtime, needdeletetime);
			initialValues.put(imgtype, imgtype_);	
			// insert returns the new row id, or -1 when the row could not be written.
			long k = mSQLiteDatabase.insert(TABLE_IMG, null, initialValues);
			System.out.println("insertImg " + k);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mSQLiteDatabase.close();

	}
	
	
	
	// 0: type-0 images older than ten days, 1: all type-1 images,
	// 2: all type-0 images, other values: all images
	public synchronized void deleteImgFromType(int imgtype_) {
		String sql = "select " + imgfile + " from " + TABLE_IMG + ";";
		String deletesql = "delete  from " + TABLE_IMG +  ";";
		switch (imgtype_) {
		case 0:
			// ten days in milliseconds
			long needdeletetime = System.currentTimeMillis()	- 864000000L;
			sql = "select " + imgfile + " from " + TABLE_IMG
					+ " where imgtime<" + needdeletetime + " and imgtype="
					+ imgtype_ + ";";
			deletesql = "delete  from " + TABLE_IMG + " where imgtime<"
					+ needdeletetime + " and imgtype=" + imgtype_ + ";";
			break;
		case 1:
			sql = "select " + imgfile + " from " + TABLE_IMG
					+ " where imgtype=" + imgtype_ + ";";
			deletesql = "delete  from " + TABLE_IMG + " where imgtype="
					+ imgtype_ + ";";
			break;

		case 2:
			sql = "select " + imgfile + " from " + TABLE_IMG
					+ " where imgtype=0" + ";";
			deletesql = "delete  from " + TABLE_IMG + " where imgtype=0" +  ";";
			break;
		default:
			break;

		}
		// Files are deleted before the rows because the select and the delete share one filter,
		// and the paths are held only in the rows.
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		int miCount = cur.getCount();
		cur.moveToFirst();

		while (!cur.isAfterLast() && miCount > 0) {
			try {
				String filepath = cur.getString(0);
				WhoConstant.deleteFile(filepath);
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.execSQL(deletesql);
		mSQLiteDatabase.close();

	}
	
	/**
	 * This class helps open, create, and upgrade the database file.
	 */

	private class CouponsDatabaseHelper extends SQLiteOpenHelper {
		CouponsDatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_HOME);
			db.execSQL(CREATE_TABLE_IMG);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the rows are handled here; the upgrade is a plain drop-and-recreate that
			// carries no data over.
			db.execSQL("DROP TABLE IF EXISTS home");
			db.execSQL("DROP TABLE IF EXISTS img");

			onCreate(db);

		}
	}

}
