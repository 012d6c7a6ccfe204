/*
 * Answers device questions through system services reached by MobSDK's context, using one shared
 * instance.
 */
package cn.sharesdk.cmcc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;

/**
 * Device checks for the login pages; the network type is 0 none, 1 mobile data, 2 Wi-Fi.
 */
public class CmccHelper {
	private static final CmccHelper INSTANCE = new CmccHelper();

	public static CmccHelper getInstance() {
		return INSTANCE;
	}

	public int getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) MobSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected, gives 0; any connected type other than
		// Wi-Fi, not only mobile data, gives 1.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	public int getSimCount() {
		TelephonyManager tm = (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Below API 26 only the default SIM is checked, so the count is 0 or 1; from 26 on, each
		// slot is counted.
		if (Build.VERSION.SDK_INT < 26) {
			return tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
		}
		int count = 0;
		for (int i = 0; i < tm.getPhoneCount(); i++) {
			if (tm.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
				count++;
			}
		}
		return count;
	}

	public boolean isValidPhone(String phone) {
		// Eleven digits: 1, then 3 to 9, then nine more; matches needs the whole string, so spaces
		// or a +86 prefix fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
