/*
 * Shows an account web page in a scroll view pushed onto a view flipper, picking either the
 * find-password page or the login-binding page from the "secure_center" extra. The hardware back
 * key walks the web history first. The title bar's back button pops flipper pages and finishes the
 * activity on the last one. findViewById assigns the views that setListener then uses, so it has
 * to run first.
 */
package com.lansaren.android.sdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.lansaren.android.sdk.util.CommonUtil;

public class SecureCenterActivity extends BaseActivity implements View.OnClickListener{

	public static String TAG = SecureCenterActivity.class.getSimpleName();

	private WebView webview;

	private ImageButton ibtn_back;										// 返回
	private ImageButton ibtn_submit;										// 完成
	private ViewFlipper vf_person_center;

	@Override
	protected void findViewById() {
		Intent intent = getIntent();
		String type	= intent.getStringExtra("secure_center");					// 获取意图类型
		ibtn_back		= (ImageButton) findViewById("eyu_title_bar_button_left");			// 捕获back按钮
		ibtn_submit		= (ImageButton) findViewById("eyu_title_bar_button_right");			// 捕获完成按钮
		vf_person_center	= (ViewFlipper) findViewById("eyu_person_center_views");
		vf_person_center.setBackgroundColor(Color.WHITE);

		// Any other type leaves webview null.
		if("find_password".equals(type)){
			// Both branches build the web view the same way and differ only in the page they load.
			// The field keeps the web view for onKeyDown.
			webview = CommonUtil.showWebView(this,"https://sdkaccount.example/centre/centre_findpassword.html",SecureCenterActivity.class.getName());
			ScrollView mScrollView =CommonUtil.scrollView(this, webview);
			addView(mScrollView, SecureCenterActivity.class.getName());
		} else if("bind_login".equals(type)) {
			webview = CommonUtil.showWebView(this,"https://sdkaccount.example/centre/centre_login.html",SecureCenterActivity.class.getName());
			ScrollView mScrollView =CommonUtil.scrollView(this, webview);
			addView(mScrollView, SecureCenterActivity.class.getName());
		 }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks through the web view's history first; once that is empty, the activity's
		// own handling closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK&& webview != null && webview.canGoBack()) {  //表示按返回键 时的操作
			webview.goBack();   //后退
			return true;    //已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void loadViewLayout() {
		setContentView("eyu_person_center");
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		ibtn_back.setOnClickListener(this);
		ibtn_submit.setOnClickListener(this);
	}

	private void showNextPage(){
		vf_person_center.showNext();
		CommonUtil.hideInput(this);
	}

	private void onSubmitClick(){

	}

	@Override
	public void onClick(View v) {
		if(v.equals(ibtn_back)){
			goBack();
		}else if (v.equals(ibtn_submit)){
			onSubmitClick();
		}
	}

	private void goBack() {
		// Nothing happens while the flipper is auto-flipping. With one page left the activity
		// finishes; otherwise the previous child is shown and the last child is removed.
		if(!vf_person_center.isFlipping()){
			int count = vf_person_center.getChildCount();
			if(count==1){
				finish();
			}else{
				vf_person_center.showPrevious();
				vf_person_center.removeViewAt(count-1);
			}
		}
	}

	private void addView(View v,String tag){
		View view = vf_person_center.getCurrentView();
		int count = vf_person_center.getChildCount();
		boolean hasView = false;
		// Any copy of v already in the flipper is removed so that the re-added view sits last,
		// where showNext reaches it. On an empty flipper, showNext wraps around to index 0.
		for(int i=0;i<count;i++){
			if(vf_person_center.getChildAt(i).equals(v)){
				hasView = true;
				break;
			}
		}
		if(hasView)
			vf_person_center.removeView(v);
		vf_person_center.addView(v);
		showNextPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
