/*
 * Lets the user pick people from a list and returns the picks as ProfessionPeople to the calling
 * screen. Intent extras decide which members are preselected, locked, hidden or limited to one
 * pick. onCreate wires the main list, a horizontal strip of current picks and an optional letter
 * side bar; processData later fills the main list, sorts it by letter and restores selection
 * marks. The static listsHorizon holds the picks and is shared by both click handlers,
 * updataAddBtn and getBackData, so processData must run after onCreate has built the list and
 * adapter.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.common.AppManager;
import com.bellalia.common.media.view.HorizontalListView;
import com.bellalia.dccommonlib.views.SideBarView;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.CircleCreateGroupAdapter;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlSelectPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.utils.GB2Alpha;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 选择圈子成员
 */
public class YyrPlSelectPeopleActivity extends PlBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * 是否显示horizon列
     */
    public static final String notshowselecth = "notshowselecth";

    /**
     * 是否显示圈人
     */
    public static final String notshowcircle = "notshowcircle";

    /**
     * 自己的成员类型  SELFT_SELECT_CANNOT_CANCEL(1)不能取消默认选中 SELFT_SELECT_CAN_CANCEL(2)可以取消默认选中 SELFT_NOTDEFAULT_SELECT(3)不是默认选中
     */
    public static final String selectTypeStr = "selectSelfType";

    /**
     * 其他人的成员类型 OTHER_SELECT_CANNOT_CANCEL(4)不能取消默认选中 OTHER_SELECT_CAN_CANCEL(5)可以取消默认选中 OTHER_NOTDEFAULT_SELECT(6)不是默认选中
     */
    public static final String selectOhterTypeStr = "selectOtherType";

    public static final String changestr = "change";

    /**
     * Read from the selectTypeStr extra, 0 when absent; passed to the adapter and checked on each
     * tap so that locked own members cannot be toggled.
     */
    public int selectType;

    /**
     * Read from the selectOhterTypeStr extra; SINGLESELECT (2000) switches onItemClick to
     * single-pick mode, and processData stamps this value on preselected people.
     */
    public int otherSelectType;

    /**
     * Extra key for todetail; a value of 1 turns off pull to refresh on the main list.
     */
    public static String totailKey = "todetail";

    /**
     * Equal to NOT_SHOW_SELECT_H (1000) hides the yyr_pl_selectpeoplebottombar view; any other
     * value keeps it visible.
     */
    public int notShowSelectH;

    public int notShowCircle;

    public int todetail;

    /**
     * Optional view: null when the layout has no sideBar, and every use checks for that.
     */
    public SideBarView sideBar;

    /**
     * 当前已存在的成员
     */
    ArrayList<ProfessionPeople> defaultSelectPeople;

    /**
     * Backing data of the main adapter; the same object is passed to the adapter, so changes here
     * show after notifyDataSetChanged, and onItemClick maps list-view position p to index p - 1.
     */
    public List<BaseSearch> list;

    /**
     * 显示已选成员
     */
    HorizontalListView addlistview;

    /**
     * 显示下方按钮
     */
    LinearLayout bottom_bar;

    /**
     * 显示通信录成员
     */
    PullToRefreshListView listview;

    YyrPlSelectPeopleAdapter adapter;

    CircleCreateGroupAdapter addAdapter;

    Button btn_add;

    boolean create;

    /**
     * Read once in onCreate; when false, bottom_bar is hidden.
     */
    boolean showAdd = true;

    View serch;

    private TextView dialog;

    /**
     * Codes passed between screens as int extras; getSelectType gives the raw value that the int
     * fields are compared against. Values 1 to 7 and 101 to 104 describe own or other members,
     * while 1000, 1001 and 2000 are switches for the strip, the circle choice and single pick.
     */
    public enum selectTypeEnum {
        //自己的成员是不能取消默认选中的
        SELFT_SELECT_CANNOT_CANCEL(1),
        //自己的成员是可以取消默认选中
        SELFT_SELECT_CAN_CANCEL(2),
        //自己的成员是不是默认选中
        SELFT_NOTDEFAULT_SELECT(3),
        //其他人的成员是不能取消默认选中
        OTHER_SELECT_CANNOT_CANCEL(4),
        //其他人的成员是可以取消默认选中
        OTHER_SELECT_CAN_CANCEL(5),
        //其他人的成员是不是默认选中
        OTHER_NOTDEFAULT_SELECT(6),
        //自己的成员不包含在本次选人中
        SELFT_NOT_INCLUDE(7),
        // 自己的成员是不能取消默认选中(并且在Horizon列不显示)
        SELFT_SELECT_CANNOT_CANCEL_V(101),
        // 自己的成员是可以取消默认选中  (并且在Horizon列不显示)
        SELFT_SELECT_CAN_CANCEL_V(102),
        //其他人的成员是不能取消默认选中  (并且在Horizon列不显示)
        OTHER_SELECT_CANNOT_CANCEL_V(103),
        //其他人的成员是可以取消默认选中  (并且在Horizon列不显示)
        OTHER_SELECT_CAN_CANCEL_V(104),
        //不显示在你选择好的列表,并且其他人是可以取消的
        NOT_SHOW_SELECT_H(1000),
        //不显示圈人
        NOT_SHOW_CHOICE_CIRCLE(1001),
        //只能单选
        SINGLESELECT(2000);
        public int selectType;

        selectTypeEnum(int selectType) {
            this.selectType = selectType;
        }

        public int getSelectType() {
            return selectType;
        }
    }

    /**
     * Static, so picks outlive this activity instance and are shown again by the strip adapter on
     * the next screen until onClick clears them.
     */
    public static List<BaseSearch> listsHorizon = new ArrayList<>();

    /**
     * Built once in the static block; each tracked method wraps these in a JoinPoint and hands it
     * to a tracking aspect, click handlers doing so in a finally block so tracking runs even on
     * early return.
     */
    private static JoinPoint.StaticPart onItemClickJoinPoint = null;
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("YyrPlSelectPeopleActivity.java", YyrPlSelectPeopleActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 77);
        onItemClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 177);
        onClickJoinPoint = factory.makeSJP("method-execution"
                , factory.makeMethodSig("1", "onClick",
                "com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity", "android.view.View", "v", "", "void"), 216);
    }

    /**
     * Taken from the extra stored under the key in isFristSelect, defaulting to true.
     */
    boolean isFirstSelectPepleActivity = true;

    public String isFristSelect = "isFirstSelectPepleActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time is reported before super.onCreate so the whole creation is measured.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        ActivityStartTimeTrack.aspectOf().onCreate(joinPoint);
        super.onCreate(savedInstanceState);
        // Overridable hook; a replacement layout must still contain the ids looked up below, or
        // findViewById returns null and the following calls fail.
        setContentView();
        // Created before the adapter so the adapter and processData share one list object.
        list = new ArrayList<>();
        setTitle(R.string.yyr_pl_choicepeople);
        listview = findViewById(R.id.listview);
        addlistview = findViewById(R.id.addlistview);
        bottom_bar = findViewById(R.id.bottom_bar);
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        serch = findViewById(R.id.layout_search);
        if (null != serch) {
            serch.setOnClickListener(this);
        }
        notShowSelectH = getIntent().getIntExtra(notshowselecth, 0);
        todetail = getIntent().getIntExtra(totailKey, 0);
        // Shown first, then hidden only for the NOT_SHOW_SELECT_H code.
        findViewById(R.id.yyr_pl_selectpeoplebottombar).setVisibility(View.VISIBLE);
        if (notShowSelectH == selectTypeEnum.NOT_SHOW_SELECT_H.getSelectType()) {
            findViewById(R.id.yyr_pl_selectpeoplebottombar).setVisibility(View.GONE);
        }

        isFirstSelectPepleActivity = getIntent().getBooleanExtra(isFristSelect, true);

        create = true;
        if (!showAdd) {
            bottom_bar.setVisibility(View.GONE);
        }

        selectType = getIntent().getIntExtra(selectTypeStr, 0);
        otherSelectType = getIntent().getIntExtra(selectOhterTypeStr, 0);
        notShowCircle = getIntent().getIntExtra(notshowcircle, 0);
        adapter = new YyrPlSelectPeopleAdapter(this, list);
        adapter.setSelectType(selectType);
        adapter.setOtherSelectType(otherSelectType);
        listview.setAdapter(adapter);
        adapter.setNotShowChoice(notShowCircle);
        listview.setOnItemClickListener(this);

        if (todetail == 1) {
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The list is empty here, so the side bar setup below hands the adapter an empty list;
        // rows arrive later through processData.
        list.clear();
        sideBar = this.getViewById(R.id.sideBar);
        if (sideBar != null) {
            FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
            LayoutInflater.from(this).inflate(R.layout.listview_position, fl_content);
            final TextView tv_position = (TextView) fl_content.findViewById(R.id.tv_position);
            adapter.removeAll();
            adapter.addData(list);
            tv_position.setVisibility(View.INVISIBLE);
            dialog = getViewById(R.id.dialog);
            sideBar.setTextView(dialog);
            sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(String s) {
                    // Looks up the first row of the touched letter's section; -1 means no row has
                    // that letter and the scroll is skipped.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listview.getRefreshableView().setSelection(position);
                    }
                }
            });
        }
        // The strip adapter reads the static listsHorizon directly, so picks carried over from
        // earlier screens appear at once.
        addAdapter = new CircleCreateGroupAdapter(mThis, listsHorizon);
        addlistview.setAdapter(addAdapter);
        addlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JoinPoint onItemClickJoinPoint = Factory.makeJP(itemClickJoinPoint, this, this,
                        new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
                try {
                    // Tapping a picked person in the strip unpicks them; entries whose isSelect is
                    // false are ignored.
                    if (position < addAdapter.getCount()) {
                        BaseSearch basePersonData = (BaseSearch) addAdapter.getItem(position);
                        if (basePersonData instanceof YyrPlBasePersonData) {
                            YyrPlBasePersonData person = (YyrPlBasePersonData) basePersonData;
                            if (person.isSelect) {
                                // Removed before the flag flips; the flip then always sets
                                // isSelect to false since this branch only runs when it was true.
                                listsHorizon.remove(person);
                                person.isSelect = (person.isSelect ? false : true);
                                // 已选列表的位置与通讯录列表的位置不同，按成员在通讯录列表中的位置更新
                                int index = list.indexOf(person);
                                if (index != -1) {
                                    list.set(index, person);
                                }
                                updataAddBtn();
                            }
                        }
                    }
                } finally {
                    ViewTrack.aspectOf().onItemClick(onItemClickJoinPoint);
                }

            }

            // Each anonymous listener instance builds its own static part when it is created.
            private final JoinPoint.StaticPart itemClickJoinPoint = initJoinPoints();

            private JoinPoint.StaticPart initJoinPoints() {

                Factory factory = new Factory("YyrPlSelectPeopleActivity.java", getClass());

                return factory.makeSJP("method-execution",

                        factory.makeMethodSig("1", "onItemClick", "com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity$2", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 143);

            }

        });

    }

    public void setContentView() {
        setContentView(R.layout.activity_select_peoplelibrary);
    }

    /**
     * Refreshes both adapters and restyles the add button: gray when nothing is picked, blue
     * otherwise, with the count formatted into the label, e.g. 3 picks pass "3" to
     * yyr_pl_begin_nums.
     */
    protected void updataAddBtn() {
        addAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        if (listsHorizon.size() <= 0) {
            btn_add.setBackgroundResource(R.drawable.yyr_pl_btn_bg_round_gray_16_b8c8d0);
        } else {
            btn_add.setBackgroundResource(R.drawable.yyr_pl_btn_bg_round_blue_16_2594ff);
        }
        btn_add.setText(getResources().getString(R.string.yyr_pl_begin_nums, listsHorizon.size() + ""));
    }

    /**
     * Handles taps on the main list; the list-view position counts one leading row, so position p
     * maps to list index p - 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JoinPoint onItemClickJoinPoint = Factory.makeJP(YyrPlSelectPeopleActivity.onItemClickJoinPoint, this, this,
                new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
        try {
            if (position - 1 < adapter.getCount()) {
                BaseSearch basePersonData = adapter.getItem(position - 1);
                if (basePersonData instanceof YyrPlBasePersonData) {
                    YyrPlBasePersonData person = (YyrPlBasePersonData) basePersonData;
                    // Locked people, either defaultSelect or judged not cancellable by the adapter
                    // for the own or other type, are left unchanged.
                    if (person.defaultSelect || YyrPlSelectPeopleAdapter.selectSelfCanNotCancle(person, selectType) ||
                            YyrPlSelectPeopleAdapter.selectOtherCanNotCancle(person, otherSelectType)) {
                        return;
                    }
                    // Single-pick mode: every person in list is unmarked, then the tapped person
                    // is marked and becomes the sole entry of listsHorizon.
                    if (otherSelectType == selectTypeEnum.SINGLESELECT.getSelectType()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) instanceof YyrPlBasePersonData) {
                                YyrPlBasePersonData person_ = (YyrPlBasePersonData) list.get(i);
                                person_.isSelect = false;
                            }
                            person.canedit = 1;
                            person.isSelect = true;
                            list.set(position - 1, person);
                            listsHorizon.clear();
                            listsHorizon.add(person);
                        }
                    } else {
                        // Multi-pick mode toggles the person; add or remove is chosen from the old
                        // isSelect value before it flips, e.g. an unpicked person is added and
                        // isSelect becomes true.
                        person.canedit = 1;
                        if (person.isSelect) {
                            listsHorizon.remove(person);
                        } else {
                            listsHorizon.add(person);
                        }
                        person.isSelect = (person.isSelect ? false : true);
                        list.set(position - 1, person);
                    }
                    // Keeps both lists and the button label in step with listsHorizon after any
                    // change.
                    updataAddBtn();
                }

            }
        } finally {
            ViewTrack.aspectOf().onItemClick(onItemClickJoinPoint);

        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint onClickJoinPoint = Factory.makeJP(YyrPlSelectPeopleActivity.onClickJoinPoint, this, this, v);
        try {
            super.onClick(v);
            // The result carries the picks twice, under "data" and EXTRA_RETURN_RESULT, each a
            // fresh list from getBackData, plus "backfinish" set to true.
            if (v.getId() == R.id.btn_add) {//添加
                addAdapter.notifyDataSetChanged();

                Intent mIntent = new Intent();
                mIntent.putExtra("data", getBackData());
                mIntent.putExtra("backfinish", true);
                mIntent.putExtra(Intent.EXTRA_RETURN_RESULT, getBackData());
                setResult(RESULT_OK, mIntent);
                finish();
                // Asks AppManager to remove the two related picker screens so the caller receives
                // the result without them in between.
                AppManager.getAppManager().removeActivity(YyrPlSelectTeamMemberActivivity.class);
                AppManager.getAppManager().removeActivity(YyrPlSelectFriendOrTeamActivivity.class);
                // Cleared after getBackData has copied the picks, so the result keeps them and the
                // next picker starts empty.
                listsHorizon.clear();
            } else if (v.getId() == R.id.layout_search) {
            }
        } finally {
            ViewTrack.aspectOf().onClick(onClickJoinPoint);
        }
    }

    /**
     * Copies headPicFileName, userId, userType, name and telephone of each pick into a new
     * ProfessionPeople, keeping listsHorizon order; returns an empty list when nothing is picked.
     * Every pick must be a YyrPlBasePersonData or the cast fails.
     */
    public ArrayList<ProfessionPeople> getBackData() {
        ArrayList<ProfessionPeople> list = new ArrayList<>();
        if (listsHorizon.size() > 0) {
            for (int i = 0; i < listsHorizon.size(); i++) {
                ProfessionPeople peo = new ProfessionPeople();
                YyrPlBasePersonData item = (YyrPlBasePersonData) listsHorizon.get(i);
                peo.headPicFileName = item.headPicFileName;
                peo.userId = item.userId;
                peo.userType = item.userType;
                peo.name = item.name;
                peo.telephone = item.telephone;
                list.add(peo);
            }
        }
        return list;
    }

    /**
     * Appends friendData to list without clearing it, so repeated calls add batches. Each person
     * gets an upper-cased letter from GB2Alpha and the given userType; the batch is sorted,
     * matched against defaultSelectPeople, then the whole list is re-marked from listsHorizon and
     * the side bar letters rebuilt. A null or empty batch skips straight to the re-marking.
     */
    public void processData(List friendData, String userType) {

        List<String> letters = new ArrayList<>();
        if (friendData != null && friendData.size() > 0) {
            for (int i = 0; i < friendData.size(); i++) {
                if (friendData.get(i) instanceof YyrPlBasePersonData) {
                    YyrPlBasePersonData friend = (YyrPlBasePersonData) friendData.get(i);
                    String ls = "";
                    GB2Alpha gb2Alpha = new GB2Alpha();

                    ls = gb2Alpha.String2Alpha(friend.name).toUpperCase();
                    friend.letter = ls;
                    friend.userType = userType;
                    letters.add(friend.letter);
                }
            }

            // Sorts friendData in place before it is appended, so each batch is ordered on its
            // own.
            Collections.sort(friendData, new YyrPlSelectFriendOrTeamActivivity.PinyinComparator());

            for (int i = 0; i < friendData.size(); i++) {
                // This loop casts every item, so after the sort the batch must hold only
                // YyrPlBasePersonData.
                YyrPlBasePersonData person = (YyrPlBasePersonData) friendData.get(i);
                if (defaultSelectPeople != null) {
                    for (int j = 0; j < defaultSelectPeople.size(); j++) {
                        ProfessionPeople people = defaultSelectPeople.get(j);
                        // A person whose userId equals any default entry is marked picked and
                        // given otherSelectType; person.userId must not be null here.
                        if (person.userId.equals(people.userId)) {
                            person.otherSelectType = otherSelectType;
                            person.isSelect = true;
                        }
                    }
                }
            }
            list.addAll(friendData);

        }

        // Walks the whole list, earlier batches included; a row whose userId matches a pick still
        // marked in listsHorizon is marked picked and copies its canedit. TextUtils.equals treats
        // two nulls as equal instead of throwing.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof YyrPlBasePersonData) {
                YyrPlBasePersonData item = (YyrPlBasePersonData) list.get(i);
                for (int j = 0; j < listsHorizon.size(); j++) {
                    YyrPlBasePersonData selected = (YyrPlBasePersonData) listsHorizon.get(j);
                    if (TextUtils.equals(item.userId, selected.userId)) {
                        if (selected.isSelect) {
                            item.isSelect = true;
                            item.canedit = selected.canedit;
                            break;
                        }
                    }
                }
            }
        }

        if (sideBar != null) {
            sideBar.setVisibility(View.VISIBLE);
            // With nothing in list the side bar is hidden.
            if (list.size() == 0) {
                sideBar.setVisibility(View.GONE);
            }
        }

        // Distinct letters of this batch only, in first-seen order, then sorted with "#" last; for
        // example B, #, A, B becomes B, #, A, then A, B, #.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < letters.size(); i++) {
            if (!strings.contains(letters.get(i))) {
                strings.add(letters.get(i));
            }
        }
        Collections.sort(strings, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.equals("#")) {
                    return 1;
                } else if (o2.equals("#")) {
                    return -1;
                } else {
                    return o1.compareTo(o2);
                }
            }
        });
        if (sideBar != null) {
            sideBar.setCharacters(strings.toArray(new String[strings.size()]));
            sideBar.requestLayout();
            sideBar.invalidate();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns GB2Alpha's letter for a name without upper-casing, unlike processData.
     */
    private String getSortLetter(String friend) {
        GB2Alpha gb2Alpha = new GB2Alpha();
        return gb2Alpha.String2Alpha(friend);
    }

    /**
     * Returns false for SELFT_SELECT_CANNOT_CANCEL_V (101), SELFT_SELECT_CAN_CANCEL_V (102) and
     * SELFT_NOTDEFAULT_SELECT (3); any other own-member code, 0 included, gives true.
     */
    public static boolean hListIncludeSelf(int selectType) {
        if (selectType == selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL_V.getSelectType()
                || selectType == selectTypeEnum.SELFT_SELECT_CAN_CANCEL_V.getSelectType()
                || selectType == selectTypeEnum.SELFT_NOTDEFAULT_SELECT.getSelectType()) {
            return false;
        }
        return true;
    }

    /**
     * Returns false only for OTHER_SELECT_CANNOT_CANCEL_V (103) and OTHER_SELECT_CAN_CANCEL_V
     * (104); every other code, e.g. 5 or 2000, gives true.
     */
    public static boolean hListIncludeOther(int otherType) {
        if (otherType == selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL_V.getSelectType()
                || otherType == selectTypeEnum.OTHER_SELECT_CAN_CANCEL_V.getSelectType()) {
            return false;
        }
        return true;
    }
}
