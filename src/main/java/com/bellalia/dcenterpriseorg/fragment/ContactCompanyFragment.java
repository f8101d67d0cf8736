/*
 * Lists a contact's organizations, one CompanyInfoView per entry of EnterPrises.orgInfo, or an
 * empty-state layout when there are none. onCreateFragmentView inflates the layout; onViewCreated
 * finds the container and empty layout, takes the entity from the "peopledes" argument unless
 * setEntity already supplied one, and builds the rows. setEntity can also be called directly, but
 * before the view exists it only stores the entity.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcenterpriseorg.views.CompanyInfoView;

import bellalia.aspectjx.track.FragmentTack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ContactCompanyFragment extends BaseFragment {
	// Join point handed to the tracking aspect
	private static JoinPoint.StaticPart onViewCreatedJoinPoint = null;
	CompanyInfoView view;
	LinearLayout layout_msg_empty;
	EnterPrises enterPrises;
	private LinearLayout mCompanyContainer;
	private View fragmentView;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("ContactCompanyFragment.java", ContactCompanyFragment.class);
		onViewCreatedJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onViewCreated",
				"com.bellalia.dcenterpriseorg.fragment.ContactCompanyFragment", "android.view.View:android.os.Bundle",
				"view:savedInstanceState", "", "void"), 34);
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.contact_company_fragment,
				null);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		JoinPoint point = Factory.makeJP(onViewCreatedJoinPoint, this, this, view, savedInstanceState);
		try {
			super.onViewCreated(view, savedInstanceState);
			Bundle bundle = getArguments();

			mCompanyContainer = (LinearLayout) fragmentView.findViewById(R.id.company_container);
			layout_msg_empty = (LinearLayout) fragmentView
					.findViewById(R.id.layout_msg_empty);
			if (enterPrises == null) {
				// When no entity was set beforehand, getArguments must hold a serializable under
				// "peopledes", since a null bundle here throws NullPointerException.
				enterPrises = (EnterPrises) bundle.getSerializable("peopledes");
			}

			setEntity(enterPrises);
		} finally {
			FragmentTack.aspectOf().onViewCreated(point);
		}

	}

	public void setEntity(EnterPrises enterPrises) {
		this.enterPrises = enterPrises;
		getCompanyData();
	}

	/**
	 * Adds rows without clearing the container first, so each call appends one row per orgInfo
	 * entry.
	 */
	private void getCompanyData() {
		if (mCompanyContainer != null) {
			if (layout_msg_empty != null) {
				layout_msg_empty.setVisibility(View.GONE);
			}
			mCompanyContainer.setVisibility(View.VISIBLE);
			if (enterPrises == null || enterPrises.orgInfo == null
					|| enterPrises.orgInfo.size() <= 0) {
				layout_msg_empty.setVisibility(View.VISIBLE);
				mCompanyContainer.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < enterPrises.orgInfo.size(); i++) {
					CompanyInfoView companyInfoView = new CompanyInfoView(mContext);
					// Every row after the first gets type 1.
					if (i > 0) {
						companyInfoView.setType(1);
					}
					String orgName = enterPrises.orgInfo.get(i).nickName;
					// Each orgInfo entry is changed in place before display: it takes the
					// contact's telephone, and its nickName becomes its name.
					enterPrises.orgInfo.get(i).telephone = enterPrises.telephone;
					enterPrises.orgInfo.get(i).name = orgName;					
					companyInfoView.setCompanyInfo(enterPrises.orgInfo.get(i));
					
					mCompanyContainer.addView(companyInfoView);
				}
			}
		}
	}
}
