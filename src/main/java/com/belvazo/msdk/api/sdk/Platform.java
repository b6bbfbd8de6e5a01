/*
 * Gives channel platforms a shared base. Subclasses supply initPlatform, loginPlatform,
 * payPlatform, changeAccount and showExitDailog. This class turns a game's pay call into an order
 * request to the own server, then passes the answer on to payPlatform on the main thread.
 * loginSuccessCallBack turns a server login answer into the Bundle a game receives. pdata is never
 * set in this class, so an order carries whatever a subclass has stored there by the time pay
 * runs.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/** The base of a channel platform: the game's calls, the own server's login and pay order. */
public abstract class Platform implements SQSdkInterface {
	protected Context context;
	protected InitBean init;
	protected SQResultListener initListener;
	protected SQResultListener listener;
	/**
	 * Sent unchanged as the first order parameter. It stays null until something outside this
	 * class sets it.
	 */
	protected String pdata;
	protected boolean upingData25g;
	protected boolean isNeedInputMoney;
	protected HashMap<String, String> userMap;

	public Platform(Context context, InitBean init, SQResultListener initListener) {
		this.context = context;
		this.init = init;
		this.initListener = initListener;
		// Posted, so that it runs once the subclass's fields are set.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				initPlatform();
			}
		});
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener listener);

	protected abstract void payPlatform(Context context, String roleId, String roleName, String money,
			String productId, String productCount, String productName, String cpOrderId, String ext, int gameCoin,
			float ratio, int serverId, String productDesc, String url, SQResultListener listener);

	@Override
	public void login(Context context, SQResultListener listener) {
		// The context argument is dropped here, so loginPlatform has only the context field given
		// at construction.
		loginPlatform(listener);
	}

	/** Gives the listener the strings of the result's data. */
	protected void loginSuccessCallBack(String result, SQResultListener listener) {
		Bundle bundle = new Bundle();
		try {
			// The answer must hold a top-level "data" object. Text that is not JSON, or a "data"
			// that is missing or not an object, throws and is reported as code 203 with the
			// exception's message; onSuccess is then never called.
			JSONObject data = new JSONObject(result).getJSONObject("data");
			// Every key is copied. For example, {"data":{"puid":"uc1a","token":"t"}} yields a
			// Bundle with the keys puid and token.
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				bundle.putString(key, data.getString(key));
			}
		} catch (Exception e) {
			listener.onFailture(203, "登录失败，" + e.getMessage());
			return;
		}
		// Reached only after every key has been copied. An empty data object gives an empty Bundle
		// and still counts as success.
		listener.onSuccess(bundle);
	}

	protected String mapToJson(HashMap<String, String> map) {
		// Uses the same map-to-JSON conversion that MRequestManager.post applies to its
		// parameters.
		return new JSONObject(map).toString();
	}

	/** Asks the own server for an order, then hands it to payPlatform as url. */
	@Override
	public void pay(final Context context, final String roleid, final String rolename, final String money,
			final String productid, final String productname, final String serverid, final String cporderid,
			final String ext, final int extTime, final float exchange, int moneyType, final SQResultListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		// OwnServer reads accountid from this value as JSON, so an order fails with "not logged
		// in" until pdata carries one.
		params.put("pdata", pdata);
		params.put("appid", init.getAppid());
		params.put("game_id", init.getGameId());
		params.put("role_id", roleid);
		params.put("role_name", rolename);
		params.put("money", money);
		params.put("product_id", productid);
		params.put("product_name", productname);
		params.put("server_id", serverid);
		params.put("cp_order_id", cporderid);
		params.put("ext", ext);
		// pay returns at once. The answer comes later, on the main thread, through
		// MRequestManager's Handler.
		new MRequestManager(context).orderRequest(params, new MRequestCallBack() {

			@Override
			public void onRequestSuccess(String result) {
				try {
					// Despite its name, url is the JSON text of the answer's data object, for
					// example OwnServer's signed order map.
					String url = new JSONObject(result).getJSONObject("data").toString();
					// Worked example: money "6" with exchange 10f gives a gameCoin of 60, and
					// serverid "12" gives 12. productCount is always "1", and productname is
					// passed both as the name and as the description.
					payPlatform(context, roleid, rolename, money, productid, "1", productname, cporderid, ext,
							(int) (Float.parseFloat(money) * exchange), exchange, Integer.parseInt(serverid),
							productname, url, listener);
				} catch (Exception e) {
					// A NumberFormatException from money or serverid, or any exception thrown
					// inside payPlatform, ends here with one fixed message, and the detail is
					// lost.
					listener.onFailture(203, "充值失败");
				}
			}

			@Override
			public void onRequestError(String msg) {
				// The server's msg is passed on unchanged with code 203. A network failure passes
				// MRequestManager's prefixed error text instead.
				listener.onFailture(203, msg);
			}
		});
	}

	/**
	 * From here on, every method does nothing, so a subclass overrides only the calls its channel
	 * uses. At this level, logout and setSwitchAccountListener never answer a listener.
	 */
	@Override
	public void logout(Context context, SQResultListener listener) {
	}

	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
	}

	@Override
	public void creatRoleInfo(HashMap<String, String> paramsMap) {
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> userMap) {
	}

	@Override
	public void upgradeRoleInfo(HashMap<String, String> paramsMap) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
