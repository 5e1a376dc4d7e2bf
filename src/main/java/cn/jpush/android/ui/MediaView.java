/*
 * FrameLayout wrapping a single RichMessageView built from the message. The listener, page loads
 * and destroy are passed straight to that inner view.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.jpush.android.data.RichMessageView;
import cn.jpush.android.data.RichPushMessage;

/** The full-screen form of RichMessageView. */
public class MediaView extends FrameLayout {
	private final RichMessageView view;

	public MediaView(Context context, RichPushMessage message) {
		super(context);
		view = new RichMessageView(context, message);
		addView(view);
	}

	public void setListener(View.OnClickListener listener) {
		view.setActionListener(listener);
	}

	public void load(String url) {
		view.showWebPage(url, false, true);
	}

	public void destroy() {
		view.destroy();
	}
}
