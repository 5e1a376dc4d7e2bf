/*
 * Collects the old, new and repeated passwords from the eyu_person_pwd layout and, once submit()
 * accepts them, posts a signed change request to the server. The constructor stores the session
 * and device values that go into both the request and its signature. submit() checks the three
 * inputs in order and stops at the first one that fails, marking only that field with an error. On
 * a reply with code 1 the new password goes to the handler with PersonActivity.PASSWORDPAGE as
 * what; any other reply or a network error shows a toast instead.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ScrollView;

import com.lansaren.android.sdk.model.PasswordData;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.parse.JSONObjectParser;
import com.lansaren.android.sdk.ui.PersonActivity;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 修改密码：成功后把新密码交给handler(what=0)
 */
public class PasswordPage extends ScrollView {
	private Activity activity;
	private Handler handler;
	private EditText et_old, et_new, et_repeat;
	/**
	 * Values from the caller, sent with the request and also joined into the signature in
	 * submit().
	 */
	private String passport, dsid, deviceno, operator, pext, source, game, appkey;
	private Integer uid;

	public PasswordPage(Activity activity, String passport, Integer uid, String dsid, String deviceno,
			String operator, String pext, String source, String game, String appkey, Handler handler) {
		super(activity);
		this.activity = activity;
		this.passport = passport;
		this.uid = uid;
		this.dsid = dsid;
		this.deviceno = deviceno;
		this.operator = operator;
		this.pext = pext;
		this.source = source;
		this.game = game;
		this.appkey = appkey;
		this.handler = handler;
		inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_person_pwd"), this);
		et_old = (EditText) findViewById(ResourceUtil.getId(activity, "eyu_person_pwd_old_et"));
		et_new = (EditText) findViewById(ResourceUtil.getId(activity, "eyu_person_pwd_new_et"));
		et_repeat = (EditText) findViewById(ResourceUtil.getId(activity, "eyu_person_pwd_new_repeat_et"));
	}

	public void submit() {
		// All three inputs are trimmed, so leading or trailing spaces never become part of a
		// password; the old password only has to be non-empty.
		String oldp = et_old.getText().toString().trim();
		final String newp = et_new.getText().toString().trim();
		if (TextUtils.isEmpty(oldp)) {
			et_old.setError("原密码不能为空！");
		} else if (!newp.matches("^[0-9a-zA-Z_]{6,20}$")) {
			et_new.setError("密码由6-20位的数字、字母、下划线组成");
		} else if (!newp.equals(et_repeat.getText().toString().trim())) {
			et_repeat.setError("两次输入的密码不一致");
		} else {
			int time = CommonUtil.getTime();
			// The signature input is these fields joined with no separators in this fixed order;
			// appkey is appended before hashing, and the old and new passwords are not part of it.
			String key = game + dsid + deviceno + source + operator + uid + passport + time;
			PasswordData mPasswordData = new PasswordData(uid, CommonUtil.getDebug(), dsid, game,
					CommonUtil.getMd5Str(key + appkey), time, deviceno, operator, pext, source, passport, oldp, newp);
			NetUtil.getDataFromServer(activity, new RequestModel(Constant.PASSWORD_URL, activity, mPasswordData,
					new JSONObjectParser()), new NetUtil.DataCallback<JSONObject>() {
				@Override
				public void callbackSuccess(JSONObject obj) {
					// optInt yields 0 when code is missing, so a reply without a code counts as
					// failure.
					if (obj.optInt("code") == 1) {
						CommonUtil.showToast(activity, "密码修改成功！");
						// newp is final so this callback can pass it on; the handler receives it
						// as the message's obj.
						handler.sendMessage(handler.obtainMessage(PersonActivity.PASSWORDPAGE, newp));
					} else {
						// The server's msg is shown when present, otherwise a fixed failure text.
						CommonUtil.showToast(activity, obj.optString("msg", "密码修改失败！"));
					}
				}

				@Override
				public void callbackError(String error) {
					CommonUtil.showToast(activity, error);
				}
			});
		}
	}
}
