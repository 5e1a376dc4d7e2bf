/*
 * Signs in silently with the account already stored by AppUtil, and sets no layout of its own.
 * BaseActivity runs processLogic during onCreate. processLogic fetches the login callback from
 * PayManager and calls login only when a stored user with a user name exists. login signs the
 * request and sends it through getDataFromServer, and the reply reaches onLoginCallBack. That
 * callback checks the server's signature, saves the session into the user data and PayManager, and
 * reports the outcome to the callback; on success it also finishes every activity registered with
 * ExitAppUtils.
 */
package com.lansaren.android.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.lansaren.android.sdk.apinterface.LoginCallBack;
import com.lansaren.android.sdk.manager.ExitAppUtils;
import com.lansaren.android.sdk.model.LoginData;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.parse.JSONObjectParser;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.LogHelper;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.SharedPreferencesHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginActivity extends BaseActivity {
	public static final String ISFROMEASYLOGIN = "isFromEasyLogin";
	protected final String TAG = getClass().getSimpleName();
	public int anim_time = 500;
	private ArrayList<UserData> mAllUsers;
	private Animation anim_in_into;
	private Animation anim_in_back;
	private Animation anim_out_into;
	private Animation anim_out_back;
	/**
	 * Taken from PayManager in processLogic and may be null, so each use below checks it first.
	 */
	private LoginCallBack mLoginCallBack;
	private LoginData mLoginData;

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void processLogic() {
		mAllUsers = AppUtil.getAllUserData(this);
		if (mAllUsers != null && mAllUsers != null) {
			mAllUsers.size();
		}
		mLoginCallBack = PayManager.getInstance().getLoginCallBack();
		UserData mUserData = AppUtil.getUserData();
		// Without a saved user name no request is sent.
		if (mUserData != null && mUserData.getUserName() != null) {
			login();
		}
	}

	@Override
	protected void setListener() {

	}

	private void addView(View view, String tag) {

		showNextPage();
	}

	private void showNextPage() {

		CommonUtil.hideInput(this);
	}

	private void login() {
		String deviceno = getDeviceno();
		int time = CommonUtil.getTime();
		// Not null-checked here because processLogic only calls login after finding a stored user.
		UserData userdata = AppUtil.getUserData();
		String passport = userdata.getPassport();
		String password = userdata.getPassword();
		// The signed text joins game, device number, source, operator, passport, password and time
		// in exactly this order, and the app key is appended before hashing, so reordering changes
		// the signature; game g1, device d1, source s1, operator o1, passport p1, password w1 and
		// time 100 give g1d1s1o1p1w1100 followed by the key.
		String str = PayManager.getInstance().getGame()
				+ deviceno
				+ PayManager.getInstance().getSource()
				+ PayManager.getInstance().getOperator()
				+ passport
				+ password
				+ time;
		mLoginData = new LoginData(PayManager.getInstance().getGame(),
				deviceno, PayManager.getInstance().getOperator(), PayManager
						.getInstance().getSource(), passport, password, time,
						CommonUtil.getDebug(),
				CommonUtil.getMd5Str(str
						+ PayManager.getInstance().getAppkey()));
		// BaseActivity shows the progress dialog before sending, and the reply is delivered to
		// onLoginCallBack.
		getDataFromServer(new RequestModel(Constant.LOGIN_URL,
				getApplication(), mLoginData, new JSONObjectParser()),
				onLoginCallBack);
	}

	private NetUtil.DataCallback<JSONObject> onLoginCallBack = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject response) {

			try {
				// msg is read before the code is checked, so a reply without it lands in the
				// JSONException handler.
				final String msg = response.getString("msg");
				closeProgressDialog();
				if (response != null && response.getInt("code") == 1) {
					String sessionid = response.getJSONObject("data").getString(
							"sessionid");
					final int uid = response.getJSONObject("data")
							.getInt("uid");
					int time = response.getJSONObject("data").getInt("time");
					String sign = response.getJSONObject("data").getString(
							"sign");
					// The expected signature hashes sessionid, uid and time joined as text plus
					// the app key; sessionid abc, uid 42 and time 1000 give abc421000 followed by
					// the key, and any mismatch counts as a failed login.
					final String key = sessionid + uid + time;
					String sign_md5 = CommonUtil.getMd5Str(key
							+ PayManager.getInstance().getAppkey());
					if (sign.equals(sign_md5)) {
						UserData userData = AppUtil.getUserData();
						final String username = userData.getPassport();
						userData.setLogin(uid, sessionid, time);
						PayManager.getInstance().setUserData(userData);
						// Sets autoLogin to YES in the data preferences, and code 17 below sets it
						// back to NO.
						SharedPreferencesHelper.getInstance()
								.setCommonPreferences(AutoLoginActivity.this,
										Context.MODE_PRIVATE, "data",
										"autoLogin", "YES");
						LogHelper.d(TAG, "登录成功");
						if (mLoginCallBack != null) {
							mLoginCallBack
									.loginSuccess(userData);
						}
						CommonUtil.showWelcomeToast(AutoLoginActivity.this,
								username);
						// Finishes every activity registered with ExitAppUtils, this one included,
						// after the callback and toast.
						ExitAppUtils.getInstance().exit();
					} else {
						callbackError("登录失败");
					}
				} else if (response.getInt("code") == 17) {
					SharedPreferencesHelper.getInstance().setCommonPreferences(
							AutoLoginActivity.this,
							Context.MODE_PRIVATE, "data", "autoLogin", "NO");
					LogHelper.d(TAG, msg);
					CommonUtil.showToast(AutoLoginActivity.this, msg);
					if (mLoginCallBack != null) {
						mLoginCallBack.loginFaile(msg);
					}
				} else if (response.getInt("code") == 16) {
					LogHelper.d(TAG, msg);
					CommonUtil.showToast(AutoLoginActivity.this, msg);
					if (mLoginCallBack != null) {
						mLoginCallBack.loginFaile(msg);
					}
				} else if (response.getInt("code") == 10) {
					LogHelper.d(TAG, msg);
					CommonUtil.showToast(AutoLoginActivity.this, msg);
					if (mLoginCallBack != null) {
						mLoginCallBack.loginFaile(msg);
					}
				} else {
					LogHelper.d(TAG, msg);
					if (mLoginCallBack != null) {
						mLoginCallBack.loginFaile(msg);
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
				LogHelper.d(TAG, "JSONException");
			}
		}

		@Override
		public void callbackError(String msg) {
			// Network failures and a bad signature both end here, and the dialog is closed before
			// the caller hears of it.
			closeProgressDialog();
			if (mLoginCallBack != null) {
				mLoginCallBack.loginFaile(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
