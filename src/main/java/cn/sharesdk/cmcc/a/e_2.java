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
 * The one-tap login view: e shows the masked number, g is the login button with h its loading
 * mark, f switches to another number. Back in the title bar cancels the login.
 */
public class e_2 extends a {
	public TextView e;
	public Button f;
	public RelativeLayout g;
	public LinearLayout h;
	private LinearLayout content;
	private CmccCallback<String> callback;

	public e_2(Context context) {
		super(context);
	}

	public void a(CmccCallback<String> callback) {
		this.callback = callback;
	}

	/** Hides the number and buttons while true. */
	public void c(boolean hidden) {
		content.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onBack() {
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
		e = new TextView(context);
		e.setTextSize(26);
		e.setTextColor(Color.BLACK);
		e.setGravity(Gravity.CENTER);
		content.addView(e);
		h = new LinearLayout(context);
		g = button("ssdk_cmcc_login", h);
		content.addView(g);
		f = new Button(context);
		f.setText(ResHelper.getStringRes(context, "ssdk_cmcc_other_login"));
		content.addView(f);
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
