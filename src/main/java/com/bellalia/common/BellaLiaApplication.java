/*
 * Sets up the app process in onCreate. It fills the static application holders, registers activity
 * callbacks and starts the router, then loads the module classes named in MODULES by reflection
 * and runs their hooks in a fixed order. onVirtualCreate runs in every process; the database init,
 * onCreateOnUI on the main thread and onCreateOnThread on a single background thread run only in
 * the main process. A started-activity counter drives the modules' foreground and background
 * hooks, and AppManager's stack is kept in step with activity creation and destruction.
 */
package com.bellalia.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.router.DcRouter;
import com.bellalia.router.ProcessUtil;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.router.simpleImpl.SimpleActivityLifeCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application base. It fills the static application holders, keeps every activity on
 * AppManager's stack, starts the router and each module object (DApplicationLike) with its
 * create, database and foreground/background hooks.
 */
public class BellaLiaApplication extends BellaliaBaseApplication {
    private static final String TAG = "BellaLiaApplication";

    /** The module objects, by class name; a class the app does not hold is skipped. */
    static final String[] MODULES = {
            "com.bellalia.videolink.VLinkAppLike",
            "com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike",
            "com.bellalia.dccommonlib.app.DcCommonlibApplication",
            "com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike",
            "com.bellalia.microschool.MicroSchoolAppLike",
            "com.bellalia.promotionsdk.PromotionAppLike",
            "com.bellalia.wwhappy.WWHAppLike",
            "com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike",
            "com.bellalia.yiyaorencommon.YyrCommonLike",
            "com.bellalia.yiyaorenim.YiyaorenImLike",
    };

    /**
     * Set at the start of onCreate, so it is null before the Application has been created.
     */
    private static BellaLiaApplication uniqueInstance;
    /**
     * Static, so getCallBackInstance returns the last value given to setCallBack; it is null until
     * setCallBack is called.
     */
    private static BellaliaCallBack callBack;

    /**
     * Stays true until onCreate decides otherwise, and is also true when the process name cannot
     * be read.
     */
    protected boolean isMainProcess = true;
    /**
     * Counts activities that have started and not yet stopped; it is changed only in the lifecycle
     * callbacks, which run on the main thread.
     */
    private int startedActivities;

    public static Application getUniqueInstance() {
        return uniqueInstance;
    }

    public static BellaliaCallBack getCallBackInstance() {
        return callBack;
    }

    public void setCallBack(BellaliaCallBack callBack) {
        BellaLiaApplication.callBack = callBack;
    }

    /** Whether the user has agreed to the privacy policy; the app overrides it. */
    public boolean isAgreePrivacyPolicy() {
        return true;
    }

    public boolean isDebug() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static holders are filled before any module is loaded, so module hooks run below can
        // already read them.
        uniqueInstance = this;
        Cts.setContext(this);
        DCommonSdk.mContext = this;
        MedicineApplication.context = this;
        DApplicationLike.app = this;
        String process = ProcessUtil.INSTANCE.getProcessName();
        isMainProcess = process == null || getPackageName().equals(process);

        // Registered before any module hook runs, so activities opened from those hooks still land
        // on the stack.
        registerActivityLifecycleCallbacks(new StackCallbacks());
        DcRouter.init(this, isDebug());

        final List<DApplicationLike> modules = new ArrayList<>();
        for (String name : MODULES) {
            try {
                // Needs a no-argument constructor. A private one is found here, but newInstance
                // then throws IllegalAccessException, which the generic catch logs, and that
                // module is skipped.
                DApplicationLike module = (DApplicationLike) Class.forName(name).getDeclaredConstructor().newInstance();
                modules.add(module);
                // The foreground and background callbacks walk the RouterDispatch list, not the
                // local list.
                RouterDispatch.registerModule(module);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "module not in the app: " + name);
            } catch (Exception e) {
                Log.e(TAG, "module " + name, e);
            }
        }
        // Every module is created and registered before any onVirtualCreate runs.
        for (DApplicationLike module : modules) {
            module.onVirtualCreate(this);
        }
        if (!isMainProcess) {
            // Secondary processes stop here, with no database init and no UI or thread hooks.
            return;
        }
        // The database is initialised with the module list before any onCreateOnUI call.
        BellaliaSqlLite.init(this, modules);
        for (DApplicationLike module : modules) {
            module.onCreateOnUI(this);
        }
        // Runs after every onCreateOnUI call has returned. Modules are handled one after another
        // in MODULES order, alongside the rest of the main thread's startup.
        new Thread(() -> {
            for (DApplicationLike module : modules) {
                module.onCreateOnThread(BellaLiaApplication.this);
            }
        }, "module-create").start();
    }

    /** Keeps AppManager's stack and tells the modules when the app goes to and from the foreground. */
    private class StackCallbacks extends SimpleActivityLifeCallBack {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppManager.getAppManager().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Uses post-increment, so only the start that moves the count from 0 to 1 fires
            // onAppForeGround. For example, when A then B start, only A's start fires it.
            if (startedActivities++ == 0) {
                for (DApplicationLike module : RouterDispatch.getModules()) {
                    module.onAppForeGround(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count from going below zero when a stop arrives without a
            // counted start. Trace: A starts (1), B starts (2), A stops (1), B stops (0), and
            // onAppBackGroup runs with B.
            if (startedActivities > 0 && --startedActivities == 0) {
                for (DApplicationLike module : RouterDispatch.getModules()) {
                    module.onAppBackGroup(activity);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only takes the activity off the stack; it is already being destroyed, so it is not
            // finished again.
            AppManager.getAppManager().removeActivity(activity);
        }
    }
}
