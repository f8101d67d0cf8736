/*
 * Drives the waiting, sign-up and countdown screen for one activity round. It switches buttons,
 * the MM:SS countdown and the warm-up image according to the string status in the detail data,
 * which the branch comments describe as 0 not started, 1 sign-up open, 2 answering and 3 ended.
 * The host activity supplies data through setDetailData, and from then on every time is judged on
 * an estimated server clock: the server time plus the realtime that has elapsed since that data
 * arrived. A main-thread TimeHandler holds the fragment weakly and carries each delayed step,
 * namely countdown ticks, sign-up count polls, image swaps, a local switch to sign-up, and
 * refetches that are routed back to the activity. An RxJava interval posts a refetch every 30
 * seconds, but only while the fragment is not stopped, and clicks start HTTP calls to sign up,
 * start, dissolve, edit or delete the round.
 */
package com.bellalia.wwhappy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.data.CreatHappyBean;
import com.bellalia.wwhappy.data.HappyActDetailResponse;
import com.bellalia.wwhappy.data.HappyActEnrollResponse;
import com.bellalia.wwhappy.utils.HappyConstants;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class WWHappyWelcomeFragment extends WWHappyBaseFragment implements View.OnClickListener {

    /**
     * Period of the countdown tick that counterTime posts to itself while status is "1".
     */
    private static final int REFRESH_TIME = 1000;
    /**
     * Delay between sign-up count polls. These polls run only while status is "1" and the user has
     * signed up, and requestSignCount re-posts itself.
     */
    private static final int REFRESH_SIGN_UP_COUNT = 8000;// 刷新报名人数

    /**
     * Period of mRequestTimer. The first emission comes after one full period, not at once.
     */
    private static final long DURATION_REQUEST = 1000 * 30; // 默认30秒请求一次最新状态

    /**
     * 消息handler
     */
    private volatile TimeHandler mTimeHandler;

    /**
     * Message codes for TimeHandler. destroyHandler removes 99 to 96 by their literal values, so
     * changing a value here means changing it there too.
     */
    private static final int HANDLE_WARM_IMAGE = 95;// 刷新暖场图
    private static final int HANDLE_SIGN_UP_COUNT = 96;// 刷新报名人数
    private static final int HANDLE_SIGN_UP_ING = 97;// 刷新”报名中“
    private static final int HANDLE_START_ENROLL_UI = 98;// 只刷新UI，为了更好的衔接
    private static final int HANDLE_START_ENROLL_REQUEST = 99;// 重新拉取数据，更新UI

    /**
     * 请求定时器，每隔30秒更新一次数据
     */
    private Disposable mRequestTimer;

    private View mRootView;

    private ImageView mWarmImage;// 暖场图

    /**
     * 报名中的控件
     */
    private LinearLayout mCounterLayout;
    /**
     * Each view shows one digit of the MM:SS countdown, and counterTime fills them.
     */
    private TextView minute1Text;
    private TextView minute2Text;
    private TextView seconds1Text;
    private TextView seconds2Text;

    /**
     * This edit and delete row is shown only for appType 3 managers while status is "0", when the
     * start button becomes visible.
     */
    private RelativeLayout startActRelativelayout;// 管理人员操作待开始活动修改，删除的布局
    private TextView startActEdit, startActDelete;// 管理人员修改，删除


    /**
     * 报名后显示“X人已报名” *
     */
    private Button mPurpleBtn;

    /**
     * 确认报名
     */
    private Button mEnrollBtn;

    /**
     * 活动规则
     */
    private View mRegularLayout;
    private TextView mRegularText;

    /**
     * 引擎，红包名额
     */
    private TextView mIntegralText;
    /**
     * 单位
     */
    TextView unitText;

    /**
     * 开始活动
     */
    private ImageView mStartActBtn;
    /**
     * 解散活动
     */
    private ImageView mDisparkBtn;

    /**
     * Packs the four values into the argument bundle under keys that initData reads back, so the
     * key strings must match on both sides.
     */
    public static WWHappyWelcomeFragment newInstance(String id, int appType, String groupID, String userCompanyId) {
        Bundle args = new Bundle();
        args.putString("wwhappy_id", id);
        args.putInt("appType", appType);
        args.putString("userCompanyId", userCompanyId);
        args.putString("groupID", groupID);
        WWHappyWelcomeFragment fragment = new WWHappyWelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 资源播放*
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Tapping this image opens the rules layout. refreshUIByStatus keeps it INVISIBLE when appType
     * is 3.
     */
    private ImageView regularImage;

    /**
     * Null until setDetailData runs. refreshUI, refreshUIByStatus and refreshWarmImage return
     * early while it is null, but the click handlers and network callbacks assume it is set.
     */
    private HappyActDetailResponse.Data mDetailData;

    /**
     * 当前页面传递过来的字段
     */
    private String mWWHappyId;
    private int appType;// 启动方式
    private String groupID;// 活动所在群ID
    private String userCompanyId;// 用户所在的公司ID

    /**
     * Together these give the estimated server time, elapsedRealtime() - mLocalTime +
     * mCurrentTime. For example, five seconds after data carrying server time T arrived, the
     * estimate is T + 5000. elapsedRealtime counts from boot, so changes to the device wall clock
     * do not move this estimate.
     */
    private long mLocalTime;// 设置数据的时间
    private long mCurrentTime;// 服务器的时间
    /**
     * Taken from the data, or defaulted in setDetailData when unset. Sign-up start drives the
     * warm-up image and the not-started scheduling, and answer start drives the countdown.
     */
    private long beginTimeForSignup;// 报名开始的时间
    private long beginTimeForAnswer;// 报名结束的时间--答题开始的时间

    private boolean isCorrectRequest = false;

    /**
     * 标记是否停止请求
     */
    private volatile boolean mIsStopRequest;

    /**
     * Set in onAttach. TimeHandler uses it to have the activity refetch the detail data.
     */
    private WWHappyWelcomeActivity mWelcomeActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity.
        mWelcomeActivity = (WWHappyWelcomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.wwh_fragment_welcome, container, false);
        // initData has to run within onCreateView because refreshDataAndUI in onActivityCreated
        // and needHandlerSendMsg in onResume both do nothing while mTimeHandler is null.
        initView();
        setListener();
        initData();
        return mRootView;
    }

    private void initView() {
        mIntegralText = (TextView) mRootView.findViewById(R.id.integralText);
        mWarmImage = (ImageView) mRootView.findViewById(R.id.warmImage);
        mCounterLayout = (LinearLayout) mRootView.findViewById(R.id.counterLayout);
        minute1Text = (TextView) mRootView.findViewById(R.id.minute1Text);
        minute2Text = (TextView) mRootView.findViewById(R.id.minute2Text);
        seconds1Text = (TextView) mRootView.findViewById(R.id.seconds1Text);
        seconds2Text = (TextView) mRootView.findViewById(R.id.seconds2Text);
        mPurpleBtn = (Button) mRootView.findViewById(R.id.purpleBtn);
        mEnrollBtn = (Button) mRootView.findViewById(R.id.enrollBtn);
        mRegularLayout = mRootView.findViewById(R.id.regularLayout);
        mRegularText = (TextView) mRootView.findViewById(R.id.regularText);
        unitText = (TextView) mRootView.findViewById(R.id.unitText);

        if (appType == 3) {
            unitText.setVisibility(View.GONE);
        }

        // The unit label text comes from the business type of the startup bridge's entry.
        unitText.setText(StartupBridge.getInstance().getWWHappyEntry().getBusinessType());
        mDisparkBtn = (ImageView) mRootView.findViewById(R.id.disparkBtn);
        mStartActBtn = (ImageView) mRootView.findViewById(R.id.startActivityBtn);

        startActRelativelayout = mRootView.findViewById(R.id.start_act_relativelayout);
        startActEdit = (TextView) mRootView.findViewById(R.id.start_act_edit);
        startActDelete = (TextView) mRootView.findViewById(R.id.start_act_delete);

        regularImage = mRootView.findViewById(R.id.regularImage);
    }

    private void setListener() {
        // Every click goes to onClick, which dispatches by view id.
        mPurpleBtn.setOnClickListener(this);
        mEnrollBtn.setOnClickListener(this);
        mDisparkBtn.setOnClickListener(this);
        mStartActBtn.setOnClickListener(this);

        startActEdit.setOnClickListener(this);
        startActDelete.setOnClickListener(this);

        mRootView.findViewById(R.id.regularImage).setOnClickListener(this);
        mRootView.findViewById(R.id.closeImage).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh methods return early while mDetailData is null, so this redraws only when
        // data has already been set.
        refreshDataAndUI();
    }

    private void initData() {
        // onCreateView runs on the main thread, so this handler binds to the main looper, and
        // every scheduled step and every posted refetch runs there.
        mTimeHandler = new TimeHandler(this);
        mWWHappyId = getArguments().getString("wwhappy_id");
        appType = getArguments().getInt("appType", 0);
        userCompanyId = getArguments().getString("userCompanyId");
        groupID = getArguments().getString("groupID");

        // MediaPlayer.create returns a prepared player, or null on failure. requestEnroll checks
        // for null before start, and onDestroyView releases the player.
        mMediaPlayer = MediaPlayer.create(mWelcomeActivity, R.raw.wwhappy_music_enroll);
    }

    /**
     * 设置页面的数据，并初始化一定时间定时器申请最新的数据
     * @param data
     */
    public void setDetailData(HappyActDetailResponse.Data data) {
        mDetailData = data;
        mLocalTime = SystemClock.elapsedRealtime();// 设置数据时设置当前数据的HappyActDetailResponse的时间
        mCurrentTime = mDetailData.currentTime;// 服务器返回的时间
        // 未设置报名时间时，默认30天后开始报名，60天后开始答题
        if (mDetailData.beginTimeForSignup == 0) {
            // When no sign-up time is set, sign-up starts 2,592,000,000 ms and answering
            // 5,184,000,000 ms after the server time. The 1000L keeps the product in long, because
            // 5,184,000,000 would overflow an int.
            beginTimeForSignup = mCurrentTime + 60 * 60 * 1000L * 24 * 30;
            beginTimeForAnswer = mCurrentTime + 60 * 60 * 1000L * 24 * 60;
        } else {
            beginTimeForSignup = mDetailData.beginTimeForSignup;
            beginTimeForAnswer = mDetailData.beginTimeForAnswer;
        }
        // Draws the new data immediately, since the polling timer below is started only once.
        refreshDataAndUI();
        initRequestTimer();
    }

    /**
     * 初始化定时器，定时拉取最新数据
     */
    private void initRequestTimer() {
        // Repeated setDetailData calls reuse the existing subscription, so only one 30-second poll
        // ever runs.
        if (mRequestTimer != null) {
            return;
        }
        // Observable.interval emits on RxJava's computation scheduler by default. The tick
        // therefore only posts a message, and the fetch itself starts from the main thread.
        mRequestTimer = Observable.interval(DURATION_REQUEST, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        requestDetailData();
                    }
                });
    }

    private void requestDetailData() {
        // The volatile field is copied first because onDestroyView can null it on the main thread
        // while this runs on the timer thread, so the copy cannot turn null between the check and
        // the send.
        TimeHandler handler = mTimeHandler;
        if(handler != null && !mIsStopRequest) {
            handler.sendEmptyMessage(HANDLE_START_ENROLL_REQUEST);
        }
    }

    /**
     * 刷新数据与UI
     */
    private void refreshDataAndUI() {
        // Runs the status and timer logic first, because it may change status and visibility, and
        // then fills the texts.
        needHandlerSendMsg();
        refreshUI();
    }

    /**
     * 用户定时更新UI
     */
    private void needHandlerSendMsg() {
        // The handler is null before initData and after onDestroyView, and skipping here keeps
        // anything from being scheduled against a destroyed view.
        if (mTimeHandler == null) {
            return;
        }
        // Clears pending messages 96 to 99 before the status logic reschedules them, so repeated
        // refreshes do not stack duplicate timers.
        destroyHandler();
        refreshUIByStatus();
        refreshWarmImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes status and countdown from the estimated clock when the fragment returns to
        // the foreground.
        needHandlerSendMsg();
        // requestDetailData checks this flag. The interval keeps ticking while the fragment is
        // stopped, but nothing is posted.
        mIsStopRequest = false;// 开始继续请求网络获取最新数据
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStopRequest = true;// 停止请求网络获取最新数据
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the interval subscription so it does not outlive the fragment.
        cancelRequestTimer();
    }

    private void cancelRequestTimer() {
        // Also called from the status "1" not-signed-up branch, and the isDisposed check makes a
        // second call do nothing.
        if (mRequestTimer != null && !mRequestTimer.isDisposed()) {
            mRequestTimer.dispose();
        }
    }

    private void refreshUI() {
        // mIntegralText is null until initView has run.
        if (mDetailData == null || mIntegralText == null) {
            return;
        }
        // appType 3 shows the round name at 26sp, cut to its first 10 characters, so a
        // 14-character name shows only 10. Any other appType shows totalIntegral at 66sp.
        if (appType == 3) {
            mIntegralText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            if (mDetailData.name.length() <= 10) {
                mIntegralText.setText(mDetailData.name);
            } else {
                mIntegralText.setText(mDetailData.name.substring(0, 10));
            }
        } else {
            mIntegralText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 66);
            mIntegralText.setText(mDetailData.totalIntegral);
        }
        // A missing question list counts as 0 questions.
        int questionCount = mDetailData.questions != null ? mDetailData.questions.size() : 0;
        StringBuilder builder = new StringBuilder();
        // answerAsTime is in seconds: 90 gives "1分30秒", 60 gives "1分", 45 gives "45秒", and 0 gives
        // an empty string.
        int minute = (int) (mDetailData.answerAsTime / 60);
        if (minute != 0) {
            builder.append(minute);
            builder.append("分");
        }
        int seconds = (int) (mDetailData.answerAsTime % 60);
        if (seconds != 0) {
            builder.append(seconds);
            builder.append("秒");
        }

        // Only the values "1" and "2" add a third rule line, and anything else adds nothing.
        String bonusAllot = "";
        if (!TextUtils.isEmpty(mDetailData.bonusAllot)) {
            if ("1".equals(mDetailData.bonusAllot)) {
                bonusAllot = "3.红包名额有限，入围者随机分配红包金额";
            } else if ("2".equals(mDetailData.bonusAllot)) {
                bonusAllot = "3.红包名额有限，达到及格分的用户根据得分和答题时间排名";
            }
        }

        // The format resource takes the question count, the duration text and the pass mark in
        // that order, and the bonus line is appended after it.
        String text = getString(R.string.wwhappy_act_regular, questionCount, builder.toString(), mDetailData.passMark);
        mRegularText.setText(text + bonusAllot);
    }

    /**
     * Each branch assigns all five visibility locals and may schedule the next timed step. The
     * locals are then applied to the views only where they differ from the current visibility.
     */
    private void refreshUIByStatus() {
        if (mDetailData == null) {
            return;
        }
        if (appType == 3) {
            unitText.setVisibility(View.GONE);
        }
        Logger.d("wwhappy", "refreshUIByStatus()->status=" + mDetailData.status);

        int counterLayout;// 时间倒计时的布局
        int enrollBtn;// 确认报名的按钮
        int purpleBtn;// X人已报名的按钮
        int disparkBtn;// 解散活动
        int startActBtn;// 开始活动
        if ("3".equals(mDetailData.status)) {
            // Answering has ended, so every pending countdown, poll and refetch message is
            // cleared.
            destroyHandler();
            // 已经结束
            if ("0".equals(mDetailData.hasSignUp)) {
                // 未报名
                enrollBtn = View.GONE;
                counterLayout = View.GONE;
                purpleBtn = View.VISIBLE;
                mPurpleBtn.setText(R.string.wwhappy_act_over);
                disparkBtn = View.GONE;
                startActBtn = View.GONE;
            } else {
                // 已经报名
                counterLayout = View.GONE;
                enrollBtn = View.GONE;
                purpleBtn = View.GONE;
                disparkBtn = View.GONE;
                startActBtn = View.GONE;
                // A user who has signed up goes to the answer screen through the activity, while
                // others see the "over" text on the purple button.
                jumpAnswerActivity();
            }
        } else if ("2".equals(mDetailData.status)) {
            // 答题中
            destroyHandler();
            if ("0".equals(mDetailData.hasSignUp)) {
                // 未报名
                enrollBtn = View.GONE;
                counterLayout = View.GONE;
                purpleBtn = View.VISIBLE;
                mPurpleBtn.setText(R.string.wwhappy_act_over);
                disparkBtn = View.GONE;
                startActBtn = View.GONE;
            } else {
                // 已经报名
                counterLayout = View.GONE;
                enrollBtn = View.GONE;
                purpleBtn = View.GONE;
                disparkBtn = View.GONE;
                startActBtn = View.GONE;
                WWHappy.setCurPageStep("4", "答题页");
                jumpAnswerActivity();
            }
        } else if ("1".equals(mDetailData.status)) {
            // 报名中
            counterTime();
            // 对未报名和已经报名进行区分
            if ("0".equals(mDetailData.hasSignUp)) {
                // 未报名
                enrollBtn = View.VISIBLE;
                counterLayout = View.VISIBLE;
                purpleBtn = View.GONE;
                disparkBtn = View.GONE;
                startActBtn = View.GONE;
                WWHappy.setCurPageStep("2", "报名页");
                // Users who have not signed up stop the 30-second polling, and from then on their
                // screen changes only through the local countdown.
                cancelRequestTimer();
            } else {
                // 已经报名
                counterLayout = View.VISIBLE;
                enrollBtn = View.GONE;
                purpleBtn = View.VISIBLE;
                disparkBtn = View.GONE;
                startActBtn = View.GONE;
                WWHappy.setCurPageStep("3", "等待答题页");
                // 已经报名成功
                mPurpleBtn.setText(getString(R.string.wwhappy_act_people, mDetailData.signUpCount));
                // 定时请求最新数据更新报名的人数
                mTimeHandler.removeMessages(HANDLE_SIGN_UP_COUNT);
                mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_COUNT, REFRESH_SIGN_UP_COUNT);
            }
        } else if ("0".equals(mDetailData.status)) {
            // 未开始
            if (mDetailData.ifManager == 1) {
                // 是管理者
                if (mDetailData.disparkTime == 0) {
                    // 未开始，未开启解散功能，显示小废纸篓
                    enrollBtn = View.GONE;
                    counterLayout = View.GONE;
                    purpleBtn = View.GONE;
                    disparkBtn = View.VISIBLE;
                    startActBtn = View.GONE;
                } else {
                    if (mDetailData.beginTimeForSignup == 0) {
                        // 未设置报名时间，显示开始活动按钮
                        disparkBtn = View.GONE;
                        enrollBtn = View.GONE;
                        counterLayout = View.GONE;
                        purpleBtn = View.GONE;
                        startActBtn = View.VISIBLE;

                    } else {
                        // 未开始，已经已开启解散功能，并且没开启报名,显示...
                        counterLayout = View.GONE;
                        enrollBtn = View.GONE;
                        disparkBtn = View.GONE;
                        startActBtn = View.GONE;
                        purpleBtn = View.VISIBLE;
                    }
                }
            } else {
                // 非管理者只显示等待提示
                counterLayout = View.GONE;
                enrollBtn = View.GONE;
                purpleBtn = View.VISIBLE;
                disparkBtn = View.GONE;
                startActBtn = View.GONE;
            }
            WWHappy.setCurPageStep("1", "等待报名页");
            // Every status-0 path sets this text, including paths that hide the purple button.
            mPurpleBtn.setText(R.string.wwhappy_act_wait);

            /**
             * 处理未开始并且未报名的情况
             */
            long current = SystemClock.elapsedRealtime() - mLocalTime + mCurrentTime;
            // If sign-up start has already passed, nothing is scheduled here and only the
            // 30-second poll remains.
            if (beginTimeForSignup >= current) {
                long delayTime = beginTimeForSignup - current;
                // With 10,000 ms left, HANDLE_START_ENROLL_UI fires in 10 s and switches status
                // locally. With 40,000 ms left, HANDLE_START_ENROLL_REQUEST fires after 25,000 ms
                // and refetches with a 15 s margin before sign-up starts.
                if (delayTime <= 1000 * 15) {
                    // 剩余不超过15秒，到时直接切换为报名中
                    mTimeHandler.sendEmptyMessageDelayed(HANDLE_START_ENROLL_UI, delayTime);
                } else {
                    // 剩下15秒再次拉取数据
                    mTimeHandler.sendEmptyMessageDelayed(HANDLE_START_ENROLL_REQUEST, delayTime - 1000 * 15);
                }
                Logger.d("wwhappy", "refreshUIByStatus()->beginTimeForSignup=" + beginTimeForSignup + ",  current=" + current + ",  delayTime=" + delayTime);
            }

        } else {
            // An unrecognised status hides all five controls.
            enrollBtn = View.GONE;
            counterLayout = View.GONE;
            purpleBtn = View.GONE;
            disparkBtn = View.GONE;
            startActBtn = View.GONE;
        }
        /**
         * 只在可见性改变时才重新设置
         */
        if (counterLayout != mCounterLayout.getVisibility()) {
            mCounterLayout.setVisibility(counterLayout);
        }
        if (enrollBtn != mEnrollBtn.getVisibility()) {
            mEnrollBtn.setVisibility(enrollBtn);
        }
        if (purpleBtn != mPurpleBtn.getVisibility()) {
            mPurpleBtn.setVisibility(purpleBtn);
        }
        if (disparkBtn != mDisparkBtn.getVisibility()) {
            mDisparkBtn.setVisibility(disparkBtn);
        }
        // The side effects below run only when the start button's visibility actually changes.
        if (startActBtn != mStartActBtn.getVisibility()) {
            // 开始活动按钮
            mStartActBtn.setVisibility(startActBtn);
            if (appType == 3 && mStartActBtn.getVisibility() == View.VISIBLE) {
                unitText.setVisibility(View.GONE);
                regularImage.setVisibility(View.INVISIBLE);

                // The edit and delete row appears only for managers of a not-started round.
                if (mDetailData.ifManager == 1 && "0".equals(mDetailData.status)) {
                    startActRelativelayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 其它
                startActRelativelayout.setVisibility(View.GONE);
            }
            if (appType != 3) {
                unitText.setVisibility(View.VISIBLE);
            }
        }
        // In appType 3 the rules image stays INVISIBLE whatever the status.
        if (appType == 3) {
            regularImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logs a behaviour event under module "weeksHappy" with this round's id and the page step last
     * set through WWHappy.setCurPageStep.
     */
    private void addRecordEvent(String event) {
        BehaviorInfo behavior = new BehaviorInfo();
        behavior.setModuleName("weeksHappy");
        behavior.setModuleItemID(mWWHappyId);
        behavior.setPageStep(WWHappy.curPageStep);
        behavior.setPageStepDesc(WWHappy.curPageStepDesc);
        behavior.setEventType(event);
        BehaviorRecord.addEventRecord(behavior);
    }

    /**
     * Logs a start record with the same tags, using WWHappy.getStartTime() as its stat value.
     */
    private void addRecordStay() {
        BehaviorInfo behavior = new BehaviorInfo();
        behavior.setModuleName("weeksHappy");
        behavior.setModuleItemID(mWWHappyId);
        behavior.setPageStep(WWHappy.curPageStep);
        behavior.setPageStepDesc(WWHappy.curPageStepDesc);
        behavior.setStatValue(WWHappy.getStartTime());
        BehaviorRecord.addStartRecord(behavior);
    }

    /**
     * 报名成功，跳转到答题页面
     */
    private void jumpAnswerActivity() {
        // Hands off to the host activity, which sets up the detail fragment.
        WWHappyWelcomeActivity activity = (WWHappyWelcomeActivity) getActivity();
        activity.setupDetailFragment();
    }

    /**
     * 改变暖场图片
     */
    private void refreshWarmImage() {
        if (mDetailData == null) {
            return;
        }
        // 获取当前精确的时间
        long currentTime = SystemClock.elapsedRealtime() - mLocalTime + mCurrentTime;
        // Time since sign-up start, which is negative before sign-up opens.
        long first = currentTime - beginTimeForSignup;
        long warmUpTime = mDetailData.warmUpTime * 1000L;// 对于暖场图片的时间
        String url;
        // With warmUpTime 60 (60,000 ms): at first = -5,000 the before-image shows and this
        // re-runs in 5,000 ms; at first = 20,000 the warm-up image shows and this re-runs in
        // 40,000 ms; at first = 70,000 the later image shows.
        if (first < 0) {
            // 加载暖场图之前的图片
            url = mDetailData.warmUpBeforeUrl;
            // 更新图片刷新的Handler
            long delay = -first;
            mTimeHandler.sendEmptyMessageDelayed(HANDLE_WARM_IMAGE, delay);

        } else if (first < warmUpTime) {
            // 暖场图默认图片或者暖场图
            url = mDetailData.warmUpUrl;
            // During the warm-up window, this method re-runs when the window ends. After the
            // window it is not rescheduled.
            long delay = warmUpTime - first;
            mTimeHandler.sendEmptyMessageDelayed(HANDLE_WARM_IMAGE, delay);

        } else {
            // 过了暖场时间，就设置带答题的暖场图片
            url = mDetailData.warmUpLaterUrl;
        }

        // appType 3 uses its own placeholder and error drawable, and the other appTypes share one.
        if (appType == 3) {
            Glide.with(this).load(url).placeholder(R.drawable.wwhappy_img2_wjy)
                    .error(R.drawable.wwhappy_img2_wjy).into(mWarmImage);
        } else {
            Glide.with(this).load(url).placeholder(R.drawable.wwhappy_img2)
                    .error(R.drawable.wwhappy_img2).into(mWarmImage);
        }
    }

    /**
     * Holds the fragment through a WeakReference so that queued delayed messages do not keep it in
     * memory.
     */
    private static class TimeHandler extends Handler {

        private WeakReference<WWHappyWelcomeFragment> mReference;

        public TimeHandler(WWHappyWelcomeFragment fragment) {
            mReference = new WeakReference<WWHappyWelcomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops a message once the fragment has been collected or detached, or when its
            // activity is finishing.
            if (mReference == null || mReference.get() == null
                    || mReference.get().getActivity() == null || mReference.get().getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case HANDLE_START_ENROLL_UI:
                    mReference.get().startToEnroll();
                    break;
                case HANDLE_SIGN_UP_COUNT:
                    mReference.get().requestSignCount();
                    break;
                case HANDLE_SIGN_UP_ING:
                    mReference.get().counterTime();
                    break;
                case HANDLE_WARM_IMAGE:
                    mReference.get().refreshWarmImage();
                    break;
                case HANDLE_START_ENROLL_REQUEST:
                    // Calls the activity's requestDetailData, not the fragment's method of the
                    // same name.
                    mReference.get().mWelcomeActivity.requestDetailData();
                    break;

            }
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.enrollBtn) {
            // The events are recorded before the request, tagged with the page step current at the
            // moment of the click.
            addRecordEvent("apply");
            addRecordStay();
            requestEnroll();
        } else if (id == R.id.regularImage) {
            mRegularLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.closeImage) {
            mRegularLayout.setVisibility(View.GONE);
        } else if (id == R.id.disparkBtn) {
            // 解散活动
            requestDisparkActivity();
        } else if (id == R.id.startActivityBtn) {
            // 开始活动
            requestStartActivity();
        } else if (id == R.id.start_act_edit) {

            // The bean carries the round id, group and company. Because the activity starts it
            // with request code 1, the result reaches the activity's onActivityResult rather than
            // this fragment's.
            Intent intent = new Intent(getActivity(), CreatHappyActivity.class);

            CreatHappyBean bean = new CreatHappyBean();

            bean.setId(mDetailData.id);
            bean.setGroupId(groupID);
            bean.setCompanyId(userCompanyId);

            intent.putExtra("happyData", bean);
            intent.putExtra("appType", appType);

            getActivity().startActivityForResult(intent, 1);

        } else if (id == R.id.start_act_delete) {

            // Deletion runs only from the dialog's positive button, and dismissing the dialog does
            // nothing else.
            CustomDialog.Builder CustomBuilder = new CustomDialog.Builder(getActivity(), new CustomDialog.CustomClickEvent() {
                @Override
                public void onDismiss(CustomDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onClick(CustomDialog dialog) {
                    deleteWwh(mDetailData.id);
                    dialog.dismiss();
                }
            });
            CustomBuilder.setMessage("确定删除答题吗?").setPositive("确定").setNegative("取消").create().show();
        }
    }

    /**
     * 删除答题
     *
     * @param id
     */
    private void deleteWwh(String id) {

        // Sends the round id by POST to the delete endpoint.
        String url = HappyConstants.getUrlDeleteHappy();

        RequestBean.Builder builder = new RequestBean.Builder().setMethod("POST")
                .setUrl(url).putParam("id", id);

        DcNet.with(getActivity()).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String successMsg, ResponseBean<String> responseBean) {
                // resultCode 1 counts as success: the activity returns RESULT_OK with createState
                // true and finishes. Any other code shows the server's message.
                if (responseBean.resultCode == 1) {
                    ToastUtil.show(getActivity(), "删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("createState", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    ToastUtil.show(getActivity(), successMsg);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg, String errorData, ResponseBean<String> responseBean) {
                ToastUtil.show(getActivity(), errorMsg);
            }
        });

    }

    /**
     * 请求开始活动
     */
    private void requestStartActivity() {
        // Shows the progress dialog until the callback runs, then sends actId by GET to the start
        // endpoint.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().get()
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlStartActivity(), BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {

                    @Override
                    public void call(boolean isSuc, BaseResponse response, String msg) {
                        ProgressDialogUtil.dismiss(mDialog);
                        if (isSuc && response != null && response.isSuccess()) {
                            // On success the UI is first redrawn from the old data, then a refetch
                            // is posted; that refetch is sent only if the handler exists and the
                            // fragment is not stopped.
                            refreshUIByStatus();
                            requestDetailData();
                        } else {
                            if (response != null) {
                                ToastUtil.showToast(getActivity(), response.getResultMsg());
                                requestDetailData();
                            } else {
                                // With no response at all, only a generic toast appears and no
                                // refetch is made.
                                ToastUtil.showToast(getActivity(), "请求失败，请重试");
                            }

                        }
                    }
                });
    }

    /**
     * 请求解散活动
     */
    private void requestDisparkActivity() {
        // Follows the same flow as requestStartActivity, but calls the dissolve endpoint.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().get()
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlDisparkAct(), BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                    @Override
                    public void call(boolean isSuc, BaseResponse response, String msg) {
                        ProgressDialogUtil.dismiss(mDialog);

                        if (isSuc && response != null && response.isSuccess()) {
                            // 提交成功重新显示UI数据
                            refreshUIByStatus();
                            requestDetailData();
                        } else {
                            if (response != null) {
                                ToastUtil.showToast(getActivity(), response.getResultMsg());
                                requestDetailData();
                            } else {
                                ToastUtil.showToast(getActivity(), "请求失败，请重试");
                            }

                        }
                    }
                });
    }

    /**
     * Signs the user up for this round. On success it marks the local data as signed up, refreshes
     * the screen and plays the sign-up sound.
     */
    public void requestEnroll() {
        ProgressDialogUtil.show(mDialog);

        // 请求期间禁用，回调后恢复
        mEnrollBtn.setEnabled(false);

        QuiclyHttpUtils.createMap().get()
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlHappySignUp(), HappyActEnrollResponse.class, new QuiclyHttpUtils.Callback<HappyActEnrollResponse>() {

                    @Override
                    public void call(boolean isSuc, HappyActEnrollResponse response, String msg) {

                        // The button is re-enabled before any early return, so a failed call
                        // leaves it usable.
                        mEnrollBtn.setEnabled(true);
                        ProgressDialogUtil.dismiss(mDialog);
                        if (response == null) {
                            ToastUtil.showToast(WWHappy.getApplicationContext(), "请求失败!");
                            return;
                        }
                        if (response.data == null) {
                            ToastUtil.showToast(WWHappy.getApplicationContext(), response.getResultMsg());
                            return;
                        }
                        /**
                         * 更新问题的数据
                         */
                        if (response.data.questions != null) {
                            // Keeps the existing questions when the response has none.
                            mDetailData.questions = response.data.questions;
                        }
                        // 标记为已经报名
                        mDetailData.hasSignUp = "1";

                        // 更新报名人数
                        mDetailData.signUpCount = response.data.result;

                        // The view has been destroyed at this point, so the UI update and the
                        // sound are skipped, although the data fields above have already changed.
                        if (mTimeHandler == null || mMediaPlayer == null) {
                            return;
                        }
                        // Status is still "1" and hasSignUp is now "1", so this shows the purple
                        // count button and starts the 8-second count polls.
                        refreshUIByStatus();
                        // 播放音乐
                        mMediaPlayer.start();
                    }
                });
    }

    /**
     * 从单独的网络接口中获取已经报名的人数
     */
    public void requestSignCount() {

        // Sends actId to the sign-up count endpoint. It fails silently, which ends the polling
        // chain because nothing is re-posted.
        QuiclyHttpUtils.createMap().get()
                .put("actId", mWWHappyId)
                .request(HappyConstants.getUrlHappySignUpCount(), HappyActEnrollResponse.class, new QuiclyHttpUtils.Callback<HappyActEnrollResponse>() {

                    @Override
                    public void call(boolean isSuc, HappyActEnrollResponse response, String msg) {
                        if (response == null) {
                            return;
                        }
                        if (response.data == null) {
                            return;
                        }
                        // The view is gone after onDestroyView, which also clears the handler.
                        if (mTimeHandler == null) {
                            return;
                        }
                        // 更新数据显示
                        mDetailData.signUpCount = response.data.result;
                        mPurpleBtn.setText(getString(R.string.wwhappy_act_people, mDetailData.signUpCount));

                        // Polling stops once status leaves "1" or the user counts as not signed
                        // up.
                        if ("1".equals(mDetailData.status) && !"0".equals(mDetailData.hasSignUp)) {
                            // 如果还是报名中并且已经报名，那么需要发消息
                            mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_COUNT, REFRESH_SIGN_UP_COUNT);
                        }
                    }
                });
    }

    /**
     * Records a return event and a stay record, using the page step that is current at that
     * moment.
     */
    public void onReturn() {
        addRecordEvent("return");
        addRecordStay();
    }

    private void startToEnroll() {
        // Switches to sign-up locally, with no server round trip. This runs when 15 s or less
        // remained before sign-up start.
        mDetailData.status = "1";
        refreshUIByStatus();
    }

    /**
     * 报名倒计时
     */
    private void counterTime() {

        // 当前的精确时间
        long current = SystemClock.elapsedRealtime() - mLocalTime + mCurrentTime;
        // 剩下的毫秒数
        long remain = beginTimeForAnswer - current;

        /**
         * 过了答题开始时间就切换为答题中
         */
        if (remain <= 0) {
            // The remaining time has reached zero, so the pending tick is cleared and the status
            // moves to answering right away.
            mTimeHandler.removeMessages(HANDLE_SIGN_UP_ING);
            mDetailData.status = "2";
            refreshUIByStatus();
            return;
        }
        /**
         * 最大限度界限，如果报名结束时间远大与当前时间则先设置最大时间
         */
        if (remain > 100 * 60 * 1000) {
            // 100 minutes is 6,000,000 ms. Beyond that the display holds at 99:59 and this re-runs
            // once exactly 100 minutes remain; with 6,300,000 ms left, the next run is in 300,000
            // ms.
            minute1Text.setText("9");
            minute2Text.setText("9");
            seconds1Text.setText("5");
            seconds2Text.setText("9");
            // 先设置最大的倒计时时间，再设置一个延时消息
            mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_ING, remain - 100 * 60 * 1000);
            return;
        }

        // With 125,500 ms remaining, minute is 2 and second is 5, which shows "02:05". A value of
        // 9 renders the same in either branch.
        int minute = (int) (remain / (60 * 1000));
        if (minute >= 9) {
            minute1Text.setText(String.valueOf(minute / 10));
            minute2Text.setText(String.valueOf(minute % 10));
        } else {
            minute1Text.setText("0");
            minute2Text.setText(String.valueOf(minute));
        }
        int second = (int) (remain % (60 * 1000) / 1000);
        if (second >= 9) {
            seconds1Text.setText(String.valueOf(second / 10));
            seconds2Text.setText(String.valueOf(second % 10));
        } else {
            seconds1Text.setText("0");
            seconds2Text.setText(String.valueOf(second));
        }
        // Both parts are 0 when under 1000 ms remain, so the switch to answering happens now
        // rather than one tick later.
        if (minute == 0 && second == 0) {
            mTimeHandler.removeMessages(HANDLE_SIGN_UP_ING);
            mDetailData.status = "2";
            refreshUIByStatus();
        } else {
            // Each call posts a single tick, and destroyHandler or the removeMessages calls above
            // cancel it.
            mTimeHandler.sendEmptyMessageDelayed(HANDLE_SIGN_UP_ING, REFRESH_TIME);
        }
    }

    /**
     * 销毁定时消息
     */
    private void destroyHandler() {
        // The values 99 to 96 are HANDLE_START_ENROLL_REQUEST, HANDLE_START_ENROLL_UI,
        // HANDLE_SIGN_UP_ING and HANDLE_SIGN_UP_COUNT.
        mTimeHandler.removeMessages(99);
        mTimeHandler.removeMessages(98);
        mTimeHandler.removeMessages(97);
        mTimeHandler.removeMessages(96);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run before the handler is nulled because it uses the handler. Once it is null,
        // needHandlerSendMsg, requestDetailData and the network callbacks see the null and stop.
        destroyHandler();
        mTimeHandler = null;
        // Stops and releases the player and drops the reference, which requestEnroll checks before
        // playing.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public void stopRefresh() {

    }
}
