/*
 * Shows one incoming friend application and lets the user accept or refuse it, building on the
 * invite detail screen it extends. onCreate fills the header from the inherited dataDetail and
 * calls getApplyFriendDetail. That method either hands off to the application-detail request, when
 * requestApply is set, or loads the applicant's profile; if either request fails, it falls back to
 * getFriendDetail. Every load path copies friend flags or status into dataDetail and then calls
 * setUi, which picks between the accept/refuse buttons and a status label. Accepting or refusing
 * posts through TeamNetUtils.dealFriend, updates dataDetail.status, redraws the screen and posts a
 * YyrPlBasePersonData on EventBus.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlAllInviteAdapter;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAllInviteAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAddSameTradeFriend;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAllInviteListResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.DeviceUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TimeUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.WorkStringDetailDes;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class YyrPlInviteFriendDetailActivity extends YyrPlInviteOneDetailActivity {
    /**
     * Starts as "16" but onCreate replaces it with the logged-in user's type, which both detail
     * requests send as the userType parameter.
     */
    public String userType = "16";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        name_txt.setText(dataDetail.name);
        // The null check matters because "" + null would display the text "null".
        content_txt.setText(null == dataDetail.verifyMsg ? "" : "" + dataDetail.verifyMsg);
        apply_txt.setText(R.string.yyr_pl_checkmessage);
        setTitle(R.string.yyr_pl_applyfriend_str);
        // Must run before getApplyFriendDetail, which reads this field when building its
        // parameters.
        userType = UserInfoUtils.getUserType();

        getApplyFriendDetail();
    }

    /**
     * Overridden with an empty body, so the parent's team data hook does nothing on this screen.
     */
    @Override
    public void initTeamData(String pro) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.agree_btn) {//同意好友申请
            // The application is identified by dataDetail.id. Accepting sends responseStatus "2",
            // and userType is fixed at "16" whatever the field above holds.
            YyrPlAllInviteListResponse.Data bean = new YyrPlAllInviteListResponse.Data();
            bean.userType = "16";
            bean.id = dataDetail.id;
            bean.responseStatus = "2";

            showDilog();
            TeamNetUtils.dealFriend(bean, this, new TeamNetUtils.InterfaceGetData() {
                @Override
                public void getData(Object data) {
                    // The screen changes only when the result is a YyrPlAddSameTradeFriend whose
                    // data flag is true; any other result leaves it untouched.
                    if (data instanceof YyrPlAddSameTradeFriend) {
                        YyrPlAddSameTradeFriend rs = (YyrPlAddSameTradeFriend) data;
                        if (rs.data) {
                            // Status is stored as a string because setUi compares it with
                            // TextUtils.equals against "" + the enum's status value.
                            dataDetail.status = "" + YyrPlAllInviteAdapter.YyrPlInviteStatus.ADDED.status;
                            YyrPlBasePersonData dataPtl = new YyrPlBasePersonData();
                            dataPtl.userId = dataDetail.userId;
                            dataPtl.status = dataDetail.status;
                            // Setting isFriend makes setUi take its first branch, hiding the
                            // buttons and showing the added label.
                            dataDetail.isFriend = true;
                            setUi();
                            // Posted after setUi so that any EventBus subscriber can update the
                            // row for this userId to the new status.
                            EventBus.getDefault().post(dataPtl);
                            // Only users of the SHIXUNTONG type also get an IM group with the new
                            // friend. The applicant's userType is passed in as the second argument
                            // of sendMsg.
                            if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                                sendMsg(dataDetail.userId, dataDetail.userType);
                            }
                        }
                    }
                }
            });
        } else if (id == R.id.refuse_btn) {//拒绝好友申请
            YyrPlAllInviteListResponse.Data bean = new YyrPlAllInviteListResponse.Data();
            bean.userType = "16";
            bean.id = dataDetail.id;
            // Refusing sends responseStatus "3". Unlike accepting, it leaves isFriend as it is and
            // opens no chat.
            bean.responseStatus = "3";

            showDilog();
            TeamNetUtils.dealFriend(bean, this, new TeamNetUtils.InterfaceGetData() {
                @Override
                public void getData(Object data) {
                    if (data instanceof YyrPlAddSameTradeFriend) {
                        YyrPlAddSameTradeFriend rs = (YyrPlAddSameTradeFriend) data;
                        if (rs.data) {
                            dataDetail.status = "" + YyrPlAllInviteAdapter.YyrPlInviteStatus.REJECT.status;
                            YyrPlBasePersonData dataPtl = new YyrPlBasePersonData();
                            dataPtl.userId = dataDetail.userId;
                            dataPtl.status = dataDetail.status;
                            setUi();
                            EventBus.getDefault().post(dataPtl);
                        }
                    }
                }
            });
        } else if (id == R.id.yyr_pl_userinfo) {
            // Tapping the profile area opens the contact detail for the applicant.
            ContactDetailActivity.startContactDetailActivity(this, dataDetail.userId);
        } else {
            // Ids not handled here go to the parent screen's click handling.
            super.onClick(view);
        }
    }


    /**
     * Gets the IM service from the router. If the service is null, nothing happens and no message
     * is shown. Otherwise it creates a group whose only listed member is userId. On success it
     * opens the chat for the returned groupId; on failure it shows the failure message as a toast.
     */
    private void sendMsg(String userId, String doctorGroupId) {
        IImServices imServices = YiyaorenIMapiPaths.IImServices.navigation();

        if (null != imServices)
            imServices.createGroup(Collections.singletonList(userId), doctorGroupId, new ImCallBack.ImCreteGroup() {
                @Override
                public void onSuccess(String groupId, String groupInfo) {
                    imServices.openImActivity(true, groupId, null);
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.showToast(mThis, msg);
                }
            });
    }

    /**
     * Hides the buttons and the status label first, so each branch only turns on what it needs.
     * The checks run in a fixed order: friend or ADDED status, then REJECT, then "no pending
     * application and status not WAIT" (buttons shown), then the pending case. For example, status
     * WAIT with applyType 2 shows the buttons, while WAIT with any other applyType shows the grey
     * waiting text.
     */
    public void setUi() {
        click_layout.setVisibility(View.GONE);
        yyr_pl_status_txt.setVisibility(View.GONE);

        if (dataDetail.isFriend
                || TextUtils.equals(dataDetail.status, "" + YyrPlAllInviteAdapter.YyrPlInviteStatus.ADDED.status)) {
            click_layout.setVisibility(View.GONE);
            yyr_pl_status_txt.setVisibility(View.VISIBLE);
            yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.gray_chat_text));
            yyr_pl_status_txt.setText(YyrPlPeopleAllInviteAdapter.Type.HAVEADD.des);
        } else if (TextUtils.equals(dataDetail.status, "" + YyrPlAllInviteAdapter.YyrPlInviteStatus.REJECT.status)) {
            click_layout.setVisibility(View.GONE);
            yyr_pl_status_txt.setVisibility(View.VISIBLE);
            yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.color_888888));
            yyr_pl_status_txt.setText(YyrPlPeopleAllInviteAdapter.Type.REJECT.des);

        } else if (!(dataDetail.friendApply || dataDetail.existFriendApply)
                && !TextUtils.equals(dataDetail.status, "" + YyrPlAllInviteAdapter.YyrPlInviteStatus.WAIT.status)
        ) {
            click_layout.setVisibility(View.VISIBLE);
        } else {
            // applyType 2 is set by getApplyFriendDetailFromNotify when the application is pending
            // and came from another user.
            if (dataDetail.applyType == 2) {
                click_layout.setVisibility(View.VISIBLE);
                yyr_pl_status_txt.setVisibility(View.GONE);
            } else {
                click_layout.setVisibility(View.GONE);
                yyr_pl_status_txt.setVisibility(View.VISIBLE);
                yyr_pl_status_txt.setText(getResources().getString(R.string.yyr_pl_waitvarify));
                yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.color_888888));
            }
        }
        ImageUtils.showHeadPic(head_img, dataDetail.headPicFileName, mThis);
        if (dataDetail != null) {
            // The name is set from teamName first, then overwritten further down whenever
            // dataDetail.name is non-empty, so a person's name wins over a team name.
            name_txt.setText(dataDetail.teamName);
            tvSubTitle.setText(dataDetail.showInfo);
            long updateTime = dataDetail.updateTime;
            // An updateTime of 0 falls back to teamHome.updateTime when teamHome exists; otherwise
            // 0 is passed on to the date formatter.
            if (0 == updateTime) {
                if (null != teamHome) {
                    updateTime = teamHome.updateTime;
                }
            }
            String time = TimeUtils.getSimpleDate(updateTime);
            time_txt.setText(time);
        }
        if (!TextUtils.isEmpty(dataDetail.name)) {
            name_txt.setText(dataDetail.name);
        }
    }


    /**
     * Fallback profile request, used when either detail request fails. It sends only the token and
     * userId and shows the loading dialog. On success it passes the response to setContent. The
     * dialog is dismissed on both success and failure.
     */
    public void getFriendDetail(String userId) {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String accessToken = DcUserDB.getToken();
        // The token is sent under both the hyphen and the underscore key.
        paramsBuilder.putParam("access-token", accessToken);
        paramsBuilder.putParam("access_token", accessToken);
        paramsBuilder.putParam("userId", userId);

        showDilog();
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(paramsBuilder)
                .setUrl("/health/user/getUserById");
        DcNet.with(this).doAsynRequest(
                requestBuilder, new NormalResponseCallback<UserInfoResponse>() {
                    @Override
                    public void onFailure(int errorCode, String message, String userMessage, ResponseBean<UserInfoResponse> responseBean) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccessful(String message, UserInfoResponse response) {
                        if (response != null) {
                            setContent(response);
                        }
                        dismissDialog();
                    }
                }
        );
    }


    /**
     * Builds the token, userType, userId and id parameters. If dataDetail exists and requestApply
     * is set, it hands off to getApplyFriendDetailFromNotify and returns, and the parameters built
     * here are not used. Otherwise it posts them to the getUserById endpoint.
     */
    public void getApplyFriendDetail() {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String accessToken = DcUserDB.getToken();
        paramsBuilder.putParam("access-token", accessToken);
        paramsBuilder.putParam("access_token", accessToken);
        paramsBuilder.putParam("userType", userType);
        if (dataDetail != null) {
            paramsBuilder.putParam("userId", dataDetail.userId);
            paramsBuilder.putParam("id", dataDetail.id);
            if (requestApply) {
                getApplyFriendDetailFromNotify();
                return;
            }
        }

        showDilog();
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(paramsBuilder)
                .setUrl("/health/user/getUserById");
        DcNet.with(this).doAsynRequest(
                requestBuilder, new NormalResponseCallback<UserInfoResponse>() {
                    @Override
                    public void onFailure(int errorCode, String message, String userMessage, ResponseBean<UserInfoResponse> responseBean) {
                        // Dismisses the dialog before the fallback request, which shows its own.
                        dismissDialog();
                        if (dataDetail != null) {
                            getFriendDetail(dataDetail.userId);
                        }
                    }

                    @Override
                    public void onSuccessful(String message, UserInfoResponse response) {
                        if (response != null) {
                            workDes = WorkStringDetailDes.setWorkUnit(response);
                            tvSubTitle.setText(workDes);
                            setPeopleInfo(response);
                            // Both icons are hidden before the checks, so a reload does not keep
                            // an icon left over from an earlier response.
                            yyr_pl_userimage_certify.setVisibility(View.GONE);
                            yyr_pl_iv_vip_icon.setVisibility(View.GONE);
                            // With status 1 and userType "3", the certify icon is widened to 40dp
                            // and shown, and the name turns dark. With userType "16" and a
                            // non-empty vipLevel, the name turns orange and the VIP icon is shown.
                            if (response.status == 1 && TextUtils.equals(response.userType, "3")) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yyr_pl_userimage_certify.getLayoutParams();
                                layoutParams.width = DeviceUtils.dip2px(mThis, 40.0F);
                                yyr_pl_userimage_certify.setVisibility(View.VISIBLE);
                                yyr_pl_userimage_certify.setBackgroundResource(R.drawable.yyr_pl_doctor_detailcertifyicon);
                                name_txt.setTextColor(mThis.getResources().getColor(R.color.color_030303));
                            } else if (TextUtils.equals(response.userType, "16")
                                    && !TextUtils.isEmpty(response.vipLevel)) {
                                name_txt.setTextColor(mThis.getResources().getColor(R.color.yyr_pl__orange_ffa200));

                                yyr_pl_iv_vip_icon.setVisibility(View.VISIBLE);
                            }
                            workDes = WorkStringDetailDes.setWorkUnit(response);
                            // The flags are copied before setUi because setUi decides which
                            // controls to show from them.
                            dataDetail.friendApply = response.friendApply;
                            dataDetail.existFriendApply = response.existFriendApply;
                            dataDetail.isFriend = response.friend;
                            setUi();
                        }
                        dismissDialog();
                    }
                }
        );
    }


    /**
     * Loads the application record itself, sending the same parameters to the friendApply detail
     * endpoint. On success it copies status, name, message, avatar and times into dataDetail, then
     * redraws. On failure it falls back to getFriendDetail, just as getApplyFriendDetail does.
     */
    public void getApplyFriendDetailFromNotify() {

        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String accessToken = DcUserDB.getToken();
        paramsBuilder.putParam("access-token", accessToken);
        paramsBuilder.putParam("access_token", accessToken);
        paramsBuilder.putParam("userType", userType);
        if (dataDetail != null) {
            paramsBuilder.putParam("userId", dataDetail.userId);
            paramsBuilder.putParam("id", dataDetail.id);
        }

        showDilog();
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(paramsBuilder)
                .setUrl("/health/user/friendApply/detail");
        DcNet.with(this).doAsynRequest(
                requestBuilder, new NormalResponseCallback<YyrPlAllInviteListResponse.Data>() {
                    @Override
                    public void onFailure(int errorCode, String message, String userMessage, ResponseBean<YyrPlAllInviteListResponse.Data> responseBean) {
                        dismissDialog();
                        if (dataDetail != null) {
                            getFriendDetail(dataDetail.userId);
                        }
                    }


                    @Override
                    public void onSuccessful(String message, YyrPlAllInviteListResponse.Data response) {
                        if (response != null) {
                            ImageUtils.showHeadPic(head_img, dataDetail.headPicFileName, mThis);
                            dataDetail.friendApply = response.friendApply;
                            dataDetail.existFriendApply = response.existFriendApply;
                            // The numeric status is turned into a string here so that setUi's
                            // string comparisons match.
                            dataDetail.status = "" + response.status;
                            dataDetail.headPicFileName = response.headPicFileName;
                            dataDetail.name = response.name;
                            dataDetail.verifyMsg = response.verifyMsg;
                            dataDetail.headPicFileName = response.headPicFileName;
                            dataDetail.createTime = response.createTime;
                            dataDetail.updateTime = response.updateTime;
                            if (dataDetail != null) {
                                tvSubTitle.setText(dataDetail.showInfo);
                                // The time label uses the updateTime from the response, without
                                // the teamHome fallback that setUi applies.
                                String time = TimeUtils.getSimpleDate(dataDetail.updateTime);
                                time_txt.setText(time);
                            }
                            // When the application is still WAIT and the applicant is not the
                            // logged-in user, applyType is set to 2 so that setUi shows the
                            // accept/refuse buttons instead of the waiting label.
                            if (!TextUtils.equals(dataDetail.userId, DcUserDB.getUserId())) {
                                if (TextUtils.equals(dataDetail.status, "" + YyrPlAllInviteAdapter.YyrPlInviteStatus.WAIT.status)) {
                                    dataDetail.applyType = 2;
                                }
                            }
                            content_txt.setText(null == dataDetail.verifyMsg ? "" : "" + dataDetail.verifyMsg);
                            // setUi runs last because it reads every field copied above.
                            setUi();

                        }
                        dismissDialog();
                    }
                }
        );
    }

    /**
     * Applies a profile loaded by getFriendDetail. It repeats the icon and name-colour rules from
     * getApplyFriendDetail's success handler, copies the three friend flags into dataDetail, sets
     * the subtitle to the work description and then redraws. A null argument changes nothing.
     */
    public void setContent(UserInfoResponse data) {
        if (data != null) {
            workDes = WorkStringDetailDes.setWorkUnit(data);
            tvSubTitle.setText(workDes);
            setPeopleInfo(data);
            yyr_pl_userimage_certify.setVisibility(View.GONE);
            yyr_pl_iv_vip_icon.setVisibility(View.GONE);
            if (data.status == 1 && TextUtils.equals(data.userType, "3")) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yyr_pl_userimage_certify.getLayoutParams();
                layoutParams.width = DeviceUtils.dip2px(mThis, 40.0F);
                yyr_pl_userimage_certify.setVisibility(View.VISIBLE);
                yyr_pl_userimage_certify.setBackgroundResource(R.drawable.yyr_pl_doctor_detailcertifyicon);
                name_txt.setTextColor(mThis.getResources().getColor(R.color.color_030303));
            } else if (TextUtils.equals(data.userType, "16")
                    && !TextUtils.isEmpty(data.vipLevel)) {
                name_txt.setTextColor(mThis.getResources().getColor(R.color.yyr_pl__orange_ffa200));

                yyr_pl_iv_vip_icon.setVisibility(View.VISIBLE);
            }
            workDes = WorkStringDetailDes.setWorkUnit(data);
            dataDetail.friendApply = data.friendApply;
            dataDetail.existFriendApply = data.existFriendApply;
            dataDetail.isFriend = data.friend;
            tvSubTitle.setText(workDes);
            setUi();
        }
    }


    /**
     * Sends a GET to Constants.GET_INFO with the token and userId and shows no loading dialog
     * itself. Failure only dismisses the dialog, and the success handler leaves the screen
     * unchanged.
     */
    public void getUserInfo(String userId) {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String accessToken = DcUserDB.getToken();
        paramsBuilder.putParam("access-token", accessToken);
        paramsBuilder.putParam("access_token", accessToken);
        paramsBuilder.putParam("userId", userId);

        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(paramsBuilder)
                .setUrl(Constants.GET_INFO);
        DcNet.with(this).doAsynRequest(
                requestBuilder, new NormalResponseCallback<CompanyContactListEntity>() {
                    @Override
                    public void onFailure(int errorCode, String message, String userMessage, ResponseBean<CompanyContactListEntity> responseBean) {
                        dismissDialog();
                    }


                    @Override
                    public void onSuccessful(String message, CompanyContactListEntity response) {

                    }
                }
        );
    }

    /**
     * Called by both profile paths before the icon rules run; in this class it has an empty body.
     */
    public void setPeopleInfo(UserInfoResponse data) {
    }
}
