/*
 * Screen for sending a friend request to a doctor, built on the invite-friend detail screen it
 * extends. onCreate sets the user type before the superclass setup runs, then turns the detail
 * layout into a compose form. The message box is shown and prefilled with a greeting carrying the
 * current user's name, the refuse button and time are hidden, and the agree button becomes a send
 * button. Pressing send posts the application with the edited text. On a success code the screen
 * broadcasts a Doctor event marking the pending application and closes itself, while setPeopleInfo
 * fills in the hospital and certification badge once profile data arrives.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAddSameTradeFriend;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 邀请的是医生
 */
public class YyrPlInviteDoctorActivity extends YyrPlInviteFriendDetailActivity {
    TextView tvplace;
    ImageView yyr_pl_userimage_certify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the inherited setup already sees the doctor user type;
        // "3" is also the friendType sent in addFriend.
        userType = "3";
        super.onCreate(savedInstanceState);
        // Cleared after super.onCreate, so whatever the superclass setup left in these fields is
        // replaced with empty text for the doctor screen.
        workDes = "";
        workUnit = "";
        et_edit.setVisibility(View.VISIBLE);
        findViewById(R.id.yyr_pl_rl_input).setVisibility(View.VISIBLE);
        tvplace = (TextView) findViewById(R.id.tvplace);
        content_txt.setVisibility(View.GONE);
        yyr_pl_userimage_certify = (ImageView) findViewById(R.id.yyr_pl_userimage_certify);
        // A status of "1" shows the certification badge straight from the passed data;
        // setPeopleInfo can also show it later from the fetched profile.
        if (TextUtils.equals(dataDetail.status, "1")) {
            yyr_pl_userimage_certify.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.refuse_btn).setVisibility(View.GONE);
        agree_btn.setText(getString(R.string.yyr_pl_send));

        String name = UserInfo.getUserName();
        // The string resource takes the current user's name as its format argument, giving an
        // editable default verification message.
        String message = getResources().getString(R.string.yyr_pl_apply_friend_msg_str, name);
        et_edit.setText(message);

        findViewById(R.id.time_txt).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The agree button now sends the request instead of its inherited behaviour; ids not
        // handled here fall through to the superclass handler.
        if (id == R.id.agree_btn) {
            addFriend(dataDetail.userId);
        } else if (id == R.id.yyr_pl_userinfo) {
            // Tapping the user block opens the doctor profile screen, keyed by the target's
            // userId.
            Intent intent = new Intent(context, YyrPlDoctorDetailInfoActivity.class);
            intent.putExtra("userId", dataDetail.userId);
            context.startActivity(intent);
        } else {
            super.onClick(view);
        }

    }

    /**
     * Posts a friend application with friendType "3" and the edit box text as verifyMsg, showing a
     * progress dialog that either callback dismisses.
     */
    public void addFriend(final String userId) {
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same token is sent under both the hyphen and the underscore key.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("friendId", userId);
        builder.putParam("friendType", "3");
        if (et_edit.getText() != null) {
            builder.putParam("verifyMsg", et_edit.getText().toString());
        }
        showDilog();
        RequestBean.Builder rbuilder = RequestBean
                .builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/health/user/friend/apply");

        DcNet.with(this).doAsynRequest(rbuilder,
                new NormalResponseCallback<Object>() {

                    @Override
                    public void onFailure(int code, String msg, String resultStr,
                                          ResponseBean<Object> response) {
                        dismissDialog();
                        ToastUtil.showToast(YyrPlInviteDoctorActivity.this, getResources().getString(R.string.yyr_pl_add_friend_fail_str) + ":" + msg);
                    }

                    @Override
                    public void onSuccessful(String resultStr, Object data) {
                        dismissDialog();
                        // The typed data is Object, so the raw result string is parsed again to
                        // read resultCode; if parsing yields null, no toast is shown.
                        YyrPlAddSameTradeFriend resp = GsonUtil.getGson().fromJson(resultStr, YyrPlAddSameTradeFriend.class);
                        if (null != resp) {
                            // Only resultCode 1 counts as success; any other code shows the
                            // generic failure toast without the server message.
                            if (resp.resultCode == 1) {
                                ToastUtil.showToast(YyrPlInviteDoctorActivity.this, getResources().getString(R.string.yyr_pl_send_apply_success));
                                //发送消息通知修改数据
                                Doctor doctor = new Doctor();
                                // The posted Doctor carries only userId and existFriendApply =
                                // true, the flag the detail screen checks to show a waiting state.
                                doctor.userId = userId;
                                doctor.existFriendApply = true;
                                EventBus.getDefault().post(doctor);
                                // The screen is closed only after the success toast and the event
                                // have been sent.
                                MActivityManager.getInstance().popActivity(YyrPlInviteDoctorActivity.this);
                            } else {
                                ToastUtil.showToast(YyrPlInviteDoctorActivity.this, getResources().getString(R.string.yyr_pl_add_friend_fail_str));
                            }
                        }
                    }
                });
    }

    @Override
    public void setPeopleInfo(UserInfoResponse resp) {
        // If this runs before onCreate has looked up tvplace, the hospital text is skipped.
        if (tvplace != null) {
            tvplace.setText(resp.doctor.hospital);
            tvplace.setVisibility(View.VISIBLE);
        }
        if (1 == resp.status) {
            yyr_pl_userimage_certify.setVisibility(View.VISIBLE);
        }
    }

}
