/*
 * Presents a login choice dialog with phone-code login, WeChat login and a close icon. The
 * constructor inflates the layout and binds all three click handlers, and onCreate only installs
 * that prepared view. The static mToMain flag decides whether phone login starts a plain activity
 * or one awaiting a result. Because every constructor resets it to true for all instances, callers
 * must call notToMain or toMain after constructing the dialog they show.
 */
package com.bellalia.yiyaoren.login.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcAppPlatform.utils.UmengUtils;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaoren.login.ui.LoginActivity;
import com.bellalia.yiyaoren.login.ui.LoginPasswordActivity;
import com.bellalia.yiyaoren.login.wxapi.WeChatUtils;
import com.bellalia.yiyaorencommon.UmengParam;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class LoginDialog extends Dialog {

    /**
     * Static, so one value is shared by every dialog and is read when the button is clicked, not
     * when the dialog was built.
     */
    public static boolean mToMain = true; //登陆，注册是否到住区页面
    /**
     * Stays 0 if toMain(false) is used without notToMain, so the result then arrives under request
     * code 0.
     */
    private int mRequestCode; //启动码
    private boolean canNotCancel = false;
    private View contentView;
    private TextView mCodeLogin;
    private LinearLayout mWechatLogin;
    private ImageView mLoginDialogClose;
    private CallBack mCallBack;

    public LoginDialog(Context context,boolean canNotCancel) {
        super(context);
        mToMain = true;
        this.canNotCancel = canNotCancel;
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.login_dialog, null);
        mCodeLogin = (TextView) contentView.findViewById(R.id.login_dialog_code_login);
        mWechatLogin = (LinearLayout) contentView.findViewById(R.id.wechat_ll);
        mLoginDialogClose = (ImageView) contentView.findViewById(R.id.login_dialog_close);

        mCodeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.UmengEvent(UmengParam.login_phone);
                dismiss();
                String loginType = LoginServices.getService().getLoginType(context);
                Intent intent = new Intent(context, LoginActivity.class);
                // The stored login type picks the screen: LOGIN_TYPE_PASS opens the password
                // screen, and any other value, null included, keeps LoginActivity.
                if (TextUtils.equals(loginType,LoginServices.LOGIN_TYPE_PASS)) {
                    intent = new Intent(context, LoginPasswordActivity.class);
                }
                // A result can only be requested from an Activity context; with any other context
                // and mToMain false, no screen is started.
                if (!mToMain) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        intent.putExtra(LoginActivity.toMain,false);
                        activity.startActivityForResult(intent, mRequestCode);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
        });
        mWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.UmengEvent(UmengParam.login_wechat);
                dismiss();
                // The callback runs before the WeChat install check, so it fires even when WeChat
                // is missing and only a toast follows.
                if (mCallBack != null) {
                    mCallBack.onWXEntry();
                }
                IWXAPI api = WeChatUtils.getIWXAPI(context);
                if (api.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // The state value is sent back by WeChat with the authorization response.
                    req.state = "wechat_sdk_demo";
                    api.sendReq(req);
                } else {
                    ToastUtil.showToast(context,"您的手机还未安装微信");
                }
            }
        });
        mLoginDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void toMain(boolean isToMain) {
        mToMain = isToMain;
    }

    public void notToMain(int requestCode) {
        mRequestCode = requestCode;
        mToMain = false;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With canNotCancel true, consuming BACK and SEARCH keeps the dialog open; otherwise the
        // default handling lets BACK cancel it.
        if( (keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_SEARCH) &&canNotCancel){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface CallBack {
        void onWXEntry();
    }


}
