/*
 * Builds a splash view in code: a centred vertical LinearLayout on a named background drawable,
 * holding a logo image above a CustomProgressBar. Drawables are found by name through ResourceUtil
 * against the given Activity. The view keeps the Back key from going any further.
 */
package com.lansaren.android.sdk.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansaren.android.sdk.util.ResourceUtil;

public class WelcomePage extends LinearLayout { 
	private Activity activity;
	private ImageView  iv_logo;  

    private CustomProgressBar mBar;
        

	public WelcomePage(Activity activity) {
		super(activity);  
		this.activity=activity;
		init();
        iv_logo = new ImageView(activity);
        mBar = new CustomProgressBar(activity);
        iv_logo.setImageResource(getDrawableId("eyu_logo_mobile"));
        // 10 dp of bottom padding converted to pixels; at a display density of 2.0 that is 20 px,
        // and the int cast drops any fraction.
        iv_logo.setPadding(0,0,0,(int) dpToPx(10));
        addView(iv_logo); 
        addView(mBar); 
	}
	private void init() {
		setBackgroundResource( getDrawableId("eyu_welcom_main_bg")); 
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// Focusable even in touch mode, so the view can hold focus and receive onKeyDown.
		setFocusable(true);
		setFocusableInTouchMode(true); 
	}
    private float dpToPx(float dp){ 
    	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
  
	private Integer getDrawableId(String name) {
		return ResourceUtil.getDrawableId(activity, name);
	} 
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled and goes no further; every other key takes the default path.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);

	}
}
