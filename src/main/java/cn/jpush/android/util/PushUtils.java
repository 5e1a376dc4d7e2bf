/*
 * Static helpers for a push client. They check that the host app's manifest and permissions are
 * set up, build and send its intents, notifications and shortcuts, and report device, network and
 * installed-app details. They also work out device identifiers that persist across runs. Most
 * keys, actions and messages are read by index from the strings table, which the static
 * initializer fills before any other static field uses it. Registration ids live in PrefsUtil
 * preferences, system settings and a file on external storage: resolveRegistrationId reads them in
 * that order and copies a found value into the later stores, while storeDeviceId writes all three.
 * Every candidate id is screened by isValidDeviceId against the shared whitelist.
 */
package cn.jpush.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.PushConstants;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ReflectionBridge;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.WakeLockManager;
import cn.jpush.android.ui.PushActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushUtils
{
  /**
   * Single receiver created lazily by registerPushReceiver and unregistered by
   * unregisterPushReceiver; it stays non-null after unregistering, so a later registration reuses
   * the same object.
   */
  private static PushReceiver pushReceiver;
  /**
   * Table of 126 decoded literals filled once at class load; methods refer to keys, actions and
   * messages only by index, so any index of 126 or more throws ArrayIndexOutOfBoundsException.
   */
  private static final String[] strings;
  /**
   * Entries checked by isValidDeviceId: an id equal to or starting with any entry is rejected. It
   * starts with four entries and grows through addWhitelist for the life of the process.
   */
  private static List<String> whitelist;
  /**
   * Subject name compared with each signing certificate in isSignedByAppCert; built from the last
   * table entry, so the table must be filled before this field.
   */
  private static final X500Principal certPrincipal;
  /**
   * Directory that writeIdFile creates before writing idFilePath; getOrCreatePrefsId writes
   * uuidFilePath without creating any directory first.
   */
  private static final String baseDir;
  private static final String uuidFilePath;
  private static final String idFilePath;
  /**
   * Set by resolveRegistrationId to the ordinal of the RegistrationState naming where the returned
   * id came from; it holds 1 until that method runs.
   */
  public static int status;
  /**
   * Permissions that checkPushSetup treats as mandatory; checkPushSetup also adds the app-specific
   * permission to this shared list when it reaches that step.
   */
  private static final ArrayList<String> requiredPermissions;
  /**
   * Permissions that only produce a warning in checkPushSetup when not granted.
   */
  private static final ArrayList<String> optionalPermissions;
  /**
   * Also warning-only in checkPushSetup, but the message gets the extra suffix strings[99].
   */
  private static final ArrayList<String> recommendedPermissions;

  /**
   * Runs in textual order, so the table is assigned before certPrincipal and the permission lists
   * read strings[125], strings[4] and strings[63]. Each literal goes through prepareChars and then
   * decodeChars, which rewrites the char array in place before building the String.
   */
  static
  {
    String[] arrayOfString = new String[126];
    for (int i = 0; i < arrayOfString.length; i++)
      arrayOfString[i] = decodeChars(prepareChars(""));
    strings = arrayOfString;
    whitelist = new ArrayList<>();
    whitelist.add(decodeChars(prepareChars("")));
    whitelist.add(decodeChars(prepareChars("")));
    whitelist.add(decodeChars(prepareChars("")));
    whitelist.add(decodeChars(prepareChars("")));
    certPrincipal = new X500Principal(strings[125]);
    // Each path is the external storage root followed by a decoded suffix, fixed once at class
    // load.
    baseDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
        .append(decodeChars(prepareChars(""))).toString();
    uuidFilePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
        .append(decodeChars(prepareChars(""))).toString();
    idFilePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
        .append(decodeChars(prepareChars(""))).toString();
    status = 1;
    requiredPermissions = new ArrayList<>();
    optionalPermissions = new ArrayList<>();
    requiredPermissions.add(decodeChars(prepareChars("")));
    requiredPermissions.add(decodeChars(prepareChars("")));
    requiredPermissions.add(strings[4]);
    requiredPermissions.add(decodeChars(prepareChars("")));
    optionalPermissions.add(decodeChars(prepareChars("")));
    optionalPermissions.add(decodeChars(prepareChars("")));
    recommendedPermissions = new ArrayList<>();
    recommendedPermissions.add(decodeChars(prepareChars("")));
    recommendedPermissions.add(decodeChars(prepareChars("")));
    recommendedPermissions.add(decodeChars(prepareChars("")));
    recommendedPermissions.add(strings[63]);
  }

  /**
   * Falls through four sources until one passes isValidDeviceId: the Android ID, then
   * Build.SERIAL, then the telephony id, then a random UUID. The result is never empty, because
   * the UUID is used without further checks.
   */
  private static String getUniqueId(Context paramContext)
  {
    String str = getAndroidId(paramContext);
    if ((StringUtils.isEmpty(str)) || (!isValidDeviceId(str)))
    {
      // Build.SERIAL exists only from API 9; older platforms skip straight to the telephony id.
      if (Build.VERSION.SDK_INT >= 9)
        str = Build.SERIAL;
      else
        str = null;
      if ((StringUtils.isEmpty(str)) || (!isValidDeviceId(str)))
      {
        // Without the phone-state permission, getDeviceId returns the one-space default. That has
        // length 1, below the 10-character minimum, so this path then ends with a random UUID.
        str = getDeviceId(paramContext, " ");
        if ((StringUtils.isEmpty(str)) || (!isValidDeviceId(str)))
          str = UUID.randomUUID().toString();
      }
    }
    return str;
  }

  /**
   * Uses a write to the system settings key strings[50] as a probe: it keeps the existing value if
   * there is one, otherwise it seeds the key from the telephony id. It returns whether the write
   * went through without an exception.
   */
  private static boolean saveSettingsId(Context paramContext)
  {
    try
    {
      String str1 = Settings.System.getString(paramContext.getContentResolver(), strings[50]);
      // Falls back to the empty default when the telephony permission is missing; the write below
      // happens in either case.
      String str2 = TextUtils.isEmpty(str1) ? getDeviceId(paramContext, "") : str1;
      Settings.System.putString(paramContext.getContentResolver(), strings[50], str2);
    }
    catch (Exception localException)
    {
      // Any failure, such as lacking permission to write system settings, returns false, which
      // resolveRegistrationId uses to choose its fallback path.
      LogUtil.error();
      return false;
    }
    LogUtil.debug();
    return true;
  }

  /**
   * Finds the app's own activity for action strings[51] and category strings[53], then reports
   * whether its class extends InstrumentedActivity or InstrumentedListActivity.
   */
  private static boolean hasInstrumentedActivity(Context paramContext)
  {
    boolean bool = false;
    try
    {
      Intent localIntent = new Intent(strings[51]);
      localIntent.setPackage(paramContext.getPackageName());
      localIntent.addCategory(strings[53]);
      // If nothing resolves, resolveActivity returns null and dereferencing it throws; the empty
      // catch below turns that, and a class that cannot be loaded, into false.
      ActivityInfo localActivityInfo = paramContext.getPackageManager().resolveActivity(localIntent, 0).activityInfo;
      if (localActivityInfo != null)
      {
        Class<?> localClass = Class.forName(localActivityInfo.name);
        if ((localClass != null) && ((InstrumentedActivity.class.isAssignableFrom(localClass))
            || (InstrumentedListActivity.class.isAssignableFrom(localClass))))
          bool = true;
      }
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * Registers the shared PushReceiver at run time for five filters. checkPushSetup calls it when
   * the manifest does not declare the receiver.
   */
  private static void registerPushReceiver(Context paramContext)
  {
    LogUtil.debug();
    if (pushReceiver == null)
      pushReceiver = new PushReceiver();
    // These two action-only filters sit outside the try, so an exception from either reaches the
    // caller.
    paramContext.registerReceiver(pushReceiver, new IntentFilter(strings[60]));
    paramContext.registerReceiver(pushReceiver, new IntentFilter(strings[58]));
    try
    {
      // These two filters also require the data scheme strings[56], so intents without that scheme
      // in their data do not match them.
      IntentFilter localIntentFilter = new IntentFilter(strings[57]);
      localIntentFilter.addDataScheme(strings[56]);
      IntentFilter localIntentFilter2 = new IntentFilter(strings[55]);
      localIntentFilter2.addDataScheme(strings[56]);
      // Priority 1000 puts this receiver early in ordered broadcasts, and the package-name
      // category limits it to intents aimed at this app.
      IntentFilter localIntentFilter3 = new IntentFilter(strings[59]);
      localIntentFilter3.setPriority(1000);
      localIntentFilter3.addCategory(paramContext.getPackageName());
      paramContext.registerReceiver(pushReceiver, localIntentFilter);
      paramContext.registerReceiver(pushReceiver, localIntentFilter2);
      paramContext.registerReceiver(pushReceiver, localIntentFilter3);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Widens a signed byte to 0–255; for example (byte)0xF0, which is -16, becomes 240.
   */
  public static int unsignedByte(byte paramByte)
  {
    return paramByte & 0xFF;
  }

  /**
   * Multiplies by the display density and truncates toward zero: with density 1.5, 11 dp gives
   * 16.5 and returns 16.
   */
  public static int dipToPx(Context paramContext, float paramFloat)
  {
    return (int)(paramContext.getResources().getDisplayMetrics().density * paramFloat);
  }

  /**
   * Builds an implicit intent with action strings[2] that carries the message and the boolean
   * flag. The package-name category limits it to components that declare this app's package as a
   * category.
   */
  public static Intent buildPushIntent(Context paramContext, PushMessage paramPushMessage, boolean paramBoolean)
  {
    Intent localIntent = new Intent();
    localIntent.putExtra(strings[0], paramBoolean);
    localIntent.putExtra(strings[1], paramPushMessage);
    localIntent.setAction(strings[2]);
    localIntent.addCategory(paramContext.getPackageName());
    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which an activity started from a non-activity context
    // needs.
    localIntent.addFlags(268435456);
    return localIntent;
  }

  /**
   * Returns width followed by height as text, or strings[54] when no metrics are available.
   */
  public static String getScreenSize(Context paramContext)
  {
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    return localDisplayMetrics == null ? strings[54]
        : localDisplayMetrics.widthPixels + "" + localDisplayMetrics.heightPixels;
  }

  /**
   * Puts strings[123] after each field, in a fixed order, so consumers can split the result by
   * position. The fields are release and SDK level, model, a value read through ReflectionBridge,
   * device name, client tag (one space when unset) and the caller's string. Then come a 0/1 flag
   * from the APK path and the screen size, which is the only field with no separator after it.
   */
  public static String getUserAgent(Context paramContext, String paramString)
  {
    String str1 = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
    String str2 = Build.MODEL;
    String str3 = ReflectionBridge.invokeReflective(paramContext, strings[47], strings[49]);
    String str4 = Build.DEVICE;
    String str5 = StringUtils.isEmpty(PushConstants.clientTag) ? " " : PushConstants.clientTag;
    StringBuilder localStringBuilder = new StringBuilder().append(str1).append(strings[123]).append(str2)
        .append(strings[123]).append(str3).append(strings[123]).append(str4).append(strings[123]).append(str5)
        .append(strings[123]).append(paramString).append(strings[123]);
    // The flag becomes 1 only when the APK path starts with strings[122]. An empty path, a path
    // starting with strings[121], or any other path gives 0.
    String str6 = paramContext.getApplicationInfo().sourceDir;
    int i;
    if (StringUtils.isEmpty(str6))
    {
      LogUtil.error();
      i = 0;
    }
    else
    {
      new StringBuilder(strings[124]).append(str6).toString();
      LogUtil.verbose();
      if (str6.startsWith(strings[122]))
      {
        i = 1;
      }
      else if (str6.startsWith(strings[121]))
      {
        i = 0;
      }
      else
      {
        LogUtil.debug();
        i = 0;
      }
    }
    return localStringBuilder.append(i != 0 ? 1 : 0).append(strings[123]).append(getScreenSize(paramContext)).toString();
  }

  /**
   * Digests the string with the algorithm named by strings[14] and renders the result as lowercase
   * hex. It returns the empty string if anything fails.
   */
  public static String digestHex(String paramString)
  {
    String str;
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance(strings[14]);
      char[] arrayOfChar = paramString.toCharArray();
      byte[] arrayOfByte1 = new byte[arrayOfChar.length];
      for (int i = 0; i < arrayOfChar.length; i++)
        arrayOfByte1[i] = (byte)arrayOfChar[i];
      byte[] arrayOfByte2 = localMessageDigest.digest(arrayOfByte1);
      StringBuffer localStringBuffer = new StringBuffer();
      for (int j = 0; j < arrayOfByte2.length; j++)
      {
        // The 0xFF mask turns negative bytes into 0–255 before hex conversion, so -1 becomes ff
        // rather than ffffffff.
        int k = arrayOfByte2[j] & 0xFF;
        if (k < 16)
          localStringBuffer.append("");
        localStringBuffer.append(Integer.toHexString(k));
      }
      str = localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      // An unknown algorithm name or a null input ends here; callers such as resolveRegistrationId
      // detect the empty result with isEmpty.
      LogUtil.verbose();
      str = "";
    }
    return str;
  }

  /**
   * Same hex rendering as the String overload, but it digests the bytes exactly as given.
   */
  public static String digestHex(byte[] paramArrayOfByte)
  {
    String str;
    try
    {
      byte[] arrayOfByte = MessageDigest.getInstance(strings[14]).digest(paramArrayOfByte);
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0; i < arrayOfByte.length; i++)
      {
        int j = arrayOfByte[i] & 0xFF;
        if (j < 16)
          localStringBuffer.append("");
        localStringBuffer.append(Integer.toHexString(j));
      }
      str = localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      LogUtil.verbose();
      str = "";
    }
    return str;
  }

  /**
   * Returns a 40-character lowercase SHA-1 hex string of the text in the platform default charset,
   * or the empty string on any error.
   */
  public static String sha1(String paramString)
  {
    try
    {
      StringBuilder localStringBuilder = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(paramString.getBytes()))
        localStringBuilder.append(String.format("%02x", b & 0xFF));
      return localStringBuilder.toString();
    }
    catch (Exception localException)
    {
      return "";
    }
  }

  /**
   * Wraps a non-empty array with the given string and a timestamp. It returns null for a null or
   * empty array and when JSON building fails, so callers must null-check.
   */
  public static JSONObject buildReport(String paramString, JSONArray paramJSONArray)
  {
    JSONObject localJSONObject;
    if ((paramJSONArray != null) && (paramJSONArray.length() != 0))
    {
      localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put(strings[17], paramJSONArray);
        localJSONObject.put(strings[15], paramString);
        // Whole seconds: the integer division drops milliseconds, so 12,345 ms becomes 12.
        localJSONObject.put(strings[16], System.currentTimeMillis() / 1000L);
      }
      catch (Exception localException)
      {
        localException.getMessage();
        LogUtil.error();
        // A JSON failure discards the partly built object instead of returning it incomplete.
        localJSONObject = null;
      }
    }
    else
    {
      localJSONObject = null;
    }
    return localJSONObject;
  }

  /**
   * Rebroadcasts a received message to the app it names, then reports delivery. Every failure is
   * caught and logged, so callers never see an exception.
   */
  public static void broadcastMessage(Context paramContext, PushMessage paramPushMessage)
  {
    try
    {
      Intent localIntent = new Intent(strings[110]);
      localIntent.putExtra(strings[114], paramPushMessage.title);
      localIntent.putExtra(strings[113], paramPushMessage.contentType);
      localIntent.putExtra(strings[109], paramPushMessage.extras);
      localIntent.putExtra(strings[115], paramPushMessage.appId);
      localIntent.putExtra(strings[10], paramPushMessage.content);
      localIntent.putExtra(strings[112], paramPushMessage.messageId);
      // The rich content is attached only for rich messages, so receivers must handle the extra
      // being absent.
      if (paramPushMessage.isRichPush())
        localIntent.putExtra(strings[111], paramPushMessage.richContent);
      localIntent.addCategory(paramPushMessage.appPackageName);
      // The permission formatted with the target package means only receivers holding that
      // permission get the broadcast; the category addresses the message's own app.
      paramContext.sendBroadcast(localIntent, String.format(strings[7], paramPushMessage.appPackageName));
      new StringBuilder(strings[108]).append(String.format(strings[7], paramPushMessage.appPackageName)).toString();
      LogUtil.debug();
      // The report runs only after sendBroadcast returns; if anything above throws, the catch
      // skips it.
      ServiceInterface.reportAction(paramPushMessage.messageId, 1018, paramContext);
    }
    catch (Exception localException)
    {
      localException.getMessage();
      LogUtil.error();
    }
  }

  /**
   * Sends a broadcast asking for a home-screen shortcut whose target is an intent with action
   * strings[24] on the parsed URI. The shortcut carries the given name and the icon resource of
   * this app.
   */
  public static void createShortcut(Context paramContext, String paramString1, String paramString2, int paramInt)
  {
    Uri localUri = Uri.parse(paramString2);
    if (localUri == null)
    {
      new StringBuilder(strings[23]).append(paramString2).toString();
      LogUtil.verbose();
    }
    else
    {
      Intent localIntent1 = new Intent(strings[24], localUri);
      // 335544320 is NEW_TASK together with CLEAR_TOP, so the shortcut starts a new task or clears
      // activities above an existing instance.
      localIntent1.setFlags(335544320);
      Intent.ShortcutIconResource localShortcutIconResource = Intent.ShortcutIconResource.fromContext(paramContext, paramInt);
      Intent localIntent2 = new Intent(strings[27]);
      // The boolean extra under strings[25] is fixed at false; strings[26], strings[28] and
      // strings[22] carry the name, the target intent and the icon.
      localIntent2.putExtra(strings[25], false);
      localIntent2.putExtra(strings[26], paramString1);
      localIntent2.putExtra(strings[28], localIntent1);
      localIntent2.putExtra(strings[22], localShortcutIconResource);
      paramContext.sendBroadcast(localIntent2);
    }
  }

  public static boolean isSdCardMounted()
  {
    // Mounted only when the external storage state equals strings[83]; every other state is logged
    // and gives false.
    boolean bool = Environment.getExternalStorageState().equals(strings[83]);
    if (!bool)
      LogUtil.verbose();
    return bool;
  }

  /**
   * Starts another app, preferring its launch intent and otherwise an explicit component built
   * from the class name. It returns true only when startActivity did not throw; a null context
   * throws IllegalArgumentException instead.
   */
  public static boolean launchApp(Context paramContext, String paramString1, String paramString2)
  {
    boolean bool = false;
    if (paramContext == null)
      throw new IllegalArgumentException(strings[75]);
    if (TextUtils.isEmpty(paramString1))
    {
      new StringBuilder(strings[76]).append(paramString1).toString();
      LogUtil.warn();
    }
    else
    {
      Intent localIntent = getLaunchIntent(paramContext, paramString1);
      try
      {
        if (localIntent == null)
        {
          // Without a launch intent the caller's class name is the only way to start the app, so
          // an empty one ends with false.
          if (TextUtils.isEmpty(paramString2))
          {
            LogUtil.verbose();
            return bool;
          }
          localIntent = new Intent();
          localIntent.setClassName(paramString1, paramString2);
          localIntent.addCategory(strings[53]);
        }
        // setFlags replaces whatever flags the launch intent had, leaving only NEW_TASK so a
        // non-activity context can start it.
        localIntent.setFlags(268435456);
        paramContext.startActivity(localIntent);
        bool = true;
      }
      catch (Exception localException)
      {
        LogUtil.error();
      }
    }
    return bool;
  }

  /**
   * True when any broadcast receiver declares the action together with this app's package name as
   * a category.
   */
  public static boolean isActionHandled(Context paramContext, String paramString, boolean paramBoolean)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    Intent localIntent = new Intent(paramString);
    localIntent.addCategory(paramContext.getPackageName());
    // No package is set on the intent, so a matching receiver in any installed app counts.
    return !localPackageManager.queryBroadcastReceivers(localIntent, 0).isEmpty();
  }

  public static int readFlag(byte[] paramArrayOfByte)
  {
    // Reads byte 3 as unsigned when the array has at least 6 bytes. Shorter or null input gives
    // -1, which no real byte value can produce.
    return (paramArrayOfByte != null) && (paramArrayOfByte.length >= 6) ? paramArrayOfByte[3] & 0xFF : -1;
  }

  /**
   * Collects the same device fields as getUserAgent plus the network type into a JSON object and
   * returns it as text.
   */
  public static String getDeviceInfoJson(Context paramContext, String paramString)
  {
    String str1 = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
    String str2 = Build.MODEL;
    String str3 = ReflectionBridge.invokeReflective(paramContext, strings[47], strings[49]);
    String str4 = Build.DEVICE;
    String str5 = StringUtils.isEmpty(PushConstants.clientTag) ? " " : PushConstants.clientTag;
    String str6 = getNetworkType(paramContext);
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put(strings[45], str1);
      localJSONObject.put(strings[48], str2);
      localJSONObject.put(strings[49], str3);
      localJSONObject.put(strings[42], str4);
      localJSONObject.put(strings[46], str5);
      localJSONObject.put(strings[44], str6);
      localJSONObject.put(strings[43], paramString);
    }
    catch (JSONException localJSONException)
    {
    }
    // A JSONException leaves the keys added so far, and the partial object is still returned.
    return localJSONObject.toString();
  }

  /**
   * Like digestHex, but the bytes come from encoding in the charset strings[31]; an unsupported
   * charset makes it return the empty string.
   */
  public static String digestHexEncoded(String paramString)
  {
    String str;
    try
    {
      byte[] arrayOfByte = MessageDigest.getInstance(strings[14]).digest(paramString.getBytes(strings[31]));
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0; i < arrayOfByte.length; i++)
      {
        int j = arrayOfByte[i] & 0xFF;
        if (j < 16)
          localStringBuffer.append("");
        localStringBuffer.append(Integer.toHexString(j));
      }
      str = localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      LogUtil.verbose();
      str = "";
    }
    return str;
  }

  /**
   * Releases the lock stored in WakeLockManager if it is currently held; with no stored lock it
   * does nothing.
   */
  public static void releaseWakeLock()
  {
    PowerManager.WakeLock localWakeLock = WakeLockManager.getInstance().getWakeLock();
    if (localWakeLock != null)
    {
      if (localWakeLock.isHeld())
      {
        try
        {
          localWakeLock.release();
        }
        catch (RuntimeException localRuntimeException)
        {
          // A RuntimeException from release is only logged, so the method never throws to its
          // caller.
          new StringBuilder(strings[102]).append(localRuntimeException).toString();
          LogUtil.verbose();
        }
      }
      LogUtil.verbose();
    }
  }

  /**
   * Broadcasts an action with one string extra to this app's own receivers, restricted to holders
   * of the package-specific permission. Failures are only logged.
   */
  public static void broadcastAction(Context paramContext, String paramString1, String paramString2)
  {
    try
    {
      Intent localIntent = new Intent(paramString1);
      localIntent.putExtra(strings[10], paramString2);
      String str = paramContext.getPackageName();
      // An empty package name is only logged; the category and permission are still built from it
      // and the broadcast is sent.
      if (StringUtils.isEmpty(str))
        LogUtil.error(strings[9], strings[8]);
      localIntent.addCategory(str);
      paramContext.sendBroadcast(localIntent, String.format(strings[7], str));
    }
    catch (Exception localException)
    {
      localException.getMessage();
      LogUtil.error();
    }
  }

  /**
   * Posts a persistent notification whose tap broadcasts action strings[71] to PushReceiver,
   * carrying the text and the int as extras.
   */
  public static void showNotification(Context paramContext, String paramString1, String paramString2, int paramInt)
  {
    Intent localIntent = new Intent(paramContext, PushReceiver.class);
    localIntent.setAction(strings[71]);
    localIntent.putExtra(strings[73], true);
    localIntent.putExtra(strings[106], paramString2);
    localIntent.putExtra(strings[15], paramInt);
    // Request code 0 with FLAG_UPDATE_CURRENT means this and showCertifiedNotification share one
    // PendingIntent for the same receiver and action, so the latest call's extras replace earlier
    // ones.
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, 134217728);
    NotificationManager localNotificationManager = (NotificationManager)paramContext.getSystemService(strings[69]);
    int i = -1;
    try
    {
      i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 256).applicationInfo.icon;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    // If the icon lookup fails, the value stays -1 and the system share icon is used instead.
    int j = i < 0 ? android.R.drawable.ic_menu_share : i;
    String str1 = strings[105];
    String str2 = strings[107];
    long l = System.currentTimeMillis();
    Notification localNotification = new Notification(j, paramString1, l);
    // 34 combines FLAG_ONGOING_EVENT (2) and FLAG_NO_CLEAR (32), so the user cannot dismiss it.
    localNotification.flags = 34;
    localNotification.setLatestEventInfo(paramContext, str1, str2, localPendingIntent);
    // The id is the ticker's hash, so a second call with the same ticker replaces the first
    // notification; a null ticker throws NullPointerException here.
    localNotificationManager.notify(paramString1.hashCode(), localNotification);
  }

  /**
   * True only when there is an active network and it reports itself connected.
   */
  public static boolean isConnected(Context paramContext)
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService(strings[30])).getActiveNetworkInfo();
    return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
  }

  /**
   * True when any installed service matches the action, whichever app provides it.
   */
  private static boolean hasServiceFor(Context paramContext, String paramString, boolean paramBoolean)
  {
    return !paramContext.getPackageManager().queryIntentServices(new Intent(paramString), 0).isEmpty();
  }

  /**
   * Builds a big-endian value from bytes 0 and 1: {0x01, 0x02, ...} gives (1 << 8) + 2 = 258.
   * Inputs that are null or shorter than 6 bytes give 0, the same as a header that starts with two
   * zero bytes.
   */
  public static int readShort(byte[] paramArrayOfByte)
  {
    int j = 0;
    if ((paramArrayOfByte != null) && (paramArrayOfByte.length >= 6))
    {
      for (int i = 0; i < 2; i++)
        j = (paramArrayOfByte[i] & 0xFF) + (j << 8);
    }
    return j;
  }

  /**
   * Scans the text file at strings[62] for lines containing strings[61] and concatenates the value
   * part of each match. It returns the empty string when the file is missing.
   */
  public static String readMatchingValues()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    if (new File(strings[62]).exists())
    {
      try
      {
        BufferedReader localBufferedReader = new BufferedReader(new FileReader(new File(strings[62])));
        while (true)
        {
          String str = localBufferedReader.readLine();
          if (str == null)
            break;
          if (str.contains(strings[61]))
          {
            int i = str.indexOf("");
            // A value is taken only when the found index is before the last character; the trimmed
            // remainder is appended with no separator, so several matches run together.
            if ((i >= 0) && (i < str.length() - 1))
            {
              i++;
              localStringBuffer.append(str.substring(i).trim());
            }
          }
        }
        localBufferedReader.close();
      }
      catch (IOException localIOException)
      {
      }
    }
    return localStringBuffer.toString();
  }

  /**
   * Delegates to PrefsUtil with no caching here.
   */
  public static short getSdkFlag(Context paramContext)
  {
    return PrefsUtil.getSdkFlag(paramContext);
  }

  /**
   * Like showNotification, but it posts only when isSignedByAppCert matches; it carries the second
   * string under strings[74] and uses its own title and text.
   */
  public static void showCertifiedNotification(Context paramContext, String paramString1, String paramString2)
  {
    if (isSignedByAppCert(paramContext))
    {
      LogUtil.verbose();
      Intent localIntent = new Intent(paramContext, PushReceiver.class);
      localIntent.setAction(strings[71]);
      localIntent.putExtra(strings[73], true);
      localIntent.putExtra(strings[74], paramString2);
      PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, 134217728);
      NotificationManager localNotificationManager = (NotificationManager)paramContext.getSystemService(strings[69]);
      int i = -1;
      try
      {
        i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 256).applicationInfo.icon;
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
      }
      int j = i < 0 ? android.R.drawable.ic_menu_share : i;
      String str1 = strings[72];
      String str2 = strings[70];
      long l = System.currentTimeMillis();
      Notification localNotification = new Notification(j, paramString1, l);
      localNotification.flags = 34;
      localNotification.setLatestEventInfo(paramContext, str1, str2, localPendingIntent);
      localNotificationManager.notify(paramString1.hashCode(), localNotification);
    }
  }

  /**
   * Appends without checking for duplicates; the entry affects every later isValidDeviceId call in
   * this process.
   */
  public static void addWhitelist(String paramString)
  {
    whitelist.add(paramString);
  }

  /**
   * Throws IllegalArgumentException for a null context or an empty name. Otherwise it checks
   * whether this app, not the caller, holds the permission; 0 is PERMISSION_GRANTED.
   */
  public static boolean hasPermission(Context paramContext, String paramString)
  {
    if ((paramContext == null) || (TextUtils.isEmpty(paramString)))
      throw new IllegalArgumentException(strings[11]);
    return paramContext.getPackageManager().checkPermission(paramString, paramContext.getPackageName()) == 0;
  }

  /**
   * Returns the active network's type name followed by its subtype name when one exists. It
   * returns strings[120] when there is no active network or no type name.
   */
  public static String getNetworkType(Context paramContext)
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService(strings[30])).getActiveNetworkInfo();
    String str1;
    if (localNetworkInfo == null)
    {
      str1 = strings[120];
    }
    else
    {
      str1 = localNetworkInfo.getTypeName();
      String str2 = localNetworkInfo.getSubtypeName();
      if (str1 == null)
        str1 = strings[120];
      else if (str2 != null)
        str1 = str1 + "" + str2;
    }
    return str1;
  }

  /**
   * True when a receiver with this class name is declared in this app's manifest; only its
   * existence matters.
   */
  public static boolean isReceiverRegistered(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ComponentName localComponentName = new ComponentName(paramContext.getPackageName(), paramString);
    boolean bool = false;
    try
    {
      localPackageManager.getReceiverInfo(localComponentName, 128);
      bool = true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return bool;
  }

  /**
   * True when one of this app's receivers that matches the action has exactly the given class
   * name.
   */
  private static boolean hasReceiverForAction(Context paramContext, String paramString1, String paramString2)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    Intent localIntent = new Intent(paramString2);
    localIntent.setPackage(paramContext.getPackageName());
    for (ResolveInfo localResolveInfo : localPackageManager.queryBroadcastReceivers(localIntent, 0))
    {
      ActivityInfo localActivityInfo = localResolveInfo.activityInfo;
      if ((localActivityInfo != null) && (localActivityInfo.name.equals(paramString1)))
        return true;
    }
    return false;
  }

  /**
   * Accepts ids of at least 10 chars that neither equal nor start with any whitelist entry. For
   * example, a 9-char id fails on length alone, and a 15-char id fails if its first characters
   * match an entry.
   */
  private static boolean isValidDeviceId(String paramString)
  {
    boolean bool = false;
    if ((!StringUtils.isEmpty(paramString)) && (paramString.length() >= 10))
    {
      for (int i = 0; i < whitelist.size(); i++)
      {
        if ((paramString.equals(whitelist.get(i))) || (paramString.startsWith(whitelist.get(i))))
          return bool;
      }
      bool = true;
    }
    return bool;
  }

  /**
   * Returns the active network's type name upper-cased in the default locale, or the empty string
   * when there is no active network.
   */
  public static String getNetworkTypeUpper(Context paramContext)
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService(strings[30])).getActiveNetworkInfo();
    return localNetworkInfo == null ? "" : localNetworkInfo.getTypeName().toUpperCase(Locale.getDefault());
  }

  /**
   * Opens the file with action strings[24] and MIME type strings[32]. If no activity handles it,
   * startActivity throws ActivityNotFoundException, which is not caught here.
   */
  public static void openFile(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent();
    localIntent.addFlags(268435456);
    localIntent.setAction(strings[24]);
    localIntent.setDataAndType(Uri.fromFile(new File(paramString)), strings[32]);
    paramContext.startActivity(localIntent);
  }

  /**
   * Same as startLauncherActivity with no extra attached.
   */
  public static void openMainActivity(Context paramContext)
  {
    startLauncherActivity(paramContext, null);
  }

  /**
   * True when the package manager knows the package; a missing package throws
   * NameNotFoundException, which gives false.
   */
  public static boolean isPackageInstalled(Context paramContext, String paramString)
  {
    boolean bool = false;
    try
    {
      paramContext.getPackageManager().getApplicationInfo(paramString, 0);
      bool = true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return bool;
  }

  /**
   * Returns the Wi-Fi MAC address when the permission strings[63] is held and the address is
   * non-empty; otherwise it returns the caller's fallback.
   */
  public static String getMacAddress(Context paramContext, String paramString)
  {
    if (hasPermission(paramContext, strings[63]))
    {
      try
      {
        String str = ((WifiManager)paramContext.getSystemService(strings[64])).getConnectionInfo().getMacAddress();
        if (!StringUtils.isEmpty(str))
          paramString = str;
      }
      catch (Exception localException)
      {
        LogUtil.warn();
      }
    }
    return paramString;
  }

  public static boolean isScreenOn(Context paramContext)
  {
    // Reads the current screen state from the PowerManager service.
    return ((PowerManager)paramContext.getSystemService(strings[40])).isScreenOn();
  }

  public static int getBatteryLevel(Context paramContext)
  {
    // A null receiver returns the current sticky intent for the filter without registering
    // anything; if there is none the result is null and the next line throws.
    Intent localIntent = paramContext.registerReceiver(null, new IntentFilter(strings[35]));
    int i = localIntent.getIntExtra(strings[34], -1);
    // The extra under strings[33] is returned only when the extra under strings[34] is 2 or 5; any
    // other value, or a missing one (-1), gives -1.
    return (i == 2) || (i == 5) ? localIntent.getIntExtra(strings[33], -1) : -1;
  }

  /**
   * Starts this app's own activity for action strings[51] and category strings[53], optionally
   * passing the string under strings[10]. It returns quietly when nothing resolves.
   */
  public static void startLauncherActivity(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent(strings[51]);
    String str = paramContext.getPackageName();
    localIntent.setPackage(str);
    if (!StringUtils.isEmpty(paramString))
      localIntent.putExtra(strings[10], paramString);
    localIntent.addCategory(strings[53]);
    ResolveInfo localResolveInfo = paramContext.getPackageManager().resolveActivity(localIntent, 0);
    if (localResolveInfo == null)
      return;
    new StringBuilder(strings[52]).append(localResolveInfo.activityInfo.name).toString();
    LogUtil.debug();
    // Setting the resolved class makes the intent explicit, so the extra reaches exactly that
    // activity.
    localIntent.setClassName(str, localResolveInfo.activityInfo.name);
    localIntent.setFlags(268435456);
    paramContext.startActivity(localIntent);
  }

  /**
   * Returns the telephony device id when the permission strings[13] is held, otherwise the
   * caller's fallback; the telephony call itself may also return null.
   */
  public static String getDeviceId(Context paramContext, String paramString)
  {
    return hasPermission(paramContext, strings[13])
        ? ((TelephonyManager)paramContext.getSystemService(strings[12])).getDeviceId() : paramString;
  }

  /**
   * True if any signing certificate of this app has certPrincipal as its subject. Lookup or parse
   * failures give false.
   */
  public static boolean isSignedByAppCert(Context paramContext)
  {
    boolean bool = false;
    try
    {
      // 64 asks for signatures; each one is parsed as a certificate with the factory type
      // strings[19], and the loop stops at the first match.
      Signature[] arrayOfSignature = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 64).signatures;
      CertificateFactory localCertificateFactory = CertificateFactory.getInstance(strings[19]);
      for (int i = 0; i < arrayOfSignature.length; i++)
      {
        bool = ((X509Certificate)localCertificateFactory.generateCertificate(new ByteArrayInputStream(arrayOfSignature[i]
            .toByteArray()))).getSubjectX500Principal().equals(certPrincipal);
        if (bool)
          return bool;
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * Returns the id cached in PrefsUtil under strings[21]. It re-resolves and caches a new one when
   * the stored value is empty or fails isValidDeviceId.
   */
  public static String getDeviceUniqueId(Context paramContext)
  {
    String str = PrefsUtil.getString(paramContext, strings[21], "");
    if ((StringUtils.isEmpty(str)) || (!isValidDeviceId(str)))
    {
      str = resolveDeviceId(paramContext);
      // resolveDeviceId may return the empty string; that is cached too, but the next call rejects
      // it and resolves again.
      PrefsUtil.putString(paramContext, strings[21], str);
    }
    return str;
  }

  /**
   * Writes a non-empty id to system settings, the external file and preferences, all under
   * strings[5], so the three stores agree. Each write fails on its own without stopping the
   * others.
   */
  public static void storeDeviceId(Context paramContext, String paramString)
  {
    if (!StringUtils.isEmpty(paramString))
    {
      writeSettingsId(paramContext, paramString);
      writeIdFile(paramContext, paramString);
      PrefsUtil.putString(paramContext, strings[5], paramString);
    }
  }

  public static String getAndroidId(Context paramContext)
  {
    // Reads the secure setting strings[104]; it may return null, which callers check with isEmpty.
    return Settings.Secure.getString(paramContext.getContentResolver(), strings[104]);
  }

  /**
   * True when some installed package defines the permission; being granted it is not checked here.
   * A null context or empty name throws IllegalArgumentException.
   */
  private static boolean isPermissionDeclared(Context paramContext, String paramString)
  {
    if ((paramContext == null) || (TextUtils.isEmpty(paramString)))
      throw new IllegalArgumentException(strings[11]);
    PackageManager localPackageManager = paramContext.getPackageManager();
    boolean bool = false;
    try
    {
      localPackageManager.getPermissionInfo(paramString, 128);
      bool = true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return bool;
  }

  /**
   * Finds or creates the registration id. It looks in preferences, then system settings, then the
   * external file, and copies a value found in a later store back into the earlier ones. Only as a
   * last resort does it generate and save a new id. Each path sets status.
   */
  public static String resolveRegistrationId(Context paramContext)
  {
    String str = PrefsUtil.getString(paramContext, strings[5], null);
    if (!StringUtils.isEmpty(str))
    {
      status = RegistrationState.FROM_PREFS.ordinal();
    }
    else
    {
      // readSettingsId returns its second argument unchanged when settings cannot be read, so an
      // unreadable setting falls through to the file.
      str = readSettingsId(paramContext, str);
      if (!StringUtils.isEmpty(str))
      {
        status = RegistrationState.FROM_SETTINGS.ordinal();
        // A value found in settings is copied into the file and preferences, so the next call
        // finds it in preferences first.
        writeIdFile(paramContext, str);
        PrefsUtil.putString(paramContext, strings[5], str);
      }
      else
      {
        str = readIdFile(paramContext);
        if (!StringUtils.isEmpty(str))
        {
          status = RegistrationState.FROM_SDCARD.ordinal();
          writeSettingsId(paramContext, str);
          PrefsUtil.putString(paramContext, strings[5], str);
        }
        else
        {
          // bool means the settings permission strings[3] is held; i means the storage permission
          // is held and external storage is mounted.
          boolean bool = hasPermission(paramContext, strings[3]);
          int i;
          if ((hasPermission(paramContext, strings[4])) && (isSdCardMounted()))
            i = 1;
          else
            i = 0;
          // Fallback is chosen when neither store is usable, or when only settings are usable but
          // saveSettingsId fails. Usable storage, or usable settings with a successful probe,
          // leads to generating an id.
          if ((bool) || (i != 0) ? ((i == 0) && (bool) ? !saveSettingsId(paramContext) : false) : true)
          {
            status = RegistrationState.FALLBACK.ordinal();
            str = getUniqueId(paramContext);
          }
          else
          {
            // The new id is a digest of the telephony id, Android ID, MAC address and a random
            // UUID; if digesting fails the raw UUID is kept.
            String str1 = getDeviceId(paramContext, str);
            String str2 = getAndroidId(paramContext);
            String str3 = getMacAddress(paramContext, "");
            str = UUID.randomUUID().toString();
            String str4 = digestHex(str1 + str2 + str3 + str);
            if (!StringUtils.isEmpty(str4))
              str = str4;
            String str5 = writeSettingsId(paramContext, str);
            // The id counts as saved if either the file or the settings write succeeded; only when
            // both fail does it drop to the unsaved fallback.
            if ((StringUtils.isEmpty(writeIdFile(paramContext, str))) && (StringUtils.isEmpty(str5)))
            {
              status = RegistrationState.FALLBACK.ordinal();
              LogUtil.verbose();
              str = getUniqueId(paramContext);
            }
            else
            {
              new StringBuilder(strings[6]).append(str).toString();
              LogUtil.verbose();
              PrefsUtil.putString(paramContext, strings[5], str);
              status = RegistrationState.GENERATED.ordinal();
            }
          }
        }
      }
    }
    return str;
  }

  /**
   * True when a service with this class name is declared in this app's manifest.
   */
  private static boolean isServiceRegistered(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ComponentName localComponentName = new ComponentName(paramContext.getPackageName(), paramString);
    boolean bool = false;
    try
    {
      localPackageManager.getServiceInfo(localComponentName, 128);
      bool = true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return bool;
  }

  /**
   * Creates a partial wake lock with tag strings[41], stores it in WakeLockManager and acquires it
   * if it is not already held.
   */
  public static void acquireWakeLock(Context paramContext)
  {
    PowerManager.WakeLock localWakeLock = ((PowerManager)paramContext.getSystemService(strings[40])).newWakeLock(1, strings[41]);
    // Not reference-counted, so a single release undoes any number of acquires.
    localWakeLock.setReferenceCounted(false);
    // Each call replaces the stored lock with a new one; releaseWakeLock only ever sees the most
    // recent.
    WakeLockManager.getInstance().setWakeLock(localWakeLock);
    if (!WakeLockManager.getInstance().getWakeLock().isHeld())
      WakeLockManager.getInstance().getWakeLock().acquire();
    LogUtil.verbose();
  }

  /**
   * True when an activity with this class name is declared in this app's manifest.
   */
  private static boolean isActivityRegistered(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ComponentName localComponentName = new ComponentName(paramContext.getPackageName(), paramString);
    boolean bool = false;
    try
    {
      localPackageManager.getActivityInfo(localComponentName, 128);
      bool = true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return bool;
  }

  /**
   * Returns the package's launch intent, or null when the package is missing or has no launchable
   * activity.
   */
  private static Intent getLaunchIntent(Context paramContext, String paramString)
  {
    try
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      if (localPackageManager.getPackageInfo(paramString, 256) != null)
        return localPackageManager.getLaunchIntentForPackage(paramString);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return null;
  }

  /**
   * Lists every installed package as a JSON object with its label, package name, version name and
   * version code.
   */
  public static JSONArray getInstalledAppsJson(Context paramContext)
  {
    ArrayList<AppInfo> localArrayList = new ArrayList<>();
    List<PackageInfo> localList = paramContext.getPackageManager().getInstalledPackages(0);
    for (int i = 0; i < localList.size(); i++)
    {
      PackageInfo localPackageInfo = localList.get(i);
      AppInfo localAppInfo = new AppInfo();
      // loadLabel returns the package name when an app has no label of its own.
      localAppInfo.label = localPackageInfo.applicationInfo.loadLabel(paramContext.getPackageManager()).toString();
      localAppInfo.packageName = localPackageInfo.packageName;
      localAppInfo.versionName = localPackageInfo.versionName;
      localAppInfo.versionCode = localPackageInfo.versionCode;
      localArrayList.add(localAppInfo);
    }
    JSONArray localJSONArray = new JSONArray();
    try
    {
      for (AppInfo localAppInfo : localArrayList)
      {
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put(strings[116], localAppInfo.label);
        localJSONObject.put(strings[118], localAppInfo.packageName);
        localJSONObject.put(strings[119], localAppInfo.versionName);
        localJSONObject.put(strings[117], localAppInfo.versionCode);
        localJSONArray.put(localJSONObject);
      }
    }
    catch (JSONException localJSONException)
    {
    }
    return localJSONArray;
  }

  /**
   * Replaces the external id file with the given value and returns that value on success. It
   * returns null when storage is unmounted, the permission is missing or any step fails, and
   * callers use that null as a failure signal.
   */
  private static String writeIdFile(Context paramContext, String paramString)
  {
    if ((isSdCardMounted()) && (hasPermission(paramContext, strings[4])))
    {
      File localFile1 = new File(baseDir);
      if (!localFile1.exists())
      {
        try
        {
          // mkdir creates only the last directory level; if its parent is missing, the later
          // createNewFile fails and null is returned.
          localFile1.mkdir();
        }
        catch (Exception localException)
        {
          LogUtil.warn();
        }
      }
      File localFile2 = new File(idFilePath);
      // An existing file is deleted and recreated, so the content is replaced rather than
      // appended.
      if (localFile2.exists())
      {
        try
        {
          localFile2.delete();
        }
        catch (SecurityException localSecurityException)
        {
          return null;
        }
      }
      try
      {
        localFile2.createNewFile();
      }
      catch (IOException localIOException1)
      {
        LogUtil.warn();
        return null;
      }
      FileOutputStream localFileOutputStream = null;
      try
      {
        localFileOutputStream = new FileOutputStream(localFile2);
        // Written in the platform default charset with no newline; readIdFile reads it back as the
        // first line.
        localFileOutputStream.write(paramString.getBytes());
        localFileOutputStream.flush();
        LogUtil.debug();
        return paramString;
      }
      catch (IOException localIOException2)
      {
        LogUtil.warn();
        return null;
      }
      finally
      {
        if (localFileOutputStream != null)
        {
          try
          {
            localFileOutputStream.close();
          }
          catch (IOException localIOException3)
          {
          }
        }
      }
    }
    return null;
  }

  /**
   * Decides from preferences whether now falls in a stored silent schedule. The schedule lists
   * weekday digits and an hour range.
   */
  public static boolean isInSilentPeriod(Context paramContext)
  {
    boolean bool;
    try
    {
      bool = false;
      // Without a value under strings[39], the feature is off and the result is false.
      if (PrefsUtil.getString(paramContext, strings[39], "").equals(""))
      {
        LogUtil.debug();
      }
      else
      {
        String str = PrefsUtil.getString(paramContext, strings[38], "");
        if (StringUtils.isEmpty(str))
        {
          LogUtil.debug();
          // An enabled feature with no stored schedule counts as silent at every hour.
          bool = true;
        }
        else
        {
          new StringBuilder(strings[37]).append(str).toString();
          LogUtil.debug();
          String[] arrayOfString1 = str.split("");
          String str1 = arrayOfString1[0];
          String str2 = arrayOfString1[1];
          char[] arrayOfChar = str1.toCharArray();
          String[] arrayOfString2 = str2.split(strings[36]);
          Calendar localCalendar = Calendar.getInstance();
          // 7 is Calendar.DAY_OF_WEEK, where Sunday is 1, and 11 is HOUR_OF_DAY. Each stored day
          // digit d matches weekday d + 1, so digit 0 means Sunday and 1 means Monday.
          int i = localCalendar.get(7);
          int j = localCalendar.get(11);
          for (char c : arrayOfChar)
          {
            if (i == Integer.valueOf(String.valueOf(c)).intValue() + 1)
            {
              int k = Integer.valueOf(arrayOfString2[0]);
              int m = Integer.valueOf(arrayOfString2[1]);
              // Both hour bounds are inclusive: with hours 9 to 18 and digit 1, Monday at 18:45 is
              // silent but 19:00 is not.
              if ((j >= k) && (j <= m))
                return true;
            }
          }
        }
      }
    }
    catch (Exception localException)
    {
      // Any parse error, such as a missing part or a non-digit day, is treated as being in the
      // silent period.
      bool = true;
    }
    return bool;
  }

  /**
   * Reads the system setting strings[5] when the permission strings[3] is held; otherwise, or on
   * failure, it returns the caller's value unchanged.
   */
  private static String readSettingsId(Context paramContext, String paramString)
  {
    if (hasPermission(paramContext, strings[3]))
    {
      try
      {
        paramString = Settings.System.getString(paramContext.getContentResolver(), strings[5]);
      }
      catch (Exception localException)
      {
        LogUtil.error();
      }
    }
    return paramString;
  }

  /**
   * Checks whether the current time falls within the start and end times stored as JSON under
   * strings[81]. Missing or malformed JSON gives false.
   */
  public static boolean isInDoNotDisturb(Context paramContext)
  {
    boolean bool = false;
    String str = PrefsUtil.getString(paramContext, strings[81], "");
    if (!TextUtils.isEmpty(str))
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(str);
        int startHour = localJSONObject.optInt(strings[80], -1);
        int startMinute = localJSONObject.optInt(strings[77], -1);
        int endHour = localJSONObject.optInt(strings[78], -1);
        int endMinute = localJSONObject.optInt(strings[79], -1);
        // A missing field (-1), an hour above 23 or a minute above 59 disables the check.
        if ((startHour >= 0) && (startMinute >= 0) && (endHour >= 0) && (endMinute >= 0) && (startMinute <= 59)
            && (endMinute <= 59) && (endHour <= 23) && (startHour <= 23))
        {
          Calendar localCalendar = Calendar.getInstance();
          int hour = localCalendar.get(11);
          int minute = localCalendar.get(12);
          // Window within one day: for 9:30–17:15, 12:00 matches by hour, 9:30 and 17:15 match at
          // the edges, and 9:29 does not.
          if (startHour < endHour)
          {
            if (((hour > startHour) && (hour < endHour)) || ((hour == startHour) && (minute >= startMinute))
                || ((hour == endHour) && (minute <= endMinute)))
              bool = true;
          }
          else if (startHour == endHour)
          {
            // Equal start and end hours limit the window to that hour's minutes; if the start
            // minute is after the end minute, nothing matches.
            if ((hour == startHour) && (minute >= startMinute) && (minute <= endMinute))
              bool = true;
          }
          else if ((startHour > endHour) && (((hour > startHour) && (hour <= 23)) || ((hour >= 0) && (hour < endHour))
              || ((hour == startHour) && (minute >= startMinute)) || ((hour == endHour) && (minute <= endMinute))))
          {
            // Window across midnight: for 22:30–7:15, 23:00 and 6:59 match by hour and 22:40 and
            // 7:10 at the edges, while 22:10 and 7:20 do not.
            bool = true;
          }
        }
      }
      catch (JSONException localJSONException)
      {
      }
    }
    return bool;
  }

  /**
   * Writes the id to system settings under strings[5] and returns it on success. It returns null
   * when the permission is missing, the write reports false or it throws.
   */
  private static String writeSettingsId(Context paramContext, String paramString)
  {
    if (hasPermission(paramContext, strings[3]))
    {
      try
      {
        if (Settings.System.putString(paramContext.getContentResolver(), strings[5], paramString))
          return paramString;
      }
      catch (Exception localException)
      {
        LogUtil.error();
      }
    }
    return null;
  }

  /**
   * Checks the manifest, permissions and app key needed for push, logging each problem under tag
   * strings[9]. It returns true only when every mandatory check passes; optional items only log
   * warnings.
   */
  public static boolean checkPushSetup(Context paramContext)
  {
    boolean bool = true;
    LogUtil.verbose(strings[9], strings[96]);
    int i;
    // Each failed mandatory check sets i to 0 and breaks out of this block, skipping later checks;
    // reaching the end sets i to 1.
    check:
    {
      if (!isServiceRegistered(paramContext, PushService.class.getCanonicalName()))
      {
        LogUtil.error(strings[9], new StringBuilder(strings[91]).append(PushService.class.getCanonicalName()).toString());
        i = 0;
      }
      else if (!hasServiceFor(paramContext, strings[95], false))
      {
        LogUtil.error(strings[9], strings[85]);
        i = 0;
      }
      else if (!hasServiceFor(paramContext, strings[93], false))
      {
        LogUtil.error(strings[9], strings[94]);
        i = 0;
      }
      else
      {
        isServiceRegistered(paramContext, DownloadService.class.getCanonicalName());
        if (isReceiverRegistered(paramContext, PushReceiver.class.getCanonicalName()))
        {
          if (hasReceiverForAction(paramContext, PushReceiver.class.getCanonicalName(), strings[90]))
            LogUtil.warn(strings[9], strings[92]);
          if (!isActionHandled(paramContext, strings[59], true))
          {
            LogUtil.error(strings[9], strings[87]);
            i = 0;
            break check;
          }
          if (!isReceiverRegistered(paramContext, AlarmReceiver.class.getCanonicalName()))
          {
            LogUtil.error(strings[9],
                new StringBuilder(strings[86]).append(AlarmReceiver.class.getCanonicalName()).toString());
            i = 0;
            break check;
          }
          isActivityRegistered(paramContext, PushActivity.class.getCanonicalName());
          String str1 = strings[2];
          PackageManager localPackageManager = paramContext.getPackageManager();
          Intent localIntent = new Intent(str1);
          localIntent.addCategory(paramContext.getPackageName());
          localPackageManager.queryIntentActivities(localIntent, 0);
          // The app-specific permission name is the package name plus strings[97]; some installed
          // package must define it before the grant checks run.
          String str2 = paramContext.getPackageName() + strings[97];
          if (!isPermissionDeclared(paramContext, str2))
          {
            LogUtil.error(strings[9], new StringBuilder(strings[98]).append(str2).toString());
            i = 0;
            break check;
          }
          // Adding to the shared static list means this permission remains part of
          // requiredPermissions for every later call.
          requiredPermissions.add(str2);
          for (String str3 : requiredPermissions)
          {
            if (!hasPermission(paramContext.getApplicationContext(), str3))
            {
              LogUtil.error(strings[9], new StringBuilder(strings[101]).append(str3).toString());
              i = 0;
              break check;
            }
          }
          // Apps signed with the certificate matched by isSignedByAppCert must also hold
          // strings[3], the permission that gates the settings reads and writes.
          if ((isSignedByAppCert(paramContext)) && (!hasPermission(paramContext.getApplicationContext(), strings[3])))
          {
            LogUtil.error(strings[9], strings[88]);
            i = 0;
            break check;
          }
          for (String str4 : optionalPermissions)
          {
            if (!hasPermission(paramContext.getApplicationContext(), str4))
              LogUtil.warn(strings[9], new StringBuilder(strings[84]).append(str4).toString());
          }
          for (String str5 : recommendedPermissions)
          {
            if (!hasPermission(paramContext.getApplicationContext(), str5))
              LogUtil.warn(strings[9], new StringBuilder(strings[84]).append(str5).append(strings[99]).toString());
          }
        }
        else
        {
          // A receiver missing from the manifest is logged but is not a failure: it is registered
          // at run time instead, and the block still sets i = 1.
          LogUtil.error(strings[9], new StringBuilder(strings[86]).append(PushReceiver.class.getCanonicalName()).toString());
          registerPushReceiver(paramContext);
        }
        i = 1;
      }
    }
    int j;
    if (!StringUtils.isEmpty(PushConstants.appKey))
    {
      j = 1;
    }
    else
    {
      LogUtil.warn(strings[9], strings[100]);
      j = 0;
    }
    // The instrumented-activity check only warns, and PushConstants.activityCheckDisabled turns it
    // off.
    if ((!PushConstants.activityCheckDisabled) && (!hasInstrumentedActivity(paramContext)))
      LogUtil.warn(strings[9], strings[89]);
    // True only when every mandatory check passed and PushConstants.appKey is non-empty;
    // getAppKey's manifest fallback is not used here.
    return (j == 0) || (i == 0) ? false : bool;
  }

  /**
   * Unregisters the run-time receiver only when PushReceiver is not declared in the manifest,
   * which matches when checkPushSetup registered it dynamically. Failures are logged.
   */
  public static void unregisterPushReceiver(Context paramContext)
  {
    if ((pushReceiver != null) && (!isReceiverRegistered(paramContext, PushReceiver.class.getCanonicalName())))
    {
      try
      {
        paramContext.unregisterReceiver(pushReceiver);
      }
      catch (Exception localException)
      {
        localException.getMessage();
        LogUtil.error();
      }
    }
  }

  public static long getPushServiceTime(Context paramContext)
  {
    return PushService.getServiceTime(paramContext);
  }

  public static String getPushServiceToken(Context paramContext)
  {
    return PushService.getServiceToken(paramContext);
  }

  public static String getStoredValue(Context paramContext)
  {
    // Reads the preferences value under strings[18], or the empty string when unset.
    return PrefsUtil.getString(paramContext, strings[18], "");
  }

  /**
   * Prefers PushConstants.appKey and otherwise reads the manifest meta-data strings[20]; the
   * result can be null when neither is set.
   */
  public static String getAppKey(Context paramContext)
  {
    String str = PushConstants.appKey;
    if (StringUtils.isEmpty(str))
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      try
      {
        ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(paramContext.getPackageName(), 128);
        if ((localApplicationInfo != null) && (localApplicationInfo.metaData != null))
          str = localApplicationInfo.metaData.getString(strings[20]);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
      }
    }
    return str;
  }

  /**
   * Hashes the Wi-Fi MAC address together with Build.MODEL. It returns null when the permission is
   * missing, the address is empty or the lookup throws.
   */
  private static String getMacDeviceId(Context paramContext)
  {
    String str1;
    if (!hasPermission(paramContext, strings[63]))
    {
      str1 = null;
    }
    else
    {
      try
      {
        String str2 = ((WifiManager)paramContext.getSystemService(strings[64])).getConnectionInfo().getMacAddress();
        if ((str2 != null) && (!str2.equals("")))
        {
          new StringBuilder(strings[103]).append(str2).toString();
          LogUtil.debug();
          str1 = digestHex(str2 + Build.MODEL);
        }
        else
        {
          str1 = null;
        }
      }
      catch (Exception localException)
      {
        LogUtil.warn();
        str1 = null;
      }
    }
    return str1;
  }

  /**
   * Picks the first valid candidate from the telephony id, the Android ID, the MAC-based digest
   * and the preferences id, in that order.
   */
  private static String resolveDeviceId(Context paramContext)
  {
    String str;
    try
    {
      str = getDeviceId(paramContext, "");
      if (!isValidDeviceId(str))
      {
        str = getAndroidId(paramContext);
        // An Android ID equal, ignoring case, to strings[82] is rejected as well.
        if ((StringUtils.isEmpty(str)) || (!isValidDeviceId(str))
            || (strings[82].equals(str.toLowerCase(Locale.getDefault()))))
        {
          str = getMacDeviceId(paramContext);
          if ((StringUtils.isEmpty(str)) || (!isValidDeviceId(str)))
          {
            str = getOrCreatePrefsId(paramContext);
            // A null from the preferences id becomes the empty string on this path.
            if (str == null)
              str = "";
          }
        }
      }
    }
    catch (Exception localException)
    {
      LogUtil.warn();
      // Any exception skips the remaining sources and goes straight to the preferences id, whose
      // null is returned as is.
      str = getOrCreatePrefsId(paramContext);
    }
    return str;
  }

  /**
   * Returns a stored fallback id and creates one when none exists. It first checks private
   * preferences strings[66]; where it goes next depends on whether external storage is mounted.
   */
  private static String getOrCreatePrefsId(Context paramContext)
  {
    LogUtil.verbose();
    String str = paramContext.getSharedPreferences(strings[66], 0).getString(strings[68], null);
    if (StringUtils.isEmpty(str))
    {
      // Without mounted storage, the id lives only in private preferences and is a random UUID
      // created once and committed.
      if (!isSdCardMounted())
      {
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(strings[66], 0);
        str = localSharedPreferences.getString(strings[68], null);
        if (str == null)
        {
          str = UUID.randomUUID().toString();
          SharedPreferences.Editor localEditor = localSharedPreferences.edit();
          localEditor.putString(strings[68], str);
          localEditor.commit();
        }
      }
      else
      {
        // With storage mounted, the id is looked up in PrefsUtil under strings[65], then in the
        // first line of uuidFilePath, and only then generated.
        str = PrefsUtil.getString(paramContext, strings[65], null);
        if (str == null)
        {
          File localFile = new File(uuidFilePath);
          if (localFile.exists())
          {
            try
            {
              ArrayList<String> localArrayList = FileUtil.readLines(new FileInputStream(localFile));
              if (localArrayList.size() > 0)
              {
                str = localArrayList.get(0);
                PrefsUtil.putString(paramContext, strings[65], str);
                new StringBuilder(strings[67]).append(str).toString();
                LogUtil.debug();
                return str;
              }
            }
            catch (FileNotFoundException localFileNotFoundException)
            {
            }
          }
          // The generated id is a hex digest of a name-based UUID built from the current time in
          // milliseconds, so two calls in the same millisecond produce the same value.
          str = digestHex(UUID.nameUUIDFromBytes(("" + System.currentTimeMillis()).getBytes()).toString());
          // Saved to preferences before the file write, so the id is kept and returned even if
          // creating or writing the file fails.
          PrefsUtil.putString(paramContext, strings[65], str);
          try
          {
            localFile.createNewFile();
          }
          catch (IOException localIOException1)
          {
            LogUtil.warn();
            return str;
          }
          FileOutputStream localFileOutputStream = null;
          try
          {
            localFileOutputStream = new FileOutputStream(localFile);
            localFileOutputStream.write(str.getBytes());
            localFileOutputStream.flush();
            LogUtil.debug();
          }
          catch (IOException localIOException2)
          {
            LogUtil.warn();
          }
          finally
          {
            if (localFileOutputStream != null)
            {
              try
              {
                localFileOutputStream.close();
              }
              catch (IOException localIOException3)
              {
              }
            }
          }
        }
      }
    }
    return str;
  }

  /**
   * Returns the first line of the external id file. It returns null when storage is unmounted, the
   * permission strings[4] is missing, or the file is missing or empty.
   */
  private static String readIdFile(Context paramContext)
  {
    String str;
    if ((isSdCardMounted()) && (hasPermission(paramContext, strings[4])))
    {
      File localFile = new File(idFilePath);
      if (localFile.exists())
      {
        try
        {
          ArrayList<String> localArrayList = FileUtil.readLines(new FileInputStream(localFile));
          // An existing but empty file yields null, the same as a missing one.
          if (localArrayList.size() > 0)
          {
            str = localArrayList.get(0);
            new StringBuilder(strings[29]).append(str).toString();
            LogUtil.debug();
            return str;
          }
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          return null;
        }
      }
      str = null;
    }
    else
    {
      LogUtil.error();
      str = null;
    }
    return str;
  }

  // XORs each character with a repeating five-value key and interns the result.
  private static String decodeChars(char[] paramArrayOfChar)
  {
    int length = paramArrayOfChar.length;
    int i = 0;
    if (length > 0) do
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 71;
        break;
      case 1:
        key = 74;
        break;
      case 2:
        key = 68;
        break;
      case 3:
        key = 104;
        break;
      default:
        key = 95;
        break;
      }
      // The caller's array is rewritten in place, and the String below is built from the changed
      // array.
      paramArrayOfChar[i] = (char)(key ^ paramArrayOfChar[i]);
      i++;
    }
    while (length > i);
    // Interning makes equal decoded literals share one String instance.
    return new String(paramArrayOfChar).intern();
  }

  // Single-character entries get an extra mask on their only character.
  private static char[] prepareChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    int length;
    if (arrayOfChar.length == 0)
      return arrayOfChar;
    // Arrays of two or more chars are returned unchanged, so only one-char entries reach the mask
    // below; decodeChars then applies its index-0 key on top of it.
    do
    {
      length = arrayOfChar.length;
      if (length >= 2)
        return arrayOfChar;
    }
    while (length == 0);
    arrayOfChar[0] ^= 0x5F;
    return arrayOfChar;
  }
}
