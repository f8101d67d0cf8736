/*
 * Loads a fixed path-to-class table into ARouter and then hands out Postcards for those paths.
 * init runs once under the class lock. For each table entry whose class can be found, it types the
 * class as an activity, provider or fragment and adds it to ARouter under the group taken from the
 * path, and only then starts ARouter itself. build calls init on first use when the shared
 * Application in DApplicationLike is set, so callers that never call init still get the table; the
 * initialized flag keeps both paths from registering twice.
 */
package com.bellalia.router;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.android.auto.router.YiyaorenMyInfoLibraryapi.proxy.YiyaorenMyInfoLibraryapiPaths;
import com.bellalia.router.dcrouter.proxy.RoutePaths;
import com.bellalia.router.microschool.proxy.MicroSchoolPaths;
import com.bellalia.router.mutual.proxy.MutualPaths;
import com.bellalia.router.promotionsdk.proxy.PromotionPaths;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Navigation by path over ARouter. The tree has no @Route, so this class holds the route table
 * itself: each path the *Paths proxies name, mapped to the class that serves it. A path whose
 * class is not in the app is left out; navigating to it does nothing.
 */
public class DcRouter {
    private static final String TAG = "DcRouter";
    /**
     * LinkedHashMap keeps insertion order, so init registers routes in the order the static block
     * adds them; a second put with an equal path would replace the class name but keep the first
     * position.
     */
    private static final Map<String, String> ROUTES = new LinkedHashMap<>();
    /**
     * Set once init finishes, even when registration threw part way; nothing resets it, so every
     * later init returns at once.
     */
    private static boolean initialized;

