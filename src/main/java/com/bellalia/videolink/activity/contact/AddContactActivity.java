/*
 * Screen with five ways to add contacts: search, phone contacts, a WeChat invitation, the user's
 * own QR code, and QR scanning. initView creates the WeChat API handle and binds the five text
 * views that initListener then wires up, so initView must run before initListener. Phone contacts
 * open only when RequesPermission reports that all permissions were granted. The WeChat entry
 * first asks the server for an invitation short URL and then shares it. Each click handler reports
 * to ViewTrack in a finally block.
 */
package com.bellalia.videolink.activity.contact;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.utils.RequesPermission;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.activity.me.MeQrCodeActivity;
import com.bellalia.videolink.entity.InvitationShortUrlInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import bellalia.aspectjx.track.ViewTrack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AddContactActivity extends BaseTitleActivity {

    private TextView tvSearch;
    private TextView tvPhoneContact;
    private TextView tvWechatFriends;
    private TextView tvQrCode;
    private TextView tvScan;

    private IWXAPI api;


    @Override
    public View getContentView() {
        return View.inflate(mThis, R.layout.activity_add_contact, null);
    }

    @Override
    public void initView() {
        // Per the WeChat SDK signature, the last argument false turns off app signature checking
        // for this handle.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.add_contact);
        setBaseTitleColor(Color.WHITE);
        tvSearch = findViewById(R.id.tv_search);
        tvPhoneContact = findViewById(R.id.tv_phone_contact);
        tvWechatFriends = findViewById(R.id.tv_wechat_friends);
        tvQrCode = findViewById(R.id.iv_qr_code);
        tvScan = findViewById(R.id.tv_scan);
    }


    /**
     * Static join-point descriptors for the five click lambdas, passed to ViewTrack at run time.
     * They are filled once by ajc$preClinit from the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    private static void ajc$preClinit() {
        Factory factory = new Factory("AddContactActivity.java", AddContactActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$5", "com.bellalia.videolink.activity.contact.AddContactActivity", "android.view.View", "v", "", "void"), 83);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$4", "com.bellalia.videolink.activity.contact.AddContactActivity", "android.view.View", "v", "", "void"), 80);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$3", "com.bellalia.videolink.activity.contact.AddContactActivity", "android.view.View", "v", "", "void"), 77);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$2", "com.bellalia.videolink.activity.contact.AddContactActivity", "android.view.View", "v", "", "void"), 64);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$1", "com.bellalia.videolink.activity.contact.AddContactActivity", "android.view.View", "v", "", "void"), 58);
    }

    static {
        ajc$preClinit();
    }


    @Override
    protected void initListener() {
        super.initListener();
        // The permission callback receives three flags but checks only isAllGranted; when it is
        // false the tap does nothing.
        tvPhoneContact.setOnClickListener(v -> {
            try {
                RequesPermission.requestMailList(mThis, (isAllGranted, isCameraPermissionGranted, isNetWorkState) -> {
                    if (isAllGranted) {
                        startActivity(new Intent(mThis, AddPhoneContactActivity.class));
                    }
                });
            } finally {
                ViewTrack.aspectOf().onLambdaClick(Factory.makeJP(ajc$tjp_4, this, this, v));
            }
        });
        tvWechatFriends.setOnClickListener(v -> {
            try {
                // Posting with way=wechat returns an invitation note and a short URL. onSuccess
                // shares them to WeChat with the app name as the title, using the activity's
                // context taken through the outer instance.
                OkHttpUtils.post(mThis, "/health/user/videoCom/invitation/shortUrl")
                        .params("way", "wechat")
                        .execute(new LoadingCommonCallBack<InvitationShortUrlInfo>(mThis) {
                            @Override
                            public void onSuccess(InvitationShortUrlInfo result, int requestId, String method) {
                                Utils.shareUrlToWx(AddContactActivity.this.mThis,
                                        Utils.getString(R.string.video_link_app_name),
                                        result.getNote(),
                                        result.getShortUrl());
                            }
                        });
            } finally {
                ViewTrack.aspectOf().onLambdaClick(Factory.makeJP(ajc$tjp_3, this, this, v));
            }
        });
        tvSearch.setOnClickListener(v -> {
            try {
                startActivity(new Intent(mThis, SearchConteactActivity.class));
            } finally {
                ViewTrack.aspectOf().onLambdaClick(Factory.makeJP(ajc$tjp_2, this, this, v));
            }
        });
        tvQrCode.setOnClickListener(v -> {
            try {
                startActivity(new Intent(this, MeQrCodeActivity.class));
            } finally {
                ViewTrack.aspectOf().onLambdaClick(Factory.makeJP(ajc$tjp_1, this, this, v));
            }
        });
        tvScan.setOnClickListener(v -> {
            try {
                // The scanner screen is started through a router path object instead of an Intent
                // to a class in this module.
                CommonPaths.ActivityQRCodeScannerUI.create().start(this);
            } finally {
                ViewTrack.aspectOf().onLambdaClick(Factory.makeJP(ajc$tjp_0, this, this, v));
            }
        });
    }

    /**
     * Adds the current time in milliseconds to type, or returns the bare milliseconds when type is
     * null. For example, type "webpage" at 12345 ms gives "webpage12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
