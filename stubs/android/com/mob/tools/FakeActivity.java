/*
 * Stand-in for the host library's FakeActivity: a page object that runs inside a MobUIShell
 * activity. A page shown with showForResult hands its result to the receiver when it finishes.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.HashMap;

public class FakeActivity {
	private static final HashMap<String, FakeActivity> PAGES = new HashMap<String, FakeActivity>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	protected Activity activity;
	private FakeActivity resultReceiver;
	private HashMap<String, Object> result;

	public void onCreate() {
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onResult(HashMap<String, Object> data) {
	}

	public void show(Context context, Intent i) {
		showForResult(context, i, null);
	}

	public void showForResult(Context context, Intent i, FakeActivity resultReceiver) {
		this.resultReceiver = resultReceiver;
		String key = String.valueOf(System.identityHashCode(this));
		PAGES.put(key, this);
		Intent intent = i == null ? new Intent() : i;
		intent.setClass(context, MobUIShell.class).putExtra(MobUIShell.PAGE, key);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void setResult(HashMap<String, Object> data) {
		result = data;
	}

	public void finish() {
		activity.finish();
	}

	public Context getContext() {
		return activity;
	}

	public void requestPortraitOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void runOnUIThread(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	static FakeActivity take(String key) {
		return PAGES.remove(key);
	}

	void sendResult() {
		FakeActivity receiver = resultReceiver;
		resultReceiver = null;
		if (receiver != null) {
			receiver.onResult(result);
		}
	}
}
