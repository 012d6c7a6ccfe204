package cn.sharesdk.cmcc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;

/**
 * Device checks for the login pages: m() is the network type (0 none, 1 mobile data, 2 Wi-Fi),
 * n() the number of ready SIM cards, f(phone) whether a phone number is well formed.
 */
public class b {
	private static final b INSTANCE = new b();

	public static b a() {
		return INSTANCE;
	}

	public int m() {
		NetworkInfo info = ((ConnectivityManager) MobSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	public int n() {
		TelephonyManager tm = (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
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

	public boolean f(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
