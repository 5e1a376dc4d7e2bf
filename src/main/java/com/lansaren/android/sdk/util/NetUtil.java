/*
 * Runs HTTP requests described by a RequestModel and returns the parsed result through a
 * DataCallback. getDataFromServer wraps the callback in a BaseHandler and the request in a
 * BaseTask, then queues the task with ThreadPoolManager. BaseTask.run calls post and sends a
 * SUCCESS or FAILED message to the handler, which turns it into callbackSuccess or callbackError
 * on the handler's looper. post and get build the request from the model's URL and params and
 * return the baseParser's result, or null instead of throwing on network, protocol or JSON errors.
 * The remaining helpers check connectivity and format parameters.
 */
package com.lansaren.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansaren.android.sdk.model.RequestModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class NetUtil {

	private static final String TAG="NetUtil";

	/**
	 * Message codes that BaseTask passes to BaseHandler in msg.what.
	 */
	public final static int FAILED = 1;
	public final static int SUCCESS = 2;

	/**
	 * 这个方法加了网络判断，如果当前没有可用网络，那么会进入到失败的回调。
	 * @param context
	 * @param mRequestModel
	 * @param callBack
	 */
	public static void getDataFromServer(Context context,RequestModel mRequestModel,DataCallback callBack){
		// The handler comes from Handler's no-argument constructor, so it binds to the calling
		// thread's looper and the callbacks come back on that thread. Calling from a thread
		// without a looper throws.
		BaseHandler mHandler = new BaseHandler(callBack);
		// Keeps the context so BaseTask checks connectivity first and reports FAILED, sending no
		// request, when no network is available.
		BaseTask taskThread = new BaseTask(context,mRequestModel,mHandler);
		ThreadPoolManager.getInstance().addTask(taskThread);
	}

	/**
	 * 这个方法不做网络判断，就是正常的后台线程加载。
	 * @param mRequestModel
	 * @param callBack
	 */
	public static void getDataFromServer(RequestModel mRequestModel,DataCallback callBack){
		BaseHandler mHandler = new BaseHandler(callBack);
		BaseTask taskThread = new BaseTask(mRequestModel,mHandler);
		ThreadPoolManager.getInstance().addTask(taskThread);
	}

	/**
	 * 请求参数包括URL和params的post请求。
	 * @param mRequestModel
	 * @return
	 */
	public static Object post(RequestModel mRequestModel){
		Object obj = null;
		try {
			// Null or empty params, or an empty URL, skip the request and return null, which the
			// caller cannot tell apart from a failed request.
			if(mRequestModel.params!=null&&mRequestModel.params.size()>0&&!TextUtils.isEmpty(mRequestModel.requestUrl)){
				// Milliseconds: 5000 to connect and 10000 to wait for data between reads.
				int timeoutConnection = 5000;
				int timeoutSocket = 10000;
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(mRequestModel.requestUrl);
				HttpEntity entity = new UrlEncodedFormEntity(buildNameValuePair(mRequestModel.params),HTTP.UTF_8);
				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Any status other than 200 leaves obj null; a 200 body is read as UTF-8 and
				// handed to the model's parser.
				if(httpResponse.getStatusLine().getStatusCode()==200){
					String content =EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);	
					obj = mRequestModel.baseParser.parseJSON(content);
				}
			}
		} catch (ClientProtocolException e) {
			LogHelper.e(TAG, e.getLocalizedMessage(),e);
		} catch (IOException e) {
			LogHelper.e(TAG, e.getLocalizedMessage(),e);
		} catch (JSONException e) {
			LogHelper.e(TAG, e.getLocalizedMessage(),e);
		}
		// Null here is how every failure reaches BaseTask, which forwards it to BaseHandler as
		// SUCCESS with a null object.
		return obj;
	}

	/**
	 * 参数在URL后的get请求。
	 * @param mRequestModel
	 * @return
	 */
	public static Object get(RequestModel mRequestModel){
		Object obj = null;
		try {
			if(mRequestModel.params!=null&&mRequestModel.params.size()>0&&!TextUtils.isEmpty(mRequestModel.requestUrl)){
				DefaultHttpClient client = new DefaultHttpClient();
				// Parameters go into the URL query string built by paramsGet instead of a form
				// body.
				HttpGet httpget = new HttpGet(paramsGet(mRequestModel.params,mRequestModel.requestUrl));
				HttpResponse response = client.execute(httpget);
				if(response.getStatusLine().getStatusCode()==200){
					String content =EntityUtils.toString(response.getEntity(),HTTP.UTF_8);	
					obj = mRequestModel.baseParser.parseJSON(content);
				}
			}
		} catch (ClientProtocolException e) {
			LogHelper.e(TAG, e.getLocalizedMessage(),e);
		} catch (IOException e) {
			LogHelper.e(TAG, e.getLocalizedMessage(),e);
		} catch (JSONException e) {
			LogHelper.e(TAG, e.getLocalizedMessage(),e);
		}
		return obj;
	}

	/**-------------------------------判断网络是否可用-------------------------------------*/
	public static boolean hasNetwork(Context context){
		ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo=con.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as
		// unavailable.
		if (workinfo == null || !workinfo.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * 获取可用网络的类型。无网络为null
	 * @param context
	 * @return
	 */
	public static Integer getNetworkType(Context context){
		ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo=con.getActiveNetworkInfo();
		if (workinfo == null || !workinfo.isAvailable()) {
			return null;
		}
		// Returns one of ConnectivityManager's TYPE_* constants; null means no available network,
		// so callers must check before unboxing.
		return workinfo.getType();
	}

	/**-------------------------------拼接接口请求的Post参数的结构-------------------------------------*/
	public static synchronized List<NameValuePair> buildNameValuePair(
			HashMap<String, Object> params) {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		Iterator<String> iterators = params.keySet().iterator();
		while (iterators.hasNext()) {
			String key = iterators.next();
			// Values are converted with toString, so a null value throws NullPointerException. The
			// pair order follows HashMap iteration and is not fixed.
			result.add(new BasicNameValuePair(key, params.get(key).toString()));
		}
		return result;
	}

	/**-------------------------------拼接接口请求的Get参数的结构-------------------------------*/
	public static synchronized String paramsGet(HashMap<String, Object> params, String url) {
		if(params != null && params.size() > 0 && !TextUtils.isEmpty(url)){
			StringBuilder buf = new StringBuilder(url);
			buf.append("?");
			Iterator<String> iterators = params.keySet().iterator();
			while (iterators.hasNext()) {
				String key = iterators.next();
				try {
					// Only values are URL-encoded; keys are appended as given. Example: {name: "a
					// b"} with url "u" gives "u?name=a+b&", and the trailing & is removed below.
					buf.append(key).append("=")
							.append(URLEncoder.encode(params.get(key).toString(), HTTP.UTF_8))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					// On an encoding error that pair is left out and building continues.
					LogHelper.d("NetUtil", e.getLocalizedMessage());
				}
			}
			// Removes the last character, which is the & after the final pair.
			buf.deleteCharAt(buf.length()-1);
			return buf.toString();
		}
		return  null;
	}

	/**-------------------------------执行数据访问的任务线程-------------------------------*/
	private static class BaseTask implements Runnable{
		private RequestModel mRequestModel;
		private Handler handler;
		/**
		 * 1 when built without a Context, meaning the connectivity check is skipped; 0 otherwise.
		 */
		private int withoutContext;
		private Context context;

		public BaseTask(Context context,RequestModel mRequestModel,Handler handler){
			this.context = context;
			this.mRequestModel = mRequestModel;
			this.handler = handler;
			this.withoutContext = 0;
		}

		public BaseTask(RequestModel mRequestModel,Handler handler){
			withoutContext = 1;
			this.mRequestModel = mRequestModel;
			this.handler = handler;
		}

		@Override
		public void run() {
			Object obj = null;
			Message msg = Message.obtain();
			try {
				// Short-circuits when withoutContext is 1, so hasNetwork never sees the null
				// context. SUCCESS is sent even when post returned null, and BaseHandler sorts
				// that case out.
				if(withoutContext == 1 || hasNetwork(context)){
					obj = post(mRequestModel);
					msg.what = SUCCESS;
					msg.obj = obj;
					handler.sendMessage(msg);
				}else{
					msg.what = FAILED;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			}catch (Exception e) {
				msg.what = FAILED;
				handler.sendMessage(msg);
			}
		}
	}

	/**-------------------------------接口请求的调用回调-------------------------------------*/
	public interface DataCallback<T>{
		/**
		 * BaseHandler calls one of these two methods for each message it receives, on its looper's
		 * thread.
		 */
		public void callbackSuccess(T data);
		public void callbackError(String error);
	}

	/**-------------------------------BaseHandler只处理成功和失败的两个回调方法-------------------------------*/
	private static class BaseHandler extends Handler{
		/**
		 * Raw type, so the parser's result is passed to callbackSuccess unchecked and must match
		 * the callback's T.
		 */
		private DataCallback mCallBack;

		public BaseHandler(DataCallback callBack){
			this.mCallBack = callBack;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == SUCCESS){
				// A null object means post failed or skipped the request, so it is reported with a
				// message distinct from the no-network one.
				if(msg.obj == null){
					if(mCallBack != null){
						mCallBack.callbackError("请求出错或网络不佳");
					}
				}else{
					if(mCallBack != null){
						mCallBack.callbackSuccess(msg.obj);
					}
				}
			}else if(msg.what == FAILED){
				if(mCallBack != null){
					mCallBack.callbackError("当前网络不可用，请先连接Internet！");
				}
			}else{
				if(mCallBack != null){
					mCallBack.callbackError("当前网络不可用，请先连接Internet！");
				}
			}
		}

	}

}
