/*
 * Lets the user pick members of a chat group, either to start a phone meeting or to hand the
 * chosen people back to the calling screen. On creation it reads intent extras and loads the
 * group's members, either from the locally stored group JSON or from the server. Each member
 * becomes a CompanyContactListEntity in mEntities, which backs the vertical list. Toggling a row
 * flips haveSelect, and upDataList mirrors that flip into the static listsHorizon. That list feeds
 * the horizontal strip, the start button's count and the result that backUsers returns. Entries
 * marked defaultSelect cannot be toggled from either list.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.view.HorizontalListView;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.adapter.CircleCreateGroupAdapter;
import com.bellalia.dcenterpriseorg.adapter.PMSelectAdapter;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo;
import com.bellalia.imsdk.net.SessionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneMeetingSelectActivity extends BaseActivity{
	/**
	 * Intent extra keys that the static startPhonemeeting helpers write and assignViews or
	 * onCreate read back.
	 */
	public  static final String INTENT_EXTRA_GROUP_ID = "groupId";
	public static final String INTENT_EXTRA_GET_ALL_USER = "getAllUser";
	public static final String INTENT_EXTRA_COMPANY_CONTACT = "hideCompanyContact";
	public static final String BACK_USERS = "back_users";
	public static final String INTENT_EXTRA_MEETING_USERS_C = "meeting_users_c";
	public static final String INTENT_EXTRA_TITLE = "titleStr";
    public PMSelectAdapter mSelectAdapter;
	private CircleCreateGroupAdapter addAdapter;
	private Button mStartPhonemeeting;
	private View listviewheader;
	private boolean isHideCompanyContact =false;
	/**
	 * Direction of the next select-all press: true selects every row, false clears it; selectAll
	 * flips it after each press.
	 */
	private boolean isChecked = true;
	private TextView mGroupName;
	private CheckBox mSelectAllCB;
	private ProgressDialog mCreateMeetingDialog;
	public List<UserInfo> userInfos = new ArrayList<UserInfo>();
	public List<UserInfo> addUserInfos=new ArrayList<UserInfo>();
	/**
	 * Meeting members passed in as JSON; any group member equal to one of them is preselected and
	 * locked with defaultSelect.
	 */
	private List<CompanyContactListEntity> mMeetingEntities = new ArrayList<CompanyContactListEntity>();
	ListView listView;
	HorizontalListView addlistview;
	private ArrayList<BaseSearch> mEntities;
	/**
	 * Static, so one selection list outlives a single activity instance; assignViews clears it on
	 * every create.
	 */
	public static List<BaseSearch> listsHorizon;
	private String mGroupId;
	/**
	 * Holds mGroupId as it stood right after assignViews ran in onCreate.
	 */
	private String mFirstgroupid;
	private String mUserId;
	/**
	 * Set only when onCreate receives a non-empty meeting-members extra.
	 */
	private boolean mIsCreat;
	private List<String> ids = new ArrayList<String>();
	/**
	 * Arguments for the paged member request: up to 1000 users, role "3", with an empty join time
	 * and last user id so the request starts from the beginning.
	 */
	private int limit=1000;
	private String role="3";
	private String joinTime="";
	private String lastUserId="";
	private boolean isAll =false;

	private void assignViews() {
		// Clearing here drops any selection left in the shared static list by an earlier instance.
		listsHorizon = getListsHorizon();
		listsHorizon.clear();
		mEntities = new ArrayList<BaseSearch>();
		mStartPhonemeeting = (Button) findViewById(R.id.start_phonemeeting);
		if (getIntent().getBooleanExtra(BACK_USERS, false)) {
			mStartPhonemeeting.setText("确定");
		}

		addlistview = (HorizontalListView) findViewById(R.id.addlistview);
		addAdapter = new CircleCreateGroupAdapter(this, listsHorizon);
		addlistview.setAdapter(addAdapter);
		mUserId = UserInfoUtils.getUserId();
		mGroupId = getIntent().getStringExtra(INTENT_EXTRA_GROUP_ID);
		isAll=getIntent().getBooleanExtra(INTENT_EXTRA_GET_ALL_USER, false);
		isHideCompanyContact=getIntent().getBooleanExtra(INTENT_EXTRA_COMPANY_CONTACT, false);
		String titleStr=getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		listView = (ListView) findViewById(R.id.pm_listView);
		mSelectAdapter = new PMSelectAdapter(this,mEntities);
		// Must run before addHeaderView and before mGroupName is used at the end of this method,
		// since the header inflation creates that view.
		getHeardView();
		listView.addHeaderView(listviewheader);
		listView.setAdapter(mSelectAdapter);
		ChatGroupDao chatGroupDao = new ChatGroupDao();
		// With no group id, or no locally stored group, the list stays empty.
		if (!TextUtils.isEmpty(mGroupId)) {
			ChatGroupPo chatGroupPo = chatGroupDao.queryForId(mGroupId);
			if(chatGroupPo!=null){
				// 群成员JSON
				List<UserInfo> groupUserInfos = JSON.parseArray(
						chatGroupPo.groupUsers,UserInfo.class);
				// Local member JSON is used only when it parses and the caller did not ask for all
				// users; otherwise the members come from the server.
				if (groupUserInfos != null&&!isAll) {
					ids.clear();
					processGroupUsers(groupUserInfos);
				}else {
					getAllUserList();
				}
			}
		}
		TextView title = (TextView) findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(titleStr)) {
			title.setText(titleStr);
		}else {
			title.setText("通讯录选择");
		}
		mGroupName.setText(getGroupName());
	}

	/**
	 * Converts members into list entries and can run twice on the same data, from local JSON or
	 * from the server callback. Members with an empty id are ignored. A member found in the
	 * company contact table reuses that record with its selection reset. Any other member gets a
	 * new entity built from its pic, name, id and userType. Rows equal to a meeting member are
	 * added to listsHorizon once per match.
	 */
	public void processGroupUsers(List<UserInfo> groupUserInfos) {
		CompanyContactDao companyContactDao = new CompanyContactDao();
		for(UserInfo userInfo:groupUserInfos){
			if (!TextUtils.isEmpty(userInfo.id)) {
				ids.add(userInfo.id);
				CompanyContactListEntity cp = companyContactDao.queryByUserid(userInfo.id);
				if (cp != null) {
					cp.haveSelect = false;
					// The current user is marked defaultSelect but skipped, so it never appears as
					// a row in the list.
					if (!TextUtils.isEmpty(mUserId)) {
						if (TextUtils.equals(cp.userId, mUserId)) {
							cp.defaultSelect = true;
							continue;
						}
					}
					if (mMeetingEntities != null && mMeetingEntities.size() > 0) {
						for (CompanyContactListEntity companyContactListEntity : mMeetingEntities) {
							if (companyContactListEntity.equals(cp)) {
								cp.defaultSelect = true;
								listsHorizon.add(cp);
							}
						}
					}
					mEntities.add(cp);
				}else {
					if (TextUtils.equals(userInfo.id, mUserId)) {
						continue;
					}
					CompanyContactListEntity temp = new CompanyContactListEntity();
					temp.headPicFileName = userInfo.pic;
					temp.name = userInfo.name;
					temp.userId = userInfo.id;
					temp.userType = userInfo.userType;
					if (mMeetingEntities != null && mMeetingEntities.size() > 0) {
						for (CompanyContactListEntity companyContactListEntity : mMeetingEntities) {
							if (companyContactListEntity.equals(temp)) {
								temp.defaultSelect = true;
								listsHorizon.add(temp);
							}
						}
					}
					mEntities.add(temp);
				}
			}
		}
		// Refreshes only the vertical list; the start button's count is updated by changeStartBac,
		// which onCreate calls after assignViews.
		mSelectAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Asynchronous: results arrive in the listener and go through processGroupUsers. isAll picks
	 * the full-member call, and the paged call is used otherwise.
	 */
	private void getAllUserList() {
		SessionGroup sessionGroup = new SessionGroup(this);
		SimpleResultListenerV2 request = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String t) {
				// An empty response is ignored; a response that fails to parse into a list becomes
				// an empty list, which still refreshes the adapter.
				if (!TextUtils.isEmpty(t)) {
					List<UserInfo> contents = JSON.parseArray(t, UserInfo.class);
					if (contents == null) {
						contents = new ArrayList<UserInfo>();
					}
					processGroupUsers(contents);
				}
			}

			@Override
			public void onError(String errInfo) {
				ToastUtil.showToast(mThis, errInfo);
			}
		};

        if(isAll){
        	sessionGroup.getGroupUsers(mGroupId, lastUserId, request);
        }else{
        	sessionGroup.getUsersByPage(mGroupId, joinTime, role, lastUserId, limit, request);
        }
	}

	/**
	 * Creates the shared list on first use and returns the same instance afterwards.
	 */
	public static List<BaseSearch> getListsHorizon() {
		if (listsHorizon == null) {
			listsHorizon = new ArrayList<BaseSearch>();
		}
		return listsHorizon;
	}

	private void initCreateMeetingDialog() {
		mCreateMeetingDialog = new ProgressDialog(this, R.style.IMDialog);
		mCreateMeetingDialog.setCanceledOnTouchOutside(false);
		mCreateMeetingDialog.setMessage("正在创建会议");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mMeetingEntities must be parsed before assignViews, because processGroupUsers compares
		// every member against it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonemeetingactivity);
		String meetuser_c=getIntent().getStringExtra(INTENT_EXTRA_MEETING_USERS_C);
		if (!TextUtils.isEmpty(meetuser_c)) {
			mIsCreat=true;
			mMeetingEntities=JSON.parseArray(meetuser_c, CompanyContactListEntity.class);
			if (mMeetingEntities==null) {
				mMeetingEntities=new ArrayList<CompanyContactListEntity>();
			}
		}
		assignViews();
		initListener();
		mFirstgroupid=mGroupId;
		changeStartBac();
	}

	/**
	 * Row taps on the vertical list toggle a person, and taps on the horizontal strip remove one.
	 * Both paths keep haveSelect and listsHorizon in step and refresh both adapters.
	 */
	private void initListener() {
		mStartPhonemeeting.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is shifted by one because of the list header
				BaseSearch baseSearch = mSelectAdapter.getItem(position-1);
				if (baseSearch instanceof CompanyContactListEntity) {
					CompanyContactListEntity groupUsers = (CompanyContactListEntity) baseSearch;
					if (groupUsers.defaultSelect) {
						return;
					}
					groupUsers.haveSelect = !groupUsers.haveSelect;
					upDataList(groupUsers);
				}
				mSelectAdapter.notifyDataSetChanged();
				addAdapter.notifyDataSetChanged();
						
			}
		});

		// The strip item is matched to its list row by equals so the row's checkbox clears too. A
		// defaultSelect match returns early, so locked members stay in the strip.
		addlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseSearch baseSearch = (BaseSearch)addAdapter.getItem(position);
				if(baseSearch instanceof CompanyContactListEntity){
					CompanyContactListEntity groupUsers = (CompanyContactListEntity) baseSearch;
					for(int i = 0;i < mEntities.size(); i++){
						BaseSearch entity = mEntities.get(i);
						if(entity instanceof CompanyContactListEntity){
							CompanyContactListEntity groupUsers1 =(CompanyContactListEntity) entity;
							if(groupUsers.equals(groupUsers1)){
								if (groupUsers1.defaultSelect) {
									return;
								}
								groupUsers1.haveSelect =false;
							}
						}
					}
				}
				// Removal goes by equals, so it works even when the strip entry is a different
				// object than the list row.
				listsHorizon.remove(baseSearch);
				mSelectAdapter.notifyDataSetChanged();
				addAdapter.notifyDataSetChanged();
				changeStartBac();
			}
		});
	}
	
	
	/**
	 * Request code 100 is matched in onActivityResult. The current selection's user ids are passed
	 * so the chooser knows who is already picked.
	 */
	public void selectFromContract() {
		ChoicePeopleInCompanyActivity.startCompanyContactChoice(this,100, "", "", getIdsList());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed choice from the company contact screen is forwarded unchanged as this
		// activity's result, replacing the selection made here.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

   @Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.start_phonemeeting) {
			backUsers();
		} else if (id == R.id.rl_back) {
			finish();
		} else if (id == R.id.rl_companycontact) {
			selectFromContract();
		} else if (id == R.id.select_all) {
			if (NetUtil.getNetWorkStatus(this) == 1) {
				selectAll();
			}else {
				selectAll();
			}
		}
	}

	/**
	 * Skips locked rows. On a selecting pass every other row is set selected. On a clearing pass
	 * every row is deselected except the current user, whom upDataList never removes. The checkbox
	 * shows the direction just applied, and isChecked then flips so the next press reverses it.
	 */
	private void selectAll() {
		for (BaseSearch gu : mEntities) {
			if (gu instanceof CompanyContactListEntity) {
				CompanyContactListEntity cp = (CompanyContactListEntity)gu;
				if(cp.defaultSelect) continue;
				cp.haveSelect = mUserId.equals(cp.userId)||isChecked?true:false;
				upDataList(cp);
			}
		}
		mSelectAllCB.setChecked(isChecked);
		isChecked =!isChecked;
		mSelectAdapter.notifyDataSetChanged();
		addAdapter.notifyDataSetChanged();
		changeStartBac();
		if (!getIntent().getBooleanExtra(BACK_USERS, false)) {
			mStartPhonemeeting.setText("开始("+listsHorizon.size()+")");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeStartBac();
		boolean isContain;
		for (BaseSearch gu : mEntities) {
			isContain= listsHorizon.contains(gu);
			if (gu instanceof CompanyContactListEntity) {
				CompanyContactListEntity cp = (CompanyContactListEntity) gu;
				if (isContain) {
					cp.haveSelect = true;
				} else {
					cp.haveSelect = false;
				}
			} 
		}
			mSelectAdapter.notifyDataSetChanged();
		 addAdapter.notifyDataSetChanged();
		mGroupName.setText(getGroupName());
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Collects user ids in strip order; strip items that are not CompanyContactListEntity are
	 * skipped.
	 */
	private List<String> getIdsList() {
		List<String> mListColleagues = new ArrayList<String>();
		for (BaseSearch baseSearch : listsHorizon) {
			if (baseSearch instanceof CompanyContactListEntity) {
				mListColleagues.add(((CompanyContactListEntity)baseSearch).userId);
			} 
		}
		return mListColleagues;
	}

	private void getHeardView() {
		listviewheader = View.inflate(this, R.layout.lv_heard_pm_select, null);
		listviewheader.findViewById(R.id.rl_companycontact).setOnClickListener(this);
		// Hiding the company contact entry removes the only path to selectFromContract.
		if (isHideCompanyContact) {
			listviewheader.findViewById(R.id.rl_companycontact).setVisibility(View.GONE);
		}
		mGroupName = (TextView) listviewheader.findViewById(R.id.group_name);
		listviewheader.findViewById(R.id.select_all).setOnClickListener(this);
		mSelectAllCB = (CheckBox) listviewheader.findViewById(R.id.select_all_cb);
	}
	
	/**
	 * Selecting adds the entity only if it is absent, so the strip holds no duplicates.
	 * Deselecting removes it unless it is the current user. Every call also refreshes the group
	 * name and the start button.
	 */
	private void upDataList(CompanyContactListEntity groupUsers){
		if (groupUsers.haveSelect) {
			 if(!listsHorizon.contains(groupUsers)){
				listsHorizon.add(groupUsers);
			  }
		  }else{
			  if(!groupUsers.userId.equals(mUserId)){
				  listsHorizon.remove(groupUsers);
			  }	 
		  }
		mGroupName.setText(getGroupName());
		changeStartBac();
	}

	private String getGroupName() {
		// Read from an extra that none of the startPhonemeeting helpers set, so callers must add
		// "groupName" themselves.
		return getIntent().getStringExtra("groupName");
	}

	/**
	 * The button is clickable only while something is selected. For example, three picks show the
	 * start label with "(3)" and the enabled background. In back-users mode the label is always
	 * the confirm text, while clickability still follows the count.
	 */
	private void changeStartBac() {
		if (listsHorizon.size() > 0) {
			mStartPhonemeeting.setClickable(true);
			mStartPhonemeeting.setText("开始("+listsHorizon.size()+")");
			mStartPhonemeeting.setBackgroundResource(R.drawable.selector_btn_start);
		}else {
			mStartPhonemeeting.setText("开始");
			mStartPhonemeeting.setClickable(false);
			mStartPhonemeeting.setBackgroundResource(R.drawable.selector_btn_start_unenable);
		}
		if (getIntent().getBooleanExtra(BACK_USERS, false)) {
			mStartPhonemeeting.setText("确定");
		}
	}
	/**
	 * Returns the selection in two forms built from the same strip order. "colleagues" holds a
	 * JSON array of UserInfo with userType fixed at 10. EXTRA_RETURN_RESULT holds a list of maps
	 * of type "workmate", with the user id stored under both "userId" and "id".
	 */
	protected void backUsers() {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		ArrayList<Map<String, Object>> backList = new ArrayList<Map<String, Object>>();
		for (BaseSearch gu : listsHorizon) {
			if (gu instanceof CompanyContactListEntity) {
				CompanyContactListEntity groupUsers = (CompanyContactListEntity) gu;
				UserInfo u = new UserInfo();
				u.id = groupUsers.userId;
				u.name = groupUsers.name;
				u.pic = groupUsers.headPicFileName;
				u.userType = 10;
				list.add(u);
				
				Map<String, Object> backMap = new HashMap<String, Object>();
				backMap.put("type", "workmate");
				backMap.put("userId", groupUsers.userId);
				backMap.put("id", groupUsers.userId);
				backMap.put("name", groupUsers.name);
				backMap.put("pic", groupUsers.headPicFileName);
				backList.add(backMap);
				
			}
		}
		Intent data = new Intent();
		data.putExtra("colleagues", JSON.toJSONString(list));
		data.putExtra(Intent.EXTRA_RETURN_RESULT, backList);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Sets only the group id, so isAll is false, the company contact entry is shown and the
	 * default title is used.
	 */
	public static void startPhonemeeting(Activity act,String groupId,int req){
		Intent intent = new Intent(act, PhoneMeetingSelectActivity.class);
		intent.putExtra(INTENT_EXTRA_GROUP_ID, groupId);
		act.startActivityForResult(intent, req);
	}

	/**
	 *
	 * @param isAll 是否获取全部用户
	 * @param hideCompanyContact 是否隐藏公司通讯录
	 * @param titleStr 标题
	 */
	public static void startPhonemeeting(Activity act,String groupId,boolean isAll,boolean hideCompanyContact,String titleStr,int req){
		Intent intent = new Intent(act, PhoneMeetingSelectActivity.class);
		intent.putExtra(INTENT_EXTRA_GROUP_ID, groupId);
		intent.putExtra(INTENT_EXTRA_GET_ALL_USER, isAll);
		intent.putExtra(INTENT_EXTRA_TITLE, titleStr);
		intent.putExtra(INTENT_EXTRA_GROUP_ID, groupId);
		intent.putExtra(INTENT_EXTRA_COMPANY_CONTACT, hideCompanyContact);
		act.startActivityForResult(intent, req);
	}

	/**
	 * Also passes meeting members as JSON. Those members start selected and locked, and onCreate
	 * sets mIsCreat.
	 */
	public static void startPhonemeeting(Activity act,String groupId,boolean isAll,boolean hideCompanyContact,String titleStr,String meeting_users_c,int req){
		Intent intent = new Intent(act, PhoneMeetingSelectActivity.class);
		intent.putExtra(INTENT_EXTRA_GROUP_ID, groupId);
		intent.putExtra(INTENT_EXTRA_GET_ALL_USER, isAll);
		intent.putExtra(INTENT_EXTRA_TITLE, titleStr);
		intent.putExtra(INTENT_EXTRA_GROUP_ID, groupId);
		intent.putExtra(INTENT_EXTRA_COMPANY_CONTACT, hideCompanyContact);
		intent.putExtra(INTENT_EXTRA_MEETING_USERS_C, meeting_users_c);
		act.startActivityForResult(intent, req);
	}
}
