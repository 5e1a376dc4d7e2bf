/*
 * Hosts the payment flow. It owns one PaymentState, fills it from the launching intent in
 * onCreate, and then either shows the main view or dispatches to an external plugin, depending on
 * the model's dirty flag. Results leave in one of two ways: as an activity result for app-style
 * invocations, or as a broadcast carrying a result URL for web invocation. A static instance
 * counter and the history flag decide in onDestroy whether native engine data is freed. Lifecycle
 * callbacks toggle MessageDialog's foreground flag and flush pending dialogs on resume.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;

import com.unionpay.pluginEx.PluginDispatcher;
import com.unionpay.pluginEx.PluginLauncher;
import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.model.PaymentState;
import com.unionpay.uppay.model.UiDimens;
import com.unionpay.uppay.net.GprsManager;
import com.unionpay.uppay.net.HttpConnection;
import com.unionpay.uppay.util.UiStrings;
import com.unionpay.uppay.util.Logger;
import com.unionpay.uppay.util.InvokeUtils;
import com.unionpay.uppay.util.BundleParser;
import com.unionpay.uppay.util.ScreenScale;
import com.unionpay.uppay.util.UiState;
import com.unionpay.uppay.view.MainView;
import com.unionpay.uppay.widget.MessageDialog;

public class PayActivity extends Activity implements ModelProvider {
	private Runnable backAction = null;
	private boolean fromHistory = false;

	static {
		// Loaded once, when the class is first initialised and before any instance exists.
		System.loadLibrary("entryex");
	}

	private PaymentState payModel;
	/**
	 * Shared by every instance. onCreate increments it and onDestroy decrements it.
	 */
	private static int instanceCount = 0;

	/**
	 * The HTTP layer receives this activity as its context at construction time, before onCreate
	 * runs.
	 */
	public PayActivity() {
		HttpConnection.setContext(this);
		payModel = new PaymentState();
	}

	@Override
	public final Object getModel() {
		return payModel;
	}

	public final void setBackAction(Runnable runnable) {
		backAction = runnable;
	}

	/**
	 * When the activity is invoked by an app, the result string is parsed as a URI and opened with
	 * a VIEW intent. Otherwise it is broadcast under the configured result action, or under the
	 * default action if none was set.
	 */
	public final void sendUpgradeResult(String resultStr) {
		Logger.info("uppay", "sendUpgradeIntent() +++");
		if (InvokeUtils.isAppInvoke(payModel)) {
			Uri resultUri = Uri.parse(resultStr);
			Intent intent = new Intent(Intent.ACTION_VIEW, resultUri);
			startActivity(intent);
		} else {
			Intent intent;
			if (payModel.uiState.resultIntentAction == null) {
				intent = new Intent("com.unionpay.uppay.resultURL");
			} else {
				intent = new Intent(payModel.uiState.resultIntentAction);
			}
			intent.putExtra("ResultURL", resultStr);
			sendBroadcast(intent);
		}
		Logger.info("uppay", "sendUpgradeIntent() ---");
	}

	public final void runBackAction() {
		if (backAction != null) {
			backAction.run();
		}
	}

	public final void exitWithResult(String payResult) {
		Logger.debug("uppay", "exitActivityWithPayResult, invokePluginMethod = "
				+ payModel.uiState.invokePluginMethod);
		Logger.debug("uppay", "exitPlugin, invokePluginMethod=" + payModel.uiState.invokePluginMethod);
		// Methods 0, 2 and 3 return the result through setResult, while method 1 broadcasts it
		// instead. Every path ends by finishing the activity.
		switch (payModel.uiState.invokePluginMethod) {
		case 0:
		case 2:
		case 3:
			Intent intent = new Intent();
			if (payModel.uiState.invokePluginMethod == 3) { // 功能4,返回保存的数据
				intent.putExtra("tencentWID", payModel.tencentWid);
				intent.putExtra("tencentUID", payModel.tencentUid);
				intent.putExtra("bankInfo", payModel.bankInfo);
				intent.putExtra("cardType", payModel.cardType);
				intent.putExtra("cardNo", payModel.cardNo);
			}
			intent.putExtra("pay_result", payResult);
			setResult(Activity.RESULT_OK, intent);
			break;
		case 1:
			String value = null;
			// Result mapping: "fail" gives "1", "cancel" gives "-1" and anything else gives "0".
			// With the prefix left at "" by onCreate and a result of "cancel", the broadcast URL
			// is "-1".
			if (payModel.uiState.resultUrlPrefix != null) {
				if (payResult.equalsIgnoreCase("fail")) {
					value = "1";
				} else if (payResult.equalsIgnoreCase("cancel")) {
					value = "-1";
				} else {
					value = "0";
				}
			}
			String notifyString = payModel.uiState.resultUrlPrefix + value;
			Intent webIntent = null;
			// Browser type 1 always uses the default action, even when a result action is set.
			if (payModel.uiState.browserType == 1) {
				Logger.debug("uppay", " ----feed back 2 uc---- ");
				webIntent = new Intent("com.unionpay.uppay.resultURL");
			} else if (payModel.uiState.resultIntentAction != null) {
				Logger.debug("uppay", " ----feed back 2 other browser---- ");
				webIntent = new Intent(payModel.uiState.resultIntentAction);
			} else {
				webIntent = new Intent("com.unionpay.uppay.resultURL");
			}
			webIntent.putExtra("ResultURL", notifyString);
			sendBroadcast(webIntent);
			break;
		}
		finish();
	}

	/**
	 * Sends the same inactive-state broadcast that onDestroy sends for browser type 1, so callers
	 * can send it earlier.
	 */
	public final void notifyUcInactive() {
		Logger.info("uppay", "sendBroadcast4UC() +++");
		Intent intent = new Intent("com.UCMobile.PluginApp.ActivityState");
		intent.putExtra("ActivityState", "inactive");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
		Logger.info("uppay", "sendBroadcast4UC() ---");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored. For the plugin's request code, the activity finishes
		// whether or not data came back, and the data is forwarded only for app invocations.
		if (requestCode == PluginLauncher.REQUEST_CODE) {
			Logger.debug("uppay", "Plugin.onActivityResult() +++");
			if (data != null && InvokeUtils.isAppInvoke(payModel)) {
				setResult(Activity.RESULT_OK, data);
			}
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("uppay", "onCreate()+++");
		super.onCreate(savedInstanceState);
		UiDimens.initDimens(this);
		UiState uiState = payModel.uiState;
		// These defaults are set before the extras are parsed. Invoke method 0 selects the
		// mobile-pay branch in PluginDispatcher.
		uiState.enabled = true;
		uiState.visible = true;
		uiState.busy = false;
		uiState.finished = false;
		uiState.cancelled = false;
		uiState.invokePluginMethod = 0;
		uiState.browserType = 0;
		uiState.restored = false;
		uiState.resultUrlPrefix = "";
		uiState.resultIntentAction = null;
		uiState.resultData = null;
		boolean isHistorySession = false;
		Intent callIntent = getIntent();
		Bundle bundle = callIntent.getExtras();
		// On first entry, the extras are parsed into the model and the parser's return value
		// becomes the history flag. A model that already holds PAA info instead checks the launch
		// flags or compares the order id.
		if (payModel.paaInfo == null) {
			payModel.paaInfo = new PAAInfo();
			isHistorySession = BundleParser.parseBundle(payModel, bundle);
		} else if (bundle != null) {
			Logger.debug("uppay", "entered from history....");
			int flags = callIntent.getFlags();
			if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
				isHistorySession = true;
			} else {
				String orderId = bundle.getString("OrderId");
				// A non-null order id that differs from the one held prepares an unpaid-order
				// warning whose confirm only dismisses it. The same id, or no id, adds nothing.
				if (orderId != null && !orderId.equals(payModel.paaInfo.getOrderId())) {
					MessageDialog dialog = new MessageDialog(this);
					dialog.setMessage(UiStrings.unpaidOrderWarning);
					dialog.setOnConfirmListener(new DismissClickListener(this, dialog));
				}
			}
		}
		this.fromHistory = isHistorySession;
		instanceCount++;
		if (!payModel.dirty) {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// Normalises to portrait: width takes the shorter side and height the longer one, so
			// 1920x1080 and 1080x1920 both give 1080 wide by 1920 high.
			int width = (dm.widthPixels > dm.heightPixels) ? dm.heightPixels : dm.widthPixels;
			int height = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
			ScreenScale.setScreenSize(width, height);
			// Without a history session, an order-info error dialog whose confirm finishes the
			// activity is prepared instead of the main view.
			if (!isHistorySession) {
				MessageDialog errorDialog = new MessageDialog(this);
				errorDialog.setMessage(UiStrings.orderInfoError);
				errorDialog.setOnConfirmListener(new FinishClickListener(this, errorDialog));
			} else {
				setContentView(new MainView(this));
			}
		} else {
			PluginDispatcher.dispatch(this, payModel);
		}
	}

	@Override
	protected void onDestroy() {
		// The model is reset before its dirty flag is read below.
		payModel.reset();
		instanceCount--;
		// Native data is freed only when this is the last live instance, the model is not dirty
		// and the session came from history.
		if (!payModel.dirty && instanceCount == 0 && fromHistory) {
			payModel.payEngine.freeNativeData();
		}
		if (payModel.uiState.browserType == 1) {
			Intent intent = new Intent("com.UCMobile.PluginApp.ActivityState");
			intent.putExtra("ActivityState", "inactive");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back is always consumed, so the default finish never happens here. Leaving the screen
		// depends on the registered back action.
		case KeyEvent.KEYCODE_BACK:
			if (backAction != null) {
				backAction.run();
			}
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is cleared only after the superclass pause has run.
		MessageDialog.isForeground = false;
	}

	@Override
	protected void onResume() {
		Logger.debug("uppay", "onResume()+++");
		super.onResume();
		// The foreground flag is set before pending dialogs are shown, and the GPRS connection
		// setup runs on every resume.
		MessageDialog.isForeground = true;
		GprsManager.initGprsConnection(this);
		MessageDialog.showPending();
	}
}
