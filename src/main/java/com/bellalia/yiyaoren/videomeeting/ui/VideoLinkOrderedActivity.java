/*
 * Shows the details of a scheduled video meeting and lets the user start it, join it, invite
 * others to it, edit it, delete it or enter it as a manager. Meeting data comes either as a whole
 * object in the launching intent or only as an id, and refreshMeeting always reloads it from the
 * server by id; fillInfo then redraws every view and recomputes the delete and edit permissions
 * from the current meetingInfo. Click handling does nothing until meetingInfo is set, so with an
 * id-only launch the buttons stay inert until the first query succeeds. Each network action shows
 * the shared mDialog and posts a request to the Volley queue, and results come back on the
 * listener callbacks.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.DetailShareConfig;
import com.bellalia.agoravideo.entity.InvitationText;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingModeConfig;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.common.adapter.CommonRecyclerAdapter;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.wheel.DialogUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 预约会议主页
 */

public class VideoLinkOrderedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the edit screen; a RESULT_OK return triggers a reload so edited fields show
     * up.
     */
    private final int REQ_CODE_EDIT = 10001;
    /**
     * Request code for the contact picker; its result is turned into an id list and sent as
     * invitations.
     */
    private final int REQ_CODE_CHOOSE_CONTACT = 10002;
    /**
     * Created lazily on first use and kept for reuse; only the delete and edit button visibility
     * is refreshed on later shows.
     */
    private Dialog dMore;
    private Dialog dDel;
    /**
     * Built once on first use, so the share options read from the SDK listener at that moment stay
     * fixed for the activity's lifetime.
     */
    private Dialog dInvite;
    /**
     * Key for every server call here; taken from meetingInfo when present, otherwise from the
     * "meetingId" extra.
     */
    private String meetingId;
    /**
     * Null until the intent supplies it or the first refresh succeeds; replaced whole by each
     * successful refresh.
     */
    private VMeetingInfoVO meetingInfo;
    private String imGroupId;
    /**
     * Set from the "toManageMeeting" extra; switches the bottom bar to the manage layout and keeps
     * the more button hidden.
     */
    private boolean toManage;
    /**
     * Recomputed by fillInfo on every refresh and read by showMoreDialog each time it opens.
     */
    private boolean canDel;
    private boolean canEdit;
    private MemberAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_link_ordered);
        // Read before fillInfo can run, because fillInfo uses it to decide the more button's
        // visibility.
        toManage = getIntent().getBooleanExtra("toManageMeeting", false);
        memberAdapter = new MemberAdapter(mThis);
        RecyclerView rv = mHolder.getView(R.id.rv_member);
        // Horizontal list so members display as a single scrolling row of avatars.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mThis, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(memberAdapter);
        // 传整个开会详情
        meetingInfo = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");
        // im群id
        imGroupId = getIntent().getStringExtra("imGroupId");
        // 有可能只传会议id 要联网查
        if (meetingInfo == null) {
            meetingId = getIntent().getStringExtra("meetingId");
        } else {
            meetingId = meetingInfo.id;
            // Draws the passed-in data at once so the screen is filled before the server reply
            // arrives.
            fillInfo();
        }
        // Runs on both launch paths, so even a passed-in object is replaced by fresh server data;
        // with toJoin false it only redraws.
        refreshMeeting(false);
        if (toManage) {
            mHolder.setVisible(R.id.layout_normal_btm, false);
            mHolder.setVisible(R.id.layout_manage_btm, true);
            mHolder.setVisible(R.id.btn_more, false);
        }
    }

    // 填视图显示内容
    private void fillInfo() {
        VMeetingModeConfig vMeetingModeConfig = meetingInfo.modeConfig;
        if (vMeetingModeConfig == null) {
            vMeetingModeConfig = new VMeetingModeConfig();
        }
        // A null modeConfig falls back to a default-constructed config, so both flags take
        // whatever that constructor sets.
        canDel = vMeetingModeConfig.detailPageDelete; // 能否删除以后台为准
        // Deletion needs both the server flag and a status other than 0 or 1; for example status 8
        // with detailPageDelete true leaves canDel true.
        canDel = canDel && meetingInfo.status != 1 && meetingInfo.status != 0;// 状态为0或1时不能删除
        canEdit = vMeetingModeConfig.detailPageEdit;

        // With neither action allowed the more button is hidden outright; otherwise only a creator
        // outside manage mode sees it.
        if (!canDel && !canEdit) {
            mHolder.setVisible(R.id.btn_more, false);
        } else {
            // 创建者显示更多 非创建者不显示更多
            mHolder.setVisible(R.id.btn_more, !toManage && TextUtils.equals(ImSdk.getInstance().userId, meetingInfo.creatorId));
        }
        // 会议基本信息
        mHolder.setText(R.id.tv_meeting_name, meetingInfo.name);
        // Start and end are formatted separately and joined with a dash into one range label.
        mHolder.setText(R.id.tv_time, TimeUtils.gg_long_3_str(meetingInfo.beginTime)
                + " - " + TimeUtils.gg_long_3_str(meetingInfo.endTime));

        // The creator also sees the host key appended in parentheses after the room number; other
        // users see only the number.
        String roomNumText = meetingInfo.meetingNumber;
        if (TextUtils.equals(ImUtils.getLoginUserId(), meetingInfo.creatorId)) {
            roomNumText += "(" + getString(R.string.vmeeting_act_host_pwd_colon) + meetingInfo.manageKey + ")";
        }
        mHolder.setText(R.id.tv_meeting_room_num, roomNumText);

        mHolder.setText(R.id.tv_join_type, makePublicType()); // 加入方式
        mHolder.setText(R.id.tv_meeting_creator, meetingInfo.creatorName); // 发起人

        // 其他成员和普通用户只能加入 只有创建者能开会
        if (TextUtils.equals(ImSdk.getInstance().userId, meetingInfo.creatorId)) {
            // 状态不为8时按钮改为加入
            if (meetingInfo.status != 8) {
                // For the creator, any status other than 8 relabels start as join; onClick applies
                // the same status 8 split when the button is pressed.
                mHolder.setText(R.id.btn_start, getString(R.string.vmeeting_ordered_btn_join));
            }
        } else {
            // Non-creators lose the start button, and the invite button turns into join, which
            // onClick routes to refreshMeeting(true).
            mHolder.setVisible(R.id.btn_start, false);
            mHolder.setText(R.id.btn_invite, getString(R.string.vmeeting_ordered_btn_join));
        }

        // 其他视图
        String joinRange = getString(R.string.vmeeting_ordered_range_public);
        // joinRange 1 and 2 pick their own labels; every other value, including 0, keeps the
        // public label.
        if (meetingInfo.joinRange == 1) {
            joinRange = getString(R.string.vmeeting_ordered_range_private);
        } else if (meetingInfo.joinRange == 2) {
            joinRange = getString(R.string.vmeeting_ordered_range_in_company);
        }
        mHolder.setText(R.id.tv_join_range, joinRange);
        // The block wrapped by layout_hide_for_private is hidden only for joinRange 1.
        mHolder.setVisible(R.id.layout_hide_for_private, meetingInfo.joinRange != 1);
        String role = getString(R.string.vchat_audience);
        // joinRole 2 shows the guest label; any other value shows audience.
        if (meetingInfo.joinRole == 2) {
            role = getString(R.string.vchat_guest);
        }
        mHolder.setText(R.id.tv_join_role, role);
        // The text is set here, but whether the row is visible depends on allowJoinPwd further
        // down.
        mHolder.setText(R.id.tv_need_confirm, meetingInfo.publicType == 3
                ? getString(R.string.vmeeting_ordered_need_host_agree)
                : getString(R.string.vmeeting_ordered_straight_join));
        // 成员
        ArrayList<VMeetingUser> list = new ArrayList<>();
        // The creator is built from the flat creator fields and always placed first; comperesUser
        // entries follow without any check for duplicates.
        VMeetingUser creator = new VMeetingUser();
        creator.userId = meetingInfo.creatorId;
        creator.userName = meetingInfo.creatorName;
        creator.userHeadPic = meetingInfo.creatorHeadPic;
        list.add(creator);
        if (meetingInfo.comperesUser != null) {
            list.addAll(meetingInfo.comperesUser);
        }
        // Replaces the adapter's whole list on every fillInfo call, so repeated refreshes never
        // append.
        memberAdapter.update(list);
        // 旁听人列表 为空不显示
        ArrayList<String> audienceNames = new ArrayList<>();
        if (meetingInfo.audiencesUser != null) {
            for (VMeetingUser u : meetingInfo.audiencesUser) {
                audienceNames.add(u.userName);
            }
        }
        mHolder.setVisible(R.id.tv_audience_list, audienceNames.size() >0);
        mHolder.setVisible(R.id.tv_title_audience_list, audienceNames.size() >0);
        // Names are joined with the "、" separator; with no audience the text is empty and both
        // views are hidden by the lines above.
        mHolder.setText(R.id.tv_audience_list, TextUtils.join("、", audienceNames));

        // 加入密码
        // 开启加入密码时不显示入会确认
        mHolder.setVisible(R.id.tv_need_confirm, meetingInfo.allowJoinPwd != 1);
        // Join password and join confirmation are mutually exclusive on screen: allowJoinPwd 1
        // shows the password rows, any other value shows the confirmation rows.
        mHolder.setVisible(R.id.tv_title_need_confirm, meetingInfo.allowJoinPwd != 1);
        mHolder.setVisible(R.id.tv_join_pwd, meetingInfo.allowJoinPwd == 1);
        mHolder.setVisible(R.id.tv_title_join_pwd, meetingInfo.allowJoinPwd == 1);
        // Only currentUserRole 1 sees the actual password; everyone else sees the generic enabled
        // label.
        if (meetingInfo.currentUserRole == 1) {
            mHolder.setText(R.id.tv_join_pwd, meetingInfo.joinPwd); // 主持人可以显示加入密码 其他不显示
        } else {
            mHolder.setText(R.id.tv_join_pwd, getString(R.string.vchat_enabled));
        }
    }

    /**
     * Maps publicType 3 to ask, 2 to disallow and anything else, including 0 or 1, to automatic
     * join.
     */
    private String makePublicType() {
        String publicType;
        if (meetingInfo.publicType == 3) {
            publicType = getString(R.string.vmeeting_setting_join_setting_ask);
        } else if (meetingInfo.publicType == 2) {
            publicType = getString(R.string.vmeeting_setting_join_setting_disallow);
        } else {
            publicType = getString(R.string.vmeeting_setting_join_setting_auto);
        }
        return publicType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CODE_EDIT) {
            refreshMeeting(false);
        } else if (requestCode == REQ_CODE_CHOOSE_CONTACT) {
            // The SDK listener parses the picker result; a null or empty list sends no request.
            ArrayList<String> list = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultIdList(data);
            if (list != null && list.size() != 0) {
                inviteContact(list);
            }
        }
    }

    // 邀请联系人
    private void inviteContact(ArrayList<String> list) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_invite_suc);
            }

            @Override
            public void onError(String reason) {
                ToastUtil.showToast(mThis, reason);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        // POSTs a JSON body of the current user, the meeting id and the chosen user ids; the
        // success toast is the only effect, and member views are not reloaded.
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.POST, VChatUrls.addInvitation(), listener);

        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", ImSdk.getInstance().userId);
        param.put("meetingId", meetingInfo.id);
        param.put("invitationUserIds", list);
        req.setJsonObject(param);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    // 显示取消 编辑 删除对话框
    private void showMoreDialog() {
        // The listeners below are attached once; the edit and delete handlers read meetingInfo
        // when clicked, so later refreshes are still honoured.
        if (dMore == null) {
            Dialog d = new Dialog(mThis, R.style.DimDialog);
            d.setContentView(R.layout.dialog_video_link_ordered_more);
            Window window = d.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dMore = d;
            // 编辑
            dMore.findViewById(R.id.btn_edit).setOnClickListener(view -> {
                startActivityForResult(new Intent(mThis, OrderVideoLinkActivity.class)
                        .putExtra("classId", meetingInfo), REQ_CODE_EDIT);
                dMore.dismiss();
            });
            // 删除
            dMore.findViewById(R.id.btn_del).setOnClickListener(view -> {
                showDelDialog();
                d.dismiss();
            });
            // 取消
            dMore.findViewById(R.id.btn_cancel).setOnClickListener(view -> dMore.dismiss());
        }
        // Visibility is reapplied on every show because a refresh may have changed canDel or
        // canEdit since the dialog was built.
        dMore.findViewById(R.id.btn_del).setVisibility(canDel ? View.VISIBLE : View.GONE);
        dMore.findViewById(R.id.btn_edit).setVisibility(canEdit ? View.VISIBLE : View.GONE);
        dMore.show();
    }

    // 显示删除对话框
    private void showDelDialog() {
        if (dDel == null) {
            Dialog d = new Dialog(mThis, R.style.DimDialog);
            View v = getLayoutInflater().inflate(R.layout.dialog_common_ask, null);
            ViewHolder h = ViewHolder.get(mThis, v);
            d.setContentView(v);
            dDel = d;

            h.setText(R.id.tv_message, getString(R.string.vmeeting_ordered_confirm_delete_meeting));
            h.setText(R.id.btn_left, getString(R.string.cancel));
            h.setOnClickListener(R.id.btn_left, view -> dDel.dismiss());
            h.setText(R.id.btn_right, getString(R.string.delete));
            // The confirm dialog stays open while deleting; on success the activity finishes, and
            // on error it remains for another try or a cancel.
            h.setOnClickListener(R.id.btn_right, view -> {
                deleteMeeting();
            });
        }
        dDel.show();
    }

    // 显示邀请对话框
    private void showInviteDialog() {
        if (dInvite == null) {
            View v  = getLayoutInflater().inflate(R.layout.dialog_video_link_ordered_invite, null);
            ViewHolder h = ViewHolder.get(mThis, v);
            // Each share option is shown or hidden by a flag from the host app's config, read only
            // on first build.
            DetailShareConfig c = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeDetailShareConfig();
            h.setVisible(R.id.btn_contact, c.contact);
            h.setVisible(R.id.btn_wechat, c.wx);
            h.setVisible(R.id.btn_sms, c.sms);
            h.setVisible(R.id.btn_link, c.copyUrl);
            h.setVisible(R.id.btn_send_friend, c.imGroup);
            h.setVisible(R.id.btn_apply_activity, c.applyActivity);
            dInvite = DialogUtils.makeBottomDialog(mThis, v);

            // 微信
            h.setOnClickListener(R.id.btn_wechat, view -> fetchInviteText(1003));

            // 短信
            h.setOnClickListener(R.id.btn_sms, view -> fetchInviteText(1001));

            // 链接
            h.setOnClickListener(R.id.btn_link, view -> fetchInviteText(1002));

            // 通信录
            h.setOnClickListener(R.id.btn_contact, view -> {
                // Opens the host's guest picker with an empty preselection and
                // REQ_CODE_CHOOSE_CONTACT, so the picked ids come back through onActivityResult.
                AgoraVideoSdk.getInstance().agoraVideoSdkListener
                        .goSelMeetingGuest(mThis, REQ_CODE_CHOOSE_CONTACT,
                        new ArrayList<>(), 0, makeSelExtra());
            });

            // 取消
            h.setOnClickListener(R.id.btn_cancel, view -> dInvite.dismiss());

            // 发送到好友
            h.setOnClickListener(R.id.btn_send_friend, view -> VMeetingUtils.share(meetingInfo, mThis));

            // 创建活动
            h.setOnClickListener(R.id.btn_apply_activity, view -> {
                goApplyActivity();
                dInvite.dismiss();
            });
        }
        dInvite.show();
    }

    private SelGuestExtra makeSelExtra() {
        SelGuestExtra extra = new SelGuestExtra();
        // The picker receives this class's name and the meeting's IM group id as extra context.
        extra.fromClass = this.getClass().getName();
        extra.imGroupId = meetingInfo.imGroupId;
        return extra;
    }

    // 删除会议
    private void deleteMeeting() {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.showToast(mThis, R.string.vmeeting_oredered_delete_suc);
                finish();
            }

            @Override
            public void onError(String reason) {
                ToastUtil.showToast(mThis, reason);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        // Deletion is a GET with the id appended to the path; a success toast is shown and the
        // activity finishes.
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET,
                VChatUrls.meetingV2Del() + meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    // 开始会议
    private void beginMeeting(String meetingId) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                // Marks the local copy as started before joining; without this, joinMeeting would
                // still see status 8 and reject with the not-started toast.
                meetingInfo.status = 1;
                joinMeeting();
                // The progress dialog is dismissed in onSuccess and onError here, so onDone is
                // left empty.
                mDialog.dismiss();
            }

            @Override
            public void onError(String reason) {
                ToastUtil.showToast(mThis, reason);
                mDialog.dismiss();
            }

            @Override
            public void onDone() {
            }
        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET,
                VChatUrls.meetingV2Begin() + meetingId, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    // 加入会议
    private void joinMeeting() {
        // Records join path 3 before any check, so it is saved even when the join is then refused.
        AgoraVideoSpUtils.saveRecordJoinPath(3);
        // Status 8 blocks joining with the not-started message; localBlockJoin returning true also
        // stops the join.
        if (meetingInfo.status == 8) {
            ToastUtil.showToast(mThis, getString(R.string.vmeeting_join_err_no_start));
        } else if (!VideoLinkUtils.localBlockJoin(mThis, meetingInfo)) {
            // Checks for another ongoing meeting and joins this one; the activity finishes only
            // when that call succeeds.
            VMeetingUtils.checkInOtherMeeting(meetingId, mThis,
                    new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String response) {
                            finish();
                        }

                        @Override
                        public void onError(String reason) {
                            ToastUtil.showToast(mThis, reason);
                        }
                    }, imGroupId, null);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores every click until meeting data exists, since each branch below reads
        // meetingInfo.
        if (meetingInfo == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_more) {
            showMoreDialog();
        } else if (id == R.id.btn_invite) {
            // 邀请 其他人就是加入
             if (TextUtils.equals(ImSdk.getInstance().userId, meetingInfo.creatorId)) {
                // The host listener may take over the invite; the built-in dialog opens only when
                // useDefaultInvite returns true.
                if (AgoraVideoSdk.getInstance().agoraVideoSdkListener.useDefaultInvite(mThis, meetingId)) {
                    showInviteDialog();
                }
             } else {
                 refreshMeeting(true);
             }
        } else if (id == R.id.btn_manage) {
            showManageDialog();
        } else if (id == R.id.btn_start) {
            // Status 8 asks the server to begin first; any other status reloads and then joins
            // with fresh data.
            if (meetingInfo.status == 8) {
                beginMeeting(meetingInfo.id);
            } else {
                refreshMeeting(true);
            }
        }
    }

    // 不光是刷新会议信息 可顺便进入会议
    private void refreshMeeting(boolean toJoin) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                // A null parse result returns early, leaving the old meetingInfo and views
                // unchanged and skipping the join.
                VMeetingInfoVO vMeetingInfoVO = JSON.parseObject(response, VMeetingInfoVO.class);
                if (vMeetingInfoVO == null) {
                    return;
                }
                meetingInfo = vMeetingInfoVO;
                fillInfo();
                // Joining runs only after fillInfo, so joinMeeting checks the status that was just
                // reloaded.
                if (toJoin) {
                    joinMeeting();
                }
            }

            @Override
            public void onError(String reason) {
                ToastUtil.showToast(mThis, reason);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        // Queries by meetingId, not meetingInfo.id, so it also works on the id-only launch path.
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET,
                VChatUrls.meetingV2QueryInfo() + meetingId, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    private class MemberAdapter extends CommonRecyclerAdapter<VMeetingUser> {
        public MemberAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_order_meeting_choose_member, parent, false);
            // No subclass state is needed; views are looked up again on each bind through the
            // shared ViewHolder helper.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder h = ViewHolder.get(mThis, holder.itemView);
            ImageView ivHead = h.getView(R.id.iv_head);
            VMeetingUser data = getItem(position);
            GlideUtils.loadCircle(mThis, data.userHeadPic, ivHead, R.drawable.ic_default_head);
            String name = data.userName;
            String loginId = ImUtils.getLoginUserId();
            // The "me" suffix appears only when the logged-in user is the creator and this row is
            // that user; non-creators never see it on their own row.
            if (TextUtils.equals(loginId, meetingInfo.creatorId) && TextUtils.equals(loginId, data.userId)) {
                name = name + getString(R.string.vmeeting_bracket_me);
            }
            h.setText(R.id.tv_name, name);
            // Fixed opaque dark gray text color for every name.
            h.setTextColor(R.id.tv_name, 0xff212121);
            // Clears any click listener on the row so member items do nothing when tapped.
            h.getConvertView().setOnClickListener(null);
        }
    }


    // action: 1001 短信, 1002 复制链接, 1003 微信
    private void fetchInviteText(final int action) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                // The reply may arrive after the user has left; a finishing activity skips
                // starting intents or writing the clipboard.
                if (isFinishing()) {
                    return;
                }
                InvitationText data = JSON.parseObject(response, InvitationText.class);
                if (action == 1001) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // An empty "sms:" URI opens the messaging app with no recipient, and the body
                    // comes from the sms_body extra.
                    intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body", data.smsContent);
                    startActivity(intent);
                } else if (action == 1003) {
                    // The page URL is built from the returned text data with the meeting id, and
                    // the title joins the current user's name with the invite phrase.
                    String pageUrl = data.makeWxPage(meetingInfo.id);
                    AgoraVideoSdk.getInstance().agoraVideoSdkListener.shareUrlToWx(mThis,
                            ImSdk.getInstance().userName + getString(R.string.vmeeting_act_invite_you_to_meeting),
                            data.wxContent, pageUrl);
                } else if (action == 1002) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the server-supplied copyContent as plain text under the label
                    // "invite", then confirms with a toast.
                    ClipData mClipData = ClipData.newPlainText("invite", data.copyContent);
                    cm.setPrimaryClip(mClipData);// 将ClipData内容放到系统剪贴板里。
                    ToastUtil.show(mThis, getString(R.string.vmeeting_ordered_link_copied));
                }
            }

            @Override
            public void onError(String reason) {
                ToastUtil.showToast(mThis, reason);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET,
                VChatUrls.getMeetingInviteText() + meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    private void goApplyActivity() {
        // Only the meeting name is URL-encoded; user id, meeting id and token are appended as they
        // are.
        String url = PollingURLs.IM_BASE_URL + "generalEnrollMobile/web/#/createEnroll?&userId="
                + ImUtils.getLoginUserId() + "&origin=meeting&app=VCS&superiorId="
                + meetingInfo.id + "&title=" + Uri.encode(meetingInfo.name)  + "&token=" + ImSdk.getInstance().accessToken;
        // Opens the built URL in the light-app page through the router.
        CommonPaths.ActivityLightApp.create().setUrl(url).start(mThis);
    }

    // 管理端对话框
    private void showManageDialog() {
        // A new input dialog is created on every call, unlike the cached dialogs above.
        Dialog d = new Dialog(mThis, R.style.DimDialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_vmeeting_input, null);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.vmeeting_ordered_plz_input_manage_pwd));
        d.setContentView(v);

        EditText et = v.findViewById(R.id.et_room_num);
        // Places the cursor at the end of any text already in the field.
        et.setSelection(et.getText().length());
        v.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> d.dismiss());
        v.findViewById(R.id.btn_confirm).setOnClickListener(v1 -> {
            String s = et.getText().toString();
            // Sends the typed text unchanged, including an empty string; the server reply decides
            // whether it is accepted.
            manageMeeting(s, d);
        });
        d.show();
    }

    // 身份认证
    private void manageMeeting(String manageKey, Dialog dialog) {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                // On success the keyboard is hidden and the input dialog closed before the
                // isFinishing check, so both happen even if the activity is closing.
                CommonUtils.hideKeyboard(mThis);
                dialog.dismiss();
                if (isFinishing()) {
                    return;
                }
                // Enters the room by meetingId directly, without the other-meeting check used by
                // joinMeeting.
                VMeetingUtils.joinRoom(meetingId, mThis);
            }

            @Override
            public void onError(String reason) {
                // On error the input dialog stays open so the key can be corrected and resent.
                ToastUtil.showToast(mThis, reason);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.POST,
                VChatUrls.meetingV2Manage(), listener);
        // Posts the entered key with the meeting and current user ids as a JSON body.
        HashMap<String, Object> param = new HashMap<>();
        param.put("manageKey", manageKey);
        param.put("meetingId", meetingId);
        param.put("userId", ImSdk.getInstance().userId);
        req.setJsonObject(param);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }
}
