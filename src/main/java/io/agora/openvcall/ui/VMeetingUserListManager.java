/*
 * The activity owns one instance; changeTab records the selected tab and fetchCurTag loads that
 * tab's list. Every load goes through fetchOnline (POST with meeting id, role and keyword) or get
 * (GET with the meeting id in the path), and both hand the parsed users to listListener, which
 * replaces the contents of the target adapter. Each adapter carries its mode, which decides the
 * row buttons and is passed to the dialog manager when a manager taps a row.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live meeting's member window: one tab each for the online guests, the online audience, the
 * raised hands and the invited users who are not in the meeting (offline), plus a search over the
 * meeting's users. Each tab loads its list from the server when it is opened (fetchCurTag); a
 * manager's tap on a row opens the manage dialog of that user.
 */
public class VMeetingUserListManager {
    /**
     * A mode is stored in each adapter and passed on to showManageDialog; MODE_SEARCH is not
     * checked there, so search rows get the actions of the guest list.
     */
    public static final int MODE_GUEST = 0;
    public static final int MODE_AUDIENCE = 1;
    public static final int MODE_HAND_UP = 2;
    public static final int MODE_OFFLINE = 3;
    public static final int MODE_SEARCH = 4;

    private final AgoraVChatTestLiveActivity act;
    public final UserAdapter mOnlineGuestAdapter;
    public final UserAdapter mOnlineAudienceAdapter;
    public final UserAdapter mHandUpAdapter;
    public final UserAdapter mOfflineAdapter;
    public final UserAdapter mSearchAdapter;
    /** The selected tab's view id, 0 before one is opened. */
    public int curTabId;
    /** When the list was last asked for (the activity refreshes it every 10 s while shown). */
    public long lastTs;

    public VMeetingUserListManager(AgoraVChatTestLiveActivity act) {
        this.act = act;
        mOnlineGuestAdapter = new UserAdapter(act, MODE_GUEST);
        mOnlineAudienceAdapter = new UserAdapter(act, MODE_AUDIENCE);
        mHandUpAdapter = new UserAdapter(act, MODE_HAND_UP);
        mOfflineAdapter = new UserAdapter(act, MODE_OFFLINE);
        mSearchAdapter = new UserAdapter(act, MODE_SEARCH);
        ((ListView) act.mHolder.getView(R.id.lv_online_guest)).setAdapter(mOnlineGuestAdapter);
        ((ListView) act.mHolder.getView(R.id.lv_online_audience)).setAdapter(mOnlineAudienceAdapter);
        ((ListView) act.mHolder.getView(R.id.lv_hand_up)).setAdapter(mHandUpAdapter);
        ((ListView) act.mHolder.getView(R.id.lv_offline)).setAdapter(mOfflineAdapter);
        ((ListView) act.mHolder.getView(R.id.lv_user_search)).setAdapter(mSearchAdapter);
    }

    /** Selects a tab (0 hides every list) and loads its users. */
    public void changeTab(int tabId) {
        curTabId = tabId;
        // The arrays are parallel: tab i shows pane i. An id in neither array, such as 0,
        // deactivates every tab and hides every pane, and fetchCurTag then loads nothing.
        int[] tabs = {R.id.tab_window_user_guest, R.id.tab_window_user_audience, R.id.tab_window_user_handup, R.id.tab_window_user_invite};
        int[] panes = {R.id.layout_online_guest, R.id.layout_online_audience, R.id.layou_window_hand_up, R.id.layout_admin_invite};
        for (int i = 0; i < tabs.length; i++) {
            act.mHolder.getView(tabs[i]).setActivated(tabs[i] == tabId);
            act.mHolder.setVisible(panes[i], tabs[i] == tabId);
        }
        // Search results are hidden on every tab change.
        act.mHolder.setVisible(R.id.lv_user_search, false);
        fetchCurTag();
    }

    /** Reloads the list of the selected tab. */
    public void fetchCurTag() {
        // The time is stamped even when no tab matches and nothing is requested.
        lastTs = System.currentTimeMillis();
        if (curTabId == R.id.tab_window_user_guest) {
            // Guests are asked for with the role "compere" and the audience with "audience";
            // search sends a null role and a keyword instead.
            fetchOnline("compere", null, mOnlineGuestAdapter);
        } else if (curTabId == R.id.tab_window_user_audience) {
            fetchOnline("audience", null, mOnlineAudienceAdapter);
        } else if (curTabId == R.id.tab_window_user_handup) {
            fetchHandUpList();
        } else if (curTabId == R.id.tab_window_user_invite) {
            fetchOffline();
        }
    }

