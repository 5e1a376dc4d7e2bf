/*
 * Click handler for a push activity's confirm action: it reports action code 1006 for the
 * activity's message id, cancels that message's notification, then finishes the activity.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;

final class ConfirmClickListener implements View.OnClickListener {

    final PushActivity activity;

    ConfirmClickListener(PushActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ServiceInterface.reportAction(activity.msgId, 1006, activity);

        NotificationHelper.cancelMessageNotification(activity, activity.pushData, 0);

        activity.finish();
    }
}
