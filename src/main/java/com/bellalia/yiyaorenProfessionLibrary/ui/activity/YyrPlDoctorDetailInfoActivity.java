/*
 * Shows a doctor's profile page on top of the shared friend-detail screen it extends. onCreate
 * binds the views, many of them fields of the parent, asks the parent to load the person's details
 * by data.userId, and checks the local person store to tell whether the user is already a friend.
 * setPersonData fills the doctor rows from userData once it is available, and startSayHellow hands
 * that same userData to the greeting screen.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlChoiceDepAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.dao.YyrPlPersonDao;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

public class YyrPlDoctorDetailInfoActivity extends YyrPlBaseFriendDetailActivity implements YyrPlChoiceDepAdapter.OnclickListener, View.OnClickListener {

    TextView tv_department, tv_hospital, tv_position, tv_goodat;
    RelativeLayout yyr_pl_doctordetail, yyr_pl_titlebarbackground;
    public static final String USERINFO_DOCTOR_DATA = "UserInfoResponse";

    TextView yyr_pl_userindroduction;
    ImageView yyr_pl_userimage_certify;

    /**
     * Lays the content out behind the system bars, makes the title bar transparent and sends
     * detail-button and introduction clicks to onClick. data is read from the parent right after
     * super.onCreate, so it has to be ready by then.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_doctor_detailinfo);

        yyr_pl_doctordetail = (RelativeLayout) findViewById(R.id.yyr_pl_doctordetail);
        yyr_pl_doctordetail.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_goodat = (TextView) findViewById(R.id.tv_goodat);
        yyr_pl_username = (TextView) findViewById(R.id.yyr_pl_username);
        yyr_pl_iv_titlebackground = (ImageView) findViewById(R.id.yyr_pl_iv_titlebackground);
        yyr_pl_userimage = (ImageView) findViewById(R.id.yyr_pl_userimage);
        yyr_pl_titlebarbackground = (RelativeLayout) findViewById(R.id.yyr_pl_titlebarbackground);
        yyr_pl_addfriend_des = (TextView) findViewById(R.id.yyr_pl_addfriend_des);
        yyr_pl_addfriend_iv = (ImageView) findViewById(R.id.yyr_pl_addfriend_iv);
        yyr_pl_userimage_certify = (ImageView) findViewById(R.id.yyr_pl_userimage_certify);
        yyr_pl_titlebarbackground.setBackgroundColor(getResources().getColor(R.color.translate));

        yyr_pl_userindroduction = (TextView) findViewById(R.id.yyr_pl_userindroduction);
        yyr_pl_detailbutton = (LinearLayout) findViewById(R.id.yyr_pl_detailbutton);
        yyr_pl_detailbutton.setOnClickListener(this);
        findViewById(R.id.yyr_pl_userindroduction).setOnClickListener(this);
        getFriendDetail(data.userId);
        // A row in the local person store for this userId marks an existing friend. Without one,
        // the add-friend label and icon are shown instead.
        YyrPlBasePersonData friendData = YyrPlPersonDao.getInstance().queryByUserId(data.userId);
        more_img = ((ImageView) findViewById(R.id.more_img));
        // The more button stays hidden on this screen, though it still gets a click listener.
        more_img.setVisibility(View.GONE);
        more_img.setOnClickListener(this);
        friendType = "3";
        if (friendData != null) {
            friend = true;
        } else {
            yyr_pl_addfriend_des.setText(getResources().getString(R.string.yyr_pl_addfriend));
            yyr_pl_addfriend_iv.setBackgroundResource(R.drawable.yyr_pl_addfriendicon);
        }

    }

    @Override public void onClick(View v) {
        super.onClick(v);
    }

    @Override public void setOnClickListener(int position) {

    }

    @Override protected String getGroupType() {
        return "3_16";
    }

    /**
     * The greeting screen gets the loaded userData under the USERINFO_DOCTOR_DATA key.
     */
    @Override public void startSayHellow() {
        Intent intent = new Intent(this, YyrPlSayHelloActivity.class);
        intent.putExtra(USERINFO_DOCTOR_DATA, userData);
        startActivity(intent);
    }

    @Override
    public void setPersonData() {
        // With no loaded user or no doctor block, nothing is changed, so the rows keep what the
        // layout shows.
        if (userData == null || userData.doctor == null) {
            return;
        }
        tv_hospital.setText(userData.doctor.hospital);
        tv_department.setText(userData.doctor.departments);
        tv_position.setText(userData.doctor.title);
        // The certification badge is hidden first and shown only for status 1, so each call resets
        // it. For example, status 0 leaves it gone.
        yyr_pl_userimage_certify.setVisibility(View.GONE);
        if (userData.status == 1) {
            yyr_pl_userimage_certify.setVisibility(View.VISIBLE);
        }
        // An empty or null skill falls back to the placeholder string. For example, skill "" shows
        // the yyr_pl_not_str text.
        String goodat = getResources().getString(R.string.yyr_pl_not_str);
        if (userData.doctor != null && !TextUtils.isEmpty(userData.doctor.skill)) {
            goodat = userData.doctor.skill;
        }
        tv_goodat.setText(goodat);
    }
}
