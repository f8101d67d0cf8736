/*
 * Base dialog fragment that ties a presenter to the fragment's view: onCreateView creates and
 * attaches it, onDestroyView hides any progress and detaches it. Subclasses supply the presenter
 * through createPresenter. The view contract is met with toasts and a non-cancelable progress
 * dialog built on first use, and hideSoftInputMethod closes the keyboard for whatever view in the
 * dialog has focus. Both lifecycle methods first report to a fragment start-time tracking aspect.
 */
package com.bellalia.microschool.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseMvpDialogFragment<P extends BasePresenter> extends DialogFragment implements BaseContract.View {
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;
    private static JoinPoint.StaticPart onDestroyViewStaticPart = null;

    private P presenter;
    private BellaliaProgressDialog bellaliaProgressDialog;

    static {
        // static join points handed to the start time tracking aspect
        Factory factory = new Factory("BaseMvpDialogFragment.java", BaseMvpDialogFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.bellalia.microschool.base.BaseMvpDialogFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 34);
        onDestroyViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroyView", "com.bellalia.microschool.base.BaseMvpDialogFragment", "", "",
                        "", "void"), 42);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
                new Object[]{inflater, container, savedInstanceState});
        FragmentStartTimeTack.aspectOf().onCreateView(joinPoint);
        // A new presenter is made each time the view is created, so a rebuilt view gets a fresh
        // one; getPresenter is null before the first onCreateView.
        presenter = createPresenter();
        presenter.attachView(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        JoinPoint joinPoint = Factory.makeJP(onDestroyViewStaticPart, this, this);
        FragmentStartTimeTack.aspectOf().onDestroyView(joinPoint);
        // Progress is hidden while the dialog can still be dismissed, then the presenter is
        // detached so stillAttach turns false for late callbacks.
        hideProgress();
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
        if(bellaliaProgressDialog == null) {
            bellaliaProgressDialog = new BellaliaProgressDialog(getContext());
            // setCancelable(false) means the user cannot close the progress dialog by back press
            // or outside touch.
            bellaliaProgressDialog.setCancelable(false);
        }
        // Shows only when not already showing, so repeated showProgress calls reuse the one open
        // dialog.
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

    /**
     * Walks dialog, window and focused view, returning quietly at the first one missing, and hides
     * the keyboard using the focused view's window token.
     */
    protected void hideSoftInputMethod() {
        Dialog dialog = getDialog();
        if(dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if(window == null) {
            return;
        }
        View focusView = window.getCurrentFocus();
        if(focusView == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
