/*
 * Drives the user centre (PersonActivity) and the secure centre (SecureCenterActivity) after a
 * full login. The user centre shows one page at a time in a ViewFlipper. tapRow clicks rows of the
 * current page, back presses the back key, and settle waits for dialogs to close, so tests can
 * walk the pages and compare the current page's class. Bindings are checked in the test server's
 * maps (phoneCodes, boundPhones, emails, boundEmails), and the phone code reaches the page through
 * an SMS broadcast that sms builds.
 */
package com.lansaren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.lansaren.android.sdk.person.AccountManager;
import com.lansaren.android.sdk.person.EmailBind;
import com.lansaren.android.sdk.person.LogoutPage;
import com.lansaren.android.sdk.person.PasswordPage;
import com.lansaren.android.sdk.person.PersonCenter;
import com.lansaren.android.sdk.person.PersonInfo;
import com.lansaren.android.sdk.person.PhoneBind;
import com.lansaren.android.sdk.person.SQPage;
import com.lansaren.android.sdk.ui.AutoLoginActivity;
import com.lansaren.android.sdk.ui.PayManager;
import com.lansaren.android.sdk.ui.PersonActivity;
import com.lansaren.android.sdk.ui.SecureCenterActivity;
import com.lansaren.android.sdk.util.AppUtil;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user centre and the secure centre, after init and login. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends SdkTestBase {
	/**
	 * Set by open in each test; page, tapRow, field and back all read it.
	 */
	private PersonActivity centre;

	private View page() {
		return ((ViewFlipper) centre.findViewById("eyu_person_center_views")).getCurrentView();
	}

	/**
	 * Rows are children of the page's first child group. In PersonCenter, rows 1 to 4 open
	 * AccountManager, PersonInfo, SQPage and LogoutPage; in AccountManager, rows 2, 4 and 5 open
	 * the password, email and phone pages.
	 */
	private void tapRow(int row) {
		((ViewGroup) ((ViewGroup) page()).getChildAt(0)).getChildAt(row).performClick();
	}

	/**
	 * Calls onKeyDown directly, so only the key-down handler runs.
	 */
	private void back() {
		centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Returns at once if no dialog was ever shown. Otherwise it polls until the latest dialog is
	 * closed, so assertions see the page after that dialog's work.
	 */
	private void settle() {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Row 1 of the centre's first page leads to the account manager.
	 */
	private AccountManager openAccountManager() {
		loggedIn();
		PayManager.getInstance().enterUserCenter();
		centre = open(PersonActivity.class);
		tapRow(1);
		settle();
		return (AccountManager) page();
	}

	private EditText field(String id) {
		return (EditText) centre.findViewById(id);
	}

	@Test
	public void entriesOpenTheirPagesAndBackPopsInOrder() {
		loggedIn();
		PayManager.getInstance().enterUserCenter();
		centre = open(PersonActivity.class);
		assertTrue(page() instanceof PersonCenter);
		Class<?>[] pages = {AccountManager.class, PersonInfo.class, SQPage.class, LogoutPage.class};
		// Even rows leave through the title bar's left button and odd rows through the back key,
		// so both ways back are tried. Either must return to PersonCenter, and a last back on that
		// page finishes the activity.
		for (int row = 1; row <= 4; row++) {
			tapRow(row);
			settle();
			assertEquals(pages[row - 1], page().getClass());
			if (page() instanceof SQPage) {
				assertTrue(((WebView) ((ViewGroup) page()).getChildAt(0)).getUrl().startsWith("https://"));
			}
			if (row % 2 == 0) {
				centre.findViewById("eyu_title_bar_button_left").performClick();
			} else {
				back();
			}
			assertTrue(page() instanceof PersonCenter);
		}
		back();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void changedPasswordIsSavedForAutoLogin() {
		// Binding an email on the server first makes the manager report it as bound before the
		// password change.
		server.boundEmails.put("tester01", "t@x.com");
		AccountManager manager = openAccountManager();
		assertTrue(manager.isEmailBinded());
		tapRow(2);
		assertTrue(page() instanceof PasswordPage);
		field("eyu_person_pwd_old_et").setText("secret01");
		field("eyu_person_pwd_new_et").setText("secret02");
		field("eyu_person_pwd_new_repeat_et").setText("secret02");
		centre.findViewById("eyu_title_bar_button_right").performClick();
		// Once the change succeeds, the password page returns to the same manager instance.
		waitFor(() -> page() == manager);
		assertEquals("secret02", AppUtil.getUserData().getPassword());
		events.clear();
		// The second login goes through AutoLoginActivity with the locally saved password, so
		// loginSuccess proves the server accepted secret02 as well.
		login();
		open(AutoLoginActivity.class);
		waitFor(() -> !events.isEmpty());
		assertTrue(events.get(0).startsWith("loginSuccess:tester01"));
	}

	@Test
	public void phoneBindsByItsSmsCodeThenEmailIsFilteredAndBound() throws Exception {
		AccountManager manager = openAccountManager();
		tapRow(5);
		assertTrue(page() instanceof PhoneBind);
		// The phone field drops the dashes and keeps digits only.
		field("eyu_person_account_phone_unrelated_num").setText("138-0013-8000");
		assertEquals("13800138000", field("eyu_person_account_phone_unrelated_num").getText().toString());
		centre.findViewById("eyu_person_account_phone_unrelated_getcode_btn").performClick();
		waitFor(() -> server.phoneCodes.containsKey("tester01"));
		settle();
		// The server keeps the sent code after a colon. The part after the first colon is the code
		// the SMS must carry.
		String code = server.phoneCodes.get("tester01").split(":")[1];
		// A message from another sender with another code comes first and must leave the field
		// untouched; only the one from PhoneBind.SMS_SENDER fills it.
		sms("10086", "验证码:999999[其他]");
		sms(PhoneBind.SMS_SENDER, "您的验证码:" + code + "[示例]");
		assertEquals(code, field("eyu_person_account_phone_unrelated_code").getText().toString());
		centre.findViewById("eyu_title_bar_button_right").performClick();
		waitFor(() -> page() == manager);
		assertEquals("13800138000", server.boundPhones.get("tester01"));
		tapRow(2);
		assertTrue(page() instanceof PasswordPage);
		back();
		tapRow(4);
		assertTrue(page() instanceof EmailBind);
		assertEquals(View.VISIBLE, centre.findViewById("eyu_person_account_email_unrelated").getVisibility());
		EditText email = field("eyu_person_account_email_unrelated_num");
		// The email field drops spaces, so the invalid address reaches the format check as
		// "badaddress" and is refused with an error on the field.
		email.setText("bad address");
		assertEquals("badaddress", email.getText().toString());
		centre.findViewById("eyu_person_account_email_unrelated_getcode_btn").performClick();
		assertEquals("邮件格式不正确！", email.getError().toString());
		email.setText("t@x.com");
		centre.findViewById("eyu_person_account_email_unrelated_getcode_btn").performClick();
		waitFor(() -> server.emails.containsKey("tester01"));
		settle();
		// Two requests to /active/bindemail.php are recorded by the time the code is sent, before
		// the confirm tap.
		assertEquals(2, server.requests("/active/bindemail.php").size());
		centre.findViewById("eyu_title_bar_button_right").performClick();
		waitFor(() -> page() == manager);
		assertEquals("t@x.com", server.boundEmails.get("tester01"));
		assertTrue(manager.isEmailBinded());
	}

	/** An SMS-DELIVER PDU with a UCS-2 body, as the radio hands it over. */
	private void sms(String sender, String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The third byte is the sender's digit count, not its byte count: "10086" gives 5.
		pdu.write(new byte[] {0, 4, (byte) sender.length(), (byte) 0x81});
		// Digits are packed two per byte with the nibbles swapped, and an odd count is padded with
		// F. For example, "10086" becomes "10086F" and then the bytes 0x01, 0x80 and 0xF6.
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// The body is UTF-16BE, two bytes per character.
		byte[] text = body.getBytes("UTF-16BE");
		// The last byte of this group is the body's byte count, cast to a byte. "验证码:999999[其他]"
		// has 14 characters and gives 28; a body over 127 characters would not fit.
		pdu.write(new byte[] {0, 8, 0x21, 0x21, 0x21, 0x21, 0x21, 0x21, 0, (byte) text.length});
		pdu.write(text);
		// Carries the pdus and format extras as the platform's SMS_RECEIVED broadcast does. Idling
		// the looper lets the receiver run before sms returns.
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		centre.sendBroadcast(intent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void secureCentreOpensEachPageAndBackWalksHistory() {
		loggedIn();
		// The find-password entry and the plain entry each start SecureCenterActivity with their
		// own page URL.
		PayManager.getInstance().enterSecureCenterFindPassword();
		SecureCenterActivity find = open(SecureCenterActivity.class);
		WebView web = (WebView) ((ViewGroup) ((ViewFlipper) find.findViewById("eyu_person_center_views")).getCurrentView()).getChildAt(0);
		assertEquals("https://sdkaccount.example/centre/centre_findpassword.html", web.getUrl());
		PayManager.getInstance().enterSecureCenter();
		SecureCenterActivity bind = open(SecureCenterActivity.class);
		web = (WebView) ((ViewGroup) ((ViewFlipper) bind.findViewById("eyu_person_center_views")).getCurrentView()).getChildAt(0);
		assertEquals("https://sdkaccount.example/centre/centre_login.html", web.getUrl());
		// With two history entries, the first back press steps the WebView back and keeps the
		// activity. The second press, with no history left, finishes it.
		shadowOf(web).pushEntryToHistory(web.getUrl());
		shadowOf(web).pushEntryToHistory("https://sdkaccount.example/centre/next.html");
		pressBack(bind);
		assertTrue(!web.canGoBack() && !bind.isFinishing());
		pressBack(bind);
		assertTrue(bind.isFinishing());
	}

	@Test
	public void secureCentreWithoutAPageClosesOnBack() {
		// Without extras there is no page, so the first back press finishes the activity.
		SecureCenterActivity empty = Robolectric.buildActivity(SecureCenterActivity.class, new Intent()).setup().get();
		pressBack(empty);
		assertTrue(empty.isFinishing());
	}

	/**
	 * Sends both down and up through dispatchKeyEvent, so the activity sees a full press, unlike
	 * back(), which calls onKeyDown only.
	 */
	private void pressBack(SecureCenterActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
