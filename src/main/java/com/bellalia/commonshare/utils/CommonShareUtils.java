/*
 * Wraps ShareSDK so an Android screen can share local images, web page cards and a WeChat mini
 * program card to WeChat chats, WeChat Moments, QQ and Sina Weibo. Each share method looks up its
 * platform by name, fills a new Platform.ShareParams, calls share and then attaches a
 * PlatformActionListener. The image methods report back through a caller-supplied ShareResult. The
 * web page and mini program methods turn errors into Messages for mHandler, which shows them as
 * toasts. Logo resources and toasts always use the Context given to the constructor.
 */
package com.bellalia.commonshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bellalia.commonshare.R;

import java.util.HashMap;

public class CommonShareUtils {

    /**
     * Android app调用微信小程序的id
     */
    public static final String WX_MINIPROGRAM_ID = "YOUR_WX_MINIPROGRAM_ID";

    /**
     * 微信小程序类型:正式版
     */
    public static final int WX_MINIPROGRAM_TYPE = 0;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so that thread must have one, normally the main thread. msg.what picks the app: 1
     * for WeChat chats and Moments, 2 for QQ, and anything else, such as the 3 sent by Weibo, goes
     * to default. msg.obj holds the throwable's message and may be null.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String errerInfo = (String) msg.obj;

