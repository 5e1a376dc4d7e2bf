package com.alvelor.weibo.common;

/**
 * An access token with its secret and lifetime.
 */
public class WeiboToken {
	private String mToken;
	private String mSecret;
	private long mExpiresTime = 0;

	public WeiboToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getToken() {
		return mToken;
	}

	/** expires_in in seconds from now; null or empty keeps no expiry. */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && expiresIn.length() > 0 && !expiresIn.equals("0")) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}
}
