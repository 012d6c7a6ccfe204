/*
 * Stand-in for the host library's ResHelper: looks a string resource up by name, 0 when absent.
 */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
