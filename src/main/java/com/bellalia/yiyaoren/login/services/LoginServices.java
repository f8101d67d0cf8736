/*
 * Carries out account sign-in: password, captcha and token logins, guest login, logout, account
 * cancellation, SMS and voice code requests, phone and cancellation checks, and the login dialog.
 * Every request goes asynchronously through DcNet with DApplicationLike.app as context. A
 * successful user login saves the response through LoginResponse.saveUser, then calls
 * loginSuccess, which remembers the phone and posts a LoginInEvent; guest login and cancellation
 * post the event with isLogin false. Logout first stores a blank guest user and then runs guest
 * login. Results reach callers through ILoginCallBack.after.
 */
package com.bellalia.yiyaoren.login.services;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaoren.login.LoginUrlConstants;
import com.bellalia.yiyaoren.login.model.UserType;
import com.bellalia.yiyaoren.login.model.event.LoginInEvent;
import com.bellalia.yiyaoren.login.response.LoginResponse;
import com.bellalia.yiyaoren.login.response.VerifyCodeResponse;
import com.bellalia.yiyaoren.login.utils.LoginDialog;
import com.bellalia.yiyaorencommon.YiYaoRenUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginServices implements ILoginServices {
    /**
     * Cached by getService; the public implicit constructor still allows other instances.
     */
    private static LoginServices mServices;


    /**
     * Values meant for setLoginType.
     */
    public static String LOGIN_TYPE_CODE = "code";//验证码登录
    public static String LOGIN_TYPE_PASS = "pass";//密码登录
    /**
     * Preference key holding the last login type written by setLoginType.
     */
    private String LOGIN_TYPE = "login_type";//最近一次登录类型
    /**
     * Preference key under which loginSuccess records the phone of the latest login.
     */
    public static String OLD_PHONE = "old_phone";//最近一次登录的手机号

    @Override
    public void init(Context context) {
    }

    /**
     * True only when a token is stored, login info with a login record exists, and the current
     * time is before loginTime plus expires_in seconds.
     */
    @Override
    public boolean checkLoginVail() {
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);

        // token为空，说明还未登录
        boolean isLogin = !TextUtils.isEmpty(user.commonUser.token);

        // Despite the name, this flag is true while the login is still within its lifetime.
        boolean isExpired = false;
        if (user.loginInfo != null && user.loginInfo.login != null) {
            // 判断是否登录过期
            long now = System.currentTimeMillis();
            // expires_in is taken as seconds: loginTime 1,000,000 ms with expires_in 3600 gives
            // 4,600,000 ms, so at now 2,000,000 the check passes and at 5,000,000 it fails.
            long expired = user.loginInfo.login.loginTime + user.loginInfo.expires_in * 1000;
            isExpired = now < expired;
        } else {
            // A token without stored login info counts as not logged in.
            isLogin = false;
        }


        return isLogin && isExpired;
    }


    /**
     * Password login; the password goes to the server as passed in, with userType 16
     * (UserType.YiYaoRen) and the device id as serial.
     */
    @Override
    public void loginByPhone(final String phone, String pass, final ILoginCallBack callBack) {
        Context application = DApplicationLike.app;
        DcNet.with(application)
                .doAsynRequest(new RequestBean.Builder()
                                .setMethod("POST")
                                .setUrl(LoginUrlConstants.LOGIN)
                                .putParam("telephone", phone)
                                .putParam("userType", UserType.YiYaoRen)
                                .putParam("password", pass)
                                .putParam("serial", SystemUtils.getDeviceId(application)),
                        new NormalResponseCallback<LoginResponse>() {
                            // Set only on success, so onFinish can tell whether the login worked.
                            YiYaoRenUser user;

                            @Override
                            public void onFailure(int code, String message, String detail, ResponseBean<LoginResponse> responseBean) {
                                // Failures only show the server message; the caller learns of them
                                // from onFinish.
                                ToastUtil.showToast(application, message);
                            }

                            @Override
                            public void onSuccessful(String message, LoginResponse data) {
                                // The user is persisted with its login info before loginSuccess
                                // posts the event, so subscribers reading the stored user see the
                                // new account.
                                user = data.saveUser();
                                loginSuccess(application, user, data);
                            }

                            // Reports once per request: isSuccess is true only when a user was
                            // saved, and that user is passed as data.
                            @Override
                            public void onFinish() {
                                if (null != callBack) {
                                    callBack.after(null != user, user);
                                }
                            }
                        });
    }

    /**
     * Captcha login; smsId should be the id returned by sendAuthCode or sendVoiceCode for this
     * phone.
     */
    @Override
    public void loginByCode(final String phone, String code, String smsId, String channel, String brand, String model, String system, final ILoginCallBack callBack) {
        Context application = DApplicationLike.app;

        DcNet.with(application)
                .doAsynRequest(new RequestBean.Builder()
                                .setMethod("POST")
                                .setUrl(LoginUrlConstants.LOGIN_CODE)
                                .putParam("telephone", phone)
                                .putParam("userType", UserType.YiYaoRen)
                                .putParam("verifyCode", code)
                                .putParam("smsId", smsId)
                                .putParam("serial", SystemUtils.getDeviceId(application)),
                        new NormalResponseCallback<LoginResponse>() {
                            YiYaoRenUser user;

                            @Override
                            public void onFailure(int code, String message, String detail, ResponseBean<LoginResponse> responseBean) {
                                ToastUtil.showToast(application, message);
                            }

                            @Override
                            public void onSuccessful(String message, LoginResponse data) {
                                user = data.saveUser();
                                loginSuccess(application, user, data);
                            }

                            @Override
                            public void onFinish() {
                                if (null != callBack) {
                                    callBack.after(null != user, user);
                                }
                            }
                        });
    }

    /**
     * Token auto-login; unlike the other logins it calls the callback directly from onFailure and
     * onSuccessful, leaving onFinish empty.
     */
    @Override
    public void loginByToken(final String token, final ILoginCallBack callBack) {
        Context application = DApplicationLike.app;

        DcNet.with(application)
                .doAsynRequest(new RequestBean.Builder()
                                .setMethod("POST")
                                .setUrl(LoginUrlConstants.LOGIN_AUTO)
                                .putParam("access_token", token)
                                .putParam("userType", UserType.YiYaoRen)
                                .putParam("serial", SystemUtils.getDeviceId(application)),
                        new NormalResponseCallback<LoginResponse>() {
                            YiYaoRenUser user;

                            @Override
                            public void onFailure(int code, String message, String detail, ResponseBean<LoginResponse> responseBean) {
                                // Code 101 gives the callback a blank user with status -99 rather
                                // than null; code 1030117 fails without a message; any other code
                                // shows the server message.
                                if (code == 101) {
                                    user = new YiYaoRenUser();
                                    user.status = -99;
                                } else if (code == 1030117) {

                                } else {
                                    ToastUtil.showToast(application, message);
                                }

                                if (null != callBack) {
                                    callBack.after(false, user);
                                }
                            }

                            @Override
                            public void onSuccessful(String message, LoginResponse data) {
                                user = data.saveUser();

                                // loginSuccess runs before the callback, so the event and
                                // remembered phone are in place when the caller resumes.
                                loginSuccess(application, user, data);

                                if (null != callBack) {
                                    callBack.after(true, user);
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
    }

    /**
     * The flag, named isGuest in the interface, decides whether the stored telephone survives; all
     * other stored user data is replaced.
     */
    @Override
    public void logout(boolean emptyValues, ILoginCallBack callBack) {
        //清除本地文件
        YiYaoRenUser user = new YiYaoRenUser();
        if (emptyValues) {
            //记住手机号
            YiYaoRenUser storedUser = DcUserDB.getUser(YiYaoRenUser.class);
            user.telephone = storedUser.telephone;
        }
        user.isGuest = true;//重置游客状态
        // The blank guest user is saved before guest login starts, so the stored account is
        // already logged out even if the guest request fails.
        user.save(123456L);
        //游客登陆
        loginGuestM(callBack);
    }

    /**
     * Cancels the account on the server; on failure the callback gets false and no message is
     * shown.
     */
    @Override
    public void writtenOff(final ILoginCallBack after) {
        Context application = DApplicationLike.app;
        DcNet.with(application)
                .doAsynRequest(new RequestBean.Builder()
                                .setMethod("POST")
                                .setUrl(LoginUrlConstants.WRITTEN_OFF),
                        new NormalResponseCallback<LoginResponse>() {
                            @Override
                            public void onFailure(int code, String message, String detail, ResponseBean<LoginResponse> responseBean) {
                                if (null != after) {
                                    after.after(false, null);
                                }
                            }

                            @Override
                            public void onSuccessful(String message, LoginResponse data) {
                                // Deletes the stored user record instead of saving a guest one,
                                // and no guest login follows; the callback runs before the logout
                                // event is posted.
                                DcUserDB.getUserHandle(YiYaoRenUser.class).edit(123456L).delete().commit();
                                if (null != after) {
                                    after.after(true, null);
                                }
                                LoginInEvent eventBean = new LoginInEvent();
                                eventBean.isLogin = false;
                                eventBean.userInfo = null;
                                EventBus.getDefault().post(eventBean);
                            }
                        });
    }

    /**
     * Public entry that runs loginGuestM.
     */
    public void loginGuest(ILoginCallBack callBack) {
        loginGuestM(callBack);
    }

    /**
     * 游客登陆
     */
    public void loginGuestM(final ILoginCallBack after) {
        final Context context = DApplicationLike.app;

        // The request carries the raw device id and the MD5 of the fixed key string followed by
        // that id.
        String deviceId = CommonUtils.getDeviceId(context);
        String key = "GUEST_KEY_PLACEHOLDER";
        String cipherDeviceId = Md5Util.toMD5(key + deviceId);

        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl(LoginUrlConstants.LOGIN_GUEST)
                .putParam("deviceId", deviceId)
                .putParam("cipherDeviceId", cipherDeviceId);
        DcNet.with(context).doAsynRequest(builder, new NormalResponseCallback<LoginResponse>() {
            YiYaoRenUser user;
            // Guards onFinish from adding a failure report after a successful one.
            boolean success;

            @Override
            public void onFailure(int code, String message, String detail, ResponseBean<LoginResponse> responseBean) {
                // The blank -99 user made for code 101 is not passed on; every failure reaches the
                // caller only through onFinish, as false with null.
                if (code == 101) {
                    user = new YiYaoRenUser();
                    user.status = -99;
                } else {
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onSuccessful(String message, LoginResponse data) {

                // A new user is built from the token and userId instead of using data.user; userId
                // + "" turns the id into a string for both userId fields.
                data.user = new YiYaoRenUser();
                data.user.loginInfo = new YiYaoRenUser.Login();
                data.user.commonUser.token = data.token;
                data.user.commonUser.userId = data.userId + "";
                data.user.userId = data.userId + "";
                //游客
                data.user.isGuest = true;

                //oauth2 token
                data.access_token = data.token;
                // saveUser replaces the empty Login set above with data itself, so the stored
                // login info carries the token copied into access_token.
                if (null != data) {
                    data.saveUser();
                }

                // Registers the guest token and id with the IM SDK, passing empty strings for the
                // other three arguments.
                ImSdk.getInstance().initUser(data.token, data.userId+"", "", "", "");

                // Re-read from storage so the callback gets the persisted user.
                YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
                success = true;
                if (null != after) {
                    after.after(true, user);
                }

                // Posted with isLogin false after the callback, as writtenOff does.
                LoginInEvent eventBean = new LoginInEvent();
                eventBean.isLogin = false;
                eventBean.userInfo = null;
                EventBus.getDefault().post(eventBean);

            }

            @Override
            public void onFinish() {
                if (null != after && !success) {
                    after.after(false, null);
                }
            }
        });
    }

    /**
     * Lazily creates and caches one instance on the first call.
     */
    public static LoginServices getService() {
        if (mServices == null)
            mServices = new LoginServices();
        return mServices;
    }


    /**
     * 发送验证码
     *
     * @param phone
     * @param callBack
     */
    public void sendAuthCode(String phone, NormalResponseCallback<VerifyCodeResponse.Data> callBack) {
        Context context = DApplicationLike.app;

        // sign is the MD5 of a fixed app string followed by the phone; the JSON body also carries
        // userType as the string "16".
        String sign = Md5Util.toMD5("APP_ID_PLACEHOLDER" + phone);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sign", sign);
            jsonObject.put("userType", String.valueOf(UserType.YiYaoRen));
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();

        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .putParamJson(data)
                .setUrl(LoginUrlConstants.SEND_AUTH_CODE);
        // The caller's callback receives the response data directly; its smsId is needed later by
        // loginByCode.
        DcNet.with(context)
                .doAsynRequest(builder, callBack);
    }

    /**
     * 发送语音验证码
     *
     * @param phone
     * @param callBack
     */
    public void sendVoiceCode(String phone, NormalResponseCallback<VerifyCodeResponse.Data> callBack) {
        Context context = DApplicationLike.app;
        // Body and signing match sendAuthCode; only the endpoint differs.
        String sign = Md5Util.toMD5("APP_ID_PLACEHOLDER" + phone);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sign", sign);
            jsonObject.put("userType", String.valueOf(UserType.YiYaoRen));
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();

        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .putParamJson(data)
                .setUrl(LoginUrlConstants.SEND_VOICE_CODE);
        DcNet.with(context)
                .doAsynRequest(builder, callBack);
    }

    /**
     * 校验手机号
     *
     * @param phone
     * @param callBack
     */
    public void verifyTelephone(String phone, NormalResponseCallback<BaseResponse> callBack) {
        Context context = DApplicationLike.app;

        // Sent as GET parameters rather than a JSON body, with userType as the string "16".
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        paramsBuilder.putParam("telephone", phone);
        paramsBuilder.putParam("userType", String.valueOf(UserType.YiYaoRen));
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET")
                .setParams(paramsBuilder)
                .setUrl(LoginUrlConstants.CHECK_PHONE_NUM);
        DcNet.with(context)
                .doAsynRequest(builder, callBack);
    }

    /**
     * 注销验证接口
     */
    public void verifyDestroy(NormalResponseCallback<BaseResponse> callBack) {
        // The callback gets the server's answer directly; nothing is stored here.
        Context context = DApplicationLike.app;

        RequestParams.Builder paramsBuilder = RequestParams.builder();
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET")
                .setParams(paramsBuilder)
                .setUrl(LoginUrlConstants.VERIFY_DESTROY);
        DcNet.with(context)
                .doAsynRequest(builder, callBack);
    }

    /**
     * 弹出登录/注册框
     */
    public void startLoginActivity(Context context) {
        // Only an Activity that is not finishing can host the dialog; any other context does
        // nothing.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            LoginDialog dialog = new LoginDialog(context, false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void startLoginActivity(Context context, int usetType) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            LoginDialog dialog = new LoginDialog(context, false);
            dialog.setCanceledOnTouchOutside(false);
            // Differs from the one-argument form only by passing the user type to notToMain before
            // showing.
            dialog.notToMain(usetType);
            dialog.show();
        }
    }


    public void share(Context context, YiYaoRenUser user, LoginResponse data) {

    }

    /**
     * Requires a non-null user; the phone is written under OLD_PHONE before the event is posted,
     * so subscribers read the new value.
     */
    public void loginSuccess(Context context, YiYaoRenUser user, LoginResponse data) {
        LoginInEvent eventBean = new LoginInEvent();
        eventBean.isLogin = true;
        eventBean.userInfo = user;
        //记住用户最近一次输入的手机号
        SharedPreferenceUtil.putString(context, OLD_PHONE, user.telephone);
        EventBus.getDefault().post(eventBean);
    }

    public void setLoginType(Context context, String type) {
        SharedPreferenceUtil.putString(context, LOGIN_TYPE, type);
    }

    public String getLoginType(Context context) {
        // Returns an empty string when no type was ever set.
        return SharedPreferenceUtil.getString(context, LOGIN_TYPE, "");
    }
}
