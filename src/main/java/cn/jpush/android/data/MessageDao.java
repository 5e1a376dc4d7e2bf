/*
 * Stores notification records in one SQLite table and reads them back as cursors. open creates a
 * MessageDbHelper and keeps its database, so it must run before insert, update, markRead or any
 * query, and close releases that handle. Table and column names come from the strings array by
 * index. Each query method builds its WHERE clause by joining those strings with numeric
 * arguments, runs a distinct query over columns, and moves the cursor to its first row, where
 * readRecord copies that row into a NotificationRecord.
 */
package cn.jpush.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.util.LogUtil;

public final class MessageDao {
	
	/**
	 * Fifteen entries, used by index: 4 is the table name; 0, 2, 3, 5, 6, 7 and 9 are the columns
	 * written by insert and update; 1, 8 and 10 to 14 are WHERE fragments.
	 */
	static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
    /**
     * Order matters because readRecord reads by position: cursor positions 1 to 7 map to
     * strings[6], [2], [3], [0], [5], [7] and [9] in that order, and position 0 is never read.
     */
    public static final String[] columns = {decode(""), strings[6], strings[2], strings[3], strings[0], strings[5], strings[7], strings[9]};
	private MessageDbHelper helper;
	private Context context;
	private SQLiteDatabase database;

	// XOR-encoded strings
	private static String decode(final String encoded) {
		// Keys repeat every five characters as 55, 67, 50, 98, 42, so index 8 uses 8 % 5 = 3,
		// which is key 98. Applying the same XOR twice restores a character, so one routine both
		// encodes and decodes. The result is interned.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	public MessageDao (final Context context) {
		this.context = context;
	}

	/**
	 * Expects the cursor to be on a row already, as the query methods leave it. A null or empty
	 * cursor only logs. Values are copied by cursor position, not by column name.
	 */
	public static void readRecord (final Cursor cursor, NotificationRecord record) {
		if (cursor != null && cursor.getCount() != 0) {
			if (record == null) record = new NotificationRecord();
			record.setId(cursor.getInt(1));
			record.setPendingCount(cursor.getInt(2));
			record.setCancelFlag(cursor.getInt(3));
			record.setDeleted(cursor.getInt(4));
			record.setContent(cursor.getString(5));
			record.setBroadcastTime(cursor.getLong(6));
			record.setAddTime(cursor.getLong(7));
			record.toString();
			LogUtil.release();
		} else {
			LogUtil.flush();
		}
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
	 */
	public final long insert (final long msg_id, final int task_id, final int column_read, final int column_deleted, final String column_content, final long column_timestamp, final long pull_timestamp) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put(MessageDao.strings[6], msg_id);
		initialValues.put(MessageDao.strings[2], task_id);
		initialValues.put(MessageDao.strings[3], column_read);
		initialValues.put(MessageDao.strings[0], column_deleted);
		initialValues.put(MessageDao.strings[5], column_content);
		initialValues.put(MessageDao.strings[7], column_timestamp);
		initialValues.put(MessageDao.strings[9], pull_timestamp);
		return this.database.insert(MessageDao.strings[4], null, initialValues);
	}
	
	public final Cursor queryPending (final int column_deleted, final long column_timestamp) {
		// The numbers go in as literal text: column_deleted 0 and column_timestamp 1000 produce
		// strings[14] + "0" + strings[12] + "1000".
		final String where = new StringBuilder(MessageDao.strings[14]).append(column_deleted).append(MessageDao.strings[12]).append("").append(column_timestamp).toString();
		final Cursor cursor = this.database.query(true, MessageDao.strings[4], MessageDao.columns, where, null, null, null, null, null);
		// moveToFirst places the cursor on row one so that readRecord can be called straight away.
		// When there are no rows, readRecord sees a count of zero and only logs.
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
	
	public final Cursor queryById (final long id, final int column_deleted) {
		final String where = new StringBuilder(MessageDao.strings[8]).append(id).append(MessageDao.strings[10]).append(MessageDao.strings[11]).toString();
		final Cursor cursor = this.database.query(true, MessageDao.strings[4], MessageDao.columns, where, null, null, null, null, null);
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
	
	public final Cursor queryAfter (final long column_timestamp, final long beforePullTimeStamp) {
		// 5*60*1000 is 300000 and fits in an int before it widens to long. So column_timestamp
		// 1000 puts 301000 after strings[13] and 1000 after strings[12].
		final String where = new StringBuilder(MessageDao.strings[13]).append(column_timestamp+5*60*1000).append(MessageDao.strings[12]).append("").append(column_timestamp).toString();
		final Cursor cursor = this.database.query(true, MessageDao.strings[4], MessageDao.columns, where, null, null, null, null, null);
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
	
	public final void open () {
		this.helper = new MessageDbHelper(this.context);
		try {
			// If a writable handle cannot be opened, a readable handle is kept instead, and all
			// later calls go through that handle.
			this.database = this.helper.getWritableDatabase();
		} catch (final Exception e) {
			this.database = this.helper.getReadableDatabase();

		}
	}
	
	public final void close () {
		// Requires open first, because database stays null until then.
		this.database.close();
	}
	
	public final boolean update (final long msg_id, final int task_id, final int column_read, final int column_deleted, final String column_content, final long column_timestamp, final long pull_timestamp) {
		// Matches rows by msg_id appended to strings[8] and rewrites all seven columns with the
		// given values. Returns true when at least one row changed.
		final String where = new StringBuilder(MessageDao.strings[8]).append(msg_id).toString();
		final ContentValues args = new ContentValues();
		args.put(MessageDao.strings[6], msg_id);
		args.put(MessageDao.strings[2], task_id);
		args.put(MessageDao.strings[3], column_read);
		args.put(MessageDao.strings[0], column_deleted);
		args.put(MessageDao.strings[5], column_content);
		args.put(MessageDao.strings[7], column_timestamp);
		args.put(MessageDao.strings[9], pull_timestamp);
		return this.database.update(MessageDao.strings[4], args, where, null) > 0;
	}
	
	public final boolean markRead () {
		// strings[1] is a fixed WHERE clause. Every matching row gets 0, 1 and 0 in strings[2],
		// strings[3] and strings[0].
		final String where = MessageDao.strings[1];
		final ContentValues args = new ContentValues();
		args.put(MessageDao.strings[2], 0);
		args.put(MessageDao.strings[3], 1);
		args.put(MessageDao.strings[0], 0);
		return this.database.update(MessageDao.strings[4], args, where, null) > 0;
	}
	
}
