/*
 * Plays a promotion built from an ordered list of items in one full-screen activity, showing one
 * item at a time. Item types 1 to 5 are text with voice, survey, red packet, video and
 * picture-with-voice. The loading view fetches the data and calls back OnDataSuccess or
 * OnNewYearDataSuccess, then onLoadSourceComplte. That path ends in MSG_DISMISS_LOADING, which
 * starts the item at mPromotionIndex. gotoIndexPromotion sets up the buttons and posts one handler
 * message per item type, and MyHandler shows the matching view and starts playback. Completion
 * callbacks from the voice player, TTS, video, survey and red packet then call goNext or
 * forwardActivity. The flags isCustomVoice, isMtsPlaying and isPPTStatus decide which player the
 * pause button, network loss and the end-of-voice callbacks act on.
 */
package com.bellalia.promotionsdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.NavBarUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.utils.YqqCacheUtils;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.common.widget.AspectRatioLayout;
import com.bellalia.common.widget.dialog.CustomGetPointDialog;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.NetChangeEvent;
import com.bellalia.promotionsdk.bean.NormalSurvey;
import com.bellalia.promotionsdk.bean.PicText;
import com.bellalia.promotionsdk.bean.PointResponse;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.bean.PromotionItem;
import com.bellalia.promotionsdk.bean.PromotionTemplate;
import com.bellalia.promotionsdk.interfaces.LoadDataStatusListener;
import com.bellalia.promotionsdk.interfaces.OnLoadingStatusListener;
import com.bellalia.promotionsdk.interfaces.RedPicketStatusListener;
import com.bellalia.promotionsdk.utils.DensityUtil;
import com.bellalia.promotionsdk.utils.NetUtil;
import com.bellalia.promotionsdk.utils.VoicePlayer;
import com.bellalia.promotionsdk.widget.BigPicView;
import com.bellalia.promotionsdk.widget.LoadingView;
import com.bellalia.promotionsdk.widget.PicturePlayer.pictureplayerview.PicturePlayerView;
import com.bellalia.promotionsdk.widget.RedPicketViewV2;
import com.bellalia.promotionsdk.widget.SurveyView;
import com.bellalia.promotionsdk.widget.TipDialog;
import com.bellalia.router.medical.proxy.MedicalPaths;
import com.bellalia.router.promotionsdk.proxy.PromotionPaths;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.xiao.nicevideoplayer.ExNiceVideoPlayer;
import com.xiao.nicevideoplayer.ExPlayerController;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.VideoPlayEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives callbacks from the loading view (OnLoadingStatusListener, LoadDataStatusListener), the
 * full-screen picture view and the red packet view, and handles every button click in onClick.
 */
public class SceneActivity extends BellaLiaBaseActivity implements View.OnClickListener, OnLoadingStatusListener, LoadDataStatusListener, BigPicView.BigPicStatusListener, RedPicketStatusListener {

    //文本消息
    public static final int MSG_VOICE = 1000;
    //答题
    public static final int MSG_SURVEY = 1002;
    //红包
    public static final int MSG_REDPACKAGE = 1003;
    //视频
    public static final int MSG_VIDEO = 1004;
    //头图
    public static final int MSG_PPT = 1005;
    //播放头图音频
    public static final int MSG_PLAY_PPT = 1006;
    /**
     * Sent through postMsg like the other MSG_ constants, but postMsg passes this value and
     * MSG_PLAY_PPT through unchanged while it maps item types 1 to 5. These values are far from 1
     * to 5, so they never collide with an item type.
     */
    public static final int MSG_DISMISS_LOADING = 20002;

    private final String TAG = "SceneActivity";
    private Context mContext;
    private ExNiceVideoPlayer niceVideoPlayer;
    private ExPlayerController controller;
    private PicturePlayerView playerImg;
    private FrameLayout flContent;
    private RelativeLayout rlBottom;
    private TextView voiceText;
    private ImageView promotionBg, ivPic;
    private ViewHolder mHolder;
    private SurveyView mSurveyView;
    private FrameLayout flSurveyView;
    private LoadingView loadingView;
    private BigPicView bigPicView;
    private RedPicketViewV2 redPicketView;
    private ImageButton ibBack, ibSkip, ibStartOrStop, ibClose;
    /**
     * Read from the intent in getArgs, then replaced by the loaded promotion's id (or "" when that
     * id is empty) once data arrives.
     */
    private String mPromotionId;
    private String mUserId;
    private String mMeetingId;
    private String mActivityId;
    /**
     * Ordered items of the loaded promotion. It is cleared and refilled on each data callback, and
     * every handler case reads it at mPromotionIndex.
     */
    private List<PromotionItem> listPromotion = new ArrayList<>();
    /**
     * Index of the item on screen. Only goNext and goBack change it, and MyHandler drops any
     * message whose index is out of range for listPromotion.
     */
    private int mPromotionIndex = 0;
    /**
     * Set by the close button so a pending MSG_DISMISS_LOADING does not start playback after the
     * user has chosen to leave.
     */
    private boolean isClose = false;
    private SpeechSynthesizer mTts;
    /**
     * Directory for downloaded voice files, set in initPath. playCustomVoice and downLoadResouce
     * both build the same file name inside it, so a file downloaded once is played from disk
     * later.
     */
    public String voiceFilePath = "";
    /**
     * Frame that the picture player is reset to whenever its animation stops or restarts.
     * onDestroy recycles it and sets it to null.
     */
    private Bitmap mFirstBitmap;
    /**
     * Index into picTextList of the clip now being voiced for a picture item. The end-of-voice
     * callbacks step it forward one clip at a time.
     */
    private int mPPTIndex = 0;
    private List<PicText> picTextList = new ArrayList<>();
    /**
     * True while a picture item's clips are being voiced. In that state the end-of-voice callbacks
     * move to the next clip instead of the next item.
     */
    private boolean isPPTStatus = false;
    private String pptPicUrl = "";
    /**
     * Becomes 2 only in setLayoutChange. From then on the picture player is hidden and every
     * playerImg call in this class is skipped.
     */
    private int mPromotionType;
    /**
     * Passed to the red packet view. getArgs overrides the default of 1 based on the package name.
     */
    private int mPlatformType = 1;
    private List<String> listPaths = new ArrayList<>();
    /**
     * Set true when a downloaded or cached file starts playing and false when TTS begins. The
     * pause button, pause(), resume() and the network dialog use it to pick which player to
     * control.
     */
    private boolean isCustomVoice = false;//是否播放自定义语音
    /**
     * Goes true when TTS starts or is resumed and false when it is paused. When isCustomVoice is
     * false, the pause button pauses TTS if this flag is true and resumes it otherwise.
     */
    private boolean isMtsPlaying = false;//是否播放讯飞语音
    private String extra_surveyid;
    private String extra_rewardid;
    /**
     * Kept in a field so switchTipDialog does not open a second network dialog while one is
     * already showing.
     */
    private TipDialog tipDialog;
    private PromotionInfo mPromotionInfo;
    private MyHandler myHandler = new MyHandler(this);
    private AspectRatioLayout arlPlayImg;
    /**
     * Set in initView when screen width divided by height is at least 2.0.
     */
    private boolean isBigScreen;
    private boolean noCloseAfterSurvey;
    /**
     * Time of the last click that isFastDoubleClick accepted. It starts at 0, so the very first
     * click is always accepted.
     */
    private long lastClickTime;

