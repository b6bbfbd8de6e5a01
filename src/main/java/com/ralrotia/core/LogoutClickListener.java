/*
 * A click clears the login flag, logs out the handler's SDK state, then reports an empty-bundle
 * success to the handler's listener.
 */
package com.ralrotia.core;

import android.os.Bundle;
import android.view.View;

class LogoutClickListener implements  View.OnClickListener{
	   final LogoutHandler source;
	   LogoutClickListener(LogoutHandler source){
		this.source = source;
	}
	@Override
	public void onClick(View v) {
		BelvaZo.isSQLoginSuccess = false;
		BelvaZo.loginStateOf(this.source.sdk).onLogout();
		source.listener.onSuccess(new Bundle());
	}
	}
