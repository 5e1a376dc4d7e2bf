package com.alvelor.weibo.common;

/**
 * An access token; its secret and lifetime are not used.
 */
public class WeiboToken {
	private String mToken;

	/**
	 * The secret is dropped. Only the token string is kept.
	 */
	public WeiboToken(String token, String secret) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	public void setExpiresIn(String expiresIn) {
	}
}
