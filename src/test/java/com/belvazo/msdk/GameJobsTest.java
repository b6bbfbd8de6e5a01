/*
 * Checks, one job per test, what uc and BelvaZo report to a listener and to LoginState. The shared
 * UCGameSdk plays the user through deliver, and a local OwnServer answers requests. Every answer
 * lands in data or in failure, the latter as "code msg", and await waits for one that arrives
 * through the main looper. The singleton SDK and isSQLoginSuccess outlive each test, so setUp,
 * start and the tests reset them by hand, and tearDown calls uc.onDestroy.
 */
package com.belvazo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.UC;
import com.ralrotia.core.BelvaZo;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ownserver.OwnServer;

/** The jobs of UC and BelvaZo, run as a game runs them, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest implements BelvaZo.LoginState {
	/**
	 * Static, so it is created by the first setUp and kept for the whole class. lastOrder
	 * therefore holds the latest order of any test.
	 */
	static OwnServer server;
	/**
	 * defaultSdk returns one static instance, so every test shares its receivers list and the
	 * parameters it keeps.
	 */
	final UCGameSdk sdk = UCGameSdk.defaultSdk();
	Activity activity;
	UC uc;
	Bundle data;
	String failure;
	Context loggedIn;
	boolean loggedOut;

	/**
	 * Keeps only the latest answer of each kind. A failure is stored as the code, a space and the
	 * msg, for example "203 未登录".
	 */
	final SQResultListener result = new SQResultListener() {
		public void onSuccess(Bundle data) {
			GameJobsTest.this.data = data;
		}

		public void onFailture(int code, String msg) {
			failure = code + " " + msg;
		}
	};

	public void onLoginSuccess(Context context) {
		loggedIn = context;
	}

	public void onLogout() {
		loggedOut = true;
	}

	@Before
	public void setUp() throws Exception {
		server = server == null ? new OwnServer() : server;
		MRequestManager.setServerUrl(server.url());
		// Cleared so that await's payParams condition is not already met by an earlier test's pay.
		sdk.payParams = null;
	}

	@After
	public void tearDown() {
		uc.onDestroy();
	}

	/** Lets the main thread run until the listener hears (or the SDK is paid), 5 s at most. */
	void await() throws InterruptedException {
		// Cleared first, so await waits for a fresh answer. An answer that arrived before await
		// was called is wiped, so await suits only answers that come through the looper or another
		// thread.
		data = null;
		failure = null;
		// At most 500 rounds of 10 ms, about 5 seconds. Once payParams is set, every later await
		// returns at once until setUp clears it.
		for (int i = 0; i < 500 && data == null && failure == null && sdk.payParams == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	void start(Intent intent, String appid) {
		activity = Robolectric.buildActivity(Activity.class, intent).create().get();
		InitBean bean = new InitBean();
		bean.setAppid(appid);
		bean.setGameId("34");
		bean.setServerId("H4sIAAAAAAACAzM0AgDNRFNPAgAAAA==");// "12", gzipped
		bean.setLandScape(1);
		// initSdk sets initParams whenever it gets a non-null activity, so a null here after start
		// proves initSdk was never called.
		sdk.initParams = null;
		data = null;
		failure = null;
		uc = new UC(activity, bean, result);
		// One idle runs whatever is queued on the main looper, so work queued during construction
		// happens before start returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	View dialogView(int child) {
		View view = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// A child index of -1 returns the content view itself rather than one of its children.
		return child < 0 ? view : ((ViewGroup) view).getChildAt(child);
	}

	@Test
	public void initGivesTheSdkTheGameParamsAndThePullUpInfo() throws Exception {
		// Both extras are present, and the test expects the squc_uri value, not data, as the
		// pull-up info.
		start(new Intent().putExtra("squc_uri", "uri").putExtra("data", "data"), "56");
		assertNotNull(data);
		ParamInfo info = (ParamInfo) sdk.initParams.get("gameParams");
		// Only the sum is checked: 56 + 34 + 12 = 102, from the appid, the game id and the decoded
		// server id.
		assertEquals(56 + 34 + 12, info.cpId + info.gameId + info.serverId);
		assertEquals(UCOrientation.LANDSCAPE, info.orientation);
		assertEquals("uri", sdk.initParams.get("pullup_info"));
		uc.onDestroy();
		// Without squc_uri, the data extra is expected. The next case has only the intent's Uri,
		// and its text is expected.
		start(new Intent().putExtra("data", "data"), "56");
		assertEquals("data", sdk.initParams.get("pullup_info"));
		uc.onDestroy();
		start(new Intent().setData(Uri.parse("game://pull")), "56");
		assertEquals("game://pull", sdk.initParams.get("pullup_info"));
	}

	@Test
	public void initFailures() throws Exception {
		start(new Intent(), "56");
		// Event 2 is the same event that UCGameSdk.initSdk itself delivers when gameParams is
		// missing.
		sdk.deliver(2, "busy");
		assertEquals("203 初始化失败", failure);
		uc.onDestroy();
		// The appid is not a number. A null initParams afterwards proves that initSdk was never
		// reached.
		start(new Intent(), "x56");
		assertNull(sdk.initParams);
		assertEquals("203 初始化失败", failure);
	}

	@Test
	public void aBroughtToFrontStartRunsNoInitAndKeepsNoReceiver() throws Exception {
		// The flag is sent only as an extra, not as an intent flag. No assertion follows; this
		// start only has to run and be torn down.
		start(new Intent().putExtra("squc_flag", Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT), "56");
		uc.onDestroy();
		// This time it is a real intent flag. The test expects mRepeatCreate to be set, no initSdk
		// call, and a later event 2 to produce no failure.
		start(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT), "56");
		assertTrue(uc.mRepeatCreate);
		assertNull(sdk.initParams);
		sdk.deliver(2, "busy");
		assertNull(failure);
	}

	@Test
	public void loginChecksTheSessionWithTheOwnServerAndPayCarriesItsPuid() throws Exception {
		start(new Intent(), "56");
		// UCGameSdk.login delivers event 4 with a random UUID token, and OwnServer turns that
		// token into a puid of "uc" plus the hex of its hash.
		uc.login(activity, result);
		await();
		assertTrue(data.getString("puid").startsWith("uc"));
		// An empty token makes OwnServer answer state 0. Its msg, "token为空", ends the expected
		// text.
		sdk.deliver(4, "");
		await();
		assertEquals("203 登录失败，token为空", failure);
		// Event 5 with a reason text is still expected to answer with data, not failure.
		sdk.deliver(5, "cancelled");
		await();
		assertNotNull(data);
		uc.changeAccount(activity, result);
		await();
		String puid = data.getString("puid");

		// Money "6", exchange 10f, server id "12" and cp order id "cp-1". await ends as soon as
		// UCGameSdk.pay keeps its params.
		uc.pay(activity, "r1", "hero", "6", "p1", "gems", "12", "cp-1", "", 0, 10f, 0, result);
		await();
		// The accountId must equal the puid that changeAccount just gave, which shows that pdata
		// carried that account to the order.
		assertEquals(puid, sdk.payParams.get("accountId"));
		assertEquals("cp-1", sdk.payParams.get("callbackInfo"));
		// The sign must equal the ucsign OwnServer computed for this same order.
		assertEquals(server.lastOrder.getString("ucsign"), sdk.payParams.get("sign"));
		assertNull(failure);
		// deliver calls receivers synchronously through reflection, so no await is needed.
		sdk.deliver(8, new OrderInfo());
		assertNotNull(data);
		// With empty params, initSdk also delivers event 2. From here on, UCGameSdk.login throws
		// AliNotInitException.
		sdk.initSdk(activity, new SDKParams());// the SDK is no longer initialised
		uc.login(activity, result);
		// failure is overwritten here, so the event 2 answer from the line above does not affect
		// this check.
		assertEquals("201 登录失败，请稍后重试", failure);
	}

	@Test
	public void payBeforeLoginFails() throws Exception {
		start(new Intent(), "56");
		// There is no login, so the order request carries no accountid and OwnServer answers with
		// msg "未登录".
		uc.pay(activity, "r1", "hero", "6", "p1", "gems", "12", "cp-1", "", 0, 10f, 0, result);
		await();
		// The expected text is code 203 plus OwnServer's msg unchanged, which is the shape
		// Platform.pay's onRequestError produces.
		assertEquals("203 未登录", failure);
		assertNull(sdk.payParams);
	}

	@Test
	public void exitAndSwitchAccountAnswerTheirListeners() throws Exception {
		start(new Intent(), "56");
		// Checked without await, so this answer must arrive synchronously.
		uc.logout(activity, result);
		assertNotNull(data);
		uc.showExitDailog(activity, result);
		// Event 16 is expected to answer the exit listener with a failure.
		sdk.deliver(16, "");
		assertEquals("203 继续游戏", failure);
		uc.setSwitchAccountListener(result);
		// Event 14 is expected to answer the switch-account listener with a failure.
		sdk.deliver(14);
		assertEquals("203 on fail", failure);
		data = null;
		// Event 13 is expected to answer the same listener with data.
		sdk.deliver(13);
		assertNotNull(data);
		// The SDK is now uninitialised, so UCGameSdk.exit throws AliNotInitException.
		sdk.initSdk(activity, new SDKParams());
		uc.logout(activity, result);
		assertEquals("203 退出失败", failure);
		// After onDestroy, event 13 must reach no listener. tearDown then calls onDestroy a second
		// time.
		uc.onDestroy();
		data = null;
		sdk.deliver(13);
		assertNull(data);
	}

	@Test
	public void roleDataReachesTheSdkWithTheStoredCreateTime() throws Exception {
		start(new Intent(), "56");
		HashMap<String, String> role = new HashMap<String, String>();
		role.put("roleId", "r1");
		role.put("roleLevel", "3");
		uc.creatRoleInfo(role);
		// roleCTime is a Long in seconds and must be within 5 seconds of now.
		long created = (Long) sdk.roleData.get("roleCTime");
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - created) < 5);
		role.put("roleLevel", "4");
		uc.upgradeRoleInfo(role);
		// The level arrives as the Long 4, and the create time must be the same value the first
		// call gave.
		assertEquals(4L, sdk.roleData.get("roleLevel"));
		assertEquals(created, sdk.roleData.get("roleCTime"));
		role.put("roleLevel", "four");
		// The AssertionError is not caught by the NumberFormatException clause, so the test fails
		// if a level of "four" is accepted.
		try {
			uc.submitRoleInfo(role);
			throw new AssertionError("no NumberFormatException");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void belvaZoLoginSetsTheStateBeforeTheGameHearsOfIt() throws Exception {
		start(new Intent(), "56");
		final boolean[] seen = new boolean[1];
		// seen is taken at the moment onSuccess runs, so it shows that the flag was set and
		// LoginState was told before the game's listener heard of the login.
		new BelvaZo(uc, this).login(activity, new SQResultListener() {
			public void onSuccess(Bundle data) {
				seen[0] = BelvaZo.isSQLoginSuccess && loggedIn == activity;
				result.onSuccess(data);
			}

			public void onFailture(int code, String msg) {
				result.onFailture(code, msg);
			}
		});
		await();
		assertTrue(seen[0]);
		// The flag is static and survives the success above, so it is reset by hand before the
		// failure case.
		BelvaZo.isSQLoginSuccess = false;
		sdk.deliver(4, "");
		await();
		assertEquals("203 登录失败，token为空", failure);
		assertFalse(BelvaZo.isSQLoginSuccess);
	}

	@Test
	public void belvaZoLogoutButtonAndExitDialogLogOut() throws Exception {
		start(new Intent(), "56");
		BelvaZo belvaZo = new BelvaZo(uc, this);
		BelvaZo.isSQLoginSuccess = true;
		// The button is the dialog's whole content, hence dialogView(-1). A click is expected to
		// clear the flag, call onLogout and answer with an empty Bundle.
		belvaZo.logout(activity, result);
		dialogView(-1).performClick();
		assertFalse(BelvaZo.isSQLoginSuccess);
		assertTrue(loggedOut && data.isEmpty());

		BelvaZo.isSQLoginSuccess = true;
		loggedOut = false;
		data = null;
		belvaZo.showExitDialog(activity, result);
		// Child 2 is the continue button. It must change nothing and only close the dialog.
		dialogView(2).performClick();
		assertTrue(BelvaZo.isSQLoginSuccess && !loggedOut && data == null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		belvaZo.showExitDialog(activity, result);
		// Child 1 is the exit button. It must log out just as the logout button does.
		dialogView(1).performClick();
		assertFalse(BelvaZo.isSQLoginSuccess);
		assertTrue(loggedOut && data.isEmpty());
	}
}
