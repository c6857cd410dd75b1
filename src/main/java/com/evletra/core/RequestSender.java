/*
 * Runs every command on one background thread, so requests go out one at a time in the order they
 * were sent, and posts each outcome to the main thread. send builds the URL from
 * DeviceInfo.getRouterAddress and the code, adds Basic authorization when AppContext has a user
 * name, writes the encoded parameters, and reads the body from the input stream or the error
 * stream depending on the status. The body is parsed as JSON when possible and is otherwise passed
 * on as a string. An IOException at any step becomes ERROR_NET_ERROR with a null object.
 */
package com.evletra.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.evletra.scan.DeviceInfo;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通过HTTP把命令发往路由器：POST http://路由器地址/command/命令码，参数以表单编码放在请求体中，
 * 登录的用户名和密码放在Basic认证头中。路由器的HTTP状态码和返回内容在主线程交给回调。
 */
public final class RequestSender {

	private static final RequestSender instance = new RequestSender();

	/**
	 * Because there is a single thread, a slow router (up to 5 s to connect plus 15 s per read)
	 * delays every request queued behind the current one.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static RequestSender getInstance() {
		return instance;
	}

	public void send(Context context, final int code, final Object params, final NetworkCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int state;
				Object result = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL("http://" + DeviceInfo.getRouterAddress()
							+ "/command/" + code).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					String user = AppContext.getInstance().getUserName();
					// A null or empty name sends no Authorization header, which is also what
					// happens while autoLogin is off.
					if (!TextUtils.isEmpty(user)) {
						String auth = user + ":" + AppContext.getInstance().getPassword();
						conn.setRequestProperty("Authorization", "Basic "
								+ Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP));
					}
					OutputStream out = conn.getOutputStream();
					out.write(encode(params).getBytes("UTF-8"));
					out.close();
					state = conn.getResponseCode();
					// HttpURLConnection throws from getInputStream for error statuses, so 4xx and
					// 5xx bodies are read from getErrorStream, which can be null when there is no
					// body.
					InputStream in = state < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : read(in).trim();
					conn.disconnect();
					if (body.length() > 0) {
						try {
							// nextValue returns a JSONObject, a JSONArray or a plain value such as
							// a number or a string; text that fails to parse is kept as the raw
							// string.
							result = new JSONTokener(body).nextValue();
						} catch (JSONException e) {
							result = body;
						}
					}
				} catch (IOException e) {
					// Any IOException, even one thrown after the status was read, reports
					// ERROR_NET_ERROR with a null object.
					state = ResponseCallback.ERROR_NET_ERROR;
				}
				if (callback != null) {
					// Copied into final locals because the posted Runnable can only capture final
					// variables.
					final int stateCode = state;
					final Object obj = result;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.handleResponse(stateCode, obj);
						}
					});
				}
			}
		});
	}

	/** 参数为null、Map或RequestParam列表 */
	static String encode(Object params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Map entries go out in the map's own iteration order. A List must hold only RequestParam
		// items, or the cast throws ClassCastException. Any other type, null included, gives an
		// empty body.
		if (params instanceof Map) {
			Iterator it = ((Map) params).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				append(sb, String.valueOf(entry.getKey()), entry.getValue());
			}
		} else if (params instanceof List) {
			for (Object o : (List) params) {
				append(sb, ((RequestParam) o).key, ((RequestParam) o).value);
			}
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, Object value) throws IOException {
		// Example: key "a" with value 1, then key "b" with value null, gives a=1&b=. A value "x y"
		// is encoded as x+y.
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The bytes are decoded as UTF-8 only after the whole body is read, so a multi-byte
		// character split across two 1024-byte chunks is not broken.
		return bos.toString("UTF-8");
	}
}
