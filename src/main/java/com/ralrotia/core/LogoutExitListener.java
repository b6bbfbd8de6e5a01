/*
 * When the exit dialog's exit callback fires, clears the static login flag and the SDK's login
 * state, then reports the logout as a success with an empty bundle.
 */
package com.ralrotia.core;

import android.os.Bundle;

import com.belvazo.msdk.api.SQResultListener;
import com.ralrotia.widget.ExitDialog;

class LogoutExitListener implements ExitDialog.ExitCallBack{
	
		final SQResultListener resultListener;
		final BelvaZo sdk;
		LogoutExitListener(BelvaZo sdk,SQResultListener resultListener){
			this.sdk = sdk;
			this.resultListener = resultListener;
		}

	@Override
	public void exit() {
		BelvaZo.isSQLoginSuccess = false;
		BelvaZo.loginStateOf(this.sdk).onLogout();
		resultListener.onSuccess(new Bundle());
	}
	
}
