/*
 * Fills the shared frame with the SMS login body: a red error bar, a phone field, a code field
 * beside a get-code link, and a login button with a hidden spinner. Each field's text watcher
 * copies its trimmed text into phone or code, so callers read those fields instead of the
 * EditTexts. Callers hook up getVerCode and loginRelative after createView.
 */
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
 * The SMS login view, with the phone and code as typed. The error bar shows when one-tap login
 * has failed.
 */
public class SmsVerificationLayout extends AgreementPageLayout {
	/**
	 * Both start empty, not null, and change on every edit, with whitespace at either end dropped.
	 */
	public String phone = "";
	public String code = "";
	public TextView getVerCode;
	public RelativeLayout loginRelative;
	public LinearLayout lineaLoadImg;
	/**
	 * Fixed at construction; body() sets the bar's visibility once from it.
	 */
	private final boolean showErrorBar;

	public SmsVerificationLayout(Context context, boolean showErrorBar) {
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
		// GONE rather than INVISIBLE, so a hidden bar takes no space.
		errorBar.setVisibility(showErrorBar ? View.VISIBLE : View.GONE);
		content.addView(errorBar);
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(60, 60, 60, 30);
		form.addView(input("ssdk_cmcc_phone_hint", true));
		LinearLayout codeRow = new LinearLayout(context);
		// Width 0 with weight 1 lets the code field take the row's width left over after the
		// get-code link.
		codeRow.addView(input("ssdk_cmcc_code_hint", false),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		getVerCode = text("ssdk_cmcc_get_vercode", 14, BLUE);
		getVerCode.setPadding(20, 20, 20, 20);
		codeRow.addView(getVerCode);
		form.addView(codeRow);
		lineaLoadImg = new LinearLayout(context);
		loginRelative = button("ssdk_cmcc_sms_login", lineaLoadImg);
		form.addView(loginRelative);
		content.addView(form);
		return content;
	}

	private EditText input(String hint, final boolean isPhone) {
		EditText input = new EditText(context);
		input.setHint(ResHelper.getStringRes(context, hint));
		// The phone field gets the phone keypad and the code field the numeric one.
		input.setInputType(isPhone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_NUMBER);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// isPhone is final so the anonymous watcher can read it; it decides which of the
				// two fields this input writes.
				if (isPhone) {
					phone = s.toString().trim();
				} else {
					code = s.toString().trim();
				}
			}
		});
		return input;
	}
}
