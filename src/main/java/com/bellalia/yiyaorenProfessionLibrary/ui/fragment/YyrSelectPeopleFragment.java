/*
 * Specializes the people picker for an organisation: after the base setup it hides the search bar,
 * seeds the shared selection with people passed in through the routing intent, and loads the
 * departments and users of orgId into the list. Tapping a person toggles selection through the
 * base class, while tapping a department asks a hosting ChoicePeopleInCompanyActivity to add a
 * fragment for it. orgId must be set with setOrgId before onViewCreated, since selectTeam reads it
 * there.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.OrgResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

import bellalia.aspectjx.track.FragmentTack;
import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class YyrSelectPeopleFragment extends YyrSelectPeopleBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Public no-argument constructor, which the Android framework needs to recreate the fragment.
	 */
	public YyrSelectPeopleFragment() {
	}

	/**
	 * Empty by default; passed to the department request in selectTeam.
	 */
	public String orgId = "";

	/**
	 * These shadow the base class descriptors so tracking records this subclass's overrides under
	 * their own signatures.
	 */
	private static JoinPoint.StaticPart onViewCreatedJp; // 初始化point
	private static JoinPoint.StaticPart onItemClickJp; // 监听point

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("YyrSelectPeopleFragment.java", YyrSelectPeopleFragment.class);
		onViewCreatedJp = factory.makeSJP("method-execution", factory.makeMethodSig("1","onViewCreated","com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleFragment","android.view.View:android.os.Bundle", "view:savedInstanceState", "","void"), 33);

		onItemClickJp = factory.makeSJP("method-execution", factory.makeMethodSig("1","onItemClick","com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleFragment","android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "","void"), 88);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		JoinPoint joinPoint = Factory.makeJP(onViewCreatedJp, YyrSelectPeopleFragment.this, YyrSelectPeopleFragment.this, view,savedInstanceState);
		try {
			super.onViewCreated(view, savedInstanceState);
			View layoutSearch = fragmentView.findViewById(R.id.layout_search);
			// Unlike the base class, this lookup has no null check, so the layout must contain
			// layout_search.
			layoutSearch.setVisibility(View.GONE);
			// Runs after super.onViewCreated because it notifies addAdapter, which the base class
			// creates there.
			initSelectData();// 初始化默认选中的数据
			selectTeam();
		} finally {
			FragmentTack.aspectOf().onViewCreated(joinPoint);
		}
	}

	/**
	 * Turns each preselected ProfessionPeople from the intent into a selected YyrPlBasePersonData
	 * carrying userType, head picture, userId and otherSelectType. Each is added to listsHorizon
	 * only when hListIncludeOther accepts otherSelectType and contains finds no equal entry
	 * already there. A null list leaves the selection untouched.
	 */
	public void initSelectData() {
		defaultSelectPeople = (ArrayList<ProfessionPeople>) YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.with(mContext.getIntent()).getPeopleSelected();
		if (defaultSelectPeople != null) {

			for (int i = 0; i < defaultSelectPeople.size(); i++) {
				ProfessionPeople basePerson = defaultSelectPeople.get(i);
				YyrPlBasePersonData data = new YyrPlBasePersonData();
				data.userType = basePerson.userType;
				data.headPicFileName = basePerson.headPicFileName;
				data.userId = basePerson.userId;
				data.isSelect = true;
				data.otherSelectType = otherSelectType;
				if (!listsHorizon.contains(data)&&YyrPlSelectPeopleActivity.hListIncludeOther(otherSelectType)) {
					listsHorizon.add(data);
				}
			}
			addAdapter.notifyDataSetChanged();
		}
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	/**
	 * 初始化群成员
	 */
	public void selectTeam() {
		// Cleared before the request so rows from an earlier load are not kept; the callback then
		// appends departments before users, so departments head the list.
		list.clear();
		TeamNetUtils.initDataDepart(YiyaorenlibraryLike.app, new TeamNetUtils.InterfaceGetData() {
			@Override
			public void getData(Object data) {
				if (data != null && data instanceof OrgResponse) {
					OrgResponse response = (OrgResponse) data;
					if (response != null && response.orgList != null) {
						list.addAll(response.orgList);
					}
					if (response != null && response.userList != null) {
						list.addAll(response.userList);
					}
				}
				// Runs even when data is null or not an OrgResponse, so the list is refreshed and
				// the bottom bar hidden either way.
				adapter.setNotShowChoice(notShowCircle);
				adapter.notifyDataSetChanged();
				fragmentView.findViewById(R.id.yyr_pl_selectpeoplebottombar).setVisibility(View.GONE);
			}
		}, orgId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JoinPoint joinPoint = Factory.makeJP(onItemClickJp, YyrSelectPeopleFragment.this, YyrSelectPeopleFragment.this,
				new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
		try {
			super.onItemClick(parent, view, position, id);
			// After the base class has handled a tapped person, the same position - 1 mapping
			// picks out a tapped department; the host is asked to add a fragment for it only when
			// it is a ChoicePeopleInCompanyActivity.
			if (position - 1 < adapter.getCount()) {
				BaseSearch baseSearch = adapter.getItem(position - 1);
				if (baseSearch instanceof DepartMentInfo) {
					DepartMentInfo team = (DepartMentInfo) baseSearch;
					FragmentActivity mActivity = getActivity();
					if(mActivity instanceof ChoicePeopleInCompanyActivity){
						((ChoicePeopleInCompanyActivity) mActivity).addFragment(team);
					}
				}
			}
		} finally {
			ViewTrack.aspectOf().onItemClick(joinPoint);
		}
	}
}
