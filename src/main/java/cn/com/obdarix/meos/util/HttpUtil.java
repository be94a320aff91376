package cn.com.obdarix.meos.util;

import android.util.Log;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.logic.UploadTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 工具: form request to the server (handles go as headers and cookies), html helpers.
 */
public final class HttpUtil {

	private static final int TIMEOUT = 10000;

	private HttpUtil() {
	}

	public static String getContent(String url, Map<String, String> handles,
			Map<String, String> postDatas, boolean isGetMethod) {
		HttpRequestBase request;
		try {
			if (isGetMethod) {
				request = new HttpGet(url + "?" + URLEncodedUtils.format(
						UploadTask.getPostParas(postDatas), HTTP.UTF_8));
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(postDatas.containsKey("editVideoPath") ? fileEntity(postDatas)
						: new UrlEncodedFormEntity(UploadTask.getPostParas(postDatas), HTTP.UTF_8));
				request = post;
			}
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			DefaultHttpClient client = new DefaultHttpClient(params);
			try {
				UploadTask.setClientCookie(client, request, handles);
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				String content = entity == null ? "" : EntityUtils.toString(entity, HTTP.UTF_8);
				Log.d("open.meos.sdk", "get URL:" + url + " content:" + content);
				return content == null ? "" : content;
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			throw new MeosException("Http获取内容错误 " + e.getMessage(), e);
		}
	}

	/** Multipart form whose "filePath" parts are the local files listed (comma-separated) in editVideoPath. */
	private static HttpEntity fileEntity(Map<String, String> postDatas) throws IOException {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(HTTP.UTF_8));
		for (Map.Entry<String, String> field : postDatas.entrySet()) {
			if (field.getValue() != null) {
				entity.addPart(field.getKey(), new StringBody(field.getValue(), Charset.forName(HTTP.UTF_8)));
			}
		}
		for (String path : postDatas.get("editVideoPath").split(",")) {
			if (path.length() > 0) {
				entity.addPart("filePath", new FileBody(new File(path), "application/octet-stream"));
			}
		}
		return entity;
	}

	public static String getHtmlImg(String url) {
		return "<html><body style=\"margin:0\"><img src=\"" + url
				+ "\" style=\"max-width:100%\"/></body></html>";
	}

	public static String stripHtmlTags(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
	}
}
