/*
 * Shows a friend-request screen whose text box is prefilled with a greeting built from a string
 * resource and the current user's name. The target contact arrives as a serialized
 * CompanyContactListEntity extra. Tapping the title save view posts that contact's userId and
 * userType, the box text and the token to /health/user/friend/apply through DcNet. A resultCode of
 * 1 in the parsed response shows a success toast and pops this activity, while other codes show a
 * failure toast.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.YyrPlAddSameTradeFriend;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;

public class YyrPlSayHelloActivity extends BaseActivity {

    /**
     * Intent key for the CompanyContactListEntity of the person to add.
     */
    public final static String UserTag = "userTag";
    TextView yyr_pl_invitedes;
    Button add_send_btn2;
    ClearEditText request_edit;
    CompanyContactListEntity userInfoResponse;
    String myName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonseyhello_to_other);
        add_send_btn2=(Button) findViewById(R.id.add_send_btn2);
        setRightText(getResources().getString(R.string.send));
        myName = getResources().getString(R.string.yyr_pl_add_friend_request,UserInfoUtils.getUserName());
        yyr_pl_invitedes = (TextView) findViewById(R.id.yyr_pl_invitedes);

        // The extra is optional. Without it, userInfoResponse stays null and onClick sends
        // nothing.
        if (getIntent().getSerializableExtra(UserTag) != null) {
            userInfoResponse = (CompanyContactListEntity) getIntent().getSerializableExtra(UserTag);
        }
        request_edit = (ClearEditText) findViewById(R.id.request_edit);
        setTitle( getResources().getString(R.string.add_friend));
        request_edit.setText(myName);
        // Puts the cursor after the prefilled greeting so typing appends to it.
        request_edit.setSelection(myName.length());
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_title_save) {
            if (userInfoResponse!=null) {
                addFriend(userInfoResponse.userId);
            }
        }

    }

    public void addFriend(String friendId) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same token is sent under both a hyphenated and an underscored key.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("friendId",friendId);
        builder.putParam("friendType",userInfoResponse.userType);
        // verifyMsg is left out when getText returns null. Otherwise the edited text is sent
        // untrimmed.
        if (request_edit.getText()!=null) {
            builder.putParam("verifyMsg",request_edit.getText().toString());
        }
        RequestBean.Builder rb = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/health/user/friend/apply");
        DcNet.with(this)
                .doAsynRequest(rb, new NormalResponseCallback<Object>() {
                    @Override
                    public void onFailure(int responseCode, String errorMsg, String rawData, ResponseBean<Object> errorBean) {
                        // Errors show the callback's message and hide the dialog, leaving the
                        // screen open.
                        ToastUtil.showToast(mThis,errorMsg);
                        dismissDialog();
                    }

                    @Override
                    public void onSuccessful(String rawData, Object parsedData) {
                        System.err.println("ssssssssss="+rawData);
                        dismissDialog();
                        // The body is parsed from rawData into YyrPlAddSameTradeFriend rather than
                        // taken from parsedData. A null parse result shows no toast, but the
                        // dialog has already been dismissed.
                        YyrPlAddSameTradeFriend response = GsonUtil.getGson().fromJson(rawData, YyrPlAddSameTradeFriend.class);
                        if (response!=null) {
                            if (response.resultCode == 1) {
                                ToastUtil.showToast(mThis,getResources().getString(R.string.yyr_pl_authentication_request_send_success));
                                MActivityManager.getInstance().popActivity(mThis);
                            }else {
                                ToastUtil.showToast(mThis,getResources().getString(R.string.yyr_pl_add_friend_fail_str));
                            }
                        }
                    }
                });
    }

}
