/*
 * Runs a weibo share from RelayNative.doProcWeiboShare through the sign-in dialog to the post,
 * against a local WeiboServer that records what is posted. The test plays the page's part itself:
 * it fetches the authorize URL that the dialog's web view loaded and hands the redirect to the web
 * view client. redirectParameters checks how UtilHelper.parseUrl turns a redirect URL into a
 * Bundle.
 */
package com.alvelor.weibo;

import static com.alvelor.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.alvelor.impt.RelayNative;
import com.alvelor.server.WeiboServer;
import com.alvelor.weibo.common.UtilHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A Tencent Weibo share through the sign-in dialog and the stand-in of the API. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
	@Test
	public void signInThenPost() throws Exception {
		WeiboServer server = new WeiboServer().start();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			launch();
			RelayNative.doProcWeiboShare("{\"platform\":\"tencent\",\"content\":\"\"}");
			shadowOf(Looper.getMainLooper()).idle();
			// Empty content opens no sign-in dialog.
			assertNull(ShadowDialog.getLatestDialog());

			RelayNative.doProcWeiboShare("{\"platform\":\"tencent\",\"content\":\"Level 30!\"}");
			shadowOf(Looper.getMainLooper()).idle();
			WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
			String url = shadowOf(page).getLastLoadedUrl();
			assertTrue(url, url.startsWith("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=801000000&response_type=token"));
			// The page's part: the sign-in service answers with the redirect that the web view follows.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			// Redirects are not followed, so the Location header can be read.
			assertEquals(302, c.getResponseCode());
			// The client takes over the redirect by returning true and closes the sign-in dialog.
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, c.getHeaderField("Location")));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// The post runs asynchronously, and the toast marks its end.
			waitFor(() -> "Shared.".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, server.posts.size());
			assertEquals("Level 30!", server.posts.get(0).get("content"));
			// The post carries the same client id that the authorize URL used.
			assertEquals("801000000", server.posts.get(0).get("oauth_consumer_key"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void redirectParameters() {
		Bundle b = UtilHelper.parseUrl("http://localhost/weibo/redirect?state=s1#access_token=a%2Bb&expires_in=60&openid=O1");
		// Query and fragment parameters are both read and percent-decoded, so a%2Bb becomes a+b.
		assertEquals("s1 a+b 60 O1", b.getString("state") + " " + b.getString("access_token") + " " + b.getString("expires_in") + " " + b.getString("openid"));
		assertEquals("denied", UtilHelper.parseUrl("http://localhost/weibo/redirect?error=denied").getString("error"));
		// A URL with no parameters gives an empty Bundle.
		assertTrue(UtilHelper.parseUrl("http://localhost/weibo/redirect").isEmpty());
	}
}
