/*
 * Hosts one event page: it reads the event id, app type, company and group from the launching
 * intent, loads the event detail, and swaps a welcome fragment or a detail fragment into the
 * shared container depending on sign-up and status. On create it also fetches a QR code image URL
 * that the WeChat share paths need. Sharing runs shareImage, then mHandler (which for WeChat
 * targets first shows and loads the QR overlay), then sendShare. sendShare snapshots the root
 * layout to a JPEG and routes it by the chosen label. The EventBus registration made in onCreate
 * is released in onDestroy.
 */
package com.bellalia.wwhappy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.bean.ShareEvent;
import com.bellalia.common.bean.ShareResult;
import com.bellalia.common.bean.WwHappyRelativeEvent;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.imsdk.activities.ChatGroupActivity;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.data.HappyActDetailResponse;
import com.bellalia.wwhappy.data.HappyShareResponse;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.bellalia.wwhappy.utils.HappyExecutor;
import com.bellalia.wwhappy.utils.HappyNavBarUtil;
import com.bellalia.wwhappy.widget.WWHappyBackAnimView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WWHappyWelcomeActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    private FragmentManager mFragmentManager;
    private ImageView btnBack;
    /**
     * Event id from the "wwhappy_id" extra; sent as actId in the detail request and compared
     * against close events so only this event's page finishes.
     */
    private String mWWHappyId;
    /**
     * Set only by setupDetailFragment; the share flow and the handler call methods on it, so they
     * expect the detail page to have been shown first.
     */
    private WWHappyDetailFragment detailFragment;
    /**
     * Value 3 keeps the sponsor text hidden in both initView and the detail callback.
     */
    private int appType;
    private TextView sponsorText ;
    private String userCompanyId, groupID;
    /**
     * Stays null until the first detail response that carries data.
     */
    private HappyActDetailResponse.Data mDetailData;
    private WWHappyWelcomeFragment mWelcomeFragment;
    private WWHappyBackAnimView mBackAnimView;
    /**
     * Keeps the verification dialog to at most one showing per activity instance, even when the
     * detail is reloaded.
     */
    private boolean mHasShowVerificationDialog;
    public LinearLayout llQrCode;
    private FrameLayout mRootFrameLayout;
    private ImageView ivQrCode;
    /**
     * Filled only by a successful getQrCode call; while empty, shareImage rejects the two WeChat
     * targets with a failure toast.
     */
    private String QRcodeUrl;
    /**
     * Capture time used in the saved file name, set at the start of each sendShare call.
     */
    private long mTs;
    /**
     * Read by onBackPressed; false swallows both the system back key and the toolbar back button.
     */
    private boolean enableBackPress = true;

    public HappyActDetailResponse.Data getDetailData() {
        return mDetailData;
    }

    /**
     * 设置是否允许返回键返回
     */
    public void setBackPressEnable(boolean enable) {
        // Passing false makes onBackPressed a no-op until it is set back to true.
        enableBackPress = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwh_activity_happy_welcome);
        StatusBarUtil.transparentStatusBar(this);
        mWWHappyId = getIntent().getStringExtra("wwhappy_id");
        // A missing extra gives 0, which leaves the sponsor text visible by default.
        appType = getIntent().getIntExtra("appType", 0);
        // Only appType is needed by initView, and it is read just above; the company and group
        // extras are read afterwards.
        initView();
        userCompanyId = getIntent().getStringExtra("userCompanyId");
        groupID = getIntent().getStringExtra("groupID");
        // The dialog is dismissed in the detail callback on every outcome, including failures.
        ProgressDialogUtil.show(mDialog);
        requestDetailData();
        // Balanced by unregister in onDestroy; without it, the close and share-result events below
        // would never arrive.
        EventBus.getDefault().register(this);
        WWHappy.getStartTime();
        getQrCode();
    }

    /**
     * Posts the current user id and two fixed activity ids. Only a successful response with
     * non-null data stores the URL; any failure leaves QRcodeUrl unchanged.
     */
    void getQrCode() {
        QuiclyHttpUtils.createMap()
                .put("type", "activityDoctor")
                .put("typeId", JumpHelper.method.getUserId())
                .put("inviteActivityId" ,"5a9f8c7110c11fa841b8446a")
                .put("registerActivityId" , "5a9f8c7110c11fa841b8446b")
                .request(HappyConstants.getUrlHappyQrCode(), HappyShareResponse.class, new QuiclyHttpUtils.Callback<HappyShareResponse>() {
            @Override
            public void call(boolean success, HappyShareResponse response, String errorMsg) {
                if (success && response != null && response.getData() != null) {
                    QRcodeUrl = response.getData().getQrCodeImageUrl();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The bottom navigation bar is hidden again on each resume, and the same call in
            // onWindowFocusChanged repeats it when focus returns. Exceptions are only printed, so
            // a failure here never stops the page.
            if(HappyNavBarUtil.hasNavBar(this)) {
                HappyNavBarUtil.hideBottomUIMenu(this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if(HappyNavBarUtil.hasNavBar(this)) {
                HappyNavBarUtil.hideBottomUIMenu(this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        sponsorText = (TextView) findViewById(R.id.sponsorText);
        // The sponsor text is hidden here before any slogan is known; the detail callback applies
        // the same appType rule again after setting the text.
        if(appType==3)
        {
            sponsorText.setVisibility(View.GONE);
        }
        btnBack = (ImageView) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(this);
        mBackAnimView = (WWHappyBackAnimView) findViewById(R.id.happy_bg_anim_view);
        mRootFrameLayout = (FrameLayout) findViewById(R.id.wwh_root_framelayout);
        // Started here and cleared in onDestroy.
        mBackAnimView.startAllAnimation();
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        llQrCode = (LinearLayout) findViewById(R.id.ll_qr_code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns updateState true makes this page return RESULT_OK with
        // createState true and close itself.
        if(data!=null&&data.getExtras()!=null&&data.getExtras().getBoolean("updateState"))
        {
            Intent in = new Intent();
            in.putExtra("createState", true);
            setResult(RESULT_OK, in);
            finish();
        }

    }

    /**
     * 获取详情页面数据
     */
    void requestDetailData() {
        // GET request keyed by actId; the callback drives all further UI setup.
        QuiclyHttpUtils.createMap()
                .get()
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlHappyDetail(), HappyActDetailResponse.class, new QuiclyHttpUtils.Callback<HappyActDetailResponse>() {
                    @Override
                    public void call(boolean success, HappyActDetailResponse response, String errorMsg) {
                        // The toolbar is shown on every response before any checks;
                        // setupDetailFragment hides it again when the detail page is chosen.
                        findViewById(R.id.toolBar).setVisibility(View.VISIBLE);
                        ProgressDialogUtil.dismiss(mDialog);
                        // Pull-to-refresh on the welcome fragment is stopped on failure too, so
                        // the spinner never hangs.
                        if (mWelcomeFragment != null) {
                            mWelcomeFragment.stopRefresh();
                        }
                        if (response == null) {
                            ToastUtil.showToast(getApplication(), "请求失败!");
                            return;
                        }

                        // A response without data shows the server message. The page closes only
                        // when that message is exactly "活动不存在"; any other message leaves the page
                        // open and unchanged.
                        if (response.data == null) {
                            ToastUtil.showToast(getApplication(), response.getResultMsg());
                            if(response.getResultMsg().equals("活动不存在")){
                                finish();
                            }
                            return;
                        }
                        if (TextUtils.isEmpty(response.data.slogan)) {
                            sponsorText.setVisibility(View.GONE);
                        } else {
                            sponsorText.setText(response.data.slogan);
                            sponsorText.setVisibility(View.VISIBLE);
                            if(appType==3)
                            {
                                sponsorText.setVisibility(View.GONE);
                            }
                        }
                        refreshUIByStatus(response.data);
                        // Assigned after refreshUIByStatus, so during that call getDetailData
                        // still returns the previous data, which is null on the first load.
                        mDetailData = response.data;
                    }
                });
    }

    /**
     * 设置欢迎页
     */
    private void setWelcomeFragment(HappyActDetailResponse.Data data) {
        // The same instance is reused across reloads. If it is already visible, only its data is
        // updated and no replace transaction is made.
        if (mWelcomeFragment == null) {
            mWelcomeFragment = WWHappyWelcomeFragment.newInstance(mWWHappyId, appType, groupID, userCompanyId);
        }
        mWelcomeFragment.setDetailData(data);
        if (mWelcomeFragment.isVisible()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_content, mWelcomeFragment); //将一个fragment添加到活动布局的一个容器
        // Allowing state loss avoids the IllegalStateException a plain commit throws when the
        // network callback arrives after the activity state is saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据状态刷新UI
     * status 2/3: 已结束或进行中
     * hasSignUp 0:未报名
     */
    private void refreshUIByStatus(HappyActDetailResponse.Data data) {
        // Example: hasSignUp "1" and status "2" show the detail page. hasSignUp "0", status "1"
        // and ifCommand "1" on the first load show the verification dialog plus the welcome page.
        // A null hasSignUp counts as signed up, since it is not equal to "0".
        if (!"0".equals(data.hasSignUp)&&isActiveTimeOrEnd(data.status)) {           //已报名且已结束或进行中
            setupDetailFragment();
        } else {
            if("1".equals(data.ifCommand)&&!mHasShowVerificationDialog&&!isActiveTimeOrEnd(data.status)
                    &&"0".equals(data.hasSignUp)){
                showVerificationDialog();
            }
            setWelcomeFragment(data);
        }
    }

    /**
     * Status "2" or "3" counts as running or ended; any other value, including null, returns
     * false.
     */
    private boolean isActiveTimeOrEnd(String status) {
        return "3".equals(status) || "2".equals(status);
    }

    /**
     * Each call builds a fresh detail fragment whose only argument is app_type, and replaces
     * whatever occupies the container.
     */
    public void setupDetailFragment() {
        findViewById(R.id.toolBar).setVisibility(View.GONE);
        detailFragment = new WWHappyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("app_type",appType);
        detailFragment.setArguments(bundle);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_content, detailFragment); //将一个fragment添加到活动布局的一个容器
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {

            // The fragment currently in the container gets its onReturn hook before the back
            // handling runs, even when back is disabled.
            Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_content);
            if (fragment != null) {
                if (fragment instanceof WWHappyWelcomeFragment) {
                    ((WWHappyWelcomeFragment)fragment).onReturn();
                } else if (fragment instanceof WWHappyDetailFragment) {
                    ((WWHappyDetailFragment)fragment).onReturn();
                }
            }

            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (enableBackPress) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 清除背景动画
        mBackAnimView.clearAllAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WwHappyRelativeEvent event) {
        // Only type 1 events for this event id close the page; events for other ids and other
        // types are ignored.
        if (event.type == 1) {
            if(!TextUtils.equals(mWWHappyId, event.id))
                return;
            finish();
        }
    }

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }

    /**
     * 显示验证弹窗
     */
    private void showVerificationDialog(){
        mHasShowVerificationDialog = true;
        String TAG = WWHappyVerificationDialog.class.getSimpleName();
        // Any earlier dialog with the same tag is removed before a new one is shown, so repeated
        // calls do not stack dialogs.
        android.app.Fragment prev = getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            getFragmentManager().beginTransaction().remove(prev).commit();
        }
        WWHappyVerificationDialog dialogFragment = new WWHappyVerificationDialog();
        dialogFragment.show(getSupportFragmentManager(),TAG);
    }

    public void sendShare(final String item) {
        // The capture time in milliseconds makes each saved file name distinct, e.g.
        // "yhzj_meet_1700000000000.jpg".
        mTs = Calendar.getInstance().getTimeInMillis();
        RequesPermission.requsetFileRW(WWHappyWelcomeActivity.this, new RequesPermission.RequestPermissionCallback() {
            @Override
            public void onResultPermission(boolean isPermission, boolean someDenied, boolean neverAskAgain) {
                if (isPermission) {
                    // Images go to the public Pictures directory; the second exists check catches
                    // the case where mkdirs failed.
                    File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    if (!appDir.exists()) {
                        ToastUtil.showToast(WWHappyWelcomeActivity.this, "保存失败,请检查外置存储");
                        return;
                    }
                    final File f = new File(appDir, "yhzj_meet_" + mTs + ".jpg");
                    // The bitmap matches the root layout size, so the snapshot is the whole
                    // visible page, including the QR overlay if it is currently shown.
                    Bitmap bitmap = Bitmap.createBitmap(mRootFrameLayout.getWidth(),
                            mRootFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    mRootFrameLayout.draw(canvas);
                    try {
                        FileOutputStream out = new FileOutputStream(f);
                        // JPEG at quality 80; the media scan that follows makes the file visible
                        // to gallery apps.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                        MediaScannerConnection.scanFile(WWHappyWelcomeActivity.this, new String[]{f.getAbsolutePath()}, null, null);

                        if (f.getPath() == null) {
                            return;
                        }
                        // Branches on the same label strings listed in showShareDialog. The hall
                        // target is posted as a ShareEvent, and the friend target opens the chat
                        // group picker with the image path.
                        if ("大厅".equals(item)) {
                            EventBus.getDefault().post(new ShareEvent(f.getPath()));
                        } else if ("转发好友".equals(item)) {
                            Intent intent = new Intent(WWHappyWelcomeActivity.this, ChatGroupActivity.class);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("share_pic", f.getPath());
                            intent.putExtra("type", "type_post_img");
                            intent.putExtra("params", (Serializable) params);
                            startActivity(intent);
                        } else if ("朋友圈".equals(item)) {
                            // The WeChat send runs on the shared executor instead of the main
                            // thread.
                            HappyExecutor.getInstance().runTask(new Runnable() {
                                @Override
                                public void run() {
                                    BellaLiaApplication.getCallBackInstance().sendImgToWechat(getApplication(), f.getPath(), "share_wechat_circle");
                                }
                            });
                        } else if ("微信好友".equals(item)) {
                            HappyExecutor.getInstance().runTask(new Runnable() {
                                @Override
                                public void run() {
                                    BellaLiaApplication.getCallBackInstance()
                                            .sendImgToWechat(getApplication(), f.getPath(), "action_share_wechat_friend");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mThis, "分享失败,请检查外置存储");
                    }
                    // The QR overlay is hidden after every attempt, whether it succeeded or not,
                    // and also when the permission is denied.
                    detailFragment.hideQrCode();
                    llQrCode.setVisibility(View.GONE);
                } else {
                    detailFragment.hideQrCode();
                    llQrCode.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示分享弹窗
     */
    public void showShareDialog() {
        // items and icons are parallel lists, so a clicked position picks both the icon shown and
        // the label passed on.
        final java.util.ArrayList<String> items = new java.util.ArrayList<String>();
        items.add("转发好友");
        items.add("大厅");
        items.add("朋友圈");
        items.add("微信好友");
        java.util.ArrayList<String> icons = new java.util.ArrayList<String>();
        icons.add("action_foward");
        icons.add("action_forward_hall");
        icons.add("share_wechat_circle");
        icons.add("action_share_wechat_friend");
        MoreActionManager manager = new MoreActionManager(WWHappyWelcomeActivity.this, icons, new MoreActionManager. CallBack() {
            @Override
            public void onItemClick(int position) {
                final String item = items.get(position);
                //直接分享图片
                shareImage(item);
            }
        });
        manager.showShareDialog();
    }

    public void shareImage(String item) {
        // what stays 0 for non-WeChat targets, which go straight to sendShare. 1 means the QR code
        // must be loaded first.
        Message msg = mHandler.obtainMessage();
        if (item.equals("朋友圈") ||item.equals("微信好友")) {
            if (TextUtils.isEmpty(QRcodeUrl)) {
                ToastUtil.showToast(this, "分享失败");
                return;
            }
            msg.what = 1;
        }
        msg.obj = item;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            final String item = (String) msg.obj;
            if(msg.what == 1) {
                // The overlay is shown before the snapshot so the QR code ends up in the shared
                // image.
                detailFragment.showQrCode();
                llQrCode.setVisibility(View.VISIBLE);
                llQrCode.setVisibility(View.VISIBLE);
                ivQrCode.setVisibility(View.VISIBLE);
                //二维码
                Glide.with(WWHappyWelcomeActivity.this).load(QRcodeUrl)
                        .into(new SimpleTarget<Drawable>() {
                                  @Override
                                  public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                      ivQrCode.setBackgroundDrawable(resource);
                                      sendShare(item);
                                  }

                                  @Override
                                  public void onLoadFailed(Drawable errorDrawable) {
                                      super.onLoadFailed(errorDrawable);
                                      detailFragment.hideQrCode();
                                      llQrCode.setVisibility(View.GONE);
                                      ToastUtil.showToast(WWHappyWelcomeActivity.this, "分享失败");
                                  }
                              }
                        );
            }else {
                sendShare(item);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResult result) {
        // Status 1 means success, -1 failure and 2 cancelled; any other value shows no toast.
        switch (result.status) {
            case 1:
                ToastUtil.showToast(this, "分享成功");
                break;
            case -1:
                ToastUtil.showToast(this, "分享失败");
                break;
            case 2:
                ToastUtil.showToast(this, "分享取消");
                break;
        }
    }
}
