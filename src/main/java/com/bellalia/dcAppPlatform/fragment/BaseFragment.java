/*
 * Base fragment that gives subclasses empty HTTP listener callbacks, a progress dialog built on
 * attach, and start-time tracking hooks. The join-point descriptors are built once when the class
 * loads. onCreateView and onDestroy report to FragmentStartTimeTack before calling super, while
 * onResume reports after super inside a finally block. Because onAttach sets mActivity and then
 * builds mDialog, subclasses should not touch either one before the fragment is attached.
 */
package com.bellalia.dcAppPlatform.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.appalatform.R;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dccommonlib.app.BaseAgentFragment;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseFragment extends BaseAgentFragment implements HttpManager.OnHttpListener {

    // join point descriptors for the start-time tracking aspect
    private static JoinPoint.StaticPart createViewPart = null;
    private static JoinPoint.StaticPart resumePart = null;
    private static JoinPoint.StaticPart destroyPart = null;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * fragment; handleMessage only defers to super.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    static {
        // Runs once at class load, so the static parts exist before any lifecycle method passes
        // them to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Each descriptor pairs the "method-execution" kind with a signature built from modifiers,
     * method name, declaring type, parameter types and names, exceptions and return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        createViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.bellalia.dcAppPlatform.fragment.BaseFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 44);
        resumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.bellalia.dcAppPlatform.fragment.BaseFragment", "", "", "",
                "void"), 61);
        destroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy", "com.bellalia.dcAppPlatform.fragment.BaseFragment", "", "", "",
                "void"), 101);
    }


    //==============网络接口
    @Override
    public void onSuccess(Result data) {

    }

    /**
     * Default no-op for list-shaped HTTP results; subclasses override whichever callbacks they
     * need.
     */
    @Override
    public void onSuccess(ArrayList data) {

    }

    /**
     * By default a failure is ignored, including its message and error code.
     */
    @Override
    public void onFailure(Exception error, String msg, int errorCode) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The join point carries all three arguments, so the tracker sees the same inflater,
        // container and state that super receives.
        JoinPoint point = Factory.makeJP(createViewPart, this, this,
                new Object[]{inflater, container, savedInstanceState});
        FragmentStartTimeTack.aspectOf().onCreateView(point);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This must come before initProgressDialog, which uses mActivity as the dialog's context.
        mActivity = activity;
        initProgressDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(resumePart, this, this);
        try {
            // The finally block reports the resume to the tracker even if super.onResume throws.
            super.onResume();
        } finally {
            FragmentStartTimeTack.aspectOf().onResume(point);
        }
    }


    /**
     * A new dialog is built on each attach; it is only configured here, never shown, and a tap
     * outside it will not close it.
     */
    private void initProgressDialog() {
        mDialog = new ProgressDialog(mActivity, R.style.IMDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载");
    }

    @Override
    public void onDestroy() {
        // Tracking is reported before super.onDestroy, the reverse of the order used in onResume.
        JoinPoint point = Factory.makeJP(destroyPart, this, this);
        FragmentStartTimeTack.aspectOf().onDestroy(point);
        super.onDestroy();
    }
}
