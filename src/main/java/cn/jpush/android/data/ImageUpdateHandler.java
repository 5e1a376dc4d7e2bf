/*
 * Applies bitmaps stored on a RichMessageView to its image views on this handler's thread: message
 * 0 sets the icon and message 1 the preview, and either is skipped while its view or bitmap is
 * null.
 */
package cn.jpush.android.data;

import android.os.Handler;
import android.os.Message;

final class ImageUpdateHandler extends Handler {

	final RichMessageView owner;
	
	ImageUpdateHandler(final RichMessageView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			if (this.owner.iconView != null && this.owner.iconBitmap != null)
				this.owner.iconView.setImageBitmap(this.owner.iconBitmap);
		} else if (msg.what == 1) {
			if (this.owner.previewView != null && this.owner.previewBitmap != null)
				this.owner.previewView.setImageBitmap(this.owner.previewBitmap);
		}
	}

}
