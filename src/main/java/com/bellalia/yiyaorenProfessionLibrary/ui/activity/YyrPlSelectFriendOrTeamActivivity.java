/*
 * Shows colleagues and friends as a people picker or, when todetail is 1, as a plain friend list
 * whose taps open contact details. Preselected people from the launching intent, and the current
 * user unless selectType excludes it, fill the horizontal selection strip listsHorizon.
 * requestData then loads the friends in two network steps and hands them to processData. Team,
 * company, search and friend rows open nested pickers under requestCodeSelectPepple, and
 * onActivityResult either passes a finishing result up the chain or re-marks listed people found
 * in the strip. An EventBus subscription keeps the new-friend red dot current.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcenterpriseorg.entity.AddFriend;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcenterpriseorg.utils.RedUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;
import com.bellalia.yiyaorenProfessionLibrary.entity.YyrDepInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.RedPointUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorencommon.UserInfo;

import java.util.ArrayList;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友，团队
 */
public class YyrPlSelectFriendOrTeamActivivity extends YyrPlSelectPeopleActivity{
    /**
     * Group id whose unread count is cleared when the my-friends row is opened.
     */
    public static final String system_addFriend = "GROUP_0001";//系统添加好友群组
    ImageView iv_myfriendadd_num;//新的好友
    LinearLayout layout_search;
    /**
     * Request code for every nested picker this screen and its subclass start; onActivityResult
     * ignores results with any other code.
     */
    public static int requestCodeSelectPepple = 4009;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start from an empty strip and refill it from the intent before the list is made
        // selectable.
        listsHorizon.clear();

        initSelectData();//选择人返回后初始化默认选中的人
        adapter.setSelect(true);//设置当前界面可以选中

