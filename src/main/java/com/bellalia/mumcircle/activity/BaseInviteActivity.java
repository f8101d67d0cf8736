/*
 * Base screen for inviting people into a circle, the one held in the entity field. Clicks route to
 * SMS, QR code, QQ, WeChat, WeChat Moments or Sina Weibo sharing, or to a colleague picker started
 * for result with request code 2001. When the picker returns, onActivityResult passes the chosen
 * people to inviteFriendToCircle, which posts their user ids as JSON and, on success, closes the
 * screen if the finish flag is set. The static helpers fill ShareSDK share parameters and start a
 * share on one platform.
 */
package com.bellalia.mumcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.InviteShareWechatModel;
import com.bellalia.mumcircle.request.InviteFriendEntity;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseInviteActivity extends MumBaseActivity {
    /**
     * Circle being invited to; its id goes into both the JSON body and the circleId parameter, so
     * it must be non-null when an invite is sent.
     */
    CircleEntity entity ;

    /**
     * When true, a successful invite request closes this activity.
     */
    boolean finish ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 matches the request code used when the colleague picker is started in onClick; the
        // chosen people come back as a serializable list under the "data" extra.
        if(requestCode == 2001 && resultCode== RESULT_OK){
            ArrayList<ProfessionPeople> data1 = (ArrayList<ProfessionPeople>) data.getSerializableExtra("data");
            int size = data1.size();//选中数据
            inviteFriendToCircle(data1);
        }
    }
    public void inviteFriendToCircle(ArrayList<ProfessionPeople> data){
        ArrayList<String> list = new ArrayList<>();
        // A null or empty selection sends nothing and shows no dialog.
        if(data==null||data.size()==0){
            return;
        }
        for(int i = 0;i<data.size();i++){
            list.add(data.get(i).userId);
        }

        InviteFriendEntity entity = new InviteFriendEntity();
        entity.circleId = this.entity.id;
        entity.userIds = list;
        // The circle id and user id list are serialized together into the request body.
        String json = GsonUtil.getGson().toJson(entity);
        // Both network callbacks dismiss this dialog, so it closes on success and failure alike.
        showDilog();
        RequestParams.Builder params = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The token is sent under both the hyphen and the underscore key spellings.
        params.putParam("access-token", token);
        params.putParam("access_token", token);
        params.putParam("circleId", this.entity.id);
        // setMethod("JSON") pairs with putParamJson, which carries the serialized invite entity.
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("JSON")
                .setParams(params)
                .setUrl("wjy-facade//circle/join/invite")
                .putParamJson(json);
        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<CircleEntity>() {
            @Override
            public void onFailure(int errorCode, String msg, String msgDetail, ResponseBean<CircleEntity> rb) {
                // Failure only closes the dialog; no message is shown and the screen stays open.
                dismissDialog();
            }

            @Override
            public void onSuccessful(String msg, CircleEntity o) {
                dismissDialog();
                if(finish){
                    finish();
                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch matches one view id; other ids are left to super.onClick.
        if (v.getId() == R.id.layout_msg_invite) {
            InviteShareWechatModel model = new InviteShareWechatModel();
            model.setNote("调起系统短信，自动生成短信内容： 我是张三，邀请您加入微解药的“XXX”圈子和我一起聊天，请点击https://w.url.cn/s/AmQHfUR 下载。");
            sendMsg(model);
        } else if (v.getId() == R.id.linearlayout_pop_share_pic) {
            // The picture share entry and the QR code invite entry open the same QR code screen.
            startActivity(new Intent(this, YyrPlInviteErCodeActivity.class));
        } else if (v.getId() == R.id.linearlayout_pop_share_qq) {
            setQQPlatform(BaseInviteActivity.this,"title","content","imageurl","www.baidu.com");
        } else if (v.getId() == R.id.linearlayout_pop_share_wechat) {
            // sendWeChat takes 2 for a WeChat chat and 3 for Moments; the model argument is not
            // read.
            sendWeChat(null, 2);
        } else if (v.getId() == R.id.linearlayout_pop_share_friend_circle) {
            sendWeChat(null, 3);
        } else if (v.getId() == R.id.linearlayout_pop_share_sina) {
            setSinaPlatform(BaseInviteActivity.this,"新浪title","新浪content","","www.baidu.com");
        } else if (v.getId() == R.id.tv_invatefriend) {
            // Opens the colleague picker for result with code 2001, which onActivityResult checks;
            // 2000 and 7 are passed through as the selection types.
            YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.create().setSelectOtherType(2000).setSelectSelfType(7).startForResult(mThis,2001);
        } else if (v.getId() == R.id.layout_qr_code_invite) {
            startActivity(new Intent(this, YyrPlInviteErCodeActivity.class));
        }
    }

    /**
     * 发送短信邀请
     */
    private void sendMsg(InviteShareWechatModel model) {
         // smsto: with no number opens an SMS app with only the body filled in; this activity
         // finishes right after starting it.
         Intent intentMMS = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intentMMS.putExtra("sms_body", model.getNote());
        mThis.startActivity(intentMMS);
        finish();
    }

    /**
     * 发送微信邀请
     */
    private void sendWeChat(InviteShareWechatModel model, int flags) {
        showDilog();

        // Builds a web-page share whose url, title url and site url are the same link, built on
        // the configured HTML environment base.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(getResources().getString(R.string.yyr_pl_my_invite));
        String url=AppConfig.getHtmlEnvi()+"/medicalRepresentativeMobile/web/dist/#/teamInvitation?id="+"111";
        sp.setUrl(url);
        sp.setText(getResources().getString(R.string.yyr_pl_shareteaminvite_weixin, "1111", "团队"));
        sp.setImageUrl("https://avatar.files.example/c5bc04f1a61e4fb2a066661bbcb0bcb7");
        sp.setSiteUrl(url);
        sp.setTitleUrl(url);
        // Defaults to WeChat chat; flag 3 switches to Moments and any other flag keeps the
        // default.
        Platform wechat =  ShareSDK.getPlatform(Wechat.NAME);
        if (2 == flags) {
            wechat =  ShareSDK.getPlatform(Wechat.NAME);
        } else if (3 == flags) {
            wechat =  ShareSDK.getPlatform(WechatMoments.NAME);
        }
        // The dialog shown at the start is dismissed in every callback; only a completed share
        // finishes the activity.
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                dismissDialog();

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                dismissDialog();
                finish();

            }

            @Override
            public void onCancel(Platform platform, int action) {
                dismissDialog();

            }
        });
        wechat.share(sp);
    }


    public static void setSinaPlatform(Context context, String title, String content, String imgurl, String linkurl) {
        // The static helpers take a context but read resources through the application instance
        // instead.
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(linkurl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // A null or empty image URL falls back to the app logo rendered into bitmap data.
        if (TextUtils.isEmpty(imgurl)) {
            sp.setImageData(drawableToBitamp(BellaLiaApplication.getUniqueInstance().getResources().getDrawable(R.drawable.yy_app_icon_logo)));  //本地上传
        } else {
            sp.setImageUrl(imgurl);  //网络图片 可以是本地路径
        }
        sina.share(sp);

        // The callbacks take no action on the share result.
        sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> message) {

            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }
    /**
     * Drawable转Bitmap
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        // Size comes from the drawable's intrinsic size; createBitmap rejects a width or height of
        // 0 or less, which drawables without an intrinsic size report as -1.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        // Drawables that are not opaque get ARGB_8888 to keep alpha; opaque ones use RGB_565 at 2
        // bytes per pixel instead of 4.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the bitmap size so the drawable fills it exactly instead of drawing at
        // whatever bounds it had.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Same steps as setSinaPlatform, targeting WeChat Moments.
     */
    public static void setFriendCirclePlatform(Context context, String title, String content, String
            imgurl, String linkurl) {
        Platform wechat = null;
        wechat = ShareSDK.getPlatform(WechatMoments.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(linkurl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (TextUtils.isEmpty(imgurl)) {
            sp.setImageData(drawableToBitamp(BellaLiaApplication.getUniqueInstance().getResources().getDrawable(R.drawable.yy_app_icon_logo)));  //本地上传
        } else {
            sp.setImageUrl(imgurl);  //网络图片 可以是本地路径
        }
        wechat.share(sp);

        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> message) {

            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    public static void setQQPlatform(Context context, String title, String content, String imgurl, String linkurl) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        sp.setTitle(title);
        // QQ links the title through setTitleUrl where the other helpers use setUrl; imgurl is
        // passed unchanged, with no logo fallback.
        sp.setTitleUrl(linkurl); // 标题的超链接
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(imgurl);
        qq.share(sp);

        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> message) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }
}
