/*
 * Keeps received push messages and user bookmarks in two tables of one SQLite file. It offers
 * inserts, key-based or id-based updates and deletes, and paged cursor queries. open creates the
 * helper and assigns the shared static handle that every other method uses, so it must run first;
 * close shuts the helper. The nested helper creates both tables on a fresh install. On upgrade it
 * adds the columns missing for the stored version, then makes sure the bookmark table exists. The
 * caller owns and must close any returned cursor.
 */
package com.quavalio.powerapp.ccutti.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavalio.powerapp.ccutti.util.AppUtil;
import com.quavalio.powerapp.ccutti.util.AppUtil.LogLevel;

public class PushHistoryDb {
	private Context context;
	private PushHistoryOpenHelper helper;// DB생성도우미
	/**
	 * Static, so every instance shares the last opened handle; close releases only the connection
	 * this instance opened.
	 */
	public static SQLiteDatabase database;// 이걸로 접근을한다.

	// 생성자
	public PushHistoryDb(Context context) {
		this.context = context;
	}

	// open()
	public PushHistoryDb open() {
		// Version 5 is the current schema. A stored file with a lower version triggers onUpgrade,
		// and a missing file triggers onCreate.
		helper = new PushHistoryOpenHelper(context, "pushhistory.db", null, 5);
		database = helper.getWritableDatabase();
		return this;
	}

	// DB 닫기
	public void close() {
		// The helper closes the database it opened, but the static field is not cleared, so open
		// must run again before any further call.
		helper.close();
	}

	// key에 해당하는 메시지 수정
	public boolean updatePushMessage(String msg, String title, String key, String imgurl, String loadurl) {
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		values.put("title", title);
		values.put("imgurl", imgurl);
		values.put("loadurl", loadurl);

		// Matches rows by the key column as a bound argument. It returns true when at least one
		// row changed and false when no row has that key. Columns not put here, such as regdate
		// and check_yn, keep their values.
		return database.update("pushhistory", values, "key = ?", new String[] { String.valueOf(key) }) > 0;

	}

	// key에 해당하는 메시지 수정 (ctp = 'Y')
	public boolean updatePushWithCtp(String msg, String title, String key, String imgurl, String loadurl) {
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		values.put("title", title);
		values.put("imgurl", imgurl);
		values.put("loadurl", loadurl);
		values.put("ctp", "Y");

		return database.update("pushhistory", values, "key = ?", new String[] { String.valueOf(key) }) > 0;

	}

	/**
	 * Sets use_yn on every row with the given key. queryPushPage hides rows whose use_yn is 'N'.
	 */
	public boolean updateUseYn(String key, String use_yn) {
		ContentValues values = new ContentValues();
		values.put("use_yn", use_yn);
		return database.update("pushhistory", values, "key = ?", new String[] { String.valueOf(key) }) > 0;
	}

	// 푸시 메시지 저장
	public long insertPush(String msg, String title, String imgurl, String regdate, String key, String loadurl,
			String ctp, String use_yn, String silent_yn) {
		// title, msg, imgurl, key and regdate are declared not null, so a null in any of them
		// makes insert fail and return -1 instead of a row id. check_yn takes its default 'N'.
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		values.put("title", title);
		values.put("imgurl", imgurl);
		values.put("regdate", regdate);
		values.put("key", key);
		values.put("loadurl", loadurl);
		values.put("ctp", ctp);
		values.put("use_yn", use_yn);
		values.put("silent_yn", silent_yn);
		return database.insert("pushhistory", null, values);
	}

	/**
	 * Targets one row by its _id primary key, unlike the key-based updates above. It returns true
	 * only if that row existed.
	 */
	public boolean updateCheckYn(long _id, String check_yn) {
		ContentValues values = new ContentValues();
		values.put("check_yn", check_yn);

		return database.update("pushhistory", values, "_id =" + _id, null) > 0;
	}

