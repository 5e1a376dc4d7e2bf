/*
 * Base class for the SDK tests. Before each test it starts a fresh SdkServer keyed with APPKEY and
 * holding one account, and it builds a plain Activity that serves as the game; after each test it
 * stops the server. Tests chain init, login and signIn through loggedIn, then drive the activities
 * the SDK starts, which nextStarted and open take from Robolectric. The SDK's callbacks append
 * strings to events, and waitFor polls such conditions while advancing the main looper.
 */
package com.lansaren.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lansaren.android.sdk.apinterface.InitCallBack;
import com.lansaren.android.sdk.apinterface.LoginCallBack;
import com.lansaren.android.sdk.apinterface.RechargeCallBack;
import com.lansaren.android.sdk.apinterface.UserAccount;
import com.lansaren.android.sdk.ui.LoginActivity;
import com.lansaren.android.sdk.ui.PayManager;
import com.lansaren.server.SdkServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server and a game activity; records the SDK's callbacks as EyuSdkPlatform gets them. */
public abstract class SdkTestBase {
	protected static final String APPKEY = "k3y";
	protected SdkServer server;
	protected Activity game;
	/**
	 * A copy-on-write list, so callbacks can add to it while the test thread iterates it in
	 * contains or toString without a ConcurrentModificationException.
	 */
	protected final List<String> events = new CopyOnWriteArrayList<String>();
	protected UserAccount account;

	@Before
	public void startServer() throws Exception {
		server = new SdkServer(APPKEY).start();
		server.addAccount("tester01", "secret01");
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Checks the condition first, so a condition that is already true returns without running the
	 * looper. Each round advances the main looper's clock by 100 ms, which runs posted and delayed
	 * tasks, then sleeps 10 ms of real time for background threads. After 20 s of real time the
	 * test fails, listing the events seen so far.
	 */
	protected void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (System.currentTimeMillis() > end) {
				fail("timed out; events " + events);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected Intent nextStarted() {
		Intent[] next = new Intent[1];
		// The array carries the intent out of the lambda. getNextStartedActivity removes each
		// intent it returns, so no started activity is handed out twice.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	protected <T extends Activity> T open(Class<T> type) {
		Intent intent = nextStarted();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected void init() {
		PayManager.getInstance().init(game, APPKEY, new InitCallBack() {
			public void initSuccess(String msg, String updateInfo) { events.add("initSuccess"); }
			public void initFaile(String msg) { events.add("initFaile:" + msg); }
		});
		// An initFaile is recorded but does not end the wait, so a failed init shows up as a
		// timeout whose message lists it.
		waitFor(() -> events.contains("initSuccess"));
	}

	/**
	 * Returns without waiting. The SDK answers by starting a login activity, which the caller must
	 * open.
	 */
	protected void login() {
		PayManager.getInstance().login(new LoginCallBack() {
			public void loginSuccess(UserAccount a) { account = a; events.add("loginSuccess:" + a.getUserName() + ":" + a.getUserUid()); }
			public void loginFaile(String msg) { events.add("loginFaile:" + msg); }
		});
	}

	/** Signs in through LoginActivity, as a player would. */
	protected LoginActivity signIn(String name, String password) {
		return signIn(open(LoginActivity.class), name, password);
	}

	protected LoginActivity signIn(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById("eyu_login_et_username")).setText(name);
		((EditText) activity.findViewById("eyu_login_et_userPwd")).setText(password);
		activity.findViewById("eyu_login_btnLogin").performClick();
		return activity;
	}

	/**
	 * The order matters: login needs init done, and signIn opens the LoginActivity that login
	 * started.
	 */
	protected void loggedIn() {
		init();
		login();
		signIn("tester01", "secret01");
		waitFor(() -> account != null);
	}

	protected RechargeCallBack rechargeCallBack() {
		return new RechargeCallBack() {
			public void backKey(String msg) { events.add("backKey"); }
			public void rechargeSuccess(UserAccount data) { events.add("rechargeSuccess:" + data); }
			public void rechargeFaile(String msg) { events.add("rechargeFaile:" + msg); }
		};
	}
}
