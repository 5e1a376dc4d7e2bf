/*
 * Click handler that closes the push activity it was built with, first calling LogUtil.flush and
 * then finishing that activity.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.util.LogUtil;

final class CloseClickListener implements View.OnClickListener {

    final PushActivity activity;

    CloseClickListener(PushActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LogUtil.flush();
        activity.finish();
    }

}
