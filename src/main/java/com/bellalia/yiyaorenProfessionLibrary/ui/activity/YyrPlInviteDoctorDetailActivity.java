/*
 * Detail screen for a doctor's friend invitation, extending the invite-friend detail screen
 * without the compose form. It sets the doctor user type before the superclass setup and shows the
 * certification badge for status "1". When an application already exists, it replaces the action
 * buttons with a grey "waiting for verification" label. Tapping the user block opens the doctor's
 * profile, and setPeopleInfo adds the hospital once profile data arrives.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;

public class YyrPlInviteDoctorDetailActivity extends YyrPlInviteFriendDetailActivity {
    TextView tvplace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate so the inherited setup runs with the doctor type.
        userType = "3";
        super.onCreate(savedInstanceState);
        workDes = "";
        workUnit = "";
        tvplace = (TextView) findViewById(R.id.tvplace);
        if (TextUtils.equals(dataDetail.status, "1")) {
            yyr_pl_userimage_certify.setVisibility(View.VISIBLE);
        }
        // Either flag means an application is already pending, so the click layout is hidden and
        // the status text shown instead, leaving no way to send again from here.
        if (dataDetail.friendApply || dataDetail.existFriendApply) {
            click_layout.setVisibility(View.GONE);
            yyr_pl_status_txt.setVisibility(View.VISIBLE);
            yyr_pl_status_txt.setText(getResources().getString(R.string.yyr_pl_waitvarify));
            yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.color_888888));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.yyr_pl_userinfo) {
            Intent intent = new Intent(context, YyrPlDoctorDetailInfoActivity.class);
            intent.putExtra("userId", dataDetail.userId);
            context.startActivity(intent);
        } else {
            super.onClick(view);
        }

    }

    @Override
    public void setPeopleInfo(UserInfoResponse resp) {
        // tvplace is assigned in onCreate after super.onCreate, so a profile delivered earlier
        // skips the hospital text.
        if(tvplace!=null){
            tvplace.setText(resp.doctor.hospital);
            tvplace.setVisibility(View.VISIBLE);
        }
        if(1==resp.status){
            yyr_pl_userimage_certify.setVisibility(View.VISIBLE);
        }
    }

}
