/*
 * Shows the detail of one team invitation or join application and lets the user accept it, reject
 * it or invite the person in again. It extends the generic invite detail screen and reuses its
 * views and fields (`dataDetail`, `teamHome`, `inviteType`). `onCreate` builds a minimal
 * `teamHome` from `dataDetail` when none was passed, then `queryTeamInfo` chooses a path by
 * `inviteType`. One path asks `TeamNetUtils` for the invite status, loads the newly-join record
 * and the member list; the other loads the application or invite record by id. Accepting or
 * rejecting posts to the server, broadcasts a `RefreshDataEvent`, returns the updated `dataDetail`
 * as the result and closes the screen.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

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
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.InviteeMemberToTeam;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamInviteOneStatus;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAllInviteToTeamListResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请加入他的团队详情
 */
public class YyrPlInviteApplyToTeamOneDetailActivity extends YyrPlInviteOneDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the caller passed only the list item, a team page object is built from it: `id`
        // holds the team id, `bizId` holds the record id later used by `getStatus`, and `applyId`
        // holds the other user's id, used by `getApplyStatus` and `getAgreeTeamData`.
        if (teamHome == null && dataDetail != null) {
            teamHome = new TeamHomePageResponse();
            teamHome.id = dataDetail.teamId;
            teamHome.bizId = dataDetail.id;
            teamHome.applyId = dataDetail.userId;
            content_txt.setText(dataDetail.showInfo);
        }
        ImageUtils.showHeadPic(head_img, dataDetail.headPicFileName, mThis);
        // Default title; the branch below replaces it for the manager-invite and been-invited
        // types.
        setTitle(getResources().getString(R.string.yyr_pl_team_ivite_str));
        if (teamHome != null) {
            queryTeamInfo();
        }
        // Both `TextUtils.equals` calls are evaluated because of the non-short-circuit `|`;
        // neither has side effects, so the result matches `||`.
        if (TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.MANAGER_INVITE_OTHER_TYPE.getInviteType()) | TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.BEEN_INVITE_TYPE.getInviteType())) {
            setTitle(getResources().getString(R.string.yyr_pl_my_invite));
            // Status "2" marks a rejected record, and HAVEADD an accepted one. In both cases the
            // action buttons are hidden and a fixed status label is shown in their place.
            if (TextUtils.equals(dataDetail.status, "2")) {
                //拒绝
                click_layout.setVisibility(View.GONE);
                yyr_pl_status_txt.setVisibility(View.VISIBLE);
                yyr_pl_status_txt.setText(getResources().getString(R.string.yyr_pl_haverefreject));
                yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.color_888888));
            } else if (TextUtils.equals(dataDetail.status, YyrPlPeopleAllInviteAdapter.Type.HAVEADD.value)) {
                //已经同意
                click_layout.setVisibility(View.GONE);
                yyr_pl_status_txt.setVisibility(View.VISIBLE);
                yyr_pl_status_txt.setTextColor(getResources().getColor(R.color.gray_chat_text));
                yyr_pl_status_txt.setText(YyrPlPeopleAllInviteAdapter.Type.HAVEADD.des);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agree_btn) {
            // For the MANAGER_HAVE_INVITE_OTHER_TYPE type the agree button sends a fresh
            // invitation rather than accepting the record. Every other type accepts it through
            // `receiveInvate`.
            if (TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.MANAGER_HAVE_INVITE_OTHER_TYPE.getInviteType())) {
                //已经邀请他过来申请加入他的团队的,点击后直接邀请加入我的团队
                inviteFriendToTeam(dataDetail);
            } else {
                //同意
                receiveInvate(dataDetail, true);
            }
        } else if (id == R.id.refuse_btn) {
            //拒绝
            receiveInvate(dataDetail, false);
        } else if (id == R.id.yyr_pl_userinfo) {
            // Opens the team page, passing the current `teamHome` under the "pageInfo" key.
            Intent intent = new Intent(YyrPlInviteApplyToTeamOneDetailActivity.this, YyrPlDepartmentDetailActivity.class);
            intent.putExtra("pageInfo", teamHome);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Overridden with an empty body, so calls to `initTeamData` on this screen do nothing.
     */
    @Override
    public void initTeamData(String teamId) {

    }

    /**
     * Accepts (`receive` true) or rejects (`receive` false) the record identified by `data.id`;
     * the only difference is the endpoint.
     */
    @Override
    public void receiveInvate(final YyrPlBasePersonData data, final boolean receive) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        // The token is sent under both the hyphen and the underscore key.
        builder.putParam("access-token", DcUserDB.getToken());
        builder.putParam("access_token", DcUserDB.getToken());
        builder.putParam("id", data.id);
        String url;
        if (receive) {
            url = "/company/teamInvite/receive";
        } else {
            url = "/company/teamInvite/reject";
        }

        RequestBean.Builder requestBean = RequestBean.builder().setMethod("POST").setParams(builder).setUrl(url);
        DcNet.with(this).doAsynRequest(requestBean, new NormalResponseCallback<List<YyrPlAllInviteToTeamListResponse.Data>>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<YyrPlAllInviteToTeamListResponse.Data>> responseBean) {
                dismissDialog();
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccessful(String body, List<YyrPlAllInviteToTeamListResponse.Data> o) {
                //刷新数据
                data.status = "1";
                dismissDialog();
                if (receive) {
                    ToastUtil.showToast(mThis, mThis.getResources().getString(R.string.yyr_pl_addsucess));
                } else {
                    ToastUtil.showToast(mThis, mThis.getResources().getString(R.string.yyr_pl_rejectsucess));
                }

                // Tab 90002 tells subscribers which list to reload. The updated `dataDetail` then
                // goes back to the caller under "pageInfo" with RESULT_OK before the screen
                // finishes.
                RefreshDataEvent event = new RefreshDataEvent();
                event.tab = 90002;
                EventBus.getDefault().post(event);
                Intent intent = new Intent();
                if (receive) {
                    dataDetail.status = "1";
                } else {
                    dataDetail.status = "2";
                }
                intent.putExtra("pageInfo", dataDetail);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Sends a new invitation to join the team of `dataDetail` for the user in `data`, with any
     * text typed in `et_edit` as the message.
     */
    @Override
    public void inviteFriendToTeam(YyrPlBasePersonData data) {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("access-token", DcUserDB.getToken());
        builder.putParam("access_token", DcUserDB.getToken());
        InviteeMemberToTeam inviteeMemberToTeam = new InviteeMemberToTeam();
        // The loading dialog is already shown at this point; returning here skips the request.
        if (dataDetail == null) {
            return;
        }
        inviteeMemberToTeam.inviteeName = data.name;
        inviteeMemberToTeam.teamId = dataDetail.teamId;
        inviteeMemberToTeam.inviteeUserId = data.userId;
        if (et_edit.getText() != null) {
            inviteeMemberToTeam.inviteInfo = et_edit.getText().toString();
        }
        // Unlike the accept and reject calls, this request carries a JSON body through
        // `putParamJson`; the token stays in the normal params.
        String params = GsonUtil.getGson().toJson(inviteeMemberToTeam);
        RequestBean.Builder requestBuilder = RequestBean.builder().setMethod("JSON").setParams(builder).setUrl("/company/teamInvite/inviteJoin").putParamJson(params);
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<Object>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                dismissDialog();
                ToastUtil.showToast(context, msg);
            }

            @Override
            public void onSuccessful(String body, Object objects) {
                System.err.println("ssssssssss" + "=" + body);
                dismissDialog();
                // The screen finishes without setting a result, so the caller receives no updated
                // data from an invitation.
                finish();
                ToastUtil.showToast(context, context.getResources().getString(R.string.yyr_pl_invitsucess));
            }
        });
    }

    /**
     * Fills the subtitle with the team's member count and the name of the member whose `roleType`
     * is 1. Example: 5 members where the third has `roleType` 1 and name "A" gives the format
     * arguments "5" and "A".
     */
    public void queryTeamMembers() {
        TeamNetUtils.queryTeamMembers(teamHome, new TeamNetUtils.InterfaceGetData() {
                    @Override
                    public void getData(Object data) {
                        dismissDialog();
                        // Results that are not a `List` are ignored and leave the subtitle
                        // unchanged.
                        if (data instanceof List) {
                            List<YyrPlBasePersonData> people = (ArrayList<YyrPlBasePersonData>) data;
                            if (people != null) {
                                YyrPlBasePersonData president = null;
                                // Only the first member with `roleType` 1 is used. With no such
                                // member, the name argument stays an empty string, while the count
                                // is still shown.
                                for (int i = 0; i < people.size(); i++) {
                                    if (people.get(i).roleType == 1) {
                                        president = people.get(i);
                                        break;
                                    }
                                }
                                String presidentName = "";
                                if (president != null) presidentName = president.name;
                                String mnum = "" + people.size();
                                String president_ = "" + presidentName;
                                String num_limit_str = String.format(getString(R.string.yyr_pl_number_limit_strs), mnum, president_);
                                tvSubTitle.setText(num_limit_str);
                            }

                        }
                    }
                }

        );
    }

    /**
     * Only the MANAGER_INVITE_OTHER_TYPE type takes the first branch, which queries by team id and
     * applicant id. Every other type loads the single record by `teamHome.bizId` instead.
     */
    public void queryTeamInfo() {
        if (TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.MANAGER_INVITE_OTHER_TYPE.getInviteType())) {
            String teamId = teamHome.id;
            String applyId = teamHome.applyId;
            TeamNetUtils.getApplyStatus(teamId, applyId, new TeamNetUtils.InterfaceGetData() {
                @Override
                public void getData(Object data) {
                    dismissDialog();
                    if (data instanceof TeamInviteOneStatus) {
                        TeamInviteOneStatus status = (TeamInviteOneStatus) data;
                        SpannableStringBuilder blue_spann = null;
                        //我邀请他申请加入他的团队
                        String apply_invitestr = String.format(getString(R.string.yyr_pl_inviteyouaddteam), teamHome.teamName);
                        blue_spann = CommonUtils.getColorSpannBuilder(blueColor, apply_invitestr, new String[]{teamHome.teamName});
                        if (TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.APPLY_INVITE_TYPE.getInviteType()) || TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.BEEN_INVITE_TYPE.getInviteType())) {

                        } else {
                            apply_txt.setText(blue_spann);
                        }
                        // The message text and time come from the invite status (`inviteInfo`,
                        // `inviteTime`), not from the fields that `getStatus` reads.
                        if (!TextUtils.isEmpty(status.inviteInfo)) {
                            content_txt.setText(status.inviteInfo);
                        }
                        String timeAdapter = TimeUtils.getSimpleDate(status.inviteTime);
                        time_txt.setText(timeAdapter);
                    }
                }
            });
            // For an accepted record, the join record is loaded as well, since it can say whether
            // the member applied or was invited. Its callback also writes the heading, text and
            // time, so whichever response arrives last decides what is shown.
            if (TextUtils.equals(dataDetail.status, "1")) {
                //如果已经同意，则需要判断对方是他自己加的还是别人拉的
                getAgreeTeamData(teamHome.id);
            }
            queryTeamMembers();
        } else {
            // The record id, not a team id, is passed here, despite the parameter name in
            // `getStatus`.
            getStatus(teamHome.bizId);
        }
    }

    /**
     * Loads one application or invitation record by its id. APPLY_INVITE_TYPE uses the apply
     * endpoint and every other type uses the invite endpoint.
     */
    public void getStatus(String teamId) {
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("access-token", DcUserDB.getToken());
        builder.putParam("access_token", DcUserDB.getToken());
        String getDetailsUrl;
        if (TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.APPLY_INVITE_TYPE.getInviteType())) {
            //申请加入他的团队详情
            getDetailsUrl = "/company/teamApply/queryById";
        } else {
            getDetailsUrl = "/company/teamInvite/queryInviteById";
        }
        builder.putParam("id", teamId);
        showDilog();
        RequestBean.Builder requestbuilder = RequestBean.builder().setMethod("POST").setParams(builder).setUrl(getDetailsUrl);
        DcNet.with(this).doAsynRequest(requestbuilder, new NormalResponseCallback<TeamInviteOneStatus>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamInviteOneStatus> responseBean) {
                dismissDialog();
                // Code 100 is shown as the team having been dissolved; other failures only close
                // the dialog.
                if (code == 100) {
                    showEmptyViewStr(null, getResources().getString(R.string.yyr_pl_team_dissolution));
                }
            }

            @Override
            public void onSuccessful(String body, TeamInviteOneStatus status) {
                dismissDialog();
                if (status instanceof TeamInviteOneStatus) {
                    SpannableStringBuilder blue_spann = null;
                    String teamName = status.teamName;
                    // Only the apply and been-invited types set the heading here; for any other
                    // type the heading keeps its previous text.
                    if (TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.APPLY_INVITE_TYPE.getInviteType())) {
                        //申请加入他的团队详情
                        String apply_invitestr = String.format(getString(R.string.yyr_pl_applyaddtoteam), teamName);
                        blue_spann = CommonUtils.getColorSpannBuilder(blueColor, apply_invitestr, new String[]{teamName});
                        apply_txt.setText(blue_spann);
                    } else if (TextUtils.equals(inviteType, YyrPlInviteOneDetailActivity.inviteTypeEnum.BEEN_INVITE_TYPE.getInviteType())) {
                        //别人邀请我申请加入他的团队详情
                        String apply_invitestr = String.format(getString(R.string.yyr_pl_inviteyouaddteam), teamName);
                        blue_spann = CommonUtils.getColorSpannBuilder(blueColor, apply_invitestr, new String[]{teamName});
                        apply_txt.setText(blue_spann);
                    }
                    // `showHead` starts the member query before `teamHome.id` and `teamName` are
                    // copied from the response two statements later.
                    showHead(status);
                    if (!TextUtils.isEmpty(status.showInfo)) {
                        content_txt.setText(status.showInfo);
                    }
                    String timeAdapter = TimeUtils.getSimpleDate(status.createTime);
                    time_txt.setText(timeAdapter);
                    teamHome.id = status.teamId;
                    teamHome.teamName = status.teamName;
                }
                dismissDialog();
            }


        });
    }

    /**
     * Loads the join record for the applicant in the given team. `recordType` "1" means they
     * applied and "2" means they were invited, and the heading is chosen to match.
     */
    public void getAgreeTeamData(String teamId) {
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("access-token", DcUserDB.getToken());
        builder.putParam("access_token", DcUserDB.getToken());
        builder.putParam("userId", teamHome.applyId);
        builder.putParam("teamId", teamId);
        showDilog();
        RequestBean.Builder requestbuilder = RequestBean.builder().setMethod("POST").setParams(builder).setUrl("/company/teamMember/queryNewlyJoinRecord");
        DcNet.with(this).doAsynRequest(requestbuilder, new NormalResponseCallback<TeamInviteOneStatus>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamInviteOneStatus> responseBean) {
                // Failure is silent: only the dialog is closed and the fields set by
                // `getApplyStatus` stay as they are.
                dismissDialog();

            }

            @Override
            public void onSuccessful(String body, TeamInviteOneStatus status) {
                dismissDialog();
                if (status instanceof TeamInviteOneStatus) {
                    SpannableStringBuilder blue_spann = null;
                    String teamName = status.teamName;
                    if (TextUtils.equals(status.recordType, "1")) {// 1：申请 ；2：邀请
                        //申请加入他的团队详情
                        String apply_invitestr = String.format(getString(R.string.yyr_pl_applyaddtoteam), teamName);
                        blue_spann = CommonUtils.getColorSpannBuilder(blueColor, apply_invitestr, new String[]{teamName});
                        apply_txt.setText(blue_spann);
                    } else if (TextUtils.equals(status.recordType, "2")) {
                        //别人邀请我申请加入他的团队详情
                        String apply_invitestr = String.format(getString(R.string.yyr_pl_inviteyouaddteam), teamName);
                        blue_spann = CommonUtils.getColorSpannBuilder(blueColor, apply_invitestr, new String[]{teamName});
                        apply_txt.setText(blue_spann);
                    }
                    // The team logo and name replace the header image and name shown earlier.
                    ImageUtils.showHeadPic(head_img, status.logoImage, mThis);
                    name_txt.setText(status.teamName);
                    if (!TextUtils.isEmpty(status.showInfo)) {
                        content_txt.setText(status.showInfo);
                    }
                    String timeAdapter = TimeUtils.getSimpleDate(status.createTime);
                    time_txt.setText(timeAdapter);
                    // Copies the team id and name back into `teamHome`, so later calls such as the
                    // team-page click use the server values.
                    teamHome.id = status.teamId;
                    teamHome.teamName = status.teamName;
                }
                dismissDialog();
            }
        });
    }

    /**
     * Does nothing when `teamHome` is null. Otherwise it starts the member-count query and shows
     * the team logo and name from the record.
     */
    public void showHead(TeamInviteOneStatus status) {
        if (teamHome != null) {
            queryTeamMembers();
            ImageUtils.showHeadPic(head_img, status.logoImage, mThis);
            name_txt.setText(status.teamName);
        }
    }


}
