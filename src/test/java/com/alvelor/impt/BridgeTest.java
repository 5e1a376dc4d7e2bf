/*
 * Calls RelayNative's entry points the way the native game would, then checks the Android side and
 * the answers sent back to native code. start() launches the game with storage mounted and then
 * clears the log, so nativeCalls() in each test holds only what that test triggered. Work the
 * bridge posts to the UI thread is run with idle() before any view state is read. Besides text
 * input, the tests cover memory, network, storage, screen-on, keychain and analytics reporting.
 */
package com.alvelor.impt;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alvelor.base.NetworkStatus;
import com.alvelor.game.ActivityMain;
import com.alvelor.yzzt.yztx.R;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	ActivityMain a;

	@Before
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = launch();
		// Clearing here drops the native calls made during launch.
		ShadowLog.clear();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void textInput() {
		Cocos2dxEditText edit = (Cocos2dxEditText) a.findViewById(R.id.editText);
		// Each pair is the mode passed to doEditFocusChg and the input type it must set: 1 is
		// password text, 2 and 3 are numbers, 0 is plain text.
		int[][] types = {{1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD}, {2, InputType.TYPE_CLASS_NUMBER},
				{3, InputType.TYPE_CLASS_NUMBER}, {0, InputType.TYPE_CLASS_TEXT}};
		for (int[] t : types) {
			RelayNative.doEditFocusChg("name", 16, t[0], 1);
			idle();
			assertEquals(t[1], edit.getInputType());
		}
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("name", edit.getText().toString());
		// Only the first call is checked: showing the keyboard is reported to native code as soon
		// as the field takes focus.
		assertEquals("OnKeyboardShow true 300", nativeCalls().get(0));

		RelayNative.doEditChgPos(10, 20, 100, 30);
		idle();
		assertEquals(10, edit.getLeft());
		// The bottom edge is y plus height: 20 + 30 = 50.
		assertEquals(50, edit.getBottom());

		ShadowLog.clear();
		edit.setText("alice");
		// Enter as a full down-and-up pair submits the text: native code gets the string, then the
		// keyboard is reported hidden and the field turns invisible.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals("[OnInputString alice, OnKeyboardShow false 300]", nativeCalls().toString());
		assertEquals(View.INVISIBLE, edit.getVisibility());
	}

	@Test
	public void deviceStatus() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.lowMemory = true;
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		RelayNative.doProcUpdateMemoryInfo(0.5f, 100, 200);
		// Low memory is reported first. The sizes are the last two arguments in reverse order
		// times 1024 (200 → 204800, 100 → 102400), followed by the ratio to two places.
		assertEquals("[OnMemoryLow, OnProcUpdateMemroyInfo 204800 102400 0.50]", nativeCalls().toString());

		ShadowLog.clear();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is the status before switching to Wi-Fi, which the first change report carries as
		// its old value.
		int before = new NetworkStatus(a).getNetworkStatus().value();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RelayNative.doProcCheckNetwork();
		RelayNative.doProcCheckNetwork();
		// Each check reports the new status and then the previous one, even when nothing changed,
		// as the second call's 1 1 shows.
		assertEquals("[OnNetworkStatusChanged 1 " + before + ", OnNetworkStatusChanged 1 1]", nativeCalls().toString());

		ShadowLog.clear();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 3000, 3000);
		RelayNative.doCheckAvaliableStorageSize();
		// 3000 available blocks of ShadowStatFs's 4096 bytes make 12288000 bytes, about 11.7 MiB,
		// reported as 11.
		assertEquals("[OnAvaliableStorageSize 11]", nativeCalls().toString());

		RelayNative.doProcKeepScreenOn(true);
		idle();
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		RelayNative.doProcKeepScreenOn(false);
		idle();
		// Turning it off clears both the keep-screen-on flag and the dismiss-keyguard flag.
		assertEquals(0, a.getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD));
	}

	@Test
	public void networkTypeValues() {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row is connection type, mobile subtype and expected value: Wi-Fi gives 1, EDGE 2,
		// UMTS 3 and LTE 4.
		int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, 1}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2},
				{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 3}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 4}};
		for (int[] c : cases) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
			assertEquals(c[2], new NetworkStatus(a).getNetworkStatus().value());
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network gives EY_NONE, whose value is 0.
		assertEquals(NetworkStatus.EYNetType.EY_NONE, new NetworkStatus(a).getNetworkStatus());
		assertEquals(0, NetworkStatus.EYNetType.EY_NONE.value());
	}

	@Test
	public void keyChain() {
		RelayNative.doSetKeyChainItem("{\"k\":\"v\",\"n\":\"2\"}");
		RelayNative.doGetKeyChainItem("k");
		RelayNative.doGetKeyChainItem("missing");
		// A key that was never set answers with an empty string.
		assertEquals("[OnGetKeychainItem v, OnGetKeychainItem ]", nativeCalls().toString());
	}

	@Test
	public void analytics() {
		UMengAgent.onEvent("level", "{\"lv\":3}");
		UMengAgent.onEvent("buy", "sword");
		// A begin event whose attribute string is not JSON is not logged.
		UMengAgent.onKVEventBegin("fight", "not json", "f1");
		UMengAgent.onEventDuration("load", 1200);
		controller.pause();
		// JSON attributes are logged as a map and a plain string as it is; pausing the activity
		// logs onPause.
		assertEquals("[onEvent level {lv=3}, onEvent buy sword, onEventDuration load 1200, onPause]", log("MobclickAgent").toString());
	}
}
