/*
 * Abstract fragment base that wraps view creation for subclasses. onCreate caches the host
 * activity and builds a progress dialog. onCreateView reports a join point to
 * FragmentStartTimeTack, calls the abstract onCreateFragmentView, and looks up the title bar views
 * in the root it returns. onDestroy reports a second join point before the superclass teardown.
 * The title setters and getViewById helpers read mContentView and the cached title views, so they
 * only work once onCreateView has run.
 */
package com.bellalia.yiyaorencommon.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseFragment extends BellaliaBaseFragment {
    /**
     * 交给FragmentStartTimeTack统计页面耗时的切点
     */
    private static JoinPoint.StaticPart onCreateViewPart = null;
    private static JoinPoint.StaticPart onDestroyPart = null;

    protected ProgressDialog mDialog;
    protected Context mContext;
    public Activity mActivity;

    /**
     * 头部的title
     */
    public TextView tv_high_bar_title;

    /**
     * 头部的左侧图标
     */
    public ImageView mum_icon_title_left;
    /**
     * 最根部的那个View
     */
    public View mContentView = null;

    static {
        // Runs once when the class loads, so both static parts exist before any instance builds a
        // JoinPoint from them in onCreateView or onDestroy.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        // The signature describes onCreateView with the same parameter types and names and the
        // View return type, matching the arguments passed to makeJP in onCreateView.
        onCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.bellalia.yiyaorencommon.fragment.BaseFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 50);
        onDestroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy", "com.bellalia.yiyaorencommon.fragment.BaseFragment", "", "", "",
                "void"), 77);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and mActivity hold the same host activity and stay null until onCreate runs.
        mContext = getActivity();
        mActivity = getActivity();
        // Before this call mDialog is null, which dismissDialog checks for.
        initProgressDialog();
    }



    /**
     * 初始化进度条
     */
    private void initProgressDialog() {
        mDialog = ProgressDialogUtil.init(getActivity());
    }


    /**
     * The fragment is created through the class's no-arg constructor, so every subclass used here
     * needs one. Reflection failures propagate to the caller, and the bundle is attached before
     * the fragment is returned.
     */
    public static <T extends BaseFragment> BaseFragment newInstance(Bundle bundle, Class<T> cls)
            throws Fragment.InstantiationException, IllegalAccessException, java.lang.InstantiationException {
        T fragment = cls.newInstance();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 返回宿主Activity中的FragmentManager，方便Fragment里面调用
     *
     * @return
     */
    protected FragmentManager getSupportFragmentManager() {
        // getActivity() returns null while the fragment is detached, so call this only while it is
        // attached.
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // this is passed as both the executing object and the target. The tracker is notified
        // before the subclass inflates its layout, so inflation falls inside the measured span.
        JoinPoint point = Factory.makeJP(onCreateViewPart, this, this,
                new Object[]{inflater, container, savedInstanceState});
        FragmentStartTimeTack.aspectOf().onCreateView(point);
        // The subclass must return a non-null root, or the lookups below throw. A layout without
        // these ids leaves the fields null, and the title setters then do nothing.
        mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
        tv_high_bar_title = (TextView) mContentView.findViewById(R.id.tv_high_bar_title);
        mum_icon_title_left = (ImageView) mContentView.findViewById(R.id.mum_icon_title_left);
        return mContentView;
    }


    /**
     * 获取View中对应试图的ID，减少头文件的导入。
     *
     * @param viewId 需要获取view才ID
     * @param <T>    继承自view的泛型
     * @return
     */
    protected <T extends View> T getViewById(int viewId) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment. mContentView must already be set.
        return (T) mContentView.findViewById(viewId);
    }

    /**
     * 获取对应View所包含的相对布局底下的试图的id，减少头文件的导入。
     *
     * @param view
     * @param viewId
     * @param <T>
     * @return
     */
    protected <T extends View> T getViewById(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    @Override
    public void onDestroy() {
        JoinPoint point = Factory.makeJP(onDestroyPart, this, this);
        // The tracker is notified before super.onDestroy, so the timing ends ahead of the
        // framework teardown.
        FragmentStartTimeTack.aspectOf().onDestroy(point);
        super.onDestroy();
    }

    /**
     * Description:   关闭dialog
     */
    @Override
    public void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置title栏title名
     *
     * @param title
     */
    public void setTitle(String title) {
        if (tv_high_bar_title != null) {
            tv_high_bar_title.setText(title);
        }
    }

    /**
     * 用字符串资源设置title栏title名
     */
    public void setTitle(int title) {
        //设置标题
        if (tv_high_bar_title != null) {
            // getResources needs the fragment to be attached.
            tv_high_bar_title.setText(getResources().getString(title));
        }
    }

    /**
     * 设置titile左侧的图片
     *
     * @param resId
     */
    public void setBackGroundTitleLeftImage(int resId) {
        if (mum_icon_title_left != null) {
            // Sets the background drawable, not the image source, so any src set in the layout
            // still draws on top.
            mum_icon_title_left.setBackgroundResource(resId);
        }
    }

    /**
     * Description: 在oncreateFramentView中，将contentView映射视图后，
     * 立刻调用本方法，来初始化View中的控件
     */
    public void initViews() {

    }

    /**
     * Inflate and return the root view here. The result becomes mContentView and is searched for
     * the title bar ids.
     */
    public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState);
}
