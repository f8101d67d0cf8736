/*
 * Offers ways to invite people to a circle, with every invite row and the close button sent to one
 * onClick handler. The short-message row fills an InviteShareWechatModel with the note from
 * messageInfo, or null when messageInfo is unset, and opens the SMS composer with that note as the
 * body before finishing. Both WeChat rows go through sendWeChat to the static
 * setWechatPlatformImage, which shares a fixed text through ShareSDK's WeChat platform. The
 * remaining rows and the close button just finish. onPause also dismisses any dialog and finishes,
 * so moving to the SMS app, WeChat or the background ends this screen.
 */
package com.bellalia.mumcircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bellalia.common.bean.ShareResult;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mumcircle.entity.InviteShareWechatModel;
import com.bellalia.mumcircle.entity.MessageInfo;
import com.bellalia.mumcircle.entity.TeamHomePageResponse;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;

import java.util.HashMap;

public class InviteByThirdPartActivity extends MumBaseActivity implements View.OnClickListener {
    private LinearLayout layoutWechatInvite;
    private LinearLayout layoutPyqInvite;
    private LinearLayout layoutMsgInvite;
    MessageInfo messageInfo;
    TeamHomePageResponse info;
    private LinearLayout layoutQrCodeInvite;
    /**
     * Message code that mHandler matches to show the "WeChat client unavailable" toast.
     */
    private final int WINXIN_ERROR = 400;

    /**
     * Filled from the "circle_id" extra in initIntent.
     */
    private String circleId;
    private LinearLayout layout_sametrade_invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitebythirdpart_mmc);
        // Reads the intent extras before the views and listeners are set up.
        initIntent();

        initView();
    }

    @Override
    public void initView() {
        layoutWechatInvite = (LinearLayout) findViewById(R.id.layout_wechat_invite);
        layoutPyqInvite = (LinearLayout) findViewById(R.id.layout_pyq_invite);
        layoutMsgInvite = (LinearLayout) findViewById(R.id.layout_msg_invite);
        layout_sametrade_invite = (LinearLayout) findViewById(R.id.layout_sametrade_invite);
        layoutQrCodeInvite = (LinearLayout) findViewById(R.id.layout_qr_code_invite);
        // The close view shares the activity's click listener and is handled by the last branch of
        // onClick.
        findViewById(R.id.yyr_pl_close).setOnClickListener(this);

        layoutWechatInvite.setOnClickListener(this);
        layoutPyqInvite.setOnClickListener(this);
        layoutMsgInvite.setOnClickListener(this);
        layout_sametrade_invite.setOnClickListener(this);
        layoutQrCodeInvite.setOnClickListener(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circle_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds share parameters with a fixed text and share type 1, starts the share on the WeChat
     * platform, and then attaches a listener whose callbacks do nothing.
     */
    public static void setWechatPlatformImage(String imagePath, ShareResult shareResult) {

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // 分享文字、网络图片
        sp.setText("http://share.example/FtyFDUjQny5paSEe0n1hNHW5nHLj");
        sp.setShareType(1);
        wechat.share(sp);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.layout_wechat_invite) {
            //微信好友
            sendWeChat(null, 2);
        } else if (id == R.id.layout_pyq_invite) {
            //微信朋友圈
            sendWeChat(null, 3);
        } else if (id == R.id.layout_msg_invite) {
            //手机短信通信录导入好友
            InviteShareWechatModel msgModel = new InviteShareWechatModel();
            // Guards against messageInfo being unset, in which case the SMS body is null.
            msgModel.setNote(messageInfo != null ? messageInfo.note : null);
            sendMsg(msgModel);
        } else if (id == R.id.layout_sametrade_invite) {
            finish();
        } else if (id == R.id.layout_qr_code_invite) {
            finish();
        } else if (id == R.id.yyr_pl_close) {
            finish();
        }
    }

    private void sendMsg(InviteShareWechatModel msgModel) {
        // A "smsto:" URI with no number leaves the recipient empty, so the user picks one in the
        // messaging app; "sms_body" is the extra those apps read as the prefilled text.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", msgModel.getNote());
        mThis.startActivity(intent);
        // Closes the invite screen right after handing off to the SMS app.
        finish();
    }

    private void sendWeChat(InviteShareWechatModel wechatModel, final int type) {
        setWechatPlatformImage(null, null);
    }


    @SuppressLint("CheckResult")
    private void loadInviteConfig() {
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WINXIN_ERROR:
                    // 微信客户端不存在
                    ToastUtil.showToast(mThis, mThis.getString(R.string.ssdk_wechat_client_inavailable));
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so the activity never survives going to the background and is
        // rebuilt from its intent if it is opened again.
        dismissDialog();
        finish();
    }

    private void genQRCode(InviteShareWechatModel mwxModule, ImageView imageView) {

    }
}
