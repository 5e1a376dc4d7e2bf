/*
 * Connects the game's native layer (RelayNative) to an external login and payment SDK reached
 * through the PayManager singleton. initSDK must run first: it reads the app key from a JSON
 * config, registers a supported feature with the base class, and starts PayManager initialization,
 * whose callback sets the mbInit flag that onDestroy checks. login, loginComplete, pay and enter
 * post their SDK calls to the main looper, and results go back through RelayNative. The mbLogined
 * and mbInGame flags decide whether login starts a new SDK login, and logout clears both.
 */
package com.alvelor.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lansaren.android.sdk.apinterface.InitCallBack;
import com.lansaren.android.sdk.apinterface.LoginCallBack;
import com.lansaren.android.sdk.apinterface.RechargeCallBack;
import com.lansaren.android.sdk.apinterface.UserAccount;
import com.lansaren.android.sdk.ui.PayManager;
import com.alvelor.base.ISdkPlatform;
import com.alvelor.impt.RelayNative;

import org.json.JSONException;
import org.json.JSONObject;

public class EyuSdkPlatform extends ISdkPlatform {
	private String mAppKey;
    private String mReferer;
    private String mPartner;
    private String mGameId;
	private boolean mbLogined = false;
    private boolean mbInGame = false;
    private boolean mbInit = false;

	/**
	 * On malformed JSON or a missing appKey the error is only logged, and mAppKey keeps its
	 * earlier value (null on the first call), which initSDK then passes to PayManager.init.
	 */
	public void readConfig(String strInfo) {
		try {
			JSONObject json = new JSONObject(strInfo);
			mAppKey = json.getString("appKey");
		}catch(JSONException e) {
			RelayNative.LogMsg("parse sdk param error");
		}
	}

	/**
	 * msetSdkFunc is inherited, so the base class can see which optional features this platform
	 * handles.
	 */
	private void registerSdkFunc() {
		msetSdkFunc.add(SdkFuncTypes.COMBINE_LOGIN_COMPLETE_PARAM);
	}

	public void initSDK(Activity aActivity, String strInfo, Bundle savedInstanceState ) {
		super.initSDK(aActivity,strInfo, savedInstanceState);
		readConfig(strInfo);
		registerSdkFunc();

		PayManager.getInstance().init(aActivity, mAppKey, new InitCallBack() {
			@Override
			public void initSuccess(String init_msg, String apk_url) {
				mbInit = true;
			}

			@Override
			public void initFaile(String error_msg) {
				mbInit = false;
			}
		});
	}

	public void onDestroy() {
        // The flag is cleared before exitSDK, so a repeated onDestroy or one after a failed init
        // does not exit the SDK.
        if( mbInit ){
            mbInit = false;
			PayManager.getInstance().exitSDK(sContext);
		}
	}

	public int login(String strInfo) {
		// A new SDK login is skipped only when logged in but loginComplete has not yet set
		// mbInGame. The method returns 0 either way, because the result arrives later through
		// RelayNative.OnLogin.
		if(!mbLogined || mbInGame){
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					PayManager.getInstance().login(new LoginCallBack() {
						@Override
						public void loginSuccess(UserAccount account) {
							String name = account.getUserName();
							int uid = account.getUserUid();

							JSONObject loginInfo = new JSONObject();
							try {
								loginInfo.put("userId", String.valueOf(uid));
								loginInfo.put("userName", name);
							}catch(JSONException e) {
								e.printStackTrace();
							}
							mbLogined = true;
                            // OnLogin is sent only on success with code 0 and a JSON string of
                            // userId and userName. A failed login is only logged, so the native
                            // side gets no login callback then.
                            RelayNative.OnLogin(0, loginInfo.toString());
						}

						@Override
						public void loginFaile(String error_msg) {
							RelayNative.LogMsg("sdk login failed:" + error_msg);
						}
					});
				}
			});
		}
		return 0;
    }

    public boolean isLogined() {
        return mbLogined;
    }

	public void loginComplete(String strInfo) {
        super.loginComplete(strInfo);
        mbInGame = true;

		Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
			@Override
			public void run() {
                // Server statistics are sent only when a non-empty server id is present.
                if( mLoginInfo.strServerId != null &&
                    !mLoginInfo.strServerId.equals("") )
    				PayManager.getInstance().sendServerStatics(mLoginInfo.strServerId);
			}
        });
	}

	public int logout() {
		PayManager.getInstance().logout();
		mbLogined = false;
        mbInGame = false;
		return 0;
	}

	public int pay(final String strDescript) {
		// A negative result from the base class stops the payment before anything is posted to the
		// SDK.
		if( super.pay(strDescript) < 0 ){
			return -1;
		}

		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
                // The price is divided by 100 with integer division and raised to at least 1:
                // "650" gives 6, "99" gives 0, which becomes 1.
                int nMoney = Integer.valueOf(mPayDescInfo.strGoodsPrice).intValue() / 100;
                if( nMoney <= 0 )
                    nMoney = 1;
				// The extra field joins account id and order id with a colon, such as "acc1:ord9".
				String strExt = mPayDescInfo.strAccountId+":"+mPayDescInfo.strOrderId;
                PayManager.getInstance().rechargeByQuota(mPayDescInfo.strServerId, mPayDescInfo.strUserName, mPayDescInfo.strOrderId, strExt, (float) nMoney, mPayDescInfo.strGoodName, "1", new RechargeCallBack() {
                    @Override
                    public void rechargeSuccess(UserAccount account) {
                        try {
                            JSONObject jsonRes = new JSONObject();
                            jsonRes.put("ret", true);
                            // OnPay fires only here. A failed recharge is only logged and the back
                            // key does nothing, so the native side hears nothing in those cases.
                            jsonRes.put("data", account.toString());

                            RelayNative.OnPay(jsonRes.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void rechargeFaile(String error_msg) {
                        RelayNative.LogMsg("pay failed:" + error_msg);
                    }

                    @Override
                    public void backKey(String error_msg) {
                    }
                });
			}
		});
		return 0;
	}

	public int enter(final String strCode) {
		// Returns -1 without posting anything until a login has succeeded.
		if (!mbLogined) {
			return -1;
		}
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// "homepage" is accepted but does nothing; only "userCenter" opens an SDK screen,
				// and other codes are ignored.
				if (strCode.equals("homepage")) {
				} else if (strCode.equals("userCenter")) {
					PayManager.getInstance().enterUserCenter();
				}
			}
		});
        return 0;
	}
}
