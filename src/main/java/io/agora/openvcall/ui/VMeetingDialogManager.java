/*
 * The activity builds one instance and keeps a reference to it; every method reads the current
 * meeting from the AgoraVChatManager singleton through info(). Setting changes go out as one edit
 * request that carries the whole meeting, and the local meeting info and the host-setting views
 * change only after the server accepts it. The join-application bar is driven by applyJoinList:
 * entries are added or removed from outside, refreshForApplyJoin redraws the bar after each
 * change, and a once-a-second caller of updateAutoDealApplyCountDown refuses the head entry when
 * its time runs out.
 */
package io.agora.openvcall.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.ApplyJoinUserV2;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.imsdk.ImSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live meeting's dialogs and host settings: the upload-error notice, the manage dialog of one
 * member, join range / join role / ban list, the join password and join confirmation switches,
 * the microphone prompt before a screen share, the "more" sheet, virtual backgrounds, the token
 * renewal prompt, and the queue of users applying to join (answered by the host, or refused when
 * nobody answers within APPLY_AUTO_REFUSE_SECONDS).
 */
public class VMeetingDialogManager {
    /**
     * The count-down for an application starts from the ts stored when it was added, not from when
     * it reached the head of the queue.
     */
    public static final int APPLY_AUTO_REFUSE_SECONDS = 60;

    private final AgoraVChatTestLiveActivity act;
    public final Dialog dUploadErr;
    /**
     * Not final because showManageDialog replaces it with a new dialog on each call; the
     * constructor's empty dialog keeps it from being null before the first call.
     */
    public Dialog dManage;
    public final Dialog dJoinRange;
    public final Dialog dJoinRole;
    public final Dialog dBanList;
    public final Dialog dScreenMic;
    public final ViewHolder hScreenMic;
    /** The cropped pictures the user added as backgrounds (kept in AgoraVideoSpUtils). */
    public final List<String> vBgCustomPaths;
    /** Applications to join, oldest first; the first one is shown to the host. */
    public final List<ApplyJoinUserV2> applyJoinList = new ArrayList<>();
    /**
     * Parallel to mBanUsers: position i holds the name of mBanUsers.get(i); fetchBanList clears
     * and refills both together so a tapped row maps to the right user.
     */
    private final ArrayAdapter<String> mBanAdapter;
    private final List<VMeetingUser> mBanUsers = new ArrayList<>();
    /**
     * Stays null until showVbgDialog runs for the first time; updateVbgAdapter returns early until
     * then.
     */
    private ArrayAdapter<String> mVbgAdapter;

    public VMeetingDialogManager(AgoraVChatTestLiveActivity act) {
        this.act = act;
        dUploadErr = new AlertDialog.Builder(act).setMessage(R.string.vmeeting_dlg_upload_err)
                .setPositiveButton(R.string.vmeeting_act_i_know, null).create();
        dManage = new AlertDialog.Builder(act).create();
        dJoinRange = new AlertDialog.Builder(act).setTitle(R.string.vmeeting_dlg_join_range)
                .setItems(R.array.vmeeting_join_range, (d, which) -> saveSetting("joinRange", which)).create();
        dJoinRole = new AlertDialog.Builder(act).setTitle(R.string.vmeeting_dlg_join_role)
                .setItems(R.array.vmeeting_join_role, (d, which) -> saveSetting("joinRole", which + VMeetingInfoVO.ROLE_GUEST)).create();
        mBanAdapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView banList = new ListView(act);
        banList.setAdapter(mBanAdapter);
        // The tapped row calls banUser with false, the opposite flag of the ban action in the
        // manage dialog.
        banList.setOnItemClickListener((parent, view, position, id) -> act.banUser(mBanUsers.get(position), false));
        dBanList = new AlertDialog.Builder(act).setTitle(R.string.vmeeting_dlg_ban_list).setView(banList).create();
        View micView = LayoutInflater.from(act).inflate(R.layout.vmeeting_dialog_screen_mic, null);
        hScreenMic = ViewHolder.get(act, micView);
        dScreenMic = new AlertDialog.Builder(act).setView(micView).create();
        // The button's activated state holds the user's choice and is read only when the share is
        // started.
        hScreenMic.setOnClickListener(R.id.btn_mic, v -> v.setActivated(!v.isActivated()));
        hScreenMic.setOnClickListener(R.id.btn_start_share, v -> {
            dScreenMic.dismiss();
            // The microphone is unmuted before sharing only when the button is activated;
            // otherwise the mic is left as it was.
            if (hScreenMic.getView(R.id.btn_mic).isActivated()) {
                act.core.muteMic(false, false, null);
            }
            act.startShareScreen();
        });
        // Copied into its own ArrayList, so adding to or removing from vBgCustomPaths does not
        // change the list handed back by AgoraVideoSpUtils.
        vBgCustomPaths = new ArrayList<>(AgoraVideoSpUtils.getCustomVbgFiles());
        // With the list still empty this hides the apply bar; act.mHolder must therefore already
        // exist when this manager is built.
        refreshForApplyJoin();
    }

