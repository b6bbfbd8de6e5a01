/*
 * Runs a whole game session in one Robolectric test and prints what each listener and the
 * LoginState receive, without asserting anything. It points MRequestManager at a local OwnServer,
 * then drives uc through init, login, pay, role data, account switch, logout and exit. User
 * answers are played through deliver on the shared UCGameSdk. Each call whose answer comes back
 * from a request thread is followed by settle.
 */
package com.belvazo.msdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.UC;
import com.ralrotia.core.BelvaZo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ownserver.OwnServer;

/** The game's part, on the stand-ins: plays every job in turn and prints what each listener gets. */
@RunWith(RobolectricTestRunner.class)
public class GameExample implements BelvaZo.LoginState {

	/**
	 * Labels every printed line with the job's name, so the output shows which call each answer
	 * belongs to.
	 */
	static SQResultListener print(final String job) {
		return new SQResultListener() {
			public void onSuccess(Bundle data) {
				System.out.println(job + ": success " + data);
			}

			public void onFailture(int code, String msg) {
				System.out.println(job + ": failure " + code + " " + msg);
			}
		};
	}

	public void onLoginSuccess(Context context) {
		System.out.println("login state: logged in");
	}

	public void onLogout() {
		System.out.println("login state: logged out");
	}

	/** Lets posted work and the server's answers arrive. */
	static void settle() throws InterruptedException {
		// Fifty rounds of idling the main looper and sleeping 10 ms give about half a second for
		// request threads to finish and for their posts to the main looper to run. An answer
		// slower than that prints later, out of order.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static View shown() {
		// The first child of the content frame is the view passed to setContentView: the button
		// for logout, or the LinearLayout for ExitDialog.
		return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void playTheGame() throws Exception {
		OwnServer server = new OwnServer();
		// Must come before any request, because serverUrl is static and is read when each request
		// thread runs.
		MRequestManager.setServerUrl(server.url());
		UCGameSdk sdk = UCGameSdk.defaultSdk();
		InitBean bean = new InitBean();
		bean.setAppid("1001");
		bean.setGameId("2002");
		bean.setServerId("H4sIAAAAAAACAzM0AgDNRFNPAgAAAA==");// "12", gzipped
		bean.setLandScape(1);
		Intent again = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// This activity is built but never created, and its intent carries
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT. Only its mRepeatCreate field is printed.
		UC repeat = new UC(Robolectric.buildActivity(Activity.class, again).get(), bean, print("repeat init"));
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		UC uc = new UC(activity, bean, print("init"));
		settle();
		System.out.println("brought to front: repeat create " + repeat.mRepeatCreate);

		uc.setSwitchAccountListener(print("switch account"));
		BelvaZo belvaZo = new BelvaZo(uc, this);
		belvaZo.login(activity, print("login"));
		settle();
		// Called with money "6", exchange 10f and server id "12". The answer arrives only after
		// settle lets the order request finish.
		uc.pay(activity, "r1", "hero", "6", "p1", "gems", "12", "cp-1", "", 0, 10f, 0, print("pay"));
		settle();
		// Prints whatever UCGameSdk.pay last kept, or null if it was never called.
		System.out.println("UC SDK pay: " + sdk.payParams);
		sdk.deliver(8, new OrderInfo());// the user leaves the pay screen

		HashMap<String, String> role = new HashMap<String, String>();
		role.put("roleId", "r1");
		role.put("roleLevel", "1");
		uc.creatRoleInfo(role);
		uc.submitRoleInfo(role);
		uc.upgradeRoleInfo(role);
		System.out.println("UC SDK role data: " + sdk.roleData);

		sdk.deliver(13);// the user switches account in the UC SDK
		uc.changeAccount(activity, print("change account"));
		settle();
		uc.onResume();
		uc.onPause();
		// Under Robolectric the test thread is the main thread, so runOnUiThread runs the handler
		// at once and the dialog already exists on the next line.
		belvaZo.logout(activity, print("logout button"));
		shown().performClick();
		// Child 1 of the exit dialog's layout is the exit button.
		belvaZo.showExitDialog(activity, print("exit dialog"));
		((ViewGroup) shown()).getChildAt(1).performClick();
		uc.showExitDailog(activity, print("UC exit"));
		uc.onDestroy();
		// Frees the port. The server is not reused after this.
		server.stop();
	}
}
