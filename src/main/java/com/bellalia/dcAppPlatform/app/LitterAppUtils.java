/*
 * Launches the company's in-app "light apps" and built-in native screens, and keeps the local
 * tables that list those apps and the user's privileges. getLitterAppAction waits for the company
 * base data, fetches the privilege list on the thread pool and stores it, then getLitterAppList
 * fetches the company app list, flattens its groups against those privileges, replaces the app
 * table and posts EventBus notices. startLitterApp reads APPID, microAppParam and container_mode
 * from the static map in the dcAppPlatform JsUrlUtils, so that map has to be filled before any
 * launch call. A launch then goes to a web container (startCordav or
 * startOldVersionOrNewWebLitterActivity), to a special case, or through getPackageName and
 * getIntent to an activity of this app. getAppResourceList answers permission checks from the
 * resource list of the row stored with appId INNER_APP.
 */
package com.bellalia.dcAppPlatform.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.activity.VMeetingDepartmentStartActivity;
import com.bellalia.agoravideo.entity.DepartmentMeetingQrResult;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.IntentParams;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.LitterAppParams;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.JsUrlUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcAppPlatform.activity.EMSSignSuccessActivity;
import com.bellalia.dcAppPlatform.activity.NewWebViewActivity;
import com.bellalia.dcAppPlatform.activity.WebActivityForCompany;
import com.bellalia.dcAppPlatform.dao.LitterAppActionDao;
import com.bellalia.dcAppPlatform.dao.LitterAppDao;
import com.bellalia.dcAppPlatform.entity.H5activityUrl;
import com.bellalia.dcAppPlatform.entity.LitterAction;
import com.bellalia.dcAppPlatform.entity.LitterAppActionServer;
import com.bellalia.dcAppPlatform.entity.MeetingSignEntity;
import com.bellalia.dcAppPlatform.entity.MyAppBeanLitter;
import com.bellalia.dcAppPlatform.utils.BaseDataRequestUtil;
import com.bellalia.dcAppPlatform.utils.PageInfo;
import com.bellalia.dccommonlib.Utils.AgentNoticeUIUtils;
import com.bellalia.dccommonlib.Utils.ThreadPoolDc;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.bellalia.dccommonlib.entity.ResourceListEntity;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.promotionsdk.ui.ListSceneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Static-only helper; apart from the constants, its only state is sPage, which getIntent sets and
 * clears.
 */
public class LitterAppUtils {
        public static final String APP = "app://";
        public static final String APP_TEST = "app://test_enter";
        public static final String APP_WWHAPPY = "app://weeksHappy";
        public static final String APP_TYPE_LIGHTAPP = "LIGHTAPP";
        public static final String APP_TYPE_SUBSYSTEM = "SUBSYSTEM";
        public static final String APP_PUSH = "app://internetFair";
        public static final String TEST = "app:test//demo";
        public static final int REQUEST_CODE = 10000;
        public static final String APP_PLATFORM_APP_CRM = "app://platform_app_crm";
        public static final String APP_PLATFORM_APP_DRIVE = "app://platform_app_drive";
        public static final String APP_PLATFORM_APP_VISIT = "app://platform_app_visit";
        public static final String APP_PLATFORM_APP_MYPAY = "app://platform_app_mypay";
        public static final String APP_PLATFORM_APP_CHECKIN = "app://platform_app_checkin";
        public static final String APP_PLATFORM_APP_MEETING = "app://platform_app_meeting";
        public static final String APP_PLATFORM_APP_MICROSCHOOL = "app://platform_app_microschool";
        public static final String APP_PLATFORM_APP_TODO = "app://platform_app_todo";
        public static final String PLATFORM_APP = "platform_app";
        public static final String PLATFORM_APP_CRM = "platform_app_crm";
        public static final String PLATFORM_APP_DRIVE = "platform_app_drive";
        public static final String PLATFORM_APP_VISIT = "platform_app_visit";
        public static final String PLATFORM_APP_MYPAY = "platform_app_mypay";
        public static final String PLATFORM_APP_CHECKIN = "platform_app_checkin";
        public static final String PLATFORM_APP_MEETING = "platform_app_meeting";
        public static final String PLATFORM_APP_MICROSCHOOL = "platform_app_microschool";
        public static final String PLATFORM_APP_TODO = "platform_app_todo";
        /**
         * Resource codes are compared with ResourceListEntity.resourceCode and grant levels with
         * dataLevel by getAppResourceList; BIZ_RESOURCE_APP_ID is the appId of the stored row that
         * owns that resource list.
         */
        public static final String
                BIZ_RESOURCE_PUBSRV = "biz_resource_pubsrv",           // 服务类
                BIZ_RESOURCE_BASESRV = "biz_resource_basesrv",        // 基础数据权限
                BIZ_RESOURCE_ORGSRV = "biz_resource_orgsrv",         // 组织人员权限
                BIZ_RESOURCE_FUNDSRV = "biz_resource_fundsrv",        // 财务权限
                BIZ_RESOURCE_CRMSRV = "biz_resource_crmsrv",         // CRM权限
                BIZ_RESOURCE_COMMSRV = "biz_resource_commsrv",        // 社区管理权限
                BIZ_RESOURCE_OTHERSRV = "biz_resource_othersrv",       // 其他权限
                BIZ_RESOURCE_APP_ID = "INNER_APP",                   // 内置应用APPID
                DATA_GRANTLEVEL_READ = "data_grantlevel_read",         // 数据权限-读
                DATA_GRANTLEVEL_WRITE = "data_grantlevel_write",      // 数据权限-写
                DATA_GRANTLEVEL_EVENT = "data_grantlevel_event";        // 数据权限-审批
    public static final String My_myScore = "app://my_integral";//我的积分

