package com.lansaren.android.sdk.ui;

import android.app.Activity;

/**
 * 绑定登录界面
 */
public class BindLoginActivity extends Activity {
}
