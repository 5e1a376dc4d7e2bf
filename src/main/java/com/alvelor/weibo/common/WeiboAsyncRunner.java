/*
 * Runs a Weibo request off the calling thread and hands the response text or the WeiboException to
 * a RequestListener. The listener methods run on the spawned worker thread, not on the caller's
 * thread.
 */
package com.alvelor.weibo.common;

import android.content.Context;

import java.io.IOException;

public class WeiboAsyncRunner {
    private Weibo mWeibo;
    public WeiboAsyncRunner(Weibo weibo) {
        mWeibo = weibo;
    }

    public void request(final Context context, final String url, final WeiboParameters params,
            final String httpMethod, final RequestListener listener) {
        // The request runs on its own thread; the listener is called from it.
        new Thread() {
            @Override
            public void run() {
               try {
                   // Uses whatever access token the Weibo object holds when the thread runs, not
                   // when request was called.
                   String resp = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
                   listener.onComplete(resp);
               } catch (WeiboException e) {
                   listener.onError(e);
               }
            }
        }.start();
    }

    public interface RequestListener {
        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onError(WeiboException e);
    }
}
