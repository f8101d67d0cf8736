/*
 * Lets the user pick people from a list and returns the picks as the activity result. It reads the
 * selection modes and display flags from the host activity's intent. Candidates show in a list,
 * and current picks show in a horizontal strip above an add button. Tapping a row adds it to or
 * removes it from the shared static picks list unless its mode forbids undoing it, and tapping a
 * pick in the strip removes it; both paths then call updataAddBtn to refresh both adapters and the
 * button. The static helpers decide, from a person and a mode code, whether a pick may be undone.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.view.HorizontalListView;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.adapter.CircleCreateGroupAdapter;
import com.bellalia.dcenterpriseorg.adapter.YyrPlSelectPeopleAdapter;
import com.bellalia.dcenterpriseorg.entity.ProfessionPeople;
import com.bellalia.dcenterpriseorg.entity.YyrPlBasePersonData;
import com.bellalia.dcenterpriseorg.views.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YyrSelectPeopleBaseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the mode that applies to the current user; its default of 0 matches no
     * mode code, so no self rule ever blocks a tap.
     */
    public static final String selectTypeStr = "selectSelfType";

    /**
     * Only the int codes travel through intents and get compared. The helpers treat each plain
     * code and its _V partner alike (2 with 102, 4 with 103), and onViewCreated compares 1000
     * against the notshowselecth extra.
     */
    public static enum selectTypeEnum{
        SELFT_SELECT_CANNOT_CANCEL(1),  //自己不可以取消（带默认圈圈选中）
        SELFT_SELECT_CAN_CANCEL(2),  //自己可以取消， 安下后灰色，可以选中置反
        SELFT_NOTDEFAULT_SELECT(3), //自己，不带默认圈圈，选择后可以置反
        OTHER_SELECT_CANNOT_CANCEL(4),//别人的不带默认圈圈，不可取消
        OTHER_SELECT_CAN_CANCEL(5),//别人的带默认圈圈，可以置反
        OTHER_NOTDEFAULT_SELECT(6),//别人的，不带默认圈圈，选择后可以置反
        SELFT_SELECT_CANNOT_CANCEL_V(101),  //自己不可以取消，（没有默认圈圈选中状态）
        SELFT_SELECT_CAN_CANCEL_V(102),  //自己可以取消，没有圈圈显示
        OTHER_SELECT_CANNOT_CANCEL_V(103),//别人的不带默认圈圈，不可取消，没有圈圈显示
        OTHER_SELECT_CAN_CANCEL_V(104),//别人的带默认圈圈，可以置反，没有圈圈显示
        NOT_SHOW_SELECT_H(1000),//不显示最下面的listview
        NOT_SHOW_CHOICE_CIRCLE(1001);//不展示多人聊天列表
        public int selectType;
        selectTypeEnum(int selectTypeEnum){
            this.selectType = selectTypeEnum;
        }

        public int getSelectType() {
            return selectType;
        }
    }

    /**
     * True only when the person's userId equals the current user's id and the self mode is 2 or
     * 102; userId must not be null, since equals is called on it.
     */
    public static boolean selectSelfCanCancle(YyrPlBasePersonData personData,int selectType){
        if(personData.userId.equals(UserInfo.getInstance(mContext).getId()) &&
                (selectTypeEnum.SELFT_SELECT_CAN_CANCEL.getSelectType() == selectType ||
                        selectTypeEnum.SELFT_SELECT_CAN_CANCEL_V.getSelectType() == selectType)){
            //是自己选择类型可以取消，而且是自己
            return true;
        }else{
            return false;
        }

    }

    /**
     * Same test for self modes 1 or 101; onItemClick uses it to ignore taps on the current user's
     * own row.
     */
    public static boolean selectSelfCanNotCancle(YyrPlBasePersonData personData,int selectType){
        if(personData.userId.equals(UserInfo.getInstance(mContext).getId()) &&
                (selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL.getSelectType() == selectType ||
                        selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL_V.getSelectType() == selectType)){
            //是自己选择类型不可以取消，而且是自己
            return true;
        }else{
            return false;
        }

    }

    /**
     * Once onItemClick has toggled a row it sets canedit to 1, and this rule never blocks that row
     * again. Example with mode 4: a preselected row (isSelect true, canedit 0) returns true and
     * the tap is ignored. An unselected row returns false, gets selected and has canedit set to 1,
     * so a later tap may deselect it.
     */
    public static boolean selectOtherCanNotCancle(YyrPlBasePersonData personData,int selectType){
        if(personData.canedit == 1){
            //已经编辑选中或者取消的 本来应该不能取消的 这时候统一返回false 依据在于canedit=1
            return false;
        }
        if(personData.isSelect &&
                (selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL.getSelectType() == selectType ||
                        selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL_V.getSelectType() == selectType)){
            //是别人选择类型不可以取消，而且已选中
            return true;
        }else{
            return false;
        }

    }

    /**
     * True only for a selected person under other-mode 5 or 104.
     */
    public static boolean selectOtherCanCancle(YyrPlBasePersonData personData,int selectType){
        if(personData.isSelect &&
                (selectTypeEnum.OTHER_SELECT_CAN_CANCEL.getSelectType() == selectType ||
                        selectTypeEnum.OTHER_SELECT_CAN_CANCEL_V.getSelectType() == selectType)){
            //是别人选择类型可以取消，而且已选中
            return true;
        }else{
            return false;
        }
    }



    public View fragmentView;
    PullToRefreshListView listview;
    public YyrPlSelectPeopleAdapter adapter;
    public List<BaseSearch> list;
    public SideBar sideBar;

    public int mPageSize = 50;
    public int mPullIndex;

    /**
     * Mode code for the current user's own row, taken from the selectTypeStr extra.
     */
    public int selectType;//是否可以取消

    //选择类型，必填
    public static final String selectOhterTypeStr = "selectOtherType";
    /**
     * Mode code for everyone else's rows, taken from the selectOhterTypeStr extra.
     */
    public int otherSelectType;
    CircleCreateGroupAdapter addAdapter;
    /**
     * Static, so picks are shared by every instance of this fragment and outlive any one of them.
     * onClick clears it after returning the result, and onDestroy clears it when the screen closes.
     */
    public static List<BaseSearch> listsHorizon = new ArrayList<BaseSearch>();
    HorizontalListView addlistview;
    LinearLayout bottom_bar;
    Button btn_add;

    public ArrayList<Integer> mUserIdList;
    boolean create;
    /**
     * When false, onViewCreated hides the bottom bar with the strip and add button.
     */
    boolean showAdd = true;
    /**
     * Filled by subclasses from the calling intent to seed the picks.
     */
    ArrayList<ProfessionPeople> defaultSelectPeople;
    public static final String backfinish = "backfinish";
    public static final String changestr = "change";
    public static final String notshowselecth = "notshowselecth";//不显示最底部的listview
    public int notShowSelectType;
    public static final String notshowcircle = "notshowcircle";//不显示横向多人增加列表
    public int notShowCircle;
    boolean isFirstSelectPepleActivity = true;
    public String isFristSelect = "isFirstSelectPepleActivity";

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.org_activity_select_peoplelibrary, null);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handed to the adapter below, then edited in place by the click handlers.
        list = new ArrayList<>();
        listview = fragmentView.findViewById(R.id.listview);
        // Pulling is disabled, so the view acts only as a plain list.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        addlistview = fragmentView.findViewById(R.id.addlistview);
        bottom_bar = fragmentView.findViewById(R.id.bottom_bar);
        btn_add = fragmentView.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        View layoutSearch = fragmentView.findViewById(R.id.layout_search);
        // The search area may be absent from the layout, hence the null check.
        if (layoutSearch != null) {
            layoutSearch.setOnClickListener(this);
        }

        isFirstSelectPepleActivity = getActivity().getIntent().getBooleanExtra(isFristSelect,true);
        create = true;
        if (!showAdd)
            bottom_bar.setVisibility(View.GONE);

        // Both modes default to 0, which matches no code, so neither self nor other rules then
        // block a tap.
        selectType = getActivity().getIntent().getIntExtra(selectTypeStr, 0);
        otherSelectType = getActivity().getIntent().getIntExtra(selectOhterTypeStr, 0);

        adapter = new YyrPlSelectPeopleAdapter(getActivity(), list);
        adapter.setSelectType(selectType);
        adapter.setOtherSelectType(otherSelectType);
        listview.setAdapter(adapter);

        notShowSelectType = getActivity().getIntent().getIntExtra(notshowselecth, 0);
        notShowCircle = getActivity().getIntent().getIntExtra(notshowcircle, 0);

        // Code 1000 hides the bottom bar, with the same effect as showAdd being false.
        if (notShowSelectType == selectTypeEnum.NOT_SHOW_SELECT_H.getSelectType()) {
            bottom_bar.setVisibility(View.GONE);
        }

        listview.setOnItemClickListener(this);
        list.clear();
        sideBar = (SideBar) getViewById(R.id.sideBar);
        // The side bar is optional. When present, a position label is inflated into fl_content,
        // starts hidden and is given to the side bar with the inner ListView.
        if (sideBar != null) {
            FrameLayout fl = (FrameLayout) fragmentView.findViewById(R.id.fl_content);
            LayoutInflater.from(mContext).inflate(R.layout.listview_position, fl);
            TextView tv_position = (TextView) fl.findViewById(R.id.tv_position);
            adapter.removeAll();
            // The adapter is reset to list, which is still empty at this point.
            adapter.addData(list);

            tv_position.setVisibility(View.INVISIBLE);
            sideBar.setTextView(tv_position);
            sideBar.setListView(listview.getRefreshableView());
        }

        // The strip wraps the static listsHorizon, so picks left by an earlier instance show at
        // once.
        addAdapter = new CircleCreateGroupAdapter(mContext, listsHorizon);
        addlistview.setAdapter(addAdapter);
        addlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < addAdapter.getCount()) {
                    BaseSearch info = (BaseSearch) addAdapter.getItem(position);
                    if(info instanceof YyrPlBasePersonData){
                        YyrPlBasePersonData personData = (YyrPlBasePersonData) info;
                        // Only selected entries react. The pick is removed, its flag flips to
                        // false, and the matching row in list (found with equals) is replaced so
                        // the main list also shows it unselected.
                        if(personData.isSelect){
                            listsHorizon.remove(personData);
                            personData.isSelect = personData.isSelect ? false : true;
                            int index = list.indexOf(personData);
                            if (index >= 0) {
                                list.set(index, personData);
                            }
                            updataAddBtn();
                        }
                    }
                }
            }
        });
    }

    /**
     * Called after every change to the picks. The button is gray with no picks and blue otherwise,
     * and its label gets the count through mum_begin_nums; with 3 picks the format argument is
     * "3".
     */
    protected void updataAddBtn() {
        addAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

        if (listsHorizon.size() <= 0) {
            btn_add.setBackgroundResource(R.drawable.org_btn_bg_round_gray_16_b8c8d0);
        } else {
            btn_add.setBackgroundResource(R.drawable.org_btn_bg_round_blue_16_2594ff);
        }
        btn_add.setText(getResources().getString(R.string.mum_begin_nums, listsHorizon.size() + ""));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //列表头部占一个位置
        if (position - 1 < adapter.getCount()) {
            BaseSearch info = adapter.getItem(position - 1);
            if(info instanceof YyrPlBasePersonData){
                YyrPlBasePersonData personData =  (YyrPlBasePersonData) info;
                // Rows marked defaultSelect can never be toggled.
                if (personData.defaultSelect) {
                    return;
                }else if(selectSelfCanNotCancle(personData,selectType) || selectOtherCanNotCancle(personData,otherSelectType)){
                    //自己不可以取消或者是别人不可以取消的  不可以自己置反
                    return;
                }else{
                    // Marks the row as touched, so selectOtherCanNotCancle stops blocking it on
                    // later taps.
                    personData.canedit = 1;
                    // The picks list is updated from the old flag before the flip. An unselected
                    // row is added and then becomes selected; a selected one is removed and then
                    // becomes unselected.
                    if(personData.isSelect){
                        listsHorizon.remove(personData);
                    }else{
                        listsHorizon.add(personData);
                    }
                    personData.isSelect = personData.isSelect ? false : true;
                    list.set(position - 1, personData);
                    // Refreshes both adapters so the row, the strip and the button count agree.
                    updataAddBtn();
                }
            }else{
                return;
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add) {
            addAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            // The picks go out twice, under "data" and under the standard RETURN_RESULT extra,
            // with backfinish set to true; getBackData builds a new list for each call.
            intent.putExtra("data", getBackData());
            intent.putExtra(backfinish, true);
            intent.putExtra("android.intent.extra.RETURN_RESULT",getBackData());

            getActivity().setResult(getActivity().RESULT_OK, intent);
            getActivity().finish();
            // Cleared after the result is built, so the next picker starts with no picks.
            listsHorizon.clear();
        } else if (view.getId() == R.id.layout_search) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Picks are cleared only when the activity is gone or finishing, so a fragment destroyed
        // while its activity stays keeps them.
        if (getActivity() == null || getActivity().isFinishing()) {
            listsHorizon.clear();
        }
    }

    /**
     * Copies five fields from each pick into a new ProfessionPeople, in pick order. Each pick is
     * cast to YyrPlBasePersonData, so any other type in listsHorizon throws ClassCastException. No
     * picks gives an empty list.
     */
    public ArrayList<ProfessionPeople> getBackData() {
        ArrayList<ProfessionPeople> listsPeople = new ArrayList<>();
        if(listsHorizon.size()>0){
            for (int position =0;position< listsHorizon.size();position++){
                ProfessionPeople professionPeople = new ProfessionPeople();
                YyrPlBasePersonData contactListEntity =  (YyrPlBasePersonData) listsHorizon.get(position);
                professionPeople.headPicFileName = contactListEntity.headPicFileName;
                professionPeople.userId = contactListEntity.userId;
                professionPeople.userType = contactListEntity.userType;
                professionPeople.name = contactListEntity.name;
                professionPeople.telephone = contactListEntity.telephone;
                listsPeople.add(professionPeople);
            }

        }

        return listsPeople;
    }

}
