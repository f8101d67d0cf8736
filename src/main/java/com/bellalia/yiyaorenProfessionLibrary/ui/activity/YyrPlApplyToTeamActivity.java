/*
 * Reuses the invite detail screen as a form for sending a team invitation. After the parent's
 * onCreate fills teamHome and dataDetail, it shows an editable message prefilled with the user's
 * name and the team name, hides the refuse button and relabels the agree button as send.
 * queryTeamInfo then loads the team's members and writes into the subtitle the member count and
 * the name of the member with roleType 1.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请入团
 */
public class YyrPlApplyToTeamActivity extends YyrPlInviteOneDetailActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the parent provided no team but detail data exists, a minimal TeamHomePageResponse
        // holding only dataDetail's team id is built, so initTeamData and queryTeamInfo have a
        // team to use.
        if(teamHome == null && dataDetail != null){
            teamHome = new TeamHomePageResponse();
            teamHome.id= dataDetail.teamId;
        }
            et_edit.setVisibility(View.VISIBLE);
            findViewById(R.id.yyr_pl_rl_input).setVisibility(View.VISIBLE);
        ImageUtils.showHeadPic(head_img, dataDetail.headPicFileName, mThis);
        setTitle(getResources().getString(R.string.yyr_pl_team_ivite_str) );
        // Appending "" turns a null name into the text "null", so the length() call below never
        // runs on null.
        String user_name = UserInfo.getUserName() + "";


        time_txt.setVisibility(View.GONE);

        int length = 12;
        String name ;

        // Names over 12 characters are cut to 11 characters plus "...": a 15-character name
        // becomes 14 characters, while a name of exactly 12 is kept whole.
        if (user_name.length() > length) {
            name = user_name.substring(0, length - 1) + "...";
        } else {
            name = user_name ;
        }
        et_edit.setText(getString(R.string.yyr_pl_shareteaminvite,name,dataDetail.teamName+""));
        if(teamHome != null ) {
            initTeamData(teamHome.id);
        }
        click_layout.setVisibility(View.VISIBLE);
        findViewById(R.id.refuse_btn).setVisibility(View.GONE);
        agree_btn.setText( getResources().getString(R.string.yyr_pl_send));
        queryTeamInfo();

    }

    public void queryTeamInfo() {
        TeamNetUtils.queryTeamMembers(teamHome, new TeamNetUtils.InterfaceGetData() {

            @Override
            public void getData(Object data) {
                dismissDialog();

                // Any result that is not a List leaves the subtitle unchanged.
                if (data instanceof List) {
                    ArrayList<YyrPlBasePersonData>   found = (ArrayList<YyrPlBasePersonData>) data;
                    if (found != null) {
                        YyrPlBasePersonData owner_name = null;
                        for (int i = 0; i < found.size(); i++) {
                            // The first member with roleType 1 supplies the name; if none matches,
                            // an empty name is used.
                            if(found.get(i).roleType == 1){
                                owner_name = found.get(i);
                                break;
                            }
                        }
                        String name = "";
                        if(owner_name != null){
                            name = owner_name.name;
                        }
                        // The format receives the member count and that name as strings; for
                        // example, 5 members give "5" as the first argument.
                        String tips = String.format(getString(R.string.yyr_pl_number_limit_strs),"" + found.size(),""+name);
                        tvSubTitle.setText(tips);
                    }
                }


            }
        });
    }
}
