/*
 * Activity that, when created, copies the "userId" string extra from its launching intent into the
 * inherited userId field and answers getContent with 2.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.os.Bundle;

import com.bellalia.dccommonlib.entity.CompanyDepment;

import java.util.Stack;

public class EditColleageDepartmentActivity extends OrgActivity {

	public static final String EXTRA_USERID = "userId";
	public static final String EXTRA_USER = "user";

	Stack<CompanyDepment.Depaments> departmentId = new Stack<CompanyDepment.Depaments>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null if the launching intent carries no such extra.
		userId = getIntent().getStringExtra(EXTRA_USERID);
	}

	@Override
	public int getContent() {
		return 2;
	}
}