    /** The actions a manager has on one member of the given list (VMeetingUserListManager.MODE_*). */
    public void showManageDialog(VMeetingUser user, int mode) {
        // The two lists grow together, so the index of a tapped label selects the Runnable at the
        // same index.
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // The hand-up tab offers only agree and refuse. The audience tab offers promotion to role
        // 2; every other mode, search included, offers roles 1 and 3 and muting. Every mode except
        // hand-up then adds hang-up and ban.
        if (mode == VMeetingUserListManager.MODE_HAND_UP) {
            add(labels, actions, R.string.vmeeting_user_agree, () -> act.agreeHandUp(user, true));
            add(labels, actions, R.string.vmeeting_user_refuse, () -> act.agreeHandUp(user, false));
        } else {
            if (mode == VMeetingUserListManager.MODE_AUDIENCE) {
                add(labels, actions, R.string.vmeeting_manage_to_guest, () -> act.changeTargetUserRole(user, 2));
            } else {
                add(labels, actions, R.string.vmeeting_manage_to_manager, () -> act.changeTargetUserRole(user, 1));
                add(labels, actions, R.string.vmeeting_manage_to_audience, () -> act.changeTargetUserRole(user, 3));
                add(labels, actions, R.string.vmeeting_manage_mute, () -> act.adminSilenceUser(user.userId, user.clientAppId, true));
            }
            add(labels, actions, R.string.vmeeting_manage_hang_up, () -> act.hangUpUser(user));
            add(labels, actions, R.string.vmeeting_manage_ban, () -> {
                // A ban calls banUser with true and then hangUpUser, so the user is both put on
                // the ban list and dropped from the call.
                act.banUser(user, true);
                act.hangUpUser(user);
            });
        }
        // Rebuilt on each call because the items depend on the user and the mode.
        dManage = new AlertDialog.Builder(act).setTitle(user.userName)
                .setItems(labels.toArray(new String[0]), (d, which) -> actions.get(which).run()).create();
        dManage.show();
    }

    private void add(List<String> labels, List<Runnable> actions, int text, Runnable action) {
        labels.add(act.getString(text));
        actions.add(action);
    }

