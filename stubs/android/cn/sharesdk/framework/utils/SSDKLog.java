/*
 * Stand-in for the host framework's logger: c writes a throwable to the system log.
 */
package cn.sharesdk.framework.utils;

import android.util.Log;

public class SSDKLog {
	private static final SSDKLog LOG = new SSDKLog();

	public static SSDKLog b() {
		return LOG;
	}

	public void c(Throwable t) {
		Log.w("SSDKLog", t);
	}
}
