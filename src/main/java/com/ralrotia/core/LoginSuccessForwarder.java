/*
 * Wraps a result listener so that a successful login updates the shared login state before the
 * caller is told, while failures pass straight through unchanged.
 */
package com.ralrotia.core;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;

class LoginSuccessForwarder implements SQResultListener{

	final SQResultListener listener;
	final BelvaZo sdk;
	final Context context;
	LoginSuccessForwarder(BelvaZo sdk,Context ctx,SQResultListener listener){
		this.sdk = sdk;
		this.context = ctx;
		this.listener = listener;
	}

	@Override
	public void onSuccess(final Bundle data) {

		BelvaZo.isSQLoginSuccess = true;
		BelvaZo.loginStateOf(this.sdk).onLoginSuccess(this.context);

		// Called last, so the caller's callback already sees the logged-in flag and state.
		listener.onSuccess(data);
	}

	@Override
	public void onFailture(final int code, final String msg) {
		listener.onFailture(code, msg);
	}

}
