/*
 * Checks a server for a newer app package and, if there is one, downloads and installs it, with
 * dialogs shown on the UI thread. checkUpdate reads a JSON config on the UI thread and calls
 * update, which stores the URLs, timeout and save path and starts CheckThread. That thread loads
 * the server's version JSON into mHashMap through isUpdate and parseXml, then posts HAVE_UPDATE or
 * NONE_UPDATE to CheckHandler. Accepting the notice opens the progress dialog and starts
 * DownloadApkThread, which resumes any partial file in mSavePath and reports progress, completion
 * or a failure code to DwonloadApkHandler. On completion installApk checks the file's MD5 before
 * launching the installer, and each dialog's cancel button exits through RelayNative.doExit.
 */
package com.alvelor.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvelor.base.IPackageUpdate;
import com.alvelor.base.LocationUtils;
import com.alvelor.impt.RelayNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager implements IPackageUpdate {
	
	/**
	 * Message codes for CheckHandler only, so their values can overlap the download codes below
	 * without clashing.
	 */
	private static final int NONE_UPDATE = 2;
	private static final int HAVE_UPDATE = 1;
	
    /**
     * Message codes that DownloadApkThread and installApk post to DwonloadApkHandler; each failure
     * code selects the string shown in the retry dialog.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAIL_NO_SDCARD = 3;
    private static final int DOWNLOAD_FAIL_SDCARD_SHARE = 4;
    private static final int DOWNLOAD_FAIL_CHECK_MD5 = 5;
    private static final int DOWNLOAD_FAIL_NET = 6;
    private static final int DOWNLOAD_FAIL_WRITE = 7;
    private static final int DOWNLOAD_FAIL_SERVER = 8;
	
    /**
     * Server version info from parseXml, with keys url, version, md5, size and name; it is null
     * when the JSON fails to parse, and both the download thread and installApk read it.
     */
    HashMap<String, String> mHashMap;
    private Context mContext;
    private String mVersionUrl;
    private String mPackageUrl;
    /**
     * Download directory under external storage, set in update; its contents are deleted when no
     * update is found.
     */
    private String mSavePath;
    /**
     * Percent from 0 to 100, written by the download thread and read on the UI thread when a
     * DOWNLOAD message arrives.
     */
    private int progress;
    /**
     * Set by the progress dialog's cancel button and checked by the download loop after each chunk
     * it reads.
     */
    private boolean cancelUpdate = false;
    /**
     * Connect timeout in milliseconds; update replaces it, and checkUpdate falls back to it when
     * no timeOut is configured.
     */
    private int mTimeOut = 3000;
    
    private Dialog mDownloadDialog;
    private ProgressBar mProgressBar;
    private TextView mTextPrg;
    
    /**
     * Both handlers are rebuilt before each use (in update and downloadApk), so their
     * WeakReference always points at the manager that started that work.
     */
    private static CheckHandler mCheckHandler = null;
    private static DwonloadApkHandler mDwonloadApkHandler = null;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Created in downloadApk from a dialog click, so it is bound to the UI thread's looper and can
     * safely update the progress views and open dialogs.
     */
    private static class DwonloadApkHandler extends Handler {
    	private WeakReference<UpdateManager> mUpdateManager;

		public DwonloadApkHandler(UpdateManager mgr) {
			mUpdateManager = new WeakReference<UpdateManager>(mgr);
		}

		@Override
		public void handleMessage(Message msg) {
            UpdateManager mgr = mUpdateManager.get();
            switch (msg.what) {
            // Copies the shared percent into the label and the bar; for example, progress 42 is
            // shown as "42%".
            case DOWNLOAD:
            	//设置进度条位置
				String strPrg = String.format("%d%%", mgr.progress);
            	mgr.mTextPrg.setText(strPrg);
                mgr.mProgressBar.setProgress(mgr.progress);
                break;
            // installApk may post DOWNLOAD_FAIL_CHECK_MD5 back to this same handler when the
            // checksum does not match.
            case DOWNLOAD_FINISH:
                //安装文件
            	mgr.installApk();
                break;
            // Without mounted storage there is nowhere to save the file, so the user is offered a
            // browser download instead.
            case DOWNLOAD_FAIL_NO_SDCARD:
            	mgr.showBrowserDowloadDlg();
            	break;
            case DOWNLOAD_FAIL_SDCARD_SHARE:
            	// Each failure opens the same retry dialog, with a different string resource
            	// looked up by name.
            	mgr.showDownloadFailDlg(MResource.getIdByName(mgr.mContext, "string", "download_share"));
            	break;
            case DOWNLOAD_FAIL_CHECK_MD5:
            	mgr.showDownloadFailDlg(MResource.getIdByName(mgr.mContext, "string", "download_fail"));
            	break;
            case DOWNLOAD_FAIL_NET:
            	mgr.showDownloadFailDlg(MResource.getIdByName(mgr.mContext, "string", "download_net"));
            	break;
            case DOWNLOAD_FAIL_WRITE:
            	mgr.showDownloadFailDlg(MResource.getIdByName(mgr.mContext, "string", "download_write"));
            	break;
            case DOWNLOAD_FAIL_SERVER:
            	mgr.showDownloadFailDlg(MResource.getIdByName(mgr.mContext, "string", "download_server"));
            	break;
            default:
                break;
            }
        }
	}
    
    /**
     * Created in update, which checkUpdate runs on the UI thread, so the notice dialog is opened
     * on that thread.
     */
    private static class CheckHandler extends Handler {
    	private WeakReference<UpdateManager> mUpdateManager;

		public CheckHandler(UpdateManager mgr) {
			mUpdateManager = new WeakReference<UpdateManager>(mgr);
		}

		@Override
		public void handleMessage(Message msg) {
            UpdateManager mgr = mUpdateManager.get();
            switch (msg.what) {
            case HAVE_UPDATE:
            	mgr.showNoticeDialog();
                break;
            case NONE_UPDATE:
            	// The directory is deleted only while storage is mounted, and the native side then
            	// gets OnAutoPatch(1), the same signal sent when no version URL is configured.
            	String strSdcardState = Environment.getExternalStorageState();
                if (strSdcardState.equals(Environment.MEDIA_MOUNTED)) {
					//不需要更新，则删除外网下载临时目录
                	LocationUtils.deleteDirectory(mgr.mSavePath);
                }
                RelayNative.OnAutoPatch(1);
                break;
            default:
                break;
            }
        }
	}
    
    /**
     * 显示浏览器下载
     */
    private void showBrowserDowloadDlg() {
        // After either button the app exits, because the update is then left to the browser or
        // abandoned.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MResource.getIdByName(mContext, "string", "tip"));
        builder.setMessage(MResource.getIdByName(mContext, "string", "download_nosdcard"));
        builder.setPositiveButton(MResource.getIdByName(mContext, "string", "confirm"), 
        		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
           	    dialog.dismiss();
           	    
           	    Intent intent = new Intent();
           	    intent.setAction("android.intent.action.VIEW");
           	    // Uses the same URL the download thread would request: the base package URL
           	    // followed by the server's relative "url".
           	    Uri content_url = Uri.parse(mPackageUrl + mHashMap.get("url").toString());
           	    intent.setData(content_url);
           	    intent.setClassName("com.android.browser",
           	        "com.android.browser.BrowserActivity");
           	    // The stock browser is tried first; if no activity resolves, the component is
           	    // cleared so any app that handles VIEW can open the link.
           	    if (mContext.getPackageManager().resolveActivity(intent, 0) == null)
           	        intent.setComponent(null);
           	    mContext.startActivity(intent);
           	    RelayNative.doExit();
			}
        });
        builder.setNegativeButton(MResource.getIdByName(mContext, "string", "cancel"), 
        		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	RelayNative.doExit();
			}
		});
        
        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
        // With setCancelable(false) the back key cannot close the dialog, so the user must press
        // one of its two buttons.
        noticeDialog.setCancelable(false);
    }

    /**
     * 显示外网下载失败对话框
     * @param nMsgId
     */
    private void showDownloadFailDlg(int nMsgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MResource.getIdByName(mContext, "string", "tip"));
        // nMsgId is a string resource id that the handler resolved by name.
        builder.setMessage(nMsgId);
        builder.setPositiveButton(MResource.getIdByName(mContext, "string", "confirm"), 
        		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
           	    dialog.dismiss();
           	    // Retry opens a new progress dialog and starts a new thread, which resumes from
           	    // whatever partial file is already on disk.
           	    showDownloadDialog();
			}
        });
        builder.setNegativeButton(MResource.getIdByName(mContext, "string", "cancel"), 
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

    /**
     * 显示更新提示对话框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MResource.getIdByName(mContext, "string", "update_title"));
        builder.setMessage(MResource.getIdByName(mContext, "string", "update_content"));
        builder.setPositiveButton(MResource.getIdByName(mContext, "string", "update_btn_yes"), 
        		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
           	    dialog.dismiss();
            	showDownloadDialog();
			}
        });
        builder.setNegativeButton(MResource.getIdByName(mContext, "string", "update_btn_no"), 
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

    /**
     * 显示下载进度对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MResource.getIdByName(mContext, "string", "update_title_ing"));
        
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout and view ids are resolved by name at runtime through MResource, not through
        // the R class.
        View v = inflater.inflate(MResource.getIdByName(mContext, "layout", "update_progress"), null);
        mProgressBar = (ProgressBar) v.findViewById(MResource.getIdByName(mContext, "id", "update_progress"));
        mTextPrg = (TextView) v.findViewById(MResource.getIdByName(mContext, "id", "text_prg"));
        builder.setView(v);
        builder.setNegativeButton(MResource.getIdByName(mContext, "string", "update_cancel"), 
        		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	// The flag stops the download loop after its current chunk, and the app then
            	// exits.
            	cancelUpdate = true;
            	RelayNative.doExit();
			}
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        mDownloadDialog.setCancelable(false);
        
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
    	// The handler is created on the UI thread before the worker thread starts, so the worker's
    	// first post already has a target.
    	mDwonloadApkHandler = new DwonloadApkHandler(this);
    	
        // 启动新线程下载软件
        new DownloadApkThread().start();
    }

    /**
     * 检查版本是否需要更新
     */
	public boolean isUpdate() {
		// 获取当前软件版本
		int versionCode = getVersionCode(mContext);
		// Runs on CheckThread. It returns true only when the server's integer version is above the
		// installed versionCode. Any exception, such as a network failure, a missing key or a
		// version that is not a number, is logged and treated as no update.
		try {
			// 获取服务器上的版本信息
			URL url = new URL(mVersionUrl);
			// 创建一个Http连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置超时时间
			conn.setConnectTimeout(mTimeOut);
			InputStream inStream = conn.getInputStream();
			// 解析版本信息
			mHashMap = parseXml(inStream);

			// 版本判断
			if (null != mHashMap) {
				// 服务器版本
				String strServerVersion = mHashMap.get("version").toString();
				// For example, a server version of "105" against a local version of 104 returns
				// true, while 104 against 104 returns false.
				int serviceVersionCode = Integer.valueOf(strServerVersion);
				// 版本判断
				if (serviceVersionCode > versionCode) {
					return true;
				}
			}
			else {
				String strMsg = String.format("parseXml url %s fail", mVersionUrl);
				RelayNative.LogMsg(strMsg);
			}
		} catch (Exception e) {
			String strMsg = String.format("func: check package isUpdate, url is %s\nerror msg: %s", mVersionUrl, e.getMessage());
			RelayNative.LogMsg(strMsg);
			e.printStackTrace();
		}
		
		return false;
	}

    /**
     * 获取软件版本号
     */
    private int getVersionCode(Context context) {
        // Stays 0 when the package is not found, so any positive server version then counts as
        // newer.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Downloads the package on a background thread and sends every result as a message to
     * DwonloadApkHandler, which acts on it on the UI thread.
     */
    private class DownloadApkThread extends Thread {
        public void run() {
        	FileOutputStream fos = null;
        	InputStream is = null;
        	
            try {
            	// Cleared when a file of exactly the server's size is already on disk, so a
            	// finished download is not fetched again.
            	boolean bNeedDownload = true;
            	
            	String strSdcardState = Environment.getExternalStorageState();
                if (strSdcardState.equals(Environment.MEDIA_MOUNTED)) {
            	
	                URL url = new URL(mPackageUrl + mHashMap.get("url").toString());
	                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                conn.setConnectTimeout(mTimeOut);
	                
	                // 创建文件路径
	                File file = new File(mSavePath);
	                if (!file.exists()) {
	                	LocationUtils.makeDirectory(mSavePath);
	                }
	                
	                // The name, built in parseXml, is the package name plus the server version
	                // plus ".apk", so each version has its own file.
	                File apkFile = new File(mSavePath, mHashMap.get("name"));
	                long nOffset = 0;
	                // Resume rule compared against the server "size": with a size of 5000 and a
	                // file of 2000 bytes, it requests bytes=2000- and appends; a 5000-byte file
	                // skips the download; a 6000-byte file is deleted and fetched again from 0.
	                if (apkFile.isFile() && apkFile.exists()) {
	                	nOffset = apkFile.length();
	                	
	                	int nFileSize = Integer.valueOf(mHashMap.get("size").toString());
	                	if (nOffset > nFileSize) {
	                		apkFile.delete();
	                		nOffset = 0;
	                	}
	                	else if (nOffset == nFileSize) {
	                		bNeedDownload = false;
	                	}
	                	
	                	if (bNeedDownload) {
		                	//设置断点续传初始化
		                	conn.setRequestProperty("User-Agent", "NetFox");	
		                	String strStartPos = String.format("bytes=%d-", nOffset);
		                	conn.setRequestProperty("RANGE", strStartPos);
	                	}
	                }
	                
	                if (bNeedDownload) {
	                	// Opened in append mode so that resumed bytes follow the ones already
	                	// saved.
	                	fos = new FileOutputStream(apkFile, true);
		                byte buf[] = new byte[1024];
		                
		                conn.connect();
		                int numread;
		                // 获取文件大小
		                long length = conn.getContentLength() + nOffset;
		                // 创建输入流
		                is = conn.getInputStream();

		                do {
			                    // 读取大小
			                    numread = is.read(buf);
			                    // 设置进度
			                    progress = (int)(((float)nOffset / length) * 100);
			                
			                    mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD);
			                    // The loop ends and posts DOWNLOAD_FINISH when read returns -1 or
			                    // 0, or once the offset reaches the expected total.
			                    if (numread > 0 && nOffset < length) {
				                    fos.write(buf, 0, numread);
				                    nOffset += numread;
			                    }
			                    else {
			                    	mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			                    	break;
			                    }
		                } while (!cancelUpdate);// 点击取消就停止下载.
	                }
	                else {
	                	mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FINISH);
	                	return;
	                }
                }
                else {
                	// The shared storage state gets its own message; every other unmounted state
                	// falls back to the browser dialog.
                	mDwonloadApkHandler.sendEmptyMessage((strSdcardState.equals(Environment.MEDIA_SHARED)) ? DOWNLOAD_FAIL_SDCARD_SHARE : DOWNLOAD_FAIL_NO_SDCARD);
                	mDownloadDialog.dismiss();
                	return;
                }
            } catch (MalformedURLException e) {
            	// SocketException and UnknownHostException are subclasses of IOException, so they
            	// must be caught before it; any other I/O error, including HTTP failures, is
            	// reported as a write failure.
            	mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_SERVER);
            } catch (SocketException e) {
            	mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_NET);
            } catch (UnknownHostException e) {
            	mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_NET);
            } catch (IOException e) {
            	mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_WRITE);
            } finally {
                // Both streams are closed on every path; a failure while closing is only printed.
                try {
                	if (fos != null) {
                		fos.close();
                	}
                	if (is != null) {
                    	is.close();
                	}
                } catch (IOException e) {
					e.printStackTrace();
				}
            }
            // Reached after the loop ends or after an exception; the early returns above have
            // already dismissed the dialog or skipped this.
            mDownloadDialog.dismiss();
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Runs on the UI thread from DOWNLOAD_FINISH; if the file is missing, nothing happens.
        File apkfile = new File(mSavePath, mHashMap.get("name"));
        if (apkfile.isFile() && apkfile.exists()) {
        	String strCheckMd5 = mHashMap.get("md5");
        	String strFileMd5 = LocationUtils.getFileMd5(mSavePath + "/" + mHashMap.get("name"));
        	// The MD5 comparison ignores case; on a mismatch the file is deleted, so a retry
        	// downloads it again from 0.
        	if (strCheckMd5.compareToIgnoreCase(strFileMd5) != 0) {
        		apkfile.delete();
        		mDwonloadApkHandler.sendEmptyMessage(DOWNLOAD_FAIL_CHECK_MD5);
        	}
        	else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A file URI with the APK MIME type opens the system installer, and the app then
                // exits.
                i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                        "application/vnd.android.package-archive");
                mContext.startActivity(i);
                RelayNative.doExit();
            }
        }
    }

    /**
	 * 获取服务器版本信息
	 */
	public HashMap<String, String> parseXml(InputStream inStream) {
		// Reads the whole stream and parses it as JSON. A JSON error returns null. An I/O error
		// returns the map still empty, because the reading fails before any entry is stored.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String strVersion;
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i = -1;
			while ((i = inStream.read()) != -1) {
				baos.write(i);
			}
			// Decodes the bytes with the platform's default charset.
			strVersion = baos.toString();
			
			JSONObject jsonObject = new JSONObject(strVersion);
			hashMap.put("url", jsonObject.getString("url"));
			hashMap.put("version", jsonObject.getString("version"));
			hashMap.put("md5", jsonObject.getString("md5"));
			hashMap.put("size", jsonObject.getString("size"));
			// For example, a package name of com.x.y and version "105" give "com.x.y105.apk".
			hashMap.put("name", Cocos2dxHelper.getCocos2dxPackageName() + jsonObject.getString("version") + ".apk");
		}
		catch (JSONException e) {
			String strMsg = String.format("get package version info fail msg: %s", e.getMessage());
			RelayNative.LogMsg(strMsg);
			e.printStackTrace();
			hashMap = null;
		}
		catch (IOException e) {
			String strMsg = String.format("get package version info fail msg: %s", e.getMessage());
			RelayNative.LogMsg(strMsg);
			e.printStackTrace();
		}
		
		return hashMap;
	}
	
	/**
	 * Keeps the network check off the UI thread and hands its result to CheckHandler.
	 */
	private class CheckThread extends Thread {
		@Override
		public void run() {
			mCheckHandler.sendEmptyMessage(isUpdate() ? HAVE_UPDATE : NONE_UPDATE);
		}
	}
	

	/**
	 * Returns false only for a null activity; otherwise it returns true at once and does the work
	 * on the UI thread. Every config key is optional: a timeOut of "5000" gives 5000 ms, a missing
	 * one keeps mTimeOut, and an empty versionUrl skips the check and sends OnAutoPatch(1). A JSON
	 * error is only logged, so no result reaches the native side.
	 */
	@Override
	public boolean checkUpdate(final String strInfo, Activity ctx) {
		if (ctx == null)
			return false;
		
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject;
				
				try {
					jsonObject = new JSONObject(strInfo);
					
					String strVersionUrl = (jsonObject.has("versionUrl"))
				    		? ( jsonObject.getString("versionUrl") ) : "";
					String strPackageUrl = (jsonObject.has("downUrl")) ? 
							jsonObject.getString("downUrl") : "";
				    String strTimeOut = (jsonObject.has("timeOut")) ? 
				    		jsonObject.getString("timeOut") : "";
				    // 未配置超时时间时使用默认值
				    int nTimeOut = strTimeOut.equalsIgnoreCase("") ? mTimeOut : Integer.valueOf(strTimeOut);
				    				    
					if (! strVersionUrl.equalsIgnoreCase("")) {
						update(strVersionUrl, strPackageUrl, nTimeOut);
					}
					else {
						RelayNative.LogMsg("version config is null, not check package update");
						RelayNative.OnAutoPatch(1);
					}
				}
				catch (JSONException e) {
					String strMsg = String.format("Parse update param failed!\n %s", e.getLocalizedMessage());
					RelayNative.LogMsg(strMsg);
					e.printStackTrace();
				}
			}
		});
		
		return true;
	}
	
	/**
	 * An empty version URL is ignored. Otherwise the save path becomes the external storage root
	 * followed by /alvelor/ and the package name, and a fresh CheckHandler is created before the
	 * check thread starts.
	 */
	public void update(String strVersionURL, String strPackageURL, int timeOut) {
		if (! strVersionURL.equalsIgnoreCase("")) {
			mVersionUrl = strVersionURL;
			mPackageUrl = strPackageURL;
			mTimeOut = timeOut;
			mSavePath = Environment.getExternalStorageDirectory() + "/alvelor/" + Cocos2dxHelper.getCocos2dxPackageName();
			mCheckHandler = new CheckHandler(this);
			new CheckThread().start();
		}
	}
}
