/*
 * Answers calls from web pages in a hybrid web container with native actions. Methods receive a
 * request carrying named params, and many also get a response on which they set a JSON string and
 * call loadResult to send the answer back. Identity, token and user-info calls read the stored
 * login from DcUserDB and UserInfo and serialise it with Gson. Clipboard work hops to the UI
 * thread and picture saving runs on a thread pool. Message, cloud-disk and answer-sheet calls open
 * other screens; return-button, business-status and meeting calls only post EventBus events. Pay
 * calls hand a request to the WeChat SDK and keep order data in public fields.
 */
package com.bellalia.yiyaorencommon.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppManager;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeRequestF;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.LightAppNativeResponseF;
import com.bellalia.common.lightbridge.bean.IMPhontos;
import com.bellalia.common.lightbridge.callback.DcBridge;
import com.bellalia.common.media.net.ThreadPool;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.common.ui.MultiImageViewerActivity;
import com.bellalia.common.utils.DeviceInfoUtil;
import com.bellalia.common.utils.FileUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.RSAUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcAppPlatform.utils.UmengUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dclightbridge.JObjectResult;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.openbridges.entity.JSIMUserIds;
import com.bellalia.yiyaorencommon.Event.BizStatuEvent;
import com.bellalia.yiyaorencommon.UmengParam;
import com.bellalia.yiyaorencommon.UserInfo;
import com.bellalia.yiyaorencommon.YyrCommonLike;
import com.bellalia.yiyaorencommon.entity.ClipBoard;
import com.bellalia.yiyaorencommon.entity.CommonShareBean;
import com.bellalia.yiyaorencommon.entity.IdentityEntity;
import com.bellalia.yiyaorencommon.entity.MeetingEvent;
import com.bellalia.yiyaorencommon.entity.ReturnButton;
import com.bellalia.yiyaorencommon.pay.PayManager;
import com.bellalia.yiyaorencommon.pay.PayOrderResponse;
import com.bellalia.yiyaorencommon.utils.CommonInfoUtils;
import com.bellalia.yiyaorencommon.web.interfaces.IYyrBridge;
import com.bellalia.yiyaorencommon.web.ui.YyrWebActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bridge instance that holds state between calls: the last WeChat pay request and the order data
 * saved with it. Most methods come in pairs for the LightAppNativeRequest and
 * LightAppNativeRequestF request types, with the same body.
 */
public class YyrLightBridge extends DcBridge implements IYyrBridge {

    /**
     * Last payment request built by either WXFQ overload; each WXFQ call replaces it.
     */
    private PayReq mReqs;
    /**
     * Value of the request's accountSettleHtml param, kept after WXFQ returns so it can be read
     * once the payment flow comes back.
     */
    public  String mAccountSettleHtml;
    /**
     * Order id from the most recent WXFQ call, kept alongside mAccountSettleHtml.
     */
    public  String mOrderId;
    /**
     * Set to true once a WeChat pay request has been sent; nothing in this class sets it back to
     * false.
     */
    public  boolean mIsWXPay;


    public YyrLightBridge() {
    }

    @Override
    public void gotoCheckCourse(LightAppNativeRequest req, LightAppNativeResponse res) {

    }

    @Override
    public void inviteToJoinChat(LightAppNativeRequest req, LightAppNativeResponse res) {

    }

    @Override
    public void gotoIM(LightAppNativeRequest req, LightAppNativeResponse res) {

    }

    @Override
    public void getLocation(LightAppNativeRequest req, LightAppNativeResponse res) {
    }

    @Override
    public void openAppPage(LightAppNativeRequest req, LightAppNativeResponse res) {
        // Logs, then handles the call only through toCloudDisk; no result is loaded on res here.
        Log.d("ALAN", "=========");
        toCloudDisk(req);
    }

    @Override
    public void setMenuButton(LightAppNativeRequest req, LightAppNativeResponse res) {
    }


