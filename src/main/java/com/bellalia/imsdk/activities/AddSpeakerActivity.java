/*
 * Lets the user pick ordinary members of a group and grant them speaker status through
 * SessionGroup. On creation, the group record is read from ChatGroupDao, and its cached member
 * JSON seeds userSourceList. getAllUserList then pages through the server member list, appending
 * each page, until a short page arrives. refreshGroupInfo builds the sorted, letter-indexed list
 * that the adapter and SideBar display. Taps toggle entries in mCurrentSelectList, the search box
 * filters userSourceList, and confirm sends the selected ids and returns them to the caller. When
 * paging ends normally, the members are also saved to GroupUserInfoDao on a pool thread, unless
 * the activity was destroyed first.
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
import com.bellalia.common.utils.DcThreadPool;
import com.bellalia.common.utils.DoubleUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.IMGroupSortAdapter;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.out.DefaultMsgUiModel;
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

public class AddSpeakerActivity extends BellaLiaBaseActivity implements View.OnClickListener {
    private static final String TAG = AddSpeakerActivity.class.getSimpleName();
    /**
     * Read from the "intent_extra_group_id" extra in init, and used as the key for the local
     * lookup, every page request, the saved member rows and the speaker call.
     */
    private String groupId = null;
    /**
     * Starts at 3 and is replaced by the role of the cached member whose id equals the logged-in
     * user's id, if one exists.
     */
    private int mCurrentUserRole = 3;
    private ImMsgHandler msgHandler;
    public static final String CHECK_BOX_STATUS = "check_box_status";
    public static final String FROM_IM_DETAIL = "from_im_delete";
    private IMGroupSortAdapter adapter;
    private ClearEditText et_search;
    private ListView mListView;
    private SideBar sideBar;
    private ProgressBar progressbar;
    private RelativeLayout no_search_result_layout;
    private LinearLayout load_view;
    private TextView no_search_result_txt, dialog, load_txt;
    private PinyinComparator pinyinComparator;
    private ChatGroupPo groupInfo;
    private boolean stopThread = false;
    private int index;
    /**
     * Page size sent to getUsersByPage; a page with fewer entries than this is treated as the last
     * one.
     */
    private int limit = 250;
    /**
     * role "3" is passed as the role argument of every page request.
     */
    private String role = "3", userId;
    /**
     * Paging cursor: joinTime and lastUserId are empty for the first request and afterwards hold
     * the last member of the previous page.
     */
    private String joinTime = "";
    private String lastUserId = "";

    private TextView tv_cancel, tv_confirm, tv_title, tv_select_count;
    private LinearLayout bottom_lay;
    private ChatGroupDao dao = null;
    private int mUserRole; // 1创建者 2管理员 3普通成员
    /**
     * Ids of members who already speak, taken from the "speakers" extra; it stays null when the
     * extra is absent, and then every ordinary member is selectable.
     */
    private List<String> mSpeakers;
    /**
     * Users ticked in the list, in tap order; updateAllSelectStatus keeps it in step with each
     * item's selected flag, and onClick sends their ids.
     */
    private List<GroupInfo2Bean.Data.UserInfo> mCurrentSelectList = new ArrayList<>();
    private ArrayList<GroupInfo2Bean.Data.UserInfo> filterList;
    /**
     * userSourceList holds every member loaded so far (cache plus pages) and is what search()
     * scans; userAllList holds the sorted list from refreshGroupInfo, which is restored when the
     * search box is cleared.
     */
    List<GroupInfo2Bean.Data.UserInfo> userSourceList;
    List<GroupInfo2Bean.Data.UserInfo> userAllList;
    private List<GroupInfo2Bean.Data.UserInfo> userInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_banned_member);
        msgHandler = ImSdk.getInstance().getImSdkListener().makeMsgHandler(mThis, new DefaultMsgUiModel());
        mUserRole = getIntent().getIntExtra("intent_user_role", 3);
        if (getIntent().hasExtra("speakers")) {
            mSpeakers = getIntent().getStringArrayListExtra("speakers");
        }
        // initView ends by calling init, which loads groupInfo. The null check below depends on
        // that order: without a group record, init has already called finish, and paging must not
        // start.
        initView();
        initListener();
        if (groupInfo == null) {
            return;
        }
        getAllUserList();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.im_res_add_speaker_members));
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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows with canStatus -1 (creators, managers, existing speakers) ignore taps. The
                // flag is flipped before updateAllSelectStatus runs, so the row and the selection
                // list change together.
                if (adapter.getItem(position).canStatus != -1) {
                    adapter.getItem(position).selected = !adapter.getItem(position).selected;
                    adapter.notifyDataSetChanged();
                    updateAllSelectStatus(adapter.getItem(position));
                }
            }
        });
        bottom_lay.setVisibility(View.VISIBLE);
        init();
    }

    private void init() {
        dao = new ChatGroupDao();
        groupId = getIntent().getStringExtra("intent_extra_group_id");
        // A missing group record ends the screen; finish only schedules the close, so the toast
        // can still use this activity as its context.
        groupInfo = dao.queryForId(groupId);
        if (groupInfo == null) {
            finish();
            ToastUtil.showToast(mThis, getString(R.string.im_error_group_data_loss));
            return;
        }
        pinyinComparator = new PinyinComparator();

        // groupUsers holds the cached member list as JSON; a null parse result becomes an empty
        // list, so the loops below need no null checks.
        List<GroupInfo2Bean.Data.UserInfo> tempUserInfos = JSON.parseArray(groupInfo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
        if (tempUserInfos == null) {
            tempUserInfos = new ArrayList<>();
        }
        userSourceList = new ArrayList<>();
        userSourceList.addAll(tempUserInfos);

        // Stops at the first cached member whose id equals the logged-in user's id; if none
        // matches, mCurrentUserRole keeps its default.
        for (int i = 0; i < tempUserInfos.size(); i++) {
            if (DcUserDB.getUserId().equals(tempUserInfos.get(i).id)) {
                mCurrentUserRole = tempUserInfos.get(i).role;
                break;
            }
        }
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no row belongs to the touched letter, and
                // the list only moves otherwise.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Hides the soft keyboard as soon as the user drags or flings the list; the idle
                // state leaves the keyboard as it is.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        KeyboardUtils.hideSoftInput(AddSpeakerActivity.this);
                        break;
                    case SCROLL_STATE_FLING:
                        KeyboardUtils.hideSoftInput(AddSpeakerActivity.this);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Produces the sort key that refreshGroupInfo stores as sortLetters for ordinary members; the
     * SideBar letters are collected from those keys.
     */
    private String getSortLetter(String name) {
        return new GB2Alpha().String2Alpha(name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onBackClick();
        } else if (id == R.id.tv_confirm) {
            // Confirm requires at least one selected member; otherwise only a toast is shown and
            // no request is made.
            if (mCurrentSelectList.size() == 0) {
                ToastUtil.show(this, getString(R.string.im_you_have_not_selected_a_member));
                return;
            }
            SessionGroup group = new SessionGroup(this);
            // Ids follow selection order, and the same list is sent to the server and returned to
            // the caller.
            ArrayList<String> ids = new ArrayList<>();
            for (GroupInfo2Bean.Data.UserInfo user : mCurrentSelectList) {
                ids.add(user.id);
            }
            SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    ToastUtil.showToast(mThis, getString(R.string.im_group_add_speaker_success));

                    // The caller receives the sent ids under "ids" and the full selected users as
                    // JSON under "selectList", with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("ids", ids);
                    intent.putExtra("selectList", JsonMananger.beanToJson(mCurrentSelectList));
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(String errorInfo) {
                    // On failure only the message is shown; the screen and the selection stay, so
                    // the user can confirm again.
                    ToastUtil.showToast(mThis, errorInfo);
                }
            };
            group.addGroupSpeaker(ids, groupId, listener);
        }
    }

    private void refreshGroupInfo() {
        List<String> letters = new ArrayList<>(); // 存放存在的汉语拼音首字母
        if (userSourceList == null) {
            userSourceList = new ArrayList<>();
        }
        List<GroupInfo2Bean.Data.UserInfo> mAllContactsList = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> mCreatorAndManagerList = new ArrayList<>();
        List<GroupInfo2Bean.Data.UserInfo> mMemberList = new ArrayList<>();
        // Creators and managers (role 1 or 2) get a blank sort key and canStatus -1, so they
        // cannot be tapped. Everyone else gets a pinyin key and is locked only if listed in
        // mSpeakers.
        for (int i = 0; i < userSourceList.size(); i++) {
            GroupInfo2Bean.Data.UserInfo u = userSourceList.get(i);
            String pinyin = getSortLetter(u.name);
            if (u.role == 1 || u.role == 2) {// 创建者或管理员
                // 添加排序首字母
                u.sortLetters = " ";
                u.canStatus = -1;
                mCreatorAndManagerList.add(u);
            } else {
                // 添加排序首字母
                u.sortLetters = pinyin;
                if (mSpeakers != null) {
                    // Each mismatch writes 0, and a match writes -1 and stops, so the last write
                    // decides: with speakers [a, b], user b ends at -1 and user c at 0. An empty
                    // mSpeakers runs no iteration and leaves canStatus unchanged.
                    for (int j = 0; j < mSpeakers.size(); j++) {
                        if (u.id.equals(mSpeakers.get(j))) {
                            u.canStatus = -1;
                            break;
                        } else {
                            u.canStatus = 0;
                        }
                    }
                } else {
                    u.canStatus = 0;
                }
                mMemberList.add(u);
            }
        }

        // Creators and managers come first only in the input order; the displayed order is
        // whatever pinyinComparator produces.
        mAllContactsList.addAll(mCreatorAndManagerList);
        mAllContactsList.addAll(mMemberList);

        Collections.sort(mAllContactsList, pinyinComparator);
        adapter.updateListView(mAllContactsList);
        userAllList = mAllContactsList;

        //获取首字母
        for (int i = 0; i < mAllContactsList.size(); i++) {
            if (!letters.contains(mAllContactsList.get(i).sortLetters)) {
                letters.add(mAllContactsList.get(i).sortLetters);
            }
        }
        // requestLayout and invalidate make the side bar re-measure and redraw for the new number
        // of letters.
        sideBar.setCharacters(letters.toArray(new String[letters.size()]));
        sideBar.requestLayout();
        sideBar.invalidate();
    }


    private void getAllUserList() {
        SessionGroup group = new SessionGroup(this);
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // An empty response ends paging with whatever has been loaded; this path does not
                // save members to GroupUserInfoDao.
                if (!TextUtils.isEmpty(data)) {
                    userInfos = JSON.parseArray(data, GroupInfo2Bean.Data.UserInfo.class);
                    if (userInfos == null) {
                        userInfos = new ArrayList<>();
                    }
                    userSourceList.addAll(userInfos);
                    // Paging stops on an empty or short page, or when the group's recorded
                    // userCount is zero; the zero check also keeps the progress division below
                    // from dividing by zero.
                    if (userInfos.size() == 0 || userInfos.size() < limit || groupInfo.userCount == 0) {
                        load_txt.setText(getString(R.string.im_load_success));
                        progressbar.setProgress(100);
                        refreshGroupInfo();
                        load_view.setVisibility(View.GONE);
                        // stopThread is checked here and again inside the task, because onDestroy
                        // may set it between scheduling and running. When it is set, nothing is
                        // written.
                        if (!stopThread) {
                            DcThreadPool.excute(new Runnable() {
                                @Override
                                public void run() {
                                    if (!stopThread) {
                                        List<GroupUserPo> userPos = new ArrayList<>();
                                        // Copies every loaded member, tagged with groupId, into
                                        // GroupUserPo rows, which are saved in a single
                                        // saveUserList call.
                                        for (int i = 0; i < userSourceList.size(); i++) {
                                            GroupInfo2Bean.Data.UserInfo temp = userSourceList.get(i);
                                            GroupUserPo pos = new GroupUserPo(temp.id, temp.pic, temp.name,
                                                    temp.userType, temp.role, temp.userName);
                                            pos.groupId = groupId;
                                            userPos.add(pos);
                                        }
                                        GroupUserInfoDao.saveUserList(AddSpeakerActivity.this, userPos);
                                    }
                                }
                            });
                        }
                    } else {
                        // 以本页最后一个成员作为下一页的起点
                        joinTime = String.valueOf(userInfos.get(userInfos.size() - 1).joinTime);
                        // Together with joinTime, the last member of this page becomes the cursor
                        // for the next request; userInfos cannot be empty here, since an empty
                        // page took the branch above.
                        lastUserId = userInfos.get(userInfos.size() - 1).id;

                        load_txt.setText(getString(R.string.im_loading, userSourceList.size(), groupInfo.userCount));
                        // Percentage loaded: 500 members loaded of a recorded 1200 gives about
                        // 41.7, and the int cast shows 41 on the progress bar.
                        double div = DoubleUtil.div(userSourceList.size() * 100d, groupInfo.userCount, 1);
                        progressbar.setProgress((int) div);
                        // Requests the next page with the updated cursor. Each success callback
                        // starts the next request, so pages load one after another, never in
                        // parallel.
                        getAllUserList();
                    }
                } else {
                    refreshGroupInfo();
                    load_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorInfo) {
                ToastUtil.showToast(mThis, errorInfo);
                // On error, the members loaded so far are still listed and the loading view is
                // hidden, so one failed page does not block the screen.
                refreshGroupInfo();
                load_view.setVisibility(View.GONE);
            }
        };
        group.getUsersByPage(groupId, joinTime, role, lastUserId, limit, listener);

    }

    private void initListener() {
        // 根据输入框输入值的改变来过滤搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // A non-empty query shows the sorted matches from search(), plus a no-result
                // message when none match. Clearing the box restores userAllList as built by
                // refreshGroupInfo.
                if (content.length() > 0) {
                    // The cast requires search() to return an ArrayList, which depends on what
                    // KeyWordComparator.compare returns.
                    filterList = (ArrayList<GroupInfo2Bean.Data.UserInfo>) search(content);
                    // 根据a-z进行排序源数据
                    Collections.sort(filterList, pinyinComparator);
                    adapter.updateListView(filterList);
                    adapter.notifyDataSetChanged();
                    if (filterList.size() == 0) {
                        no_search_result_layout.setVisibility(View.VISIBLE);
                        no_search_result_txt.setText(String.format(getResources().getString(R.string.no_search_data), content));
                    } else no_search_result_layout.setVisibility(View.GONE);
                } else {
                    no_search_result_layout.setVisibility(View.GONE);
                    adapter.updateListView(userAllList);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private List<GroupInfo2Bean.Data.UserInfo> search(String name) {
        List<GroupInfo2Bean.Data.UserInfo> filterDateList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
        // A query starting with a digit, '/' or '+' has hyphens and whitespace removed and is
        // matched case-sensitively, so "138-0013 8000" searches for "13800138000". Any other query
        // is matched case-insensitively under Locale.CHINESE.
        if (name.matches("^([0-9]|[/+]).*")) {
            name = name.replaceAll("\\-|\\s", "");
            for (GroupInfo2Bean.Data.UserInfo friends : userSourceList) {
                if (friends.name != null) {
                    // Members with a null name never match; an entry equal to one already
                    // collected is not added again.
                    if (friends.name.contains(name)) {
                        if (!filterDateList.contains(friends))
                            filterDateList.add(friends);
                    }
                }
            }
        } else {
            for (GroupInfo2Bean.Data.UserInfo friends : userSourceList) {
                if (friends.name != null) {
                    if (friends.name.toLowerCase(
                            Locale.CHINESE).contains(
                            name.toLowerCase(Locale.CHINESE))) {
                        if (!filterDateList.contains(friends))
                            filterDateList.add(friends);
                    }
                }
            }
        }

        // The matches are handed to KeyWordComparator with the possibly stripped query and 0, and
        // its result is what the caller sorts and shows.
        KeyWordComparator comparator = new KeyWordComparator(
                new KeySearchComparator());
        return comparator.compare(filterDateList, name, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackClick, like the cancel button, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the pool task started in getAllUserList to skip saving members if it has not yet
        // reached its check.
        stopThread = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the selection count in the bottom bar, or clears the text when nothing is selected.
     */
    private void setBottomSelect() {
        if (mCurrentSelectList.size() == 0) {
            tv_select_count.setText("");
        } else {
            tv_select_count.setText(getString(R.string.im_choice_member, mCurrentSelectList.size()));
        }
    }

    private void updateAllSelectStatus(GroupInfo2Bean.Data.UserInfo u) {
        // Toggles u in the selection: a present user is removed by matching id, searching from the
        // end, and an absent one is appended. The size check only skips the contains call on an
        // empty list.
        if (mCurrentSelectList.size() > 0) {
            if (mCurrentSelectList.contains(u)) {
                for (int i = mCurrentSelectList.size() - 1; i >= 0; i--) {
                    if (mCurrentSelectList.get(i).id.equals(u.id)) {
                        mCurrentSelectList.remove(i);
                        break;
                    }
                }
            } else {
                mCurrentSelectList.add(u);
            }
        } else {
            mCurrentSelectList.add(u);
        }
        // The count text is refreshed after every toggle, so it always matches mCurrentSelectList.
        setBottomSelect();
    }
}
