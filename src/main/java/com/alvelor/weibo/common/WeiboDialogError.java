package com.alvelor.weibo.common;

/**
 * The authorization page failed to load.
 */
public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is either the server's error value or the WebView's error description.
	 */
	public WeiboDialogError(String msg) {
		super(msg);
	}
}
