/*
 * Implements HealthInfoDao over the healthinfo SQLite table. Each call opens a database through
 * the shared helper and closes it before returning. Writes use parameterised execSQL, and reads
 * use rawQuery, mapping each row into a HealthInfo column by column. The remark and detailsUrl
 * fields are never persisted.
 */
package com.obvetec.platform.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoDaoImple implements HealthInfoDao{
	
	private HealthInfoDBOpenHelper helper;
	
	public HealthInfoDaoImple(Context context){
		helper = new HealthInfoDBOpenHelper(context);
	}

	@Override
	public boolean add(HealthInfo info) {
		// A null info returns false without opening the database. Otherwise the method returns
		// true once execSQL completes, because execSQL throws on an SQL error rather than
		// returning a status.
		boolean isSuccess = false;
		if(info != null){
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "insert into healthinfo (uuid, title, issueDate, imgUrl) values(?,?,?,?)";
			db.execSQL(sql, new Object[]{info.uuid, info.title, info.issueDate, info.imgUrl});
			db.close();
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	public boolean delete(String uuid) {
		boolean isSuccess = false;
		// A null or empty uuid returns false; a uuid that matches no rows still returns true.
		if(TextUtils.isEmpty(uuid) == false){
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "delete from healthinfo where uuid=?";
			db.execSQL(sql, new Object[]{uuid});
			db.close();
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	public boolean update(HealthInfo info) {
		return false;
	}

	@Override
	public HealthInfo findByUUID(String uuid) {
		
		// Stays null when no row matches. If several rows share the uuid, each pass of the loop
		// overwrites healthInfo, so the last row returned wins.
		HealthInfo healthInfo = null;
		if(TextUtils.isEmpty(uuid) == false){
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select uuid,title,issueDate,imgUrl from healthinfo where uuid=?";
			Cursor cursor = db.rawQuery(sql, new String[]{ uuid });
			while(cursor.moveToNext()){
				healthInfo = new HealthInfo();
				healthInfo.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				healthInfo.title = cursor.getString(cursor.getColumnIndex("title"));
				healthInfo.issueDate = cursor.getString(cursor.getColumnIndex("issueDate"));
				healthInfo.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
			}
			
			cursor.close();
			db.close();
		}
		return healthInfo;
	}

	@Override
	public List<HealthInfo> findAll() {
		
		// Returns an empty list, never null, when the table has no rows.
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select uuid,title,issueDate,imgUrl from healthinfo";
		Cursor cursor = db.rawQuery(sql, null);
		List<HealthInfo> list = new ArrayList<HealthInfo>();
		while(cursor.moveToNext()){
			HealthInfo healthInfo = new HealthInfo();
			healthInfo.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			healthInfo.title = cursor.getString(cursor.getColumnIndex("title"));
			healthInfo.issueDate = cursor.getString(cursor.getColumnIndex("issueDate"));
			healthInfo.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
			list.add(healthInfo);
		}
		
		cursor.close();
		db.close();
		
		return list;
	}

}
