/*
 * Shows the agreement layout as a portrait-only page with its loading indicator turned off, and
 * holds no other logic.
 */
package cn.sharesdk.cmcc.gui;

import cn.sharesdk.cmcc.a.AgreementPageLayout;

import com.mob.tools.FakeActivity;

public class AgreementPage extends FakeActivity  {
	public AgreementPageLayout agreementPageLayout;

	@Override
	public void onCreate() {
		requestPortraitOrientation();
		agreementPageLayout=new AgreementPageLayout(activity);
		activity.setContentView(agreementPageLayout.createView());
		agreementPageLayout.setLoading(false);
	}
}