    public void fetchHandUpList() {
        get(VChatUrls.meetingV3HandUpList() + meetingId(), mHandUpAdapter);
    }

    public void fetchOffline() {
        get(VChatUrls.meetingV3OfflineUsers() + meetingId(), mOfflineAdapter);
    }

    /** Searches the meeting's users by the typed keyword; the results replace the tab's list. */
    public void fetchSearchResult() {
        String keyword = ((EditText) act.mHolder.getView(R.id.et_input_user_search)).getText().toString().trim();
        // A blank keyword does nothing and leaves earlier results on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        act.mHolder.setVisible(R.id.lv_user_search, true);
        fetchOnline(null, keyword, mSearchAdapter);
    }

    /** The number of raised hands on the hand-up tab. */
    public void refreshHandUpNum(int handUpCount) {
        String title = act.getString(R.string.vmeeting_user_tab_hand_up);
        // A count of 3 gives the title followed by "(3)"; 0 or less shows the plain title.
        act.mHolder.setText(R.id.tab_window_user_handup, handUpCount > 0 ? title + "(" + handUpCount + ")" : title);
    }

    private String meetingId() {
        return AgoraVChatManager.getInstance().meetingInfo.id;
    }

    private void fetchOnline(String roleType, String keyword, UserAdapter adapter) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", meetingId());
        params.put("roleType", roleType);
        params.put("keyword", keyword);
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3OnlineUsers(), listListener(adapter));
        request.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private void get(String url, UserAdapter adapter) {
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(new DCommonRequestV2(Request.Method.GET, url, listListener(adapter)));
    }

    private SimpleResultListenerV2 listListener(UserAdapter adapter) {
        return new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // Results that arrive after the activity started finishing are dropped.
                if (act.isFinishing()) {
                    return;
                }
                // An empty response is passed to the adapter as null.
                List<VMeetingUser> users = TextUtils.isEmpty(result) ? null : JSON.parseArray(result, VMeetingUser.class);
                adapter.update(users);
            }

            @Override
            public void onError(String error) {
            }
        };
    }

    /** A row: head, name, hospital; the offline list calls a user, the hand-up list answers him. */
    public class UserAdapter extends CommonAdapterV2<VMeetingUser> {
        /**
         * Set from outside; either this flag or canManage gives a row manager rights.
         */
        public boolean isAdmin;
        private final int mode;

        UserAdapter(Context context, int mode) {
            super(context);
            this.mode = mode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.vmeeting_item_user, position);
            VMeetingUser user = getItem(position);
            holder.setText(R.id.tv_name, user.userName);
            holder.setText(R.id.tv_info, user.hospitalName == null ? "" : user.hospitalName);
            ImageLoader.getInstance().displayImage(user.userHeadPic, (android.widget.ImageView) holder.getView(R.id.iv_head), ImUtils.getAvatarCircleImageOptions());
            boolean call = mode == MODE_OFFLINE && isAdminOrManager();
            boolean hand = mode == MODE_HAND_UP;
            holder.setVisible(R.id.btn_user_action, call || hand);
            holder.setVisible(R.id.btn_user_refuse, hand);
            // On the hand-up tab the button reads agree; elsewhere it reads calling while
            // callStatus is 1 and call otherwise.
            holder.setText(R.id.btn_user_action, hand ? act.getString(R.string.vmeeting_user_agree) : act.getString(user.callStatus == 1 ? R.string.vmeeting_user_calling : R.string.vmeeting_user_call));
            // Listeners are set on every getView because rows are reused and must act on the user
            // of the current position.
            holder.setOnClickListener(R.id.btn_user_action, v -> {
                if (hand) {
                    act.agreeHandUp(user, true);
                } else if (user.callStatus != 1) {
                    act.callUser(user);
                }
            });
            holder.setOnClickListener(R.id.btn_user_refuse, v -> act.agreeHandUp(user, false));
            holder.getConvertView().setOnClickListener(v -> {
                // Only managers open the manage dialog, and never from the offline tab.
                if (isAdminOrManager() && mode != MODE_OFFLINE) {
                    act.mDialogManager.showManageDialog(user, mode);
                }
            });
            return holder.getConvertView();
        }

        private boolean isAdminOrManager() {
            return isAdmin || AgoraVChatManager.getInstance().canManage();
        }
    }
}
