/*
 * A full-screen dialog that cannot be closed with back, shown while a shared file is saved on the
 * server, and polling the server task until that save ends. setId stores the ids and starts a
 * Timer whose ticks are posted as message 1001 to a Handler, which sends a status request unless
 * one is still in flight. Task state "10004" refreshes listeners through EventBus, shows a success
 * toast, calls the listener and closes. State "10003", a non-1 result code or a network failure
 * shows a failure toast and closes, and any other state keeps polling. clearTask stops the timer,
 * and dismiss always calls it.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.SaveFileStatus;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.RefreshEvent;
import com.bellalia.mobileclouddisk.clouddisk.view.CustomToastUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 提取分享文件对话框
 *
 */
public class LoadShareFileDialog extends Dialog {

    private Context mContext;
    private String mUploadId;
    private String mCode;
    private String mToken;
    private String mAccountId;
    private String mParentId;
    private OnGetFileSuccessListener onGetFileSuccessListener;


    /**
     * A non-null mTimer means polling is active; the handler checks it so ticks already queued
     * before clearTask are dropped.
     */
    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * True while a status request is in flight, so a tick that arrives before the response does
     * not start a second, overlapping request.
     */
    boolean mChecking;
    /**
     * The no-arg Handler binds to the Looper of the thread that builds the dialog, so the request
     * and the UI work run there, not on the Timer's background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1001 && mTimer != null && !mChecking) {
                checkSaveFileStatus(mUploadId);
            }
            super.handleMessage(msg);
        }
    };

    public LoadShareFileDialog(Context context) {
        super(context);
        init(context);
    }

    public LoadShareFileDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        setContentView(LayoutInflater.from(mContext).inflate(R.layout.cloud_dialog_load_share_file, null));

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Assigning the flag replaces all existing window flags with FLAG_DIM_BEHIND alone, and
        // 0.9 makes the content behind nearly black.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.9f;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Swallowing back means the dialog closes only through a polling outcome or a dismiss call
     * from outside.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts polling only when no timer exists, so calling setId again while polling just swaps
     * the ids. The first tick comes after 1000 ms and then every 1500 ms, e.g. at 1.0 s, 2.5 s and
     * 4.0 s.
     */
    private void checkTimeTask() {
        if (mTimer == null) {
            mTimer = new Timer();

            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }
                };
                mTimer.schedule(mTimerTask, 1000, 1500);
            }
        }
    }

    /**
     * Polling begins here, so this must be called after construction; the upload id is the one
     * that each tick queries.
     */
    public void setId(String uploadId, String code, String accountId, String parentId) {
        this.mUploadId = uploadId;
        this.mCode = code;
        this.mAccountId = accountId;
        this.mParentId = parentId;
        checkTimeTask();
    }

    /**
     * 获取保存文件状态
     */
    private void checkSaveFileStatus(String id) {

        // Set before the request so the ticks that arrive meanwhile are skipped; every callback
        // path clears it again.
        mChecking = true;
        DcNet.with(mContext).doAsynRequest(new RequestBean.Builder()
                        .setUrl("/clouddisk-application/task/findById/" + id)
                        .setMethod(RequestBean.Method.GET)
                , new SimpleResponseCallback<SaveFileStatus>() {

                    @Override
                    public void onSuccessful(String tag, ResponseBean<SaveFileStatus> data) {
                        mChecking = false;

                        // resultCode 1 means the query succeeded. Within it, only states "10004"
                        // and "10003" end the task, and any other state leaves the timer running
                        // for the next tick.
                        if (data.resultCode == 1) {
                            if ("10004".equals(data.data.getTaskState())) {
                                clearTask();
                                EventBus.getDefault().post(new RefreshEvent());
                                CustomToastUtil.showToast(mContext, mContext.getString(R.string.share_code_get_file_success));
                                if (null != onGetFileSuccessListener) {
                                    onGetFileSuccessListener.onSuccess();
                                }
                                dismiss();
                            } else if ("10003".equals(data.data.getTaskState())) {
                                clearTask();
                                CustomToastUtil.showFailToast(mContext, data.data.getTaskRemark());
                                dismiss();
                            }
                        } else {
                            CustomToastUtil.showFailToast(mContext, mContext.getString(R.string.share_code_get_file_fail));
                            clearTask();
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String msg, String tag, ResponseBean<SaveFileStatus> data) {
                        mChecking = false;
                        CustomToastUtil.showFailToast(mContext, mContext.getString(R.string.share_code_get_file_fail));
                        clearTask();
                        dismiss();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void clearTask(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Closing for any reason also stops polling; clearTask null-checks both fields, so calling it
     * again after a result path does no harm.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        clearTask();
    }

    public void setOnGetFileSuccessListener(OnGetFileSuccessListener onGetFileSuccessListener) {
        this.onGetFileSuccessListener = onGetFileSuccessListener;
    }

    public interface OnGetFileSuccessListener{
        void onSuccess();
    }
}
