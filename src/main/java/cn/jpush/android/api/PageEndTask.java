/*
 * Runs on PageTracker's single-thread executor after onPageEnd(Context) has appended the finished
 * page's PageRecord. It stores the end time, merges records cached by an earlier process on the
 * first run, and rewrites the cache JSON with all records and session fields. Everything touching
 * tracker.cache and tracker.pageRecords runs inside tracker.lock, which the start tasks share when
 * they upload and clear the cache.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.util.JsonCacheStore;
import cn.jpush.android.util.LogUtil;
import cn.jpush.android.util.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PageEndTask implements Runnable {
    final PageTracker tracker;

    final Context context;

    PageEndTask(PageTracker tracker, Context ctx) {
        this.tracker = tracker;
        this.context = ctx;
    }

    public final void run() {
        if (context != null) {
            synchronized (tracker.lock) {
                // strings[6] is read back by the start tasks as the last end time when deciding
                // whether a new session has begun.
                PreferenceStore.getInstance().putLong(context, PageTracker.strings[6], tracker.endTime);
                PreferenceStore.getInstance().putLong(context, PageTracker.strings[15], tracker.endTime);
                // merge previous local records
                if (tracker.needLoad) {
                    tracker.needLoad = false;
                    // A reporting start task has already uploaded and cleared the cache, so
                    // merging is skipped.
                    if (!tracker.shouldReport) {
                        JSONObject cacheJson = tracker.loadCache(context);
                        if (cacheJson != null) {
                            JSONArray jarray = cacheJson.optJSONArray(PageTracker.strings[16]);
                            if (jarray != null) {
                                ArrayList<PageRecord> previousPages = new ArrayList<PageRecord>();
                                for (int index = 0; index < jarray.length(); index++) {
                                    try {
                                        JSONObject temp = jarray.optJSONObject(index);
                                        if (temp != null) {
                                            Iterator<?> keys = temp.keys();
                                            // Each cached element holds one name-to-duration pair;
                                            // the break stops after its first key.
                                            while (keys.hasNext()) {
                                                // only first enter this loop
                                                String key = (String) keys.next();
                                                // A non-numeric value throws here, and the catch
                                                // below drops only that element.
                                                long   value = temp.getLong(key);
                                                PageRecord pair = new PageRecord(key, value);
                                                previousPages.add(pair);
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.resume();
                                    }
                                }
                                // Older cached records end up ahead of the in-memory ones: cached
                                // [A:5] and memory [B:3] give [A:5, B:3].
                                previousPages.addAll(tracker.pageRecords);
                                tracker.pageRecords = new ArrayList<PageRecord>();
                                tracker.pageRecords.addAll(previousPages);
                            }
                        }
                    }
                }
                // handle page records
                JSONObject cache = tracker.loadCache(context);
                // loadCache may hand back the in-memory object itself, so the puts below change
                // tracker.cache directly.
                if (cache == null) {
                    cache = new JSONObject();
                }
                JSONArray pages = new JSONArray();
                // The whole array is rebuilt from pageRecords each run, since pageRecords already
                // holds the merged history.
                for (int i = 0; i < tracker.pageRecords.size(); i++) {
                    PageRecord pair = tracker.pageRecords.get(i);
                    JSONObject pageObj = new JSONObject();
                    try {
                        pageObj.put(pair.name, pair.duration);
                        pages.put(pageObj);
                    } catch (JSONException e) {
                    }
                }
                // Nothing is put when there are no records, so an existing cached array is not
                // replaced by an empty one.
                if (pages.length() > 0) {
                    try {
                        cache.put(PageTracker.strings[16], pages);
                    } catch (JSONException e) {
                    }
                }
                // An empty object means there is nothing to persist, and no file is written.
                if (cache.length() > 0) {
                    try {
                        long pageStart = PreferenceStore.getInstance().getLong(context, PageTracker.strings[11], 0L);
                        // Elapsed session seconds since the start time stored by buildPageJson:
                        // for example, 1065500 ms minus 1000000 ms divided by 1000 gives 65.
                        long el = (tracker.endTime - pageStart) / 1000;
                        cache.put(PageTracker.strings[14], el);
                        cache.put(PageTracker.strings[8],
                                System.currentTimeMillis() / 1000);
                        cache.put(PageTracker.strings[9], tracker.pageSign);
                        PageTracker.addDeviceInfo(cache);
                    } catch (Exception ex) {
                    }
                    // Kept in memory so later loadCache calls skip the file read.
                    tracker.cache = cache;
                    trimCache();
                    JsonCacheStore.writeJsonFile(context, PageTracker.strings[4], cache);
                }
            }
        }
    }

    /**
     * Hands the serialized size in bytes, in the charset named by strings[13], to
     * JsonCacheStore.trimCache; it is skipped when there is no cache or the encoding is
     * unsupported.
     */
    private void trimCache() {
        if (tracker.cache != null) {
            try {
                JsonCacheStore.trimCache(context, tracker.cache.toString()
                        .getBytes(PageTracker.strings[13]).length);
            } catch (UnsupportedEncodingException ex) {
            }
        }
    }
}
