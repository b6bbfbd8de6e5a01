/*
 * Declares what a game calls on a channel platform: account jobs that answer a SQResultListener,
 * role calls that take string maps, and forwarded Activity lifecycle events. Platform implements
 * most of it and, being abstract, leaves changeAccount and showExitDailog to its subclasses.
 * BelvaZo wraps one instance of it, adding the login state and its own logout and exit dialogs.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/** The calls that a game makes on a channel platform. */
public interface SQSdkInterface {

	void login(Context context, SQResultListener listener);

	void changeAccount(Context context, SQResultListener listener);

	void setSwitchAccountListener(SQResultListener listener);

	void pay(Context context, String roleid, String rolename, String money, String productid, String productname,
			String serverid, String cporderid, String ext, int extTime, float exchange, int moneyType,
			SQResultListener listener);

	void logout(Context context, SQResultListener listener);

	void showExitDailog(Context context, SQResultListener listener);

	void creatRoleInfo(HashMap<String, String> paramsMap);

	void submitRoleInfo(HashMap<String, String> userMap);

	void upgradeRoleInfo(HashMap<String, String> paramsMap);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
