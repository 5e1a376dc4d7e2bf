/*
 * Receives a login result: a UserAccount on success, or a message on failure.
 */
package com.lansaren.android.sdk.apinterface;

public interface LoginCallBack {

	void loginSuccess(UserAccount data);

	void loginFaile(String msg);
}
