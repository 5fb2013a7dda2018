/*
 * Keeps a record of login user names in an SQLite database file under the external storage root
 * and exposes the name from the last stored row through an AppRecordModel. getInstance builds a
 * single instance lazily. Construction opens the database, creates the loginuser table if it is
 * absent, loads the last name into the model and then closes the handle. addLoginUser reopens the
 * database, inserts a row, closes it and replaces the instance.
 */
package com.obvetec.platform.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.apprecord.AppRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的记录，里面记录最近使用的账号...
 * 
 */
public class AppRecordHelper {
	private AppRecordModel appRecordModel;
	private SQLiteDatabase db;
	private static AppRecordHelper instance;

	public AppRecordModel getAppRecordModel() {
		return appRecordModel;
	}

	/**
	 * initDb must run before initLoginUser, because the SELECT on loginuser fails if the table
	 * does not exist yet.
	 */
	private AppRecordHelper() {
		openOrCreateDB();
		initDb();
		appRecordModel = new AppRecordModel();
		initLoginUser();
		// The handle is closed once loading finishes, so addLoginUser usually finds it closed and
		// has to reopen it.
		db.close();
	}

	private void openOrCreateDB() {
		String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		Context context = BlueOceanApplication.getInstance().getApplicationContext();
		db = context.openOrCreateDatabase(sdcardRoot + "/BlueOcean/record.db", Context.MODE_PRIVATE, null);
	}

	private void initLoginUser() {
		Cursor loginuserCursor = db.rawQuery("SELECT * FROM loginuser", new String[] {});

		List<String> userNames = new ArrayList<String>();
		while (loginuserCursor.moveToNext()) {
			userNames.add(loginuserCursor.getString(loginuserCursor.getColumnIndex("username")));
		}
		loginuserCursor.close();

		// An empty table leaves the model holding an empty string instead of null.
		String lastUseName = "";
		if (userNames.size() > 0) {
			// There is no ORDER BY, so this takes whichever row the query returns last.
			lastUseName = userNames.get(userNames.size() - 1);
		}

		appRecordModel.lastLoginUserName = lastUseName;
	}

	private SQLiteDatabase initDb() {
		// 判断是否存在表
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='loginuser'",
				new String[] {});

		// count(*) always returns one row, so the loop runs once and result ends as 1 when the
		// table exists and 0 when it does not.
		int result = 0;
		while (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();

		if (result == 0) { // 不存在表
			db.execSQL("CREATE TABLE loginuser (_id INTEGER PRIMARY KEY AUTOINCREMENT, username VARCHAR)");
		}

		return db;
	}

	public synchronized static AppRecordHelper getInstance() {
		if (instance == null) {
			instance = new AppRecordHelper();
		}
		return instance;
	}

	/***
	 * 添加最近使用的用户名
	 */
	public void addLoginUser(String userName) {
		// After construction the handle is closed, so this branch normally reopens the database
		// before the insert.
		if (!db.isOpen()) {
			openOrCreateDB();
		}
		db.execSQL("INSERT INTO loginuser(username) VALUES (?)", new Object[] { userName });
		db.close();
		// Builds a fresh instance so the cached model reloads the newly inserted name; the old
		// instance's handle is closed first.
		instance = new AppRecordHelper();
	}

}
