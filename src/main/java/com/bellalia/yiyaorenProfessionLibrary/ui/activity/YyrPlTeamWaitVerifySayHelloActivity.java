/*
 * Detail screen for a team invitation that is waiting for the user's verification, built on the
 * invite-apply detail activity whose fields (dataDetail, teamHome and the views) it fills and
 * reuses. It sets the invite type before the parent's setup runs, then shows the team logo, apply
 * time and verify message. Agree and refuse send a reply, post a refresh event and close the
 * screen. When the parent asks for the header, it loads the inviting user's profile over the
 * network to fill the name, avatar and work line.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamInviteOneStatus;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TimeUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.WorkStringDetailDes;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 邀请打招呼
 */
public class YyrPlTeamWaitVerifySayHelloActivity extends YyrPlInviteApplyToTeamOneDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the parent's setup code
		// runs.
		inviteType = "2";
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.yyr_pl_waitvefity_str));
		click_layout.setVisibility(View.VISIBLE);
		ImageUtils.showHeadPic(head_img, teamHome.logoImage, mThis);
		// applyTime is formatted through TimeUtils before display; the head image uses the team
		// logo, not the user's avatar.
		String time = TimeUtils.getSimpleDate(dataDetail.applyTime);
		time_txt.setText(time);

		content_txt.setText(dataDetail.verifyMsg);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Agree and refuse differ only in the reply code passed to receiveInvate ("1" agree, "2"
		// refuse). Both close the dialog, post the same refresh event type and finish.
		if (id == R.id.agree_btn) {
			
			//同意
			showDilog();
			TeamNetUtils.receiveInvate("1", dataDetail,new TeamNetUtils.InterfaceGetData() {
				
				@Override
				public void getData(Object data) {
					dismissDialog();
					RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
					refreshDataEvent.type = 10007;
					// Other screens listening on EventBus for type 10007 can reload their lists
					// after this reply.
					EventBus.getDefault().post(refreshDataEvent);
					finish();
				}
			});

		} else if (id == R.id.refuse_btn) {
			//拒绝
			showDilog();
			TeamNetUtils.receiveInvate("2", dataDetail,new TeamNetUtils.InterfaceGetData() {
				
				@Override
				public void getData(Object data) {
					dismissDialog();
					RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
					refreshDataEvent.type = 10007;
					EventBus.getDefault().post(refreshDataEvent);
					finish();
				}
			});
		} else if (id == R.id.yyr_pl_userinfo) {
			 // Opens the user's detail page, passing both the invite record and the team page data
			 // under the keys that page reads.
			 Intent intent = new Intent(this,YyrPlSameTradeDetailInfoActivity.class);
			 intent.putExtra("data", dataDetail);
			 intent.putExtra("pageInfo", teamHome);
			 startActivity(intent);
			
		
		} else if (id == R.id.back_step_btn) {
			finish();
		} else {
			// Any view not handled here falls back to the parent's click handling.
			super.onClick(v);
		}
	}
	
	/**
	 * Fetches a user's profile by id with a POST, sending the token under both the hyphen and
	 * underscore parameter names. The progress dialog opens before the request, and both callbacks
	 * close it.
	 */
	public void getFriendDetail(String userId) {
		RequestParams.Builder builder = RequestParams.builder();
		String token = DcUserDB.getToken();
		builder.putParam("access-token", token);
		builder.putParam("access_token", token);
		builder.putParam("userId", userId);
		showDilog();
		DcNet.with(this).doAsynRequest(
				RequestBean.builder().setMethod("POST").setParams(builder)
						.setUrl("/health/user/getUserById"),
				new NormalResponseCallback<UserInfoResponse>() {

					@Override
					public void onFailure(int requestId, String result,
							String msg, ResponseBean<UserInfoResponse> data) {
						dismissDialog();
					}

					@Override
					public void onSuccessful(String json,
							UserInfoResponse data) {
						// A null body leaves the header as it was, and the dialog is still
						// dismissed after this check.
						if (data != null) {
							name_txt.setText(data.name);
							ImageUtils.showHeadPic(head_img, data.headPicFileName, mThis);
							workDes= WorkStringDetailDes.setWorkUnit(data);
							tvSubTitle.setText(workDes);						
						}
						dismissDialog();	
					}

				});
	}

	@Override
	public void showHead(TeamInviteOneStatus response) {
		// Ignores the status response and fills the header from the invite's userId instead.
		getFriendDetail(dataDetail.userId);
	}
	
}
