/*
 * Team-members screen in "add managers" mode. It sets incluceWaitVarifyAndNowMember to 6 before
 * the parent's onCreate, and it admits into peopleList only members whose roleType is neither 1
 * nor 2. Clicking top_left_txt posts the ids of the selected members to
 * /company/teamMember/addManager. On success it broadcasts RefreshDataEvent and closes the screen.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.MemberIds;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamRole;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YyrPlTeamAddManagersActivity extends YyrPlTeamMembersActivity implements YyrPlRightPopWindow.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate so that the parent's creation code sees the value 6.
		incluceWaitVarifyAndNowMember=6;
		super.onCreate(savedInstanceState);
		setTitle(R.string.yyr_pl_addmanager);
		setRightText(R.string.yyr_pl_add);
			
		// Hides more_img when the current user's roleType in this team is 1 or 2.
		TeamNetUtils.queryMyRoleInTeam(info.id, new TeamNetUtils.InterfaceGetData() {				
			@Override
			public void getData(Object data) {
				if(data instanceof TeamRole){
					TeamRole role=(TeamRole) data;
					if(role.roleType==1||role.roleType==2){
						findViewById(R.id.more_img).setVisibility(View.GONE);
					}
				}
				
			}
		});
	}
	//数据处理：排除 roleType 为 1、2 的成员
	@Override
	public void processTeamMembers(YyrPlBasePersonData entity) {
		// Members with roleType 1 or 2 are left out of the selectable list.
		if(entity.roleType!=1&&entity.roleType!=2)
			peopleList.add(entity);
	};
	
	@Override
	public void onClick(View v) {
			if(v.getId()==R.id.top_left_txt){
				addManager(peopleList);
			}else{
				super.onClick(v);
			}
	}

	public void addManager(List<YyrPlBasePersonData> list) {
		// Collects the id field (not userId) of each selected member.
		List<String> ids=new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			if(list.get(i).isSelect){
				ids.add(list.get(i).id);
			}
		}
		// With nothing selected, a toast is shown and no request is sent.
		if(ids.size()==0){
			ToastUtil.showToast(mThis,getResources().getString(R.string.yyr_pl_notselectpeople_str));
			return ;
		}
		showDilog();
		RequestParams.Builder paramsBuilder = RequestParams.builder();
		String token = DcUserDB.getToken();
		// The token is sent under both parameter spellings.
		paramsBuilder.putParam("access-token", token);
		paramsBuilder.putParam("access_token", token);
		paramsBuilder.putParam("status", "1");
		// The JSON body carries the selected member ids and the team id.
		MemberIds.Params managerParams=new MemberIds.Params();
		managerParams.memberIds=ids;
		managerParams.teamId=info.id;
		String json = GsonUtil.getGson().toJson(managerParams);
		RequestBean.Builder builder = RequestBean.builder()
				.setMethod("JSON")
				.setParams(paramsBuilder)
				.setUrl("/company/teamMember/addManager")
				.putParamJson(json);

		DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<Object>() {

			@Override
			public void onFailure(int erroCode, String errorMsg, String timestamp, ResponseBean<Object> responseBean) {
				// On failure, the user sees a toast and the dialog closes; the screen stays open.
				ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_addother_fail));
				dismissDialog();
			}

			@Override
			public void onSuccessful(String timestamp, Object response) {
				dismissDialog();
				System.err.println("ssssssssss=" + timestamp);
				//通知刷新数据
				EventBus.getDefault().post(new RefreshDataEvent());
				ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_addother_success));
				adapter.notifyDataSetChanged();
				finish();
			}
		});
	}
}
