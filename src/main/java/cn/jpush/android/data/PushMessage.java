/*
 * Serializable message record whose kind comes from its runtime subclass. A plain message with a
 * download URL counts as a file. queryCached keeps one process-wide map from merge key to the
 * first message seen with that key.
 */
package cn.jpush.android.data;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** A message from the push server; the notification code knows it also as PushEntity. */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Private and only ever added to, so entries stay for the life of the process.
	 */
	private static final HashMap<String, PushMessage> mergeCache = new HashMap<String, PushMessage>();

	public String messageId;
	public String overrideMessageId;
	public String title;
	public String content;
	public String contentType;
	public String extras;
	public String appId;
	public String appPackageName;
	public String richContent;
	public String imageUrl;
	public String mergeKey;
	public String bigPictureUrl;
	public String bigPicturePath;
	public String largeIconUrl;
	public String largeIconPath;
	public String downloadUrl;
	public String filePath;
	public int messageType;
	public int status;
	public int showMode;
	public int iconType;
	public int flagType;
	public int alertType;
	public int builderId;
	public int notificationType;
	/**
	 * Non-zero defaults: displayType starts at -1 and isNew starts at true.
	 */
	public int displayType = -1;
	public boolean isDeveloperMessage;
	public boolean notificationEnabled;
	public boolean merged;
	public boolean bigPictureDownloaded;
	public boolean fullScreen;
	public boolean isNew = true;
	public boolean openExternal;
	public boolean downloadFailed;
	public boolean downloadFinished;
	public boolean downloadSucceeded;
	public List<String> actions;
	public List<PushMessage> subMessages;

	public boolean isRichPush() {
		return this instanceof RichPushMessage;
	}

	public boolean isApp() {
		return this instanceof AppMessage;
	}

	public boolean isResource() {
		return this instanceof ResourceMessage;
	}

	public boolean isFile() {
		// An app or resource message with a URL is not a file; a plain PushMessage with
		// downloadUrl set is.
		return !isApp() && !isResource() && downloadUrl != null;
	}

	/** The first message under a merge key is kept; later ones are shown as that one. */
	public static PushMessage queryCached(Context context, PushMessage message) {
		synchronized (mergeCache) {
			// HashMap accepts a null key, so all messages without a merge key share one entry and
			// get back the first of them.
			PushMessage cached = mergeCache.get(message.mergeKey);
			if (cached == null) {
				mergeCache.put(message.mergeKey, message);
				cached = message;
			}
			return cached;
		}
	}
}
