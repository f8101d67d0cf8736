/*
 * Starts the app process: sets the network timeout, works out storage directories and records the
 * instance and thread id in static fields, all in every process. After that, only the process
 * whose name equals the package name continues. There, the SDKs are started only if the saved
 * "service_agreement" flag is true; otherwise JCollectionAuth is switched off. initSDK wires
 * routing, crash reporting, analytics and the IM SDK for the stored user, then sets up the image
 * loader and activity hooks that drive IM polling and the call float window. initDirsPath must run
 * before initSDK, since the IM SDK and the image disk cache read the directory fields.
 */
package com.bellalia.videolink;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

import com.bellalia.agoravideo.VChatFloatService;
import com.bellalia.analysis.track.YSQAppLaunchTimeTrack;
import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.ui.ProxyActivityLife;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.SpaceInspectUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.pinyin.PinyinInit;
import com.bellalia.router.ProcessUtil;
import com.bellalia.router.RouterDispatch;
import com.bellalia.videolink.activity.SplashActivity;
import com.bellalia.videolink.activity.contact.LableConteactActivity;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.videolink.utils.BellaliaCallBackImpl;
import com.bellalia.videolink.utils.InitData;
import com.bellalia.videolink.utils.VideoMethodDispath;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class VideoLinkApplication extends BellaLiaApplication {
    /**
     * Assigned in onCreate after super.onCreate(), so it is null while the base class is still
     * setting up.
     */
    public static VideoLinkApplication instance;
    /**
     * Thread id of the thread that runs onCreate, read with Process.myTid().
     */
    public static int THREAD_ID;


    /**
     * These four paths are filled by initDirsPath and stay null until onCreate runs.
     */
    public static String mAppDir;
    public static String mPicturesDir;
    public static String mVoicesDir;
    public static String mVideosDir;


    @Override
    public void onCreate() {
        // Runs ahead of super.onCreate(), so the launch timing starts before the base
        // application's own setup.
        YSQAppLaunchTimeTrack.aspectOf().appOnCreate();
        // Set before super.onCreate(), so anything the base class builds during onCreate reads 30
        // * 1000 = 30000.
        AppConfig.netTimeOut = 30*1000;
        super.onCreate();

        // Directories are worked out before the process check, so the fields are set in every
        // process, not only the main one.
        initDirsPath();
        BellaLiaBaseActivity.allIsPortrait = false;
        instance = this;
        THREAD_ID = android.os.Process.myTid();

        // The callback is installed in every process, before the check that returns early.
        setCallBack(new BellaliaCallBackImpl());
        // Any process whose name is not the package name stops here and skips all SDK and
        // lifecycle setup below.
        if (!shouldInit()) {
            return;
        }
        BellaliaProgressDialog.useNewDialog = true;
        SharedPreferences preferences = getSharedPreferences("service_agreement", Context.MODE_PRIVATE);
        boolean flag = preferences.getBoolean("service_agreement", false);
        // Without the saved agreement flag no SDK is started; JCollectionAuth.setAuth(this, false)
        // is the only step taken.
        if(flag){
            initSDK();
        }else{
            JCollectionAuth.setAuth(this, false);
        }
        // The logging listener is registered in the main process whether or not the agreement was
        // given.
        registerActivityListenter();
    }

    private void initDirsPath(){
        // For example, with external storage at /storage/emulated/0 and package p, mAppDir is
        // /storage/emulated/0/Android/data/p and mPicturesDir is that path plus /pictures.
        mAppDir = Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName();
        mPicturesDir = mAppDir + "/pictures";
        mVoicesDir = mAppDir + "/voices";
        mVideosDir = mAppDir + "/videos";
    }

    @Override
    public boolean isAgreePrivacyPolicy(){
        SharedPreferences preferences = getSharedPreferences("service_agreement", Context.MODE_PRIVATE);
        LoginResult.UserBean userBean = DcUserDB.getUser(LoginResult.UserBean.class);
        // Both conditions must hold: the agreement flag is true and the stored user has a
        // non-empty token.
        return preferences.getBoolean("service_agreement", false) && !TextUtils.isEmpty(userBean.commonUser.token);
    }
    public void initSDK(){

        JumpHelper.init(new VideoMethodDispath());
        com.bellalia.wwhappy.WWHappy.init(this, new com.bellalia.wwhappy.app.AppWWHappyEntry(this));
        com.bellalia.microschool.MicroSchool.init(this,
                new com.bellalia.microschool.app.AppWXTEntry(this),
                new com.bellalia.microschool.app.AppLocalContactModel());

        RouterDispatch.registerInteretor(new VideoLinkInterceptor());
        new PinyinInit(getApplicationContext());
        // Space inspection is set up only when the base class marks this as the main process.
        if (isMainProcess) {
            SpaceInspectUtil.initSpaceInspect(this, SplashActivity.class.getName());
        }
        // The stored user is read once here and supplies both the crash-report user id and the IM
        // login below.
        LoginResult.UserBean userBean = DcUserDB.getUser(LoginResult.UserBean.class);
        CommonUtils.initCrashReport(this, "YOUR_BUGLY_APP_ID");
        CrashReport.setUserId(this, userBean.getName());
        //友盟分析初始化
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // AppImUtils.initIm runs before the IM SDK is given its directories, then changeIp points
        // it at the current server URL and WebSocket from AppConfig.
        AppImUtils.initIm();
        ImSdk.getInstance().initSdk(this, mAppDir, mVoicesDir, mVideosDir, mPicturesDir);
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        String userName;
        // The nickname is preferred and the account name is the fallback: an empty nickname with
        // name "abc" gives userName "abc". The same value fills both name arguments of initUser.
        if(!TextUtils.isEmpty(userBean.getNikeName())){
            userName = userBean.getNikeName();
        }else {
            userName = userBean.getName();
        }
        ImSdk.getInstance().initUser(
                userBean.commonUser.token,
                userBean.commonUser.userId,
                userName,
                userName,
                userBean.commonUser.headPic,
                true);
        ImSdk.getInstance().initIMBaseInfo(BaseAction.getAgentInfo(getPackageName(), true), true, false, true,false);
        ImSdk.getInstance().initImManagerSetInfo(false);

        // Runs after initDirsPath, since the disk cache is built in mPicturesDir.
        initImageLoader();
        registerActivityLifecycleCallbacks(new ProxyActivityLife(){


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // IM polling resumes on every activity resume and pauses on every pause, so it
                // only runs while some activity is in front.
                ImPolling.getInstance().onResume();
                // The two people-picker screens close the call's float window while shown and show it
                // again when paused.
                if(activity instanceof LableConteactActivity || activity instanceof ChoicePeopleInCompanyActivity){
                    VChatFloatService.startWork(activity, VChatFloatService.ACTION_CLOSE);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ImPolling.getInstance().onPause();
                // Mirrors the resume check: leaving either picker screen shows the float window
                // again.
                if(activity instanceof LableConteactActivity || activity instanceof ChoicePeopleInCompanyActivity){
                    VChatFloatService.startWork(activity, VChatFloatService.ACTION_SHOW);
                }
            }
        });
        InitData.initData();
        CloudDisk.getInstance().init(this);

    }

    private boolean shouldInit() {
        // For example, a process named exactly the package name returns true, while one named
        // package plus ":push" returns false.
        String processName = ProcessUtil.INSTANCE.getProcessName();

        if (getPackageName().equals(processName)) {
            return true;
        }

        return false;
    }

    private void initImageLoader() {
        // 初始化ImageLoader
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片的解码类型//
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中//
                .cacheOnDisc(true)
                        // 设置下载的图片是否缓存在SD卡中//
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位//
                .displayer(new RoundedBitmapDisplayer(360))// 是否设置为圆角//
                .showImageForEmptyUri(R.drawable.ic_default_head)
                .showImageOnFail(R.drawable.ic_default_head)
                .showImageOnLoading(R.drawable.ic_default_head).build();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .defaultDisplayImageOptions(options)
                .discCache(createPicturesDiskCache()).discCacheSize(52428800)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5加密//
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                        // 设置图片下载和显示的工作队列排序//
                .threadPriority(3).threadPoolSize(4)
                        // 设置线程池个数//
                .diskCacheExtraOptions(displayMetrics.widthPixels, displayMetrics.heightPixels, null) // 设置存入磁盘缓存的图片最大宽高//
                .build();// 开始构建//
        ImageLoader.getInstance().init(config);
    }

    /**
     * Prefers a 50 MB LRU cache in mPicturesDir with MD5 file names; if that constructor throws
     * IOException, it falls back to an unlimited cache in the same directory, which has no size
     * cap.
     */
    private DiskCache createPicturesDiskCache() {
        File cacheDir = new File(mPicturesDir);
        try {
            return new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 52428800);
        } catch (IOException e) {
            return new UnlimitedDiscCache(cacheDir);
        }
    }

    @Override
    public boolean isDebug() {
        // Always false, so the base class treats this build as non-debug.
        return false;
    }

    /**
     * Logs each lifecycle event at error level with the activity's class name; saving instance
     * state is the only event not logged.
     */
    public void registerActivityListenter() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("onActivityCreated----", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e("onActivityStarted----", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e("onActivityResumed----", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("onActivityPaused----", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("onActivityStopped----", "--" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("onActivityDestroyed----", "--" + activity.getComponentName().getClassName());
            }
        });
    }
}
