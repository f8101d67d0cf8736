/*
 * Team-member version of the people picker. On create it marks the people passed in through the
 * router intent as selected and loads the members of the team given in "pageInfo" into
 * processData. The search button opens YyrPlSearchTeamMembersActivity, and its result is merged
 * into list and listsHorizon as selected entries, which sets the change flag. Leaving with back
 * returns change=true only if something changed; the add button returns getBackData with
 * backfinish=true.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class YyrPlSelectTeamMemberActivivity extends YyrPlSelectPeopleActivity {
	
	SideBar sideBar;
	/**
	 * Set to true at the end of onCreate so that the first onStart skips reselection. It is
	 * cleared at the end of every onStart.
	 */
	boolean create;
	TeamHomePageResponse info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter.notifyDataSetChanged();
		findViewById(R.id.more_img).setVisibility(View.GONE);
		info=(TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
		this.defaultSelectPeople = (ArrayList<ProfessionPeople>) YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.with(getIntent()).getPeopleSelected();
		if (defaultSelectPeople!=null) {
			
			for(int i=0;i<defaultSelectPeople.size();i++){
				ProfessionPeople professionPeople = defaultSelectPeople.get(i);
				// Wraps each preselected person as a selected YyrPlBasePersonData carrying the
				// current otherSelectType.
				YyrPlBasePersonData temp = new YyrPlBasePersonData();
				temp.userType = professionPeople.userType;
				temp.headPicFileName = professionPeople.headPicFileName;
				temp.userId = professionPeople.userId;
				temp.isSelect = true;
				temp.otherSelectType = otherSelectType;
				// The contains check relies on YyrPlBasePersonData equality. A person is added
				// only if not already present and only if hListIncludeOther allows this select
				// type.
				if (!listsHorizon.contains(temp)) {
					if (hListIncludeOther(otherSelectType)) {						
						listsHorizon.add(temp);
					}
				}
			}
			addAdapter.notifyDataSetChanged();
		}
		setTitle(info.teamName);
		create=true;
		findViewById(R.id.layout_search).setOnClickListener(this);
		TeamNetUtils.queryTeamMembers(info, new TeamNetUtils.InterfaceGetData() {					
			@Override
			public void getData(Object data) {
				if(data instanceof List){
					ArrayList<YyrPlBasePersonData> datas=(ArrayList<YyrPlBasePersonData>) data; 
					// The member list is passed on only when data is a List, together with the
					// type code "16".
					processData(datas, "16");
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On a later start, marks list entries selected when their userId equals that of the first
		// horizontal entry. Only index 0 of listsHorizon is compared.
		if(!create){
			for(int i=0;i<list.size();i++){
				if(list.get(i) instanceof YyrPlBasePersonData){
					YyrPlBasePersonData temp=(YyrPlBasePersonData) list.get(i);
					if (listsHorizon.size()>0) {						
						YyrPlBasePersonData temp2=(YyrPlBasePersonData) listsHorizon.get(0);
						if(TextUtils.equals(temp.userId, temp2.userId))
							temp.isSelect=true;
					}
					
				}
			}
		}
		adapter.notifyDataSetChanged();
		addAdapter.notifyDataSetChanged();
		create=false;
	}

	@Override
    public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_search) {
                    Intent intent=new Intent(this, YyrPlSearchTeamMembersActivity.class);
                    intent.putExtra("pageInfo", info);
                    // This request code is shared with onActivityResult, which accepts only
                    // results sent back with it.
                    startActivityForResult(intent, YyrPlSelectFriendOrTeamActivivity.requestCodeSelectPepple);
            } else if (id == R.id.back_step_btn) {
                    dataChange();
            } else if (id == R.id.btn_add) {
                    addAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    // Selected people are returned under "data", and "backfinish" tells the caller
                    // to close as well.
                    intent.putExtra("data", getBackData());
                    intent.putExtra("backfinish", true);
                    setResult(RESULT_OK, intent);
                    finish();
            } else {
                    super.onClick(v);
            }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only successful results from the search screen started in onClick.
		if(resultCode==RESULT_OK&&requestCode==YyrPlSelectFriendOrTeamActivivity.requestCodeSelectPepple){
			if (data!=null&&null!=data.getSerializableExtra("item")) {						
				ArrayList<YyrPlBasePersonData> datas=(ArrayList<YyrPlBasePersonData>) data.getSerializableExtra("item");
				if(null!=datas&&datas.size()>0){
					change=true;
					for(int i=0;i<datas.size();i++){
						YyrPlBasePersonData temp=datas.get(i);
						temp.isSelect=true;
						// indexOf uses equality, so a returned person replaces an existing entry
						// or is appended. The same is then done for listsHorizon.
						int position=list.indexOf(temp);
						if(position>=0){
							list.set(position, temp);
						}
						else {
							list.add(temp);
						}
						position=listsHorizon.indexOf(temp);
						if(position>=0){
							listsHorizon.set(position, temp);
						}
						else {
							listsHorizon.add(temp);
						}
					}
				}
				// Runs whenever the "item" extra is present, even if the returned list is empty.
				updataAddBtn();
			}
		}
	}
	/**
	 * Set when search results are merged; read by dataChange.
	 */
	boolean change = false;
	
	@Override
	public void onBackPressed() {
		dataChange();
		super.onBackPressed();
	}
	
	/**
	 * 有改动时返回 change 标记，然后关闭页面
	 */
	public void dataChange(){
		// Without a change, no result is set before finishing.
		if(change){
			Intent intent = new Intent();
			intent.putExtra("change", true);
			setResult(RESULT_OK,intent);
		}
		finish();
	}
}
