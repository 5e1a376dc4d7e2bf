/*
 * Keeps the saved accounts as one serialized ArrayList of UserData in a file under external
 * storage. Every public call reads the whole list first. Saving drops any entry with the same user
 * name and puts the new one in front; deleting drops the matches. Both then write the whole list
 * back, and reading and writing are each synchronized on the class.
 */
package com.lansaren.android.sdk.util;

import android.content.Context;
import android.os.Environment;

import com.lansaren.android.sdk.model.UserData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 保存的帐号：存在SD卡上，各游戏共用；最近保存的帐号排在最前
 */
public class AppUtil {
	private static final String TAG = "AppUtil";

	private static File getFile() {
		// The path is relative to the external storage root, not to the app's own files.
		return new File(Environment.getExternalStorageDirectory(), "lansaren/users.dat");
	}

	public static UserData getUserData() {
		ArrayList<UserData> users = readUsers();
		// The first entry is the most recently saved; null comes back when the file is missing,
		// unreadable or empty.
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * context is not used; this reads the same file as getUserData.
	 */
	public static ArrayList<UserData> getAllUserData(Context context) {
		return readUsers();
	}

	public static void saveDatatoFile(UserData userData) {
		if (userData == null) {
			return;
		}
		// Removing before inserting keeps user names unique, e.g. saving "a" into [b, a] gives [a,
		// b].
		ArrayList<UserData> users = readUsers();
		remove(users, userData);
		users.add(0, userData);
		writeUsers(users);
	}

	public static void deleteUserData(UserData userData) {
		ArrayList<UserData> users = readUsers();
		remove(users, userData);
		writeUsers(users);
	}

	/**
	 * Walks backwards so removing index i does not shift the entries still to be checked; entries
	 * match on user name only.
	 */
	private static void remove(ArrayList<UserData> users, UserData userData) {
		for (int i = users.size() - 1; i >= 0; i--) {
			if (users.get(i).getUserName().equals(userData.getUserName())) {
				users.remove(i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static synchronized ArrayList<UserData> readUsers() {
		File file = getFile();
		// A missing file, a read error or a wrong stored type all give a new empty list, and
		// errors are logged.
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					return (ArrayList<UserData>) in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				LogHelper.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		return new ArrayList<UserData>();
	}

	private static synchronized void writeUsers(ArrayList<UserData> users) {
		File file = getFile();
		// Creates the lansaren directory before writing; write errors are only logged.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(users);
			out.close();
		} catch (Exception e) {
			LogHelper.e(TAG, e.getLocalizedMessage(), e);
		}
	}
}
