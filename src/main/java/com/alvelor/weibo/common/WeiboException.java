package com.alvelor.weibo.common;

/**
 * A failed API request: the server's error or the transport's.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is either "HTTP <code>" or the IOException's message.
	 */
	public WeiboException(String msg) {
		super(msg);
	}
}
