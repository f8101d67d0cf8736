/*
 * Lets the user walk down a company's department tree to pick people, one YyrSelectPeopleFragment
 * per level, shown in people_select_contain under a horizontal guide bar of the levels opened so
 * far. mFragments keeps every level fragment ever created, and FragmentUtils switches between them
 * by index; mFragmentStack is the path from the root to the level on screen. Drilling in
 * (addFragment), tapping a guide entry (onItemClick) and Back (onBackPressed) first change the
 * stack and set from to the matching click constant. Then upDataGuiderList applies the guide-bar
 * change for that action.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bellalia.common.utils.FragmentUtils;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleFragment;
import com.bellalia.dcenterpriseorg.views.GuiderHListView;

import java.util.ArrayList;
import java.util.List;

public class ChoicePeopleInCompanyActivity extends PlBaseActivity implements
		OnItemClickListener {

	/**
	 * Grows only, in creation order; trimming the path never removes entries here, because
	 * FragmentUtils picks the fragment to show by its index in this list.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * The last element is the fragment on screen; index 0 is the root level.
	 */
	private List<Fragment> mFragmentStack = new ArrayList<Fragment>();
	
	
	FrameLayout people_select_contain;
	LinearLayout layout_search;
	GuiderHListView department_guide_view;
	/**
	 * Holds LISTVIEWITEMCLICK, GUIDERITEMCLICK or BACKCLICK until upDataGuiderList consumes it and
	 * resets it to 0.
	 */
	public int from;
	public String departName;
	public int currentPosition;
	String idDep;
	public final int LISTVIEWITEMCLICK=1;
	public final int GUIDERITEMCLICK=2;
	public final int BACKCLICK=3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyr_pl_choicepeople_frament);
		people_select_contain = (FrameLayout) findViewById(R.id.people_select_contain);
		layout_search = (LinearLayout) findViewById(R.id.layout_search);
		department_guide_view = (GuiderHListView) findViewById(R.id.department_guide_view);
		department_guide_view
				.setOnItemClickListener(ChoicePeopleInCompanyActivity.this);
		// The root level gets an empty org id and is pushed onto both lists; the guide bar gets
		// its root entry before the adapter is set.
		YyrSelectPeopleFragment layout = new YyrSelectPeopleFragment();
		layout.setOrgId("");
		mFragmentStack.add(layout);
		department_guide_view.addTask("示例公司", "");
		department_guide_view.setAdapter();
		mFragments.add(layout);
		// The BaseFragment overload only switches the view, so the stack holds exactly the root
		// here.
		changeFragment(layout);
		setTitle(R.string.yyr_pl_contact_select);
	}

	/**
	 * 添加fragment
	 * 
	 * @param isID
	 */
	public void changeFragment(int isID) {
		// Unlike the BaseFragment overload, this one also pushes the shown fragment onto the
		// stack, so calling it for a level already on the path adds it a second time.
		Fragment layout = mFragments.get(isID);

		FragmentUtils.changeFragment(getSupportFragmentManager(),
				R.id.people_select_contain, mFragments, isID);
		mFragmentStack.add(layout);
	}
	
	/**
	 * 改变fragmnet
	 * @param baseFrament
	 */
	public void changeFragment(BaseFragment baseFrament) {

		// indexOf gives -1 for a fragment never added to mFragments, and that value goes to
		// FragmentUtils unchanged.
		int indexOf = mFragments.indexOf(baseFrament);

		FragmentUtils.changeFragment(getSupportFragmentManager(),
				R.id.people_select_contain, mFragments, indexOf);

	}
	/**
	 * 添加YyrSelectPeopleFragment
	 * @param information
	 */
	public void addFragment(DepartMentInfo information) {
		// The new level becomes both the top of the stack and the last entry of mFragments. Its
		// name and id are saved so that upDataGuiderList can append them as a guide entry.
		YyrSelectPeopleFragment layout = new YyrSelectPeopleFragment();
		layout.setOrgId(information.id);
		mFragmentStack.add(layout);
		mFragments.add(layout);
		changeFragment(layout);
		departName=information.name;
		idDep=information.id;
		department_guide_view.setAdapter();
		from=LISTVIEWITEMCLICK;
		upDataGuiderList();
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// At the root level back is handled by the activity itself.
		if (backtofront()) {
			super.onBackPressed();
			return;
		}
		
		// Example: stack [root, A, B] pops to [root, A]; the guide loses its last entry and A is
		// shown again.
		if (mFragmentStack.size() >= 1) {
			mFragmentStack.remove(mFragmentStack.size() - 1);
		}else{
			finish();
		}
		upDataGuiderList();
		if (!mFragmentStack.isEmpty()) {
			changeFragment((BaseFragment) mFragmentStack.get(mFragmentStack.size() - 1));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View view, int postion, long id) {
		// Tapping the last guide entry, the level already shown, changes nothing.
		if(postion==department_guide_view.getAdapter().getCount()-1){
			return;
		}
		currentPosition=postion;
		from=GUIDERITEMCLICK;
		idDep=department_guide_view.getBackTaskId(postion);
		// Only positions before the last visible entry switch back to their fragment.
		if(postion<=department_guide_view.getLastVisiblePosition()-1){
			String taskId=department_guide_view.getBackTaskId(postion);
			String derpartName=department_guide_view.getLastDerpartName(postion);
			DepartMentInfo departMentInfo= new DepartMentInfo();
			departMentInfo.id=taskId;
			departMentInfo.name=derpartName;
			// Example: tapping position 1 with stack [root, A, B, C] clears subList(2, 4), which
			// leaves [root, A], and shows A. The size check skips trimming when the guide lists
			// more entries than the stack.
			if(postion<mFragmentStack.size()){
				mFragmentStack.subList(postion+1, mFragmentStack.size()).clear();
				changeFragment((BaseFragment) mFragmentStack.get(postion));
			}
		}
		upDataGuiderList();
	}

	//当单位被点击 更新顶部图标的listview
	void upDataGuiderList(){
		// Because from is reset to 0 afterwards, a later call with no new action only refreshes
		// the bar.
		switch (from) {
		case LISTVIEWITEMCLICK:
			department_guide_view.addTask(departName,idDep);
			break;
		case GUIDERITEMCLICK:
			department_guide_view.addBackTask(currentPosition);
			departName=department_guide_view.getLastDerpartName(0);
			break;
		case BACKCLICK:
			department_guide_view.reMoveTask();
			departName=department_guide_view.getLastDerpartName(0);
		}
		from=0;
		department_guide_view.setOldPosition();
		department_guide_view.notifyDataSetChanged();	
	}
	public boolean backtofront(){
		// The guide's current position minus one is 0 at the root. For any other value, the last
		// task id is removed into idDep, and BACKCLICK makes the following upDataGuiderList drop
		// that entry.
		int position=department_guide_view.getCurrentPosition()-1;
		if(position==0){
			return true;
		}else if(position==1){
			idDep=department_guide_view.reMoveTaskId();
		}else{
			idDep=department_guide_view.reMoveTaskId();
		}
		from=BACKCLICK;
		return false;
	}

}
