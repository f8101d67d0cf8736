/*
 * Searches teams by keyword and shows the matches in a list that loads further pages when pulled
 * up from the bottom. A search starts from forSearch or the pull-up; empty keys are dropped. The
 * request posts a JSON body with the key, page index and a page size of 20. Results are appended
 * to the shared doctorsSelect list, which is cleared only when pageIndex is 0. pageIndex is
 * advanced from the server's reply. Tapping a result either returns a Doctor to the caller or
 * opens a team's detail page.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.request.SeachTeamList;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlSerchTeamResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 搜索团队
 */
public class YyrSearchTeamActivity extends SearchRecordActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyr_pl_activitysearchteam);
		et_search.setHint(R.string.yyr_pl_searchteamname);
		initEmptyView(true);
		initView();
		// Cleared after setup, so the search history is not shown on this screen.
		showSearchHistory = false;
	}
	
	@Override
	public void itemClick(BaseSearch item) {
		super.itemClick(item);
		 // A Doctor is handed back to the calling activity as the result under "data". A team
		 // opens its department detail page instead.
		 if(item != null && item instanceof Doctor){
			 Doctor model = (Doctor) item;
			 Intent intent = new Intent();
			 intent.putExtra("data", model);
			 setResult(RESULT_OK, intent);
			 finish();
		 }
		 else if(item instanceof TeamHomePageResponse){
			 TeamHomePageResponse model = (TeamHomePageResponse) item;
			 Intent intent = new Intent(this,YyrPlDepartmentDetailActivity.class);
			 intent.putExtra("pageInfo", model);
			 startActivity(intent);
		 }
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}
	
	@Override
	public void getRecord() {	}
	
	
    @Override
	public void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-from-end is enabled, so the pull-up handler is the sole paging trigger and
		// pull-down stays a no-op.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(this);
		listview.setAdapter(adapter);	
		findViewById(R.id.btn_clear).setOnClickListener(this);
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page for whatever text is in the search box, using the current pageIndex.
		requestDoctor(et_search.getText().toString());
		
	}
	
	@Override
	public void forSearch(String text) {
		// Runs the query before the parent's own search handling.
		getSearchResult(text);
		super.forSearch(text);
	}

	@Override
	public void getSearchResult(String key) {
			
			// An empty or null key sends no request.
			if(TextUtils.isEmpty(key)){
				return;
			}
		requestDoctor(key);
        
	}
	public void requestDoctor(final String key){
		showDilog();
		RequestParams.Builder builder = RequestParams.builder();
		String token = DcUserDB.getToken();
		builder.putParam("access-token", token);
		builder.putParam("access_token", token);
		// The page index and size go both as request parameters and inside the JSON body built
		// below.
		builder.putParam("pageIndex", pageIndex);
		builder.putParam("pageSize", 20);
		SeachTeamList canInquiry = new SeachTeamList();
		canInquiry.pageIndex = pageIndex;
		canInquiry.pageSize =20;
		// Appending "" turns a null key into the text "null" rather than failing.
		canInquiry.searchKey =  key+"";
		
		String string = GsonUtil.getGson().toJson(canInquiry);
		DcNet.with(this).doAsynRequest(RequestBean.builder().setMethod("JSON").setParams(builder).setUrl("/company/team/queryTeamByPage").putParamJson(string), new NormalResponseCallback<Object>(){

			@Override
			public void onSuccessful(String json, Object data) {
				dismissDialog();
				listview.onRefreshComplete();
				// Page 0 means a fresh search, so earlier results are cleared before new ones are
				// added.
				if(pageIndex==0){
					doctorsSelect.clear();
				}
				YyrPlSerchTeamResponse response = GsonUtil.getGson().fromJson(json,YyrPlSerchTeamResponse.class);	
				//不为空，加入数组
					if(response!=null && response.data!=null && response.data.pageData != null){
						if(!doctorsSelect.contains(response.data.pageData)){
							doctorsSelect.addAll(response.data.pageData);
							// The adapter gets the key along with the new rows.
							adapter.setKey(key);
							adapter.notifyDataSetChanged();
							
						}
					}
					if(response!=null){
						// Paging follows the server's own index. For example, a reply with
						// pageIndex 0 and pageCount 3 moves to page 1. Once the local index passes
						// pageCount, say 4 against 3, it stops advancing.
						if(pageIndex<=response.pageCount){
							pageIndex = response.pageIndex+1;
				     	}
					}
					// The list and key are passed on so the empty view can react when nothing
					// matched.
					showEmptyView(doctorsSelect,key);
				}
			@Override
			public void onFailure(int requestId, String result, String msg,
					ResponseBean<Object> data) {
				dismissDialog();
				// pageIndex is left unchanged, so the next pull-up asks for the same page again.
				listview.onRefreshComplete();
				
			}});


	}
}
