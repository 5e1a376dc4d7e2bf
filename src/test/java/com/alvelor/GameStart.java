/*
 * Starts the account, update, Weibo and push servers, mounts external storage and launches
 * ActivityMain, then prints the screen texts, open dialogs, the native log and the MobclickAgent
 * log. It saves a PNG of the decor view, advances one second of main-looper time and prints the
 * texts again. The servers are stopped in finally whatever fails.
 */
package com.alvelor;

import static com.alvelor.Screen.*;

import android.os.Environment;

import cn.jpush.server.PushServer;

import com.alvelor.game.ActivityMain;
import com.alvelor.server.UpdateServer;
import com.alvelor.server.WeiboServer;
import com.lansaren.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (README): with the stand-in servers running, launches the game with the
 * stand-ins, lets InitThread finish and prints what the player sees and what the native game was
 * told. Run only when named (-Dtest).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		SdkServer account = new SdkServer("k3y").start();
		UpdateServer update = new UpdateServer().start();
		WeiboServer weibo = new WeiboServer().start();
		PushServer push = new PushServer();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ActivityMain a = launch();
			System.out.println("== screen texts: " + texts(a));
			System.out.println("== open dialogs: " + dialogs());
			System.out.println("== native game was told: " + nativeCalls());
			System.out.println("== analytics: " + log("MobclickAgent"));
			android.view.View v = a.getWindow().getDecorView();
			// Math.max keeps each side at least 1, since createBitmap throws on a zero width or
			// height, which a view not yet laid out reports.
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
			// The NATIVE graphics mode on the class makes draw produce real pixels.
			v.draw(new android.graphics.Canvas(b));
			// The path is relative to the working directory, so the target folder must exist;
			// try-with-resources closes the file.
			try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screen.png")) {
				b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: target/screen.png");
			// One second of main-looper time lets posts delayed by up to that long run before the
			// texts are read again.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			System.out.println("== screen texts after the splash (splashDelayTime): " + texts(a));
		} finally {
			account.stop();
			update.stop();
			weibo.stop();
			push.close();
		}
	}
}
