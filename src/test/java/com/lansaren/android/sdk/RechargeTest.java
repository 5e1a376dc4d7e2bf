/*
 * Runs the SDK's recharge flows end to end under Robolectric. Each test logs in through
 * SdkTestBase, asks PayManager for a quota or free recharge, opens the activity that call starts,
 * picks a pay way in its list and confirms. Outcomes are read in three places: the order
 * parameters the test server records for /pay/pay.php, the message of the latest alert dialog, and
 * the callback strings collected in events. For the plug-in ways, the test builds the started
 * plug-in activity itself and hands its result back to the recharge screen with receiveResult.
 */
package com.lansaren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alipay.android.app.sdk.AliPay;
import com.lansaren.android.sdk.alipay.MobileSecurePayHelper;
import com.lansaren.android.sdk.ui.PayManager;
import com.lansaren.android.sdk.ui.PayWapActivity;
import com.lansaren.android.sdk.ui.RechargeActivity;
import com.lansaren.android.sdk.ui.RechargeByQuotaActivity;
import com.lansaren.android.sdk.util.Constant;
import com.mokredit.payment.MktPayment;
import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.PayActivityEx;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Quota recharge through each pay way and free recharge, after init and login. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends SdkTestBase {

	/**
	 * Waits for Constant.PAYWAY_TYPE to be filled after login before calling rechargeByQuota. It
	 * then returns the RechargeByQuotaActivity that the call starts; open fails the test if any
	 * other activity was started first.
	 */
	private RechargeByQuotaActivity quota(float money) {
		loggedIn();
		waitFor(() -> Constant.PAYWAY_TYPE != null);
		PayManager.getInstance().rechargeByQuota("s1", "hero", "ord1", "acc:ord1", money, "宝石", "1", rechargeCallBack());
		return open(RechargeByQuotaActivity.class);
	}

	/**
	 * The pay-way constant serves as both list position and item id, so each constant must equal
	 * its row in the list. Confirm is expected to raise an alert dialog whose positive button ok()
	 * presses; if no dialog was shown, getLatestAlertDialog is null and the click throws.
	 */
	private void pay(Activity screen, int way) {
		((AdapterView<?>) screen.findViewById(idOf("eyu_recharge_select_type_listview"))).performItemClick(null, way, way);
		screen.findViewById(idOf("eyu_recharge_comfirm_btn")).performClick();
		ok();
	}

	/**
	 * Looks the id up by name in the application's own package. An unknown name gives 0, and
	 * findViewById(0) then finds no view.
	 */
	private int idOf(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Idling the main looper runs whatever the click posted, so the next step sees its effects.
	 */
	private void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the most recent alert dialog is read, so a check must come after the dialog it means
	 * and before any later one.
	 */
	private String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Waits for exactly one order request. If a second one arrives first, the size passes 1 and
	 * waitFor times out.
	 */
	private Map<String, String> order() {
		waitFor(() -> server.requests("/pay/pay.php").size() == 1);
		return server.requests("/pay/pay.php").get(0);
	}

	/**
	 * Registers a package under MobileSecurePayHelper.MSP_PACKAGE with the shadow package manager,
	 * so a lookup of that package succeeds. Without it, the ALIPAY way answers with a dialog and
	 * sends no order.
	 */
	private void installSecurePay() {
		PackageInfo info = new PackageInfo();
		info.packageName = MobileSecurePayHelper.MSP_PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void alipayNeedsSecurePayThenAnswersUnpaid() {
		// 6.789 is shown and ordered as 6.78, not 6.79, so the amount is cut to two decimals
		// rather than rounded.
		RechargeByQuotaActivity screen = quota(6.789f);
		assertEquals("充值金额：6.78元", ((TextView) screen.findViewById("eyu_recharge_quota_tips")).getText().toString());
		pay(screen, Constant.ALIPAY);
		assertTrue(dialog().contains("支付宝安全支付服务"));
		assertTrue(server.requests("/pay/pay.php").isEmpty());
		installSecurePay();
		pay(screen, Constant.ALIPAY);
		assertEquals("6.78", order().get("money"));
		// AliPay is left unpaid here, so the order goes through but the payment reports failure
		// through rechargeFaile and a dialog.
		waitFor(() -> events.contains("rechargeFaile:支付失败"));
		assertEquals("支付失败", dialog());
	}

	@Test
	public void alipayPaidReachesTheCaller() {
		// setPaid is static, so it is reset in finally; otherwise tests run later in the same
		// sandbox would see paid answers.
		AliPay.setPaid(true);
		try {
			RechargeByQuotaActivity screen = quota(6f);
			installSecurePay();
			pay(screen, Constant.ALIPAY);
			// Checks for the dialog and for its text together, since the success dialog only
			// appears after the asynchronous order.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialog().startsWith("支付成功"));
			ok();
			assertTrue(events.toString(), events.contains("rechargeSuccess:" + account));
		} finally {
			AliPay.setPaid(false);
		}
	}

	@Test
	public void wrongOrderSignIsRefused() {
		// The flag lives on this test's own server instance, so it ends with the test. The SDK
		// must reject the order answer and report the sign error through rechargeFaile.
		server.badOrderSign = true;
		RechargeByQuotaActivity screen = quota(6f);
		installSecurePay();
		pay(screen, Constant.ALIPAY);
		waitFor(() -> events.contains("rechargeFaile:签名错误!!！"));
	}

	@Test
	public void unionPayPluginGetsTheOrderAndItsResultShows() {
		RechargeByQuotaActivity screen = quota(6f);
		pay(screen, Constant.UCPAY);
		// The recharge screen starts PayActivity with mode 01. The test then plays each hop:
		// PayActivity forwards the order id, minus its first character, as paydata to
		// PayActivityEx.
		Intent plugin = nextStarted();
		assertEquals("com.unionpay.uppay.PayActivity", plugin.getComponent().getClassName());
		assertEquals("ucpay", order().get("payway"));
		assertEquals("01", plugin.getStringExtra("ex_mode"));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		Intent toScreen = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(order().get("_orderid").substring(1), toScreen.getStringExtra("paydata"));
		PayActivityEx payScreen = Robolectric.buildActivity(PayActivityEx.class, toScreen).setup().get();
		// Results travel back one hop at a time. PayActivityEx's result goes to PayActivity, then
		// PayActivity's result goes to the recharge screen, which shows the failure message.
		shadowOf(pay).receiveResult(toScreen, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		shadowOf(screen).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付失败！", dialog());
		// Each pair is a pay_result value sent with RESULT_OK and the dialog text the screen must
		// show for it.
		String[][] results = {{"cancel", "用户取消了支付"}, {"success", "支付成功！"}};
		for (String[] r : results) {
			shadowOf(screen).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", r[0]));
			assertEquals(r[1], dialog());
		}
	}

	@Test
	public void mo9AnswersFail() {
		RechargeByQuotaActivity screen = quota(6f);
		pay(screen, Constant.MO9);
		// The MO9 way starts the payment activity with a serializable extra. Built here, that
		// activity finishes at once with a result the screen reports as a failure.
		Intent intent = nextStarted();
		assertTrue(intent.getSerializableExtra("mokredit_android") != null);
		MktPayment mo9 = Robolectric.buildActivity(MktPayment.class, intent).setup().get();
		shadowOf(screen).receiveResult(intent, shadowOf(mo9).getResultCode(), shadowOf(mo9).getResultIntent());
		assertEquals("支付失败！", dialog());
		// The negative button on the failure dialog sends backKey to the caller and finishes the
		// recharge screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.contains("backKey") && screen.isFinishing());
	}

	@Test
	public void tenpayShowsTheOrderPage() {
		RechargeByQuotaActivity screen = quota(6f);
		pay(screen, Constant.TENPAY);
		assertPage(order());
		// TENPAY opens a web pay page instead of a plug-in, and it also posts a prepare action to
		// /listen/pay.php.
		assertEquals("prepare", server.requests("/listen/pay.php").get(0).get("action"));
	}

	/**
	 * Opens the next started activity as PayWapActivity and reads the WebView that is the first
	 * child of the flipper's current page. The order is passed in because order() can be read
	 * again as long as just one request stays recorded.
	 */
	private void assertPage(Map<String, String> order) {
		PayWapActivity page = open(PayWapActivity.class);
		WebView web = (WebView) ((ViewGroup) ((ViewFlipper) page.findViewById("eyu_person_center_views")).getCurrentView()).getChildAt(0);
		assertTrue(web.getUrl().startsWith("https://sdk.paygate.example/pay/wap.html?orderid="));
		assertEquals("tenpay", order.get("payway"));
	}

	@Test
	public void payPageBackStepsItsHistory() {
		// Without wap_pay and paramstr extras, the page has no history to step back through, so
		// onKeyDown returns false and leaves the back key to the system.
		PayWapActivity empty = Robolectric.buildActivity(PayWapActivity.class, new Intent()).setup().get();
		assertFalse(empty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent intent = new Intent().putExtra("wap_pay", "wap_tenpay").putExtra("paramstr", "https://sdk.paygate.example/pay/wap.html?orderid=O1");
		PayWapActivity page = Robolectric.buildActivity(PayWapActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) ((ViewFlipper) page.findViewById("eyu_person_center_views")).getCurrentView()).getChildAt(0);
		// Two history entries make canGoBack true. One back press is consumed by the WebView and
		// leaves it at the first entry.
		shadowOf(web).pushEntryToHistory(web.getUrl());
		shadowOf(web).pushEntryToHistory("https://sdk.paygate.example/pay/next.html");
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(web.canGoBack());
	}

	@Test
	public void moneyOutOfRangeOpensNothing() {
		loggedIn();
		PayManager.getInstance().rechargeByQuota("s1", "hero", "o", "a:o", 0.5f, "宝石", "1", rechargeCallBack());
		PayManager.getInstance().rechargeByQuota("s1", "hero", "o", "a:o", 1000000f, "宝石", "1", rechargeCallBack());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void freeRechargeOrdersThePickedAmount() {
		loggedIn();
		// Same wait as quota(). The free recharge screen then loads its rate text asynchronously,
		// and grid item 2 is picked only after that text has loaded.
		waitFor(() -> Constant.PAYWAY_TYPE != null);
		PayManager.getInstance().recharge("s1", "hero", "ord2", "acc:ord2", rechargeCallBack());
		RechargeActivity screen = open(RechargeActivity.class);
		TextView ratio = (TextView) screen.findViewById("eyu_recharge_alipay_ratio_tv");
		waitFor(() -> ratio.getText().toString().endsWith("元宝"));
		((AdapterView<?>) screen.findViewById("eyu_recharge_grid_seletor_gv")).performItemClick(null, 2, 2);
		pay(screen, Constant.TENPAY);
		// Grid position 2 is ordered as 30.0, written with one decimal, unlike the two-decimal
		// quota amount in the first test.
		assertEquals("30.0", order().get("money"));
		assertPage(order());
	}
}
