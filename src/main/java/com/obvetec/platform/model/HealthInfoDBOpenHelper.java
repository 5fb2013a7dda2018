/*
 * SQLiteOpenHelper that creates the local healthinfo table on first open. When the version
 * increases, it drops the table and recreates it, so every stored row is lost on upgrade.
 */
package com.obvetec.platform.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建表
 *
 */
public class HealthInfoDBOpenHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "healthinfo.db";
	private static final int DB_VERSION = 1;

	public HealthInfoDBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The _id column is the autoincrement key; uuid carries no unique constraint, so the same
		// uuid can be inserted twice.
		String sql = "create table healthinfo("+
				"_id integer primary key autoincrement, "+
				"uuid varchar(255), "+
				"title varchar(20), "+
				"issueDate date, "+
				"imgUrl varchar(255) "+
				");";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists healthinfo";
		db.execSQL(sql);
		
		onCreate(db);
	}

}
