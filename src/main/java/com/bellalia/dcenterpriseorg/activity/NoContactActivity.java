/*
 * Shows a localized message around a fixed phone number that is rendered in blue through HTML, and
 * dials that number through PhoneUtils when the text is tapped.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.utils.PhoneUtils;

public class NoContactActivity extends BaseActivity {

	TextView tv_nodata;
	//电话
    public static final String phone = "010-55501234,1000";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitynocontact);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// Must come after findViewById, since setEmptyView uses tv_nodata.
		setEmptyView();
	}
	
	public void setEmptyView() {

		// Html.fromHtml parses the joined strings, so the font tag colors only the number, and the
		// spaces keep it apart from the surrounding text.
		tv_nodata.setText(Html.fromHtml(getResources().getString(
						R.string.callphoneadd1_str) + " <font color=\"#3281ff\">"+phone+"</font> " + getResources().getString(
						R.string.callphoneadd2_str)));
		tv_nodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtils.callPhone(mThis, phone);
			}
		});
	}


}
