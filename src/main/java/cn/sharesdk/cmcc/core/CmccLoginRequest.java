package cn.sharesdk.cmcc.core;

import carrier.auth.CarrierAuth;
import cn.sharesdk.cmcc.utils.CmccCallback;

import com.mob.MobSDK;

import org.json.JSONObject;

/**
 * One carrier login shared by the login and SMS pages. request(type) runs a step and reports JSON
 * to the callback set last: "3" the number over the data gateway, "4" the number over SMS, "5" the
 * one-tap token, "6" an SMS code sent to the phone, "7" the token for the code.
 */
public class CmccLoginRequest {
	private CarrierAuth auth;
	private CmccCallback<String> callback;
	private String phone;
	private String code;

	public void init(String appId, String appKey) {
		auth = new CarrierAuth(MobSDK.getContext(), appId, appKey);
	}

	public void setCallback(CmccCallback<String> callback) {
		this.callback = callback;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void request(String type) {
		JSONObject result = new JSONObject();
		try {
			if ("3".equals(type)) {
				result.put("securityPhone", auth.maskedNumber());
			} else if ("4".equals(type)) {
				result.put("securityPhone", auth.maskedNumberBySms());
			} else if ("5".equals(type)) {
				result.put("token", auth.token());
			} else if ("6".equals(type)) {
				auth.sendSmsCode(phone);
				result.put("phone", phone);
			} else if ("7".equals(type)) {
				result.put("token", auth.verifySmsCode(phone, code));
			} else {
				throw new IllegalArgumentException("Unknown request type " + type);
			}
		} catch (Throwable t) {
			callback.error(t);
			return;
		}
		callback.complete(result.toString());
	}
}
