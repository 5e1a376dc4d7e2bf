package com.lansaren.android.sdk.model;

import com.lansaren.android.sdk.apinterface.UserAccount;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存的帐号：通行证、密码、uid、是否记住密码，以及登录返回的session和时间
 */
public class UserData implements UserAccount, Serializable {
	private static final long serialVersionUID = 1L;

	private String passport;
	private String password;
	/**
	 * Integer, so uid and time stay null until they are set.
	 */
	private Integer uid;
	private boolean checked;
	private String session;
	private Integer time;

	/**
	 * session and time stay null until setLogin is called.
	 */
	public UserData(String passport, String password, Integer uid, boolean checked) {
		this.passport = passport;
		this.password = password;
		this.uid = uid;
		this.checked = checked;
	}

	/**
	 * The user name is the passport.
	 */
	public String getUserName() {
		return passport;
	}

	public String getPassport() {
		return passport;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getUid() {
		return uid;
	}

	/**
	 * true means the password is remembered. The login form fills in the password only in that
	 * case.
	 */
	public boolean getChecked() {
		return checked;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	/**
	 * 登录成功后记下服务器返回的uid、session和时间
	 */
	public void setLogin(Integer uid, String session, Integer time) {
		this.uid = uid;
		this.session = session;
		this.time = time;
	}

	@Override
	public Integer getUserUid() {
		return uid;
	}

	@Override
	public String getSession() {
		return session;
	}

	@Override
	public Integer getUnixTime() {
		return time;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// The JSON carries no password or checked flag. With org.json, putting a null value
			// drops the key, so a missing session leaves no "session" entry.
			json.put("userName", passport).put("uid", uid).put("session", session).put("time", time);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
