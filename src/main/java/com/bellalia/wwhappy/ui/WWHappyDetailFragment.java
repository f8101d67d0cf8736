/*
 * Runs the detail screen of a timed quiz activity: answering while it is open, submitting,
 * waiting, and showing the score, rank or cash award once it has ended. refreshUI takes the
 * activity data from the host WWHappyWelcomeActivity and picks a layout from its status. Status
 * "2" shows a countdown and the questionnaire, and status "3" shows the stored result. Answers are
 * posted by submitAnswer. Results come either from a delayed query driven by RequestHandler or
 * from WWHappyEvent messages on EventBus. Both result paths end in handlePrizeResult, and the five
 * main content views are switched through hideOthersAndShow so that only one of them is visible at
 * a time.
 */
package com.bellalia.wwhappy.ui;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.AppConfig;
import com.bellalia.common.Cts;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CircleBorderImageView;
import com.bellalia.common.widget.CircleImageView;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.data.HappyActDetailResponse;
import com.bellalia.wwhappy.data.HappyActResult;
import com.bellalia.wwhappy.data.HappyActResultResponse;
import com.bellalia.wwhappy.data.HappyActSubmitResponse;
import com.bellalia.wwhappy.data.HappyAnswerSheetResponse;
import com.bellalia.wwhappy.data.NextQuestionEvent;
import com.bellalia.wwhappy.data.WWHappyEvent;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.bellalia.wwhappy.utils.OnLimitClickHelper;
import com.bellalia.wwhappy.utils.OnLimitClickListener;
import com.bellalia.wwhappy.utils.SoundPoolHelper;
import com.bellalia.wwhappy.widget.HappyPromptView;
import com.bellalia.wwhappy.widget.HappyQuestionnaireView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own click events, the countdown-finished callback from HappyPromptView and the
 * submit callback from HappyQuestionnaireView. These connect the fragment's views to the submit
 * and result flow.
 */
