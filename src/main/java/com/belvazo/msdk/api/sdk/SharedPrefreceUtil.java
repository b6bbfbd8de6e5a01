/*
 * Keeps time strings in one private preferences file. The level-up pair only calls the create-time
 * pair, so both share one key space: a level-up time stored under a key replaces a create time
 * kept under that same key.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;

/** Role create and level-up times, kept in SharedPreferences. */
public class SharedPrefreceUtil {
	private static final String NAME = "belvazo_role_time";

	public static void setCreateRoleTime(Context context, String key, String time) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, time).apply();
	}

	public static String getCreateRoleTime(Context context, String key) {
		// A key that was never stored gives an empty string, never null.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setRoleLevelUPTime(Context context, String key, String time) {
		setCreateRoleTime(context, key, time);
	}

	public static String getRoleLevelUPTime(Context context, String key) {
		return getCreateRoleTime(context, key);
	}
}
