package cn.jpush.android.ui;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

/** The object a rich page's script sees; it knows the page's context and message. */
public class WebViewCallback {
	/**
	 * Both are set once at construction.
	 */
	final Context context;
	final PushMessage message;

	public WebViewCallback(Context context, PushMessage message) {
		this.context = context;
		this.message = message;
	}
}