    public boolean isBigScreen() {
        return isBigScreen;
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity reachable. A message is dropped once the activity is gone or finishing.
     */
    public static final class MyHandler extends Handler {
        private final WeakReference<SceneActivity> mActivity;

        public MyHandler(SceneActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            final SceneActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing())
                return;
            // Returns early on an empty list or a stale index, so every case below can read
            // promotionItem without its own bounds check.
            if (activity.listPromotion.isEmpty() || (activity.mPromotionIndex > activity.listPromotion.size() - 1))
                return;
            // The item is read when the message is handled, not when it was posted, so each case
            // acts on whatever mPromotionIndex holds at that moment.
            PromotionItem promotionItem = activity.listPromotion.get(activity.mPromotionIndex);
            Log.e("handleMessage", "handleMessage__" + activity.mPromotionIndex + "____" + promotionItem.getType());
            switch (message.what) {
                // Voices clip mPPTIndex of the current picture item. The end-of-voice callbacks
                // post this again with the next index until the last clip.
                case MSG_PLAY_PPT:
                    activity.stopAll();//停止所有播放动作
                    if (activity.mPromotionInfo == null) {
                        return;
                    }
                    // Set before the guards below, so if a guard returns early the end-of-voice
                    // logic still treats the item as a clip sequence.
                    activity.isPPTStatus = true;
                    // An index past the end gives null, and the case then returns without playing
                    // anything.
                    PicText picText = activity.mPPTIndex < activity.picTextList.size() ? activity.picTextList.get(activity.mPPTIndex) : null;
                    PromotionTemplate template = activity.mPromotionInfo.getTemplate();
                    if (template == null || picText == null) {
                        return;
                    }
                    // Uses the clip's voice file when it has a url; otherwise it speaks the clip
                    // text through TTS with the template's voice settings.
                    activity.playCustomVoice(picText.getUrl(), template, picText.getText());
                    break;
                case MSG_PPT:
                    // Start time of the item, used later by addRecordStay to compute how long the
                    // item stayed on screen.
                    activity.mItemStartTime = System.currentTimeMillis();
                    if (promotionItem == null) {
                        return;
                    }
                    // pptPicUrl is also read by the ivPic click handler to reload the full-screen
                    // view.
                    activity.pptPicUrl = promotionItem.getPicUrl();
                    activity.bigPicView.prepare(activity.pptPicUrl);
                    // Uses DiskCacheStrategy.DATA, the same strategy OnDataSuccess uses to preload
                    // type-5 pictures, so this load can be served from that preload.
                    Glide.with(activity.mContext).load(activity.pptPicUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(activity.ivPic);
                    activity.stopAll();

                    activity.flContent.setVisibility(View.VISIBLE);
                    if (activity.mPromotionType == 2)
                        activity.flContent.setBackgroundResource(R.drawable.transparent_border_transparent_bg);
                    activity.flSurveyView.setVisibility(View.GONE);

                    activity.mHolder.setVisible(R.id.layout_text, false);
                    activity.ivPic.setVisibility(View.VISIBLE);
                    activity.niceVideoPlayer.setVisibility(View.GONE);
                    activity.redPicketView.setVisibility(View.GONE);
                    // The clip list is replaced with the item's pictures and the index reset to 0
                    // before MSG_PLAY_PPT is queued. The first clip therefore plays once this
                    // message finishes.
                    activity.picTextList.clear();
                    activity.picTextList.addAll(promotionItem.getVpictureList());
                    activity.mPPTIndex = 0;
                    activity.postMsg(activity.MSG_PLAY_PPT);
                    // getImgFullScreen of 1 opens the full-screen picture view, but only when the
                    // url is non-empty. Any other value closes the view.
                    if (1 == promotionItem.getImgFullScreen()) {
                        if (!TextUtils.isEmpty(activity.pptPicUrl)) {
                            activity.bigPicView.prepare(activity.pptPicUrl);
                            activity.enterBigPic();
                        }
                    } else {
                        activity.exitBigPic();
                    }
                    break;
                // Hides the content frame and the survey, shows the red packet view, and passes it
                // the item index, ids, platform type and promotion type.
                case MSG_REDPACKAGE:
                    activity.mItemStartTime = System.currentTimeMillis();
                    activity.stopAll();
                    if (promotionItem == null) {
                        return;
                    }
                    activity.flContent.setVisibility(View.GONE);
                    activity.flSurveyView.setVisibility(View.GONE);
                    activity.redPicketView.setVisibility(View.VISIBLE);
                    if (activity.mPromotionInfo == null) {
                        return;
                    }
                    // The item's position is handed over, and the view reports changes in amount
                    // back through OnUpDateAmount.
                    activity.redPicketView.prepare(activity.mPromotionIndex, activity.mPromotionId, promotionItem, activity.mPlatformType, activity.mPromotionInfo.getPromotionType(),activity.mActivityId);
                    break;
                // Shows the survey area and decides between a new survey and the answer sheet of
                // one already answered.
                case MSG_SURVEY:
                    activity.mItemStartTime = System.currentTimeMillis();
                    activity.stopAll();
                    if (promotionItem == null) {
                        return;
                    }
                    activity.flContent.setVisibility(View.GONE);
                    activity.flSurveyView.setVisibility(View.VISIBLE);
                    activity.redPicketView.setVisibility(View.GONE);
                    if (activity.mPromotionInfo == null) {
                        return;
                    }
                    // If the item has neither survey object but does carry a surveyId, the id is
                    // wrapped in a NormalSurvey and stored on the item, so later visits skip this
                    // step. With no id at all the survey frame stays visible but nothing is
                    // prepared.
                    if (promotionItem.getSelectSurvey() == null && promotionItem.getSelectSurveyQ() == null) {
                        String surveyId = promotionItem.getSurveyId();
                        if (TextUtils.isEmpty(surveyId))
                            return;
                        NormalSurvey normalSurvey = new NormalSurvey();
                        normalSurvey.surveyId = surveyId;
                        promotionItem.setSelectSurvey(normalSurvey);
                    }
                    // Missing ids become "", so both values are always non-null keys for the map
                    // lookups below.
                    String surveyId = (promotionItem.getSelectSurvey() == null || TextUtils.isEmpty(promotionItem.getSelectSurvey().surveyId)) ? "" : promotionItem.getSelectSurvey().surveyId;
                    String surveyIdQ = (promotionItem.getSelectSurveyQ() == null || TextUtils.isEmpty(promotionItem.getSelectSurveyQ().surveyId)) ? "" : promotionItem.getSelectSurveyQ().surveyId;
                    Map<String, String> userAnswerMap = activity.mPromotionInfo.getUserAnswerMap();
                    // If either id already has an answer, which addAnswerSheet records, the answer
                    // sheet is shown instead of a fresh survey. Points are requested here only
                    // when the promotion has no red packet item.
                    if (userAnswerMap != null && (userAnswerMap.containsKey(surveyId) || userAnswerMap.containsKey(surveyIdQ))) {
                        if (!activity.hasRedPacketItem()) {
                            activity.getPointData();
                        }
                        activity.mSurveyView.getAnswerSheet(activity.mPromotionInfo.getUserAnswerMap().get(surveyId), activity.mPromotionInfo.getUserAnswerMap().get(surveyIdQ), activity.mPromotionInfo.getPromotionId(), promotionItem.getShowAnswer(), promotionItem.getSurveyBizType(), promotionItem.getSurveyBizId());
                        return;
                    }
                    // The first argument is the 1-based page number as a string; for example index
                    // 2 gives "3".
                    activity.mSurveyView.prepare(activity.mPromotionIndex + 1 + "", promotionItem.getSelectSurvey(), promotionItem.getSelectSurveyQ(), activity.mPromotionInfo.getPromotionId(), promotionItem.getShowAnswer(), promotionItem.getSurveyBizType(), promotionItem.getSurveyBizId());
                    break;
                // Shows the text layout, puts the same text into the full-screen view, then plays
                // the item's voice file or falls back to TTS.
                case MSG_VOICE:
                    activity.mItemStartTime = System.currentTimeMillis();
                    activity.stopAll();
                    if (promotionItem == null)
                        return;
                    activity.flContent.setVisibility(View.VISIBLE);
                    if (activity.mPromotionType == 2)
                        activity.flContent.setBackgroundResource(R.drawable.bg_yellow_border_player);
                    activity.mHolder.setVisible(R.id.layout_text, true);
                    activity.niceVideoPlayer.setVisibility(View.GONE);
                    activity.ivPic.setVisibility(View.GONE);
                    activity.flSurveyView.setVisibility(View.GONE);
                    activity.redPicketView.setVisibility(View.GONE);
                    activity.voiceText.setText(promotionItem.getText());
                    activity.bigPicView.prepareText(promotionItem.getText());
                    //自定义语音
                    if (activity.mPromotionInfo == null)
                        return;
                    PromotionTemplate popTemplate = activity.mPromotionInfo.getTemplate();
                    if (popTemplate == null)
                        return;
                    activity.playCustomVoice(promotionItem.getVoiceUrl(), popTemplate, promotionItem.getText());
                    break;
                // Unlike the other cases this one does not call stopAll. It stops voice and TTS
                // directly and resets the picture player, so the video player is not paused before
                // setUp.
                case MSG_VIDEO:
                    activity.mItemStartTime = System.currentTimeMillis();
                    if (activity.mPromotionType == 2)
                        activity.flContent.setBackgroundResource(R.drawable.bg_yellow_border_player);
                    VoicePlayer.getInstance().stopPlay();
                    if (activity.mTts != null && activity.mTts.isSpeaking()) {
                        activity.mTts.stopSpeaking();
                    }
                    if (promotionItem == null)
                        return;
                    if (activity.mPromotionType != 2) {
                        activity.playerImg.stop();
                        activity.playerImg.setIndexFrame(activity.mFirstBitmap);
                    }
                    activity.flContent.setVisibility(View.VISIBLE);
                    activity.flSurveyView.setVisibility(View.GONE);
                    // The url is set up before the visibility changes and the start or restart
                    // below.
                    activity.niceVideoPlayer.setUp(promotionItem.getUrl(), null, activity.mPromotionId);
                    activity.mHolder.setVisible(R.id.layout_text, false);
                    activity.ivPic.setVisibility(View.GONE);
                    activity.niceVideoPlayer.setVisibility(View.VISIBLE);
                    activity.redPicketView.setVisibility(View.GONE);
                    if (activity.niceVideoPlayer == null) {
                        return;
                    }
                    // The call depends on player state: a paused player is first forced to state 7
                    // and restarted, an idle one is started, and any other state is restarted.
                    if (activity.niceVideoPlayer.isPaused()) {
                        activity.niceVideoPlayer.setmCurrentState(7);
                        activity.niceVideoPlayer.restart();
                    } else if (activity.niceVideoPlayer.isIdle()) {
                        activity.niceVideoPlayer.start();
                    } else {
                        activity.niceVideoPlayer.restart();
                    }
                    // getFullPlay of 1 opens full-screen play and shows the controller's center
                    // view. Any other value leaves full screen.
                    if (1 == promotionItem.getFullPlay()) {
                        activity.controller.openFullPlay();
                        activity.controller.mCenter.setVisibility(View.VISIBLE);
                    } else {
                        activity.controller.exitFullScreenPlay();
                    }
                    break;
                // Posted once loading has finished. It shows the bottom bar and starts the item at
                // mPromotionIndex unless the close button was pressed in the meantime.
                case MSG_DISMISS_LOADING:
                    activity.rlBottom.setVisibility(View.VISIBLE);
                    activity.flSurveyView.setVisibility(View.GONE);
                    if (!activity.isClose) {
                        activity.gotoIndexPromotion(activity.mPromotionIndex);
                    }
                    break;
            }
        }
    }


    //语音播放结束后进入下一张图或下一页
    private VoicePlayer.OnEndListener onEndListener = new VoicePlayer.OnEndListener() {
        @Override
        public void onEnd() {
            createRecordStay();
            //TODO 语音消息语音播放完后停止播放微动
            if (mPromotionType != 2) {
                playerImg.stop();
                playerImg.seekTo(0);
                playerImg.setIndexFrame(mFirstBitmap);
            }
            //头图功能
            if (isPPTStatus) {
                // On the last clip the sequence ends and goNext(2) advances only if the item
                // allows it. For example, with 3 clips the index goes 0, 1, 2 and then the item
                // ends. An empty clip list gives size - 1 = -1, so neither branch runs.
                if (mPPTIndex == picTextList.size() - 1) {
                    exitBigPic();
                    isPPTStatus = false;
                    ibStartOrStop.setVisibility(View.GONE);
                    goNext(2);
                } else if (mPPTIndex >= 0 && mPPTIndex < picTextList.size() - 1) {
                    mPPTIndex += 1;
                    postMsg(MSG_PLAY_PPT);
                }
            } else {
                // For a non-picture item the voice ending means the item is done, so the
                // full-screen view is closed before trying to advance.
                exitBigPic();
                goNext(2);
            }
        }

        @Override
        public boolean isPlaying() {
            // Always reports false to VoicePlayer.
            return false;
        }
    };

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }

