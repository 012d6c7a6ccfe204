package cn.sharesdk.cmcc.gui;

import cn.sharesdk.cmcc.a.a;

import com.mob.tools.FakeActivity;

/**
 * Hosts the agreement screen; the layout object supplies the content view and is toggled once
 * after it is set.
 */
public class AgreementPage extends FakeActivity  {
	public a agreementPageLayout;

	@Override
	public void onCreate() {
		requestPortraitOrientation();
		agreementPageLayout=new a(activity);
		activity.setContentView(agreementPageLayout.a());
		agreementPageLayout.a(false);
	}
}
