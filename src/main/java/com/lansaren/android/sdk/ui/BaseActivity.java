/*
 * Base for the SDK's full-screen activities. onCreate hides the title bar and goes full screen,
 * then runs the subclass hooks in a fixed order: loadViewLayout, findViewById, setListener,
 * processLogic. It also registers the activity with ExitAppUtils, which onDestroy reverses.
 * Subclasses send requests through getDataFromServer, which shows a shared spinner dialog that
 * their callbacks close with closeProgressDialog. Helpers resolve layouts and views by resource
 * name, read the stored account and device number, and check account and password formats, and
 * onResume restarts the app's launch screen when PayManager holds no game.
 */
package com.lansaren.android.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lansaren.android.sdk.manager.ExitAppUtils;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.LogHelper;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.ResourceUtil;
import com.lansaren.android.sdk.util.SharedPreferencesHelper;
import com.lansaren.android.sdk.widget.CustomProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	/**
	 * 上下文对象
	 */
	protected Context mContext;
	// 进度条
	protected CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 不将应用的标题栏显示出来
		// requestWindowFeature must run before any content view is set, so it comes before
		// initView, where loadViewLayout may set the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将activity设置成全屏模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = this;// 将创建的activity赋值给mContext
		initView();
		// Registering lets ExitAppUtils finish this activity along with the others, and onDestroy
		// removes it again.
		ExitAppUtils.getInstance().addActivity(this);// 将当前的activity添加给退出类
	}

	/**
	 * processLogic runs last, so it can rely on views already found and listeners already set.
	 */
	private void initView() {

		// 加载contentView
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();

	}

	/**
	 * 定义虚方法，用来加载界面--根据layout名字来获得对应的Id
	 */
	protected abstract void loadViewLayout();

	/**
	 * 定义虚方法，用来加载界面布局内的Id
	 */
	protected abstract void findViewById();

	/**
	 * 定义虚方法，用来对界面逻辑进行初始化操作
	 */
	protected abstract void processLogic();

	/**
	 * 定义虚方法，设置监听器
	 */
	protected abstract void setListener();

	/**
	 * 通过传入的资源Layout名字设置界面
	 */
	public void setContentView(final String layoutResName) {
		// Looks the layout id up by name through ResourceUtil and passes it to the int overload.
		setContentView(ResourceUtil.getLayoutId(this, layoutResName));
	}

	/**
	 * 通过资源ID的名字拿到对应的控件
	 */
	public View findViewById(final String idName) {
		return super.findViewById(ResourceUtil.getId(this, idName));
	}

	/**
	 * 关闭进度条并从退出类中移除当前activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mContext is null from here on, so getDeviceno cannot work after destruction.
		mContext = null;// 完成界面后，上下文销毁
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		ExitAppUtils.getInstance().delActivity(this);// 删除当前对象
	}

	/**
	 * 处理账户问题
	 */
	protected String getPassport() {
		// Returns the stored account's user name, or an empty string when there is none, so
		// callers never get null.
		UserData mUserData = AppUtil.getUserData();
		if (mUserData != null && mUserData.getUserName() != null) {
			return mUserData.getUserName();
		} else {
			return "";
		}
	}

	/**
	 * 处理密码问题
	 */
	protected String getPassword() {
		UserData mUserData = AppUtil.getUserData();
		if (mUserData != null && mUserData.getPassword() != null) {
			return mUserData.getPassword();
		} else {
			return "";
		}
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftInput(Context context) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = BaseActivity.this.getCurrentFocus();// 没有焦点的view不能调出软件盘
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
		}
	}

	/**
	 * Reads through mContext, so it only works between onCreate and onDestroy.
	 */
	protected String getDeviceno() {
		String deviceno = SharedPreferencesHelper.getInstance()
				.getDevicenoPreferences(mContext);
		return deviceno;
	}

	/**
	 * 验证密码是否正确 密码由6-20位的数字、大小写字母、下划线组成
	 */
	protected boolean isPasswordCorrect(String password) {
		boolean isCorrect = false;
		if (!TextUtils.isEmpty(password)) {
			// The anchors make find test the whole string, so abc_12 (6 characters) passes while
			// abc12 (5) and ab-123 (hyphen) fail; null or empty input returns false.
			Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]{6,20}$");
			// 创建 Matcher 对象 可以开启在输入内容查找模式的匹配操作
			Matcher matcher = pattern.matcher(password);
			isCorrect = matcher.find();
		}
		return isCorrect;
	}

	/**
	 * 验证账号是否正确 账号由4-20位的数字、大小写字母、下划线组成
	 */
	protected boolean isUserNameCorrect(String userName) {
		boolean isCorrect = false;
		if (!TextUtils.isEmpty(userName)) {
			// Same rule with a minimum of 4 characters, so abcd passes and abc fails.
			Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]{4,20}$");
			// 创建 Matcher 对象 可以开启在输入内容查找模式的匹配操作
			Matcher matcher = pattern.matcher(userName);
			isCorrect = matcher.find();
		}
		return isCorrect;
	}

	protected void showProgressDialog() {

		// A finishing activity gets no new dialog, but an existing dialog is reconfigured and
		// shown again.
		if (!isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new CustomProgressDialog(this);
			}
		}
		if (mProgressDialog == null) {// 正在关闭的界面不再创建进度条
			return;
		}

		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Only dismisses and keeps the instance for the next showProgressDialog, while onDestroy drops
	 * it.
	 */
	protected void closeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 获取网络数据
	 */
	protected void getDataFromServer(RequestModel mRequestModel,
			NetUtil.DataCallback callBack) {
		// shouldShowProgressDialog returns true here, so the dialog appears unless a subclass
		// overrides it, and a dialog that is already visible is not shown twice.
		if (shouldShowProgressDialog()) {
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				showProgressDialog();
			}
		}
		NetUtil.getDataFromServer(this, mRequestModel, callBack);
	}

	protected boolean isGetDeviceno() {

		return true;
	}

	public boolean shouldShowProgressDialog() {

		return true;
	}

	/**
	 * Handles a device activation reply by saving data.deviceno under the key deviceno in the
	 * deviceno_info preferences and skips empty values; commit writes synchronously.
	 */
	protected NetUtil.DataCallback<JSONObject> onActiveCallBack = new NetUtil.DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject response) {
			closeProgressDialog();
			try {
				String deviceno = response.getJSONObject("data").getString(
						"deviceno");
				if (!deviceno.equals("") && deviceno != null) {
					SharedPreferences shared = getApplicationContext()
							.getSharedPreferences("deviceno_info",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					editor.putString("deviceno", deviceno);
					editor.commit();
				}
			} catch (JSONException e) {
				// A reply without data.deviceno is only logged, and nothing is saved.
				LogHelper.d(TAG, "数据异常");
			}
		}

		@Override
		public void callbackError(String error) {
			closeProgressDialog();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 游戏信息丢失时，重新打开应用的启动界面
		if (PayManager.getInstance().getGame() == null) {
			// With no game in PayManager the app's launch activity is started again, and
			// FLAG_ACTIVITY_CLEAR_TOP clears the activities above it if it is already in the task.
			Intent intent = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
