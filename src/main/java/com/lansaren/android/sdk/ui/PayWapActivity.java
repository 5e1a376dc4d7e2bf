/*
 * Shows a payment web page inside a view flipper that is used as a page stack. When the intent
 * extra "wap_pay" equals "wap_tenpay", findViewById builds a WebView for the URL in the "paramstr"
 * extra, wraps it in a scroll view and pushes it with addView. The title bar's back button pops
 * flipper pages through goBack, and the hardware back key steps through the web history. The
 * button fields are assigned in findViewById, so setListener needs that call to have run first.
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

import com.lansaren.android.sdk.manager.ExitAppUtils;
import com.lansaren.android.sdk.util.CommonUtil;

public class PayWapActivity extends BaseActivity implements View.OnClickListener {

	public static String TAG = PayWapActivity.class.getSimpleName();
	
	private WebView webview;
	
	private ImageButton ibtn_back;										// 返回
	private ImageButton ibtn_submit;										// 完成
	private ViewFlipper vf_person_center;

	@Override
	protected void findViewById() {
		Intent intent = getIntent();
		String type	= intent.getStringExtra("wap_pay");					// 获取意图类型
		ibtn_back		= (ImageButton) findViewById("eyu_title_bar_button_left");			// 捕获back按钮
		ibtn_submit		= (ImageButton) findViewById("eyu_title_bar_button_right");			// 捕获完成按钮
		vf_person_center	= (ViewFlipper) findViewById("eyu_person_center_views");
		vf_person_center.setBackgroundColor(Color.WHITE);
			// For any other type the flipper stays empty and webview stays null.
			if("wap_tenpay".equals(type)){
				String gourl	= intent.getStringExtra("paramstr");
				// The web view is kept in a field so onKeyDown can move through its history.
				webview = CommonUtil.showWebView(this,gourl,PayWapActivity.class.getName());
				ScrollView mScrollView =CommonUtil.scrollView(this, webview);
				addView(mScrollView, PayWapActivity.class.getName());
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps the web view back while it has history; otherwise false is returned so the
		// system handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK&& webview != null && webview.canGoBack()) {  //表示按返回键 时的操作
			webview.goBack();   //后退
			return true;
		}
	    return false;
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
			// Nothing happens while the flipper reports that it is auto-flipping.
			if(!vf_person_center.isFlipping()){
				int count = vf_person_center.getChildCount();
				// With one page left, exiting is handed to ExitAppUtils. With more pages, the
				// flipper shows the previous child and then drops the last one, so the top page is
				// discarded.
				if(count==1){
					ExitAppUtils.getInstance().exit();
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
		// Finds v among the children by equals. A found instance is removed so it is appended
		// again at the end, where showNextPage reaches it.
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
