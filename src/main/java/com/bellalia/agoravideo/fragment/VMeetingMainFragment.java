/*
 * Builds the video-meeting home screen: a grid of shortcut entries at the top, the user's meetings
 * in a pull-to-refresh list, and an optional ad fragment in the list footer. Meetings come from
 * fetchToJoinList, which stores the server result in meetingList and calls refreshData.
 * refreshData moves ongoing meetings to the front, counts them into ongoingNum, and hands the rows
 * to MainAdapter, which reads ongoingNum for its section headings. After every adapter update,
 * updateFooterSize resizes the footer. The showMeetingList flag, read once in onCreate, turns the
 * whole fetch path off when false. The views must be inflated in onCreateView before any fetch
 * result can arrive.
 */
package com.bellalia.agoravideo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.activity.VMeetingGoManageActivity;
import com.bellalia.agoravideo.activity.VMeetingMyCalendarActivity;
import com.bellalia.agoravideo.activity.VMeetingPersonalStartActivity;
import com.bellalia.agoravideo.activity.VMeetingStartActivity;
import com.bellalia.agoravideo.entity.AdFragment;
import com.bellalia.agoravideo.entity.HeaderItem;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.event.AdHideEvent;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.fragments.ImlBaseFragment;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.constants.VideoLinkUrls;
import com.bellalia.videolink.entity.HomeConfigInfo;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;
import com.bellalia.yiyaoren.videomeeting.ui.VideoLinkOrderedActivity;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the inflated views and the last meeting result as fields, so that the network callbacks
 * and the adapters can reach them after onCreateView returns.
 */
public class VMeetingMainFragment extends ImlBaseFragment {
	private Activity mThis;
	private View mView, vHeader;
	private SwipeRefreshLayout srMeeting;
	private ListView lvMeeting;
	private View mEmptyView;
	private MainAdapter mAdapter;
	private View footerParent;

	/**
	 * Null until the first successful fetch; each later success replaces it with a non-null list.
	 */
	private List<VMeetingInfoVO> meetingList;
	/**
	 * When false, no request is ever sent, pull-to-refresh is disabled and the empty-state view
	 * stays hidden.
	 */
	private boolean showMeetingList ;
	private int targetPage;
	/**
	 * Recomputed in refreshData, and only when meetingList is non-null; MainAdapter appends it to
	 * the ongoing heading.
	 */
	private int ongoingNum;
	private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = getActivity();
		mThis.setTheme(R.style.ActionSheetStyleiOS7);

		showMeetingList = AgoraVideoSdk.getInstance().agoraVideoSdkListener.mainShowMeetingList();
		try {
			// Paired with unregister in onDestroy; any exception from either call is only logged,
			// so the fragment still opens without ad-hide events.
			EventBus.getDefault().register(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.vmeeting_fragment_main, container, false);

		// The private findViewById helper reads mView, so these lookups must stay after the
		// inflate above.
		lvMeeting = findViewById(R.id.lv_meeting);
		srMeeting = findViewById(R.id.sr_meeting);
		mEmptyView = mView.findViewById(R.id.tv_empty_meeting);
		initHeader();
		// Inflated with a null parent, so the footer has no layout params until updateFooterSize
		// creates them.
		footerParent = getLayoutInflater().inflate(R.layout.layout_video_footer, null);
		lvMeeting.addFooterView(footerParent);

		// The refresh gesture always fetches without the blocking dialog; the swipe spinner is
		// stopped in the request's onDone.
		if(showMeetingList) {
			srMeeting.setOnRefreshListener(() -> {
				fetchToJoinList(false);
			});
		}else {
			srMeeting.setEnabled(false);
			mEmptyView.setVisibility(View.GONE);
		}
		lvMeeting.addHeaderView(vHeader);

		// Starts with a single placeholder row so the list has a body before data arrives;
		// fillMeetingItem hides that row's content.
		List<VMeetingInfoVO> tempList = new ArrayList<>();
		addEmptyVM(tempList);
		mAdapter = new MainAdapter(mThis, tempList);
		lvMeeting.setAdapter(mAdapter);

		// On first display, both this call and onResume send a request; each success overwrites
		// meetingList, so the later response wins.
		fetchToJoinList(false);
		initAdFragment();

		updateFooterSize();
		return mView;
	}

