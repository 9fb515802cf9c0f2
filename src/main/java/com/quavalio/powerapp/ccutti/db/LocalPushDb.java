/*
 * Stores location-tagged local push records in a SQLite table and reads one back by push id. The
 * constructor only keeps the context. open builds the helper, which creates the table on first
 * use, and gets the writable handle that insert, find and close all use, so open must run before
 * them. findLocalPush rebuilds a LocalPushItem through its builder, reading the columns by
 * position.
 */
package com.quavalio.powerapp.ccutti.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalPushDb {
	private Context context;
	private LocalPushOpenHelper dbHelper;// DB생성도우미
	private SQLiteDatabase database;// 이걸로 접근을한다.

	// 생성자
	public LocalPushDb(Context context) {
		this.context = context;
	}

	// open()
	public LocalPushDb open() {
		// The file name and schema version 1 are fixed here, and the helper runs onCreate only
		// when the file does not exist yet.
		dbHelper = new LocalPushOpenHelper(context, "localPushDB", null, 1);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	// DB 닫기
	public void close() {
		database.close();
	}

	/**
	 * 로컬 푸시 정보를 DB에 저장한다.
	 * 
	 * @param localPushItem
	 *            로컬푸시정보클래스
	 * @return insert long
	 */
	public long insertLocalPush(LocalPushItem localPushItem) {
		ContentValues values = new ContentValues();
		values.put("pushId", localPushItem.pushId);
		values.put("latitude", localPushItem.latitude);
		values.put("longitude", localPushItem.longitude);
		values.put("directUrl", localPushItem.directUrl);
		values.put("description", localPushItem.description);
		values.put("imageUrl", localPushItem.imageUrl);

		// Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. The id
		// column autoincrements, so it is not put here.
		return database.insert("localPushHistory", null, values);
	}

	/**
	 * pushId로 저장된 localItem을 가져온다.
	 * 
	 * @param pushId
	 * @return localPushItem
	 */
	public LocalPushItem findLocalPush(long pushId) {
		// A null column list returns every column in table order, and the positional reads below
		// depend on that order.
		Cursor cursor = database.query("localPushHistory", null, "pushId=" + pushId, null, null, null, null);

		try {
			// With zero matching rows this returns null, and the finally block still closes the
			// cursor. If several rows share the pushId, only the first is read.
			if (cursor != null&&cursor.getCount()!=0) { // DB값이 있으면
				cursor.moveToFirst();
			} else {
				return null;
			}
			// The indexes follow the create table order: 0 id, 1 pushId, 2 latitude, 3 longitude,
			// 4 directUrl, 5 description, 6 imageUrl. Adding or reordering columns in onCreate
			// shifts them.
			return new LocalPushItem.LocalPushItemBuilder(cursor.getInt(1), 
																   cursor.getDouble(2),cursor.getDouble(3)
					   						)				 //시작
					  .setId(cursor.getInt(0))
					  .setDirectUrl(cursor.getString(4))
					  .setDescription(cursor.getString(5))
					  .setImageUrl(cursor.getString(6)).build(); //끝
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 로컬 푸시 테이블 생성기
	 */
	private class LocalPushOpenHelper extends SQLiteOpenHelper {

		/**
		 * 생성자
		 * 
		 * @param context
		 * @param name
		 * @param factory
		 * @param version
		 */
		public LocalPushOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {	
			
			db.execSQL("create table localPushHistory(id integer primary key autoincrement, "
					+" pushId integer not null, "
					+" latitude double not null , "
					+" longitude double not null , "
					+" directUrl text null , "
					+" description text null , "
					+" imageUrl text null );");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
