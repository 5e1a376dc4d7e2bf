/*
 * Runs the SDK's lifecycle as one shared instance. init checks its arguments, reads game, operator
 * and source from a config XML in assets, then posts a device activation request. A failed request
 * retries 3 seconds later, and a missing network shows a dialog, until the server answers with
 * code 1. That answer sets the shared isInited flag and reports success to the init callback no
 * sooner than 3.5 seconds after init began. login, recharge, rechargeByQuota and the center
 * methods open SDK activities from the Activity kept by init, so init must run first; each
 * statistics request is signed with an MD5 over concatenated fields plus the appkey.
 */
package com.lansaren.android.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lansaren.android.sdk.apinterface.IPayManager;
import com.lansaren.android.sdk.apinterface.InitCallBack;
import com.lansaren.android.sdk.apinterface.LoginCallBack;
import com.lansaren.android.sdk.apinterface.RechargeCallBack;
import com.lansaren.android.sdk.manager.ExitAppUtils;
import com.lansaren.android.sdk.model.ActionStatisticData;
import com.lansaren.android.sdk.model.ActiveData;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.model.StatisticsData;
import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.parse.ActionStatisticParser;
import com.lansaren.android.sdk.parse.JSONObjectParser;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.LogHelper;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.SharedPreferencesHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SDK主控类
 */
public class PayManager implements IPayManager {

    private static final String TAG = "PayManager";
    /**
     * Single instance, created lazily by getInstance and shared by every caller.
     */
    private static PayManager mManager;
    /**
     * Zero-length array used only as the monitor while creating the singleton.
     */
    private static byte[] lock = new byte[0];
    /**
     * Static and volatile so the polling thread in login sees the value written by the activation
     * callback on another thread; it is set true only on a code 1 activation reply and is never
     * cleared in this class.
     */
    private static volatile boolean isInited = false;//是否已完成初始化,默认为否

    private InitCallBack mInitCallBack;//init初始化后的回调监听
    private LoginCallBack mLoginCallBack;//登陆后的回调监听
    private RechargeCallBack mRechargeCallBack;//充值后的回调监听
    /**
     * Kept from init and used as the Context for every request, dialog and activity launch; it
     * stays null until an init call passes all its checks.
     */
    private Activity mActivity;//上下文对象
    /**
     * Delivers both the delayed init-success message and the retryInit runnable.
     */
    private Handler initHandler;
    private String easyRegisterUserName;//第一次进入sdk的用户名
    private boolean isNewDevice;//是否是一个新的设备
    private View mView;//包含正常内容的视图
    private ViewGroup mDecorView;//容器视图
    /**
     * Parallel to contentLayoutParams: the view at index i is added with the params at index i.
     */
    private List<View> contentViews = new ArrayList<View>();
    private List<ViewGroup.LayoutParams> contentLayoutParams = new ArrayList<ViewGroup.LayoutParams>();

    private UserData mUserData;//用户信息
    /**
     * startTime is taken once per init call, so time spent on failed activation attempts and
     * retries also counts toward the minimum wait.
     */
    private long startTime, endTime;
    private final int waitTime = 3500;//初始化成功回调的最短等待时间
    private final int retryTime = 3000;//初始化失败后重新请求前的等待时间

    // 游戏配置及初始化的相关信息
    private String game;
    private String operator;
    private String source;
    private String appkey;
    private boolean useUpdate = false;//是否使用更新功能
    private String updateInfo;

    /**
     * Order details for the current recharge: recharge clears money, itemName and itemNum,
     * rechargeByQuota sets them, and the getters return empty strings or zero for unset values.
     */
    private String outorderid;
    public static final String SDK_VERSION = "2.0";
    public static final String SDKVERSION = "sdkVersion";
    public static final String GAMEVERSION = "gameVersion";
    public static final String UPDATECONTENT = "updatecontent";
    public static final String UPDATEURL = "updateurl";
    public static final String UPDATETYPE = "updatetype";
    public static final int NO_UPDATE = 0;
    public static final int MUST_UPDATE = 1;
    public static final int ORDINARY_UPDATE = 2;
    private String dsid;
    private String role;
    private String pext;
    private String itemName;
    private String itemNum;
    private Float money;

    /**
     * Extra key and value passed to UpdateActivity when the launch comes from logout.
     */
    final static String INTENT_TYPE = "intent_type";
    final static String INTENT_LOGOUT = "intent_logout";

