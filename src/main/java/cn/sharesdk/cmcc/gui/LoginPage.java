/*
 * Runs a phone-number login page in portrait, first failing with an error when helper reports zero
 * SIM cards. Otherwise permission handling leads to start, which builds a CmccLoginRequest from
 * appId and appKey and sends a request type chosen by network type and SIM count. A JSON result
 * with a non-empty token completes the caller's callback and closes the page. A result without one
 * shows the layout with securityPhone for the user to confirm. Errors, a denied SMS permission or
 * the excNumber button open SmsVerificationPage with the same request and callback, and its result
 * arrives in onResult. setAuthParams and setCallback must run before onCreate, which reads them.
 */
package cn.sharesdk.cmcc.gui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.cmcc.a.LoginPageLayout;
import cn.sharesdk.cmcc.core.CmccLoginRequest;
import cn.sharesdk.cmcc.utils.CmccCallback;
import cn.sharesdk.cmcc.utils.CmccHelper;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends FakeActivity implements View.OnClickListener {
	/**
	 * Caller's callback, shared with the SMS page; most paths set it to null after reporting so
	 * the caller is not told twice.
	 */
	public CmccCallback<String> callback;
	/**
	 * Handles results of cmccLoginRequest; the SMS page attaches its own callback to the same
	 * request, so onClick attaches this one again before sending.
	 */
	public CmccCallback<String> insideCallback;
	public CmccHelper helper;
	public LoginPageLayout loginPageLayout;
	public String appId;
	public String appKey;
	public CmccLoginRequest cmccLoginRequest;
	public String token;
	public String securityPhone;
	public RelativeLayout loginRelative;
	public Button excNumber;
	public TextView phNumber;
	public LinearLayout lineaLoadImg;

	@Override
	public void onCreate() {
		requestPortraitOrientation();
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		helper =CmccHelper.getInstance();
		loginPageLayout=new LoginPageLayout(activity);
		loginPageLayout.setCallback(callback);
		activity.setContentView(loginPageLayout.createView());
		// The layout stays loading and hidden until a result without a token arrives in initView.
		loginPageLayout.setLoading(true);
		loginPageLayout.setHidden(true);
		if(helper.getSimCount()==0){
			callback.error(new Throwable("SIM card is not installed on the phone"));
			// Cleared so no later path can report to the caller again.
			callback=null;
			activity.finish();
			return;
		}
		// Code 1 asks for the phone-state permission; start runs directly on old SDK levels or
		// from onRequestPermissionsResult.
		checkPermission(1);
	}

	/**
	 * With a token the page closes and the whole JSON string goes to the caller; e.g.
	 * {"securityPhone":"x"} has no token, so the layout is shown with x and loginRelative can send
	 * request type 5.
	 */
	private void initView(String obj) {
		if ( intData(obj) ){
			activity.finish();
			// The callback may already be null after a cancel, so completion is reported at most
			// once here.
			if ( callback != null ) {
				callback.complete(obj);
				callback = null;
			}
		} else {
			loginPageLayout.setLoading(false);
			loginPageLayout.setHidden(false);
			loginRelative = loginPageLayout.loginRelative;
			lineaLoadImg = loginPageLayout.lineaLoadImg;
			loginRelative.setOnClickListener(this);
			excNumber = loginPageLayout.excNumber;
			excNumber.setOnClickListener(this);
			phNumber = loginPageLayout.phNumber;
			phNumber.setText(securityPhone);
		}
	}

	/**
	 * Stores securityPhone and token as a side effect, and returns true only when token is present
	 * and non-empty; text that is not valid JSON gives false.
	 */
	private boolean intData(String res)  {
		boolean isResultOK = false;
		try {
			JSONObject jobj = new JSONObject(res);
			if ( jobj.has("securityPhone") ) {
				securityPhone = (String)jobj.get("securityPhone");
			}
			if (jobj.has("token")) {
				token = (String) jobj.get("token");
				if (!TextUtils.isEmpty(token)) {
					isResultOK = true;
				}
			}
		} catch ( JSONException e ) {

		}
		return isResultOK;
	}

	/**
	 * Only on SDK 22 or lower does this start work directly; on newer levels it requests the
	 * permission and the work runs when onRequestPermissionsResult arrives with the same code.
	 */
	private void checkPermission(int type) {
		if ( Build.VERSION.SDK_INT<=22) {
			if (type == 1) {
				start();
			} else if( type == 2 ) {
				startRequestSMS();
			}
		} else {
			// The request code equals type, so onRequestPermissionsResult can tell the two
			// permissions apart.
			activity.requestPermissions(new String[]{type == 1 ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.SEND_SMS}, type);
		}
	}


	private void start() {
		// A new request object replaces any earlier one on each call.
		cmccLoginRequest = new CmccLoginRequest();
		cmccLoginRequest.init(appId, appKey);
		insideCallback = new CmccCallback<String>() {
			@Override
			public void complete(String o) {
				handleResult(o);
			}

			public void handleResult(String verify)  {
				initView(verify);
			}

			@Override
			public void error(Throwable e) {
				SSDKLog.b().c(e);
				String message = e.getMessage();
				// An error message containing 103111 retries through the SMS-permission path; any
				// other error opens the SMS page with its error bar and closes this page.
				if ( (!TextUtils.isEmpty(message)) && message.contains("103111") ) {
					checkPermission(2);
				} else {
					showSmsPage(true);
					activity.finish();
				}
			}

			@Override
			public void cancel() {
				// Acts only once, because callback is cleared after the cancel.
				if (callback != null) {
					activity.finish();
					callback.cancel();
					callback = null;
				}
			}
		};
		cmccLoginRequest.setCallback(insideCallback);
		// On Wi-Fi with one SIM the SMS path is used instead of request type 3.
		if ( helper.getNetworkType()==2 && helper.getSimCount()==1 ) {
			checkPermission(2);
		} else {
			cmccLoginRequest.request("3");
		}
	}

	private void startRequestSMS() {
		cmccLoginRequest.request("4");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 starts the login whether or not the permission was granted.
		if ( requestCode == 1 ) {
			start();
		} else if ( requestCode == 2 ) {
			// An empty result array still goes ahead with request type 4.
			if ((grantResults == null) || (grantResults.length <= 0)) {
				startRequestSMS();
				return;
			}
			if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				showSmsPage(true);
				activity.finish();
			} else {
				startRequestSMS();
			}
		}
	}

	private void showSmsPage(boolean showErrorBar) {
		// The SMS page gets the same callback and request object, and showForResult routes its
		// result back to this page's onResult.
		SmsVerificationPage smsVerificationPage = new SmsVerificationPage();
		smsVerificationPage.setIsShowErrorBar(showErrorBar);
		smsVerificationPage.setCallback(callback);
		smsVerificationPage.setRequestObj(cmccLoginRequest);
		smsVerificationPage.showForResult(MobSDK.getContext(), null, this);
	}

	@Override
	public void onClick(View v) {
		// The loading image stays visible while request type 5 is pending.
		if ( v == loginRelative ){
			lineaLoadImg.setVisibility(View.VISIBLE);
			cmccLoginRequest.setCallback(insideCallback);
			cmccLoginRequest.request("5");
		} else if ( v == excNumber ) {
			showSmsPage(false);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Back cancels the caller and closes the page, and returning true consumes the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (callback != null) {
						callback.cancel();
					}
					finish();
					return true;
			}
		}
		return false;
	}
	@Override
	public void onResult(HashMap<String, Object> data){
		// If this page is already closing, the pending caller is cancelled once, unless the SMS
		// page sent isFinish after reporting to it; otherwise an isFinish flag closes this page.
		if ( activity.isFinishing() ) {
			if ( callback != null && (data == null || !data.containsKey("isFinish")) ) {
				callback.cancel();
				callback = null;
			}
		} else {
			if ( data != null &&  data.containsKey("isFinish")) {
				boolean isFinish = false;
				try {
					// The value is parsed through its string form, so a Boolean true gives true;
					// anything unparsable stays false.
					isFinish = Boolean.valueOf(data.get("isFinish").toString());
				} catch ( Throwable t ) {

				}
				if ( isFinish ) {
					activity.finish();
					if ( callback != null) {
						callback = null;
					}
				}
			}
		}
	}
	public void setAuthParams(String appId,String appKey) {
		this.appId=appId;
		this.appKey=appKey;
	}

	public void setCallback(CmccCallback<String> callback) {
		this.callback = callback;
	}
}
