/*
 * A platform job answers once: with a Bundle of data on success, or with a code and a message on
 * failure.
 */
package com.belvazo.msdk.api;

import android.os.Bundle;

public interface SQResultListener {

	void onSuccess(Bundle data);

	void onFailture(int code, String msg);
}
