/*
 * Shows another user's profile with a single action button and a delete-friend menu. onCreate
 * builds the person record from intent extras, and onStart looks the user up by telephone when no
 * user id is known. setUserInfo then stores the profile and friend flag and sets the button to
 * add-friend, send-message or waiting-for-confirmation. onClick routes the button to an IM chat,
 * the invite screen or startSayHellow. The more_img pop-up leads to a confirm dialog and then the
 * delete request.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.NetUserInfoUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the pop-up's item listener, so the menu built in showChoice reports taps back to
 * onItemClick.
 */
public class YyrPlBaseFriendDetailActivity extends PlBaseActivity implements YyrPlRightPopWindow.OnItemClickListener {

    TextView yyr_pl_addfriend_des;
    ImageView yyr_pl_addfriend_iv;
    LinearLayout yyr_pl_detailbutton;
    ImageView yyr_pl_iv_titlebackground;
    ImageView yyr_pl_userimage;
    TextView yyr_pl_username;
    ImageView more_img;

    /**
     * Intent extra keys read in onCreate; TEPHONE holds the phone number used for the lookup in
     * onStart.
     */
    public static final String DATA = "data";
    public static final String UserID = "userId";
    public static final String TEPHONE = "telephone";
    /**
     * Comes from the DATA extra, or is a new record holding only the UserID extra; its userId is
     * the id deleted by the confirm dialog.
     */
    YyrPlBasePersonData data;
    /**
     * Stays null until setUserInfo runs, and onClick ignores the detail button until then.
     */
    UserInfoResponse userData;
    public String tephone = "";
    /**
     * Copied from userData.friend in setUserInfo and reset to false after a successful delete; it
     * picks the branch taken by the detail button.
     */
    boolean friend;
    /**
     * Sent as the friendType parameter of the delete request.
     */
    String friendType;
    public String deleteDes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A serialized record in the intent takes priority; otherwise only the user id is known
        // here, and it may be null.
        if (getIntent().getSerializableExtra(DATA) != null) {
            data = (YyrPlBasePersonData) getIntent().getSerializableExtra(DATA);
        } else {
            data = new YyrPlBasePersonData();
            data.userId = getIntent().getStringExtra(UserID);
        }
        // Can be null when the extra is absent; onStart checks it with TextUtils.isEmpty, which
        // treats null as empty.
        tephone = getIntent().getStringExtra(TEPHONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Taps before the profile has loaded fall through and do nothing.
        if (id == R.id.yyr_pl_detailbutton && userData != null) {
            if (friend) { // 发消息
                // A status of 9 shows the cancellation toast instead of opening a chat.
                if (userData.status == 9) {
                    ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_toast_cancellation));
                } else {
                    // If the IM service cannot be resolved, the tap has no effect.
                    IImServices imServices = YiyaorenIMapiPaths.IImServices.navigation();
                    if (imServices != null) {
                        // Creates a group whose only member is this user, with the type from
                        // getGroupType, and opens the chat once the group id comes back.
                        imServices.createGroup(Collections.singletonList(userData.userId), getGroupType(), new ImCallBack.ImCreteGroup() {
                            @Override
                            public void onSuccess(String groupId, String groupName) {
                                imServices.openImActivity(true, groupId, null);
                            }

                            @Override
                            public void onFail(String msg) {
                                ToastUtil.showToast(mThis, msg);
                            }
                        });
                    }
                }

            } else {
                // While a friend request is pending, the button does nothing.
                if (!userData.friendApply) {

                    if (userData.status == 9) {
                        ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_toast_cancellation));
                    } else {

                        // User type "16" goes to startSayHellow, which is empty in this class;
                        // every other type goes to the invite screen.
                        if (TextUtils.equals(userData.userType, "16")) {
                            startSayHellow();
                        } else {
                            // Any open invite screen is removed first. The loaded name, picture
                            // and id are then copied into data and sent as "datadetail", and this
                            // screen closes.
                            AppManager.getAppManager().removeActivity(YyrPlInviteDoctorActivity.class);
                            Intent intent = new Intent(mThis, YyrPlInviteDoctorActivity.class);

                            data.headPicFileName = userData.headPicFileName;
                            data.name = userData.name;
                            data.userId = userData.userId;
                            intent.putExtra("datadetail", data);
                            intent.putExtra(UserID, data.userId);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        } else if (id == R.id.more_img) {
            showChoice();
        }
    }

    /**
     * Passed to createGroup; a subclass can override it to use another group type.
     */
    protected String getGroupType() {
        return "16";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, but only when no user id is known and a phone number is. For
        // example, an intent carrying only a telephone extra leaves data.userId null, so the
        // lookup is made.
        if ((data == null || TextUtils.isEmpty(data.userId)) && !TextUtils.isEmpty(tephone)) {
            NetUserInfoUtils.getUserInfoByTelePhone(tephone, new TeamNetUtils.InterfaceGetData() {

                @Override
                public void getData(Object result) {
                    // Any result that is not a UserInfoResponse is ignored and the views stay
                    // unfilled.
                    if (result instanceof UserInfoResponse) {
                        UserInfoResponse response = (UserInfoResponse) result;
                        userData = response;
                        if (userData != null) {
                            setUserInfo(userData);
                        }
                    }
                }
            });
        }
    }