    /**
     * Puts the promotion id and platform into the intent. FLAG_ACTIVITY_NEW_TASK lets the call
     * work from a Context that is not an Activity.
     */
    public static void goToPromotionUI(Context context, String promotionId, int platform) {
        Intent intent = new Intent(context, SceneActivity.class);
        intent.putExtra("promotionId", promotionId);
        intent.putExtra("platform", platform);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 停止推荐所有播放
     */
    public void stopAll() {
        try {
            videoPause();
            VoicePlayer.getInstance().stopPlay();
            if (mTts != null) {
                mTts.stopSpeaking();
            }
            // Skipped in layout type 2, where the picture player is hidden.
            if (mPromotionType != 2) {
                if (playerImg.isPaused()) {
                    playerImg.pause();
                } else if (playerImg.isPlaying()) {
                    playerImg.stop();
                }
                playerImg.seekTo(0);
                playerImg.setIndexFrame(mFirstBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives download events for voice files. Only onComplete acts: it plays the file and starts
     * the animation, and the other callbacks only log.
     */
    private DownloadListener voiceloadListener = new DownloadListener() {
        @Override
        public void onStarted(String imageUri, View view) {
            Log.d(TAG, "开始下载音频");
        }

        @Override
        public void onFailed(String imageUri, FailReason failReason, View view) {
            Log.d(TAG, "音频下载失败，failReason：" + failReason.toString());
        }

        @Override
        public void onComplete(String imageUri, String filePath, View view) {
            Log.d(TAG, "音频下载完成");
            // A download can finish after the activity has begun finishing. Playback is skipped
            // then so no audio starts on a closing screen.
            if (isFinishing())
                return;
            isCustomVoice = true;
            VoicePlayer.getInstance().playRecord(filePath, onEndListener);

            //语音消息播放微动
            if (mPromotionType != 2) {
                if (playerImg.isPaused()) {
                    playerImg.resume();
                } else {
                    playerImg.start();
                }
            }
        }

        @Override
        public void onCancelled(String imageUri, View view) {
            Log.d(TAG, "取消音频下载");
        }
    };

    /**
     * 音频播放
     */
    public void playCustomVoice(String voiceUrl, PromotionTemplate mPromotionTemplate, String text) {
        if (!TextUtils.isEmpty(voiceUrl)) {
            //自定义语音
            File destFile = new File(voiceFilePath + File.separator + new File(voiceUrl).getName());
            if (destFile.exists()) {
                VoicePlayer.getInstance().playRecord(destFile.getPath(), onEndListener);
                isCustomVoice = true;

                //TODO 语音消息播放微动
                if (mPromotionType != 2) {
                    if (playerImg.isPaused()) {
                        playerImg.resume();
                    } else {
                        playerImg.start();
                    }
                }
            } else {
                downLoadResouce(voiceUrl, voiceFilePath, voiceloadListener);
            }
        } else if (!(mPromotionTemplate == null || TextUtils.isEmpty(text))) {
            //讯飞语音
            setParam(text, mPromotionTemplate.getVoiceType(), mPromotionTemplate.getSpeed(), mPromotionTemplate.getTone(), mPromotionTemplate.getVolume());
        }
    }

    /**
     * Type 1 always advances (skip button, survey done, red packet animation end). Type 2 advances
     * only when the current item's isSkip is 1 and is used when playback ends. On the last item it
     * returns before stopping anything; for example size 4 and index 3 returns at once.
     */
    public void goNext(int type) {
        int size = listPromotion.size();
        if (mPromotionIndex >= size - 1) {
            return;
        }
        stopAll();
        // The same state change is made in goBack and the skip click before another item is set
        // up.
        if (niceVideoPlayer != null && niceVideoPlayer.getmCurrentState() != 0) {
            niceVideoPlayer.setmCurrentState(7);
        }
        if (1 == type) {
            mPromotionIndex++;
            gotoIndexPromotion(mPromotionIndex);
        } else if (2 == type) {
            if (1 == listPromotion.get(mPromotionIndex).getIsSkip()) {
                mPromotionIndex++;
                gotoIndexPromotion(mPromotionIndex);
            }
        }
    }

    /**
     * Does nothing on the first item. Otherwise it records a "previous" event and the stay time of
     * the item being left before moving back one.
     */
    public void goBack() {
        if (mPromotionIndex == 0) {
            return;
        }
        if (!listPromotion.isEmpty() && mPromotionIndex < listPromotion.size()) {
            addRecordEvent(listPromotion.get(mPromotionIndex), mPromotionIndex, "previous");
            addRecordStay(mItemStartTime, mPromotionIndex, listPromotion.get(mPromotionIndex));
        }
        //节点暂停
        stopAll();
        if (niceVideoPlayer != null && niceVideoPlayer.getmCurrentState() != 0) {
            niceVideoPlayer.setmCurrentState(7);
        }
        mPromotionIndex--;
        gotoIndexPromotion(mPromotionIndex);
    }

    /**
     * True when any item has type 3. Survey paths use it to request points directly only when no
     * red packet item exists.
     */
    public boolean hasRedPacketItem() {
        if (listPromotion == null) {
            return false;
        }
        for (PromotionItem item : listPromotion) {
            if (item.getType() == 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so it already holds false while the base class's
        // onCreate runs.
        isPortrait = false;
        super.onCreate(savedInstanceState);
        // Registers the EventBus subscribers below, which handle offline, network-change and video
        // events. onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Registers cache functions by package, class and method name strings, so those names must
        // match the real class and methods.
        YqqCacheUtils.registerCacheFun(this, "promotionsdk",
                "com.bellalia.promotionsdk.utils",
                "CacheUtil", "clearPromotionCache", "getPromotionCacheSize");
        mContext = this;
        mUserId = JumpHelper.method.getUserId();
        // Comes after mUserId is set because the voice directory is named from the user id.
        initPath();
        setContentView(R.layout.activity_scene);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏显示需要隐藏导航栏
        NiceUtil.hideActionBar(mContext);

        // initView runs before getArgs and before loading starts, so every view exists when the
        // loading callbacks arrive.
        initView();
        getArgs();

        // Created before any item can play. Init failures are reported only through
        // mTtsInitListener's toast.
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        // Off WiFi, loading waits for the user to confirm in tipDialog. On WiFi it starts at once,
        // but only when a promotion id was given; with an empty id nothing loads.
        if (!NetUtil.isWiFi(mContext)) {
            tipDialog();
        } else if (!TextUtils.isEmpty(mPromotionId))
            loadingView.prepare(mPromotionId, mUserId, mActivityId, isPreview, extra_surveyid, extra_rewardid);

        //底部虚拟键处理
        if (NavBarUtil.hasNavBar(mContext)) {
            NavBarUtil.hideBottomUIMenu(this);
        }
        //记录数据
        addRecordCommon("load");
    }

    /**
     * 录音文件
     */
    public void initPath() {
        // Resolves to the app's external files subdirectory named by the user id, plus
        // "voice_file".
        voiceFilePath = getExternalFilesDir(mUserId).getPath() + File.separator + "voice_file";
    }

    /**
     * Reads the route extras through PromotionPaths.ActivityScene. The platform type is chosen
     * from substrings of the package name, and the default of 1 stays when neither matches.
     */
    private void getArgs() {
        PromotionPaths.ActivityScene scene = PromotionPaths.ActivityScene.with(getIntent().getExtras());
        mPromotionId = scene.getPromotionId();
        mActivityId = scene.getActivityId();
        mMeetingId = scene.getMeetingId();
        if (getPackageName().contains("dgroupdoctorcompany"))
            mPlatformType = 2;
        else if (getPackageName().contains("medicalcircle"))
            mPlatformType = 1;
        // isPreview comes from the route's action and is passed on to loadingView.prepare.
        isPreview = scene.getAction();
        extra_surveyid = scene.getExtra_surveyid();
        extra_rewardid = scene.getExtra_rewardid();
    }

    /**
     * 下载音频，文件已存在时直接回调完成
     */
    public void downLoadResouce(String url, String loadPath, DownloadListener loadListener) {
        String destFilePath = loadPath + File.separator + new File(url).getName();
        File destFile = new File(destFilePath);
        if (destFile.exists()) {
            loadListener.onComplete(url, destFile.getPath(), null);
        } else {
            Downloader downloader = Downloader.getInstance();
            downloader.init(loadPath);
            downloader.addDownload(url, loadListener);
        }
    }

    /**
     * Pauses only in the buffering, playing, preparing or prepared states. Other states are left
     * untouched.
     */
    public void videoPause() {
        if (niceVideoPlayer != null && (niceVideoPlayer.isBufferingPlaying() || niceVideoPlayer.isPlaying() || niceVideoPlayer.isPreparing() || niceVideoPlayer.isPrepared()))
            niceVideoPlayer.pause();
    }

    /**
     * Indexes outside 0..size-1 are ignored. For a valid index it sets the back, skip and
     * play/pause buttons for that item, then queues the item's handler message. For example, with
     * size 5 and index 4, refreshBtn gets (true, false) and the skip button is hidden.
     */
    private void gotoIndexPromotion(final int index) {
        Log.d("gotoIndexPromotion", "" + index);
        int size = listPromotion.size();

        if (index >= 0 && index <= size - 1) {
            // Tells the video controller whether a previous item exists and whether a next one
            // does.
            controller.refreshBtn(index != 0, index != size - 1);
            if (index == 0) {
                ibBack.setBackgroundResource(R.drawable.promotion_share_icon_back_h);
                ibBack.setEnabled(false);
            } else {
                ibBack.setBackgroundResource(R.drawable.promotion_share_icon_back);
                ibBack.setEnabled(true);
            }
            PromotionItem item = listPromotion.get(index);
            if (item == null)
                return;

            // Surveys (type 2) cannot be skipped, so the skip button is disabled with its
            // alternate icon. The skip click handler also refuses type 2.
            if (item.getType() == 2) {
                ibSkip.setBackgroundResource(R.drawable.promotion_share_icon_skip_h);
                ibSkip.setEnabled(false);
            } else {
                ibSkip.setBackgroundResource(R.drawable.promotion_share_icon_skip);
                ibSkip.setEnabled(true);
            }
            //文本和头图显示播放/暂停按钮
            if (item.getType() == 1 || item.getType() == 5) {
                ibStartOrStop.setVisibility(View.VISIBLE);
                ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
            } else {
                ibStartOrStop.setVisibility(View.GONE);
                exitBigPic();
            }

            //非视频的时候关闭全屏状态
            if (item.getType() != 4)
                controller.exitFullScreenPlay();
            if (index == size - 1) {
                ibSkip.setVisibility(View.GONE);
            } else {
                ibSkip.setVisibility(View.VISIBLE);
            }
            // The item type is passed as is, and postMsg turns it into the MSG_ constant.
            postMsg(item.getType());
        }
    }

    /**
     * Maps item types 1 to 5 to their MSG_ constants and passes MSG_PLAY_PPT and
     * MSG_DISMISS_LOADING through. Any other value is ignored. Messages are queued on myHandler,
     * not handled during this call.
     */
    public void postMsg(int type) {
        switch (type) {
            case 4:
                myHandler.sendEmptyMessage(MSG_VIDEO);
                break;
            case 1:
                myHandler.sendEmptyMessage(MSG_VOICE);
                break;
            case 2:
                myHandler.sendEmptyMessage(MSG_SURVEY);
                break;
            case 3:
                myHandler.sendEmptyMessage(SceneActivity.MSG_REDPACKAGE);
                break;
            case 5:
                myHandler.sendEmptyMessage(SceneActivity.MSG_PPT);
                break;
            case MSG_PLAY_PPT:
                myHandler.sendEmptyMessage(MSG_PLAY_PPT);
                break;
            case MSG_DISMISS_LOADING:
                myHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                break;
            default:
                break;
        }
    }

    /**
     * Configures cloud TTS and starts speaking. The voice depends on whether mVScode equals "1". A
     * zero speed, tone or volume falls back to 70, 50 or 50; for example speed 0 becomes "70" and
     * speed 60 stays "60". All exceptions are caught and printed.
     */
    public void setParam(String text, String mVScode, int speed, int tone, int volume) {
        try {
            //设置合成
            //设置使用云端合成
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            //设置发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME,
                    "1".equals(mVScode) ? "xiaoyu" : "xiaoyan");

            //设置合成语速
            mTts.setParameter(SpeechConstant.SPEED, speed == 0 ? "70" : speed + "");

            //设置合成音调
            mTts.setParameter(SpeechConstant.PITCH, tone == 0 ? "50" : tone + "");

            //设置合成音量
            mTts.setParameter(SpeechConstant.VOLUME, volume == 0 ? "50" : volume + "");

            //设置播放器音频流类型
            mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
            // 设置播放合成音频打断音乐播放
            mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

            // 设置音频保存路径
            mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
            // Also saves the synthesized audio as a wav file under the external storage root.
            mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");

            // mTtsListener's onSpeakBegin and onCompleted drive the animation and item advance. If
            // the start code is not SUCCESS, only a toast is shown and no completion follows.
            int code = mTts.startSpeaking(text, mTtsListener);
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.showToast(getBaseContext(), "语音合成失败,错误码: " + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the init code and shows a toast when init does not succeed.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.showToast(getBaseContext(), "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Drives the picture animation and item flow for TTS in the same way onEndListener does for
     * voice files.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d(TAG, "开始播放语音");
            // Flags switch to TTS here, so the pause button and network handling control the
            // synthesizer from now on.
            isCustomVoice = false;
            isMtsPlaying = true;

            //进度条 微动
            if (mPromotionType != 2) {
                // The animation restarts from the first frame for every spoken text.
                playerImg.setIndexFrame(mFirstBitmap);
                playerImg.seekTo(0);
                if (playerImg.isPaused()) {
                    playerImg.resume();
                } else {
                    playerImg.start();
                }
            }
        }

        @Override
        public void onSpeakPaused() {
            Log.d(TAG, "语音暂停");
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "重新播放语音");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.d(TAG, "语音播放进度 Progress：" + percent);
        }

        // Records the stay time in either case. On error only code 20002 shows a toast and nothing
        // advances. On success the clip or item logic matches onEndListener.
        @Override
        public void onCompleted(SpeechError error) {
            Log.d(TAG, "语音播放完成");
            createRecordStay();
            if (error != null) {
                if (error.getErrorCode() == 20002) {
                    ToastUtil.showToast(mContext, error.getMessage());
                }

            } else {
                //TODO 语音消息语音播放完后停止播放微动
                if (mPromotionType != 2) {
                    playerImg.stop();
                    playerImg.seekTo(0);
                    playerImg.setIndexFrame(mFirstBitmap);
                }
                // The same clip-or-item rule as onEndListener; for example with 2 clips, index 0
                // posts clip 1 and index 1 ends the item.
                if (isPPTStatus) {
                    if (mPPTIndex == picTextList.size() - 1) {
                        exitBigPic();
                        isPPTStatus = false;
                        ibStartOrStop.setVisibility(View.GONE);
                        goNext(2);
                    } else if (mPPTIndex >= 0 && mPPTIndex < picTextList.size() - 1) {
                        mPPTIndex += 1;
                        postMsg(MSG_PLAY_PPT);
                    }
                } else {
                    exitBigPic();
                    goNext(2);
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Finds views, wires every listener, attaches the controller to the video player, and sets the
     * picture player's left margin from the screen ratio.
     */
    private void initView() {
        mHolder = ViewHolder.get(this, findViewById(R.id.fl_root));

        niceVideoPlayer = (ExNiceVideoPlayer) findViewById(R.id.video_play);
        controller = new ExPlayerController(this);
        // The controller reports video end, skip, back and full-screen changes back through these
        // listeners.
        controller.setPlayStatusListener(videoPlayListener);
        controller.setHandFullScreenListener(handFullScreenListener);
        controller.setVideoStatusTag("promotion");
        niceVideoPlayer.setController(controller);
        // Passes false, so continuing from the last saved position is off.
        niceVideoPlayer.continueFromLastPosition(false);

        playerImg = (PicturePlayerView) findViewById(R.id.play_img);
        voiceText = (TextView) findViewById(R.id.tv_content);
        // Lets long text scroll inside the TextView.
        voiceText.setMovementMethod(ScrollingMovementMethod.getInstance());
        voiceText.setOnClickListener(this);
        promotionBg = (ImageView) findViewById(R.id.promotion_bg);
        mSurveyView = (SurveyView) findViewById(R.id.survey_view);
        mSurveyView.setOnSurveyCompleteListener(surveyCompleteListener);

        loadingView = (LoadingView) findViewById(R.id.promotion_view_loading);
        // The loading view reports source and data results back to this activity.
        loadingView.setOnLoadSourceListener(this);
        loadingView.setLoadDataStatusListener(this);

        flContent = (FrameLayout) findViewById(R.id.fl_content);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivPic.setOnClickListener(this);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        ibSkip = (ImageButton) findViewById(R.id.ib_skip);
        ibSkip.setOnClickListener(this);
        ibStartOrStop = (ImageButton) findViewById(R.id.ib_start_stop);
        ibStartOrStop.setOnClickListener(this);
        ibClose = (ImageButton) findViewById(R.id.ib_close);
        ibClose.setOnClickListener(this);
        bigPicView = (BigPicView) findViewById(R.id.big_pic_view);
        bigPicView.setExitBigPicListener(this);

        redPicketView = (RedPicketViewV2) findViewById(R.id.red_picket);
        redPicketView.setRedPicketStatusListener(this);
        flSurveyView = (FrameLayout) findViewById(R.id.fl_surveyView);
        arlPlayImg = (AspectRatioLayout) findViewById(R.id.arl_play_img);

        double mWith = DensityUtil.getScreenW(SceneActivity.this);
        double mHeight = DensityUtil.getScreenH(SceneActivity.this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arlPlayImg.getLayoutParams();
        // For example, 2160 by 1080 gives 2.0, which counts as a big screen and gets a 60dp
        // margin; 1920 by 1080 gives about 1.78 and gets 30dp.
        double result = mWith / mHeight * 1.0;
        isBigScreen = result >= 2.0 ? true : false;
        if (isBigScreen) {
            params.leftMargin = DensityUtil.dip2px(SceneActivity.this, 60);
        } else {
            params.leftMargin = DensityUtil.dip2px(SceneActivity.this, 30);
        }
    }

    @Override
    public void onClick(View v) {
        int what = v.getId();
        // Records a "return" event and the stay time, and sets isClose. On the last item it leaves
        // through forwardActivity, which also returns survey answers; on any other item it simply
        // finishes.
        if (what == R.id.ib_close) {
            if (!listPromotion.isEmpty() && mPromotionIndex < listPromotion.size()) {
                addRecordEvent(listPromotion.get(mPromotionIndex), mPromotionIndex, "return");
                addRecordStay(mItemStartTime, mPromotionIndex, listPromotion.get(mPromotionIndex));
            }
            isClose = true;
            if (mPromotionIndex == listPromotion.size() - 1) {
                if (mPromotionInfo == null)
                    return;
                forwardActivity(mPromotionInfo.getForwardRule());
            } else finish();
        } else if (what == R.id.ib_back) {
            goBack();
        } else if (what == R.id.tv_content) {
            //埋点
            enterBigPic();
        } else if (what == R.id.iv_pic) {
            createRecordEvent("fullScreen");
            bigPicView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pptPicUrl)) {
                bigPicView.prepare(pptPicUrl);
            }
        } else if (what == R.id.ib_skip) {
            if (isFastDoubleClick()) {
                return;
            }
            // Hides the content area while the video is still preparing.
            if (niceVideoPlayer.isPreparing()) {
                flContent.setVisibility(View.GONE);
            }
            // Clearing the flag means an end-of-voice callback still in flight takes the
            // non-picture branch.
            if (isPPTStatus) {
                isPPTStatus = false;
            }
            //节点暂停
            stopAll();
            if (niceVideoPlayer != null && niceVideoPlayer.getmCurrentState() != 0) {
                niceVideoPlayer.setmCurrentState(7);
            }
            PromotionItem item = listPromotion.get(mPromotionIndex);
            if ((item != null && item.getType() == 2) || (mPromotionIndex == listPromotion.size() - 1)) {
                return;
            }
            // The skip event and stay time are recorded for the item being left before goNext(1)
            // moves the index.
            if (!listPromotion.isEmpty() && mPromotionIndex < listPromotion.size()) {
                addRecordEvent(listPromotion.get(mPromotionIndex), mPromotionIndex, "skip");
                addRecordStay(mItemStartTime, mPromotionIndex, listPromotion.get(mPromotionIndex));
            }
            goNext(1);
        } else if (what == R.id.ib_start_stop) {
            if (isCustomVoice) {
                if (VoicePlayer.getInstance().isPlaying) {
                    ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);
                    VoicePlayer.getInstance().pausePlay();

                    if (mPromotionType != 2) {
                        playerImg.pause();
                    }
                } else {
                    ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
                    VoicePlayer.getInstance().resumePlay();

                    if (mPromotionType != 2) {
                        if (playerImg.isPaused()) {
                            playerImg.resume();
                        } else {
                            playerImg.start();
                        }
                    }
                }
            } else if (isMtsPlaying) {
                if (mTts != null)
                    mTts.pauseSpeaking();
                isMtsPlaying = false;
                ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);

                if (mPromotionType != 2) {
                    playerImg.pause();
                }
            } else {
                if (mTts != null)
                    mTts.resumeSpeaking();
                isMtsPlaying = true;
                ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);

                if (mPromotionType != 2) {
                    if (playerImg.isPaused()) {
                        playerImg.resume();
                    } else {
                        playerImg.start();
                    }
                }
            }
            // Records a "pause" event on every click, whether it paused or resumed.
            if (!listPromotion.isEmpty() && mPromotionIndex < listPromotion.size()) {
                addRecordEvent(listPromotion.get(mPromotionIndex), mPromotionIndex, "pause");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(this);
        if (mPromotionType != 2)
            playerImg.stop();
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }

        // Clears VoicePlayer's shared instance after stopping it.
        VoicePlayer.getInstance().stopPlay();
        VoicePlayer.getInstance().releaseInstance();
        if (niceVideoPlayer != null) {
            niceVideoPlayer.pause();
            niceVideoPlayer.releasePlayer();
        }

        if (controller != null) {
            controller.release();
            controller = null;
        }
        if (mFirstBitmap != null && !mFirstBitmap.isRecycled()) {
            mFirstBitmap.recycle();
            mFirstBitmap = null;
        }
        // A null token removes all callbacks and messages, including the delayed runnables from
        // onLoadSourceComplte, OnNewYearDataSuccess and onResume.
        myHandler.removeCallbacksAndMessages(null);

        //记录数据
        addRecordCommon("unload");
        if (!TextUtils.isEmpty(mPromotionId)) {
            BehaviorInfo behaviorInfo = new BehaviorInfo();
            behaviorInfo.setModuleName("internetFair");
            behaviorInfo.setModuleItemID(mPromotionId);
            behaviorInfo.setPageStepDesc("internetFair");
            long pageEndTime = System.currentTimeMillis();
            // The page time runs from when the object was built to now, in milliseconds.
            behaviorInfo.setStatValue(pageEndTime - pageCreateTime);
            addRecordExtra(behaviorInfo);
            BehaviorRecord.addStartRecord(behaviorInfo);
        }
    }

    /**
     * Set by the field initializer when the activity object is built, which happens before
     * onCreate.
     */
    private long pageCreateTime = System.currentTimeMillis();

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void finish() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.finish();
    }

    /**
     * Pauses TTS, the voice file, the animation and the video, and shows the "play" icon for each
     * one that was running. isCustomVoice is left unchanged, so resume() can tell which audio
     * player to restart.
     */
    private void pause() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.pauseSpeaking();
            isMtsPlaying = false;
            ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);
        }

        if (VoicePlayer.getInstance().isPlaying) {
            VoicePlayer.getInstance().pausePlay();
            ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);
        }

        if (mPromotionType != 2)
            playerImg.pause();

        if (niceVideoPlayer.isPlaying() || niceVideoPlayer.isBufferingPlaying()) {
            niceVideoPlayer.pause();
            ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (NavBarUtil.hasNavBar(mContext)) {
                NavBarUtil.hideBottomUIMenu(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //延时恢复微动首帧
        if (mPromotionType != 2) {
            if (mFirstBitmap != null) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerImg.setIndexFrame(mFirstBitmap);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Resumes the voice file or TTS according to isCustomVoice, resumes the animation, and
     * restarts the video if it is paused. It is called only when the points dialog is closed.
     */
    private void resume() {
        ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
        if (isCustomVoice) {
            VoicePlayer.getInstance().resumePlay();
        } else {
            if (mTts != null) {
                mTts.resumeSpeaking();
            }
            isMtsPlaying = true;
        }
        if (mPromotionType != 2)
            playerImg.resume();

        //继续播放视频
        if (niceVideoPlayer.isPaused()) {
            niceVideoPlayer.restart();
        }
    }

    /**
     * Records a "fullScreen" event only when the video enters full screen, not when it leaves.
     */
    private ExPlayerController.HandFullScreenListener handFullScreenListener = new ExPlayerController.HandFullScreenListener() {
        @Override
        public void onChanged(boolean isFullScreen) {
            if (isFullScreen) {
                createRecordEvent("fullScreen");
            }
        }
    };

    /**
     * On video end it records the stay time, leaves full screen and calls goNext(2), which
     * advances only when the item allows it. The controller's own skip and back buttons use the
     * same paths as the activity's buttons.
     */
    private ExPlayerController.PlayStatusListener videoPlayListener = new ExPlayerController.PlayStatusListener() {
        @Override
        public void videoPlayFinish() {
            Log.d(TAG, "视频播放完成");
            createRecordStay();

            if (niceVideoPlayer != null && niceVideoPlayer.isFullScreen()) {
                controller.exitFullScreenPlay();
            }
            goNext(2);
        }

        @Override
        public void onClickSkip() {
            createRecordEvent("skip");
            goNext(1);
        }

        @Override
        public void onClickBack() {
            createRecordEvent("previous");
            goBack();
        }
    };

    /**
     * Acts only when the view is VISIBLE. It then hides the view and shows the bottom bar and
     * close button again.
     */
    private void exitBigPic() {
        if (bigPicView.getVisibility() == View.VISIBLE) {
            bigPicView.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
            ibClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the view is GONE. It hides the close button while the picture covers the
     * screen and records a "fullScreen" event.
     */
    private void enterBigPic() {
        if (bigPicView.getVisibility() == View.GONE) {
            bigPicView.setVisibility(View.VISIBLE);
            ibClose.setVisibility(View.GONE);
            if (!listPromotion.isEmpty() && mPromotionIndex < listPromotion.size())
                addRecordEvent(listPromotion.get(mPromotionIndex), mPromotionIndex, "fullScreen");
        }
    }

    /**
     * Shown when the activity starts off WiFi. The negative button finishes the activity and the
     * positive one starts loading. Touching outside does not dismiss it.
     */
    public void tipDialog() {
            TipDialog dialog = new TipDialog.Builder(this
                    , new TipDialog.CustomClickEvent() {
                @Override
                public void onDismiss(TipDialog dialog) {
                    finish();
                    dialog.dismiss();
                }

                @Override
                public void onClick(TipDialog dialog) {
                    if (!TextUtils.isEmpty(mPromotionId))
                        loadingView.prepare(mPromotionId, mUserId, mActivityId, isPreview, extra_surveyid, extra_rewardid);
                    dialog.dismiss();
                }
            }).setSureColor(getResources().getColor(R.color.dialog_btn_text_color))
                    .setCancleColor(getResources().getColor(R.color.dialog_btn_text_color))
                    .setTitle("提示").setMessage(getString(R.string.promotion_wifi_tip))
                    .setPositive("继续观看").setNegative("退出").create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
    }

    /**
     * Hands the frame paths to the picture player. The second argument is 110 times the path
     * count, with an empty list counted as 1; for example 20 paths give 2200 and none give 110.
     * The animation plays for 2000ms, then is rewound, the loading view is hidden, and
     * MSG_DISMISS_LOADING starts the current item.
     */
    @Override
    public void onLoadSourceComplte(List<String> listPaths, Bitmap firstBitmap) {
        mFirstBitmap = firstBitmap;

        this.listPaths.clear();
        this.listPaths.addAll(listPaths);
        String[] paths = new String[listPaths.size()];
        // listPaths is copied before use, so the caller's list is not held.
        playerImg.setDataSource(listPaths.toArray(paths), (listPaths.isEmpty() ? 1 : listPaths.size()) * 110);

        //播放一次微动
        playerImg.start();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerImg.pause();
                playerImg.seekTo(0);
                playerImg.setIndexFrame(mFirstBitmap);

                loadingView.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                NiceUtil.showActionBar(mContext);

                StatusBarUtil.transparentStatusBar(SceneActivity.this);

                postMsg(MSG_DISMISS_LOADING);
            }
        }, 2000);
    }

    /**
     * Removes every queued message first, so no item starts while the activity is finishing.
     */
    @Override
    public void onLoadCancle() {
        myHandler.removeCallbacksAndMessages(null);
        stopAll();
        finish();
    }

    @Override
    public void OnDataSuccess(PromotionInfo promotionInfo, String pageLabel) {
        mPromotionInfo = promotionInfo;
        if (mPromotionInfo == null)
            return;
        mPromotionId = TextUtils.isEmpty(mPromotionInfo.getPromotionId()) ? "" : mPromotionInfo.getPromotionId();
        this.listPromotion.clear();
        this.listPromotion.addAll(mPromotionInfo.getPromotionItemList());

        for (PromotionItem item : listPromotion) {
            // Skips the preload once the activity is destroyed, because Glide refuses to start a
            // load for a destroyed activity.
            if (item.getType() != 5 || isDestroyed())
                continue;
            //TODO 预加载
            RequestBuilder requestBuilder = Glide.with(this)
                    .load(item.getPicUrl())
                    .priority(Priority.NORMAL);

            ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA)).preload();

        }


        flContent.setBackgroundResource(R.drawable.bg_border_player);
    }

    @Override
    public void onBgImageSuccess(String bgImageUrl) {
        // Skips the load once the activity is destroyed, as Glide.with rejects a destroyed
        // activity.
        if (isDestroyed())
            return;
        Glide.with(mContext).load(bgImageUrl).into(promotionBg);
    }

    @Override
    public void OnNewYearDataSuccess(PromotionInfo promotionInfo, Bitmap bitmap) {
        mPromotionInfo = promotionInfo;
        if (mPromotionInfo == null)
            return;
        mPromotionId = TextUtils.isEmpty(mPromotionInfo.getPromotionId()) ? "" : mPromotionInfo.getPromotionId();
        this.listPromotion.clear();
        this.listPromotion.addAll(mPromotionInfo.getPromotionItemList());

        promotionBg.setImageBitmap(bitmap);
        setLayoutChange();
        loadingView.setVisibility(View.GONE);
        NiceUtil.showActionBar(mContext);

        StatusBarUtil.transparentStatusBar(this);

        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlBottom.setVisibility(View.VISIBLE);
                rlBottom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_enter_anim));
                if (isFinishing() && isDestroyed())
                    return;
                postMsg(MSG_DISMISS_LOADING);
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOffLineEvent(String eventInfo) {
        if ("promotion_off_line".equals(eventInfo)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(NetChangeEvent event) {
        if (event.getNetStatus() == 0) {
            //自定义语音
            if (isCustomVoice) {
                if (VoicePlayer.getInstance().isPlaying) {
                    VoicePlayer.getInstance().pausePlay();
                }
            }
            //讯飞语音
            else {
                if (isMtsPlaying) {
                    if (mTts != null)
                        mTts.pauseSpeaking();
                    isMtsPlaying = false;
                }
            }
            if (niceVideoPlayer != null && (niceVideoPlayer.isPlaying() || niceVideoPlayer.isBufferingPlaying())) {
                niceVideoPlayer.pause();
            }
            if (ibStartOrStop != null)
                ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);

            //TODO 声音暂停的时候，微动也停止播放
            if (mPromotionType != 2) {
                if (playerImg != null) {
                    playerImg.pause();
                }
            }
            switchTipDialog();
        }
    }

    @Override
    public void onExitBigPic() {
        exitBigPic();
    }

    @Override
    public void OnRedPicketComplete() {
        createRecordStay();

        if (mPromotionIndex == listPromotion.size() - 1) {
            if (mPromotionInfo == null)
                return;
            forwardActivity(mPromotionInfo.getForwardRule());
        } else playExitAnimition(redPicketView.findViewById(R.id.redPackContentView));
    }

    /**
     * Scales the view to 0 around its center while fading it out over 300ms, then calls goNext(1)
     * when the animation ends. setFillAfter(false) means the view returns to full size and opacity
     * once the animation finishes.
     */
    private void playExitAnimition(View targetView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(false);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        targetView.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goNext(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void OnUpDateAmount(int amount) {
        if (!listPromotion.isEmpty())
            listPromotion.get(mPromotionIndex).setAmount(amount);
    }

    /**
     * Connects the survey view to the item flow, the points request and the answers that
     * forwardActivity returns.
     */
    private SurveyView.OnSurveyCompleteListener surveyCompleteListener = new SurveyView.OnSurveyCompleteListener() {
        @Override
        public void onSaveRecord() {
            // Points are requested here only when no red packet item exists, matching the
            // already-answered path in MSG_SURVEY.
            if (!hasRedPacketItem()) {
                getPointData();
            }
        }

        @Override
        public void onComplete() {
            // Resets the animation frame, then leaves through forwardActivity on the last item or
            // moves on with goNext(1), and hides the navigation bar again.
            createRecordStay();
            if (mPromotionType != 2) {
                playerImg.setIndexFrame(mFirstBitmap);
            }
            if (mPromotionIndex == listPromotion.size() - 1) {
                if (mPromotionInfo == null)
                    return;
                forwardActivity(mPromotionInfo.getForwardRule());
            } else {
                goNext(1);
            }
            if (NavBarUtil.hasNavBar(mContext)) {
                NavBarUtil.hideBottomUIMenu(SceneActivity.this);
            }
        }

        @Override
        public void addAnswerSheet(String surveyId, String answer) {
            // Creates the answer map on first use and puts the answer under its survey id, so a
            // repeated id overwrites the earlier answer. MSG_SURVEY checks this map to show the
            // answer sheet, and forwardActivity returns it.
            if (mPromotionInfo == null)
                return;
            Map<String, String> userAnswerMap = mPromotionInfo.getUserAnswerMap() == null ? new HashMap<String, String>() : mPromotionInfo.getUserAnswerMap();
            userAnswerMap.put(surveyId, answer);
            mPromotionInfo.setUserAnswerMap(userAnswerMap);
        }

        @Override
        public int getPageStep() {
            // Gives the survey view the 0-based index of the current item.
            return mPromotionIndex;
        }
    };

    /**
     * Switches to layout type 2 and hides the picture player. The survey gets a 280dp wide area
     * with 28dp top and bottom margins, and the content frame a fixed 472 by 270dp area, both
     * centered.
     */
    public void setLayoutChange() {
        mPromotionType = 2;
        playerImg.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParamsSurvey = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsSurvey.gravity = Gravity.CENTER;
        layoutParamsSurvey.width = DensityUtil.dip2px(mContext, 280);
        layoutParamsSurvey.bottomMargin = DensityUtil.dip2px(mContext, 28);
        layoutParamsSurvey.topMargin = DensityUtil.dip2px(mContext, 28);
        mSurveyView.setLayoutParams(layoutParamsSurvey);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DensityUtil.dip2px(mContext, 472);
        layoutParams.height = DensityUtil.dip2px(mContext, 270);
        flContent.setLayoutParams(layoutParams);
    }

    /**
     * Rejects a click less than 500ms after the last accepted one. A rejected click does not
     * update lastClickTime. For example, clicks at 1000, 1300 and 1600 are accepted, rejected and
     * accepted, since 1600 is 600ms after 1000. A difference of zero or less is accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Returns if the dialog is already showing. The negative button finishes the activity. The
     * positive button resumes the active audio, restarts a paused, completed or failed video, and
     * resumes a paused animation only when the first bitmap exists.
     */
    public void switchTipDialog() {
        if (tipDialog != null && tipDialog.isShowing())
            return;
        tipDialog = new TipDialog.Builder(this
                , new TipDialog.CustomClickEvent() {
            @Override
            public void onDismiss(TipDialog dialog) {
                finish();
                dialog.dismiss();
            }

            @Override
            public void onClick(TipDialog dialog) {
                if (ibStartOrStop != null)
                    ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
                if (isCustomVoice) {
                    VoicePlayer.getInstance().resumePlay();
                } else {
                    // TTS is resumed only when the flag shows it paused, and the flag is set again
                    // so the pause button stays in step.
                    if (!isMtsPlaying && mTts != null) {
                        mTts.resumeSpeaking();
                        isMtsPlaying = true;
                    }
                }
                if (niceVideoPlayer != null) {
                    if (niceVideoPlayer.isPaused()) {
                        niceVideoPlayer.restart();
                    } else if (niceVideoPlayer.isCompleted() ||
                            niceVideoPlayer.isError()) {
                        niceVideoPlayer.restart();
                    }
                }
                if (playerImg != null && playerImg.isPaused()) {
                    if (mFirstBitmap != null) {
                        playerImg.setIndexFrame(mFirstBitmap);
                        playerImg.resume();
                    }
                }
                dialog.dismiss();
            }
        }).setSureColor(getResources().getColor(R.color.dialog_btn_text_color))
                .setCancleColor(getResources().getColor(R.color.dialog_btn_text_color))
                .setTitle("提示").setMessage(getString(R.string.promotion_wifi_tip))
                .setPositive("继续观看").setNegative("退出").create();
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!listPromotion.isEmpty() && mPromotionIndex < listPromotion.size()) {
            addRecordEvent(listPromotion.get(mPromotionIndex), mPromotionIndex, "return");
        }
    }

    //记录事件
    public void addRecordEvent(PromotionItem item, int indexPage, String eventType) {
        if (item == null)
            return;
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("internetFair");
        behaviorInfo.setModuleItemID(mPromotionId);
        String pageStep = item.getType() == 2 ? (indexPage + 1) + "-" + mSurveyView.recordIndex : (indexPage + 1) + "";
        behaviorInfo.setPageStep(pageStep);
        behaviorInfo.setPageStepDesc(getPageLabel(item));
        behaviorInfo.setEventType(eventType);
        addRecordExtra(behaviorInfo);
        BehaviorRecord.addEventRecord(behaviorInfo);
    }

    /**
     * Serializes activityId and meetingId to JSON with fastjson as the event parameter of every
     * record.
     */
    public void addRecordExtra(BehaviorInfo behaviorInfo) {
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("activityId", mActivityId);
        extraMap.put("meetingId", mMeetingId);
        behaviorInfo.setEventParam(JSON.toJSONString(extraMap));
    }

    //记录页面事件
    public void addRecordCommon(String eventType) {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("internetFair");
        behaviorInfo.setModuleItemID(mPromotionId);
        behaviorInfo.setPageStepDesc("internetFair");
        behaviorInfo.setEventType(eventType);
        addRecordExtra(behaviorInfo);
        BehaviorRecord.addEventRecord(behaviorInfo);
    }

    /**
     * Set at the start of each handler item case. Every stay record measures from it.
     */
    private long mItemStartTime = 0;

    /**
     * The stat value is the time on the item in milliseconds, now minus entryTime. It uses the
     * same page step rule as addRecordEvent.
     */
    public void addRecordStay(long entryTime, int indexPage, PromotionItem item) {
        if (item == null)
            return;
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("internetFair");
        behaviorInfo.setModuleItemID(mPromotionId);
        String pageStep = item.getType() == 2 ? (indexPage + 1) + "-" + mSurveyView.recordIndex : (indexPage + 1) + "";
        behaviorInfo.setPageStep(pageStep);
        behaviorInfo.setPageStepDesc(getPageLabel(item));
        long pageEndTime = System.currentTimeMillis();
        behaviorInfo.setStatValue(pageEndTime - entryTime);
        addRecordExtra(behaviorInfo);
        BehaviorRecord.addStartRecord(behaviorInfo);
    }

    /**
     * Records nothing when the list is empty or the index is out of range.
     */
    private void createRecordEvent(String eventType) {
        if (listPromotion.isEmpty() || mPromotionIndex >= listPromotion.size())
            return;
        addRecordEvent(listPromotion.get(mPromotionIndex), mPromotionIndex, eventType);
    }

    //创建页面耗时记录
    private void createRecordStay() {
        if (listPromotion.isEmpty() || mPromotionIndex >= listPromotion.size())
            return;
        addRecordStay(mItemStartTime, mPromotionIndex, listPromotion.get(mPromotionIndex));
    }

    /**
     * Set from the route's action in getArgs and passed to every loadingView.prepare call.
     */
    private boolean isPreview;
    /**
     * Returns a fixed label for types 1 to 5 and "" for null or any other type.
     */
    public String getPageLabel(PromotionItem item) {
        if (item == null)
            return "";
        String pageLabel = "";
        switch (item.getType()) {
            case 1:
                pageLabel = "串场词";
                break;
            case 2:
                pageLabel = "调查表";
                break;
            case 3:
                pageLabel = "红包";
                break;
            case 4:
                pageLabel = "视频";
                break;
            case 5:
                pageLabel = "音图";
                break;
        }
        return pageLabel;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (NavBarUtil.hasNavBar(mContext)) {
                NavBarUtil.hideBottomUIMenu(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If answers exist, it sets RESULT_OK with two lists filled in the same map iteration, so
     * position i of surveyIds matches position i of answerIds. It then follows the rule. Null or
     * type 0 finishes. Type 1 opens the auth screen when the check fails, then finishes. Types 2
     * and 3 open a screen with the rule's value, then finish. Other types leave the activity open.
     */
    private void forwardActivity(PromotionInfo.ForwardRule forwardRule) {
        if (mPromotionInfo != null && mPromotionInfo.getUserAnswerMap() != null && !mPromotionInfo.getUserAnswerMap().isEmpty()) {
            Intent intent = new Intent();
            List<String> answers = new ArrayList<>();
            List<String> surveyIds = new ArrayList<>();
            for (Map.Entry<String, String> entry : mPromotionInfo.getUserAnswerMap().entrySet()) {
                surveyIds.add(entry.getKey());
                answers.add(entry.getValue());
            }
            intent.putStringArrayListExtra("answerIds", (ArrayList<String>) answers);
            intent.putStringArrayListExtra("surveyIds", (ArrayList<String>) surveyIds);
            setResult(RESULT_OK, intent);
        }
        if (forwardRule == null) {
            finish();
            return;
        }
        switch (forwardRule.getType()) {
            case 0:
                finish();
                break;
            case 1:
                if (!UIHelper.checkMoreAuth(false, this)) {
                    MedicalPaths.ActivityAuth.create().start(this);
                }
                finish();
                break;
            case 2:
                MedicalPaths.ActivityCircleHome.create().setExtra_id(forwardRule.getValue()).start(this);
                finish();
                break;
            case 3:
                MedicalPaths.ActivityNewDoctorInfoActivity.create().setFriendId(forwardRule.getValue()).start(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a non-empty activity id. It posts a JSON body with the activity id and type 8. When
     * the response reports a reward above 0, it pauses playback and shows the amount in a dialog.
     * A failed request does nothing.
     */
    private void getPointData() {
        if (TextUtils.isEmpty(mActivityId))
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", mActivityId);
        map.put("type", 8);
        final String url = Constants.GET_ACTIVITY_REWARD;
        QuiclyHttpUtils utils = QuiclyHttpUtils.createMap().post();
        utils.setRequestJson(GsonUtil.getGson().toJson(map));
        utils.request(url, PointResponse.class, new QuiclyHttpUtils.Callback<PointResponse>() {
            @Override
            public void call(boolean success, PointResponse response, String message) {
                if(!success)return ;
                int amount = response.getData().getRewardAmount();
                if (amount > 0) {
                    pause();
                    pointDialog(amount + "");
                }
            }
        });
    }

    /**
     * Either closing the dialog by cancel or using its button resumes playback through resume()
     * and dismisses it.
     */
    private void pointDialog(String amount) {
        final CustomGetPointDialog pointDialog = new CustomGetPointDialog(this, amount, "学币已存入你的个人学币账户，可以在‘我’-‘我的学币’中查看");
        pointDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resume();
                pointDialog.dismiss();
            }
        });
        pointDialog.setOnDialogClickListener(new CustomGetPointDialog.OnDialogClickListener() {
            @Override
            public void onDialogResult() {
                resume();
                pointDialog.dismiss();
            }
        });
        pointDialog.show();
    }
    private boolean isLandscape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoPlayEvent videoPlayEvent) {
        if (videoPlayEvent.what == 5) {
            createRecordEvent("pause");
        }
    }
}
