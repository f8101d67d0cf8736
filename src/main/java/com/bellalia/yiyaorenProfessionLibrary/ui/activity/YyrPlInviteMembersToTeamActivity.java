/*
 * Screen for inviting people to a team. It offers WeChat friend or Moments sharing through
 * ShareSDK, an SMS pre-filled with server-supplied text, a same-profession colleague picker, and a
 * QR-code page. Creation reads the team from the intent and starts two requests: one refreshes the
 * team detail and one loads the SMS text into fields. Click handlers read those fields later.
 * Share errors are posted to a Handler, which shows a toast, and most actions close this screen
 * once they hand off.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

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
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bellalia.common.AppConfig;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.mumcircle.entity.InviteShareWechatModel;
import com.bellalia.mumcircle.entity.MessageInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.UserInfo;

import java.util.HashMap;

/**
 * 邀请同事--支持同专业
 */
public class YyrPlInviteMembersToTeamActivity extends PlBaseActivity implements View.OnClickListener {
    private LinearLayout layoutWechatInvite,layoutPyqInvite,layoutMsgInvite,layout_sametrade_invite,layoutQrCodeInvite;
    /**
     * Read from the "circle_id" extra.
     */
    private String circleId;
    /**
     * Set by the getShareSms callback and null until that request returns a MessageInfo.
     */
    MessageInfo messageInfo;
    /**
     * Starts as the "pageInfo" extra and is replaced by the refreshed detail when it arrives. The
     * extra must be present, because info.id is read right away.
     */
    TeamHomePageResponse info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_invitememberstoteam);
        initIntent();
        initView();
    }

    private void initView(){
        layoutWechatInvite=findViewById(R.id.layout_wechat_invite);
        layoutPyqInvite=findViewById(R.id.layout_pyq_invite);
        layoutMsgInvite=findViewById(R.id.layout_msg_invite);
        layout_sametrade_invite=findViewById(R.id.layout_sametrade_invite);
        layoutQrCodeInvite=findViewById(R.id.layout_qr_code_invite);

        findViewById(R.id.yyr_pl_close).setOnClickListener(this);
        layoutWechatInvite.setOnClickListener(this);
        layoutPyqInvite.setOnClickListener(this);
        layoutMsgInvite.setOnClickListener(this);
        layout_sametrade_invite.setOnClickListener(this);
        layoutQrCodeInvite.setOnClickListener(this);
    }

    private void initIntent() {
        circleId = getIntent().getStringExtra("circle_id");
        info = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
        // The dialog is dismissed only in the getShareSms callback, so it stays up until the SMS
        // text request answers, whatever getTeamDetail does.
        showDilog();
        TeamNetUtils.getTeamDetail(info.id, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object mData) {
                // Any other result type leaves the copy taken from the intent in place.
                if(mData instanceof TeamHomePageResponse){
                    info=(TeamHomePageResponse) mData;
                }
            }
        });


        TeamNetUtils.getShareSms(info.id, new TeamNetUtils.InterfaceGetData() {
            @Override
            public void getData(Object mData) {
                dismissDialog();
                // If the result is not a MessageInfo, messageInfo stays null and the SMS invite is
                // sent with a null body.
                if(mData instanceof MessageInfo){
                    messageInfo=(MessageInfo) mData;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.layout_wechat_invite) {
            sendWeChat(null,Wechat.NAME);
        } else if (viewId == R.id.layout_pyq_invite) {
            sendWeChat(null,WechatMoments.NAME);
        } else if (viewId == R.id.layout_msg_invite) {
            InviteShareWechatModel model=new InviteShareWechatModel();
            // Tapping before the SMS text has loaded passes a null note rather than failing.
            model.setNote(messageInfo != null ? messageInfo.note : null);
            sendMsg(model);
        } else if (viewId == R.id.layout_sametrade_invite) {
            Intent iIntent = new Intent(context,YyrPlIAddColleagueActivity.class);
            // Sets from to 1 on the shared info object before it is handed to the colleague
            // screen.
            info.from=1;
            iIntent.putExtra("pageInfo", info);
            context.startActivity(iIntent);
            // Each hand-off finishes this activity, so Back from the next screen does not return
            // here.
            finish();
        } else if (viewId == R.id.layout_qr_code_invite) {
            Intent iIntent = new Intent(context, YyrPlInviteErCodeActivity.class);
            iIntent.putExtra("pageInfo", info);
            context.startActivity(iIntent);
            finish();
        } else if (viewId == R.id.yyr_pl_close) {
            finish();
        }
    }

    /**
     * 发送短信
     */
    @SuppressWarnings("deprecation")
    private void sendMsg(InviteShareWechatModel model) {
        // The "smsto:" URI with no number opens the messaging app and lets the user choose the
        // recipient. The "sms_body" extra pre-fills the text.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", model.getNote());
        this.context.startActivity(sendIntent);
        finish();
    }

    /**
     * 发送微信
     */
    private void sendWeChat(InviteShareWechatModel model, String sharePlatform) {
        showDilog();

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(getResources().getString(R.string.yyr_pl_my_invite));
        // The link combines the environment base with the team id. For example, with info.id of 42
        // it ends in "teamInvitation?id=42".
        String url = AppConfig.getEnvi()
                + "/medicalRepresentativeMobile/web/dist/#/teamInvitation?id=" + info.id;
        sp.setUrl(url);
        // The invite text is formatted with the current user's name first and the team name
        // second.
        sp.setText(getResources().getString(R.string.yyr_pl_shareteaminvite_weixin, UserInfo.getUserName(), info.teamName));
        sp.setImageUrl(info.logoImage);
        sp.setSiteUrl(url);
        sp.setTitleUrl(url); // 标题的超链接

        // Defaults to WeChat friends, so any platform name other than the two checked below also
        // shares to friends.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (Wechat.NAME.equals(sharePlatform)) {
            wechat = ShareSDK.getPlatform(Wechat.NAME);
        } else if (WechatMoments.NAME.equals(sharePlatform)) {
            wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        // Every outcome dismisses the loading dialog. Only success closes the screen, so after a
        // cancel or an error the user can pick another method.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                YyrPlInviteMembersToTeamActivity.this.dismissDialog();
                // The error is routed through mHandler so the toast is raised on the looper that
                // created the handler, not in the ShareSDK callback itself.
                Message msg = new Message();
                msg.what = WINXIN_ERROR;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                YyrPlInviteMembersToTeamActivity.this.dismissDialog();
                YyrPlInviteMembersToTeamActivity.this.finish();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                YyrPlInviteMembersToTeamActivity.this.dismissDialog();
            }
        });

        wechat.share(sp);

    }

    /**
     * Message code that mHandler recognises as a failed WeChat share.
     */
    private final int WINXIN_ERROR = 400;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WINXIN_ERROR) {
                ToastUtil.showToast(context, context.getString(R.string.ssdk_wechat_client_inavailable));
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
        finish();
    }

    private void genQRCode(InviteShareWechatModel model, ImageView view) {
    }

    private void loadInviteConfig() {
    }
}