    @Override
    public void getBigPhotos(LightAppNativeRequest req, LightAppNativeResponse res) {
        // The JSON text may carry escaped slashes as \/ inside URLs, so they are turned back into
        // plain / before Gson maps the params onto IMPhontos.
        String paramStr = req.getParams().toString().replace("\\/", "/");
        IMPhontos imPhontos = GsonUtil.getGson().fromJson(paramStr, IMPhontos.class);
        Intent intent = new Intent(req.getActivity(), MultiImageViewerActivity.class);
        intent.putExtra("position", imPhontos.index);
        // NEW_TASK lets the viewer start even when the context passed in is not treated as a
        // normal activity stack; index selects the first image shown among urls.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("imageUrls", imPhontos.urls);

        req.getActivity().startActivity(intent);
    }

    public void onPayBack(WebView webview) {

    }

    @Override
    public void getIdentity(final LightAppNativeRequest req, final LightAppNativeResponse res) {
        // Picks the identity format by the stored user type; the two types get different JSON
        // shapes, and a type matching neither gets no call at all.
        if (TextUtils.equals(UserInfoUtils.getUserType(), "" + UserInfoUtils.UserType.SHIXUNTONG.getType())) {
            getIdentitySxt(req, res);
        } else if (TextUtils.equals(UserInfoUtils.getUserType(), "" + UserInfoUtils.UserType.WEIJIEYAO.getType())) {
            getIdentityWjy(req, res);
        }
    }

    /**
     * Builds an IdentityEntity with empty company fields and the fixed app id 160, then returns it
     * as JSON through res.
     */
    public void getIdentityWjy(final LightAppNativeRequest req, final LightAppNativeResponse res) {


        final IdentityEntity identityEntity = new IdentityEntity();
        identityEntity.companyID = "";
        identityEntity.companyName = "";
        identityEntity.openID = UserInfo.getOpenId() ;
        identityEntity.userName = UserInfo.getNiceName();
        identityEntity.platform = Build.MODEL + ";" + "Android " + Build.VERSION.RELEASE;
        identityEntity.version = DeviceInfoUtil.getVersionName(req.getActivity());
        identityEntity.appId = "160";
        identityEntity.appName = "微解药";
        identityEntity.appPackageName = "mum";
        identityEntity.appVersion = DeviceInfoUtil.getVersionName(req.getActivity());
        identityEntity.lightAppId = "";
        identityEntity.serialUDID = SystemUtils.getDeviceId(req.getActivity());
        String appject = "chromium";
        // Derives webviewType from the Android release string. "4.3" splits to [4,3], and 4 == 4
        // with 3 < 4 gives "webkit"; "4.4.2" and "10" keep "chromium". A bare "4" throws on
        // arys[1], and a non-numeric release throws on parsing; either way the catch keeps
        // "chromium".
        String[] arys = Build.VERSION.RELEASE.split("\\.");
        try {
            if(arys.length > 0 && (Integer.parseInt(arys[0]) < 4 || Integer.parseInt(arys[0]) == 4 && Integer.parseInt(arys[1]) < 4)){
                appject = "webkit";
            }
        }catch (Exception e){

        }
        identityEntity.webviewType = appject;

        res.setData(GsonUtil.getGson().toJson(identityEntity));
        res.loadResult();
    }
    /**
     * Same identity data as getIdentityWjy, but as a raw map that also carries the login token,
     * picture and telephone, under app id 170.
     */
    public void getIdentitySxt(final LightAppNativeRequest req, final LightAppNativeResponse res) {
        final HashMap map = new HashMap();
        map.put("userId", DcUserDB.getUserId());
        map.put("userName", DcUserDB.getUserName());
        map.put("token", DcUserDB.getToken());
        map.put("headPicFileName", DcUserDB.getUserPic());
        map.put("telephone", DcUserDB.getCommonUser().telephone);
        map.put("platform", Build.MODEL + ";" + "Android " + Build.VERSION.RELEASE);
        map.put("appId", "170");
        map.put("appName", "玄关视讯通");
        map.put("appPackageName", "VCS");
        map.put("appVersion", DeviceInfoUtil.getVersionName(req.getActivity()));
        map.put("openID", UserInfo.getOpenId());
        String appject = "chromium";
        // Same release-string test as in getIdentityWjy; a parse or index error leaves "chromium".
        String[] arys = Build.VERSION.RELEASE.split("\\.");
        try {
            if(arys.length > 0 && (Integer.parseInt(arys[0]) < 4 || Integer.parseInt(arys[0]) == 4 && Integer.parseInt(arys[1]) < 4)){
                appject = "webkit";
            }
        }catch (Exception e){

        }
        map.put("serialUDID", SystemUtils.getDeviceId(req.getActivity()));
        map.put("webviewType", appject);

        res.setData(GsonUtil.getGson().toJson(map));
        res.loadResult();
    }

