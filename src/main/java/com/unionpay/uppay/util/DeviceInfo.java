/*
 * Static helpers that read facts about the running Android device: API level and trimmed OS
 * version, screen size and orientation, dip-to-pixel conversion, storage paths and a device
 * identifier. Most methods are independent single calls into Android services.
 * getExternalStorageDirectory first checks isSdCardExist, then parses the output of the df
 * command. getIMEI falls back from the telephony device ID to the Wi-Fi MAC address, then to a
 * random UUID kept in shared preferences so the value stays stable across calls.
 */
package com.unionpay.uppay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PaymentState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息.
 * 
 */
public final class DeviceInfo {

    /**
     * 获取API Level, API级别(整型，1，2，3......).
     * 
     * @return API Level
     */
    public static int getApiLevel() {
        // Build.VERSION.SDK is a string; parseInt turns it into the integer level and throws
        // NumberFormatException on a non-numeric value.
        return Integer.parseInt(Build.VERSION.SDK);
    }

    /**
     * 获取移动平台版本(浮点型, e.g. 1.6).
     * 
     * @return 移动平台版本
     */
    public static String getMobilePlatformVersion() {
        String version = Build.VERSION.RELEASE;

        if (version == null) {
            return null;
        }

        // start index of version code
        int startIndex = -1;
        // end index of version code
        int endIndex = -1;

        int len = version.length();

        // get start index
        for (int i = 0; i < len; i++) {
            if (Character.isDigit(version.charAt(i))) {
                startIndex = i;
                break;
            }
        }

        // A release string with no digit at all has no version to report, so null is returned.
        if (startIndex == -1) {
            return null;
        }

        // get end index
        for (int i = startIndex; i < len; i++) {
            // The version ends at the first character that is neither a digit nor '.', with a
            // trailing '.' dropped. e.g. "4.0.3-beta" stops at '-' and gives "4.0.3", and "2.3.x"
            // stops at 'x' after a '.' and gives "2.3". charAt(i - 1) stays in range because the
            // character at startIndex is a digit.
            char ch = version.charAt(i);
            // if version code is like x.x.x, continue
            if (Character.isDigit(ch) || ch == '.') {
                continue;
            }

            // if version code is like x.x. or x.xBeta, get end index of version
            if (version.charAt(i - 1) == '.') {
                endIndex = i - 1;
            } else {
                endIndex = i;
            }

            break;
        }

        // A string that is all digits and dots from startIndex on, e.g. "4.1", is taken to its
        // end.
        if (endIndex == -1) {
            endIndex = len;
        }

        return version.substring(startIndex, endIndex);
    }

    /**
     * Ignores its argument and always reports true.
     */
    public static boolean isTermKindOfMobile(Context context) {
        return true;
    }

