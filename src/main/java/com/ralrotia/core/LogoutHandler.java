/*
 * Builds and shows a dialog whose only content is one button. The button's click goes to
 * LogoutClickListener, which receives this handler and so its three fields. It has to run on the
 * UI thread, which BelvaZo.logout ensures by passing it to runOnUiThread.
 */
package com.ralrotia.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.belvazo.msdk.api.SQResultListener;

/** Shows the logout dialog, whose one button logs out. */
class LogoutHandler implements Runnable {
	/**
	 * These fields are package-private so that LogoutClickListener, which is handed this object,
	 * can read them.
	 */
	final BelvaZo sdk;
	final Context context;
	final SQResultListener listener;

	LogoutHandler(BelvaZo sdk, Context context, SQResultListener listener) {
		this.sdk = sdk;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		Button button = new Button(context);
		button.setText("注销登录");
		button.setOnClickListener(new LogoutClickListener(this));
		Dialog dialog = new Dialog(context);
		dialog.setContentView(button);
		dialog.show();
	}
}
