/*
 * Shows an account-centre web page inside a scroll view, loading a URL whose query string carries
 * the user and device values passed to the constructor.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SQPage extends ScrollView {
	private String passport = "";
	private Integer uid;
	private String dsid;
	private String game;
	private String deviceno;
	private String partner;
	private String pext;
	private String referer;
	private Activity activity;
	private WebView mWebView;
	public SQPage(Activity activity,String passport,Integer uid, String dsid, String deviceno,
			String partner, String pext, String referer,String game) {
		super(activity);
		this.activity = activity;
		this.passport = passport;
		this.uid = uid;
		this.dsid = dsid;
		this.deviceno = deviceno;
		this.partner = partner;
		this.pext = pext;
		this.referer = referer;
		this.game = game;
		mWebView = new WebView(activity);
		mWebView.loadUrl(getUrl());
		mWebView.getSettings().setJavaScriptEnabled(true);
		addView(mWebView);
	}
	/**
	 * Builds the query as passport, uid, dsid, deviceno, partner, pext, referer and gameid, each
	 * URL-encoded as UTF-8, so passport "a b" becomes "passport=a+b". A null uid or game becomes
	 * an empty value, while URLEncoder.encode throws NullPointerException if any other field is
	 * null.
	 */
	private String getUrl() {
		StringBuilder url = new StringBuilder();
		try {
			url.append("https://sdkaccount.mt.game-portal.example/centre/centre_welcome.php");
			url.append("?");
			url.append("passport=" + URLEncoder.encode(passport,"UTF-8"));
			url.append("&");
			if(uid == null){
				url.append("uid=" + URLEncoder.encode("","UTF-8"));
			}else{
				url.append("uid=" + URLEncoder.encode(String.valueOf(uid),"UTF-8"));
			}
			url.append("&");
			url.append("dsid=" + URLEncoder.encode(dsid,"UTF-8"));
			url.append("&");
			url.append("deviceno=" + URLEncoder.encode(deviceno,"UTF-8"));
			url.append("&");
			url.append("partner="+ URLEncoder.encode(partner,"UTF-8"));
			url.append("&");
			url.append("pext="+ URLEncoder.encode(pext,"UTF-8"));
			url.append("&");
			url.append("referer="+ URLEncoder.encode(referer,"UTF-8"));
			url.append("&");
			if(game == null){
				url.append("gameid="+ URLEncoder.encode("","UTF-8"));
			}else{
				url.append("gameid="+ URLEncoder.encode(String.valueOf(game),"UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url.toString();
	}

}
