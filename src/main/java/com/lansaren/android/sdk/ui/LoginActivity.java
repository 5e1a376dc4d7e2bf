/*
 * Drives account and password login through BaseActivity's four hooks: set the layout, look up the
 * views, attach listeners, and fill the form from saved accounts. A tap on login validates both
 * fields, builds a LoginData request with an MD5 signature and sends it with getDataFromServer.
 * onLoginCallBack accepts a reply only when its code and its own signature check out. It then
 * hands the user data to PayManager, stores an autoLogin flag, tells the game's LoginCallBack and
 * calls ExitAppUtils.exit. Every failure goes through callbackError, which also reports to that
 * LoginCallBack.
 */
package com.lansaren.android.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lansaren.android.sdk.adapter.LoginAdapter;
import com.lansaren.android.sdk.apinterface.LoginCallBack;
import com.lansaren.android.sdk.manager.ExitAppUtils;
import com.lansaren.android.sdk.model.LoginData;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.parse.JSONObjectParser;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.SharedPreferencesHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 帐号密码登录：保存过的帐号在下拉框中，没有帐号时填入初始化时服务器给的帐号名
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_username, et_password;
	private ImageView iv_more;
	private CheckBox cb_mindPassword;
	private Button btn_login;
	private PopupWindow popView;
	/**
	 * Every saved account, read once in processLogic and handed to the drop-down adapter.
	 */
	private ArrayList<UserData> mUsers;
	/**
	 * Values of the latest attempt; the success callback builds UserData from them, so they are
	 * set before the request goes out.
	 */
	private String passport, password;

	@Override
	protected void loadViewLayout() {
		setContentView("eyu_login_activity");
	}

	@Override
	protected void findViewById() {
		et_username = (EditText) findViewById("eyu_login_et_username");
		et_password = (EditText) findViewById("eyu_login_et_userPwd");
		iv_more = (ImageView) findViewById("eyu_login_iv_more");
		cb_mindPassword = (CheckBox) findViewById("eyu_login_cb_mindUsrName");
		btn_login = (Button) findViewById("eyu_login_btnLogin");
	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(this);
		iv_more.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		mUsers = AppUtil.getAllUserData(this);
		UserData userData = AppUtil.getUserData();
		if (userData != null) {
			et_username.setText(userData.getUserName());
			// The saved password is filled in only when that account was saved with its checked
			// flag on; otherwise the field is cleared.
			et_password.setText(userData.getChecked() ? userData.getPassword() : "");
			cb_mindPassword.setChecked(userData.getChecked());
		} else {
			// With no saved account, the name field gets the easy-register user name that
			// PayManager holds.
			et_username.setText(PayManager.getInstance().getEasyRegisterUserName());
		}
		// The arrow shows only with more than one saved account; a single one already fills the
		// fields, so there is nothing to pick.
		iv_more.setVisibility(mUsers.size() > 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_login)) {
			login();
		} else if (v.equals(iv_more)) {
			// A new list and popup are made on each tap; the popup is as wide as the name field
			// and focusable.
			ListView listView = new ListView(this);
			LoginAdapter adapter = new LoginAdapter(this, mUsers, et_username, et_password,
					cb_mindPassword, iv_more, null);
			listView.setAdapter(adapter);
			popView = new PopupWindow(listView, et_username.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The adapter was built before the popup existed, so the popup is handed over
			// afterwards.
			adapter.setPopView(popView);
			popView.showAsDropDown(et_username);
		}
	}

	private void login() {
		passport = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// Validation stops at the first bad field with a single toast, and no request is sent.
		if (!isUserNameCorrect(passport)) {
			CommonUtil.showToast(this, "帐号由4-20位的数字、字母、下划线组成");
			return;
		}
		if (!isPasswordCorrect(password)) {
			CommonUtil.showToast(this, "密码由6-20位的数字、字母、下划线组成");
			return;
		}
		String deviceno = getDeviceno();
		int time = CommonUtil.getTime();
		PayManager manager = PayManager.getInstance();
		// Signature input: game, device number, source, operator, account, password and time
		// joined with no separators; appkey is appended before hashing, so any change in this
		// order changes the hash.
		String str = manager.getGame() + deviceno + manager.getSource() + manager.getOperator()
				+ passport + password + time;
		LoginData mLoginData = new LoginData(manager.getGame(), deviceno, manager.getOperator(),
				manager.getSource(), passport, password, time, CommonUtil.getDebug(),
				CommonUtil.getMd5Str(str + manager.getAppkey()));
		getDataFromServer(new RequestModel(Constant.LOGIN_URL, getApplication(), mLoginData,
				new JSONObjectParser()), onLoginCallBack);
	}

	private NetUtil.DataCallback<JSONObject> onLoginCallBack = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject response) {
			closeProgressDialog();
			LoginCallBack mLoginCallBack = PayManager.getInstance().getLoginCallBack();
			JSONObject data = response.optJSONObject("data");
			// A reply is accepted only if code is 1, data is present, and data.sign equals the MD5
			// of sessionid, uid and time joined and followed by the appkey. For example, sessionid
			// "s1", uid 42 and time 1000 hash "s1421000" plus the appkey.
			if (response.optInt("code") == 1 && data != null && data.optString("sign").equals(
					CommonUtil.getMd5Str(data.optString("sessionid") + data.optInt("uid")
							+ data.optInt("time") + PayManager.getInstance().getAppkey()))) {
				// The remember checkbox state is stored with the account and password.
				UserData userData = new UserData(passport, password, data.optInt("uid"), cb_mindPassword.isChecked());
				userData.setLogin(data.optInt("uid"), data.optString("sessionid"), data.optInt("time"));
				PayManager.getInstance().setUserData(userData);
				// Writes autoLogin = "YES" into the "data" preferences file.
				SharedPreferencesHelper.getInstance().setCommonPreferences(LoginActivity.this,
						Context.MODE_PRIVATE, "data", "autoLogin", "YES");
				if (mLoginCallBack != null) {
					mLoginCallBack.loginSuccess(userData);
				}
				CommonUtil.showWelcomeToast(LoginActivity.this, passport);
				ExitAppUtils.getInstance().exit();
			} else {
				// A code of 1 that reaches this point failed the data or signature check, so a
				// fixed message is used instead of the server's msg.
				callbackError(response.optInt("code") == 1 ? "登录失败" : response.optString("msg", "登录失败"));
			}
		}

		@Override
		public void callbackError(String msg) {
			closeProgressDialog();
			CommonUtil.showToast(LoginActivity.this, msg);
			// The game's login callback also learns of each failure, network errors included.
			LoginCallBack mLoginCallBack = PayManager.getInstance().getLoginCallBack();
			if (mLoginCallBack != null) {
				mLoginCallBack.loginFaile(msg);
			}
		}
	};
}
