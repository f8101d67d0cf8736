/*
 * Lets the user write a verification message and send a friend request. onCreate builds a target
 * UserInfoResponse from the UserTag extra, or from the bare "userId" extra when that is missing.
 * It pre-fills the message from a string resource containing the current user's name, unless a
 * type-1 target carries its own verifyMsg. A click on top_left_txt calls addFriend. It POSTs to
 * /health/user/friend/apply with the token, target id, user type and message, then closes the
 * screen if the reply's resultCode is 1.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dccommonlib.Utils.EditTextLengthHelper;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAddSameTradeFriend;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;

public class YyrPlSayHelloActivity extends PlBaseActivity {
    /**
     * 传递用户信息的Intent键
     */
    public static final String UserTag = "userTag";

    /**
     * Looked up in onCreate, but the send action is triggered by the click on top_left_txt in
     * onClick.
     */
    Button add_send_btn2;
    ClearEditText request_edit;
    /**
     * Target of the request; after onCreate it is never null, falling back to an instance holding
     * only the "userId" extra.
     */
    UserInfoResponse userInfoResponse;
    /**
     * Text pre-filled into the message box: the formatted default request string, or the target's
     * verifyMsg.
     */
    String myName;
    YyrPlBasePersonData dataDetail;
    String userId;
    TextView yyr_pl_invitedes;
    TeamHomePageResponse teamHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_seyhello_to_other);

        add_send_btn2 = (Button) findViewById(R.id.add_send_btn2);


        // dataDetail is filled from the "datadetail" extra or, if absent, built from the "userId"
        // extra alone.
        dataDetail = (YyrPlBasePersonData) getIntent().getSerializableExtra("datadetail");
        userId = getIntent().getStringExtra("userId");
        if (dataDetail == null) {
            dataDetail = new YyrPlBasePersonData();
            dataDetail.userId = userId;
        }

        setRightText(R.string.send);


        // Default message: the yyr_pl_add_friend_request template formatted with the current
        // user's name.
        myName = getResources().getString(R.string.yyr_pl_add_friend_request, UserInfo.getUserName());

        yyr_pl_invitedes = (TextView) findViewById(R.id.yyr_pl_invitedes);

        if (getIntent().getSerializableExtra(UserTag) != null) {
            userInfoResponse = (UserInfoResponse) getIntent().getSerializableExtra(UserTag);
            // For type 1, a non-null verifyMsg from the passed user replaces the default text.
            if (userInfoResponse.type == 1 && userInfoResponse.verifyMsg != null) {
                myName = userInfoResponse.verifyMsg;
            }
        }

        if (userInfoResponse == null) {
            userInfoResponse = new UserInfoResponse();
            userInfoResponse.userId = userId;
        }

        request_edit = (ClearEditText) findViewById(R.id.request_edit);

        setTitle(R.string.yyr_pl_apply_friend_addfriend_str);
        request_edit.setText(myName);
        // The cursor is placed at the end of the pre-filled text so typing appends to it.
        request_edit.setSelection(myName.length());
        request_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Run after every edit; the box and the number 60 are passed to
                // EditTextLengthHelper to cap the message length.
                EditTextLengthHelper.getInstance().editTextNum(request_edit, 60);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the top_left_txt view sends the request; other ids get just the base-class handling
        // above.
        if (v.getId() == R.id.top_left_txt) {
            if (userInfoResponse != null) {
                addFriend(userInfoResponse.userId);
            }
        }
    }

    public void addFriend(String userId) {
        // The progress dialog shown here is dismissed in both onFailure and onSuccessful.
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The token is sent under both "access-token" and "access_token".
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("friendId", userId);
        // friendType is the current user's type from UserInfoUtils, not the target's.
        builder.putParam("friendType", UserInfoUtils.getUserType());


        // The edited text is sent as-is, even when empty; the parameter is left out only if
        // getText() returns null.
        if(request_edit.getText()!=null){
            builder.putParam("verifyMsg", request_edit.getText().toString());
        }
        RequestBean.Builder params = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder).setUrl("/health/user/friend/apply");
        DcNet.with(this).doAsynRequest(params, new NormalResponseCallback<Object>() {
            @Override
            public void onFailure(int errCode, String msg, String tips, ResponseBean<Object> response) {
                ToastUtil.showToast(mThis, msg);
                dismissDialog();
            }

            @Override
            public void onSuccessful(String json, Object responseValue) {
                System.err.println("ssssssssss=" + json);
                dismissDialog();
                // The raw JSON is parsed again into YyrPlAddSameTradeFriend; if that parse gives
                // null, no toast is shown and the screen stays open.
                YyrPlAddSameTradeFriend yyrPlAddSameTradeFriend = GsonUtil.getGson().fromJson(json, YyrPlAddSameTradeFriend.class);
                if (yyrPlAddSameTradeFriend != null) {
                    // Only resultCode 1 counts as success; it shows the sent toast and pops this
                    // activity, while any other code shows the failure toast and leaves the screen
                    // open.
                    if (yyrPlAddSameTradeFriend.resultCode == 1) {
                        ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_authentication_request_send_success));
                        MActivityManager.getInstance().popActivity(mThis);
                    } else {
                        ToastUtil.showToast(mThis, getResources().getString(R.string.yyr_pl_add_friend_fail_str));
                    }
                }
            }
        });
    }

}
