/*
 * Item-click handler for a list screen: it takes the clicked PushMessage by position, clears its
 * new flag and starts the activity that PushUtils.buildPushIntent builds for it.
 */
package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.PushUtils;

import java.util.List;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListViewActivity activity;

    final List pushMessages;

    ListItemClickListener(ListViewActivity activity, List messageList) {
        super();
        this.activity = activity;
        this.pushMessages = messageList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into the list, so the list must hold
        // PushMessage objects in row order; any other element type throws ClassCastException here.
        final PushMessage pushMessage = (PushMessage) this.pushMessages.get(position);

        pushMessage.isNew = false;

        final Intent intent = PushUtils.buildPushIntent(this.activity, pushMessage, false);
        this.activity.startActivity(intent);
    }
}
