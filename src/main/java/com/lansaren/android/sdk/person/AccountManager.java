/*
 * Builds a scrollable account screen with a welcome line showing the passport and three rows for
 * changing the password, binding an email and binding a phone. Construction lays out the rows and
 * fills in the welcome text. It then shows a progress dialog while it asks the server, with an
 * MD5-signed request, whether an email is bound. The reply only sets the email flag; the phone
 * flag changes only through its setter. Row taps go to a host-supplied AccountClickListener, with
 * the password row gated on either flag being set.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansaren.android.sdk.model.CheckEmailData;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.parse.JSONObjectParser;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.LogHelper;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.ResourceUtil;
import com.lansaren.android.sdk.widget.CustomProgressDialog;

import org.json.JSONObject;

public class AccountManager extends ScrollView{
    public static String TAG = AccountManager.class.getSimpleName();

    private Activity activity;
    /**
     * Flags gating the password row: hasBindPhone is changed only by setPhoneBindStatus, and
     * hasBindEmail by the server reply and setEmailBindStatus.
     */
    private boolean hasBindPhone = false;
    private boolean hasBindEmail = false;
    private AccountClickListener listener;
    private CustomProgressDialog mDialog;
    /**
     * Row views inflated by Body; onClick tells them apart by comparing the clicked view against
     * these fields.
     */
    private View btn_pwd, btn_email, btn_phone;
    private TextView tv_welcome;
    private Body body;
    /**
     * Constructor values fed into the signed bind-status request; passport is also shown in the
     * welcome text.
     */
    private String passport, dsid, deviceno, operator, pext, source, game, appkey;
    private Integer uid;

    public AccountManager(Activity activity,String passport,Integer uid,String dsid, String deviceno, String operator,
            String pext, String source, String game, String appkey) {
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
        
        // Body must be built first, because its constructor assigns tv_welcome and the row fields
        // that setUserName and onClick rely on.
        body = new Body(activity);
        body.setOrientation(LinearLayout.VERTICAL);

        addView(body);
        setUserName();
        // Runs last; checkCallBack is already assigned here because field initializers run right
        // after super(activity).
        getBindStatusFromServer();
    }

    /**
     * Inner class, so it can assign the outer row fields and tv_welcome directly; it is also the
     * click handler for all three rows.
     */
    private class Body extends LinearLayout implements OnClickListener {

        private ImageView topline,line,bottomline;
        private View welcome;
        public Body(Activity activity) {
            super(activity);
            // The same item layout is inflated three times, giving three independent rows that
            // initViews tells apart by icon and label.
            btn_pwd = inflate(activity,
                    ResourceUtil.getLayoutId(activity, "eyu_person_center_item"), null);
            btn_email = inflate(activity,
                    ResourceUtil.getLayoutId(activity, "eyu_person_center_item"), null);
            btn_phone = inflate(activity,
                    ResourceUtil.getLayoutId(activity, "eyu_person_center_item"), null);
            welcome = inflate(activity,
                    ResourceUtil.getLayoutId(activity, "eyu_person_account_welcome"), null);
            topline = new ImageView(activity);
            topline.setBackgroundColor(0xFFF7F7F7);
            topline.setScaleType(ImageView.ScaleType.FIT_XY);
            topline.setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_center_topline"));

            line = new ImageView(activity);
            line.setBackgroundColor(0xFFF7F7F7);
            line.setScaleType(ImageView.ScaleType.FIT_XY);
            line.setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_center_line"));
            line.setPadding(20, 0, 20, 0);

            bottomline = new ImageView(activity);
            bottomline.setBackgroundColor(0xFFF7F7F7);
            bottomline.setScaleType(ImageView.ScaleType.FIT_XY);
            bottomline.setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_center_bottomline"));

            addView(welcome, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Divider images are fixed at 2 pixels tall and stretched across the full width by
            // FIT_XY.
            addView(topline, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
            addView(btn_pwd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
            addView(btn_email, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(btn_phone, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(bottomline, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
            // Must come after inflation, since it looks up child views inside welcome and the
            // rows.
            initViews();
            btn_pwd.setOnClickListener(this);
            btn_email.setOnClickListener(this);
            btn_phone.setOnClickListener(this);
        }

        private void initViews() {
            tv_welcome = (TextView) welcome.findViewById(ResourceUtil.getId(activity, "eyu_person_account_welcome_text"));
            ((ImageView) btn_pwd.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_left")))
                    .setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_account_modify_pwd"));
            ((ImageView) btn_pwd.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_right")))
                    .setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_center_arrow_icon"));
            ((TextView) btn_pwd.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_tv")))
                    .setText("修改密码");
            ((ImageView) btn_email.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_left")))
                    .setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_account_binding_email"));
            ((ImageView) btn_email.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_right")))
                    .setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_center_arrow_icon"));
            ((TextView) btn_email.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_tv")))
                    .setText("绑定邮箱");
            ((ImageView) btn_phone.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_left")))
                    .setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_account_binding_phone"));
            ((ImageView) btn_phone.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_right")))
                    .setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_center_arrow_icon"));
            ((TextView) btn_phone.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_tv")))
                    .setText("绑定手机");
        }

        /**
         * Does nothing while no listener is set. The password row passes through when either a
         * phone or an email is bound; with both flags false it only shows a toast asking the user
         * to bind an email first.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v.equals(btn_pwd)) {
                    if (hasBindPhone) {
                        listener.onPasswordClick(v);
                    } else if (hasBindEmail) {
                        listener.onPasswordClick(v);
                    } else {
                        CommonUtil.showToast(activity, "您还没有绑定邮箱，暂时不能修改密码，请先绑定邮箱后再修改密码！");
                    }
                } else if (v.equals(btn_email)) {
                    listener.onEmailClick(v);
                } else if (v.equals(btn_phone)) {
                    listener.onPhoneClick(v);
                }
            }
        }
    }

    /**
     * The signature is MD5 of game, dsid, deviceno, source, operator, uid, passport and time
     * concatenated in that order, followed by appkey, so reordering any part changes it.
     */
    private void getBindStatusFromServer() {
        mDialog = new CustomProgressDialog(activity);
        // Not cancelable by back or outside touch, so it stays up until hideDialog runs from one
        // of the callbacks.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        int time = CommonUtil.getTime();
        // Concatenation turns a null uid or field into the text null; for example, uid 42 and time
        // 1000 contribute 42 and 1000 at their positions.
        String keyString = game + dsid + deviceno + source + operator + uid + passport + time;
        CheckEmailData mCheckEmailData = new CheckEmailData(uid,
                CommonUtil.getDebug(), dsid, game, CommonUtil.getMd5Str(keyString + appkey), time, deviceno, operator,
                pext, source, passport);
        NetUtil.getDataFromServer(activity,
                new RequestModel(Constant.BINDEMAIL, activity, mCheckEmailData,
                        new JSONObjectParser()),
                checkCallBack);
    }

    /**
     * Maps the reply's code to hasBindEmail: only -3 marks the email as bound, while 1, any other
     * value, or a missing code (optInt gives 0) leave it false.
     */
    private NetUtil.DataCallback<JSONObject> checkCallBack = new NetUtil.DataCallback<JSONObject>() {

        @Override
        public void callbackSuccess(JSONObject obj) {
            // The dialog is hidden on both the success and the error path, so it comes down
            // whatever the reply.
            hideDialog();
            LogHelper.d(TAG, obj.toString());
            int code = obj.optInt("code");
            switch (code) {
            case 1:
                // 没有绑定邮箱
                hasBindEmail = false;
                break;
            case -3:
                hasBindEmail = true;
                break;
            default:
                hasBindEmail = false;
                break;
            }
        }

        @Override
        public void callbackError(String error) {
            LogHelper.d(TAG, error);
            hideDialog();
            // A failed request counts as not bound, so the password row stays blocked unless the
            // phone flag is set.
            hasBindEmail = false;
        }
    };
    /**
     * Lets the host override the flags; the phone flag is never set from the server in this class.
     */
    public boolean isEmailBinded(){
        return hasBindEmail;
    }
    
    public void setEmailBindStatus(boolean ifBind){
        hasBindEmail = ifBind;
    }

    public boolean isPhoneBinded(){
        return hasBindPhone;
    }

    public void setPhoneBindStatus(boolean ifBind){
        hasBindPhone = ifBind;
    }

    /**
     * Checks for a missing or already dismissed dialog, so repeated calls are harmless.
     */
    private void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Implemented by the host to react to row taps; each method receives the tapped row view.
     */
    public interface AccountClickListener {
        void onPasswordClick(View v);

        void onPhoneClick(View v);

        void onEmailClick(View v);
    }

    public void setOnAccountClickListener(AccountClickListener listener) {
        this.listener = listener;
    }

    /**
     * passport must be non-null, since String.replace throws NullPointerException for a null
     * replacement. The replacement is literal, not formatted: passport abc ends the label with
     * abc.
     */
    private void setUserName() {
        String template = "当前易娱帐号：%s";
        tv_welcome.setText(template.replace("%s", passport));
    }

}
