/*
 * Builds a scrolling account screen that shows either a bound-email notice or a form for entering
 * an email address, chosen by hasBinded. init inflates the layout into this view, looks up its
 * widgets, fills their texts and shows the matching section. Pressing the button validates the
 * address, starts a 20-second button cooldown driven by a Timer that posts to clockHandler, and
 * sends a signed request carrying the address; submit sends the same kind of signed request
 * without it. The network callbacks close the shared progress dialog, show a toast and, on code 1,
 * register the SMS receiver or mark the account bound and notify the handler.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansaren.android.sdk.model.BindEmailData;
import com.lansaren.android.sdk.model.GetCodeData;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.parse.JSONObjectParser;
import com.lansaren.android.sdk.ui.PersonActivity;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.LogHelper;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.ResourceUtil;
import com.lansaren.android.sdk.widget.CustomProgressDialog;
import com.lansaren.android.sdk.widget.SmsReceiver;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EmailBind extends ScrollView implements View.OnClickListener, View.OnFocusChangeListener {
	public static String TAG = "EmailBind";
	private Activity activity;
	private Handler handler;

	private LinearLayout llayout_related, llayout_unrelated, llayout_email;
	private TextView tv_welcome, tv_relatedText, tv_hint, tv_unrelatedText, tv_unrelatedHint;
	private EditText et_email;
	private Button btn_code;
	private CustomProgressDialog mDialog;
	public static final String SMS_SENDER = "100000000000000000";
	private Integer uid;
	private String passport;
	private String dsid;
	private String game;
	private String deviceno;
	private String operator;
	private String pext, source;
	/**
	 * Decides which section initViews shows; set by the constructor, and set to true after a bind
	 * response with code 1, then read by hasBindEmail.
	 */
	private boolean hasBinded = false;
	// 倒计时
	private final int wait_second = 20;// 剩余秒数
	/**
	 * Counts down once per timer tick; reset to wait_second both when a countdown starts and when
	 * it reaches zero.
	 */
	private int second = wait_second;// 剩余秒数
	private Timer timerClock;// 定时器
	private TimerTask taskClock;// 定时器子任务
	private String appkey;

	/**
	 * 类似于白名单
	 */
	private String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.@-";

	public EmailBind(Activity context, String passport, Integer uid, String dsid, String deviceno, String operator,
			String pext, String source, String game, String appkey, boolean bindstatus, Handler handler) {
		super(context);
		this.activity = context;
		this.uid = uid;
		this.dsid = dsid;
		this.game = game;
		this.deviceno = deviceno;
		this.operator = operator;
		this.pext = pext;
		this.source = source;
		this.passport = passport;
		this.appkey = appkey;
		this.hasBinded = bindstatus;
		this.handler = handler;
		// The receiver is built here but only registered after a send request returns code 1.
		receiver = new SmsReceiver(SMS_SENDER, listener);
		init();
	}

	/**
	 * Only logs the received message content; it does not change any state of this view.
	 */
	private SmsReceiver.SmsListener listener = new SmsReceiver.SmsListener() {
		@Override
		public void onSmsReceive(String content) {
			LogHelper.d(TAG, content);
		}
	};

	private SmsReceiver receiver;

	private Intent registerReceiver() {
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// A high priority places this receiver ahead of lower-priority receivers of the ordered
		// SMS broadcast.
		intentFilter.setPriority(1000);
		return activity.registerReceiver(receiver, intentFilter);
	}

	public void unregisterReceiver() {
		// 为广播注销
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// so the catch covers calls made before any send succeeded.
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			LogHelper.d(TAG, e.toString());
		}
	}

	private void init() {
		// Inflating with this as root attaches the layout as the ScrollView's child, which the
		// findViewById calls in findViews need.
		inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_person_account_email_manager"), this);
		findViews();
		initViews();
		setUserName();
	}

	private void setUserName() {
		// Replaces the placeholder with the passport, so a passport of "abc" shows the greeting
		// followed by abc.
		tv_welcome.setText("您好，%s".replace("%s", passport));
	}

	private void findViews() {
		llayout_related = (LinearLayout) findViewById(ResourceUtil.getId(activity,
				"eyu_person_account_email_related"));
		llayout_unrelated = (LinearLayout) findViewById(ResourceUtil.getId(activity,
				"eyu_person_account_email_unrelated"));
		
		tv_welcome = (TextView) findViewById(ResourceUtil.getId(activity, "eyu_person_account_email_welcome"));
		tv_relatedText = (TextView) findViewById(ResourceUtil.getId(activity,
				"eyu_person_account_email_related_text"));
		tv_hint = (TextView) findViewById(ResourceUtil.getId(activity, "eyu_person_account_email_hint"));
		tv_unrelatedText = (TextView) findViewById(ResourceUtil.getId(activity,
				"eyu_person_account_email_unrelated_text"));
		tv_unrelatedHint = (TextView) findViewById(ResourceUtil.getId(activity,
				"eyu_person_account_email_unrelated_hint"));
		et_email = (EditText) findViewById(ResourceUtil.getId(activity,
				"eyu_person_account_email_unrelated_num"));
		btn_code = (Button) findViewById(ResourceUtil.getId(activity,
				"eyu_person_account_email_unrelated_getcode_btn"));

		// The input's parent row gets the focus listener, so focusing the row rather than the
		// field still opens the keyboard.
		llayout_email = (LinearLayout) et_email.getParent();
	}

	private void initViews() {
		
		tv_relatedText.setText(Html.fromHtml("该帐号已绑定邮箱"));
		tv_hint.setText("温馨提示:\n1.邮箱绑定为保护帐号安全进行验证，我们承诺保障您的隐私权益，不会泄漏您的信息。\n2.邮箱绑定是保护您帐号安全的重要手段，请您尽快绑定，避免帐号风险。");
		tv_relatedText.setMovementMethod(LinkMovementMethod.getInstance());
		tv_unrelatedText.setText("绑定邮箱可以保障您的帐号安全，享受更多星游贴心服务");
		tv_unrelatedHint.setText("输入绑定的邮箱：");
		btn_code.setText("发送激活链接");

		et_email.setSingleLine();
		// Passes the allowed character set to the watcher attached to this field.
		et_email.addTextChangedListener(new CustomTextWatcher(et_email, allowedChars));
		llayout_email.setOnFocusChangeListener(this);
		btn_code.setOnClickListener(this);
		// Only one of the two sections is visible at a time, chosen by the bind status known when
		// init runs.
		if (hasBinded) {
			llayout_related.setVisibility(View.VISIBLE);
			llayout_unrelated.setVisibility(View.GONE);
		} else {
			llayout_related.setVisibility(View.GONE);
			llayout_unrelated.setVisibility(View.VISIBLE);
		}
	}

	private void getCode() {
		// getEmailNum trims, so input of only spaces counts as empty.
		if (TextUtils.isEmpty(getEmailNum())) {
			et_email.setError("邮件不能为空！");
			et_email.requestFocus();
		} else if (!getEmailNum().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			et_email.setError("邮件格式不正确！");
			et_email.requestFocus();
		} else {
			// 启动定时
			btn_code.setEnabled(false);// 不可用
			// The button stays disabled until clockHandler counts second down to zero, whether or
			// not the request succeeds.
			doTimerTask();
			int time = CommonUtil.getTime();
			// The signature is the MD5 of these fields in this order plus appkey; submit builds it
			// the same way, so the order must match what the server expects.
			String key = game + dsid + deviceno + source + operator + uid + passport + time;
			GetCodeData mCodeData = new GetCodeData(uid, CommonUtil.getDebug(), dsid, game,
					CommonUtil.getMd5Str(key + appkey), time, deviceno, operator, pext, source, passport,
					getEmailNum());
			// The dialog cannot be cancelled by the user, so it closes only through hideDialog in
			// a callback.
			mDialog = new CustomProgressDialog(activity);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			String url = Constant.BINDEMAIL;
			NetUtil.getDataFromServer(activity, new RequestModel(url, activity,
					mCodeData, new JSONObjectParser()), codeCallBack);
		}
	}

	/**
	 * Treats code -3 as already bound and any other code or an error as not bound, then rebuilds
	 * the view through init.
	 */
	private NetUtil.DataCallback<JSONObject> checkCallBack = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject t) {
			hideDialog();
			LogHelper.d(TAG, t.toString());
			int code = t.optInt("code");
			switch (code) {
			case -3:
				hasBinded = true;
				break;
			default:
				hasBinded = false;
				break;
			}
			init();
		}

		@Override
		public void callbackError(String errmsg) {
			LogHelper.d(TAG, errmsg);
			hideDialog();
			hasBinded = false;
			init();
		}
	};

	private NetUtil.DataCallback<JSONObject> codeCallBack = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject t) {
			hideDialog();
			LogHelper.d(TAG, t.toString());
			// optInt returns 0 when "code" is absent, which falls to the failure branch.
			int code = t.optInt("code");
			String msg = null;
			switch (code) {
			case 1:
				msg = "邮件发送成功！";
				// Registration happens only after the server reports the email was sent.
				registerReceiver();
				break;
			default:
				msg = "邮件发送失败！";
				break;
			}
			CommonUtil.showToast(activity, msg);
		}

		@Override
		public void callbackError(String errmsg) {
			LogHelper.d(TAG, errmsg);
			hideDialog();
			CommonUtil.showToast(activity, "邮件发送失败！");
		}
	};
	private NetUtil.DataCallback<JSONObject> bindCallBack = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject t) {
			hideDialog();
			LogHelper.d(TAG, t.toString());
			int code = t.optInt("code");
			String msg = null;
			switch (code) {
			case 1:
				msg = "邮件绑定成功！";
				hasBinded = true;
				// The owner is told through the handler only if one was supplied; the flag and
				// toast are updated either way.
				if (handler != null) {
					Message message = new Message();
					message.what = PersonActivity.EMAILBIND;
					handler.sendMessage(message);
				}
				break;
			default:
				msg = "邮件绑定失败！";
				break;
			}
			CommonUtil.showToast(activity, msg);
		}

		@Override
		public void callbackError(String errmsg) {
			LogHelper.d(TAG, errmsg);
			hideDialog();
			CommonUtil.showToast(activity, "邮件绑定失败！");
		}
	};

	/**
	 * Sends the same signed fields as getCode to the same URL but without the email address.
	 */
	public void submit() {// 提交数据

		int time = CommonUtil.getTime();
		String key = game + dsid + deviceno + source + operator + uid + passport + time;
		BindEmailData mBindEmailData = new BindEmailData(uid, CommonUtil.getDebug(), dsid, game,
				CommonUtil.getMd5Str(key + appkey), time, deviceno, operator, pext, source, passport);
		mDialog = new CustomProgressDialog(activity);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		String url = Constant.BINDEMAIL;
		NetUtil.getDataFromServer(activity, new RequestModel(url, activity,
				mBindEmailData, new JSONObjectParser()), bindCallBack);
	}

	private String getEmailNum() {
		String str = et_email.getText().toString().trim();
		return str;
	}

	public boolean hasBindEmail() {// 是否已经绑定？
		return hasBinded;
	}

	@Override
	public void onClick(View v) {
		// Only the send button is handled; clicks from any other view are ignored.
		if (v.equals(btn_code)) {
			getCode();
		}
	}

	private void hideDialog() {
		// Guards against a null dialog and against dismissing one that is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Created without a Looper argument, this handler runs on the thread that constructed the
	 * view, so timer ticks from the Timer thread update the button there.
	 */
	private Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With second starting at 20, ticks show 20 down to 1; the 21st tick finds 0,
			// re-enables the button, resets the count and stops the timer.
			if (second <= 0) {// 结束能操作
				btn_code.setEnabled(true);
				btn_code.setText("发送激活链接");
				second = wait_second;// 还原值
				// 关闭task
				if (timerClock != null) {
					timerClock.cancel();
					timerClock = null;
				}
			} else {
				btn_code.setText("发送激活链接" + "(" + second + "秒)");
			}
			// Runs after the reset too, leaving 19, which is harmless because doTimerTask sets
			// second again before the next countdown.
			second--;
		}
	};

	private void doTimerTask() {
		second = wait_second;
		// 关闭task
		if (timerClock != null) {
			// Cancels any running countdown so two timers never post ticks at once.
			timerClock.cancel();
		}
		// 每隔1秒=1000;发送一次信息
		taskClock = new TimerTask() {
			@Override
			public void run() {
				clockHandler.sendEmptyMessage(0);
			}
		};
		timerClock = new Timer();
		// Zero delay makes the first tick update the button immediately, then once per second.
		timerClock.schedule(taskClock, 0, 1000);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus gained by the email row opens the keyboard; losing focus does nothing.
		if (hasFocus && v.equals(llayout_email)) {
			CommonUtil.showInput(activity, et_email);
		}
	}
}
