/*
 * Abstract fragment base. onCreate fills mContext and mActivity from the host and builds a
 * CommentLoadingDialog. onCreateView delegates to onCreateFragmentView and keeps the result in
 * mContentView for getViewById. setUserVisibleHint is turned into onVisible, which calls lazyLoad,
 * and onInvisible. newInstance creates fragments by reflection and keeps the latest one in a
 * static field, which getBaseFragment reads until release clears it.
 */
package com.bellalia.dccommonlib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.dccommonlib.R;
import com.bellalia.dccommonlib.entity.AgentEntity;
import com.bellalia.dccommonlib.entity.AgentNotice;
import com.bellalia.dccommonlib.views.CommentLoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends BellaliaBaseFragment {

    protected Fragment frgm;

	public Context mContext;
	public Activity mActivity;
	public  View mContentView = null;
	public View mRootView;
	public Activity ui;
	String showTabId;
    private static BaseFragment fragment = null;
	public CommentLoadingDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = getActivity();
		initProgressDialog();
	}
	protected Fragment mThis;


	private void initProgressDialog() {
		mDialog = new CommentLoadingDialog(getContext(), R.style.IMDialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("正在加载");
	}

	/**
	 * 新建fragment,自动设置bundle。
	 */
	public static  <T extends BaseFragment> BaseFragment newInstance(Bundle args,
			Class<T> cls) throws Fragment.InstantiationException, IllegalAccessException, java.lang.InstantiationException {
			// Needs a public no-argument constructor; the reflection exceptions reach the caller.
			// Each call overwrites the static field, so only the newest instance is kept.
			fragment = cls.newInstance();
			fragment.setArguments(args);
		return fragment;
	}

	public void release() {
		if (fragment != null) {
			fragment = null;
		}
	}

	public static BaseFragment getBaseFragment() {
		return fragment != null ? fragment : null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// onVisible, and so lazyLoad, runs each time the fragment becomes visible, not just the
		// first time.
		if (isVisibleToUser) {
			isVisibleFragment = true;
			onVisible();
		} else {
			isVisibleFragment = false;
			onInvisible();
		}
	}

	/**
	 * 标识该Fragment对用户可见
	 */
	boolean isVisibleFragment;
	/**
	 * 实现该方法来懒加载该Fragment
	 */
	protected void onVisible() {
		lazyLoad();
	}
	protected void lazyLoad(){
	}
	/**
	 * 当Fragment对用户不可见时调用
	 */
	protected void onInvisible() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Subclasses build their view in onCreateFragmentView; the result is kept so that
		// getViewById can search it.
		mContentView = onCreateFragmentView(inflater, container,
				savedInstanceState);
		return mContentView;
	}

	public abstract View onCreateFragmentView(LayoutInflater inflater,
												 ViewGroup container, Bundle savedInstanceState);

	protected <T extends View> T getViewById(int rid) {
		// Valid only after onCreateView has set mContentView; before that the field is null.
		return (T) mContentView.findViewById(rid);
	}

	protected <T extends View> T getViewById(View view, int rid) {
		return (T) view.findViewById(rid);
	}
	
	AgentNotice notice;
	LinearLayout ll_notice;




	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {

		super.onResume();
		if(mRootView!=null){
			System.err.println("------------agentEntitiesagentEntities6----------------");
		}
	}

	/**
	 * EventBus delivers each posted AgentEntity on the main thread while this object is
	 * registered.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)    
	public void onEventMainThread(AgentEntity entity) {   
		if (notice != null) {
			System.err.println("------------agentEntitiesagentEntities7----------------");
		}
	} 
	
	public void initViews(){
		
	}
	}