public class WWHappyDetailFragment extends WWHappyBaseFragment
        implements View.OnClickListener,
        HappyPromptView.OnAnswerTimeFinishListener, HappyQuestionnaireView.OnSubmitAnswerListener {
    /**
     * This message code is posted with a delay after a successful submission or when the time runs
     * out; RequestHandler turns it into a call to requestActResult.
     */
    private static final int MSG_GET_ACT_RESULT = 16;
    /**
     * Argument key read in onViewCreated. When the value is 3, several branches below show a
     * score-based layout instead of the prize-amount layout.
     */
    private static final String APP_TYPE = "app_type";

    private HappyPromptView happyPromptView;
    private LinearLayout llRanking;
    private LinearLayout llComplete;
    private RelativeLayout wjyScoreRL;
    private TextView wjyLookAll;
    private TextView wjyScore;
    private CircleBorderImageView ivMyRankAvatar;
    private CircleImageView ivDetailAvatar;
    private TextView tvAmount;
    private TextView tvUnit;
    private TextView tvMyRank;
    private TextView tvTotalIntegral;
    private TextView tvWaitPrompt;
    private TextView tvAwardResult;
    private TextView tvPrizeUnit;
    private LinearLayout llAwardResult;
    private LinearLayout llNoAward;
    private FrameLayout flRedPacket;
    private HappyQuestionnaireView happyQuestionnaireView;
    private TextView tvSponsor;
    private ImageView ivAnswerSheet;
    private TextView tvToRank;
    private ImageView ivBack;
    private ImageView ivShare;

    /**
     * Taken from the host activity in refreshUI and used by the click handlers, requests and event
     * filters. If the host returns null, refreshUI stops early and mHandler is never created.
     */
    private HappyActDetailResponse.Data mDetailData;
    private RequestHandler mHandler;
    /**
     * Once true, both requestActResult and handlePrizeResult return at once. It is set only when a
     * non-zero award is shown outside appType 3.
     */
    private boolean mIsShowResult;
    /**
     * True between onStop and onResume. While true, the red packet sound is skipped.
     */
    private boolean mIsActivityOnStop;
    private SoundPool mSoundPool;
    /**
     * Maps the two sound keys below to the sample ids returned by SoundPool.load.
     */
    private Map<String, Integer> mSoundIds = new HashMap<>();
    private static final String SOUND_ANSWER = "sound_answer";
    private static final String SOUND_RED_PACKET = "sound_red_packet";
    /**
     * 15 * 1000 = 15000 ms, the wait before the result is queried after submitting.
     */
    private static final long AUTO_GET_ACT_RESULT_DELAY = 15 * 1000;

    /**
     * Counts NextQuestionEvent messages, starting at 1. It forms the page step "4-n" in behaviour
     * records.
     */
    private int topStep = 1; // 答题选项(题第一层)
    int appType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wwh_fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // EventBus is registered before the UI is filled. initViews must run before refreshUI,
        // because refreshUI writes into the fields that initViews sets; Bundle.getInt yields 0 if
        // the key is absent.
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        appType = getArguments().getInt(APP_TYPE);
        initViews();
        refreshUI();
        initSoundPool();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses any progress dialog still showing, for example one shown by queryMyAnswer
        // before another screen opened.
        ProgressDialogUtil.dismiss(mDialog);
        mIsActivityOnStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsActivityOnStop = true;
    }

    private void initViews() {
        // Without a view every lookup would fail, so the fields stay null.
        View view = getView();
        if (view == null) {
            return;
        }
        happyPromptView = (HappyPromptView) view.findViewById(R.id.prompt_view);
        happyPromptView.setOnAnswerTimeFinishListener(this);

        llRanking = (LinearLayout) view.findViewById(R.id.ll_ranking);
        // Opens the ranking list with the activity id and appType. mDetailData is read when the
        // click happens, not when the listener is set.
        llRanking.setOnClickListener(new OnLimitClickHelper(new OnLimitClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WWHappyRankingListActivity.class);
                intent.putExtra("wwhappy_id", mDetailData.id);
                intent.putExtra("appType", appType);
                startActivity(intent);
            }
        }));

        llComplete = (LinearLayout) view.findViewById(R.id.ll_complete);
        wjyScoreRL = (RelativeLayout) view.findViewById(R.id.wjy_fl_detail_score);
        llAwardResult = (LinearLayout) view.findViewById(R.id.ll_result);
        llNoAward = (LinearLayout) view.findViewById(R.id.ll_no_award);
        flRedPacket = (FrameLayout) view.findViewById(R.id.fl_red_packet);
        happyQuestionnaireView = (HappyQuestionnaireView) view.findViewById(R.id.questionnaire_view);
        happyQuestionnaireView.setOnSubmitAnswerListener(this);
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        wjyScore = (TextView) view.findViewById(R.id.wjy_score);
        tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        tvMyRank = (TextView) view.findViewById(R.id.tv_my_rank);
        tvTotalIntegral = (TextView) view.findViewById(R.id.tv_total_integral);
        tvAwardResult = (TextView) view.findViewById(R.id.tv_award_result);
        tvPrizeUnit = (TextView) view.findViewById(R.id.tv_prize_unit);
        // The prize unit label is not used in the score-based layout.
        if(appType==3){
            tvPrizeUnit.setVisibility(View.GONE);
        }
        ivMyRankAvatar = (CircleBorderImageView) view.findViewById(R.id.iv_my_rank_avatar);
        ivDetailAvatar = (CircleImageView) view.findViewById(R.id.iv_detail_avatar);
        tvWaitPrompt = (TextView) view.findViewById(R.id.tv_wait_prompt);
        wjyLookAll = view.findViewById(R.id.wjy_look_all);
        wjyLookAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two %s placeholders take the activity id and the current user id, appended
                // to the base address of the current environment.
                String url = String.format(AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/wjyAnswerActivity/web/#/answerList/%s/%s", mDetailData.id, DcUserDB.getUserId());
                CommonPaths.ActivityLightApp.create()
                        .setUrl(url)
                        .start(getActivity());
            }
        });
        tvSponsor = (TextView) view.findViewById(R.id.tv_sponsor);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvToRank = (TextView) view.findViewById(R.id.tv_to_rank);
        // The rank label reads as a score ranking for appType 3; otherwise it uses the business
        // type name from the startup entry.
        if(appType==3){
            tvToRank.setText("得分排行榜>>");
        }else{
           tvToRank.setText(StartupBridge.getInstance().getWWHappyEntry().getBusinessType()+"排行榜>>");
        }
        ivAnswerSheet = (ImageView) view.findViewById(R.id.iv_answer_sheet);
        ivAnswerSheet.setOnClickListener(this);
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
    }

    private void initSoundPool() {
        mSoundPool = SoundPoolHelper.create();
        // SoundPool.load returns a sample id at once, while decoding goes on in the background, so
        // a very early play call may produce no sound.
        mSoundIds.put(SOUND_ANSWER, mSoundPool.load(getActivity(), R.raw.wwhappy_music_answer, 1));
        mSoundIds.put(SOUND_RED_PACKET, mSoundPool.load(getActivity(), R.raw.wwhappy_music_money, 1));
    }

    private void refreshUI() {
        // The cast assumes the host is WWHappyWelcomeActivity. Statuses other than "2" and "3"
        // only fill the header texts below.
        mDetailData = ((WWHappyWelcomeActivity) getActivity()).getDetailData();
        if (mDetailData == null) {
            return;
        }
        // Created only when data exists, so later sendEmptyMessageDelayed calls depend on this
        // having run.
        mHandler = new RequestHandler(this);
        tvSponsor.setText(mDetailData.slogan);
        if(appType==3){
            tvSponsor.setVisibility(View.INVISIBLE);
        }else{
            tvSponsor.setVisibility(View.VISIBLE);
        }
        tvPrizeUnit.setText(StartupBridge.getInstance().getWWHappyEntry().getBusinessType());
        happyQuestionnaireView.setActId(mDetailData.id);
        // appType 3 shows the activity name at 26sp; other types show the total integral at 45sp.
        if(appType==3){
            tvTotalIntegral.setTextSize(TypedValue.COMPLEX_UNIT_SP,26);
            tvTotalIntegral.setText(String.valueOf(mDetailData.name));
        }else {
            tvTotalIntegral.setTextSize(TypedValue.COMPLEX_UNIT_SP,45);
            tvTotalIntegral.setText(String.valueOf(mDetailData.totalIntegral));
        }
        if ("2".equals(mDetailData.status)) { // 进行中
            WWHappy.setCurPageStep("4", "答题页");
            happyPromptView.setVisibility(View.VISIBLE);
            // Remaining seconds are the answer time minus the time already elapsed. Example:
            // currentTime 100000 ms and beginTimeForAnswer 40000 ms give an offset of 60000 ms,
            // which is 60 s; with answerAsTime 90 the countdown starts at 30. A negative offset
            // counts as 0, and the result can be zero or negative once time is over.
            final long offsetTime = mDetailData.currentTime - mDetailData.beginTimeForAnswer;
            final long seconds = offsetTime < 0 ? 0 : offsetTime / 1000;
            final long time = mDetailData.answerAsTime - seconds;
            happyPromptView.setAnswerTime(time);
            happyPromptView.setSubmitCount(mDetailData.submitPaperCount, false);
            if (mDetailData.hasSubmit == 1) { // 已经提交
                // An already submitted user may leave only after the countdown has ended; until
                // then the back button stays hidden.
                setBackPressEnable(time <= 0 ? true : false);
                hideOthersAndShow(llComplete);
                loadUserAvatarInto(ivDetailAvatar);
            } else { // 未提交
                // Back stays disabled until onAnswerTimeFinish enables it.
                happyQuestionnaireView.setData(mDetailData.questions);
                happyQuestionnaireView.setVisibility(View.VISIBLE);
                setBackPressEnable(false);
            }

        } else if ("3".equals(mDetailData.status)) { // 已结束
            WWHappy.setCurPageStep("5", "结果页");
            if (appType==3) {
                // In the score layout only users with ifManager == 1 get the link to view all
                // answers.
                if(mDetailData.ifManager==1){
                    wjyLookAll.setVisibility(View.VISIBLE);
                }
            }else {
                ivShare.setVisibility(StartupBridge.getInstance().getWWHappyEntry().isSupportShare() ? View.VISIBLE : View.GONE);
                wjyLookAll.setVisibility(View.GONE);
            }
            HappyActResult result = mDetailData.result;
            if (appType==3) {
                // A missing result shows a score of 0. A missing result or seq 0 shows the
                // no-award rank text instead of a position.
                if (result == null) {
                    wjyScore.setText("0");
                } else {
                    wjyScore.setText(result.score + "");
                }
                if (result == null || result.seq == 0) {
                    ivAnswerSheet.setVisibility(View.VISIBLE);
                    wjyScoreRL.setVisibility(View.VISIBLE);
                    showRankLayout();
                    tvMyRank.setText(R.string.wwhappy_act_no_award);
                } else {
                    wjyScoreRL.setVisibility(View.VISIBLE);
                    showRankLayout();
                    tvMyRank.setText(getString(R.string.wwhappy_act_rank_seq, result.seq));
                    ivAnswerSheet.setVisibility(View.VISIBLE);
                }
            } else {
                wjyScoreRL.setVisibility(View.GONE);
                // amount 红包 seq:排名
                if (result == null || result.amount == 0) { // 无奖励
                    ivAnswerSheet.setVisibility(View.VISIBLE);
                    hideOthersAndShow(llNoAward);
                    showRankLayout();
                    tvMyRank.setText(R.string.wwhappy_act_no_award);
                } else {
                    showRedPacket(result.amount, result.seq);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ll_ranking and wjy_look_all have their own listeners, so only the three ids set in
        // initViews reach this method.
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.iv_answer_sheet) {
            addRecordEvent("myAnswer");
            queryMyAnswer();
        } else if (id == R.id.iv_share) {
            addRecordEvent("share");
            ((WWHappyWelcomeActivity) getActivity()).showShareDialog();
        }
    }

    /**
     * 查询我的答题情况，成功进入答卷页面，失败提示用户
     */
    private void queryMyAnswer() {
        // The callback dismisses the dialog first on every path. A null response is reported as a
        // query failure, and a response without data shows the server's message.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().get()
                .put("actId", mDetailData.id)
                .request(HappyConstants.getUrlHappyMyAnswer(),
                        HappyAnswerSheetResponse.class, new QuiclyHttpUtils.Callback<HappyAnswerSheetResponse>() {
                            @Override
                            public void call(boolean ok, HappyAnswerSheetResponse result,
                                             String errorMsg) {
                                ProgressDialogUtil.dismiss(mDialog);
                                if (result == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(), "查询答卷失败");
                                    return;
                                }

                                if (result.data == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(), result.getResultMsg());
                                    return;
                                }
                                // The fragment may have been detached while the request was
                                // running; launching needs a live activity.
                                if (getActivity() == null) { // 已离开页面
                                    return;
                                }
                                WWHappyAnswerSheetActivity.launch(getActivity(), result.data.time,
                                        result.data.score, result.data.myAnswerQuestionVOList);
                            }
                        });
    }

    /**
     * 提交答案
     *
     * @param isAutoSubmit 是否为答题时间结束后的自动提交
     */
    public void submitAnswer(final boolean isAutoSubmit){
        // The activity id must parse as a long, or Long.parseLong throws before any request is
        // sent. The body carries the selected answers and the score computed by the questionnaire
        // view.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().post()
                .put("answers", happyQuestionnaireView.getSelectedAnswers())
                .put("id", Long.parseLong(mDetailData.id))
                .put("score", happyQuestionnaireView.getCorrectAnswerScore())
                .toRequestJson()
                .request(HappyConstants.getUrlHappySubmit(),
                        HappyActSubmitResponse.class,
                        new QuiclyHttpUtils.Callback<HappyActSubmitResponse>() {
                            @Override
                            public void call(boolean ok, HappyActSubmitResponse result,
                                             String errorMsg) {
                                ProgressDialogUtil.dismiss(mDialog);
                                if (result == null) {
                                    ToastUtil.showToast(getActivity(), "提交失败");
                                    return;
                                }
                                // Only result code "1" counts as success; any other code, or a
                                // null response, shows a failure toast and leaves the
                                // questionnaire as it was.
                                if (!TextUtils.isEmpty(result.getResultCode())
                                        && "1".equals(result.getResultCode())) {
                                    WWHappy.setCurPageStep("5", "结果页");
                                    if (getActivity() == null) { // 已离开页面
                                        return;
                                    }
                                    hideOthersAndShow(llComplete);
                                    loadUserAvatarInto(ivDetailAvatar);
                                    // Marking the paper as submitted makes a later
                                    // onAnswerTimeFinish schedule the result query instead of
                                    // submitting again.
                                    mDetailData.hasSubmit = 1;
                                    tvWaitPrompt.setText(isAutoSubmit ? R.string.wwhappy_act_answer_time_closed : R.string.wwhappy_act_wait_notify_result);
                                    // After an automatic submit the time is already over, so the
                                    // result is queried 15 s later. A manual submit waits for
                                    // onAnswerTimeFinish to schedule the same query.
                                    if (isAutoSubmit) { // 答题时间完，提交答卷成功，则请求后台查询中奖结果
                                        mHandler.sendEmptyMessageDelayed(MSG_GET_ACT_RESULT, AUTO_GET_ACT_RESULT_DELAY);
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), "提交失败");
                                }
                            }
                        });
    }

    /**
     * 请求活动结果，如果成功则处理中奖结果
     */
    public void requestActResult() {
        // Skips the request once an award has been shown. No dialog is opened here, although the
        // callback still dismisses mDialog.
        if (mIsShowResult) {
            return;
        }
        QuiclyHttpUtils.createMap().get()
                .put("actId", mDetailData.id)
                .request(HappyConstants.getUrlHappyActResult(),
                        HappyActResultResponse.class, new QuiclyHttpUtils.Callback<HappyActResultResponse>() {
                            @Override
                            public void call(boolean ok, HappyActResultResponse result,
                                             String errorMsg) {
                                ProgressDialogUtil.dismiss(mDialog);
                                if (result == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(), "查询中奖结果失败");
                                    return;
                                }
                                if (result.data == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(), result.getResultMsg());
                                    return;
                                }
                                if (getActivity() == null) { // 已离开页面
                                    return;
                                }
                                // The amount, winner count, rank and score from the server go
                                // through the same path as a pushed WWHappyEvent.
                                handlePrizeResult(result.data.getAmount(), result.data.getWinnerCount(), result.data.getSeq(), result.data.score);
                            }
                        });
    }

    /**
     * Stops the countdown and its animations, then swaps the prompt view for the ranking row with
     * the user's avatar. It does nothing if the fragment is detached.
     */
    private void showRankLayout() {
        if (getActivity() == null) {
            return;
        }
        try {
            happyPromptView.cancelTimerAndAllAnimation();
            happyPromptView.setVisibility(View.GONE);
            llRanking.setVisibility(View.VISIBLE);
            loadUserAvatarInto(ivMyRankAvatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the red packet panel, then the ranking row. The amount is shown as a number and the
     * rank through a formatted string.
     */
    private void showRedPacket(int amount, int seq) {
        ivAnswerSheet.setVisibility(View.VISIBLE);
        hideOthersAndShow(flRedPacket);
        showRankLayout();
        tvAmount.setText(String.valueOf(amount));
        tvUnit.setText(getString(R.string.wwhappy_act_send_award, StartupBridge.getInstance().getWWHappyEntry().getBusinessType()));
        tvMyRank.setText(getString(R.string.wwhappy_act_rank_seq, seq));
    }

    /**
     * 处理中奖结果：
     * 如果 appType == 3，则进入排行榜页面，显示自己的得分和排名
     * 否则如果 amount 为0 （没有中奖），则进入排行榜页面，显示未中奖提示
     * 否则，进入红包奖励通知页面
     *
     * @param amount 中奖额度
     * @param winnerCount 中奖人数
     */
    private void handlePrizeResult(final int amount, int winnerCount, int seq,int score) {
        // Reached from both requestActResult and the pushed prize event, so it can run more than
        // once. Only the non-zero award branch sets mIsShowResult, which stops later calls.
        if (mIsShowResult) {
            return;
        }
        if (appType==3) {// 要显示排行榜 只显示自己的得分
            if(mDetailData.ifManager==1){
                wjyLookAll.setVisibility(View.VISIBLE);
            }
            wjyScoreRL.setVisibility(View.VISIBLE);
            setBackPressEnable(true);
            // In the score layout the score and seq come from the parameters; a seq of 0 or less
            // shows the no-award text.
            HappyActResult result = mDetailData.result;
            wjyScore.setText(score + "");
            ivAnswerSheet.setVisibility(View.VISIBLE);
            showRankLayout();
            if (seq > 0) {
                tvMyRank.setText(getString(R.string.wwhappy_act_rank_seq, seq));
            } else {
                tvMyRank.setText(R.string.wwhappy_act_no_award);
            }
        }else{
            ivShare.setVisibility(StartupBridge.getInstance().getWWHappyEntry().isSupportShare() ? View.VISIBLE : View.GONE);
            wjyLookAll.setVisibility(View.GONE);
            // A zero amount returns without setting mIsShowResult, so a later result for the same
            // activity can still replace this view.
            if ((amount == 0)) {
                ivAnswerSheet.setVisibility(View.VISIBLE);
                hideOthersAndShow(llNoAward);
                showRankLayout();
                tvMyRank.setText(R.string.wwhappy_act_no_award);
                return;
            }
            // The flag is set before the delayed post, so a second prize message arriving within
            // the 2 s cannot schedule another red packet.
            mIsShowResult = true;
            setBackPressEnable(true);
            tvAwardResult.setText(getString(R.string.wwhappy_act_award, winnerCount));
            ivAnswerSheet.setVisibility(View.VISIBLE);
            hideOthersAndShow(llAwardResult);
            // The winner-count summary stays for 2000 ms, then the sound plays and the red packet
            // replaces it. The activity check covers a fragment detached during the delay.
            llAwardResult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    playRedPacketSound();
                    showRedPacket(amount, seq);
                }
            }, 2000);
        }
    }

    /**
     * Plays only while the host is visible, using the sample id loaded in initSoundPool.
     */
    private void playRedPacketSound() {
        if (mIsActivityOnStop) {
            return;
        }
        SoundPoolHelper.play(mSoundPool, mSoundIds.get(SOUND_RED_PACKET));
    }

    /**
     * 隐藏其它视图，显示view
     */
    private void hideOthersAndShow(View view) {
        // Hides the questionnaire, award summary, waiting panel, red packet and no-award panels,
        // then shows the given one. The prompt view and ranking row are not changed here.
        happyQuestionnaireView.setVisibility(View.GONE);
        llAwardResult.setVisibility(View.GONE);
        llComplete.setVisibility(View.GONE);
        flRedPacket.setVisibility(View.GONE);
        llNoAward.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 添加行为记录事件（业务）
     *
     * @param eventType 事件类型，return 从结果页点击返回时，myAnswer 点击“我的答卷”时，share 点击分享时
     */
    private void addRecordEvent(String eventType) {
        // The page step and its description come from the values last stored by
        // WWHappy.setCurPageStep, so the record reflects the stage this fragment last set.
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("weeksHappy");
        behaviorInfo.setModuleItemID(mDetailData.id);
        behaviorInfo.setPageStep(WWHappy.curPageStep);
        behaviorInfo.setPageStepDesc(WWHappy.curPageStepDesc);
        behaviorInfo.setEventType(eventType);
        BehaviorRecord.addEventRecord(behaviorInfo);
    }

    /**
     * 添加行为记录停留时长（业务）
     */
    private void addRecordStay() {
        // Records the stay on the current page step, with WWHappy's start time as the stat value.
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("weeksHappy");
        behaviorInfo.setModuleItemID(mDetailData.id);
        behaviorInfo.setPageStep(WWHappy.curPageStep);
        behaviorInfo.setPageStepDesc(WWHappy.curPageStepDesc);
        behaviorInfo.setStatValue(WWHappy.getStartTime());
        BehaviorRecord.addStartRecord(behaviorInfo);
    }

    private void loadUserAvatarInto(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this)
                .load(JumpHelper.method.getUserHeadPic())
                .into(imageView);
    }

    /**
     * Keeps the host's back-press setting and the visibility of the on-screen back icon in step.
     * It needs a WWHappyWelcomeActivity host.
     */
    private void setBackPressEnable(boolean enable) {
        ((WWHappyWelcomeActivity) getActivity()).setBackPressEnable(enable);
        ivBack.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Records a "return" event and the stay time on the current page step.
     */
    public void onReturn() {
        addRecordEvent("return");
        addRecordStay();
    }

    /**
     * 答题时间结束
     */
    @Override
    public void onAnswerTimeFinish() {
        // When time runs out, a submitted user waits 15 s for the result query. An unsubmitted
        // user sees the time-closed prompt, and the selected answers are submitted automatically.
        setBackPressEnable(true);
        if (mDetailData.hasSubmit == 1) { // 已经提交
            mHandler.sendEmptyMessageDelayed(MSG_GET_ACT_RESULT, AUTO_GET_ACT_RESULT_DELAY);
        } else { // 未提交
            hideOthersAndShow(llComplete);
            tvWaitPrompt.setText(R.string.wwhappy_act_answer_time_closed);
            submitAnswer(true);
        }
    }

    @Override
    public void onUserSubmitAnswer() {
        submitAnswer(false);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown, leaves EventBus, releases the sound pool and removes pending
        // handler messages, so no result query runs after the view is gone.
        happyPromptView.cancelTimerAndAllAnimation();
        EventBus.getDefault().unregister(this);
        SoundPoolHelper.release(mSoundPool);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the answer sheet button while a QR code is shown; hideQrCode brings it back.
     */
    public void showQrCode() {
        ivAnswerSheet.setVisibility(View.GONE);
    }

    public void hideQrCode() {
        ivAnswerSheet.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WWHappyEvent event) {
        // Events are ignored unless they carry this activity's id and a non-empty business type.
        // Events for other activities on the same bus are dropped.
        if (TextUtils.isEmpty(event.getActId())) {
            return;
        }
        if (!event.getActId().equals(mDetailData.id)) {
            return;
        }

        if (TextUtils.isEmpty(event.getBizType())) {
            return;
        }
        String bizType = event.getBizType();
        // A prize result goes through handlePrizeResult, and a participant count updates the
        // prompt view. Other business types are ignored.
        if (bizType.equals("zzl_prize_result")) { // 中奖结果通知
            handlePrizeResult(event.getAmount(), event.getWinnerCount(), event.getSeq(),event.getScore());
        } else if (bizType.equals("zzl_submit_paper_count")) { // 参与人数
            happyPromptView.setSubmitCount(event.getCount(), true);
        }
    }

    /**
     * 答题视图变更为下一个题，播放音效
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NextQuestionEvent event) {
        // Each question change closes the record for the current step and starts a stay record for
        // the same step, then moves on. Example: the first event records "4-1" twice and leaves
        // topStep at 2.
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("weeksHappy");
        behaviorInfo.setModuleItemID(mDetailData.id);
        behaviorInfo.setPageStepDesc("答题页");
        behaviorInfo.setPageStep("4-" + topStep);
        behaviorInfo.setEventType("select");
        BehaviorRecord.addEventRecord(behaviorInfo);

        // 再重新开始计时
        BehaviorInfo behaviorInfo2 = new BehaviorInfo();
        behaviorInfo2.setModuleName("weeksHappy");
        behaviorInfo2.setModuleItemID(mDetailData.id);
        behaviorInfo2.setPageStepDesc("答题页");
        behaviorInfo2.setPageStep("4-" + topStep);// 第几题
        behaviorInfo2.setStatValue(WWHappy.getStartTime());
        BehaviorRecord.addStartRecord(behaviorInfo2);
        topStep++;//增加一
        // Moves the questionnaire forward with the question and answer numbers carried by the
        // event, then plays the answer sound.
        happyQuestionnaireView.next(event.questionSeq, event.answerSeq);

        SoundPoolHelper.play(mSoundPool, mSoundIds.get(SOUND_ANSWER));
    }

    /**
     * Holds the fragment weakly, so a message still pending for 15 s does not keep a closed screen
     * in memory.
     */
    private static class RequestHandler extends Handler {
        private WeakReference<WWHappyDetailFragment> mReference;

        public RequestHandler(WWHappyDetailFragment activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the fragment is gone, detached, or its activity is finishing;
            // onDestroyView also clears pending messages.
            if (mReference == null || mReference.get() == null || mReference.get().getActivity() == null || mReference.get().getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_GET_ACT_RESULT:
                    mReference.get().requestActResult();
                    break;
            }
        }
    }
}
