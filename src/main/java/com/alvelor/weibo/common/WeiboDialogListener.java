/*
 * Callbacks for the outcome of a Weibo authorization dialog.
 */
package com.alvelor.weibo.common;

import android.os.Bundle;

public interface WeiboDialogListener {

	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	public abstract void onWeiboException(WeiboException e);
}
