/*
 * Uploads one audio file and reports the outcome. run asks getBusinessResponse for a result: it
 * adds the app credentials to the parameter map, splits that map into header/cookie values and
 * multipart form fields, posts the named file, and parses the reply into the given response type.
 * Progress goes out as broadcasts from the multipart listener, while start, success and failure
 * states go to the main Handler as numbered messages carrying currentAudio. The final
 * BusinessResponse, or an error response built from a MeosException, is broadcast in mIntent with
 * MyApp's permission.
 */
package cn.com.obdarix.meos.logic;

import android.content.Intent;
import cn.com.obdarix.meos.common.MyApp;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.Configuration;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.business.CommonNotDataResponse;
import cn.com.obdarix.meos.sdk.model.UploadAudio;
import cn.com.obdarix.meos.util.ConstUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Holds per-upload state, so one instance serves a single currentAudio; totalSizeContent and
 * stopClientThread are reset by each postFileResponse call.
 */
public final class UploadTask implements Runnable {

	private static final String TAG = "UploadTask";
	/**
	 * Both timeouts are in milliseconds, so each limit is ten seconds: SO_TIMEOUT bounds waiting
	 * for socket data and REQUEST_TIMEOUT bounds opening the connection.
	 */
	private static final int SO_TIMEOUT = 10000;
	private static final int REQUEST_TIMEOUT = 10000;
	private UploadAudioService uploadAudioService;
	/**
	 * One Intent is reused for the task's final broadcast, so extras put earlier remain unless
	 * overwritten; both broadcast paths in run overwrite "response".
	 */
	private Intent mIntent = new Intent("upload_thread_success_or_faile");
	private Class<? extends BusinessResponse> responseClass;
	private HashMap<String, String> paramsMap;
	private String url;
	/**
	 * Overwritten from currentAudio at the start of run, so a value set before run does not
	 * survive it.
	 */
	private String uploadId;
	
	/**
	 * Volatile so a thread calling getStopClientThread sees the instance that postFileResponse
	 * installs; the instance created here is not handed to the multipart entity.
	 */
	private volatile StopClientThread stopClientThread = new StopClientThread();
	
	/**
	 * Only after postFileResponse has replaced the field does this return the object wired into
	 * the upload entity.
	 */
	public StopClientThread getStopClientThread() {
		return stopClientThread;
	}

