/*
 * Abstract fragment base that reports page timing and gives subclasses a progress dialog and view
 * lookup. onCreate stores the host activity and builds the dialog through ProgressDialogUtil.
 * onCreateView first hands a join point to FragmentStartTimeTack, then calls the subclass's
 * onCreateFragmentView and keeps the root view it returns. getViewById searches that stored root,
 * so it works only after onCreateView has returned a non-null view. onDestroy reports to the same
 * tracker before super.onDestroy.
 */
package com.bellalia.yiyaorenProfessionLibrary.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.common.utils.ProgressDialogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseFragment extends BellaliaBaseFragment {
    private static JoinPoint.StaticPart sOnCreateViewPart = null;
    private static JoinPoint.StaticPart sOnDestroyPart = null;

    protected Activity mContext;
    protected ProgressDialog mDialog;
    private View mContentView = null;

    static {
        initJoinPoints();
    }

    // 为页面耗时统计准备连接点描述
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        sOnCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 47);
        sOnDestroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy", "com.bellalia.yiyaorenProfessionLibrary.app.BaseFragment", "", "",
                "", "void"), 72);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        initProgressDialog();
    }

    private void initProgressDialog() {
        mDialog = ProgressDialogUtil.init(getActivity());
    }

    @Override
    public void showDialog() {
        // mDialog stays null until onCreate runs, so calling this earlier does nothing instead of
        // throwing.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Creates the fragment by reflection through clazz's public no-argument constructor and
     * attaches the bundle as its arguments before returning. A class without such a constructor
     * makes newInstance throw.
     */
    public static <T extends BaseFragment> BaseFragment newInstance(Bundle bundle, Class<T> clazz) throws Fragment.InstantiationException, IllegalAccessException,
            java.lang.InstantiationException {
        BaseFragment fragment = clazz.newInstance();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected FragmentManager getSupportFragmentManager() {
        // Needs the fragment to be attached, because getActivity returns null when it is not and
        // this call then throws NullPointerException.
        return getActivity().getSupportFragmentManager();
    }

    public void initViews() {
        // 控件实例化，由子类实现
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tracker is told before the subclass inflates anything, so the recorded start comes
        // before layout creation.
        JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
        FragmentStartTimeTack.aspectOf().onCreateView(point);
        mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
        return mContentView;
    }

    public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected <T extends View> T getViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type shows up as a
        // ClassCastException at the caller's assignment. An id that is not in the tree gives null.
        return (T) mContentView.findViewById(id);
    }

    protected <T extends View> T getViewById(View view, int id) {
        return (T) view.findViewById(id);
    }


    @Override
    public void onDestroy() {
        JoinPoint point = Factory.makeJP(sOnDestroyPart, this, this);
        FragmentStartTimeTack.aspectOf().onDestroy(point);
        super.onDestroy();
    }
}