    /**
     * 单例模式
     */
    private PayManager() {
        //延时到达后回调初始化成功
        initHandler = new Handler() {
            // Handler() binds to the Looper of the thread running this constructor, so the first
            // getInstance call must happen on a thread with a Looper, normally the main thread.
            @Override
            public void handleMessage(Message msg) {
                // The message's what value is ignored, so any message reports success;
                // mInitCallBack must already be set by init, and updateInfo is passed through
                // unchanged.
                mInitCallBack.initSuccess("初始化成功！", updateInfo);
            }
        };
    }

    ;

    /**
     * 获取PayManager对象
     *
     * @return PayManager
     */
    public static PayManager getInstance() {
        // Checks once without the lock for the common case, then again under the lock so two
        // threads racing on the first call create only one instance.
        if (mManager == null) {
            synchronized (lock) {
                if (mManager == null) {
                    mManager = new PayManager();
                }
            }
        }
        return mManager;
    }

    @Override
    public synchronized void init(Activity mActivity, String appkey, InitCallBack callBack) {
        // Taken before the argument checks; onInitSuccess measures the elapsed time from here.
        startTime = System.currentTimeMillis();
        if (mActivity == null) {
            LogHelper.d(TAG, "mActivity参数不能为空");
            callBack.initFaile("context参数不能为空");
            return;
        } else {
            // The decor view is captured before the remaining checks run; setContentView later
            // rebuilds its children.
            mDecorView = (ViewGroup) mActivity.getWindow().getDecorView();
        }
        if (callBack == null) {
            LogHelper.d(TAG, "callBack参数不能为空");
            return;
        }
        if (TextUtils.isEmpty(appkey)) {
            LogHelper.d(TAG, "appkey参数不能为空");
            callBack.initFaile("appkey参数不能为空");
            return;
        }
        // Fields are stored only after every check passes, so a rejected call keeps the previous
        // Activity, appkey and callback.
        this.mActivity = mActivity;
        this.appkey = appkey;
        this.mInitCallBack = callBack;
        // The game fields must be parsed before repeatInit, because requestInit builds the
        // activation data and its signature from them.
        getGameInfo();
        repeatInit();
    }

