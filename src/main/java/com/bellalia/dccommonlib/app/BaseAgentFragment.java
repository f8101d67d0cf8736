/*
 * Fragment base that hands back mContentView as its view, builds a ProgressDialog when attached,
 * and toggles a titlebar_ios_bar view. Its mActivity and mDialog fields hide the parent's fields
 * of the same names, so showLoadingDialog and closeLoadingDialog act on this ProgressDialog and
 * not on the parent's CommentLoadingDialog.
 */
package com.bellalia.dccommonlib.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.dccommonlib.R;

public class BaseAgentFragment extends BaseFragment {

	protected Activity mActivity;

	public ProgressDialog mDialog;

    public View titlebar_ios_bar;


	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// BaseFragment.onCreateView stores this return value back into mContentView, so whatever
		// is already there becomes the fragment's view.
		return mContentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// onAttach runs before onCreate, so the dialog exists before any later lifecycle method
		// can show it.
		initProgressDialog();
	}

	private void initProgressDialog() {
		mDialog = new ProgressDialog(mActivity, R.style.IMDialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("正在加载");
	}




	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void showLoadingDialog(){
		if(mDialog!=null){
			mDialog.show();
		}
	}
	
	public void closeLoadingDialog(){
		if(mDialog!=null){
			mDialog.dismiss();
		}
	}


	public void hideIosBar(View view){
		// Searches the passed view, not mContentView; if the id is absent, nothing changes.
		titlebar_ios_bar=view.findViewById(R.id.titlebar_ios_bar);
	    if(titlebar_ios_bar!=null){
			titlebar_ios_bar.setVisibility(View.GONE);
		}

	}

	public void showIosBar(View view){
		titlebar_ios_bar=view.findViewById(R.id.titlebar_ios_bar);
		if(titlebar_ios_bar!=null){
			titlebar_ios_bar.setVisibility(View.VISIBLE);
		}
	}

}
