/*
 * Runs the classroom screen for one course, with controls that depend on the role from the launch
 * intent (teacher, assistant or student). On create, init reads the extras and binds the views,
 * and the explanation list's adapter is built in a posted block that then calls startCurrentStudy.
 * onCourseStartSuccess stores liveCourse and builds the buttons, status badge, courseware pager,
 * right menu and message list, then starts loading local and newer messages. Most later callbacks
 * return early while liveCourse is still null. Server notices arrive as WXTEvent through EventBus
 * and trigger refetches or status changes. TaskHandler and the DanmuTask thread drive the delayed
 * survey popup and the three-line comment strip, and students can turn the screen to a full-screen
 * landscape fragment that mirrors the list.
 */
package com.bellalia.microschool.ui.classroom;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.bean.SendEvent;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.common.widget.dialog.CustomGetPointDialog;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.RewardResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCourseWareStatusResponse;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.bean.SurveyAnswerModel;
import com.bellalia.microschool.data.bean.SurveyResponse;
import com.bellalia.microschool.data.bean.WXTEvent;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.FileMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.model.UserModelImpl;
import com.bellalia.microschool.ui.LessonQRCodeActivity;
import com.bellalia.microschool.ui.classroom.discuss.DiscussFragment;
import com.bellalia.microschool.ui.classroom.fragment.CourseNotStartYetDialog;
import com.bellalia.microschool.ui.classroom.fragment.EndCourseDialogFragment;
import com.bellalia.microschool.ui.classroom.fragment.FillSurveyDialogFragment;
import com.bellalia.microschool.ui.classroom.fragment.MediaFragment;
import com.bellalia.microschool.ui.classroom.fragment.StudentRightFragment;
import com.bellalia.microschool.ui.classroom.fragment.TeacherRightFragment;
import com.bellalia.microschool.ui.classroom.fragment.TextFragment;
import com.bellalia.microschool.ui.classroom.fragment.VoiceFragment;
import com.bellalia.microschool.ui.classroom.fullscreen.ClassRoomLandscapeFragment;
import com.bellalia.microschool.ui.classroom.notify.NotifyFragment;
import com.bellalia.microschool.ui.classroom.prerecord.PreRecordDialogFragment;
import com.bellalia.microschool.ui.courseware.CourseWareActivity;
import com.bellalia.microschool.ui.file.FileDownloadActivity;
import com.bellalia.microschool.ui.phtotselect.PhotoSelectActivity;
import com.bellalia.microschool.ui.phtotselect.PreviewFragment;
import com.bellalia.microschool.utils.DrawableUtils;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.Rotate3dAnimation;
import com.bellalia.microschool.utils.SPUtils;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.videorecord.builder.ERecordBuilder;
import com.bellalia.microschool.videorecord.impl.RecordPreOnClickListener;
import com.bellalia.microschool.videorecord.utils.IntentUtil;
import com.bellalia.microschool.view.BlankClickRecyclerView;
import com.bellalia.microschool.view.MarqueeView;
import com.bellalia.microschool.view.highlight.HighLight;
import com.bellalia.microschool.view.highlight.position.OnBaseCallback;
import com.bellalia.microschool.view.highlight.shape.LeftCornerShape;
import com.bellalia.microschool.view.highlight.shape.OvalLightShape;
import com.bellalia.microschool.view.highlight.shape.RectLightShape;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import com.bellalia.imsdk.net.ImPolling;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassRoomActivity extends BaseMVPActivity<ClassRoomPresenter> implements
        ClassRoomContract.View, View.OnClickListener {

    /**
     * Intent extra keys shared by the launch overloads and initParams. The circle id is read back
     * only by qrCodeShare.
     */
    private static final String CIRCLE_ID = "circle_id";
    private static final String IS_PRIVATE = "isPrivate";
    private static final String CIRCLE_ASSISTANT_SHARE = "assistantShare";
    private static final int REQUEST_PHONE_VIDEO = 1004;
    /**
     * Questionnaire entry. It is shown when a survey loads, and hidden when loading fails or when
     * the last queued survey has been answered.
     */
    private View survey;
    /**
     * Read from the intent in initParams. It decides the left and bottom menus, the right menu
     * fragment, and whether the orientation sensor may rotate the screen.
     */
    private CourseRole role;
    private String courseId;
    public static String TAG = ClassRoomActivity.class.getSimpleName();
    private static final String COURSE_ROLE = "course_role";
    private static final String COURSE_ID = "course_id";

    private View viewShare;

    private FrameLayout flSlideFrame;
    private FrameLayout flLeftMenu;
    private RelativeLayout listContainer;
    // the list's own layout while the full screen is up
    private ViewGroup.LayoutParams listParamsBeforeLand;

    /**
     * The explanation message list. Its adapter and layout manager are created only after the list
     * container's first layout pass.
     */
    private BlankClickRecyclerView explainList;

    /**
     * Stays null until the block posted in initView runs, so every method that may run earlier
     * checks it for null first.
     */
    private ExplainListAdapter explainListAdapter;
    private LinearLayoutManager explainLayoutManager;

    private TextView tvClassName;
    private MarqueeView tvCourseName;
    private TextView tvStatus;
    private TextView tvClickCanEnd;

    private ImageView ivEmptyCourseWare;
    private ViewPager courseWareList;
    private CourseWareListAdapter courseWareListAdapter;

    private ImageView ivDanmuSwitch;
    private TextView tvDiscussCount;
    private LinearLayout llDiscussContainer;

    private ImageView ivSlideSwitch;
    private RelativeLayout rlSlideContainer;

    /**
     * The comment strip, holding at most the three newest comments. DanmuTask drops the oldest
     * entry before adding one, so its put never blocks on the capacity of three.
     */
    private ArrayBlockingQueue<Discuss> danmuList = new ArrayBlockingQueue<>(3);
    /**
     * Stop flag for DanmuTask's loop. onNewIntent and onDestroy set it, and it is cleared when
     * onLatestDiscussFetch starts a new task.
     */
    private boolean shouldInterceptDanmuTask = false;

    /**
     * Handler for the delayed survey popup, the unread-voice check and strip redraws. It is
     * created with the activity on the main thread, so its messages run there.
     */
    private TaskHandler TASK_HANDLER = new TaskHandler(this);

    private FrameLayout courseStatusContainer;
    /**
     * Set only by onCourseStartSuccess. It stays null until the course loads, and onClick and most
     * view callbacks do nothing while it is null.
     */
    private LiveCourse liveCourse;

    /**
     * Flags for fetchPrerecordMessage: 1 only refreshes the pending count and any open pre-record
     * dialog, and 0 opens that dialog.
     */
    private static final int FLAG_JUST_GET_COUNT = 1;
    private static final int FLAG_JUMP_PRE_RECORD = 0;
    /**
     * Flip timing for the status badge. Each flip-out waits 30000 ms before turning for 500 ms,
     * and each flip-in turns for 500 ms, so each face stays up for about 30 s.
     */
    private static final int ANIM_ROTATE_START_OFFSET = 30000;
    private static final int ANIM_ROTATE_DURING = 500;

    private TextView tvAutoPlaySwitch;
    /**
     * When true, a finished voice message starts the next playable one. Non-students turn it on
     * once the adapter is built.
     */
    private boolean autoPlay = false;

    /**
     * Watches the window's visible area to detect the soft keyboard. It is added when a text input
     * fragment is placed and removed when removeBottomMenu takes a TextFragment away.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardChangeListener;

    /**
     * True while the keyboard listener or dispatchTouchEvent considers the soft keyboard shown.
     */
    private boolean keyboardVisiable = false;

    /**
     * Fragment tags used to find the dialogs and panels this activity places.
     */
    private static final String TAG_STUDENT_INPUT = "tag_student_input";
    private static final String TAG_FILL_SURVEY = "FILL_SURVEY";
    private static final String TAG_BOTTOM_MENU = "bottom_menu";
    private static final String TAG_END_COURSE = "end_course";
    private static final String TAG_DISCUSS = "tag_discuss";
    private static final String TAG_RIGHT_MENU = "tag_right_menu";
    private static final String TAG_LAND_SCAPE = "land_scape";
    private static final String TAG_NOTIFY = "tag_notify";

    /**
     * When true, the status badge flip chain stops at the end of the running animation.
     */
    private boolean shouldStopRotate = false;

    /**
     * Ids of comments already queued for the strip. Both discussion callbacks skip ids found here,
     * so a comment enters the strip once.
     */
    private HashSet<String> discussIdSet = new HashSet<>();

    /**
     * While false, onClick ignores every tap, taps on courseware pages do nothing, the teacher's
     * buttons are dimmed and an overlay covers the content.
     */
    private boolean bottomCancelable = true;

    private View activityRootView;

    /**
     * Set after the first strip load, so onStart only refetches comments and messages on later
     * starts.
     */
    private boolean initialGetDiscuss = false;

    private LinearLayout llButtonContainer;
    /**
     * True when the keyboard closed the slide area. Removing or replacing the bottom menu then
     * reopens it, and a manual slide toggle clears the flag.
     */
    private boolean autoCloseSlide = false;

    /**
     * Pre-record badge and icon. They exist only in the teacher's left menu and stay null for
     * other roles, hence the null checks where they are used.
     */
    private TextView tvPreRecordCount;
    private ImageView ivPreRecord;
    private LinearLayout ll_record_count_down;
    private TextView tv_time_down;
    /**
     * True once answering is allowed, set by the survey timer or by a previously shown popup.
     * onClick reads it for surveys whose interval is not -1.
     */
    private boolean canAnswerNow = false;
    private static final String PRE_RECORD_TAG = "pre_record_tag";
    private TextView tvCourseWareIndicator;
    /**
     * True after userRequestLand turned the screen. Together with userNeedLand it keeps the sensor
     * from pulling the screen back to portrait right away.
     */
    private boolean rotateScreenByUser = false;
    /**
     * Last online count from polling. It is passed to the landscape fragment when that fragment is
     * created.
     */
    private int onlineCount = 1;
    /**
     * The survey currently offered, always the head of activitySurveys. It is replaced by the next
     * one after an answer is submitted.
     */
    private SurveyResponse.ActivitySurvey activitySurvey;
    private List<SurveyResponse.ActivitySurvey> activitySurveys;
    /**
     * Set when the survey check was due before the course started. The start event then schedules
     * the check 180000 ms later.
     */
    private boolean needNotifySurveyCountDown = false;
    /**
     * Set when the unread check had to wait for voice messages. The next finished or started voice
     * play reschedules the check.
     */
    private boolean playFinishShouldCheckUnread = false;
    /**
     * Set in onStart. addBehaviorRecord reports the time elapsed since then.
     */
    private long behaviorRecordStartTime = 0;
    private MicroSchoolUser teacherInfo;
    /**
     * True once the title marquee was started. onStart and onStop then resume and pause it.
     */
    private boolean hasStartMarquee;

    private static final String COURSE_DETAIL = "course_detail";
    /**
     * Counts back presses since the last reward check. The first press asks the server, and the
     * next one leaves without asking.
     */
    private int clickBackCount = 0;
    /**
     * Latest up-vote count, or -1 before any fetch or event. It is handed to the landscape
     * fragment as its starting value.
     */
    private int cachedUpVoteCount = -1;

    /**
     * Orientation last requested by this activity. The sensor listener compares against it so each
     * band change is applied once.
     */
    private int currentOrientation = SCREEN_ORIENTATION_PORTRAIT;

    /**
     * userNeedLand is set by a user tap on a courseware page, and cleared once the sensor reports
     * any landscape band.
     */
    private boolean userNeedLand = false;
    private boolean userNeedPort = false;

    private OrientationEventListener orientationEventListener;
    private ContentObserver contentObserver;
    /**
     * Id of the courseware page last opened from a message tap. onCourseWareRefresh returns the
     * pager to that page after a reload.
     */
    private String currentCourseWareId;
    /**
     * Once any item was auto-played, later auto-play continues from the item after the current one
     * instead of replaying it.
     */
    private boolean hasStartAutoPlay = false;

    /**
     * Guards nowYouCanQuerySurvey so survey info is requested once per activity.
     */
    private boolean flagHasQuerySurvey = false;

    private int initMeasuredHeight;
    private LinearLayout untouchableContent;
    /**
     * The four steps of the status badge flip loop, built in startFlipAnimation and chained
     * through their end callbacks.
     */
    private Rotate3dAnimation flipOut1;
    private Rotate3dAnimation flipIn1;
    private Rotate3dAnimation flipOut2;
    private Rotate3dAnimation flipIn2;
    /**
     * Share switches from the intent. assistantShare "0" or mIsPrivate "1" turns the
     * share-to-assistant entry into its disabled form.
     */
    private String assistantShare;
    private String mIsPrivate;
    /**
     * Result of getCourseware. The teacher's voice button refuses to open until it is true.
     */
    private boolean canOperateAudioFun;
    PreRecordDialogFragment preRecordDialogFragment;

    /**
     * Read from the course detail extra in initParams and passed to the landscape fragment.
     */
    private int liveType;
    // pre-recorded messages not yet sent; shown on the pre-record button
    private int currentPreRecordCount;
    /** The IM notify socket was open before the room opened it (a meeting keeps it): left open on leaving. */
    private boolean wsWasOpen;
    /**
     * Share option labels in the same order as the keys built in onShareInfoLoad. The click
     * position from the share sheet indexes this array.
     */
    String[] newArray = null;

    /**
     * Plays a row chosen in the landscape view by clicking it in the portrait list.
     * scrollToPosition only requests a layout, so the holder is looked up 100 ms later, once the
     * row has been bound.
     */
    public void onLandItemPlayClick(final int position) {
        explainList.scrollToPosition(position);
        explainList.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = explainList.findViewHolderForAdapterPosition
                        (position);
                // Voice rows are started by clicking their content root, and reply rows through
                // their reply content root. Other row types are left alone and hasStartAutoPlay
                // stays as it was.
                if (viewHolder instanceof ExplainListAdapter.VoiceHolder) {
                    View view = ((ExplainListAdapter.VoiceHolder) viewHolder).itemView
                            .findViewById(R.id.explain_voice_content_root);
                    view.performClick();
                    hasStartAutoPlay = true;
                } else if (viewHolder instanceof ExplainListAdapter.ReplyHolder) {
                    final View view = ((ExplainListAdapter.ReplyHolder) viewHolder).itemView.findViewById(R.id.explain_reply_content_root);
                    // A hidden reply area is not clicked, but the auto-play flag is still set so
                    // auto-play moves on from this row.
                    if (view.getVisibility() == View.VISIBLE) {
                        view.performClick();
                    }
                    hasStartAutoPlay = true;
                }
            }
        }, 100);
    }

    /**
     * Leaves the landscape view first (onBackNormal, without the reward check of a back press),
     * then opens the media. Type 2 previews the image, type 3 downloads the file, and type 4
     * downloads the video as mp4. Other types do nothing after the back step.
     */
    public void landCallCheckMedia(WXTMessage wxtMessage) {
        // Runs first, so the landscape fragment is already gone when the preview or download
        // screen opens.
        onBackNormal();
        if (wxtMessage != null) {
            WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
            if (wxtMessageContent != null) {
                int messageType = wxtMessageContent.getMessageType();
                switch (messageType) {
                    // 2.图片预览
                    case WXTMessageContent.TYPE_IMAGE:
                        ImageMessage imageMessage = wxtMessageContent.getImageMessage();
                        if (imageMessage != null) {
                            ArrayList<String> images = new ArrayList<>();
                            images.add(imageMessage.getUrl());
                            PreviewFragment.newInstance(images, true).show
                                    (getSupportFragmentManager(), "");
                        }
                        break;
                    // 3.文件下载
                    case WXTMessageContent.TYPE_FILE:
                        FileMessage fileMessage = wxtMessageContent.getFileMessage();
                        if (fileMessage != null) {
                            FileDownloadActivity.launch(this, fileMessage.getUrl(), fileMessage
                                    .getFormat(), fileMessage.getName());
                        }
                        break;
                    // 4.视频下载
                    case WXTMessageContent.TYPE_VIDEO:
                        VideoMessage videoMessage = wxtMessageContent.getVideoMessage();
                        if (videoMessage != null) {
                            FileDownloadActivity.launch(this, videoMessage.getUrl(), "mp4",
                                    videoMessage.getName());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Basic entry with no course detail extra. qrCodeShare then returns without opening anything,
     * launchShare falls back to the default text and cover, and liveType stays 0.
     */
    public static void launch(Context context, CourseRole role, String courseId) {
        Intent intent = new Intent(context, ClassRoomActivity.class);
        intent.putExtra(COURSE_ROLE, role);
        intent.putExtra(COURSE_ID, courseId);

        //默认值传分公开课
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CIRCLE_ASSISTANT_SHARE, "1");
        intent.putExtra(IS_PRIVATE, "");
        context.startActivity(intent);
    }

    /**
     * Same defaults as the basic launch, plus the course item as JSON under COURSE_DETAIL.
     * initParams reads liveType from it, and the share methods read the theme, introduction, cover
     * and teacher fields.
     */
    public static void launch(Context context, CourseRole role, String courseId, WxtCourseItemModel
            itemModel) {
        Intent intent = new Intent(context, ClassRoomActivity.class);
        intent.putExtra(COURSE_ROLE, role);
        intent.putExtra(COURSE_ID, courseId);

        //默认值传分公开课
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CIRCLE_ASSISTANT_SHARE, "1");
        intent.putExtra(IS_PRIVATE, "");
        if (null != itemModel) {
            intent.putExtra(ClassRoomActivity.COURSE_DETAIL,
                    GsonUtil.toJson(itemModel));
        }
        context.startActivity(intent);
    }

    /**
     * @param assistantShare 分享给助理的开关，"0"表示不可分享给助理，为空时默认"1"
     * @param isPrivate      "1"表示私密圈内容，不可分享给助理
     */
    @Deprecated
    public static void launch(Activity context, CourseRole role, String courseId, String
            assistantShare, String isPrivate) {
        Intent intent = new Intent(context, ClassRoomActivity.class);
        intent.putExtra(COURSE_ROLE, role);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CIRCLE_ASSISTANT_SHARE, TextUtils.isEmpty(assistantShare) ? "1" :
                assistantShare);
        intent.putExtra(IS_PRIVATE, TextUtils.isEmpty(isPrivate) ? "" : isPrivate);
        context.startActivity(intent);
    }

    /**
     * Like the deprecated overload, and also stores the course item as JSON for liveType and
     * sharing.
     */
    public static void launch(Activity context, CourseRole role, String courseId, String
            assistantShare, String isPrivate, WxtCourseItemModel itemModel) {
        Intent intent = new Intent(context, ClassRoomActivity.class);
        intent.putExtra(COURSE_ROLE, role);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CIRCLE_ASSISTANT_SHARE, TextUtils.isEmpty(assistantShare) ? "1" :
                assistantShare);
        intent.putExtra(IS_PRIVATE, TextUtils.isEmpty(isPrivate) ? "" : isPrivate);
        if (null != itemModel) {
            intent.putExtra(ClassRoomActivity.COURSE_DETAIL,
                    GsonUtil.toJson(itemModel));
        }

        context.startActivity(intent);
    }

    /**
     * Also stores the circle id, but only when it is non-empty. qrCodeShare forwards it to the QR
     * page.
     */
    public static void launch(Activity context, CourseRole role, String courseId, String
            assistantShare, String isPrivate, WxtCourseItemModel itemModel, String circleId) {
        Intent intent = new Intent(context, ClassRoomActivity.class);
        intent.putExtra(COURSE_ROLE, role);
        intent.putExtra(COURSE_ID, courseId);
        if (!TextUtils.isEmpty(circleId)) {
            intent.putExtra(CIRCLE_ID, circleId);
        }
        intent.putExtra(CIRCLE_ASSISTANT_SHARE, TextUtils.isEmpty(assistantShare) ? "1" :
                assistantShare);
        intent.putExtra(IS_PRIVATE, TextUtils.isEmpty(isPrivate) ? "" : isPrivate);
        if (null != itemModel) {
            intent.putExtra(ClassRoomActivity.COURSE_DETAIL,
                    GsonUtil.toJson(itemModel));
        }

        context.startActivity(intent);
    }


    /**
     * Runs when the WHAT_CHECK_UNREAD_VOICE timer fires. The popup is held back while any voice
     * message is unread or one is playing, so the survey only opens after all recordings have been
     * heard.
     */
    private void checkUnreadMessage() {
        if (explainListAdapter == null) {
            return;
        }
        boolean hasUnread = false;
        List<WXTMessage> messageList = explainListAdapter.getWxtMessages();
        if (messageList != null) {
            for (WXTMessage message : messageList) {
                if (message != null) {
                    WXTMessageContent wxtMessageContent = message.getWxtMessageContent();
                    if (wxtMessageContent != null) {
                        int messageType = wxtMessageContent.getMessageType();
                        if (messageType == WXTMessageContent.TYPE_VOICE && !message.getHasRead()) {
                            hasUnread = true;
                            break;
                        }
                    }
                }
            }
        }
        // Deferring sets playFinishShouldCheckUnread. The next voice finish in the adapter
        // listener clears it and reschedules the check through updateSurveyCheckDelay. For
        // example, with three voice messages and the second still unread, no popup shows yet.
        if (hasUnread) {
            playFinishShouldCheckUnread = true;
        } else {
            if (explainListAdapter.isPlaying()) {
                playFinishShouldCheckUnread = true;
            } else {
                canAnswerNow = true;
                showSurveyPopupWindow();
            }
        }
    }

    /**
     * Only SCREEN_ORIENTATION_REVERSE_LANDSCAPE counts as landscape here. The other landscape
     * band, and a rotation asked for by a tap, pass false.
     */
    public void onRewardClick() {
        if (liveCourse == null)
            return;
        boolean isLandscape = currentOrientation == SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        StartupBridge.getInstance().getWXTEntry().landscapeReward(liveCourse.getOwnerId(), liveCourse
                .getCourseId(), liveCourse.getClassId(), isLandscape);

    }

    @Override
    public ClassRoomPresenter createPresenter() {
        return new ClassRoomPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the room is open. FLAG_SECURE stops the window content from
        // appearing in screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager
                .LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // An activity created while the device is already landscape starts without the status bar.
        if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_class_room);
        // Registered before init, but both event handlers ignore events until liveCourse is
        // loaded.
        EventBus.getDefault().register(this);
        // the server's notices (WXTEvent) come over the IM's notify socket: open while the room is
        wsWasOpen = ImPolling.getInstance().isWsOpen();
        ImPolling.getInstance().toggleWsAssist(true);
        init();
        // Fetches canOperateAudioFun in the background. Until the reply arrives, the teacher's
        // voice button shows a toast instead of opening.
        getCourseware();
    }

    /**
     * initParams must run first, because initView and setupLeftMenu read role. onNewIntent calls
     * this again to rebuild the screen for a new launch.
     */
    private void init() {
        initParams();
        initView();
        setupLeftMenu();
        activityRootView = findViewById(R.id.course_class_room_root);
        // Detects the soft keyboard from layout changes. When the hidden part of the window is
        // more than a quarter of the root height, the keyboard counts as shown. For example, with
        // a 2000 px root and a visible bottom at 1200, 800 is more than 500, so the slide closes
        // and its switch is disabled.
        keyboardChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private int oldChangeValue = -1;

            @Override
            public void onGlobalLayout() {
                // While the discussion dialog is showing, layout changes are ignored, so typing in
                // that dialog does not close or reopen the slide.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DISCUSS);
                if (fragment != null && fragment instanceof DiscussFragment) {
                    return;
                }

                Rect r = new Rect();
                // r will be populated with the coordinates of your view that
                // area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = activityRootView.getRootView().getHeight();
                int currentChangeValue = screenHeight - r.bottom;

                // Every layout pass calls this listener. An unchanged hidden height returns early,
                // so the slide is not toggled again on each pass.
                if (oldChangeValue != -1 && oldChangeValue == currentChangeValue) {
                    return;
                }
                oldChangeValue = currentChangeValue;

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = currentChangeValue;
                // 0.25 ratio is perhaps enough to determine keypad height.
                if (keypadHeight > screenHeight * 0.25) {
                    // keyboard show
                    keyboardVisiable = true;
                    switchSlide(false);
                    autoCloseSlide = true;
                    ivSlideSwitch.setEnabled(false);
                } else {
                    // Only the change from shown to hidden reopens the slide and re-enables its
                    // switch, so a slide the user closed stays closed after unrelated layout
                    // passes.
                    if (keyboardVisiable) {
                        // keyboard hidden
                        keyboardVisiable = false;
                        autoCloseSlide = false;
                        switchSlide(true);
                        ivSlideSwitch.setEnabled(true);
                        tryCloseLandscapePopupWindow();
                    }
                }
            }
        };
        initOrientationListener();
    }

    /**
     * Maps sensor angles to requested orientations for students in courses whose form is not 1.
     * The bands are 0–14 and 345–360 for portrait, 75–104 for reverse landscape and 255–284 for
     * landscape. Any other angle, including the unknown value reported when the device lies flat,
     * keeps the current orientation, which gives a dead zone between bands.
     */
    private void initOrientationListener() {
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (liveCourse == null) {
                    return;
                }
                if (liveCourse.getForm() == 1) {
                    return;
                }
                if (role != CourseRole.STUDENT) {
                    return;
                }
                if (((orientation >= 0) && (orientation < 15)) || (orientation >= 345 &&
                        orientation <= 360)) {//屏幕顶部朝上
                    // After a user tap asked for landscape, holding the phone upright does not
                    // return to portrait. The device must first pass through a landscape band,
                    // which clears userNeedLand.
                    if (rotateScreenByUser && userNeedLand) {
                        return;
                    }
                    userNeedPort = false;
                    // Acts only on a change, so steady readings in the same band do not re-show or
                    // re-hide the landscape view.
                    if (currentOrientation != SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                        currentOrientation = SCREEN_ORIENTATION_PORTRAIT;
                        hideLandScapeView();
                        rotateScreenByUser = false;
                    }
                } else if (orientation >= 75 && orientation < 105) {
                    //左横屏
                    if (userNeedPort && rotateScreenByUser) {
                        return;
                    }
                    userNeedLand = false;
                    if (currentOrientation != SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        currentOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        showLandScapeView();
                        rotateScreenByUser = false;
                    }
                } else if (orientation >= 255 && orientation < 285) {
                    //右横屏
                    if (userNeedPort && rotateScreenByUser) {
                        return;
                    }
                    userNeedLand = false;
                    if (currentOrientation != SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                        currentOrientation = SCREEN_ORIENTATION_LANDSCAPE;
                        showLandScapeView();
                        rotateScreenByUser = false;
                    }
                }
            }
        };

        // The auto-rotate check below runs after this one and decides the final state. A missing
        // setting reads as 1, meaning rotation is on.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
        int ori = Settings.System.getInt(getContentResolver(), Settings.System
                .ACCELEROMETER_ROTATION, 1);
        if (ori != 1) {
            orientationEventListener.disable();
        } else {
            orientationEventListener.enable();
        }
        ContentResolver resolver = getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // Reapplies the auto-rotate setting whenever the user toggles it while the room is open.
        // onDestroy unregisters it.
        contentObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                int ori = Settings.System.getInt(getContentResolver(), Settings.System
                        .ACCELEROMETER_ROTATION, 1);
                if (ori != 1) {
                    orientationEventListener.disable();
                } else {
                    orientationEventListener.enable();
                }
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };
        resolver.registerContentObserver(uri, false, contentObserver);
    }

    /**
     * Used by onResume. Rotation stays off for teachers and assistants, when the sensor cannot
     * detect orientation, when auto-rotate is off, before the course loads, and for courses with
     * form 1.
     */
    private boolean checkOrientationEnable() {
        boolean canDetect = orientationEventListener.canDetectOrientation();
        if (!canDetect) {
            return false;
        }
        boolean enable;
        int ori = Settings.System.getInt(getContentResolver(), Settings.System
                .ACCELEROMETER_ROTATION, 1);
        enable = ori == 1;
        if (role == CourseRole.TEACHER || role == CourseRole.ASSISTANT) {
            enable = false;
        }
        return liveCourse != null && liveCourse.getForm() != 1 ? enable
                : false;
    }

    /**
     * Opens the full-screen landscape fragment once, found by its tag, and sends it a snapshot in
     * the bundle. A non-null liveCourse also means the adapter exists, because startCurrentStudy
     * only runs after the adapter is built.
     */
    private void showLandScapeView() {
        // A guide overlay would stay on top of the full-screen dialog, so it is removed first.
        if (highLight != null && highLight.isShowing()) {
            highLight.remove();
        }
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            return;
        }
        if (liveCourse == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("course_ware_list", JsonMananger.beanToJson(liveCourse
                .getCoursewareList()));
        bundle.putInt("course_ware_current_position", courseWareList.getCurrentItem());
        bundle.putString("explain_list", JsonMananger.beanToJson(explainListAdapter
                .getWxtMessages()));
        bundle.putString("course_id", courseId);
        bundle.putString("course_title", liveCourse.getTheme());
        bundle.putInt("course_media_play_index", explainListAdapter.getCurrentVoicePlayIndex());

        bundle.putInt("online_count", onlineCount);
        bundle.putInt("base_up_vote_count", cachedUpVoteCount);
        bundle.putInt("live_type", liveType);

        // True once the start time has passed. For example, a start time one minute ago gives true
        // even if no start event has arrived yet.
        bundle.putBoolean("course_start_status", liveCourse.getBeginTime() <= System
                .currentTimeMillis());
        // Behind the full screen the room's list keeps the window's height (in landscape its share of the
        // room is 0 px), so onLandItemPlayClick and auto-play find the row they click.
        if (listParamsBeforeLand == null) {
            listParamsBeforeLand = listContainer.getLayoutParams();
            listContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels));
        }
        fragment = ClassRoomLandscapeFragment.newInstance(bundle);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), TAG_LAND_SCAPE);
        // Hides the status bar while the landscape fragment shows. hideLandScapeView reverses both
        // flags, and requestLayout makes the decor view apply them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().getDecorView().requestLayout();
    }

    /**
     * Safe to call when no landscape fragment is open. The saved list layout is restored once and
     * then cleared, so a second call leaves the list alone.
     */
    private void hideLandScapeView() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LAND_SCAPE);
        if (fragment instanceof ClassRoomLandscapeFragment) {
            ((ClassRoomLandscapeFragment) fragment).dismiss();
        }
        if (listParamsBeforeLand != null) {
            listContainer.setLayoutParams(listParamsBeforeLand);
            listParamsBeforeLand = null;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().requestLayout();
    }

    /**
     * Called when the keyboard hides, so any edit popup inside the landscape fragment closes with
     * it.
     */
    private void tryCloseLandscapePopupWindow() {
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            fragment.tryHidePopupEdit();
        }
    }

    private ClassRoomLandscapeFragment findLandScapeView() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag
                (TAG_LAND_SCAPE);
        if (fragment instanceof ClassRoomLandscapeFragment) {
            return (ClassRoomLandscapeFragment) fragment;
        }
        return null;
    }

    /**
     * On a touch down outside the focused input row while the keyboard is up, this hides the
     * keyboard, reopens the slide and consumes the touch, so the tap does not also reach the view
     * under it. Other events follow the same path as the Activity default.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (keyboardVisiable) {
                    InputMethodManager imm = (InputMethodManager) getSystemService
                            (INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        switchSlide(true);
                        keyboardVisiable = false;
                        ivSlideSwitch.setEnabled(true);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }

            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Returns true when focus is in an EditText whose parent is a LinearLayout and the touch falls
     * outside that row's vertical band. For non-students the band reaches 44 dp higher, which
     * covers the toolbar above their input. For example, a row at y=1500 with a height of 120
     * gives a band of 1500–1620 for students, and 1368–1620 for others at a density of 3.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            View parent = (View) v.getParent();
            if (parent != null && parent instanceof LinearLayout) {
                int[] l = {0, 0};
                parent.getLocationInWindow(l);
                int top = l[1], bottom = top + parent.getHeight(), right =
                        getResources().getDisplayMetrics().widthPixels;
                if (role != CourseRole.STUDENT) {
                    top -= DisplayUtil.dip2px(this, 44);
                }
                return !(event.getX() > 0 && event.getX() < right && event.getY() > top && event
                        .getY() < bottom);
            }
        }
        return false;
    }

    /**
     * Loads the course by id through the presenter. It runs from the block posted in initView and
     * again from onNewIntent.
     */
    private void startCurrentStudy() {
        getPresenter().start(courseId);
    }

    /**
     * Shows the fill-survey dialog at most once per user, course and survey activity, using a flag
     * kept in preferences. If the landscape view is open, it only returns to portrait and records
     * nothing, so the popup comes at the next trigger.
     */
    private void showSurveyPopupWindow() {
        if (activitySurvey == null) {
            return;
        }
        if (liveCourse == null) {
            return;
        }
        if (SPUtils.hasPopSurveyDialog(this, DcUserDB.getUserId(), liveCourse.getCourseId(),
                activitySurvey.getActivityId()
                )) {
            return;
        }
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            userNeedPort = false;
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
            currentOrientation = SCREEN_ORIENTATION_PORTRAIT;
            hideLandScapeView();
            rotateScreenByUser = false;
            return;
        }
        // Recorded before the dialog is added. A second trigger then returns at the preference
        // check above, and the tag check below also avoids a duplicate dialog.
        SPUtils.cacheSurveyDialogStatus(this, DcUserDB.getUserId(), liveCourse.getCourseId(),
                activitySurvey.getActivityId());
        Fragment fillSurveyFragment = getSupportFragmentManager().findFragmentByTag(TAG_FILL_SURVEY);
        if (fillSurveyFragment instanceof FillSurveyDialogFragment) {
            return;
        }
        // Uses commitAllowingStateLoss because this can run from a handler message after the
        // activity state has been saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(FillSurveyDialogFragment.newInstance(),
                TAG_FILL_SURVEY).commitAllowingStateLoss();
    }

    /**
     * Opens the survey answering screen for the current survey. Its result comes back in
     * onActivityResult under SURVERY_REQUEST_CODE. Nothing opens when the survey has no questions.
     */
    public void jumpToSurvey() {
        if (activitySurvey == null || activitySurvey.getSurveys() == null || activitySurvey
                .getSurveys().isEmpty()) {
            return;
        }
        SurveyLibraryPaths.ACTIVITY_PLAN_EXAM.create().setTitles(activitySurvey.getSurveyNames())
                .setSurveyBizId(activitySurvey.getActivityId())
                .setSurveyBizType(activitySurvey.getSurveyBizType())
                .setSurveyInfos(activitySurvey.getSurveyInfos())
                .setId(courseId).setActivityId(activitySurvey.getActivityId())
                .setBizType("1")
                .startForResult(this, SURVERY_REQUEST_CODE);
    }

    /**
     * Stops the danmu loop and all pending handler tasks, and releases the adapter before the
     * screen is rebuilt for the new launch. The stopped loop is dropped, so the next comments
     * start a new one, and the strip's queue is emptied for the new course's first comments.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        shouldInterceptDanmuTask = true;
        if (danmuThread != null) {
            danmuThread.interrupt();
        }
        task = null;
        danmuList.clear();
        TASK_HANDLER.removeCallbacksAndMessages(null);
        if (courseStatusContainer != null) {
            courseStatusContainer.clearAnimation();
        }
        if (explainListAdapter != null) {
            explainListAdapter.destroy();
        }
        // Re-reads role and course id from the new intent, rebinds the views and posts the
        // creation of a fresh adapter.
        init();
        startCurrentStudy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the comment thread. The flag ends its loop at the next pass, and the interrupt
        // wakes it if it is blocked in sleep or take.
        shouldInterceptDanmuTask = true;
        if (danmuThread != null) {
            danmuThread.interrupt();
        }
        // Drops pending survey, unread-check and strip messages so none of them run after the
        // activity is gone.
        TASK_HANDLER.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (!wsWasOpen) {
            ImPolling.getInstance().toggleWsAssist(false);
        }
        if (courseStatusContainer != null) {
            courseStatusContainer.clearAnimation();
        }
        if (explainListAdapter != null) {
            explainListAdapter.destroy();
        }
        // Stores an empty text input, so the next room does not restore this room's draft.
        SPUtils.cacheTextInput(this, "");
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    /**
     * Reports how long the student had the room in the foreground. onStop calls it, and the value
     * is the time in ms since the last onStart. For example, a start at 10:00:00 and a stop at
     * 10:05:00 gives 300000.
     */
    private void addBehaviorRecord() {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("microschool");
        behaviorInfo.setModuleItemID(courseId);
        behaviorInfo.setBuryingPointType(2);
        behaviorInfo.setStatType("playTime");
        behaviorInfo.setStatValue(System.currentTimeMillis() - behaviorRecordStartTime);
        BehaviorRecord.addRecord(behaviorInfo);
    }

    /**
     * Shows the guide on the first entry as teacher or student, only for courses with form 0, and
     * saves that it was shown. Both button builders post this call, so the guide targets have been
     * laid out.
     */
    private void showGuide() {
        if (liveCourse == null) {
            return;
        }

        if (role == CourseRole.TEACHER && liveCourse.getForm() == 0) {
            if (getPresenter().isFirstEnterAsTeacher()) {
                showTeacherGuide();
                getPresenter().saveUserGuideInfo(CourseRole.TEACHER);
            }
        } else if (role == CourseRole.STUDENT) {
            if (liveCourse != null && liveCourse.getForm() == 0) {
                if (getPresenter().isFirstEnterAsStudent()) {
                    showStudentGuide();
                    getPresenter().saveUserGuideInfo(CourseRole.STUDENT);
                }
            }
        }

    }

    private HighLight highLight;

    /**
     * Two tip pages, both anchored on the auto-play switch, with each tip placed 20 dp above the
     * switch's top. The guide stays on screen and intercepts touches until nextGuide steps past
     * the last page.
     */
    private void showStudentGuide() {
        highLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .addHighLight(R.id.course_auto_play_switch, R.layout.student_guide_1, new
                        OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin,
                                            RectF rect, HighLight.MarginInfo marginInfo) {
                        marginInfo.topMargin = rect.top - DisplayUtil.dip2px(
                                ClassRoomActivity.this, 20);
                    }
                }, new LeftCornerShape(this))
                .addHighLight(R.id.course_auto_play_switch, R.layout.student_guide_2, new
                        OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin,
                                            RectF rect, HighLight.MarginInfo marginInfo) {
                        marginInfo.topMargin = rect.top - DisplayUtil.dip2px(
                                ClassRoomActivity.this, 20);
                    }
                }, new LeftCornerShape(this));
        highLight.show();
    }

    /**
     * Teacher guide steps: the courseware or material button, the button row, the pre-record entry
     * if the left menu has one, and the status badge. Each callback places its tip relative to the
     * highlighted rectangle.
     */
    private void showTeacherGuide() {
        highLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .addHighLight(R.id.teacher_active_button, R.layout.teacher_guide_1, new
                        OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin,
                                            RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.bottomMargin = rectF.bottom - rectF.top;
                    }
                }, new OvalLightShape())
                .addHighLight(R.id.course_ll_button_container, R.layout.teacher_guide_2, new
                        OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin,
                                            RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.bottomMargin = 1;
                    }
                }, new LeftCornerShape(this));
        View preRecord = findViewById(R.id.pre_record);
        if (preRecord != null) {
            highLight.addHighLight(preRecord, R.layout.teacher_guide_3, new
                    OnBaseCallback() {
                @Override
                public void getPosition(float rightMargin, float bottomMargin,
                                        RectF rectF, HighLight.MarginInfo marginInfo) {
                    // The bottom margin is the distance from the pre-record entry's bottom to the
                    // bottom of the screen.
                    marginInfo.bottomMargin = getResources().getDisplayMetrics().heightPixels
                            - rectF.bottom;
                }
            }, new RectLightShape());
        }
        highLight.addHighLight(R.id.course_status_container, R.layout.teacher_guide_4, new
                OnBaseCallback() {
            @Override
            public void getPosition(float rightMargin, float bottomMargin, RectF rectF,
                                    HighLight.MarginInfo marginInfo) {
                marginInfo.topMargin = rectF.bottom;
            }
        }, new OvalLightShape());
        highLight.show();
    }

    /**
     * Moves the guide on by one page. It does nothing when no guide has been built.
     */
    public void nextGuide(View view) {
        if (highLight != null) {
            highLight.next();
        }
    }

    /**
     * Builds the left menu for the role: teachers get notification and pre-record entries,
     * assistants only notification, and students an empty menu. The drawable ids set as tags are
     * the command keys onClick switches on.
     */
    private void setupLeftMenu() {
        flLeftMenu.removeAllViews();
        if (role == CourseRole.TEACHER) {
            View view = LayoutInflater.from(this).inflate(R.layout
                    .layout_class_room_left_menu_teacher, flLeftMenu, false);

            TextView tvNotification = (TextView) view.findViewById(R.id.notification);
            tvNotification.setTag(R.drawable.icon_course_notification);

            FrameLayout preRecordContainer = (FrameLayout) view.findViewById(R.id.pre_record);
            preRecordContainer.setTag(R.drawable.icon_course_pre_record);

            tvNotification.setOnClickListener(this);
            preRecordContainer.setOnClickListener(this);

            ivPreRecord = (ImageView) view.findViewById(R.id.iv_pre_record);
            tvPreRecordCount = (TextView) view.findViewById(R.id.tv_prerecord_count);

            flLeftMenu.addView(view);
        } else if (role == CourseRole.ASSISTANT) {
            View view = LayoutInflater.from(this).inflate(R.layout
                    .layout_class_room_left_menu_others, flLeftMenu, false);

            TextView tvNotification = (TextView) view.findViewById(R.id.notification);
            tvNotification.setTag(R.drawable.icon_course_notification);

            tvNotification.setOnClickListener(this);

            flLeftMenu.addView(view);
        }
    }

    /**
     * Reads the role, course id, share switches and, if present, liveType from the course detail
     * JSON. Without a course id or role it shows a toast and calls finish, which only schedules
     * the close, so the caller keeps running.
     */
    private void initParams() {
        role = (CourseRole) getIntent().getSerializableExtra(COURSE_ROLE);
        courseId = getIntent().getStringExtra(COURSE_ID);
        assistantShare = getIntent().getStringExtra(CIRCLE_ASSISTANT_SHARE);
        mIsPrivate = getIntent().getStringExtra(IS_PRIVATE);

        if (getIntent().hasExtra(COURSE_DETAIL)) {
            String courseDetail = getIntent().getStringExtra(COURSE_DETAIL);
            WxtCourseItemModel detailModel = GsonUtil.fromJson(courseDetail,
                    WxtCourseItemModel
                            .class);
            if (null == detailModel) {
                return;
            }
            liveType = detailModel.liveType;
        }

        if (TextUtils.isEmpty(courseId) || role == null) {
            toast("遇到了一个问题...");
            finish();
        }
    }

    /**
     * Binds the views and tags every clickable view with a drawable or view id, which onClick uses
     * as its command key. The adapter and list wiring are posted until after the first layout
     * pass.
     */
    private void initView() {
        ll_record_count_down = (LinearLayout) findViewById(R.id.ll_record_count_down);
        tv_time_down = (TextView) findViewById(R.id.tv_time_down);
        survey = findViewById(R.id.class_room_question_naire);
        survey.setTag(R.drawable.icon_question_naire);
        survey.setOnClickListener(this);

        untouchableContent = (LinearLayout) findViewById(R.id.untouchable_content);

        View back = findViewById(R.id.iv_back);
        back.setTag(R.drawable.icon_class_back);
        back.setOnClickListener(this);
        viewShare = findViewById(R.id.class_room_share);
        viewShare.setVisibility(StartupBridge.getInstance().getWXTEntry().isSupportShare() ? View
                .VISIBLE : View.GONE);
        viewShare.setTag(R.drawable.icon_class_share);
        viewShare.setOnClickListener(this);
        if (StartupBridge.getInstance().getWXTEntry().isSupportShare()) {
            viewShare.setVisibility(View.VISIBLE);
        } else {
            viewShare.setVisibility(View.GONE);
        }
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        tvCourseName = (MarqueeView) findViewById(R.id.tv_course_name);

        llButtonContainer = (LinearLayout) findViewById(R.id.course_ll_button_container);

        listContainer = (RelativeLayout) findViewById(R.id.list_container);

        flLeftMenu = (FrameLayout) findViewById(R.id.class_room_left_menu);

        explainList = (BlankClickRecyclerView) findViewById(R.id.list);

        ivDanmuSwitch = (ImageView) findViewById(R.id.danmu_switch);
        tvDiscussCount = (TextView) findViewById(R.id.discuss_count);
        tvDiscussCount.setTag(R.drawable.icon_discuss);
        tvDiscussCount.setOnClickListener(this);
        llDiscussContainer = (LinearLayout) findViewById(R.id.latest_discuss_container);

        ivDanmuSwitch.setSelected(true);
        llDiscussContainer.setVisibility(View.VISIBLE);
        ivDanmuSwitch.setTag(R.drawable.selector_danmu_switch);
        ivDanmuSwitch.setOnClickListener(this);

        ivSlideSwitch = (ImageView) findViewById(R.id.slide_switch);
        ivSlideSwitch.setTag(R.drawable.icon_close_slide);
        ivSlideSwitch.setOnClickListener(this);
        rlSlideContainer = (RelativeLayout) findViewById(R.id.slide_container);
        flSlideFrame = (FrameLayout) findViewById(R.id.slide_frame);
        ViewGroup.LayoutParams flSlideFrameParams = flSlideFrame.getLayoutParams();
        ViewGroup.LayoutParams rlSlideContainerParams = rlSlideContainer.getLayoutParams();
        // Makes the slide area 16:9 for the screen width, rounding to the nearest pixel. For
        // example, a width of 1080 gives 9 × 1080 / 16 + 0.5 = 608.
        flSlideFrameParams.height = rlSlideContainerParams.height = (int) (9 *
                getResources().getDisplayMetrics().widthPixels / 16.0f + 0.5f);
        rlSlideContainer.setLayoutParams(rlSlideContainerParams);
        flSlideFrame.setLayoutParams(flSlideFrameParams);

        explainList.setTag(R.id.list);
        explainList.setOnClickListener(this);

        // Runs after the list container's first layout pass. The adapter is built here, and
        // startCurrentStudy is called from here, so the course loads only after the adapter
        // exists. Non-students start with auto-play on, since switchAutoPlayTask flips it from
        // false.
        listContainer.post(new Runnable() {
            @Override
            public void run() {
                explainLayoutManager = new LinearLayoutManager(ClassRoomActivity.this);
                explainList.setLayoutManager(explainLayoutManager);
                explainListAdapter = new ExplainListAdapter(role);
                explainListAdapter.setOnExplainActionListener(new ExplainListAdapter
                        .OnExplainActionListener() {
                    // A message linked to a courseware page moves the pager to that page without
                    // animation and remembers its id. Messages with no courseware id, or whose id
                    // is not in the list, change nothing.
                    @Override
                    public void onItemClick(WXTMessage message) {
                        if (message == null) {
                            return;
                        }
                        String coursewareId = message.getCoursewareId();
                        if (TextUtils.isEmpty(coursewareId) || liveCourse == null) {
                            return;
                        }
                        List<CourseWare> coursewareList = liveCourse.getCoursewareList();
                        if (coursewareList == null || coursewareList.size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < coursewareList.size(); i++) {
                            String targetId = coursewareList.get(i).getId();
                            if (coursewareId.equals(targetId)) {
                                if (courseWareListAdapter.getCount() - 1 >= i) {
                                    courseWareList.setCurrentItem(i, false);
                                    currentCourseWareId = coursewareId;
                                }
                                return;
                            }
                        }
                    }

                    @Override
                    public void onVoicePlayFinish(VoiceMessage voiceMessage, final int position) {
                        if (autoPlay) {
                            int nextPlayPosition = explainListAdapter.findNextPlayPosition
                                    (position);
                            if (nextPlayPosition != -1) {
                                startAutoPlay(nextPlayPosition);
                            }
                        }
                        notifyLandPlayEnd(position);
                        if (playFinishShouldCheckUnread) {
                            playFinishShouldCheckUnread = false;
                            TASK_HANDLER.removeMessages(TaskHandler.WHAT_CHECK_UNREAD_VOICE);
                            updateSurveyCheckDelay();
                        }
                    }

                    @Override
                    public void saveReadStatus(WXTMessage message) {
                        if (message != null) {
                            getPresenter().saveMessageReadStatus(message);
                        }
                    }

                    @Override
                    public void onImageScale(String url) {
                        ArrayList<String> images = new ArrayList<>();
                        images.add(url);
                        PreviewFragment.newInstance(images, true).show(getSupportFragmentManager(),
                                "");
                    }

                    // Taps on the list while the keyboard is up are ignored, so the keyboard's own
                    // dismissal does not also close the bottom menu.
                    @Override
                    public void onOtherClick() {
                        if (keyboardVisiable) {
                            return;
                        }
                        if (bottomCancelable) {
                            removeBottomMenu();
                        }
                    }

                    @Override
                    public void onVideoCapture() {
                        goVideoCapture();
                    }

                    @Override
                    public void onVoicePlayStart(int position, Boolean mustPlay) {
                        if (!mustPlay) {
                            TASK_HANDLER.removeMessages(TaskHandler.WHAT_CHECK_UNREAD_VOICE);
                            updateSurveyCheckDelay();
                        }
                        notifyLandPlayStart(position);
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }

                    @Override
                    public void onVoicePlayPause(int position) {
                        notifyLandPlayEnd(position);
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }

                    @Override
                    public void onVideoStateChange(int position) {
                    }
                });
                explainList.setBlankListener(new BlankClickRecyclerView.BlankListener() {
                    @Override
                    public void onBlankClick() {
                        if (bottomCancelable) {
                            removeBottomMenu();
                        }
                    }
                });
                explainList.setAdapter(explainListAdapter);
                // Releases the video player when the row holding it is recycled, so playback does
                // not continue in a reused row.
                explainList.setRecyclerListener(new RecyclerView.RecyclerListener() {
                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {
                        if (holder instanceof ExplainListAdapter.VideoHolder) {
                            if (((ExplainListAdapter.VideoHolder) holder).niceVideoPlayer ==
                                    NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                            }
                        }
                    }
                });

                // While scrolling, the video is suspended once its row is more than one row beyond
                // the fully visible range. For example, with rows 3–7 fully visible, a video at
                // row 1 is suspended and one at row 2 keeps playing.
                explainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState ==
                                RecyclerView.SCROLL_STATE_SETTLING) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager)
                                    recyclerView.getLayoutManager();
                            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                            int last = layoutManager.findLastCompletelyVisibleItemPosition();
                            int videoIndex = explainListAdapter.getCurrentPlayVideoIndex();
                            if (videoIndex < first - 1 || videoIndex > last + 1) {
                                NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
                            }
                        }
                    }
                });
                explainList.setItemAnimator(null);
                startCurrentStudy();
                if (role != CourseRole.TEACHER) {
                    switchAutoPlayTask();
                }
            }
        });

        tvStatus = (TextView) findViewById(R.id.course_status);
        tvClickCanEnd = (TextView) findViewById(R.id.click_to_end);
        courseStatusContainer = (FrameLayout) findViewById(R.id.course_status_container);
        courseStatusContainer.setTag(R.drawable.icon_course_running);
        courseStatusContainer.setOnClickListener(this);

        ivEmptyCourseWare = (ImageView) findViewById(R.id.iv_empty_course_ware);
        ivEmptyCourseWare.setTag(R.drawable.img_default_course_ware);
        ivEmptyCourseWare.setOnClickListener(this);
        courseWareList = (ViewPager) findViewById(R.id.course_ware_list);
        courseWareListAdapter = new CourseWareListAdapter();

        courseWareListAdapter.setOnItemClickListener(new CourseWareListAdapter.OnItemClickListener
                () {
            // Taps on a page do nothing while the bottom area is locked. Teachers and assistants
            // get an image preview, and students switch to landscape.
            @Override
            public void onItemClick(String url) {
                if (!bottomCancelable) {
                    return;
                }

                if (role != CourseRole.STUDENT) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(url);
                    PreviewFragment.newInstance(images, true).show(getSupportFragmentManager(),
                            "");
                } else {
                    userRequestLand();
                }
            }
        });
        courseWareList.setAdapter(courseWareListAdapter);
        tvCourseWareIndicator = (TextView) findViewById(R.id.course_ware_indicator);
        // Shows a 1-based "current/total" indicator, such as 3/5 for index 2 of 5 pages, and
        // reloads the selected page's image.
        courseWareList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = courseWareListAdapter.getCount();
                int currentPosition = count == 0 ? 0 : courseWareList.getCurrentItem() + 1;
                tvCourseWareIndicator.setText(String.format(Locale.getDefault(), "%1$d/%2$d",
                        currentPosition, count));
                refreshPageImageView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvAutoPlaySwitch = (TextView) findViewById(R.id.course_auto_play_switch);
        tvAutoPlaySwitch.setTag(R.drawable.selector_auto_play);
        tvAutoPlaySwitch.setOnClickListener(this);
    }

    /**
     * Opens the recorder only when camera and microphone permission are both granted. A denial
     * does nothing further.
     */
    private void goVideoCapture() {
        RequesPermission.requsetCameraAndMic(this, new RequesPermission.RequestPermissionCallback
                () {
            @Override
            public void onResultPermission(boolean parmissionGet, boolean
                    neverAsk, boolean hasShowSystemDialog) {
                if (parmissionGet) {
                    videoRecord();
                }
            }
        });
    }

    /**
     * Landscape asked for by a tap. The flags it sets keep the sensor from turning the screen back
     * to portrait until the device passes through a landscape band.
     */
    private void userRequestLand() {
        setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        currentOrientation = SCREEN_ORIENTATION_LANDSCAPE;
        showLandScapeView();
        rotateScreenByUser = true;
        userNeedPort = false;
        userNeedLand = true;
    }

    private void notifyLandPlayStart(int position) {
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            fragment.notifyLandPlayStart(position);
        }
    }

    private void notifyLandPlayEnd(int position) {
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            fragment.notifyLandPlayEnd(position);
        }
    }

    /**
     * Locks or unlocks the bottom area. While locked, onClick ignores taps, the teacher's button
     * row is dimmed and the overlay covering the content is shown.
     */
    public void setBottomCancelable(boolean cancelable) {
        bottomCancelable = cancelable;
        if (cancelable) {
            if (role == CourseRole.TEACHER) {
                setChildButtonEnable(true);
            }
            untouchableContent.setVisibility(View.GONE);
        } else {
            if (role == CourseRole.TEACHER) {
                setChildButtonEnable(false);
            }
            untouchableContent.setVisibility(View.VISIBLE);
        }
    }

    private void setChildButtonEnable(boolean enable) {
        if (llButtonContainer != null) {
            setChildButtonEnableNest(llButtonContainer, enable);
        }
    }

    /**
     * Walks nested LinearLayouts and dims every FrameLayout button to 0.4 alpha, except the voice
     * button, which keeps full alpha. Only the alpha changes, because taps are already blocked
     * through bottomCancelable.
     */
    private void setChildButtonEnableNest(LinearLayout container, boolean enable) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof LinearLayout) {
                setChildButtonEnableNest((LinearLayout) child, enable);
            } else if (child instanceof FrameLayout) {
                Object tag = child.getTag();
                if (tag instanceof Integer) {
                    int res = (int) tag;
                    if (res == R.drawable.selector_selected_icon_course_voice) {
                        continue;
                    }
                }
                if (enable) {
                    child.setAlpha(1f);
                } else {
                    child.setAlpha(0.4f);
                }
            }
        }
    }

    /**
     * Finds the pager page through the tag generated for its position and reloads that page's
     * image with Glide, using the application context. It does nothing once the activity is
     * finishing.
     */
    private void refreshPageImageView(int position) {
        View itemView = courseWareList.findViewWithTag
                (StringFormatUtils.generateViewPagerTag(position));
        if (itemView instanceof FrameLayout) {
            View important = ((FrameLayout) itemView).getChildAt(0);
            if (important instanceof ImageView) {
                ImageView currentPageView = (ImageView) important;
                List<CourseWare> coursewareList = liveCourse.getCoursewareList();
                if (coursewareList == null) {
                    return;
                }
                CourseWare courseWare = coursewareList.get(position);
                if (courseWare == null) {
                    return;
                }
                String url = courseWare.getUrl();
                if (isFinishing()) {
                    return;
                }
                Glide.with(getApplicationContext()).load(url).into(currentPageView);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When returning to the room, fetches comments after the last one in the strip, or all of
        // them when the strip is empty, and messages after the last one in the list.
        if (initialGetDiscuss) {
            Discuss[] danmu = danmuList.toArray(new Discuss[danmuList.size()]);
            String lastDiscussId = "";
            if (danmu.length != 0) {
                lastDiscussId = danmu[danmu.length - 1].getId();
            }
            getPresenter().fetchNewestDanmuList(courseId, lastDiscussId);
            getPresenter().fetchLatestMessage(liveCourse.getCourseId(), getLatestMessageId(), 0,
                    lastDiscussId == null);
        }
        // Restarted on every start, so each behavior record covers a single foreground period.
        behaviorRecordStartTime = System.currentTimeMillis();
        if (hasStartMarquee) {
            tvCourseName.continueRoll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listener runs only while in the foreground, and only when
        // checkOrientationEnable allows it. onPause always switches it off.
        if (checkOrientationEnable()) {
            orientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationEventListener.disable();
    }

    /**
     * Draws the status badge from the course status and start time and pushes the status to the
     * adapter. Status 1 with a future start shows the not-started label. Status 1 after the start
     * shows the running label, and teachers also get the flip to the end prompt. Status 0 shows
     * the unpublished label and hides sharing. Any other status shows the ended label, or the
     * delisted one for 8.
     */
    private void setCourseStatus() {
        if (liveCourse == null) {
            return;
        }
        int status = liveCourse.getStatus();
        explainListAdapter.setLiveStatus(status);
        explainListAdapter.notifyDataSetChanged();
        int courseStatusBackgroundRadius = DisplayUtil.dip2px(this, 10);
        if (status == 1) {
            if (liveCourse.getBeginTime() > System.currentTimeMillis()) {
                shouldStopRotate = true;
                if (courseStatusContainer != null) {
                    courseStatusContainer.clearAnimation();
                }
                tvStatus.setText("未开始");
                tvStatus.setBackgroundDrawable(DrawableUtils.generateRectDrawable
                        (courseStatusBackgroundRadius, Color.parseColor("#f85d5d")));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_course_not_start);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                        .getIntrinsicHeight());
                tvStatus.setCompoundDrawables(drawable, null, null, null);
                // Tapping the badge goes to onClick's icon_course_running branch, where only
                // teachers get a dialog. It is disabled for unpublished, ended and delisted
                // courses.
                courseStatusContainer.setEnabled(true);
                tvClickCanEnd.setVisibility(View.INVISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                shouldStopRotate = false;
                tvStatus.setText("进行中");
                tvStatus.setBackgroundDrawable(DrawableUtils.generateRectDrawable
                        (courseStatusBackgroundRadius, Color.parseColor("#09d1a2")));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_course_running);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                        .getIntrinsicHeight());
                tvStatus.setCompoundDrawables(drawable, null, null, null);
                courseStatusContainer.setEnabled(true);
                tvStatus.setVisibility(View.VISIBLE);
                if (role != CourseRole.TEACHER) {
                    tvClickCanEnd.setVisibility(View.INVISIBLE);
                } else {
                    tvClickCanEnd.setVisibility(View.VISIBLE);
                    startFlipAnimation();
                }
            }
        } else if (liveCourse.getStatus() == 0) {
            shouldStopRotate = false;
            if (courseStatusContainer != null) {
                courseStatusContainer.clearAnimation();
            }
            tvStatus.setText("未发布");
            tvStatus.setBackgroundDrawable(DrawableUtils.generateRectDrawable
                    (courseStatusBackgroundRadius, Color.parseColor("#f85d5d")));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_course_not_start);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            tvStatus.setCompoundDrawables(drawable, null, null, null);
            courseStatusContainer.setEnabled(false);
            tvClickCanEnd.setVisibility(View.INVISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            viewShare.setVisibility(View.GONE);
        } else {
            shouldStopRotate = true;
            if (courseStatusContainer != null) {
                courseStatusContainer.clearAnimation();
            }
            tvStatus.setVisibility(View.VISIBLE);
            tvClickCanEnd.setVisibility(View.INVISIBLE);
            if (8 == status) {
                tvStatus.setText("已下架");
            } else {
                tvStatus.setText("已结束");
            }
            tvStatus.setBackgroundDrawable(DrawableUtils.generateRectDrawable
                    (courseStatusBackgroundRadius, Color.parseColor("#d4d4d4")));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_course_end);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            tvStatus.setCompoundDrawables(drawable, null, null, null);
            courseStatusContainer.setEnabled(false);
        }
    }

    /**
     * Posted so the badge is measured and the rotation center is its middle. The loop is flipOut1,
     * then flipIn1 showing the end prompt, then flipOut2 and flipIn2 showing the status again, and
     * back to flipOut1. Each step starts the next only while shouldStopRotate is false, and
     * clearAnimation stops the step that is running.
     */
    private void startFlipAnimation() {
        courseStatusContainer.post(new Runnable() {
            @Override
            public void run() {
                final int centerX = courseStatusContainer.getWidth() / 2;
                final int centerY = courseStatusContainer.getHeight() / 2;
                // 状态文字与“点击结束”之间绕X轴循环翻转
                flipOut1 = new Rotate3dAnimation(ClassRoomActivity.this, 0,
                        -90, centerX, centerY, 1.0f, Rotate3dAnimation.ROTATE_X_AXIS, true);
                flipOut1.setInterpolator(new AccelerateInterpolator());
                flipOut1.setDuration(ANIM_ROTATE_DURING);
                flipOut1.setStartOffset(ANIM_ROTATE_START_OFFSET);
                flipOut1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Each step swaps which face is visible when it starts, so the face
                        // turning into view is the one shown while it turns.
                        tvStatus.setVisibility(View.VISIBLE);
                        tvClickCanEnd.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipIn1);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                flipIn1 = new Rotate3dAnimation(ClassRoomActivity.this, 90,
                        0, centerX, centerY, 1.0f, Rotate3dAnimation.ROTATE_X_AXIS, false);
                flipIn1.setInterpolator(new DecelerateInterpolator());
                flipIn1.setDuration(ANIM_ROTATE_DURING);
                flipIn1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tvStatus.setVisibility(View.INVISIBLE);
                        tvClickCanEnd.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipOut2);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                flipOut2 = new Rotate3dAnimation(ClassRoomActivity.this, 0,
                        -90, centerX, centerY, 1.0f, Rotate3dAnimation.ROTATE_X_AXIS, true);
                flipOut2.setInterpolator(new AccelerateInterpolator());
                flipOut2.setDuration(ANIM_ROTATE_DURING);
                flipOut2.setStartOffset(ANIM_ROTATE_START_OFFSET);
                flipOut2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tvStatus.setVisibility(View.INVISIBLE);
                        tvClickCanEnd.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipIn2);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                flipIn2 = new Rotate3dAnimation(ClassRoomActivity.this, 90,
                        0, centerX, centerY, 1.0f, Rotate3dAnimation.ROTATE_X_AXIS, false);
                flipIn2.setInterpolator(new DecelerateInterpolator());
                flipIn2.setDuration(ANIM_ROTATE_DURING);
                flipIn2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvClickCanEnd.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipOut1);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (!shouldStopRotate) {
                    courseStatusContainer.startAnimation(flipOut1);
                }
            }
        });
    }

    /**
     * Releases video, records the student's viewing time, pauses the marquee, stops any voice
     * recording in the bottom menu and stops voice playback, so nothing keeps playing or recording
     * in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (role == CourseRole.STUDENT) {
            addBehaviorRecord();
        }
        if (hasStartMarquee) {
            tvCourseName.stopRoll();
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BOTTOM_MENU);
        if (fragment instanceof VoiceFragment) {
            ((VoiceFragment) fragment).stopVoiceRecord();
        }
        if (explainListAdapter != null) {
            explainListAdapter.stopVoiceIndex();
        }
    }

    /**
     * Hides the button row for statuses 8, 9 and 10, and otherwise builds the row for the role. It
     * is called again whenever the status or the courseware list changes.
     */
    private void initBottomButton() {
        if (liveCourse == null) {
            return;
        }
        if (8 == liveCourse.getStatus() || 9 == liveCourse.getStatus() || 10 == liveCourse
                .getStatus()) {
            llButtonContainer.setVisibility(View.GONE);
        } else {
            switch (role) {
                case TEACHER:
                    setTeacherButtons(liveCourse);
                    break;
                case STUDENT:
                    setStudentButtons();
                    break;
                case ASSISTANT:
                    setAssistantButtons(liveCourse.getForm());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An assistant gets one button: courseware for form 0, material otherwise. The tag decides
     * which screen onClick opens.
     */
    private void setAssistantButtons(int form) {
        llButtonContainer.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_assistant_button,
                llButtonContainer, false);
        TextView tv = (TextView) view.findViewById(R.id.tv_assistant);
        int icon;
        String title;
        if (form == 0) {
            icon = R.drawable.icon_course_courseware;
            view.setTag(R.drawable.icon_course_courseware);
            title = "课件";
        } else {
            icon = R.drawable.icon_course_material;
            view.setTag(R.drawable.icon_course_material);
            title = "素材";
        }
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText(title);
        view.setOnClickListener(this);
        llButtonContainer.addView(view);

    }

    /**
     * A student's bottom area is a comment input whose text is sent as discussion. The keyboard
     * listener is attached so the slide closes while typing, and the guide is posted until the row
     * is laid out.
     */
    private void setStudentButtons() {
        if (liveCourse == null) {
            return;
        }
        llButtonContainer.removeAllViews();
        TextFragment fragment = TextFragment.newInstance(role, false, "输入评论或提问", false,
                false);
        fragment.setOnSendListener(new TextFragment.OnSendListener() {
            @Override
            public void onSend(String content) {
                getPresenter().sendDiscuss(content, liveCourse.getCourseId());
            }

            @Override
            public void onSwitchVoiceClick() {

            }
        });
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardChangeListener);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.course_ll_button_container, fragment, TAG_STUDENT_INPUT);
        transaction.commit();

        llButtonContainer.post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });
    }


    /**
     * Builds the teacher's row. The fixed buttons are enabled when the course form is not 0 or
     * when there is at least one courseware page.
     */
    private void setTeacherButtons(LiveCourse liveCourse) {
        if (liveCourse == null) {
            return;
        }

        llButtonContainer.removeAllViews();
        boolean enable = (liveCourse.getForm() != 0) || (liveCourse
                .getCoursewareList() != null && liveCourse.getCoursewareList().size() > 0);
        // Tags in the fixed container's child order: voice, text, media, then material for
        // voice-only courses or courseware otherwise. The loop indexes this array by child
        // position, so the layout may hold at most four fixed children.
        int[] childTag = new int[]{R.drawable.selector_selected_icon_course_voice, R.drawable
                .selector_selected_icon_course_text,
                R.drawable.selector_selected_icon_course_media, liveCourse.isOnlyVoice() ? R
                .drawable.icon_course_material : R.drawable
                .icon_course_courseware};
        View view = LayoutInflater.from(this).inflate(R.layout.layout_teacher_buttons,
                llButtonContainer, false);
        LinearLayout fixedButtonContainer = (LinearLayout) view.findViewById(R.id
                .fixed_button_container);
        for (int i = 0; i < fixedButtonContainer.getChildCount(); i++) {
            FrameLayout fixedButtonContainerChild = (FrameLayout) fixedButtonContainer
                    .getChildAt(i);
            fixedButtonContainerChild.setTag(childTag[i]);
            fixedButtonContainerChild.setOnClickListener(this);
            fixedButtonContainerChild.setEnabled(enable);
        }

        TextView activeButton = (TextView) view.findViewById(R.id.teacher_active_button);
        Drawable drawable;
        if (liveCourse.isOnlyVoice()) {
            activeButton.setText("素材");
            drawable = getResources().getDrawable(R.drawable.icon_course_material);
            activeButton.setTag(R.drawable.icon_course_material);
        } else {
            activeButton.setText("课件");
            drawable = getResources().getDrawable(R.drawable.icon_course_courseware);
            activeButton.setTag(R.drawable.icon_course_courseware);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        activeButton.setCompoundDrawables(drawable, null, null, null);
        activeButton.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 6));
        activeButton.setOnClickListener(this);

        llButtonContainer.addView(view);

        view.post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });
    }

    /**
     * Central click handler. It reads the view's Integer tag as a command key and does nothing
     * before the course loads or while the bottom area is locked. The voice, text and media
     * buttons toggle: tapping a selected one closes the bottom menu, and tapping another clears
     * all selections and opens its own panel.
     */
    @Override
    public void onClick(View v) {
        if (liveCourse == null) {
            return;
        }
        if (bottomCancelable == false) {
            return;
        }
        Object object = v.getTag();
        if (!(object instanceof Integer)) {
            return;
        }
        int res = (int) object;
        if (res == R.drawable.selector_selected_icon_course_voice) {
            // Voice recording stays blocked until getCourseware reports that audio may be used.
            if (!canOperateAudioFun) {
                ToastUtil.showToast(this, "请先拍摄开场白视频");
                return;
            }
            if (v.isSelected()) {
                v.setSelected(false);
                removeBottomMenu();
            } else {
                clearSelected();
                v.setSelected(true);
                RequesPermission.requseteVrifyAudio(this, new RequesPermission
                        .RequestPermissionCallback() {

                    @Override
                    public void onResultPermission(boolean parmissionGet, boolean
                            neverAsk, boolean hasShowSystemDialog) {
                        if (parmissionGet) {
                            replaceBottomFragment(VoiceFragment.newInstance(VoiceFragment
                                    .VoiceFor.EXPLAIN));
                        }
                    }
                });
            }
        } else if (res == R.drawable.selector_selected_icon_course_text) {
            if (v.isSelected()) {
                v.setSelected(false);
                removeBottomMenu();
                hideSoftInputMethod();
                setTextInputHint(false);
            } else {
                clearSelected();
                v.setSelected(true);
                TextFragment fragment = TextFragment.newInstance(role, false,
                        "输入文字内容", true, true);
                fragment.setOnSendListener(new TextFragment.OnSendListener() {
                    @Override
                    public void onSend(String content) {
                        sendTextMessage(content);
                    }

                    @Override
                    public void onSwitchVoiceClick() {

                    }
                });
                // The listener is attached before the text panel shows, so the keyboard it opens
                // is detected and the slide is closed.
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener
                        (keyboardChangeListener);
                replaceBottomFragment(fragment);
                setTextInputHint(true);
            }
        } else if (res == R.drawable.selector_selected_icon_course_media) {
            if (v.isSelected()) {
                v.setSelected(false);
                removeBottomMenu();
            } else {
                clearSelected();
                v.setSelected(true);
                RequesPermission.requsetCamera(this, new RequesPermission
                        .RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean parmissionGet, boolean
                            neverAsk, boolean hasShowSystemDialog) {
                        if (parmissionGet) {
                            replaceBottomFragment(MediaFragment.newInstance());
                        }
                    }
                });
            }
        } else if (res == R.drawable.icon_course_material) {
            CourseWareActivity.launch(this, courseId,
                    liveCourse.getCoursewareList(), true,
                    REQUEST_CHOOSE_MATERIAL, CourseWareActivity.OpenAs.MATERIAL, role);
        } else if (res == R.drawable.icon_course_courseware) {
            // Courseware is editable only before the start time, with status 1 and no pending
            // pre-recorded messages. For example, a course starting tomorrow with 0 pending is
            // editable, and with 2 pending it opens read-only.
            boolean enableEdit = (liveCourse.getBeginTime() > System.currentTimeMillis()
                    && liveCourse.getStatus() == 1) && currentPreRecordCount <= 0;
            CourseWareActivity.launch(this, courseId,
                    liveCourse.getCoursewareList(), enableEdit,
                    REQUEST_EDIT_COURSE_WARE, CourseWareActivity.OpenAs.COURSEWARE, role);
        } else if (res == R.drawable.icon_course_notification) {
            showNotifyDialog();
        } else if (res == R.drawable.icon_course_pre_record) {
            getPresenter().fetchPrerecordMessage(liveCourse.getCourseId(), FLAG_JUMP_PRE_RECORD);
        } else if (res == R.drawable.selector_danmu_switch) {
            if (ivDanmuSwitch.isSelected()) {
                ivDanmuSwitch.setSelected(false);
                llDiscussContainer.setVisibility(View.GONE);
            } else {
                ivDanmuSwitch.setSelected(true);
                llDiscussContainer.setVisibility(View.VISIBLE);
            }
        } else if (res == R.drawable.icon_close_slide) {
            autoCloseSlide = false;
            // A manual toggle clears autoCloseSlide, so closing the bottom menu later does not
            // reopen a slide the user closed.
            switchSlide(rlSlideContainer.getVisibility() == View.GONE);
        } else if (res == R.drawable.icon_course_running) {
            if (role == CourseRole.TEACHER) {
                // Only teachers react to the badge: after the start time they get the end-course
                // dialog, and before it the not-started dialog.
                if (System.currentTimeMillis() > liveCourse.getBeginTime()) {
                    showEndCourseDialog();
                } else {
                    showCourseNotStartYetDialog();
                }
            }
        } else if (res == R.drawable.selector_auto_play) {
            switchAutoPlayTask();
        } else if (res == R.drawable.icon_class_back) {
            onBackIncludeActivity();
        } else if (res == R.drawable.icon_discuss) {
            getPresenter().fetchDiscussList(courseId, true);
        } else if (res == R.drawable.icon_class_share) {
            getPresenter().getShareInfo(courseId);
        } else if (res == R.id.list) {
            removeBottomMenu();
        } else if (res == R.drawable.icon_question_naire) {
            // For a survey whose interval is -1, answering opens only after its popup has been
            // shown, which happens once all recordings were heard. For other surveys, canAnswerNow
            // decides.
            if (activitySurvey != null && activitySurvey.getSurveys() != null &&
                    !activitySurvey.getSurveys().isEmpty()) {
                if (activitySurvey.getSurveys().get(0).getIntervalTime() == -1) {
                    if (SPUtils.hasPopSurveyDialog(this, DcUserDB.getUserId(), liveCourse.getCourseId(), activitySurvey.getActivityId())) {
                        jumpToSurvey();
                    } else {
                        toast("阅读完所有录音后才能答题哦~");
                    }
                } else {
                    if (canAnswerNow) {
                        jumpToSurvey();
                    } else {
                        toast("答题时间还没到哦，请耐心等待");
                    }
                }
            }
        } else if (res == R.drawable.img_default_course_ware) {
            // The empty-courseware placeholder opens landscape for students only.
            if (role == CourseRole.TEACHER || role == CourseRole.ASSISTANT) {
                return;
            }
            userRequestLand();
        }

    }

    /**
     * The first press asks the server whether a reward is available for this course. If it is, a
     * confirm dialog appears, and otherwise the room is left. A second press while the request is
     * pending, or after the dialog, leaves without asking and resets the count. For example, press
     * one asks, press two leaves, and press three asks again.
     */
    private void onBackIncludeActivity() {
        if (clickBackCount >= 1) {
            clickBackCount = 0;
            onBackNormal();
            return;
        }
        clickBackCount++;
        String url = WXTConstants.getUrlRewardAvailable();
        QuiclyHttpUtils.createMap().put("bizId", courseId)
                .put("bizType", 3).request(url, RewardResponse.class, new QuiclyHttpUtils.Callback<RewardResponse>() {
            @Override
            public void call(boolean success, RewardResponse data, String errorString) {
                hideProgress();
                if (success && data != null && data.getData() != null && data.getData().getReward() == 1) {
                    // The dialog's dismiss callback continues with onBackNormal, so closing the
                    // dialog proceeds with leaving.
                    CustomDialog.CustomClickEvent customActionCallback = new CustomDialog.CustomClickEvent() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss(CustomDialog dialog) {
                            dialog.dismiss();
                            onBackNormal();
                        }
                    };
                    CustomDialog.Builder builder = new CustomDialog.Builder(ClassRoomActivity.this,customActionCallback);
                    builder.setMessage("看完视频可以答题赢学币哦，你确定要离开吗？")
                            .setPositive("再看看")
                            .setNegative("确定离开")
                            .create().show();
                } else {
                    onBackNormal();
                }
            }
        });
    }

    private void showCourseNotStartYetDialog() {
        if (liveCourse != null) {
            CourseNotStartYetDialog dialog = CourseNotStartYetDialog.newInstance(liveCourse
                    .getBeginTime());
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Flips auto-play. The label always names the mode the next tap switches to. On enable,
     * playback starts at the current or first playable item. If anything was auto-played before,
     * it starts at the item after it. A -1 or -2 result from the adapter means nothing is started.
     */
    private void switchAutoPlayTask() {
        if (!autoPlay) {
            autoPlay = true;
            tvAutoPlaySwitch.setText("手动播放");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_auto_play_pause);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            tvAutoPlaySwitch.setCompoundDrawables(drawable, null, null, null);

            if (explainListAdapter == null) {
                return;
            }
            int position = explainListAdapter.findCurrentPlayOrFirst();
            if (position == -2) {
                return;
            } else if (position == -1) {
                return;
            }
            if (hasStartAutoPlay) {
                //已开始过自动播放，则从下一条开始
                position = explainListAdapter.findNextPlayPosition(position);
                if (position == -1) {
                    return;
                }
            }
            startAutoPlay(position);
        } else {
            autoPlay = false;
            tvAutoPlaySwitch.setText("自动播放");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_auto_play_play);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            tvAutoPlaySwitch.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Same lookup as onLandItemPlayClick: scroll first, then click the row 100 ms later, once it
     * has been bound. Reply rows are started through their reply container instead.
     */
    private void startAutoPlay(final int position) {
        explainList.scrollToPosition(position);
        explainList.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = explainList.findViewHolderForAdapterPosition
                        (position);
                if (viewHolder instanceof ExplainListAdapter.VoiceHolder) {
                    View view = ((ExplainListAdapter.VoiceHolder) viewHolder).itemView
                            .findViewById(R.id.explain_voice_content_root);
                    view.performClick();
                    hasStartAutoPlay = true;
                } else if (viewHolder instanceof ExplainListAdapter.ReplyHolder) {
                    View view = ((ExplainListAdapter.ReplyHolder) viewHolder).itemView
                            .findViewById(R.id.voice_reply_container);
                    if (view.getVisibility() == View.VISIBLE) {
                        view.performClick();
                    }
                    hasStartAutoPlay = true;
                }
            }
        }, 100);
    }

    private void showNotifyDialog() {
        if (liveCourse == null) {
            return;
        }
        NotifyFragment fragment = NotifyFragment.newInstance(liveCourse.getCourseId());
        fragment.show(getSupportFragmentManager(), TAG_NOTIFY);
    }

    /**
     * Switches the teacher's text button label between collapse and text. It does nothing for
     * roles without that button.
     */
    private void setTextInputHint(boolean hasFocus) {
        View inputView = findViewById(R.id.course_text_input);
        if (inputView instanceof TextView) {
            if (hasFocus) {
                ((TextView) inputView).setText("收起");
            } else {
                ((TextView) inputView).setText("文字");
            }
        }
    }

    private void showEndCourseDialog() {
        EndCourseDialogFragment fragment = EndCourseDialogFragment
                .newInstance();
        fragment.show(getSupportFragmentManager(), TAG_END_COURSE);
    }

    /**
     * 切换幻灯片区域的显示与隐藏，仅课件形式的课程可显示。
     */
    private void switchSlide(boolean show) {
        if (liveCourse == null) {
            return;
        }

        if (show && liveCourse.getForm() == 0) {
            ivSlideSwitch.setRotation(0);
            rlSlideContainer.setVisibility(View.VISIBLE);
            flSlideFrame.setVisibility(View.VISIBLE);
        } else {
            ivSlideSwitch.setRotation(180);
            rlSlideContainer.setVisibility(View.GONE);
            flSlideFrame.setVisibility(View.GONE);
        }
    }

    private void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getWindow().getCurrentFocus();
            if (currentFocus != null)
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Places a panel in the bottom menu. Nested scrolling of the list is turned off while a panel
     * is open. executePendingTransactions runs the replace at once, so the panel exists before the
     * caller continues. If the keyboard had closed the slide, it is reopened.
     */
    private void replaceBottomFragment(Fragment fragment) {
        explainList.setNestedScrollingEnabled(false);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.bottom_menu_container, fragment, TAG_BOTTOM_MENU);
        transaction.commit();
        manager.executePendingTransactions();

        if (autoCloseSlide && rlSlideContainer.getVisibility() == View.GONE) {
            switchSlide(true);
            ivSlideSwitch.setEnabled(true);
        }
    }

    /**
     * Used before a new panel opens and when a panel closes: resets the text label, hides the
     * keyboard and clears every button's selected state.
     */
    private void clearSelected() {
        setTextInputHint(false);
        hideSoftInputMethod();
        chearSelectedNestedView(llButtonContainer);
    }

    private void chearSelectedNestedView(LinearLayout container) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            child.setSelected(false);
            if (child instanceof LinearLayout) {
                chearSelectedNestedView((LinearLayout) child);
            }
        }
    }

    /**
     * Closes whatever panel is in the bottom menu. The keyboard listener is detached only when
     * that panel was a TextFragment. The student input lives in the button row, so its listener
     * stays attached.
     */
    private void removeBottomMenu() {
        explainList.setNestedScrollingEnabled(true);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.bottom_menu_container);
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        if (fragment instanceof TextFragment) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener
                    (keyboardChangeListener);
        }
        clearSelected();
        if (autoCloseSlide && rlSlideContainer.getVisibility() == View.GONE) {
            switchSlide(true);
            ivSlideSwitch.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        onBackIncludeActivity();
    }

    /**
     * Back in layers: first a full-screen video, then the landscape view, then an open bottom
     * panel, and only then leaving the room. Leaving reports the exit unless the course is
     * unpublished (status 0), and non-students return RESULT_OK to the caller.
     */
    private void onBackNormal() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            userNeedPort = false;
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
            currentOrientation = SCREEN_ORIENTATION_PORTRAIT;
            hideLandScapeView();
            rotateScreenByUser = false;
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment bottomMenuFragment = manager.findFragmentByTag(TAG_BOTTOM_MENU);
        if (bottomMenuFragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(bottomMenuFragment);
            transaction.commit();
            clearSelected();
            setTextInputHint(false);
        } else {
            if (liveCourse != null && liveCourse.getStatus() != 0) {
                getPresenter().leaveClassRoom(liveCourse.getCourseId(), liveCourse.getLearnRecordId());
            }
            if (role != CourseRole.STUDENT) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    public void onEndCourseConfirm() {
        if (liveCourse == null) {
            return;
        }
        // Asks the server to end the course. refreshCourse then updates the screen locally.
        getPresenter().endCourse(liveCourse.getCourseId(), liveCourse.getClassId());
    }

    /**
     * Marks the course as status 9 locally. setCourseStatus then draws the ended badge and
     * initBottomButton hides the button row, without waiting for a reload.
     */
    @Override
    public void refreshCourse() {
        if (liveCourse == null) {
            return;
        }
        liveCourse.setStatus(9);
        setCourseStatus();
        setupLeftMenu();
        initBottomButton();
    }

    /**
     * Entry point once the course has loaded: stores it and builds every part of the screen that
     * depends on it. Polling is skipped for unpublished courses (status 0). Local messages and
     * comments load next, and for teachers the pending pre-record count is fetched.
     */
    @Override
    public void onCourseStartSuccess(LiveCourse liveCourse) {
        if (liveCourse == null) {
            return;
        }
        this.liveCourse = liveCourse;
        initBottomButton();
        setCourseStatus();
        setCourseType();
        setTitleInfo();
        setCourseWare();
        setAutoPlayButton();
        setupRightMenu();
        setCourseExplainEmptyHint();
        if (liveCourse.getStatus() != 0) {
            getPresenter().startCoursePolling(liveCourse.getCourseId(), liveCourse.getLearnRecordId());
        }
        getPresenter().getLocalMessageList(liveCourse.getCourseId());
        getPresenter().fetchFetchLocalDiscuss(liveCourse.getCourseId());
        if (role == CourseRole.TEACHER) {
            getPresenter().fetchPrerecordMessage(courseId, FLAG_JUST_GET_COUNT);
        }
    }

    private void setCourseExplainEmptyHint() {
        if (liveCourse == null) {
            return;
        }
        if (explainListAdapter != null) {
            explainListAdapter.setMaterialCount(liveCourse.getForm(), liveCourse.getCoursewareList
                    ());
        }
    }

    /**
     * Only students see auto-play, and only when at least one courseware page exists.
     */
    private void setAutoPlayButton() {
        if (role == CourseRole.STUDENT) {
            if (courseWareListAdapter.getCount() != 0) {
                tvAutoPlaySwitch.setVisibility(View.VISIBLE);
            } else {
                tvAutoPlaySwitch.setVisibility(View.GONE);
            }
        } else {
            tvAutoPlaySwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Offers the first survey. The list must not be empty, since its head is read without a check.
     * With interval 0 the popup comes after 5 s. With -1 it waits until the recordings are heard.
     * With n > 0 it comes after n minutes, so n = 10 gives 600000 ms. A survey already popped
     * becomes answerable at once.
     */
    @Override
    public void onSurveyLoadSuccess(List<SurveyResponse.ActivitySurvey> activitySurveys) {
        if (liveCourse == null) {
            return;
        }
        TASK_HANDLER.removeMessages(TaskHandler.WHAT_SHOW_SURVEY);
        this.activitySurveys = activitySurveys;
        this.activitySurvey = activitySurveys.get(0);
        survey.setVisibility(View.VISIBLE);
        if (activitySurvey != null) {
            boolean hasPop = SPUtils.hasPopSurveyDialog(this, DcUserDB.getUserId(), liveCourse
                    .getCourseId(), activitySurvey.getActivityId());
            if (activitySurvey.getSurveys() == null || activitySurvey.getSurveys().isEmpty()) {
                return;
            }
            //目前只处理一个
            if (activitySurvey.getSurveys().get(0).getIntervalTime() == 0) {
                if (hasPop) {
                    canAnswerNow = true;
                } else {
                    TASK_HANDLER.sendEmptyMessageDelayed(TaskHandler.WHAT_SHOW_SURVEY, 5000);
                }
            } else if (activitySurvey.getSurveys().get(0).getIntervalTime() == -1) {
                updateSurveyCheckDelay();
            } else {
                if (hasPop) {
                    canAnswerNow = true;
                } else {
                    TASK_HANDLER.sendEmptyMessageDelayed(TaskHandler.WHAT_SHOW_SURVEY, activitySurvey.getSurveys().get(0).getIntervalTime() * 60 * 1000);
                }
            }
        } else {
            survey.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules the unread-voice check unless the popup was already shown. It reads liveCourse
     * without a null check, so the course must be loaded. For a course that has started it waits 1
     * minute if the start was over an hour ago, and 3 minutes otherwise. For example, a start at
     * 10:00 with a call at 10:30 gives a check at 10:33. Before the start it waits for the start
     * event, and for status 9 it waits 2 s. Each call cancels the pending check, so repeated calls
     * push it back.
     */
    private void updateSurveyCheckDelay() {
        if (activitySurvey == null) {
            return;
        }
        String surveyActivityId = activitySurvey.getActivityId();
        boolean hasPop = SPUtils.hasPopSurveyDialog(this, DcUserDB.getUserId(), liveCourse
                .getCourseId(), surveyActivityId);
        if (hasPop) {
            return;
        }
        if (liveCourse.getStatus() == 1) {
            //直播，或者直播未开始
            if (liveCourse.getBeginTime() <= System.currentTimeMillis()) {
                //直播已经开始
                //直播一个小时内播放完毕，则3分钟后显示
                long delay;
                if (liveCourse.getBeginTime() + 3600 * 1000 <= System.currentTimeMillis()) {
                    delay = 1 * 60 * 1000;
                } else {
                    delay = 3 * 60 * 1000;
                }
                TASK_HANDLER.removeMessages(TaskHandler.WHAT_CHECK_UNREAD_VOICE);
                TASK_HANDLER.sendEmptyMessageDelayed(TaskHandler.WHAT_CHECK_UNREAD_VOICE, delay);
            } else {
                needNotifySurveyCountDown = true;
            }
        } else if (liveCourse.getStatus() == 9) {
            TASK_HANDLER.removeMessages(TaskHandler.WHAT_CHECK_UNREAD_VOICE);
            TASK_HANDLER.sendEmptyMessageDelayed(TaskHandler.WHAT_CHECK_UNREAD_VOICE, 2000);
        }
    }

    @Override
    public void onSurveyLoadFail() {
        survey.setVisibility(View.GONE);
    }

    /**
     * Survey info is requested once per activity, however often the presenter reports that it may
     * be.
     */
    @Override
    public void nowYouCanQuerySurvey() {
        if (flagHasQuerySurvey) {
            return;
        }
        flagHasQuerySurvey = true;
        getPresenter().getSurveyInfo(courseId);
    }

    @Override
    public void showStudyCoinDialog() {
        if (activitySurvey == null) {
            return;
        }
        // Shows the credit amount of the current survey. Both cancel and the confirm click just
        // dismiss.
        final CustomGetPointDialog getPointDialog = new CustomGetPointDialog(this, activitySurvey.getDoctorCredit(), "");
        getPointDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getPointDialog.dismiss();
            }
        });
        getPointDialog.setOnDialogClickListener(new CustomGetPointDialog.OnDialogClickListener() {
            @Override
            public void onDialogResult() {
                getPointDialog.dismiss();
            }
        });
        getPointDialog.show();
    }

    /**
     * Seeds the comment strip with up to the first three comments of the list, matching the
     * strip's capacity. It skips ids already shown and sorts them by ascending send time, so the
     * oldest is added first. Setting initialGetDiscuss lets later onStart calls fetch newer
     * comments.
     */
    @Override
    public void onInitDiscussLoad(List<Discuss> data) {
        if (data != null) {
            List<Discuss> filterList = new ArrayList<>();
            if (data.size() > 0) {
                filterList.add(data.get(0));
            }
            if (data.size() > 1) {
                filterList.add(data.get(1));
            }
            if (data.size() > 2) {
                filterList.add(data.get(2));
            }
            for (Iterator<Discuss> iterator = filterList.iterator(); iterator.hasNext(); ) {
                Discuss discuss = iterator.next();
                if (discussIdSet.contains(discuss.getId())) {
                    iterator.remove();
                } else {
                    discussIdSet.add(discuss.getId());
                }
            }
            Collections.sort(filterList, new Comparator<Discuss>() {
                @Override
                public int compare(Discuss o1, Discuss o2) {
                    long sub = o1.getSendTime() - o2.getSendTime();
                    if (sub < 0) {
                        return -1;
                    } else if (sub == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            danmuList.addAll(filterList);
        }
        refreshDanmuList();
        initialGetDiscuss = true;
    }

    /**
     * Rebuilds every row of the comment strip from danmuList. It runs on the main thread, either
     * directly or through the handler, while DanmuTask may change the queue. The queue's iterator
     * does not fail on concurrent changes.
     */
    private void refreshDanmuList() {
        llDiscussContainer.removeAllViews();
        for (Discuss discuss : danmuList) {
            final View view = buildDanmuView(discuss);
            llDiscussContainer.addView(view);
            final TextView tvContent = (TextView) view.findViewById(R.id.discuss_content);
            tvContent.setText(discuss.getContent());
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    // A comment that wraps to two or more lines gets a translucent background
                    // rounded by half the row height on its left corners only. The radii array
                    // sets the top-left and bottom-left pairs.
                    if (tvContent.getLineCount() >= 2) {
                        float radius = view.getMeasuredHeight() / 2.0f;
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadii(new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f,
                                radius, radius});
                        drawable.setColor(Color.parseColor("#4c000000"));
                        view.setBackground(drawable);
                    }
                }
            });
            ImageView ivDiscussAvatar = (ImageView) view.findViewById(R.id.discuss_user_avatar);

            MicroSchoolUser microSchoolUser = discuss.getMicroSchoolUser();
            if (microSchoolUser != null && !isFinishing()) {
                GlideUtils.loadCircle(this, microSchoolUser.getAvatar(), ivDiscussAvatar);
            }
        }
    }

    /**
     * Synchronized because it touches the comment task. The first call starts the background
     * DanmuTask. New comments not seen before are buffered for the strip and also passed to an
     * open discussion dialog, and the landscape view is told that comments arrived.
     */
    @Override
    public synchronized void onLatestDiscussFetch(List<Discuss> discusses) {
        if (task == null) {
            shouldInterceptDanmuTask = false;
            task = new DanmuTask();
            danmuThread = new Thread(task);
            danmuThread.start();
        }
        List<Discuss> filterList = new ArrayList<>();
        for (Discuss discuss : discusses) {
            if (discussIdSet.contains(discuss.getId())) {
                continue;
            }
            discussIdSet.add(discuss.getId());
            filterList.add(discuss);
        }
        task.putInDanmuBuffer(filterList);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DISCUSS);
        if (fragment instanceof DiscussFragment) {
            ((DiscussFragment) fragment).onNewDiscussArrive(filterList);
        }
        Fragment landscapeFragment = getSupportFragmentManager().findFragmentByTag(TAG_LAND_SCAPE);
        if (landscapeFragment instanceof ClassRoomLandscapeFragment) {
            ((ClassRoomLandscapeFragment) landscapeFragment).onNewDiscussArrive();
        }
    }

    /**
     * Builds the share sheet. The labels in newArray and the keys in optLst have the same order,
     * and the assistant entry is present only when the user has assistants. For example, with
     * assistants, position 2 is share to assistant, and without them position 2 is the QR code.
     */
    @Override
    public void onShareInfoLoad(final String url) {
        if (BellaLiaApplication.getCallBackInstance().getAssistantCount(this) > 0) {
            newArray = new String[]{"朋友圈", "微信", "分享给助理", "二维码"};
        } else {
            newArray = new String[]{"朋友圈", "微信", "二维码"};
        }

        ArrayList<String> optLst = new ArrayList<>();
        optLst.add("share_wechat_circle");
        optLst.add("share_wechat");
        if (BellaLiaApplication.getCallBackInstance().getAssistantCount(this) > 0) {
            // The assistant entry appears disabled when assistantShare is "0" or the content is
            // private. Tapping it then only shows a toast.
            optLst.add(!"0".equals(assistantShare) && !"1".equals(mIsPrivate) ?
                    "action_forward_assistant" : "action_forward_assistant_disable");
        }

        optLst.add("action_share_qr_code");

        new MoreActionManager(this,
                optLst,
                new MoreActionManager.CallBack() {
                    @Override
                    public void onItemClick(int position) {
                        if ("微信".equals(newArray[position])) {
                            launchShare("share_wechat", url);
                        } else if ("朋友圈".equals(newArray[position])) {
                            launchShare("share_wechat_circle", url);
                        } else if ("二维码".equals(newArray[position])) {
                            qrCodeShare(url);
                        } else if ("分享给助理".equals(newArray[position])) {
                            //如果是私密的
                            if ("1".equals(mIsPrivate)) {
                                ToastUtil.showToast(ClassRoomActivity.this, "私密圈内容不可以分享给助理");
                                return;
                            }
                            if ("0".equals(assistantShare)) {
                                ToastUtil.showToast(ClassRoomActivity.this, R.string.wxt_share_to_assistant_disable);
                                return;
                            }
                            //分享到助理
                            BellaLiaApplication.getCallBackInstance().shareToAssistant(ClassRoomActivity.this, courseId,
                                    liveCourse.getTheme(), 3);
                        }
                    }
                }).showShareDialog();
    }

    /**
     * Opens the QR page from the course detail extra and does nothing when that extra is missing.
     * The share url gets the scheme of the configured environment when it lacks one, so an https
     * environment turns a bare host path into an https url. An environment with neither scheme
     * adds no share url.
     */
    private void qrCodeShare(String url) {

        String courseDetail = getIntent().getStringExtra(COURSE_DETAIL);
        String circleId = getIntent().getStringExtra(CIRCLE_ID);
        WxtCourseItemModel detailModel = GsonUtil.fromJson(courseDetail,
                WxtCourseItemModel
                        .class);
        if (null == detailModel) {
            return;
        }
        // Launch the QRCode page
        Intent intent = new Intent(this, LessonQRCodeActivity.class);
        intent.putExtra("theme", detailModel.theme);
        WxtCreatorModel teacherModel = detailModel.owner;
        if (null != teacherModel) {
            intent.putExtra("userName", teacherModel.userName);
            intent.putExtra("deptName", teacherModel.deptName);
            intent.putExtra("academicTitle", teacherModel.academicTitle);
            intent.putExtra("hospitalName", teacherModel.hospitalName);
        }

        if (detailModel.hasValidBeginTime()) {
            intent.putExtra("startTime", TimeUtils
                    .week_long_2_str_d(detailModel.beginTime));
        } else {
            intent.putExtra("startTime", getString(R.string
                    .wxt_not_set_start_time));
        }

        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", detailModel.classId);
        if (!TextUtils.isEmpty(circleId)) {
            intent.putExtra("circleId", circleId);
        }

        String envi = AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig
                .proEnvi);
        if (envi.startsWith("http://")) {
            if (!url.startsWith("http")) {
                intent.putExtra("shareUrl", "http://" + url);
            } else {
                intent.putExtra("shareUrl", url);
            }
        } else if (envi.startsWith("https://")) {
            if (!url.startsWith("https")) {
                intent.putExtra("shareUrl", "https://" + url);
            } else {
                intent.putExtra("shareUrl", url);
            }
        }
        startActivity(intent);

    }

    /**
     * Sends the course link to the share target named by target. The text is the first 50
     * characters of the introduction, so an 80-character introduction is cut to 50. Without an
     * introduction it falls back to a text naming the current user, and without a cover image to a
     * default cover file.
     */
    private void launchShare(String target, String url) {
        if (liveCourse == null) {
            return;
        }
        String courseDetail = getIntent().getStringExtra(COURSE_DETAIL);
        WxtCourseItemModel detailModel = GsonUtil.fromJson(courseDetail, WxtCourseItemModel
                .class);
        String shareTitle = null;
        String simpleText = null;
        String coverIamge = null;
        if (null != detailModel) {
            String introduce = detailModel.introduce;
            if (null != introduce) {
                if (introduce.length() > 50) {
                    simpleText = introduce.substring(0, 50);
                } else {
                    simpleText = introduce;
                }
            }
            shareTitle = detailModel.theme;
            coverIamge = detailModel.coverImgUrl;
        }
        if (CheckUtils.isEmpty(simpleText)) {
            simpleText = String.format(Locale.getDefault(), "来自%1$s的分享", DcUserDB.getUserName());
        }
        if (CheckUtils.isEmpty(coverIamge)) {
            coverIamge = FileUtils.getDefaultCoverFilePath(this);
        }
        BellaLiaApplication.getCallBackInstance().sendWechat(this, url, simpleText,
                shareTitle, coverIamge, target);
    }


    public void sendOneUpVote() {
        getPresenter().sendOneUpVote(courseId);
    }

    /**
     * 显示预录播数量（录音，视频）
     */
    public void setPreRecordCount(int preCount) {
        this.currentPreRecordCount = preCount;
        if (preCount == 0) {
            tvPreRecordCount.setVisibility(View.INVISIBLE);
        } else {
            tvPreRecordCount.setVisibility(View.VISIBLE);
            tvPreRecordCount.setText(String.valueOf(preCount));
        }
        // Each change to the pending count also re-queries canOperateAudioFun.
        getCourseware();
    }

    public void onVoiceReplySuccess(String path, long voiceLength, Discuss discuss, int voiceType,
                                    String replyId, String url) {
        if (liveCourse.getCoursewareList() != null && liveCourse.getCoursewareList().size() > 0) {
            CourseWare courseWare = liveCourse.getCoursewareList().get(courseWareList
                    .getCurrentItem());
            String coursewareId = null;
            if (courseWare != null) {
                coursewareId = courseWare.getId();
            }
        }
    }

    public void reward() {
        if (liveCourse == null) {
            return;
        }
        StartupBridge.getInstance().getWXTEntry().reward(liveCourse.getOwnerId(), liveCourse.getCourseId(),
                liveCourse.getClassId());
    }

    public void sendImageListMedia(List<String> images) {
        if (liveCourse == null) {
            return;
        }
        // Images are linked to the courseware page shown in the pager, or to none for courses with
        // form 1.
        getPresenter().sendImageListMessage(liveCourse.getCourseId(), getCurrentCourseWareId(),
                images);
    }

    /**
     * Inflates one strip row without attaching it. refreshDanmuList adds it and fills in the text
     * and avatar.
     */
    private View buildDanmuView(Discuss discuss) {
        return LayoutInflater.from(this).inflate(R.layout.layout_discuss_danmu, llDiscussContainer,
                false);
    }

    /**
     * Students get a right menu built from the course, and others one built from their role.
     * replace swaps in a fresh fragment when the course start event rebuilds the menu. The up-vote
     * count is fetched for everyone, and the reward count only for teachers and assistants.
     */
    private void setupRightMenu() {
        if (liveCourse == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment;
        if (role == CourseRole.STUDENT) {
            fragment = StudentRightFragment.newInstance(liveCourse);
        } else {
            fragment = TeacherRightFragment.newInstance(role);
        }
        transaction.replace(R.id.right_menu_container, fragment, TAG_RIGHT_MENU);
        transaction.commit();
        if (role != CourseRole.STUDENT) {
            getPresenter().fetchRewardCount(liveCourse.getCourseId());
        }
        getPresenter().fetchUpVoteCount(liveCourse.getCourseId());
    }

    /**
     * Shows either the courseware pager or a placeholder when there are no pages. Teachers and
     * assistants see a centered add image, and students a stretched background. The indicator
     * reads 0/0 when empty and 1-based otherwise.
     */
    private void setCourseWare() {
        if (liveCourse == null) {
            return;
        }
        ivEmptyCourseWare.setVisibility(View.VISIBLE);
        courseWareList.setVisibility(View.GONE);

        List<CourseWare> courseWares = liveCourse.getCoursewareList();
        courseWareListAdapter.setCourseWareList(courseWares);
        int count = courseWareListAdapter.getCount();
        if (count == 0) {
            ivEmptyCourseWare.setVisibility(View.VISIBLE);
            courseWareList.setVisibility(View.GONE);
            if (role != CourseRole.STUDENT) {
                ivEmptyCourseWare.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ivEmptyCourseWare.setImageResource(R.drawable.img_default_course_ware);
            } else {
                ivEmptyCourseWare.setScaleType(ImageView.ScaleType.FIT_XY);
                ivEmptyCourseWare.setImageResource(R.drawable.wxt_detail_default_bg);
            }
            tvCourseWareIndicator.setVisibility(View.INVISIBLE);
        } else {
            ivEmptyCourseWare.setVisibility(View.GONE);
            courseWareList.setVisibility(View.VISIBLE);
            tvCourseWareIndicator.setVisibility(View.VISIBLE);
        }
        int currentPosition = count != 0 ? courseWareList.getCurrentItem() + 1 : 0;
        tvCourseWareIndicator.setText(String.format(Locale.getDefault(), "%1$d/%2$d",
                currentPosition, count));
        setAutoPlayButton();
    }

    /**
     * Requests the owner's name for the class title. The marquee starts only when the text is
     * within 40 px of the view width. For example, a 600 px view with 570 px of text gives 560 ≤
     * 570, so it rolls.
     */
    private void setTitleInfo() {
        if (liveCourse == null) {
            return;
        }
        getPresenter().getOwnerInfo(liveCourse.getOwnerId());
        tvCourseName.setContent(liveCourse.getTheme());
        tvCourseName.post(new Runnable() {
            @Override
            public void run() {
                if (tvCourseName.getMeasuredWidth() - 40 <= tvCourseName.getTextWidth()) {
                    tvCourseName.continueRoll();
                    hasStartMarquee = true;
                }
            }
        });
    }

    /**
     * Voice-only courses hide the slide area and add its measured height to the list container, so
     * the list takes over the freed space. The slide switch is then disabled and hidden.
     */
    private void setCourseType() {
        if (liveCourse == null) {
            return;
        }
        if (liveCourse.isOnlyVoice()) {
            int height = rlSlideContainer.getMeasuredHeight();
            rlSlideContainer.setVisibility(View.GONE);
            flSlideFrame.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = listContainer.getLayoutParams();
            params.height += height;
            listContainer.setLayoutParams(params);
            ivSlideSwitch.setEnabled(false);
            ivSlideSwitch.setVisibility(View.INVISIBLE);
        } else {
            rlSlideContainer.setVisibility(View.VISIBLE);
            flSlideFrame.setVisibility(View.VISIBLE);
            ivSlideSwitch.setEnabled(true);
            ivSlideSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOwnerInfoLoaded(MicroSchoolUser teacher) {
        this.teacherInfo = teacher;
        // Titles the room with the owner's name followed by the classroom suffix.
        tvClassName.setText(String.format("%1$s的课室", teacher.getName()));
    }

    /**
     * Handles results only after the course has loaded, and ignores cancelled results. Courseware
     * editing may return one image or video path to send, and the courseware list is reloaded. A
     * chosen material is sent as an image message without a courseware id. A finished survey is
     * submitted, and a finished recording is sent as a video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveCourse == null) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_EDIT_COURSE_WARE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String path = data.getStringExtra("result_single_image_path");
                    PhotoSelectActivity.SelectType selectType = (PhotoSelectActivity.SelectType)
                            data.getSerializableExtra("result_select_type");
                    if (!TextUtils.isEmpty(path)) {
                        if (selectType == PhotoSelectActivity.SelectType.SINGLE) {
                            sendImageMediaResources(path);
                        } else if (selectType == PhotoSelectActivity.SelectType.VIDEO) {
                            sendVideoResources(path);
                        }
                    }
                }
                getPresenter().refreshCourseWare(courseId);
            }
        } else if (requestCode == REQUEST_CHOOSE_MATERIAL) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String resultJson = data.getStringExtra("result_select_material");
                    try {
                        CourseWare courseWare = GsonUtil.fromJson(resultJson,
                                CourseWare.class);
                        if (courseWare != null) {
                            String url = courseWare.getUrl();
                            getPresenter().sendImageMessage(liveCourse.getCourseId(), null, url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getPresenter().refreshCourseWare(courseId);
            }
        } else if (requestCode == SURVERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (activitySurvey == null) {
                    return;
                }
                // The answered survey is dropped from the head of the queue before its answers are
                // submitted.
                activitySurveys.remove(0);
                ArrayList<String> answerIds = data.getStringArrayListExtra
                        ("answerIds");
                ArrayList<String> surveryIds = data.getStringArrayListExtra
                        ("surveyIds");
                List<SurveyAnswerModel> list = new ArrayList<>();
                // Answers are paired with survey ids by index, and only when both lists have the
                // same size. Otherwise an empty answer list is submitted.
                if (answerIds != null && surveryIds != null && answerIds.size() == surveryIds.size()) {
                    for (int i = 0; i < answerIds.size(); i++) {
                        SurveyAnswerModel model = new SurveyAnswerModel();
                        model.answerId = answerIds.get(i);
                        model.surveyId = surveryIds.get(i);
                        list.add(model);
                    }
                }
                getPresenter().surveryAnswer(activitySurvey.getActivityId(), list, courseId);

                //查看数据序列是否还有数据，有数据就再弹出
                if (activitySurveys.size() > 0) {
                    activitySurvey = activitySurveys.get(0);
                    showSurveyPopupWindow();
                } else {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FILL_SURVEY);
                    if (fragment instanceof FillSurveyDialogFragment) {
                        ((FillSurveyDialogFragment) fragment).dismissAllowingStateLoss();
                    }
                    survey.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == ERecordBuilder.getRequestCode()) {
            File outFile = IntentUtil.parserCustomTakedVideo(this, data, true);
            if (null != outFile && outFile.exists()) {
                sendVideoResources(outFile.getAbsolutePath());
                Log.e("TAG", outFile.exists() ? "Custom video record success," +
                        "file path is:" + outFile.getAbsolutePath() :
                        "Custom video file not exist!");
            }
        }

    }

    /**
     * Stores the new courseware list and rebuilds the pager and buttons, since button enablement
     * depends on the page count. The pager returns to the page of currentCourseWareId if it is
     * still in the list. The landscape view and adapter get the new list, and audio permission is
     * re-queried.
     */
    @Override
    public void onCourseWareRefresh(List<CourseWare> courseWares) {
        if (liveCourse == null) {
            return;
        }
        liveCourse.setCoursewareList(courseWares);
        setCourseWare();
        initBottomButton();
        if (courseWares != null && courseWares.size() != 0) {
            refreshPageImageView(courseWareList.getCurrentItem());
            for (int i = 0; i < courseWares.size(); i++) {
                CourseWare courseWare = courseWares.get(i);
                if (courseWare != null) {
                    String cid = courseWare.getId();
                    if (!CheckUtils.isEmpty(cid)) {
                        if (cid.equals(currentCourseWareId)) {
                            courseWareList.setCurrentItem(i, false);
                            refreshPageImageView(courseWareList.getCurrentItem());
                        }
                    }
                }
            }
        }
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            fragment.setCourseWareList(courseWares);
        }
        if (explainListAdapter != null) {
            explainListAdapter.setMaterialCount(liveCourse.getForm(), courseWares);
        }
        getCourseware();
    }

    /**
     * Forwards the online count to the right menu and any landscape view, and keeps it for the
     * next landscape view. The discussion button shows the discussion count.
     */
    @Override
    public void onPollingResult(int discussCount, int onlineCount) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
        if (fragment instanceof TeacherRightFragment) {
            ((TeacherRightFragment) fragment).setOnlineCount(onlineCount);
        } else if (fragment instanceof StudentRightFragment) {
            ((StudentRightFragment) fragment).setOnlineCount(onlineCount);
        }
        ClassRoomLandscapeFragment landscapeFragment = findLandScapeView();
        if (landscapeFragment != null) {
            landscapeFragment.setOnlineCount(onlineCount);
        }
        this.onlineCount = onlineCount;
        tvDiscussCount.setText(String.valueOf(discussCount));
    }

    /**
     * Shows the cached messages first, then asks the server for anything after the last cached id.
     * With no cached messages the id is null and the last argument is true.
     */
    @Override
    public void onLocalMessageLoad(List<WXTMessage> messages) {
        if (liveCourse == null) {
            return;
        }
        explainListAdapter.setWxtMessages(messages);
        boolean isPlaying = explainListAdapter.isPlaying();
        if (autoPlay && !isPlaying && !explainListAdapter.isPause()) {
            tryAutoPlay();
        }
        String maxId = null;
        if (messages != null && messages.size() != 0) {
            maxId = messages.get(messages.size() - 1).getId();
        }
        getPresenter().fetchLatestMessage(liveCourse.getCourseId(), maxId, 0, maxId == null);
    }

    /**
     * Runs after newer messages are stored. It appends the stored messages after the current last
     * id and keeps the list pinned to the bottom only if the user was already there and auto-play
     * is off. For example, with 20 rows and row 19 visible, adding 3 scrolls to row 22.
     */
    @Override
    public void onLatestFetch() {
        updateSurveyCheckDelay();
        List<WXTMessage> wxtMessageList = explainListAdapter.getWxtMessages();
        String maxId = null;
        if (wxtMessageList != null && wxtMessageList.size() != 0) {
            maxId = wxtMessageList.get(wxtMessageList.size() - 1).getId();
        }
        List<WXTMessage> newWxtMessage = getPresenter().queryLocalMessage(liveCourse.getCourseId(), maxId);
        LinearLayoutManager layoutManager = (LinearLayoutManager) explainList
                .getLayoutManager();
        final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        final int lastPosition = explainListAdapter.getItemCount();
        explainListAdapter.addNewMessage(newWxtMessage);
        if (!autoPlay) {
            explainList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lastVisibleItem == lastPosition - 1) {
                        explainList.scrollToPosition(explainListAdapter.getItemCount() - 1);
                    }
                }
            }, 100);
        }
        ClassRoomLandscapeFragment fragment = findLandScapeView();
        if (fragment != null) {
            fragment.notifyMessageListChange(newWxtMessage);
        }
        boolean isPlaying = explainListAdapter.isPlaying();
        if (autoPlay && !isPlaying && !explainListAdapter.isPause()) {
            tryAutoPlay();
        }
        if (role == CourseRole.TEACHER) {
            getPresenter().fetchPrerecordMessage(courseId, FLAG_JUST_GET_COUNT);
        }
        if (liveCourse == null) {
            return;
        }
        // If any new message refers to a courseware id missing from the current list, or the list
        // is null, the courseware is reloaded so the message can be linked to its page.
        if (newWxtMessage != null) {
            List<CourseWare> courseWares = liveCourse.getCoursewareList();
            if (courseWares != null) {
                List<String> coursewareIdList = new ArrayList<>();
                for (CourseWare courseWare : courseWares) {
                    if (courseWare == null) {
                        continue;
                    }
                    coursewareIdList.add(courseWare.getId());
                }
                boolean needRefreshCourseWare = false;
                for (WXTMessage wxtMessage : newWxtMessage) {
                    if (wxtMessage == null) {
                        continue;
                    }
                    String coursewareId = wxtMessage.getCoursewareId();
                    if (!coursewareIdList.contains(coursewareId)) {
                        needRefreshCourseWare = true;
                        break;
                    }
                }
                if (needRefreshCourseWare) {
                    getPresenter().refreshCourseWare(courseId);
                }
            } else {
                getPresenter().refreshCourseWare(courseId);
            }
        }
    }

    /**
     * Teachers never auto-play. It waits 200 ms so newly added rows can be bound. It then starts
     * at the current or first playable item, or at the item after it once auto-play has already
     * run.
     */
    private void tryAutoPlay() {
        if (role == CourseRole.TEACHER) {
            return;
        }
        explainList.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentPlayOrFirst = explainListAdapter.findCurrentPlayOrFirst();
                if (currentPlayOrFirst == -1) {
                    return;
                } else if (currentPlayOrFirst == -2) {
                    return;
                }
                if (hasStartAutoPlay) {
                    currentPlayOrFirst = explainListAdapter.findNextPlayPosition
                            (currentPlayOrFirst);
                }
                if (currentPlayOrFirst == -2) {
                    return;
                }
                startAutoPlay(currentPlayOrFirst);
            }
        }, 200);
    }

    public void sendExplainVoice(String voice, int length) {
        if (liveCourse == null) {
            return;
        }
        String coursewareId = getCurrentCourseWareId();
        getPresenter().sendVoiceMessage(voice, length, liveCourse.getCourseId(), coursewareId);
    }

    /**
     * Returns the id of the page shown in the pager, or null for courses with form 1 or when the
     * pager index is beyond the list. Every send method links its message to this id.
     */
    private String getCurrentCourseWareId() {
        if (liveCourse.getForm() == 1) {
            return null;
        }
        int currentPosition = courseWareList.getCurrentItem();
        List<CourseWare> coursewareList = liveCourse.getCoursewareList();
        String coursewareId = null;
        if (coursewareList != null && coursewareList.size() > currentPosition) {
            CourseWare courseWare = coursewareList.get(currentPosition);
            if (courseWare != null) {
                coursewareId = courseWare.getId();
            }
        }
        return coursewareId;
    }

    @Override
    public void onSendVoiceFail() {
        toast("发送失败，请重试");
    }

    /**
     * A successful send resets the voice or media panel for the next one. The send is counted as
     * one more pending pre-recorded message, and the badge pulses.
     */
    @Override
    public void onVoiceMessageSendSuccess() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BOTTOM_MENU);
        if (fragment instanceof VoiceFragment) {
            ((VoiceFragment) fragment).reset();
        } else if (fragment instanceof MediaFragment) {
            ((MediaFragment) fragment).reset();
        }
        currentPreRecordCount++;
        if (tvPreRecordCount != null) {
            tvPreRecordCount.setVisibility(View.VISIBLE);
            tvPreRecordCount.setText(String.valueOf(currentPreRecordCount));
        }
        animateOnePreRecordSend();
        getCourseware();
    }

    /**
     * Batch form: adds size sent items to the pending count at once. Unlike the single form, it
     * does not re-query audio permission.
     */
    @Override
    public void onVoiceMessageSendSuccess(int size) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BOTTOM_MENU);
        if (fragment instanceof VoiceFragment) {
            ((VoiceFragment) fragment).reset();
        } else if (fragment instanceof MediaFragment) {
            ((MediaFragment) fragment).reset();
        }
        currentPreRecordCount = currentPreRecordCount + size;
        if (tvPreRecordCount != null) {
            tvPreRecordCount.setVisibility(View.VISIBLE);
            tvPreRecordCount.setText(String.valueOf(currentPreRecordCount));
        }
        animateOnePreRecordSend();
    }

    /**
     * Pulses the pre-record icon through scales 0.5, 0.7, 0.5, 0.9 and back to 1.0 over 600 ms.
     */
    private void animateOnePreRecordSend() {
        if (ivPreRecord != null) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivPreRecord, "scaleX", 0.5f, 0.7f,
                    0.5f, 0.9f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivPreRecord, "scaleY", 0.5f, 0.7f,
                    0.5f, 0.9f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(600);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.start();
        }
    }

    /**
     * Handles server notices by type once the course has loaded. New messages reschedule the
     * survey check and fetch after the last id, but only for this course. Reward and praise update
     * the counts. New comments update the count and fetch strip comments after the last shown id.
     * Status changes restyle the room, and a courseware update reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXTEvent event) {
        if (liveCourse == null) {
            return;
        }
        Log.d(TAG, "onEventMainThread: " + event.toString());
        if ("micro_new_livemsg".equals(event.getBitType())) {
            updateSurveyCheckDelay();
            if (liveCourse.getCourseId() != null && liveCourse.getCourseId().equals(event
                    .getCourseId())) {
                String lastestId = getLatestMessageId();
                getPresenter().fetchLatestMessage(liveCourse.getCourseId(), lastestId, 0, lastestId == null);
            }
        } else if ("micro_new_reward".equals(event.getBitType())) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
            int count = event.getAmount();
            if (fragment instanceof TeacherRightFragment) {
                ((TeacherRightFragment) fragment).setRewardCount(count);
            }
        } else if ("micro_new_parise".equals(event.getBitType())) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
            int count = event.getAmount();
            cachedUpVoteCount = count;
            if (fragment instanceof TeacherRightFragment) {
                ((TeacherRightFragment) fragment).setUpVoteCountWithAnimation(count);
            } else if (fragment instanceof StudentRightFragment) {
                ((StudentRightFragment) fragment).setLatestUpVote(count);
            }

            ClassRoomLandscapeFragment landscapeFragment = findLandScapeView();
            if (landscapeFragment != null) {
                landscapeFragment.setNewUpVote(count);
            }
        } else if ("micro_new_comment".equals(event.getBitType())) {
            tvDiscussCount.setText(String.valueOf(event.getAmount()));
            Discuss[] danmu = danmuList.toArray(new Discuss[danmuList.size()]);
            String lastDiscussId = "";
            if (danmu.length != 0) {
                lastDiscussId = danmu[danmu.length - 1].getId();
            }
            getPresenter().fetchNewestDanmuList(liveCourse.getCourseId(), lastDiscussId);
        } else if ("micro_course_status".equals(event.getBitType())) {
            int status = event.getStatus();
            if (status != -1) {
                if (liveCourse.getCourseId() != null && liveCourse.getCourseId().equals(event
                        .getCourseId())) {
                    // A start notice becomes status 1 with a start time one second ago, so
                    // setCourseStatus sees the start as passed and draws the running badge. A
                    // check that waited for the start is scheduled 180000 ms (3 minutes) later.
                    if (status == 2) {
                        liveCourse.setStatus(1);
                        liveCourse.setBeginTime(System.currentTimeMillis() - 1000);
                        setCourseStatus();
                        initBottomButton();
                        setupRightMenu();
                        ClassRoomLandscapeFragment fragment = findLandScapeView();
                        if (fragment != null) {
                            fragment.onCourseStart();
                        }
                        if (needNotifySurveyCountDown) {
                            TASK_HANDLER.sendEmptyMessageDelayed(TaskHandler
                                    .WHAT_CHECK_UNREAD_VOICE, 180000);
                        }
                    } else if (status == 9) {
                        TASK_HANDLER.removeMessages(TaskHandler.WHAT_CHECK_UNREAD_VOICE);
                        TASK_HANDLER.sendEmptyMessageDelayed(TaskHandler
                                .WHAT_CHECK_UNREAD_VOICE, 2000);
                        liveCourse.setStatus(9);
                        setCourseStatus();
                        initBottomButton();
                    }
                }
            }
        } else if ("micro_update_courseware".equals(event.getBitType())) {
            getPresenter().refreshCourseWare(courseId);
        }
    }

    /**
     * Event 80053 reloads the survey info for this course.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendEvent event) {
        if (event != null && 80053 == event.what) {
            getPresenter().getSurveyInfo(courseId);
        }
    }

    /**
     * Id of the newest message in the list, or null when the list is empty, which makes the next
     * fetch start from the beginning.
     */
    private String getLatestMessageId() {
        List<WXTMessage> messageList = explainListAdapter.getWxtMessages();
        if (messageList == null || messageList.size() == 0) {
            return null;
        }
        return messageList.get(messageList.size() - 1).getId();
    }

    public void sendTextMessage(String content) {
        if (liveCourse == null) {
            return;
        }
        String coursewareId = getCurrentCourseWareId();
        getPresenter().sendTextMessage(content, liveCourse.getCourseId(), coursewareId);
    }

    /**
     * Clears the text panel after a send and counts the text as one more pending pre-recorded
     * message.
     */
    @Override
    public void onSendTextSuccess() {
        setTextInputHint(false);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BOTTOM_MENU);
        if (fragment instanceof TextFragment) {
            ((TextFragment) fragment).reset();
        }
        currentPreRecordCount++;
        if (tvPreRecordCount != null) {
            tvPreRecordCount.setVisibility(View.VISIBLE);
            tvPreRecordCount.setText(String.valueOf(currentPreRecordCount));
        }
        animateOnePreRecordSend();
    }

    @Override
    public void onSendTextFail() {
        toast("发送失败，请重试");
    }

    public void sendImageMediaResources(String path) {
        if (liveCourse == null) {
            return;
        }
        String coursewareId = getCurrentCourseWareId();
        getPresenter().senImageMedia(path, liveCourse.getCourseId(), coursewareId);
    }

    public void sendVideoResources(String path) {
        if (liveCourse == null) {
            return;
        }
        String coursewareId = getCurrentCourseWareId();
        getPresenter().senVideoMedia(path, liveCourse.getCourseId(), coursewareId);
    }

    public void sendFileMessage(String path) {
        if (liveCourse == null) {
            return;
        }
        String coursewareId = getCurrentCourseWareId();
        getPresenter().sendFileMedia(path, liveCourse.getCourseId(), coursewareId);
    }

    public void queryUserInfo(UserModelImpl.OnUserLoadCallBack callBack, String userId) {
        getPresenter().queryUserInfo(callBack, userId);
    }

    /**
     * Both flags refresh the pending count and badge from the fetched list, after the presenter
     * updates the list against the courseware. Flag 0 opens the pre-record dialog, and flag 1 only
     * updates a dialog that is already open. Audio permission is re-queried afterwards.
     */
    @Override
    public void onPrerecordMessageFetch(List<PrerecordMessage> messages, int flag) {
        if (liveCourse == null) {
            return;
        }
        if (flag == FLAG_JUMP_PRE_RECORD) {
            messages = getPresenter().updateProrecordMsg(messages, liveCourse.getCoursewareList());
            preRecordDialogFragment = PreRecordDialogFragment.newInstance(messages, liveCourse.getForm(), courseId);
            preRecordDialogFragment.show(getSupportFragmentManager(), PRE_RECORD_TAG);
        } else if (flag == FLAG_JUST_GET_COUNT) {
            messages = getPresenter().updateProrecordMsg(messages, liveCourse.getCoursewareList());
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PRE_RECORD_TAG);
            if (fragment instanceof PreRecordDialogFragment) {
                ((PreRecordDialogFragment) fragment).updatePrerecordMessage(messages);
            }
        }
        if (messages != null) {
            currentPreRecordCount = messages.size();
            if (tvPreRecordCount != null) {
                if (currentPreRecordCount == 0) {
                    tvPreRecordCount.setVisibility(View.INVISIBLE);
                } else {
                    tvPreRecordCount.setVisibility(View.VISIBLE);
                    tvPreRecordCount.setText(String.valueOf(currentPreRecordCount));
                }
            }
        }
        getCourseware();
    }


    @Override
    public void onRewardFetch(int rewardCount) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
        if (fragment instanceof TeacherRightFragment) {
            ((TeacherRightFragment) fragment).setRewardCount(rewardCount);
        }
    }

    @Override
    public void onUpVoteFetch(int count) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
        if (fragment instanceof TeacherRightFragment) {
            ((TeacherRightFragment) fragment).setUpVoteCount(count);
        } else if (fragment instanceof StudentRightFragment) {
            ((StudentRightFragment) fragment).setUpVoteCount(count);
        }
        // Kept so a later landscape view starts from this count.
        cachedUpVoteCount = count;
        ClassRoomLandscapeFragment landscapeFragment = findLandScapeView();
        if (landscapeFragment != null) {
            landscapeFragment.setBaseUpVote(cachedUpVoteCount);
        }
    }

    @Override
    public void onDiscussFetch(List<Discuss> discusses, boolean firstFetch) {
        if (liveCourse == null) {
            return;
        }
        boolean canDiscuss = liveCourse.getStatus() != 9;
        // Only the first fetch opens the discussion dialog. Posting is allowed unless the course
        // has status 9.
        if (firstFetch) {
            DiscussFragment.newInstance(discusses, role, liveCourse.getCourseId(), canDiscuss)
                    .show(getSupportFragmentManager(), TAG_DISCUSS);
        }
    }

    /**
     * Clears the student's comment input once the server accepted the comment.
     */
    @Override
    public void onDiscussSendSuccess() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STUDENT_INPUT);
        if (fragment instanceof TextFragment) {
            ((TextFragment) fragment).clearInput();
        }
    }

    public void showCountDown(int tiime) {
        if (ll_record_count_down != null) {
            // Shows the remaining seconds followed by a double quote, so 15 is shown as 15".
            tv_time_down.setText(tiime + "\"");
            ll_record_count_down.setVisibility(View.VISIBLE);
        }
    }

    public void closeCountDialog() {
        if (ll_record_count_down != null) {
            ll_record_count_down.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the custom recorder at 480p, with the light and ratio controls hidden. The file comes
     * back in onActivityResult under ERecordBuilder's request code.
     */
    public void videoRecord() {
        String saveDir = initAppDir();
        new ERecordBuilder(this).setRecordMinTime(2).setLimitTime(300)
                .setQuality(ERecordBuilder.RecordQuality.QUALITY_480P).setShowLight(false)
                .setShowRatio(false).setPreOnClickListener(RecordPreOnClickListener.class).startRecord(saveDir);
    }

    /**
     * Prepares the folder the recorder writes into. It creates the app's external folders, or a
     * path under external storage when the system gives no app folder.
     */
    private String initAppDir() {
        String appDir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();
        String saveDir = appDir + "/microschool/videos";
        File saveFile = getExternalFilesDir(null);
        if (saveFile == null) {
            new File(appDir).mkdirs();
            new File(saveDir).mkdirs();
        } else if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        saveFile = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (saveFile != null && !saveFile.exists()) {
            saveFile.mkdirs();
            saveDir = saveFile.getAbsolutePath();
        }
        return saveDir;
    }

    /**
     * Feeds the danmu strip from a background thread. One instance is started lazily in
     * onLatestDiscussFetch, and a new one after onNewIntent. Each pass sleeps one second and then
     * blocks in take() until a comment is buffered, so at most one comment enters the strip per
     * second. Five comments arriving together are shown over about five seconds.
     */
    private class DanmuTask implements Runnable {

        /**
         * Unbounded, so the main thread's put never blocks. DanmuTask drains it with take on its
         * own thread.
         */
        private LinkedBlockingQueue<Discuss> discussesBuffer = new LinkedBlockingQueue<>();

        @Override
        public void run() {
            while (true) {
                // Set to true by onNewIntent and onDestroy, and back to false when
                // onLatestDiscussFetch starts a new task. The flag is read only at the top of
                // each pass, so both also interrupt the thread, which ends a pass waiting in
                // sleep() or take().
                if (shouldInterceptDanmuTask) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                try {
                    Discuss discuss = discussesBuffer.take();
                    // Removing the oldest entry first keeps the capacity-three queue from blocking
                    // this thread on put.
                    if (danmuList.size() >= 3) {
                        danmuList.poll();
                    }
                    danmuList.put(discuss);
                    // View changes must happen on the main thread, so the redraw is posted to the
                    // handler instead of being done here.
                    TASK_HANDLER.sendEmptyMessage(TaskHandler.WHAT_REFRESH_DISCUSS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        public void putInDanmuBuffer(List<Discuss> discusses) {
            // Buffers in reverse list order. For example, [a, b, c] is buffered as c, b, a, so c
            // reaches the strip first.
            for (int i = discusses.size() - 1; i >= 0; i--) {
                Discuss discuss = discusses.get(i);
                try {
                    discussesBuffer.put(discuss);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, and holding only a weak reference, so survey delays of several minutes do not keep a
     * closed activity alive. A message arriving after the activity was collected is dropped.
     */
    private static class TaskHandler extends Handler {

        public static final int WHAT_SHOW_SURVEY = 1;
        public static final int WHAT_REFRESH_DISCUSS = 0;
        public static final int WHAT_CHECK_UNREAD_VOICE = 2;

        private WeakReference<ClassRoomActivity> activityWeakReference;

        public TaskHandler(ClassRoomActivity context) {
            activityWeakReference = new WeakReference<ClassRoomActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_REFRESH_DISCUSS) {
                if (activityWeakReference != null) {
                    ClassRoomActivity activity = activityWeakReference.get();
                    if (activity != null) {
                        activity.refreshDanmuList();
                    }
                }
            } else if (msg.what == WHAT_SHOW_SURVEY) {
                if (activityWeakReference != null) {
                    ClassRoomActivity activity = activityWeakReference.get();
                    if (activity != null) {
                        activity.canAnswerNow = true;
                        activity.showSurveyPopupWindow();
                    }
                }
            } else if (msg.what == WHAT_CHECK_UNREAD_VOICE) {
                if (activityWeakReference != null) {
                    ClassRoomActivity activity = activityWeakReference.get();
                    if (activity != null) {
                        activity.checkUnreadMessage();
                    }
                }
            } else if (msg.what == 3) {
                if (activityWeakReference != null) {
                    ClassRoomActivity activity = activityWeakReference.get();
                    if (activity != null) {
                        activity.getPresenter().getSurveyInfo(activity.courseId);
                    }
                }
            }
        }
    }

    /**
     * Both are null until the first comment fetch. onNewIntent clears task, so the next fetch
     * starts a new thread.
     */
    private DanmuTask task;
    private Thread danmuThread;

    /**
     * Asks the server, with a video count of one, whether this course's audio functions may be
     * used, and stores the answer in canOperateAudioFun. On failure it shows the server's message,
     * and the flag keeps its last value.
     */
    private void getCourseware(){
        String url = WXTConstants.getCourseware();
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("videoNum", "1");

        QuiclyHttpUtils.createMap(params).get()
                .request(url, WxtCourseWareStatusResponse.class, new QuiclyHttpUtils.Callback<WxtCourseWareStatusResponse>() {
                    @Override
                    public void call(boolean success, WxtCourseWareStatusResponse data,String errorString) {
                        if (success){
                            if (data != null){
                                canOperateAudioFun = data.data;
                            }
                        }else{
                            if (data != null){
                                ToastUtil.showToast(ClassRoomActivity.this,data.getResultMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Request codes matched in onActivityResult for material choice, survey answers and courseware
     * editing.
     */
    private final static int REQUEST_CHOOSE_MATERIAL = 1001;
    private final static int SURVERY_REQUEST_CODE = 1002;

    private final static int REQUEST_EDIT_COURSE_WARE = 1000;
}