    /**
     * 从assets下的eyugame_config.xml中获取游戏属性信息
     */
    private void getGameInfo() {
        AssetManager assetManager = mActivity.getAssets();
        if (assetManager == null) {
            LogHelper.d(TAG, "mActivity参数不能为空");
            mInitCallBack.initFaile("mActivity参数不能为空");
            return;
        }
        try {
            // AssetManager.open throws when the file is missing, so that case ends in the catch
            // below and is reported through initFaile.
            InputStream is = assetManager.open("alvelor_config.xml");
            if (is == null) {
                LogHelper.d(TAG, "alvelor_config.xml文件不存在");
                mInitCallBack.initFaile("alvelor_config.xml文件不存在");
                return;
            } else {
                //基于事件驱动的XML拉取解析
                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = xppf.newPullParser();
                xpp.setInput(is, "utf-8");
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // nextText reads the element's text and moves to its end tag; if a tag
                            // appears more than once the last value wins, and all other tags are
                            // ignored.
                            if (xpp.getName().equals("game")) {
                                game = xpp.nextText().trim();
                            }
                            if (xpp.getName().equals("operator")) {
                                operator = xpp.nextText().trim();
                            }
                            if (xpp.getName().equals("source")) {
                                source = xpp.nextText().trim();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = xpp.next();
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getLocalizedMessage(), e);
            LogHelper.e(TAG, "alvelor_config.xml文件配置错误");
            mInitCallBack.initFaile("alvelor_config.xml文件配置错误");
            return;
        }
    }

    /**
     * 请求初始化
     */
    private synchronized void requestInit() {
        // The same time value goes into both the request body and the signed string, so both must
        // use this variable.
        final int time = CommonUtil.getTime();
        // Signed order is game, source, operator, MAC, time, with appkey appended when hashing,
        // e.g. game g1, source s, operator o, MAC m and time 100 give g1som100 plus appkey; the
        // ActiveData constructor takes operator before source, so reordering either side changes
        // the signature.
        String str = game + source + operator + CommonUtil.getLocalMacAddress(mActivity) + time;
        String imei = CommonUtil.getIMEI(mActivity);
        //组装请求数据
        ActiveData mActiveData = new ActiveData(game, operator, source,
                CommonUtil.getLocalMacAddress(mActivity), CommonUtil.getIMEI(mActivity),
                CommonUtil.getWpixels(mActivity), CommonUtil.getHpixels(mActivity),
                Constant.MODEL, "android", Constant.OSVER, time, CommonUtil.getDebug(),
                CommonUtil.getMd5Str(str + appkey), CommonUtil.getBrand(),
                CommonUtil.getNumber(mActivity));
        RequestModel requestModel = new RequestModel(Constant.ACTIVE_URL,
                mActivity, mActiveData, new JSONObjectParser());
        NetUtil.getDataFromServer(mActivity, requestModel, onActiveCallBack);
    }

    /**
     * Handles the activation reply: code 1 stores the device number, may send first-launch
     * statistics, records the passport and marks init done; any other code, a JSON error or a
     * transport error posts retryInit on initHandler after retryTime (3000 ms).
     */
    protected NetUtil.DataCallback<JSONObject> onActiveCallBack = new NetUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject paramObject) {
            try {
                if ((paramObject != null) && (paramObject.optInt("code") == 1)) {
                    // The device number is saved so later statistics can read it back through
                    // SharedPreferencesHelper.
                    String deviceno = paramObject.optJSONObject("data").optString("deviceno");
                    if (!deviceno.equals("") && deviceno != null) {
                        SharedPreferencesHelper.getInstance().setDevicenoPreferences(
                                mActivity, deviceno);
                        SharedPreferences sharedata = mActivity.getApplicationContext()
                                .getSharedPreferences("data", Context.MODE_PRIVATE);
                        // The marker is written by sendFirstEnterSDKStatics only after its request
                        // succeeds, so first-launch statistics are sent again on each successful
                        // activation until one gets through.
                        String result = sharedata.getString("name", null);
                        if (!"firstentersdk".equals(result)) {
                            //第一次启动该游戏
                            sendFirstEnterSDKStatics();
                        }
                    }
                    // Read even when deviceno is empty, and exposed to the UI through
                    // getEasyRegisterUserName.
                    easyRegisterUserName = paramObject.optJSONObject("data").optString("passport");
                    // Set before onInitSuccess, so a waiting login thread can go on at once, even
                    // while the success callback is still delayed.
                    isInited = true;
                    onInitSuccess();
                } else {
                    String msg = paramObject.getString("msg");
                    LogHelper.d(TAG, msg);
                    //请求失败，稍后重新初始化
                    initHandler.postDelayed(retryInit, retryTime);
                }
            } catch (JSONException e) {
                LogHelper.d(TAG, e.getLocalizedMessage());
                //请求失败，稍后重新初始化
                initHandler.postDelayed(retryInit, retryTime);
            }
        }

