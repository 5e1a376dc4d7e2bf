/*
 * Drives the self-update check by giving RelayNative.doProcCheckUpdate the JSON that UpdateServer
 * builds. The test then follows the result through the dialogs, the download, and the install or
 * browser intents. One UpdateServer runs for the whole test, and its version and md5 fields change
 * between rounds, so the rounds depend on this order. A version not above the installed one only
 * reports OnAutoPatch 1 to native code. A newer version shows a dialog whose Update button
 * downloads the package, checks its digest, and then installs it or falls back to a browser.
 */
package com.alvelor.game;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.alvelor.impt.RelayNative;
import com.alvelor.server.UpdateServer;
import com.alvelor.yzzt.yztx.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

/** Self-update against the stand-in update server (the installed versionCode is 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Returns true once the app has killed its own process; each update round that ends the app is
	 * observed this way.
	 */
	private static boolean killed() {
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	@Test
	public void sameOrOlderGoesOnNewerInstallsWrongMd5Fails() throws Exception {
		UpdateServer server = new UpdateServer().start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch();
		// Version 1 equals the installed versionCode and version 0 is below it, so neither opens a
		// dialog.
		for (String v : new String[] {"1", "0"}) {
			server.version = v;
			// The log is cleared each round so that the wait sees this round's OnAutoPatch and not
			// the previous one's.
			ShadowLog.clear();
			RelayNative.doProcCheckUpdate(server.checkJson());
			waitFor(() -> nativeCalls().contains("OnAutoPatch 1"));
		}
		assertTrue(dialogs().isEmpty());

		server.version = "2";
		server.md5 = "00000000000000000000000000000000";
		RelayNative.doProcCheckUpdate(server.checkJson());
		waitFor(() -> !dialogs().isEmpty());
		assertEquals("New version | A new version is available and must be installed to go on. | Update | Quit", dialogs().get(0));
		click(DialogInterface.BUTTON_POSITIVE);
		// The download completes but the digest check rejects it, giving the damaged dialog; the
		// size check also ensures the update dialog is gone.
		waitFor(() -> dialogs().size() == 1 && dialogs().get(0).contains("damaged"));
		assertEquals("Tip | The download is damaged. Try again? | OK | Cancel", dialogs().get(0));
		// Refusing a retry quits the app.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(killed());

		// The killed flag is reset so that the next round's kill can be seen.
		ShadowProcess.clearKilledProcesses();
		server.version = "3";
		// This is the digest of the served package, upper-cased, so the comparison must accept
		// upper-case hex.
		server.md5 = UpdateServer.md5(server.pkg).toUpperCase();
		RelayNative.doProcCheckUpdate(server.checkJson());
		waitFor(() -> !dialogs().isEmpty());
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> killed());
		// The progress text in the download dialog reaches 100% before the app quits.
		assertEquals("100%", ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.text_prg)).getText().toString());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The apk is saved under alvelor/<package>/ as the package name with the version appended,
		// here yztx3.apk.
		File apk = new File(Environment.getExternalStorageDirectory(), "alvelor/com.alvelor.yzzt.yztx/com.alvelor.yzzt.yztx3.apk");
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("a new package", new String(java.nio.file.Files.readAllBytes(apk.toPath())));

		ShadowProcess.clearKilledProcesses();
		server.version = "4";
		// With no SD card the download cannot be saved, so the app offers to open the package URL
		// in a browser instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		pm.addIntentFilterForActivity(browser, web);
		// A browser activity with an http VIEW filter is registered and activity checking is
		// turned on, so the VIEW intent must resolve to that activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		RelayNative.doProcCheckUpdate(server.checkJson());
		waitFor(() -> !dialogs().isEmpty());
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dialogs().size() == 1 && dialogs().get(0).contains("browser"));
		click(DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The browser receives the package URL on the local server, whatever port the server
		// picked.
		assertTrue(view.getDataString(), view.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/yztx\\.apk"));
		assertTrue(killed());
		server.stop();
	}
}
