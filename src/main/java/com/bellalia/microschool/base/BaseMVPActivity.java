/*
 * Base activity that creates its presenter in onCreate and attaches itself as the view, then
 * detaches it in onDestroy; subclasses supply the presenter through createPresenter and reach it
 * through getPresenter. It fulfils the view contract with toasts and a progress dialog built on
 * first use. Both lifecycle methods first report to a start-time tracking aspect.
 */
package com.bellalia.microschool.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseMVPActivity<P extends BasePresenter> extends AppCompatActivity implements BaseContract.View {
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private static JoinPoint.StaticPart onDestroyStaticPart = null;

    private P presenter;
    private BellaliaProgressDialog progressDialog;

    static {
        // static join points handed to the start time tracking aspect
        Factory factory = new Factory("BaseMVPActivity.java", BaseMVPActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.bellalia.microschool.base.BaseMVPActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 28);
        onDestroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.bellalia.microschool.base.BaseMVPActivity", "", "", "",
                        "void"), 35);
    }

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        ActivityStartTimeTrack.aspectOf().onCreate(joinPoint);
        super.onCreate(savedInstanceState);
        // The presenter exists only from here on, after super.onCreate, so getPresenter returns
        // null before this point; createPresenter must not return null, since it is attached at
        // once.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        JoinPoint joinPoint = Factory.makeJP(onDestroyStaticPart, this, this);
        ActivityStartTimeTrack.aspectOf().onDestroy(joinPoint);
        // Detaching first makes stillAttach false for any late presenter callback, and the dialog
        // is dismissed before the window goes away.
        presenter.detachView();
        hideProgress();
        super.onDestroy();
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void toast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void toast(int msgId) {
        ToastUtil.showToast(this, msgId);
    }

    @Override
    public void showProgress() {
        // One dialog is reused across calls; back presses and outside touches cannot close it, so
        // only hideProgress does.
        if (progressDialog == null) {
            progressDialog = new BellaliaProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
