/*
 * Runs the doctor picker in multi-select mode. getShowAdd sets showAdd to true, so
 * YyrPlSelectDoctorActivity hands taps to its parent's selection handling instead of returning on
 * the first tap. The other overrides delegate to the parent, and a search result carrying "data"
 * is still passed straight back to the caller.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class YyrPlSelectDoctorMulActivity extends YyrPlSelectDoctorActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		}

	}

	@Override
	public void getShowAdd() {
		showAdd = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == YyrPlSelectFriendOrTeamActivivity.requestCodeSelectPepple) {
				if (data != null) {
					if (data.getSerializableExtra("data") != null) {
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
			}
		}
	}
}
