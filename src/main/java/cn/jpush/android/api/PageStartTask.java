/*
 * Runs on PageTracker's executor after onPageStart(Context). It decides whether this start opens a
 * new session, using the persisted last end time on the first run and the in-memory endTime later,
 * against sessionTimeout seconds. For a new session it sends a page-start JSON together with the
 * cached records and clears them under tracker.lock. Otherwise it reloads the stored pageSign so
 * that end tasks keep writing under the current session.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.util.JsonCacheStore;
import cn.jpush.android.util.LogUtil;
import cn.jpush.android.util.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class PageStartTask implements Runnable {

    final PageTracker tracker;

    final Context context;

    PageStartTask(PageTracker tracker, Context ctx) {
        this.tracker = tracker;
        this.context = ctx;
    }

    public final void run() {
        boolean resetCache = false;
        if (tracker.firstRun) {
            tracker.firstRun = false;
            LogUtil.flush();
            long lastEndTime = PreferenceStore.getInstance().getLong(context, PageTracker.strings[6],
                    -1L);
            // No end time has ever been stored, so this start counts as a new session.
            if(lastEndTime == -1L) {
                resetCache = true;
            } else if ((tracker.startTime - lastEndTime) > (tracker.sessionTimeout * 1000)) {
                resetCache = true;
            }
        } else if ((tracker.startTime - tracker.endTime) > (tracker.sessionTimeout * 1000)) {
            resetCache = true;
        }
        // The end and suspend tasks check this flag and skip the merge after the cache has been
        // sent.
        tracker.shouldReport = resetCache;
        if (tracker.shouldReport) {
            LogUtil.flush();
            JSONArray sendBody = new JSONArray();
            // Also persists the start time under strings[11] and replaces pageSign.
            JSONObject page = tracker.buildPageJson(context, tracker.startTime);
            if (page != null) {
                sendBody.put(page);
            }
            // load cache and clear when reset cache.
            JSONObject localStorage;
            synchronized (tracker.lock) {
                localStorage = tracker.loadCache(context);
                if (localStorage != null && localStorage.length() > 0) {
                    try {
                        // Marks the cached block with the type value strings[7] and a send time in
                        // seconds.
                        localStorage.put(PageTracker.strings[5], PageTracker.strings[7]);
                        localStorage.put(PageTracker.strings[8],
                                System.currentTimeMillis() / 1000);
                    } catch (Exception ex) {
                    }
                    // All three are cleared while holding the lock, so an end task cannot write
                    // records between the read and the clear.
                    JsonCacheStore.writeJsonFile(context, PageTracker.strings[4], null);
                    tracker.cache = null;
                    tracker.pageRecords = new ArrayList<PageRecord>();
                }
            }
            if (localStorage != null && localStorage.length() > 0) {
                sendBody.put(localStorage);
            }
            // The upload is made outside the lock.
            JsonCacheStore.uploadAsync(context, sendBody);
        } else {
            tracker.pageSign = PreferenceStore.getInstance().getString(context, PageTracker.strings[9], null);
        }

    }
}