    /**
     * Returns only the stored token and userId as a small JSON object, with no other profile data.
     */
    @Override
    public void getUserTokenPrivate(final LightAppNativeRequest req, final LightAppNativeResponse res) {
        String token = DcUserDB.getToken();
        String userId = DcUserDB.getUserId();
        final JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("userId", userId);
        res.setData(GsonUtil.getGson().toJson(json));
        res.loadResult();
    }

    @Override
    public void getJumpLink(LightAppNativeRequest req, LightAppNativeResponse res) {
    }

    /**
     * Collects profile and device data into one JSON object for the page. The telephone is
     * RSA-encrypted with RSAUtils.public_key2 before it is added, so the page never receives it in
     * plain text.
     */
    public void getUserInfo(final LightAppNativeRequest req, final LightAppNativeResponse res) {
        String userName = DcUserDB.getUserName();
        String token = DcUserDB.getToken();
        String userId = DcUserDB.getUserId();
        String headImageUrl = DcUserDB.getUserPic();
        String platform = Build.MODEL + ";" + "Android " + Build.VERSION.RELEASE;
        JsonObject json = new JsonObject();
        json.addProperty("userName", userName);
        json.addProperty("userId", userId);
        json.addProperty("headImageUrl", headImageUrl);
        json.addProperty("platform", platform);
        json.addProperty("appName", "微解药");
        json.addProperty("appPackageName", "com.yude.jieyao");
        json.addProperty("appVersion", DeviceInfoUtil.getVersionName(req.getActivity()));
        json.addProperty("serialUDID", SystemUtils.getDeviceId(req.getActivity()));
        // companyId comes from shared preferences under companyId_temp and falls back to an empty
        // string when that key was never written.
        String companyId = SharedPreferenceUtil.getString(req.getActivity(), "companyId_temp", "");
        json.addProperty("companyId", companyId);
        json.addProperty("phone", RSAUtils.encryptByPublic(UserInfo.getTelephone(), RSAUtils.public_key2));
        res.setData(GsonUtil.getGson().toJson(json));
        res.loadResult();
    }