    static {
        // Values are class names, not Class objects, so a module that is not in this build leaves
        // only a string here, and register skips that entry.
        ROUTES.put(CommonPaths.ActivityLightApp.THIS, "com.bellalia.yiyaorencommon.web.ui.YyrWebActivity");
        ROUTES.put(CommonPaths.ActivityQRCodeScannerUI.THIS, "com.bellalia.videolink.activity.serve.QRCodeScannerUI");
        ROUTES.put(CommonPaths.Activity_Login.THIS, "com.bellalia.videolink.activity.login.LoginActivity");
        ROUTES.put(RoutePaths.MainActivity.THIS, "com.bellalia.videolink.activity.MainActivity");
        ROUTES.put(MicroSchoolPaths.MICRO_SCHOOL_COURSE_PREVIEW.THIS, "com.bellalia.microschool.ui.coursepreview.CoursePreviewActivity");
        ROUTES.put(MutualPaths.MULTI_IMAGEVIEWER_ACTIVITY.THIS, "com.bellalia.common.ui.MultiImageViewerActivity");
        ROUTES.put(YiyaorenMyInfoLibraryapiPaths.MyQrcode_Activity.THIS, "com.bellalia.videolink.activity.me.MeQrCodeActivity");
        ROUTES.put(PromotionPaths.ActivityScene.THIS, "com.bellalia.promotionsdk.ui.SceneActivity");
        ROUTES.put(SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.THIS, "com.bellalia.surveylibrary.activity.ScoreSheetActivity");
        ROUTES.put(SurveyLibraryPaths.ACTIVITY_PLAN_EXAM.THIS, "com.bellalia.surveylibrary.activity.PlanExamActivity");
        ROUTES.put(SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.THIS, "com.bellalia.surveylibrary.activity.ScoreSheetAnswerActivity");

        // Shared package prefix of the cloud-disk classes: cd + "CloudDiskMainActivity" names a
        // class directly in that package, while the activity. and courseware. entries name
        // sub-packages.
        String cd = "com.bellalia.mobileclouddisk.clouddisk.";
        ROUTES.put(MobileCloudDiskapiPaths.ActivityImChooseFileActivity.THIS, cd + "activity.ImChooseFileActivity");
        ROUTES.put(MobileCloudDiskapiPaths.ActivityCloudDiskShareActivity.THIS, cd + "CloudDiskShareActivity");
        ROUTES.put(MobileCloudDiskapiPaths.ActivityCloudDiskChooseDiskActivity.THIS, cd + "CloudDiskChooseDiskActivity");
        ROUTES.put(MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.THIS, cd + "CloudDiskFileActivity");
        ROUTES.put(MobileCloudDiskapiPaths.ActivityCourseWareListActivity.THIS, cd + "courseware.GroupChatCourseWareActivity");
        ROUTES.put(MobileCloudDiskapiPaths.ActivityCloudDiskMainActivity.THIS, cd + "CloudDiskMainActivity");
        ROUTES.put(MobileCloudDiskapiPaths.ActivityCloudDiskSearchActivity.THIS, cd + "CloudDiskSearchActivity");
        ROUTES.put(MobileCloudDiskapiPaths.ActivityCloudDiskChooseResourceActivity.THIS, cd + "CloudDiskChooseResourceActivity");

        ROUTES.put(YiyaorenIMapiPaths.IMGruopCreateActivity.THIS, "com.bellalia.yiyaorenim.activity.IMGruopCreateActivity");
        ROUTES.put(YiyaorenIMapiPaths.YyrImSettingActivity.THIS, "com.bellalia.yiyaorenim.im.ui.activity.YyrImSettingActivity");
        ROUTES.put(YiyaorenIMapiPaths.CompanyMeetingRoomsDetailsActivity.THIS, "com.bellalia.mumcircle.activity.CompanyMeetingRoomsDetailsActivity");
        ROUTES.put(YiyaorenIMapiPaths.ManagerMeetingRoomListActivity.THIS, "com.bellalia.mumcircle.activity.ManagerMeetingRoomListActivity");
        ROUTES.put(YiyaorenIMapiPaths.IMMessageActivity.THIS, "com.bellalia.yiyaorenim.activity.IMMessageActivity");
        ROUTES.put(YiyaorenIMapiPaths.YyrImGroupSettingActivity.THIS, "com.bellalia.yiyaorenim.im.ui.activity.YyrImGroupSettingActivity");
        ROUTES.put(YiyaorenIMapiPaths.YyrTransmitGroupActivity.THIS, "com.bellalia.yiyaorenim.im.ui.activity.YYRTransmitGroupActivity");
        ROUTES.put(YiyaorenIMapiPaths.CircleFragment.THIS, "com.bellalia.mumcircle.fragment.CircleFragment");
        ROUTES.put(YiyaorenIMapiPaths.CircleMainActivity.THIS, "com.bellalia.mumcircle.activity.CircleMainActivity");
        ROUTES.put(YiyaorenIMapiPaths.CircleMainFragment.THIS, "com.bellalia.mumcircle.fragment.CircleMainFragment");
        ROUTES.put(YiyaorenIMapiPaths.MessageFragment.THIS, "com.bellalia.yiyaorenim.fragment.MessageFragment");
        // register types this entry as PROVIDER only if the class implements IProvider; a class
        // that is neither that, an activity nor a fragment gets no route.
        ROUTES.put(YiyaorenIMapiPaths.IImServices.THIS, "com.bellalia.yiyaorenim.impl.ImServices");

        // Prefix for the profession-library UI classes, used the same way as cd above.
        String pl = "com.bellalia.yiyaorenProfessionLibrary.ui.";
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.DOCTOR_DETAIL_ACTIVITY.THIS, pl + "activity.YyrPlDoctorDetailInfoActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.COLLEAGHE_DETAIL_ACTIVITY.THIS, pl + "activity.YyrPlSameTradeDetailInfoActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.PROFESSION_FRAGEMENT.THIS, pl + "YiyaorenBaseAppPeopleFragment");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.THIS, pl + "activity.YyrPlSelectFriendOrTeamActivivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_DOCTOR.THIS, pl + "activity.YyrPlSelectDoctorActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.TEAM_DETAIL_ACTIVITY.THIS, pl + "activity.YyrPlDepartmentDetailActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.ContactListFragment.THIS, pl + "fragment.YyrPlContactListFragment");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.PL_QRCODE_SCANNER_ACTIVITY.THIS, pl + "activity.YyrPlQRCodeScannerActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.SAYHELLO_ADDFRIEND.THIS, pl + "activity.YyrPlSayHelloActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.INVITE_ME_TO_TEAM_ACTIVITY.THIS, pl + "activity.YyrPlAllInviteToTeamActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.INVITE_OTHER_TO_TEAM_ACTIVITY.THIS, pl + "activity.YyrPlTeamMembersWaitVerifyActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.YyrPlAddSameTradeActivity.THIS, pl + "activity.YyrPlAddSameTradeActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.YyrPlAllInviteToFriendActivity.THIS, pl + "activity.YyrPlAllInviteToFriendActivity");
        ROUTES.put(YiyaorenProfessionLibraryapiPaths.YyrPlInviteFriendDetailActivity.THIS, pl + "activity.YyrPlInviteFriendDetailActivity");
        // the one path called through ARouter directly
        ROUTES.put("/activity/contact/AddContactActivity", "com.bellalia.videolink.activity.contact.AddContactActivity");
    }

    /** The route table: path to class name. */
    public static Map<String, String> routes() {
        // Read-only view of the live table: callers cannot add routes through it, and only the
        // static block ever fills the table.
        return Collections.unmodifiableMap(ROUTES);
    }

    /** Starts ARouter for the application and registers every route whose class is present. */
    public static synchronized void init(Application app, boolean debug) {
        // A repeated call, including the lazy one from build, returns here before touching ARouter
        // again.
        if (initialized) {
            return;
        }
        try {
            // Loads ARouter's own arouter group through the same dynamic call that is used for
            // each table entry below.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            // The catch sits outside the loop, so the first entry whose registration throws stops
            // it, and the entries after it stay unregistered.
            for (Map.Entry<String, String> route : ROUTES.entrySet()) {
                register(route.getKey(), route.getValue());
            }
        } catch (Exception e) {
            // Only logs the failure: ARouter is still initialized below and initialized becomes
            // true, so a broken table is not retried.
            Log.e(TAG, "route table", e);
        }
        if (debug) {
            // Switched on before ARouter.init, so the log also covers ARouter's own start-up.
            ARouter.openLog();
        }
        ARouter.init(app);
        initialized = true;
    }

    private static void register(final String path, String className) throws Exception {
        Class<?> cls;
        try {
            // Passing false loads the class without running its static initializers, so checking
            // the table does not run every module's static code.
            cls = Class.forName(className, false, DcRouter.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return;
        }
        RouteType type;
        // The checks run in this order, so a class that is an activity is never typed as anything
        // else; both the androidx and the framework Fragment base classes count as fragments.
        if (Activity.class.isAssignableFrom(cls)) {
            type = RouteType.ACTIVITY;
        } else if (IProvider.class.isAssignableFrom(cls)) {
            type = RouteType.PROVIDER;
        } else if (androidx.fragment.app.Fragment.class.isAssignableFrom(cls) || android.app.Fragment.class.isAssignableFrom(cls)) {
            type = RouteType.FRAGMENT;
        } else {
            return;
        }
        // The group is the text between the leading slash and the next one:
        // "/activity/contact/AddContactActivity" gives "activity". A path with only one slash
        // makes indexOf return -1, substring then throws, and that ends init's loop.
        final String group = path.substring(1, path.indexOf('/', 1));
        // Passes priority 0 and extra Integer.MIN_VALUE to ARouter's RouteMeta unchanged.
        final RouteMeta meta = RouteMeta.build(type, cls, path, group, 0, Integer.MIN_VALUE);
        // Each lambda puts only its own path, so routes that share a group are added one call at a
        // time.
        LogisticsCenter.addRouteGroupDynamic(group, atlas -> atlas.put(path, meta));
    }

    public static Postcard build(String path) {
        // Lazy start for callers that skipped init; if the shared Application is still null, the
        // Postcard is built without the table having been registered.
        if (!initialized && DApplicationLike.app != null) {
            init(DApplicationLike.app, false);
        }
        // Only builds the Postcard; nothing happens until navigation is called on it.
        return ARouter.getInstance().build(path);
    }
}