    /**
     * userData and friend are set before setPersonData, so an override already sees the new
     * profile.
     */
    public void setUserInfo(UserInfoResponse userInfo) {
        userData = userInfo;
        friend = userData.friend;
        setPersonData();
        yyr_pl_username.setText(userData.name);
        ImageUtils.loadBlur(mThis, yyr_pl_iv_titlebackground, userData.headPicFileName, 0);
        ImageUtils.showHeadPic(yyr_pl_userimage, userData.headPicFileName, mThis);
        // A non-friend sees the add-friend label and icon with the menu hidden; a friend sees
        // send-message with the menu shown.
        if (!friend) {

            yyr_pl_addfriend_des.setText(getResources().getString(R.string.yyr_pl_addfriend));
            yyr_pl_addfriend_iv.setBackgroundResource(R.drawable.yyr_pl_addfriendicon);
            more_img.setVisibility(View.GONE);
        } else {
            yyr_pl_addfriend_iv.setBackgroundResource(R.drawable.yyr_pl_totalk);
            yyr_pl_addfriend_des.setText(getResources().getString(R.string.yyr_pl_sendmessage));
            more_img.setVisibility(View.VISIBLE);
        }
        // Checked last, so a pending request overrides both states above. It shows grey waiting
        // text and hides the icon and menu.
        if (userData.friendApply) {
            yyr_pl_detailbutton.setVisibility(View.VISIBLE);
            yyr_pl_addfriend_des.setText(getResources().getString(R.string.yyr_pl_waitsure_str));
            yyr_pl_addfriend_des.setTextColor(getResources().getColor(R.color.color_888888));
            more_img.setVisibility(View.GONE);
            yyr_pl_addfriend_iv.setVisibility(View.GONE);

        }
    }

    public void setPersonData() {

    }

    /**
     * Only the positive button deletes, using data.userId rather than userData.userId; both
     * buttons dismiss the dialog.
     */
    public void showDeleteActivity() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this, new CustomDialog.CustomClickEvent() {

            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                deleteFriend(data.userId);
            }
        });

        builder.setMessage(getResources().getString(R.string.yyr_pl_delete_friend_content_str));
        builder.setTitle(getResources().getString(R.string.yyr_pl_delete_friend_title_str));
        builder.setPositive(getResources().getString(R.string.sure));
        builder.setNegative(getResources().getString(R.string.cancel));
        builder.create().show();
    }

    /**
     * The token is sent under both "access-token" and "access_token".
     */
    public void deleteFriend(String userid) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String DCToken = DcUserDB.getToken();
        builder.putParam("access-token", DCToken);
        builder.putParam("access_token", DCToken);
        builder.putParam("friendId", userid);
        builder.putParam("friendType", friendType);

        RequestBean.Builder request = RequestBean.builder().setMethod("POST").setParams(builder)
                .setUrl("/health/user/delete/myFriend");
        // On success, RefreshDataEvent is posted so other screens can reload. The views return to
        // the add-friend state, but userData.friendApply is left unchanged. Failure only shows a
        // toast.
        DcNet.with(this).doAsynRequest(request, new NormalResponseCallback<Object>() {

            @Override
            public void onSuccessful(String resultMsg, Object response) {
                ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_deletefriendsuccess));
                EventBus.getDefault().post(new RefreshDataEvent());
                dismissDialog();
                friend = false;
                yyr_pl_addfriend_des.setText(getResources().getString(R.string.yyr_pl_addfriend));
                yyr_pl_addfriend_iv.setBackgroundResource(R.drawable.yyr_pl_addfriendicon);
                more_img.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String msg, String resultString, ResponseBean<Object> cause) {
                dismissDialog();
                ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_deletefriendfail));
            }
        });
    }

    /**
     * Loads the profile by user id and passes any non-null response to setUserInfo; a failure just
     * closes the progress dialog.
     */
    public void getFriendDetail(String userid) {
        RequestParams.Builder builder = RequestParams.builder();
        String DCToken = DcUserDB.getToken();
        builder.putParam("access-token", DCToken);
        builder.putParam("access_token", DCToken);
        builder.putParam("userId", userid);
        showDilog();
        RequestBean.Builder request = RequestBean.builder().setMethod("POST").setParams(builder)
                .setUrl("/health/user/getUserById");
        DcNet.with(this).doAsynRequest(request, new NormalResponseCallback<UserInfoResponse>() {

            @Override
            public void onSuccessful(String resultMsg, UserInfoResponse response) {
                if (response != null)
                    setUserInfo(response);
                dismissDialog();
            }

            @Override
            public void onFailure(int errorCode, String msg, String resultString, ResponseBean<UserInfoResponse> cause) {
                dismissDialog();
            }
        });
    }

    /**
     * Called for user type "16" in onClick; it does nothing in this class.
     */
    public void startSayHellow() {

    }

    /**
     * Replaced each time showChoice runs.
     */
    YyrPlRightPopWindow popWindow;

    /**
     * Builds a one-item menu, with delete-friend at index 0, anchored below more_img, and returns
     * it.
     */
    public YyrPlRightPopWindow showChoice() {
        List<YyrPlRightPopWindow.Item> list = new ArrayList<>();
        list.add(new YyrPlRightPopWindow.Item(getResources().getString(R.string.yyr_pl_deletefriend), 0));
        popWindow = new YyrPlRightPopWindow(this, list);
        popWindow.setOnItemClickListener(this).showAsDropDown(this.findViewById(R.id.more_img));

        return popWindow;
    }

    @Override
    public void onItemClick(int index, YyrPlRightPopWindow.Item item) {
        // Index 0 is the only item, delete-friend, so this opens the confirm dialog.
        if (index == 0) {
            showDeleteActivity();
        }
    }
}