    /**
     * 复制文字
     */
    public void setClipBoard(final LightAppNativeRequest req, final LightAppNativeResponse res) {
        // The text is read on the calling thread; the clipboard write and the reply both run on
        // the UI thread.
        final String text = req.getString("text");
    req.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {

            ClipBoard clipBoard = new ClipBoard();
            clipBoard.text = text;
            ClipboardManager clipMgr = (ClipboardManager) req.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);//得到一个实例
            ClipData clipData = ClipData.newPlainText("copy", clipBoard.text);
            clipMgr.setPrimaryClip(clipData);
            // The reply carries an empty JObjectResult, so the page only learns that the copy was
            // done, not what was copied.
            JObjectResult<String> objectResult = new JObjectResult<String>();
            String objResultStr = GsonUtil.getGson().toJson(objectResult);
            res.setData(objResultStr);
            res.loadResult();
            ToastUtil.showToast(req.getActivity(),"复制成功");

        }
    });
    }

    /**
     * 获取textContent
     */
    public void getClipBoard(final LightAppNativeRequest req, final LightAppNativeResponse res) {
        // Clipboard access and the reply both run on the UI thread.
        req.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipMgr = (ClipboardManager) req.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);//得到一个实例
                // With no primary clip, an empty JObjectResult is returned, so the page gets a
                // reply with no data.
                if (!(clipMgr.hasPrimaryClip())) {
                    res.setData(GsonUtil.getGson().toJson(new JObjectResult<ClipBoard>()));
                    res.loadResult();
                    return;
                } else {
                    ClipData clipData = clipMgr.getPrimaryClip();

                    // Only the first clip item is read. A reply is sent only when that item has
                    // text, which is wrapped as ClipBoard inside a JObjectResult.
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        String itemText = item.getText().toString();
                        JObjectResult<ClipBoard> objectResult = new JObjectResult<ClipBoard>();
                        ClipBoard clipBoard = new ClipBoard();
                        clipBoard.text = itemText;
                        objectResult.setData(clipBoard);
                        String objResultStr = GsonUtil.getGson().toJson(objectResult);
                        res.setData(objResultStr);
                        res.loadResult();
                    }

                }
            }
        });

    }

    /**
     * 保存图片
     */
    public void savePicture(final LightAppNativeRequest req, final LightAppNativeResponse response) {
        final String  url = req.getString("url");
        // Runs on a pool thread because Glide's downloadOnly(...).get() blocks until the download
        // finishes, and Glide does not allow that call on the main thread.
        ThreadPool.getInstance().execThread(new Runnable() {
            @Override
            public void run() {
                // Without mounted external storage the method returns at once, with no toast and
                // no reply.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }

                Calendar aCalendar = new GregorianCalendar();
                // Names the file after the current local time as 14 digits, year through second,
                // so two saves in the same second go to the same file name.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String format = mSimpleDateFormat.format(aCalendar.getTime());
                // Target folder is DCIM/<name>/ on external storage, with the folder name from
                // getName(); mkdirs creates any missing levels.
                String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + getName() + File.separator;
                File file = new File(path);
                String filePath  = path+format+".jpg";

                if (!file.exists()){
                    file.mkdirs();
                }
                File destFile = new File(filePath);
                try{
                    if (!TextUtils.isEmpty(url)) {
                        //网络图片
                        if (url.startsWith("http")) {

                            // For http and https URLs, Glide downloads the full-size image into
                            // its own cache and returns that file, which is then copied to
                            // destFile.
                            File aFile = Glide.with(req.getActivity())
                                    .load(url)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get();
                            FileUtils.copy(aFile, destFile);
                        } else if (url.startsWith("data:image") && url.contains("base64")) {
                           //base64
                            String imagedata = url;
                            // A data URL such as data:image/png;base64,<payload> splits on commas,
                            // and index 1 is the payload after the first comma. Only the payload
                            // is decoded and written as raw bytes, so the file keeps a .jpg name
                            // whatever the declared type.
                            String[] aSplit_imagedata = imagedata.split(",");
                            //把逗号后的base64字符串解码成一个字节数组
                            byte[] bytes_aSplit_imagedata =Base64.decode(aSplit_imagedata[1], Base64.DEFAULT);
                            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                            try {
                                fileOutputStream.write(bytes_aSplit_imagedata);
                            } finally {
                                fileOutputStream.close();
                            }
                         } else {
                             // Any other URL form is refused with a failure toast before the media
                             // scan.
                             ToastUtil.showToast(req.getActivity(), "保存失败");
                             return;
                         }

                        // Two scan broadcasts announce the new file so it appears in the gallery:
                        // the first is broadcast to any receiver, the second is limited to this
                        // app's own package.
                        Intent scanIntenta = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri aUrii = Uri.fromFile(new File(destFile.getPath()));
                        scanIntenta.setData(aUrii);
                        req.getActivity().sendBroadcast(scanIntenta);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFile.getAbsolutePath()));
                        intent.setPackage(req.getActivity().getPackageName());
                        req.getActivity().sendBroadcast(intent);
                        ToastUtil.showToast(req.getActivity(), "保存成功");


                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(req.getActivity(), "保存失败");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(req.getActivity(), "保存失败");
                } catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showToast(req.getActivity(), "保存失败");
                }
            }
        });
    }

    /**
     * 图片保存目录名，按用户类型区分
     */
    private String getName() {
        // Returns the DCIM sub-folder name for saved pictures; user types other than the two
        // checked fall back to the same name as WEIJIEYAO.
        if (TextUtils.equals(UserInfoUtils.getUserType(), "" + UserInfoUtils.UserType.SHIXUNTONG.getType())) {
            return "videoLink";
        } else if (TextUtils.equals(UserInfoUtils.getUserType(), "" + UserInfoUtils.UserType.WEIJIEYAO.getType())) {
            return "微解药";
        }
        return "微解药";
    }

    /**
     * 发送消息
     */
    @Override
    public void sendMessage(final LightAppNativeRequest req, final LightAppNativeResponse res) {
        // A non-empty groupId sends plain text straight to that group; otherwise the params build
        // a rich message that the user forwards by choosing a conversation.
        final String groupId = req.getString("groupId");
        String messageContent = req.getString("messageContent");
        if (!TextUtils.isEmpty(groupId)) {
            ImRequestManager.sendText(messageContent, groupId, new MessageSenderV2.MessageSendCallbackV2() {
                @Override
                public void sendSuccessed(ChatMessagePo sentPo, String sentGroupId, String msgId, long timeOut) {
                    if (new ChatGroupDao().queryForId(groupId) != null) {
                        YiyaorenIMapiPaths.IImServices.navigation().openImActivity(true, groupId, null);
                    }
                    AppManager.getAppManager().removeActivity(YyrWebActivity.class);
                }

                @Override
                public void sendFailed(ChatMessagePo po, int errCode, String errMsg) {

                }
            });
        } else {
            try {
                // messageType must parse as an int when present; a non-numeric value throws, and
                // the outer catch then drops the whole forward with no screen shown.
                String messageType = req.getString("messageType");
                ChatMessagePo po = new ChatMessagePo();
                if (!TextUtils.isEmpty(messageType)) {
                    po.type = Integer.parseInt(req.getString("messageType"));
                }

                po.fromUserId = ImUtils.getLoginUserId();
                po.groupId = groupId;
                po.content = req.getString("messageContent");
                // fromUserId is assigned twice; the value from ImSdk.getInstance().userId is the
                // one the message keeps.
                po.fromUserId = ImSdk.getInstance().userId;
                po.groupId = groupId;

                //图文消息
                ImgTextMsgV2 msgV2 = new ImgTextMsgV2();
                msgV2.title = req.getString("title");
                msgV2.digest = req.getString("digest");
                msgV2.pic = req.getString("pic");
                msgV2.url = req.getString("url");
                msgV2.sourceIcon = req.getString("sourceIcon");
                // bizParam is read as a JSON object of string pairs; if it is missing or cannot be
                // parsed, bizParam stays unset and the message is still sent.
                try {
                    String bizParam = req.getString("bizParam").toString();
                    msgV2.bizParam = GsonUtil.getGson().fromJson(bizParam, new TypeToken<Map<String, String>>() {}.getType());
                } catch (Exception e) {

                }
                String style = req.getString("style");
                // A style that is not an integer is ignored, so msgV2.style keeps its default.
                if (!TextUtils.isEmpty(style)) {
                    try {
                        msgV2.style = Integer.parseInt(style);
                    } catch (Exception e) {

                    }
                }
                msgV2.footer = req.getString("footer");

                // The image-text payload travels as a fastjson string inside po.param, while
                // po.content keeps the raw messageContent.
                po.param = JSON.toJSONString(msgV2);
                // 无会话组时转发，由用户选择会话
                YiyaorenIMapiPaths.YyrTransmitGroupActivity.create()
                        .setType(1)
                        .setChatMessagePoEntity(po)
                        .start(YyrCommonLike.getInstance().getApplication());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends an already built message to groupId through the MessageSenderV2 instance for the IM
     * context. The listener is set before sendMessage so it is in place when the result arrives.
     */
    public static void sendMessage(final String groupId, final ChatMessagePo po){
        MessageSenderV2 v2 = MessageSenderV2.getInstance(ImSdk.getInstance().context);
        po.groupId = groupId;
        v2.setMessageSendCallbackListener(new MessageSenderV2.MessageSendCallbackV2(){
            @Override
            public void sendSuccessed(ChatMessagePo sentPo, String sentGroupId, String msgId, long timeOut) {
                ChatGroupDao chatGroupDao = new ChatGroupDao();
                ChatGroupPo groupPo
                        = chatGroupDao.queryForId(groupId);
                // After a successful send, the forward picker is closed by class name, and the
                // chat opens only when the group is found locally.
                AppManager.getAppManager().removeActivityByClassName("YYRTransmitGroupActivity");
                if (groupPo != null) {
                    YiyaorenIMapiPaths.IImServices.navigation().openImActivity(true, groupId, null);
                }
            }

            @Override
            public void sendFailed(ChatMessagePo po, int errCode, String errMsg) {

            }
        });
        v2.sendMessage(po, (String)null);

    }
    /**
     * 获取Im 会话组
     */


    public void getIMActivity(JSONArray args, CallbackContext callbackContext) {
        // args.get(0) throws JSONException on an empty array, which is caught and logged here.
        try {
            if (!TextUtils.isEmpty(args.toString()) && args.get(0) != null) {
                String jsonObj = args.get(0).toString();

                JSIMUserIds models = GsonUtil.getGson().fromJson(jsonObj, JSIMUserIds.class);
                int size = models.openIds.size();
                ArrayList<String> openIds = new ArrayList<>();
                ArrayList<String> userIds = new ArrayList<>();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a ReturnButton event with isShow false to the default EventBus; whichever screen
     * subscribes decides how to hide the button.
     */
    @Override
    public void hideReturnButton(LightAppNativeRequestF reqf, LightAppNativeResponseF resf){
        ReturnButton button = new ReturnButton();
        button.isShow = false;
        EventBus.getDefault().post(button);

    }
    @Override
    public void setReturnButton(LightAppNativeRequestF reqf, LightAppNativeResponseF resf){
        // Same event as hideReturnButton with isShow true.
        ReturnButton button = new ReturnButton();
        button.isShow = true;
        EventBus.getDefault().post(button);
    }

    /**
     * 关闭当前任务栈中的页面
     */
    public void callClose(final LightAppNativeRequest req, LightAppNativeResponse response) {
        // finishAffinity closes this activity and every activity below it in the current task that
        // shares its affinity.
        req.getActivity().finishAffinity();
    }

    /**
     * 通知业务状态变更
     */
    public void updateBizStatus(final  LightAppNativeRequest req, LightAppNativeResponse response){
        // The three values are passed through as given, missing ones included, in a BizStatuEvent
        // on the default EventBus.
        final String  bizType = req.getString("bizType");
        final String bizId = req.getString("bizId");
        final String status = req.getString("status");
        BizStatuEvent event = new BizStatuEvent();
        event.bizType = bizType;
        event.bizId = bizId;
        event.status = status;
        EventBus.getDefault().post(event);

    }

    /**
     * 微信支付
     */
    @Override
    public void WXFQ(final LightAppNativeRequest req, LightAppNativeResponse response) {
        // Builds a WeChat PayReq from the page's prepay fields and sends it through a WXAPI
        // created for the app's own WeChat id.
        PayManager payManager = PayManager.getInstance(req.getActivity());
        // 微信支付的参数：
        String appid = req.getString("appid");
        String partnerId = req.getString("partnerId");
        String prepayId = req.getString("prepayId");
        String packageValue = req.getString("packageValue");
        String nonceStr = req.getString("nonceStr");
        String timeStamp = req.getString("timeStamp");
        String sign = req.getString("sign");

        // 保存一些 公用参数
        mAccountSettleHtml = req.getString("accountSettleHtml");
        mOrderId = req.getString("orderId");



        PayOrderResponse.DataBean wechatPay = new PayOrderResponse.DataBean();
        mReqs = new PayReq();
        // appId always comes from CommonInfoUtils rather than from the request.
        mReqs.appId = CommonInfoUtils.getWXAppid();
        mReqs.nonceStr = nonceStr;
        // packageValue is fixed to Sign=WXPay, the value the WeChat SDK uses for app payments.
        mReqs.packageValue = "Sign=WXPay";
        mReqs.partnerId = partnerId;
        mReqs.prepayId = prepayId;
        mReqs.timeStamp = timeStamp;
        mReqs.sign = sign;
        mReqs.checkArgs();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(req.getActivity(),CommonInfoUtils.getWXAppid());
        wxapi.sendReq(mReqs);
        // The flag is set right after sendReq hands the request to WeChat, so it marks that a
        // payment was started, not that it succeeded.
        mIsWXPay = true;
    
    }

    /**
     * Same token-and-userId JSON as the LightAppNativeRequest overload, returned through resf.
     */
    @Override
    public void getUserTokenPrivate(LightAppNativeRequestF reqf, LightAppNativeResponseF resf) {
        String token = DcUserDB.getToken();
        String userId = DcUserDB.getUserId();
        final JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("userId", userId);
        resf.setData(GsonUtil.getGson().toJson(json));
        resf.loadResult();
    }

    @Override
    public void WXFQ(LightAppNativeRequestF req, LightAppNativeResponseF response) {
        PayManager payManager = PayManager.getInstance(req.getActivity());
        // 微信支付的参数：
        String appid = req.getString("appid");
        String partnerId = req.getString("partnerId");
        String prepayId = req.getString("prepayId");
        String packageValue = req.getString("packageValue");
        String nonceStr = req.getString("nonceStr");
        String timeStamp = req.getString("timeStamp");
        String sign = req.getString("sign");

        // 保存一些 公用参数
        mAccountSettleHtml = req.getString("accountSettleHtml");
        mOrderId = req.getString("orderId");

        PayOrderResponse.DataBean wechatPay = new PayOrderResponse.DataBean();
        mReqs = new PayReq();
        mReqs.appId = CommonInfoUtils.getWXAppid();
        mReqs.nonceStr = nonceStr;
        mReqs.packageValue = "Sign=WXPay";
        mReqs.partnerId = partnerId;
        mReqs.prepayId = prepayId;
        mReqs.timeStamp = timeStamp;
        mReqs.sign = sign;
        mReqs.checkArgs();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(req.getActivity(),CommonInfoUtils.getWXAppid());
        wxapi.sendReq(mReqs);
        mIsWXPay = true;

    }

    @Override
    public void popShareView(LightAppNativeRequestF req, LightAppNativeResponseF response) {
        // 分享的标题不能为空
        String shareTitle = req.getString("title");
        if (TextUtils.isEmpty(shareTitle)) {
            ToastUtil.showToast(req.getActivity(),"数据异常，请稍后再试");
            return;
        }
        UmengUtils.UmengEvent(UmengParam.news_share);
        String shareContent = req.getString("content");
        String shareUrl = req.getString("url");
        String sharePic = req.getString("imageUrl");

        CommonShareBean aCommonShareBean = new CommonShareBean(req.getActivity());
        // Six action labels are passed in this order, and the share UI in
        // YyrWebActivity.AppCallBack shows them.
        ArrayList<String> aSStrings = new ArrayList<>();
        aSStrings.add("微信");
        aSStrings.add("朋友圈");
        aSStrings.add("QQ好友");
        aSStrings.add("新浪微博");
        aSStrings.add("复制链接");
        aSStrings.add("举报");
        String dataString = shareTitle + "\n" + shareContent + "\n" + shareUrl + "\n" + sharePic;

        // Only the title, content, url and imageUrl params reach the share bean, through its
        // weixin setters.
        aCommonShareBean.setWeixinTitle(shareTitle);
        aCommonShareBean.setWeixinContent(shareContent);

        aCommonShareBean.setWeixinUrl(shareUrl);
        aCommonShareBean.setWeixinImageUrl(sharePic);

        aCommonShareBean.setActionList(aSStrings);
        YyrWebActivity.AppCallBack.share(req.getActivity(), aCommonShareBean);
    }

    @Override
    public void popLoginView(LightAppNativeRequestF req, LightAppNativeResponseF response) {
        // Starts the login screen through YyrWebActivity.AppCallBack with request code 12345.
        YyrWebActivity.AppCallBack.startLoginActivity(req.getActivity(), 12345);
    }

    /**
     * Same fields and encryption as the LightAppNativeRequest getUserInfo, answered through resf.
     */
    @Override
    public void getUserInfo(LightAppNativeRequestF reqf, LightAppNativeResponseF resf) {
        String userName = DcUserDB.getUserName();
        String token = DcUserDB.getToken();
        String userId = DcUserDB.getUserId();
        String headImageUrl = DcUserDB.getUserPic();
        String platform = Build.MODEL + ";" + "Android " + Build.VERSION.RELEASE;
        JsonObject json = new JsonObject();
        json.addProperty("userName", userName);
        json.addProperty("userId", userId);
        json.addProperty("headImageUrl", headImageUrl);
        json.addProperty("platform", platform);
        json.addProperty("appName", "微解药");
        json.addProperty("appPackageName", "com.yude.jieyao");
        json.addProperty("appVersion", DeviceInfoUtil.getVersionName(reqf.getActivity()));
        json.addProperty("serialUDID", SystemUtils.getDeviceId(reqf.getActivity()));
        String companyId = SharedPreferenceUtil.getString(reqf.getActivity(), "companyId_temp", "");
        json.addProperty("companyId", companyId);
        json.addProperty("phone", RSAUtils.encryptByPublic(UserInfo.getTelephone(), RSAUtils.public_key2));
        resf.setData(GsonUtil.getGson().toJson(json));
        resf.loadResult();
    }


    @Override
    public void enterAnswerSheet(final LightAppNativeRequest req, LightAppNativeResponse response){
        String aId=  req.getString("activityId");
        String userId=  req.getString("userId");
        Intent intent = new Intent();
        // The answer-sheet screen is named by a class-name string, so it is looked up only at run
        // time; startActivity throws ActivityNotFoundException if no such activity is present in
        // the app.
        intent.setClassName(req.getActivity(),"com.bellalia.wwhappy.ui.WWHappyAnswerSheetActivity");
        intent.putExtra("wwhappy_id",aId);
        intent.putExtra("userId",userId);
        req.getActivity().startActivity(intent);
    }

    public void enterMeetingDetailPage(final LightAppNativeRequest req, LightAppNativeResponse response){
        String meetingId=  req.getString("meetingId");
        String url = "mum://enterVideoMeetingDetail?meetingId="+meetingId;
        MeetingEvent meetingEvent = new MeetingEvent();
        meetingEvent.meetingId = meetingId;
        meetingEvent.url = url;
        EventBus.getDefault().post(meetingEvent);

    }
    public void enterMeetingJoinPage(final LightAppNativeRequest req, LightAppNativeResponse response){
        // Carries roomId instead of meetingId, under the enterMeetingJoinPage path.
        String roomId=  req.getString("roomId");
        String url = "mum://enterMeetingJoinPage?roomId="+roomId;
        MeetingEvent meetingEvent = new MeetingEvent();
        meetingEvent.roomId = roomId;
        meetingEvent.url = url;
        EventBus.getDefault().post(meetingEvent);

    }
    public void getInVideoMeeting(final LightAppNativeRequest req, LightAppNativeResponse response){
        // Same pattern with the getInVideoMeeting path.
        String meetingId=  req.getString("meetingId");
        String url = "mum://getInVideoMeeting?meetingId="+meetingId;
        MeetingEvent meetingEvent = new MeetingEvent();
        meetingEvent.meetingId = meetingId;
        meetingEvent.url = url;
        EventBus.getDefault().post(meetingEvent);

    }
    public void enterMeetingRoom(final LightAppNativeRequestF req, LightAppNativeResponseF response){
        // Builds the same detail URL as enterMeetingDetailPage, but from the
        // LightAppNativeRequestF request type.
        String meetingId=  req.getString("meetingId");
        String url = "mum://enterVideoMeetingDetail?meetingId="+meetingId;
        MeetingEvent meetingEvent = new MeetingEvent();
        meetingEvent.meetingId = meetingId;
        meetingEvent.url = url;
        EventBus.getDefault().post(meetingEvent);

    }
    /**
     * 个人云盘
     */
    private void toCloudDisk(LightAppNativeRequest req) {
        // Only a path of cloudList is acted on; an empty path or any other value returns without
        // opening anything.
        String type = req.getParams().getString("path");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // 打开卷宗
        if (type.equals("cloudList")) {
            // The ids come from the nested params object, so any of them can be null. For example,
            // {"path":"cloudList","params":{"folderId":"7"}} opens folder 7 with a null account id
            // and name, in list view.
            String accountId = getParams(req, "accountId");
            String folderId = getParams(req, "folderId");
            String folderName = getParams(req, "folderName");
            BusinessDiskInfo diskInfo = new BusinessDiskInfo();
            diskInfo.setId(accountId);
            MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create()
                    .setDiskInfo(diskInfo)
                    .setParentId(folderId)
                    .setParentName(folderName)
                    .setIsGridView(false)
                    .start(req.getActivity());
        }
    }

    /**
     * Returns params.key only when params is a JSON object and the value is a String. With
     * {"params":{"folderId":7}}, the number 7 fails the String check and null is returned. A
     * missing params object, a missing key or any exception also gives null.
     */
    private String getParams(LightAppNativeRequest req, String key) {
        try {
            JSONObject params = null;
            if (req.getParams().containsKey("params")
                    && (req.getParams().get("params") instanceof JSONObject)) {
                params = req.getParams().getJSONObject("params");
            }
            if (params == null) {
                return null;
            }
            if (!params.containsKey(key)) {
                return null;
            }
            if (!(params.get(key) instanceof String)) {
                return null;
            }
            return params.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
