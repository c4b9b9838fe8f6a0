/*
 * Adds the fixed apiid and device parameters to each outgoing request, logs the request, its body
 * and the response, and checks responses for an expired login. Multipart bodies get the two
 * parameters as extra form parts, form bodies are re-encoded as one urlencoded string, and GET
 * URLs get two query parameters. After the call it reads a buffered copy of the response body, so
 * the caller can still consume it. On a JSON code of 998 it drops the stored user and its push
 * tags and opens the login screen; the response is returned unchanged.
 */
package com.torvero.jialebang.data.retrofit;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * android 日志拦截类
 */

public class LogInterceptor implements Interceptor {

	public static final String TAG = "LogInterceptor.java";
	/**
	 * Used only for the session-expiry handling: stored preferences, push tag removal and starting
	 * the login activity.
	 */
	private Context context;

	public LogInterceptor(Context context) {
		this.context = context;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();
		String infoStr = "";
		if(request.body()!=null && request.body() instanceof MultipartBody){
			MultipartBody body = (MultipartBody)request.body();
			// The new body puts apiid and device first, then copies every original part; the
			// request is rebuilt as a POST whatever its original method was.
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			Map<String, String> paraMap = new HashMap<>();
			paraMap.put("apiid", "YOUR_API_ID");
			paraMap.put("device", "2");
			for (Map.Entry<String, String> p : paraMap.entrySet()) {
				builder.addFormDataPart(p.getKey(), p.getValue());
			}
			List<MultipartBody.Part> parts = body.parts();
			for (int i = 0, size = parts.size(); i < size; i++) {
				// 重点是添加 Part 部分,
				builder.addPart(parts.get(i));
			}
			request = request.newBuilder()
					.post(builder.build())
					.build();
		}
		// A multipart body rebuilt above is still not a FormBody, so at most one of these two
		// branches changes a request.
		if(request.body()!=null && request.body() instanceof FormBody){
			String old = bodyToString(request.body());
			FormBody.Builder formBuilder = new FormBody.Builder();
			formBuilder.add("apiid", "YOUR_API_ID");
			// apiid is always appended, but device only when the old encoded text contains no
			// "device=".
			if (!old.contains("device=")) {
				formBuilder.add("device", "2");
			}
			FormBody formBody = formBuilder.build();
			// Example: an old body "a=1" gives "a=1&apiid=YOUR_API_ID&device=2"; an empty old body
			// gives the same text without the leading "&".
			infoStr = old + (old.length() > 0 ? "&" : "") + bodyToString(formBody);
			// The original method is kept, with a plain urlencoded body that is no longer a
			// FormBody.
			request = request.newBuilder()//重新包装了一次
					.method(request.method(), RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), infoStr))
					.build();
		}

		// GET requests get both query parameters appended every time, even if the URL already
		// carries them, because addQueryParameter adds rather than replaces.
		if (request.method().equals("GET")) {
			HttpUrl url = request.url().newBuilder()
					.addQueryParameter("device", "2")
					.addQueryParameter("apiid", "YOUR_API_ID")
					.build();
			request = request.newBuilder()
					.method(request.method(), request.body())
					.url(url)
					.build();
		}

		final String requestUrl = request.url().toString();
		final String method = request.method();
		final long requestStartTime = System.nanoTime();
		MyLog.d(TAG,String.format(Locale.getDefault(),
				"Sending %s request [url = %s]", method, requestUrl));
		RequestBody requestBody = request.body();

		if (requestBody != null) {
			StringBuilder requestStringBuilder = new StringBuilder();
			requestStringBuilder.append("Request Body [");

			// The body is written into a scratch buffer only for logging; the request sent below
			// still carries the body itself. Text is decoded as UTF-8 unless the content type
			// names a charset.
			final Buffer buffer = new Buffer();
			requestBody.writeTo(buffer);
			Charset charset = Charset.forName("UTF-8");
			MediaType contentType = requestBody.contentType();
			if (contentType != null) {
				charset = contentType.charset(charset);
			}
			// Text bodies are logged in full with content type and length; binary ones only by
			// length.
			if (isPlaintext(buffer)) {
				requestStringBuilder.append(buffer.readString(charset));
				if (contentType != null) {
					requestStringBuilder.append(" (Content-Type = ")
							.append(contentType.toString())
							.append(",");
				}
				requestStringBuilder.append(requestBody.contentLength())
						.append("-byte body)");
			} else {
				if (contentType != null) {
					requestStringBuilder.append(" (Content-Type = ")
							.append(contentType.toString());
				}
				requestStringBuilder.append(",binary ")
						.append(requestBody.contentLength())
						.append("-byte body omitted)");
			}
			requestStringBuilder.append("]");
			MyLog.d(TAG, String.format(Locale.getDefault(), "%s %s", method, requestStringBuilder.toString()));
		}


		Response response = chain.proceed(request); // 进行Request请求

		final long responseStartTime = System.nanoTime();
		// Elapsed nanoseconds divided by 1e6 give milliseconds, e.g. 12,345,678 ns is logged as
		// 12.3ms.
		MyLog.d(TAG, String.format(Locale.getDefault(),
				"Received response for [url = %s] in %.1fms",
				requestUrl, (responseStartTime - requestStartTime) / 1e6d));

		MyLog.d(TAG, String.format(Locale.CHINA, "Received response is %s ,message[%s],code[%d]", response.isSuccessful() ? "success" : "fail",
				response.message(), response.code()));

		ResponseBody responseBody = response.body();

		BufferedSource source = responseBody.source();

        source.request(Long.MAX_VALUE); // Buffer the entire body.

        Buffer buffer = source.buffer();

		// Unlike the request, the response text falls back to the platform default charset when
		// the content type names none.
		Charset charset = Charset.defaultCharset();
		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			charset = contentType.charset(charset);
		}

		// Reading from a clone leaves the buffered bytes in place, so whoever reads the response
		// body next still gets all of it.
		String bodyString = buffer.clone().readString(charset);

		MyLog.d(TAG,String.format("Received response json string [%s]", bodyString));

		JSONObject json = AppUtil.getJson(bodyString);
		// When getJson yields no object the response passes through untouched.
		if (json != null) {
			//判断是否是登陆过期
			if (json.optInt("code") == 998) {
				// The stored user is read first because its token names the push tag that must be
				// deleted.
				String user = MyShare.get(context).getString("USERDATA");
				//退出登录极光推送不接收消息
				if (AppUtil.isNoEmpty(user)) {
					LoginBean.DataBean data = new Gson().fromJson(MyShare.get(context).getString("USERDATA"), LoginBean.DataBean.class);
					Set<String> tags = new HashSet<>();
					tags.add("jlb");
					tags.add("jlb_" + data.getToken());
					JPushInterface.deleteTags(context, 1, tags);
				}
				// Cleared only after the tag removal, since that step reads the token from this
				// same stored value.
				MyShare.get(context).putString("USERDATA", "");
				MyApplication.getApp().putValue("goToMainActivity", true);
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}
		// The original response is returned in every case, including code 998.
		return response;
	}

	/**
	 * Treats a body as text when up to 16 code points from its first 64 bytes contain no control
	 * character other than whitespace; an empty buffer counts as text. copyTo leaves the original
	 * buffer unread.
	 */
	static boolean isPlaintext(Buffer buffer) {
		try {
			Buffer prefix = new Buffer();
			long byteCount = buffer.size() < 64 ? buffer.size() : 64;
			buffer.copyTo(prefix, 0, byteCount);
			for (int i = 0; i < 16; i++) {
				if (prefix.exhausted()) {
					break;
				}
				int codePoint = prefix.readUtf8CodePoint();
				if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
					return false;
				}
			}
			return true;
		} catch (EOFException e) {
			return false; // Truncated UTF-8 sequence.
		}
	}

	/**
	 * Serializes a body into UTF-8 text; a null body gives an empty string and a write failure
	 * gives the literal "did not work".
	 */
	private static String bodyToString(final RequestBody request) {
		try {
			final RequestBody copy = request;
			final Buffer buffer = new Buffer();
			if (copy != null)
				copy.writeTo(buffer);
			else
				return "";
			return buffer.readUtf8();
		} catch (final IOException e) {
			return "did not work";
		}
	}

}
