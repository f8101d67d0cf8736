package com.bellalia.mumcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.yiyaorenim.R;

/**
 * Picker for a new circle owner; returns the chosen contact under "data".
 */
public class ChangeCircleMasterActivity extends MumCircleMemberActivity {
	CompanyContactListEntity personData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so they are already in place while the parent's onCreate runs;
		// include type 6 shows each row's radio button, the only way to choose the new owner.
		edit = true;
		incluceWaitVarifyAndNowMember = 6;
		super.onCreate(savedInstanceState);

		setRightText("完成");
		tv_title_save.setBackground(null);
	}

	@Override
	public void onRadionButtonClick(int position) {
		// Clear every row first so at most one person stays selected.
		for(int i =0;i<peopleList.size();i++){
			peopleList.get(i).select = false;
		}
		personData = peopleList.get(position);
		personData.select = true;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_title_save) {
			Intent intent = new Intent();
			// May be null if no row was tapped; the caller checks for that.
			intent.putExtra("data", personData);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
}
