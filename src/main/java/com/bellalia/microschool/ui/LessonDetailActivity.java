/*
 * Shows the detail screen for one course. It reads the class, course and circle ids from the
 * launching intent, fetches the course from the server, and fills the header, title, creator,
 * statistics, publish range and role-dependent bottom buttons from the returned model. That model
 * is kept in wxtCourseItemModel and shared by every click handler, each of which returns early
 * while the model is still null. Teachers and assistants can publish, after condition checks and,
 * for liveType 0, a courseware query; they can also enter the classroom. Students enroll, after
 * which the detail is fetched again and the classroom may open automatically. Publish, edit,
 * delete and back results go back to the caller through setResult.
 */
package com.bellalia.microschool.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.http.BooleanResponse;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CustomizeImageSpan;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.PublishSendResponse;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCourseWareStatusResponse;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.interfaces.WXTEnrollClickListener;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.ui.moreoperate.MoreOperateActivity;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.SPUtils;
import com.bellalia.microschool.utils.SpanUtils;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.GradationScrollView;
import com.bellalia.microschool.view.highlight.HighLight;
import com.bellalia.microschool.view.highlight.position.OnBaseCallback;
import com.bellalia.microschool.view.highlight.shape.OvalLightShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LessonDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Extra key set to true in the result intent after a publish completes, so the caller can tell
     * a finished publish apart from an ordinary back press.
     */
    public static final String PUBLISH_RESULT = "publish_result";

    /**
     * Course from the latest detail response. It is null until the first response arrives and is
     * overwritten, possibly with null, by every later response. Each handler that reads it either
     * checks for null first or is reached only after it was set.
     */
    private WxtCourseItemModel wxtCourseItemModel;

    /**
     * Toolbar drawn over the header image; its background alpha and the title's alpha follow the
     * scroll position through setTitleLayoutAlpha.
     */
    private View toolBar;
    private TextView titleText;
    private ImageView shareBtn;

    /**
     * Scroll view whose listener drives the toolbar fade in setListener.
     */
    private GradationScrollView mScrollView;
    private ImageView mHeadBg;
    private TextView mTitleText;
    private ImageView mDoctorImage;
    private TextView mNameText;
    private TextView mCompanyText;
    private TextView mTimeText;
    private TextView mMemberText;
    /**
     * Voice-length and courseware-count labels. For liveType 0 courses seen by a teacher or
     * assistant, their selected state also shows whether each publish minimum is met.
     */
    private TextView tvVoiceLength;
    private TextView tvCourseWareCount;
    private View rangeLayout;
    private TextView mRangeText;
    private TextView mDescriptionText;
    private LinearLayout mBottomLayout;
    /**
     * Bottom action buttons. updateOperateButton hides all four on every refresh and then shows
     * only those that fit the role and status.
     */
    private Button mPublishBtn;
    private Button mEnterBtn;
    private Button mEnrollBtn;
    private Button mWaitBtn;

    /**
     * Placeholder with an edit link. It replaces the description only when the introduction is
     * empty and the viewer is a teacher or assistant.
     */
    private FrameLayout flEmptyDescription;
    private TextView tvEditDescription;

    /**
     * More-operations button. It is hidden for identity "2" and shown, with a one-time guide, for
     * identities "0" and "1".
     */
    private ImageView ivMoreBtn;
    /**
     * Result of the last server courseware check made in getCourseware. onClick declares a local
     * variable with the same name, which shadows this field inside that method.
     */
    private boolean canPublish;

    /**
     * Guide overlay currently shown for the more button, kept so nextGuide can advance it.
     */
    private HighLight highLight;

    /**
     * Ids from the launching intent. circleId is optional and is added to requests only when
     * non-empty.
     */
    private String classId;
    private String courseId;
    /**
     * Copied from each detail response; operateTopDialog and its item handler read it to allow or
     * refuse sharing to assistants.
     */
    private String mAssistantShare;
    private String circleId;
    /**
     * Share URL loaded lazily by requestShareUrl and reused for later share taps while the
     * activity lives.
     */
    private String mShareUrl;
    private String mIsPrivate;

    /**
     * Request codes matched in onActivityResult. REQUEST_CODE_EDIT_LESSON is used by both the edit
     * link and the more-operations screen.
     */
    private static final int REQUEST_CODE_ENROLL_ID = 99;

    private static final int REQUEST_PUBLISH_COURSE = 97;
    private static final int REQUEST_CODE_EDIT_LESSON = 98;

    private static final String TAG = LessonDetailActivity.class.getSimpleName();


    /**
     * Viewer role derived from identity in updateOperateButton. It stays STUDENT until a response
     * carries identity "0" or "1", and an unrecognised identity keeps whatever role was set
     * before.
     */
    private CourseRole mRole = CourseRole.STUDENT;

    /**
     * Lets onStart fetch the detail only on the first start and again after a non-student returns
     * from the classroom. It is cleared before the request starts.
     */
    private boolean needRefreshNet = true;

    // in milli seconds
    private static final int ONE_HOUR = 60 * 60 * 1000;
    private long serverTime = System.currentTimeMillis();

    /**
     * Order matters: fitStatusBar needs the content view, initView must bind the fields before
     * setListener attaches to them, and initData must read the ids before onStart issues the first
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.bellalia.microschool.R.layout.activity_lesson_detail);

        fitStatusBar();
        initView();
        initData();
        setListener();
    }

    /**
     * Runs only on API 23 (M) and above. Below that it returns at once, and the status placeholder
     * keeps whatever visibility the layout gives it.
     */
    private void fitStatusBar()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }

        //内容延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //第一步显示状态栏区域
        View view = findViewById(R.id.statusLayout);
        view.setVisibility(View.VISIBLE);
        //第二步更改状态栏高度
        view.getLayoutParams().height = getStatusBarHeight();
        //第三步设置状态栏为透明色，实现沉浸式
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Binds every view once. toolBar and titleText are found first because setTitleLayoutAlpha,
     * called right after, reads both.
     */
    private void initView()
    {
        toolBar = findViewById(R.id.toolBar);
        titleText = (TextView) findViewById(R.id.title);
        shareBtn = (ImageView) findViewById(R.id.shareBtn);
        // Starts the toolbar fully transparent, so the header image shows through until the user
        // scrolls.
        setTitleLayoutAlpha(0);

        mScrollView = (GradationScrollView) findViewById(R.id.scrollView);
        mHeadBg = (ImageView) findViewById(R.id.headBg);
        mTitleText = (TextView) findViewById(R.id.titleText);
        mDoctorImage = (ImageView) findViewById(R.id.doctorImage);
        mNameText = (TextView) findViewById(R.id.nameText);
        mCompanyText = (TextView) findViewById(R.id.companyText);
        mTimeText = (TextView) findViewById(R.id.timeText);
        mMemberText = (TextView) findViewById(R.id.memberText);
        rangeLayout = findViewById(R.id.rangeLayout);
        mRangeText = (TextView) findViewById(R.id.rangeText);
        mDescriptionText = (TextView) findViewById(R.id.descriptionText);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mPublishBtn = (Button) findViewById(com.bellalia.microschool.R.id.publishBtn);
        mEnterBtn = (Button) findViewById(com.bellalia.microschool.R.id.enterBtn);
        mEnrollBtn = (Button) findViewById(com.bellalia.microschool.R.id.enrollBtn);
        mWaitBtn = (Button) findViewById(com.bellalia.microschool.R.id.waitBtn);

        flEmptyDescription = findViewById(R.id.emptyDescription);
        tvEditDescription = findViewById(com.bellalia.microschool.R.id.emptyDescriptionEdit);
        tvCourseWareCount = findViewById(R.id.courseWareCount);
        tvVoiceLength = findViewById(R.id.voiceLength);
        ivMoreBtn = findViewById(R.id.moreBtn);
    }

    /**
     * Missing extras leave the ids null. circleId being null or empty only means no circle
     * parameter is sent.
     */
    private void initData()
    {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");
        circleId = intent.getStringExtra("circleId");
    }

    /**
     * The enroll button is not wired here; updateOperateButton hands it to setEnrollButton once
     * the course is known.
     */
    private void setListener()
    {
        findViewById(com.bellalia.microschool.R.id.back_btn).setOnClickListener(this);
        // In both branches the share button gets this listener. When sharing is not supported it
        // is also made visible here, and updateBasicInfoData later sets its final visibility.
        if (StartupBridge.getInstance().getWXTEntry().isSupportShare())
        {
            shareBtn.setOnClickListener(this);
        } else
        {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(this);
        }
        mPublishBtn.setOnClickListener(this);
        mEnterBtn.setOnClickListener(this);
        mWaitBtn.setOnClickListener(this);

        tvEditDescription.setOnClickListener(this);
        ivMoreBtn.setOnClickListener(this);

        mScrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener()
        {
            @Override public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy)
            {
                // The fade distance is the header height minus the toolbar height. For example,
                // with a 600 px header and a 150 px toolbar, alphaH is 450: a scroll of 225 gives
                // 0.5, and 450 or more gives 1 after clamping.
                float alphaH = mHeadBg.getHeight() - toolBar.getHeight();
                float alpha = (y / alphaH);
                setTitleLayoutAlpha(alpha);
            }
        });
    }

    /**
     * 设置标题透明度
     *
     * @param alpha
     */
    private void setTitleLayoutAlpha(float alpha)
    {
        // Clamps the value to the range 0 to 1. The title stays hidden until the alpha passes 0.7
        // and then takes that alpha, while the background follows the whole range. At 0.5 the
        // title is 0 and the background is 127; at 0.8 they are 0.8 and 204.
        alpha = alpha > 1 ? 1 : alpha;
        alpha = alpha < 0 ? 0 : alpha;
        if (alpha > 0.7f)
        {
            titleText.setAlpha(alpha);
        } else
        {
            titleText.setAlpha(0f);
        }
        Drawable background = toolBar.getBackground();
        if (background == null)
        {
            return;
        }
        // mutate() gives this drawable its own state, so the alpha change does not spread to other
        // views that load the same background resource.
        background.mutate().setAlpha((int) (alpha * 255));
    }

    /**
     * Runs the detail request only while needRefreshNet is set; onResume issues its own request
     * separately.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if (needRefreshNet)
        {
            needRefreshNet = false;
            requestDetail();
        }
    }

    /**
     * Dispatches on the clicked view's id. Every branch that depends on the course returns quietly
     * while the model is still null.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == com.bellalia.microschool.R.id.back_btn)
        {
            onBackPressed();
        } else if (id == com.bellalia.microschool.R.id.shareBtn)
        {
            if (wxtCourseItemModel == null)
            {
                return;
            }
            // Status "8" is treated as a withdrawn course, as the toast says, and sharing,
            // entering and editing are all refused with the same message.
            if ("8".equals(wxtCourseItemModel.status))
            {
                ToastUtil.showToast(this, "课程已下架");
                return;
            }
            // The first share tap has no URL yet, so it fetches one. requestShareUrl opens the
            // share sheet itself on success, so this branch stops here.
            if (TextUtils.isEmpty(mShareUrl))
            {
                requestShareUrl();
                return;
            }
            operateTopDialog();
        } else if (id == com.bellalia.microschool.R.id.publishBtn)
        {
            if (wxtCourseItemModel == null)
            {
                return;
            }
            // Only liveType 0 enforces the voice and courseware minimums. When they are met,
            // getCourseware asks the server before the recorded-course confirmation. Any other
            // liveType publishes directly through callPublishCourse.
            boolean canPublish = checkPublishCondition();
            if(wxtCourseItemModel.liveType == 0 && !canPublish)
            {
                showConditionDialog();
                return;
            }
            if (wxtCourseItemModel.liveType == 0)
            {
                getCourseware();
            } else
            {
                callPublishCourse();
            }
        } else if (id == com.bellalia.microschool.R.id.enterBtn)
        {
            if (wxtCourseItemModel == null)
            {
                return;
            }
            if ("8".equals(wxtCourseItemModel.status))
            {
                ToastUtil.showToast(this, "课程已下架");
                return;
            }

            // After a teacher or assistant enters the classroom, the next onStart reloads the
            // detail so changes made inside show up on return.
            if (mRole != CourseRole.STUDENT)
            {
                needRefreshNet = true;
            }
            // 先检查网络
            if (!NetUtil.checkNetworkEnable(this))
            {
                ToastUtil.showToast(this, "网络异常，进入教室失败~");
            } else
            {
                // Passes the role, the share flags and the whole course model to the classroom;
                // this runs only when a network connection is available.
                ClassRoomActivity.launch(this, mRole, courseId, mAssistantShare, mIsPrivate, wxtCourseItemModel, circleId);
            }
        } else if (id == com.bellalia.microschool.R.id.waitBtn)
        {
            // The wait button is only a status display while the classroom is not yet open, so
            // clicking it does nothing.
            return;
        } else if (id == com.bellalia.microschool.R.id.emptyDescriptionEdit)
        {
            if(wxtCourseItemModel == null)
            {
                return;
            }
            Intent intent = new Intent();
            if ("8".equals(wxtCourseItemModel.status))
            {
                ToastUtil.showToast(this, "课程已下架");
            } else
            {

                // The editor's result arrives under REQUEST_CODE_EDIT_LESSON, where a delete
                // finishes this screen and anything else refreshes it.
                intent.setClass(this, EditLessonActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("courseId", courseId);
                startActivityForResult(intent,REQUEST_CODE_EDIT_LESSON);
            }
        } else if (id == com.bellalia.microschool.R.id.moreBtn)
        {
            if(wxtCourseItemModel == null)
            {
                return;
            }
            // Uses the same request code as the edit link, so the more-operations result follows
            // the same delete-or-refresh handling in onActivityResult.
            MoreOperateActivity.launch(LessonDetailActivity.this, wxtCourseItemModel, REQUEST_CODE_EDIT_LESSON);
        }
    }

    /**
     * Confirmation for liveType 0 courses, shown after getCourseware reports the course may be
     * published. The first button continues to callPublishCourse and the second only dismisses.
     */
    private void showRecordCourseHintDialog()
    {
        MessageDialog dialog = new MessageDialog(this, "此课程采用的是录播方式授课，发布后课程即已结束不能再编辑内容及讲课，请确认课程是否已经录制完毕？");
        dialog.setBtn1Text("继续发布");
        dialog.setBtn1ClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                callPublishCourse();
            }
        });
        dialog.setBtn2Text("取消发布");
        dialog.setBtn2ClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The teacher id comes from the "teacherId" extra if present, otherwise from the owner's
     * userId; it stays null when both are missing. The publish flow reports back under
     * REQUEST_PUBLISH_COURSE.
     */
    private void callPublishCourse()
    {
        String teacherId = this.getIntent().getStringExtra("teacherId");
        if (teacherId == null)
        {
            if (wxtCourseItemModel.owner != null)
            {
                teacherId = wxtCourseItemModel.owner.userId;
            }
        }
        String contractId = getIntent().getStringExtra("contract_id");
        StartupBridge.getInstance().getWXTEntry().publishCourse(this, teacherId, wxtCourseItemModel, contractId, REQUEST_PUBLISH_COURSE);
    }

    /**
     * Shown when checkPublishCondition fails. With a null conditionParam it returns without a
     * message, so the publish tap then shows nothing.
     */
    private void showConditionDialog()
    {
        if(wxtCourseItemModel.conditionParam == null)
        {
            return;
        }
        WxtCourseItemModel.ConditionParams conditionParams = wxtCourseItemModel.conditionParam;
        String message;
        // Form "0" needs both voice seconds and slide count, so both minimums are listed. Every
        // other form is told only the chat voice minimum.
        if("0".equals(wxtCourseItemModel.form))
        {
            message = String.format(Locale.getDefault(), "课程内容尚未达到最低发布标准，请确保至少创建 %1$d 秒语音及 %2$d 页幻灯片的内容",
                    conditionParams.getNormalVoiceLength(),
                    conditionParams.getNormalPPTCount());
        }else
        {
            message = String.format(Locale.getDefault(), "课程内容尚未达到最低发布标准，请确保至少创建 %1$d 秒语音的内容",
                    conditionParams.getChatVoiceLength());
        }

        MessageDialog messageDialog = new MessageDialog(this, null, "我知道了", null, message);
        messageDialog.show();
    }

    /**
     * Shown when getCourseware reports the course cannot be published yet. Like
     * showConditionDialog, it shows nothing when conditionParam is null, although the message
     * itself does not use it.
     */
    private void showVideoConditionDialog()
    {
        if (wxtCourseItemModel.conditionParam == null)
        {
            return;
        }
        MessageDialog messageDialog = new MessageDialog(this, null, "我知道了", null, "该课程已关联合同，请拍摄开场白、结束语视频后在发布");
        messageDialog.show();
    }

    /**
     * 检查发布条件
     *
     * @return
     */
    private boolean checkPublishCondition()
    {
        if (wxtCourseItemModel == null || wxtCourseItemModel.conditionParam == null)
        {
            return false;
        }

        WxtCourseItemModel.ConditionParams conditionParams = wxtCourseItemModel.conditionParam;
        boolean res = false;
        if ("0".equals(wxtCourseItemModel.form))
        {
            if (wxtCourseItemModel.coursewareCount >= conditionParams.getNormalPPTCount()
                    && wxtCourseItemModel.voiceLength >= conditionParams.getNormalVoiceLength())
            {
                res = true;
            }
        } else if ("1".equals(wxtCourseItemModel.form))
        {
            if (wxtCourseItemModel.voiceLength >= conditionParams.getChatVoiceLength())
            {
                res = true;
            }
        }
        return res;
    }

    /**
     * System back and the toolbar back button both go through onBackNormal, so the caller always
     * receives a result.
     */
    @Override
    public void onBackPressed()
    {
        onBackNormal();
    }

    private void onBackNormal()
    {
        // The result code is always RESULT_OK and carries the course as JSON, so the caller
        // can update its list entry.
        Intent data = new Intent();
        data.putExtra("COURSE_DETAIL", GsonUtil.toJson(wxtCourseItemModel));
        this.setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Share-sheet labels rebuilt on every operateTopDialog call. onItemClick turns a tapped
     * position back into an action by comparing these labels, so their order must match operList.
     */
    String[] newArray = null;
    private void operateTopDialog()
    {
        // The labels and operList are built in parallel with the same count and order. Example:
        // with assistants, position 2 is "分享给助理" in the labels and an assistant entry in operList.
        // Without share support, both lists shrink to the single community entry.
        if (BellaLiaApplication.getCallBackInstance().getAssistantCount(this) > 0)
        {
            newArray = new String[] { "朋友圈", "微信", "分享给助理", "二维码" };
        } else
        {
            newArray = new String[] { "朋友圈", "微信", "二维码" };
        }
        if (!StartupBridge.getInstance().getWXTEntry().isSupportShare())
        {
            newArray = new String[] { "互助社区" };
        }
        ArrayList<String> operList = new ArrayList<String>();
        operList.add("share_wechat_circle");
        operList.add("share_wechat");
        if (BellaLiaApplication.getCallBackInstance().getAssistantCount(this) > 0)
        {
            // The assistant entry is always listed when assistants exist. Its disabled variant is
            // used when assistant sharing is "0" or the course is private "1", and tapping it
            // still reaches onItemClick, which shows the matching toast.
            if (!"0".equals(mAssistantShare) && !"1".equals(mIsPrivate))
            {
                operList.add("action_forward_assistant");
            } else
            {
                operList.add("action_forward_assistant_disable");
            }
        }
        operList.add("action_share_qr_code");
        if (!StartupBridge.getInstance().getWXTEntry().isSupportShare())
        {
            operList.clear();
            operList.add("icon_share_qa_yqq");
        }

        new MoreActionManager(this, operList, new MoreActionManager.CallBack()
        {
            @Override public void onItemClick(int position)
            {
                // Positions are read from newArray, not operList, so the labels decide the action.
                if ("微信".equals(newArray[position]))
                {
                    getShareInfo("share_wechat");
                } else if ("朋友圈".equals(newArray[position]))
                {
                    getShareInfo("share_wechat_circle");
                } else if ("二维码".equals(newArray[position]))
                {
                    qrCodeShare();
                } else if ("分享给助理".equals(newArray[position]))
                {
                    if ("1".equals(mIsPrivate))
                    {
                        ToastUtil.showToast(LessonDetailActivity.this, "私密圈内容不可以分享给助理");
                        return;
                    }
                    if ("0".equals(mAssistantShare))
                    {
                        ToastUtil.showToast(LessonDetailActivity.this, R.string.wxt_share_to_assistant_disable);
                        return;
                    }
                    // The course title is read from the rendered title view, including any tag or
                    // live-span placeholder characters in it.
                    BellaLiaApplication.getCallBackInstance().shareToAssistant(LessonDetailActivity.this, courseId, mTitleText.getText().toString(),3);
                } else if ("互助社区".equals(newArray[position]))
                {
                    // Checks the network before posting to the community and only shows a toast
                    // when offline.
                    if (!NetUtil.checkNetworkEnable(mThis))
                    {
                        ToastUtil.showToast(mThis, "网络未连接");
                    } else
                    {
                        submitMicrocourse2qa(mThis);
                    }
                }
            }
        }).showShareDialog();
    }

    /**
     * Builds a community post from the course fields and posts it as JSON, with the company id as
     * the orgId parameter. The progress dialog stays up until either single-result callback runs;
     * the list callback does nothing. The model must be non-null, which the share sheet's entry
     * path ensures.
     */
    public void submitMicrocourse2qa(Context context)
    {
        PublishSendResponse sendRequest = new PublishSendResponse();
        sendRequest.bizId = wxtCourseItemModel.courseId;
        sendRequest.secret = "2";
        sendRequest.columnCode = "community_column_hall";
        sendRequest.title = wxtCourseItemModel.theme;
        sendRequest.text = wxtCourseItemModel.theme;
        sendRequest.typeCode = "post_type_microcourse";
        sendRequest.terminal = "0";
        sendRequest.classId = wxtCourseItemModel.classId;
        sendRequest.courseId = wxtCourseItemModel.courseId;
        sendRequest.type = "10";
        ProgressDialogUtil.show(mDialog);
        // The request body is serialized with the common module's Gson, not this package's
        // GsonUtil.
        String requestJson = com.bellalia.common.utils.GsonUtil.getGson().toJson(sendRequest);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orgId", UserInfo.getInstance(context).getCompanyId());
        String url = "drugorg-school/mycourse/yqq/qa/submitCode";
        HttpManager<Result> httpManager = new HttpManager<Result>();
        httpManager.post(context, url, Result.class, map, new HttpManager.OnHttpListener<Result>()
        {
            @Override
            public void onSuccess(Result res)
            {
                ProgressDialogUtil.dismiss(mDialog);
                ToastUtil.showToast(mThis, "分享成功");
            }

            @Override
            public void onSuccess(ArrayList<Result> res)
            {
            }

            @Override
            public void onFailure(Exception e, String errorMsg, int errorCode)
            {
                ProgressDialogUtil.dismiss(mDialog);
                ToastUtil.showToast(mThis, errorMsg);
            }
        }, false, 1, requestJson);
    }


    /**
     * 二维码分享
     */
    private void qrCodeShare()
    {
        if(wxtCourseItemModel == null)
        {
            return;
        }
        Intent intent = new Intent(this, LessonQRCodeActivity.class);
        intent.putExtra("theme", wxtCourseItemModel.theme);
        WxtCreatorModel creatorModel = wxtCourseItemModel.owner;
        if (creatorModel != null)
        {
            intent.putExtra("userName", creatorModel.userName);
            intent.putExtra("deptName", creatorModel.deptName);
            intent.putExtra("academicTitle", creatorModel.academicTitle);
            intent.putExtra("hospitalName", creatorModel.hospitalName);
        }
        if(wxtCourseItemModel.hasValidBeginTime())
        {
            intent.putExtra("startTime", TimeUtils.week_long_2_str_d(wxtCourseItemModel.beginTime));
        }else
        {
            intent.putExtra("startTime", getString(R.string.wxt_not_set_start_time));
        }
        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", classId);
        if (!TextUtils.isEmpty(circleId))
        {
            intent.putExtra("circleId", circleId);
        }
        String enviType = AppConfig.getEnvi( MicroSchool.getApplicationContext(), AppConfig.proEnvi );
        if (enviType.startsWith("http://")) {
            if(!mShareUrl.startsWith("http")){
                String path = "http://";
                path+=mShareUrl;
                intent.putExtra("shareUrl", path);
            }else{
                intent.putExtra("shareUrl", mShareUrl);
            }
        }else if (enviType.startsWith("https://")) {
            if(!mShareUrl.startsWith("https")){
                String path = "https://";
                path+=mShareUrl;
                intent.putExtra("shareUrl", path);
            }else{
                intent.putExtra("shareUrl", mShareUrl);
            }
        }
        startActivity(intent);

    }

    /**
     * 微信分享
     *
     * @param target
     */
    private void getShareInfo(String target)
    {

        if(wxtCourseItemModel == null )
        {
            return;
        }

        String desc = "";
        if (wxtCourseItemModel.introduce != null)
        {
            if (wxtCourseItemModel.introduce.length() > 50)
            {
                desc = wxtCourseItemModel.introduce.substring(0, 50);
            } else
            {
                desc = wxtCourseItemModel.introduce;
            }
        }

        if (CheckUtils.isEmpty(desc))
        {
            desc =String.format(Locale.getDefault(), "来自%1$s的分享", DcUserDB.getUserName());

        }

        String shareImg = wxtCourseItemModel.coverImgUrl;
        if (CheckUtils.isEmpty(shareImg))
        {
            shareImg = FileUtils.getDefaultCoverFilePath(this);
        }
        BellaLiaApplication.getCallBackInstance().sendWechat(this, mShareUrl, desc, wxtCourseItemModel.theme, shareImg, target);
    }

    /**
     * 获取分享地址
     */
    private void requestShareUrl()
    {
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtDetailShare(courseId);
        QuiclyHttpUtils.createMap().get().request(url, WxtDetailShareResponse.class, new QuiclyHttpUtils.Callback<WxtDetailShareResponse>()
        {
            @Override public void call(boolean success, WxtDetailShareResponse wxtDetailShareResponse, String msg)
            {
                ProgressDialogUtil.dismiss(mDialog);
                if (wxtDetailShareResponse == null)
                {
                    ToastUtil.showToast(getApplication(), "请求失败!");
                    return;
                }

                if (wxtDetailShareResponse.data == null)
                {
                    ToastUtil.showToast(getApplication(), wxtDetailShareResponse.getResultMsg());
                    return;
                }

                mShareUrl = wxtDetailShareResponse.data.shareUrl;
                operateTopDialog();
            }
        });
    }

    /**
     * Plain refresh with no post-enrollment follow-up.
     */
    private void requestDetail()
    {
        requestDetail(false);
    }

    /**
     * Fetches the course with a POST. openEnroll is true only after a successful enrollment, and
     * then the screen either opens the classroom or shows the enrollment dialog.
     */
    private void requestDetail(final boolean openEnroll)
    {
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtCourseDetail(classId, courseId);
        // The circle id goes in as a query string on the detail URL, for example base +
        // "?circleId=42&".
        if(!TextUtils.isEmpty(circleId))
        {
            url += "?circleId=" + circleId+"&";
        }
        QuiclyHttpUtils.createMap().post().toRequestJson().request(url, WxtCourseDetailResponse.class,
                new QuiclyHttpUtils.Callback<WxtCourseDetailResponse>()
        {
            @Override public void call(boolean success, WxtCourseDetailResponse wxtCourseDetailResponse, String msg)
            {
                ProgressDialogUtil.dismiss(mDialog);
                if (wxtCourseDetailResponse == null)
                {
                    ToastUtil.showToast(getApplication(), "请求失败!");
                    return;
                }

                WxtCourseItemModel courseItemModel = wxtCourseDetailResponse.data;
                // The field is assigned before the null check, so a response without data clears
                // the model and makes the click handlers return early.
                wxtCourseItemModel = courseItemModel;

                if (courseItemModel == null)
                {
                    ToastUtil.showToast(getApplication(), wxtCourseDetailResponse.getResultMsg());
                    return;
                }

                // updateBasicInfoData and updateOperateButton also read the field set above, so
                // the assignment must come first. The share flags are copied afterwards and are
                // read only by the share sheet.
                updateBasicInfoData(courseItemModel);
                updatePublishRange(courseItemModel);
                updateOperateButton(courseItemModel);
                mAssistantShare = courseItemModel.assistantShare;
                mIsPrivate = courseItemModel.isprivate;

                // checkCanEnterLesson first hides enroll and shows either wait or enter. Because
                // && binds tighter than ||, the test reads: status "1" and already started, or
                // status "9". It then clicks enter, or shows the enrollment dialog.
                if (openEnroll)
                {
                    checkCanEnterLesson();
                    if ("1".equals(courseItemModel.status) && courseItemModel.currentTime > courseItemModel.beginTime || "9".equals(courseItemModel.status))
                    {
                        mEnterBtn.performClick();
                    } else
                    {
                        dialogEnrollSuccessful();
                    }
                }
            }
        });
    }

    /**
     * Refreshes everything except the bottom buttons and the publish range: more button and guide,
     * stats with publish-minimum marks, cover, title, time, member count, description, creator and
     * share button.
     */
    private void updateBasicInfoData(WxtCourseItemModel courseItemModel)
    {
        if (courseItemModel == null)
        {
            return;
        }

        // Identity "2" hides the more button. "0" and "1" each show a one-time guide with its own
        // flag and hint layout; the flag is written before the guide is shown.
        if("2".equals(courseItemModel.identity))
        {
            ivMoreBtn.setVisibility(View.GONE);
        }else
        {
            ivMoreBtn.setVisibility(View.VISIBLE);
            if("0".equals(courseItemModel.identity) )
            {
                if(SPUtils.isFirstCheckDetail(this))
                {
                    SPUtils.saveFirstCheckDetail(this);
                    showMoreGuide();
                }
            }else if("1".equals(courseItemModel.identity) )
            {
                if(SPUtils.isFirstCheckDetailAsAssitant(this))
                {
                    SPUtils.saveFirstCheckDetailAsAssitant(this);
                    showMoreGuideAsAssitant();
                }
            }
        }

        // voiceLength is in seconds, matching the second-based minimums below. Both labels are
        // reset to enabled here so that students, for whom the block below is skipped, keep plain
        // labels.
        tvVoiceLength.setText(StringFormatUtils.formatSecondToHour(courseItemModel.voiceLength));
        tvVoiceLength.setEnabled(true);
        // 形式为 "1" 的课程不显示课件页数
        if ("1".equals(courseItemModel.form))
        {
            tvCourseWareCount.setVisibility(View.GONE);
        } else
        {
            tvCourseWareCount.setVisibility(View.VISIBLE);
            tvCourseWareCount.setText(String.format(Locale.getDefault(),"%1$d页", courseItemModel.coursewareCount));
            tvCourseWareCount.setEnabled(true);
        }

        // 标记是否满足最低发布条件
        if (courseItemModel.liveType == 0 && ("0".equals(courseItemModel.identity) || "1".equals(courseItemModel.identity)) )
        {
            WxtCourseItemModel.ConditionParams conditionParams = courseItemModel.conditionParam;
            if (conditionParams != null)
            {
                if ("1".equals(courseItemModel.form))
                {
                    if (courseItemModel.voiceLength >= conditionParams.getChatVoiceLength())
                    {
                        tvVoiceLength.setEnabled(false);
                        tvVoiceLength.setSelected(true);
                    }else
                    {
                        tvVoiceLength.setEnabled(false);
                        tvVoiceLength.setSelected(false);
                        tvVoiceLength.setText(tvVoiceLength.getText().toString().concat(String.format(Locale.getDefault(), "(不足%1$d秒)", conditionParams.getChatVoiceLength())));
                    }
                } else if ("0".equals(courseItemModel.form))
                {
                    if (courseItemModel.voiceLength >= conditionParams.getNormalVoiceLength())
                    {
                        tvVoiceLength.setEnabled(false);
                        tvVoiceLength.setSelected(true);
                    } else
                    {
                        tvVoiceLength.setEnabled(false);
                        tvVoiceLength.setSelected(false);
                        tvVoiceLength.setText(tvVoiceLength.getText().toString().concat(String.format(Locale.getDefault(), "(不足%1$d秒)", conditionParams.getNormalVoiceLength())));
                    }

                    if (courseItemModel.coursewareCount >= conditionParams.getNormalPPTCount())
                    {
                        tvCourseWareCount.setEnabled(false);
                        tvCourseWareCount.setSelected(true);
                    } else
                    {
                        tvCourseWareCount.setEnabled(false);
                        tvCourseWareCount.setSelected(false);
                        tvCourseWareCount.setText(tvCourseWareCount.getText().toString().concat(String.format(Locale.getDefault(), "(不足%1$d页)", conditionParams.getNormalPPTCount())));
                    }
                }
            }
        }

        // Disk caching is off, so a replaced cover is fetched again instead of served from disk;
        // the default background covers both loading and failure.
        Glide.with(this).load(courseItemModel.coverImgUrl).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.wxt_detail_default_bg).error(R.drawable.wxt_detail_default_bg)
                .into(mHeadBg);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // Grade "S" adds an image tag before the theme. liveType 1 appends a space and sets the
        // live image span over that last character.
        if ("S".equals(wxtCourseItemModel.getGrade())) {
            spannableStringBuilder.append(getJHTagString(mThis, R.drawable.mutual_jinghua));
        }
        spannableStringBuilder.append(wxtCourseItemModel.theme);
        if (wxtCourseItemModel.liveType == 1)
        {
            spannableStringBuilder.append(" ");
            spannableStringBuilder.setSpan(SpanUtils.createLiveImageSpan(this), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mTitleText.setText(spannableStringBuilder);

        if(courseItemModel.hasValidBeginTime())
        {
            mTimeText.setText(TimeUtils.week_long_2_str_d(courseItemModel.beginTime));
        }else
        {
            mTimeText.setText(R.string.wxt_not_set_start_time);
        }
        // Status "0" shows "未发布" when a valid begin time exists; otherwise it shows "开课时间待定" and
        // hides the time with INVISIBLE, which keeps its layout space. Other statuses show the
        // listen icon and a count.
        if ("0".equals(courseItemModel.status))
        {
            if (wxtCourseItemModel.hasValidBeginTime())
            {
                mMemberText.setText("未发布");
                mTimeText.setVisibility(View.VISIBLE);
            } else
            {
                mMemberText.setText("开课时间待定");
                mTimeText.setVisibility(View.INVISIBLE);
            }
            mMemberText.setCompoundDrawables(null, null, null, null);
        } else
        {
            mTimeText.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws the drawable within its own bounds, so the bounds must be
            // set to the intrinsic size first or nothing appears.
            Drawable imgDrawable = getResources().getDrawable(R.drawable.wxt_icon_main_item_listen_count);
            imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
            mMemberText.setCompoundDrawables(imgDrawable, null, null, null);
            // An empty or non-numeric sign-up count shows "0"; a valid one goes through
            // formatCount.
            String countStr = courseItemModel.signUpCount;
            if (TextUtils.isEmpty(countStr))
            {
                mMemberText.setText("0");
            } else
            {
                int count = 0;
                try
                {
                    count = Integer.parseInt(countStr);
                    String viewCount = StringFormatUtils.formatCount(count);
                    mMemberText.setText(viewCount);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    mMemberText.setText("0");
                }
            }
        }

        // Only teachers and assistants get the editable placeholder for an empty introduction;
        // students see the description text even when it is empty.
        if (TextUtils.isEmpty(courseItemModel.introduce) &&
                (
                        "0".equals(wxtCourseItemModel.identity) || "1".equals(wxtCourseItemModel.identity) ))
        {
            mDescriptionText.setVisibility(View.GONE);
            flEmptyDescription.setVisibility(View.VISIBLE);
        }else
        {
            mDescriptionText.setVisibility(View.VISIBLE);
            flEmptyDescription.setVisibility(View.GONE);
            mDescriptionText.setText(courseItemModel.introduce);
        }
        if (courseItemModel.owner != null)
        {
            // Center crop runs before the circle hoop, so the avatar is cropped to fill the view
            // before being rounded.
            Glide.with(this).load(courseItemModel.owner.userHeadPic)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.assistant_default_header)
                    .error(R.drawable.assistant_default_header)
                    .transform(new CenterCrop(), new GlideCircleHoopTransform(this))
                    .into(mDoctorImage);

            // Builds "name|dept", adding "|title" only when an academic title exists; the hospital
            // gets its own view and is hidden when empty.
            StringBuilder deptAndHospitalName = new StringBuilder();
            deptAndHospitalName.append(courseItemModel.owner.userName)
                    .append("|")
                    .append(courseItemModel.owner.deptName);
            if (!TextUtils.isEmpty(courseItemModel.owner.academicTitle))
            {
                deptAndHospitalName.append("|")
                        .append(courseItemModel.owner.academicTitle);
            }

            mNameText.setText(deptAndHospitalName.toString());
            if (TextUtils.isEmpty(courseItemModel.owner.hospitalName))
            {
                mCompanyText.setVisibility(View.GONE);
            } else
            {
                mCompanyText.setVisibility(View.VISIBLE);
                mCompanyText.setText(courseItemModel.owner.hospitalName);
            }
        }

        // Unpublished courses never show the share button. When share is supported, a published
        // course always shows it; otherwise it shows only when the creator's userId equals the
        // signed-in user's.
        if (courseItemModel.hasPublish())
        {
            if (StartupBridge.getInstance().getWXTEntry().isSupportShare())
            {
                shareBtn.setVisibility(View.VISIBLE);
            } else
            {
                if (wxtCourseItemModel != null && wxtCourseItemModel.creator != null && wxtCourseItemModel.creator.userId.equals(DcUserDB.getUserId()))
                {
                    shareBtn.setVisibility(View.VISIBLE);
                    shareBtn.setOnClickListener(this);
                } else
                {
                    shareBtn.setVisibility(View.GONE);
                }
            }
        }else
        {
            shareBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Two spaces with the image on the first one; the second space separates the tag from the
     * theme text.
     */
    private static SpannableString getJHTagString(Context context, int drawableRes) {
        SpannableString spannableString = new SpannableString("  ");
        CustomizeImageSpan imageSpan
                = new CustomizeImageSpan(context,
                drawableRes,
                CustomizeImageSpan.ALIGN_FONT_CENTER);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Posted to the button so the guide is built after layout, once its on-screen rectangle
     * exists. The hint sits below the button because topMargin is the rectangle's bottom, and the
     * guide is not removed on touch, so nextGuide drives it.
     */
    private void showMoreGuide()
    {
        ivMoreBtn.post(new Runnable()
        {
            @Override
            public void run()
            {
                // 创建引导对象、设置默认效果
                highLight = new HighLight(LessonDetailActivity.this)
                        .autoRemove(false)
                        .intercept(true)
                        .enableNext()//开启下一个
                        .addHighLight(
                                R.id.moreBtn,
                                R.layout.wxt_hight_light_hint_course_detail_more_teacher,
                                new OnBaseCallback()
                                {
                                    @Override
                                    public void getPosition(float rightMargin,
                                            float bottomMargin,
                                            RectF rectF,
                                            HighLight.MarginInfo marginInfo)
                                    {
                                        marginInfo.topMargin = rectF.bottom;
                                    }
                                },
                                new OvalLightShape(-DisplayUtil.dip2px(LessonDetailActivity.this, 15), 0));
                highLight.show();
            }
        });
    }

    /**
     * Same guide as showMoreGuide, but with the assistant hint layout.
     */
    private void showMoreGuideAsAssitant()
    {
        ivMoreBtn.post(new Runnable()
        {
            @Override
            public void run()
            {
                // 创建引导对象、设置默认效果
                highLight = new HighLight(LessonDetailActivity.this)
                        .autoRemove(false)
                        .intercept(true)
                        .enableNext()//开启下一个
                        .addHighLight(
                                R.id.moreBtn,
                                R.layout.wxt_hight_light_hint_course_detail_more,
                                new OnBaseCallback()
                                {
                                    @Override
                                    public void getPosition(float rightMargin,
                                            float bottomMargin,
                                            RectF rectF,
                                            HighLight.MarginInfo marginInfo)
                                    {
                                        marginInfo.topMargin = rectF.bottom;
                                    }
                                },
                                new OvalLightShape(-DisplayUtil.dip2px(LessonDetailActivity.this, 15), 0));
                highLight.show();
            }
        });
    }

    /**
     * Publish type "2" hides the range. One entry shows its circle name. Several entries show the
     * first name plus the count and business type, for example "A等3个" plus the type for three
     * circles whose first is "A". A null or empty list hides the range.
     */
    private void updatePublishRange(WxtCourseItemModel courseItemModel)
    {
        if("2".equals(courseItemModel.publishType))
        {
            rangeLayout.setVisibility(View.GONE);
        }else if((courseItemModel.courseRange != null && courseItemModel.courseRange.size() > 0))
        {
            rangeLayout.setVisibility(View.VISIBLE);
            int size = courseItemModel.courseRange.size();
            String circleName = courseItemModel.courseRange.get(0).circleName;

            if (size == 1)
            {
                mRangeText.setText(circleName);
            } else
            {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(TextUtils.isEmpty(circleName) ? "" : circleName);
                if (size > 0)
                {
                    stringBuilder.append("等").append(size).append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                }
                mRangeText.setText(stringBuilder.toString());
            }
        } else
        {
            rangeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps identity to role, hides every button, then shows those for the role. Any identity other
     * than "0" or "1", null included, gets the student layout.
     */
    private void updateOperateButton(WxtCourseItemModel courseItemModel)
    {
        // 标记课程身份
        if ("0".equals(courseItemModel.identity))
        {
            mRole = CourseRole.TEACHER;
        } else if ("1".equals(courseItemModel.identity))
        {
            mRole = CourseRole.ASSISTANT;
        } else if ("2".equals(courseItemModel.identity))
        {
            mRole = CourseRole.STUDENT;
        }

        mPublishBtn.setVisibility(View.GONE);
        mEnrollBtn.setVisibility(View.GONE);
        mEnterBtn.setVisibility(View.GONE);
        mWaitBtn.setVisibility(View.GONE);
        // A withdrawn course only disables these buttons; the visibility chosen below still
        // applies.
        if ("8".equals(courseItemModel.status))// 已下架
        {
            mPublishBtn.setEnabled(false);
            mEnrollBtn.setEnabled(false);
            mEnterBtn.setEnabled(false);
        }

        if (!"0".equals(courseItemModel.identity) && !"1".equals(courseItemModel.identity))
        {
            // userStatus "1" or "2" means already enrolled, so the enter or wait button replaces
            // enroll.
            if ("1".equals(courseItemModel.userStatus) || "2".equals(courseItemModel.userStatus))// 已报名
            {
                checkCanEnterLesson();
            } else
            {
                mEnrollBtn.setVisibility(View.VISIBLE);
                // canSignup 1 enables the enroll button; any other value shows it disabled.
                if (courseItemModel.canSignup == 1)
                {
                    // 可报名
                    mEnrollBtn.setEnabled(true);
                } else
                {
                    // 不可报名
                    mEnrollBtn.setEnabled(false);
                }

                // Same started-or-status-"9" test as in requestDetail: the label says listen when
                // the course is under way, otherwise enroll.
                if ("1".equals(wxtCourseItemModel.status) && wxtCourseItemModel.currentTime > wxtCourseItemModel.beginTime
                        || "9".equals(wxtCourseItemModel.status))
                {
                    mEnrollBtn.setText("我要听课");
                } else
                {
                    mEnrollBtn.setText("我要报名");
                }
                // The bridge wires the button's click. Its flow may call back into
                // requestEnrollBtn directly, or return RESULT_OK under REQUEST_CODE_ENROLL_ID,
                // which onActivityResult turns into an enrollment.
                StartupBridge.getInstance().getWXTEntry().setEnrollButton(this, mEnrollBtn, wxtCourseItemModel, REQUEST_CODE_ENROLL_ID, new WXTEnrollClickListener()
                {
                    @Override
                    public void onEnrollClick(View v)
                    {
                        requestEnrollBtn();
                    }
                });
            }
        } else
        {
            // Publish is offered only while status is "0"; enter is always shown to teachers and
            // assistants.
            if ("0".equals(courseItemModel.status))
            {
                mPublishBtn.setVisibility(View.VISIBLE);
            } else
            {
                mPublishBtn.setVisibility(View.GONE);
            }
            mEnterBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the server's currentTime, not the device clock, and opens the classroom from one hour
     * before the start. Example: current 10:00 and begin 10:45 gives 10:45 ≤ 11:00, so enter is
     * shown. Begin 11:30 shows the wait button and returns false.
     */
    private boolean checkCanEnterLesson()
    {
        mEnrollBtn.setVisibility(View.GONE);
        long currentDate = wxtCourseItemModel.currentTime + ONE_HOUR;
        if (wxtCourseItemModel.beginTime <= currentDate)// 进入教室倒计时小于1小时可进入课堂
        {
            mWaitBtn.setVisibility(View.GONE);
            mEnterBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setText("我要听课");
            return true;
        } else
        {
            mWaitBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setVisibility(View.GONE);
            mEnterBtn.setText("进入课室");
            return false;
        }
    }

    /**
     * The button is disabled during the request to block repeat taps and re-enabled in every
     * callback. A true data value starts requestDetail(true) to finish the post-enrollment flow.
     */
    private void requestEnrollBtn()
    {
        mEnrollBtn.setEnabled(false);
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtCourseEnroll(classId, courseId);
        QuiclyHttpUtils.createMap().post().request(url, BooleanResponse.class, new QuiclyHttpUtils.Callback<BooleanResponse>()
        {
            @Override public void call(boolean success, BooleanResponse booleanResponse, String msg)
            {
                ProgressDialogUtil.dismiss(mDialog);
                mEnrollBtn.setEnabled(true);
                if (booleanResponse == null)
                {
                    ToastUtil.showToast(getApplication(), "请求失败!");
                    return;
                }

                if (booleanResponse.isData())
                {
                    requestDetail(true);
                } else
                {
                    ToastUtil.showToast(getApplication(), booleanResponse.getResultMsg());
                }
            }
        });
    }

    /**
     * Uses the same one-hour window as checkCanEnterLesson to choose between "the classroom is
     * open" and "it opens one hour before class". Confirming refreshes the detail.
     */
    private void dialogEnrollSuccessful()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogTheme);
        long currentDate = wxtCourseItemModel.currentTime + ONE_HOUR;
        builder.setMessage((wxtCourseItemModel.beginTime <= currentDate)
                ? "报名成功，可以进入课室了！"
                : "报名成功，上课前1小时课室将会开放，请留意系统上课通知！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        dialogInterface.dismiss();
                        requestDetail();
                    }
                })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens change nothing here.
        if(resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
        case REQUEST_CODE_ENROLL_ID:// 报名
            requestEnrollBtn();
            break;
        // A finished publish ends this screen and tells the caller through PUBLISH_RESULT.
        case REQUEST_PUBLISH_COURSE:// 发布课程
            Intent intent = new Intent();
            intent.putExtra(PUBLISH_RESULT, true);
            setResult(RESULT_OK, intent);
            finish();
            break;
        case REQUEST_CODE_EDIT_LESSON:
            // A deletion from the editor or the more screen is passed on and closes this screen;
            // any other OK result reloads the detail.
            if(data != null && data.getBooleanExtra("delete_result",false))
            {
                Intent intentDelete = new Intent();
                intentDelete.putExtra("delete_result", true);
                setResult(RESULT_OK, intentDelete);
                finish();
                return;
            }
            requestDetail();
            break;
        }

    }

    @Override
    protected boolean isStatusBarCustomizeEnable()
    {
        return false;
    }

    /**
     * Its public signature with a View parameter fits an android:onClick handler. It advances the
     * guide only while it is showing.
     */
    public void nextGuide(View view)
    {
        if (highLight != null && highLight.isShowing())
        {
            highLight.next();
        }
    }

    /**
     * Runs on every resume, including the first, when onStart has also just requested the detail.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        requestDetail();
    }

    /**
     * Asks the server, with courseId and videoNum "2", whether a liveType 0 course may be
     * published. true leads to the recorded-course confirmation, and false to the video condition
     * dialog. On failure, the server message is shown only when a response object exists, and no
     * progress dialog is shown.
     */
    private void getCourseware()
    {
        String url = WXTConstants.getCourseware();
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("videoNum", "2");
        QuiclyHttpUtils.createMap(params).get().request(url, WxtCourseWareStatusResponse.class, new QuiclyHttpUtils.Callback<WxtCourseWareStatusResponse>()
        {
            @Override public void call(boolean success, WxtCourseWareStatusResponse wxtCourseWareStatusResponse, String msg)
            {
                if (success)
                {
                    if (wxtCourseWareStatusResponse != null)
                    {
                        // Stores the server's answer in the field, unlike the local variable of
                        // the same name in onClick.
                        canPublish = wxtCourseWareStatusResponse.data;
                        if (canPublish)
                        {
                            showRecordCourseHintDialog();
                        } else
                        {
                            showVideoConditionDialog();
                        }
                    }
                } else
                {
                    if (wxtCourseWareStatusResponse != null)
                    {
                        ToastUtil.showToast(LessonDetailActivity.this, wxtCourseWareStatusResponse.getResultMsg());
                    }
                }
            }
        });
    }
}
