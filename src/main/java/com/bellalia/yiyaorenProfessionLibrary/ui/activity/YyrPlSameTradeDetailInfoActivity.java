/*
 * Shows the profile of a user reached from the same-trade list, reusing fields and the
 * friend-detail loading from YyrPlBaseFriendDetailActivity. onCreate binds the views and sets
 * friendType to "16". It hides the detail button when the profile is the signed-in user's own, and
 * sets friend when the local person table already holds this userId. onStart asks the base class
 * to fetch the detail for data.userId. setPersonData copies the loaded userData into the text
 * fields, and startSayHellow passes that same userData on to YyrPlSayHelloActivity.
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

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlChoiceDepAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.dao.YyrPlPersonDao;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

public class YyrPlSameTradeDetailInfoActivity extends YyrPlBaseFriendDetailActivity implements YyrPlChoiceDepAdapter.OnclickListener, View.OnClickListener {


    RelativeLayout yyr_pl_titlebarbackground;
    /**
     * 昵称
     */
    TextView tv_nikename;
    /**
     * 姓名
     */
    TextView tv_name;
    /**
     * 公司
     */
    TextView tv_company;
    /**
     * 职位
     */
    TextView tv_position;
    RelativeLayout yyr_pl_sametradedetail;
    /**
     * 会员图标
     */
    ImageView yyr_pl_iv_vip_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_sametrade_detailinfo);

        yyr_pl_iv_vip_icon = (ImageView) findViewById(R.id.yyr_pl_iv_vip_icon);
        // Overrides the inherited friendType before anything else in this activity reads it.
        friendType = "16";

        // 布局延伸至状态栏下方
        yyr_pl_sametradedetail = (RelativeLayout) findViewById(R.id.yyr_pl_sametradedetail);
        // Lets the layout draw under the status bar; together with the transparent title bar set
        // below, the header image shows through at the top.
        yyr_pl_sametradedetail.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        tv_nikename = (TextView) findViewById(R.id.tv_nikename);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_position = (TextView) findViewById(R.id.tv_position);


        yyr_pl_username = (TextView) findViewById(R.id.yyr_pl_username);
        yyr_pl_iv_titlebackground = (ImageView) findViewById(R.id.yyr_pl_iv_titlebackground);
        yyr_pl_userimage = (ImageView) findViewById(R.id.yyr_pl_userimage);

        yyr_pl_detailbutton = (LinearLayout) findViewById(R.id.yyr_pl_detailbutton);
        // Both click listeners registered here go to this class's onClick, which passes every
        // click on to the base class.
        yyr_pl_detailbutton.setOnClickListener(this);
        yyr_pl_titlebarbackground = (RelativeLayout) findViewById(R.id.yyr_pl_titlebarbackground);
        yyr_pl_titlebarbackground.setBackgroundColor(getResources().getColor(R.color.translate));
        yyr_pl_addfriend_des = (TextView) findViewById(R.id.yyr_pl_addfriend_des);
        yyr_pl_addfriend_iv = (ImageView) findViewById(R.id.yyr_pl_addfriend_iv);
        more_img = (ImageView) findViewById(R.id.more_img);

        more_img.setOnClickListener(this);
        // The local table marks an existing friend: a row for this userId sets friend to true, and
        // no row leaves the inherited value unchanged.
        YyrPlPersonDao yyrPlPersonDao = YyrPlPersonDao.getInstance();
        YyrPlBasePersonData basePersonData = yyrPlPersonDao.queryByUserId(data.userId);
        yyrPlPersonDao.queryAll();
        yyr_pl_detailbutton.setVisibility(View.VISIBLE);

        // When the profile is the signed-in user's own, the detail button made visible just above
        // is hidden again, so users never see it on themselves.
        if (TextUtils.equals(DcUserDB.getUserId(), data.userId)) {
            yyr_pl_detailbutton.setVisibility(View.GONE);
        }
        if (basePersonData != null) {
            friend = true;
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        if (data != null && !TextUtils.isEmpty(data.userId)) {
            getFriendDetail(data.userId);
        }
    }

    @Override
    public void onClick(View v) {
        // No ids are handled here; all clicks are handled by the base class.
        switch (v.getId()) {
        }
        super.onClick(v);
    }

    @Override
    public void setOnClickListener(int position) {

    }

    @Override
    public void startSayHellow() {
        Intent intent = new Intent(YyrPlSameTradeDetailInfoActivity.this, YyrPlSayHelloActivity.class);
        intent.putExtra(YyrPlSayHelloActivity.UserTag, userData);
        startActivity(intent);
    }

    @Override
    public void setPersonData() {
        // Each text field falls back to "无" when its value is null or empty; e.g. name "" with
        // realName "Li" shows "无" as the nickname and "Li" as the name.
        if (userData != null) {
            String nikename = userData.name;
            if (TextUtils.isEmpty(nikename)) {
                nikename = "无";
            }
            tv_nikename.setText(nikename);

            String name = userData.realName;
            if (TextUtils.isEmpty(name)) {
                name = "无";
            }
            tv_name.setText(name);

            String companyName = userData.workUnit;
            if (TextUtils.isEmpty(companyName)) {
                companyName = "无";
            }
            tv_company.setText(companyName);

            String position = userData.position;
            if (TextUtils.isEmpty(position)) {
                position = "无";
            }
            tv_position.setText(position);

            // The title bar shows the same nickname, including the "无" fallback.
            yyr_pl_username.setText(nikename);
            // Any non-empty vipLevel shows the VIP icon; its value is not otherwise checked.
            if (!TextUtils.isEmpty(userData.vipLevel)) {
                yyr_pl_iv_vip_icon.setVisibility(View.VISIBLE);
            } else {
                yyr_pl_iv_vip_icon.setVisibility(View.GONE);
            }

        }
    }


}
