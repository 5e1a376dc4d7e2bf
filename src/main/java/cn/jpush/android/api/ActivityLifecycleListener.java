/*
 * Records Activity foreground and background changes into the static state of
 * ActivityMonitorConfig. Only changes of the launcher activity are passed on, through
 * PushUtils.showNotification. onActivityPaused stores the paused class as lastActivity and marks
 * currentActivity with state 0. The first monitored onActivityResumed only resolves the launcher
 * activity; later resumes mark lastActivity 2 if it is already in the state map and 1 if not. The
 * static PageTracker flags skipPauseRecord and skipResumeRecord each suppress one record and are
 * then reset. All recording needs ActivityMonitorConfig.enabled and API level 14 or higher, and
 * the remaining callbacks are empty.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.util.PushUtils;
import cn.jpush.android.util.StringUtils;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Two-entry table filled once by the static initializer: index 0 is used as the Intent action
     * and index 1 as the category when the launcher activity is resolved.
     */
    private final static String[] strings;

    // 使用循环异或密钥解码混淆的字符串表
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Each outer pass fills one slot: the first pass (state -1) writes index 0 and the default
        // branch moves to index 1 with state 0, and the second pass leaves through case 0.
        decodeLoop:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // A one-character input is transformed at once; a longer one first passes the length
            // check, then sets decodeNext, and from then on transforms one char per inner pass; an
            // empty input is stored unchanged.
            boolean decodeNext = length <= 1 && length > 0;
            while (true) {
                if (decodeNext) {
                    char c = chars[pos];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 110;
                            break;
                        case 1:
                            key = 89;
                            break;
                        case 2:
                            key = 73;
                            break;
                        case 3:
                            key = 19;
                            break;
                        default:
                            key = 113;
                            break;
                    }
                    chars[pos] = (char) (key ^ c);
                    pos++;
                }
                if (length <= pos) {
                    decoded[index] = new String(chars).intern();
                    switch (state) {
                        case 0:
                            break decodeLoop;
                        default:
                            encoded = "";
                            index = 1;
                            state = 0;
                            continue decodeLoop;
                    }
                }
                decodeNext = true;
            }
        }
        strings = decoded;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Updated on every resume, even while monitoring is off, so that the next pause tags the
        // class that was actually in front.
        ActivityMonitorConfig.currentActivity = activity.getClass().getName();
        if (Build.VERSION.SDK_INT >= 14 && ActivityMonitorConfig.enabled) {
            // The first monitored resume records no state; it only asks the PackageManager which
            // activity in this package answers the launcher intent.
            if (ActivityMonitorConfig.firstResume) {
                Intent intent = new Intent(ActivityLifecycleListener.strings[0]);
                intent.setPackage(activity.getPackageName());
                intent.addCategory(ActivityLifecycleListener.strings[1]);
                PackageManager packageManager = activity.getPackageManager();
                ResolveInfo info = packageManager.resolveActivity(intent, 0);
                // Stays null when nothing resolves; every later launcher comparison is guarded by
                // StringUtils.isEmpty, so no notification is sent in that case.
                ActivityMonitorConfig.launcherActivity = info == null ? null : info.activityInfo.name;
                ActivityMonitorConfig.firstResume = false;
            } else {
                // skipResumeRecord is set by PageTracker.onPageEnd(Context); it suppresses exactly
                // one resume record because it is cleared at the end of this branch either way.
                if (!PageTracker.skipResumeRecord && ActivityMonitorConfig.lastActivity != null) {
                    // A key that is already present (for example the 0 written by the preceding
                    // pause) becomes 2; a class never recorded before becomes 1.
                    if (ActivityMonitorConfig.activityStates.containsKey(ActivityMonitorConfig.lastActivity)) {
                        ActivityMonitorConfig.activityStates.put(ActivityMonitorConfig.lastActivity, 2);
                        // Only transitions of the launcher activity are reported; other classes
                        // update the map silently.
                        if (!StringUtils.isEmpty(ActivityMonitorConfig.launcherActivity) && ActivityMonitorConfig.launcherActivity.equals(ActivityMonitorConfig.lastActivity)) {
                            PushUtils.showNotification(activity, ActivityMonitorConfig.storeKey,
                                    ActivityMonitorConfig.lastActivity, 2);
                        }
                    } else {
                        ActivityMonitorConfig.activityStates.put(ActivityMonitorConfig.lastActivity, 1);
                        if (!StringUtils.isEmpty(ActivityMonitorConfig.launcherActivity) && ActivityMonitorConfig.launcherActivity.equals(ActivityMonitorConfig.lastActivity)) {
                            PushUtils.showNotification(activity, ActivityMonitorConfig.storeKey,
                                    ActivityMonitorConfig.lastActivity, 1);
                        }
                    }
                }
                PageTracker.skipResumeRecord = false;
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Stored before any check so the next resume knows which class was left, even when
        // monitoring is disabled.
        ActivityMonitorConfig.lastActivity = activity.getClass().getName();
        // Fallback for a pause that arrives before any resume has set currentActivity.
        if (StringUtils.isEmpty(ActivityMonitorConfig.currentActivity)) {
            ActivityMonitorConfig.currentActivity = activity.getClass().getName();
        }
        if (Build.VERSION.SDK_INT >= 14 && ActivityMonitorConfig.enabled) {
            // skipPauseRecord is set by PageTracker.onPageStart(Context), so the pause right after
            // a manual page start is not recorded.
            if (!PageTracker.skipPauseRecord) {
                ActivityMonitorConfig.activityStates.put(ActivityMonitorConfig.currentActivity, 0);
                if (!StringUtils.isEmpty(ActivityMonitorConfig.launcherActivity) && ActivityMonitorConfig.launcherActivity.equals(ActivityMonitorConfig.currentActivity)) {
                    PushUtils.showNotification(activity, ActivityMonitorConfig.storeKey,
                            ActivityMonitorConfig.currentActivity, 0);
                }
            }
            // Reset even when the record was skipped, so only a single pause is ever ignored per
            // flag set.
            PageTracker.skipPauseRecord = false;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

}
