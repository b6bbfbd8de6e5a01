/*
 * Sends JSON POST requests to the static serverUrl plus a fixed path, each on a new thread, and
 * reports the outcome to the callback through a Handler on the main looper. verifyTokenRequst and
 * orderRequest only choose the path and the parameters, while post does all the network and
 * parsing work. No state is shared between requests except serverUrl.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Requests to the SDK's own server, whose address the game sets with {@link #setServerUrl}. A
 * request runs off the main thread; its answer comes back on the main thread: state 1 gives the
 * whole body, any other state its msg.
 */
public class MRequestManager {
	/**
	 * One value serves every instance, and it is read only when a request's thread runs. If it was
	 * never set, the URL text begins with "null" and has no protocol, so new URL throws and every
	 * request ends in onRequestError.
	 */
	private static String serverUrl;
	private final Context context;

	public MRequestManager(Context context) {
		this.context = context;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public void verifyTokenRequst(String pdata, String token, MRequestCallBack callBack, boolean showDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pdata", pdata);
		params.put("token", token);
		post("/login/verifyToken", params, callBack);
	}

	public void orderRequest(HashMap<String, String> params, MRequestCallBack callBack) {
		post("/pay/order", params, callBack);
	}

	private void post(final String path, HashMap<String, String> params, final MRequestCallBack callBack) {
		final String body = new JSONObject(params).toString();
		// This Handler is bound to the main looper rather than to the caller's thread, so the
		// callback reaches the main thread whichever thread called post.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				String error;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// The "\\A" delimiter makes the whole body a single token. An empty body makes
					// next() throw, and an HTTP status of 400 or more makes getInputStream throw;
					// both land in the catch below.
					result = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					JSONObject json = new JSONObject(result);
					// Only state exactly 1 counts as success. Any other state with no msg gives an
					// empty string, which is still non-null and so still reported as an error.
					error = json.optInt("state") == 1 ? null : json.optString("msg");
				} catch (Exception e) {
					// This also catches a body that is not JSON. In that case result is already
					// set, but only msg decides which callback runs.
					error = "网络错误：" + e.getMessage();
				}
				final String answer = result;
				final String msg = error;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (msg == null) {
							callBack.onRequestSuccess(answer);
						} else {
							callBack.onRequestError(msg);
						}
					}
				});
			}
		}).start();
	}
}
