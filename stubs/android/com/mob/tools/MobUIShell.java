/*
 * Stand-in for the host library's shell activity: it hosts one FakeActivity page and passes it
 * key events, permission results and its finish.
 */
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class MobUIShell extends Activity {
	static final String PAGE = "page";
	private FakeActivity page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = FakeActivity.take(getIntent().getStringExtra(PAGE));
		if (page == null) {
			super.finish();
			return;
		}
		page.activity = this;
		page.onCreate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (page != null && page.onKeyEvent(keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		page.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void finish() {
		super.finish();
		page.sendResult();
	}
}
