/*
 * Stand-in for the carrier's one-tap sign-in service: it answers from the SIM's line number, with
 * random tokens, and logs SMS codes instead of sending them.
 */
package carrier.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

public class CarrierAuth {
	private static final HashMap<String, String> SMS_CODES = new HashMap<String, String>();
	private final Context context;

	public CarrierAuth(Context context, String appId, String appKey) {
		this.context = context;
	}

	public String maskedNumber() throws Exception {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			throw new Exception("103111: the carrier gateway is not reachable");
		}
		return maskedNumberBySms();
	}

	public String maskedNumberBySms() throws Exception {
		String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		if (number == null || number.length() < 11) {
			throw new Exception("103000: the line number is unknown");
		}
		number = number.substring(number.length() - 11);
		return number.substring(0, 3) + "****" + number.substring(7);
	}

	public String token() {
		return UUID.randomUUID().toString();
	}

	public void sendSmsCode(String phone) {
		String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		SMS_CODES.put(phone, code);
		Log.i("CarrierAuth", "SMS code for " + phone + ": " + code);
	}

	public String verifySmsCode(String phone, String code) throws Exception {
		if (code == null || !code.equals(SMS_CODES.get(phone))) {
			throw new Exception("103101: wrong SMS code");
		}
		SMS_CODES.remove(phone);
		return token();
	}
}
