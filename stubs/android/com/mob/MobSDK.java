/*
 * Stand-in for the host library's MobSDK: it only keeps the application context that the app
 * hands it at start.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
	private static Context context;

	public static void init(Context context) {
		MobSDK.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
