package com.selnovel.p2p.login.newlogin.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import apistub.AccountApiServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static final String PHONE = "13812345678";
    private final AccountApiServer api = new AccountApiServer();
    private BindPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_url", api.start(0)).commit();
        // The click throttles keep their last click across tests; move the clock past them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        activity = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("unionLoginId", "wx-1")).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void bindsThirdPartyAccountWithSmsCode() throws Exception {
        activity.et_input_phone.setText(PHONE);
        assertFalse(activity.tv_login.isClickable());
        activity.tv_get_captcha.performClick();
        await(() -> activity.tv_get_captcha.getText().toString().equals("60s"));
        activity.et_input_validate_code.setText(api.smsCode(PHONE));
        assertTrue(activity.tv_login.isClickable());
        activity.tv_login.performClick();
        await(() -> activity.isFinishing());
        assertEquals("wx-1", api.boundAccount(PHONE));
    }
}
