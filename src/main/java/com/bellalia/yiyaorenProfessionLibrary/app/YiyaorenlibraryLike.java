/*
 * Hooks this module into the router framework. On UI-thread creation it stores itself in the
 * static `like`, loads three pinyin and Chinese lookup maps, and attaches an activity lifecycle
 * logger. The ORM hooks create the SearchRecords, Doctor and YyrPlBasePersonData tables, and this
 * class's upgrade step only reruns those create-if-missing calls. Scanned URLs containing "/qr/"
 * go to ScanProcess, and IM event type "2" posts a DeleteFriend event on EventBus. IM notification
 * clicks parse the message param as a TeamInvite and open a team-invite, join-apply or
 * colleague-selection screen. onImClickHandle reads `like` to reach the Application, so
 * onCreateOnUI or getOpenBridgesLike must have set it first.
 */
package com.bellalia.yiyaorenProfessionLibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImEvent;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.ChatMsgPo;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventModel;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dcenterpriseorg.entity.DeleteFriend;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.SearchRecords;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.entity.IM.TeamInvite;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteApplyToTeamOneDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteOneDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlTeamMembersWaitVerifyActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.PinyinResource;
import com.bellalia.yiyaorenProfessionLibrary.utils.ScanProcess;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YiyaorenlibraryLike extends DApplicationLike implements ImEvent {

    /**
     * Shared instance, set in onCreateOnUI or looked up lazily by getOpenBridgesLike;
     * onImClickHandle reads it to get the Application it starts activities from.
     */
    public static YiyaorenlibraryLike like;
    /**
     * ORM connection handed in through onOrmCreate and onOrmUpgrade and used only by those hooks
     * for table creation.
     */
    ConnectionSource connectionSource;
    /**
     * Public and mutable, so any holder of the instance can change the value getOrmVersion
     * reports.
     */
    public int version = 3;//数据库版本


    @Override
    public String getModuleName() {
        // This string must stay equal to the one getOpenBridgesLike passes to
        // RouterDispatch.findModuleByName, or the fallback lookup searches under a different name.
        return "YiyaorenlibraryLike";
    }

    /**
     * These three lookup maps stay null until onCreateOnUI fills them from the application's
     * resources.
     */
    public static Map<String, String> PINYIN_TABLE;
    public static Map<String, String> MUTIL_PINYIN_TABLE;
    public static Map<String, String> CHINESE_MAP;


    @Override
    public void onCreateOnUI(Application application) {
        // Stored before the maps load, so later callbacks can reach the instance even if a map
        // load throws.
        like = this;

        PINYIN_TABLE= PinyinResource.getPinyinResource(application);
        MUTIL_PINYIN_TABLE=PinyinResource.getMutilPinyinResource(application);
        CHINESE_MAP=PinyinResource.getChineseResource(application);
        registerActivityListenter(application);
    }


    @Override
    public void onCreateOnThread(Application application) {
    }


    @Override
    public void onVirtualCreate(Application application) {

    }


    /**
     * Returns the cached instance, or asks the router by module name when onCreateOnUI has not run
     * yet; the cast throws ClassCastException if another type is registered under that name.
     */
    public static YiyaorenlibraryLike getOpenBridgesLike() {
        if (like == null) {
            like = (YiyaorenlibraryLike) RouterDispatch.findModuleByName("YiyaorenlibraryLike");
        }
        return like;
    }

    @Override
    public void onOrmCreate(SQLiteDatabase sqLiteDatabase, Object connSrc) {
        super.onOrmCreate(sqLiteDatabase, connSrc);
        connectionSource = (ConnectionSource) connSrc;
        try {
            // All three calls share one try, so an SQLException on an earlier table skips the
            // later ones in that pass; "IfNotExists" is what makes the call repeatable from
            // onOrmUpgrade.
            TableUtils.createTableIfNotExists(connectionSource, SearchRecords.class);
            TableUtils.createTableIfNotExists(connectionSource, Doctor.class);
            TableUtils.createTableIfNotExists(connectionSource, YyrPlBasePersonData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrmUpgrade(SQLiteDatabase sqLiteDatabase, Object connSrc, int oldVersion, int newVersion) {
        super.onOrmUpgrade(sqLiteDatabase, connSrc, oldVersion, newVersion);
        try {
            connectionSource = (ConnectionSource) connSrc;
            // The upgrade reuses creation, so tables for new entities appear, while existing
            // tables keep their current columns.
            onOrmCreate(sqLiteDatabase, connSrc);
        } catch (Exception e) {
        }
    }

    @Override
    public int getOrmVersion() {
        return version;
    }


    public void registerActivityListenter(Application application) {

        // Only created, resumed, paused, stopped and destroyed write a log line, at error level
        // with the activity's class name; started and save-state do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                long currentTime = System.currentTimeMillis();
                Log.e("onActivity----create", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e("onActivity----Resumed", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("onActivity----Paused", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("onActivity----Stopped", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("onActivity----Destroyed", "--" + activity.getComponentName().getClassName());
            }


        });
    }

    //======================扫码过来跳转的链接==========================================
    @Override
    public boolean onUrlDispatch(Context context, String url, final Uri uri) {

        AppConfig.getEnvi();
        // A match anywhere in the URL counts; returning true reports the URL as handled here, and
        // false leaves it for other handlers.
        if (url.contains("/qr/")) {
            ScanProcess.getTeamDetail(url, context);
            return true;
        }
        return false;
    }


    //=======================IM消息事件监听======================
    @Override
    public boolean onEvent(EventModel event) {
        if (event != null) {
            System.err.println("========" + event.eventType + event.id + event.param);
        }
        // Only an eventType of exactly "2" posts DeleteFriend; the method returns false for every
        // event, including that one.
        if (event != null && !TextUtils.isEmpty(event.eventType) && TextUtils.equals(event.eventType, "2")) {
            EventBus.getDefault().post(new DeleteFriend());
        }

        return false;
    }

    //============IM异步推送点击========================
    public enum IMType {
        /**
         * bizType values that onImClickHandle compares against invite.bizParam.bizType.
         */
        TEAMINVITE("100"),
        TEAMAPPLY("101"),
        FRIENDAPPLY("friendApply");

        String type;

        IMType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }


    //=========================自己的应用内跳转======================
    @Override
    public boolean setOpenImClass(String msgType, String targetId, Intent intent) {
        // Always returns false, leaving every message type to other handlers.
        return false;
    }


    //============IM异步推送点击跳转========================
    @Override
    public boolean onImClickHandle(Context context, String type, ChatMsgPo chatMsg) {
        System.err.println(type);
        // For example, a param whose bizParam has bizType "101" and teamId T opens the wait-verify
        // screen with extra "id" = T, and T also goes into pageInfo.id and datadetail.teamId.
        if (chatMsg != null && chatMsg.param != null) {
            TeamInvite invite = GsonUtil.getGson().fromJson(chatMsg.param, TeamInvite.class);
            if (invite != null && invite.bizParam != null) {
                if (TextUtils.equals(invite.bizParam.bizType, IMType.TEAMINVITE.getType())) {
                    // The intent is started from the Application rather than an Activity, so
                    // FLAG_ACTIVITY_NEW_TASK is required; Android refuses such a start without it.
                    Intent intent = new Intent(like.getApplication(), YyrPlInviteApplyToTeamOneDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TeamHomePageResponse pageInfo = new TeamHomePageResponse();
                    pageInfo.bizId = invite.bizParam.bizId;
                    pageInfo.id = invite.bizParam.teamId;
                    YyrPlBasePersonData datadetail = new YyrPlBasePersonData();
                    datadetail.teamId = invite.bizParam.teamId;
                    // Marks the detail screen as opened by someone who received an invite.
                    intent.putExtra("inviteType", YyrPlInviteOneDetailActivity.inviteTypeEnum.BEEN_INVITE_TYPE.getInviteType());
                    intent.putExtra("datadetail", datadetail);
                    intent.putExtra("pageInfo", pageInfo);
                    like.getApplication().startActivity(intent);
                } else if (TextUtils.equals(invite.bizParam.bizType, IMType.TEAMAPPLY.getType())) {
                    Intent intent = new Intent(like.getApplication(), YyrPlTeamMembersWaitVerifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TeamHomePageResponse pageInfo = new TeamHomePageResponse();
                    pageInfo.bizId = invite.bizParam.bizId;
                    pageInfo.id = invite.bizParam.teamId;
                    YyrPlBasePersonData datadetail = new YyrPlBasePersonData();
                    datadetail.teamId = invite.bizParam.teamId;
                    intent.putExtra("id", invite.bizParam.teamId);
                    intent.putExtra("datadetail", datadetail);
                    intent.putExtra("pageInfo", pageInfo);
                    like.getApplication().startActivity(intent);
                }else if (TextUtils.equals(chatMsg.groupId, "GROUP_0001")) {
                    // Unlike the team screens, the colleague selector is started with the caller's
                    // context.
                    YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.create().setNotshowcircle(1001)
                            .setNotshowselecth(1000).setTodetail(1).setTitle("我的好友")
                            .start(context);
                }
            }
        } else if (chatMsg != null && TextUtils.equals(chatMsg.groupId, "GROUP_0001")) {
            // Without a param, the group id is the only thing checked.
            YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.create().setNotshowcircle(1001)
					.setNotshowselecth(1000).setTodetail(1).setTitle("我的好友")
					.start(context);
        }
        // Returns false whether or not a screen was opened.
        return false;
    }


    private void initAgoraVideo() {

    }

}
