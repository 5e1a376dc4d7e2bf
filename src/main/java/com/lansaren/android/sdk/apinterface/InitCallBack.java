package com.lansaren.android.sdk.apinterface;

public interface InitCallBack {
	
	/**
	 * Called once setup has succeeded.
	 */
	void initSuccess(String pid, String lid);

	/**
	 * Called with a failure message.
	 */
	void initFaile(String msg);
}
