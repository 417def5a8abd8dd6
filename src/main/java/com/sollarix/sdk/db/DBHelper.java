/*
 * Opens one SQLite database file kept in an FFSDK folder under the app's files directory and hands
 * out that single connection. On first run it creates the file and builds a user table keyed by
 * MID plus an order table; later runs just open the existing file. Both accessor methods return
 * the same handle, so close() ends it for every caller.
 */
package com.sollarix.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

public class DBHelper {

	public static final String TABLE_USERS_NAME = "a8Users";
	public static final String TABLE_ORDERS_NAME = "a8Orders";

	public static final String MGMT_DB_NAME = "A8sdk_Overseas2.db";
	public static final int DB_VERSION = 1;
	private File path;
	private SQLiteDatabase sqlite;

	public DBHelper(Context context) {
		path = context.getFilesDir();
		// Only this one directory level is created, below the files directory the context
		// supplies.
		File dir = new File(path.getPath() + File.separator + "FFSDK");
		if (!dir.exists()) {
			dir.mkdir();
		}

		File f = new File(dir, MGMT_DB_NAME);
		// Table creation is tied to the file not existing yet, so a file that exists but lacks the
		// tables is opened as it is, without creating them.
		if (!f.exists()) {
			try {
				f.createNewFile();
				sqlite = SQLiteDatabase.openOrCreateDatabase(f, null);
				createUserTable(sqlite);
				createFailA8OrderTable(sqlite);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed file creation is rethrown unchecked with the folder path and cause, so
				// construction fails instead of leaving sqlite unset.
				throw new RuntimeException("database file create on " + f.getParent() + " fail, cause by " + e.getMessage());
			}
		} else {
			sqlite = SQLiteDatabase.openOrCreateDatabase(f, null);
		}
	}

	private void createUserTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table ").append(TABLE_USERS_NAME).append(" ( ").append("MID").append(" varchar(100) primary key,").append("TOKEN").append(" varchar(100),")
				.append("USERNAME").append(" varchar(100),").append("NICKNAME").append(" varchar(100),").append("LAST_LOGIN_TIME").append(" Long,")
				.append("LAST_TIP_TIME").append(" Long,").append("IS_FAST").append(" integer,").append("LOGIN_TYPE").append(" integer,")
				.append("PASSWORD").append(" varchar(100));");
		db.execSQL(sql.toString());
	}

	private void createFailA8OrderTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		// Unlike the user table, the order table has no primary key, so identical rows can be
		// stored more than once.
		sql.append("create table ").append(TABLE_ORDERS_NAME).append(" ( ").append(" payType ").append(" varchar(30),").append(" sdkOrderId ").append(" varchar(500),")
				.append(" price ").append(" varchar(500),").append(" times ").append(" integer,").append(" lastTime ").append(" varchar(30),").append(" postFlag ")
				.append(" integer );");
		db.execSQL(sql.toString());
	}

	public void close() {
		sqlite.close();
	}

	public SQLiteDatabase getWritableDatabase() {
		return sqlite;
	}

	public SQLiteDatabase getReadableDatabase() {
		return sqlite;
	}
}
