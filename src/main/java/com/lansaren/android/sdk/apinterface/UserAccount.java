package com.lansaren.android.sdk.apinterface;

/**
 * Account values given to the game after login or recharge.
 */
public interface UserAccount {
	
	/**
	 * getUserName
	 * @return userName
	 */
	String getUserName();
	/**
	 * 
	 * @return userId
	 */
	Integer getUserUid();
	/**
	 * 
	 * @return session
	 */
	String getSession();
	/**
	 * 
	 * @return unixTime
	 */
	Integer getUnixTime();

}
