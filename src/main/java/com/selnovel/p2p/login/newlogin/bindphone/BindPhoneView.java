/*
 * What the bind-phone presenter reads from the screen and the answers it hands back to it.
 */
package com.selnovel.p2p.login.newlogin.bindphone;

import android.widget.TextView;

import com.selnovel.p2p.login.Bean.LoginDocument;

public interface BindPhoneView {

    TextView getCaptchaText();

    String getCheckImageCode();

    void setCheckImageCode(String checkImageCode);

    int getCurrentType();

    String getTelephone();

    String getVerificationCode();

    void needCheckImgVerificationCode(LoginDocument loginDocument);

    void notNeedCheckImgVerificationCode(LoginDocument loginDocument);

    void onTelephoneUnregistered(LoginDocument loginDocument);

    void sendVerificationCodeFailed(LoginDocument loginDocument);

    void sendVerificationCodeSuccessful(LoginDocument loginDocument);

    void finish();
}
