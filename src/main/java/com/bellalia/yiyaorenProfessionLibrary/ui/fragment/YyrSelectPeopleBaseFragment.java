/*
 * Drives a people-picker screen: a vertical list of candidates and a horizontal strip of people
 * already picked, both backed by the static listsHorizon selection. onViewCreated reads selection
 * modes from the host activity's intent, wires the two adapters and the optional side bar. After
 * that, row taps add or remove a person while strip taps only remove one, and each change goes
 * through updataAddBtn to redraw both lists and the confirm button. Pressing the confirm button
 * converts the selection with getBackData, returns it as the activity result, finishes the
 * activity and empties the shared selection. Every lifecycle and click handler builds a join point
 * and passes it to a tracking aspect in a finally block, so tracking runs even when the handler
 * throws.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment;

import android.app.Activity;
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

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.common.AppManager;
import com.bellalia.common.media.view.HorizontalListView;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.CircleCreateGroupAdapter;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlSelectPeopleAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectFriendOrTeamActivivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectTeamMemberActivivity;
import com.bellalia.yiyaorenProfessionLibrary.view.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import bellalia.aspectjx.track.FragmentTack;
import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class YyrSelectPeopleBaseFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static descriptors for the tracked methods, created once by initJoinPoints when the class
	 * loads and reused for every call.
	 */
	private static JoinPoint.StaticPart onViewCreatedJp; // 初始化point
	private static JoinPoint.StaticPart onItemClickJp; // 列表点击point
	private static JoinPoint.StaticPart onClickJp; // 按钮点击point
	private static JoinPoint.StaticPart addItemClickJp; // 横向列表点击point

	/**
	 * Static, so the selection is shared by every instance of this fragment and its subclasses and
	 * outlives a single screen; onClick clears it only after the confirm button has been pressed.
	 */
	public static List<BaseSearch> listsHorizon = new ArrayList();// 当前用户已经选择了的横向的人
	public List<BaseSearch> list;
	CircleCreateGroupAdapter addAdapter;
	YyrPlSelectPeopleAdapter adapter;
	PullToRefreshListView listview;
	HorizontalListView addlistview;
	Button btn_add;
	boolean create;
	public SideBar sideBar;
	View fragmentView;
	LinearLayout bottom_bar;
	/**
	 * Stays true unless set to false before onViewCreated runs; when false, the bottom bar with
	 * the confirm button is hidden.
	 */
	boolean showAdd = true;
	/**
	 * Intent extra keys read in onViewCreated; a missing extra yields 0.
	 */
	public static final String selectTypeStr = "selectSelfType";
	public static final String selectOhterTypeStr = "selectOtherType";

	public int selectType;// 项目的公共都调用此，项目中有需要选择自己才出现的，如果不需要，这里的值就默认为0
	public int otherSelectType;// 当选择他人的时候，调用此接口，需要是哪类数据从这里传一下,如果不需要，这里的值就默认为0

	public static final String changestr = "change";
	ArrayList<ProfessionPeople> defaultSelectPeople;
	boolean isFirstSelectPepleActivity = true;
	public String isFristSelect = "isFirstSelectPepleActivity";

	/**
	 * Filled from the intent extras notshowselecth and notshowcircle, both defaulting to 0 when
	 * absent.
	 */
	public int notShowSelectType;
	public int notShowCircle;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("YyrSelectPeopleBaseFragment.java", YyrSelectPeopleBaseFragment.class);
		onViewCreatedJp = factory.makeSJP("method-execution", factory.makeMethodSig("1","onViewCreated","com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleBaseFragment","android.view.View:android.os.Bundle", "view:savedInstanceState", "","void"), 74);

		onItemClickJp = factory.makeSJP("method-execution", factory.makeMethodSig("1","onItemClick","com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleBaseFragment","android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "","void"), 151);

		onClickJp = factory.makeSJP("method-execution", factory.makeMethodSig("1","onClick","com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleBaseFragment","android.view.View", "v", "","void"), 176);

		addItemClickJp = factory.makeSJP("method-execution", factory.makeMethodSig("1","onItemClick","com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleBaseFragment$1","android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "","void"), 121);
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in fragmentView because onViewCreated looks up every child view through it, so this
		// must run before onViewCreated.
		fragmentView = inflater.inflate(R.layout.activity_select_peoplelibrary, null);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		JoinPoint joinPoint = Factory.makeJP(onViewCreatedJp, this, this, view, savedInstanceState);
		try {
			super.onViewCreated(view, savedInstanceState);
			list = new ArrayList();
			listview = (PullToRefreshListView) fragmentView.findViewById(R.id.listview);
			addlistview = (HorizontalListView) fragmentView.findViewById(R.id.addlistview);
			bottom_bar = (LinearLayout) fragmentView.findViewById(R.id.bottom_bar);
			btn_add = (Button) fragmentView.findViewById(R.id.btn_add);
			btn_add.setOnClickListener(this);
			View layoutSearch = fragmentView.findViewById(R.id.layout_search);
			if (layoutSearch != null) {
				layoutSearch.setOnClickListener(this);
			}

			// Defaults to true when the host intent does not carry the flag.
			isFirstSelectPepleActivity = getActivity().getIntent().getBooleanExtra(isFristSelect, true);

			create = true;
			if (!showAdd) {
				bottom_bar.setVisibility(View.GONE);
			}

			selectType = getActivity().getIntent().getIntExtra(YyrSelectPeopleBaseFragment.selectTypeStr, 0);
			otherSelectType = getActivity().getIntent().getIntExtra(YyrSelectPeopleBaseFragment.selectOhterTypeStr, 0);
			adapter = new YyrPlSelectPeopleAdapter(getActivity(), list);
			adapter.setSelectType(selectType);
			adapter.setOtherSelectType(otherSelectType);
			listview.setAdapter(adapter);
			notShowSelectType = getActivity().getIntent().getIntExtra("notshowselecth", 0);
			notShowCircle = getActivity().getIntent().getIntExtra("notshowcircle", 0);
			// A second way to hide the bottom bar: when the notshowselecth extra equals the
			// NOT_SHOW_SELECT_H value, whatever showAdd says.
			if (notShowSelectType == YyrPlSelectPeopleActivity.selectTypeEnum.NOT_SHOW_SELECT_H.getSelectType()) {
				bottom_bar.setVisibility(View.GONE);
			}
			listview.setOnItemClickListener(this);
			list.clear();
			sideBar = (SideBar) getViewById(R.id.sideBar);
			// The side bar is optional in the layout; when present, a position label is inflated
			// into fl_content, starts invisible and is handed to the side bar together with the
			// inner ListView of the pull-to-refresh list.
			if(sideBar!=null){
				FrameLayout fl_content = (FrameLayout) fragmentView.findViewById(R.id.fl_content);
				LayoutInflater.from(mContext).inflate(R.layout.listview_position, fl_content);
				TextView tv_position = (TextView) fl_content.findViewById(R.id.tv_position);

				// list is still empty at this point, so this resets the adapter to no rows.
				adapter.removeAll();
				adapter.addData(list);

				tv_position.setVisibility(View.INVISIBLE);
				sideBar.setTextView(tv_position);
				sideBar.setListView(listview.getRefreshableView());
			}

			// The strip adapter is built on the static listsHorizon, so selections left from an
			// earlier screen appear immediately.
			addAdapter = new CircleCreateGroupAdapter(mContext, listsHorizon);
			addlistview.setAdapter(addAdapter);

			addlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					JoinPoint itemJoinPoint = Factory.makeJP(addItemClickJp, this, this,
							new Object[]{adapterView, view, Conversions.intObject(i), Conversions.longObject(l)});
					try {
						// Strip taps only ever deselect: an entry is removed from listsHorizon and
						// its isSelect flag cleared; entries that are not YyrPlBasePersonData or
						// are not marked selected are ignored.
						if (i < addAdapter.getCount()) {// 点击后删除该用户
							BaseSearch baseSearch = (BaseSearch) addAdapter.getItem(i);
							if (baseSearch instanceof YyrPlBasePersonData) {
								YyrPlBasePersonData basePersonData = (YyrPlBasePersonData) baseSearch;
								if (basePersonData.isSelect) {
									listsHorizon.remove(basePersonData);
									basePersonData.isSelect = !basePersonData.isSelect;
									// The same object is written back into list at its own index,
									// if it is there, so the vertical row shows the cleared flag
									// on the next refresh.
									int index = list.indexOf(basePersonData);
									if (index >= 0) {
										list.set(index, basePersonData);
									}
									updataAddBtn();
								}
							}
						}
					} finally {
						ViewTrack.aspectOf().onItemClick(itemJoinPoint);
					}
				}
			});
		} finally {
			FragmentTack.aspectOf().onViewCreated(joinPoint);
		}
	}

	/**
	 * Refreshes both adapters and restyles the confirm button: gray when nothing is selected, blue
	 * otherwise, with the count in the label; for example two selected people fill the
	 * yyr_pl_begin_nums string with "2".
	 */
	protected void updataAddBtn() {
		addAdapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
		if(listsHorizon.size()<=0){
			btn_add.setBackgroundResource(R.drawable.yyr_pl_btn_bg_round_gray_16_b8c8d0);
		}else{
			btn_add.setBackgroundResource(R.drawable.yyr_pl_btn_bg_round_blue_16_2594ff);
		}
		btn_add.setText(getResources().getString(R.string.yyr_pl_begin_nums, ""+listsHorizon.size()));
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JoinPoint joinPoint = Factory.makeJP(onItemClickJp, this, this,
				new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
		try {
			// Adapter indices are position - 1 because the pull-to-refresh list puts a header row
			// ahead of the adapter items; tapping position 3 selects adapter item 2.
			if (position - 1 < adapter.getCount()) {
				BaseSearch baseSearch = adapter.getItem(position - 1);
				if (baseSearch instanceof YyrPlBasePersonData) {
					YyrPlBasePersonData basePersonData = (YyrPlBasePersonData) baseSearch;
					// Only toggles people that are not selected by default and that neither
					// selection-mode rule locks; locked rows are left unchanged.
					if (!basePersonData.defaultSelect && !YyrPlSelectPeopleAdapter.selectSelfCanNotCancle(basePersonData, selectType)
							&& !YyrPlSelectPeopleAdapter.selectOtherCanNotCancle(basePersonData, otherSelectType)) {
						// Sets canedit to 1, then flips isSelect, adding the person to
						// listsHorizon when it was unselected and removing it when it was
						// selected.
						basePersonData.canedit = 1;
						if (basePersonData.isSelect) {
							listsHorizon.remove(basePersonData);
						} else {
							listsHorizon.add(basePersonData);
						}
						basePersonData.isSelect = !basePersonData.isSelect;
						list.set(position - 1, basePersonData);
						updataAddBtn();
					}
				}
			}
		} finally {
			ViewTrack.aspectOf().onItemClick(joinPoint);
		}
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickJp, this, this, v);
		try {
			// Confirm: the result intent carries the converted selection twice, under data and
			// under EXTRA_RETURN_RESULT, plus backfinish set to true.
			if (v.getId() == R.id.btn_add) {
				addAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("data", getBackData());
				intent.putExtra("backfinish", true);
				intent.putExtra(Intent.EXTRA_RETURN_RESULT, getBackData());
				// setResult must come before finish so the caller receives the result.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				// Also removes the team-member and friend-or-team selection activities from
				// AppManager.
				AppManager.getAppManager().removeActivity(YyrPlSelectTeamMemberActivivity.class);
				AppManager.getAppManager().removeActivity(YyrPlSelectFriendOrTeamActivivity.class);
				// Cleared last, because getBackData above reads listsHorizon; clearing earlier
				// would return an empty list.
				listsHorizon.clear();
			} else if (v.getId() == R.id.layout_search) {
			}
		} finally {
			ViewTrack.aspectOf().onClick(joinPoint);
		}
	}

	/**
	 * Copies head picture, userId, userType, name and telephone from each selected entry into a
	 * new ProfessionPeople, keeping selection order; every entry must be a YyrPlBasePersonData or
	 * the cast throws ClassCastException. An empty selection returns an empty list, never null.
	 */
	public ArrayList<ProfessionPeople> getBackData() {
		ArrayList<ProfessionPeople> backList = new ArrayList<>();
		if (listsHorizon.size() > 0) {
			for (int i = 0; i < listsHorizon.size(); i++) {
				ProfessionPeople member = new ProfessionPeople();
				YyrPlBasePersonData currPerson = (YyrPlBasePersonData) listsHorizon.get(i);
				member.headPicFileName = currPerson.headPicFileName;
				member.userId = currPerson.userId;
				member.userType = currPerson.userType;
				member.name = currPerson.name;
				member.telephone = currPerson.telephone;
				backList.add(member);
			}
		}
		return backList;
	}
}
