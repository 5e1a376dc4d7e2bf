/*
 * Opens the local-notification database at version 1 and creates its single table: column 0 is an
 * autoincrement key, column 5 is text, and the other six columns are integers.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Holds MessageDao's table; its table and column names are MessageDao's own (blanked) names. */
public class MessageDbHelper extends SQLiteOpenHelper {
	public MessageDbHelper(Context context) {
		super(context, "jpush_local_notification.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String[] c = MessageDao.columns;
		db.execSQL("CREATE TABLE " + MessageDao.strings[4] + " (" + c[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ c[1] + " INTEGER, " + c[2] + " INTEGER, " + c[3] + " INTEGER, " + c[4] + " INTEGER, "
				+ c[5] + " TEXT, " + c[6] + " INTEGER, " + c[7] + " INTEGER)");
	}

	/**
	 * With the version fixed at 1 in the constructor, this is not called for an existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
