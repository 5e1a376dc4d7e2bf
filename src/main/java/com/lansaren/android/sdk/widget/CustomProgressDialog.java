/*
 * A ProgressDialog whose message is preset in the constructor, so callers only show and dismiss
 * it.
 */
package com.lansaren.android.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * SDK的加载框
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setMessage("加载中...");
	}
}
