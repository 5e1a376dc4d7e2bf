package cn.jpush.android.util;

import android.content.Context;

import org.json.JSONArray;

final class CacheUploadTask implements Runnable {
	final Context context;
	final JSONArray items;

	CacheUploadTask(Context context, JSONArray items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final void run() {
		JsonCacheStore.access$2700(context, items);
	}
}
