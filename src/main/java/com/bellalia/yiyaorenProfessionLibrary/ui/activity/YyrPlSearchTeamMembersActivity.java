/*
 * Narrows the contact search to members of one team, reusing the parent screen's input, list and
 * tap handling. initData is replaced by a team-member query built from the page info received in
 * the intent. The results drop anyone already in the shared selection before they are shown.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

import java.util.ArrayList;
import java.util.List;

public class YyrPlSearchTeamMembersActivity extends YyrPlSearchSameTradeFriendsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData only runs after a search action, so info is set by then, even though it is read
        // from the intent after super.onCreate.
        info = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
    }

    TeamHomePageResponse info;

    @Override
    public void initData(final String key) {
        showDilog();
        // The keyword is written into the shared page info, so the query filters members by name
        // through that object.
        info.userName = key;
        TeamNetUtils.queryTeamMembers(info, new TeamNetUtils.InterfaceGetData() {

            @Override
            public void getData(Object data) {
                dismissDialog();
                if (data instanceof List) {
                    List members = (ArrayList) data;
                    int size = members.size();
                    if (members != null) {
                        for (int i = 0; i < size; i++) {
                            YyrPlBasePersonData people = (YyrPlBasePersonData) members.get(i);
                            people.userType = "16";
                        }
                    }


                    if (YyrPlSelectPeopleActivity.listsHorizon != null) {
                        // removeAll relies on the entity's equality, so people already picked in
                        // listsHorizon are left out of the results.
                        members.removeAll(YyrPlSelectPeopleActivity.listsHorizon);
                    }
                    dismissDialog();
                    peopleListSearch.clear();
                    if (members != null) {
                        peopleListSearch.addAll(members);
                    }


                    if (peopleListSearch != null) {
                        for (int i = 0; i < peopleListSearch.size(); i++) {
                            peopleListSearch.get(i).userType = frindType;
                        }
                    }

                    showEmptyView(peopleListSearch, key);
                    adapterSearchSameTrade.notifyDataSetChanged();
                }

            }
        });

    }

}
