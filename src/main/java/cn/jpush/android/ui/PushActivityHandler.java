/*
 * Handler that carries out delayed work for PushActivity on the looper of the thread that created
 * it. Messages 0, 2 and 4 set the screen orientation, remove pending copies of themselves and
 * their follow-up from activity.handler, and post the follow-up (1, 3 or 5) one second later. Only
 * follow-up 5 has an effect here, calling back into the activity; 1 and 3 fall to the default
 * case. Message 6 closes the progress dialog, opens the file path carried in msg.obj, reports
 * action 1007 and finishes the activity.
 */
package cn.jpush.android.ui;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.PushUtils;

final class PushActivityHandler extends Handler {

    final PushActivity activity;

    PushActivityHandler(PushActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.activity.handler.removeMessages(0);
                this.activity.handler.removeMessages(1);
                // The removals on activity.handler just above clear earlier pending follow-ups
                // there before this one is posted with a 1000 ms delay.
                this.sendEmptyMessageDelayed(1, 1000L);
                break;
            case 2:
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.activity.handler.removeMessages(2);
                this.activity.handler.removeMessages(3);
                this.sendEmptyMessageDelayed(3, 1000L);
                break;
            case 4:
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.activity.handler.removeMessages(4);
                this.activity.handler.removeMessages(5);
                this.sendEmptyMessageDelayed(5, 1000L);
                break;

            case 5:
                this.activity.onOrientationDelayElapsed();
                break;

            case 6:
                // With no progress dialog the message is ignored entirely: the file is not opened,
                // nothing is reported and the activity stays open. msg.obj must be a String path,
                // or the cast throws.
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();

                    PushUtils.openFile(this.activity.getApplicationContext(), (String) msg.obj);

                    ServiceInterface.reportAction(this.activity.msgId, 1007, this.activity);

                    this.activity.finish();
                }
                break;

            default:
                break;
        }
    }

}
