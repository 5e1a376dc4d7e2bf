/*
 * Runs a recharge screen for a fixed amount taken from PayManager. It lists the payment ways, asks
 * the server for a coin ratio, and on confirmation sends a signed recharge request, then hands the
 * reply to a payment SDK or a web screen. The chosen way is kept in mTypeS, an index into
 * Constant.PAYWAY_TYPE, and it decides the ratio query, the request's payway field and which reply
 * callback runs. processLogic reads the views and the pay_type list that findViewById fills, so
 * those must be set up first. Each reply callback checks the server's sign as the MD5 of orderid,
 * time and the app key before going on, and reports outcomes to the RechargeCallBack taken from
 * PayManager.
 */
package com.lansaren.android.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.lansaren.android.sdk.alipay.MobileSecurePayHelper;
import com.lansaren.android.sdk.apinterface.RechargeCallBack;
import com.lansaren.android.sdk.manager.ExitAppUtils;
import com.lansaren.android.sdk.model.RatioData;
import com.lansaren.android.sdk.model.RechargeData;
import com.lansaren.android.sdk.model.RequestModel;
import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.parse.JSONObjectParser;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.LogHelper;
import com.lansaren.android.sdk.util.NetUtil;
import com.lansaren.android.sdk.util.ResourceUtil;
import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外充值额度 ，支付宝，手机卡支付
 * 
 */
public class RechargeByQuotaActivity extends BaseActivity {
	private static final String TAG= "RechargeByQuotaActivity";
	private ListView lv_recharge_type;
	private TextView tv_alipay_tips;
	private View card_show_inculde;
	private TextView tv_alipay_ratio;
	private EditText et_card_number;
	private EditText et_card_pwd;
	private ImageButton ibt_card_explian;
	private Button btn_comfirm;
	private TextView tv_card_ratio;
	private ImageButton mBack;
	/**
	 * The person-recharge scroll view is hidden in findViewById, and every payment-way choice in
	 * the list listener keeps it hidden.
	 */
	private View sv_recharge_byperson;
	private View rl_recharge_select_type_content;
	private TextView tv_recharge_byperson;
	private RechargeTypeAdapter mRechargeTypeAdapter;
	/**
	 * Position of the last tapped list row; RechargeTypeAdapter draws that row with the pressed
	 * background and white text, and it starts at 0, so the first row looks selected before any
	 * tap.
	 */
	private int type_click_index = 0;// 记录点击的第几个
	/**
	 * Coin name and coins per yuan used by setGetMoneyTextPure; these defaults hold until a ratio
	 * reply with code 1 replaces them, so 6.0 yuan at ratio 10 reads as 60.0 coins.
	 */
	private String coin_name = "金币";
	private int ratio = 10;
	/**
	 * Amount to charge, read from PayManager in findViewById; requests send it as String.valueOf,
	 * so an amount of 6 goes out as the text 6.0, and that same text is part of the MD5 sign
	 * input.
	 */
	protected float renminbi = (float) 0.0;
	private ProgressDialog mProgress = null;
	/**
	 * Icon passed to each info dialog shown through CommonUtil on this screen.
	 */
	private int iconID = android.R.drawable.ic_dialog_info;
	private TextView title = null;
	private TextView content = null;
	protected TextView tv_eyu_recharge_quota_tips = null;
	/**
	 * When true, the next key press removes the last child of the window's decor view and clears
	 * this flag, as onKeyDown does.
	 */
	private boolean isAddWebview = false;
	/**
	 * Index of the chosen payment way into Constant.PAYWAY_TYPE and PAYWAY_TYPE_NAME; it is 0
	 * until a row is tapped and is reset to 0 when the tapped name matches no entry.
	 */
	private int mTypeS = 0;
	/**
	 * Display names behind the list view; being static, the same list is shared by every instance,
	 * and findViewById replaces it with a new one on each call.
	 */
	public static ArrayList<String> pay_type;
	private String cardNumber;
	private String password;
	/**
	 * Set in processLogic; every report below checks it for null, so the payment flow still runs
	 * when no callback was registered.
	 */
	private RechargeCallBack mRechargeCallBack;
	private ImageButton ibtn_recharge_title_right;
	/**
	 * When set and able to go back, onKeyDown makes the back key step through its history instead
	 * of leaving the screen.
	 */
	private WebView showWebView;

