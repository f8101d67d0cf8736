/*
 * Shows one team invitation or application and lets the user accept it, reject it, or send an
 * invitation. onCreate reads the team (pageInfo) and the invitation record (datadetail) from the
 * intent. If there is no record, it builds one from the userId and bizId extras. It then fills the
 * header and picks which buttons or status label to show from the record's status and the
 * inviteType extra. The buttons call receiveInvate or inviteFriendToTeam, which post to the server
 * and finish the activity on success. receiveInvate also returns the updated record to the caller.
 * initTeamData refreshes teamHome in the background; teamHome is what the profile row opens.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlPeopleAllInviteAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.InviteeMemberToTeam;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAllInviteToTeamListResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TimeUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YyrPlInviteOneDetailActivity extends PlBaseActivity {
    /**
     * Invitation record this screen acts on; its id, userId, teamId, name and status feed the
     * requests, and receiveInvate writes the final status back into it.
     */
    YyrPlBasePersonData dataDetail;
    /**
     * Team this invitation belongs to; it may be null, it can be replaced by initTeamData, and it
     * is forwarded as pageInfo when the profile row is clicked.
     */
    TeamHomePageResponse teamHome;

    Button agree_btn;
    LinearLayout click_layout;

    EditText et_edit;
    TextView yyr_pl_invitetextnum;

    ImageView head_img;

    TextView name_txt;
    TextView time_txt;
    TextView content_txt;
    ImageView yyr_pl_iv_vip_icon;
    TextView yyr_pl_status_txt;
    TextView tvSubTitle;

    ImageView yyr_pl_userimage_certify;
    TextView apply_txt;

    // 未传入详情数据时置为 true
    boolean requestApply;
    String inviteType;//1被邀请2申请入诊所3管理员同意加入全部诊所4管理员邀请加入其它诊所

    /**
     * Highlight colour passed with the names to the span builder for content_txt.
     */
    int blueColor;

    String workDes = "";
    String workUnit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        workDes = getResources().getString(R.string.yyr_pl_no_position);
        workUnit = getResources().getString(R.string.yyr_pl_no_company);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_applyaddtofriend_team);
        agree_btn = (Button) findViewById(R.id.agree_btn);
        agree_btn.setOnClickListener(this);
        initEmptyView(false);

        findViewById(R.id.refuse_btn).setOnClickListener(this);

        click_layout = (LinearLayout) findViewById(R.id.click_layout);

        // Both extras may be absent; teamHome stays null in that case and the team refresh is
        // skipped.
        teamHome = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
        dataDetail = (YyrPlBasePersonData) getIntent().getSerializableExtra("datadetail");

        // Without a serialized record only userId and id (taken from bizId) are set, so the name,
        // time and status fields below start empty or zero.
        if (dataDetail == null) {
            dataDetail = new YyrPlBasePersonData();
            String userId = getIntent().getStringExtra("userId");
            String bizId = getIntent().getStringExtra("bizId");
            dataDetail.userId = userId;
            dataDetail.id = bizId;
            requestApply = true;
        }

        et_edit = (EditText) findViewById(R.id.et_edit);
        yyr_pl_invitetextnum = (TextView) findViewById(R.id.yyr_pl_invitetextnum);
        head_img = (ImageView) findViewById(R.id.head_img);
        name_txt = (TextView) findViewById(R.id.name_txt);
        time_txt = (TextView) findViewById(R.id.time_txt);
        content_txt = (TextView) findViewById(R.id.content_txt);
        yyr_pl_iv_vip_icon = (ImageView) findViewById(R.id.yyr_pl_iv_vip_icon);
        yyr_pl_status_txt = (TextView) findViewById(R.id.yyr_pl_status_txt);
        tvSubTitle = (TextView)findViewById(R.id.tvSubTitle);
        if (dataDetail != null) {
            ImageUtils.showHeadPic(head_img, dataDetail.headPicFileName, mThis);
        }

        yyr_pl_userimage_certify = (ImageView) findViewById(R.id.yyr_pl_userimage_certify);

        yyr_pl_invitetextnum.setText("0");
        // The counter shows the current length over 30, e.g. typing "hello" shows "5/30"; it only
        // displays the count and does not limit input.
        et_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                if (charSequence != null) {
                    yyr_pl_invitetextnum.setText(charSequence.length() + "/" + 30);
                } else {
                    yyr_pl_invitetextnum.setText("0/" + 30);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        findViewById(R.id.yyr_pl_userinfo).setOnClickListener(this);

        apply_txt = (TextView) findViewById(R.id.apply_txt);

        setTitle(getResources().getString(R.string.yyr_pl_team_ivite_str));

        blueColor = context.getResources().getColor(R.color.color_4ba7f7);
        // Concatenating with "" gives a non-null String, so a null user name is shown as the text
        // "null" rather than causing an error.
        String userName = "" + UserInfo.getUserName();
        inviteType = getIntent().getStringExtra("inviteType");
        if (dataDetail != null) {
            if (!TextUtils.isEmpty(dataDetail.teamName)) {
                name_txt.setText(dataDetail.teamName);
            }

            tvSubTitle.setText(dataDetail.showInfo);

            // A record time of 0 falls back to the team's updateTime when a team was passed;
            // otherwise 0 goes to TimeUtils.getSimpleDate.
            long timeStamp = dataDetail.updateTime;
            if (0 == timeStamp) {
                if (null != teamHome)
                    timeStamp = teamHome.updateTime;
            }

            String time = TimeUtils.getSimpleDate(timeStamp);
            time_txt.setText(time);

        }

        // Only these three statuses change the layout; any other status leaves the button row and
        // status label as the layout declares them.
        if (TextUtils.equals(dataDetail.status, YyrPlPeopleAllInviteAdapter.Type.AGREE.value)) {
            // 登录人申请加入诊所：显示等待审核
            if (TextUtils.equals(inviteType, inviteTypeEnum.APPLY_INVITE_TYPE.getInviteType())) {
                click_layout.setVisibility(View.GONE);
                yyr_pl_status_txt.setVisibility(View.VISIBLE);
                yyr_pl_status_txt.setText(getResources().getString(R.string.yyr_pl_waitvarify));
                yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.color_888888));
            }
            // 被管理员邀请加入：显示同意/拒绝按钮
            else if (TextUtils.equals(inviteType, inviteTypeEnum.BEEN_INVITE_TYPE.getInviteType())) {
                click_layout.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(inviteType, inviteTypeEnum.MANAGER_INVITE_OTHER_TYPE.getInviteType())) {
                click_layout.setVisibility(View.VISIBLE);
                findViewById(R.id.refuse_btn).setVisibility(View.GONE);
                agree_btn.setText(getResources().getString(R.string.yyr_pl_send));
            }
        } else if (TextUtils.equals(dataDetail.status, YyrPlPeopleAllInviteAdapter.Type.HAVEADD.value)) {
            click_layout.setVisibility(View.GONE);
            yyr_pl_status_txt.setVisibility(View.VISIBLE);
            yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.gray_chat_text));
            yyr_pl_status_txt.setText(YyrPlPeopleAllInviteAdapter.Type.HAVEADD.des);
        } else if (TextUtils.equals(dataDetail.status, YyrPlPeopleAllInviteAdapter.Type.REJECT.value)) {
            click_layout.setVisibility(View.GONE);
            yyr_pl_status_txt.setVisibility(View.VISIBLE);
            yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.color_888888));
            yyr_pl_status_txt.setText(YyrPlPeopleAllInviteAdapter.Type.REJECT.des);
        }

        // The message is formatted from the user name and team name; both names and blueColor are
        // passed to CommonUtils.getColorSpannBuilder along with the full text.
        if (!TextUtils.isEmpty(dataDetail.teamName)) {
            CharSequence content = CommonUtils.getColorSpannBuilder(blueColor, String.format(getString(R.string.yyr_pl_apply_msg_str), userName,
                    "" + dataDetail.teamName), userName, dataDetail.teamName);
            content_txt.setText(content);
        }

        // The refresh uses the id of the intent-supplied team; teamHome is replaced only inside
        // the success callback.
        if (null != teamHome) {
            initTeamData(teamHome.id);
        }
    }

    /**
     * Maps the inviteType intent extra values to named cases; comparisons go through
     * getInviteType(), which returns the same string as the public field.
     */
    public enum inviteTypeEnum {
        //        1被邀请
        //        2申请入诊所
        //        3管理员同意加入全部诊所
        //        4管理员邀请加入其它诊所
        BEEN_INVITE_TYPE("1"),
        APPLY_INVITE_TYPE("2"),
        MANAGER_HAVE_INVITE_OTHER_TYPE("3"),
        MANAGER_INVITE_OTHER_TYPE("4");

        public String inviteType;

        inviteTypeEnum(String type) {
            inviteType = type;
        }

        public String getInviteType() {
            return inviteType;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.agree_btn) {
            // Only inviteType "3", the value of MANAGER_HAVE_INVITE_OTHER_TYPE, sends a new
            // invitation; every other type makes the agree button accept through receiveInvate.
            if (TextUtils.equals(inviteType, "3"))
                inviteFriendToTeam(dataDetail);
            else
                receiveInvate(dataDetail, true);
        } else if (id == R.id.refuse_btn) {
            receiveInvate(dataDetail, false);
        } else if (id == R.id.yyr_pl_userinfo) {
            // Opens the team detail with whatever teamHome holds at click time, which is the
            // refreshed team if initTeamData has already succeeded.
            Intent intent = new Intent(this, YyrPlDepartmentDetailActivity.class);
            intent.putExtra("pageInfo", teamHome);
            startActivity(intent);
        }

    }

    /**
     * The parameter shadows the field; onClick passes the field, so both names refer to the same
     * record. The token is sent under both the hyphen and underscore keys, and the record id
     * selects the invitation. yes picks the receive endpoint and false picks the reject endpoint.
     */
    public void receiveInvate(final YyrPlBasePersonData dataDetail, final boolean yes) {
        showDilog();
        RequestParams.Builder build = RequestParams.builder();
        String token = DcUserDB.getToken();
        build.putParam("access-token", token);
        build.putParam("access_token", token);
        build.putParam("id", dataDetail.id);

        String api = yes ? "/company/teamInvite/receive" : "/company/teamInvite/reject";

        RequestBean.Builder builder = RequestBean.builder().setMethod("POST").setParams(build).setUrl(api);
        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<List<YyrPlAllInviteToTeamListResponse.Data>>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<YyrPlAllInviteToTeamListResponse.Data>> responseBean) {
                dismissDialog();
            }

            @Override
            public void onSuccessful(String body, List<YyrPlAllInviteToTeamListResponse.Data> data) {
                dataDetail.status = "1";
                dismissDialog();
                if (yes) {
                    ToastUtil.showToast(mThis, mThis.getResources().getString(R.string.yyr_pl_addsucess));
                } else {
                    ToastUtil.showToast(mThis, mThis.getResources().getString(R.string.yyr_pl_rejectsucess));
                }
                // Tab 90002 is posted on EventBus so subscribed lists can reload before this
                // screen closes.
                RefreshDataEvent mEvent = new RefreshDataEvent();
                mEvent.tab = 90002;
                EventBus.getDefault().post(mEvent);
                Intent intent = new Intent();
                // The record returned to the caller carries status "1" after accepting and "2"
                // after rejecting.
                if (yes)
                    YyrPlInviteOneDetailActivity.this.dataDetail.status = "1";
                else
                    YyrPlInviteOneDetailActivity.this.dataDetail.status = "2";
                intent.putExtra("pageInfo", YyrPlInviteOneDetailActivity.this.dataDetail);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Queries the team's base info with the same dual token keys; failure only closes the dialog
     * and keeps the current teamHome.
     */
    public void initTeamData(String teamId) {
        showDilog();
        RequestParams.Builder build = RequestParams.builder();
        String token = DcUserDB.getToken();
        build.putParam("access-token", token);
        build.putParam("access_token", token);
        build.putParam("teamId", teamId);

        String api = "/company/team/queryBaseInfo";

        RequestBean.Builder builder = RequestBean.builder().setMethod("POST").setParams(build).setUrl(api);
        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<TeamHomePageResponse>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamHomePageResponse> responseBean) {
                dismissDialog();
            }

            @Override
            public void onSuccessful(String body, TeamHomePageResponse data) {
                dismissDialog();
                // A null payload keeps the existing teamHome rather than clearing it.
                if (null != data) {
                    YyrPlInviteOneDetailActivity.this.teamHome = data;
                }
                System.err.println("ssssssssss=" + body);
            }
        });
    }

    /**
     * The invitation goes as a JSON body built from InviteeMemberToTeam. It carries the invitee's
     * name and userId, the record's teamId, and the text typed in et_edit as the message. The
     * token stays in the request params.
     */
    public void inviteFriendToTeam(final YyrPlBasePersonData dataDetail) {
        showDilog();
        RequestParams.Builder build = RequestParams.builder();
        String token = DcUserDB.getToken();
        build.putParam("access-token", token);
        build.putParam("access_token", token);
        InviteeMemberToTeam member = new InviteeMemberToTeam();
        // The dialog has already been shown when this early return happens.
        if (this.dataDetail == null)
            return;
        member.inviteeName = dataDetail.name;
        member.teamId = this.dataDetail.teamId;
        member.inviteeUserId = dataDetail.userId;
        if (et_edit.getText() != null)
            member.inviteInfo = et_edit.getText().toString();

        Gson gson = GsonUtil.getGson();
        String json = gson.toJson(member);

        RequestBean.Builder builder = RequestBean.builder().setMethod("JSON").setParams(build)
                .setUrl("/company/teamInvite/inviteJoin").putParamJson(json);

        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<Object>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                // The server's msg is shown as a toast and the screen stays open, so the text
                // typed so far is kept.
                dismissDialog();
                ToastUtil.showToast(context, msg);
            }

            @Override
            public void onSuccessful(String body, Object data) {
                System.err.println("ssssssssss=" + body);
                // Unlike receiveInvate, no result is set and no refresh event is posted; the
                // activity just finishes and shows the success toast.
                dismissDialog();
                finish();

                ToastUtil.showToast(context, context.getResources().getString(R.string.yyr_pl_invitsucess));
            }
        });

    }
}
