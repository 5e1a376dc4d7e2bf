/*
 * A RemoteViews subclass whose apply and reapply only forward to RemoteViews; its protected
 * constructor passes the superclass a null Map.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import java.util.Map;

public class JPushRemoteViews extends RemoteViews {

	protected JPushRemoteViews() {
		super((Map)null);
		
	}

	@Override
	public View apply(Context context, ViewGroup group) {
		return super.apply(context, group);
	}

	
	@Override
	public void reapply(Context context, View v) {
		super.reapply(context, v);
	}
}
