/*
 * Builds a bottom share sheet for one item and carries out the action the user picks. init turns
 * the bean's action labels, or a default list, into action keys for CommonMoreActionManager. A
 * click position is mapped back to its label, and doMoreAction dispatches it to a platform share,
 * a clipboard copy, adding or cancelling a favorite, a report sheet, or the login screen for
 * guests. The two-argument constructor also fetches share content for the id and writes it into
 * the same CommonShareData, which gotoShare and collect read later. The Context must be an
 * Activity, and callers show the sheet with showDialog after construction.
 */
package com.bellalia.commonshare.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.commonshare.actionsheet.CommonMoreActionManager;
import com.bellalia.commonshare.bean.CommonCollect;
import com.bellalia.commonshare.bean.CommonShareData;
import com.bellalia.commonshare.bean.CommonShareUrl;
import com.bellalia.commonshare.bean.SwitchLikeResult;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorencommon.UserInfo;
import com.bellalia.yiyaorencommon.entity.EBCollectData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc    通用分享底部弹窗 （列表类，相关种类）
 */
public class CommonShareBottomDialog {
    /**
     * Prefix for the cancel-favorite request: MARK_PREX + "/favorite/cancelByObjId" gives
     * "/wjy-facade/favorite/cancelByObjId".
     */
    public final static String MARK_PREX = "/wjy-facade";
    private Context mContext;
    private CommonShareData mCommonShareBean;
    /**
     * Item id used by every request and event in this class. init reloads it from the bean, so the
     * bean's id is the one used.
     */
    private String dataId;
    /*******
     * 收藏
     ********/
    public final static String COLLECT = "wjy-facade/favorite/add";
    public final static String COLLECT_CANCEL = "wjy-facade/favorite/cancel";
    /**
     * getShareInfo builds "yy-post/action/share/1/<id>" from this: the constant, then "1", then
     * "/" and the id.
     */
    public static final String POST_SHARE = "yy-post/action/share/";
    public static final String POST_SHARE_GUEST = "yy-post/guest/action/share/";
    public static ProgressDialog mDialog;
    /**
     * Read only by getTopMoreActionClickItems to choose between 收藏 and 取消收藏. While it is false,
     * its default, the default list offers 收藏.
     */
    private boolean colletState;//默认是false   true:已收藏  false:未收藏
    /**
     * Built from the bean's Context; gotoShare uses it for every platform share call.
     */
    private CommonShareUtils mShareUtils;
    /**
     * 分享等初始化
     *
     * @param commonShareData
     */
    public CommonShareBottomDialog(CommonShareData commonShareData) {
        // Keeps the caller's bean, not a copy, and builds the sheet at once. No share content is
        // fetched here, so the caller must already have set the weixin fields for share actions to
        // have content.
        this.mContext = commonShareData.getContext();
        mCommonShareBean = commonShareData;
        mShareUtils = new CommonShareUtils(mCommonShareBean.getContext());
        init();
    }
    /**
     * Created in init and used by showDialog, so init must run before the sheet is shown; both
     * constructors call it.
     */
    CommonMoreActionManager manager;

    /**
     * 分享等初始化
     *
     * @param commonShareData
     */
    public CommonShareBottomDialog(CommonShareData commonShareData, String dataId) {
        // Writes dataId and appName into the caller's bean before init, because init reads dataId
        // back from the bean. It then starts the asynchronous getShareInfo, so a share clicked
        // before the response arrives uses whatever weixin fields were already set.
        this.dataId = dataId;
        this.mContext = commonShareData.getContext();
        mCommonShareBean = commonShareData;
        mShareUtils = new CommonShareUtils(mCommonShareBean.getContext());
        mCommonShareBean.setDataId(dataId);
        mCommonShareBean.setAppName("微解药");
        init();
        getShareInfo(dataId);
    }

