/*
 * Gathers device and app details into a string map, compares it with the last reported map, and
 * when they differ, persists and uploads it as JSON with a timestamp. The last map lives in a
 * static field that is seeded once per process from SharedPreferences, so an unchanged device is
 * not re-uploaded after a restart. All map keys, the preference file name and the meta-data names
 * come from the decoded table built in the static initializer. After the comparison, any
 * page-tracking JSON cached by PageTracker gets the current info attached, is uploaded and is then
 * cleared.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import cn.jpush.android.api.PageTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push 汇报 手机端 底层信息类
 */
public class DeviceInfoReporter {
    /**
     * Decoded once in the static block; every key, preference name and constant used below is
     * looked up here by index, so reordering entries changes what is stored and sent.
     */
    private static final String[] strings;

    private static final String TAG;
    /**
     * In-memory copy of the last map that was saved or loaded, shared by all calls in the process;
     * null means preferences have not been read yet.
     */
    private static Map<String, String> lastInfo = null;


    /**
     * 用于生成、查询、发送设备信息
     * @param context Application Context
     */
    public static void report(Context context) {

        String tag = TAG;
        LogUtil.debug();

        // Keys whose value could not be read are left out of the map, so it can be partial.
        Map<String, String> infoMap = collectInfo(context);

        // An empty map means nothing could be collected, so neither the upload nor the
        // page-tracking step runs.
        if (null == infoMap || infoMap.isEmpty()) {
            //没有需要上传的信息.
            return;
        }

        // Runs only on the first call in a process: it rebuilds the previous map from the same
        // keys saveToPrefs wrote, skipping empty values so the rebuilt map matches how collectInfo
        // builds its own.
        if(null == lastInfo) { // first
            Map<String, String> cached = new HashMap<String, String>();
            SharedPreferences preferences = context.getSharedPreferences(strings[10], Context.MODE_PRIVATE);

            String deviceId = preferences.getString(strings[5], null);
            String screenSize = preferences.getString(strings[4], null);
            String appPkgName = preferences.getString(strings[6], null);
            String appPkgKey = preferences.getString(strings[11], null);
            String appVersionCode = preferences.getString(strings[3], null);
            String appVersionName = preferences.getString(strings[0], null);
            String osSdkVersion = preferences.getString(strings[13], null);
            String language = preferences.getString(strings[1], null);
            String gmtTimeZone = preferences.getString(strings[12], null);
            String sdkVersionCode = preferences.getString(strings[14], null);
            String phoneModel = preferences.getString(strings[8], null);

            if (StringUtils.isEmpty(deviceId) != true) {
                cached.put(strings[5], deviceId);
            }
            if (StringUtils.isEmpty(screenSize) != true) {
                cached.put(strings[4], screenSize);
            }
            if (StringUtils.isEmpty(appPkgName) != true) {
                cached.put(strings[6], appPkgName);
            }
            if (StringUtils.isEmpty(appPkgKey) != true) {
                cached.put(strings[11], appPkgKey);
            }
            if (StringUtils.isEmpty(appVersionCode) != true) {
                cached.put(strings[3], appVersionCode);
            }
            if (StringUtils.isEmpty(appVersionName) != true) {
                cached.put(strings[0], appVersionName);
            }
            if (StringUtils.isEmpty(osSdkVersion) != true) {
                cached.put(strings[13], osSdkVersion);
            }
            if (StringUtils.isEmpty(language) != true) {
                cached.put(strings[1], language);
            }
            if (StringUtils.isEmpty(gmtTimeZone) != true) {
                cached.put(strings[12], gmtTimeZone);
            }
            if (StringUtils.isEmpty(sdkVersionCode) != true) {
                cached.put(strings[14], sdkVersionCode);
            }
            if (StringUtils.isEmpty(phoneModel) != true) {
                cached.put(strings[8], phoneModel);
            }

            lastInfo = cached;
        }

        //json 不相同，则需要更新
        boolean isNeedCache = false;
        // If the preferences held nothing, the cache is an empty map rather than null, and this
        // branch forces a first upload.
        if(lastInfo == null || lastInfo.isEmpty()){
            isNeedCache = true;
        } else {
            // Map equality compares every key and value, so a single changed field such as the
            // locale causes a full re-save and re-upload.
            if(!infoMap.equals(lastInfo)){
                isNeedCache = true;
            }
        }
        if(isNeedCache){
            // Updating the cache before the upload means a failed upload is not retried on the
            // next call in this process.
            lastInfo = infoMap; // Update cache

            // Only keys present in the map are written; keys missing from it keep whatever value
            // was stored before.
            saveToPrefs(context, infoMap);

            try {
                JSONObject infoObject = new JSONObject(infoMap);
                // Seconds since the epoch, e.g. 1 700 000 123 456 ms becomes 1 700 000 123.
                infoObject.put(strings[7], System.currentTimeMillis() / 1000);//unix time stamp
                // Adds a fixed entry whose value is the same table entry used below as the key for
                // attaching info to the page-tracking JSON.
                infoObject.put(strings[2], strings[9]);
                JsonCacheStore.uploadJson(context, infoObject);
            } catch (JSONException e) {
                e.getMessage();
                LogUtil.error();
                return;
            }
        }

        // This step runs whether or not the device info changed.
        JSONObject configs = PageTracker.getInstance().loadCache(context);
        if (null != configs) {
            // Built from the map just collected, not from the cache, so the attached info is
            // always current.
            JSONObject newInfo = new JSONObject(infoMap);
            if (null != newInfo && newInfo.length() > 0) {
                try {
                    configs.put(strings[9], newInfo);
                } catch (JSONException e) {
                    //ignore
                }
            }
            JsonCacheStore.uploadJson(context, configs);
            // Cleared right after handing it to the upload store, so the same cached JSON is not
            // sent twice.
            PageTracker.clearCache(context);
        }

    }


