/*
 * Base fragment that ties a presenter to the fragment's view: onCreateView creates and attaches
 * it, and onDestroyView hides any progress before detaching it. Subclasses supply the presenter
 * through createPresenter. The view contract is met with toasts and a non-cancelable progress
 * dialog built on first use. Both lifecycle methods first report to a fragment start-time tracking
 * aspect.
 */
package com.bellalia.microschool.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseContract.View {
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;
    private static JoinPoint.StaticPart onDestroyViewStaticPart = null;

    private P presenter;
    private BellaliaProgressDialog bellaliaProgressDialog;

    static {
        // static join points handed to the start time tracking aspect
        Factory factory = new Factory("BaseMvpFragment.java", BaseMvpFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.bellalia.microschool.base.BaseMvpFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 31);
        onDestroyViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroyView", "com.bellalia.microschool.base.BaseMvpFragment", "", "", "",
                        "void"), 39);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
                new Object[]{inflater, container, savedInstanceState});
        FragmentStartTimeTack.aspectOf().onCreateView(joinPoint);
        // Runs on every view creation, so a fragment whose view is rebuilt, such as after
        // returning from the back stack, gets a new presenter; before the first call getPresenter
        // returns null.
        presenter = createPresenter();
        presenter.attachView(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        JoinPoint joinPoint = Factory.makeJP(onDestroyViewStaticPart, this, this);
        FragmentStartTimeTack.aspectOf().onDestroyView(joinPoint);
        hideProgress();
        // Detaching after hiding progress makes stillAttach false for late callbacks while the
        // fragment object itself may live on.
        presenter.detachView();
        super.onDestroyView();
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void toast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void toast(int msgId) {
        ToastUtil.showToast(getContext(), msgId);
    }

    @Override
    public void showProgress() {
        // Built once with getContext() and kept; setCancelable(false) means the user cannot close
        // it by back press or outside touch.
        if(bellaliaProgressDialog == null) {
            bellaliaProgressDialog = new BellaliaProgressDialog(getContext());
            bellaliaProgressDialog.setCancelable(false);
        }
        // Skipped when already showing, so repeated calls leave one open dialog.
        if(bellaliaProgressDialog != null && !bellaliaProgressDialog.isShowing()) {
            bellaliaProgressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if(bellaliaProgressDialog != null && bellaliaProgressDialog.isShowing()) {
            bellaliaProgressDialog.dismiss();
        }
    }

    protected abstract P createPresenter();
}
