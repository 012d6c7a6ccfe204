/*
 * Fills the shared frame with the one-tap login body: the phone number, a login button with a
 * hidden spinner, a button for another way to log in, and a link that opens the agreement page.
 * Callers fill phNumber and hook up the public views after createView. Back reports cancel to the
 * callback, if one is set, before the page closes.
 */
package cn.sharesdk.cmcc.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.cmcc.gui.AgreementPage;
import cn.sharesdk.cmcc.utils.CmccCallback;

import com.mob.tools.utils.ResHelper;

/**
 * The one-tap login view. Back in the title bar cancels the login.
 */
public class LoginPageLayout extends AgreementPageLayout {
	public TextView phNumber;
	public Button excNumber;
	public RelativeLayout loginRelative;
	public LinearLayout lineaLoadImg;
	private LinearLayout content;
	private CmccCallback<String> callback;

	public LoginPageLayout(Context context) {
		super(context);
	}

	public void setCallback(CmccCallback<String> callback) {
		this.callback = callback;
	}

	/** Hides the number and buttons while true. */
	public void setHidden(boolean hidden) {
		// Needs createView first, because body() creates content; INVISIBLE keeps the space, so
		// the layout does not shift when it is shown again.
		content.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onBack() {
		// With no callback set, back just closes the page; otherwise cancel is reported before the
		// activity is finished.
		if (callback != null) {
			callback.cancel();
		}
		super.onBack();
	}

	@Override
	protected String titleRes() {
		return "ssdk_cmcc_login_title";
	}

	@Override
	protected View body() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(60, 90, 60, 30);
		phNumber = new TextView(context);
		phNumber.setTextSize(26);
		phNumber.setTextColor(Color.BLACK);
		phNumber.setGravity(Gravity.CENTER);
		content.addView(phNumber);
		lineaLoadImg = new LinearLayout(context);
		// lineaLoadImg becomes the button's spinner holder, hidden until the caller shows it.
		loginRelative = button("ssdk_cmcc_login", lineaLoadImg);
		content.addView(loginRelative);
		excNumber = new Button(context);
		excNumber.setText(ResHelper.getStringRes(context, "ssdk_cmcc_other_login"));
		content.addView(excNumber);
		TextView agreement = text("ssdk_cmcc_agreement", 12, BLUE);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AgreementPage().show(context, null);
			}
		});
		content.addView(agreement);
		return content;
	}
}
