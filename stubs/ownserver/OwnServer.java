package ownserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's own server (not the real sign-in and billing service): checks a login
 * token and makes a signed pay order, on 127.0.0.1. Answers {"state":1,"data":…} or
 * {"state":0,"msg":…}.
 */
public class OwnServer implements HttpHandler {
	private final HttpServer server;
	public JSONObject lastOrder;

	public OwnServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			String path = exchange.getRequestURI().getPath();
			JSONObject data = path.endsWith("/verifyToken") ? verifyToken(request) : order(request);
			answer = new JSONObject().put("state", 1).put("data", data).toString();
		} catch (Exception e) {
			answer = "{\"state\":0,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject verifyToken(JSONObject request) throws Exception {
		String token = request.optString("token");
		if (token.isEmpty()) {
			throw new Exception("token为空");
		}
		return new JSONObject().put("puid", "uc" + Integer.toHexString(token.hashCode())).put("token", token);
	}

	private JSONObject order(JSONObject request) throws Exception {
		String accountId = new JSONObject(request.optString("pdata", "{}")).optString("accountid");
		if (accountId.isEmpty()) {
			throw new Exception("未登录");
		}
		TreeMap<String, String> order = new TreeMap<String, String>();
		order.put("role_id", request.getString("role_id"));
		order.put("amount", request.getString("money"));
		order.put("server_id", request.getString("server_id"));
		order.put("account_id", accountId);
		order.put("callback_info", request.getString("cp_order_id"));
		order.put("notify_url", url() + "/pay/notify");
		StringBuilder text = new StringBuilder();
		for (String key : order.keySet()) {
			text.append(key).append('=').append(order.get(key));
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "standin-key").getBytes("UTF-8"));
		order.put("sign_type", "MD5");
		order.put("ucsign", String.format("%032x", new BigInteger(1, md5)));
		lastOrder = new JSONObject(order);
		return lastOrder;
	}
}