    public void fetchBanList() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // An empty response counts as no users: both lists are cleared and stay empty.
                List<VMeetingUser> users = TextUtils.isEmpty(result) ? null : JSON.parseArray(result, VMeetingUser.class);
                mBanUsers.clear();
                mBanAdapter.clear();
                if (users != null) {
                    mBanUsers.addAll(users);
                    for (VMeetingUser u : users) {
                        mBanAdapter.add(u.userName);
                    }
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }
        };
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(new DCommonRequestV2(Request.Method.GET,
                VChatUrls.makeUrl("meeting/v3/info/joinLimitUserList/") + info().id, listener));
    }

    public void toggleJoinConfirm() {
        // Any value other than 1 flips to 1, and 1 flips to 0.
        saveSetting("allowJoinApply", info().allowJoinApply == 1 ? 0 : 1);
    }

    public void toggleJoinPwd() {
        // Turning the password on while none is stored opens the editor instead; saving there sets
        // the password and turns it on in one edit.
        if (info().allowJoinPwd != 1 && TextUtils.isEmpty(info().joinPwd)) {
            showEditJoinPwdDialog();
            return;
        }
        saveSetting("allowJoinPwd", info().allowJoinPwd == 1 ? 0 : 1);
    }

    public void setOneScreenShare(boolean only) {
        saveSetting("onlyOneScreen", only ? 1 : 0);
    }

    public void setAllowCloseMute(boolean allow) {
        saveSetting("allowCloseMute", allow ? 1 : 0);
    }

    public void setAllowOpenCamera(boolean allow) {
        saveSetting("allowOpenCamera", allow ? 1 : 0);
    }

    /** A password of 4 to 6 digits; saving it also turns the password on. */
    public void showEditJoinPwdDialog() {
        EditText et = new EditText(act);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setText(info().joinPwd);
        new AlertDialog.Builder(act).setTitle(R.string.vmeeting_dlg_join_pwd).setView(et)
                .setPositiveButton(R.string.common_confirm, (d, w) -> {
                    String pwd = et.getText().toString().trim();
                    // Only 4 to 6 digits pass: "1234" is saved, "123" or "1234567" only shows the
                    // rule toast. The dialog closes either way, because an AlertDialog button
                    // dismisses it, so the user must open it again.
                    if (!pwd.matches("\\d{4,6}")) {
                        ToastUtil.showToast(act, R.string.vmeeting_dlg_join_pwd_rule);
                        return;
                    }
                    Map<String, Object> change = new HashMap<>();
                    change.put("joinPwd", pwd);
                    change.put("allowJoinPwd", 1);
                    saveSettings(change);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** Changes meeting settings through the edit call; the meeting info and the views follow on success. */
    private void saveSetting(String field, Object value) {
        Map<String, Object> change = new HashMap<>();
        change.put(field, value);
        saveSettings(change);
    }

    private void saveSettings(Map<String, Object> change) {
        VMeetingInfoVO info = info();
        // Round-tripping through JSON gives a separate JSONObject copy of the whole meeting; the
        // changed fields are laid over it, so the server receives the full meeting while the local
        // info stays unchanged until success.
        JSONObject meeting = JSON.parseObject(JSON.toJSONString(info));
        meeting.putAll(change);
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // The merged copy is turned back into a meeting and only the setting fields listed
                // below are copied into the info captured at call time; its other fields keep
                // their local values.
                VMeetingInfoVO changed = JSON.toJavaObject(meeting, VMeetingInfoVO.class);
                info.joinRange = changed.joinRange;
                info.joinRole = changed.joinRole;
                info.publicType = changed.publicType;
                info.allowJoinApply = changed.allowJoinApply;
                info.allowJoinPwd = changed.allowJoinPwd;
                info.joinPwd = changed.joinPwd;
                info.onlyOneScreen = changed.onlyOneScreen;
                info.allowCloseMute = changed.allowCloseMute;
                info.allowOpenCamera = changed.allowOpenCamera;
                // Views are not refreshed once the activity is finishing.
                if (!act.isFinishing()) {
                    act.refreshMeetingInfo();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3Edit() + info.id, listener);
        Map<String, Object> params = new HashMap<>();
        // The server expects the merged meeting wrapped under the key updateMeeting.
        params.put("updateMeeting", meeting);
        request.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    public void refreshJoinRange() {
        String[] names = act.getResources().getStringArray(R.array.vmeeting_join_range);
        int i = info().joinRange;
        // An index outside the array, such as -1, shows empty text instead of throwing.
        act.mHolder.setText(R.id.tv_setting_join_range, i >= 0 && i < names.length ? names[i] : "");
        act.mHolder.getView(R.id.switch_join_need_confirm).setActivated(info().allowJoinApply == 1);
        act.mHolder.getView(R.id.switch_use_join_pwd).setActivated(info().allowJoinPwd == 1);
        // The password is shown only while it is switched on; otherwise the field is blank.
        act.mHolder.setText(R.id.tv_ul_join_pwd, info().allowJoinPwd == 1 ? info().joinPwd : "");
    }

    public void refreshPublicType() {
        // publicType 0 shows the private label; any other value shows public.
        act.mHolder.setText(R.id.tv_setting_public_type, act.getString(info().publicType == 0 ? R.string.vmeeting_public_type_private : R.string.vmeeting_public_type_public));
    }

    public void refreshJoinRole() {
        String[] names = act.getResources().getStringArray(R.array.vmeeting_join_role);
        // For example joinRole equal to ROLE_GUEST gives index 0, the first entry of
        // vmeeting_join_role.
        int i = info().joinRole - VMeetingInfoVO.ROLE_GUEST;
        act.mHolder.setText(R.id.tv_setting_join_role, i >= 0 && i < names.length ? names[i] : "");
    }

    public void showShareDialog() {
        VMeetingUtils.share(info(), act);
    }

    /** The bottom "more" sheet: invite, screen share, virtual background, settings. */
    public void showBtmMoreDialog() {
        String[] items = act.getResources().getStringArray(R.array.vmeeting_btm_more);
        // Positions follow vmeeting_btm_more; any index from 3 up opens the host settings for
        // someone who can manage, the normal settings for anyone else.
        new AlertDialog.Builder(act).setItems(items, (d, which) -> {
            if (which == 0) {
                showShareDialog();
            } else if (which == 1) {
                act.onClickShareScreen(null);
            } else if (which == 2) {
                showVbgDialog();
            } else {
                act.mHolder.setVisible(AgoraVChatManager.getInstance().canManage() ? R.id.layout_host_setting : R.id.layout_normal_setting, true);
            }
        }).show();
    }

    /** None, blur, then the user's own pictures. */
    private void showVbgDialog() {
        // A new adapter is made for each dialog; updateVbgAdapter fills it so its rows line up
        // with the positions used in the click handler.
        mVbgAdapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        updateVbgAdapter();
        new AlertDialog.Builder(act).setTitle(R.string.vmeeting_dlg_vbg).setAdapter(mVbgAdapter, (d, which) -> {
            if (which == 0) {
                // curVBg records the choice in the core: null for none, "blur" for blur, otherwise
                // the picture's path.
                changeCurVBg(null);
                AgoraVUtils.closeVirtualBg();
                behaveRecordVirtualBg(0, null);
            } else if (which == 1) {
                changeCurVBg("blur");
                AgoraVUtils.setVirtualBgBlur();
                behaveRecordVirtualBg(1, null);
            } else {
                // Custom pictures start at position 2: a tap on position 3 uses
                // vBgCustomPaths.get(1).
                String path = vBgCustomPaths.get(which - 2);
                changeCurVBg(path);
                AgoraVUtils.setVirtualBgFile(new File(path));
                behaveRecordVirtualBg(2, path);
            }
        }).show();
    }

    public void changeCurVBg(String path) {
        act.core.curVBg = path;
    }

    /**
     * Rebuilds the rows in the same order the click handler expects: none, blur, then one row per
     * custom path.
     */
    public void updateVbgAdapter() {
        if (mVbgAdapter == null) {
            return;
        }
        mVbgAdapter.clear();
        mVbgAdapter.add(act.getString(R.string.vmeeting_vbg_none));
        mVbgAdapter.add(act.getString(R.string.vmeeting_vbg_blur));
        for (String path : vBgCustomPaths) {
            // Only the file name is shown, not the full path.
            mVbgAdapter.add(new File(path).getName());
        }
    }

    /** Records the background chosen: 0 none, 1 blur, 2 a picture. */
    public void behaveRecordVirtualBg(int type, String path) {
        BehaviorInfo binfo = new BehaviorInfo();
        JSONObject ext = new JSONObject();
        binfo.setModuleName("meeting");
        binfo.setModuleItemID(info().id);
        binfo.setEventType("virtualBackground");
        binfo.setTimestamp(System.currentTimeMillis());
        binfo.setBuryingPointType(1);
        ext.put("type", type);
        // The path is null for the none and blur choices.
        ext.put("path", path);
        binfo.setEventParam(ext.toString());
        BehaviorRecord.addRecord(binfo);
    }

    /** The engine asked for a new token: renew it, or leave. */
    public void showRequestTokenDialog() {
        new AlertDialog.Builder(act).setMessage(R.string.vmeeting_dlg_token_expired)
                .setPositiveButton(R.string.common_confirm, (d, w) -> act.core.fetchAgoraToken(0, true))
                .setNegativeButton(R.string.cancel, null).show();
    }

    // ==申请入会==
    public void addApplyJoinUser(String userId, String userName, String applyId, Boolean isCompanyUser) {
        // Earlier entries of the same user are removed first, so a user has at most one entry and
        // a repeat application goes to the back with a new timer.
        removeApply(userId);
        ApplyJoinUserV2 u = new ApplyJoinUserV2();
        u.userId = userId;
        u.userName = userName;
        u.applyId = applyId;
        u.isCompanyUser = isCompanyUser;
        // This time starts the auto-refuse count-down read by applyJoinSecondsLeft.
        u.ts = System.currentTimeMillis();
        applyJoinList.add(u);
        refreshForApplyJoin();
    }

    public void removeApplyJoin(String userId) {
        removeApply(userId);
        refreshForApplyJoin();
    }

    private void removeApply(String userId) {
        // Walking backwards keeps a removal from shifting an unchecked element into the index just
        // checked.
        for (int i = applyJoinList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(applyJoinList.get(i).userId, userId)) {
                applyJoinList.remove(i);
            }
        }
    }

    /** Answers the first application. */
    public void replyApplyJoin(boolean agree) {
        if (applyJoinList.isEmpty()) {
            return;
        }
        // The entry is removed and the bar redrawn before the request is sent, so the next
        // applicant shows at once with its own time left; a failed request only shows a toast and
        // the entry is not put back.
        ApplyJoinUserV2 u = applyJoinList.remove(0);
        refreshForApplyJoin();
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", info().id);
        params.put("applyId", u.applyId);
        params.put("userId", u.userId);
        params.put("agree", agree);
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3ReplyJoinApply(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(act, error);
            }
        });
        request.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /** Seconds left before the first application is refused (0 when there is none). */
    public int applyJoinSecondsLeft(long now) {
        if (applyJoinList.isEmpty()) {
            return 0;
        }
        // Integer division truncates: 59.9 s passed counts as 59, leaving 1; the max clamps an old
        // entry to 0.
        long passed = (now - applyJoinList.get(0).ts) / 1000;
        return (int) Math.max(0, APPLY_AUTO_REFUSE_SECONDS - passed);
    }

    /** Called every second: refuses the first application once its time is up. */
    public void updateAutoDealApplyCountDown() {
        // Only the head entry is checked, so when several have expired, one is refused per call.
        if (!applyJoinList.isEmpty() && applyJoinSecondsLeft(System.currentTimeMillis()) == 0) {
            replyApplyJoin(false);
        }
    }

    /** Shows the first application with its count-down, or hides the bar when none waits. */
    public void refreshForApplyJoin() {
        // The bar is shown only to users who can manage, although entries are queued on every
        // device.
        boolean show = !applyJoinList.isEmpty() && AgoraVChatManager.getInstance().canManage();
        act.mHolder.setVisible(R.id.layout_apply_join_v2, show);
        if (show) {
            ApplyJoinUserV2 u = applyJoinList.get(0);
            // The suffix appears only when more than one application waits, and it is given the
            // full count, the shown one included.
            String more = applyJoinList.size() > 1 ? act.getString(R.string.vmeeting_apply_join_more, applyJoinList.size()) : "";
            act.mHolder.setText(R.id.tv_apply_join_v2_name, act.getString(R.string.vmeeting_apply_join_tip, u.userName) + more);
            act.mHolder.setText(R.id.tv_apply_join_v2_countdown, applyJoinSecondsLeft(System.currentTimeMillis()) + "s");
        }
    }

    private VMeetingInfoVO info() {
        // Read anew on each call, so every method sees the meeting currently held by the
        // singleton.
        return AgoraVChatManager.getInstance().meetingInfo;
    }
}
