/*
 * Shows a team's basic settings (name, description, logo, creator and managers), opens an editor
 * screen for each, and replaces the logo from a photo. onCreate fills the views from the team
 * passed in the intent as "pageInfo" and registers for EventBus. onStart and each RefreshDataEvent
 * then reload the team detail and manager list from the network, and onStart also asks for the
 * user's role and the team creator. Tapping the logo row opens an action sheet; a choice goes
 * through a permission request, the PictureSelector camera or gallery and onActivityResult into
 * uploadPhoto, which compresses, uploads with a progress ring and saves the returned URL as the
 * team logo. The teamHome field is shared by all these steps and handed to every editor screen.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.media.utils.FileUtil;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.DonutProgress;
import com.bellalia.common.widget.alertview.AlertView;
import com.bellalia.common.widget.alertview.OnItemClickListener;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YiyaorenProfessionAppAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.UpdateTeamInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamRole;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlPersonList;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is also the AlertView item listener, so the action sheet's choice arrives in
 * onItemClick.
 */
public class YyrPlCustomerBasicInfoActivity extends PlBaseActivity implements OnItemClickListener
{

	/**
	 * Request codes are matched in onActivityResult. Camera and gallery picks both come back under
	 * PictureConfig.CHOOSE_REQUEST, so that value must not be reused for another request.
	 */
	private final int REQUEST_CODE_PICK_CROP_PHOTO = 2;
	/**
	 * A RESULT_OK reply under this code makes this screen report RESULT_OK to its own caller and
	 * finish.
	 */
	private final int REQUEST_CODE_FOR_SECOND = 101;
	RecyclerView recycler_guest;
	YiyaorenProfessionAppAdapter adapter;
	/**
	 * Shared with the adapter by reference; it is cleared and refilled in place, so replacing the
	 * list object would leave the adapter showing the old one.
	 */
	List<YyrPlBasePersonData> personData;
	TextView fragmentMe_introduce_textView;
	ImageView basicInfoActivity_avatar;
	TextView name_textview;
	/**
	 * Starts as the intent extra and is replaced by each getTeamDetail reply; its id drives every
	 * request and it is passed to each editor.
	 */
	TeamHomePageResponse teamHome;
	/**
	 * Set by getTeamManager to the member whose roleType is 1; it stays null until that reply
	 * arrives and is what a tap on item_img sends on.
	 */
	public YyrPlBasePersonData teamCreater;
	/**
	 * Filled by queryMyRoleInTeam; only the value 1 reveals the manager row.
	 */
	public int roleType;
	ImageView item_img;
	TextView item_name;
	String teamName;
	RelativeLayout yyr_pl_nomanagers;
	AlertView mAlertView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyr_pl_team_basicinfo_activity);
		// onCreate reads teamName from this object straight away, so the extra is required.
		teamHome = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
		recycler_guest = (RecyclerView) findViewById(R.id.recycler_guest);
		basicInfoActivity_avatar = (ImageView) findViewById(R.id.basicInfoActivity_avatar);
		item_img = (ImageView) findViewById(R.id.item_img);
		item_img.setOnClickListener(this);
		item_name = (TextView) findViewById(R.id.item_name);
		personData = new ArrayList();
		adapter = new YiyaorenProfessionAppAdapter(this, personData);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Managers are listed side by side in one horizontal row.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_guest.setLayoutManager(layoutManager);
		recycler_guest.setAdapter(adapter);
		name_textview = (TextView) findViewById(R.id.name_textview);
		fragmentMe_introduce_textView = (TextView) findViewById(R.id.fragmentMe_introduce_textView);
		findViewById(R.id.basic_info_layout).setOnClickListener(this);
		findViewById(R.id.name_llayout).setOnClickListener(this);
		findViewById(R.id.introduce_llayout).setOnClickListener(this);
		teamName = teamHome.teamName;
		// Long team names are cut to five characters
		if (!TextUtils.isEmpty(teamHome.teamName))
		{
			// For example "Marketing Team" (14 characters) shows as "Marke...", while a
			// five-character name is left whole.
			if (teamName.length() > 5)
			{
				teamName = teamName.substring(0, 5) + "...";
			}
		}
		name_textview.setText(teamName);
		fragmentMe_introduce_textView.setText(teamHome.description);
		ImageView yyr_pl_basicInfoActivity_avatar = (ImageView) findViewById(R.id.basicInfoActivity_avatar);
		ImageUtils.showHeadPic(basicInfoActivity_avatar, teamHome.logoImage, R.drawable.yyr_pl_default_team_icon);
		// The manager row stays hidden until getRole finds role 1 or a creator.
		findViewById(R.id.yyr_pl_rl_manager).setVisibility(View.GONE);
		yyr_pl_nomanagers = (RelativeLayout) findViewById(R.id.yyr_pl_nomanagers);
		yyr_pl_nomanagers.setOnClickListener(this);
		this.setTitle(getResources().getString(R.string.yyr_pl_basic_setting));
		donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
		// Pairs with the unregister in onDestroy; without it onEventMainThread never receives
		// RefreshDataEvent.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the user returns from an editor screen, so changes made
		// there are reloaded here.
		if (teamHome != null)
		{
			getTeamDetail(teamHome.id);
			getTeamManager(teamHome.id);
			getRole();
		}
	}

	public void getTeamDetail(String teamId) {
		// The dialog may be dismissed by this reply or by either getTeamManager callback,
		// whichever comes first.
		showDilog();
		TeamNetUtils.getTeamDetail(teamId, new TeamNetUtils.InterfaceGetData() {
			@Override
			public void getData(Object object) {
				dismissDialog();
				if (object instanceof TeamHomePageResponse)
				{
					TeamHomePageResponse teamInfo = (TeamHomePageResponse) object;
					if (teamInfo != null)
					{
						// Later editor screens and logo uploads receive this fresh copy rather
						// than the intent extra.
						teamHome = teamInfo;
						fragmentMe_introduce_textView.setText(teamHome.description);
						teamName = teamInfo.teamName;
						if (!TextUtils.isEmpty(teamName))
						{
							if (teamName.length() > 5)
							{
								teamName = teamName.substring(0, 5) + "...";
							}
						}
						name_textview.setText(teamName);

					}
				}
			}
		});
	}

	public void getRole() {
		// The role and creator requests are independent and can reply in any order; each can only
		// make the manager row visible, never hide it.
		TeamNetUtils.queryMyRoleInTeam(teamHome.id, new TeamNetUtils.InterfaceGetData() {
			@Override
			public void getData(Object object) {
				if (object instanceof TeamRole)
				{
					TeamRole teamRole = (TeamRole) object;
					if (teamRole != null)
					{

						roleType = teamRole.roleType;
						if (roleType == 1)
						{
							findViewById(R.id.yyr_pl_rl_manager).setOnClickListener(YyrPlCustomerBasicInfoActivity.this);
							findViewById(R.id.yyr_pl_rl_manager).setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		TeamNetUtils.queryTeamCreater(teamHome.id, new TeamNetUtils.InterfaceGetData() {
			@Override
			public void getData(Object object) {
				if (object instanceof TeamRole)
				{
					TeamRole teamRole = (TeamRole) object;
					// Only the first teamHeader entry is shown as the creator; a missing or empty
					// list leaves the row as it was.
					if (teamRole != null && teamRole.teamHeader != null && teamRole.teamHeader.size() > 0)
					{
						TeamRole.TeamHeader header = teamRole.teamHeader.get(0);
						ImageUtils.showHeadPic(item_img, header.avatar, mThis);
						item_name.setText(header.name);
						findViewById(R.id.yyr_pl_rl_manager).setOnClickListener(YyrPlCustomerBasicInfoActivity.this);
						findViewById(R.id.yyr_pl_rl_manager).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread so the callbacks can touch views; only the detail and managers
	 * are reloaded, not the role.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshDataEvent message) {
		getTeamDetail(teamHome.id);
		getTeamManager(teamHome.id);
	}

	public void getTeamManager(final String teamId) {
		RequestParams.Builder params = RequestParams.builder();
		String token = DcUserDB.getToken();
		// The same token is sent under both the hyphen and the underscore key.
		params.putParam(("access-token"), token);
		params.putParam(("access_token"), token);
		params.putParam("teamId", teamId);
		RequestBean.Builder builder = RequestBean.builder().setMethod("POST").setParams(params).setUrl("/company/teamMember/queryTeamMamager");
		DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<List<YyrPlBasePersonData>>() {
			@Override
			public void onFailure(int errorCode, String errorMsg, String rawStr, ResponseBean<List<YyrPlBasePersonData>> responseBean) {
				dismissDialog();
			}

			@Override
			public void onSuccessful(String rawStr, List<YyrPlBasePersonData> yyrPlBasePersonDatas) {
				dismissDialog();
				// The list is read from the raw JSON through YyrPlPersonList's data field, not
				// from the typed callback argument.
				YyrPlPersonList yyrPlPersonList = GsonUtil.getGson().fromJson(rawStr, YyrPlPersonList.class);
				List<YyrPlBasePersonData> data = yyrPlPersonList.data;
				// Clearing before the null check means a reply without data empties the row and
				// leads to the no-managers branch below.
				personData.clear();
				if (data != null)
				{
					if (data.size() > 0)
					{
						for (int i = 0; i < data.size(); i++)
						{
							// Every entry is tagged with these fixed type values before the
							// adapter sees it.
							data.get(i).type = 1;
							data.get(i).userType = "16";
							// If several members have roleType 1, the last one wins for both
							// teamCreater and item_name.
							if (data.get(i).roleType == 1)
							{
								item_name.setText(data.get(i).teamName);
								teamCreater = data.get(i);
							}
						}
					}
					personData.addAll(data);
					adapter.notifyDataSetChanged();
				}
				// An empty result hides the arrow and shows the no-managers row; one or more
				// members do the reverse.
				if (personData.size() == 0)
				{
					findViewById(R.id.yyr_plteamdetail_arrow4).setVisibility(View.GONE);
					yyr_pl_nomanagers.setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.yyr_plteamdetail_arrow4).setVisibility(View.VISIBLE);
					yyr_pl_nomanagers.setVisibility(View.GONE);
				}
			}
		});

	}

	public void alertShow(View v) {
		// Item 0 is take picture and item 1 is pick from album; onItemClick receives these
		// indexes.
		mAlertView = new AlertView(null, null, getResources().getString(R.string.cancel), new String[] { getResources().getString(R.string.c_take_picture), getResources().getString(R.string.yyr_pl_picture_getfromcolumn) }, this,
				AlertView.Style.ActionSheet, this);
		mAlertView.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		int id = v.getId();
		// The manager row and the no-managers row both open YyrPlManagerActivity with the same
		// team.
		if (id == R.id.yyr_pl_rl_manager)
		{
			intent = new Intent(this, YyrPlManagerActivity.class);
			intent.putExtra("pageInfo", teamHome);
			startActivity(intent);
		}
		else if (id == R.id.basic_info_layout)
		{
			alertShow(findViewById(R.id.basic_info_layout));
		}
		else if (id == R.id.name_llayout)
		{
			intent = new Intent(mThis, YyrPlSayHelloChangeTeamNameActivity.class);
			intent.putExtra("pageInfo", teamHome);
			startActivity(intent);
		}
		else if (id == R.id.introduce_llayout)
		{
			intent = new Intent(this, YyrPlEditSampleDesActivity.class);
			intent.putExtra("pageInfo", teamHome);
			startActivity(intent);
		}
		else if (id == R.id.item_img)
		{
			Intent creatorIntent = new Intent(this, YyrPlSameTradeDetailInfoActivity.class);
			// Sends whatever getTeamManager last stored, which is null until a roleType 1 member
			// has been seen.
			creatorIntent.putExtra(YyrPlBaseFriendDetailActivity.DATA, teamCreater);
			startActivity(creatorIntent);
		}
		else if (id == R.id.yyr_pl_nomanagers)
		{
			intent = new Intent(this, YyrPlManagerActivity.class);
			intent.putExtra("pageInfo", teamHome);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(Object o, final int position) {
		// Position -1 does nothing; 0 opens the camera after camera permission and 1 the gallery
		// after file read/write permission, and a denial ends the flow silently.
		if (position == -1)
		{
			return;
		}
		else if (position == 0)
		{
			RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
				@Override
				public void onResultPermission(boolean isSuccess, boolean someDenied, boolean neverAskAgain) {
					if (isSuccess) goCamera();
				}
			});
		}
		else if (position == 1)
		{
			RequesPermission.requsetFileRW(this, new RequesPermission.RequestPermissionCallback() {
				@Override
				public void onResultPermission(boolean isSuccess, boolean someDenied, boolean neverAskAgain) {
					if (isSuccess)
					{
						// Single image, cropped and compressed. The result returns under request
						// code PictureConfig.CHOOSE_REQUEST.
						PictureSelector.create(YyrPlCustomerBasicInfoActivity.this)
								.openGallery(PictureMimeType.ofImage())
								.maxSelectNum(1)
								.imageSpanCount(4)
								.selectionMode(PictureConfig.SINGLE)
								.isCamera(false)
								.enableCrop(true)
								.compress(true)
								.freeStyleCropEnabled(true)
								.circleDimmedLayer(true)
								.forResult(PictureConfig.CHOOSE_REQUEST);
					}
				}
			});
		}
	}

	/**
	 * Uses the same request code as the gallery so onActivityResult handles both in one branch.
	 */
	private void goCamera() {
		PictureSelector.create(this)
				.openCamera(PictureMimeType.ofImage())
				.enableCrop(true)
				.compress(true)
				.freeStyleCropEnabled(true)
				.circleDimmedLayer(true)
				.forResult(PictureConfig.CHOOSE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, including one under REQUEST_CODE_FOR_SECOND, is ignored.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		switch (requestCode)
		{
			case REQUEST_CODE_PICK_CROP_PHOTO://单张图片回调

				// Only the first path of the "allPath" array is used; a null first entry shows the
				// upload-failed toast.
				String[] allPath = data.getStringArrayExtra("allPath");
				if (allPath == null || allPath.length == 0)
				{
					return;
				}
				String path = allPath[0];
				if (path == null)
				{
					// 上传失败
					ToastUtil.showToast(mThis, R.string.upload_img_failed);
					return;
				}
				File imgFile = new File(path);
				uploadPhoto(imgFile);

				break;
			case REQUEST_CODE_FOR_SECOND:

				// The caller is told this screen succeeded before it
				// closes.
				setResult(RESULT_OK);
				finish();

				break;
			case PictureConfig.CHOOSE_REQUEST:
				// 图片、视频、音频选择结果回调
				List<LocalMedia> tempSelectList = PictureSelector.obtainMultipleResult(data);
				// picture.cut=true  裁剪后切图的path
				if (tempSelectList == null || tempSelectList.size() == 0)
				{
					return;
				}
				String mediaPath = null;
				LocalMedia media = tempSelectList.get(0);
				// A cropped pick uploads the crop output; an uncropped one uploads the original
				// file.
				if(media.isCut()){
					mediaPath = media.getCutPath();
					//图片裁剪结果：media.getCutPath()
				}else {
					mediaPath = media.getPath();
				}
				if(mediaPath == null){
					ToastUtil.showToast(mThis, R.string.upload_img_failed);
					return;
				}
				File mediaFile=new File(mediaPath);
				uploadPhoto(mediaFile);
				break;

		}
	}

	private String uploadVideoUrl;
	DonutProgress donutProgress;


	private void uploadPhoto(File imgFile) {
		// A path whose file does not exist returns without any message.
		if(!imgFile.exists()){
			return ;
		}
		 File imgCompressFile = null;
		uploadVideoUrl = null;
		try {
			// The compressed copy is what is previewed and uploaded; if compression throws, a
			// toast shows and nothing is sent.
			imgCompressFile = FileUtil.compressImageToFile2(imgFile.getPath(),70);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showToast(YyrPlCustomerBasicInfoActivity.this, R.string.upload_avatar_failed);
			return;
		}
		// The avatar is dimmed to 40% and shows the local file while the upload runs; both
		// callbacks restore full opacity.
		basicInfoActivity_avatar.setAlpha(0.4f);
		ImageLoader.getInstance().displayImage("file://" + imgCompressFile.getAbsolutePath(),
				basicInfoActivity_avatar, CommonUtils.getCircleOptions());

		DcRxQiNiuUtils.QiNiuCallback callback = new DcRxQiNiuUtils.QiNiuCallback() {
			@Override
			public void onSuccess(List<String> list) {

				mDialog.dismiss();
				// Only a non-empty list triggers the save: its first URL becomes logoImage for
				// teamHome.id, sent through TeamNetUtils.updateTeamInfo.
				if (list != null && list.size() > 0) {
					uploadVideoUrl = list.get(0);
					UpdateTeamInfo updateTeamInfo = new UpdateTeamInfo();
					updateTeamInfo.logoImage = uploadVideoUrl;
					updateTeamInfo.teamId = teamHome.id;
					TeamNetUtils.updateTeamInfo(updateTeamInfo,YyrPlCustomerBasicInfoActivity.this);
					basicInfoActivity_avatar.setAlpha(1f);

					donutProgress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String errorMsg) {
				basicInfoActivity_avatar.setAlpha(1f);
				donutProgress.setVisibility(View.GONE);
				ToastUtil.showToast(mThis, R.string.upload_avatar_failed);
			}
		};
		DcRxQiNiuUtils.UpLoadProgress progress = new DcRxQiNiuUtils.UpLoadProgress() {
			@Override
			public void onProgress(String key, double percent) {
				donutProgress.setVisibility(View.VISIBLE);
				// The percentage is truncated to an int, so 42.7 shows as 42; the first progress
				// report also makes the ring visible.
				donutProgress.setProgress((int) percent);
			}
		};
		List<String> paths = new ArrayList<>();

		// A single-item list holding the compressed file's path is uploaded.
		paths.add(imgCompressFile.getPath());
		DcRxQiNiuUtils.getUpTokenAndUploadFile(this, paths, callback, progress);

	}

}
