/*
 * Robolectric tests of BindPhoneActivity against an AccountApiServer started on a free local port
 * for each test; the app gets its address through the api_url preference. Tests type into fields,
 * tap views, then poll until the expected toast shows. They poll because replies arrive on the
 * server's thread and reach the UI only when the main looper runs. The server is also asked
 * directly for the SMS code it issued, a captcha's answer and the account bound to a phone.
 */
package com.selnovel.p2p.login.newlogin.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import apistub.AccountApiServer;

import com.selnovel.p2p.login.Bean.LoginDocument;
import com.selnovel.p2p.utils.ButtonUtils;
import com.selnovel.p2p.utils.ClickUtils;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static final String PHONE = "13812345678";
    private final AccountApiServer api = new AccountApiServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private BindPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        // The click throttles keep their last click while the clock starts anew in each test.
        for (Class<?> throttle : new Class<?>[]{ClickUtils.class, ButtonUtils.class}) {
            // A stored time of -1000 lies before the fresh clock's start, so the first tap in a
            // test is not taken as a repeat.
            Field last = throttle.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        }
        // Port 0 lets the system choose a free port. commit writes the URL before the activity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", api.start(0)).commit();
        // Opened for a third-party account with union login id wx-1, which the binding test
        // expects the server to record.
        activity = open(new Intent().putExtra("unionLoginId", "wx-1"));
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private BindPhoneActivity open(Intent intent) {
        return Robolectric.buildActivity(BindPhoneActivity.class, intent.setClass(app, BindPhoneActivity.class)).setup().get();
    }

    private void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of a 10 ms sleep plus main-looper idling, about ten seconds, before
        // the final assert fails the test.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Taps get-code after the click throttles have passed and waits for the toast, if one is given. */
    private void getCode(final String toast) throws Exception {
        // Clears the last toast so an identical one from an earlier tap cannot satisfy the wait.
        ShadowToast.reset();
        // Moving the main-looper clock on a minute lets the click throttles pass. It also runs
        // delayed main-thread tasks due in that minute, such as a countdown left by an earlier
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        activity.tv_get_captcha.performClick();
        // A null toast means the caller waits for its own condition instead.
        await(() -> toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void submit(String code, final String toast) throws Exception {
        activity.et_input_validate_code.setText(code);
        activity.tv_login.performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindsThirdPartyAccountOnlyWithTheRightCode() throws Exception {
        activity.et_input_phone.setText(PHONE);
        getCode("验证码已发送");
        assertEquals("60s", activity.tv_get_captcha.getText().toString());
        // A wrong code must leave the activity open; only the code the server issued, read back
        // with api.smsCode, binds the phone.
        submit("1", "短信验证码错误");
        assertFalse(activity.isFinishing());
        submit(api.smsCode(PHONE), "绑定成功");
        assertTrue(activity.isFinishing());
        assertEquals("wx-1", api.boundAccount(PHONE));
    }

    @Test
    public void bindsEmailAccount() throws Exception {
        // loginType 8 with email extras: the server must then record the email as the bound
        // account.
        activity = open(new Intent().putExtra("loginType", 8).putExtra("userEmail", "a@b.c").putExtra("passwordEmail", "pw"));
        activity.et_input_phone.setText(PHONE);
        getCode("验证码已发送");
        submit(api.smsCode(PHONE), "绑定成功");
        assertEquals("a@b.c", api.boundAccount(PHONE));
    }

    @Test
    public void clearButtonsEmptyFieldsAndSubmitNeedsBoth() {
        activity.et_input_phone.setText(PHONE);
        // Submit becomes clickable only once both the phone and the code fields hold text.
        assertFalse(activity.tv_login.isClickable());
        activity.et_input_validate_code.setText("1");
        assertTrue(activity.tv_login.isClickable());
        activity.rl_cha_validate_code.performClick();
        assertEquals("", activity.et_input_validate_code.getText().toString());
        assertFalse(activity.tv_login.isClickable());
        activity.mRlCha.performClick();
        assertEquals(View.INVISIBLE, activity.mRlCha.getVisibility());
        activity.rl_big_back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesBadPhonesAndShowsFailures() throws Exception {
        getCode("请输入正确的手机号");
        // Opens the region list and picks position 1, expected to be 中国香港. From then on the
        // 11-digit mainland number is refused, while the 8-digit 51234567 passes the local check.
        activity.phoneGjdq.performClick();
        ((ListView) activity.gjdqPopwindow.getContentView()).performItemClick(null, 1, 1);
        assertEquals("中国香港", activity.phoneGjdq.getText().toString());
        activity.et_input_phone.setText(PHONE);
        getCode("请输入正确的手机号");
        activity.et_input_phone.setText("51234567");
        // Nothing listens on port 1, so the request fails and the failure toast must show.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", "http://localhost:1/").commit();
        getCode("获取验证码失败");
    }

    @Test
    public void secondCodeNeedsTheImageCaptcha() throws Exception {
        activity.et_input_phone.setText(PHONE);
        getCode("验证码已发送");
        // The second request for the same phone is answered with an image captcha instead of a
        // code, so no toast is awaited; the captcha view must appear instead.
        getCode(null);
        await(() -> activity.verification_code.getVisibility() == View.VISIBLE);
        // imageKey holds the current captcha token, and tapping the image must fetch a captcha
        // with a new token.
        final String first = activity.imageKey;
        activity.img_getvercode.performClick();
        await(() -> !first.equals(activity.imageKey));
        activity.ed_login_verification_code.setText("x");
        activity.rl_cha_vercode.performClick();
        assertEquals("", activity.ed_login_verification_code.getText().toString());
        String code = api.smsCode(PHONE);
        // The answer the server stored for the shown token must let a fresh SMS code be issued.
        activity.ed_login_verification_code.setText(api.captchaAnswer(activity.imageKey));
        getCode("验证码已发送");
        assertNotEquals(code, api.smsCode(PHONE));
    }

    @Test
    public void unregisteredPhoneIsToldSo() throws Exception {
        // Calls the presenter directly; the server reports a phone with no bound account as
        // unregistered.
        activity.mPresenter.checkPhoneIsRegisteredByForget(new LoginDocument().setTelephone(PHONE));
        await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
