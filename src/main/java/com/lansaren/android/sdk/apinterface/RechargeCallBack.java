package com.lansaren.android.sdk.apinterface;

/**
 * One of the three methods reports how a recharge ends.
 */
public interface RechargeCallBack {
	
	/**
	 * 充值取消
	 * 
	 * @param msg
	 */
	void backKey(String msg);
	
	/**
	 * 充值成功
	 * @param data
	 */
	void rechargeSuccess(UserAccount data);
	
	/**
	 * 充值失败
	 * @param msg
	 */
	void rechargeFaile(String msg);
}