        /**
         * 我的钱包
         */
        public static final String My_myWallet = "app://my_wallet";
        /**
         * 我的文件
         */
        public static final String My_File = "app://my_file";

        /**
         * 团队管理
         */
        public static final String My_Fenguan="app://myFenguan";
        public static final String My_feedback = "app://feedback";//我要吐槽
        public static final String My_setting="app://setting";//系统设置

        public static final String community_myComment = "app://community_my_comment";//我的评论
        public static final String community_myReward = "app://community_my_reward";//我的赏答
        public static final String community_myAnswer = "app://community_my_answer";//我的回答
        public static final String community_mySend = "app://community_my_send";//我发布的
        public static final String community_myAsk = "app://community_my_ask";//我的提问
        public static final String community_iRecommended = "app://community_i_recommended";//我推荐的
        public static final String community_myCollection = "app://community_my_collection";//我的收藏
        public static final String community_myRecommend = "app://community_my_recommend";//推荐给我的
        public static final String community_myWatch = "app://community_my_watch";//我的关注
        public static final String My_DC_quality = "app://community_my_doctorGoods";//达店商品
        public static final String community_myMessage = "app://community_my_message";// 我的消息
        public static final String WXT_MYCOURSE  = "app://ms_mycourse";  //微学堂  我发布的课程
        public static final String MY_ASSIGN = "app://my_assign"; // 我的考核
        public static final String ENTERVIDEOMEETING = "app://enterVideoMeeting";
        public static final String NOT_EXIT_APP = "-1";

        /**
         * Static, so every thread shares it; getIntent gives it a page value just before calling
         * findActivity and sets it back to null straight after.
         */
        private static String sPage;

        public static boolean startLitterWeb(Context context, String protocol, String appId, boolean needParseUrl) {
                boolean isWeb = protocol.startsWith("app://webview") || JsUrlUtils.isLitterApp(protocol);
                // Two different JsUrlUtils classes are in use: the imported one from common utils
                // and the fully qualified one in dcAppPlatform.js, which also owns the shared
                // sMap.
                String Url = com.bellalia.dcAppPlatform.js.JsUrlUtils.getUrl(context, protocol, needParseUrl);
                // A "microapp" protocol with an APPID already in sMap goes through startLitterApp,
                // with the converted URL as protocol1 and no entity or package; startLitterApp may
                // in turn call this method again with the stored entity's protocol.
                if (protocol.contains("microapp") && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null
                        && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID") != null &&
                        !TextUtils.isEmpty(protocol) && protocol.contains("microapp")) {
                        LitterAppUtils.startLitterApp(context, Url,
                                null, null, protocol);

                } else { //非底座应用
                        // Any other protocol opens straight in the web container, under the appId
                        // given by the caller.
                        startCordav(context, Url, appId);
                }
                return isWeb;
        }