	/**
	 * Looks views up by resource name through the BaseActivity overload and hides the alipay tips
	 * and the person scroll view until a way is picked. It also reads the amount and builds
	 * pay_type, which processLogic then shows.
	 */
	@Override
	protected void findViewById() {
		lv_recharge_type = (ListView) findViewById("eyu_recharge_select_type_listview");
		tv_alipay_tips = (TextView) findViewById("eyu_recharge_alipay_tips_tv");
		tv_alipay_tips.setVisibility(View.GONE);
		card_show_inculde = findViewById("eyu_recharge_card_show_inculde");
		tv_alipay_ratio = (TextView) findViewById("eyu_recharge_alipay_ratio_tv");
		et_card_number = (EditText) findViewById("eyu_recharge_card_number_et");
		et_card_pwd = (EditText) findViewById("eyu_recharge_card_pwd_et");
		ibt_card_explian = (ImageButton) findViewById("eyu_recharge_card_explian_ibtn");
		btn_comfirm = (Button) findViewById("eyu_recharge_comfirm_btn");
		tv_card_ratio = (TextView) findViewById("eyu_recharge_card_ratio_tv");
		mBack = (ImageButton) findViewById("eyu_recharge_title_bar_button_left");
		sv_recharge_byperson = findViewById("eyu_recharge_byperson_scrollview");
		sv_recharge_byperson.setVisibility(View.GONE);
		rl_recharge_select_type_content = findViewById("eyu_recharge_select_type_content_relativelayout");
		tv_recharge_byperson = (TextView) findViewById("eyu_recharge_byperson_tv");
		tv_eyu_recharge_quota_tips = (TextView) findViewById("eyu_recharge_quota_tips");
		ibtn_recharge_title_right = (ImageButton) findViewById("eyu_recharge_title_bar_button_right");
		//获取充值金额
		renminbi = PayManager.getInstance().getMoney();
		// One name per entry of Constant.PAYWAY_TYPE, taken from PAYWAY_TYPE_NAME at the same
		// index, so row positions follow the constant order.
		pay_type =new ArrayList<String>();
		for (int i = 0; i < Constant.PAYWAY_TYPE.length; i++) {
			pay_type.add(Constant.PAYWAY_TYPE_NAME[i]);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView("eyu_rechargebyquota_activity");
	}

	/**
	 * Shows the amount, takes the callback that payment outcomes are reported to, binds the list
	 * to pay_type and starts a ratio query for mTypeS, which is still 0 here.
	 */
	@Override
	protected void processLogic() {
		// A float is concatenated, so an amount of 6 is shown as 6.0.
		tv_eyu_recharge_quota_tips.setText("充值金额：" + renminbi + "元");
		mRechargeCallBack=PayManager.getInstance().getRechargeCallBack();
		mRechargeTypeAdapter = new RechargeTypeAdapter(pay_type);
		lv_recharge_type.setAdapter(mRechargeTypeAdapter);
		getRatio();
	}

	/**
	 * Wires the way list, the card help button, the confirm button, the back arrow and the
	 * title-bar button that opens PersonActivity.
	 */
	@Override
	protected void setListener() {
		lv_recharge_type
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped name, not the position, is searched in PAYWAY_TYPE_NAME, so
						// mTypeS always holds the constant index of that name.
						String typeStr = pay_type.get(position);
						type_click_index = position;
						// 不同的充值方式显示不同的界面
						mTypeS=0;
						if(!"".equals(typeStr)){
							// The loop does not break, so if two entries share a name the later
							// index wins.
							for(int i = 0 ;i<Constant.PAYWAY_TYPE_NAME.length;i++){
								if(Constant.PAYWAY_TYPE_NAME[i].equals(typeStr)){
									mTypeS = i;
								}
							}
						}
						// Each of the four online ways queries the ratio again for the new mTypeS,
						// shows the ratio text and hides the card input block; only ALIPAY also
						// shows the alipay tips.
						if (mTypeS == Constant.ALIPAY) {
							getRatio();
							sv_recharge_byperson.setVisibility(View.GONE);
							rl_recharge_select_type_content
									.setVisibility(View.VISIBLE);
							tv_alipay_tips.setVisibility(View.VISIBLE);
							tv_alipay_ratio.setVisibility(View.VISIBLE);
							card_show_inculde.setVisibility(View.GONE);
						}
						if (mTypeS == Constant.UCPAY) {
							getRatio();
							sv_recharge_byperson.setVisibility(View.GONE);
							tv_alipay_tips.setVisibility(View.GONE);
							rl_recharge_select_type_content
									.setVisibility(View.VISIBLE);
							tv_alipay_ratio.setVisibility(View.VISIBLE);
							card_show_inculde.setVisibility(View.GONE);
						}
						if (mTypeS == Constant.MO9) {
							getRatio();
							sv_recharge_byperson.setVisibility(View.GONE);
							tv_alipay_tips.setVisibility(View.GONE);
							rl_recharge_select_type_content
									.setVisibility(View.VISIBLE);
							tv_alipay_ratio.setVisibility(View.VISIBLE);
							card_show_inculde.setVisibility(View.GONE);
						}
						if (mTypeS == Constant.TENPAY) {
							getRatio();
							sv_recharge_byperson.setVisibility(View.GONE);
							tv_alipay_tips.setVisibility(View.GONE);
							rl_recharge_select_type_content
									.setVisibility(View.VISIBLE);
							tv_alipay_ratio.setVisibility(View.VISIBLE);
							card_show_inculde.setVisibility(View.GONE);
						}
						// Invalidating makes getView run again, so the row at the new
						// type_click_index gets the pressed look.
						mRechargeTypeAdapter.notifyDataSetInvalidated();
					}
				});

		ibt_card_explian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Help is shown only for mTypeS 4, 5 and 6, each with its own HTML text; any other
				// value does nothing.
				switch (mTypeS) {
				case 4:
					showExplianDialog(
							"移动卡充值说明",
							"<p>1.请您选择<font color=#FE8E35>正确的充值卡金额</font>，以免造成充值失败或卡内资金损失,由此造成的损失由用户自行承担,示例公司不承担任何责任！</p>"
									+ "<p>2.支持中国移动（卡号 17位,密码18位）,支持全国通用的<font color=#FE8E35>一卡充</font>。</p> "
									+ "<p>3.【重要提示】 请务必使用与此面额相同的移动充值卡，否则会导致支付不成功，或支付金额丢失。（使用面额100元的移动充值卡但选择50元，高于50元部分不返还；使用50元卡但选择100元，支付失败，50元不返还。）不支持彩铃充值卡和短信充值卡，选择任何面额彩铃充值卡，将不予退还任何金额。 </p>");
					break;
				case 5:
					showExplianDialog(
									"联通卡充值说明",
									"<p>1.请您选择<font color=#FE8E35>正确的充值卡金额</font>，以免造成充值失败或卡内资金损失,由此造成的损失由用户自行承担,示例公司不承担任何责任！</p>"
											+ "<p>2.支持中国联通 (卡号 15位,密码19位)。</p>"
											+ "<p>3.【重要提示】 ※请务必使用与您选择的面额相同的联通充值卡进行支付，否则引起的交易失败交易金额不予退还。 如：选择50元面额但使用100元卡支付，则系统认为实际支付金额为50元， 高于50元部分不予退还；选择50元面额但使用30元卡支付则系统认为支付失败， 30元不予退还。 </p>");
					break;
				case 6:
					showExplianDialog(
									"盛大卡充值说明",
									"<p>1.请您选择<font color=#FE8E35>正确的充值卡金额</font>，以免造成充值失败或卡内资金损失,由此造成的损失由用户自行承担,示例公司不承担任何责任！</p>"
											+ "<p>2.盛大(卡号 15位,密码8/9位),虚卡面值：（任意面值，不含卡密，直充）"
											+ " </font>。 </p>"
											+ "<p>3.【温馨提示】 请使用卡号以CSC5、CS、S、CA、CSB、YA、YB、YC、YD开头的“盛大互动娱乐卡”进行支付。</p>");
					break;
				default:
					break;
				}

			}
		});
		// Confirm hides the keyboard and asks the user to confirm the amount; payQuest runs only
		// from the dialog's positive button.
		btn_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput(RechargeByQuotaActivity.this);
				CommonUtil.showInfoDialog(RechargeByQuotaActivity.this, "确认支付",
						"充值金额"+renminbi+"元", iconID,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								payQuest();
							}
						}, null, true);

			}
		});
		// The back arrow goes through onBackPressed, so backKey is reported just as it is for the
		// hardware key.
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Opens PersonActivity with a recharge_intent extra whose value is the same string.
		ibtn_recharge_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(RechargeByQuotaActivity.this,PersonActivity.class);
				intent.putExtra("recharge_intent", "recharge_intent");
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Dialog, its view and its layout params are built on the first showExplianDialog call and
	 * reused later; only the two texts change per call.
	 */
	private Dialog mDialog;
	private View mDialogView;
	private FrameLayout.LayoutParams mDialogparams;

	/**
	 * Inflates the help layout once and keeps its title and content views in fields; the confirm
	 * button dismisses the shared mDialog, so the dialog is built before any tap can reach it.
	 */
	private void showExplianDialog(String title0, String content0) {
		if (mDialogView == null) {
			mDialogView = LayoutInflater.from(this).inflate(
					ResourceUtil.getLayoutId(this,
							"eyu_recharge_cardexplian_dialog_layout"), null);
			title = (TextView) mDialogView
					.findViewById(ResourceUtil.getId(this,"eyu_recharge_explian_dialog_tv_title"));
			content = (TextView) mDialogView
					.findViewById(ResourceUtil
							.getId(this,"eyu_recharge_explian_dialog_tv_content"));
			Button button = (Button) mDialogView
					.findViewById(ResourceUtil.getId(this,
							"eyu_recharge_explian_dialog_btn_confirm"));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		// The content is parsed as HTML, so the font color tags in the help texts show as colored
		// spans.
		title.setText(title0);
		content.setText(Html.fromHtml(content0));
		// Size is computed only on the first call, so later rotations reuse the first size. On a
		// 1080 by 1920 portrait screen the width is 756 and the height 1536, then scaled by 0.8 to
		// 1228 because the compound assignment truncates to int; landscape uses 0.9 instead.
		if (mDialogparams == null) {
			int width = (int) (CommonUtil.getWpixels(this)*0.7);
			int height = (int) (CommonUtil.getHpixels(this)*0.8);
			int orientation = CommonUtil.getOrientation(this);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height *= 0.9;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				height *= 0.8;
			}
			mDialogparams = new FrameLayout.LayoutParams(width, height);
			mDialogparams.gravity = Gravity.CENTER;
		}
		if (mDialog == null) {
			// The translucent theme lets the view, sized by the params above and centered, float
			// over the activity.
			mDialog = new Dialog(this, android.R.style.Theme_Translucent);
			mDialog.addContentView(mDialogView, mDialogparams);
		}
		// Guarding show keeps a repeated tap from calling show on a dialog that is already on
		// screen.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Appends the names at PAYWAY_TYPE_NAME indexes 4, 5 and 6 when the amount equals an entry of
	 * the matching money table; each table adds at most one name because of the break. Equality is
	 * exact, so 50.0 matches an entry of 50 but 49.99 does not.
	 */
	private void checkMoneyinType(Float user_money) {
		for (int i = 0; i < Constant.CHINA_MOBILE_MONEY.length; i++) {
			if (user_money.floatValue() == Constant.CHINA_MOBILE_MONEY[i]) {
				pay_type.add(Constant.PAYWAY_TYPE_NAME[4]);
				break;
			}
		}
		for (int i = 0; i < Constant.CHINA_UNICOM_MONEY.length; i++) {
			if (user_money.floatValue() == Constant.CHINA_UNICOM_MONEY[i]) {
				pay_type.add(Constant.PAYWAY_TYPE_NAME[5]);
				break;
			}
		}
		for (int i = 0; i < Constant.CHINA_SDCOMM_MONEY.length; i++) {
			if (user_money.floatValue() == Constant.CHINA_SDCOMM_MONEY[i]) {
				pay_type.add(Constant.PAYWAY_TYPE_NAME[6]);
				break;
			}
		}
	}

	/**
	 * 设置可兑换金币的提示文字
	 * 
	 * @param money
	 */
	private void setGetMoneyTextPure(Float money) {
		// Only the four online ways set this text; other mTypeS values leave the view unchanged.
		if (mTypeS == Constant.ALIPAY || mTypeS==Constant.UCPAY || mTypeS==Constant.MO9 || mTypeS==Constant.TENPAY) {
			// A zero amount clears the text; otherwise 6.0 with ratio 10 shows 6.0, the exchange
			// words, 60.0 and coin_name.
			if (money==0) {
				tv_alipay_ratio.setText("");
			}else {
				tv_alipay_ratio
				.setText(money+ "元可兑换" + (money.floatValue() * ratio) + coin_name);
			}
		}
	}

	/**
	 * Accepts only digits of an exact length chosen by mTypeS: 18 for 4, 19 for 5, and 8 or 9 for
	 * 6. Empty input or any other mTypeS gives false, and the ^ and $ anchors make find() match
	 * the whole string.
	 */
	private boolean isCardPasswordCorrect(String editable) {
		Pattern pattern = null;
		boolean isCorrect = false;
		if (!TextUtils.isEmpty(editable)) {
			switch (mTypeS) {
			case 4:
				pattern = Pattern.compile("^\\d{18}$");
				break;
			case 5:
				pattern = Pattern.compile("^\\d{19}$");
				break;
			case 6:
				pattern = Pattern.compile("^\\d{8,9}$");
				break;
			default:
				break;
			}
			if (pattern != null) {
				Matcher matcher = pattern.matcher(editable);
				isCorrect = matcher.find();
			}
		}
		return isCorrect;
	}

	/**
	 * Same scheme for card numbers: 17 digits for 4, and 15 letters or digits for 5 and 6; empty
	 * input or any other mTypeS gives false.
	 */
	private boolean isCardNumberCorrect(String editable) {
		Pattern pattern = null;
		boolean isCorrect = false;
		if (!TextUtils.isEmpty(editable)) {
			switch (mTypeS) {
			case 4:
				pattern = Pattern.compile("^\\d{17}$");
				break;
			case 5:
				pattern = Pattern.compile("^[0-9a-zA-Z]{15}$");
				break;
			case 6:
				pattern = Pattern.compile("^[0-9a-zA-Z]{15}$");
				break;
			default:
				break;
			}
			if (pattern != null) {
				Matcher matcher = pattern.matcher(editable);
				isCorrect = matcher.find();
			}
		}
		return isCorrect;
	}
	
	/**
	 * 获取充值比率
	 * */
	protected void getRatio(){
		// When PayManager has both an item name and an item number, the text shows item and count
		// and no server query is made. Otherwise the MD5 of game, payway code, current time and a
		// fixed suffix, in that order, is sent with those same fields as a RatioData to RATIO_URL,
		// and onRatioebyCardCallBack handles the reply.
		String itemName = PayManager.getInstance().getItemName();
		String itemNum = PayManager.getInstance().getItemNum();
		Float money = PayManager.getInstance().getMoney();
		// Both values are compared with the empty string; either one being empty sends the ratio
		// query instead.
		if (!"".equals(itemName) && !"".equals(itemNum)) {
			tv_alipay_ratio.setText(money + "元可兑换物品:"
					+ itemName + "," + "数量:" + itemNum);
			return;
		}
		int time = CommonUtil.getTime();
		// The payway code comes from mTypeS, so a ratio query made before any tap uses the code at
		// index 0.
		String key = PayManager.getInstance().getGame() + Constant.PAYWAY_TYPE[mTypeS]
				+ time + "YOUR_RATIO_SIGN_SALT";
		String keyText = CommonUtil.getMd5Str(key);
		RatioData mRatioData =new RatioData(PayManager.getInstance().getGame(), 
				Constant.PAYWAY_TYPE[mTypeS], time, keyText);
		getDataFromServer(new RequestModel(Constant.RATIO_URL, this,
				mRatioData, new JSONObjectParser()), onRatioebyCardCallBack);
	}
	/**
	 * On code 1 it stores coin_name and ratio from data and redraws the ratio text for the current
	 * amount; other codes only log data.msg. callbackError does nothing, so a network error leaves
	 * the last values and text in place.
	 */
	private NetUtil.DataCallback<JSONObject> onRatioebyCardCallBack= new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			try {
				if (json != null && json.getInt("code") == 1) {
					coin_name = json.getJSONObject("data").getString("coin_name");
					ratio = json.getJSONObject("data").getInt("ratio");
					setGetMoneyTextPure(renminbi);
				} else {
					String msg = json.getJSONObject("data").getString("msg");
					LogHelper.d(TAG, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.d(TAG, "JSONException");
			}
		}

		@Override
		public void callbackError(String errorMsg) {
			
		}
	};
	
	/**
	 * 充值
	 * */
	private void payQuest() {
		// Builds one signed RechargeData for the chosen way and posts it to RECHARGE_URL; the four
		// branches differ only in the reply callback, and ALIPAY first needs the secure pay
		// service check to pass. Any other mTypeS sends nothing.
		if (mTypeS == Constant.ALIPAY) {
			// 检测该设备是否安装安全支付服务
			if (!(new MobileSecurePayHelper(this)).detectMobile_sp())
				return;
			// Sign input is game, dsid, device number, source, operator, uid, amount text, payway
			// code and time, in that order, with the app key appended before MD5; for 6.0 yuan the
			// amount part is the text 6.0.
			int time = CommonUtil.getTime();
			String key = PayManager.getInstance().getGame() + PayManager.getInstance().getDsid()
					+ getDeviceno() + PayManager.getInstance().getSource()
					+ PayManager.getInstance().getOperator() + AppUtil.getUserData().getUid()
					+ String.valueOf(renminbi)
					+ Constant.PAYWAY_TYPE[mTypeS] + time;
			// outorderid and pext are taken from PayManager and put into the request next to the
			// signed fields.
			String outorderid = PayManager.getInstance().getOutorderid();
			String pext = PayManager.getInstance().getPext();
			RechargeData mRechargeData = new RechargeData(PayManager.getInstance().getGame(), 
					PayManager.getInstance().getDsid(), getDeviceno(), 
					PayManager.getInstance().getOperator(), PayManager.getInstance().getSource(), 
					AppUtil.getUserData().getUid(), String.valueOf(renminbi), 
					Constant.PAYWAY_TYPE[mTypeS], PayManager.getInstance().getRole(), 
					time, getPassport(), outorderid, pext, CommonUtil.getDebug(), 
					CommonUtil.getMd5Str(key + PayManager.getInstance().getAppkey()));
			// Shows the base progress dialog only if none is on screen, so a repeated confirm does
			// not stack a second one.
			if (mProgressDialog==null || !mProgressDialog.isShowing()) {
				showProgressDialog();
			}
			// The reply goes to onRechargeCallBack, which starts the AliPay SDK on a worker
			// thread.
			getDataFromServer(new RequestModel(Constant.RECHARGE_URL, getApplicationContext(),
					mRechargeData, new JSONObjectParser()),
					onRechargeCallBack);
		}
		
		// Same request without the secure pay check; the reply goes to onRechargebyUcpayCallBack,
		// which starts the UPPayAssistEx plugin.
		if (mTypeS == Constant.UCPAY) {
			int time = CommonUtil.getTime();
			String key = PayManager.getInstance().getGame() + PayManager.getInstance().getDsid()
					+ getDeviceno() + PayManager.getInstance().getSource()
					+ PayManager.getInstance().getOperator() + AppUtil.getUserData().getUid()
					+ String.valueOf(renminbi)
					+ Constant.PAYWAY_TYPE[mTypeS] + time;
			
			String outorderid = PayManager.getInstance().getOutorderid();
			String pext = PayManager.getInstance().getPext();
			RechargeData mRechargeData = new RechargeData(PayManager.getInstance().getGame(), 
					PayManager.getInstance().getDsid(), getDeviceno(), 
					PayManager.getInstance().getOperator(), PayManager.getInstance().getSource(), 
					AppUtil.getUserData().getUid(), String.valueOf(renminbi), 
					Constant.PAYWAY_TYPE[mTypeS], PayManager.getInstance().getRole(), 
					time, getPassport(), outorderid, pext, CommonUtil.getDebug(), 
					CommonUtil.getMd5Str(key + PayManager.getInstance().getAppkey()));
			if (mProgressDialog==null || !mProgressDialog.isShowing()) {
				showProgressDialog();
			}
			getDataFromServer(new RequestModel(Constant.RECHARGE_URL, getApplicationContext(),
					mRechargeData, new JSONObjectParser()),
					onRechargebyUcpayCallBack);
		}
		// Same request; the reply goes to onRechargebyMo9CallBack, which opens MktPayment for a
		// result.
		if (mTypeS == Constant.MO9) {
			int time = CommonUtil.getTime();
			String key = PayManager.getInstance().getGame() + PayManager.getInstance().getDsid()
					+ getDeviceno() + PayManager.getInstance().getSource()
					+ PayManager.getInstance().getOperator() + AppUtil.getUserData().getUid()
					+ String.valueOf(renminbi)
					+ Constant.PAYWAY_TYPE[mTypeS] + time;
			
			String outorderid = PayManager.getInstance().getOutorderid();
			String pext = PayManager.getInstance().getPext();
			RechargeData mRechargeData = new RechargeData(PayManager.getInstance().getGame(), 
					PayManager.getInstance().getDsid(), getDeviceno(), 
					PayManager.getInstance().getOperator(), PayManager.getInstance().getSource(), 
					AppUtil.getUserData().getUid(), String.valueOf(renminbi), 
					Constant.PAYWAY_TYPE[mTypeS], PayManager.getInstance().getRole(), 
					time, getPassport(), outorderid, pext, CommonUtil.getDebug(), 
					CommonUtil.getMd5Str(key + PayManager.getInstance().getAppkey()));
			if (mProgressDialog==null || !mProgressDialog.isShowing()) {
				showProgressDialog();
			}
			getDataFromServer(new RequestModel(Constant.RECHARGE_URL, getApplicationContext(),
					mRechargeData, new JSONObjectParser()),
					onRechargebyMo9CallBack);
		}
		// Same request; the reply goes to onRechargebyTenpayCallBack, which opens PayWapActivity.
		if (mTypeS == Constant.TENPAY) {
			int time = CommonUtil.getTime();
			String key = PayManager.getInstance().getGame() + PayManager.getInstance().getDsid()
					+ getDeviceno() + PayManager.getInstance().getSource()
					+ PayManager.getInstance().getOperator() + AppUtil.getUserData().getUid()
					+ String.valueOf(renminbi)
					+ Constant.PAYWAY_TYPE[mTypeS] + time;
			
			String outorderid = PayManager.getInstance().getOutorderid();
			String pext = PayManager.getInstance().getPext();
			RechargeData mRechargeData = new RechargeData(PayManager.getInstance().getGame(), 
					PayManager.getInstance().getDsid(), getDeviceno(), 
					PayManager.getInstance().getOperator(), PayManager.getInstance().getSource(), 
					AppUtil.getUserData().getUid(), String.valueOf(renminbi), 
					Constant.PAYWAY_TYPE[mTypeS], PayManager.getInstance().getRole(), 
					time, getPassport(), outorderid, pext, CommonUtil.getDebug(), 
					CommonUtil.getMd5Str(key + PayManager.getInstance().getAppkey()));
			if (mProgressDialog==null || !mProgressDialog.isShowing()) {
				showProgressDialog();
			}
			getDataFromServer(new RequestModel(Constant.RECHARGE_URL, getApplicationContext(),
					mRechargeData, new JSONObjectParser()),
					onRechargebyTenpayCallBack);
		}
	}
	/**
	 * 提交手机卡支付回调
	 * */
	private NetUtil.DataCallback<JSONObject> onRechargebyCardCallBack=new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			// On code 1 or 24 with a matching sign it shows an arrival notice whose button calls
			// ExitAppUtils exit and reports success with the reply's time set on the user data. A
			// sign mismatch, other codes, bad JSON and network errors are each reported through
			// rechargeFaile.
			try {
				closeProgressDialog();
				if (json != null && (json.getInt("code") == 24
						|| json.getInt("code") == 1)) {
					String orderid = json.getJSONObject("data").getString("orderid");
					int time = json.getJSONObject("data").getInt("time");
					String sign = json.getJSONObject("data").getString("sign");
					// For orderid A1 and time 100 the hashed text is A1100 followed by the app
					// key, and the result must equal data.sign exactly.
					String datakey = orderid + time + PayManager.getInstance().getAppkey();
					if (sign.equals(CommonUtil.getMd5Str(datakey))) {
						CommonUtil.showInfoDialog(RechargeByQuotaActivity.this, "提示",
								"预计时间1-10分钟到账", iconID, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// time is read in the enclosing method and used inside
										// this listener, so it must stay effectively final.
										ExitAppUtils.getInstance().exit();
										if (mRechargeCallBack != null) {
											UserData userData = AppUtil.getUserData();
											userData.setTime(time);
											mRechargeCallBack.rechargeSuccess(userData);
										}
									}
								}, null,false);
						
					} else {
						// 签名错误
						LogHelper.d(TAG, "签名错误!!！");
						if (mRechargeCallBack != null) {
							mRechargeCallBack.rechargeFaile("签名错误!!！");
						}
					}
				} else {
					String msg = json.getString("msg");
					LogHelper.d(TAG, msg);
					if (mRechargeCallBack != null) {
						mRechargeCallBack.rechargeFaile(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.d(TAG, "JSONException");
				if (mRechargeCallBack != null) {
					mRechargeCallBack.rechargeFaile("JSONException");
				}
			}
		}

		@Override
		public void callbackError(String errorMsg) {
			closeProgressDialog();
			LogHelper.d(TAG, errorMsg);
			if (mRechargeCallBack != null) {
				mRechargeCallBack.rechargeFaile(errorMsg);
			}
		}
	};
	/**
	 * 提交支付宝支付回调
	 * */
	private NetUtil.DataCallback<JSONObject> onRechargeCallBack=new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			// Closes the progress dialog first so that every branch, including a JSON error,
			// leaves no spinner behind.
			try {
				closeProgressDialog();
				if (json != null && (json.getInt("code") == 24
						|| json.getInt("code") == 1)) {
					String orderid = json.getJSONObject("data").getString("orderid");
					int time = json.getJSONObject("data").getInt("time");
					// orderinfo is read before the sign check but is handed to AliPay.pay only
					// after the check passes.
					String orderInfo = json.getJSONObject("data").getString("orderinfo");
					String sign = json.getJSONObject("data").getString("sign");
					String datakey = orderid + time + PayManager.getInstance().getAppkey();
					if (sign.equals(CommonUtil.getMd5Str(datakey))) {
						try {
							// 確認支付
							new Thread() {
								// pay returns its result string directly, so it runs on a new
								// thread; the string is posted to mHandler with what 1 and parsed
								// there on the main thread.
								public void run() {
									AliPay alipay = new AliPay(RechargeByQuotaActivity.this, mHandler);

									String result = alipay.pay(orderInfo);

									Log.i(TAG, "result = " + result);

									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									mHandler.sendMessage(msg);
								};
							}.start();
						} catch (Exception e) {
							CommonUtil.showToast(RechargeByQuotaActivity.this, "支付失败");
						}

					} else {
						// 签名错误
						LogHelper.d(TAG, "签名错误!!！");
						if (mRechargeCallBack != null) {
							mRechargeCallBack.rechargeFaile("签名错误!!！");
						}
					}
				} else {
					// Other codes show the server msg as a toast and report it as the failure
					// reason.
					String msg = json.getString("msg");
					CommonUtil.showToast(getApplicationContext(), msg);
					LogHelper.d(TAG, msg);
					if (mRechargeCallBack != null) {
						mRechargeCallBack.rechargeFaile(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.d(TAG, "JSONException");
				if (mRechargeCallBack != null) {
					mRechargeCallBack.rechargeFaile("JSONException");
				}
			}
		}

		@Override
		public void callbackError(String errorMsg) {
			closeProgressDialog();
			LogHelper.d(TAG, errorMsg);
			if (mRechargeCallBack != null) {
				mRechargeCallBack.rechargeFaile(errorMsg);
			}
		}
	};
	/**
	 * After the sign check it reads payway_order as tn together with payMode and starts the
	 * UPPayAssistEx plugin with PayActivity; an empty tn is reported as a failure instead.
	 */
	private NetUtil.DataCallback<JSONObject> onRechargebyUcpayCallBack=new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			try {
				closeProgressDialog();
				if (json != null && (json.getInt("code") == 24
						|| json.getInt("code") == 1)) {
					String orderid = json.getJSONObject("data").getString("orderid");
					int time = json.getJSONObject("data").getInt("time");
					String sign = json.getJSONObject("data").getString("sign");
					String datakey = orderid + time + PayManager.getInstance().getAppkey();
					if (sign.equals(CommonUtil.getMd5Str(datakey))) {
						try {
							String tn = json.getJSONObject("data").getString("payway_order");
							String payMode = json.getJSONObject("data").getString("payMode");
							// TextUtils.isEmpty also returns true for null, so this works as a
							// non-empty test.
							if (tn != null && !TextUtils.isEmpty(tn)) {
								UPPayAssistEx.startPayByJAR(RechargeByQuotaActivity.this, PayActivity.class, null, null, tn,
										payMode);
							} else {
								LogHelper.d(TAG, "tn获取失败!!！");
								if (mRechargeCallBack != null) {
									mRechargeCallBack.rechargeFaile("tn获取失败!!！");
								}
							}
							
						} catch (Exception e) {
							// A missing payway_order or payMode key throws here and shows a toast
							// without reporting to the callback.
							CommonUtil.showToast(RechargeByQuotaActivity.this, "支付失败");
						}

					} else {
						// 签名错误
						LogHelper.d(TAG, "签名错误!!！");
						if (mRechargeCallBack != null) {
							mRechargeCallBack.rechargeFaile("签名错误!!！");
						}
					}
				} else {
					String msg = json.getString("msg");
					CommonUtil.showToast(getApplicationContext(), msg);
					LogHelper.d(TAG, msg);
					if (mRechargeCallBack != null) {
						mRechargeCallBack.rechargeFaile(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.d(TAG, "JSONException");
				if (mRechargeCallBack != null) {
					mRechargeCallBack.rechargeFaile("JSONException");
				}
			}
		}

		@Override
		public void callbackError(String errorMsg) {
			closeProgressDialog();
			LogHelper.d(TAG, errorMsg);
			if (mRechargeCallBack != null) {
				mRechargeCallBack.rechargeFaile(errorMsg);
			}
		}
	};
	/**
	 * After the sign check it wraps gourl in MktPluginSetting and starts MktPayment with request
	 * code 100; the answer comes back in onActivityResult.
	 */
	private NetUtil.DataCallback<JSONObject> onRechargebyMo9CallBack=new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			try {
				closeProgressDialog();
				if (json != null && (json.getInt("code") == 24
						|| json.getInt("code") == 1)) {
					String orderid = json.getJSONObject("data").getString("orderid");
					int time = json.getJSONObject("data").getInt("time");
					String sign = json.getJSONObject("data").getString("sign");
					String datakey = orderid + time + PayManager.getInstance().getAppkey();
					if (sign.equals(CommonUtil.getMd5Str(datakey))) {
						try {
							String gourl = json.getJSONObject("data").getString("gourl");
							MktPluginSetting pluginSetting = new MktPluginSetting(gourl);
							Intent intent = new Intent();
							intent.setClass(RechargeByQuotaActivity.this, MktPayment.class);
							intent.putExtra("mokredit_android", pluginSetting);
							startActivityForResult(intent, 100);
						} catch (Exception e) {
							CommonUtil.showToast(RechargeByQuotaActivity.this, "支付失败");
						}

					} else {
						// 签名错误
						LogHelper.d(TAG, "签名错误!!！");
						if (mRechargeCallBack != null) {
							mRechargeCallBack.rechargeFaile("签名错误!!！");
						}
					}
				} else {
					String msg = json.getString("msg");
					CommonUtil.showToast(getApplicationContext(), msg);
					LogHelper.d(TAG, msg);
					if (mRechargeCallBack != null) {
						mRechargeCallBack.rechargeFaile(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.d(TAG, "JSONException");
				if (mRechargeCallBack != null) {
					mRechargeCallBack.rechargeFaile("JSONException");
				}
			}
		}

		@Override
		public void callbackError(String errorMsg) {
			closeProgressDialog();
			LogHelper.d(TAG, errorMsg);
			if (mRechargeCallBack != null) {
				mRechargeCallBack.rechargeFaile(errorMsg);
			}
		}
	};
	/**
	 * After the sign check it opens PayWapActivity with wap_pay set to wap_tenpay and gourl as
	 * paramstr, using startActivity, so no result returns here.
	 */
	private NetUtil.DataCallback<JSONObject> onRechargebyTenpayCallBack=new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			try {
				closeProgressDialog();
				if (json != null && (json.getInt("code") == 24
						|| json.getInt("code") == 1)) {
					String orderid = json.getJSONObject("data").getString("orderid");
					int time = json.getJSONObject("data").getInt("time");
					String sign = json.getJSONObject("data").getString("sign");
					String datakey = orderid + time + PayManager.getInstance().getAppkey();
					if (sign.equals(CommonUtil.getMd5Str(datakey))) {
						try {
							String gourl = json.getJSONObject("data").getString("gourl");
							Intent intent = new Intent(RechargeByQuotaActivity.this, PayWapActivity.class);
							intent.putExtra("wap_pay", "wap_tenpay");
							intent.putExtra("paramstr", gourl);
							startActivity(intent);
						} catch (Exception e) {
							CommonUtil.showToast(RechargeByQuotaActivity.this, "支付失败");
						}

					} else {
						// 签名错误
						LogHelper.d(TAG, "签名错误!!！");
						if (mRechargeCallBack != null) {
							mRechargeCallBack.rechargeFaile("签名错误!!！");
						}
					}
				} else {
					String msg = json.getString("msg");
					CommonUtil.showToast(getApplicationContext(), msg);
					LogHelper.d(TAG, msg);
					if (mRechargeCallBack != null) {
						mRechargeCallBack.rechargeFaile(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogHelper.d(TAG, "JSONException");
				if (mRechargeCallBack != null) {
					mRechargeCallBack.rechargeFaile("JSONException");
				}
			}
		}

		@Override
		public void callbackError(String errorMsg) {
			closeProgressDialog();
			LogHelper.d(TAG, errorMsg);
			if (mRechargeCallBack != null) {
				mRechargeCallBack.rechargeFaile(errorMsg);
			}
		}
	};

	/**
	 * Any request code is handled the same way: pay_result values success, fail and cancel,
	 * compared ignoring case, each map to a message, and another value leaves the message empty.
	 * The button closes this screen through onBackPressed, which also reports backKey.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mokredit
		if (data != null) {
			String result = "";
			String msg = "";
			result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (result.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (result.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onBackPressed();
				}
			});
			builder.create().show();
			
		}
	}
	
	/**
	 * Built on the main thread as a field, so the AliPay worker's message is handled there. For
	 * what 1 it closes the local progress and cuts out the status code; 9000 shows a success
	 * dialog that exits through ExitAppUtils, reports success and goes back, and any other status
	 * or a parse exception reports a failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				LogHelper.e(TAG, strRet);
				switch (msg.what) {
					case 1:{
						closeProgress();
						LogHelper.d(TAG, strRet);
						
						try {
							
							// 获取交易状态码，具体状态代码请参看文档
							String tradeStatus = "resultStatus={";
							// For resultStatus={9000};memo={} the start index moves past the
							// opening brace and the end stops at };memo=, so the substring is
							// 9000; a missing end marker makes indexOf return -1 and substring
							// throw, which the inner catch reports as a failure.
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet.indexOf("};memo=");
							tradeStatus = strRet.substring(imemoStart, imemoEnd);
							
							if (tradeStatus.equals("9000")) {// 判断交易状态码，只有9000表示交易成功
								CommonUtil.showInfoDialog(RechargeByQuotaActivity.this, "提示",
										"支付成功,预计到账时间1-10分钟", iconID, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ExitAppUtils.getInstance().exit();
												if (mRechargeCallBack != null) {
													UserData userData = AppUtil.getUserData();
													mRechargeCallBack.rechargeSuccess(userData);
												}
												onBackPressed();
											}
										}, null, false);
							} else {
								CommonUtil.showInfoDialog(RechargeByQuotaActivity.this, "提示",
										"支付失败", iconID, null, null,false);
								LogHelper.d(TAG, strRet);
								if (mRechargeCallBack != null) {
									mRechargeCallBack.rechargeFaile("支付失败");
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogHelper.d(TAG, strRet);
							if (mRechargeCallBack != null) {
								mRechargeCallBack.rechargeFaile("支付失败");
							}
						}
						break;
					}
				}
				// The base handleMessage runs for every message after the switch; unknown what
				// values only reach this line.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Dismisses mProgress when shown and drops the reference, so a second call does nothing.
	 */
	private void closeProgress() {
		try {
			{
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
					mProgress = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses mProgress if it is still showing, so its window is not left attached to a
	 * destroyed activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false; payQuest shows its own progress dialog before each recharge request.
	 */
	@Override
	public boolean shouldShowProgressDialog() {
		return false;
	}
	
	
	/**
	 * Draws each payment name centered, with the pressed drawable and white text at
	 * type_click_index and the normal drawable with black text elsewhere. It holds the list it was
	 * given, the static pay_type, so later changes to that list show after a notify.
	 */
	class RechargeTypeAdapter extends BaseAdapter {
		private ArrayList<String> rechargeType;

		public RechargeTypeAdapter(ArrayList<String> pay_type) {
			this.rechargeType = pay_type;
		}

		public int getCount() {
			// A null list counts as zero rows.
			return rechargeType != null ? rechargeType.size() : 0;
		}

		public Object getItem(int position) {
			return rechargeType.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Cache cache;
			// Inflating only when no recycled view is given, and keeping the text view in the
			// Cache tag, spares a findViewById on each row while scrolling.
			if (convertView == null) {
				int recharge_item_layout = ResourceUtil.getLayoutId(RechargeByQuotaActivity.this,
						"eyu_recharge_type_item_layout");
				int recharge_item = ResourceUtil.getId(RechargeByQuotaActivity.this, "eyu_recharge_type_item");
				convertView = getLayoutInflater().inflate(recharge_item_layout, null);
				cache = new Cache();
				cache.tv_recharge_item = (TextView) convertView.findViewById(recharge_item);
				convertView.setTag(cache);
			} else {
				cache = (Cache) convertView.getTag();
			}
			cache.tv_recharge_item.setGravity(Gravity.CENTER);
			cache.tv_recharge_item.setText(rechargeType.get(position));
			// Both drawables are set on every call because a recycled row may still carry the
			// other state's background and text color.
			int selectorId = ResourceUtil.getDrawableId(
					getApplicationContext(), "eyu_recharge_type_item_press");
			int unselectorId = ResourceUtil.getDrawableId(
					getApplicationContext(), "eyu_recharge_type_item_normal");
			if(type_click_index==position){
				Drawable dw = getApplicationContext().getResources().getDrawable(selectorId);
				cache.tv_recharge_item.setTextColor(Color.WHITE);
				cache.tv_recharge_item.setBackgroundDrawable(dw);
			}else{
				Drawable dw = getApplicationContext().getResources().getDrawable(unselectorId);
				cache.tv_recharge_item.setTextColor(Color.BLACK);
				cache.tv_recharge_item.setBackgroundDrawable(dw);
			}
			return convertView;
		}

		class Cache {
			TextView tv_recharge_item;
		}
	}
	
	/**
	 * Runs the base back behavior and then tells the callback; the back arrow, the payment result
	 * dialog and the alipay success dialog all end here.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		if (mRechargeCallBack != null) {
			mRechargeCallBack.backKey("充值界面返回键和back监听");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web view history. Otherwise, while isAddWebview is set, any
		// key removes the last child of the decor view and is consumed; only after both checks
		// fail does default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && showWebView != null && showWebView.canGoBack()) {
			showWebView.goBack();
			return true;
		} else if (isAddWebview) {
			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			vg.removeViewAt(vg.getChildCount() - 1);
			isAddWebview = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
