/*
 * Lets the user ask to join a team. The team comes from the "pageInfo" intent extra, and the
 * editable message is prefilled with a formatted request naming the user and the team. Tapping the
 * top-left text sends the message and the team id as JSON to the team-apply endpoint, with the
 * login token as parameters. On success it posts a refresh event with tab 90002, shows a toast and
 * closes the screen through the activity manager; on failure it shows a toast. The team, default
 * text, edit box and description view are fields of the base screen.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.ApplyAddToTeam;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

/***
 * 
 * 申请加入团队
 * 
 *
 */
public class YyrPlSayHelloAddTeamActivity  extends YyrPlSayHelloActivity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.yyr_pl_applyforaddtoteam);
		// The launching intent has to carry a TeamHomePageResponse under "pageInfo", because its
		// teamName is read on the next line.
		teamHome = (TeamHomePageResponse) getIntent()
				.getSerializableExtra("pageInfo");
		// The default request fills the format string with the user name and team name. It is kept
		// in myName so applyAddToTeam can fall back to it.
		myName = getResources().getString(R.string.yyr_pl_add_to_team_request, UserInfo.getUserName(), teamHome.teamName);
		request_edit.setText(myName);
		request_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Moves the caret to the end after every change, so typing always continues at the
				// tail of the text.
				if(s != null)
					request_edit.setSelection(s.toString().length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		yyr_pl_invitedes.setText(getResources().getString(R.string.yyr_pl_add_to_team_vifify_str));
	}

	@Override
	public void onClick(View v) {
		int id =  v.getId();
		if(id == R.id.top_left_txt){
			// The apply request is only sent when team data is present (the friend request of the screen this one
			// extends is not sent: it has no user to ask).
			if(teamHome != null){
				applyAddToTeam(teamHome.id);
			}
		} else {
			// Clicks on any other view go to the base screen's handling.
			super.onClick(v);
		}
	}
	
	/***
	 * 申请
	 */
	public void applyAddToTeam(String teamId){
		RequestParams.Builder builder = RequestParams.builder();
		String token = DcUserDB.getToken();
		// The same token is sent under both the hyphen and the underscore key.
		builder.putParam("access-token", token);
		builder.putParam("access_token", token);
		// The progress dialog opened here is closed in both callbacks.
		showDilog();
		
		ApplyAddToTeam request = new ApplyAddToTeam();
		// The typed text is sent when the edit box returns one; otherwise the prefilled default is
		// used.
		if(request_edit.getText() != null)
			request.applyInfo = request_edit.getText().toString();
		else
			request.applyInfo = myName;
		
		request.teamId = teamId;
		
		String json = GsonUtil.getGson().toJson(request);
		
		
		// The serialized ApplyAddToTeam becomes the JSON body, and the token parameters travel
		// alongside it.
		RequestBean.Builder requestBuilder = RequestBean.builder()
				.setMethod("JSON")
				.setParams(builder)
				.setUrl("/company/teamApply/applyJoin")
				.putParamJson(json);
		
		DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<TeamHomePageResponse>() {
			@Override
			public void onFailure(int errCode, String errMsg, String detailErr, ResponseBean<TeamHomePageResponse> responseBean) {
				ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_applytoteam_fail));
				dismissDialog();
			}

			@Override
			public void onSuccessful(String result, TeamHomePageResponse res) {
				dismissDialog();
				System.err.println("ssssssssss="+result);
				RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
				// Subscribers receive the refresh event with tab set to 90002.
				refreshDataEvent.tab = 90002;
				EventBus.getDefault().post(refreshDataEvent);
				ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_authentication_request_send_success));
				
				// The screen is removed only after the success toast is queued, so the message
				// still appears once it closes.
				MActivityManager.getInstance().popActivity(mThis);
			}
		});
	}
	


}
