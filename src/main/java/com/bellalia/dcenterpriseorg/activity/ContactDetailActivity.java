/*
 * Shows a contact's detail screen with a profile header, two tab fragments (personal and company),
 * and a bottom bar of call, add-friend, video and chat buttons whose visibility depends on server
 * answers. onCreate takes a user id, a serialized contact, or both from the Intent and builds the
 * fragments. It then starts the profile request (getMeeting calls getUserInfo), the meeting-number
 * request and the friendship request. Their callbacks can arrive in any order and all write the
 * shared flags isFriend, showIM and isSelf and the fields entity, entityList and meetingNum, and
 * isShowIMButton with setShowIM redraws the bar each time. The more-menu and report choices use
 * ActionSheet, with the shared list field mapping a tapped index back to its label.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.db.CallHistoryDao;
import com.bellalia.dcenterpriseorg.entity.AddFriend;
import com.bellalia.dcenterpriseorg.entity.BooleanResponses;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.DeleteFriend;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcenterpriseorg.entity.MeetingNumResponse;
import com.bellalia.dcenterpriseorg.entity.MyCompany;
import com.bellalia.dcenterpriseorg.entity.OpenIds;
import com.bellalia.dcenterpriseorg.entity.RoomInfo;
import com.bellalia.dcenterpriseorg.fragment.ContactCompanyFragment;
import com.bellalia.dcenterpriseorg.fragment.ContactPersonFragment;
import com.bellalia.dcenterpriseorg.utils.ButtonClick;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcenterpriseorg.utils.PhoneUtils;
import com.bellalia.dcenterpriseorg.views.ColleagueDetailRelativeLayout;
import com.bellalia.dcenterpriseorg.views.MeetingListDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.net.response.SimpleResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own ActionSheet listener, so every sheet shown here sends taps to
 * onOtherButtonClick, and its own header-view listener, so avatar, tab, back and manage taps land
 * in the on...Click methods below.
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener, ColleagueDetailRelativeLayout.ColleagueDetailListener, ActionSheet.ActionSheetListener {

    /**
     * USER_ID carries a plain id string and PEOPLE_DESCRUPTION a serialized
     * CompanyContactListEntity; the latter key is also used for the fragment arguments built in
     * initFragment.
     */
    public static final String USER_ID = "id";
    public static final String PEOPLE_DESCRUPTION = "peopledes";
    public static final String FROM = "from";
    ColleagueDetailRelativeLayout colleague_detail_view;
    private List<Fragment> mFragmentList;
    private ContactPersonFragment mPersionFragment;
    private ContactCompanyFragment mCompanyFragment;
    /**
     * Starts as the Intent's contact or as a stub holding only userId, and is replaced by the
     * EnterPrises profile once getUserInfo succeeds.
     */
    private CompanyContactListEntity entity;
    /**
     * Stays null until getUserInfo succeeds; code that reads it either checks for null or runs
     * only from that success callback.
     */
    private EnterPrises entityList;
    ImageView iv_back;//联系人详情页返回按钮
    TextView tv_back;//联系人详情页返回文本
    public ImageView yyr_pl_video_iv;
    LinearLayout yyr_pl_detailbutton;
    RelativeLayout  yyr_pl_detailbutton_callphone;
    RelativeLayout yyr_pl_detailbutton_fridnd;
    RelativeLayout yyr_pl_detailbutton_video;
    RelativeLayout yyr_pl_detailbutton_im;
    TextView yyr_pl_video_des;
    public ImageView iv_sendmessage;
    TextView yyr_pl_addfriend_des;
    ImageView yyr_pl_addfriend_iv;
    TextView yyr_pl_fridnd_des;
    ImageView yyr_pl_friend_iv;
    TextView yyr_pl_vcallphone_des;
    ImageView yyr_pl_callphone_iv;
    TextView yyr_pl_username;
    /**
     * Starts true so the add-friend button stays hidden until getFriend has answered.
     */
    boolean isFriend = true;
    boolean hasCompany = true;
    boolean isSelf;
    /**
     * A value of 1 opens the second (company) tab once the profile loads; any other value opens
     * the first.
     */
    int type_Tag=0;
    /**
     * Whether video and chat buttons show: a friendship or a shared organisation sets it true, and
     * only the friend-deletion paths set it false.
     */
    boolean showIM = false;
    /**
     * Filled by getMeeting's callback; the video button does nothing while it is null.
     */
    public MeetingNumResponse meetingNum = null;
    private String mId;
    /**
     * Labels of the ActionSheet currently shown. onOtherButtonClick maps the tapped index through
     * it, so each sheet must assign it before it is shown.
     */
    List<String> list;

    @Override
    public void initView() {
        super.initView();
        colleague_detail_view = (ColleagueDetailRelativeLayout) findViewById(R.id.colleague_detail_view);
        iv_back = findViewById(R.id.iv_back);
        tv_back = findViewById(R.id.tv_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleaguedetail);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
        // Paired with unregister in onDestroy; the @Subscribe handlers below receive DeleteFriend
        // and OpenIds events.
        EventBus.getDefault().register(this);
        colleague_detail_view.setColleagueDetailListener(this);
        MobclickAgent.onEvent(this, "01300_home");
        // A caller may pass only the id, only the serialized contact, or both. The two blocks
        // below fill entity and mId from whichever is present, so both hold the same user id
        // afterwards.
        mId = getIntent().getStringExtra(USER_ID);
        entity = (CompanyContactListEntity) getIntent().getSerializableExtra(PEOPLE_DESCRUPTION);
        if(entity == null) {
            entity = new CompanyContactListEntity();
            entity.userId = mId;
        }
        if (TextUtils.isEmpty(mId)) {
            if (entity != null) {
                mId = entity.userId;
            }
        }
        type_Tag = getIntent().getIntExtra("type_Tag", 0);
        setRightImage(R.drawable.common_icon_more);
        yyr_pl_video_des = findViewById(R.id.yyr_pl_video_des);
        iv_sendmessage = findViewById(R.id.iv_sendmessage);
        yyr_pl_video_iv = findViewById(R.id.yyr_pl_video_iv);
        yyr_pl_addfriend_des = findViewById(R.id.yyr_pl_addfriend_des);
        yyr_pl_addfriend_iv = findViewById(R.id.yyr_pl_addfriend_iv);
        yyr_pl_detailbutton = (LinearLayout) findViewById(R.id.yyr_pl_detailbutton);
        yyr_pl_callphone_iv =  findViewById(R.id.yyr_pl_callphone_iv);
        yyr_pl_vcallphone_des= findViewById(R.id.yyr_pl_vcallphone_des);
        yyr_pl_detailbutton_callphone = (RelativeLayout) findViewById(R.id.yyr_pl_detailbutton_callphone);
        yyr_pl_detailbutton_callphone.setOnClickListener(this);
        yyr_pl_detailbutton_fridnd = (RelativeLayout) findViewById(R.id.yyr_pl_detailbutton_fridnd);
        yyr_pl_detailbutton_fridnd.setOnClickListener(this);
        yyr_pl_detailbutton_video = (RelativeLayout) findViewById(R.id.yyr_pl_detailbutton_video);
        yyr_pl_detailbutton_im = (RelativeLayout) findViewById(R.id.yyr_pl_detailbutton_im);
        yyr_pl_fridnd_des = findViewById(R.id.yyr_pl_fridnd_des);
        yyr_pl_friend_iv = findViewById(R.id.yyr_pl_friend_iv);
        yyr_pl_detailbutton_im.setOnClickListener(this);
        yyr_pl_detailbutton_video.setOnClickListener(this);
        yyr_pl_detailbutton.setOnClickListener(this);
        // On one's own profile the action bar is hidden, and isSelf keeps setShowIM and
        // showOrHidePhone from showing it again later.
        if (entity != null && !TextUtils.isEmpty(entity.userId)) {
            if (entity.userId.equals(DcUserDB.getUserId())) {
                //如果是自己
                isSelf = true;
                showIM = false;
                yyr_pl_detailbutton.setVisibility(View.GONE);
            }
            colleague_detail_view.setInfo(entity);
        }
        // Fragments are built before any request is sent, so every callback has a fragment to push
        // data into.
        initFragment(true);
        if (entity != null){
            // getMeeting also starts getUserInfo, so this single call sends both the profile
            // request and the meeting-number request.
            getInfo();
            getMeeting(entity.userId);
        }
        // isFriend still holds its initial true here, so the add-friend button starts hidden until
        // getFriend answers.
        showFriendIconState(isFriend);
        getFriend(entity.userId);
    }

    /**
     * The add-friend button is shown only for a non-friend; friends and the initial state keep it
     * hidden.
     */
    public void showFriendIconState(boolean isFriend) {
        if (isFriend) {
            //加为好友按钮消失
            yyr_pl_detailbutton_fridnd.setVisibility(View.GONE);
        } else {
            yyr_pl_detailbutton_fridnd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes the bar from scratch: everything is made visible first and the later checks hide
     * parts, so later rules win. For example, with showIM true and isSelf true the whole bar still
     * ends hidden. A profile status equal to "9" also hides the bar.
     */
    public void setShowIM() {
        yyr_pl_detailbutton.setVisibility(View.VISIBLE);
        yyr_pl_callphone_iv.setVisibility(View.VISIBLE);
        yyr_pl_detailbutton_video.setVisibility(View.VISIBLE);
        yyr_pl_detailbutton_im.setVisibility(View.VISIBLE);
        if (!showIM) {
            yyr_pl_detailbutton_video.setVisibility(View.GONE);
            yyr_pl_detailbutton_im.setVisibility(View.GONE);
        }
        if (mPersionFragment != null) {
            // Tells the personal fragment whether its own video entry may react, matching the
            // bar's video button.
            mPersionFragment.setNotClickVideo(showIM);
        }
        if (isSelf) {
            yyr_pl_detailbutton.setVisibility(View.GONE);
        }
        if (entityList != null && !TextUtils.isEmpty(entityList.status)) {
            if (TextUtils.equals(entityList.status, "9")) {
                yyr_pl_detailbutton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only from getUserInfo's success callback after entityList is set, so entityList is
     * non-null here. The phone button shows only when the profile has a telephone and at least one
     * orgInfo entry; a telephone with an empty orgInfo list still hides it.
     */
    public void showOrHidePhone() {
        boolean showPhone = false;
        if (!TextUtils.isEmpty(entityList.telephone)) {
            if (entityList.orgInfo != null && entityList.orgInfo.size() > 0) {
                showPhone = true;
            }
        }
        if (!showPhone) {
            yyr_pl_detailbutton_callphone.setVisibility(View.GONE);
        } else {
            yyr_pl_callphone_iv.setBackgroundResource(R.drawable.org_btn_blue_select);
            yyr_pl_vcallphone_des.setTextColor(getResources().getColor(R.color.color_3281FF));
            yyr_pl_detailbutton_callphone.setOnClickListener(this);
            yyr_pl_detailbutton_callphone.setVisibility(View.VISIBLE);
        }
        if (entityList != null && !TextUtils.isEmpty(entityList.status)) {
            if (TextUtils.equals(entityList.status, "9")) {
                yyr_pl_detailbutton.setVisibility(View.GONE);
            }
        }
        // Shows the bar for anyone but oneself, which replaces the status "9" hide just above;
        // getUserInfo applies that hide again after calling this method.
        if (isSelf) {
            yyr_pl_detailbutton.setVisibility(View.GONE);
        } else {
            yyr_pl_detailbutton.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Index order matters: position 0 is the personal fragment and position 1 the company
     * fragment, and showInfoFragment and showTopicsFragment rely on it through their size checks.
     */
    private void initFragment(boolean isAllGroupMembers) {
        Bundle infoBundle = new Bundle();
        infoBundle.putString("userId", mId);
        mPersionFragment = new ContactPersonFragment();
        mPersionFragment.setArguments(infoBundle);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ContactDetailActivity.PEOPLE_DESCRUPTION, entity);
        mPersionFragment.setArguments(bundle);
        // meetingNum is usually still null at this point; getMeeting's callback hands the real
        // value to the fragment later.
        mPersionFragment.setmMeetingNum(meetingNum);
        colleague_detail_view.setFragment(mPersionFragment);
        mCompanyFragment = new ContactCompanyFragment();
        bundle = new Bundle();
        // entityList is still null during onCreate; getUserInfo later calls setEntity on this
        // fragment with the loaded profile.
        bundle.putSerializable(ContactDetailActivity.PEOPLE_DESCRUPTION, entityList);
        mCompanyFragment.setArguments(bundle);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(mPersionFragment);
        mFragmentList.add(mCompanyFragment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Chat is refused with a toast for a contact whose status is "9". Otherwise the session is
        // created through OrgDataUtils.dcEnterpriseOrgInterface, and the tap does nothing when
        // that interface is null.
        if (id == R.id.yyr_pl_detailbutton_im) {
            if (TextUtils.equals(entity.status, "9")) {
                ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_toast_cancellation));
            } else {
                if (OrgDataUtils.dcEnterpriseOrgInterface != null)
                    OrgDataUtils.dcEnterpriseOrgInterface.createIMSession(entity.userId);
            }
        } else if (id == R.id.yyr_pl_detailbutton_video) {
            // Needs a loaded meetingNum. The params hold the contact's meeting number and a
            // display name, taking the loaded profile's name over the Intent contact's name.
            if (meetingNum != null) {
                String[] params = new String[]{meetingNum.meetingNumber + "", (entityList != null ? entityList.name : entity.name) + ""};
                // The action goes ahead only when ButtonClick.isFastClick() returns true.
                if (ButtonClick.isFastClick()) {
                    // The SHIXUNTONG user type picks a room from the contact's room list through
                    // onClickMeeting. Other types log a call-history entry and then reach
                    // VideoLinkUtils.checkInMeeting by reflection through
                    // ContactPersonFragment.callMethodInvoke.
                    if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                        onClickMeeting(entity);
                    } else {
                        CallHistoryDao.getInstance().addHistory(entity.userId, entity.name, entity.nickName, entity.headPicFileName, entity.userType,entity);
                        ContactPersonFragment.callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils", "checkInMeeting", params);
                    }
                }
            }
        } else if (id == R.id.yyr_pl_detailbutton_callphone) {
            // entityList is null until the profile loads, so a tap before then does nothing.
            if (null != entityList) {
                PhoneUtils.callPhone(this, entityList.telephone);
            }
        } else if (id == R.id.yyr_pl_detailbutton_fridnd) {
            // Adding a friend goes through the router path with the contact's id; no request is
            // sent from this class.
            YiyaorenProfessionLibraryapiPaths.SAYHELLO_ADDFRIEND.create().setUserId(entity.userId).start(this);
        }

    }

    private void showInfoFragment() {
        // Needs at least the personal fragment in the list.
        if (mFragmentList != null && mFragmentList.size() > 0) {
            colleague_detail_view.showInfoFragment(getSupportFragmentManager(), mFragmentList);
        }
    }

    private void showTopicsFragment() {
        // The topics tab needs both entries, because the company fragment sits at index 1.
        if (mFragmentList != null && mFragmentList.size() > 1) {
            colleague_detail_view.showTopicsFragment(getSupportFragmentManager(), mFragmentList);
        }
    }

    private void createChatGroup(String uuid) {
        List<String> userList = new ArrayList<>();
        userList.add(uuid);
    }

    /**
     * Opens the greeting screen with the current contact serialized under the "userTag" key.
     */
    public void startSayHellow() {
        Intent intent = new Intent(this, YyrPlSayHelloActivity.class);
        intent.putExtra("userTag", entity);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHeadIconClick() {
        // Opens the full-size avatar with no transition animation, passing the picture file name
        // under the "heardUrl" key.
        if (entity != null) {
            Intent intent = new Intent(mThis, BigHeaderImageActivity.class);
            if (entity != null)
                intent.putExtra("heardUrl", entity.headPicFileName);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onIntroduceClick() {
        // Skips the size check in showInfoFragment; mFragmentList is already filled in onCreate
        // before the header can receive a tap.
        colleague_detail_view.showInfoFragment(getSupportFragmentManager(), mFragmentList);
    }

    @Override
    public void onTopicsClick() {
        colleague_detail_view.showTopicsFragment(getSupportFragmentManager(), mFragmentList);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onManageClick(boolean isinterestGroup) {
        // Builds the more-menu: delete-friend appears only when isFriend is true and report only
        // for user types other than SHIXUNTONG, so the sheet can show nothing but the cancel
        // button. The labels stay in list for onOtherButtonClick.
        list = new ArrayList<>();
        if (isFriend) {
            list.add(DELECT_FRIEND);
        }
        if (UserInfoUtils.getUserTypeInt() != UserInfoUtils.UserType.SHIXUNTONG.getType()) {
            list.add(REPORT);
        }

        // The empty array only supplies the element type to toArray.
        String[] strings = new String[0];
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(this.getString(R.string.cancel))
                .setOtherButtonTitles(list.toArray(strings))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    public void onClickRepot() {
        // Replaces list with the report reasons before showing a second sheet. A pick from it
        // matches none of the menu labels, so it reaches the last branch of onOtherButtonClick.
        list = new ArrayList<>();
        list.add("广告或垃圾信息");
        list.add("色情低俗内容");
        list.add("违法信息");
        list.add("其他");
        String[] strings = new String[0];
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(this.getString(R.string.cancel))
                .setOtherButtonTitles(list.toArray(strings))
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * onOtherButtonClick matches these labels by string equality. The two resource strings are
     * read through ImSdk's context while the activity object is being constructed, so ImSdk must
     * be initialised before this activity is created.
     */
    private final String REPORT = "举报用户";
    private final String ADD_FRIEND = ImSdk.getInstance().context.getString(R.string.yyr_pl_addfriend);
    private final String DELECT_FRIEND = ImSdk.getInstance().context.getString(R.string.yyr_pl_deletefriend);

    public void onClickMeeting(CompanyContactListEntity entity) {

        // The parameter entity shadows the field, and the callbacks below read the parameter while
        // entityList is still the field. Two GETs run one after the other: the first reads the
        // contact's own number from the "meetingNumber" key, the second the full room list.
        DcNet.with(this).doAsynRequest(new RequestBean.Builder()
                .setUrl(String.format("meeting/number/getUserMeetingNumber/%s", entity.userId))
                .setMethod(RequestBean.Method.GET), new SimpleResponseCallback<HashMap<String, String>>() {
            @Override
            public void onSuccessful(String message, ResponseBean<HashMap<String, String>> httpResponse) {
                String meetingNumber = httpResponse.data != null ? httpResponse.data.get("meetingNumber") : null;
                DcNet.with(mThis).doAsynRequest(new RequestBean.Builder()
                        .setUrl(String.format("meeting/number/v2/getMeetingNumberList/%s/all", entity.userId))
                        .setMethod(RequestBean.Method.GET), new SimpleResponseCallback<List<RoomInfo>>() {
                    @Override
                    public void onSuccessful(String message, ResponseBean<List<RoomInfo>> httpResponse) {
                        // The room dialog opens only when resultCode is 1.
                        if (httpResponse.resultCode == 1) {
                            RoomInfo myRoomInfo = null;
                            // With a non-empty own number, the list is scanned from the end, and
                            // the first room found is moved to the front and flagged _myRoom. For
                            // example, rooms [A, B, C] where C holds the number become [C, A, B].
                            // With no match or no number the server order is kept.
                            if (!TextUtils.isEmpty(meetingNumber)) {
                                List<RoomInfo> roomInfos = httpResponse.data;
                                for (int i = roomInfos.size() - 1; i >= 0; i--) {
                                    if (roomInfos.get(i).meetingNumber.equals(meetingNumber)) {
                                        myRoomInfo = roomInfos.remove(i);
                                        myRoomInfo._myRoom = true;
                                        break;
                                    }
                                }
                                if (myRoomInfo != null) {
                                    roomInfos.add(0, myRoomInfo);
                                }
                            }
                            MeetingListDialog dialog = new MeetingListDialog(mThis, httpResponse.data);
                            dialog.setOnItemClickListener(new Function1<RoomInfo, Unit>() {
                                @Override
                                public Unit invoke(RoomInfo roomInfo) {
                                    // Joins the chosen room rather than the contact's default
                                    // number: a history entry is written, then
                                    // VideoLinkUtils.checkRoomStateToCall is invoked by reflection
                                    // with the room number and display name.
                                    dialog.dismiss();
                                    String[] params = new String[]{roomInfo.meetingNumber, (entityList != null ? entityList.name : entity.name) + ""};
                                    CallHistoryDao.getInstance().addHistory(entity.userId, entity.name, entity.nickName, entity.headPicFileName, entity.userType,entity);
                                    ContactPersonFragment.callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils", "checkRoomStateToCall", params);
                                    return null;
                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String message, String errorType, ResponseBean<List<RoomInfo>> rawResponse) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showToast(mThis, message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only the inner request closes the loading dialog; a failed first request
                        // just shows the server message, if there is one.
                        super.onFinish();
                        dismissDialog();
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String message, String errorType, ResponseBean<HashMap<String, String>> rawResponse) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(mThis, message);
                }
            }
        });
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Looks up the tapped index in whichever list the last shown sheet stored. Delete-friend
        // asks for confirmation, report opens the reason sheet, and a reason from that sheet falls
        // to the final branch, where it only shows a toast and sends no request.
        String reportStr = list.get(index);
        if (TextUtils.equals(ADD_FRIEND, reportStr)) {
            YiyaorenProfessionLibraryapiPaths.SAYHELLO_ADDFRIEND.create().setUserId(entity.userId).start(this);
        } else if (TextUtils.equals(DELECT_FRIEND, reportStr)) {
            showDeleteActivity();
        } else if (TextUtils.equals(REPORT, reportStr)) {
            onClickRepot();
        } else if (TextUtils.equals(REPORT, reportStr) || TextUtils.equals(DELECT_FRIEND, reportStr)) {
        } else {
            ToastUtil.showToast(this, "举报成功,我们将在24小时内对您举报的内容进行审核和处理");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteFriend deleteFriend) {
        // Runs on the main thread; marks the contact as not a friend and asks the server again,
        // and the answer redraws the buttons.
        isFriend = false;
        showIM = false;
        getFriend(mId);

    }

    public void showDeleteActivity() {
        // Deletion starts only from the dialog's positive button; the other button just closes the
        // dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this, new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                deleteFriend(entity.userId);
            }

        });
        builder.setMessage(getResources().getString(R.string.yyr_pl_delete_friend_content_str));
        builder.setTitle(getResources().getString(R.string.yyr_pl_delete_friend_title_str));
        builder.setPositive(getResources().getString(R.string.sure));
        builder.setNegative(getResources().getString(R.string.cancel));
        builder.create().show();
    }

    public void deleteFriend(String friendId) {
        // Posts the removal with the session token under both key spellings plus the current
        // user's type. On success it broadcasts AddFriend over EventBus and clears isFriend and
        // showIM. isShowIMButton can then set showIM back to true when both users share an
        // organisation, so chat and video may stay visible.
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        DcUserDB.getToken();
        String queryToken = DcUserDB.getToken();
        builder.putParam("access-token", queryToken);
        builder.putParam("access_token", queryToken);
        builder.putParam("friendId", friendId);
        builder.putParam("friendType", UserInfoUtils.getUserType());
        RequestBean.Builder bulder = RequestBean.builder().setMethod("POST")
                .setParams(builder).setUrl("/health/user/delete/myFriend");
        DcNet.with(ContactDetailActivity.this).doAsynRequest(bulder, new NormalResponseCallback<Object>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                dismissDialog();
                ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_deletefriendfail));
            }

            @Override
            public void onSuccessful(String body, Object responseBean) {
                ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_deletefriendsuccess));
                dismissDialog();
                EventBus.getDefault().post(new AddFriend());
                isFriend = false;
                showIM = false;
                showFriendIconState(isFriend);
                isShowIMButton(entityList);
            }
        });
    }

    private void getInfo() {
    }

    public void getMeeting(String userId) {

        // Sends the profile request first through getUserInfo, then asks for the contact's meeting
        // number. The URL takes entity.userId, while the userId argument goes into the query
        // parameters and to getUserInfo.
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        String queryToken = token;
        builder.putParam("access-token", queryToken);
        builder.putParam("access_token", queryToken);
        builder.putParam("userId", userId);
        getUserInfo(userId);
        RequestBean.Builder bulder = RequestBean.builder().setMethod("GET")
                .setParams(builder).setUrl("meeting/number/getUserMeetingNumber/" + entity.userId);

        DcNet.with(ContactDetailActivity.this).doAsynRequest(bulder, new NormalResponseCallback<MeetingNumResponse>() {

            @Override
            public void onSuccessful(String msg, final MeetingNumResponse res) {
                // Needs both the message and the parsed body. The fragment gets the number too so
                // its own video entry can use it, and any exception from that update is dropped.
                if (msg != null && res != null) {
                    try {
                        meetingNum = res;
                        mPersionFragment.setmMeetingNum(res);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String error, ResponseBean<MeetingNumResponse> httpResponse) {
                // Closes the loading dialog opened by getUserInfo, since both requests run at the
                // same time.
                dismissDialog();
            }
        });
    }

    public void getFriend(String friendId) {
        // Asks whether the logged-in user and friendId are friends.
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        String queryToken = token;
        builder.putParam("access-token", queryToken);
        builder.putParam("access_token", queryToken);
        // 当前登录用户的id
        builder.putParam("userId", DcUserDB.getUserId());
        builder.putParam("friendId", friendId);
        RequestBean.Builder bulder = RequestBean.builder().setMethod("GET")
                .setParams(builder).setUrl(Constants.Is_Friend);
        DcNet.with(ContactDetailActivity.this).doAsynRequest(bulder, new NormalResponseCallback<BooleanResponses>() {

            @Override
            public void onSuccessful(String msg, BooleanResponses res) {
                dismissDialog();
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        // The raw body is parsed again into BooleanResponses instead of using res.
                        // A friend turns showIM on, while a non-friend leaves showIM as it was.
                        // Errors while parsing or updating are dropped, so the flags stay
                        // unchanged.
                        BooleanResponses booleanResponse = GsonUtil.getGson().fromJson(msg, BooleanResponses.class);
                        isFriend = booleanResponse.data;
                        if (!isFriend) {
                            if (!showIM) {
                                showIM = false;
                            }
                        } else {
                            showIM = true;
                        }
                        showFriendIconState(isFriend);
                        // entityList may still be null if this answer arrives before the profile;
                        // isShowIMButton then finds no shared organisation and the bar depends on
                        // showIM alone.
                        isShowIMButton(entityList);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String error, ResponseBean<BooleanResponses> httpResponse) {
                dismissDialog();
            }
        });
    }

    public void getUserInfo(String userId) {
        // Shows the loading dialog and fetches the profile from Constants.GET_INFO plus
        // entity.userId. A non-null result becomes both entity and entityList, picks the first tab
        // from type_Tag, redraws the action and phone buttons, and passes the data to both
        // fragments.
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        String queryToken = token;
        builder.putParam("access-token", queryToken);
        builder.putParam("access_token", queryToken);
        builder.putParam("userId", userId);
        builder.putParam("type", "1");
        setUserInfo(entity);
        showDilog();
        RequestBean.Builder bulder = RequestBean.builder().setMethod("GET")
                .setParams(builder).setUrl(Constants.GET_INFO + entity.userId);
        DcNet.with(ContactDetailActivity.this).doAsynRequest(bulder, new NormalResponseCallback<EnterPrises>() {
            @Override
            public void onSuccessful(String msg, final EnterPrises res) {
                if (res != null) {
                    dismissDialog();
                    // EnterPrises can be stored in the CompanyContactListEntity field, so one
                    // object now backs both entity and entityList.
                    entity = res;
                    colleague_detail_view.setInfo(entity);
                    entityList = res;
                    if (type_Tag == 1) {
                        if (colleague_detail_view != null) {
                            colleague_detail_view.showTopicsFragment(getSupportFragmentManager(), mFragmentList);
                        }
                    } else {
                        showInfoFragment();
                    }
                    isShowIMButton(res);
                    showOrHidePhone();
                    colleague_detail_view.showTableView(hasCompany);
                    // Compares the locally stored user id with mId; a match means one's own
                    // profile, so the manage button is removed.
                    if (UserInfo.getInstance(mThis).getId().equals(mId)) {
                        colleague_detail_view.mIcManageButton.setVisibility(View.GONE);
                    }
                    colleague_detail_view.setFragmentList(mFragmentList);
                    if (mCompanyFragment != null) {
                        mCompanyFragment.setEntity(res);
                    }
                    if (mPersionFragment != null) {
                        mPersionFragment.setUserName(res.name);
                        mPersionFragment.setPersinalInfo(entity);
                    }
                    // Applied last, so status "9" hides the bar even after showOrHidePhone has
                    // made it visible.
                    if (!TextUtils.isEmpty(res.status)) {
                        if (TextUtils.equals(res.status, "9")) {
                            yyr_pl_detailbutton.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String error, ResponseBean<EnterPrises> httpResponse) {
                dismissDialog();
            }
        });

    }

    //对方所属机构与我的机构有交集时显示聊天和视频按钮
    public void isShowIMButton(EnterPrises res) {

        // Compares every organisation id from OrgDataUtils.getMyAllListCompany with every orgInfo
        // companyId of the profile, and one match is enough. For example, my orgs {a, b} and
        // theirs {b} give have = true. A null or empty list on either side gives false.
        ArrayList<MyCompany.CircleOrg> endCircleOrg = OrgDataUtils.getMyAllListCompany(this);
        boolean have = false;
        if (endCircleOrg != null) {
            for (int i = 0; i < endCircleOrg.size(); i++) {
                if (res != null && res.orgInfo != null && res.orgInfo.size() > 0) {
                    for (int j = 0; j < res.orgInfo.size(); j++) {
                        if (TextUtils.equals(endCircleOrg.get(i).id, res.orgInfo.get(j).companyId)) {
                            have = true;
                        }
                    }
                }
            }
        }


        // Only ever turns showIM on; a false result keeps the value left by getFriend or
        // deleteFriend, and setShowIM then redraws the bar.
        if (have) {
            showIM = true;
        } else {
            if (!showIM) {
                showIM = false;
            }
        }
        setShowIM();
    }

    public static void startContactDetailActivity(Context context, String userId) {
        // Only the id is passed, so onCreate builds a stub contact from it, and type_Tag defaults
        // to 0, which opens the info tab.
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }
    public void setUserInfo(CompanyContactListEntity entity) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenIds event) {
    }

}
