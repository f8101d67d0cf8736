/*
 * Shows the signed-in user's company entry on a shared main screen and loads the data behind it.
 * On view creation it reveals the company row, hides the team icon and the customer and colleague
 * sections, and adds an empty-state layout. It then calls getData, which runs listFriend and the
 * inherited getAppList. listFriend leads to getCompanyInfo, whose response is merged into the
 * stored user, saved, and shown as the department text. Both pull-down refresh and a
 * RefreshDataEvent clear the inherited peopleList before calling getData again.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.response.LoginResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;
import com.bellalia.yiyaorencommon.CompanyResponse;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class YyrCompanyFragment extends YiYaoRenPlMainBaseFragment {
	
	/**
	 * Assigned in onViewCreated and written only by the company-info success callback, which sets
	 * it to the company name.
	 */
	TextView tv_depart;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragmentView.findViewById(R.id.yyr_pl_company).setVisibility(View.VISIBLE);
		// Taps on the company row reach this fragment's onClick, which opens the company member
		// picker.
		fragmentView.findViewById(R.id.yyr_pl_company).setOnClickListener(this);
		fragmentView.findViewById(R.id.head_iconteam).setVisibility(View.GONE);
		fragmentView.findViewById(R.id.yyl_pl_customer_layout).setVisibility(View.GONE);
		fragmentView.findViewById(R.id.yyl_pl_colleague_layout).setVisibility(View.GONE);
		tv_depart = (TextView)fragmentView.findViewById(R.id.tv_depart);

		// The empty-state layout is added to the inherited container and wired by initEmptyView.
		// Its no-customer hint is then hidden.
		View emptyView = View.inflate(mContext, R.layout.yyr_pl_empty_layout_noapp_people, null);
		yyr_pl_addemptylist.addView(emptyView);
		initEmptyView(emptyView);
		yyr_pl_empty_nocustomer.setVisibility(View.GONE);
		
		// Loading starts here, after the views used by the callbacks, such as tv_depart, have been
		// assigned.
		getData();
	}

	public void getData() {
		listFriend();
		getAppList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.yyr_pl_company){
			Intent intent = new Intent(mContext, ChoicePeopleInCompanyActivity.class);
			// Both extras carry select-type values from the picker's enum and go to the company
			// picker activity.
			intent.putExtra("notshowselecth",  YyrPlSelectPeopleActivity.selectTypeEnum.NOT_SHOW_SELECT_H.getSelectType());
			intent.putExtra("notshowcircle",  YyrPlSelectPeopleActivity.selectTypeEnum.NOT_SHOW_CHOICE_CIRCLE.getSelectType());
			startActivity(intent);
		}
	}

	public void listFriend() {
		// The network check only shows a toast; the company request is sent whether or not the
		// network is available.
		if (!NetUtil.checkNetworkEnable(mContext)) {
			ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.yyr_pl_net_err));
		}
		getCompanyInfo();
	}

	//获取公司信息
	public void getCompanyInfo(){
		RequestParams.Builder mParams = RequestParams.builder();
		String token = DcUserDB.getToken();
		String phone = UserInfo.getPhone();
		// The same token is sent under both the hyphen and the underscore parameter names.
		mParams.putParam("access-token", token);
		mParams.putParam("access_token", token);
		mParams.putParam("telephone", phone);
		RequestBean.Builder requestBuilder = RequestBean.builder()
				.setMethod("GET")
				.setParams(mParams)
				.setUrl("company/user/queryUserCompanyInfo");
		DcNet.with(DApplicationLike.app)
				.doAsynRequest(requestBuilder, new NormalResponseCallback<CompanyResponse>() {

					@Override
					public void onSuccessful(String message, CompanyResponse data) {
						// The stored user object is read back, given the new company info, and
						// saved together with the current token.
						YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
						LoginResponse response = new LoginResponse();
						response.user = user;
						response.access_token = DcUserDB.getToken();
						response.user.companyInfo = data;
						response.user.loginInfo = user.loginInfo;
						response.saveUser();
						// The department label shows the company name, not a department field.
						tv_depart.setText(data.name);
					}

					// Failures are ignored, so tv_depart keeps whatever text it had before.
					@Override
					public void onFailure(int code, String message, String detail,
					                      ResponseBean<CompanyResponse> responseBean) {
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		super.onPullDownToRefresh(refreshView);
		// The list is emptied first so that the reloaded results do not pile up on top of the old
		// entries.
		peopleList.clear();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		super.onPullUpToRefresh(refreshView);
	}
	

	@Override
	public void refreshData(RefreshDataEvent event) {
		// Handles refresh events the same way as pull-down: clear the list, then reload.
		peopleList.clear();
		getData();
	}
	
}
