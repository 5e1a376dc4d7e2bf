/*
 * Tests the PayActivity plug-in from both kinds of caller. An app starts it for a result through
 * UPPayAssistEx.startPayByJAR, as the Caller activity does, and gets the answer as a pay_result
 * extra. Browsers start it with extras alone and get the answer as a broadcast carrying ResultURL.
 * An order can arrive as a numeric TN (handed on to PayActivityEx with request code 100), as XML
 * shown in the main view, as flat extras, or as an uppayuri whose paydata is URL-encoded Base64.
 */
package com.unionpay.uppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PaymentState;
import com.unionpay.uppay.util.UiStrings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	/**
	 * Tests read back the order id, the merchant name, and the amount with its currency.
	 */
	static final String ORDER_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><transaction type=\"01.00\">"
			+ "<submitTime>20131212101010</submitTime><order id=\"A1001\">gems</order>"
			+ "<transAmount currency=\"156\">600</transAmount><terminal id=\"T9\"/>"
			+ "<merchant country=\"156\" id=\"M7\" name=\"Shop\"/></transaction>"
			+ "<senderSignature>c2ln</senderSignature></upomp>";

	/** An app that starts the plug-in, as the recharge screen does, and keeps the answer. */
	public static class Caller extends Activity {
		/**
		 * Stays null until receiveResult delivers the plug-in's answer through onActivityResult.
		 */
		Intent answer;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			answer = data;
		}
	}

	/**
	 * Starts the plug-in with mode "01", as the recharge screen does, and builds the PayActivity
	 * from the intent the caller started for a result.
	 */
	private static PayActivity startFrom(Caller caller, String tn) {
		UPPayAssistEx.startPayByJAR(caller, PayActivity.class, null, null, tn, "01");
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	/**
	 * The plug-in must have finished before its result code and intent are handed to the caller.
	 */
	private static void answer(Caller caller, PayActivity pay) {
		assertTrue(pay.isFinishing());
		shadowOf(caller).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(),
				shadowOf(pay).getResultIntent());
	}

	/**
	 * Sets the component on a bare intent, so PayActivity runs with no caller waiting for a
	 * result, as when a browser starts it.
	 */
	private static PayActivity start(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), PayActivity.class);
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	/**
	 * Depth-first search that returns the first TextView whose text contains the string, or null.
	 * Callers that click the result throw if nothing matches.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void pay(PayActivity pay) {
		find(pay.getWindow().getDecorView(), UiStrings.payNowButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the newest broadcast the application has sent, and throws if there is none.
	 */
	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void tnReachesPaymentScreenAndFailComesBack() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		PayActivity pay = startFrom(caller, "201312121010100000001");
		IntentForResult toScreen = shadowOf(pay).getNextStartedActivityForResult();
		// Request code 100 and the paydata and ex_mode extras carry the TN and mode from startFrom
		// unchanged.
		assertEquals(100, toScreen.requestCode);
		assertEquals("201312121010100000001", toScreen.intent.getStringExtra("paydata"));
		assertEquals("01", toScreen.intent.getStringExtra("ex_mode"));
		PayActivityEx screen = Robolectric.buildActivity(PayActivityEx.class, toScreen.intent).setup().get();
		// PayActivityEx finishes at once. Relaying its result makes PayActivity finish and answer
		// "fail".
		shadowOf(pay).receiveResult(toScreen.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		answer(caller, pay);
		assertEquals("fail", caller.answer.getStringExtra("pay_result"));
	}

	@Test
	public void xmlOrderShowsInMainViewAndFailComesBack() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		PayActivity pay = startFrom(caller, ORDER_XML);
		TextView order = find(pay.getWindow().getDecorView(), "A1001");
		assertTrue(order.getText().toString().contains("Shop"));
		// The amount line joins amount and currency as "600 156".
		assertTrue(order.getText().toString().contains("600 156"));
		pay(pay);
		answer(caller, pay);
		assertEquals("fail", caller.answer.getStringExtra("pay_result"));
	}

	@Test
	public void browserCallersGetResultBroadcast() {
		// Flat extras with SwitcherTag 1. The broadcast's ResultURL is the percent-decoded
		// ResultURL extra with "1" appended, so an ending of "ok%3D" turns into "ok=1".
		PayActivity uc = start(new Intent().putExtra("SwitcherTag", 1).putExtra("MerchantId", "M7")
				.putExtra("OrderId", "A1002").putExtra("TransAmount", "600").putExtra("Type", "01.00")
				.putExtra("ResultURL", "http%3A%2F%2Fshop.example%2Fback%3Fok%3D"));
		pay(uc);
		Intent result = lastBroadcast();
		assertEquals("com.unionpay.uppay.resultURL", result.getAction());
		assertEquals("http://shop.example/back?ok=1", result.getStringExtra("ResultURL"));

		String order = "OrderId=A1003,TransAmount=600,Type=01.00,ResultURL=http%3A%2F%2Fshop.example%2Fweb%3Fok%3D";
		// The order is a comma-separated list, Base64 encoded and then URL-encoded. The broadcast
		// for this caller uses its resultIntentAction.
		String paydata = java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(order.getBytes()));
		PayActivity web = start(new Intent().putExtra("reqOriginalId", 1)
				.putExtra("uppayuri", "uppay://pay?style=original&paydata=" + paydata)
				.putExtra("resultIntentAction", "com.example.browser.PAY_RESULT"));
		assertTrue(find(web.getWindow().getDecorView(), "A1003") != null);
		pay(web);
		result = lastBroadcast();
		assertEquals("com.example.browser.PAY_RESULT", result.getAction());
		assertEquals("http://shop.example/web?ok=1", result.getStringExtra("ResultURL"));

		// In token style, PayActivityEx is started and finishes during setup. The broadcast
		// carries "1" alone, since a token brings no ResultURL.
		PayActivity token = start(new Intent().putExtra("reqOriginalId", 1)
				.putExtra("uppayuri", "uppay://pay?style=token&paydata=201312121010100000002")
				.putExtra("resultIntentAction", "com.example.browser.TOKEN_RESULT"));
		IntentForResult toScreen = shadowOf(token).getNextStartedActivityForResult();
		PayActivityEx screen = Robolectric.buildActivity(PayActivityEx.class, toScreen.intent).setup().get();
		assertTrue(screen.isFinishing());
		result = lastBroadcast();
		assertEquals("com.example.browser.TOKEN_RESULT", result.getAction());
		assertEquals("1", result.getStringExtra("ResultURL"));
	}

	@Test
	public void browserWithoutResultActionGetsTheDefaultBroadcast() {
		String order = "OrderId=A1004,TransAmount=600,Type=01.00,ResultURL=http%3A%2F%2Fshop.example%2Fweb%3Fok%3D";
		String paydata = java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(order.getBytes()));
		// Without resultIntentAction, both the original and the token style fall back to the
		// com.unionpay.uppay.resultURL action.
		pay(start(new Intent().putExtra("reqOriginalId", 1).putExtra("uppayuri", "uppay://pay?style=original&paydata=" + paydata)));
		assertEquals("com.unionpay.uppay.resultURL", lastBroadcast().getAction());
		assertEquals("http://shop.example/web?ok=1", lastBroadcast().getStringExtra("ResultURL"));

		PayActivity token = start(new Intent().putExtra("reqOriginalId", 1)
				.putExtra("uppayuri", "uppay://pay?style=token&paydata=201312121010100000003"));
		Robolectric.buildActivity(PayActivityEx.class, shadowOf(token).getNextStartedActivityForResult().intent).setup();
		assertEquals("com.unionpay.uppay.resultURL", lastBroadcast().getAction());
		assertEquals("1", lastBroadcast().getStringExtra("ResultURL"));
	}

	@Test
	public void badOrderShowsErrorAndConfirmFinishes() {
		// Unclosed XML makes the order unreadable, so an error dialog appears at start.
		PayActivity pay = start(new Intent().putExtra("paydata", "<transaction type=\"01.00\">"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(UiStrings.orderInfoError, shadowOf(dialog).getMessage().toString());
		// While the dialog shows, the back key is consumed and does not finish the activity; only
		// the positive button does.
		assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(pay.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void endedSessionsShareNoCardData() {
		// The card number and card added to the first, destroyed session's model must not appear
		// in a session built afterwards.
		PaymentState first = endedSession();
		first.purchaseInfo.setBankCardNumber("6222020200112233");
		first.cardList.add(new BankCardInfo());
		PaymentState next = endedSession();
		assertEquals(null, next.purchaseInfo.getBankCardNumber());
		assertTrue(next.cardList.isEmpty());
	}

	/**
	 * Runs PayActivity on the XML order through setup and destroy, then returns its model.
	 */
	private static PaymentState endedSession() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("paydata", ORDER_XML);
		return (PaymentState) Robolectric.buildActivity(PayActivity.class, intent).setup().destroy().get().getModel();
	}
}
