/*
 * Builds the agreement page's view in code, with no layout file, and gives the login and SMS views
 * their frame. createView stacks a blue title bar, a progress bar and whatever body() returns, so
 * a subclass changes the page by overriding titleRes, body and onBack. Every label is a string
 * resource looked up by its name. createView must run before setLoading, because the progress bar
 * only exists from then on.
 */
package cn.sharesdk.cmcc.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mob.tools.utils.ResHelper;

/**
 * The agreement page's view, and the frame that the login and SMS views build on: a title bar
 * whose back closes the page, a progress bar and the body.
 */
public class AgreementPageLayout {
	/**
	 * ARGB colour shared by the title bar, the buttons and the links; the leading ff byte makes it
	 * opaque.
	 */
	public static final int BLUE = 0xff0080cc;
	protected final Context context;
	/**
	 * Set by createView and null before it.
	 */
	private ProgressBar progress;

	public AgreementPageLayout(Context context) {
		this.context = context;
	}

	public View createView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		RelativeLayout title = new RelativeLayout(context);
		title.setBackgroundColor(BLUE);
		// Padding widens the back label's touch area; it sits at the bar's top left, the
		// RelativeLayout default.
		TextView back = text("ssdk_cmcc_back", 16, Color.WHITE);
		back.setPadding(30, 30, 30, 30);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		title.addView(back);
		title.addView(text(titleRes(), 18, Color.WHITE), centered());
		root.addView(title);
		// A new ProgressBar is visible by default, so the page opens in the loading state until
		// setLoading(false) is called.
		progress = new ProgressBar(context);
		root.addView(progress);
		// Height 0 with weight 1 gives the body all the height left under the title and the
		// progress bar.
		root.addView(body(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	public void setLoading(boolean loading) {
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * The context passed to the constructor must be an Activity, or this cast throws
	 * ClassCastException.
	 */
	protected void onBack() {
		((Activity) context).finish();
	}

	protected String titleRes() {
		return "ssdk_cmcc_agreement_title";
	}

	protected View body() {
		TextView agreement = text("ssdk_cmcc_agreement_text", 14, Color.DKGRAY);
		agreement.setPadding(30, 30, 30, 30);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(agreement);
		return scroll;
	}

	protected TextView text(String name, int sp, int color) {
		TextView text = new TextView(context);
		text.setText(ResHelper.getStringRes(context, name));
		text.setTextSize(sp);
		text.setTextColor(color);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	/** A blue button with its label in the middle and the given loading view at its left. */
	protected RelativeLayout button(String label, LinearLayout loading) {
		RelativeLayout button = new RelativeLayout(context);
		button.setBackgroundColor(BLUE);
		button.setPadding(24, 24, 24, 24);
		button.addView(text(label, 16, Color.WHITE), centered());
		// The small spinner goes into the caller's container, which starts hidden; the caller
		// makes it visible when it needs to.
		loading.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		loading.setVisibility(View.GONE);
		button.addView(loading);
		return button;
	}

	/**
	 * A new object on each call, so the title and each button label get their own params.
	 */
	private RelativeLayout.LayoutParams centered() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}
}
