/*
 * Reuses the parent's invitation screen for a peer-team case and changes two things. The subtitle
 * first shows the record's work description. Once the team's members load, it switches to the
 * member count and the administrator's name. The profile row opens
 * YyrPlSameTradeDetailInfoActivity instead of the department detail, and every other click goes to
 * the parent handler.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.WorkStringDetailDes;

import java.util.ArrayList;
import java.util.List;

public class YyrPlInviteSameTradeOneDetailActivity extends YyrPlInviteOneDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the showInfo text the parent set; getTeamMembers later replaces this text when
        // its callback delivers a list.
        tvSubTitle.setText(WorkStringDetailDes.getWorkDes(dataDetail));
        getTeamMembers();
    }

    /**
     * Fetches the members of teamHome as it stands right after the parent's onCreate. Any result
     * that is not a List leaves the subtitle unchanged.
     */
    public void getTeamMembers() {
        TeamNetUtils.queryTeamMembers(teamHome, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object data) {
                dismissDialog();
                if (data instanceof List) {
                    List<YyrPlBasePersonData> dataList = (ArrayList<YyrPlBasePersonData>) data;
                    if (null != dataList) {
                        YyrPlBasePersonData admin = null;
                        String adminName = "";
                        for (int i = 0; i < dataList.size(); i++) {
                            // The first member with roleType 1 is the administrator. For example,
                            // five members with the third having roleType 1 format as "5" and the
                            // third member's name. With no such member the name is empty.
                            if (dataList.get(i).roleType == 1) {
                                admin = dataList.get(i);
                                break;
                            }
                        }

                        if (null != admin)
                            adminName = admin.name;

                        String showInfo = String.format(getString(R.string.yyr_pl_number_limit_strs), "" + dataList.size(), "" + adminName);
                        tvSubTitle.setText(showInfo);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yyr_pl_userinfo) {
            Intent intent = new Intent(this, YyrPlSameTradeDetailInfoActivity.class);
            intent.putExtra("pageInfo", teamHome);
            startActivity(intent);
        } else {
            super.onClick(v);
        }

    }
}