	public void setStopClientThread(StopClientThread stopClientThread) {
		this.stopClientThread = stopClientThread;
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	// the message handler
	Handler mainHandler;
	// the current upload audio
	private UploadAudio currentAudio;
	
	/**
	 * Stores the references as given; paramsMap is kept by reference, so getBusinessResponse adds
	 * appkey and appsecret into the caller's map.
	 */
	public UploadTask(UploadAudioService mService, Class<? extends BusinessResponse> responseClass, String url, HashMap<String, String> paramsMap, Handler mainHandler,UploadAudio currentAudio){
		
		this.uploadAudioService = mService;
		this.url = url;
		this.responseClass = responseClass;
		this.paramsMap = paramsMap;
		this.mainHandler = mainHandler;
		this.currentAudio = currentAudio;
	}

	/**
	 * A MeosException reaching the catch comes from response instantiation or a server
	 * system-error code; network failures arrive instead as empty content and so as a failed
	 * response on the normal path.
	 */
	@Override
	/**
	 * 线程运行主体 调用URL来获得http响应内容,并且封装成BusinessResponse类型的对象中.
	 * 
	 * 再把结果通过广播的方式发送给service类
	 */
	public void run() {
		// get current's upload server Id
		uploadId = currentAudio.getId();
		// get current's upload task respones
		BusinessResponse rep = null;
		try {
			rep = getBusinessResponse();
		} catch (MeosException Ex) {
			Log.d(TAG, Ex.getMessage());
			// The error path uses TaskType.Meos_Ex's name as tasktype and returns early so the
			// normal broadcast below is not also sent.
			mIntent.putExtra("tasktype", TaskType.Meos_Ex.name());
			BusinessResponse errorResponse = new BusinessResponse();
			errorResponse.setData(null);
			errorResponse.setMessage(Ex.getMessage());
			errorResponse.setStatus(false);
			mIntent.putExtra("response", errorResponse);
			uploadAudioService.sendBroadcast(mIntent, MyApp.BROADCAST_PERMISSION);
			return;
		}

		if (rep!= null) {
			Log
					.d(TAG,
							"http response return sucess! put into intent start");
			// The success tasktype is a fixed text rather than a TaskType name, so receivers see
			// either form.
			mIntent.putExtra("tasktype",
					"The upload audio is success");
		} else {
			Log.d(TAG, ">>>>http response exception: response is null!!!");
		}
		// 把response放到intent里去然后broadcast
		mIntent.putExtra("response", rep);

		uploadAudioService.sendBroadcast(mIntent, MyApp.BROADCAST_PERMISSION);
	}

	/**
	 * Credentials are added before the split so getCookieMap picks them up for headers and
	 * cookies. When the status is false and a code is present, the message is replaced by a
	 * localized string; an empty code leaves the server's message unchanged.
	 */
	public final BusinessResponse getBusinessResponse() {
		// 粘入key值和secret值
		paramsMap.put("appkey", Configuration.getAppKey());
		paramsMap.put("appsecret", Configuration.getAppSecret());
		// 获取得到业务返回结果
		BusinessResponse responseContent = getBusinessResponseFalse(
				responseClass, url, paramsMap);
		// 检查返回的状态值是否有误
		if (!responseContent.getStatus()) {
			String status = responseContent.getCode();
			// Example: code "1.2" gives the resource name "Meos_Server_Error_1_2".
			if(!("".equals(status))){
				// 得到系统规定格式的错误代码资源键值.
				String statusStr = "Meos_Server_Error_"
						+ status.replace('.', '_');

				Resources resources = Configuration.getResources();
				// getIdentifier looks the name up at run time in the app package and returns 0
				// when none exists, which the next check replaces with the unknown-error string.
				int ids = resources.getIdentifier(statusStr, "string",
						"cn.com.obdarix.meos");
				// 如果no resource id ,return unknow
				if (ids == 0) {
					ids = R.string.Meos_Server_Error_UnKonow;
				}
				// 获得错误字符串
				String Message = resources.getString(ids);
				//debugTrace
				Log.d("open.meos.sdk", "response code:" + status
						+ " Message:" + Message);
				// 替换服务端返回的错误描述.
				responseContent.setMessage(Message);
				// 服务端系统错误时抛出异常
				if (status.contains(ConstUtil.SER_SYS_ERR)) {
					// Only a code containing ConstUtil.SER_SYS_ERR throws; MeosException is
					// unchecked since the method declares no throws, so it passes straight to
					// run's catch, and the status in its text is always false here.
					throw new MeosException("response status:"
							+ responseContent.getStatus() + " Message:"
							+ Message);
				}
			}
		}
		return responseContent;
	}
	
	/**
	 * Get RESPONSE中的Data数据 不读库
	 * 
	 * @param classz
	 *            BaseResponse业务结果对象类型
	 * @param urlStr
	 *            请求url链接地址
	 * @param paras
	 *            请求参数键值对
	 * @return RESPONSE
	 * @throws MeosException
	 *             实例化业务结果对象失败
	 */
	public <RESPONSE extends BusinessResponse> RESPONSE getBusinessResponseFalse(
			Class<RESPONSE> classz, String urlStr, Map<String, String> paras) {
		// HTTP接口返回结果信息
		String content = getContent(urlStr, paras);
		// 返回内容封装成JavaObject业务对象
		RESPONSE response;
		try {
			// newInstance needs an accessible no-argument constructor in classz; otherwise the
			// reflection exception is wrapped in MeosException and reaches run.
			response = classz.newInstance();
		} catch (InstantiationException e) {
			Log.e(TAG, "\u5b9e\u4f8b\u5316\u5bf9\u8c61\u9519\u8bef" + e.getMessage());
			// 实例化对象异常
			throw new MeosException("\u5b9e\u4f8b\u5316\u5bf9\u8c61\u9519\u8bef.." + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			// 实例化对象异常
			Log.e(TAG, "\u5b9e\u4f8b\u5316\u5bf9\u8c61\u9519\u8bef" + e.getMessage());
			throw new MeosException("\u5b9e\u4f8b\u5316\u5bf9\u8c61\u9519\u8bef.." + e.getMessage(), e);
		}
		// 取得接口返回的结果以后，再将其转换为JavaObject对象
		if ("".equals(content)) {
			// 无法获取返回结果信息,提示是否网络原因
			response.setStatus(false);
			// Empty content covers a missing uploadFileName parameter, any exception during the
			// post, and an empty body; all give a failed status here rather than an exception.
			response.setMessage("返回数据为NULL");
		} else if(content.equals("stop upload")){
			//上传线程中断
			response.setStatus(false);
			response.setMessage("The thread is stop");
		} else if(content.equals("the upload  File isn't exist")){
			 //upload file is error
			response.setStatus(false);
			// The compared text, double space included, must stay identical to the marker
			// getContentHttp returns for a missing file, or the marker would be parsed as a server
			// reply.
			response.setMessage("the upload File is error");
		}else {
			// StringToObject
			response.StringToObject(content);
		}
		return response;
	}

	/**
	 * Get data Map 获取Map数据
	 * 
	 * @param urlStr
	 *            请求url链接地址
	 * @param paras
	 *            请求参数键值对
	 * @return String
	 */
	public String getContent(String urlStr, Map<String, String> paras) {
		// 表单数据
		Map<String, String> postDatas = getUrlMap(paras);
		// 请求头标头数据
		Map<String, String> handles = getCookieMap(paras);
		// getUrlMap and getCookieMap split paras by key: appkey, appsecret and token go only to
		// handles, every other key only to postDatas, so no value is sent twice.
		String content = getContentHttp(urlStr, handles, postDatas);

		return content;
	}

	/**
	 * Get data Map 获取Map数据
	 * 
	 * @param urlStr
	 *            请求url链接地址
	 * @param handles
	 *            请求头数据键值对
	 * @param postDatas
	 *            表单数据键值对
	 * @return String
	 */
	public String getContentHttp(String urlStr, Map<String, String> handles,
			Map<String, String> postDatas) {
		// POST方式提交数据
		String content = "";
		// postDatas is the fresh map from getUrlMap, so the removal below leaves paramsMap intact;
		// without this key nothing is sent and "" comes back.
		if (!postDatas.containsKey("uploadFileName")) {
			return content;
		}
		String path = postDatas.get("uploadFileName");
		// Removing the path keeps it out of the text form fields, since the file itself is sent as
		// the filePath part.
		postDatas.remove("uploadFileName");
		File currentFile = new File(path);
		if(!currentFile.exists()){
			Log.d(TAG, "The upload File isn't exist");
			content = "the upload  File isn't exist";
			return content;
		}
		try {
			content = postByteFileResponse(urlStr, handles, postDatas, path);
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception from the post, including wrapped MeosException, collapses to "",
			// which getBusinessResponseFalse reports as a failed status.
			content = "";
		}
		return content;
	}

	/**
	 * Http POST Get Response use byteUrl 字节流提交
	 * 
	 * @param actionUrl
	 *            请求url地址
	 * @param handles
	 *            http头文件
	 * @param params
	 *            参数值
	 * @param file
	 *            上传文件路径
	 * @return 返回内容字符串
	 * @throws MeosException
	 *             读取返回内容失败
	 */
	public String postByteFileResponse(String actionUrl,
			Map<String, String> handles, Map<String, String> params, String file)
			throws Exception {
		String content = "";
		// postFileResponse buffers the entity, so the body can still be read here after its client
		// has been shut down.
		HttpResponse hp = postFileResponse(actionUrl, handles, params, file);
		if (hp == null) {
			return content;
		}
		// 写入到String
		HttpEntity entity = hp.getEntity();

		InputStream inputStream = null;
		try {
			inputStream = entity.getContent();
			// Lines are joined with no separator, so a body "a\nb" becomes "ab"; the reader uses
			// the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String temp;
			while ((temp = reader.readLine()) != null) {
				content = content + temp;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new MeosException("Http获取内容错误 " + e.getMessage(), e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		boolean newIsNote = false;
		// The reply is parsed here as CommonNotDataResponse only to update currentAudio and notify
		// the Handler; the result run receives comes from parsing the same text into responseClass
		// afterwards.
		CommonNotDataResponse newResponse = new CommonNotDataResponse(content);
		CommonNotDataResponse newRespone =newResponse;
		Message message;
		if(newRespone.getStatus()){
			String handleId  = newRespone.noteUploadId;			
			// Only a note id of exactly 36 characters is stored; any other value still counts as
			// success but gives arg1 0.
			if(handleId!=null&&handleId.length()==36){
				currentAudio.noteId = handleId;
				newIsNote = true;
			}
			currentAudio.uploadData = System.currentTimeMillis();
			currentAudio.uploadProgress = 100;
			currentAudio.uploadStatus = 3;
			currentAudio.uploadingCurrent = 3;
			 // Message 300002 carries currentAudio, with arg1 1 when a note id was stored; a false
			 // status sends only the empty message 300032, with no audio attached.
			 message = mainHandler.obtainMessage(300002, currentAudio);
			 message.arg1 =  newIsNote?1:0;
			 mainHandler.sendMessage(message);
		}else{
			mainHandler.sendEmptyMessage(300032);
		}
		// logD debug
		Log.d("open.meos.sdk", "\r\n");
		Log.d("open.meos.sdk", "get URL:" + url);
		Log.d("open.meos.sdk", "get content:" + content);
		Log.d("open.meos.sdk", "\r\n");
		return content;
	}

	public HttpResponse postFileResponse(String actionUrl,
			Map<String, String> handles, Map<String, String> postDatas,
			String fileNmae) throws MeosException {
		// A new StopClientThread is created for each post and set with StopClient(true) before the
		// entity receives it, so the getter returns this instance from here on.
		stopClientThread = new StopClientThread();
		stopClientThread.StopClient(true);
		HttpPost postRequest = new HttpPost(actionUrl);
		//custom method upload progress 
		CustomMultiPartEntity	reqEntity = new CustomMultiPartEntity(
				new CustomMultiPartEntity.ProgressListener() {
					
					@Override
					public void transferred(long num) {
						// totalSizeContent is set only after all parts are added, so while it is
						// 0, or if the length is unknown and negative, no progress is sent.
						// Example: 512 of 2048 bytes gives (int)(0.25*100) = 25.
						if(totalSizeContent>0){
							int progressPar = (int) ((float)num/(float)totalSizeContent*100);
							currentAudio.uploadProgress = progressPar;
							Intent currentIntent = new Intent(
									"cn.com.obdarix.meos.ui.act.apps.UploadAudioService");
							currentIntent.putExtra("upload_status", "upload_progress");
							currentIntent.putExtra("handler_object", currentAudio);
			
							uploadAudioService.sendBroadcast(currentIntent, MyApp.BROADCAST_PERMISSION);
						}
					}
				},stopClientThread);
		// set post datas
		// 设置表单数据
		for (Entry<String, String> entity : postDatas.entrySet()) {
			CustomStringBody par = null;
			try {
				// Each remaining form field is sent as a UTF-8 text/plain part under its own key.
				par = new CustomStringBody(entity.getValue(),"text/plain",Charset.forName(HTTP.UTF_8));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			reqEntity.addPart(entity.getKey(), par);
		}
         
		File file = new File(fileNmae);
		CustomFileBody fileBody = new CustomFileBody(file,
				"application/octet-stream",HTTP.UTF_8);
		// The file is added last, as an octet-stream part named filePath, so the length read next
		// includes it.
		reqEntity.addPart("filePath", fileBody);
		totalSizeContent = reqEntity.getContentLength();

		postRequest.setEntity(reqEntity);
		// The start state and message 300004 go out before the request runs, so the Handler sees
		// the start even when execute then fails.
		currentAudio.uploadingCurrent = 2;
		Message startMessage = mainHandler.obtainMessage(300004,currentAudio);
		mainHandler.sendMessage(startMessage);
		HttpResponse response = null;
		// 设置超时时间 执行用户请求
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		HttpProtocolParams.setContentCharset(httpParameters,HTTP.UTF_8);
		HttpProtocolParams.setHttpElementCharset(httpParameters, HTTP.UTF_8);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		setClientCookie(client, postRequest, handles);
		try {
			response = client.execute(postRequest);
			if (response.getEntity() != null) {
				// BufferedHttpEntity reads the whole body into memory now, because the finally
				// block shuts down the connection manager and the original stream would no longer
				// be readable.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Protocol and I/O errors both become MeosException, which getContentHttp catches and
			// turns into "".
			throw new MeosException("http post url error ClientProtocolException"
					+ e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new MeosException("http post url error IOException"
					+ e.getMessage(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Converts each entry to a BasicNameValuePair in the map's iteration order; null or empty
	 * input yields an empty list, never null. Every value is logged as given.
	 */
	public static List<NameValuePair> getPostParas(Map<String, String> paras) {
		// 创建参数队列
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (paras == null || paras.size() == 0) {
			return params;
		}
		for (Entry<String, String> entity : paras.entrySet()) {
			// DebugTrace
			Log.d("open.meos.sdk", "http post param " + " [key:"
					+ entity.getKey() + "] [value:" + entity.getValue() + "]");
			params.add(new BasicNameValuePair(entity.getKey(), entity
					.getValue()));
		}
		return params;
	}

	/**
	 * setClientCookie
	 * 
	 * @param client
	 *            WebClient Object
	 * @param request
	 *            HttpRequestBase Object
	 * @param map
	 *            cookie及请求头键值对
	 */
	public static void setClientCookie(DefaultHttpClient client,
			HttpRequestBase request, Map<String, String> map) {
		// Each entry is set twice, as a cookie in the client's store and as a request header with
		// the same name and value.
		for (Entry<String, String> entity : map.entrySet()) {
			BasicClientCookie cookie = new BasicClientCookie2(entity.getKey(),
					entity.getValue());
			// cookie的设置
			client.getCookieStore().addCookie(cookie);
			// httpRequest Header 的设置
			request.addHeader(entity.getKey(), entity.getValue());
		}
	}

	/**
	 * Keeps only appkey, appsecret and token; appkey's value is logged in full while the other two
	 * are masked, and absent keys are simply missing from the result.
	 */
	public Map<String, String> getCookieMap(Map<String, String> map) {
		Map<String, String> rmap = new HashMap<String, String>();
		for (Entry<String, String> entity : map.entrySet()) {
			if ("appkey".equals(entity.getKey())) {
				// logD debug
				Log.d("open.meos.sdk", "http handle param "
						+ " [key:" + entity.getKey() + "] [value:"
						+ entity.getValue() + "]");
				rmap.put(entity.getKey(), entity.getValue());
			}
			if ("appsecret".equals(entity.getKey())) {
				// logD debug
				Log.d("open.meos.sdk", "http handle param "
						+ " [key:" + entity.getKey() + "] [value:***]");
				rmap.put(entity.getKey(), entity.getValue());
			}
			if ("token".equals(entity.getKey())) {
				// logD debug
				Log.d("open.meos.sdk", "http handle param "
						+ " [key:" + entity.getKey() + "] [value:***]");
				rmap.put(entity.getKey(), entity.getValue());
			}

		}
		return rmap;
	}

	/**
	 * Exact complement of getCookieMap, so uploadFileName and every other non-credential key pass
	 * through to the form data.
	 */
	public Map<String, String> getUrlMap(Map<String, String> map) {
		Map<String, String> rmap = new HashMap<String, String>();
		for (Entry<String, String> entity : map.entrySet()) {
			if ("appkey".equals(entity.getKey())) {
				continue;
			}
			if ("appsecret".equals(entity.getKey())) {
				continue;
			}
			if ("token".equals(entity.getKey())) {
				continue;
			}
			rmap.put(entity.getKey(), entity.getValue());

		}
		return rmap;
	}
	/**
	 * Written in postFileResponse once all parts are added and read by the progress listener; it
	 * stays 0 until then.
	 */
	long totalSizeContent;
}