	// 푸시 메시지 삭제
	public boolean deletePush(long _id) {
		// Returns false when no row has this _id.
		return database.delete("pushhistory", "_id =" + _id, null) > 0;
	}

	/**
	 * 전 메시지 조회하기
	 * 
	 * @return Cursor DB
	 */
	public Cursor queryAllPushes() {
		// Returns every row, including those with use_yn 'N', in no declared order.
		return database.query("pushhistory", null, null, null, null, null, null);
	}

	/**
	 * 페이지로 조회하기
	 * 
	 * @param customPage page index
	 * @return Cursor DB
	 */
	public Cursor queryPushPage(String customPage) {
		Cursor cursor = null;

		if (customPage.equals(0)) {
			String sql = "select * from pushhistory where use_yn != 'N' order by _id desc limit 5 OFFSET 0";
			cursor = database.rawQuery(sql, null);

		} else {
			// Each page holds five rows, newest _id first, skipping use_yn 'N'. The offset is the
			// page times five, so "2" gives offset 10, which is rows 11 to 15. A non-numeric page
			// makes parseInt throw NumberFormatException.
			int offset = Integer.parseInt(customPage) * 5;
			String sql = "select * from pushhistory where use_yn != 'N' order by _id desc limit 5 OFFSET "
					+ String.valueOf(offset);
			cursor = database.rawQuery(sql, null);
		}

		return cursor;
	}
	
	/**
	 * 북마크 추가하기
	 * 
	 * @return insert long
	 */
	public long insertBookmark(String title,String url,String imgurl){
		ContentValues values = new ContentValues();
		values.put("bookmark_title", title);
		values.put("bookmark_url", url);
		values.put("bookmark_imgurl", imgurl);
		// All bookmark columns are nullable, so nulls are accepted here. Returns the new _id, or
		// -1 on failure.
		return database.insert("bookmark", null, values);
	}
	
	/**
	 * 제목 변경하기
	 * 
	 * @return update boolean
	 */
	public boolean updateBookmarkTitle(long _id,String title) {
		ContentValues values = new ContentValues();
		values.put("bookmark_title", title);
		// Changes only the title of the bookmark with this _id. Returns true if that bookmark
		// existed.
		return database.update("bookmark", values, "_id =" + _id, null) > 0;
	}
	
	/**
	 * 북마크 삭제하기
	 * 
	 * @return delete boolean
	 */
	public boolean deleteBookmark(long _id) {
		return database.delete("bookmark", "_id =" + _id, null) > 0;
	}
	
	/**
	 * 북마크 페이지로 조회하기
	 * 
	 * @param  page 시작 위치
	 * @return Cursor DB
	 */
	public Cursor queryBookmarkPage(int page) {
		// In SQLite's "limit a, b" form, a is the offset and b the count, so page is a row offset,
		// not a page number. Page 0 gives rows 1 to 10 and page 10 gives rows 11 to 20, newest
		// first.
		String sql = "select * from bookmark order by _id desc limit " + page + ", 10";
		Cursor cursor = database.rawQuery(sql, null);
		return cursor;
	}

	private class PushHistoryOpenHelper extends SQLiteOpenHelper {

		public PushHistoryOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			AppUtil.log(LogLevel.DEBUG, "Upgrading from version onCreate");
			// A fresh install gets the full version 5 schema at once, so onUpgrade never runs for
			// it. When a column is added, onCreate and the upgrade cases must stay in step.
			db.execSQL("create table pushhistory(_id integer primary key autoincrement, title text not null , msg text not null , imgurl text not null , key text not null , loadurl text , check_yn text default 'N', regdate text not null , ctp text , use_yn text default 'Y' , silent_yn text default 'N' , subtext1 text default 'N' , subtext2 text default 'N' , subint1 INTEGER default 0 , subint2 INTEGER default 0 );");
			db.execSQL("create table if not exists bookmark(_id integer primary key autoincrement, bookmark_title text , bookmark_url text , bookmark_imgurl text );");
			
		}

