/*
 * Displays a rich push message that arrives by Intent and reports user actions to
 * ServiceInterface. onCreate and onNewIntent both go through handleIntent, which stores the
 * message and its msgId. handleIntent then posts a delayed handler message, returns, or shows a
 * notification and finishes. onOrientationDelayElapsed calls showRichContent, which builds a
 * MediaView or a RichMessageView, and back presses and showRichContent report msgId.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RichMessageView;
import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.data.UrlValidator;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.LogUtil;

import java.io.File;

public class PushActivity extends Activity {

	PushMessage pushData;
	String msgId;
	RichMessageView webView;
	MediaView mediaView;
	ProgressDialog progressDialog;
	Handler handler;
	private boolean active;

	static final String strings[];

	// XOR-decode the string constants with a five-byte key
	static {
		String encoded[] = { "", "", "", "" };
		String decoded[] = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char chars[] = encoded[n].toCharArray();
			int i = 0;
			if (chars.length > 0) do
			{
				char key;
				switch(i % 5)
				{
				default:
				    key = '\035';
				    break;

				case 0: // '\0'
				    key = '2';
				    break;

				case 1: // '\001'
				    key = 'H';
				    break;

				case 2: // '\002'
				    key = '\b';
				    break;

				case 3: // '\003'
				    key = '#';
				    break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			} while(i < chars.length);
			decoded[n] = (new String(chars)).intern();
		}
		strings = decoded;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (active) {
			ServiceInterface.reportAction(msgId, 1008, this);
		} else {
			ServiceInterface.reportAction(msgId, 1006, this);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		LogUtil.flush();
		super.onCreate(bundle);
		if (getIntent() != null) {
			pushData = (PushMessage) getIntent().getSerializableExtra(
					strings[2]);
			// This runs only in onCreate, not in onNewIntent, so only the message that started the
			// activity is rewritten to status 1 with showMode 3.
			if ((pushData != null) && (pushData.status == 2)) {
				pushData.status = 1;
				pushData.showMode = 3;
				NotificationHelper.updateMessage(this, pushData);
			}
			// Window features must be requested before any content view is set, and
			// showRichContent sets the content view later.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (pushData != null && pushData.fullScreen) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			handleIntent(getIntent());
		} else {
			LogUtil.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		if (mediaView != null) {
			mediaView.destroy();
		}
		// Dismissed here so the dialog's window is not left attached to a destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// When this flag is true, the method returns without finishing and without scheduling
		// anything, although pushData and msgId have already been updated.
		boolean flag = intent.getBooleanExtra(strings[0], false);
		pushData = (PushMessage) intent.getSerializableExtra(strings[2]);
		msgId = pushData != null ? pushData.messageId : null;
		if (flag) {
			return;
		}

		if (pushData != null) {
			switch (pushData.messageType) {
			case 0:
				// Pending messages are removed before posting, so repeated intents within 500 ms
				// leave only one scheduled message.
				handler.removeMessages(4);
				handler.removeMessages(5);
				handler.sendEmptyMessageDelayed(4, 500L);
				return;
			case 1:
				handler.removeMessages(2);
				handler.removeMessages(3);
				handler.sendEmptyMessageDelayed(2, 500L);
				return;
			case 2:
				return;
			// Unknown types fall back to a system notification; both these and a null pushData end
			// in finish.
			default:
				new StringBuilder(strings[1]).append(pushData.messageType).toString();
				LogUtil.pause();
				NotificationHelper.showNotification(this, pushData);
				break;
			}
		}

		finish();
	}

	// shows the rich content either in the media view or in the web view
	static void showRichContent(PushActivity activity) {
		LogUtil.release();
		// Precondition: pushData must be a RichPushMessage, or this cast throws
		// ClassCastException.
		RichPushMessage richMessage = (RichPushMessage) activity.pushData;
		String url = richMessage.url;
		// Any loadMode other than 0 leaves the activity with no content and reports nothing.
		if (richMessage.loadMode == 0) {
			if (UrlValidator.isValid(url)) {
				String localPath = richMessage.localPath;
				if (richMessage.fullScreen) {
					activity.mediaView = new MediaView(activity, richMessage);
					activity.mediaView.setListener(new CloseClickListener(activity));
					activity.setContentView(activity.mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// A local copy is used when localPath is non-empty and the file exists after
					// every occurrence of strings[3] is removed; the unmodified localPath is what
					// gets loaded.
					if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[3], "")).exists()) {
						activity.mediaView.load(localPath);
					} else {
						activity.mediaView.load(url);
					}
				} else {
					activity.webView = new RichMessageView(activity, activity.pushData);
					if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[3], "")).exists()) {
						activity.webView.showWebPage(localPath, false, true);
					} else {
						activity.webView.showWebPage(url, false, true);
					}
					activity.setContentView(activity.webView);
					activity.webView.setActionListener(new ConfirmClickListener(activity));
				}
				// Code 1000 is reported only after a view has been created for the content.
				ServiceInterface.reportAction(activity.msgId, 1000, activity);
			} else {
				NotificationHelper.showNotification(activity, activity.pushData);
				activity.finish();
			}
		}
	}

	void onOrientationDelayElapsed() {
		showRichContent(this);
	}

	/**
	 * The handler is created before onCreate, so handleIntent can post to it for the first Intent.
	 */
	public PushActivity() {
		active = false;
		handler = new PushActivityHandler(this);
	}

}
