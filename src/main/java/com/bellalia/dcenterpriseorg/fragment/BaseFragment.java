/*
 * Abstract base fragment whose subclasses build their view in onCreateFragmentView; the result is
 * stored so getViewById can find child views. onCreate records the host activity in mContext and
 * mActivity and builds the progress dialog, so the dialog helpers and these fields only work after
 * onCreate. The title helpers do nothing unless a subclass has assigned the title views.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.common.utils.ProgressDialogUtil;

public abstract class BaseFragment extends BellaliaBaseFragment {
    public ImageView mum_icon_title_left;
    public TextView tv_high_bar_title;

    private View mContentView = null;

    /**
     * Static, so all instances share it and it holds the activity of the most recently created
     * fragment until onDestroy switches it to the application context.
     */
    public static Context mContext;
    Activity mActivity;
    protected ProgressDialog mDialog;

    public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        mActivity=getActivity();
        initProgressDialog();
    }

    private void initProgressDialog(){
        mDialog = ProgressDialogUtil.init(getActivity());
    }

    public void initViews(){}

    //泛型创建基本Fragment
    public static <T extends BaseFragment> BaseFragment newInstance(Bundle args, Class<T> tClass) throws InstantiationException, IllegalAccessException, java.lang.InstantiationException {
        BaseFragment baseFragment = tClass.newInstance();
        baseFragment.setArguments(args);
        return baseFragment;
    }

    protected FragmentManager getSupportFragmentManager() {
        // getActivity returns null once the fragment is detached, so call this only while it is
        // attached.
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
        return mContentView;
    }

    protected <T extends View> T getViewById(int id) {
        // The cast is unchecked, so a wrong type fails at the caller's assignment. This is valid
        // only after onCreateView has stored the content view.
        return (T) mContentView.findViewById(id);
    }

    protected <T extends View> T getViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Switches only when the static field still holds this fragment's activity and that
        // activity is finishing or being recreated, so the shared field stops pointing at it.
        if (mContext == mActivity && mActivity != null
                && (mActivity.isFinishing() || mActivity.isChangingConfigurations())) {
            mContext = mActivity.getApplicationContext();
        }
    }

    @Override
    public void dismissDialog(){
        // Dismisses only a dialog that is showing, so it is harmless to call repeatedly.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    public void showLoadingDialog(){
        if(mDialog != null){
            mDialog.show();
        }
    }

    public void setTitle(String title) {
        if (tv_high_bar_title != null) {
            tv_high_bar_title.setText(title);
        }
    }

    /**
     * The argument is a string resource id, resolved through getResources before it is shown.
     */
    public void setTitle(int packages_delivery) {
        if (tv_high_bar_title != null) {
            tv_high_bar_title.setText(getResources().getString(packages_delivery));
        }
    }

    public void setBackGroundTitleLeftImage(int back) {
        if (mum_icon_title_left != null) {
            mum_icon_title_left.setBackgroundResource(back);
        }
    }

}