        @Override
        public void callbackError(String errorString) {
            LogHelper.d(TAG, errorString);
            //请求失败，稍后重新初始化
            initHandler.postDelayed(retryInit, retryTime);
        }
    };

    /**
     * Retry entry posted by onActiveCallBack; it goes through repeatInit so the network check runs
     * again before each new request.
     */
    private final Runnable retryInit = new Runnable() {
        @Override
        public void run() {
            repeatInit();
        }
    };

    /**
     * 初始化失败后，重新调用初始化操作
     */
    private synchronized void repeatInit() {
        // Without a network, the dialog's button calls repeatInit again, so the user is asked
        // until a network is present; no request is sent in the meantime.
        if (!NetUtil.hasNetwork(mActivity)) {
            CommonUtil.showInfoDialog(mActivity, "提示", "当前网络不稳定,请检查您的网络设置！", 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            repeatInit();
                        }
                    }, "确定", null, null, false);
        } else {
            requestInit();
        }
    }

    @Override
    public synchronized void login(LoginCallBack mLoginCallBack) {
        this.mLoginCallBack = mLoginCallBack;
        new Thread() {
            public void run() {
                // Polls every 500 ms and keeps running for as long as init has not succeeded; an
                // interrupt starts a new repeatInit from this background thread and the loop
                // continues.
                while (isInited == false) {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        LogHelper.d(TAG, e.getLocalizedMessage());
                        //如果线程沉睡期间被打断,则重新初始化
                        repeatInit();
                    }
                }

                if (isInited) {
                    // Auto login needs both the stored autoLogin flag set to YES, which logout
                    // resets to NO, and saved user data in AppUtil; otherwise the normal login
                    // screen opens.
                    String autoSign = SharedPreferencesHelper.getInstance().getCommonPreferences(mActivity, Context.MODE_PRIVATE, "data", "autoLogin", null);
                    if ("YES".equals(autoSign) && AppUtil.getUserData() != null) {
                        Intent intent = new Intent(mActivity, AutoLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                } else {
                    repeatInit();
                }
            }

            ;

        }.start();
    }

    @Override
    public synchronized void recharge(String serverID, String role, String outorderid, String pext, RechargeCallBack mRechargeCallBack) {
        // After clearing, getMoney returns 0 and getItemName and getItemNum return empty strings.
        this.money = null; this.itemName = null; this.itemNum = null;//自选金额，不带上次定额充值的金额和物品
        this.outorderid = outorderid;
        this.pext = pext;
        this.dsid = serverID;
        this.role = role;
        this.mRechargeCallBack = mRechargeCallBack;
        // Sends an action statistic before opening the screen, with payway null and -1 in the pext
        // slot; actionStatistic reads the user from AppUtil, so a logged-in user is expected.
        actionStatistic(mActivity, role, serverID, null, String.valueOf(-1), Constant.ACTIONSTATISTIC[0]);
        Intent intent = new Intent(mActivity, RechargeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @Override
    public synchronized void rechargeByQuota(String serverID, String role, String outorderid, String pext, Float money, String itemName, String itemNum, RechargeCallBack mRechargeCallBack) {
        // Amounts outside the range of 1 up to but not including 1,000,000 return with no callback
        // and nothing stored; for example, 0.5 and 1000000 are both rejected.
        if (!(money >= 1f && money < 1000000f)) {
            return;
        } else {
            // Float.toString of a value in this range always contains a point, so the branch below
            // always sets money; digits past two decimals are cut, not rounded: 12.345 gives len 3
            // and becomes 12.34, while 5.5 gives len 1 and stays 5.5.
            String str = money.toString();
            if (str.contains(".")) {
                int len = str.length() - str.indexOf(".") - 1;
                if (len > 2) {
                    this.money = Float.parseFloat(str.substring(0, str.indexOf(".") + 3));
                } else {
                    this.money = Float.parseFloat(str);
                }
            }
        }
        this.outorderid = outorderid;
        this.pext = pext;
        this.dsid = serverID;
        this.role = role;
        this.itemName = itemName;
        this.itemNum = itemNum;
        this.mRechargeCallBack = mRechargeCallBack;
        actionStatistic(mActivity, role, serverID, null, String.valueOf(-1), Constant.ACTIONSTATISTIC[0]);
        Intent intent = new Intent(mActivity, RechargeByQuotaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @Override
    public void exitSDK(Context mContext) {
        ExitAppUtils.getInstance().exit();
        CommonUtil.killSDK(mContext);
    }

    @Override
    public synchronized void sendServerStatics(String serverID) {
        // A null server ID becomes empty so that it does not appear as null in the request or in
        // the signed string.
        serverID = (serverID == null) ? "" : serverID;
        // Reads the current user from AppUtil, so this must be called after login has stored user
        // data.
        String passport = AppUtil.getUserData().getUserName();
        String userId = AppUtil.getUserData().getUid().toString();
        int time = CommonUtil.getTime();
        String deviceno = SharedPreferencesHelper.getInstance().getDevicenoPreferences(mActivity);
        // Signed order is game, deviceno, source, operator, userId, passport, serverID, time, then
        // appkey; the getters replace unset fields with empty strings.
        String str = getInstance().getGame() + deviceno + getInstance().getSource()
                + getInstance().getOperator() + userId + passport + serverID + time;
        StatisticsData mStatisticsData = new StatisticsData(getInstance().getGame(), deviceno,
                getInstance().getOperator(), getInstance().getSource(), userId, passport, time,
                serverID, CommonUtil.getDebug(), CommonUtil.getMd5Str(str + getInstance().getAppkey()));
        RequestModel requestModel = new RequestModel(Constant.STATISTICS_URL,
                mActivity, mStatisticsData, new ActionStatisticParser());
        // The reply is only logged; no caller learns whether the statistic was recorded.
        NetUtil.getDataFromServer(mActivity, requestModel, new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    if (paramObject != null && paramObject.getInt("code") == 1) {
                        LogHelper.d(TAG, paramObject.toString());
                        LogHelper.d(TAG, "统计成功");
                    } else {
                        LogHelper.d(TAG, "统计失败");
                    }
                } catch (JSONException e) {
                    LogHelper.e(TAG, e.getLocalizedMessage());
                    LogHelper.d(TAG, "统计失败");
                }
            }

            @Override
            public void callbackError(String errorString) {
                LogHelper.e(TAG, errorString);
                LogHelper.d(TAG, "统计失败");
            }
        });
    }

    @Override
    public synchronized void sendFirstEnterSDKStatics() {
        // May run during activation, before any login, so a missing user falls back to an empty
        // name.
        UserData userdata = AppUtil.getUserData();
        String userName = "";
        if (userdata != null) {
            userName = userdata.getUserName();
        }
        int time = CommonUtil.getTime();
        String deviceno = SharedPreferencesHelper.getInstance().getDevicenoPreferences(mActivity);
        // The user name is sent but is left out of the signed string, whose order is game,
        // deviceno, source, operator, time, then appkey.
        String str = getInstance().getGame() + deviceno + getInstance().getSource()
                + getInstance().getOperator() + time;
        StatisticsData mStatisticsData = new StatisticsData(getInstance().getGame(), deviceno,
                getInstance().getOperator(), getInstance().getSource(), userName, time,
                CommonUtil.getDebug(), CommonUtil.getMd5Str(str + getInstance().getAppkey()));
        RequestModel requestModel = new RequestModel(Constant.STATISTICS_FIRST_URL,
                mActivity, mStatisticsData, new ActionStatisticParser());
        NetUtil.getDataFromServer(mActivity, requestModel, new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    if (paramObject != null && paramObject.getInt("code") == 1) {
                        // Writes the marker that onActiveCallBack checks, so later activations
                        // skip this request; it is written only on a code 1 reply.
                        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedata.edit();
                        editor.putString("name", "firstentersdk");
                        editor.commit();
                        LogHelper.d(TAG, paramObject.toString());
                        LogHelper.d(TAG, "统计成功");
                    } else {
                        LogHelper.d(TAG, "统计失败");
                    }
                } catch (JSONException e) {
                    LogHelper.e(TAG, e.getLocalizedMessage());
                    LogHelper.d(TAG, "统计失败");
                }
            }

            @Override
            public void callbackError(String errorString) {
                LogHelper.e(TAG, errorString);
                LogHelper.d(TAG, "统计失败");
            }
        });
    }

    @Override
    public void enterUserCenter() {
        // Does nothing until init has stored an Activity; the two secure center methods below
        // behave the same way.
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, PersonActivity.class);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void enterSecureCenter() {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, SecureCenterActivity.class);
            // The secure_center extra is the only difference between this method and
            // enterSecureCenterFindPassword: bind_login here, find_password there.
            intent.putExtra("secure_center", "bind_login");
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void enterSecureCenterFindPassword() {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, SecureCenterActivity.class);
            intent.putExtra("secure_center", "find_password");
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void logout() {
        // 将自动自动登陆标志设置为NO
        SharedPreferencesHelper.getInstance().setCommonPreferences(mActivity, Context.MODE_PRIVATE, "data", "autoLogin", "NO");
        // mActivity为空
        if (mActivity == null) {
            LogHelper.d(TAG, "Activity参数不能为空");
            return;
        }
        // 参数mActivity不是一个Activity的实例
        if (!(mActivity instanceof Activity)) {
            LogHelper.d(TAG, "参数Activity不是一个Activity的实例");
            return;
        }
        mActivity = (Activity) mActivity;

        // Hands logout to UpdateActivity, marked by INTENT_TYPE set to INTENT_LOGOUT; autoLogin
        // was already set to NO above, so the next login shows the full login screen.
        Intent intent = new Intent(getContext(), UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_TYPE, INTENT_LOGOUT);
        getContext().startActivity(intent);
    }

    /**
     * 将内容组件添加到容器视图中
     */
    private void setContentView() {
        // Removes every current child of the decor view, then re-adds the saved views with their
        // params by matching index, so both lists must line up.
        mDecorView.removeAllViews();
        for (int i = 0; i < contentViews.size(); i++) {
            mDecorView.addView(contentViews.get(i), contentLayoutParams.get(i));
        }
        contentViews.clear();
    }

    /**
     * 初始化SDK成功
     */
    void onInitSuccess() {
        // Example: if activation finished 1200 ms after init began, delay is 3500 - 1200 = 2300
        // ms; at 4000 ms it would be -500, which is clamped to 0, so success is reported at once.
        endTime = System.currentTimeMillis();
        long delay = endTime - startTime;
        delay = waitTime - delay;//计算延时时间
        if (delay <= 0) {
            delay = 0;
        }
        // initHandler handles this message by calling initSuccess on the init callback.
        initHandler.sendEmptyMessageDelayed(0, delay);
    }

    synchronized void actionStatistic(Context mContext, String role,
                                      String serverId, String payway, String pext, String action) {
        // Reads AppUtil's stored user several times, so a logged-in user must exist.
        String passport = AppUtil.getUserData().getUserName();
        int time = CommonUtil.getTime();
        String deviceno = SharedPreferencesHelper.getInstance().getDevicenoPreferences(mContext);
        // Signed order is game, deviceno, source, operator, uid, action, serverId, time, then
        // appkey; role, payway and pext are sent but not signed.
        String str = getInstance().getGame() + deviceno + getInstance().getSource()
                + getInstance().getOperator() + AppUtil.getUserData().getUid()
                + action + serverId + time;

        // The null callback means the reply is not handled here.
        NetUtil.getDataFromServer(mContext, new RequestModel(Constant.ACTIONSTATIC_URL, mContext, new ActionStatisticData(getInstance()
                .getGame(), getInstance().getOperator(), getInstance().getSource(), deviceno,
                action, time, serverId, AppUtil.getUserData().getUid(), passport, payway,
                role, pext, CommonUtil.getDebug(), CommonUtil.getMd5Str(str + appkey)), new ActionStatisticParser()), null);
    }

    /**
     * Passport taken from the last successful activation reply.
     */
    String getEasyRegisterUserName() {
        return easyRegisterUserName;
    }

    boolean isNewDevice() {
        return isNewDevice;
    }

    void setNewDevice(boolean isNewDevice) {
        this.isNewDevice = isNewDevice;
    }

    Context getContext() {
        return mActivity;
    }

    public UserData getUserData() {
        return mUserData;
    }

    /**
     * Kept here and also passed to AppUtil.saveDatatoFile; the login and statistics code in this
     * class reads the user from AppUtil.getUserData, not from mUserData.
     */
    void setUserData(UserData mUserData) {
        this.mUserData = mUserData;
        AppUtil.saveDatatoFile(mUserData);
    }

    /**
     * These getters turn null into an empty string, so callers and the signed strings never get
     * null.
     */
    String getOutorderid() {
        return (outorderid == null) ? "" : outorderid;
    }

    String getPext() {
        return (pext == null) ? "" : pext;
    }

    String getAppkey() {
        return (appkey == null) ? "" : appkey;
    }

    public String getGame() {
        return (game == null) ? "" : game;
    }

    public String getOperator() {
        return (operator == null) ? "" : operator;
    }

    public String getSource() {
        return (source == null) ? "" : source;
    }

    String getRole() {
        return (role == null) ? "" : role;
    }

    String getDsid() {
        return (dsid == null) ? "" : dsid;
    }

    public String getItemName() {
        return (itemName == null) ? "" : itemName;
    }

    public String getItemNum() {
        return (itemNum == null) ? "" : itemNum;
    }

    /**
     * Returned as stored, with no empty-string fallback, unlike the getters around it.
     */
    String getUpdateInfo() {
        return updateInfo;
    }

    LoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    ;

    /**
     * Callback from the most recent recharge or rechargeByQuota call that got past its checks.
     */
    public RechargeCallBack getRechargeCallBack() {
        return mRechargeCallBack;
    }

    InitCallBack getInitCallBack() {
        return mInitCallBack;
    }

    /**
     * Returns 0 when no quota amount is set, such as after recharge clears it.
     */
    Float getMoney() {
        return (money == null) ? 0 : money;
    }
}
