/*
 * Settings screen that shows the app version, an upgrade dot and the push-notification state, and
 * offers logout, about, account settings, dialing customer service and a feedback chat. The
 * notification label and that row's click listener are refreshed on every resume, so a change made
 * in system settings shows up on return. isCustomer is first called silently to cache a
 * FeedbackInfo in mFeedbackInfo. A feedback click uses that cached value, or requests it again
 * with a progress dialog and opens the chat once it arrives.
 */
package com.bellalia.videolink.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.entity.FeedbackInfo;
import com.bellalia.videolink.im.act.FeedbackChatActivity;
import com.bellalia.videolink.tools.AppSp;
import com.bellalia.videolink.utils.BellaliaCallBackImpl;

/**
 * 设置
 *
 */

public class SettingActivity extends BaseTitleActivity {
    private TextView tvLogout,tvServiceTel;
    private FrameLayout flPushNotification,flCustomerService,flFeedback;
    private TextView tvPushNotificationState;
    private TextView tvVersion;
    private View flAbout;
    /**
     * Cached isCustomer result. It is set only by a response that is non-null and is not
     * isCustomer 0 with a null group, and it stays null until then.
     */
    private FeedbackInfo mFeedbackInfo;
    @Override
    public View getContentView() {
        return inflate(R.layout.activity_seeting);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.setting);
        setBaseTitleColor(Color.WHITE);
        flPushNotification=(FrameLayout) findViewById(R.id.fl_push_notification);
        flCustomerService=(FrameLayout)findViewById(R.id.fl_customer_service);
        tvPushNotificationState=(TextView)findViewById(R.id.tv_push_notification_state);
        flAbout=findViewById(R.id.fl_about);
        flFeedback=(FrameLayout)findViewById(R.id.fl_feedback);
        tvVersion=(TextView)findViewById(R.id.tv_version);
        tvLogout=(TextView)findViewById(R.id.tv_logout);
        tvServiceTel=(TextView)findViewById(R.id.tv_service_tel);
        // The version label is a fixed string, not read from the package info.
        tvVersion.setText("2.22");
        // The upgrade dot is visible only while AppSp reports that an upgrade is needed.
        ViewHolder.get(mThis,clContext).setVisible(R.id.iv_upgrade_dot, AppSp.getInstance(mThis).needUpgrade());
        // Silent prefetch: no progress dialog and no chat is opened, but a failure still shows the
        // network error toast.
        isCustomer(true);
    }


    @Override
    protected void initListener() {
        super.initListener();
        tvLogout.setOnClickListener(v -> {
            MessageDialog dialog = new MessageDialog(mThis, getString(R.string.log_out_and_ask));
            dialog.setBtn1Text(getString(R.string.logout));
            // Logout runs only from the confirm button of the dialog, never from the row tap
            // itself.
            dialog.setBtn1ClickListener(v1 -> BellaliaCallBackImpl.logout(mThis));
            dialog.show();
        });
        flAbout.setOnClickListener(v -> {
            startActivity(new Intent(mThis, AboutActivity.class));
        });
        flFeedback.setOnClickListener(v -> {
            // With a cached result the chat opens at once; otherwise a visible request runs and
            // opens the chat itself on success.
            if(mFeedbackInfo!=null) {
                toChat(mFeedbackInfo);
            }else{
                isCustomer(false);
            }
        });
        findViewById(R.id.fl_account).setOnClickListener(v -> {
            startActivity(new Intent(mThis, AccountSettingActivity.class));
        });
        flCustomerService.setOnClickListener(v -> {
            String tel=tvServiceTel.getText().toString();
            // The number is whatever tvServiceTel currently shows; empty text makes the tap do
            // nothing, and ACTION_DIAL only fills the dialer without placing the call.
            if(!TextUtils.isEmpty(tel)){
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume so the label and listener follow the user's change after returning
        // from system settings.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        tvPushNotificationState.setText(!enabled?R.string.unopened:R.string.activated);
        if(!enabled) {
            // The row is clickable only while notifications are off; once enabled, the listener is
            // removed so taps do nothing.
            flPushNotification.setOnClickListener(v -> {
                openNotification();
            });
        }else{
            flPushNotification.setOnClickListener(null);
        }
    }
    private void openNotification() {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            // If no activity handles the intent, startActivityForResult throws and the catch opens
            // the app details page instead.
            startActivityForResult(intent, 10001);
        } catch (Exception e) {
            e.printStackTrace();
            // 其它
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 10001);
        }

    }

    /**
     * Only isCustomer 0 with a non-null group opens the chat; isCustomer 1 or any other value does
     * nothing. After opening, the group's unread count is reset in the local chat group store.
     */
    private void toChat(FeedbackInfo feedbackInfo) {
        if(feedbackInfo.isCustomer!=1) {
            if (feedbackInfo.isCustomer == 0) {
                if (feedbackInfo.group == null) {
                    ToastUtil.showErrorNet(mThis);
                    return;
                }
                FeedbackChatActivity.openUI(mThis, feedbackInfo.group.gname, feedbackInfo.group.gid);
                ChatGroupDao dao = new ChatGroupDao();
                dao.setUnreadZero(feedbackInfo.group.gid);
            }
        }
    }
    private void isCustomer(boolean isSilent) {
        // Only the visible call shows and later dismisses the progress dialog.
        if(!isSilent){
            mDialog.show();
        }
        RequestBean.Builder builder = RequestBean.builder().setMethod("POST")
                .setUrl( "/pubacc/pub/isCustomer");
        DcNet.with(this).doAsynRequest(builder,new NormalResponseCallback<FeedbackInfo>(){

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int code, String method, String errorMsg, ResponseBean<FeedbackInfo> responseBody) {
                if(!isSilent){
                    mDialog.dismiss();
                }
                ToastUtil.showErrorNet(mThis);
            }

            @Override
            public void onSuccessful(String method, FeedbackInfo result) {
                if(!isSilent){
                    mDialog.dismiss();
                }
                // A null result, or isCustomer 0 without a group, counts as an error and leaves
                // the cache unchanged. For example, {isCustomer: 0, group: null} shows the toast
                // and opens no chat.
                if(result==null){
                    ToastUtil.showErrorNet(mThis);
                }else if(result.isCustomer==0&&result.group==null){
                    ToastUtil.showErrorNet(mThis);
                }else {
                    mFeedbackInfo=result;
                    if(!isSilent){
                        toChat(result);
                    }
                }
            }
        });
    }

}
