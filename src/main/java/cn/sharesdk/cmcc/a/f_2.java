package cn.sharesdk.cmcc.a;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.tools.utils.ResHelper;

/**
 * The SMS login view: e and f hold the phone and code as typed, g asks for a code, h is the
 * login button with i its loading mark. The error bar shows when one-tap login has failed.
 */
public class f_2 extends a {
	public String e = "";
	public String f = "";
	public TextView g;
	public RelativeLayout h;
	public LinearLayout i;
	private final boolean showErrorBar;

	public f_2(Context context, boolean showErrorBar) {
		super(context);
		this.showErrorBar = showErrorBar;
	}

	@Override
	protected String titleRes() {
		return "ssdk_cmcc_sms_title";
	}

	@Override
	protected View body() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView errorBar = text("ssdk_cmcc_error_bar", 14, Color.WHITE);
		errorBar.setBackgroundColor(0xffd32f2f);
		errorBar.setPadding(20, 20, 20, 20);
		errorBar.setVisibility(showErrorBar ? View.VISIBLE : View.GONE);
		content.addView(errorBar);
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(60, 60, 60, 30);
		form.addView(input("ssdk_cmcc_phone_hint", true));
		LinearLayout codeRow = new LinearLayout(context);
		codeRow.addView(input("ssdk_cmcc_code_hint", false), new LinearLayout.LayoutParams(0, -2, 1));
		g = text("ssdk_cmcc_get_vercode", 14, BLUE);
		g.setPadding(20, 20, 20, 20);
		codeRow.addView(g);
		form.addView(codeRow);
		i = new LinearLayout(context);
		h = button("ssdk_cmcc_sms_login", i);
		form.addView(h);
		content.addView(form);
		return content;
	}

	private EditText input(String hint, final boolean phone) {
		EditText input = new EditText(context);
		input.setHint(ResHelper.getStringRes(context, hint));
		input.setInputType(phone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_NUMBER);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (phone) {
					e = s.toString().trim();
				} else {
					f = s.toString().trim();
				}
			}
		});
		return input;
	}
}
