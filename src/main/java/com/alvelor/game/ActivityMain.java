/*
 * Main game activity on top of the Cocos2d-x activity. onCreate records whether this is the first
 * launch, starts analytics and push, and picks an SDK platform named in manifest metadata. Only if
 * that platform accepts creation does it read the packed misc config, set the pixel format, the
 * uninstall monitor and crash reporting, and start InitThread. InitThread checks storage, unpacks
 * assets and checks the network before the renderer may initialise. Lifecycle callbacks are
 * forwarded to the one shared platform instance. Native code drives the text input, screen and
 * status methods, which post to the main looper and report back through RelayNative.
 */
package com.alvelor.game;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alvelor.base.IPackageUpdate;
import com.alvelor.base.ISdkPlatform;
import com.alvelor.base.LocationUtils;
import com.alvelor.base.NetworkStatus;
import com.alvelor.base.SdkPlatformFactory;
import com.alvelor.impt.RelayNative;
import com.alvelor.impt.UMengAgent;
import com.alvelor.pushmsg.PushMsgMgr;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityMain extends Cocos2dxActivity implements LocationUtils.CopyStatus {
    private static final String TAG = "ActivityMain";

	/**
	 * Set at the start of every onCreate; GetInstance returns null until then. The dialogs and the
	 * network probe use it as their Context.
	 */
	private static ActivityMain sContext = null;
	/**
	 * Comma-separated list read from the EY_RES_COPY_DIR metadata; onInitResPath splits it into
	 * the flags passed to LocationUtils.CopyAssets.
	 */
	private static String ResCopyDir = "";
	/**
	 * Filled lazily by GetSdkPlatform and overwritten by onInitResPath. It only matters before the
	 * platform is first created, because later calls return the cached instance.
	 */
	private static String strSdkTypeName = "";
	/**
	 * Height sent to native with every keyboard show or hide; nothing in this class assigns it.
	 */
	private static int mKeyboardHeight = 300;
	/**
	 * Size in megabytes that the unpack-failure dialog compares against free space after
	 * converting to bytes.
	 */
	private static int needSize = 0;
	private static ISdkPlatform sdkPlatform = null;
	/**
	 * True only for the onCreate that finds no "NewUser" preference, because onCreate writes false
	 * right after reading it.
	 */
	public static boolean IsNewUser = false;
	/**
	 * Read from the CHECK_CONVERSION metadata, defaulting to false; SendConverion needs both this
	 * and IsNewUser.
	 */
	public static boolean IsCheckConversion = false;
	
	private Object mObjDelay = null;
	private final long mTouchDelayTime = 50;
	/**
	 * Looked up after super.onCreate, which builds the view tree that holds it.
	 */
	private Cocos2dxEditText mEditText = null;
	/**
	 * Last network type reported to native. InitThread sets it first, and procUpdateNetworkStatus
	 * then reports each change as a (current, previous) pair.
	 */
	private NetworkStatus.EYNetType netType = NetworkStatus.EYNetType.EY_NONE;

	private static IPackageUpdate packageUpdate = null;
	public Bundle mSavedInstanceState = null;

	/**
	 * Parsed SDK config, cached after the first successful parse.
	 */
	private JSONObject jsonSdkConfig = null;
	/**
	 * Prefix joined directly to "config.dat", so it must end with a path separator to name a file
	 * inside that folder.
	 */
	private String strOperatorPath = null;
	static {
		// Loaded when the class is initialised, so the native library is present before any
		// RelayNative call made from this activity.
		System.loadLibrary("game");
	}
	
	/**
	 * If the type name is empty, it is read from EY_OPERATOR_TYPE; a failed lookup leaves it as it
	 * was. The platform is created from the factory on the first call only, and every later call
	 * returns that same instance.
	 */
	public ISdkPlatform GetSdkPlatform(){
		if(strSdkTypeName == null || strSdkTypeName.equalsIgnoreCase("")){
			try {
				ApplicationInfo mAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				strSdkTypeName  = mAppInfo.metaData.getString("EY_OPERATOR_TYPE");
			} catch (PackageManager.NameNotFoundException e) {
					
			}
		}
		
		if(sdkPlatform == null){
			sdkPlatform = SdkPlatformFactory.getSingleton().createSdkPlatform(strSdkTypeName);
		}
		
		return sdkPlatform;
	}
	
	public void setPackageUpdate(IPackageUpdate packageUpdate) {
		ActivityMain.packageUpdate = packageUpdate;
	}
	
	/**
	 * Falls back to an UpdateManager bound to this activity when setPackageUpdate has not supplied
	 * one.
	 */
	public IPackageUpdate GetPackageUpdate() {
		if(null == ActivityMain.packageUpdate) {
			ActivityMain.packageUpdate = new UpdateManager(this);
		}

		return ActivityMain.packageUpdate;
	}
	
	public static ActivityMain GetInstance(){
		return sContext;
	}
	
	/**
	 * Runs only on first launch. It broadcasts the launcher install-shortcut action with the app
	 * name, the icon and an intent that starts this activity from the launcher category.
	 */
	public void onCreatShortCut(){
		if (IsNewUser) {
		
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					this.getResources().getString(
							MResource.getIdByName(getApplicationContext(), "string", "app_name")));
			shortcut.putExtra("duplicate", false); // 不允许重复创建
			Parcelable icon_res = Intent.ShortcutIconResource.fromContext(this,
					MResource.getIdByName(getApplicationContext(), "drawable","icon"));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon_res);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(getPackageName(),
					ActivityMain.class.getName()));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			sendBroadcast(shortcut);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;
		sContext = this;
		
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onError(this);
		
		UMengAgent.setActivityMain(this);
		
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		// The flag is read and then at once set to false with a synchronous commit, so a second
		// launch sees false even if this one crashes.
		IsNewUser  = sp.getBoolean("NewUser", true);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("NewUser", false);
		editor.commit();
		
		onCreatShortCut();
		
		PushMsgMgr.GetSingleton().onCreate();

		// Resource paths are initialised before the base activity's onCreate runs.
		Cocos2dxHelper.initResPath(this);
		super.onCreate(savedInstanceState);	
		mEditText = (Cocos2dxEditText) findViewById(MResource.getIdByName(this, "id", "editText"));
		
		// The rest of startup runs only when the platform returns true. Otherwise InitThread never
		// starts and the renderer is never allowed to initialise.
		if(GetSdkPlatform().onActivityCreate(this,savedInstanceState)){
			// Expects JSON with integer totalMem and availMem, e.g.
			// {"totalMem":1024,"availMem":300}. A parse error or a missing key is logged and the
			// pixel format call is skipped.
			String strJson = GetItemFromMiscIniConfig("useLowFormat");			
			try {
				JSONObject jsonObject = new JSONObject(strJson);
				int nTotalMem = jsonObject.getInt("totalMem");
				int nAvailMem = jsonObject.getInt("availMem");
				RelayNative.SetDefaultAlphaPixelFormat(nTotalMem,nAvailMem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				String strUninstallUrl =  GetItemFromMiscIniConfig("uninstallUrl");
				ApplicationInfo mAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				// getBoolean returns false when CHECK_UNINSTALL is absent, so the monitor is
				// opt-in through metadata.
				boolean  bCheckUninstall  = mAppInfo.metaData.getBoolean("CHECK_UNINSTALL");
				if(bCheckUninstall && 
					strUninstallUrl != null && 
					"" != strUninstallUrl){
					// Below API 17 (JELLY_BEAN_MR1) no user serial is passed. From API 17 up,
					// getUserSerial supplies one, which can still be null if reflection fails.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
    					RelayNative.InitUninstallMonitor(Cocos2dxHelper.getCocos2dxPackageName(),strUninstallUrl,null);
					} else {
    					RelayNative.InitUninstallMonitor(Cocos2dxHelper.getCocos2dxPackageName(),strUninstallUrl,this.getUserSerial());
					}
    		
				}
			}catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			InitCrashReport();
			
   			(new InitThread()).start();
		}
		
	}
	

	@SuppressLint("UseValueOf")
	public void InitCrashReport(){
		// Boolean.valueOf returns the shared TRUE/FALSE constants, so the second test holds only
		// when the value is "true" in any letter case.
		String strOpenCrashReport = GetInstance().GetItemFromMiscIniConfig("openCrashReport");
		if(""!=strOpenCrashReport && Boolean.FALSE != Boolean.valueOf(strOpenCrashReport)){
			// Two Integer objects, both starting at 0, go to GetCrashReportFd and then to
			// InitCrashReport.
			Integer nServerFd = new Integer(0);
			Integer nClientFd = new Integer(0);
			
			RelayNative.GetCrashReportFd(nServerFd, nClientFd);
			// Crash output goes to the app's private "files" directory, and the external doc path
			// is passed with a trailing slash.
			RelayNative.InitCrashReport(this.getDir("files", MODE_PRIVATE).getPath(), Cocos2dxHelper.getExternalDocPath() + "/",nServerFd,nClientFd);

		}
	}
	
	@Override
	public void ClearBackground() {
		// An empty value keeps the inherited delay; GetItemFromSdkConfig also returns empty before
		// the renderer is initialised. Otherwise the text is parsed as a long, e.g. "1500" gives
		// 1500, and non-numeric text throws NumberFormatException.
		String strSplashDelayTime =  GetItemFromSdkConfig("splashDelayTime");
		splashDelayTime = strSplashDelayTime.compareToIgnoreCase("")==0 ? splashDelayTime : Long.valueOf(strSplashDelayTime);
		super.ClearBackground();
	}		

	
	@Override
	public void OnCopyProgressChanged(final int nProgress) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTipText.setText(String.format(getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "unzip_res")), nProgress));
			}
		});
	}
	
	/**
	 * Runs on InitThread. It reloads the operator settings from metadata, unpacks assets and sends
	 * conversion events for launch, failure and success. It returns true only when CopyAssets
	 * succeeds. On failure it posts a dialog and returns false at once.
	 */
	public boolean onInitResPath(){
		boolean ok = false;
		try {
			ApplicationInfo mAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			ResCopyDir  =  mAppInfo.metaData.getString("EY_RES_COPY_DIR");
			strSdkTypeName  = mAppInfo.metaData.getString("EY_OPERATOR_TYPE");
			strOperatorPath = mAppInfo.metaData.getString("EY_OPERATOR_PATH");
			Cocos2dxHelper.setExternalOperatorPath(strOperatorPath);
			
			IsCheckConversion = mAppInfo.metaData.getBoolean("CHECK_CONVERSION",false);		
			
		}catch(PackageManager.NameNotFoundException e){
			
		}
		
		try {
			String[] strFlags =     ResCopyDir.split(",");
			// The installed versionCode goes to CopyAssets together with the flags.
			int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionCode;   		
  		
			ActivityMain.SendConverion("ConversionLaunch");
			
			if(!LocationUtils.CopyAssets(getPackageResourcePath(),Cocos2dxHelper.getExternalAssetPath(),strFlags,versionCode,this)){
				ActivityMain.SendConverion("ConversionUnpackFail");
				
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
    		
						AlertDialog.Builder builder = new AlertDialog.Builder(sContext);  
						builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "tip"));   
						// Chooses the failure message by free space in bytes against needSize
						// megabytes. With needSize 100 the limit is 104,857,600; 50 MB free shows
						// the low-memory message, and 200 MB free shows the unzip-failure message.
						long lAvaliableSize = Cocos2dxHelper.isUseExternalStorage() ? 
														LocationUtils.getAvailableExternalMemorySize() :
														LocationUtils.getAvailableInternalMemorySize();
						if (lAvaliableSize < (needSize * 1024 * 1024)) {
							builder.setMessage(MResource.getIdByName(getApplicationContext(),
									"string", Cocos2dxHelper.isUseExternalStorage() ? "sd_memory_lower"
											: "memory_lower"));
						} else {
							builder.setMessage(MResource.getIdByName(
									getApplicationContext(),
									"string",
									Cocos2dxHelper.isUseExternalStorage() ? "unzip_res_sd_fail"
											: "unzip_res_fail"));
						}
    		
						builder.setPositiveButton(
								MResource.getIdByName(getApplicationContext(), "string", "confirm"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										RelayNative.doExit();
									}
								});
						builder.setNegativeButton(
								MResource.getIdByName(getApplicationContext(), "string", "cancel"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										RelayNative.doExit();
									}
								});  

						AlertDialog noticeDialog = builder.create();  
						noticeDialog.show();  
						// Made non-cancelable after showing, so back cannot dismiss it; both
						// buttons exit the game.
						noticeDialog.setCancelable(false);  
					}
				});
			} else {
				ActivityMain.SendConverion("ConversionUnpackSucc");
				ok = true;
			}
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Checks only when external storage is in use. If it is not mounted, a dialog is posted and
	 * false is returned without waiting for it. MEDIA_SHARED, storage shared over USB, gets its
	 * own message, and every other state shows no_sdcard.
	 */
	protected boolean checkExternalStorageState(){
		boolean ok = true;
		
		if(Cocos2dxHelper.isUseExternalStorage()){
			final String strExternalStorageState = Environment.getExternalStorageState();
			if(!strExternalStorageState.equals(Environment.MEDIA_MOUNTED)){
				runOnUiThread(new Runnable() {
				public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);  
				builder.setTitle(MResource.getIdByName(getApplicationContext(),
						"string", "tip"));
				builder.setMessage(MResource.getIdByName(
						getApplicationContext(),
						"string",
						strExternalStorageState.equals(Environment.MEDIA_SHARED) ? "sdcard_shared"
								: "no_sdcard"));
				builder.setPositiveButton(
						MResource.getIdByName(getApplicationContext(), "string", "confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								RelayNative.doExit();
							}
						});
				builder.setNegativeButton(
						MResource.getIdByName(getApplicationContext(), "string", "cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								RelayNative.doExit();
							}
						});

				AlertDialog noticeDialog = builder.create();
				noticeDialog.show();
				noticeDialog.setCancelable(false);
				}
				});

				ok = false;
			}
		}
		
		return ok;
	}
	
	
	@Override
	protected void onNewIntent (Intent intent){
		super.onNewIntent(intent);
		// The platform sees a new intent after the base activity has handled it.
		GetSdkPlatform().onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// Each lifecycle callback calls the base class first, then analytics where present, then
		// the SDK platform.
		super.onResume();
		MobclickAgent.onResume(this);
		GetSdkPlatform().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		GetSdkPlatform().onPause();
	}
	
	@Override 
	protected void onRestart()  
	{  
		super.onRestart();  
		
	} 
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Exceptions from the platform's onStart are printed and swallowed so the activity start
		// still completes.
		try{
			GetSdkPlatform().onStart();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		GetSdkPlatform().onStop();
	}

	@Override
	protected void onDestroy() {
		// After push and platform cleanup, System.exit ends the process, so the static fields
		// start fresh on the next launch.
		super.onDestroy();
		PushMsgMgr.GetSingleton().onDestroy();
		GetSdkPlatform().onDestroy();
		System.exit(0);
	}
	
	@Override
    public void onBackPressed () {
		
    	// The platform gets the first chance to consume back, then the web view manager; the exit
    	// dialog appears only if neither returns true.
    	if(GetSdkPlatform().onBackPressed() || WebviewMgr.GetSingleton().onBackPressed()){
    		return;
    	}
    	
		this.showExitDialg();
    }
	
	@Override
	public void onRestoreInstanceState (Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState (Bundle savedInstanceState) {
		// Keeps a reference to the outgoing bundle before the base class and the platform write
		// into it.
		mSavedInstanceState = savedInstanceState;
		super.onSaveInstanceState(savedInstanceState);
		GetSdkPlatform().onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Posted to the UI thread because window flags must change there. true sets keep-screen-on and
	 * keyguard dismissal; false clears both.
	 */
	public void doProcKeepScreenOn(final boolean bState) {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(bState) {
					ActivityMain.this.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					ActivityMain.this.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					ActivityMain.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					ActivityMain.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * Called to open text input. Type 1 gives password text, types 2 and 3 give numbers, and any
	 * other value gives plain text. The text is set with the cursor at its end, the soft keyboard
	 * is forced open and native is told it is showing.
	 */
	public void doSetFocus(final String strText, final int nLenLimit, final int nKeyboardType) {
		(new android.os.Handler(Looper.getMainLooper())).post(new Runnable() {
			@Override
			public void run() {
				mEditText.setVisibility(View.VISIBLE);
				if(1 == nKeyboardType) {
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if(2 == nKeyboardType || 3 == nKeyboardType) {
					mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				}

				mEditText.setText(strText);
				mEditText.setFocusable(true);
				mEditText.requestFocus();
				mEditText.setSelection(strText.length());
				
				InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
				
				RelayNative.OnKeyboardShow(true,mKeyboardHeight);
				mEditText.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean handled = false;
						// Enter and back are consumed on both key down and key up, but focus is
						// released only on up, so one press submits once.
						switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER :
						case KeyEvent.KEYCODE_BACK :
							if (event.getAction() == KeyEvent.ACTION_UP)
								ActivityMain.this.doReleaseFocus();
							handled = true;
							break;
						}
						
						return handled;
					}
				});
			}
		});
	}
	
	/**
	 * Parameters are left, top, width and height, turned into layout edges; e.g. (10, 20, 100, 40)
	 * gives right 110 and bottom 60.
	 */
	public void doEditChgPos(final int nL, final int nT, final int nWidth, final int nHeight) {
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());  
		handler.post(new Runnable() {
			@Override
			public void run() {
				mEditText.layout(nL, nT, nL + nWidth, nT + nHeight);
			}
		});
	}

	/**
	 * Order matters: the text is read and sent to native before the keyboard is hidden, and then
	 * native is told the keyboard is gone.
	 */
	public void doReleaseFocus() {
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());  
		handler.post(new Runnable() {
			@Override
			public void run() {
				mEditText.setVisibility(View.INVISIBLE);
				String strText = mEditText.getText().toString();
				RelayNative.OnInputString(strText);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
   				RelayNative.OnKeyboardShow(false,mKeyboardHeight);
			}
		});
	}
	
	/**
	 * A true from the platform's doExit means it handles exit itself. Otherwise a dialog is shown
	 * where confirm exits through native and cancel only dismisses.
	 */
	public void showExitDialg(){
		if(!GetSdkPlatform().doExit()){
			android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());  
			handler.post(new Runnable(){
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(sContext);  
					builder.setMessage(MResource.getIdByName(getApplicationContext(), "string", "exit_tip"));  
					builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "tip"));   
					builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "confirm"), new android.content.DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {  
							dialog.dismiss();
									
							RelayNative.doExit();
						}  
					});  
			        builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "cancel"), new android.content.DialogInterface.OnClickListener() {  
			            public void onClick(DialogInterface dialog, int which) {  
			            	dialog.dismiss();  
			            }  
			        });  
			        builder.create().show();
				}
			});
		}
	}
	
	/**
	 * Native is told about low memory only when the system's lowMemory flag is set. Both memory
	 * figures are multiplied by 1024 before they are passed, e.g. 2048 becomes 2,097,152.
	 */
	public void procUpdateMemoryInfo(float fCpuUsage, int nUsedMemroy, int nAvailMemory){
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo(); 
		activityManager.getMemoryInfo(outInfo); 
		if(outInfo.lowMemory){
			RelayNative.OnMemoryLow();
		}
		RelayNative.OnProcUpdateMemroyInfo(nAvailMemory*1024, nUsedMemroy*1024, fCpuUsage);
	}
	
	/**
	 * Reports the current and previous types to native, then stores the current one as the
	 * baseline for the next call.
	 */
	public void procUpdateNetworkStatus(){
		NetworkStatus networkStatus = new NetworkStatus(sContext);
		NetworkStatus.EYNetType curType = networkStatus.getNetworkStatus(); 
    	RelayNative.OnNetworkStatusChanged(curType.value(),netType.value());
    	netType  = curType;
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) { 
		// The SDK platform handles the result before the base activity does.
		GetSdkPlatform().onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data); 
	}
	
	
	/**
	 * Startup work kept off the UI thread. The && ensures assets are unpacked only after the
	 * storage check passes. Without a network, a dialog offers the settings screen and then exits.
	 * Otherwise the activity is registered with native and the renderer may initialise, which also
	 * makes GetItemFromSdkConfig return real values.
	 */
	private class InitThread extends Thread{
		public void run(){
			if(checkExternalStorageState() && onInitResPath()){
				
				NetworkStatus networkStatus = new NetworkStatus(sContext);
				netType = networkStatus.getNetworkStatus(); 
				
				if(NetworkStatus.EYNetType.EY_NONE == netType){
					runOnUiThread(new Runnable() {
						@Override
						public void run() { 
								 AlertDialog.Builder builder = new AlertDialog.Builder(sContext);  
								 builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "tip"));   
								 builder.setMessage(MResource.getIdByName(getApplicationContext(), "string", "network_none"));
        		 
								 builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "confirm"), new android.content.DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialog, int which) {  
									dialog.dismiss();
			    				
									Intent intent;
									// After API 10 the standard wireless settings action is used;
									// older versions start the settings component explicitly.
									if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
										intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
									} else {
										intent = new Intent();
										ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
										intent.setComponent(component);
										intent.setAction("android.intent.action.VIEW");
									}
									sContext.startActivity(intent);
									RelayNative.doExit();
								}  
								 });  
								 builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "cancel"), new android.content.DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialog, int which) {  
									dialog.dismiss();
									RelayNative.doExit();
								}  
								 });  

								 AlertDialog noticeDialog = builder.create();  
								 noticeDialog.show();  
								 noticeDialog.setCancelable(false);  
							}
					});
				}
				else{
					RelayNative.setActivityMain(ActivityMain.this);
					Cocos2dxRenderer.setCanInit();
				}
				
			}
		}
	}
	
	
    /**
     * Analytics events are sent only on a first launch with CHECK_CONVERSION enabled; otherwise
     * the call does nothing.
     */
    public static void SendConverion(String strType)
    {
    	if(IsNewUser && IsCheckConversion)
		{
			com.alvelor.impt.UMengAgent.onEvent(strType);
		}
    }
    
    @SuppressLint("NewApi")
	private String getUserSerial() {  
        Object userManager = getSystemService(Context.USER_SERVICE);  
        if (userManager == null)  
            {  
            Log.e(TAG, "userManager not exsit !!!");  
            return null;  
            }  
  
        try {  
        	Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);  
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);  
  
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());  
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);  
            return String.valueOf(userSerial);  
        } catch (NoSuchMethodException e) {  
            Log.e(TAG, "", e);  
        } catch (IllegalArgumentException e) {  
            Log.e(TAG, "", e);  
        } catch (IllegalAccessException e) {  
            Log.e(TAG, "", e);  
        } catch (InvocationTargetException e) {  
            Log.e(TAG, "", e);  
        }  
        return null;  
    }  
    
    /**
     * Free bytes are cut down to whole megabytes, e.g. 1,572,864,000 bytes gives 1500, and sent to
     * native.
     */
    public void doCheckAvaliableStorageSize(){
    	long lAvaliableSize = Cocos2dxHelper.isUseExternalStorage() ? 
    			LocationUtils.getAvailableExternalMemorySize() :
					LocationUtils.getAvailableInternalMemorySize();
    	int nAvaliableSize  = (int)(lAvaliableSize/(1024*1024));
    	RelayNative.OnAvaliableStorageSize(nAvaliableSize);
    }
    
    /**
     * Returns "" until the renderer is initialised. The operator config.dat is decrypted and
     * parsed once. A parse failure returns "" and leaves the cache null, so the next call tries
     * again. A missing key gives "".
     */
    public String GetItemFromSdkConfig(String strKey){
    	if(!Cocos2dxRenderer.isInit()) return "";

		if(jsonSdkConfig == null){
			try {
				String strFileData = RelayNative.DecryptFile(strOperatorPath+"config.dat");
				jsonSdkConfig = new JSONObject(strFileData);
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
		
		try {
			return jsonSdkConfig.has(strKey) ? jsonSdkConfig.getString(strKey) : "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
   	/**
   	 * Reads, decrypts and parses the packed ini/misc.ini on every call, with no caching. A missing
   	 * key or malformed JSON gives "", which callers treat as unset.
   	 */
   	public String GetItemFromMiscIniConfig(String strKey){
		try {
			String strFileData = LocationUtils.getStringFromPack("ini/misc.ini",this);
			strFileData  =  RelayNative.DecryptData(strFileData.getBytes()) ;
			JSONObject jsonObject = new JSONObject(strFileData);
			return jsonObject.has(strKey) ? jsonObject.getString(strKey) : "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}

}
