/*
 * Shows a doctor's skill and introduction, taken from the UserInfoResponse passed as the
 * serializable extra "UserInfoResponse".
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;

public class DoctorIntroductionActivity extends PlBaseActivity{
	UserInfoResponse data;
	
	TextView yyr_pl_professional;
	TextView yyr_pl_des;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyr_pl_doctor_activity_introduction);
		// The extra has to be present, because data is dereferenced below without a null check.
		data = (UserInfoResponse) getIntent().getSerializableExtra("UserInfoResponse");
		yyr_pl_professional = (TextView) findViewById(R.id.yyr_pl_professional);
		yyr_pl_des = (TextView) findViewById(R.id.yyr_pl_des);
		setTitle(R.string.yyr_pl_doctor_sampledes_str);
		// Each field is set only when doctor exists and the text is non-empty; otherwise the view
		// keeps the text from its layout.
		if(data.doctor!=null&&!TextUtils.isEmpty(data.doctor.skill))
			yyr_pl_professional.setText(data.doctor.skill);
		if(data.doctor!=null&&!TextUtils.isEmpty(data.doctor.introduction))
			yyr_pl_des.setText(data.doctor.introduction);
	}
}
