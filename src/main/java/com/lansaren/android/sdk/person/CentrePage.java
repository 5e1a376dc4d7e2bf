/*
 * Shows a full-size WebView inside a scroll view. It loads an account-centre page whose query
 * string carries the passport, device number, partner, referer and game id, each URL-encoded as
 * UTF-8.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CentrePage extends ScrollView{

    private Activity activity;
    private WebView mWebView;
    private String deviceno,partner,referer,passport="",game;
    
    public CentrePage(Activity activity,String deviceno, String partner, String referer, String game) {
        super(activity);
        this.activity = activity;
        this.passport = passport;
        this.deviceno = deviceno;
        this.partner = partner;
        this.referer = referer;
        this.game = game;
        // The WebView is created with the activity as context and added as the scroll view's only
        // child.
        mWebView = new WebView(activity);
        mWebView.loadUrl(getUrl());
        mWebView.getSettings().setJavaScriptEnabled(true);
        addView(mWebView);
    }
    
    /**
     * Builds the query in a fixed order. URLEncoder.encode throws NullPointerException on a null
     * value, so deviceno, partner and referer must be non-null, while a null game is sent as an
     * empty gameid.
     */
    private String getUrl(){
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("http://192.168.10.111/sdk/account/centre/centre_login.html");
            builder.append("?");
            builder.append("passport=" + URLEncoder.encode(passport, "UTF-8"));
            builder.append("&");
            builder.append("deviceno=" + URLEncoder.encode(deviceno, "UTF-8"));
            builder.append("&");
            builder.append("partner=" + URLEncoder.encode(partner, "UTF-8"));
            builder.append("&");
            builder.append("referer=" + URLEncoder.encode(referer, "UTF-8"));
            builder.append("&");
            if(game == null){
                builder.append("gameid=" + URLEncoder.encode("","UTF-8"));
            }else{
                builder.append("gameid=" + URLEncoder.encode(String.valueOf(game), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
    
}