            switch (msg.what) {
                case 1:
                    // A null or empty error message shows a fixed not-installed text. Any other
                    // message is shown as it is.
                    if (TextUtils.isEmpty(errerInfo)) {
                        ToastUtil.show(mContext, "该设备没有安装微信");
                    } else {
                        ToastUtil.show(mContext, errerInfo);
                    }
                    break;
                case 2:
                    // isEmpty runs first, so equals is never called on null. For example, what 2
                    // with obj "QQClientNotExistException" shows the QQ not-installed text instead
                    // of the exception name.
                    if (TextUtils.isEmpty(errerInfo) || errerInfo.equals("QQClientNotExistException")) {
                        ToastUtil.show(mContext, "该设备没有安装QQ");
                    } else {
                        ToastUtil.show(mContext, errerInfo);
                    }
                    break;
                default:
                    if (TextUtils.isEmpty(errerInfo)) {
                        ToastUtil.show(mContext, "该设备没有安装该软件");
                    } else {
                        ToastUtil.show(mContext, errerInfo);
                    }
                    break;
            }
        }
    };

    /**
     * Used for the fallback logo drawable and for every toast. The Context arguments of the share
     * methods are not read; this field is used instead.
     */
    private Context mContext;

    /**
     * Must run on a thread with a Looper, because mHandler is created while the fields are
     * initialized.
     */
    public CommonShareUtils(Context context) {
        mContext = context;
    }

    /**
     * Shares a local image file to a WeChat chat. onError calls fail(); onComplete and onCancel
     * both call success(), so the caller sees fail() only on an error.
     */
    public void setWechatPlatformImage(String filePath, final ShareResult shareResult) {
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(filePath);// 本地图片地址
        sp.setShareType(Platform.SHARE_IMAGE);
        wechat.share(sp);
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                shareResult.fail();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                shareResult.success();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                shareResult.success();
            }
        });
    }

    /**
     * Same flow as the WeChat image share, but the target is WeChat Moments. The error message is
     * read but not passed on; the caller only gets fail().
     */
    public void setFriendCirclePlatformImage(String filePath, final ShareResult shareResult) {
        final Platform friendCircle = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(filePath);
        sp.setShareType(Platform.SHARE_IMAGE);
        friendCircle.share(sp);
        friendCircle.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.getMessage();
                shareResult.fail();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                shareResult.success();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                shareResult.success();
            }
        });
    }

    /**
     * Shares a local image file to QQ with the same outcome mapping: error gives fail(), while
     * completion or cancel gives success().
     */
    public void setQQPlatformImage(String filePath, final ShareResult shareResult) {
        final Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(filePath);// 本地图片地址
        sp.setShareType(Platform.SHARE_IMAGE);
        qq.share(sp);
        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                shareResult.fail();
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                shareResult.success();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                shareResult.success();
            }
        });
    }

    /**
     * Shares a web page card to a WeChat chat. A null or empty thumbPath falls back to the bundled
     * logo drawable, turned into a Bitmap and sent as image data; otherwise thumbPath is sent as
     * an image URL. Only errors reach the user, as a what=1 toast.
     */
    public void setWechatPlatform(Context context, String title, String content,
                                  String thumbPath, String url) {
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        sp.setTitle(title);
        if (TextUtils.isEmpty(thumbPath)) {
            sp.setImageData(BitmapUtils.drawableToBitamp(mContext.getResources()
                    .getDrawable(R.drawable.logo_icon)));
        } else {
            sp.setImageUrl(thumbPath);
        }
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        wechat.share(sp);
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();
                // obtainMessage takes a Message from the pool already targeted at mHandler.
                // sendMessage queues it, so the toast runs on mHandler's thread whatever thread
                // delivers the callback.
                Message message = mHandler.obtainMessage();
                message.obj = msg;
                message.what = 1;
                mHandler.sendMessage(message);

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.i("snoopy", "===========================7==");
            }
        });
    }

    /**
     * Shares a WeChat mini program card to a chat, using the fixed program id and release type
     * constants above. The title is also used as the body text, and the thumbnail follows the same
     * logo fallback as the web page shares. Errors are logged to stdout and toasted with what=1.
     */
    public void setWXMiniProgramPlatform(String title, String path,
                                         String thumbPath, String webpageUrl) {
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        //appId
        sp.setWxUserName(WX_MINIPROGRAM_ID);
        //小程序页面路径
        sp.setWxPath(path);
        //小程序版本
        sp.setWxMiniProgramType(WX_MINIPROGRAM_TYPE);
        //兼容性，通常是微信小程序的网页地址。
        sp.setUrl(webpageUrl);
        //分享类型：微信小程序
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        sp.setTitle(title);
        sp.setText(title);

        if (TextUtils.isEmpty(thumbPath)) {
            sp.setImageData(BitmapUtils.drawableToBitamp(mContext.getResources()
                    .getDrawable(R.drawable.logo_icon)));
        } else {
            sp.setImageUrl(thumbPath);
        }

        wechat.share(sp);
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();
                System.out.print(msg);
                Message message = mHandler.obtainMessage();
                message.obj = msg;
                message.what = 1;
                mHandler.sendMessage(message);

            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
                System.out.print("ddd");
            }
        });
    }

    /**
     * Unlike the other web page shares, QQ gets its link through setTitleUrl. thumbPath goes
     * straight to setImageUrl with no logo fallback, so an empty thumbPath is passed on unchanged.
     * Errors use what=2, so the QQ-specific handling in mHandler applies, including the
     * QQClientNotExistException case.
     */
    public void setQQPlatform(Context context, String title, String content,
                              String thumbPath, String url) {
        final Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(thumbPath);
        qq.share(sp);
        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();
                Message message = mHandler.obtainMessage();
                message.obj = msg;
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });

    }

    /**
     * Shares a web page card to WeChat Moments with the same logo fallback as the chat version.
     * Errors reuse what=1, so they share the WeChat not-installed toast text.
     */
    public void setFriendCirclePlatform(Context context,
                                        String title, String content, String thumbPath, String url) {
        final Platform friendCircle = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (TextUtils.isEmpty(thumbPath)) {
            sp.setImageData(BitmapUtils.drawableToBitamp(mContext.getResources()
                    .getDrawable(R.drawable.logo_icon)));
        } else {
            sp.setImageUrl(thumbPath);
        }
        friendCircle.share(sp);
        friendCircle.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, final Throwable throwable) {
                String msg = throwable.getMessage();
                Message message = mHandler.obtainMessage();
                message.obj = msg;
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    /**
     * Weibo gets no separate title or link here. The fixed recommendation prefix, title, a line
     * break, a fixed attribution line, another line break and url are joined into one text. For
     * example, title "T" and url "U" end with "|T", then the attribution line, then "U". content
     * is ignored. Errors use what=3, which lands in the handler's default branch with the generic
     * not-installed text.
     */
    public void setSinaPlatform(Context context,
                                String title, String content, String thumbPath, String url) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("推荐“微解药”|" + title + "\n分享自@微解药\n" + url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (TextUtils.isEmpty(thumbPath)) {
            sp.setImageData(BitmapUtils.drawableToBitamp(mContext.getResources()
                    .getDrawable(R.drawable.logo_icon)));
        } else {
            sp.setImageUrl(thumbPath);
        }
        weibo.share(sp);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();
                Message message = mHandler.obtainMessage();
                message.obj = msg;
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    /**
     * Same as the overload above, except that cName fills both the recommendation prefix and the @
     * attribution. For example, cName "N" produces "推荐“N”|…" and "分享自@N". A null cName is joined
     * as the text "null".
     */
    public void setSinaPlatform(Context context,
                                String title, String content, String thumbPath, String url, String cName) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("推荐“" + cName + "”|" + title + "\n分享自@" + cName + "\n" + url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (TextUtils.isEmpty(thumbPath)) {
            sp.setImageData(BitmapUtils.drawableToBitamp(mContext.getResources()
                    .getDrawable(R.drawable.logo_icon)));
        } else {
            sp.setImageUrl(thumbPath);
        }
        weibo.share(sp);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                String msg = throwable.getMessage();
                Message message = mHandler.obtainMessage();
                message.obj = msg;
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    /**
     * Completes a caller-built ShareParams for whichever platform is passed in, then shares it.
     * The title is set first for every platform, and the branches add platform-specific text,
     * share type and link. A platform name that matches no branch gets only the title and the
     * logo. The listener ignores every outcome, so the user gets no toast from this path.
     */
    public void shareAd(String title, Platform platform, Platform.ShareParams sp, String url) {
        sp.setTitle(title);
        if (platform.getName().equals(Wechat.NAME)) {
            sp.setText(title);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            sp.setTitle(title);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
        } else if (platform.getName().equals(QQ.NAME)) {
            sp.setTitle(title);
            sp.setText(title);
            // No share type is set in the QQ branch, so sp keeps whatever type the caller gave it.
            sp.setTitleUrl(url); // 标题的超链接
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            sp.setText(title);
            // Weibo is shared as an image with the title as its text, and url is not attached for
            // this platform.
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        // This runs after the branches, so every platform gets the bundled logo. It replaces any
        // image data the caller had already put in sp.
        sp.setImageData(BitmapUtils.drawableToBitamp(mContext.getResources()
                .getDrawable(R.drawable.logo_icon)));
        platform.share(sp);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {

            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.getMessage();

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
    }

    /**
     * Callback for the three local-image share methods. success() fires on completion and on
     * cancel, and fail() fires only on error.
     */
    public interface ShareResult {
        void success();

        void fail();
    }

    /**
     * Receives a Bitmap prepared for a news share. No method in this class calls it.
     */
    public interface OnGetNewsShareBitmapListener {
        void onGetNewsShareBitmap(Bitmap bitmap);
    }
}
