/*
 * One ordered flow of the native game's account calls against a local SDK server. Init sends one
 * activation request, and login through LoginActivity is reported to the native log as OnLogin.
 * loginComplete sends an enter-server request and starts the push tag and alias intents. Pay opens
 * the recharge screen, then the user centre and logout open their screens, and exit finishes the
 * open pay screen and kills the process. Later steps rely on earlier ones: loginComplete needs the
 * login, and exit is checked on the pay screen still open.
 */
package com.alvelor.game;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;

import com.alvelor.impt.RelayNative;
import com.lansaren.android.sdk.ui.LoginActivity;
import com.lansaren.android.sdk.ui.PersonActivity;
import com.lansaren.android.sdk.ui.RechargeByQuotaActivity;
import com.lansaren.android.sdk.ui.UpdateActivity;
import com.lansaren.server.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The native game's account calls through EyuSdkPlatform, against the SDK's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
	SdkServer server;

	@After
	public void stop() {
		// The server is created inside the test, so stop needs it to have been set.
		server.stop();
	}

	private Intent started(Class<?> type) {
		Intent[] next = new Intent[1];
		// Pops started activity intents until one names the given class; those before it are
		// discarded, and waitFor fails after 10 s.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
		return next[0];
	}

	@Test
	public void initLoginPayCentreLogoutExit() throws Exception {
		server = new SdkServer("k3y").start();
		server.addAccount("tester01", "secret01");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev01");
		launch();
		RelayNative.doInitSdk("{\"appKey\":\"k3y\"}");
		// Exactly one activation request is expected after init.
		waitFor(() -> server.requests("/active/active.php").size() == 1);
		RelayNative.doCheckSdkFunc("combineLoginCompParam");
		assertTrue(nativeCalls().contains("SetSdkFuncStatus combineLoginCompParam true"));

		RelayNative.doLogin("{}");
		// Robolectric does not launch started activities, so LoginActivity is built from the
		// intent the SDK started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		((EditText) login.findViewById("eyu_login_et_username")).setText("tester01");
		((EditText) login.findViewById("eyu_login_et_userPwd")).setText("secret01");
		login.findViewById("eyu_login_btnLogin").performClick();
		// The server's account entry holds the user id at index 1, which OnLogin must report.
		String uid = server.accounts.get("tester01")[1];
		waitFor(() -> nativeCalls().contains("OnLogin 0 {\"userId\":\"" + uid + "\",\"userName\":\"tester01\"}"));

		// time is in seconds; the push tag is formatted from the hour of that instant times 1000.
		RelayNative.doLoginComplete("{\"time\":\"1700000000\",\"serverId\":\"s7\",\"serverName\":\"Seven\"}");
		waitFor(() -> server.requests("/ext/enter_server.php").size() == 1);
		assertEquals("s7", server.requests("/ext/enter_server.php").get(0).get("dsid"));
		Intent tags;
		while (!(tags = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).hasExtra("tags"));
		assertEquals("[yztx" + new java.text.SimpleDateFormat("yyyyMMddHH").format(new java.util.Date(1700000000000L)) + "]",
				tags.getStringArrayListExtra("tags").toString());
		assertEquals("dev01", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("alias"));
		// A second loginComplete without time still sends a second enter-server request.
		RelayNative.doLoginComplete("{\"serverId\":\"s7\",\"serverName\":\"Seven\"}");
		waitFor(() -> server.requests("/ext/enter_server.php").size() == 2);

		RelayNative.doProcPay("{\"orderId\":\"o1\",\"serverId\":\"s7\",\"goodsPrice\":\"600\",\"goodsName\":\"Gems\",\"accountId\":\"a1\",\"userName\":\"tester01\"}");
		RechargeByQuotaActivity pay = Robolectric.buildActivity(RechargeByQuotaActivity.class, started(RechargeByQuotaActivity.class)).setup().get();
		// goodsPrice 600 is shown as 6.0: the first text must end with 6.0 and the currency sign,
		// and the confirm label must be present.
		assertTrue(texts(pay).toString(), texts(pay).get(0).endsWith("6.0\u5143") && texts(pay).contains("\u786e\u8ba4\u652f\u4ed8"));

		RelayNative.doEnterPlatform("userCenter");
		started(PersonActivity.class);

		RelayNative.doLogout();
		// Logout opens UpdateActivity with intent_type set to intent_logout.
		assertEquals("intent_logout", started(UpdateActivity.class).getStringExtra("intent_type"));

		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		// Four seconds of looper time pass and the pay screen is still open, so only the exit call
		// closes it.
		assertFalse(pay.isFinishing());
		RelayNative.doExit();
		assertTrue(pay.isFinishing());
		// ShadowProcess records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
