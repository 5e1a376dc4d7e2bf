/*
 * Checks the web views that native code opens through RelayNative. These are a plain URL handed to
 * an outside viewer, the callboard web view with its refresh button, and a positioned web view
 * whose page script can call back into native code. fromNative runs each call on a separate thread
 * and then drains the main looper, so the UI work the call posts has run before the asserts. The
 * back key first closes an open callboard and only then offers to quit.
 */
package com.alvelor.game;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alvelor.impt.RelayNative;
import com.alvelor.yzzt.yztx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The native game's web views, called from a thread of its own as the native game does. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
	private static void fromNative(Runnable r) throws InterruptedException {
		// The thread is joined before idling, so everything the call posts is already queued on
		// the main looper.
		Thread t = new Thread(r);
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openBoardRectAndBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityMain a = launch();
		fromNative(() -> RelayNative.doOpenURL("http://news.example/today"));
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/today", view.getDataString());

		fromNative(() -> RelayNative.doCallBoard("{\"url\":\"http://news.example/board\"}"));
		WebView board = (WebView) a.findViewById(R.id.callboard_webview);
		assertEquals("http://news.example/board", shadowOf(board).getLastLoadedUrl());
		a.findViewById(R.id.btn_refresh).performClick();
		// The refresh button reloads the current page rather than loading a new URL.
		assertEquals(1, shadowOf(board).getReloadInvocations());
		fromNative(() -> RelayNative.doCloseCallBoard());
		assertNull(a.findViewById(R.id.callboard_webview));

		fromNative(() -> RelayNative.doOpenUrlInRect("{\"id\":3,\"url\":\"http://news.example/rect\",\"x\":10,\"y\":20,\"width\":300,\"height\":200}"));
		WebView rect = find(a.getWindow().getDecorView(), WebView.class);
		assertEquals("http://news.example/rect", shadowOf(rect).getLastLoadedUrl());
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rect.getLayoutParams();
		// The JSON x, y, width and height become the left margin, top margin and size: 10 20 300
		// 200.
		assertEquals("10 20 300 200", p.leftMargin + " " + p.topMargin + " " + p.width + " " + p.height);
		Object js = shadowOf(rect).getJavascriptInterface("RelayNative");
		// The method is called by reflection as the page's script would call it, with code 7 and a
		// JSON payload; native code gets the view's id 3 in front.
		js.getClass().getMethod("Transmit", int.class, String.class).invoke(js, 7, "{\"gift\":1}");
		assertTrue(nativeCalls().contains("Transmit 3 7 {\"gift\":1}"));
		fromNative(() -> RelayNative.doCloseCloseWebPage());
		assertNull(find(a.getWindow().getDecorView(), WebView.class));

		fromNative(() -> RelayNative.doCallBoard("{\"url\":\"http://news.example/board\"}"));
		// The log is cleared so that only the back key's native call is listed.
		ShadowLog.clear();
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// With the callboard open, back only closes it and tells native code CloseCallboard, with
		// no quit dialog.
		assertNull(a.findViewById(R.id.callboard_webview));
		assertEquals("[CloseCallboard]", nativeCalls().toString());
		assertTrue(dialogs().isEmpty());
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tip | Quit the game? | OK | Cancel", dialogs().get(0));
	}
}
