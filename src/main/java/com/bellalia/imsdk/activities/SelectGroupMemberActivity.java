/*
 * Lets the user pick members of a group chat, either as a single speaker, as several guests or as
 * plain group members, and hands the choice back to the caller as JSON. onCreate reads the extras,
 * builds the views, loads the stored group through ChatGroupDao and, only when that group exists,
 * pages through the member list from the server. When paging ends, refreshGroupInfo decides which
 * members may be chosen, applies the preset speakers or guests once, sorts the rest and feeds both
 * the adapter and the side bar. Row taps, search input and adapter callbacks all change the shared
 * mCurrentSelectList, which the confirm button or a single-select tap serializes into the result
 * Intent.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.DoubleUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.SelectGroupMemberSortAdapter;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.utils.KeySearchComparator;
import com.bellalia.imsdk.utils.KeyWordComparator;
import com.bellalia.imsdk.utils.PinyinComparator;
import com.bellalia.imsdk.views.SideBarView;
import com.bellalia.pinyin.GB2Alpha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择 群组成员
 */
public class SelectGroupMemberActivity extends BellaLiaBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = SelectGroupMemberActivity.class.getSimpleName();
    private ProgressBar progressbar;

    private ListView mListView;
    private TextView dialog;
    private SelectGroupMemberSortAdapter adapter;
    private SideBarView sideBar;

    private TextView top_btn_cancel, tv_title, tv_confirm, tv_select_count;
    private LinearLayout bottom_lay;

    private RelativeLayout search_ray;
    private ClearEditText et_search;
    /**
     * Holds the latest search result; it is rebuilt on every non-empty text change and shown in
     * place of the full list.
     */
    private ArrayList<GroupInfo2Bean.Data.UserInfo> fileterList;
    private PinyinComparator pinyinComparator;//排序
    private String mSelectListStr;
    private RelativeLayout no_search_result_layout;
    View headView;
    private TextView no_search_result_txt;
    /**
     * A value of 1 switches both refreshGroupInfo and onItemClick into speaker mode; any other
     * value is the cap on how many rows may be checked.
     */
    private int mMaxCount;//目前应该是选择的最大数目
    /**
     * Member ids. In speaker mode ids found here are preselected and ids in guestList are blocked;
     * in the other modes the roles are swapped, so speakers are blocked and guests are
     * preselected.
     */
    private List<String> speakList;
    private List<String> guestList;

    private int mFromType;//0--默认方式[选主讲人、嘉宾]; 1--选群组成员
    private ChatGroupDao dao;
    private String groupId = null;
    private ChatGroupPo groupInfo;
    private String mCreatorId;
    private String mShowTitle;//显示标题
    private int mBizType;
    /**
     * Every member loaded so far: first the members stored with the group, then each server page
     * appended in turn. Both search and refreshGroupInfo read from this list.
     */
    List<GroupInfo2Bean.Data.UserInfo> userSourceList;
    /**
     * The current choice, shared by row taps, memberSelect and the preset step in
     * refreshGroupInfo; it is what gets serialized into the result.
     */
    private List<GroupInfo2Bean.Data.UserInfo> mCurrentSelectList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
    private boolean mPresetApplied;//预选的发言人/嘉宾只应用一次

    private LinearLayout load_view;
    private TextView load_txt;
    /**
     * Paging state for getUsersByPage. limit is the page size, role is passed through unchanged,
     * and joinTime and lastUserId start empty for the first page, then carry the last row of the
     * previous page as the cursor.
     */
    private int limit = 250;
    private String role = "3";
    private String joinTime = "";
    private String lastUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_group_chat_user_list);
        // initIntent must run first because initView picks the title, the bottom bar and the
        // adapter mode from the extras. initView also calls init, which sets groupInfo; if that is
        // still null here the activity is already finishing and nothing is loaded.
        initIntent();
        initView();
        if (groupInfo != null) {
            getAllUserList();
        }
    }

    private void initIntent() {
        mCreatorId = getIntent().getStringExtra("creatorId");
        // Without this extra the screen defaults to single-select speaker mode.
        mMaxCount = getIntent().getIntExtra("maxCount", 1);
        speakList = getIntent().getStringArrayListExtra("speakList");
        guestList = getIntent().getStringArrayListExtra("guestList");
        mFromType = getIntent().getIntExtra("fromType", 0);
        if (getIntent().hasExtra("showTitle")) {
            mShowTitle = getIntent().getStringExtra("showTitle");
        }
        if (getIntent().hasExtra("bizType")) {
            mBizType = getIntent().getIntExtra("bizType", 0);
        }

        // Missing lists become empty so the matching loops in refreshGroupInfo need no null
        // checks.
        if (speakList == null) {
            speakList = new ArrayList<>();
        }
        if (guestList == null) {
            guestList = new ArrayList<>();
        }
    }

    private void initView() {
        bottom_lay = (LinearLayout) getViewById(R.id.bottom_lay);
        tv_select_count = (TextView) getViewById(R.id.tv_select_count);
        tv_confirm = (TextView) getViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        load_view = (LinearLayout) getViewById(R.id.load_view);
        load_view.setVisibility(View.VISIBLE);

        top_btn_cancel = (TextView) getViewById(R.id.top_btn_cancel);
        top_btn_cancel.setOnClickListener(this);
        tv_title = (TextView) getViewById(R.id.tv_title);
        // Titles: member mode always uses the fixed string. A non-empty showTitle is prefixed with
        // "选择" in the other modes. The bottom count bar appears in guest mode, and in speaker mode
        // only when bizType is 1.
        if (mFromType == 1) {
            tv_title.setText(getString(R.string.im_select_group_member));
        } else {
            if (mMaxCount == 1) {
                if (!TextUtils.isEmpty(mShowTitle)) {
                    tv_title.setText("选择" + mShowTitle);
                } else {
                    tv_title.setText(getString(R.string.im_select_speaker));
                }
                if (mBizType == 1) {
                    bottom_lay.setVisibility(View.VISIBLE);
                } else {
                    bottom_lay.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(mShowTitle)) {
                    tv_title.setText("选择" + mShowTitle);
                } else {
                    tv_title.setText(getString(R.string.im_select_guest));
                }
                bottom_lay.setVisibility(View.VISIBLE);
            }

        }

        search_ray = (RelativeLayout) getViewById(R.id.search_ray);
        search_ray.setOnClickListener(this);

        // For example, maxCount 3 gives a multi-select adapter, and so does maxCount 1 with
        // bizType 1; maxCount 1 with any other bizType gives a single-select adapter.
        boolean multiSelect = mMaxCount != 1;
        multiSelect = multiSelect || (mBizType == 1);
        adapter = new SelectGroupMemberSortAdapter(this, this, multiSelect);
        sideBar = (SideBarView) getViewById(R.id.sidebar);
        dialog = (TextView) getViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        mListView = (ListView) getViewById(R.id.lv_contacts);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);

        et_search = (ClearEditText) getViewById(R.id.et_search);
        no_search_result_layout = (RelativeLayout) getViewById(R.id.no_search_result_layout);
        no_search_result_txt = (TextView) getViewById(R.id.no_search_result_txt);
        // load_layout
        load_txt = (TextView) getViewById(R.id.load_txt);
        progressbar = (ProgressBar) getViewById(R.id.progressbar);

        initListener();
        init();
    }

    private void init() {
        dao = new ChatGroupDao();
        groupId = getIntent().getStringExtra("key_groupId");
        // The group is looked up by the id passed in the extras and can be null when it is not
        // stored.
        groupInfo = dao.queryForId(groupId);
        if (groupInfo == null) {
            // Returning here leaves userSourceList and pinyinComparator unset, which is why
            // onCreate checks groupInfo before it starts loading.
            finish();
            ToastUtil.showToast(mThis, getString(R.string.im_error_group_data_loss));
            return;
        }
        pinyinComparator = new PinyinComparator();

        // Seeds the member list from the JSON stored with the group; a null parse result is
        // treated as an empty list.
        List<GroupInfo2Bean.Data.UserInfo> tempList = JSON.parseArray(groupInfo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        userSourceList = new ArrayList<>();
        userSourceList.addAll(tempList);

        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first adapter row in that section; -1 means no
                // row has it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

    }

    /**
     * Derives a member's sort key from the name through GB2Alpha.String2Alpha, creating a new
     * converter on each call.
     */
    private String getSortLetter(String name) {
        GB2Alpha alpha = new GB2Alpha();
        return alpha.String2Alpha(name);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.top_btn_cancel) {
            finish();
        } else if (viewId == R.id.tv_confirm) {

            Intent resultIntent = new Intent();
            // Only member mode refuses an empty choice. The other modes may confirm with nothing
            // selected and return an empty JSON array.
            if (mFromType == 1) {
                List<Map<String, Object>> users = new ArrayList<>();
                if (mCurrentSelectList.size() == 0) {
                    ToastUtil.show(mThis, getString(R.string.im_please_select_user));
                    return;
                }
                for (int i = 0; i < mCurrentSelectList.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", mCurrentSelectList.get(i).id);
                    map.put("name", mCurrentSelectList.get(i).name);
                    map.put("pic", mCurrentSelectList.get(i).getPic());
                    // These keys are always sent as empty strings, so each entry has the same
                    // shape whatever data the member carries.
                    map.put("hospitalId", "");
                    map.put("hospitalName", "");
                    map.put("departId", "");
                    map.put("departments", "");
                    map.put("title", "");
                    users.add(map);
                }
                resultIntent.putExtra("json",  JsonMananger.beanToJson(users));

            } else {
                // Speaker and guest modes return the UserInfo objects as they are, under a
                // different extra key than member mode.
                resultIntent.putExtra("select", JsonMananger.beanToJson(mCurrentSelectList));

            }
            setResult(RESULT_OK, resultIntent);
            finish();
        }

    }

    private void refreshGroupInfo() {
        List<String> letterList = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> filterDateList = new ArrayList<>();
        // Each member gets a sort key and a canStatus in this pass; only members left with
        // canStatus 0 reach filterDateList.
        for (int i = 0; i < userSourceList.size(); i++) {
            GroupInfo2Bean.Data.UserInfo item = userSourceList.get(i);
            String sortLetter = getSortLetter(item.name);
            if (item.role == 1 || item.role == 2) {//群主和管理员排在最前
                // The single space also becomes its own entry in the side-bar sections, ahead of
                // the letters.
                item.sortLetters = " ";
            } else {
                item.sortLetters = sortLetter;
            }
            // Speaker mode: guests are blocked, and each preset speaker is marked selected and
            // added to the choice. The break stops scanning once the first matching id is found.
            if (mMaxCount == 1) {//意味着目前是选择发言人
                for (int j = 0; j < guestList.size(); j++) {
                    if (item.id.equals(guestList.get(j))) {
                        item.canStatus = -1;
                        break;
                    }
                }

                for (int j = 0; j < speakList.size(); j++) {
                    if (!mPresetApplied && item.id.equals(speakList.get(j))) {
                        item.selected = true;
                        item.canStatus = 0;
                        mCurrentSelectList.add(item);
                        break;
                    }
                }
            } else {
                if (mBizType != 1 && item.id.equals(mCreatorId)) {//创建者不能选
                    item.canStatus = -1;
                    // continue skips the add at the end of the loop, so the creator is left out of
                    // the list entirely instead of appearing disabled.
                    continue;
                }
                // Guest and member modes block current speakers; a blocked member is not
                // preselected even when its id is also in guestList, because the guest check
                // requires canStatus 0 only for display.
                for (int j = 0; j < speakList.size(); j++) {
                    if (item.id.equals(speakList.get(j))) {//主讲人不能选
                        item.canStatus = -1;
                        break;
                    }
                }
                for (int j = 0; j < guestList.size(); j++) {
                    if (!mPresetApplied && item.id.equals(guestList.get(j))) {//嘉宾选中
                        item.selected = true;
                        item.canStatus = 0;
                        mCurrentSelectList.add(item);
                        break;
                    }
                }
            }
            // Rows marked -1 are kept in userSourceList but not listed, although a search can
            // still surface them.
            if (item.canStatus == 0) {//只显示可选的成员
                filterDateList.add(item);
            }
        }

        // This method runs again whenever the search box is cleared; without the flag the preset
        // members would be added to mCurrentSelectList a second time.
        mPresetApplied = true;
        Collections.sort(filterDateList, pinyinComparator);
        // Collects the distinct sort keys in sorted order. For example, sorted keys " ", A, A, C
        // give the side-bar sections " ", A, C.
        for (int index = 0; index < filterDateList.size(); index++) {
            if (!letterList.contains(filterDateList.get(index).sortLetters)) {
                letterList.add(filterDateList.get(index).sortLetters);
            }
        }
        String[] sections = letterList.toArray(new String[letterList.size()]);
        sideBar.setCharacters(sections);
        sideBar.requestLayout();
        sideBar.invalidate();

        // Shows the filtered list and then refreshes the count text, which reflects any preset
        // members added above.
        adapter.updateListView(filterDateList);

        setBottomSelect();
    }

    private void getAllUserList() {
        SessionGroup sessionGroup = new SessionGroup(this);
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    List<GroupInfo2Bean.Data.UserInfo> curList = JSON.parseArray(data, GroupInfo2Bean.Data.UserInfo.class);
                    if (curList == null) {
                        curList = new ArrayList<>();
                    }

                    userSourceList.addAll(curList);
                    // Paging stops on a short or empty page, or when the stored group reports no
                    // count. With limit 250, a page of 180 rows ends loading, while a page of
                    // exactly 250 asks for another.
                    if (curList.size() == 0 || curList.size() < limit || groupInfo.userCount == 0) {
                        load_txt.setText(getString(R.string.im_load_success));
                        progressbar.setProgress(100);
                        refreshGroupInfo();
                        load_view.setVisibility(View.GONE);
                    } else {
                        // The last row of this page becomes the cursor, and the recursive call
                        // fetches the next page with the same listener logic.
                        joinTime = curList.get(curList.size() - 1).joinTime + "";
                        lastUserId = curList.get(curList.size() - 1).id;
                        load_txt.setText(getString(R.string.im_loading, userSourceList.size(), groupInfo.userCount));
                        // Progress as a percentage with one decimal: 500 of 1200 loaded gives
                        // 41.7, shown as 41.
                        double result = DoubleUtil.div(userSourceList.size() * 100.0, groupInfo.userCount, 1);
                        progressbar.setProgress((int) result);
                        getAllUserList();
                    }
                } else {
                    // An empty response ends paging and shows whatever has been loaded so far.
                    refreshGroupInfo();
                    load_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String err) {
                // After an error the members loaded so far are still sorted and shown.
                ToastUtil.showToast(mThis, err);
                refreshGroupInfo();
                load_view.setVisibility(View.GONE);
            }
        };
        sessionGroup.getUsersByPage(groupId, joinTime, role, lastUserId, limit, listener);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMaxCount == 1) {
            // In speaker mode a blocked row is a guest, or any disallowed member when a custom
            // title is set; the tap only shows a message.
            if (adapter.getItem(position).canStatus == -1) {
                if (!TextUtils.isEmpty(mShowTitle)) {
                    ToastUtils.showToast(this, getString(R.string.im_current_user_cannot_selected));
                } else {
                    ToastUtils.showToast(this, R.string.im_current_user_is_guest_cannot_choose_the_main_speaker);
                }
                return;
            }
            if (mBizType == 1) {//单选，可取消选择
                // With bizType 1 the tap toggles this row and clears every other row, so at most
                // one row stays checked.
                adapter.getItem(position).selected = adapter.getItem(position).selected ? false : true;
                for (int i = 0; i < adapter.getmList().size(); i++) {
                    if (i != position) {
                        adapter.getmList().get(i).selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
                updateAllSelectStatus(adapter.getItem(position));

            } else {
                // In plain speaker mode one tap is final: the row is chosen and returned at once,
                // without the confirm button.
                adapter.getItem(position).selected = true;
                for (int i = 0; i < adapter.getmList().size(); i++) {
                    if (i != position) {
                        adapter.getmList().get(i).selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
                mCurrentSelectList.clear();
                mCurrentSelectList.add(adapter.getItem(position));

                Intent resultIntent = new Intent();
                resultIntent.putExtra("select", JsonMananger.beanToJson(mCurrentSelectList));
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else {
            if (adapter.getItem(position).canStatus == -1) {
                if (!TextUtils.isEmpty(mShowTitle)) {
                    ToastUtils.showToast(this, getString(R.string.im_current_user_cannot_selected));
                } else {
                    String tip = getString(R.string.im_current_user_is_main_speaker_cannot_choose_guest);
                    if (mFromType == 1) {//选群成员
                        tip = getString(R.string.im_current_user_cannot_selected);
                    }
                    ToastUtils.showToast(this, tip);
                }
                return;
            }
            // For example, with maxCount 3 and three rows already chosen, tapping an unchecked row
            // shows the limit message, while tapping a checked row is allowed through and unchecks
            // it.
            if (mCurrentSelectList.size() >= mMaxCount && !adapter.getItem(position).selected) {//选中的数目多于最大选择数目(即如果是取消当前则不做判断)
                if (!TextUtils.isEmpty(mShowTitle)) {
                    ToastUtil.show(mThis, "最多选" + mMaxCount + "个" + mShowTitle);
                } else {
                    ToastUtil.show(mThis, getString(R.string.im_guest_max_count, mMaxCount));
                }
                return;
            }

            // The flag is flipped before updateAllSelectStatus, which then adds the row to the
            // choice or removes it.
            adapter.getItem(position).selected = adapter.getItem(position).selected ? false : true;
            adapter.notifyDataSetChanged();

            updateAllSelectStatus(adapter.getItem(position));
        }
    }

    /**
     * Copies the selected flag onto the member in userSourceList with the same id, then updates
     * the shared choice exactly as a row tap does.
     */
    public void memberSelect(GroupInfo2Bean.Data.UserInfo user) {
        for (int i = 0; i < userSourceList.size(); i++) {
            if (userSourceList.get(i).id.equals(user.id)) {
                userSourceList.get(i).selected = user.selected;
                break;
            }
        }

        adapter.notifyDataSetChanged();
        updateAllSelectStatus(user);
    }

    /**
     * Toggles the item's membership in mCurrentSelectList: present means remove, absent means add.
     * It goes by the list contents, not by item.selected.
     */
    private void updateAllSelectStatus(GroupInfo2Bean.Data.UserInfo item) {
        if (mCurrentSelectList.size() > 0) {
            if (mCurrentSelectList.contains(item)) {
                // contains depends on UserInfo equality, while removal matches by id and drops
                // only the last entry with that id.
                for (int i = mCurrentSelectList.size() - 1; i >= 0; i--) {
                    if (mCurrentSelectList.get(i).id.equals(item.id)) {
                        mCurrentSelectList.remove(i);
                        break;
                    }
                }
            } else {
                // Single speaker with bizType 1: choosing a new member replaces the previous one
                // instead of adding a second.
                if (mBizType == 1 && mMaxCount == 1) {//选择单个发言人
                    mCurrentSelectList.clear();
                }
                mCurrentSelectList.add(item);
            }
        } else {
            mCurrentSelectList.add(item);
        }
        setBottomSelect();
    }

    private void setBottomSelect() {
        // An empty choice clears the text; otherwise the count is shown using showTitle when it is
        // set, or the guest-count string when it is not.
        if (mCurrentSelectList.size() == 0) {
            tv_select_count.setText("");
        } else {
            if (!TextUtils.isEmpty(mShowTitle)) {
                tv_select_count.setText("已选择" + mCurrentSelectList.size() + "个" + mShowTitle);
            } else {
                tv_select_count.setText(getString(R.string.im_choose_guest_count, mCurrentSelectList.size()));
            }
        }
    }

    private void updateAllList(GroupInfo2Bean.Data.UserInfo item) {
        // Delegates to memberSelect without adding any steps of its own.
        memberSelect(item);
    }

    private void initListener() {
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Non-empty text replaces the list with sorted search hits; empty text rebuilds
                // the full filtered list through refreshGroupInfo, which leaves the current choice
                // untouched because the presets are applied only once.
                if (content.length() > 0) {
                    // The cast requires search to return an ArrayList, as produced by the
                    // KeyWordComparator call at its end.
                    fileterList = (ArrayList<GroupInfo2Bean.Data.UserInfo>) search(content);
                    mListView.removeHeaderView(headView);
                    Collections.sort(fileterList, pinyinComparator);
                    adapter.updateListView(fileterList);
                    adapter.notifyDataSetChanged();
                    if (fileterList.size() == 0) {
                        no_search_result_layout.setVisibility(View.VISIBLE);
                        no_search_result_txt.setText(String.format(getResources().getString(R.string.no_search_data), content));
                    } else {
                        no_search_result_layout.setVisibility(View.GONE);
                    }
                } else {
                    no_search_result_layout.setVisibility(View.GONE);
                    refreshGroupInfo();
                }
            }
        });

    }

    /**
     * 根据关键字进行搜索
     *
     * @param key
     *            关键字
     * @return 最终搜索结果
     */
    private List<GroupInfo2Bean.Data.UserInfo> search(String key) {
        List<GroupInfo2Bean.Data.UserInfo> infoList = new ArrayList<>();
        // Keys that start with a digit, "/" or "+" are matched after removing hyphens and
        // whitespace, and the match is case-sensitive.
        if (key.matches("^([0-9]|[/+]).*")) {
            // 首字符为数字、/ 或 + 时
            key = key.replaceAll("\\-|\\s", "");
            for (GroupInfo2Bean.Data.UserInfo data : userSourceList) {
                if (data.name != null && data.name.contains(key) && !infoList.contains(data))
                    infoList.add(data);
            }
        } else {
            // 按联系人名字搜
            for (GroupInfo2Bean.Data.UserInfo data : userSourceList) {
                // Any other key is matched case-insensitively, lowercasing both sides under the
                // Chinese locale; members without a name never match.
                if (data.name != null && data.name.toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE)) && !infoList.contains(data))
                    infoList.add(data);
            }
        }
        // The returned list is whatever KeyWordComparator.compare produces from these matches, the
        // key and 0.
        return new KeyWordComparator(new KeySearchComparator()).compare(infoList, key, 0);
    }
}
