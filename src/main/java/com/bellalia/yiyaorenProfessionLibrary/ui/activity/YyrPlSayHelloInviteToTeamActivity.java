/*
 * Invites the person held in the base screen's dataDetail to join the team read from the
 * "pageInfo" extra. onCreate prefills an invitation naming the user and team and sets the title. A
 * top-left tap, after the base click handling, calls inviteFriendToTeam. That method posts the
 * invitee's name and id, the team id and the message as JSON to the team-invite endpoint. On
 * success it posts refresh events, closes the screen and shows a toast; on failure it shows the
 * server's message.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.common.media.utils.MActivityManager;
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
import com.bellalia.yiyaorenProfessionLibrary.request.InviteeMemberToTeam;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

/***
 * 
 * 发送邀请好友加入团队
 * 
 *
 */
public class YyrPlSayHelloInviteToTeamActivity extends YyrPlSayHelloActivity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.yyr_pl_applyforaddtoteam);
		
		teamHome = (TeamHomePageResponse) getIntent()
				.getSerializableExtra("pageInfo");
		// The invitation text fills the format string with the user name and the team's name, so
		// the extra must be present.
		myName = getResources().getString(R.string.yyr_pl_send_to_team_ask, UserInfo.getUserName(),teamHome.teamName );
		request_edit.setText(myName);
		request_edit.setSelection(myName.length());
		// This title replaces the one set a few lines above, so the invite title is what the
		// screen shows.
		setTitle(R.string.yyr_pl_invitetoteam);
		yyr_pl_invitedes.setText(getResources().getString(R.string.yyr_pl_add_to_team_vifify_str));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id =  v.getId();
		if(id == R.id.top_left_txt){//邀请入队
			if(teamHome != null){
				// dataDetail is the person record kept by the base screen; it is the one who
				// receives the invitation.
				inviteFriendToTeam(dataDetail);
			}
		}
	}
	
	/***
	 * 邀请好友加入团队
	 */
	public void inviteFriendToTeam(YyrPlBasePersonData data){
		showDilog();
		
		RequestParams.Builder builder = RequestParams.builder();
		String token = DcUserDB.getToken();
		builder.putParam("access-token", token);
		builder.putParam("access_token", token);
		
		InviteeMemberToTeam request = new InviteeMemberToTeam();
		// The request is built and sent only when both the person and the team are present.
		if(data != null && teamHome != null){
			request.inviteeName = data.name;
			request.teamId = teamHome.id;
			request.inviteeUserId = data.userId;
			// The message is whatever is in the edit box at tap time, which starts as the
			// prefilled invitation.
			request.inviteInfo = request_edit.getText().toString();
			
			
			String json = GsonUtil.getGson().toJson(request);
			
			
			RequestBean.Builder requestBuilder = RequestBean.builder()
					.setMethod("JSON")
					.setParams(builder)
					.setUrl("/company/teamInvite/inviteJoin")
					.putParamJson(json);
			
			DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<Object>() {
				@Override
				public void onFailure(int errCode, String errMsg,
						String detailErr, ResponseBean<Object> responseBean) {
                    dismissDialog();
                    // Shows the error text returned by the server rather than a fixed string.
                    ToastUtil.showToast(context,errMsg);
				}

				@Override
				public void onSuccessful(String result, Object res) {
		           dismissDialog();
		           // A refresh event with the default tab is posted first, and a second one with
		           // tab 90002 follows below.
		           EventBus.getDefault().post(new RefreshDataEvent());
					System.err.println("ssssssssss="+result);
					RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
					refreshDataEvent.tab = 90002;
					EventBus.getDefault().post(refreshDataEvent);
					// The screen is removed before the success toast, which uses the shared
					// context.
					MActivityManager.getInstance().popActivity(mThis);
					ToastUtil.showToast(context,context.getResources().getString(R.string.yyr_pl_invitsucess));
				}
			});
		}
	}

}