        /**
         * 打开灵犀应用 cordva
         */
        public static void startCordav(Context context, String Url, String appId) {
                // The context token, the user id and the stored "openId" preference (empty when
                // missing) are all folded into the URL by getUrl below.
                String token = UserInfo.getInstance(context).getContextToken();
                String openId = UserInfo.getInstance(context).getId();
                String limitOpenId = SharedPreferenceUtil.getString(context, "openId", "");
                LitterAppDao dao = new LitterAppDao();
                String pakeage = null;
                String type = null;
                // The lookup uses the URL as passed in, before getUrl rewrites it, so it finds a
                // row only when the stored protocol is exactly that string; with no row, pack and
                // type stay null.
                LitterAppEntity appGreenEntity = dao.queryByProtocol(Url);
                if (appGreenEntity != null) {
                        pakeage = appGreenEntity.pack;
                        type = appGreenEntity.type;
                }
                Url = JsUrlUtils.getUrl(context, Url, true, openId, limitOpenId, token, pakeage, type);

                try {
                        // The activity is started from the Application object rather than the
                        // given context, which is why FLAG_ACTIVITY_NEW_TASK is needed: Android
                        // refuses a non-Activity start without it.
                        Intent intent = getLitterAppActivityIntent(context);
                        intent.putExtra("urls", Url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("appIdLitterApp", appId);
                        // "session" carries the same context token that was already built into the
                        // URL.
                        intent.putExtra("session", UserInfo.getInstance(context).
                                getContextToken());
                        intent.putExtra("enterpriseId", UserInfo.getInstance(context).getCompanyId());
                        DcAppPlatformAppLike appLike = DcAppPlatformAppLike.getInstance();
                        appLike.getApplication().startActivity(intent);

                } catch (Exception e) {
                        // A failed start is only printed to stderr; the method returns nothing, so
                        // callers cannot tell it failed.
                        System.err.println("--------------------e------------" + e.toString());
                }
        }


        /**
         * True only when the map holds exactly "boole_true" under the progress_mod pipe key; a
         * missing key gives null and so false. The map itself must not be null.
         */
        public static boolean setPipeData(Map<String, String> map) {
                return TextUtils.equals(map.get(com.bellalia.dcAppPlatform.js.JsUrlUtils.Pipe.progress_mod.getPipe()), "boole_true");
        }

        /**
         * Bare intent for WebActivityForCompany; startCordav adds the URL, session and company
         * extras and the task flag.
         */
        public static Intent getLitterAppActivityIntent(Context context) {
                return new Intent(context, WebActivityForCompany.class);
        }


        /**
         * Refreshes privileges and then the app list. Nothing happens without a token, and the
         * network work runs on ThreadPoolDc only after the base-data callback fires.
         */
        public static void getLitterAppAction(Context context, boolean needParseUrl) {
                Runnable apps = new Runnable() {
                        @Override
                        public void run() {
                                // Checked again inside the Runnable because it runs later, after
                                // the base-data request; the user may have logged out by then.
                                if (TextUtils.isEmpty(UserInfoUtils.getToken())) return;
                                RequestParams.Builder builder = RequestParams.builder();
                                String token = UserInfoUtils.getToken();
                                // The token is sent four ways, under both spellings and both as a
                                // parameter and as a header, so the server finds it whichever it
                                // reads.
                                builder.putParam("access-token", token);
                                builder.putParam("access_token", token);
                                builder.addHeader("access-token", token);
                                builder.addHeader("access_token", token);
                                // POST for the current user's privileges; the reply is parsed as a
                                // list of LitterAction whose actionCode values are later matched
                                // against light-app appIds.
                                RequestBean.Builder builder1 = RequestBean.builder()
                                        .setMethod("POST")
                                        .setParams(builder).setUrl("drugorg-rights/priviliges/my");
                                DcNet.with(context).doAsynRequest(builder1, new NormalResponseCallback<ArrayList<LitterAction>>() {
                                        @Override
                                        public void onFailure(int code, String msg, String body, ResponseBean<ArrayList<LitterAction>> responseBean) {

                                        }
                                        @Override
                                        public void onSuccessful(String body, ArrayList<LitterAction> res) {
                                                LitterAppActionDao dao = new LitterAppActionDao();

                                                // The privilege table is replaced wholesale only
                                                // when a list came back; with a null list the old
                                                // rows are kept, yet the app list refresh and the
                                                // event below still go ahead.
                                                if(res!=null) {
                                                        dao.deleteAll();
                                                        dao.addCompanyLitterAppEntity(res);
                                                }
                                                // Checked a third time because the app-list request
                                                // below needs the token, and the response may arrive
                                                // after logout.
                                                if (TextUtils.isEmpty(UserInfoUtils.getToken())) {
                                                        return;
                                                }
                                                // Called only after the privilege rows are stored,
                                                // because getLitterAppList reads that table to flag
                                                // each light app; running the two in parallel would
                                                // flag apps against stale privileges.
                                                getLitterAppList(DcAppPlatformAppLike.getInstance().getApplication(), needParseUrl);
                                                // Subscribers receive the raw server list, which can
                                                // be null.
                                                LitterAppActionServer litterAppActionServer = new LitterAppActionServer();
                                                litterAppActionServer.data = res;
                                                EventBus.getDefault().post(litterAppActionServer);
                                        }
                                });
                        }
                };
                // Without a token the base data is not even requested.
                if (TextUtils.isEmpty(UserInfoUtils.getToken())) return;
                // the company's base data names the workbench's place (FeatureUtils.WORK_TYPE): the apps are asked for
                // once it is stored (or refused); asked with it, they could be shown before it, in no place, and stay so
                BaseDataRequestUtil.getBaseData(data -> ThreadPoolDc.getThreadPool().execute(apps));
        }

        /**
         * 获取底座应用列表
         */
        public static void getLitterAppList(Context context, boolean needParseUrl) {
                // The privilege rows are read once, before the request, and that snapshot is what
                // the callback matches against.
                LitterAppActionDao litteAppActiondao = new LitterAppActionDao();
                List<LitterAction> actionList = litteAppActiondao.queryAllLitterApp();
                RequestParams.Builder builder = RequestParams.builder();
                String token = UserInfoUtils.getToken();
                builder.putParam("access-token", token);
                builder.putParam("access_token", token);
                builder.putParam("from", "2");//2 为底座
                builder.addHeader("access-token", token);
                builder.addHeader("access_token", token);
                // GET of the company's apps: each top-level entry may carry groupAppVO groups,
                // each holding lightAppVOS, and these are flattened below into one stored list.
                RequestBean.Builder builder1 = RequestBean.builder()
                        .setMethod("GET")
                        .setParams(builder).setUrl("companyapp/companyapp/getMyCompanyApp");
                DcNet.with(context).doAsynRequest(builder1, new NormalResponseCallback<ArrayList<LitterAppEntity>>() {
                        @Override
                        public void onFailure(int code, String msg, String body, ResponseBean<ArrayList<LitterAppEntity>> responseBean) {

                        }

                        @Override
                        public void onSuccessful(String body, ArrayList<LitterAppEntity> res) {
                                // A null reply also leaves the table and its subscribers
                                // untouched.
                                if(res!=null) {
                                        LitterAppDao dao1 = new LitterAppDao();
                                        // Flattened rows in order: for each qualifying entry its
                                        // group header rows and light apps, then every top-level
                                        // entry appended after the loop.
                                        ArrayList<LitterAppEntity> list = new ArrayList<>();
                                        for (int i = 0; i < res.size(); i++) {
                                                // Entries with an empty appId, the
                                                // "platform_subsystem_workbench" entry and entries
                                                // without groups get no group or light-app rows,
                                                // though they still reach the table through the
                                                // final addAll.
                                                if(!TextUtils.isEmpty(res.get(i).appId) &&  !res.get(i).appId.equals("platform_subsystem_workbench")&& res.get(i).groupAppVO != null){
                                                        // groupWeight counts from 1 inside each top-level
                                                        // entry and goes up only for non-null groups; groups
                                                        // [A, null, B] get weights 1 and 2.
                                                        int groupSort = 1;
                                                        for (int j = 0; j < res.get(i).groupAppVO.size(); j++) {
                                                                // A synthetic header row carrying only the group
                                                                // name, the parent appId as location and
                                                                // userHavePrivate 1, so group headers always count
                                                                // as permitted.
                                                                LitterAppEntity entity = new LitterAppEntity();
                                                                entity.groupWeight = groupSort;
                                                                if(res.get(i).groupAppVO.get(j)!= null){
                                                                        entity.group = res.get(i).groupAppVO.get(j).group;
                                                                        entity.location = res.get(i).appId;
                                                                        entity.userHavePrivate = 1;
                                                                        list.add(entity);
                                                                        groupSort++;
                                                                }
                                                                if(res.get(i).groupAppVO.get(j).lightAppVOS != null) {
                                                                        List<LitterAppEntity> lightAppVOS = res.get(i).groupAppVO.get(j).lightAppVOS;
                                                                        if(lightAppVOS != null) {
                                                                                for(int k = 0;k<lightAppVOS.size();k++){
                                                                                        // Each light app is matched by appId against the
                                                                                        // privilege actionCodes: a match sets
                                                                                        // userHavePrivate 1, no match sets 2, and either way
                                                                                        // it is added once. With codes ["crm","visit"] and
                                                                                        // light apps ["crm","pay"], crm gets 1 and pay gets
                                                                                        // 2; with no stored privileges every light app gets
                                                                                        // 2.
                                                                                        boolean isHave = false;
                                                                                        if(actionList != null) {
                                                                                                for (int h = 0; h < actionList.size(); h++){
                                                                                                        LitterAction litterAction = actionList.get(h);
                                                                                                        if(!TextUtils.isEmpty(litterAction.actionCode) &&
                                                                                                                !TextUtils.isEmpty(lightAppVOS.get(k).appId) &&
                                                                                                                lightAppVOS.get(k).appId.equals(litterAction.actionCode)) {
                                                                                                                lightAppVOS.get(k).userHavePrivate = 1;
                                                                                                                list.add(lightAppVOS.get(k));
                                                                                                                isHave = true;
                                                                                                                // Stops at the first matching privilege so a light
                                                                                                                // app is never added twice.
                                                                                                                break;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                        if(!isHave) {
                                                                                                lightAppVOS.get(k).userHavePrivate = 2;
                                                                                                list.add(lightAppVOS.get(k));
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }

                                                }

                                        }
                                        // The top-level entries themselves follow the flattened
                                        // rows; this is also how rows such as INNER_APP reach the
                                        // table.
                                        list.addAll(res);
                                        // The whole app table is replaced, so rows for apps the
                                        // server no longer returns disappear.
                                        dao1.deleteAll();
                                        dao1.addCompanyLitterAppEntity(list);
                                        // Posted only after the rows are stored, so subscribers
                                        // that reload from the DAO see the new list.
                                        EventBus.getDefault().post(new MyAppBeanLitter());
                                        AgentNoticeUIUtils.appids.clear();

                                        getAppResourceList("","");
                                }
                        }
                });

        }

        /**
         * True when the row stored with appId INNER_APP has a resource whose code and grant level
         * both equal the arguments; no such row, a null list or no match gives false.
         * TextUtils.equals treats null and "" as different. For example,
         * getCustomerManagerReadResourceList is true only if some entry has "biz_resource_crmsrv"
         * with "data_grantlevel_read".
         */
        public static boolean getAppResourceList(String resourceCode, String dataLevel) {
                LitterAppDao appDao = new LitterAppDao();
                LitterAppEntity entity = null;
                List<ResourceListEntity> appResourceInfoEntities = null;
                entity = appDao.queryByAppId(BIZ_RESOURCE_APP_ID);
                if(entity!=null) {
                        appResourceInfoEntities = entity.resourceList;
                }
                if(appResourceInfoEntities != null) {
                        for (ResourceListEntity resourceListEntity : appResourceInfoEntities) {
                                if(TextUtils.equals(resourceCode, resourceListEntity.resourceCode) && TextUtils.equals(dataLevel, resourceListEntity.dataLevel)) {
                                        return true;
                                }
                        }
                }
                return false;
        }

        /**
         * Each wrapper fixes one resource code and one grant level; read and write are looked up
         * separately, so a write grant does not make the read check true.
         */
        public static boolean getCustomerManagerReadResourceList() {
                return getAppResourceList(BIZ_RESOURCE_CRMSRV, DATA_GRANTLEVEL_READ);
        }
        public static boolean getCustomerManagerWriteResourceList() {
                return getAppResourceList(BIZ_RESOURCE_CRMSRV, DATA_GRANTLEVEL_WRITE);
        }
        public static boolean getMyMagegeReadResourceList() {
                return getAppResourceList("1017", DATA_GRANTLEVEL_READ);
        }
        public static boolean getMyMagegeWriteResourceList() {
                return getAppResourceList("1017", DATA_GRANTLEVEL_WRITE);
        }
        public static boolean getAddressBooksReadResourceList() {
                return getAppResourceList(BIZ_RESOURCE_ORGSRV, DATA_GRANTLEVEL_READ);
        }
        public static boolean getAddressBooksWriteResourceList() {
                return getAppResourceList(BIZ_RESOURCE_ORGSRV, DATA_GRANTLEVEL_WRITE);
        }
        /**
         * 底座跳转
         *
         * @param context  上下文
         *                 return 返回 底座跳转是否成功
         */
        public static boolean startLitterApp(final Context context, String protocol1, LitterAppEntity lightapp, String pakeage, String protocol) {

                //判断是否有  APPID
                LitterAppDao dao = new LitterAppDao();
                // The target row is found by the APPID left in sMap, not by protocol1; without an
                // APPID no row is used.
                LitterAppEntity appGreenEntity = null;
                if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID") != null) {
                        appGreenEntity = dao.queryByAppId(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID"));
                }
                boolean isWeb = false;  //定位是否是  app:webview 协议
                if (appGreenEntity != null)//存在 应用
                {
                        isWeb = JsUrlUtils.isHttpsHTTP(appGreenEntity.protocol);
                        if (!TextUtils.isEmpty(appGreenEntity.pack) && (appGreenEntity.pack.equals("lightapp") || appGreenEntity.pack.equals("http"))) {
                                isWeb = true;
                        }
                        if (!TextUtils.isEmpty(appGreenEntity.pack) && appGreenEntity.pack.equals("app")) {
                                isWeb = false;
                        }

                } else {
                        // With no stored row, only an http/https address lacking "microapp_id=" is
                        // treated as web.
                        if (JsUrlUtils.isHttpsHTTP(protocol1) && !protocol1.contains("microapp_id=")) {
                                isWeb = true; //不以app:开头的 都是轻应用
                        } else {
                                isWeb = false;
                        }
                }

                // APPID "h5" is always sent to the native side, where the h5 case opens its own
                // page.
                if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID") != null && TextUtils.equals("h5", com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID"))) {
                        isWeb = false;
                }

                if (isWeb) //web
                {
                        // container_mode picks the container: "simple" opens NewWebViewActivity,
                        // "default" overrides it when both words appear, and a missing mode opens
                        // the container in startCordav. For example "simple,default" ends in
                        // startCordav.
                        boolean simple = false;
                        if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null) {
                                if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("container_mode") != null && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("container_mode").contains("simple")) {
                                        simple = true;
                                }
                                if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("container_mode") != null && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("container_mode").contains("default")) {
                                        simple = false;
                                }
                        }

                        if (simple) {
                                startOldVersionOrNewWebLitterActivity(context, protocol1, protocol);

                        } else {
                                if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null) {
                                        // Concatenating "" turns a missing APPID into the string
                                        // "null" rather than a null extra.
                                        startCordav(context, protocol1, com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID") + "");
                                }
                        }
                        return true;
                } else {
                        // Matches when APPID is the tail of APP_PUSH, e.g. "internetFair". Without
                        // microAppParam it opens the promotion list in mode 2; with one, the raw
                        // parameter goes to ReceiverUtils.processPushMetting.
                        if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null && !TextUtils.isEmpty(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID")) && APP_PUSH.endsWith(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID"))) {
                                if (TextUtils.isEmpty(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"))) {
                                        ListSceneActivity.goToPromotionListUI(context, 2);
                                } else {
                                        ReceiverUtils.processPushMetting(context, com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"));
                                }
                                return true;
                        }

                        //签到
                        if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID") != null && TextUtils.equals("esyAttendance", com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID"))) {
                                // microAppParam is parsed as a MeetingSignEntity and its fields
                                // build the sign-in path; meetingId 12, ts 99 and foundingUserId 5
                                // give "/edept-meeting/user/sign/12/99/5".
                                MeetingSignEntity meetingSignEntity = GsonUtil.getGson().fromJson(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"), MeetingSignEntity.class);
                                // Gson returns null for a null parameter, so a missing
                                // microAppParam ends here as handled, with no request made.
                                if (meetingSignEntity == null) return true;
                                String url2 = "/edept-meeting/user/sign/" + meetingSignEntity.meetingId + "/" + meetingSignEntity.ts + "/" + meetingSignEntity.foundingUserId;

                                new HttpManager<>().get(DcAppPlatformAppLike.getInstance().getApplication(), url2, MyAppBeanLitter.class, new HashMap<>(), new HttpManager.OnHttpListener<Result>() {
                                        @Override
                                        public void onSuccess(ArrayList<Result> dataList) {

                                        }

                                        @Override
                                        public void onSuccess(Result data) {
                                                if (data.resultCode == 1) {
                                                        Intent intent = new Intent(context, EMSSignSuccessActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        context.startActivity(intent);
                                                } else {
                                                        ToastUtil.showToast(context, data.resultMsg);
                                                }
                                        }

                                        @Override
                                        public void onFailure(Exception e, String errorMsg, int errorCode) {

                                        }
                                }, false, 1, true);
                                return true;
                        }
                        //h5
                        if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID") != null && TextUtils.equals("h5", com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID")) && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam") != null) {
                                // The H5 page address comes from microAppParam; when it is empty
                                // nothing opens, but true is still returned, so no later branch is
                                // tried.
                                H5activityUrl h5activityUrl = GsonUtil.getGson().fromJson(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"), H5activityUrl.class);
                                if (h5activityUrl != null && !TextUtils.isEmpty(h5activityUrl.activityUrl) ) {
                                        startOldVersionOrNewWebLitterActivity(context,h5activityUrl.activityUrl,protocol);
                                }
                                return true;
                        }


                        //无创建者视频会议
                        if (com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap != null && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID") != null && TextUtils.equals("esyCreateMeeting", com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID")) && com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam") != null) {
                                // This branch parses with fastjson instead of Gson and hands the
                                // parsed result to the meeting start screen as "qrResult".
                                DepartmentMeetingQrResult departmentMeetingQrResult = JSON.parseObject(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"), DepartmentMeetingQrResult.class);
                                Intent intent = new Intent(context, VMeetingDepartmentStartActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("qrResult", departmentMeetingQrResult);
                                context.startActivity(intent);
                                return true;
                        }

                        // Fallback for other native apps: a stored "package|Class" protocol is
                        // launched through getIntent; otherwise a light-app or web protocol goes
                        // through startLitterWeb and its result is returned. Exceptions are
                        // printed and end in false.
                        if (appGreenEntity != null && !TextUtils.isEmpty(appGreenEntity.protocol)) {
                                String[] strings = getPackageName(context, appGreenEntity.protocol);
                                try {
                                        if (strings != null && strings.length >= 2) { //判断是否能跳转
                                                getIntent(context, strings, appGreenEntity);
                                                return true;
                                        } else if (JsUrlUtils.isLitterApp(appGreenEntity.protocol) || JsUrlUtils.isWeb(appGreenEntity.protocol)) {
                                                boolean ok = startLitterWeb(context, appGreenEntity.protocol, com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("APPID"), true);
                                                if (ok) return true;
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                }
                return false;
        }

        /**
         * Same launch as the fallback in startLitterApp but without a result; a protocol with no
         * "|" does nothing.
         */
        public static void startActivityByPackageName(Context context, String protocol, LitterAppEntity lightapp) {
                if (!TextUtils.isEmpty(protocol)) {
                        String[] strings = getPackageName(context, protocol);
                        if (strings != null) {
                                try {
                                        if (strings.length >= 2) {
                                                getIntent(context, strings, lightapp);
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }

        /**
         * Finds the row by protocol rather than by APPID. getIntent catches its own errors and
         * shows a toast, so true means the protocol split into at least two parts, not that a
         * screen opened.
         */
        public static boolean startLitterAppNew(Context context, String protocol) {
                LitterAppDao appDao = new LitterAppDao();
                LitterAppEntity lightapp = appDao.queryByProtocol(protocol);
                if (lightapp != null && !TextUtils.isEmpty(lightapp.protocol)) {
                        String[] strings = getPackageName(context, lightapp.protocol);
                        if (strings != null) {
                                try {
                                        if (strings.length >= 2) {
                                                getIntent(context, strings, lightapp);
                                                return true;
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                }
                return false;
        }

        /**
         * Builds and usually starts an intent for a class of this app named by the second protocol
         * part. Fewer than two parts returns an empty intent. When LitterAppParams returns
         * returnType 1 the intent is handed back unstarted for the caller to use.
         */
        public static Intent getIntent(Context context, String[] strings, LitterAppEntity lightapp) {
                Intent intent = new Intent();
                final LitterAppEntity lightApp = lightapp;
                if (strings != null) {
                        try {
                                if (strings.length >= 2) {
                                        // The first part is replaced by this app's package, so
                                        // whatever package the protocol names is ignored and the
                                        // check below passes for every array with two parts. The
                                        // caller's array is changed in place.
                                        strings[0] = context.getPackageName();
                                }
                                else {
                                        return intent;
                                }
                                if (strings[0].contains(context.getPackageName())) {

                                        boolean ok = false;
                                        // Starts as an empty list so the isEmpty test in the
                                        // MainActivity branch is safe when the row has no constant
                                        // params.
                                        List<HashMap<String, String>> androidConstantParams = new ArrayList<>();
                                        if (lightapp != null && lightapp.androidConstantParams != null) {
                                                androidConstantParams = lightapp.androidConstantParams;
                                        }
                                        // sMap is read here without a null check, so it must
                                        // already be filled when this method runs.
                                        IntentParams params = LitterAppParams.getInstance().
                                                getIntent(context,
                                                        intent, com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"), strings, androidConstantParams);
                                        intent = params.intent;
                                        // The class is the second part with any query cut off by
                                        // getPackageName; "x|com.foo.VisitListActivity?a=1"
                                        // resolves to com.foo.VisitListActivity inside this app.
                                        intent.setClassName(context.getPackageName(), strings[1]);
                                        if (params != null && params.returnType == 1) {
                                                return intent;
                                        }
                                        // These two screens start only from the
                                        // location-permission callback once every permission is
                                        // granted; ok stays false so the common start below does
                                        // not open them a second time. If permission is refused
                                        // nothing opens and no message is shown.
                                        if (strings[1].endsWith("MenuWithFABActivity")) {
                                                final Intent finalIntent = intent;
                                                RequesPermission.requestLocations2(context, new RequesPermission.RequestPermissionCallback() {
                                                        @Override
                                                        public void onResultPermission(boolean isAllGranted, boolean isAllShow, boolean neverAskAgain) {
                                                                if (isAllGranted) {
                                                                        finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        finalIntent.putExtra("microAppParam", com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"));
                                                                        String litterappinfo = GsonUtil.getGson().toJson(lightApp);
                                                                        finalIntent.putExtra("litterappinfo", litterappinfo);
                                                                        context.startActivity(finalIntent);
                                                                }
                                                        }
                                                });
                                        }
                                        else if (strings[1].endsWith("VisitListActivity")) {
                                                final Intent finalIntent = intent;
                                                RequesPermission.requestLocations2(context, new RequesPermission.RequestPermissionCallback() {
                                                        @Override
                                                        public void onResultPermission(boolean isAllGranted, boolean isAllShow, boolean neverAskAgain) {
                                                                if (isAllGranted) {
                                                                        finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        finalIntent.putExtra("microAppParam", com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"));
                                                                        String litterappinfo = GsonUtil.getGson().toJson(lightApp);
                                                                        finalIntent.putExtra("litterappinfo", litterappinfo);
                                                                        context.startActivity(finalIntent);
                                                                }
                                                        }
                                                });
                                        }
                                        else if (lightapp != null && strings[1].endsWith(".MainActivity")) {
                                                if (!androidConstantParams.isEmpty()) {
                                                        sPage = androidConstantParams.get(0).get("value");
                                                        findActivity(context);
                                                        TextUtils.isEmpty(sPage);
                                                        sPage = null;
                                                } else {
                                                        if(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam") != null && !TextUtils.isEmpty(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"))) {
                                                                try {
                                                                        PageInfo pageInfo = GsonUtil.getGson().fromJson(com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"), PageInfo.class);
                                                                        if(pageInfo != null) {
                                                                                sPage = pageInfo.page;
                                                                                findActivity(context);
                                                                                sPage = null;
                                                                        }
                                                                } catch (Exception e) {

                                                                }
                                                        }
                                                }
                                                ok = true;
                                        }
                                        else {
                                                // Every other class is started directly by the
                                                // common block below.
                                                ok = true;
                                        }
                                        if (ok) {
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("microAppParam", com.bellalia.dcAppPlatform.js.JsUrlUtils.sMap.get("microAppParam"));
                                                // The row is sent as Gson JSON; with a null row Gson
                                                // writes the text "null".
                                                String litterappinfo = GsonUtil.getGson().toJson(lightapp);
                                                intent.putExtra("litterappinfo", litterappinfo);
                                                context.startActivity(intent);

                                        }
                                }

                        } catch (Exception e) {
                                // Any failure, such as a class that does not exist, ends in this
                                // toast, and the partly built intent is still returned.
                                ToastUtil.showToast(context, "该应用暂不支持此操作");
                        }
                }
                return intent;
        }

        /**
         * Unwraps ContextWrapper layers until an Activity is found; an Application, whose base
         * context is not a wrapper, gives null.
         */
        public static Activity findActivity(Context context) {
                if (context instanceof Activity) {
                        return (Activity) context;
                } else if (context instanceof ContextWrapper) {
                        return findActivity(((ContextWrapper) context).getBaseContext());
                }
                return null;
        }

        /**
         * Splits a trimmed "package|Class" protocol on '|'; "com.a|com.a.B?x=1" gives
         * ["com.a","com.a.B"]. The query is cut only when '?' is not the first character. Parts
         * past the second are kept, though callers read only the first two. A protocol without "|"
         * gives null.
         */
        public static String[] getPackageName(Context context, String protocol) {
                if (!TextUtils.isEmpty(protocol)) {
                        if (protocol.contains("|")) {
                                String[] strings = protocol.trim().split("\\|");
                                if (strings != null && strings.length >= 2) {
                                        if (strings[1].contains("?")) { //去除?
                                                int end = strings[1].indexOf("?");
                                                if (end >= 1) {
                                                        strings[1] = strings[1].trim().substring(0, end);
                                                        com.bellalia.dcAppPlatform.js.JsUrlUtils.getUrl(context, protocol, true);
                                                }
                                        }
                                }

                                return strings;
                        }
                }
                return null;
        }

        /**
         * Builds the URL the same way startCordav does, then opens NewWebViewActivity with the URL
         * under both "urls" and "url", caching off and the title bar on. FLAG_ACTIVITY_NEW_TASK
         * lets it start from a non-Activity context, and it always returns true.
         */
        public static boolean startOldVersionOrNewWebLitterActivity(Context context, String
                protocol, String oldProtocol) {
                String token = UserInfo.getInstance(context).getContextToken();
                String openId = UserInfo.getInstance(context).getId();
                String limitOpenId = SharedPreferenceUtil.getString(context, "openId", "");
                LitterAppDao dao = new LitterAppDao();
                String pakeage = null;
                String type = null;
                LitterAppEntity appGreenEntity = dao.queryByProtocol(protocol);
                if (appGreenEntity != null) {
                        pakeage = appGreenEntity.pack;
                        type = appGreenEntity.type;
                }
                protocol = JsUrlUtils.getUrl(context, protocol, true, openId, limitOpenId, token, pakeage, type);
                Intent intent = new Intent(context, NewWebViewActivity.class);
                intent.putExtra("urls", protocol).putExtra("noCache", true).putExtra("showTitle", true);
                intent.putExtra("url", protocol);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "示例团队");
                context.startActivity(intent);
                return true;
        }


        /**
         * Parses the query after the first '?' into a map. Pairs are split on '&' and then '=':
         * "a=b=c" stores a→b, "k=" is dropped because split drops trailing empty pieces, and a
         * repeated key keeps its last value. Values are not URL-decoded, and a URL without '?'
         * gives an empty map.
         */
        public static Map<String, String> processMaterial(String url) {
                Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(url) && url.contains("?")) {
                        int index = url.indexOf("?");
                        url = url.substring(index + 1);
                        if (!TextUtils.isEmpty(url)) {
                                String[] strings = url.split("&");
                                if (strings != null) {
                                        for (String s : strings) {
                                                String[] strings1 = s.split("=");
                                                if (strings1.length >= 2 && strings1[0] != null && strings1[1] != null) {
                                                        map.put(strings1[0], strings1[1]);
                                                        System.out.print(strings1[0] + "=====" + strings1[1]);
                                                }
                                        }
                                }
                        }
                }
                return map;
        }
}
