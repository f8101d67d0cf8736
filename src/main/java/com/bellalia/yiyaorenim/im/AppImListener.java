/*
 * Connects the app to the IM SDK and turns SDK callbacks into app actions. initIm builds the
 * storage paths under external storage, starts the SDK with them and installs one listener and one
 * request listener. It points the SDK at the current server and websocket, and it ties polling to
 * activity resume and pause. The listener then handles socket pushes, group lists, events and QR
 * results by posting EventBus events, storing org data or calling ImServices and the router. User
 * changes and EnvChangeEvent re-run the SDK's base setup or switch its server address.
 */
package com.bellalia.yiyaorenim.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.util.VChatEventUtils;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventModel;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.SxtDissolveCompanyEvent;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.SxtUpdateUserInfoEvent;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.AppManager;
import com.bellalia.common.DCommonSdk;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.bean.EnvChangeEvent;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.json.EmptyResult;
import com.bellalia.common.toolbox.OnCommonRequestListener;
import com.bellalia.dcenterpriseorg.entity.AddFriend;
import com.bellalia.dcenterpriseorg.entity.FunctionListChangeEvent;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcenterpriseorg.utils.RedUtils;
import com.bellalia.dcuser.interfaces.UserListener;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.microschool.data.bean.WXTEvent;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.event.NewMsgEvent;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.out.DefaultMsgUiModel;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.out.MsgUiModel;
import com.bellalia.imsdk.out.OnImSdkListener;
import com.bellalia.router.simpleImpl.SimpleActivityLifeCallBack;
import com.bellalia.wwhappy.data.WWHappyEvent;
import com.bellalia.yiyaorenim.impl.ImServices;
import com.bellalia.yiyaorenim.impl.YyrImMsgHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppImListener extends OnImSdkListener implements UserListener {
    public static final String TAG = "AppImListener";
    public static String mAppDir;
    public static String mPicturesDir;
    public static String mVoicesDir;
    public static String mVideosDir;
    public static String mFilesDir;

    public static void initIm(Application app) {
        // Every path field is derived from mAppDir, so these statics hold values only after initIm
        // has run; for package "com.example" it becomes "<external
        // storage>/Android/data/com.example" and pictures go to ".../pictures".
        mAppDir = Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName();
        mPicturesDir = mAppDir + "/pictures";
        mVoicesDir = mAppDir + "/voices";
        mVideosDir = mAppDir + "/videos";
        mFilesDir = mAppDir + "/files";
        // Building the listener before the SDK calls matters, since its constructor already
        // registers it with DcUserDB and EventBus.
        AppImListener imListener = new AppImListener();
        System.err.println("========YiyaorenImLikeinitIm================");
        ImSdk.getInstance().initSdk(app, mAppDir, mVoicesDir, mVideosDir, mPicturesDir);
        ImSdk.getInstance().setImSdkListener(imListener);
        DCommonSdk.setCommonRequestListener(new AppImRequestListener());
        // Sets the starting server from AppConfig; the same call is repeated whenever an
        // EnvChangeEvent arrives.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        app.registerActivityLifecycleCallbacks(new SimpleActivityLifeCallBack() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                String n = activity.getClass().getSimpleName();
                // Polling resumes only on screens whose simple class name lacks "SplashActivity"
                // and "LoginActivity", but it pauses on every pause; for example "MainActivity"
                // resumes it while "LoginActivity" leaves it paused.
                if (!n.contains("SplashActivity") && !n.contains("LoginActivity")) {
                    ImPolling.getInstance().onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ImPolling.getInstance().onPause();
            }
        });
        // Runs the user-change setup once with the stored user, so SDK base info is set at startup
        // and not only after a later login.
        imListener.onUserChange(DcUserDB.getUser());
    }

    @Override
    public void goTargetGroup(Context context, String groupId) {

        ImServices.getInstance().openImActivity(true, groupId, null);
    }

    @Override
    public void goTargetMsg(Context context, ChatMessagePo msgPo) {

        // The intent arrives through a callback; only a non-null intent gets the message id as
        // search target and is started from the given context.
        ImServices.getInstance().openImActivity(false, msgPo.groupId, (intent) -> {
            if (intent != null) {
                intent.putExtra("intent_extra_search_target", msgPo.id);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public ImMsgHandler makeMsgHandler(Activity activity, MsgUiModel uiModel) {
        // The passed uiModel is ignored; each handler gets a fresh DefaultMsgUiModel.
        return new YyrImMsgHandler(activity, new DefaultMsgUiModel());
    }

    /**
     * Only initIm builds an instance; it registers itself as user listener and EventBus subscriber
     * and is not unregistered here.
     */
    private AppImListener() {
        DcUserDB.addUserListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public List<ChatGroupPo> makeForwardGroupList(ChatGroupDao dao) {
        // Forward candidates are all groups from the dao except those matching these five ids or
        // types, with no include filter.
        return dao.queryInBizTypeExcept(null, new String[]{
                "GROUP_0001", "pub_010",
                "pub_001", "pub_002", "GROUP_006"
        });

    }

    @Override
    public boolean onForwardMessage(Activity activity, ForwardMsgInfo forwardMsgInfo) {
        YiyaorenIMapiPaths.YyrTransmitGroupActivity.create()
                .setMsgInfo(forwardMsgInfo)
                .start(activity);
        return true;
    }

    @Override
    public void onSocketNotify(Map<String, Object> msg) {
        // Appending "" turns a missing bizType into "null", so the switch never receives a null
        // String, which would throw.
        String bizType = msg.get("bizType") + "";
        switch (bizType) {
            case "auth2_token_invalid":
                String token = (String) msg.get("token");
                //登录其他设备过来消息：：token 相同,
                if (token != null && token.equals(DcUserDB.getToken())) {
                    NetCheckIntercept.onIntercept("1030103", msg.get("reason") + "");
                    EventBus.getDefault().post("promotion_off_line");
                }
                break;
            case "zzl_submit_paper_count"://提交问卷数量
            case "zzl_prize_result"://中奖结果通知
                // Each field is copied only when its key is present; the direct casts need the map
                // to hold ts as Long and the counts as Integer.
                WWHappyEvent evant = new WWHappyEvent();
                evant.setBizType((String) msg.get("bizType"));
                if (msg.containsKey("ts")) {
                    evant.setTs((Long) msg.get("ts"));
                }
                if (msg.containsKey("count")) {
                    evant.setCount((int) msg.get("count"));
                }

                if (msg.containsKey("actId")) {
                    evant.setActId(msg.get("actId") + "");
                }
                if (msg.containsKey("unit")) {
                    evant.setUnit(msg.get("unit") + "");
                }
                if (msg.containsKey("amount")) {
                    evant.setAmount((int) msg.get("amount"));
                }
                if (msg.containsKey("seq")) {
                    evant.setSeq((int) msg.get("seq"));
                }
                if (msg.containsKey("score")) {
                    evant.setScore((int) msg.get("score"));
                }
                if (msg.containsKey("winnerCount")) {
                    evant.setWinnerCount((int) msg.get("winnerCount"));
                }
                EventBus.getDefault().post(evant);

                break;
            case "micro_new_livemsg"://微学堂课堂通知
            case "micro_new_comment":
            case "micro_new_reward":
            case "micro_new_parise":
            case "micro_update_courseware":
            case "micro_course_status":
                // Wrapping the map lets fastjson's typed getters read it; getIntValue and
                // getLongValue yield 0 for missing keys, while a missing status is set to -1
                // explicitly.
                JSONObject micro = new JSONObject(msg);
                WXTEvent wxtEvent = new WXTEvent();
                wxtEvent.setBitType(bizType);
                wxtEvent.setCourseId(micro.getString("courseId"));
                wxtEvent.setStatus(micro.containsKey("status") ? micro.getIntValue("status") : -1);
                wxtEvent.setAmount(micro.getIntValue("amount"));
                wxtEvent.setTs(micro.getLongValue("ts"));
                EventBus.getDefault().post(wxtEvent);
                break;
            case "esy": {
                // businessType picks one of three cases; any other value posts nothing.
                if ("sxt_user_info_update".equals(msg.get("businessType"))) {
                    Object headPic = msg.get("headPic");
                    if (headPic != null) {
                        EventBus.getDefault().post(new SxtUpdateUserInfoEvent(headPic.toString()));
                    }
                } else if ("sxt_company_function_change".equals(msg.get("businessType"))) {
                    // functionList must be a fastjson JSONArray; when it is null the stored list
                    // is set to empty and the change event still fires.
                    JSONArray jsonArray = (JSONArray) msg.get("functionList");
                    ArrayList<String> funList = new ArrayList<>();
                    if (jsonArray != null) {
                        for (Object function : jsonArray) {
                            funList.add(function.toString());
                        }
                    }
                    OrgDataUtils.setFunctionList(funList);
                    EventBus.getDefault().post(new FunctionListChangeEvent());
                } else if ("sxt_company_dissolve".equals(msg.get("businessType"))) {//解散企业
                    int status = (int) msg.get("status");
                    String orgId = String.valueOf(msg.get("orgId"));
                    // A dissolve event is posted only for status 2; other statuses are ignored.
                    if (2 == status) {
                        EventBus.getDefault().post(new SxtDissolveCompanyEvent(orgId));
                    }
                }
                break;
            }

            default:
                break;
        }
    }


    @Override
    public void onGroupList(List<ChatGroupPo> list) {
        super.onGroupList(list);
        // ChatActivityV2.instance is the open chat screen, if any; when its group is in the list
        // it polls at once and gets that group's data, and the search stops at the first match.
        ChatActivityV2 activity = ChatActivityV2.instance;
        if (activity != null) {
            for (ChatGroupPo po : list) {
                if (po.groupId.equals(activity.getGroupId())) {
                    activity.pollImmediately();
                    activity.onGroupUpdate(po);
                    break;
                }
            }
        }
        // These notifications run for every list, whether or not a chat screen matched.
        ImServices.getInstance().onMsgChange();
        EventBus.getDefault().post(new NewMsgEvent());
        // Only the first group is checked; a bizType of "3_3" or "0_0" (the add-friend types in
        // SessionGroupId) posts AddFriend.
        if (!list.isEmpty() && ("3_3".equals(list.get(0).bizType)
                || "0_0".equals(list.get(0).bizType))) {
            System.err.println("========list.get(0).bizType================" + list.get(0).bizType);
            EventBus.getDefault().post(new AddFriend());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnvChangeEvent event) {
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }


    @Override
    public void onEvent(EventPL event) {
        super.onEvent(event);
        // Video chat events are consumed here first and skip the rest.
        if (VChatEventUtils.handleEvent(event)) {
            return;
        }
        EventModel model = new EventModel();
        model.eventType = event.eventType;
        model.id = event.id;
        model.ts = event.ts;
        model.param = event.param;
        // Dispatch runs before the type checks, so types "1", "2" and "12" are dispatched too; the
        // result is used only for the warning at the end.
        boolean handled = ImServices.getInstance().dispatchEvent(model);
        // Type "1" also sets the agree-friend red flag to 1, while "2" only posts the refresh.
        if (TextUtils.equals(model.eventType, "1")) { // 同意好友，刷新好友列表
            RedUtils.setArgeeFriend(1);
            EventBus.getDefault().post(new AddFriend());
            return;
        }
        if (TextUtils.equals(model.eventType, "2")) { // 刷新好友列表
            EventBus.getDefault().post(new AddFriend());
            return;
        }
        // 删除对应会话
        if (model.eventType.equalsIgnoreCase("12")) {
            // Deletes the local conversation named in the param, then refreshes message state.
            String gid = model.param.get("groupId");
            ImServices.getInstance().getDao().deleteById(gid);
            ImServices.getInstance().onMsgChange();
            return;
        }
        if (!handled) {
            Log.w(TAG, "Nn handle event: " + event);
        }

    }

    @Override
    public void onQrResult(String qrResult) {
        ImServices.getInstance().dispatchUrl(AppManager.getAppManager().currentActivity(),
                qrResult, true);
    }

    @Override
    public void onUserChange(DcUser user) {
        // Rebuilds SDK base info from agent info for this package on each user change, then reruns
        // the manager setup.
        ImSdk.getInstance().initIMBaseInfo(BaseAction.getAgentInfo(ImSdk.getInstance().context.getPackageName(), true), true, false, true, false);
        ImSdk.getInstance().initImManagerSetInfo(false);
    }


    /**
     * Maps shared request failures to NetCheckIntercept codes.
     */
    public static class AppImRequestListener extends OnCommonRequestListener {
        @Override
        public boolean onTokenErr() {
            // Token errors use code "1030102" with an empty message and return the intercept's
            // answer.
            return NetCheckIntercept.onIntercept("1030102" , "");
        }

        @Override
        public boolean onUpdateVersionErr(String url) {
            // Version errors pass the url under code "101" and always report handled.
            NetCheckIntercept.onIntercept("101" , url);
            return true;
        }

        @Override
        public boolean onResult(EmptyResult emptyResult) {
            // Null results and code 1030117 return false without intercepting; 101 also passes
            // data; any other code is sent as its string, so resultCode 500 becomes
            // onIntercept("500", resultMsg).
            if (emptyResult == null)
                return false;
            if (emptyResult.resultCode == 1030117)
                return false;
            if (emptyResult.resultCode == 101)
                return NetCheckIntercept.onIntercept("101", emptyResult.resultMsg,emptyResult.data);
            return NetCheckIntercept.onIntercept("" + emptyResult.resultCode, emptyResult.resultMsg);
        }
    }
}
