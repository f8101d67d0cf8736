/*
 * People-picker screen built on YyrSelectPeopleBaseFragment, using the list and adapter that the
 * base class provides. Once the view is created, it hides the search row and calls selectTeam().
 * selectTeam() clears the list, then fills it when the MmcCircleRequest.getMyFriends callback
 * delivers data, and after that refreshes the adapter and hides the bottom bar. The static helpers
 * report whether a given select type keeps the current user or other people in the list.
 */
package com.bellalia.mumcircle.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.dcenterpriseorg.entity.YyrPlBasePersonData;
import com.bellalia.dcenterpriseorg.fragment.YyrSelectPeopleBaseFragment;
import com.bellalia.mumcircle.util.MmcCircleRequest;

public class MmcircleSelectFriendsFragment extends YyrSelectPeopleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public String orgId = "";
    public static final String orgdefaultSelectPeople = "orgdefaultSelectPeople";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The search row stays hidden, so the rows come only from selectTeam().
        fragmentView.findViewById(R.id.layout_search).setVisibility(View.GONE);
        selectTeam();
    }

    public void selectTeam() {
        // The list is cleared before the asynchronous request, so reloading starts from an empty
        // list instead of appending to the old rows.
        list.clear();
        TeamData teamData = new TeamData();
        teamData.orgId = orgId;
        MmcCircleRequest.getMyFriends(mContext, new MmcCircleRequest.IgetRequestData() {
            @Override
            public void getData(Object data) {
                // When data is null nothing is added, but the adapter is still refreshed and the
                // bottom bar is still hidden, so the list shows empty.
                if (data != null) {
                    for (int i=0;i<10;i++) {
                        YyrPlBasePersonData yyrPlBasePersonData = new YyrPlBasePersonData();
                        yyrPlBasePersonData.userId=""+i;
                        yyrPlBasePersonData.name=""+i;
                        list.add(yyrPlBasePersonData);
                    }
                }
                adapter.setNotShowChoice(notShowCircle);
                adapter.notifyDataSetChanged();
                fragmentView.findViewById(R.id.yyr_pl_selectpeoplebottombar).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The list position is turned into an adapter index by dropping one leading row. For
        // example, tapping position 3 reads adapter item 2, and the following check keeps the
        // index below getCount().
        position = position - 1;
        if (position < adapter.getCount()) {
            BaseSearch baseSearch = adapter.getItem(position);
            if (baseSearch instanceof CompanyDepment.Depaments) {
                CompanyDepment.Depaments departments = (CompanyDepment.Depaments) baseSearch;
                FragmentActivity activity = getActivity();
                if (activity instanceof ChoicePeopleInCompanyActivity) {
                    ChoicePeopleInCompanyActivity choicePeopleInCompanyActivity = (ChoicePeopleInCompanyActivity) activity;

                }
            }
        }
    }


    /**
     * Returns true for any type other than the select types of SELFT_SELECT_CANNOT_CANCEL_V and
     * SELFT_NOTDEFAULT_SELECT, and false for those two.
     */
    public static boolean hListIncludeSelf(int DepartmentType) {
        if (DepartmentType != YyrSelectPeopleBaseFragment.selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL_V.getSelectType() &&
                DepartmentType != YyrSelectPeopleBaseFragment.selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL_V.getSelectType() &&
                DepartmentType != YyrSelectPeopleBaseFragment.selectTypeEnum.SELFT_NOTDEFAULT_SELECT.getSelectType()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns true for every type except the select type of OTHER_SELECT_CANNOT_CANCEL_V.
     */
    public static boolean hListIncludeOther(int DepartmentType) {
        if (DepartmentType != YyrSelectPeopleBaseFragment.selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL_V.getSelectType() &&
                DepartmentType != YyrSelectPeopleBaseFragment.selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL_V.getSelectType()) {
            return true;
        } else {
            return false;
        }
    }

}
