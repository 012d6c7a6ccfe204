/*
 * Runs the bind-phone actions against the account API at api_url: each call posts a form and
 * answers {"code":0,"message":...,"data":{...}} on the main thread.
 */
package com.selnovel.p2p.login.newlogin.bindphone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selnovel.p2p.base.AtheanApplication;
import com.selnovel.p2p.login.Bean.LoginDocument;
import com.selnovel.p2p.login.R;
import com.selnovel.p2p.utils.ToastUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Each method sends one form to a path under the API base and turns the answer into calls on the
 * view; answers always arrive on the main thread.
 */
public class BindPhonePresenterIml implements BindPhonePresenter {
    /**
     * Answer code from sms/send meaning an image captcha is needed first.
     */
    public static final int NEED_IMG_VERIFICATION_CODE = 1001;
    private final BindPhoneView mView;
    /**
     * Bound to the main looper whatever thread builds the presenter, so answers can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BindPhonePresenterIml(BindPhoneView view) {
        mView = view;
    }

    @Override
    public void getValidateCode(final LoginDocument loginDocument) {
        // A null captcha code or token is left out of the form.
        post("sms/send", new Answer() {
            @Override
            public void onAnswer(int code, String message, JSONObject data) {
                // The message is stored on success and on failure alike; the passed document is
                // changed in place and handed back.
                loginDocument.setMessage(message);
                if (code == 0) {
                    mView.sendVerificationCodeSuccessful(loginDocument);
                    return;
                }
                // Only code 1001 sets the flag; a failed call (-1) or any other code clears it.
                loginDocument.setNeedImgVerificationCode(code == NEED_IMG_VERIFICATION_CODE);
                // optString gives an empty string for a missing key, so data without image or
                // token stores empty strings.
                if (data != null) {
                    loginDocument.setImgVerificationCodeBytes(data.optString("image"))
                            .setImgVerificationCodeToken(data.optString("token"));
                }
                mView.sendVerificationCodeFailed(loginDocument);
            }
        }, "telephone", loginDocument.getTelephone(), "captchasType", String.valueOf(loginDocument.getCaptchasType()),
                "imgVerificationCode", loginDocument.getImgVerificationCode(),
                "imgVerificationCodeToken", loginDocument.getImgVerificationCodeToken());
    }

    @Override
    public void checkImgVerificationAvailable(final LoginDocument loginDocument) {
        post("captcha/check", new Answer() {
            @Override
            public void onAnswer(int code, String message, JSONObject data) {
                // A new document that keeps only the telephone and the message; the one passed in
                // is not changed.
                LoginDocument answer = new LoginDocument().setTelephone(loginDocument.getTelephone()).setMessage(message);
                // need counts only with code 0; a failed call or missing data means no captcha.
                if (code == 0 && data != null && data.optBoolean("need")) {
                    mView.needCheckImgVerificationCode(answer.setNeedImgVerificationCode(true)
                            .setImgVerificationCodeBytes(data.optString("image"))
                            .setImgVerificationCodeToken(data.optString("token")));
                } else {
                    mView.notNeedCheckImgVerificationCode(answer);
                }
            }
        }, "telephone", loginDocument.getTelephone());
    }

    @Override
    public void bindPhone(String phone, String code, String unionLoginId) {
        // The captcha code is read from the view now, on the calling thread; null leaves it out of
        // the form.
        post("bind/union", new BindAnswer(), "telephone", phone, "verificationCode", code,
                "unionLoginId", unionLoginId, "imgVerificationCode", mView.getCheckImageCode());
    }

    @Override
    public void bindEmailPhone(String phone, String code, String email, String password) {
        post("bind/email", new BindAnswer(), "telephone", phone, "verificationCode", code,
                "email", email, "password", password);
    }

    @Override
    public void checkPhoneIsRegisteredByForget(final LoginDocument loginDocument) {
        post("phone/registered", new Answer() {
            @Override
            public void onAnswer(int code, String message, JSONObject data) {
                // A registered number makes no call on the view; a failed request is reported as
                // unregistered.
                if (code != 0 || data == null || !data.optBoolean("registered")) {
                    mView.onTelephoneUnregistered(loginDocument.setMessage(message));
                }
            }
        }, "telephone", loginDocument.getTelephone());
    }

    interface Answer {
        void onAnswer(int code, String message, JSONObject data);
    }

    /** A bind that succeeds closes the screen; either way the server's message is shown. */
    class BindAnswer implements Answer {
        @Override
        public void onAnswer(int code, String message, JSONObject data) {
            Context context = AtheanApplication.gainContext();
            // The server's message wins; an empty one falls back to the bind success or failure
            // string, chosen by code.
            ToastUtils.showShort(!TextUtils.isEmpty(message) ? message
                    : context.getString(code == 0 ? R.string.bind_success : R.string.bind_failure));
            if (code == 0) {
                mView.finish();
            }
        }
    }

    /** params are name, value pairs; a null value is left out. A failed call answers code -1. */
    private void post(final String path, final Answer answer, final String... params) {
        Context context = AtheanApplication.gainContext();
        // The base comes from the api_url preference, or else the resource default, read on the
        // calling thread; path is appended with no separator added.
        final String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("api_url", context.getString(R.string.api_url)) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    StringBuilder form = new StringBuilder();
                    // Walks the name, value pairs; a trailing name without a value is skipped. For
                    // example (a, 1, b, null, c, 2) gives a=1&c=2.
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        if (params[i + 1] != null) {
                            // Only values are URL-encoded; names go as written.
                            form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    // The \A delimiter makes the whole body one token; an empty body throws and is
                    // caught like any other failure.
                    result = new JSONObject(in.next());
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including an HTTP error status (getInputStream then throws) or
                    // a body that is not JSON, ends as an empty object, so the answer is code -1,
                    // an empty message and null data.
                    result = new JSONObject();
                }
                // A final copy, because result is assigned in two branches and the inner Runnable
                // can only capture final locals.
                final JSONObject answered = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(answered.optInt("code", -1), answered.optString("message"),
                                answered.optJSONObject("data"));
                    }
                });
            }
        }).start();
    }
}
