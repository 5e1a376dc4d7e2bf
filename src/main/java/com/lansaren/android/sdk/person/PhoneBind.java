/*
 * Shows the phone-binding page for the signed-in account, which is either a notice that a phone is
 * already bound or a form that requests an SMS code and submits it. Tapping the code button checks
 * the number and starts a 20-second button lockout, run by a Timer and clockHandler. It then posts
 * a signed request, and on success registers an SMS receiver so an incoming message fills the code
 * field. submit() posts the code with the same signing scheme, and a successful bind sets
 * hasBinded and notifies the caller's handler.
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

import com.lansaren.android.sdk.model.BindPhoneData;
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

public class PhoneBind extends ScrollView implements View.OnClickListener, View.OnFocusChangeListener {
    
    public static String TAG = "PhoneBind";
    
    private Activity activity;
    /**
     * Chooses which of the two layouts initViews shows; it is set by the constructor,
     * checkCallBack and bindCallBack.
     */
    private boolean hasBinded = false;
    
    private Integer uid;
    private String dsid;
    private String game;
    private String deviceno;
    private String operator;
    private String pext;
    private String source;
    private String passport;
    private String appkey;
    
    // ui
    private LinearLayout llayout_related;
    private LinearLayout llayout_unrelated;
    
    private TextView tv_welcome;
    private TextView tv_relatedText;
    private TextView tv_hint;
    private TextView tv_unrelatedText;
    private TextView tv_unrelatedHint;
    
    private EditText et_phone;
    private EditText et_code;
    
    private Button btn_code;
    private LinearLayout llayout_phone;
    
    // Code Sending
    private final int wait_second = 20;
    /**
     * Seconds left in the resend lockout; it is reset to wait_second by doTimerTask and again when
     * the countdown ends.
     */
    private int second = wait_second;
    private Timer timerClock;
    private TimerTask taskClock;

    private Handler handler;
    private CustomProgressDialog mDialog;
    
    public static final String SMS_SENDER = "106550000000000000";
    private SmsReceiver receiver;
    private SmsReceiver.SmsListener listener;
    /**
     * Character set handed to the text watcher on the phone field.
     */
    private String allowedChars = "0123456789";
    
    public PhoneBind(Activity activity, String passport, Integer uid, String dsid, String deviceno, String operator,
            String pext, String source, String game, String appkey, boolean bindstatus, Handler handler) {
        super(activity);
        
        this.activity = activity;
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
        // The listener must exist before the receiver is built, because the receiver is given the
        // listener reference when it is constructed.
        initSMSReceiver();
        receiver = new SmsReceiver(SMS_SENDER, listener);
        
        // The receiver is only created here; it is registered later, after a code request
        // succeeds.
        init();
    }
    
    private void initSMSReceiver() {
        listener = new SmsReceiver.SmsListener() {
            
            @Override
            public void onSmsReceive(String message) {
                // 验证码位于最后一个":"与最后一个"["之间
                int pos_start = message.lastIndexOf(":");
                int pos_end = message.lastIndexOf("[");
                String code = "";
                // Example: a message ending in "code:4821[Tag]" yields "4821". If either marker is
                // missing, or "[" comes before the last ":", the field is set to an empty string.
                if (pos_start >= 0 && pos_end > pos_start) {
                    code = message.substring(pos_start + 1, pos_end);
                }
                et_code.setText(code);
                
            }
        };
    }
    
    private Intent registerReceiver() {
        // Priority 1000 asks to get the SMS broadcast ahead of lower-priority receivers.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        // Called each time a code request succeeds.
        return activity.registerReceiver(receiver, filter);
    }
    
    public void unregisterReceiver() {
        
        // Android throws when the receiver was never registered, for example when no code was ever
        // requested; that case is only logged.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogHelper.d(TAG, e.toString());
        }
    }
    
    private void init() {
        // Inflates the layout into this ScrollView. findViews must run after inflation and before
        // initViews, which uses every view it looks up.
        inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_person_account_phone_manager"), this);
        findViews();
        initViews();
        setUserName();
    }
    
    // 设置当前用户名
    private void setUserName() {
        // Substitutes the passport into the greeting template, so passport "abc" gives "您好，abc".
        tv_welcome.setText("您好，%s".replace("%s", passport));
    }
    
    private void findViews() {
        llayout_related = (LinearLayout) findViewById(ResourceUtil.getId(activity, "eyu_person_account_phone_related"));
        llayout_unrelated = (LinearLayout) findViewById(ResourceUtil.getId(activity,
                "eyu_person_account_phone_unrelated"));
        tv_welcome = (TextView) findViewById(ResourceUtil.getId(activity, "eyu_person_account_phone_welcome"));
        tv_relatedText = (TextView) findViewById(ResourceUtil.getId(activity,
                "eyu_person_account_phone_related_text"));
        tv_hint = (TextView) findViewById(ResourceUtil.getId(activity, "eyu_person_account_phone_hint"));
        tv_unrelatedText = (TextView) findViewById(ResourceUtil.getId(activity,
                "eyu_person_account_phone_unrelated_text"));
        tv_unrelatedHint = (TextView) findViewById(ResourceUtil.getId(activity,
                "eyu_person_account_phone_unrelated_hint"));
        
        et_phone = (EditText) findViewById(ResourceUtil.getId(activity, "eyu_person_account_phone_unrelated_num"));
        et_code = (EditText) findViewById(ResourceUtil.getId(activity, "eyu_person_account_phone_unrelated_code"));
        btn_code = (Button) findViewById(ResourceUtil.getId(activity,
                "eyu_person_account_phone_unrelated_getcode_btn"));
        // The phone field's parent is the target of the focus listener, which assumes the field
        // sits directly inside a LinearLayout.
        llayout_phone = (LinearLayout) et_phone.getParent();
    }
    
    private void initViews() {
        String replaceStr = "<a href=\"http://kf.help-desk.example/\">http://kf.help-desk.example/</a>";
        tv_relatedText.setText(Html.fromHtml("该帐号已绑定手机号码，如需修改请访问" + replaceStr));
        tv_hint.setText("温馨提示:\n1.手机号码为保护帐号安全进行验证，我们承诺保障您的隐私权益，不会泄漏您的信息。\n"
                + "2.短信验证费用我们全部承担，不会收取您的任何费用，请您放心使用。\n"
                + "3.手机绑定是保护您帐号安全的重要手段，请您尽快绑定，避免帐号风险。");
        // Needed so that the link built by Html.fromHtml responds to taps.
        tv_relatedText.setMovementMethod(LinkMovementMethod.getInstance());// 设置可点击
        
        tv_unrelatedText.setText("绑定手机号码可以保障您的帐号安全，享受更多星乐贴心服务");
        tv_unrelatedHint.setText("输入绑定的手机号码：");
        et_code.setHint("请输入短信验证码");
        btn_code.setText("点击获取验证码");
        
        et_phone.setSingleLine();
        et_code.setSingleLine();
        et_phone.addTextChangedListener(new CustomTextWatcher(et_phone, allowedChars));
        
        // Focus on the phone row opens the soft keyboard for the number field.
        llayout_phone.setOnFocusChangeListener(this);
        btn_code.setOnClickListener(this);
        
        // A bound account sees only the notice and link; an unbound one sees only the binding
        // form.
        if (hasBinded) {
            llayout_related.setVisibility(View.VISIBLE);
            llayout_unrelated.setVisibility(View.GONE);
        } else {
            llayout_related.setVisibility(View.GONE);
            llayout_unrelated.setVisibility(View.VISIBLE);
        }
    }
    
    private void getCode() {
        if (TextUtils.isEmpty(getPhoneNum())) {
            et_phone.setError("手机号码不能为空！");
            et_phone.requestFocus();
        } else {
            // The button is disabled and the countdown started before the request is sent, so a
            // second tap cannot resend while this one is in flight; clockHandler re-enables it.
            btn_code.setEnabled(false);
            doTimerTask();
            int time = CommonUtil.getTime();
            // The signature source joins these fields in this fixed order with the current time,
            // then appkey is appended before MD5. A null uid joins as the text "null", and any
            // change in order changes the digest.
            String keySrc = game + dsid + deviceno + source + operator + uid + passport + time;
            GetCodeData mCodeData = new GetCodeData(uid, CommonUtil.getDebug(), dsid, game,
                    CommonUtil.getMd5Str(keySrc + appkey), Integer.valueOf(time), deviceno, operator, pext, source,
                    passport, getPhoneNum());
            
            // This non-cancelable dialog blocks input until a callback calls hideDialog.
            mDialog = new CustomProgressDialog(activity);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            NetUtil.getDataFromServer(activity, new RequestModel(Constant.BINDMOBILE,
                    activity, mCodeData, new JSONObjectParser()), codeCallBack);
        }
    }
    
    /**
     * Public entry point for the host screen's confirm action. It checks the code, then posts the
     * bind request with the same signing as getCode, and bindCallBack handles the reply.
     */
    public void submit() {
        if (TextUtils.isEmpty(getCodeString())) {
            et_code.setError("短信验证码不能为空！");
            et_code.requestFocus();
        } else {
            int time = CommonUtil.getTime();
            String keySrc = game + dsid + deviceno + source + operator + uid + passport + time;
            BindPhoneData mBindPhoneData = new BindPhoneData(uid, CommonUtil.getDebug(), dsid, game,
                    CommonUtil.getMd5Str(keySrc + appkey), Integer.valueOf(time), deviceno, operator, pext, source,
                    passport, getCodeString());
            mDialog = new CustomProgressDialog(activity);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            NetUtil.getDataFromServer(activity, new RequestModel(Constant.BINDMOBILE,
                    activity, mBindPhoneData, new JSONObjectParser()), bindCallBack);
        }
    }
    
    /**
     * Code -3 means already bound; any other code or a network error means unbound. Either way,
     * init rebuilds the page for the new state.
     */
    private NetUtil.DataCallback<JSONObject> checkCallBack = new NetUtil.DataCallback<JSONObject>() {
        
        @Override
        public void callbackSuccess(JSONObject obj) {
            hideDialog();
            LogHelper.d(TAG, obj.toString());
            int code = obj.optInt("code");
            switch (code) {
            case -3:// 已绑定
                hasBinded = true;
                break;
            default:
                hasBinded = false;
                break;
            }
            init();
        }
        
        @Override
        public void callbackError(String obj) {
            LogHelper.d(TAG, obj);
            hideDialog();
            hasBinded = false;
            init();
        }
    };
    
    /**
     * Code 1 means the SMS was sent, so only then is the receiver registered to fill in the code.
     * The dialog is hidden first in every path.
     */
    private NetUtil.DataCallback<JSONObject> codeCallBack = new NetUtil.DataCallback<JSONObject>() {
        
        @Override
        public void callbackSuccess(JSONObject obj) {
            hideDialog();
            LogHelper.d(TAG, obj.toString());
            int code = obj.optInt("code");
            String msg;
            switch (code) {
            case 1:
                msg = "短信验证码获取成功！";
                registerReceiver();
                break;
            default:
                msg = "短信验证码获取失败！";
                break;
            }
            
            CommonUtil.showToast(activity, msg);
        }
        
        @Override
        public void callbackError(String obj) {
            LogHelper.d(TAG, obj);
            hideDialog();
            CommonUtil.showToast(activity, "短信验证码获取失败！");
        }
    };
    
    /**
     * On code 1 the flag is set and the host handler gets PersonActivity.PHONEBIND; the layouts
     * themselves are not switched here.
     */
    private NetUtil.DataCallback<JSONObject> bindCallBack = new NetUtil.DataCallback<JSONObject>() {
        
        @Override
        public void callbackSuccess(JSONObject obj) {
            hideDialog();
            LogHelper.d(TAG, obj.toString());
            int code = obj.optInt("code");
            String msg;
            switch (code) {
            case 1:
                msg = "手机号码绑定成功！";
                hasBinded = true;
                if (handler != null) {
                    Message message = new Message();
                    message.what = PersonActivity.PHONEBIND;
                    handler.sendMessage(message);
                }
                break;
            default:
                msg = "手机号码绑定失败！";
                break;
            }
            CommonUtil.showToast(activity, msg);
        }
        
        @Override
        public void callbackError(String obj) {
            LogHelper.d(TAG, obj);
            hideDialog();
            CommonUtil.showToast(activity, "手机号码绑定失败！");
        }
    };
    
    /**
     * Built on the constructing thread's looper, so timer messages update the button on that
     * thread, not on the Timer thread.
     */
    private Handler clockHandler = new Handler() {
        
        public void handleMessage(android.os.Message msg) {
            
            // Trace with wait_second 20: the ticks at 0 through 19 s show 20 down to 1. The tick
            // at 20 s sees 0, re-enables the button and stops the timer. The decrement after that
            // reset leaves 19, which doTimerTask overwrites before the next countdown.
            if (second <= 0) {
                btn_code.setEnabled(true);
                btn_code.setText("点击获取验证码");
                second = wait_second;
                if (null != timerClock) {
                    timerClock.cancel();
                    timerClock = null;
                }
            } else {
                btn_code.setText("点击获取验证码(" + second + "秒)");
            }
            second--;
        };
    };
    
    private String getPhoneNum() {
        // Trimmed, so a number of only spaces counts as empty in getCode.
        String phone = et_phone.getText().toString().trim();
        return phone;
    }
    
    private String getCodeString() {
        String code = et_code.getText().toString().trim();
        return code;
    }
    
    public boolean hasBindPhone() {
        return hasBinded;
    }
    
    private void hideDialog() {
        // Guards against a callback arriving when no dialog was created or it is already
        // dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    
    private void doTimerTask() {
        second = wait_second;// 倒计时结束后可重新发送
        // Cancelling the old timer keeps a single ticking task, so repeated requests never lower
        // second twice per second.
        if (timerClock != null) {
            timerClock.cancel();
        }
        taskClock = new TimerTask() {
            public void run() {
                clockHandler.sendEmptyMessage(0);
            }
        };
        timerClock = new Timer();
        // Zero delay makes the first tick show the full count at once, followed by one tick every
        // 1000 ms.
        timerClock.schedule(taskClock, 0, 1000);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v.equals(llayout_phone)) {
            CommonUtil.showInput(activity, et_phone);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        // Only the code button is wired to this listener's action.
        if (v.equals(btn_code)) {
            getCode();
        }
    }
    
}
