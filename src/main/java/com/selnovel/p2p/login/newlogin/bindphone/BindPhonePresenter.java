/*
 * Actions the bind-phone screen hands off: requesting an SMS code, checking whether an image
 * captcha is needed, and binding a phone to a third-party or email account.
 */
package com.selnovel.p2p.login.newlogin.bindphone;

import com.selnovel.p2p.login.Bean.LoginDocument;

public interface BindPhonePresenter {

    void getValidateCode(LoginDocument loginDocument);//验证码获取

    void checkImgVerificationAvailable(LoginDocument loginDocument);

    void bindPhone(String phone, String code, String unionLoginId);//第三方帐号绑定手机号

    void bindEmailPhone(String phone, String code, String email, String password);//邮箱帐号绑定手机号

    void checkPhoneIsRegisteredByForget(LoginDocument loginDocument);
}
