/*
 * Receives an init result: success carries a message and update info, failure only a message.
 */
package com.lansaren.android.sdk.apinterface;

public interface InitCallBack {
	
	void initSuccess(String msg, String updateInfo);

	void initFaile(String msg);
}
