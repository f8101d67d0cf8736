/*
 * An add-friend screen with several entry points: the user's own QR code, camera scan, phone
 * contacts, a doctor search and an invite-message button. A login banner appears only for guests.
 * Clicks go through onClick to small helper methods. The scan and contacts helpers ask for a
 * permission first and open their screens only when it is granted.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellalia.android.auto.router.YiyaorenMyInfoLibraryapi.proxy.YiyaorenMyInfoLibraryapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.SmsNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorencommon.UserInfo;

public class YyrPlAddSameTradeActivity extends PlBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks views up by id.
		setContentView(R.layout.yyr_pl_activity_add_sametrade);		
		setTitle(R.string.add_friend);
		
		initView();
		
		// Guests see the login banner, and every other user has it hidden.
		if (UserInfo.isGuest()){
			if (yyr_common_rl_login != null)
				yyr_common_rl_login.setVisibility(View.VISIBLE);
		}else{
			if (yyr_common_rl_login != null)
				yyr_common_rl_login.setVisibility(View.GONE);
		}
	}
    
	protected String text = "";
	
	RelativeLayout yyr_common_rl_login;
	private void initView() {
		
		findViewById(R.id.qr_layout).setOnClickListener(this);
		findViewById(R.id.scan_layout).setOnClickListener(this);
		findViewById(R.id.contacts_layout).setOnClickListener(this);
		findViewById(R.id.wechat_layout).setOnClickListener(this);
		findViewById(R.id.find_doctor_editText).setOnClickListener(this);
		findViewById(R.id.tv_invite_friend).setOnClickListener(this);
		findViewById(R.id.top_left_txt).setOnClickListener(this);

		yyr_common_rl_login = (RelativeLayout) findViewById(R.id.yyr_common_rl_login);
		findViewById(R.id.yyr_common_tv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Login opens only for the WEIJIEYAO user type, and 12345 is the request code its
				// result comes back with.
				if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.WEIJIEYAO.getType()){
					LoginServices.getService().startLoginActivity(mThis, 12345);
				}
			}
		});
	}

	void onQrClick() {
		YiyaorenMyInfoLibraryapiPaths.MyQrcode_Activity.create().start(this);
	}
	
	void onScanClick() {
		RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
			@Override
			public void onResultPermission(boolean result, boolean isMustReQuset, boolean isAlertTs) {
				// The scanner opens only if camera permission is granted, with "userTpye" 3 as an
				// extra.
				if(result) {
					Intent intent = new Intent(YyrPlAddSameTradeActivity.this, YyrPlQRCodeScannerActivity.class);
					intent.putExtra("userTpye", 3);
					startActivity(intent);
				}
			}
		});
		AppConfig.isProEnv(this);
	}
	
	void onContactsClick() {
		RequesPermission.requestMailList(this, new RequesPermission.RequestPermissionCallback() {
			@Override
			public void onResultPermission(boolean result, boolean isMustReQuset, boolean isAlertTs) {
				// The contact picker opens only if the contacts permission is granted.
				if(result) {
					Intent intent = new Intent(YyrPlAddSameTradeActivity.this,
							YyrPlSelectPeopleByPhoneNumActivity.class);
					startActivity(intent);
				}
			}
		},true,true,this.getPackageName());

	}
	
	void onInvitationDoctorBtnClick() {

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. The wechat entry does nothing, and the search
		// field opens the search screen with searchType 3.
		super.onClick(v);

		  if (v.getId() == R.id.find_doctor_editText) {
			  Intent intent = new Intent(this, YyrPlSearchAddSameTradeActivity.class);
			  intent.putExtra("searchType", 3);
			  startActivity(intent);
			} else if (v.getId() == R.id.wechat_layout) {

            } else if (v.getId() == R.id.contacts_layout) {
                onContactsClick();
            } else if (v.getId() == R.id.scan_layout) {
                onScanClick();

            } else if (v.getId() == R.id.qr_layout) {
                onQrClick();
			}else if (v.getId() == R.id.top_left_txt) {
				// A progress dialog stays up while the invite message is sent and closes when the
				// callback fires, whatever data comes back.
				showDilog();
				SmsNetUtils.sendInviteMsg("", new TeamNetUtils.InterfaceGetData() {
					@Override
					public void getData(Object data) {
						dismissDialog();
					}
				});
			}
	}

}
