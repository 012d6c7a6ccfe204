/*
 * Robolectric tests of LoginPage's sign-in flow, driven from outside: each test fakes the SIM line
 * number and the active network, opens the page through its MobUIShell host, and answers its
 * permission request. It then clicks views found by their string-resource text. Every callback the
 * page makes is recorded in results, so a test can check both the outcome and that exactly one
 * callback came. Pages opened by other pages are followed by building the next started activity,
 * and SMS codes are read back from the log.
 */
package cn.sharesdk.cmcc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.cmcc.utils.CmccCallback;

import com.mob.tools.MobUIShell;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	/**
	 * One entry per callback, as "complete <result>", "error <message>" or "cancel", in call
	 * order.
	 */
	private final List<String> results = new ArrayList<String>();
	private Application app;
	private LoginPage page;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The one-tap tests expect this number masked as 138****5678. Tests that need no number
		// clear it before opening the page.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13812345678");
		// Starts on a mobile connection; the Wi-Fi test switches networks before opening the page.
		network(ConnectivityManager.TYPE_MOBILE);
	}

	private void network(int type) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Opens the login page as its host does and answers its permission request. */
	private MobUIShell openLoginPage(int expectedRequest, int grant) {
		// A new page per call, kept in the field so tests can reach views such as phNumber,
		// loginRelative and excNumber.
		page = new LoginPage();
		page.setAuthParams("appId", "appKey");
		page.setCallback(new CmccCallback<String>() {
			public void complete(String result) {
				results.add("complete " + result);
			}

			public void error(Throwable t) {
				results.add("error " + t.getMessage());
			}

			public void cancel() {
				results.add("cancel");
			}
		});
		// Showing the page only records a started MobUIShell intent; next() builds that activity
		// so the page is actually created.
		page.show(app, null);
		MobUIShell shell = next();
		// A request code of 0 skips the permission step, for cases where the page must finish
		// before asking.
		if (expectedRequest > 0) {
			assertEquals(expectedRequest, shadowOf(shell).getLastRequestedPermission().requestCode);
			shell.onRequestPermissionsResult(expectedRequest, new String[]{""}, new int[]{grant});
		}
		return shell;
	}

	private MobUIShell next() {
		// Consumes the oldest recorded start, so calls must come in the order the pages were
		// opened.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(MobUIShell.class, intent).setup().get();
	}

	private TextView text(MobUIShell shell, String resName) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
		// several views can match. The last match in tree order is used, and no match throws
		// IndexOutOfBoundsException.
		shell.getWindow().getDecorView().findViewsWithText(found, app.getString(ResHelper.getStringRes(app, resName)), View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(found.size() - 1);
	}

	/** The SMS page's phone (0) or code (1) field: the code sits in the row of the get-code button. */
	private EditText input(MobUIShell shell, int index) {
		ViewGroup codeRow = (ViewGroup) text(shell, "ssdk_cmcc_get_vercode").getParent();
		// Index 0 looks one level up, where the phone field is expected as child 0; any other
		// index gives child 0 of the code row.
		return (EditText) (index == 0 ? (ViewGroup) codeRow.getParent() : codeRow).getChildAt(0);
	}

	private String smsCode() {
		// Keeps the last six characters of the newest line logged under the CarrierAuth tag, which
		// is expected to end with the code; with nothing logged it throws.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CarrierAuth");
		String last = logs.get(logs.size() - 1).msg;
		return last.substring(last.length() - 6);
	}

	@Test
	public void oneTapLoginAsksForPhoneStateThenCompletesWithToken() {
		// Request code 1 must ask for READ_PHONE_STATE, and granting it lets the page show the
		// masked number.
		MobUIShell shell = openLoginPage(1, PackageManager.PERMISSION_GRANTED);
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(shell).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("138****5678", page.phNumber.getText().toString());
		text(shell, "ssdk_cmcc_agreement").performClick();
		assertTrue(text(next(), "ssdk_cmcc_agreement_text").isShown());
		// Logging in must close the page with one complete callback. Its JSON token must be 36 hex
		// digits and hyphens, the shape of a UUID string.
		page.loginRelative.performClick();
		assertTrue(shell.isFinishing());
		assertEquals(1, results.size());
		assertTrue(results.get(0), results.get(0).matches("complete \\{\"token\":\"[0-9a-f-]{36}\"\\}"));
	}

	@Test
	public void failedOneTapOpensSmsPageWhoseLoginReportsOnce() {
		// With no line number, the one-tap step has nothing to show. The page is expected to close
		// and open the SMS page with its error bar.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		MobUIShell login = openLoginPage(1, PackageManager.PERMISSION_GRANTED);
		assertTrue(login.isFinishing());
		MobUIShell sms = next();
		assertTrue(text(sms, "ssdk_cmcc_error_bar").isShown());
		input(sms, 0).setText("13812345678");
		text(sms, "ssdk_cmcc_get_vercode").performClick();
		// Types a code that cannot match the logged one: 111111 if the log shows 000000, otherwise
		// 000000.
		input(sms, 1).setText("000000".equals(smsCode()) ? "111111" : "000000");
		((View) text(sms, "ssdk_cmcc_sms_login").getParent()).performClick();
		// The wrong code must give a single error callback and close the SMS page.
		assertEquals("error 103101: wrong SMS code", results.get(0));
		assertTrue(sms.isFinishing());
		assertEquals(1, results.size());
	}

	@Test
	public void smsPageFromOtherNumberLogsInAndClosesLoginOnSuccess() {
		MobUIShell login = openLoginPage(1, PackageManager.PERMISSION_GRANTED);
		// Choosing another number opens the SMS page, while the login page stays open beneath it.
		page.excNumber.performClick();
		MobUIShell sms = next();
		// Asking for a code with the phone field still empty only shows the error-title toast.
		text(sms, "ssdk_cmcc_get_vercode").performClick();
		assertEquals(app.getString(ResHelper.getStringRes(app, "ssdk_sms_dialog_error_title")), ShadowToast.getTextOfLatestToast());
		input(sms, 0).setText("13812345678");
		text(sms, "ssdk_cmcc_get_vercode").performClick();
		input(sms, 1).setText(smsCode());
		((View) text(sms, "ssdk_cmcc_sms_login").getParent()).performClick();
		assertTrue(results.get(0).startsWith("complete {\"token\""));
		// Success must close both the SMS page and the login page under it.
		assertTrue(sms.isFinishing() && login.isFinishing());
		assertEquals(1, results.size());
	}

	@Test
	public void wifiWithOneSimUsesSmsChannelAndDeniedSmsOpensSmsPage() {
		// On Wi-Fi the page is expected, after READ_PHONE_STATE, to ask again with request code 2.
		// The test denies that request as SEND_SMS.
		network(ConnectivityManager.TYPE_WIFI);
		MobUIShell login = openLoginPage(1, PackageManager.PERMISSION_GRANTED);
		assertEquals(2, shadowOf(login).getLastRequestedPermission().requestCode);
		login.onRequestPermissionsResult(2, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
		// Denial must close the login page and open the SMS page without making any callback.
		assertTrue(login.isFinishing());
		assertTrue(text(next(), "ssdk_cmcc_error_bar").isShown());
		assertTrue(results.isEmpty());
	}

	@Test
	public void backCancelsOnce() {
		MobUIShell login = openLoginPage(1, PackageManager.PERMISSION_GRANTED);
		// Back reaches the page through the shell's onKeyDown and must give exactly one cancel.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertEquals("[cancel]", results.toString());
	}

	@Test
	public void noSimReportsErrorAndCloses() {
		// With no SIM the page must fail before asking for any permission, so openLoginPage gets 0
		// and skips that step.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
		MobUIShell login = openLoginPage(0, 0);
		assertTrue(login.isFinishing());
		assertEquals("error SIM card is not installed on the phone", results.get(0));
	}
}
