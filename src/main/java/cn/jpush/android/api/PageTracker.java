/*
 * Singleton page-timing tracker. onPageStart sets tracking, records the start time and page name,
 * and queues a start task. onPageEnd checks the name, appends a PageRecord with elapsed seconds
 * and queues an end task, and onPageSuspend appends a record without ending tracking. All
 * persistence runs on one single-thread executor, so tasks run in submission order and share this
 * object's package-private fields. The Context variants require a call from an Activity subclass
 * and set the static skip flags that ActivityLifecycleListener reads.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.util.DeviceInfo;
import cn.jpush.android.util.JsonCacheStore;
import cn.jpush.android.util.LogUtil;
import cn.jpush.android.util.PreferenceStore;
import cn.jpush.android.util.PushUtils;
import cn.jpush.android.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面统计类，提供一系列页面统计的API。
 */
public class PageTracker {

    /**
     * Table of 22 values filled once in the static block. From its uses here: [4] is the cache
     * file name; [6], [9], [11] and [15] are preference keys; [5], [8], [9], [14], [16], [17] and
     * [18] are JSON keys; [13] is a charset name; [3] and [12] are method names for the stack
     * check; the rest are JSON values and log or exception messages.
     */
    static final String[] strings;

    // 使用循环异或密钥解码混淆的字符串表
    static {
        String[] decoded = new String[22];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Each outer pass fills one slot: state -1 writes index 0, each case n writes index n+1
        // and moves to state n+1, and case 20 exits after index 21.
        decodeLoop:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decodeNext = length <= 1 && length > 0;
            while (true) {
                if (decodeNext) {
                    char c = chars[pos];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 112;
                            break;
                        case 1:
                            key = 10;
                            break;
                        case 2:
                            key = 87;
                            break;
                        case 3:
                            key = 109;
                            break;
                        default:
                            key = 2;
                            break;
                    }
                    chars[pos] = (char) (key ^ c);
                    pos++;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    decoded[index] = value;
                    switch (state) {
                        case 0:
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decodeLoop;
                        case 1:
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decodeLoop;
                        case 2:
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decodeLoop;
                        case 3:
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decodeLoop;
                        case 4:
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decodeLoop;
                        case 5:
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decodeLoop;
                        case 6:
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decodeLoop;
                        case 7:
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decodeLoop;
                        case 8:
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decodeLoop;
                        case 9:
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decodeLoop;
                        case 10:
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue decodeLoop;
                        case 11:
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue decodeLoop;
                        case 12:
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue decodeLoop;
                        case 13:
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue decodeLoop;
                        case 14:
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue decodeLoop;
                        case 15:
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue decodeLoop;
                        case 16:
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue decodeLoop;
                        case 17:
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue decodeLoop;
                        case 18:
                            index = 20;
                            encoded = "";
                            state = 19;
                            continue decodeLoop;
                        case 19:
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue decodeLoop;
                        case 20:
                            break decodeLoop;
                        default:
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decodeLoop;
                    }
                }
                decodeNext = true;
            }
        }
        strings = decoded;
    }

    final static String tag = PageTracker.class
            .getSimpleName();

    /**
     * SingleInstance单实例设计
     */
    private PageTracker() {}

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PageTracker instance = null;

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A single worker runs tasks one at a time in submission order, so a start task always
     * finishes before the end task queued after it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Name of the page being timed; onPageEnd only records when its page name equals this one.
     */
    private String pageName = null;

    /**
     * Session sign: it is set by buildPageJson or restored by a non-reporting start task, and the
     * end and suspend tasks write it into the cache.
     */
    String pageSign = null;

    /**
     * Records not yet written; onPageEnd and onPageSuspend append to it, the end-type tasks
     * serialize it, and a reporting start task resets it.
     */
    ArrayList<PageRecord>  pageRecords = new ArrayList<PageRecord>();

    /**
     * Seconds; the start tasks multiply it by 1000 before comparing it with ms gaps.
     */
    long sessionTimeout = 30L;

    long startTime = 0L;

    long endTime = 0L;

    /**
     * Set by each start task; true means the cache was uploaded and the end tasks must not merge
     * it back.
     */
    boolean shouldReport = false;

    /**
     * True until the first start task, which compares against the persisted end time instead of
     * the in-memory endTime.
     */
    boolean firstRun = true;

    /**
     * Cleared by the first end or suspend task, so cached records are merged into memory only once
     * per process.
     */
    boolean needLoad = true;

    /**
     * True between an accepted onPageStart and the next onPageEnd; a second start while it is set
     * is refused.
     */
    private boolean tracking = false;

    /**
     * Checked only through checkContext, so the named variants ignore it.
     */
    private boolean enabled = true;


    private WeakReference<JSONObject> cacheRef = null;

    // 本地缓存的页面统计数据
    JSONObject cache = null;

    // 保护cache与pageRecords的读写
    Object lock = new Object();

    /**
     * 设置页面统计暂停的允许时间，如果两次页面统计之间的时间差超过该设置时间，则该次启动为一次新的会话。
     * @param timeout
     *            允许的暂停时间（秒）。
     */
    public final void setSessionTimeout(long timeout) {
        // No range check: a value of 0 makes any later start with a positive gap open a new
        // session.
        this.sessionTimeout = timeout;
    }

    /**
     * 开启页面统计。context必须来自Activity，否则该次页面统计不被记录或抛出异常。
     *
     * @param context
     *          当前页面的context。SDK会获取该context实例的class name作为页面名称。
     */
    public final void onPageStart(Context context) {
        // checkContext returns false when tracking is disabled or the context is null, and throws
        // for an Application context or a caller outside an Activity.
        if (checkContext(context, strings[3])) {
            // Makes the lifecycle listener skip recording the next pause.
            skipPauseRecord = true;
            // A repeated start without an end only logs an error; the first start time and page
            // name are kept.
            if (tracking) {
                LogUtil.error(tag, strings[2]);
            } else {
                tracking = true;
                startTime = System.currentTimeMillis();
                pageName = context.getClass().getName();
                try {
                    // If the executor rejects the task, the exception is swallowed and tracking
                    // stays true.
                    executor.execute(new PageStartTask(this, context));
                } catch (Exception e) {}
            }
        }
    }

    /**
     * 开启页面统计。自定义页面名称的版本。
     * @param context
     *            跟onPageStart(Context)中不一样，此处context用作SDK内部的技术用途。
     * @param pageName
     *            页面名称。
     */
    public final void onPageStart(Context context, String pageName) {
        // Neither the enabled flag nor the context is checked in this variant.
        if (tracking) {
            LogUtil.error(tag, strings[2]);
        } else {
            tracking = true;
            this.pageName = pageName;
            startTime = System.currentTimeMillis();
            try {
                executor.execute(new PageStartNamedTask(this, context));
            } catch (Exception e) {}
        }
    }

    /**
     * 设置页面统计默认情况的开关状态，默认为开启。
     * @param enabled true为开启页面统计，false为关闭
     */
    public final void setEnabled(boolean enabled){
        this.enabled = enabled;
    }


    /**
     * 结束页面统计。
     *
     * @param context
     *            当前页面的context。SDK会获取该context实例的class name作为页面名称。
     */
    public final void onPageEnd(Context context) {
        if (checkContext(context, strings[12])) {
            // Makes the lifecycle listener skip recording the next resume.
            skipResumeRecord = true;
            if (!tracking) {
                LogUtil.error(tag, strings[1]);
            } else {
                // 如果调用次数在1次以上的话，只算第一次。
                tracking = false;
                // tracking was already cleared, so an end with a different class still ends
                // tracking and records nothing.
                if (pageName != null && pageName.equals(context.getClass().getName())) {
                    endTime = System.currentTimeMillis();
                    // Integer division truncates: 2999 ms gives 0 seconds, and 65500 ms gives 65.
                    long delta = (endTime - startTime) / 1000;
                    PageRecord      pageInfo = new PageRecord(pageName, delta);
                    pageRecords.add(pageInfo);
                    try {
                        executor.execute(new PageEndTask(this, context));
                    } catch (Exception e) {
                    }
                } else {
                    LogUtil.release();
                }
            }
        }
    }

    /**
     * 结束页面统计。自定义页面名称的版本。
     * @param context
     *            跟onPageEnd(Context)中不一样，此处context用作SDK内部的技术用途。
     * @param pageName
     *            必须跟对应的onPageStart(Context, String)中的pageName入参一模一样。
     */
    public final void onPageEnd(Context context, String pageName) {
        if (!tracking) {
            LogUtil.error(tag, strings[1]);
        } else {
            // 如果调用次数在1次以上的话，只算第一次。
            tracking = false;
            // A mismatched name ends tracking without recording, and the start time is lost.
            if (this.pageName != null && this.pageName.equals(pageName)) {
                endTime = System.currentTimeMillis();
                long delta = (endTime - startTime) / 1000;
                PageRecord      pageInfo = new PageRecord(this.pageName, delta);
                pageRecords.add(pageInfo);
                try {
                    executor.execute(new PageEndNamedTask(this, context));
                } catch (Exception e) {
                }
            } else {
                LogUtil.error(tag, strings[0]);
            }
        }
    }

    /**
     * Records the time elapsed so far but leaves tracking and pageName untouched, so a later
     * onPageEnd adds a second record measured from the same startTime, e.g. 10 s on suspend and
     * then 25 s on end.
     */
    public final void onPageSuspend(Context context) {
        try {
            if (pageName != null) {
                if (tracking) {
                    endTime = System.currentTimeMillis();
                    long delta = (endTime - startTime) / 1000;
                    PageRecord      pageInfo = new PageRecord(pageName, delta);
                    pageRecords.add(pageInfo);
                    executor.execute(new PageSuspendTask(this, context));
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Set by onPageStart(Context) and cleared by ActivityLifecycleListener.onActivityPaused.
     */
    public static boolean skipPauseRecord = false;

    /**
     * Set by onPageEnd(Context) and cleared by ActivityLifecycleListener.onActivityResumed.
     */
    public static boolean skipResumeRecord = false;

    /**
     * Scans every frame of the current stack for a method named methodName, loads that frame's
     * class and walks its superclass chain. It returns true as soon as Activity.class is a direct
     * or indirect superclass; a frame whose class is Activity itself does not match. A class that
     * cannot be loaded ends the scan with false.
     */
    private static boolean isCalledFromActivity(String methodName) {
        StackTraceElement[] stackElements = new Throwable().getStackTrace();
        // 调用栈过浅时无法判断调用者
        if (stackElements.length < 2) {
            return false;
        }
        try {
            for (int i = 0; i < stackElements.length; i++) {
                StackTraceElement ste = stackElements[i];
                if (ste.getMethodName().equals(methodName)) {
                    Class<?> clazz = Class.forName(ste.getClassName());
                    // 检查调用者的类继承链中是否有android.app.Activity
                    Class<?> superCls = clazz;
                    while (superCls.getSuperclass() != null) {
                        if (superCls.getSuperclass() == Activity.class) {
                            return true;
                        }
                        superCls = superCls.getSuperclass();
                    }
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Checks run in order: disabled or null returns false quietly, an Application context throws
     * IllegalArgumentException, and a caller with no Activity frame throws SecurityException.
     */
    private boolean checkContext(Context context, String methodName) {
        if (!enabled) {
            LogUtil.release();
            return false;
        }

        if (context == null) {
            LogUtil.release();
            return false;
        }

        if (context instanceof Application) {
            LogUtil.warn(tag, strings[19]);
            throw new IllegalArgumentException(strings[20]);
        }

        if (!isCalledFromActivity(methodName)) {
            throw new SecurityException(strings[21]);
        }
        return true;
    }

    /** Drops the cached page records once they have been sent. */
    public static void clearCache(Context context) {
        // Clears the file and the in-memory cache, but pageRecords is left untouched.
        JsonCacheStore.writeJsonFile(context, strings[4], null);
        getInstance().cache = null;
    }

    /**
     * The file is read only while cache is null; once it is set, later calls return that object
     * until a start task or clearCache resets it to null. The result can be null.
     */
    public final JSONObject loadCache(Context context) {
        if (cache == null) {
            cache = JsonCacheStore.readJsonFile(context, strings[4]);
        }
        return cache;
    }

    /**
     * Writes the two parts taken from DeviceInfo.getInfo under strings[17] and strings[18];
     * JSONException from put reaches the caller.
     */
    static void addDeviceInfo(JSONObject target) throws JSONException {
        String      info = DeviceInfo.getInfo();
        String[] infoParts = info.split("");
        String first = infoParts[0];
        String second = infoParts[1];
        target.put(strings[17], first);
        target.put(strings[18], second);
    }

    /**
     * Stores startTime under strings[11] for the end tasks' session length. pageSign is the digest
     * of app key, registration id (each only when not empty) and start ms in decimal, e.g. the
     * start part is appended as "123456", and it is persisted under strings[9]. The returned JSON
     * holds device info, start seconds, the sign and the type strings[10], or is null if building
     * it fails.
     */
    JSONObject buildPageJson(Context context, long startTime) {
        PreferenceStore.getInstance().putLong(context, strings[11], startTime);
        StringBuilder sb = new StringBuilder();
        String      appKey = PushUtils.getAppKey(context);
        if (!StringUtils.isEmpty(appKey)) {
            sb.append(appKey);
        }
        String regId = PushUtils.resolveRegistrationId(context);
        if (!StringUtils.isEmpty(regId)) {
            sb.append(regId);
        }
        sb.append(startTime);
        pageSign = PushUtils.digestHex(sb.toString());
        PreferenceStore.getInstance().putString(context, strings[9], pageSign);

        JSONObject pg = new JSONObject();
        try {
            addDeviceInfo(pg);
            pg.put(strings[8], startTime / 1000);
            pg.put(strings[9], pageSign);
            pg.put(strings[5], strings[10]);
        } catch (JSONException ex) {
            pg = null;
        }
        return pg;
    }

}