        layout_search = (LinearLayout)findViewById(R.id.layout_search);
        findViewById(R.id.rl_myfriend).setOnClickListener(this);
        iv_myfriendadd_num = (ImageView) findViewById(R.id.iv_myfriendadd_num);
        String titleName = getIntent().getStringExtra("title");
        // Detail mode: the list fills the screen, the bottom bar and search are hidden and the
        // right icon becomes an add-friend button, so the page works as a contact list rather than
        // a picker.
        if (todetail == 1){
            findViewById(R.id.friendlist).setVisibility(View.VISIBLE);
            setTitle(R.string.yyr_newfriend);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            listview.setLayoutParams(lp);
            bottom_bar.setVisibility(View.GONE);
            if (serch != null)
                serch.setVisibility(View.GONE);
            setRightIcon(R.drawable.sxt_add_friend_1);
        }
        // Runs after the detail-mode block, so in both modes the screen shows the intent's title,
        // or the choose-people title when none is given.
        if (TextUtils.isEmpty(titleName)){
            setTitle(R.string.yyr_pl_choicepeople);
        }else{
            setTitle(titleName);
        }
        // Registered here and unregistered in onDestroy, so AddFriend events reach
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);
        addCompany();
        // selectTeam leads to selectFriend, which also calls requestData, so the list load starts
        // at the end of onCreate.
        selectTeam();
    }
    public void addCompany(){}
    @Override
    protected void onResume() {
        super.onResume();

        // This only ever shows the dot; the my-friends click and the AddFriend event hide it.
        if (RedPointUtils.showPoint()) {
            iv_myfriendadd_num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //刷新新的好友红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddFriend event) {
        // The dot is hidden first and shown again only if RedPointUtils still reports pending
        // requests, so after each event it matches the current state.
        iv_myfriendadd_num.setVisibility(View.GONE);
        if (RedPointUtils.showPoint()) {
            iv_myfriendadd_num.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each preselected ProfessionPeople from the intent becomes a selected YyrPlBasePersonData
     * tagged with otherSelectType and is appended to listsHorizon. Entries the strip already
     * contains are skipped, and none are added when hListIncludeOther rejects otherSelectType. A
     * null list from the intent leaves the strip alone and skips the refresh.
     */
    public void initSelectData(){
        defaultSelectPeople =
                (ArrayList<ProfessionPeople>)YiyaorenProfessionLibraryapiPaths.
                        PROFESSION_SELECT_COLLEAGUE.with(getIntent()).getPeopleSelected();
        if (defaultSelectPeople!=null) {
            for (int i = 0; i < defaultSelectPeople.size(); i++) {
                ProfessionPeople bloginfo =defaultSelectPeople.get(i);
                YyrPlBasePersonData baseSearch = new YyrPlBasePersonData();
                baseSearch.userType =bloginfo.userType;
                baseSearch.headPicFileName = bloginfo.headPicFileName;
                baseSearch.userId = bloginfo.userId;
                baseSearch.isSelect = true;
                baseSearch.otherSelectType=otherSelectType;
                if (!listsHorizon.contains(baseSearch)) {
                    if (hListIncludeOther(otherSelectType))
                        listsHorizon.add(baseSearch);
                }
            }
            addAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // create is cleared at the end of this method, so on each later start every listed person
        // whose userId matches a strip entry is marked selected again.
        if (!create) {//如果列表被重新刷新过了，默认选中会被取消掉
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object instanceof YyrPlBasePersonData) {
                    YyrPlBasePersonData person = (YyrPlBasePersonData) object;
                    for (int j = 0; j < listsHorizon.size(); j++) {
                        YyrPlBasePersonData basePersonData = (YyrPlBasePersonData) listsHorizon.get(j);
                        if (TextUtils.equals(person.userId, basePersonData.userId)) {
                            person.isSelect = true;
                            break;
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        addAdapter.notifyDataSetChanged();
        // In detail mode, every start after the first clears list and reloads it with requestData.
        if (todetail == 1) {
            if (!create) {
                list.clear();
                requestData();
            }
        }
        create = false;
    }
    //自动选中
    public void selectTeam(){
        selectFriend();
    }

    //选中自己
    public void selectFriend(){
        // The current user goes into the strip with userType "16" unless selectType is
        // SELFT_NOT_INCLUDE. It is added only when hListIncludeSelf allows it and no equal entry
        // is already there.
        if (selectTypeEnum.SELFT_NOT_INCLUDE.getSelectType()!=selectType) {//不可以包含自己是不会选中自己
            YyrPlBasePersonData baseSearch = new YyrPlBasePersonData();
            baseSearch.isSelect = true;
            baseSearch.userId = DcUserDB.getUserId();
            baseSearch.headPicFileName = com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo.getHeadPicFileName();
            baseSearch.userType = "16";
            if (!listsHorizon.contains(baseSearch)){
                if (hListIncludeSelf(selectType)) {
                    listsHorizon.add(baseSearch);
                }
            }
        }
        adapter.notifyDataSetChanged();
        addAdapter.notifyDataSetChanged();
        // This runs whether or not the current user was added.
        requestData();
    }
    //加载数据
    public void requestData(){
        // The load has two steps: first the friend list, then full user info for the collected
        // ids. The second result replaces the contents of datas before processData builds the
        // list. If the second result is not an ArrayList, datas keeps the first request's entries.
        TeamNetUtils.ColleagueListFriend(new TeamNetUtils.InterfaceGetData(){
            @Override
            public void getData(final Object object) {
                if (object!=null){
                    final ArrayList<YyrPlBasePersonData> datas = (ArrayList<YyrPlBasePersonData>)object;
                    if (datas!=null){
                        ArrayList<String> datasIds = new ArrayList<String>();
                        for (int i = 0;i<datas.size();i++){
                            if (datas.get(i) instanceof YyrPlBasePersonData){
                                YyrPlBasePersonData person = datas.get(i);
                                // A SHIXUNTONG user has only friends of that same type looked up,
                                // while other users keep every friend id. Example: a SHIXUNTONG
                                // user with three friends, one of them SHIXUNTONG, sends a single
                                // id.
                                if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {//如果当前用户为实训通
                                    if (person.userType.equals(String.valueOf(UserInfoUtils.UserType.SHIXUNTONG.getType()))) {
                                        datasIds.add(person.userId);
                                    }
                                } else {
                                    datasIds.add(person.userId);
                                }
                            }
                        }
                        // An empty friend list hides the index side bar, and the lookup is still
                        // made with no ids.
                        if (datas.size() == 0){
                            if (sideBar!=null)
                                sideBar.setVisibility(View.GONE);
                        }
                        TeamNetUtils.getUserInfoListById(datasIds, new TeamNetUtils.InterfaceGetData() {
                            @Override
                            public void getData(Object object) {
                                if ((object instanceof ArrayList)) {
                                    ArrayList<EnterPrises> entryDoctorList = (ArrayList<EnterPrises>) object;
                                    if (entryDoctorList !=null){
                                        // datas is reused in place, so only the looked-up users
                                        // remain. The org name comes from the first orgInfo entry
                                        // when there is one.
                                        datas.clear();
                                        for ( int j =0;j< entryDoctorList.size();j++){
                                            EnterPrises enterPrises = entryDoctorList.get(j);
                                            YyrPlBasePersonData basePersonData = new YyrPlBasePersonData();
                                            basePersonData.headPicFileName = enterPrises.headPicFileName;
                                            basePersonData.name = enterPrises.name;
                                            basePersonData.userId = enterPrises.userId;
                                            if (enterPrises.orgInfo!=null &&enterPrises.orgInfo.size()>0)
                                                basePersonData.orgName = enterPrises.orgInfo.get(0).orgName;
                                            basePersonData.customLabel = enterPrises.customLabel;
                                            datas.add(basePersonData);
                                        }
                                    }
                                }
                                // Called on both branches, so the list is built even when the
                                // lookup returns something other than a list.
                                processData(datas,UserInfoUtils.getUserType());
                            }
                        });
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // super.onClick runs first for every view, then this method handles its own ids.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_search) {//搜索按钮
            // The search screen gets the same selection rules and mode, so its picks follow this
            // screen's.
            Intent intent = new Intent(this, YyrPlSearchSameTradeFriendsActivity.class);
            intent.putExtra("selectSelfType"
                    ,selectType);//选中自己的类型
            intent.putExtra("selectOtherType"
                    ,otherSelectType);//选中默认选中人的类型
            intent.putExtra(totailKey,todetail);
            startActivityForResult(intent, requestCodeSelectPepple);
        } else if (id == R.id.rl_myfriend) {//我的好友
            // Opening my friends counts as seeing the new-friend requests: the system group's
            // unread count is cleared, the dot is hidden and the counter is set to 0. An AddFriend
            // event is then posted so subscribers, this activity included, refresh their dots.
            startActivity(new Intent(this, YyrPlAllInviteToFriendActivity.class));
            YiyaorenIMapiPaths.IImServices.navigation().clearUnRead(system_addFriend);
            iv_myfriendadd_num.setVisibility(View.GONE);
            RedUtils.setArgeeFriend(0);
            EventBus.getDefault().post(new AddFriend());
        } else if (id == R.id.more_img) {
            // The add button leads to the contact adder for SHIXUNTONG users, to login for guests,
            // and to the same-trade adder for everyone else.
            if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {//如果当前用户为实训通
                ARouter.getInstance().build("/activity/contact/AddContactActivity")
                        .navigation();
            } else {

                if (UserInfo.isGuest()) {
                    LoginServices.getService()
                            .startLoginActivity(mThis, 1);
                }else{
                    YiyaorenProfessionLibraryapiPaths.YyrPlAddSameTradeActivity.create().start(mThis);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // List position maps to adapter item position - 1: a tap at position 3 reads item 2.
        if (position - 1 < list.size()) {
            // A team row opens the team member picker with the team's id and name, and a company
            // row opens the in-company picker. Both pass on the preselected people and the
            // selection rules.
            if (adapter.getItem(position - 1) instanceof YyrDepInfo) {
                YyrDepInfo basePersonData = (YyrDepInfo) adapter.getItem(position - 1);
                TeamHomePageResponse team = new TeamHomePageResponse();
                team.id = basePersonData.id;
                team.teamName = basePersonData.name;
                Intent intent = new Intent(this, YyrPlSelectTeamMemberActivivity.class);
                intent.putExtra("peopleSelected", defaultSelectPeople);//自己手动选中项
                intent.putExtra("pageInfo", team);
                intent.putExtra("selectSelfType"
                        , selectType);//选中自己的类型
                intent.putExtra("selectOtherType"
                        , otherSelectType);//选中默认选中人的类型
                startActivityForResult(intent, requestCodeSelectPepple);
            } else if (adapter.getItem(position - 1) instanceof DepartMentInfo) {
                DepartMentInfo basePersonData = (DepartMentInfo) adapter.getItem(position - 1);
                //跳转到企业
                Intent intent = new Intent(this, ChoicePeopleInCompanyActivity.class);
                intent.putExtra("peopleSelected", defaultSelectPeople);//自己手动选中项
                intent.putExtra("selectSelfType"
                        , selectType);//选中自己的类型
                intent.putExtra("selectOtherType"
                        , otherSelectType);//选中默认选中人的类型
                startActivityForResult(intent, requestCodeSelectPepple);
            } else {
                // In detail mode a person row opens contact details; otherwise the parent's
                // selection handling takes the tap.
                if (todetail == 1) {
                    if (adapter.getItem(position - 1) instanceof YyrPlBasePersonData) {
                        YyrPlBasePersonData basePersonData = (YyrPlBasePersonData) adapter.getItem(position - 1);
                        ContactDetailActivity.startContactDetailActivity(this, basePersonData.userId);
                    }
                } else {
                    super.onItemClick(adapterView, view, position, id);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results under this screen's request code are handled.
        if (resultCode==RESULT_OK&&requestCode == requestCodeSelectPepple){
            if (data!=null && data.getSerializableExtra("data")!=null){
                // backfinish hands the child's result straight to this screen's caller and closes
                // it, so a finishing pick in a nested picker unwinds the whole chain.
                if (data.getBooleanExtra("backfinish",false)){
                    setResult(RESULT_OK,data);
                    finish();
                }else{
                    // Otherwise each listed person equal to a strip entry is marked selected and
                    // the add button is refreshed. A change flag without data gets the same
                    // treatment below.
                    for (int i =0;i<listsHorizon.size();i++){
                        YyrPlBasePersonData basePersonData = (YyrPlBasePersonData) listsHorizon.get(i);
                        for (int j=0;j <list.size();j++){
                            if (list.get(j) instanceof YyrPlBasePersonData){
                                YyrPlBasePersonData listedPerson = (YyrPlBasePersonData)list.get(j);
                                if (listedPerson.equals(basePersonData)){
                                    listedPerson.isSelect = true;
                                }
                            }
                        }

                    }
                    updataAddBtn();
                }
            }else if (data!=null && data.getBooleanExtra("change",false)){
                for (int i =0;i<listsHorizon.size();i++){
                    YyrPlBasePersonData basePersonData = (YyrPlBasePersonData) listsHorizon.get(i);
                    for (int j=0;j <list.size();j++){
                        if (list.get(j) instanceof YyrPlBasePersonData){
                            YyrPlBasePersonData listedPerson = (YyrPlBasePersonData)list.get(j);
                            if (listedPerson.equals(basePersonData)){
                                listedPerson.isSelect = true;
                            }
                        }
                    }

                }
                updataAddBtn();
            }
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Orders items by index letter: "@" comes first, "#" last and other letters alphabetically,
     * with equal non-empty letters comparing as 0. Example: "#" vs "A" returns 1, "A" vs "#"
     * returns -1, and "B" vs "A" returns compareTo's positive value. If either letter is empty or
     * either item is not a YyrPlBasePersonData, the result is -1.
     */
    public static class PinyinComparator implements Comparator<BaseSearch> {

        @Override
        public int compare(BaseSearch o1, BaseSearch o2)
        {
            if (o1 instanceof YyrPlBasePersonData && o2 instanceof YyrPlBasePersonData) {
                YyrPlBasePersonData h1 = (YyrPlBasePersonData) o1;
                YyrPlBasePersonData h2 = (YyrPlBasePersonData) o2;
                if (!TextUtils.isEmpty(h1.letter) && h1.letter.equals(h2.letter)) {
                    return 0;
                }
                if (!TextUtils.isEmpty(h1.letter) && !TextUtils.isEmpty(h2.letter) &&
                        !h1.letter.equals("@") && !h2.letter.equals("#")) {
                    if (h1.letter.equals("#") || h2.letter.equals("@")) {
                        return 1;
                    }
                    return h1.letter.compareTo(h2.letter);
                }else
                    return -1;
            }else
                return -1;
        }
    }
}
