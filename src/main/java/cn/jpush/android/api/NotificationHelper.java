/*
 * Turns push messages into Android status-bar notifications and cancels them again. Incoming
 * messages enter through showNotification, which either calls handleMessage directly or, on the
 * service thread, starts a DataDispatchTask; handleMessage merges against cached messages,
 * downloads a large icon or big picture into the message directory, then broadcasts the message or
 * calls showMessageNotification. showMessageNotification derives an id from the message key,
 * builds the Notification through a registered builder or buildNotification, attaches a
 * PendingIntent and posts it, and custom developer messages also get a package-scoped broadcast.
 * Posted ids are kept in the shared pendingIds queue so the oldest can be trimmed past a stored
 * limit, or all cancelled at once. Every key, action and suffix comes from the strings table that
 * the static initializer fills during class initialization.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.CustomMessageEntity;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.FileUtil;
import cn.jpush.android.util.HttpUtil;
import cn.jpush.android.util.PathUtil;
import cn.jpush.android.util.PrefsUtil;
import cn.jpush.android.util.PushUtils;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.zip.Adler32;

public final class NotificationHelper {
	
	/**
	 * FIFO of notification ids posted by showMessageNotification, shared by all callers. The
	 * oldest id is polled first, both for trimming and by cancelPendingNotifications;
	 * notifications of type 1 are never added.
	 */
	private static Queue<Integer> pendingIds = new LinkedList<Integer>();
	
	/**
	 * Maps iconType to a drawable: 0 email, 2 big star, 3 gallery, and 1 or any unlisted value the
	 * share icon. -1 looks up an app drawable by reflection and falls back to the big star when it
	 * is missing or non-positive.
	 */
	public static int getIconRes(int iconType) {
		int icon = android.R.drawable.ic_menu_share;
		switch(iconType) {
		case 0: icon = android.R.drawable.sym_action_email; break;
		case 1: break;
		case 2: icon = android.R.drawable.star_big_on; break;
		case 3: icon = android.R.drawable.ic_menu_gallery ; break;
		case -1:
			HashMap<String, Integer> map = getResourceIds(strings[40], new String[]{strings[39]});
			try {
				// get returns null when the lookup found nothing; unboxing then throws, the catch
				// sets 0, and the check below substitutes the star icon.
				icon = map.get(strings[39]).intValue();
			} catch (Exception e) {
				icon = 0;
				LogUtil.error();
			}
			if (icon <= 0) {
				icon = android.R.drawable.star_big_on;
			}
		}
		return icon;
	}
	
	/**
	 * A non-empty overrideMessageId wins, so a replacing message gets the same id as the
	 * notification it replaces; index separates several ids derived from one key.
	 */
	public static int getNotificationId(PushMessage message, int index) {
		String notificationKey = message.messageId;
		if (!StringUtils.isEmpty(message.overrideMessageId)) {
			notificationKey = message.overrideMessageId;
		}
		return toNotificationId(notificationKey, index);
	}
	
	/**
	 * A numeric key parses directly and ignores index, so "123" gives 123 for every index. Any
	 * other key uses its Adler32 checksum: "abc" gives 589*65536+295 = 38600999, and index 1 adds
	 * 13889152 for 52490151. An empty or null key gives 0.
	 */
	private static int toNotificationId(String value, int index) {
		int result = 0;
		if (TextUtils.isEmpty(value)) {
			LogUtil.debug();
			return result;
		}

		try {
			result = Integer.valueOf(value).intValue();
		} catch (Exception e) {
			LogUtil.error();
			Adler32 adler = new Adler32();
			adler.update(value.getBytes());
			// getValue is a long up to 2^32-1, so the int cast can come out negative, which the
			// abs below folds back.
			result = (int) adler.getValue();

			if (result < 0) {
				result = Math.abs(result);
			}
			// Multiplying by index and adding can overflow int for large inputs, hence the second
			// abs.
			result = result + 13889152 * index;

			if (result < 0) {
				result = Math.abs(result);
			}
		}

		return result;
	}
	
	/**
	 * Builds a legacy Notification for a message. It returns null when a big picture cannot be
	 * decoded or its layout resources are absent, so callers must check the result before posting.
	 */
	public static Notification buildNotification(Context context, int notifyId,
			Intent notificationIntent, PushMessage message,
			boolean isMultiNotification, boolean isBroad) {
		int iconRes = -1;
		// Multi-notification mode uses the app's own launcher icon; if the package lookup fails,
		// iconRes stays -1 and the iconType mapping below takes over.
		if (isMultiNotification) {
			LogUtil.debug();
			try {
				iconRes = context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								PackageManager.GET_GIDS).applicationInfo.icon;
			} catch (PackageManager.NameNotFoundException e) {
				iconRes = -1;
				LogUtil.warn();
			}
		}
		if (iconRes < 0){
			iconRes = getIconRes(message.iconType);
		}
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = iconRes;
		notification.tickerText = message.content;
		notification.flags = getNotificationFlags(message.flagType);
		int defaults = 0;
		// alertType 0 gives -1, which is Notification.DEFAULT_ALL; 1 gives sound, 2 vibrate, and 3
		// or any other value gives 4, which is DEFAULT_LIGHTS.
		switch (message.alertType) {
		case 0:
			defaults = -1;
			break;
		case 1:
			defaults = Notification.DEFAULT_SOUND;
			break;
		case 2:
			defaults = Notification.DEFAULT_VIBRATE;
			break;
		case 3:
			defaults = 0x00000004;
			break;
		default:
			defaults = 0x00000004;
		}
		notification.defaults = defaults;
		// Developer messages replace the alert type with sound plus vibrate, and do-not-disturb
		// then clears even that.
		if (message.isDeveloperMessage) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			if (PushUtils.isInDoNotDisturb(context)) {
				notification.defaults = 0;
			}
		}
		PendingIntent mainPendingIntent;
		// notifyId is the request code, so each notification id owns its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces that PendingIntent's extras with this intent's when one
		// already exists.
		if (isBroad) {
			mainPendingIntent = PendingIntent.getBroadcast(context, notifyId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			mainPendingIntent = PendingIntent.getActivity(context, notifyId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		// With a big picture the content view is an app layout showing the decoded bitmap; title
		// and text are not set on this path.
		if (!StringUtils.isEmpty(message.bigPicturePath)) {// 扩展提供的大图片
			try{
				Bitmap mLargeIcon = null;
				mLargeIcon = BitmapFactory.decodeFile(message.bigPicturePath);
				if (mLargeIcon != null) {
					Integer imageId = getResourceIds(strings[18], new String[]{strings[17]}).get(strings[17]);
					Integer bigPicLayoutId = getResourceIds(strings[16], new String[]{strings[15]}).get(strings[15]);
					// Both ids come from reflection; a missing or non-positive one means the
					// layout is unavailable, so null is returned instead of an empty view.
					if (imageId == null || bigPicLayoutId == null
							|| imageId.intValue() <= 0 || bigPicLayoutId.intValue() <= 0) {
						notification = null;
						LogUtil.warn();
					} else {
						RemoteViews rv = new RemoteViews(context.getPackageName(), bigPicLayoutId.intValue());
						rv.setImageViewBitmap(imageId, mLargeIcon);
						notification.contentView = rv;
						notification.contentIntent = mainPendingIntent;
					}
				} else {
					LogUtil.warn();
					notification = null;
				}
			}catch (Exception e) {
				LogUtil.error();
				notification = null;
			}
		} else {
			notification.setLatestEventInfo(context, message.title, message.content,
					mainPendingIntent);
		}
		return notification;
	}

	/**
	 * 根据指定类中的field名称，获取到资源 id
	 * @param resClassName :  定义某类的名称.
	 * @param fieldNames : 某类的 field 名称(区分大小写)
	 * @return 返回 map 类型：key 保存 field 名称，value 保存对应的 资源 id
	 * @throws NullPointerException if resClassName is empty OR fieldNames is null or empty
	 * */
	public static HashMap<String, Integer> getResourceIds(String resClassName, String[] fieldNames) {
		if (StringUtils.isEmpty(resClassName) || fieldNames == null 
				|| fieldNames.length == 0) {
			throw new NullPointerException(strings[37]);
		}
		int resId ;
		HashMap<String, Integer> resIds = new HashMap<String, Integer>();
		try{
			Class<?> localRClass, innerClass;
			// Loads the app's generated resource class by package name plus a fixed suffix and
			// scans its nested classes; the first one whose name contains resClassName is used,
			// and each requested field is read as a static int.
			String rPackageName = PushConstants.appContext.getPackageName() + strings[36];
			localRClass = Class.forName(rPackageName);
			Class<?>[] classes = localRClass.getDeclaredClasses();
			outInter:
			for(Class<?> aInner : classes) {
				if(aInner.getName().contains(resClassName)) {
					innerClass = aInner;
					for(String fieldName : fieldNames) {
						// getInt on a static field ignores its argument. A missing field throws,
						// which ends the loop, so the map holds only the fields read before it and
						// callers must handle absent keys.
						resId = innerClass.getDeclaredField(fieldName).getInt(fieldName);
						resIds.put(fieldName, resId);
					}
					break outInter;
				}
			}
		}catch(Exception e){
			LogUtil.error();
		}
		// The map is empty when no nested class matches or the class cannot be loaded.
		return resIds;
	}
	
	public static void cancelPendingNotifications(Context context) {
		Integer id;
		// Polling drains the queue, so each tracked id is cancelled once and the queue ends empty.
		while ((id = pendingIds.poll()) != null)
			cancelNotification(context, id);
	}

	public static void cancelNotification(Context context, int notifyId) {
		new StringBuilder(strings[2]).append(notifyId).toString();
		LogUtil.debug();
		// A null context falls back to the app-wide context.
		context = context == null ? PushConstants.appContext : context;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(strings[1]);
		nm.cancel(notifyId);
	}
	
	/**
	 * 
	 * 展示通知
	 * @param context  Context
	 * @param message  要通知的消息{@link cn.jpush.android.data.PushMessage}
	 * */
	public static void showNotification(Context context,
			PushMessage message) {

		// handleMessage downloads images synchronously through HttpUtil.fetchBytes, so on the
		// service thread the work moves to a new thread; any other thread runs it inline.
		if (Thread.currentThread().getId() == PushService.serviceThreadId) {
			LogUtil.info();
			new Thread(new DataDispatchTask(context, message)).start();
		} else {
			handleMessage(context, message);
		}
	}
	
	/** Marks a message read in PushActivity; messages are not kept after delivery, so nothing is stored. */
	public static void updateMessage(Context context, PushMessage message) {
	}

	public static void cancelMessageNotification(Context context,
			PushMessage message, int index) {
		new StringBuilder(strings[38]).append(message.messageId).toString();
		LogUtil.debug();
		context = context == null ? PushConstants.appContext : context;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(strings[1]);
		// Uses the same id derivation as posting, so an override id is cancelled correctly.
		nm.cancel(getNotificationId(message, index));
	}
	
	public static void showMessageNotification(Context context,
			PushMessage message, boolean isMultiNotifications, boolean isBroad) {

		LogUtil.verbose();
		// Notifications posted here always use index 0; cancelNotificationByKey also tries index
		// 1.
		int notifyId = getNotificationId(message, 0);
		
		// Only developer messages with notifications enabled that are CustomMessageEntity
		// instances do anything in this branch; a developer message of another type posts nothing.
		if (message.isDeveloperMessage && message.notificationEnabled) {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(strings[1]);

			if (message instanceof CustomMessageEntity) {
				CustomMessageEntity customMessage = (CustomMessageEntity) message;

				String alert = customMessage.content;
				String title = customMessage.title;
				String builderId = customMessage.builderIdText;
				String pkgName = customMessage.appPackageName;
				
				if (StringUtils.isEmpty(customMessage.appPackageName)) {
					pkgName = context.getPackageName();
				}
				
				// The same extras map is copied onto both the click intent and the custom
				// broadcast, so both carry identical keys.
				Map<String, String> customExtras = new HashMap<String, String>();
				customExtras.put(strings[33], customMessage.messageId);
				customExtras.put(strings[28], customMessage.messageId);
				customExtras.put(strings[25], alert);

				if (!TextUtils.isEmpty(title)) {
					customExtras.put(strings[23], title);
				}
				
				if (! StringUtils.isEmpty(builderId)) {
					customExtras.put(strings[35], builderId);
				}
				
				if (! StringUtils.isEmpty(builderId)) {
					customExtras.put(strings[35], builderId);
				}

				// An empty alert posts no notification: only the broadcast goes out, with id 0,
				// which putExtras leaves out.
				if (StringUtils.isEmpty(alert)) {
					sendCustomBroadcast(context, customExtras, 0, "", pkgName, customMessage);
					return;
				}

				Notification notification = null;
				PushNotificationBuilder builder = JPushInterface.getPushNotificationBuilder(message.builderId);
				String builderIds = builder.getBuilderId();
				notification = builder.build(alert, customExtras);
				
				// A builder may return null; then nothing is posted, tracked, reported or
				// broadcast.
				if (notification == null) {
					LogUtil.warn(strings[11], strings[24]);
					return;
				}
				
				if(StringUtils.isEmpty(alert)) {
					LogUtil.warn(strings[11], strings[24]);
					return;
				}
				
				PendingIntent mainPendingIntent;
				// Plain messages open through a broadcast PendingIntent; rich messages open an
				// activity built from the message.
				if (!message.isRichPush()) {
					Intent notificationIntent;
					// When the app declares PushReceiver the intent targets it with a random
					// action, so no two notifications share a PendingIntent and their extras never
					// overwrite each other; otherwise an implicit broadcast is scoped by the
					// package category.
					if (PushUtils.isReceiverRegistered(context, PushReceiver.class
							.getCanonicalName())) {
						
						notificationIntent = new Intent(strings[26] + UUID.randomUUID().toString()); // 每个通知使用唯一的 action
						notificationIntent.setClass(context, PushReceiver.class);
						notificationIntent.putExtra(strings[27], "" + message.notificationType);
						
					} else {
						LogUtil.info();
						notificationIntent = new Intent(strings[29]);
						notificationIntent.addCategory(pkgName);
					}
					putExtras(notificationIntent, customExtras, notifyId);
					notificationIntent.putExtra(strings[25], alert);
					notificationIntent.putExtra(strings[30], pkgName);
					if (!StringUtils.isEmpty(builderIds))
						notificationIntent.putExtra(strings[5], builderIds);
					// FLAG_ONE_SHOT lets each click intent be sent only once.
					mainPendingIntent = PendingIntent.getBroadcast(context, notifyId,
							notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				} else {
					mainPendingIntent = PendingIntent.getActivity(context, notifyId,
							PushUtils.buildPushIntent(context, message, false), PendingIntent.FLAG_UPDATE_CURRENT);
				}
				
				notification.contentIntent = mainPendingIntent;
				// Custom builders keep their own flags and defaults. For the default builder, type
				// 1 forces flagType 1 (auto-cancel) and empty defaults become sound plus vibrate.
				if (! JPushInterface.isCustomBuilder(message.builderId)) {
					if (1 == message.notificationType)
						message.flagType = 1;
					notification.flags = getNotificationFlags(message.flagType);
					if (notification.defaults == 0)
						notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				}

				// Applied after the builder defaults so do-not-disturb always silences the
				// notification.
				if (PushUtils.isInDoNotDisturb(context)) {
					notification.defaults = 0;
				}
				nm.notify(notifyId, notification);
				
				// The contains check keeps an id from being queued twice when a message with the
				// same key is posted again.
				if (! pendingIds.contains(notifyId)){
					if (message.notificationType != 1)
						pendingIds.offer(notifyId);// 加入通知列表
				}
				// The limit is read from preferences and defaults to Integer.MAX_VALUE, so nothing
				// is trimmed until one is stored. At most the single oldest id is removed per
				// post: with limit 5, queuing a sixth id cancels the first.
				if (pendingIds.size() > PrefsUtil.getInt(context, strings[32], Integer.MAX_VALUE)) {
					try {
						int lastId = pendingIds.poll().intValue();
						// An id of 0 is removed from the queue but not cancelled.
						if (lastId != 0) {
							nm.cancel(lastId);
						}
					} catch (Exception e) {
						LogUtil.error();
					}
				}
				
				// Action 1018 is reported for every notification type except 1.
				if (1 != message.notificationType) {
					ServiceInterface.reportAction(message.messageId, 1018, context);
				}

				sendCustomBroadcast(context, customExtras, notifyId, builderIds, pkgName, customMessage);
			}
		} else {
			// Non-developer messages, and developer messages with notifications disabled, are
			// built by buildNotification.
			NotificationManager nm = (NotificationManager) context
					.getSystemService(strings[1]);
			
			Notification notification = null;

			// Messages with actions get a broadcast intent carrying the whole message and a
			// broadcast PendingIntent; others get the push intent, where isBroad only shapes the
			// intent and the PendingIntent is always an activity one.
			if (message.actions != null && message.actions.size() > 0) {
				Intent i = new Intent();
				i.putExtra(strings[20], message);
				i.setAction(strings[34]);
				i.addCategory(strings[31]);
				notification = buildNotification(context, notifyId, i, message,
						isMultiNotifications, true);
			} else {
				Intent i = PushUtils.buildPushIntent(context, message, isBroad);
				notification = buildNotification(context, notifyId, i, message,
						isMultiNotifications, false);
			}

			if (message instanceof CustomMessageEntity) {
				CustomMessageEntity customMessage = (CustomMessageEntity) message;
				customMessage.messageBody.length();
			}

			if (notification == null) {
				LogUtil.warn();
				return;
			}

			// In multi mode or without an image the notification is reported and posted now.
			// Otherwise the image is fetched asynchronously into the files directory and the built
			// notification, manager and id are handed to NotificationUpdater on the main looper
			// and ImageDownloadCallback, so nothing is posted or reported here.
			if (isMultiNotifications || TextUtils.isEmpty(message.imageUrl)) {
				ServiceInterface.reportAction(message.messageId, 1018, context);
				nm.notify(notifyId, notification);
			} else {
				NotificationUpdater handler = new NotificationUpdater(context.getMainLooper(),
						notification, nm);
				
				String file = context.getFilesDir().getAbsolutePath()
						+ strings[22];
					
				HttpUtil.fetchAsync(message.imageUrl, file, new ImageDownloadCallback(handler,
						notifyId, message));
			}
		}
	}
	
	public static void cancelNotificationByKey(Context context, String notificationKey) {
		new StringBuilder(strings[0]).append(notificationKey).toString();
		LogUtil.debug();
		context = context == null ? PushConstants.appContext : context;
		NotificationManager nm = (NotificationManager) context.getSystemService(strings[1]);

		// Cancels both ids a key can derive; for a numeric key the two are the same id.
		nm.cancel(toNotificationId(notificationKey, 0));
		nm.cancel(toNotificationId(notificationKey, 1));
	}

	
	/**
	 * Broadcasts the custom message to the target package, limited to receivers holding the
	 * permission named by the package plus a fixed suffix.
	 */
	private static void sendCustomBroadcast(Context context, Map<String, String> customExtras,
			int notifyId, String builderIds, String pkgName, PushMessage customMessage) {
		LogUtil.debug(strings[11], strings[6]);
		Intent customBroadcastIntent = new Intent(strings[12]);
		putExtras(customBroadcastIntent,
				customExtras, notifyId);
		if (!StringUtils.isEmpty(builderIds)) {
			customBroadcastIntent.putExtra(strings[5], builderIds);
		}
		// Rich messages also carry their content path and, when images exist, one string formed by
		// appending each image path after the message's image prefix.
		if (customMessage.isRichPush() && customMessage instanceof CustomMessageEntity) {
			CustomMessageEntity cumtomMsg = (CustomMessageEntity) customMessage;
			
			if (cumtomMsg.richContentPath.startsWith(strings[9])) {
				// This rewrites richContentPath on the message itself, so later readers see the
				// stripped path.
				cumtomMsg.richContentPath = cumtomMsg.richContentPath.replaceFirst(strings[9], "");
			}
			
			customBroadcastIntent.putExtra(strings[10], cumtomMsg.richContentPath);
			
			if (cumtomMsg.imagePaths != null && cumtomMsg.imagePaths.size() > 0) {
				StringBuilder imgArray = new StringBuilder();
				String linkPath = PathUtil.getImagePathPrefix(context, customMessage.messageId);
				for (String imagePath : cumtomMsg.imagePaths) {
					if (imagePath.startsWith(strings[8])) {
						// Paths with this leading prefix are reduced to their file name before
						// being appended.
						imagePath = FileUtil.getFileName(imagePath);
					}
					if (StringUtils.isEmpty(imgArray.toString())) {
						imgArray.append(linkPath).append(imagePath);
					} else {
						imgArray.append("").append(linkPath).append(imagePath);
					}
				}
				customBroadcastIntent.putExtra(strings[4], imgArray.toString());
			}
		}
		customBroadcastIntent.addCategory(pkgName);
		context.sendBroadcast(customBroadcastIntent, pkgName
				+ strings[7]);
	}
	
	private static void putExtras(Intent intent, Map<String, String> customExtras, 
			int notifyId) {

		// Every extra is copied; the id extra is added only for a non-zero id.
		for (String key : customExtras.keySet()) {
			intent.putExtra(key, customExtras.get(key));
		}
		if (notifyId != 0) {
			intent.putExtra(strings[3], notifyId);
		}
	}

	/**
	 * weight 1 gives FLAG_AUTO_CANCEL, 2 FLAG_NO_CLEAR, and any other value FLAG_SHOW_LIGHTS; each
	 * replaces the default instead of combining with it.
	 */
	private static int getNotificationFlags(int weight) {
		int flags = Notification.FLAG_SHOW_LIGHTS;
		switch (weight) {
		case 1:
			flags = Notification.FLAG_AUTO_CANCEL;
			break;
		case 2:
			flags = Notification.FLAG_NO_CLEAR;
			break;
		}
		return flags;
	}

	public static void handleMessage(Context context, PushMessage message) {
		
		/* 有的 push message 需要先查询一遍，再判断是否继续处理 */
		if (!StringUtils.isEmpty(message.mergeKey) && !message.merged) {
			// A message with a merge key that is not yet merged is dropped when the cache has no
			// entry for it; otherwise the cached copy, not the incoming message, is marked merged.
			PushMessage cacheMsg = PushMessage.queryCached(context, message);
			if (cacheMsg == null) {
				LogUtil.error();
				message = null;
			} else {
				cacheMsg.merged = true;
			}
		}
		
		if (message != null) {
			PushMessage largedIconSuccMsg = null;
			// displayType 0 or above downloads the large icon and then broadcasts the message; a
			// negative value downloads the big picture and posts it directly as a single
			// notification with an activity intent. Either download returns the message unchanged
			// when there is no URL, so display still happens.
			if (message.displayType >= 0) {
				largedIconSuccMsg = downloadLargeIcon(context, message);
				if (largedIconSuccMsg != null) {
					Intent i = new Intent();
					i.setAction(strings[21]);
					i.putExtra(strings[20], message);
					context.sendBroadcast(i);
				}
			} else {
				largedIconSuccMsg = downloadBigPicture(context, message);
				if (largedIconSuccMsg != null) {
					showMessageNotification(context, message, false, false);
				}
			}
		}
	}

	private static PushMessage downloadBigPicture(Context context, PushMessage message) {
		// Returns the message unchanged when there is no URL or the picture was already saved, and
		// returns null after a fetch, path or write failure so handleMessage skips display.
		if (!StringUtils.isEmpty(message.bigPictureUrl) && !message.bigPictureDownloaded) { // 扩展提供的大图片，且未下载过
			LogUtil.info();
			byte[] bigPicture = HttpUtil.fetchBytes(message.bigPictureUrl, 5, 5000L, 4);
			if (bigPicture != null) {
				try {
					String fileName = message.bigPictureUrl.substring(message.bigPictureUrl.lastIndexOf("") + 1);
					
					String dir = PathUtil.getMessageDir(context, message.messageId);
					String path = dir + fileName;
					
					// isInDirectory keeps a URL-derived file name from resolving outside the
					// message directory before anything is written.
					if (isInDirectory(dir, path) && FileUtil.writeBytes(path, bigPicture, context)) {
						message.bigPicturePath = path;
						// Setting this flag makes later calls skip the download.
						message.bigPictureDownloaded = true;
						new StringBuilder(strings[14]).append(path).toString();
						LogUtil.verbose();
					} else {
						LogUtil.error();
						message = null;
					}
				} catch (Exception e) {
					LogUtil.warn();
					message = null;
				}
			} else {
				new StringBuilder(strings[19]).append(message.bigPictureUrl).toString();
				LogUtil.warn();
				message = null;
			}
		}
		return message;
	}

	private static PushMessage downloadLargeIcon(Context context, PushMessage message) {
		// Unlike the big picture, no downloaded flag is kept, so every call fetches again; null is
		// returned on any failure.
		if (!StringUtils.isEmpty(message.largeIconUrl)) { // 扩展提供的大图标
			LogUtil.info();
			byte[] largeIcon = HttpUtil.fetchBytes(message.largeIconUrl, 5, 5000L, 4);
			if (largeIcon != null) {
				try {
					String fileName = message.largeIconUrl.substring(message.largeIconUrl.lastIndexOf("") + 1);
					
					String dir = PathUtil.getMessageDir(context, message.messageId);
					String path = dir + fileName;
					
					if (isInDirectory(dir, path) && FileUtil.writeBytes(path, largeIcon, context)) {
						message.largeIconPath = path;
						new StringBuilder(strings[14]).append(path).toString();
						LogUtil.verbose();
					} else {
						LogUtil.error();
						message = null;
					}
				} catch (Exception e) {
					LogUtil.warn();
					message = null;
				}
			} else {
				new StringBuilder(strings[13]).append(message.largeIconPath).toString();
				LogUtil.warn();
				message = null;
			}
		}
		return message;
	}
	
	private static boolean isInDirectory(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Canonical paths resolve ".." and links. Appending the separator stops a sibling such as
		// /d/mx from matching base /d/m, and a path equal to the directory fails; /d/m/../x
		// becomes /d/x and gives false. An IOException reaches the callers' catch blocks.
		return target.startsWith(base + File.separator);
	}
	
	/**
	 * Table of 41 strings used as keys, actions, suffixes and log text, filled once by the static
	 * block below.
	 */
	private static final String[] strings;
	
	static {
		String[] decoded = new String[41];
		int i = 0;
		String current = "";
		// State -1 first reaches the default case, which fills slot 0 and moves to slot 1; each
		// case k then fills slot k+1 and advances, and case 39 fills slot 40 and exits, so all 41
		// slots are written in order.
		int state = -1;
		decode:
		for (;;) {
			char[] chars = current.toCharArray();
			int length = chars.length;
			int pos = 0;
			// Each pass XORs every character of current with one of five fixed keys, cycling by
			// position mod 5; an empty string skips the loop.
			if (length > 0) do {
				char c = chars[pos];
				int mod = pos % 5;
				int key
				    = (mod == 0
				       ? 121
				       : mod == 1
					 ? 90
					 : mod == 2
					   ? 29
					   : mod == 3 ? 33 : 32);
				chars[pos] = (char) (c ^ key);
			} while (++pos < length);
			// Interning makes equal decoded strings share one instance.
			current = new String(chars).intern();
			switch (state) {
			case 0:
				decoded[i] = current;
				i = 2;
				current = "";
				state = 1;
				break;
			case 1:
				decoded[i] = current;
				i = 3;
				current = "";
				state = 2;
				break;
			case 2:
				decoded[i] = current;
				i = 4;
				current = "";
				state = 3;
				break;
			case 3:
				decoded[i] = current;
				i = 5;
				current = "";
				state = 4;
				break;
			case 4:
				decoded[i] = current;
				i = 6;
				current = "";
				state = 5;
				break;
			case 5:
				decoded[i] = current;
				i = 7;
				current = "";
				state = 6;
				break;
			case 6:
				decoded[i] = current;
				i = 8;
				current = "";
				state = 7;
				break;
			case 7:
				decoded[i] = current;
				i = 9;
				current = "";
				state = 8;
				break;
			case 8:
				decoded[i] = current;
				i = 10;
				current = "";
				state = 9;
				break;
			case 9:
				decoded[i] = current;
				i = 11;
				current = "";
				state = 10;
				break;
			case 10:
				decoded[i] = current;
				i = 12;
				current = "";
				state = 11;
				break;
			case 11:
				decoded[i] = current;
				i = 13;
				current = "";
				state = 12;
				break;
			case 12:
				decoded[i] = current;
				i = 14;
				current = "";
				state = 13;
				break;
			case 13:
				decoded[i] = current;
				i = 15;
				current = "";
				state = 14;
				break;
			case 14:
				decoded[i] = current;
				i = 16;
				current = "";
				state = 15;
				break;
			case 15:
				decoded[i] = current;
				i = 17;
				current = "";
				state = 16;
				break;
			case 16:
				decoded[i] = current;
				i = 18;
				current = "";
				state = 17;
				break;
			case 17:
				decoded[i] = current;
				i = 19;
				current = "";
				state = 18;
				break;
			case 18:
				decoded[i] = current;
				i = 20;
				current = "";
				state = 19;
				break;
			case 19:
				decoded[i] = current;
				i = 21;
				current = "";
				state = 20;
				break;
			case 20:
				decoded[i] = current;
				i = 22;
				current = "";
				state = 21;
				break;
			case 21:
				decoded[i] = current;
				i = 23;
				current = "";
				state = 22;
				break;
			case 22:
				decoded[i] = current;
				i = 24;
				current = "";
				state = 23;
				break;
			case 23:
				decoded[i] = current;
				i = 25;
				current = "";
				state = 24;
				break;
			case 24:
				decoded[i] = current;
				i = 26;
				current = "";
				state = 25;
				break;
			case 25:
				decoded[i] = current;
				i = 27;
				current = "";
				state = 26;
				break;
			case 26:
				decoded[i] = current;
				i = 28;
				current = "";
				state = 27;
				break;
			case 27:
				decoded[i] = current;
				i = 29;
				current = "";
				state = 28;
				break;
			case 28:
				decoded[i] = current;
				i = 30;
				current = "";
				state = 29;
				break;
			case 29:
				decoded[i] = current;
				i = 31;
				current = "";
				state = 30;
				break;
			case 30:
				decoded[i] = current;
				i = 32;
				current = "";
				state = 31;
				break;
			case 31:
				decoded[i] = current;
				i = 33;
				current = "";
				state = 32;
				break;
			case 32:
				decoded[i] = current;
				i = 34;
				current = "";
				state = 33;
				break;
			case 33:
				decoded[i] = current;
				i = 35;
				current = "";
				state = 34;
				break;
			case 34:
				decoded[i] = current;
				i = 36;
				current = "";
				state = 35;
				break;
			case 35:
				decoded[i] = current;
				i = 37;
				current = "";
				state = 36;
				break;
			case 36:
				decoded[i] = current;
				i = 38;
				current = "";
				state = 37;
				break;
			case 37:
				decoded[i] = current;
				i = 39;
				current = "";
				state = 38;
				break;
			case 38:
				decoded[i] = current;
				i = 40;
				current = "";
				state = 39;
				break;
			case 39:
				decoded[i] = current;
				break decode;
			default:
				decoded[i] = current;
				i = 1;
				current = "";
				state = 0;
				break;
			}
		}
		strings = decoded;
	}
}
