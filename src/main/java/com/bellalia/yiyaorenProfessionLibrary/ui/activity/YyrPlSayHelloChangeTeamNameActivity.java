/*
 * Edits a team's name. The screen prefills the edit box with the current name from the "pageInfo"
 * extra, shows a save label and hides the invite description. On a top-left tap it checks that the
 * length is between 2 and 30 characters, then hands an UpdateTeamInfo with the new name and team
 * id to TeamNetUtils.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.request.UpdateTeamInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

/***
 * 
 * 修改团队名字
 * 
 *
 */
public class YyrPlSayHelloChangeTeamNameActivity  extends YyrPlSayHelloActivity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.yyr_pl_editteamname);
		
		teamHome = (TeamHomePageResponse) getIntent()
				.getSerializableExtra("pageInfo");
		myName = teamHome.teamName ;
		request_edit.setText(myName);
		
		request_edit.setSelection(myName.length());
		request_edit.setMaxEms(30);
		setRightText(R.string.save);
		
		findViewById(R.id.yyr_pl_invitedes).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first for every click, including the save tap.
		super.onClick(v);
		int id =  v.getId();
		if(id == R.id.top_left_txt){
			//验证长度
			if(request_edit.getText().toString().length() < 2 ||  request_edit.getText().toString().length()> 30){
				ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_team_length_validate));
				return;
			}
			if(teamHome != null){
				UpdateTeamInfo request = new UpdateTeamInfo();
				if(request_edit.getText() != null)
					request.teamName =  request_edit.getText().toString();
				else
					request.teamName = "";
				request.teamId = teamHome.id;
				
				// Sending and handling the result are left to TeamNetUtils, which gets this screen
				// as its context.
				TeamNetUtils.updateTeamInfo(request, this);
			}
		}
	}
	



}
