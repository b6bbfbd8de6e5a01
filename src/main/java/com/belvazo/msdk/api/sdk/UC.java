/*
 * Connects the game's platform layer to the UC game SDK, covering init, login, pay, exit and role
 * reporting. initPlatform reads launch extras from the activity intent and, unless the activity
 * was only brought to front, registers the event receiver and runs init on the UI thread. UC
 * results arrive later through the receiver: init results go to initListener, a login sid is
 * verified with the game server via MRequestManager (storing puid as accountId), and pay sends
 * that accountId in pdata before payPlatform builds UC pay params from server JSON. Logout and the
 * exit dialog both end in UC exit, answered through logout_listener.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.utils.ZipString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UC extends Platform implements SQSdkInterface {
	// activity传递过来的值
	private String pullupinfo = null;// 拉起的uri信息
	/**
	 * Taken from the "squc_uri" extra; it is the first choice for pullupinfo, ahead of data and
	 * the intent's data string.
	 */
	private String uri;
	private String data;
	/**
	 * Set by initPlatform when the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT; then no
	 * handler is made and no receiver is registered, so the lifecycle hooks and onDestroy stop
	 * after logging.
	 */
	public boolean mRepeatCreate = false;// activity是否重复创建
	// 是否支付成功
	private boolean isPaySuccess;
	/**
	 * Main-looper handler, created only on the non-repeat path; onInitSucc posts through it so
	 * initListener's success runs on the main thread.
	 */
	private Handler handler;

	/**
	 * Set by payPlatform and completed by onPayUserExit, or with 203 when UC pay throws.
	 */
	private SQResultListener pay_listener;
	/**
	 * Receives the outcome of UC logout events (onLogoutSucc / onLogoutFailed).
	 */
	private SQResultListener swich_listener;
	/**
	 * Set by logout and completed by onExit (success) or onExitCanceled (203).
	 */
	private SQResultListener logout_listener;

	// 登录验证返回的puid
	private String accountId;

	public UC(Context context, InitBean init, SQResultListener initListener) {
		super(context, init, initListener);
	}

	@Override
	protected void initPlatform() {
		Intent intent = ((Activity) context).getIntent();
		// -37 is the default returned when the extra is absent; in that case the intent's own
		// flags are tested instead, so a plain relaunch with FLAG_ACTIVITY_BROUGHT_TO_FRONT set
		// also counts as a repeat.
		int flag = intent.getIntExtra("squc_flag", -37);
		uri = intent.getStringExtra("squc_uri");
		data = intent.getStringExtra("data");
		BelvaZoCore.sendLog(flag + "," + uri + "," + data);
		BelvaZoCore.sendLog("UC pullupinfo --->>" + intent.getDataString());
		if (flag == -37) {
			flag = intent.getFlags();
		}
		if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {// 如果是重复创建的activity则不走cp的初始化
			BelvaZoCore.sendLog("拉起,flag=" + (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & intent.getFlags()));
			mRepeatCreate = true;
			return;
		}

		// The handler must exist before the receiver is registered, because the init-success event
		// posts through it.
		handler = new Handler(Looper.getMainLooper());
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		init();
	}

	private void init() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = ((Activity) context).getIntent();
				// Precedence: uri extra, then data extra, then the intent's data string; a
				// non-empty uri wins even if data is also set.
				if (!TextUtils.isEmpty(uri)) {
					pullupinfo = uri;
				} else if (!TextUtils.isEmpty(data)) {
					pullupinfo = data;
				} else {
					pullupinfo = intent.getDataString();// 获取外界拉起的参数
				}

				try {
					BelvaZoCore.sendLog("开始UC初始化,pullinfo=" + pullupinfo);
					ParamInfo gameParamInfo = new ParamInfo();
					// Any parse failure here lands in the outer catch, so initSdk is never called
					// and initListener gets failure 203.
					gameParamInfo.setCpId(Integer.parseInt(init.getAppid()));
					gameParamInfo.setGameId(Integer.parseInt(init.getGameId()));
					// The server id is first passed through ZipString.zipString2Json and the
					// result must parse as an int, or the outer catch reports 203.
					gameParamInfo.setServerId(Integer.parseInt(ZipString.zipString2Json(init.getServerId())));

					gameParamInfo.setEnablePayHistory(true);
					gameParamInfo.setEnableUserChange(true);
					// Only a value of exactly 1 selects landscape; any other value gives portrait.
					if (init.getLandScape() == 1) {
						gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
					} else {
						gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
					}
					SDKParams sdkParams = new SDKParams();
					sdkParams.put("gameParams", gameParamInfo);
					sdkParams.put("debugMode", false);
					// pullup_info is added only when some launch source gave a value.
					if (pullupinfo != null) {
						BelvaZoCore.sendLog("拉起设置参数=" + pullupinfo);
						sdkParams.put("pullup_info", pullupinfo);// 拉起游戏时的参数信息
					}
					try {
						// Returning normally does not mean success; the outcome arrives later as
						// onInitSucc or onInitFailed on the receiver.
						UCGameSdk.defaultSdk().initSdk((Activity) context, sdkParams);
					} catch (AliLackActivityException e) {
						e.printStackTrace();
						if (initListener != null) initListener.onFailture(203, "初始化失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (initListener != null) initListener.onFailture(203, "初始化失败");
				}

			}

		});
	}

	// 和自身服务器验证接口
	private void loginToServerce(String sid) {
		MRequestManager requestManager = new MRequestManager(context);
		// 调用登录
		HashMap<String, String> uc_params = new HashMap<String, String>();
		// The request body always carries the fixed pversion value; the UC sid is sent beside it.
		uc_params.put("pversion", "3.4.1");
		String pdata = mapToJson(uc_params);
		try {
			requestManager.verifyTokenRequst(pdata, sid, new MRequestCallBack() {

				@Override
				public void onRequestSuccess(String result) {
					upingData25g = false;
					// The success callback runs before puid is read, so accountId is not yet
					// updated while it executes.
					loginSuccessCallBack(result, listener);
					try {
						JSONObject json = new JSONObject(result);
						JSONObject lodata = json.getJSONObject("data");
						// If the response lacks data.puid, the exception is only printed and
						// accountId keeps its earlier value.
						accountId = lodata.getString("puid");
	
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onRequestError(String msg) {
					upingData25g = false;
					listener.onFailture(203, "登录失败，" + msg);
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			BelvaZoCore.sendLog("login is erro");
		}
	}

	@Override
	public void login(Context context, SQResultListener listener) {
		super.login(context, listener);

	}

	@Override
	protected void loginPlatform(SQResultListener listener) {
		BelvaZoCore.sendLog("调用loginPlatform-->:initSDK：" + (initListener != null));
		upingData25g = false;
		// Stored so the receiver's login-failure retry and the server verification report to this
		// caller.
		this.listener = listener;
		// With no initListener, init runs again instead of login, and login has to be requested
		// again afterwards.
		if (initListener != null) {
			try {

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// The login result comes back through onLoginSucc or onLoginFailed; a
							// failure calls loginPlatform again, reopening login.
							UCGameSdk.defaultSdk().login((Activity) context, null);
						} catch (AliLackActivityException e) {
							e.printStackTrace();
							listener.onFailture(201, "登录失败，请稍后重试");
						} catch (AliNotInitException e) {
							e.printStackTrace();
							listener.onFailture(201, "登录失败，请稍后重试");
						}
					}
				});

			} catch (Exception e) {
				upingData25g = false;
				e.printStackTrace();
				listener.onFailture(201, "登录失败，请稍后重试");
				BelvaZoCore.sendLog("登录回调监听：UC自身登录失败，返回201给回调，错误信息：" + e.getMessage());
			}
		} else {
			upingData25g = false;
			init();
		}
	}

	@Override
	public void pay(Context context, String roleid, String rolename, String money, String productid, String productname,
			String serverid, String cporderid, String ext, int extTime, float exchange,
			int moneyType, SQResultListener listener) {
		isNeedInputMoney = false;
		JSONObject params = new JSONObject();
		try {
			// accountId comes from server verification; when it is null, org.json removes the key,
			// so pdata becomes "{}".
			params.put("accountid", accountId);
			pdata = params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BelvaZoCore.sendLog("uc调用 pay 方法之前获取pdata:" + pdata);
		super.pay(context, roleid, rolename, money, productid, productname, serverid, cporderid, ext,
				extTime, exchange, moneyType, listener);
	}

	@Override
	protected void payPlatform(Context context, final String roleId, final String roleName, final String money,
			final String productId, final String productCount, final String productName, final String cpOrderId,
			final String ext, final int gameCoin, final float ratio, final int serverId, final String productDesc,
			String url, final SQResultListener listener) {
		// Stored first so that event 8 and the inner catch both report to this call's listener.
		this.pay_listener = listener;
		try {
			BelvaZoCore.sendLog("启动UC支付");
			// url holds a JSON object; a missing field makes getString throw, which the outer
			// catch turns into 203.
			JSONObject uc_json = new JSONObject(url);
			System.out.println("uc_json:" + uc_json.toString());
			String role_id = uc_json.getString("role_id");
			String callbackInfo = uc_json.getString("callback_info");
			String amount = uc_json.getString("amount");
			String server_id = uc_json.getString("server_id");
			String account_id = uc_json.getString("account_id");
			String ucsign = uc_json.getString("ucsign");
			String notify_url = uc_json.getString("notify_url");
			String sign_type = uc_json.getString("sign_type");
			// Server fields are renamed to the camelCase keys passed to UC pay; the signature goes
			// under "sign" separately.
			Map<String, String> uc_info = new HashMap<String, String>();
			uc_info.put("callbackInfo", callbackInfo);
			uc_info.put("serverId", server_id);
			uc_info.put("roleId", role_id);
			uc_info.put("notifyUrl", notify_url);
			uc_info.put("amount", amount);
			uc_info.put("accountId", account_id);
			uc_info.put("signType", sign_type);
			SDKParams params = new SDKParams();
			params.putAll(uc_info);
			params.put("sign", ucsign);
			BelvaZoCore.sendLog("--------------------uc_pay:" + params.toString());
			try {
				// A started payment reports success to pay_listener at event 8, when the user
				// leaves the pay screen. Event 7 only logs.
				UCGameSdk.defaultSdk().pay((Activity) context, params);

			} catch (Exception e) {
				e.printStackTrace();
				UC.this.pay_listener.onFailture(203, "充值失败");
			}

		} catch (Exception e) {
			listener.onFailture(203, "充值失败");
			BelvaZoCore.sendLog("UC支付异常：" + e.getMessage());
		}
	}

	@Override
	public void logout(Context context, SQResultListener listener) {
		super.logout(context, listener);
		// The exit result arrives asynchronously through onExit or onExitCanceled, which use this
		// listener.
		this.logout_listener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ucSdkExit reports failure straight to the listener only when the UC exit call
				// itself throws.
				UC.this.ucSdkExit(listener);
			}
		});
	}

	@Override
	public void showExitDailog(Context context, SQResultListener listener) {
		// The exit dialog follows the same path as logout, so both end in UC exit.
		logout(context, listener);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Every lifecycle hook calls the superclass first; for a repeat activity it then only
		// logs.
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onStart is repeat activity!");
			return;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onRestart is repeat activity!");
			return;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onStop is repeat activity!");
			return;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onNewIntent is repeat activity!");
			return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onActivityResult is repeat activity!");
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onResume is repeat activity!");
			return;
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onPause is repeat activity!");
			return;
		}
	}

	@Override
	public void changeAccount(Context context, SQResultListener listener) {
		BelvaZoCore.sendLog("游戏方主动切换账号,进入UC切换账号");
		// Switching account reuses the login flow with the new listener.
		login(context, listener);

	}

	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
		super.setSwitchAccountListener(listener);
		// Also kept locally, because the receiver's logout events report here.
		this.swich_listener = listener;
	}

	@Override
	public void creatRoleInfo(HashMap<String, String> paramsMap) {
		super.creatRoleInfo(paramsMap);
		BelvaZoCore.sendLog("uc－创建角色信息");
		// The method name decides which timestamp submitInfoDataToUc saves before reporting.
		submitInfoDataToUc(paramsMap, "createRole");
	}

	// 提交角色信息接口
	@Override
	public void submitRoleInfo(HashMap<String, String> userMap) {
		super.submitRoleInfo(userMap);
		// Keeps the last submitted role map on the instance.
		this.userMap = userMap;
		BelvaZoCore.sendLog("uc－提交角色信息");
		submitInfoDataToUc(userMap, "centerServer");
	}

	// 角色升级信息提交接口
	@Override
	public void upgradeRoleInfo(HashMap<String, String> paramsMap) {
		super.upgradeRoleInfo(paramsMap);
		BelvaZoCore.sendLog("uc－角色升级信息");
		submitInfoDataToUc(paramsMap, "levelUp");
	}

	/** 事件监听 */
	SDKEventReceiver receiver = new SDKEventReceiver() {
		/** SDK初始化成功 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			BelvaZoCore.sendLog("uc初始化成功");
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (initListener != null) {
						initListener.onSuccess(new Bundle());
						BelvaZoCore.sendLog("SQ initListener is not NULL, onSuccess");
					} else {
						BelvaZoCore.sendLog("SQ initListener is NULL!");
					}
				}

			});

		}

		/** SDK初始化失败 */
		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			BelvaZoCore.sendLog("uc初始化失败");
			if (initListener != null) {
				// Unlike the success path, failure is reported directly on the calling thread, not
				// through the handler.
				initListener.onFailture(203, "初始化失败");
			} else {
				System.err.println("SQ initListener is NULL!");
			}
		}

		/** 登录成功 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			BelvaZoCore.sendLog("uc登录成功");
			// UC's session id goes to the game server for verification, which completes the login
			// listener.
			loginToServerce(sid);
		}

		/** 登录失败，重新调起登录 */
		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			upingData25g = false;
			BelvaZoCore.sendLog("uc登录失败, 重新调起登录");
			// Retries with the stored listener, so each failure opens login again.
			loginPlatform(listener);
		}

		/** 账号注销成功 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			BelvaZoCore.sendLog("uc注销成功");
			swich_listener.onSuccess(new Bundle());
		}

		/** 账号注销失败 */
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			BelvaZoCore.sendLog("uc注销失败");
			swich_listener.onFailture(203, "on fail");
		}

		/** 退出游戏 */
		@Subscribe(event = 15)
		private void onExit(String data) {
			BelvaZoCore.sendLog("uc退出游戏成功");
			UC.this.logout_listener.onSuccess(new Bundle());
		}

		/** 取消退出，继续游戏 */
		@Subscribe(event = 16)
		private void onExitCanceled(String data) {
			BelvaZoCore.sendLog("uc继续游戏");
			UC.this.logout_listener.onFailture(203, "继续游戏");
		}

		/** 支付创建订单成功 */
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			BelvaZoCore.sendLog("uc创建订单成功");
		}

		/** 用户退出充值界面 */
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			BelvaZoCore.sendLog("uc退出充值界面， 可能支付成功，也可能支付失败，回调都为支付成功！");
			// Reports success whenever the user leaves the pay screen, whatever the payment
			// outcome.
			pay_listener.onSuccess(new Bundle());
		}
	};

	private void ucSdkExit(final SQResultListener listener) {
		try {
			// The outcome is delivered through onExit or onExitCanceled.
			UCGameSdk.defaultSdk().exit((Activity) context, null);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailture(203, "退出失败");
		}
	}

	private void submitInfoDataToUc(HashMap<String, String> paramsMap, String methodName) {
		// Missing keys give null; String.valueOf below turns a missing level-up time into the text
		// "null".
		String serverId = paramsMap.get("serverId");
		String serverName = paramsMap.get("serverName");
		String roleName = paramsMap.get("roleName");
		String roleId = paramsMap.get("roleId");
		String roleLevel = paramsMap.get("roleLevel");
		String vip = paramsMap.get("vipLevel");
		String roleBalance = paramsMap.get("balance");
		String partyname = paramsMap.get("partyName");
		String roleCTime = paramsMap.get("roleCTime");
		String roleUpTime = String.valueOf(paramsMap.get("roleLevelMTime"));
		if (methodName.equals("createRole")) {
			// Seconds since the epoch: 12345678 ms becomes "12345".
			String createRoleTime = "" + (System.currentTimeMillis() / 1000);
			// Saved per role under roleId + "_createRoleTime" and read back below when the caller
			// gives no roleCTime.
			SharedPrefreceUtil.setCreateRoleTime(context, roleId + "_createRoleTime", createRoleTime);
			BelvaZoCore.sendLog("uc－创建角色信息－createRoleTime=" + createRoleTime);
		} else if (methodName.equals("centerServer")) {

		} else if (methodName.equals("levelUp")) {
			String roleUpTime_new = "" + (System.currentTimeMillis() / 1000);
			SharedPrefreceUtil.setRoleLevelUPTime(context, roleId + "_levelupTime", roleUpTime_new);
			BelvaZoCore.sendLog("uc－角色升级信息－roleUpTime=" + roleUpTime_new);
		}

        // When the caller omits roleCTime, the time saved at role creation for this roleId is used
        // instead.
        if("".equals(roleCTime) || roleCTime == null)
        	roleCTime = SharedPrefreceUtil.getCreateRoleTime(context,
				roleId + "_createRoleTime");
		if("".equals(roleUpTime) || roleUpTime == null)
			SharedPrefreceUtil.getRoleLevelUPTime(context,
					roleId + "_levelupTime");

		final SDKParams sdkParams = new SDKParams();
		sdkParams.put("roleId", roleId);// 角色ID
		sdkParams.put("roleName", roleName);// 角色名
		// roleLevel and roleCTime must parse as longs; a NumberFormatException is thrown to the
		// caller before anything is posted.
		sdkParams.put("roleLevel", Long.parseLong(roleLevel));// 角色等级
		sdkParams.put("zoneId", serverId);// 游戏区服ID
		sdkParams.put("zoneName", serverName);// 游戏区服名称
		sdkParams.put("roleCTime", Long.parseLong(roleCTime));// 用户创建角色的时间
		BelvaZoCore.sendLog("uc-提交角色信息接口:" + sdkParams.toString());
		BelvaZoCore.sendLog("uc－创建角色信息－createRoleTime=" + roleCTime);
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().submitRoleData((Activity) context, sdkParams);
				} catch (AliNotInitException e) {
					e.printStackTrace();
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRepeatCreate) {
			BelvaZoCore.sendLog("onDestroy is repeat activity!");
			return;
		}
		// Unregistered only on the non-repeat path, matching where initPlatform registered it.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		receiver = null;
	}

}
