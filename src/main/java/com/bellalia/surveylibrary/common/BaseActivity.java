/*
 * Base activity for the library's screens. onCreate registers the activity with the shared
 * observer and AppManager, prepares the progress dialog, starts a per-activity FastVolley queue
 * and locks the screen to portrait. onDestroy undoes this: it unregisters, cancels requests tagged
 * with HASHCODE, stops the queue and finishes the activity through AppManager. As an
 * OnDataListener it passes request codes to AsyncTaskManager with itself as the listener, and
 * onIntercept handles a few result codes before they reach other callbacks. The static block at
 * the end builds the AspectJ join-point parts that onCreate and onDestroy pass to the start-time
 * tracking aspect.
 */
package com.bellalia.surveylibrary.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.ui.DialogAlertActivity;
import com.bellalia.common.utils.FastVolley;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ObserverUtil;
import com.bellalia.common.utils.ProgressDialogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends BellaLiaBaseActivity implements OnDataListener {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /** 网络请求 */
    private AsyncTaskManager mAsyncTaskManager;
    /** 选择控件父控件 */
    private View view;
    /**
     * ui, mThis and context all point to this activity once onCreate has run.
     */
    protected Activity ui;
    /** 是否允许销毁 */
    private boolean allowDestroy = true;
    /** 是否全屏 */
    private boolean allowFullScreen = true;
    /** 当前activity对象 */
    protected Activity mThis;
    /** 当前activity对象 */
    protected Context context;
    /** 对话框 */
    public ProgressDialog mDialog;
    /** 每个Activity实例标记，用于取消网络请求 */
    private String HASHCODE = Integer.toHexString(hashCode()) + "@";
    /** 标识当前页面是否显示 */
    public boolean isCurrentShow = false;
    // Activity通信观察者    
    public static ObserverUtil mObserverUtil = null;

    private FastVolley mFastVolley;

    static {
        // A single observer is shared by every BaseActivity and created when the class loads,
        // before any onCreate adds to it.
        if (mObserverUtil == null) {
            mObserverUtil = new ObserverUtil();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracking aspect is told before super.onCreate runs; the join-point part comes from
        // the static block at the end.
        ActivityStartTimeTrack.aspectOf().onCreate(Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        ui = this;
        mThis = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(this);
        context = this;
        mObserverUtil.addObserverObject(this);
        AppManager.getAppManager().addActivity(this);
        //初始化对话框
        initProgressDialog();
        // Must be set here, because onDestroy calls cancelAll and stop on mFastVolley without a
        // null check.
        mFastVolley = getFastVolley();
        // 强制使用竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // TODO 禁止修改
        Log.w(TAG, "onCreate():getSimpleName:" + getClass().getSimpleName());
        Log.w(TAG, "onCreate():getCanonicalName:" + getClass().getCanonicalName());
    }

    /**
     * Creates and starts the queue on first use only; the lock is on the class, so it is shared by
     * all instances.
     */
    public FastVolley getFastVolley() {
        if (mFastVolley == null) {
            synchronized (BaseActivity.class) {
                if (mFastVolley == null) {
                    mFastVolley = new FastVolley(this);
                    mFastVolley.start();
                }
            }
        }
        return mFastVolley;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrentShow = false;
    }

    @Override
    protected void onDestroy() {
        ActivityStartTimeTrack.aspectOf().onDestroy(Factory.makeJP(onDestroyJoinPoint, this, this));
        // Unregistering here balances addObserverObject in onCreate, so the shared static observer
        // does not keep destroyed activities.
        mObserverUtil.removeObserverObject(this);
        // Cancels the requests tagged with this instance's HASHCODE and stops this screen's queue.
        mFastVolley.cancelAll(HASHCODE);
        mFastVolley.stop();
        // Pairs with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
        isCurrentShow = false;
        super.onDestroy();
    }

    private void initProgressDialog() {
        mDialog = ProgressDialogUtil.init(this);
    }

    @Override
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    /**
     * 设置是否允许销毁
     *
     * @param allowDestroy
     */
    public void setAllowDestroy(boolean allowDestroy) {
        this.allowDestroy = allowDestroy;
    }

    /**
     * 设置允许销毁 如果有传入父容器 按照父容器的onkeydown函数处理
     *
     * @param allowDestroy
     * @param view
     */
    public void setAllowDestroy(boolean allowDestroy, View view) {
        this.allowDestroy = allowDestroy;
        this.view = view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If a view was given through setAllowDestroy(boolean, View), it gets the back key first.
        // Returning false when allowDestroy is false skips the activity's default back handling.
        // With no view set, allowDestroy has no effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (view != null) {
                view.onKeyDown(keyCode, event);
                if (!allowDestroy) {
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void request(int what) {
        // Before onCreate sets the manager, requests are dropped without any callback.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, this);
        }
    }

    @Override
    public void request(int what, boolean isShowDialog) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, isShowDialog, this);
        }
    }

    @Override
    public boolean onIntercept(int what, Object result) {
        Logger.e("TAG", "----------onIntercept-----------");
        // Codes 1030101 and 1030102 go to NetCheckIntercept, and code 101 opens an alert dialog
        // with the server message. Both paths first dismiss a showing progress dialog and return
        // true to mark the result as handled. Any other code, or a result that is not a
        // BaseResponse, returns false.
        if (result != null && result instanceof BaseResponse) {
            BaseResponse pojo = (BaseResponse) result;
            if ("1030101".equals(pojo.getResultCode()) ||
                    "1030102".equals(pojo.getResultCode())) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                NetCheckIntercept.onIntercept(pojo.getResultCode(), pojo.getResultMsg());
                return true;
            } else if ("101".equals(pojo.getResultCode())) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                DialogAlertActivity.openDialog(pojo.getResultMsg(), 3);
                return true;
            }
        }

        return false;
    }

    /**
     * The defaults give a null result and do nothing on success or failure.
     */
    @Override
    public Object doInBackground(int what) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int what, Object result) {
    }

    @Override
    public void onFailure(int what, int failResultCode, Object errorMsg) {
    }

    private static final JoinPoint.StaticPart onCreateJoinPoint;
    private static final JoinPoint.StaticPart onDestroyJoinPoint;

    static {
        // Built once when the class loads; the method signatures describe onCreate(Bundle) and
        // onDestroy() of this class for the tracking aspect.
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.bellalia.surveylibrary.common.BaseActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 70);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.bellalia.surveylibrary.common.BaseActivity", "", "", "", "void"), 114);
    }
}
