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