	private <T extends View> T findViewById(int id) {
		return mView.findViewById(id);
	}

	/**
	 * Inflated against lvMeeting only for layout params (not attached), so lvMeeting must already
	 * be found. The entries come from the SDK listener, and HeaderAdapter dispatches their clicks
	 * by itemId.
	 */
	private void initHeader(){
		vHeader = getLayoutInflater().inflate(R.layout.vmeeting_main_header, lvMeeting, false);
		GridView gridView = (GridView) vHeader.findViewById(R.id.gridView);
		HeaderAdapter headerAdapter = new HeaderAdapter(mThis);
		headerAdapter.update(AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeMainHeaderList());
		gridView.setAdapter(headerAdapter);
	}

	/**
	 * Puts the ad fragment supplied by the SDK listener into the list footer, if there is one.
	 */
	private void initAdFragment() {
		try{
			View fragLayout = footerParent.findViewById(R.id.layout_ad_fragment);
			// Hidden first, so the container stays gone when the listener supplies no fragment or
			// an exception is thrown below.
			fragLayout.setVisibility(View.GONE);
			AdFragment adFragment = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeAdFragment(getActivity());
			if(adFragment == null || adFragment.frag == null) return;
			fragLayout.setVisibility(View.VISIBLE);
			// A non-positive height keeps the container's layout height.
			if(adFragment.height > 0){
				ViewGroup.LayoutParams layoutParams = fragLayout.getLayoutParams();
				layoutParams.height = adFragment.height;
			}

			FragmentTransaction trasection = getSupportFragmentManager().beginTransaction();
			trasection.add(R.id.layout_ad_fragment, adFragment.frag);
			// Allows state loss so the commit does not throw if the activity has already saved its
			// state.
			trasection.commitAllowingStateLoss();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventSocket(AdHideEvent adHideEvent) {
		if(mView == null) return;
		ViewHolder holder = ViewHolder.get(mThis, mView);
		holder.setVisible(R.id.layout_ad_fragment, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		fetchToJoinList(false);
	}

	/**
	 * Stable partition: ongoing meetings keep their order at the front, and the rest follow in
	 * server order. For example, statuses [0,1,3,1] become [1,1,0,3] with ongoingNum 2. The empty
	 * view is decided before the placeholder is added, so an empty result shows it.
	 */
	private void refreshData(){
		List<VMeetingInfoVO> temp = new ArrayList<>();
		if(meetingList != null){
			ongoingNum = 0;
			List<VMeetingInfoVO> notOngoingList = new ArrayList<>();
			for(VMeetingInfoVO meetingInfoVO: meetingList){
				if(isMeetingGoing(meetingInfoVO)){
					ongoingNum += 1;
					temp.add(meetingInfoVO);
				}else{
					notOngoingList.add(meetingInfoVO);
				}
			}
			temp.addAll(notOngoingList);
		}
		mEmptyView.setVisibility(temp.size() > 0 ? View.GONE : View.VISIBLE);

		if(temp.isEmpty()) addEmptyVM(temp);
		mAdapter.update(temp);
		updateFooterSize();
	}

	/**
	 * Adds the placeholder only to an empty list, so the list never gets more than one.
	 */
	private void addEmptyVM(List<VMeetingInfoVO> temp) {
		if(temp.isEmpty()){
			VMeetingInfoVO empty = new VMeetingInfoVO();
			empty.empty = true;
			temp.add(empty);
		}
	}

	private void updateFooterSize() {
		// Posted so the measurement runs after the list has laid out the new rows.
		lvMeeting.post(() -> {
			int footerHeight = -1;
			// The footer fills the space below the last item, at least 200dp and the ad height
			if(lvMeeting.getChildCount() > 2){
				// getChildCount counts only on-screen children. When the footer is on screen it is
				// the last child, so count-2 is the last visible meeting row, and more than 2
				// children means at least one row besides header and footer.
				View itemView = lvMeeting.getChildAt(lvMeeting.getChildCount() - 2);
				int[] itemLoc = new int[2];
				itemView.getLocationOnScreen(itemLoc);

				int[] listLoc = new int[2];
				lvMeeting.getLocationOnScreen(listLoc);

				int listBottom = listLoc[1] + lvMeeting.getHeight();
				int itemBottom = itemLoc[1] + itemView.getHeight();
				// Example: list bottom 1800px and row bottom 1200px give 600. At density 3, 200dp
				// is 600px, and an ad 700px tall makes the footer 700. A negative gap, when rows
				// overflow the list, is lifted to at least 200dp.
				footerHeight = listBottom - itemBottom;
				int toDown = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
				int adHeight = footerParent.findViewById(R.id.layout_ad_fragment).getHeight();
				footerHeight = Math.max(adHeight, Math.max(toDown, footerHeight));
			}

			ViewGroup.LayoutParams layoutParams = footerParent.getLayoutParams();
			if(layoutParams == null){
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			}
			// MATCH_PARENT width, used when there are too few children to measure.
			layoutParams.height = footerHeight;
			footerParent.setLayoutParams(layoutParams);
		});
	}

	/**
	 * Every call in this class passes false, so the dialog is not shown here, though onDone always
	 * dismisses it.
	 */
	private void fetchToJoinList(boolean dialog) {
		if(!showMeetingList) return;

		if (dialog) {
			mDialog.show();
		}
		SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String json) {
				// Drops the result once the host activity is finishing, so no views are touched
				// after it closes.
				if(mThis.isFinishing()) return;

				List<VMeetingInfoVO> tempList = JSON.parseArray(json, VMeetingInfoVO.class);
				// A null parse is treated as an empty list, so the screen shows the empty state
				// instead of keeping stale rows.
				if (tempList == null) {
					tempList = new ArrayList<>();
				}
				meetingList = tempList;
				refreshData();
			}

			@Override
			public void onError(String msg) {
				ToastUtil.showToast(mThis, msg);
			}

			@Override
			public void onDone() {
				srMeeting.setRefreshing(false);
				mDialog.dismiss();
			}
		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VideoLinkUrls.queryAppointmentList(), listener);
		// Queued on the Volley queue bound to the IM SDK context; callbacks run later, after this
		// method returns.
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * Asks for a room number: an empty entry shows a hint and keeps the dialog open, and otherwise
	 * the room is looked up and the dialog closes.
	 */
	private void showTestLiveDialog() {
		Activity mActivity = mThis;
		final Dialog d = new Dialog(mActivity, R.style.IMDialog);
		View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_test_live, null);
		final EditText et = (EditText) view.findViewById(R.id.colum_name_edit);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomNum = et.getText().toString();
				if(TextUtils.isEmpty(roomNum)) {
					ToastUtil.showToast(mActivity,R.string.vmeeting_join_plz_input_room_num);
				}else {
					queryMeeting(roomNum);
					d.dismiss();
				}
			}
		});
		d.setContentView(view);
		d.show();
	}
	/**
	 * Loads the meeting by id. When VideoLinkUtils.localBlockJoin returns false, it passes the id
	 * to checkInOtherMeeting to continue joining; when it returns true, nothing more happens here.
	 */
	private void joinRoom(String id){
		VMeetingUtils.queryMeeting(id, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String json) {
				VMeetingInfoVO meetingVO = JSON.parseObject(json, VMeetingInfoVO.class);
				boolean ret = VideoLinkUtils.localBlockJoin(mThis,meetingVO);
				if(!ret) {
					VMeetingUtils.checkInOtherMeeting(id,mThis,null,null,null);
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtil.show(mThis,msg);
			}
		});
	}
	/**
	 * The room number is appended to the query URL as typed. Only the first match is joined, and
	 * an empty or null result shows a "does not exist" toast. The dialog shown here is dismissed
	 * in onDone.
	 */
	private void queryMeeting(String roomNum) {
		mDialog.show();

		SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String json) {

				List<VMeetingInfoVO> meetings = JSON.parseArray(json, VMeetingInfoVO.class);
				if (meetings == null || meetings.size() == 0) {
					ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
					return;
				}
				VMeetingInfoVO meeting = meetings.get(0);
				joinRoom(meeting.id);
			}

			@Override
			public void onError(String msg) {
				ToastUtil.showToast(mThis, msg);
			}

			@Override
			public void onDone() {
				mDialog.dismiss();
			}
		};

		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.
				meetingV2QueryRoomNumber() + roomNum, listener);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * Reads the record-page address from Constants.HOME_CONFIG rather than from the json argument.
	 * It adds the user id, access token and a lang of "zh" when the default language is Chinese,
	 * or "en" otherwise, and opens the result in the light-app page. Locale.CHINA only fixes how
	 * the format string is rendered.
	 */
	private void goHistory() {
		Constants.checkHomeConfig(mThis, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String json) {
				mDialog.dismiss();
				HomeConfigInfo uploads = Constants.HOME_CONFIG;
				String lang = "en";
				if(Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())){
					lang = "zh";
				}
				String args = String.format(Locale.CHINA, "?userId=%s&token=%s&lang=%s",
						ImSdk.getInstance().userId,ImSdk.getInstance().accessToken,lang);
				String url = uploads.meetingRecordPage + args;
				CommonPaths.ActivityLightApp.create().setUrl(url).start(mThis);
			}

			@Override
			public void onError(String msg) {
				ToastUtil.showToast(mThis, msg);
				mDialog.dismiss();
			}
		});
	}

	private class MainAdapter extends CommonAdapterV2<VMeetingInfoVO> {

		public MainAdapter(Context context) {
			super(context);
		}
		public MainAdapter(Context context, List<VMeetingInfoVO> list) {
			super(context, list);
}

		/**
		 * Every row reports id 0, so ids cannot be used to tell rows apart.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VMeetingInfoVO item = (VMeetingInfoVO) getItem(position);
			ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_vmeeting_main_list_v2, position);
			fillMeetingItem(holder, item, position);
			return holder.getConvertView();
		}

		/**
		 * position is the adapter position, not counting the list header.
		 */
		private void fillMeetingItem(ViewHolder holder, final VMeetingInfoVO item, int position) {
			// Placeholder rows return here, before any text, click listener or heading is set.
			if(item.empty) {
				holder.setVisibility(R.id.layout_content, View.GONE);
				return;
			}
			holder.setVisibility(R.id.layout_content, View.VISIBLE);
			holder.setText(R.id.tv_name, item.name);
			// Status 1 starts the frame animation and shows the ongoing label; any other status
			// shows beginTime, read as epoch milliseconds.
			if(item.status == 1){
				holder.setVisible(R.id.iv_time_ongoing, true);
				ImageView imageView = (ImageView) holder.getView(R.id.iv_time_ongoing);
				imageView.setImageResource(R.drawable.vlink_anim_ongoing);
				AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
				drawable.start();
				holder.setText(R.id.tv_time, getString(R.string.vmeeting_state_ongoing));
			}else{
				holder.setVisible(R.id.iv_time_ongoing, false);
				//日期
				String dateStr = TimeUtils.a_format.format(new Date(item.beginTime));
				holder.setText(R.id.tv_time, dateStr);
			}
			holder.setText(R.id.tv_meeting_room_num, String.format(Locale.CHINA,
					getString(R.string.vmeeting_detail_room_number) + "%s",
					item.meetingNumber));
			// Meetings the logged-in user created show a blue "started by me" label; others show
			// the starter's name in grey.
			if(TextUtils.equals(item.creatorId, ImUtils.getLoginUserId())){
				holder.setText(R.id.tv_info, getString(R.string.vchat_started_by_me));
				holder.setTextColor(R.id.tv_info, 0xFF1F6AFF);
			}else{
				holder.setText(R.id.tv_info, String.format(Locale.CHINA, getString(R.string.vchat_starter) + "：%s", item.creatorName));
				holder.setTextColor(R.id.tv_info, 0xFF666666);
			}
			String lasStr = null;
			// A heading appears only when this row's state text differs from the row above, and
			// position 0 always gets one. Rows [1,1,0,3] give "ongoing(2)" at 0, none at 1, then
			// schedule at 2 and history at 3. Non-ongoing rows are not grouped, so a heading can
			// appear again further down.
			if(position > 0){
				if(getItem(position - 1) != null){
					lasStr = makeStateStr(getItem(position - 1));
				}
			}

			// header文案
			ImageView ivCategory = (ImageView) holder.getView(R.id.iv_category);
			if(isMeetingGoing(item)){
				ivCategory.setVisibility(View.VISIBLE);
			}else{
				ivCategory.setVisibility(View.GONE);
			}
			String startStr = makeStateStr(item);
			if(TextUtils.equals(startStr, lasStr)){
				holder.setVisible(R.id.layout_category, false);
			}else{
				if(isMeetingGoing(item)){
					startStr += "(" + ongoingNum + ")";
				}
				holder.setVisible(R.id.layout_category, true);
				holder.setText(R.id.tv_category, startStr);
			}


			ImUtils.getLoginUserId();
			
			
			// A meeting not in status 1 opens its detail page with the item under the extra
			// "classId"; an ongoing one records join path 2 and joins directly.
			holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(item.status != 1){
						startActivity(new Intent(mThis, VideoLinkOrderedActivity.class)
								.putExtra("classId", item));
					}else{
						AgoraVideoSpUtils.saveRecordJoinPath(2);
						joinRoom(item.id);
					}
				}
			});
		}
	}

	private boolean isMeetingGoing(VMeetingInfoVO item){
		// Only status 1 counts as going, matching the ongoing animation and join-on-tap in
		// fillMeetingItem.
		return item.status == 1;
	}

	/**
	 * Null yields "". Status 1 is ongoing, 0 and 8 are scheduled, and every other value, such as
	 * 3, counts as history.
	 */
	private String makeStateStr(VMeetingInfoVO item){
		if(item == null) return "";
		if(isMeetingGoing(item)){
			return getString(R.string.vmeeting_state_ongoing);
		}else if(item.status == 0 || item.status == 8){
			return getString(R.string.vchat_meeting_schadule);
		}else{
			return getString(R.string.vmeeting_state_history);
		}
	}

	/**
	 * Maps itemId to a destination: 0 join, 1 personal start, 2 start, 3 manage, 4 history page, 5
	 * order, 6 calendar. Any other id does nothing on click.
	 */
	private class HeaderAdapter extends CommonAdapterV2<HeaderItem>  {
		public HeaderAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_main_header, position);
			HeaderItem item = (HeaderItem) getItem(position);
			holder.setText(R.id.tv_vmeeting_main_header, item.text);
			holder.setImageResource(R.id.iv_vmeeting_main_header, item.resId);
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.itemId == 0) {
						startActivity(new Intent(mThis, JoinMeetingActivity.class));
					}else if(item.itemId == 1){
						startActivity(new Intent(mThis, VMeetingPersonalStartActivity.class));
					}else if(item.itemId == 6){
						startActivity(new Intent(mThis, VMeetingMyCalendarActivity.class));
					} else if (item.itemId == 4) {
						goHistory();
					}else if (item.itemId == 3){
						startActivity(new Intent(mThis, VMeetingGoManageActivity.class));
					}else if (item.itemId == 5) {
						startActivity(new Intent(mThis, OrderVideoLinkActivity.class));
					}else if(item.itemId == 2) {
						startActivity(new Intent(mThis, VMeetingStartActivity.class));
					}

				}
			});
			return holder.getConvertView();
		}
	}
}
