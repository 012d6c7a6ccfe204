/*
 * Carries one account request's inputs and the server's answer between the bind-phone presenter
 * and its screen. Each setter returns this, so a document can be built in one chained expression,
 * and some presenter calls write the answer into the same object they were given.
 */
package com.selnovel.p2p.login.Bean;

import android.text.TextUtils;

/**
 * What one account request sends and what its answer brings back.
 */
public class LoginDocument {
    private String telephone;
    /**
     * Sent as captchasType; 0 until it is set.
     */
    private int captchasType;
    private String verificationCode;
    private String imgVerificationCode;
    /**
     * The token that comes with a captcha image; it is sent back together with the typed captcha
     * code.
     */
    private String imgVerificationCodeToken;
    /**
     * The captcha image as the server's text, not as decoded bytes.
     */
    private String imgVerificationCodeBytes;
    /**
     * The server's message from the last answer, which may be empty.
     */
    private String message;
    /**
     * Set by the presenter when the server asks for an image captcha first.
     */
    private boolean needImgVerificationCode;

    public String getTelephone() {
        return telephone;
    }

    public LoginDocument setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    /**
     * True for null as well as for an empty string.
     */
    public boolean isTelephoneEmpty() {
        return TextUtils.isEmpty(telephone);
    }

    public int getCaptchasType() {
        return captchasType;
    }

    public LoginDocument setCaptchasType(int captchasType) {
        this.captchasType = captchasType;
        return this;
    }

    public LoginDocument setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
        return this;
    }

    public String getImgVerificationCode() {
        return imgVerificationCode;
    }

    public LoginDocument setImgVerificationCode(String imgVerificationCode) {
        this.imgVerificationCode = imgVerificationCode;
        return this;
    }

    public String getImgVerificationCodeToken() {
        return imgVerificationCodeToken;
    }

    public LoginDocument setImgVerificationCodeToken(String imgVerificationCodeToken) {
        this.imgVerificationCodeToken = imgVerificationCodeToken;
        return this;
    }

    public String getImgVerificationCodeBytes() {
        return imgVerificationCodeBytes;
    }

    public LoginDocument setImgVerificationCodeBytes(String imgVerificationCodeBytes) {
        this.imgVerificationCodeBytes = imgVerificationCodeBytes;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public LoginDocument setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isNeedImgVerificationCode() {
        return needImgVerificationCode;
    }

    public LoginDocument setNeedImgVerificationCode(boolean needImgVerificationCode) {
        this.needImgVerificationCode = needImgVerificationCode;
        return this;
    }
}
