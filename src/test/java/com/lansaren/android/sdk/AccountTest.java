/*
 * Exercises the account SDK through PayManager's singleton: init, login through LoginActivity or
 * AutoLoginActivity, server statistics, logout, exit and the saved-account list. Through
 * SdkTestBase the tests use a server that records each request by path, an events list that the
 * callbacks fill, the game activity, and helpers such as init(), login(), loggedIn(), open() and
 * signIn(). Several tests rely on state one step leaves for the next, such as the saved account
 * after a login or the autoLogin preference after logout.
 */
package com.lansaren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;

import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.ui.AutoLoginActivity;
import com.lansaren.android.sdk.ui.LoginActivity;
import com.lansaren.android.sdk.ui.PayManager;
import com.lansaren.android.sdk.ui.UpdateActivity;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.SharedPreferencesHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Init, login, statistics, logout and exit through PayManager as EyuSdkPlatform calls it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SdkTestBase {

	@Test
	public void initActivatesAndSendsFirstEnterOnce() {
		init();
		// Init sends one activation request right away.
		assertEquals(1, server.requests("/active/active.php").size());
		// The first-enter report is sent asynchronously, so the test waits for it.
		waitFor(() -> server.requests("/ext/enterSDK_first.php").size() == 1);
		events.clear();
		init();
		// A second init must not send the first-enter report again.
		assertEquals(1, server.requests("/ext/enterSDK_first.php").size());
		PayManager.getInstance().init(game, "", new com.lansaren.android.sdk.apinterface.InitCallBack() {
			public void initSuccess(String msg, String updateInfo) { events.add("initSuccess"); }
			public void initFaile(String msg) { events.add("initFaile:" + msg); }
		});
		// An empty app key makes init fail through the callback with the SDK's own message.
		assertTrue(events.toString(), events.contains("initFaile:appkey参数不能为空"));
	}

	@Test
	public void refusedInitWaitsBeforeItsRetry() {
		PayManager.getInstance().init(game, "n0key", new com.lansaren.android.sdk.apinterface.InitCallBack() {
			public void initSuccess(String msg, String updateInfo) { events.add("initSuccess"); }
			public void initFaile(String msg) { events.add("initFaile:" + msg); }
		});
		waitFor(() -> server.requests("/active/active.php").size() == 1);
		// One second of uptime passes with a single request, showing that the retry is not
		// immediate.
		long later = SystemClock.uptimeMillis() + 1000;
		waitFor(() -> SystemClock.uptimeMillis() >= later);
		assertEquals(1, server.requests("/active/active.php").size());
		// The retry does arrive, and after it another second passes without a third request.
		waitFor(() -> server.requests("/active/active.php").size() == 2);
		long after = SystemClock.uptimeMillis() + 1000;
		waitFor(() -> SystemClock.uptimeMillis() >= after);
		assertEquals(2, server.requests("/active/active.php").size());
	}

	@Test
	public void loginSavesAccountThenAutoLogsIn() {
		loggedIn();
		// events[1] is the login success carrying the account name and the uid the server holds
		// for it; events[0] comes from init.
		assertEquals("loginSuccess:tester01:" + server.accounts.get("tester01")[1], events.get(1));
		UserData saved = AppUtil.getUserData();
		assertEquals("tester01", saved.getUserName());
		// The saved user data keeps the password exactly as typed.
		assertEquals("secret01", saved.getPassword());
		events.clear();
		login();
		// With an account saved, AutoLoginActivity signs in on its own and reports the same uid.
		open(AutoLoginActivity.class);
		waitFor(() -> events.size() == 1);
		assertEquals("loginSuccess:tester01:" + server.accounts.get("tester01")[1], events.get(0));
		assertTrue(account.toString().contains("\"session\""));
	}

	@Test
	public void autoLoginWithAWrongSignFails() {
		loggedIn();
		events.clear();
		// The server now answers login with a bad sign, and auto-login must turn that into a
		// failure.
		server.badLoginSign = true;
		login();
		open(AutoLoginActivity.class);
		waitFor(() -> events.size() == 1);
		assertEquals("loginFaile:登录失败", events.get(0));
	}

	@Test
	public void loginTappedWhileClosingStillSends() {
		init();
		login();
		LoginActivity activity = open(LoginActivity.class);
		// The activity is already finishing when the button is tapped, yet the login request must
		// still go out.
		activity.finish();
		signIn(activity, "tester01", "secret01");
		waitFor(() -> server.requests("/login/login.php").size() == 1);
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		init();
		login();
		LoginActivity activity = open(LoginActivity.class);
		String offered = ((EditText) activity.findViewById("eyu_login_et_username")).getText().toString();
		// The name field starts filled with an offered name beginning with "player".
		assertTrue(offered, offered.startsWith("player"));
		signIn(activity, "tester01", "wrong000");
		waitFor(() -> events.size() == 2);
		assertEquals("loginFaile:密码错误", events.get(1));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login saves no account and leaves the login screen open.
		assertNull(AppUtil.getUserData());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void serverStaticsCarryTheAccount() {
		loggedIn();
		PayManager.getInstance().sendServerStatics("s7");
		waitFor(() -> server.requests("/ext/enter_server.php").size() == 1);
		Map<String, String> r = server.requests("/ext/enter_server.php").get(0);
		assertEquals("tester01", r.get("passport"));
		assertEquals(server.accounts.get("tester01")[1], r.get("uid"));
		// The enter-server report carries the account name as passport, the server's uid, and the
		// server id as dsid.
		assertEquals("s7", r.get("dsid"));
	}

	@Test
	public void logoutLeadsBackToLogin() {
		loggedIn();
		events.clear();
		PayManager.getInstance().logout();
		// Logout turns automatic login off by storing "NO".
		assertEquals("NO", SharedPreferencesHelper.getInstance().getCommonPreferences(game, 0, "data", "autoLogin", null));
		UpdateActivity update = open(UpdateActivity.class);
		// UpdateActivity finishes itself at once in this state.
		assertTrue(update.isFinishing());
		// A fresh sign-in after logout still succeeds.
		signIn("tester01", "secret01");
		waitFor(() -> events.size() == 1);
		assertTrue(events.get(0).startsWith("loginSuccess:tester01"));
	}

	@Test
	public void exitClosesEveryScreen() {
		init();
		login();
		LoginActivity activity = open(LoginActivity.class);
		PayManager.getInstance().enterSecureCenter();
		com.lansaren.android.sdk.ui.SecureCenterActivity secure = open(com.lansaren.android.sdk.ui.SecureCenterActivity.class);
		PayManager.getInstance().exitSDK(game);
		// Exit finishes the SDK screens but not the game activity, then kills the process.
		assertTrue(activity.isFinishing() && secure.isFinishing() && !game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void savedAccountsNewestFirstOnePerName() {
		AppUtil.saveDatatoFile(new UserData("alpha1", "pw1111", 1, true));
		AppUtil.saveDatatoFile(new UserData("beta22", "pw2222", 2, false));
		// Saving alpha1 again replaces its old entry, so two accounts remain and the newest
		// password wins.
		AppUtil.saveDatatoFile(new UserData("alpha1", "pw3333", 1, true));
		assertEquals(2, AppUtil.getAllUserData(game).size());
		assertEquals("pw3333", AppUtil.getUserData().getPassword());
		init();
		login();
		LoginActivity activity = open(LoginActivity.class);
		EditText name = (EditText) activity.findViewById("eyu_login_et_username");
		// The login form starts with the most recently saved account.
		assertEquals("alpha1", name.getText().toString());
		activity.findViewById("eyu_login_iv_more").performClick();
		ListView drop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Row 1 of the dropdown is beta22, the older account, and tapping it fills the name field.
		drop.getAdapter().getView(1, null, drop).findViewById(com.alvelor.yzzt.yztx.R.id.eyu_login_dropdown_text).performClick();
		assertEquals("beta22", name.getText().toString());
		// Deletion matches the account by name, since the password is null here, and leaves beta22
		// as the current account.
		AppUtil.deleteUserData(new UserData("alpha1", null, 1, true));
		assertEquals("beta22", AppUtil.getUserData().getUserName());
	}
}
