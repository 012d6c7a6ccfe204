/*
 * Collects a phone number and a verification code in portrait, using a CmccLoginRequest handed
 * over through setRequestObj, which must happen before onCreate attaches insideCallback to it.
 * Tapping getVerCode with a valid phone starts a 60-second countdown and sends request type 6.
 * Tapping loginRelative sends the entered code with request type 7. A result with a token
 * completes the caller and an error is forwarded to it. Both then return isFinish=true, so
 * LoginPage closes as well.
 */
package cn.sharesdk.cmcc.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.cmcc.a.SmsVerificationLayout;
import cn.sharesdk.cmcc.core.CmccLoginRequest;
import cn.sharesdk.cmcc.utils.CmccCallback;
import cn.sharesdk.cmcc.utils.CmccHelper;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerificationPage extends FakeActivity implements View.OnClickListener {
	/**
	 * Countdown length in seconds before getVerCode can be tapped again.
	 */
	public static final int RETRY_INTERVAL = 60;
	public CmccCallback<String> callback;
	public SmsVerificationLayout smsVerificationLayout;
	public TextView getVerCode;
	public CmccLoginRequest request;
	public CmccHelper helper;
	public String phone;
	public String code;
	public String token;
	/**
	 * Decremented once per second by countDown and reset to RETRY_INTERVAL when it reaches zero.
	 */
	public int time = RETRY_INTERVAL;
	public RelativeLayout loginRelative;
	public  LinearLayout lineaLoadImg;
	/**
	 * Must be set before onCreate, because the layout is built with it there.
	 */
	public boolean isShowErrorBar = false;
	public CmccCallback<String> insideCallback;

	@Override
	public void onCreate() {
		requestPortraitOrientation();
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		smsVerificationLayout = new SmsVerificationLayout(activity,isShowErrorBar);
		activity.setContentView(smsVerificationLayout.createView());
		smsVerificationLayout.setLoading(false);
		getVerCode = smsVerificationLayout.getVerCode;
		getVerCode.setOnClickListener(this);
		loginRelative = smsVerificationLayout.loginRelative;
		loginRelative.setOnClickListener(this);
		lineaLoadImg = smsVerificationLayout.lineaLoadImg;
		// These start values are read again from the layout in onClick, so the entered text is
		// what gets sent.
		phone = smsVerificationLayout.phone;
		code = smsVerificationLayout.code;
		helper = CmccHelper.getInstance();
		insideCallback = new CmccCallback<String>(){
			@Override
			public void complete(String o) {
				handleResult(o);
			}

			public void handleResult(String o) {
				// A result without a token leaves the page open and the callback still set, so the
				// user can try again.
				if ( intData(o) ){
					if (callback != null) {
						callback.complete(o);
						callback = null;
					}
					finishAndCloseLoginPage();
					return;
				}

			}

			@Override
			public void error(Throwable e) {
				// The page is closed first, then the error goes to the caller once.
				finishAndCloseLoginPage();
				if ( callback != null ) {
					callback.error(e);
					callback = null;
				}
			}

			@Override
			public void cancel() {
				if ( callback != null ) {
					callback.cancel();
					callback = null;
				}
			}
		};
		request.setCallback(insideCallback);
	}

	private void hiddenInput() {
		try {
			// Any failure while hiding the keyboard is ignored.
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
			}
		}catch(Throwable e){

		}
	}

	/**
	 * Ticks every 1000 ms starting one second after the call: from 60 the first tick shows the
	 * send-again text with (59), and the sixtieth tick reaches 0, resets time and enables the
	 * button. When the get-vercode string resource is missing, only the text updates are skipped.
	 */
	private void countDown() {
		runOnUIThread(new Runnable() {
			public void run() {
				int vercodeId = ResHelper.getStringRes(getContext(), "ssdk_cmcc_get_vercode");
				time--;
				if (time == 0) {
					time = RETRY_INTERVAL;

					if (vercodeId > 0) {
						getVerCode.setText(vercodeId);
						getVerCode.setTextColor(Color.parseColor("#0080cc"));
						getVerCode.setEnabled(true);
					}
				} else {
					if (vercodeId > 0) {
						int resAgain = ResHelper.getStringRes(getContext(), "ssdk_cmcc_send_again");
						getVerCode.setText(resAgain);
						getVerCode.setTextColor(Color.GRAY);
						getVerCode.setEnabled(false);
						getVerCode.setText(getVerCode.getText().toString() + "(" + time + ")");
					}
					// The same runnable is rescheduled, so the chain ends only when time reaches
					// zero.
					runOnUIThread(this, 1000);
				}
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		if ( v == getVerCode ) {
			phone = smsVerificationLayout.phone;
			// Only a phone accepted by helper.isValidPhone starts the countdown and request type 6;
			// otherwise a toast is shown.
			if ( helper.isValidPhone(phone) ) {
				// Disabled at once so a second tap before the first tick cannot send another
				// request.
				getVerCode.setEnabled(false);
				countDown();
				request.setPhone(phone);
				request.request("6");
			} else {
				Toast.makeText(getContext(), ResHelper.getStringRes(getContext(),"ssdk_sms_dialog_error_title"), Toast.LENGTH_SHORT).show();
			}
		} else if ( v == loginRelative ){
			hiddenInput();
			lineaLoadImg.setVisibility(View.VISIBLE);
			code = smsVerificationLayout.code;
			request.setCode(code);
			// Attaches this page's handler again so the type 7 result comes here.
			request.setCallback(insideCallback);
			request.request("7");
		}
	}

	/**
	 * Returns true only for valid JSON with a non-empty token, which is kept in the token field.
	 */
	private boolean intData(String res) {
		boolean isResultOK = false;
		try {
			JSONObject jobj = new JSONObject(res);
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

	private void finishAndCloseLoginPage() {
		HashMap<String,Object> data = new HashMap<String,Object>();
		// LoginPage.onResult reads this flag and closes itself when it is true.
		data.put("isFinish",true);
		setResult(data);
		activity.finish();
	}

	/**
	 * Called before the page is shown; the value is cleared after the first report to the caller.
	 */
	public void setCallback(CmccCallback<String> callback) {
		this.callback = callback;
	}
	public void setIsShowErrorBar(boolean showErrorBar) {
		this.isShowErrorBar = showErrorBar;
	}
	public void setRequestObj(CmccLoginRequest request) {
		this.request = request;
	}
}