    /**
     * Runs from both constructors. Calling it again replaces manager with a freshly built sheet.
     */
    public void init() {
        dataId = mCommonShareBean.getDataId();
        // 添加事件
        ArrayList<String> finalTitles = new ArrayList<>();
        // A caller list with at least one label is copied. Otherwise the default list is used, and
        // its favorite entry depends on colletState.
        if (mCommonShareBean.getActionList() != null && mCommonShareBean.getActionList().size() >= 1) {
            finalTitles.addAll(mCommonShareBean.getActionList());
        } else {
            finalTitles = getTopMoreActionClickItems();
        }
        // Made final so the click callback indexes the same list that produced the sheet.
        final ArrayList<String> titles = finalTitles;
        // When every title is one of the eleven labels getShowingActions knows, it returns one key
        // per title in the same order. A click position therefore indexes titles directly; for
        // example, position 2 of the default list is 朋友圈.
        ArrayList<String> showingActions = getShowingActions(titles);
        // Throws ClassCastException unless mContext is an Activity.
        manager = new CommonMoreActionManager((Activity) mContext, showingActions, new CommonMoreActionManager.CallBack() {
            @Override
            public void onItemClick(int position) {
                doMoreAction(position, titles);
            }
        });
        // A column count of 0 leaves the manager's default column count in place.
        if (mCommonShareBean.getColumNum() != 0) {
            manager.setColumns(mCommonShareBean.getColumNum());
        }
        // The title row is shown only when the bean has a non-empty title.
        if (!TextUtils.isEmpty(mCommonShareBean.getTitle())) {
            manager.setTitleShowState(true, mCommonShareBean.getTitle());
        }

    }

    public void showDialog() {
        manager.showShareDialog();
    }

