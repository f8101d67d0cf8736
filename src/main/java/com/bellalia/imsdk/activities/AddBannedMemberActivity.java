/*
 * Lets the user pick ordinary members of a chat group and mute them for a chosen length of time.
 * onCreate reads the intent extras, and initView builds the list and sidebar and calls init, which
 * loads the group record from ChatGroupDao and closes the screen if it is missing. getAllUserList
 * then pulls members from the server page by page into userSourceList until a short page arrives,
 * and refreshGroupInfo sorts and shows them. Tapping rows fills mCurrentSelectList, and confirming
 * joins the ids, asks for a duration in an action sheet and sends the mute request through
 * setPersonalBanned, returning RESULT_OK on success.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.DcThreadPool;
import com.bellalia.common.utils.DoubleUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.common.widget.alertview.AlertView;
import com.bellalia.common.widget.alertview.OnDismissListener;
import com.bellalia.common.widget.alertview.OnItemClickListener;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.IMGroupSortAdapter;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.utils.KeySearchComparator;
import com.bellalia.imsdk.utils.KeyWordComparator;
import com.bellalia.imsdk.utils.PinyinComparator;
import com.bellalia.imsdk.views.SideBar;
import com.bellalia.pinyin.GB2Alpha;
import com.bellalia.wechatpicker.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AddBannedMemberActivity extends BellaLiaBaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    private static final String TAG = AddSpeakerActivity.class.getSimpleName();
    private IMGroupSortAdapter adapter;
    private String groupId = null;
    private ImMsgHandler msgHandler;
    private ChatGroupPo groupInfo;
    private ChatGroupDao dao;
    private ListView mListView;
    private SideBar sideBar;
    private TextView dialog;
    List<GroupInfo2Bean.Data.UserInfo> userSourceList;
    private int mCurrentUserRole = 3;
    private boolean stopThread = false;
    private PinyinComparator pinyinComparator;
    private LinearLayout bottom_lay;
    private TextView tv_title;
    private TextView tv_select_count;
    private ClearEditText et_search;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private RelativeLayout no_search_result_layout;
    private TextView no_search_result_txt;
    private AlertView mAlertView;
    private TextView load_txt;
    private ProgressBar progressbar;
    private LinearLayout load_view;
    private List<GroupInfo2Bean.Data.UserInfo> userInfos;
    /**
     * Page size for getUsersByPage; a page shorter than this ends the paging loop.
     */
    private int limit = 250;
    /**
     * Role filter sent with every page request.
     */
    private String role = "3";
    /**
     * joinTime and lastUserId form the paging cursor; both start empty for the first page and are
     * set from the last user of each full page.
     */
    private String joinTime = "";
    private String lastUserId = "";
    /**
     * Holds the last search result while the search box has text.
     */
    private ArrayList<GroupInfo2Bean.Data.UserInfo> filterList;
    /**
     * The full sorted list built by refreshGroupInfo, restored to the adapter when the search box
     * is cleared.
     */
    List<GroupInfo2Bean.Data.UserInfo> userAllList;
    private int index;
    private String mMinutes;
    private String mUserId;
    private int mUserRole;
    private String userId;

    /**
     * Members currently ticked, kept in step with each item's selected flag by
     * updateAllSelectStatus.
     */
    private List<GroupInfo2Bean.Data.UserInfo> mCurrentSelectList = new ArrayList<>();
    /**
     * Ids of members who are already muted; refreshGroupInfo makes these rows unselectable.
     */
    private List<String> mBannedMemberList;

    public static final String CHECK_BOX_STATUS = "check_box_status";
    public static final String FROM_IM_DETAIL = "from_im_delete";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_banned_member);

        mUserRole = getIntent().getIntExtra("intent_user_role", 3);

        // Without this extra the list stays null, and refreshGroupInfo then marks every ordinary
        // member selectable.
        if (getIntent().hasExtra("banned_member_list")){
            mBannedMemberList = getIntent().getStringArrayListExtra("banned_member_list");
        }
        initView();
        initListener();
        // init calls finish and leaves groupInfo null when the group record is missing, so the
        // network load is skipped in that case.
        if (groupInfo != null) {
            getAllUserList();
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        bottom_lay = (LinearLayout) findViewById(R.id.bottom_lay);
        tv_select_count = (TextView) findViewById(R.id.tv_select_count);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        no_search_result_layout = (RelativeLayout) findViewById(R.id.no_search_result_layout);
        no_search_result_txt = (TextView) findViewById(R.id.no_search_result_txt);

        load_txt = (TextView) findViewById(R.id.load_txt);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        load_view = (LinearLayout) findViewById(R.id.load_view);
        load_view.setVisibility(View.VISIBLE);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        adapter = new IMGroupSortAdapter(this, true);
        dialog = (TextView) findViewById(R.id.dialog);
        mListView = (ListView) findViewById(R.id.lv_contacts);
        mListView.setAdapter(adapter);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setTextView(dialog);
        sideBar.setListView(mListView, adapter);
        // 切换成员的选中状态（不可选的成员除外）
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // canStatus -1 is set by refreshGroupInfo for admins (role 1 or 2) and for members
                // already in mBannedMemberList, so those rows ignore taps.
                if (adapter.getItem(position).canStatus != -1) {
                    adapter.getItem(position).selected = !adapter.getItem(position).selected;
                    adapter.notifyDataSetChanged();
                    // The item's selected flag is flipped first, then the same object is added to
                    // or removed from mCurrentSelectList.
                    updateAllSelectStatus(adapter.getItem(position));
                }
            }
        });
        bottom_lay.setVisibility(View.VISIBLE);

        init();
    }

    private void init() {
        dao = new ChatGroupDao();
        Intent intent = getIntent();
        groupId = intent.getStringExtra("intent_extra_group_id");
        // The group record supplies groupUsers and userCount, which the paging progress needs.
        groupInfo = dao.queryForId(groupId);
        if (groupInfo == null) {
            finish();
            ToastUtil.showToast(mThis, getString(R.string.im_error_group_data_loss));
            return;
        }
        pinyinComparator = new PinyinComparator();
        // Members stored with the local group record seed the list; server pages are appended to
        // it later.
        List<GroupInfo2Bean.Data.UserInfo> sourceDateList = JSON.parseArray(groupInfo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
        if (sourceDateList == null) {
            sourceDateList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
        }
        userSourceList = new ArrayList<>();
        userSourceList.addAll(sourceDateList);
        for (int i = 0; i < sourceDateList.size(); i++) {
            // Scans for the signed-in user's entry to read their role in this group.
            if (DcUserDB.getUserId().equals(sourceDateList.get(i).id)) {
                mCurrentUserRole = sourceDateList.get(i).role;
                break;
            }
        }
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no row has that letter, and the list is
                // not moved in that case.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Both fling and touch scrolling hide the soft keyboard so the search box does
                    // not cover the list.
                    case OnScrollListener.SCROLL_STATE_FLING:
                        KeyboardUtils.hideSoftInput(AddBannedMemberActivity.this);
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        KeyboardUtils.hideSoftInput(AddBannedMemberActivity.this);
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Converts a display name to its alphabet form with GB2Alpha, which supplies the section
     * letter for sorting and the sidebar.
     */
    private String getSortLetter(String name) {
        GB2Alpha gb2Alpha = new GB2Alpha();
        return gb2Alpha.String2Alpha(name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onBackClick();
        } else if (id == R.id.tv_confirm) {
            // Confirming with nothing ticked only shows a toast; no duration sheet is opened.
            if (mCurrentSelectList.size() == 0) {
                ToastUtil.show(AddBannedMemberActivity.this, getString(R.string.im_you_have_not_selected_a_member));
            } else {
                // Joins the ticked ids with commas, e.g. ids a, b and c give "a,b,c"; no comma
                // follows the last id.
                StringBuffer tempIds = new StringBuffer();
                for (int i = 0; i < mCurrentSelectList.size(); i++) {
                    tempIds.append(mCurrentSelectList.get(i).id);
                    if (i < mCurrentSelectList.size() - 1) {
                        tempIds.append(",");
                    }
                }
                mUserId = tempIds.toString();
                alertShow(v);
            }
        }
    }

    public void alertShow(View view) {
        // The activity acts as both item-click and dismiss listener, so the chosen row comes back
        // through onItemClick.
        mAlertView = new AlertView(null, null, "取消", getResources().getStringArray(R.array.im_banned_time),
                AddBannedMemberActivity.this, AlertView.Style.ActionSheet, AddBannedMemberActivity.this);
        mAlertView.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // A position of -1 is ignored; otherwise the row index picks the minute string sent to the
        // server.
        if (position != -1) {
            getResources().getStringArray(R.array.im_banned_time);
            if (position == 0) {
                mMinutes = "10";
            } else if (position == 1) {
                mMinutes = "60";
            } else if (position == 2) {
                mMinutes = "1440";
            } else if (position == 3) {
                mMinutes = "10080";
            } else if (position == 4) {
                mMinutes = "43200";
            }
            // The request uses the ids joined in onClick together with the minutes chosen here.
            setBannedTime();
        }
    }

    @Override
    public void onDismiss(Object o) {

    }

    /**
     * Splits members into admins and ordinary members, marks which can be ticked, sorts them and
     * rebuilds the sidebar letters.
     */
    private void refreshGroupInfo() {
        List<GroupInfo2Bean.Data.UserInfo> temp = new ArrayList<>();
        if (userSourceList == null) {
            userSourceList = new ArrayList<>();
        }
        List<GroupInfo2Bean.Data.UserInfo> adminsList = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> normalList = new ArrayList<>();
        for (int i = 0; i < userSourceList.size(); i++) {
            GroupInfo2Bean.Data.UserInfo sourceDate = userSourceList.get(i);
            String name = getSortLetter(sourceDate.name);
            // Admins get a blank section letter and canStatus -1, so they appear under a " " entry
            // in the sidebar and cannot be ticked.
            if (sourceDate.role == 1 || sourceDate.role == 2) {
                sourceDate.sortLetters = " ";
                sourceDate.canStatus = -1;
                adminsList.add(sourceDate);
            } else {
                sourceDate.sortLetters = name;
                // The scan sets 0 for each non-matching id and stops at the first match with -1,
                // so a banned member ends at -1 and any other at 0.
                if (mBannedMemberList != null) {
                    for (int n = 0; n < mBannedMemberList.size(); n++) {
                        if (sourceDate.id.equals(mBannedMemberList.get(n))) {
                            sourceDate.canStatus = -1;
                            break;
                        } else {
                            sourceDate.canStatus =0;
                        }
                    }
                } else {
                    sourceDate.canStatus = 0;
                }
                normalList.add(sourceDate);
            }
        }

        // Because refreshGroupInfo changes the same objects held in userSourceList, search results
        // later carry the same canStatus and selected flags.
        temp.addAll(adminsList);
        temp.addAll(normalList);

        // 根据a-z进行排序源数据
        Collections.sort(temp, pinyinComparator);
        adapter.updateListView(temp);
        userAllList = temp;
        // Letters are collected in the order they first occur in the sorted list, and duplicates
        // are skipped, so the sidebar matches the list's sections.
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            if (!letters.contains(temp.get(i).sortLetters)) {
                letters.add(temp.get(i).sortLetters);
            }
        }
        sideBar.setCharacters(letters.toArray(new String[letters.size()]));
        sideBar.requestLayout();
        sideBar.invalidate();

    }

    /**
     * Fetches one page of members and calls itself from onSuccess until paging ends, so requests
     * run one after another, never in parallel.
     */
    private void getAllUserList() {
        SessionGroup sessionGroup = new SessionGroup(this);
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String body) {
                if (!TextUtils.isEmpty(body)) {

                    userInfos = JSON.parseArray(body, GroupInfo2Bean.Data.UserInfo.class);
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    // Each page is appended, so userSourceList grows by up to limit entries per
                    // call.
                    userSourceList.addAll(userInfos);

                    // Paging stops on an empty page, a page shorter than limit, or a group whose
                    // userCount is 0; e.g. pages of 250, 250 and 100 stop after the third. The
                    // userCount check also keeps the division in the other branch from dividing by
                    // zero.
                    if (userInfos.size() == 0 || userInfos.size() < limit || groupInfo.userCount == 0) {
                        load_txt.setText(getString(R.string.im_load_success));
                        progressbar.setProgress(100);

                        refreshGroupInfo();
                        load_view.setVisibility(View.GONE);
                        // 在后台保存群成员
                        if (!stopThread) {
                            DcThreadPool.excute(new Runnable() {
                                @Override
                                public void run() {
                                    if (!stopThread) {
                                        List<GroupUserPo> groupUserPoS = new ArrayList<>();
                                        for (int i = 0; i < userSourceList.size(); i++) {
                                            GroupInfo2Bean.Data.UserInfo sourceDate = userSourceList.get(i);
                                            // Each member is turned into a GroupUserPo tagged with
                                            // this groupId and saved as one list.
                                            GroupUserPo groupUserPo = new GroupUserPo(sourceDate.id, sourceDate.pic, sourceDate.name, sourceDate.userType, sourceDate.role, sourceDate.userName);
                                            groupUserPo.groupId = groupId;
                                            groupUserPoS.add(groupUserPo);
                                        }

                                        GroupUserInfoDao.saveUserList(AddBannedMemberActivity.this, groupUserPoS);
                                    }
                                }
                            });
                        }
                    } else {
                        // The last user of this page becomes the cursor for the next request.
                        joinTime = String.valueOf(userInfos.get(userInfos.size() - 1).joinTime);
                        lastUserId = userInfos.get(userInfos.size() - 1).id;
                        load_txt.setText(getString(R.string.im_loading, userSourceList.size(), groupInfo.userCount));
                        // Progress is collected members times 100 divided by userCount, cast to
                        // int for the bar; e.g. 500 collected of 600 gives about 83.
                        double percent = DoubleUtil.div(userSourceList.size() * 100.0, groupInfo.userCount, 1);
                        progressbar.setProgress((int) percent);
                        getAllUserList();
                    }

                } else {
                    // An empty reply ends loading and shows whatever has been collected so far.
                    refreshGroupInfo();
                    load_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(final String errorMsg) {
                // On error the members already collected are still sorted and shown, and the
                // loading view is hidden.
                ToastUtil.showToast(mThis, errorMsg);
                refreshGroupInfo();
                load_view.setVisibility(View.GONE);
            }
        };
        // The first call sends empty joinTime and lastUserId; later calls send the cursor taken
        // from the previous page.
        sessionGroup.getUsersByPage(groupId, joinTime,role, lastUserId, limit, listener);

    }

    private void initListener() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                String content = s.toString();
                // Any text filters by name; clearing the box puts back the full sorted list from
                // userAllList.
                if (s.length() > 0) {
                    filterList = (ArrayList<GroupInfo2Bean.Data.UserInfo>) search(content);
                    Collections.sort(filterList, pinyinComparator);
                    adapter.updateListView(filterList);
                    adapter.notifyDataSetChanged();
                    // An empty result shows the no-result view with the typed text put into its
                    // message.
                    if (filterList.size() == 0) {
                        no_search_result_layout.setVisibility(View.VISIBLE);
                        no_search_result_txt.setText(String.format(getResources()
                                .getString(R.string.no_search_data), content));
                    } else {
                        no_search_result_layout.setVisibility(View.GONE);
                    }
                } else {
                    no_search_result_layout.setVisibility(View.GONE);
                    adapter.updateListView(userAllList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Matches against userSourceList and returns the matches in the order produced by
     * KeyWordComparator for the query.
     */
    private List<GroupInfo2Bean.Data.UserInfo> search(String name) {
        List<GroupInfo2Bean.Data.UserInfo> srcList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
        // Input starting with a digit, '/' or '+' has hyphens and whitespace removed and is
        // matched case-sensitively; any other input is lower-cased with Locale.CHINESE on both
        // sides before matching.
        if (name.matches("^([0-9]|[/+]).*")) {
            name = name.replaceAll("\\-|\\s", "");
            for (GroupInfo2Bean.Data.UserInfo stu : userSourceList) {
                // Members with a null name are skipped, and an entry already in srcList is not
                // added again.
                if (stu.name != null && stu.name.contains(name) && !srcList.contains(stu)) {
                    srcList.add(stu);
                }
            }
        } else {
            for (GroupInfo2Bean.Data.UserInfo stu : userSourceList) {
                if (stu.name != null && stu.name.toLowerCase(Locale.CHINESE).contains(name.toLowerCase(Locale.CHINESE)) && !srcList.contains(stu)) {
                    srcList.add(stu);
                }
            }
        }
        KeySearchComparator keySearchComparator = new KeySearchComparator();// 匹配排序
        KeyWordComparator keyWordComparator = new KeyWordComparator(keySearchComparator);
        return keyWordComparator.compare(srcList, name, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void onBackClick() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the background save task not to run once the screen is gone.
        stopThread = true;
    }

    private void setBottomSelect() {
        // The count label is blank when nothing is selected and shows the count otherwise.
        if (mCurrentSelectList.size() == 0) {
            tv_select_count.setText("");
        } else {
            tv_select_count.setText(getString(R.string.im_choice_member, mCurrentSelectList.size()));
        }
    }

    /**
     * Toggles the member in mCurrentSelectList: if already present, the entry with the same id is
     * removed (scanning from the end), otherwise the member is added; an empty list always takes
     * the add branch.
     */
    private void updateAllSelectStatus(GroupInfo2Bean.Data.UserInfo member) {
        if (mCurrentSelectList.size() > 0) {
            if (mCurrentSelectList.contains(member)) {
                for (int i = mCurrentSelectList.size() - 1; i >= 0; i--) {
                    if (mCurrentSelectList.get(i).id.equals(member.id)) {
                        mCurrentSelectList.remove(i);
                        break;
                    }
                }
            } else {
                mCurrentSelectList.add(member);
            }
        } else {
            mCurrentSelectList.add(member);
        }
        setBottomSelect();
    }

    /**
     * Sends one mute request for all ids in mUserId with the duration in mMinutes.
     */
    private void setBannedTime() {
        SessionGroup sessionGroup = new SessionGroup(this);
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String body) {
                // On success the caller receives RESULT_OK and the screen closes; on error only a
                // toast is shown and the screen stays open so the user can try again.
                ToastUtil.showToast(mThis, R.string.im_set_banned_success);
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.showToast(mThis, errorMsg);
            }
        };

        sessionGroup.setPersonalBanned(groupId, mUserId, true, mMinutes, listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
