/*
 * Launches ActivityMain under Robolectric and checks what start-up does in each environment. With
 * storage mounted and a network, it unpacks assets, installs a shortcut, starts the push services
 * and makes its native calls. Without a network, with an unwritable assets path or without an SD
 * card, it shows a "Tip" dialog instead and, where checked, leaves the renderer uninitialised.
 * Each test sets up the environment through shadows before calling launch(). Dialogs are read
 * through dialogs() as "title | message | positive | negative" strings and answered with click().
 */
package com.alvelor.game;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.alvelor.base.EyPushService;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void mounted() {
		// Every test starts with external storage mounted; a test that needs another state changes
		// it after this runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void firstLaunchThenSecond() {
		ActivityMain a = launch();
		assertTrue(Cocos2dxRenderer.isInit());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Exactly one broadcast is sent on this first run: the launcher shortcut, named YZTX.
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("YZTX", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// After the first run the NewUser flag is stored as false, and the second launch at the
		// end of this test sends no further shortcut.
		assertFalse(a.getSharedPreferences("SP", 0).getBoolean("NewUser", true));
		// getNextStartedService consumes the started services one by one, so the two services must
		// start in this order.
		assertEquals(PushService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(EyPushService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertTrue(JPushInterface.isCustomBuilder(1));
		assertTrue(a.GetSdkPlatform() instanceof EyuSdkPlatform);
		assertTrue(texts(a).contains("Unpacking resources (no network traffic) 100%"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "com.alvelor.yzzt.yztx/assets/operator/config.dat").exists());
		// The native calls are checked by position: the pixel-format call must come first and the
		// uninstall monitor second.
		assertEquals("SetDefaultAlphaPixelFormat 512 128", nativeCalls().get(0));
		assertTrue(nativeCalls().get(1).startsWith("InitUninstallMonitor com.alvelor.yzzt.yztx http://127.0.0.1/uninstall"));
		assertTrue(nativeCalls().contains("GetCrashReportFd"));

		// The second launch in the same test must add no broadcast to the one already sent.
		launch();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void noNetworkOpensSettingsAndExits() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityMain a = launch();
		assertFalse(Cocos2dxRenderer.isInit());
		assertEquals("Tip | No network connection. Please check your network settings. | OK | Cancel", dialogs().get(0));
		// OK sends the player to the wireless settings and then ends the process.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void failedCopyAndMissingCardShowTheirDialogs() throws Exception {
		File assets = new File(Environment.getExternalStorageDirectory(), "com.alvelor.yzzt.yztx/assets");
		// A plain file is created where the assets directory belongs, so the unpacking cannot
		// create the directory and fails.
		assets.getParentFile().mkdirs();
		assets.createNewFile();
		launch();
		assertEquals("Tip | Unpacking the resources to the SD card failed. | OK | Cancel", dialogs().get(0));
		// The dialog is dismissed so that the next launch's dialog is the one read at index 0.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch();
		assertEquals("Tip | No SD card found. | OK | Cancel", dialogs().get(0));
		assertFalse(Cocos2dxRenderer.isInit());
	}

	@Test
	public void backOffersExit() {
		ActivityMain a = launch();
		a.onBackPressed();
		// The quit dialog appears asynchronously, so the test waits for it before reading.
		waitFor(() -> !dialogs().isEmpty());
		assertEquals("Tip | Quit the game? | OK | Cancel", dialogs().get(0));
		// Cancel closes the dialog and keeps the process alive.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dialogs().isEmpty());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		a.onBackPressed();
		waitFor(() -> !dialogs().isEmpty());
		click(DialogInterface.BUTTON_POSITIVE);
		// Confirming reports onKillProcess to the analytics log, and then the process is killed.
		assertTrue(log("MobclickAgent").contains("onKillProcess"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