		// 이전 버전별로 빠진 컬럼을 추가한다.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppUtil.log(LogLevel.DEBUG, "Upgrading from version " + oldVersion + " to " + newVersion + "");
			// Each case holds every step from its version up to the current one and ends in break,
			// so only one case runs. From 1, nine columns are added; from 2, seven; from 3, six;
			// from 4, only the bookmark table is created.
			switch (oldVersion) {
			case 1:
				try {
					// The column additions and backfill share one transaction. endTransaction in
					// finally rolls back unless setTransactionSuccessful was reached. Only
					// IllegalStateException is caught, so an SQLException from execSQL propagates
					// after the rollback.
					db.beginTransaction();
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN loadurl text ");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN check_yn text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN ctp text ");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN use_yn text default 'Y'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN silent_yn text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subtext1 text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subtext2 text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subint1 INTEGER default 0 ");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subint2 INTEGER default 0 ");
					// Rows stored before the upgrade are set to use_yn 'Y', so queryPushPage,
					// which drops use_yn 'N', keeps showing them.
					db.execSQL("UPDATE pushhistory set use_yn = 'Y'");
					db.execSQL("UPDATE pushhistory set silent_yn = 'N'");
					
					db.setTransactionSuccessful();
				} catch (IllegalStateException localIllegalStateException) {
					AppUtil.log(LogLevel.DEBUG,localIllegalStateException.getMessage());
				} finally {
					db.endTransaction();
				}
				break;
			case 2:
				try {
					db.beginTransaction();
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN ctp text ");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN use_yn text default 'Y'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN silent_yn text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subtext1 text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subtext2 text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subint1 INTEGER default 0 ");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subint2 INTEGER default 0 ");
					db.execSQL("UPDATE pushhistory set use_yn = 'Y'");
					db.execSQL("UPDATE pushhistory set silent_yn = 'N'");
					
					db.setTransactionSuccessful();
				} catch (IllegalStateException localIllegalStateException) {
					AppUtil.log(LogLevel.DEBUG,localIllegalStateException.getMessage());
				} finally {
					db.endTransaction();
				}
				break;
			case 3:
				try {
					db.beginTransaction();
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN use_yn text default 'Y'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN silent_yn text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subtext1 text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subtext2 text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subint1 INTEGER default 0 ");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN subint2 INTEGER default 0 ");
					db.execSQL("UPDATE pushhistory set use_yn = 'Y'");
					db.execSQL("UPDATE pushhistory set silent_yn = 'N'");
					
					db.setTransactionSuccessful();
				} catch (IllegalStateException localIllegalStateException) {
					AppUtil.log(LogLevel.DEBUG,localIllegalStateException.getMessage());
				} finally {
					db.endTransaction();
				}
				break;
			// A version 4 file lacks only the bookmark table.
			case 4:{
				try {
					db.beginTransaction();
					db.execSQL("create table if not exists bookmark(_id integer primary key autoincrement, bookmark_title text , bookmark_url text , bookmark_imgurl text );");
					db.setTransactionSuccessful();
				} catch (IllegalStateException localIllegalStateException) {
					AppUtil.log(LogLevel.DEBUG,localIllegalStateException.getMessage());
				} finally {
					db.endTransaction();
				}
				break;
			}

			// A stored version of 5 or any other value changes nothing in the switch.
			default:
				break;
			}

			// 버전 4 이전에서 올라온 경우에도 bookmark 테이블이 있어야 한다.
			if (oldVersion < 4) {
				// Cases 1 to 3 do not create the bookmark table inside their branches. "if not
				// exists" makes this a no-op when the table is already there.
				db.execSQL("create table if not exists bookmark(_id integer primary key autoincrement, bookmark_title text , bookmark_url text , bookmark_imgurl text );");
			}
		}
	}
}