    /**
     * Ten labels in a fixed order. Only index 5 varies, depending on colletState.
     */
    public ArrayList<String> getTopMoreActionClickItems() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("好友");
        items.add("微信");
        items.add("朋友圈");
        items.add("QQ好友");
        items.add("新浪微博");
        items.add(colletState ? "取消收藏" : "收藏");
        items.add("复制链接");
        items.add("举报");
        items.add("编辑");
        items.add("删除");
        return items;
    }

    /**
     * Labels outside the eleven cases add no key.
     */
    private static ArrayList<String> getShowingActions(List<String> keys) {
        ArrayList<String> actions = new ArrayList<String>();
        for (String key : keys) {
            switch (key) {
                case "好友":
                    actions.add("action_forward_friend");
                    break;
                case "微信":
                    actions.add("share_wechat");
                    break;
                case "朋友圈":
                    actions.add("share_wechat_circle");
                    break;
                case "QQ好友":
                    actions.add("action_share_new_qq");
                    break;
                case "新浪微博":
                    actions.add("action_share_sina_wjy");
                    break;
                case "收藏":
                    actions.add("action_restore_cancel");
                    break;
                case "取消收藏":
                    actions.add("action_restore");
                    break;
                case "复制链接":
                    actions.add("action_share_copy_link_wjy");
                    break;
                case "举报":
                    actions.add("action_jvbao");
                    break;
                case "编辑":
                    actions.add("action_edit");
                    break;
                case "删除":
                    actions.add("action_delete");
                    break;
            }
        }
        return actions;
    }

    /****************
     * 更多跳转
     **************/
    private void doMoreAction(int index, ArrayList<String> titles) {
        // The position comes from the sheet, so titles must line up with the keys shown; see init.
        String title = titles.get(index);
        if ("好友".equals(title)) {
            // Guests are sent to login with request code 1 instead of forwarding. The same check
            // guards 收藏 and 取消收藏.
            if (UserInfo.isGuest()) {
                LoginServices.getService().startLoginActivity(mContext, 1);
                return;
            }
            Log.i("snoopy", "=======发送给好友===");
            // Passes the item id, the bean's data type and send type 100 to the transmit-group
            // screen.
            YiyaorenIMapiPaths.YyrTransmitGroupActivity.create()
                    .setSendType(100)
                    .setData(dataId)
                    .setDataType(mCommonShareBean.getDataType())
                    .start(mContext);
        } else if ("微信".equals(title)) {
            // Share labels are turned into the same keys getShowingActions produces, and gotoShare
            // then maps each key to a platform call.
            gotoShare("share_wechat");
        } else if ("朋友圈".equals(title)) {
            gotoShare("share_wechat_circle");
        } else if ("QQ好友".equals(title)) {
            gotoShare("action_share_new_qq");
        } else if ("新浪微博".equals(title)) {
            gotoShare("action_share_sina_wjy");
        } else if ("复制链接".equals(title)) {
            gotoShare("action_share_copy_link_wjy");
        } else if ("删除".equals(title)) {
            delDialog();
        } else if (title.equals("收藏")) {
            if (UserInfo.isGuest()) {
                LoginServices.getService().startLoginActivity(mContext, 1);
                return;
            }
            collect();
        } else if (title.equals("取消收藏")) {
            if (UserInfo.isGuest()) {
                LoginServices.getService().startLoginActivity(mContext, 1);
                return;
            }
            collectCancel();
        } else if (title.equals("编辑")) {
        } else if ("举报".equals(title)) {
            reportDialog();
        }
    }

    /****************
     * 获取分享信息
     **************/
    private void getShareInfo(final String dataId) {
        // The guest flag picks the path. With id "42", a guest requests
        // "yy-post/guest/action/share/1/42" and other users request "yy-post/action/share/1/42".
        String url = mCommonShareBean.isGuestState() ? "yy-post/guest/action/share/" + 1 : POST_SHARE + 1;
        RequestBean.Builder builder = new RequestBean.Builder();
        builder.setMethod("GET")
                .setUrl(url + "/" + dataId);
        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<CommonShareUrl>() {

            @Override
            public void onSuccessful(String url, ResponseBean<CommonShareUrl> response) {
                // Only resultCode 1 counts as success. Any other code shows the server's message
                // instead of updating the bean.
                if (response != null && response.resultCode == 1) {
                    CommonShareUrl bean = response.data;
                    mCommonShareBean.setWeixinTitle(bean.getTitle());
                    mCommonShareBean.setWeixinUrl(bean.getUrl());
                    mCommonShareBean.setWeixinImageUrl(bean.getCover());
                    mCommonShareBean.setWeixinContent(bean.getDesc());
                    mCommonShareBean.setWeixinPath(bean.getWxPath());
                    // Keeps a logo the caller supplied and falls back to the cover only when none
                    // was set.
                    if(mCommonShareBean.getCollectLogoUrl()==null){
                        mCommonShareBean.setCollectLogoUrl(bean.getCover());
                    }
                } else {
                    ToastUtil.showToast(mContext, response.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String url, String errorMsg, ResponseBean<CommonShareUrl> rb) {
                ToastUtil.showToast(mContext, errorMsg);
            }

        });

    }

    /**
     * 分享
     *
     * @param action
     */
    private void gotoShare(String action) {
        // Works in two steps: the key becomes a shareType, then the shareType selects a call. Any
        // key outside these five leaves the value at -1, so nothing happens.
        int shareType = -1;
        switch (action) {
            case "share_wechat":
                shareType = 0;
                break;
            case "share_wechat_circle":
                shareType = 1;
                break;
            case "action_share_new_qq":
                shareType = 2;
                break;
            case "action_share_sina_wjy":
                shareType = 3;
                break;
            case "action_share_copy_link_wjy":
                shareType = 4;
                break;
            default:
                break;
        }
        switch (shareType) {
            case 0:
                // A null or empty weixinPath means a plain link share. Otherwise the mini-program
                // call is used; it takes the path but not the content text.
                if (TextUtils.isEmpty(mCommonShareBean.getWeixinPath())) {
                    mShareUtils.setWechatPlatform(mContext, mCommonShareBean.getWeixinTitle(), mCommonShareBean.getWeixinContent(), mCommonShareBean.getWeixinImageUrl(), mCommonShareBean.getWeixinUrl());
                } else {
                    mShareUtils.setWXMiniProgramPlatform(mCommonShareBean.getWeixinTitle(), mCommonShareBean.getWeixinPath(), mCommonShareBean.getWeixinImageUrl(), mCommonShareBean.getWeixinUrl());
                }
                break;
            case 1:
                mShareUtils.setFriendCirclePlatform(mContext, mCommonShareBean.getWeixinTitle(), mCommonShareBean.getWeixinContent(), mCommonShareBean.getWeixinImageUrl(), mCommonShareBean.getWeixinUrl());
                break;
            case 2:
                mShareUtils.setQQPlatform(mContext, mCommonShareBean.getWeixinTitle(), mCommonShareBean.getWeixinContent(), mCommonShareBean.getWeixinImageUrl(), mCommonShareBean.getWeixinUrl());
                break;
            case 3:
                // This is the only branch that passes appName.
                mShareUtils.setSinaPlatform(mContext, mCommonShareBean.getWeixinTitle(), mCommonShareBean.getWeixinContent(), mCommonShareBean.getWeixinImageUrl(), mCommonShareBean.getWeixinUrl(), mCommonShareBean.getAppName());
                break;
            case 4:
                //复制长连接
                ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies weixinUrl as plain text. The field stays null until the caller or
                // getShareInfo sets it.
                ClipData myClip = ClipData.newPlainText("Label", mCommonShareBean.getWeixinUrl());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        // The body carries objId = dataId, type 1, and an obj holding the logo from collectLogoUrl
        // and the title from weixinTitle.
        CommonCollect info = new CommonCollect();
        CommonCollect.ObjBean objBean = new CommonCollect.ObjBean();
        objBean.setLogo(mCommonShareBean.getCollectLogoUrl());
        objBean.setTitle(mCommonShareBean.getWeixinTitle());
        info.setObjId(dataId);
        info.setType(1);
        info.setObj(objBean);
        RequestBean.Builder builder = new RequestBean.Builder();
        // The same JSON is sent both as the body string and as JSON params. The userId header is
        // read from DcUserDB at the moment the request is built.
        builder.setMethod("POST")
                .setUrl(COLLECT)
                .addHeader("userId", DcUserDB.getUserId())
                .setRequestBodyString(new Gson().toJson(info))
                .putParamJson(new Gson().toJson(info));
        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<SwitchLikeResult>() {

            @Override
            public void onSuccessful(String url, ResponseBean<SwitchLikeResult> response) {
                if (response != null && response.resultCode == 1) {
                    ToastUtil.showToast(mContext, "收藏成功");
                    // Posted as sticky so subscribers that register later still receive the latest
                    // change. Here true marks the item as added; collectCancel posts the same 1
                    // and id with false.
                    EventBus.getDefault().postSticky(new EBCollectData(1, dataId, true));
                } else {
                    ToastUtil.showToast(mContext, response.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String url, String errorMsg, ResponseBean<SwitchLikeResult> rb) {
                ToastUtil.showToast(mContext, errorMsg);
            }

        });
    }

    /**
     * 取消收藏
     */
    private void collectCancel() {
        // Sends only objId as a param plus the userId header, unlike collect, which sends a JSON
        // CommonCollect.
        RequestParams.Builder mParamBuilder = new RequestParams.Builder();
        mParamBuilder.addHeader("userId", DcUserDB.getUserId());
        mParamBuilder.putParam("objId", dataId);
        // This path starts with a slash, while the COLLECT path used by collect does not.
        RequestBean.Builder mBuilder = new RequestBean.Builder()
                .setParams(mParamBuilder)
                .setMethod(RequestBean.Method.POST)
                .setUrl(MARK_PREX + "/favorite/cancelByObjId");
        // On network failure this callback shows the error message, like collect.
        DcNet.with(mContext).doAsynRequest(mBuilder, new SimpleResponseCallback<SwitchLikeResult>() {
            @Override
            public void onSuccessful(String url, ResponseBean<SwitchLikeResult> response) {
                if (response != null && response.resultCode == 1) {
                    // Uses the common ToastUtil by its full name, not the ToastUtil the other
                    // callbacks in this class use.
                    com.bellalia.common.utils.ToastUtil.showToast(mContext, "取消收藏成功");
                    EventBus.getDefault().postSticky(new EBCollectData(1, dataId, false));
                } else {
                    com.bellalia.common.utils.ToastUtil.showToast(mContext, response.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String url, String errorMsg, ResponseBean<SwitchLikeResult> rb) {
                com.bellalia.common.utils.ToastUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /*********举报dialog**
     *
     *********/
    public void reportDialog() {
        // Four fixed reasons. Picking any of them shows the same toast, and no request is sent
        // from this sheet.
        final String[] reprot = {"广告或垃圾信息", "色情低俗内容", "违法信息", "其他"};
        // Throws ClassCastException unless mContext is a FragmentActivity.
        ActionSheet
                .createBuilder(mContext, ((FragmentActivity) mContext).getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(reprot)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    // Dismissal by the cancel button or an outside touch needs no handling.
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    /*********删除dialog**
     *
     *********/
    public void delDialog() {
    }
}
