/*
 * Exactly one of its methods runs for each MRequestManager request, and always on the main thread.
 */
package com.belvazo.msdk.api;

public interface MRequestCallBack {

	void onRequestSuccess(String result);

	void onRequestError(String msg);
}