    //持久化.
    private static void saveToPrefs(Context context, Map<String, String> map) {

        if (map == null) {
            return;
        }

        Set<String> keySet = map.keySet();

        if (keySet == null || keySet.size() <= 0) {
            return;
        }

        // Uses the same preference file that report reads on its first call.
        SharedPreferences settings = context.getSharedPreferences(strings[10], Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        for (String key : keySet) {
            editor.putString(key, map.get(key));
        }
        // commit writes synchronously, so the values are on disk before report goes on to upload.
        editor.commit();
    }

    /**
     * Every lookup runs inside one try block, so an exception stops collection at that point:
     * values read before it are kept and later ones stay null and are left out of the map.
     */
    private static Map<String, String> collectInfo(Context context) {

        PackageManager packageManager = context.getPackageManager();
        String pkgName = context.getPackageName();

        Map<String, String> infoMap = new HashMap<String, String>();
        String deviceId = null;
        String screenSize = null;
        String appPkgName = null;
        String appPkgKey = null;
        String appVersionCode = null;
        String appVersionName = null;
        String osSdkVersion = null;
        String gmtTimeZone = null;
        String sdkVersionCode = null;
        String phoneModel = null;
        String language = null;
        try {

            deviceId = PushUtils.getDeviceUniqueId(context);
            screenSize = PushUtils.getScreenSize(context);

            // The two meta-data values are read only when the manifest declares a meta-data
            // bundle; otherwise both keys are absent.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                appPkgName = appInfo.metaData.getString(strings[15]);
                appPkgKey = appInfo.metaData.getString(strings[16]);
            }

            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);

            // The int version code is turned into a string, e.g. 42 becomes "42", so the map holds
            // only strings.
            appVersionCode = "" + packageInfo.versionCode;

            appVersionName = packageInfo.versionName;
            if (appVersionName != null) {
                // replaceAll treats the table entry as a regular expression, and every match is
                // removed from the version name.
                appVersionName = appVersionName.replaceAll(strings[17], "");
            }

            osSdkVersion = "" + Build.VERSION.SDK_INT;
            sdkVersionCode = strings[18];
            phoneModel = Build.MODEL;
            language = context.getResources().getConfiguration().locale.toString();

            // getRawOffset excludes daylight saving, so the stored zone does not change with the
            // season.
            long rawOffset = TimeZone.getDefault().getRawOffset();
            // Integer division truncates toward zero and drops minutes: +5:30 (19 800 000 ms)
            // gives 5, and -3:30 gives -3.
            long offsetHour = rawOffset / (1000 * 60 * 60);
            if(offsetHour > 0){
                gmtTimeZone = "" + offsetHour;
            } else if(offsetHour < 0){
                gmtTimeZone = "" + offsetHour;
            } else {
                gmtTimeZone = "" + offsetHour;
            }

        } catch (Exception e) {
            String tag = TAG;
            e.getMessage();
            LogUtil.error();
        }

        // A value is added only when it is non-empty; report's rebuild of the saved map follows
        // the same rule.
        if(!StringUtils.isEmpty(deviceId)) {
            infoMap.put(strings[5], deviceId);
        }
        if(!StringUtils.isEmpty(screenSize)) {
            infoMap.put(strings[4], screenSize);
        }

        if(!StringUtils.isEmpty(appPkgName)) {
            infoMap.put(strings[6], appPkgName);
        }

        if(!StringUtils.isEmpty(appPkgKey)) {
            infoMap.put(strings[11], appPkgKey);
        }

        if(!StringUtils.isEmpty(appVersionCode)) {
            infoMap.put(strings[3], appVersionCode);
        }

        if(!StringUtils.isEmpty(appVersionName)) {
            infoMap.put(strings[0], appVersionName);
        }

        if(!StringUtils.isEmpty(osSdkVersion)) {
            infoMap.put(strings[13], osSdkVersion);
        }

        if(!StringUtils.isEmpty(language)) {
            infoMap.put(strings[1], language);
        }

        if(!StringUtils.isEmpty(gmtTimeZone)) {
            infoMap.put(strings[12], gmtTimeZone);
        }

        if(!StringUtils.isEmpty(sdkVersionCode)) {
            infoMap.put(strings[14], sdkVersionCode);
        }

        if(!StringUtils.isEmpty(phoneModel)) {
            infoMap.put(strings[8], phoneModel);
        }

        return infoMap;

    }

    static {
        // Each entry is XORed character by character with a five-value key that repeats by
        // position, and the result is placed at the same index in strings.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[19];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // 按位置循环异或还原字符
            if (chars.length > 0) do {
                int key;
                // For example, position 7 uses key 21, because 7 % 5 is 2.
                switch (pos % 5) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 22;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            // intern makes each decoded string share the pooled instance of equal strings.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        TAG = DeviceInfoReporter.class.getSimpleName();
        // Left null so the first report call loads the saved map from preferences.
        lastInfo = null;
    }
}
