/*
 * Shows one user's contact details, chosen by the integer "userId" intent extra, and offers friend
 * actions and a video call. On start it sends three independent requests: the user profile (friend
 * state, name, avatar), organization info (email and phone) and the user's meeting number. Each
 * response fills its own fields and views as it arrives. The loaded userInfo decides whether the
 * operating button sends a message, adds a friend or stays disabled, and whether the delete menu
 * appears. meetingNumber gates the call button, which asks the server for a running meeting and
 * then either joins it or opens a new call screen.
 */
package com.bellalia.videolink.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bellalia.agoravideo.activity.VideoLinkCreateCallActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.entity.SimplePopItemInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.Collections;
import java.util.HashMap;

/**
 * 联系人详情
 */
public class ContactDetailsActivity extends BaseTitleActivity {

    private ImageView ivHeadIcon;
    private TextView tvUserName;
    private TextView tvPhoneNumber;
    private TextView tvMeetingNumber;
    private TextView tvNickName;
    /**
     * Clickable frame around tvOperating; it is disabled once a friend request is pending.
     */
    private View    flOperating;
    /**
     * Id of the user being shown, read from the intent; 0 means the extra was missing.
     */
    private int     userId;
    private TextView    tvOperating;
    private View        ivCall;
    /**
     * Null until getMeetingNumber succeeds; checkInMeeting does nothing while it is empty.
     */
    private String      meetingNumber;
    private View        llPhone;
    private TextView    tvEmail;
    private View        llEmail;
    /**
     * Last profile loaded by getUserInfo; while it is null, clicks on the operating frame are
     * ignored.
     */
    private LoginResult.UserBean userInfo;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_contact_details);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        ivHeadIcon = findViewById(com.bellalia.commonshare.R.id.iv_head_icon);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvUserName = findViewById(R.id.tv_user_name);
        tvMeetingNumber = findViewById(R.id.tv_meeting_number);
        tvNickName = findViewById(R.id.tv_nick_name);
        flOperating = findViewById(R.id.fl_operating);
        tvOperating = findViewById(R.id.tv_operating);
        ivCall = findViewById(R.id.iv_call);
        llPhone = findViewById(R.id.ll_phone);
        llEmail = findViewById(R.id.ll_email);
        tvEmail = findViewById(R.id.tv_email);

        // A missing extra gives 0, which counts as no user, so the screen finishes before any
        // request is sent.
        userId = getIntent().getIntExtra("userId", 0);
        if (userId == 0) {
            finish();
            return;
        }
        // The three loads run at the same time in no fixed order; getUserInfo and getOrg both
        // write tvPhoneNumber, so whichever response arrives later decides the number shown.
        getUserInfo();
        getOrg();
        getMeetingNumber();

        ivCall.setOnClickListener(v -> checkInMeeting());
    }

    @Override
    protected void initListener() {
        super.initListener();
        // For a friend the click opens a chat; for a non-friend with no pending request it sends a
        // request; with a request pending it does nothing, matching the disabled state set in
        // getUserInfo and apply.
        flOperating.setOnClickListener(v -> {
            if (userInfo != null && !userInfo.isFriendApply()) {
                if (userInfo.isFriend()) {
                    sendMsg(String.valueOf(userId));
                } else {
                    apply(userId);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        OkHttpUtils.get(this, "/health/user/getUserById")
                .params("userId", userId)
                .execute(new LoadingCommonCallBack<LoginResult.UserBean>(mThis) {
                    @Override
                    public void onSuccess(LoginResult.UserBean userBean, int code, String msg) {
                        // Stored before the views are rendered so the click listener sees the
                        // current friend state.
                        userInfo = userBean;
                        tvUserName.setText(userBean.getName());
                        tvNickName.setText(userBean.getName());
                        tvPhoneNumber.setText(userBean.getTelephone());
                        Glide.with((Activity) mThis).load(userBean.getHeadPicFileName()).transform(new CircleTransform()).into(ivHeadIcon);

                        // Everyone gets the operating frame (发消息 for friends, 加为好友 otherwise);
                        // only friends get the call button.
                        flOperating.setVisibility(View.VISIBLE);
                        ivCall.setVisibility(userBean.isFriend() ? View.VISIBLE : View.GONE);
                        if (userBean.isFriend()) {
                            tvOperating.setText(getString(R.string.send_message));
                            tvOperating.setCompoundDrawables(Utils.getDrawable(R.mipmap.icon_im), null, null, null);
                            setNextStr("···");
                            // The overflow menu has a single item with id 1; choosing it opens a
                            // confirmation dialog whose first button calls delete for this user.
                            setMorePop(Collections.singletonList(new SimplePopItemInfo(getString(R.string.delete_friend), 1, R.mipmap.icon_invite)), itemId -> {
                                if (itemId == 1) {
                                    MessageDialog dialog = new MessageDialog(mThis, getString(R.string.delete_friend_hint));
                                    dialog.tvTitle.setVisibility(View.VISIBLE);
                                    dialog.setTitle(getString(R.string.are_you_sure_you_want_to_delete_the_friend));
                                    dialog.setBtn1TextColor(Utils.getColor(R.color.color_ff1e00));
                                    dialog.setBtn1ClickListener(v -> delete(userId));
                                    dialog.show();
                                }
                            });
                        } else {
                            // The error layout is only updated on the non-friend path, where it is
                            // shown when the profile's existException flag is set.
                            findViewById(R.id.layout_error).setVisibility(userBean.existException ? View.VISIBLE : View.GONE);
                            // Removes the delete menu, which matters when the page is rendered
                            // again after delete() reloads the profile.
                            hideMorePop();
                            if (userBean.isFriendApply()) {
                                flOperating.setEnabled(false);
                                tvOperating.setText(R.string.requested);
                                tvOperating.setCompoundDrawables(null, null, null, null);
                            } else {
                                tvOperating.setText(getString(R.string.add_friend));
                                tvOperating.setCompoundDrawables(Utils.getDrawable(R.mipmap.icon_btn_add_firend), null, null, null);
                            }

                        }
                    }
                });
    }

    /**
     * 获取机构信息
     */
    private void getOrg() {
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("userId", userId);
        builder.putParam("type", "1");

        // The loading dialog opened here is dismissed in onFinish below.
        showDilog();
        RequestBean.Builder requestBeanBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl(Constants.GET_INFO + userId);
        DcNet.with(this).doAsynRequest(requestBeanBuilder, new NormalResponseCallback<EnterPrises>() {
            @Override
            public void onSuccessful(String msg, EnterPrises o) {
                // A null body leaves the email and phone rows as they were; an empty field hides
                // its row.
                if (o != null) {
                    if (!TextUtils.isEmpty(o.emailAddress)) {
                        tvEmail.setText(o.emailAddress);
                        llEmail.setVisibility(View.VISIBLE);
                    } else {
                        llEmail.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(o.telephone)) {
                        // Replaces the telephone set by getUserInfo if this response arrives
                        // later.
                        tvPhoneNumber.setText(o.telephone);
                        llPhone.setVisibility(View.VISIBLE);
                    } else {
                        llPhone.setVisibility(View.GONE);
                    }
                }
            }

            // Failures are ignored, so the email and phone rows keep their current state.
            @Override
            public void onFailure(int resultCode, String msg, String data, ResponseBean<EnterPrises> responseBean) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }

    /**
     * 获取会议号
     */
    private void getMeetingNumber() {
        OkHttpUtils.get(mThis, String.format("meeting/number/getUserMeetingNumber/%s", userId))
                .params("userId", userId)
                .execute(new CommonCallBack<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> numberBean, int code, String msg) {
                        // A missing "meetingNumber" key gives null, which clears the text and
                        // leaves the call button with no effect.
                        meetingNumber = numberBean.get("meetingNumber");
                        tvMeetingNumber.setText(meetingNumber);
                    }
                });
    }

    /**
     * Opens a chat by creating a group listing only imAccount, with group type "17" (the same
     * number apply and delete send as friendType), then opening the IM screen for the returned
     * group id.
     */
    private void sendMsg(String imAccount) {
        IImServices iImServices = YiyaorenIMapiPaths.IImServices.navigation();
        // If the IM service cannot be resolved, the click does nothing.
        if (iImServices != null) {
            iImServices.createGroup(Collections.singletonList(imAccount), String.valueOf(17), new ImCallBack.ImCreteGroup() {
                @Override
                public void onSuccess(String groupId, String groupName) {
                    iImServices.openImActivity(true, groupId, null);
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.showToast(mThis, msg);
                }
            });
        }
    }

    /**
     * 添加好友
     *
     * @param userId 添加人id
     */
    private void apply(int userId) {
        // On success the button is switched to the requested state locally; userInfo is not
        // reloaded, so the disabled frame is what stops a second request.
        OkHttpUtils.post(mThis, "/health/user/friend/apply")
                .params("friendType", 17)
                .params("friendId", userId)
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object o, int code, String msg) {
                        ToastUtil.showToast(mThis, R.string.issued);
                        flOperating.setEnabled(false);
                        tvOperating.setText(R.string.requested);
                        tvOperating.setCompoundDrawables(null, null, null, null);
                    }
                });
    }

    /**
     * 删除好友
     *
     * @param userId 删除人id
     */
    private void delete(int userId) {
        OkHttpUtils.post(mThis, "/health/user/delete/myFriend")
                .params("friendType", 17)
                .params("friendId", userId)
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object o, int code, String msg) {
                        ToastUtil.showToast(mThis, R.string.friend_deleted);
                        hideMorePop();
                        // Reloading the profile renders the page again as a non-friend: the call
                        // button is hidden and the frame changes to add friend.
                        getUserInfo();
                    }
                });
    }

    private void checkInMeeting() {
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // A null result means no meeting is running for this number, so a new call screen
                // opens with the meeting number as classId and the shown name as targetName;
                // otherwise the JSON describes the running meeting and its id is used to join.
                if (result == null) {
                    startActivity(new Intent(mThis, VideoLinkCreateCallActivity.class)
                            .putExtra("classId", meetingNumber)
                            .putExtra("targetName", tvUserName.getText().toString()));
                } else {
                    VMeetingInfoVO vMeetingInfoVO = JSON.parseObject(result, VMeetingInfoVO.class);
                    VMeetingUtils.joinRoom(vMeetingInfoVO.id, mThis);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(mThis, errorMsg);
                // Any error closes the whole details screen, not just the call attempt.
                finish();
            }
        };
        // meetingNumber is concatenated as is, so nothing is sent until it has loaded.
        if (TextUtils.isEmpty(meetingNumber)) {
            return;
        }
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.makeUrl("meeting/videocomm/getStartingMeeting/" + meetingNumber), listenerV2);
        // The request is added to the Volley queue built from the IM SDK's context, and the result
        // comes back asynchronously through listenerV2.
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

}