    /**
     * 屏幕显示高度.
     * 
     * @param activity
     * @return 屏幕显示高度.
     */
    public static int getScreenHeight(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        // -1 signals that no window manager was available.
        int height = -1;
        if (wm != null) {
            height = wm.getDefaultDisplay().getHeight();
        }
        return height;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变.
     * 
     * @param context
     * @param dipValue
     * @return 转换后的px值.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; e.g. 11 dip
        // at density 1.5 gives 16.5 + 0.5 = 17 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 屏幕显示宽度.
     * 
     * @param activity
     * @return 屏幕显示宽度.
     */
    public static int getScreenWidth(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        int width = -1;
        if (wm != null) {
            width = wm.getDefaultDisplay().getWidth();
        }
        return width;
    }

    /**
     * @return 屏幕方向 0：未定义，1：竖屏，2：横屏.
     */
    public static int screenOrientation(Context context) {
        // context must be an Activity, or the cast throws ClassCastException.
        return ((Activity) context).getResources().getConfiguration()
                .orientation;
    }

    /**
     * 检测SD卡是否存在.
     */
    public static boolean isSdCardExist() {
        String sdStatus = Environment.getExternalStorageState();
        // Only the fully mounted state counts; any other state, a read-only mount included,
        // reports false.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * 获取外部存储（SDCard）路径，如果不存在SD卡返回null.
     */
    public static String[] getExternalStorageDirectory() {
        // Returns null when external storage is not mounted.
        if (!isSdCardExist()) {
            return null;
        }
        String tmpPath = null;
        String externalPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // A trailing slash is ensured so the path can be matched inside df lines and compared with
        // the other entries, which also end in '/'.
        if (!externalPath.endsWith("/")) {
            tmpPath = externalPath + "/";
        } else {
            tmpPath = externalPath;
        }

        ArrayList<String> sdList = new ArrayList<String>(2);
        sdList.add(tmpPath);
        try {
            BufferedReader bufReader = null;
            InputStreamReader isr = null;
            InputStream is = null;
            ArrayList<String> sdListTmp = new ArrayList<String>();
            ArrayList<String> sdListExternalSort = new ArrayList<String>();
            Pattern r = Pattern.compile("[/\\w-]+sd[/\\w-]*");
            // 获取系统文件路径列表
            Runtime runtime = Runtime.getRuntime();
            // Runs df and scans its output line by line; lines that contain the primary path are
            // handled apart from the rest.
            Process proc = runtime.exec("df");
            is = proc.getInputStream();
            isr = new InputStreamReader(is);
            bufReader = new BufferedReader(isr);
            String line = null;

            while ((line = bufReader.readLine()) != null) {
                line = line.trim();
                if (line.contains(tmpPath)) {
                    // 包含外部存储路径的行单独处理
                    sdListExternalSort.add(line);
                } else {
                    // 使用正则表达式匹配含sd的目录
                    // 如"/mnt/sdcard2","/mnt/sdcard-ext","extSdCard","sdcard2",等
                    final Matcher m = r.matcher(line);
                    if (m.find()) {
                        // Only the first path-like token around "sd" on a line is taken; e.g. a
                        // line starting "/mnt/sdcard2" adds "/mnt/sdcard2/".
                        sdListTmp.add(m.group() + "/");
                    }
                }
            }
            // 自己判断 外部存储器 路径，排除掉一些干扰
            for (String str : sdListExternalSort) {
                // The path is cut from the primary path's position up to the first character other
                // than a letter, digit, '_' or '/'. e.g. "/mnt/sdcard/.android_secure ..." stops
                // at '.' and gives "/mnt/sdcard/".
                int startIndex = str.indexOf(tmpPath);
                final int length = str.length();
                int endIndex = length;
                for (int i = startIndex; i < length; i++) {
                    final char ch = str.charAt(i);
                    if (!Character.isLetterOrDigit(ch) && ch != '_'
                            && ch != '/') {
                        endIndex = i;
                        break;
                    }
                }
                final String sdPath = str.substring(startIndex, endIndex);
                if (!sdPath.endsWith("/")) {
                    sdList.add(sdPath + "/");
                } else {
                    sdList.add(sdPath);
                }
            }
            final int t = sdListTmp.size();
            for (int i = 0; i < t; i++) {
                String sdPath = sdListTmp.get(i);
                if (!sdList.contains(sdPath)) {
                    sdList.add(sdPath);
                }
            }
            bufReader.close();
            isr.close();
            is.close();
        } catch (IOException e1) {
            // On an IOException, the paths collected so far are still returned, and the primary
            // path is always among them.
            e1.printStackTrace();
        }
        // Passing the list through a HashSet removes duplicates but loses list order, so the
        // primary path is not guaranteed to come first.
        HashSet<String> sdSet = new HashSet<String>(sdList);

        sdList.clear();
        sdList.addAll(sdSet);

        String[] sdPathArray = new String[sdList.size()];
        sdList.toArray(sdPathArray);
        return sdPathArray;
    }

    /**
     * 获取系统分区.
     */
    public static String[] getRootDirectory() {
        // A single-element array holding the data directory path with a trailing slash.
        String romPath = Environment.getDataDirectory().getPath() + "/";
        String[] romPathArray = {
            romPath
        };
        return romPathArray;
    }

    /**
     * 获取imei，当获取不到时从缓存中获取保存的uuid.
     */
    public static String getIMEI(Context context) {
        // context must be a PayActivity whose model is a PaymentState. When the UI state's
        // invokePluginMethod is 3, the identifier held in the payment state is returned without
        // consulting the device.
        PaymentState state = (PaymentState) ((PayActivity) context).getModel();
        if (state.uiState.invokePluginMethod == 3) {
        	return state.tencentWid;
        }
    	String imei = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        // An empty device ID is treated like a missing one and triggers the Wi-Fi and cache
        // fallbacks; a non-empty one is returned as is.
        if (imei == null || imei.length() <= 0) {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                imei = wifiInfo.getMacAddress();
                if (null != imei && imei.length() > 0) {
                    return imei;
                }
            }
            // 获取不到imei也不到wifi网卡的MacAddress从缓存中拿UUID字符串
            imei = context.getSharedPreferences(
                    "union_pay_cache_data.pref",
                    Context.MODE_PRIVATE)
                    .getString("uuid", null);
            // A UUID is created only when none is cached, and it is committed synchronously, so
            // each later fallback call returns the same value.
            if (imei == null) {
                imei = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = context
                        .getSharedPreferences("union_pay_cache_data.pref",
                                Context.MODE_PRIVATE).edit();
                editor.putString("uuid", imei);
                editor.commit();
            }
        }
        return imei;
    }
}
