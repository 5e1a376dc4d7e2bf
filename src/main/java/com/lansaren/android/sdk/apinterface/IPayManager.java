package com.lansaren.android.sdk.apinterface;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK entry point the game calls: setup, statistics, login, account centers, payment and exit.
 */
public interface IPayManager {
	/**
	 * 初始化SDK
	 * <p/>
	 * init
	 *
	 * @param activity
	 * @param eyuId
	 * @param listener
	 */
	void init(final Activity activity, final String eyuId, final InitCallBack listener);

	/**
	 * 发送第一次进入SDK的标识
	 * <p/>
	 * sendFirstEnterSDKStatics
	 */
	void sendFirstEnterSDKStatics();

	/**
	 * 发送服务器信息的标识
	 * <p/>
	 * sendServerStatics
	 *
	 * @param serverId
	 */
	void sendServerStatics(final String serverId);

	/**
	 * 用户登录
	 * <p/>
	 * login
	 *
	 * @param listener
	 */
	void login(LoginCallBack listener);

	/**
	 * 进入用户中心
	 */
	void enterUserCenter();

	/**
	 * 进入安全中心
	 */
	void enterSecureCenter();

	/**
	 * 进入安全中心找回密码
	 */
	void enterSecureCenterFindPassword();

	/**
	 * 充值
	 *
	 * @param listener
	 */
	void recharge(final String serverId, final String role, final String outorderid, final String pext, RechargeCallBack listener);

	/**
	 * 标准计费点充值
	 *
	 * @param listener
	 */
	void rechargeByQuota(final String serverId,
			final String role, final String outorderid,
			final String pext, final Float money, final String itemName,
			final String itemNum, RechargeCallBack listener);

	/**
	 * 登出账号
	 * <p/>
	 * logout
	 */
	void logout();

	/**
	 * 退出SDK
	 *
	 * @param context
	 */
	void exitSDK(Context context);

}
