/*
 * Wraps one SQSdkInterface for a game. Login goes to the platform through LoginSuccessForwarder,
 * while logout and exit show this package's own dialogs. The handlers of those dialogs reach the
 * game's LoginState through loginStateOf.
 */
package com.ralrotia.core;

import android.app.Activity;
import android.content.Context;

import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.ralrotia.widget.ExitDialog;

/** The game's entry: login and logout on a channel platform, with the login state kept. */
public class BelvaZo {
	/**
	 * Static, so one flag is shared by every instance. The tests reset it by hand between their
	 * steps.
	 */
	public static boolean isSQLoginSuccess;
	private final SQSdkInterface platform;
	private final LoginState loginState;

	/** Told of each login and logout; the game hands it in. */
	public interface LoginState {
		void onLoginSuccess(Context context);

		void onLogout();
	}

	public BelvaZo(SQSdkInterface platform, LoginState loginState) {
		this.platform = platform;
		this.loginState = loginState;
	}

	/**
	 * Gives other classes in this package access to the private loginState without a public
	 * getter.
	 */
	static LoginState loginStateOf(BelvaZo sdk) {
		return sdk.loginState;
	}

	public void login(Context context, SQResultListener listener) {
		platform.login(context, new LoginSuccessForwarder(this, context, listener));
	}

	/**
	 * context must be an Activity, or the cast throws ClassCastException. runOnUiThread runs the
	 * handler at once when called on the UI thread, and otherwise queues it.
	 */
	public void logout(Context context, SQResultListener listener) {
		((Activity) context).runOnUiThread(new LogoutHandler(this, context, listener));
	}

	public void showExitDialog(Context context, SQResultListener listener) {
		new ExitDialog(context, new LogoutExitListener(this, listener)).show();
	}
}
