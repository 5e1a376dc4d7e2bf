/*
 * Holds the static state that ActivityLifecycleListener reads and writes: the enable switch, the
 * class-name-to-state map and the current, last and launcher activity names. registerLifecycle
 * hooks a listener into the Application, and enabled decides whether that listener records
 * anything.
 */
package cn.jpush.android.api;

import android.app.Application;

import java.util.HashMap;

public final class ActivityMonitorConfig {

    /**
     * True until the first monitored resume has resolved launcherActivity; the listener clears it.
     */
    static boolean firstResume = true;

    public   static boolean enabled = false;

    /**
     * Computed once in the static block and passed as the first key to every
     * PushUtils.showNotification call.
     */
    static String storeKey;

    // 使用循环异或密钥解码混淆的字符串
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        if (length > pos) {
            do {
                char c = chars[pos];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[pos] = (char) (key ^ c);
                pos++;
            } while (length > pos);
        }
        storeKey = new String(chars).intern();
    }

    /**
     * Maps an activity class name to its last recorded state: 0 on pause, and 1 or 2 on resume.
     */
    static HashMap<String, Integer> activityStates = new HashMap<String, Integer>();

    static String currentActivity = null;

    static String lastActivity = null;

    static String launcherActivity = null;

    /**
     * Each call creates and registers a separate listener instance.
     */
    public static void registerLifecycle(Application app) {
        ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener();
        app.unregisterActivityLifecycleCallbacks(lifecycleListener);
        app.registerActivityLifecycleCallbacks(lifecycleListener);
    }

}
