/*
 * Queries Weixin status and sends shares through RelayNative.doWeixinShare. This is done first
 * with the com.tencent.mm package absent and then with it installed through the package manager
 * shadow. Status answers reach native code as OnWeixinShareRst JSON, while share requests are read
 * from the WXAPI log.
 */
package com.alvelor.weixin;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.alvelor.game.ActivityMain;
import com.alvelor.impt.RelayNative;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** WeChat status and shares, with the WeChat app missing and then present. */
@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
	@Test
	public void statusWithoutAppThenShares() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch();
		File config = new File(Cocos2dxHelper.getExternalAssetPath(), "operator/config.dat");
		byte[] full = Files.readAllBytes(config.toPath());
		// The config is cut down to a Weixin id alone for one launch and one status query, then
		// restored; nothing is asserted here, so this step only must not throw.
		Files.write(config.toPath(), "{\"weixin\":{\"id\":\"wx1\"}}".getBytes());
		launch();
		RelayNative.doWeixinShare("{\"Scene\":\"GetWeixinInfo\"}");
		shadowOf(Looper.getMainLooper()).idle();
		Files.write(config.toPath(), full);
		ActivityMain a = launch();
		ShadowLog.clear();
		RelayNative.doWeixinShare("{\"Scene\":\"GetWeixinInfo\"}");
		RelayNative.doWeixinShare("{\"ShareType\":\"Text\",\"Text\":\"hi\"}");
		shadowOf(Looper.getMainLooper()).idle();
		String missing = "OnWeixinShareRst {\"bWeixinInstall\":\"0\",\"bWeixinOpenApi\":\"0\",\"WeixinVersion\":\"0\"}";
		// With the app missing, a text share gets the same not-installed answer as a status query,
		// and no request is sent.
		assertEquals("[" + missing + ", " + missing + "]", nativeCalls().toString());
		assertTrue(log("WXAPI").isEmpty());

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// The version is reported in decimal: 0x21020001 is 553779201.
		wx.versionCode = 0x21020001;
		shadowOf(a.getPackageManager()).installPackage(wx);
		ShadowLog.clear();
		RelayNative.doWeixinShare("{\"Scene\":\"GetWeixinInfo\"}");
		RelayNative.doWeixinShare("{\"ShareType\":\"Text\",\"Text\":\"hi\"}");
		RelayNative.doWeixinShare("{\"ShareType\":\"Page\",\"Title\":\"Join\",\"Desc\":\"Play with me\",\"PageUrl\":\"http://game.example/join\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// With the app present, only the status query answers native code; the two shares do not.
		assertEquals("[OnWeixinShareRst {\"bWeixinInstall\":\"1\",\"bWeixinOpenApi\":\"1\",\"WeixinVersion\":\"553779201\"}]", nativeCalls().toString());
		assertEquals("sendReq scene=1 title=null description=hi content=hi thumb=0", log("WXAPI").get(0));
		// The page share logs a positive thumb value, while the text share logs 0.
		assertTrue(log("WXAPI").get(1), log("WXAPI").get(1).matches("sendReq scene=1 title=Join description=Play with me content=http://game.example/join thumb=[1-9]\\d*"));
	}
}
