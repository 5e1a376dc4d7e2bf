/*
 * Static bridge between the game's native layer and Android. The do* methods take requests as
 * strings or primitives and forward them to the activity stored by setActivityMain, to its SDK
 * platform or package updater, or to the webview, Weibo, Weixin and push singletons. The native
 * declarations carry results and events back. setActivityMain must run first: every call routed
 * through the activity is silently dropped while the field is null, whereas the webview, Weibo,
 * Weixin and notification calls skip that check. Some replies are not returned but sent back
 * through a native callback, as in doCheckSdkFunc and doGetKeyChainItem.
 */
package com.alvelor.impt;

import android.content.SharedPreferences;

import com.alvelor.game.ActivityMain;
import com.alvelor.game.WebviewMgr;
import com.alvelor.pushmsg.PushMsgMgr;
import com.alvelor.weibo.WeiboMgr;
import com.alvelor.weixin.WeixinMgr;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RelayNative {
	/**
	 * Shared by every activity-bound do* method; it stays null until setActivityMain is called,
	 * and until then those methods do nothing.
	 */
	private static ActivityMain mActivityMain = null;

	public static void setActivityMain(ActivityMain mainActivity) {
		mActivityMain = mainActivity;
	}

	public static void doProcUpdateMemoryInfo(float fCpuUsage,
			int nUsedMemory, int nAvailMemory) {
		if (mActivityMain != null)
			mActivityMain.procUpdateMemoryInfo(fCpuUsage, nUsedMemory,
					nAvailMemory);
	}

	public static void doEnterPlatform(String strFlag) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().enter(strFlag);
	}

	public static void doLogin(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().login(strInfo);
	}

	public static void doLoginComplete(String strData) {
		if (mActivityMain != null){
			// The SDK platform gets the raw string first; if it is not valid JSON, the
			// JSONException below is swallowed, so only the push tag and alias step is skipped.
			mActivityMain.GetSdkPlatform().loginComplete(strData);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(strData);
                // Uses the "time" field when present, otherwise 0, as ISdkPlatform.loginComplete
                // does. Long.valueOf throws NumberFormatException on non-numeric text, and that
                // exception is not caught here.
                long lTime = Long.valueOf(jsonObject.has("time")? jsonObject.getString("time") : "0");
                // PushMsgMgr multiplies this value by 1000, so it is read as seconds since the
                // epoch; with the default of 0 the tag carries the epoch hour in local time.
                PushMsgMgr.GetSingleton().loginComplete(lTime);
            } catch (JSONException e) {
            }
		}
	}

	public static void doLogout() {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().logout();
	}

	public static void doExit() {
		if (mActivityMain != null){
			mActivityMain.GetSdkPlatform().onDestroy();
		}
		// The SDK teardown and the analytics notice must come before killProcess, which ends this
		// process immediately, so no code after it runs.
		MobclickAgent.onKillProcess(mActivityMain);
		android.os.Process.killProcess(android.os.Process.myPid());   
	}

	public static void doProcPay(String strDescription) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().pay(strDescription);
	}

	public static void doEditFocusChg(String strText, int nLenLimit,
			int nKeyboardType, int nFlag) {
		if (mActivityMain != null) {
			// A nonzero flag starts editing with the given text, length limit and keyboard type;
			// zero releases focus and ignores the other three arguments.
			if (nFlag != 0) {
				mActivityMain.doSetFocus(strText, nLenLimit, nKeyboardType);
			} else {
				mActivityMain.doReleaseFocus();
			}
		}
	}

	public static void doEditChgPos(int nL, int nT, int nWidth, int nHeight) {
		if (mActivityMain != null)
			mActivityMain.doEditChgPos(nL, nT, nWidth, nHeight);
	}

	public static void doOpenURL(String strURL) {
		WebviewMgr.GetSingleton().doOpenURL(strURL);
	}
	
	public static void doCallBoard(String jsonStr) {
		WebviewMgr.GetSingleton().doCallBoard(jsonStr);
	}
	
	public static void doCloseCallBoard() {
		WebviewMgr.GetSingleton().doCloseCallboard();
	}
	
	public static void doOpenUrlInRect(String jsonStr) {
		WebviewMgr.GetSingleton().doOpenUrlInRect(jsonStr);
	}
	
	public static void doCloseCloseWebPage() {
		WebviewMgr.GetSingleton().doCloseCloseWebPage();
	}
	
	public static void doProcWeiboShare(String jsonStr) {
		WeiboMgr.GetSingleton().shareWeibo(jsonStr);
	}

	public static void doProcKeepScreenOn(boolean bState) {
		if (mActivityMain != null)
			mActivityMain.doProcKeepScreenOn(bState);
	}

	public static void doProcCheckUpdate(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetPackageUpdate().checkUpdate(strInfo,
					mActivityMain);
	}

	public static void doProcCheckNetwork() {
		if (mActivityMain != null)
			mActivityMain.procUpdateNetworkStatus();
	}

	public static void doInitSdk(final String strInfo) {
		if (mActivityMain != null) {
			// SDK setup is posted to the UI thread, so it may run after this method returns;
			// strInfo is final so the Runnable can capture it, and the saved instance state is
			// read when the Runnable runs, not when this is called.
			mActivityMain.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mActivityMain.GetSdkPlatform().initSDK(mActivityMain,
							strInfo, mActivityMain.mSavedInstanceState);
				}

			});
		}
	}

	public static void doSendPlayerInfo(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().sendPlayerInfo(strInfo);
	}

	public static void doBindAccount(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().bindAccount(strInfo);
	}

	public static void doDelAccount(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().delAccount(strInfo);
	}

	public static void doQueryServerLst(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().queryServerLst(strInfo);
	}

	public static void doPopAdvert(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().popAdvert(strInfo);
	}

	public static void doCheckSdkFunc(String strFlag) {
		if (mActivityMain != null) {
			// The answer is not returned to the caller but passed back through the native
			// SetSdkFuncStatus together with the same flag string.
			boolean bOpened = mActivityMain.GetSdkPlatform().checkSdkFunc(
					strFlag);
			SetSdkFuncStatus(strFlag, bOpened);
		}
	}

	public static void doShareFB(String strInfo) {
		if (mActivityMain != null)
			mActivityMain.GetSdkPlatform().shareFaceBook(strInfo);
	}
	
	public static void doWeixinShare(String strInfo) {
		WeixinMgr.GetInstance().doShareContext(strInfo);
	}
	
	public static void doQQShare(String strInfo) {
		if (mActivityMain != null) {
			mActivityMain.GetSdkPlatform().shareQQ(strInfo);
		}
	}

	public static void doCheckAvaliableStorageSize() {
		if (mActivityMain != null)
			mActivityMain.doCheckAvaliableStorageSize();
	}

	public static void doGetKeyChainItem(String key) {
		if (mActivityMain != null) {
			// Reads the private preferences file "SP", which doSetKeyChainItem writes; a missing
			// key yields "" and the value goes back through OnGetKeychainItem, while an unset
			// activity produces no callback at all.
			SharedPreferences mySharePreferences = mActivityMain
					.getSharedPreferences("SP", ActivityMain.MODE_PRIVATE);
			String value = mySharePreferences.getString(key, "");
			OnGetKeychainItem(value);
		}
	}

	public static void doSetKeyChainItem(String strInfo) {
		if (mActivityMain != null) {
			SharedPreferences mySharePreferences = mActivityMain
					.getSharedPreferences("SP", ActivityMain.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharePreferences.edit();
			try {
				// Each top-level key becomes one string preference; getString gives non-string
				// values in text form, so {"a":"x","n":2} stores a="x" and n="2".
				JSONObject info = new JSONObject(strInfo);
				for (Iterator<?> iter = info.keys(); iter.hasNext();) {
					String key = (String) iter.next();
					String value = info.getString(key);
					editor.putString(key, value);
				}
			} catch (JSONException e) {
				LogMsg("setKeyChainItem error");
			}
			// Commit runs even after a JSON error, so pairs put before the failure are still
			// saved; a string that fails to parse at all writes nothing.
			editor.commit();
		}
	}
	
	public static void doAddLocalNotification(String strInfo) {
		PushMsgMgr.GetSingleton().addLocalNotification(strInfo);
	}
	
	public static void doDelLocalNotification(String strInfo) {
		PushMsgMgr.GetSingleton().delLocalNotification(strInfo);
	}

	/**
	 * Native declarations: their bodies are bound through JNI at run time, and calling one before
	 * a library providing it is loaded throws UnsatisfiedLinkError. SetSdkFuncStatus,
	 * OnGetKeychainItem and LogMsg serve as callbacks for the do* methods above.
	 */
	public native static void OnPay(String strData);

	public native static void OnLogin(int nStatus, String strJson);

	public native static void OnKeyboardShow(boolean bShow, int nHeight);

	public native static void OnQQShareRst(String strData);

	public native static void OnWeixinShareRst(String strData);

	public native static void OnFBShareRst(String strData);

	public native static void OnInputString(String strInput);

	public native static void OnLogout();

	public native static void OnMemoryLow();

	public native static void OnProcUpdateMemroyInfo(int nAvailMemory,
			int nUsedMemory, float fCpuUsedRate);

	public native static void OnNetworkStatusChanged(int nNewStatus,
			int nOldStatus);

	public native static void OnAutoPatch(int nPercent);

	public native static void SetDefaultAlphaPixelFormat(int nTotalMem, int nAvailMem);

	public native static void StartIndicatorView();

	public native static void StopIndicatorView();

	public native static void SetSdkFuncStatus(String strFuncName,
			boolean bFlag);

	public native static void OnServerLst(String strServerLst);

	public native static void OnAvaliableStorageSize(int nSize);

	public native static void OnGetKeychainItem(String strValue);

	public native static void LogMsg(String msg);

	public native static void Transmit(int nWebviewId, int nCmdId, String strData);

	public native static void CloseCallboard();

	public native static int GetCrashReportFd(Integer nServerFd, Integer nClientFd);
	
	public native static int InitCrashReport(String strFilesDir, String strDocDir, int nServerFd, int nClientFd);
	
	public native static int InitUninstallMonitor(String strPackageName, String strUninstallUrl, String strUserSerial);
	
	public native static String OpenFile(String filePath);

	public native static String DecryptFile(String name);

	public native static String DecryptData(byte[] data);
	
}
