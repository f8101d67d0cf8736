/*
 * Runs the live-meeting screen of a video call built on the Agora RTC engine. It joins as
 * broadcaster or audience, lays out video through the controller `mUiCtrl` held by
 * `AgoraTestLiveCore`, and ties chat, praise, gifts, hand-up, screen sharing, plugins and host
 * tools to HTTP requests queued through Volley. Shared state lives in the `AgoraVChatManager`
 * singleton (meeting info, roles, doc and happy state) and in the core (mute flags, render
 * manager). A weakly held Handler drives the clock, hide timers, offline detection, praise
 * batching, the gift queue and the hand-up countdown. Heartbeats and EventBus events refresh
 * everything else.
 */
package io.agora.openvcall.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapterV2;
import com.bellalia.agoravideo.entity.MeetingPushFlowVO;
import com.bellalia.agoravideo.entity.VMeetingGift;
import com.bellalia.agoravideo.entity.VMeetingGiftNotifyInfo;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.agoravideo.entity.event.UserMoneyEvent;
import com.bellalia.agoravideo.service.VMeetingPolling;
import com.bellalia.agoravideo.service.VMeetingPollingV2;
import com.bellalia.agoravideo.view.TouchDispatchFrameLayout;
import com.bellalia.agoravideo.view.VMeetingPraiseView;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.out.ImMsgHandler;
import io.agora.openvcall.screencapture.AgoraTextureRecord;
import io.agora.propeller.headset.HeadsetBroadcastReceiver;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.propeller.headset.bluetooth.BluetoothHeadsetBroadcastReceiver;
import io.agora.propeller.preprocessing.VideoPreProcessing;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.entity.PluginPackageInfoVO;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.out.DefaultMsgUiModel;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.videolink.adapter.RecyclerSpace;
import com.bellalia.videolink.utils.Utils;
import io.agora.rtc.mediaio.AgoraDefaultRender;
import io.agora.rtc.mediaio.AgoraDefaultSource;
import org.greenrobot.eventbus.EventBus;
import android.text.Html;
import android.widget.CompoundButton;
import com.bellalia.agoravideo.VChatFloatService;
import com.bellalia.agoravideo.activity.BringBackActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingModeConfig;
import com.bellalia.agoravideo.service.MultiClickListener;
import com.bellalia.common.widget.UISwitchButton;
import android.app.AlertDialog;
import android.bluetooth.BluetoothHeadset;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import io.agora.openvcall.controller.AgoraUiTestLiveCtrl;
import io.agora.openvcall.model.Message;
import io.agora.propeller.headset.HeadsetPlugManager;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ClientRoleOptions;
import java.io.UnsupportedEncodingException;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import androidx.core.content.PermissionChecker;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bellalia.agoravideo.activity.VMeetingSatisfyDialogActivity;
import com.bellalia.agoravideo.util.NumericKeyBoardTransformationMethod;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.imsdk.service.ImRequestManager;
import io.agora.openvcall.model.User;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageButton;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.entity.VMeetingOwnerState;
import com.bellalia.agoravideo.util.DocDESEncrypt;
import com.bellalia.common.bean.WwHappyRelativeEvent;
import com.bellalia.common.utils.TimeUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.MediaIO;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import android.widget.GridView;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapter;
import com.bellalia.agoravideo.entity.event.VMeetingUserRefreshEvent;
import com.bellalia.common.bean.VChatRelativeEvent;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.network.NetworkType;
import com.bellalia.common.utils.network.NetworkUtilsKt;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.entity.event.CommonUserUpdate;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import io.agora.propeller.UserStatusData;
import io.agora.rtc.video.VideoEncoderConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.HashMap;
import java.util.Map;
import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.entity.InvitationText;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.agoravideo.entity.UserRoleInfoVo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import io.agora.rtc.live.LiveTranscoding;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bellalia.agoravideo.entity.MeetingErrEventInfo;
import com.bellalia.agoravideo.entity.RecentScreenShareInfo;
import com.bellalia.agoravideo.entity.VMeetingPluginState;
import com.bellalia.common.AppConfig;
import com.bellalia.common.media.utils.CameraUtil;
import com.bellalia.common.utils.MD5;
import com.bellalia.common.utils.UrlUtil;
import io.agora.rtc.IRtcEngineEventHandler;
import java.io.OutputStream;
import android.app.Activity;
import android.os.Handler;
import androidx.annotation.NonNull;
import com.bellalia.agoravideo.activity.VMeetingStartActivity;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.CommonRecyclerAdapter;
import com.bellalia.common.media.utils.ImageUtil;
import java.lang.ref.WeakReference;

/**
 * Implements IHeadsetPlugListener so that wired and Bluetooth headset changes reach
 * notifyHeadsetPlugged, which stores them on core before calling core.headsetPlugged.
 */
public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;
    public static final int REQUEST_CHOOSE_PHOTO = 10001;
    private static final int ACTION_AUTO_SWITCH_VIDEO_TOGGLE = 3008;
    private static final int ACTION_CAMERA_SWITCH = 3007;
    private static final int ACTION_CAMERA_TOGGLE = 3005;
    private static final int ACTION_MIC_TOGGLE = 3001;
    private static final int ACTION_SILENCE_TOGGLE = 3003;
    private static final int ACTION_VIDEO_INFO_TOGGLE = 3012;
    /**
     * Zoom limits for the large video. onScale lets the factor move within the looser TEMP bounds
     * of 0.99 to 3.2 while the fingers are moving. onScaleEnd then snaps it back into 1 to 3, so
     * the user sees a small overshoot during the gesture that disappears on release.
     */
    private static final float MAX_SCALE = 3;
    private static final float MAX_SCALE_TEMP = 3.2f;
    private static final float MIN_SCALE = 1;
    private static final float MIN_SCALE_TEMP = 0.99f;
    /**
     * Handler message codes, all handled in MyHandler.handleMessage. Several are removed with
     * removeMessages before being posted again, so only one copy of that code is pending at a
     * time.
     */
    private static final int MSG_FETCH_RECENT_SHARE = 2019;
    private static final int MSG_HAND_UP_COUNTDOWN = 2017;
    private static final int MSG_HEART_BEAT_TIME_OUT = 2020;
    private static final int MSG_HIDE_SCALE_NUMBER = 3021;
    private static final int MSG_OFFLINE_TOO_LONG = 2021;
    private static final int MSG_PLAY_GIFT_NOTIFY = 2015;
    private static final int MSG_REFRESH_USER = 2018;
    private static final int MSG_SEND_PRAISE = 2014;
    private static final int MSG_WHAT_UPDATE_TIME = 2009;
    public static final int REQ_CODE_PERMISSIONS = 30003;
    public static final int REQ_CODE_SHARE_SCREEN = 1004;
    private static final int REQUEST_CODE_CROP_PHOTO = 10002;
    private static final int REQ_CODE_ADD_MEMBER = 1001;
    private static final int REQ_CODE_DOC = 1003;
    private static final int REQ_CODE_INVITE_AUDIENCE = 20002;
    private static final int REQ_CODE_INVITE_GUEST = 20001;
    private static final int REQ_CODE_VIDEO_LINK_INVITE = 20003;
    private static final int REQ_CODE_WEEK_HAPPY = 1002;
    private static final Logger log = LoggerFactory.getLogger(AgoraVChatTestLiveActivity.class);
    /**
     * Set in onCreate and cleared in finish, so getInstance returns null once this activity is
     * finishing. A later onCreate overwrites it with the newer instance.
     */
    private static AgoraVChatTestLiveActivity instance;
    /**
     * Static, so the list outlives this activity and is shared by every instance. GiftAdapter
     * wraps this same list object, and findGift searches it when a gift notice arrives.
     */
    private static ArrayList<VMeetingGift> mGiftList = new ArrayList<>();
    public final int HAND_UP_TIMER = 30;
    private static final int MSG_HIDE_GUIDE = 2010;
    /**
     * Works out to 2012. dispatchTouchEvent removes it on every ACTION_DOWN, and when it does fire
     * MyHandler closes the panel through showPanelMenu(false).
     */
    private static final int MSG_HIDE_PANEL = MSG_HIDE_GUIDE + 2;
    /**
     * Works out to 2011. refreshNetState posts it three seconds after a good reading to hide the
     * status text, and removes it while offline or while the network is unstable.
     */
    private static final int MSG_HIDE_STATE = MSG_WHAT_UPDATE_TIME + 2;

    /**
     * Latched to true the first time showVideoLinkBuyDialog actually shows. After that the
     * purchase prompt is skipped, so it appears at most once per activity instance.
     */
    public boolean hasAlertVideoLinkBuy;
    /**
     * Set when a projection is granted. The onResume that follows the system capture dialog then
     * keeps sharing, and clears the flag, while any later resume with an active projection ends
     * the share.
     */
    private boolean firstInitShareScreen;
    /**
     * Created lazily in reqCaptureIntent. The share-screen branch of onActivityResult converts the
     * result with this same manager, so the capture intent must have come from reqCaptureIntent.
     */
    private MediaProjectionManager projectionManager;
    public int mLayoutType;
    private AgoraVideoManager agVideoManager;
    public VMeetingPollingV2 mPolling;
    /**
     * True while an offline spell is being timed. refreshNetState uses it to post the 60-second
     * MSG_OFFLINE_TOO_LONG only once per spell, and to cancel that message and the dialog once the
     * connection is back.
     */
    private boolean hasOffline;
    /**
     * Whether this user has a hand-up request pending. Set from applyHandUp results, and cleared
     * by refreshMyHandUpView when the 30-second window ends.
     */
    public boolean myApply;
    public boolean fakeGuest;
    public ImMsgHandler msgHandler;
    /**
     * Id of the plugin whose WebView is on screen, or null. showTargetPlugin skips reopening the
     * same id, handlePluginState closes the view when that plugin is hidden, and
     * ensureCloseWebView resets it.
     */
    private String showingPluginId;
    private WebView mWebView;
    /**
     * Tab view id chosen by refreshViewForRole as the first tab this role may see, or 0 when none
     * is allowed. It is the tab used when the user list is opened from the attendee or audience
     * buttons.
     */
    private int mFirstUseableUserTab;

    /**
     * Call state shared through AgoraTestLiveCore. The singleton is reused when present, so mute
     * flags, render state and the UI controller carry over to a new activity instance.
     */
    public AgoraTestLiveCore core;
    public ViewHolder mHolder;
    private String channelName;
    private String meetingId;
    /**
     * Default renderer and source created in initDefaultSource. stopShareScreen hands them back to
     * the engine to replace the screen-capture source and its surface view.
     */
    private IVideoSink defaultRender;
    private IVideoSource defaultSource;
    /**
     * Wall-clock end of the free video-link period in milliseconds, or 0 when no countdown runs.
     * refreshFreeVideoLinkTime counts down to it on every one-second tick and resets it to 0 once
     * passed.
     */
    private long freeVideoLinkEndTs;
    /**
     * Path of the last cropped virtual-background image. Both crop result branches of
     * onActivityResult read it and add it to the dialog manager's custom list.
     */
    private String mCropPath;
    private UserMoneyEvent mUserMoney;

    private ViewConfiguration viewConfiguration;

    /**
     * Set when screen capture is granted in onActivityResult and cleared in stopShareScreen.
     * onPause, onResume, getVideoProfileIndex, doConfigEngine, onLocalVideoStats and
     * refreshForShareScreen all branch on it.
     */
    public MediaProjection mediaProjection;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Time of the last first-finger ACTION_DOWN on the video root. A second finger within 300 ms
     * of it switches the touch wrapper into pinch mode.
     */
    private long lastTouchDowndTime;

    public EditText etInputUserSearch;
    public EditText etInputMsg;
    private ListView lvReplyMe;
    private TextView mTimeText;
    private GestureDetector mGestureDetector;
    private PluginAdapter mPluginAdapter;
    public ShareScreenAdapter mScreenAdapter;
    private GiftAdapter mGiftAdapter;
    private ReplyAdapter mReplyAdapter;
    private VMeetingMsgAdapterV2 msgAdapter;

    private RecyclerView rvMsg;
    private RecyclerView recyclerGift;
    private FrameLayout mLayoutAudienceHead;
    public VMeetingUserListManager mUserListManager;
    public VMeetingDialogManager mDialogManager;

    private InputMethodManager mInputMethodManager;
    /**
     * Set by refreshViewForRole from the publishComment config. When false, tapping a chat message
     * does not enter reply mode.
     */
    private boolean mCanComment;
    /**
     * Guards sendMsg so that only one chat request is in flight. The listener's onDone clears it
     * whatever the result.
     */
    private boolean mSendingMsg;
    /**
     * Message being replied to. Its id goes into the next sent message as sourceMsg, and the field
     * is cleared after sending or when plain input is opened.
     */
    private VMeetingMsg mReplyTarget;
    /**
     * True while a gift notice is showing. onSocketGift posts MSG_PLAY_GIFT_NOTIFY only when this
     * is false, so a running chain is not started twice from an idle state.
     */
    private boolean playingNotify;

    private VMeetingPraiseView praiseView;
    private PopupWindow currentPop;
    private Dialog mCamErrDialog;
    /**
     * Counts taps on the newbie guide image. The first tap switches to the second image, and any
     * later tap hides the whole overlay.
     */
    private int mGuideIndex;
    /**
     * Running total of praises passed to sendPraise; it only ever grows.
     */
    private int mSentPraiseCount;
    /**
     * Praises not yet acknowledged by the server. Each sendPraise result subtracts its batch and,
     * if some remain, schedules another MSG_SEND_PRAISE 500 ms later.
     */
    private int mLocalPraiseCount;
    /**
     * Time of the last praise send. MyHandler drops a MSG_SEND_PRAISE that arrives less than 500
     * ms after it.
     */
    private long praiseTs;
    /**
     * Messages received while the chat list was away from the bottom. The count feeds the see-new
     * badge, and hideSeeNew resets it.
     */
    private int mNewCount;
    /**
     * Replies to this user since the reply list was last opened. refreshReplyBtn shows the badge
     * only while this is above 0.
     */
    private int mNewReplyCount;
    /**
     * Last heartbeat state. refreshVideoLinkBuyTip uses it for the countdown, and onClick uses it
     * for the purchase entry; null until the first heartbeat arrives.
     */
    private VMeetingState mState;
    /**
     * Push stream info from the first successful fetch. Once set, onClickPush only shows the QR
     * code instead of fetching again.
     */
    private MeetingPushFlowVO mPushInfo;
    /**
     * This user's role from meeting info. onCreate treats 1 and 2 as active participants and every
     * other value as audience.
     */
    private int mRole;
    private volatile boolean mAutoChange;
    /**
     * When true, the video list stays visible even while the panel is closed. refreshAlwaysShow
     * and showPanelMenu both read it.
     */
    private volatile boolean mAlwaysShowVideo;
    /**
     * Whether the chat overlay is visible. While false, showGiftNotify hides gift notices instead
     * of playing them.
     */
    private volatile boolean mShowBarrage = true;
    private int mGuestNum;
    private int mAudienceNum;
    private Dialog mAutoCloseDialog;
    /**
     * Time of the last user-list fetch by checkTsFetchUser, which keeps fetches at least 2 seconds
     * apart.
     */
    private long mUserRefreshTs;
    /**
     * While true, touches on the video root go to the pinch detector instead of the pan gesture
     * detector.
     */
    private boolean acceptScaleDetector;
    private long mTouchDownTs;
    /**
     * Time of the latest ACTION_UP. On each new lift the previous value moves to mLastTouchUpTs,
     * which showPanelMenu uses to ignore a tap within 250 ms of the tap before it.
     */
    private long mTouchUpTs;
    private long mLastTouchUpTs;
    /**
     * Time the server accepted the current hand-up request, or 0. The countdown in
     * refreshMyHandUpView is measured from it.
     */
    private long mHandUpTs;
    public AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    /**
     * Engine video source that reads frames from the MediaProjection. It is released and nulled
     * before a new one is built, and again when sharing stops.
     */
    private AgoraTextureRecord screenCaptureTextureSource;
    /**
     * onCreate replaces this with the ReplyAdapter's own data list. checkReplyMe's additions
     * therefore appear in the adapter once notifyDataSetChanged runs.
     */
    private List<VMeetingMsg> mReplyMeList = new ArrayList<>();
    /**
     * First-in, first-out queue of incoming gift notices. MyHandler polls one every 1.5 seconds
     * until the queue is empty.
     */
    private LinkedList<VMeetingGiftNotifyInfo> mNotifyList = new LinkedList<>();
    /**
     * Built on first use and reused afterwards. refreshNetState dismisses it when the connection
     * returns.
     */
    private Dialog offlineDialog;
    private long heartBeatOkTs;

    /**
     * Id the server returns when sharing starts. It is sent back when sharing stops and cleared
     * once the stop request succeeds.
     */
    private String startShareId;
    /**
     * Time of the last start-recording request. checkRecordAudio waits 30 seconds between requests
     * and resets this to 0 on error, so the next call retries at once.
     */
    private long mRecordAudioTs;

    /**
     * Keyboard state inferred by the global layout listener. Only the change from open to closed
     * triggers toggleInputMode(false).
     */
    private boolean isKeyboardOpened;
    /**
     * Holds this activity only through a weak reference. onDestroy clears every message it has
     * pending.
     */
    private MyHandler mHandler = new MyHandler(this);
    private VideoPreProcessing mVideoPreProcessing;
    /**
     * Decides which touches on the video root become zoom gestures. Two fingers landing close
     * together go to the scale detector, and one-finger pans and double taps go to the gesture
     * detector only while the large view is scaled. Returning false lets the event continue
     * through normal dispatch.
     */
    private TouchDispatchFrameLayout.OnDispatchTouchEventWrap dispatchTouchEventWrap
            = new TouchDispatchFrameLayout.OnDispatchTouchEventWrap() {
        private float touchX, touchY;
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Zoom handling is off when no large preview is showing, so the event goes on
            // untouched.
            if (!mUiCtrl.agoraPreviewViewHasShowing())
                return false;
            long timeStamp = System.currentTimeMillis();
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // a second finger shortly after the first one starts pinch scaling
                    if (timeStamp - lastTouchDowndTime < 300
                            && !acceptScaleDetector) {
                        acceptScaleDetector = true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (ev.getPointerCount() < 2) {
                        acceptScaleDetector = false;
                        ev.setAction(MotionEvent.ACTION_DOWN);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    acceptScaleDetector = false;
                    break;
                // TouchDispatchFrameLayout hands a lift that leaves one finger over as ACTION_DOWN,
                // which ends the pinch so that panning takes over.
                case MotionEvent.ACTION_DOWN:
                    // A fresh gesture turns pinch mode off and records when the first finger
                    // landed, so that the 300 ms pinch window is measured from it.
                    acceptScaleDetector = false;
                    lastTouchDowndTime = timeStamp;
                    touchX = ev.getX();
                    touchY = ev.getY();
                    break;
            }
            // Pinch mode takes priority. Once it is off, the gesture detector only sees events
            // while zoomed, so pans and double-tap resets do nothing at scale 1.
            if (acceptScaleDetector) {
                return mScaleDetector.onTouchEvent(ev);
            }
            if (mUiCtrl.isScaled()) {
                return mGestureDetector.onTouchEvent(ev);
            }
            return false;
        }

        public boolean isScale() {
            return mUiCtrl.isScaled();
        }
    };
    public ScaleGestureDetector.OnScaleGestureListener scaleGestureListener
            = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale is applied relative to the current view scale. For example, at 2.0 a frame
            // factor of 1.1 gives 2.2, while 3.0 times 1.1 gives 3.3, which is capped to 3.2.
            float scale = mUiCtrl.getLargeViewScale() * detector.getScaleFactor();
            scale = scale < MIN_SCALE_TEMP ? MIN_SCALE_TEMP : scale > MAX_SCALE_TEMP ? MAX_SCALE_TEMP : scale;
            mUiCtrl.scaleLargeSv(scale);
            showScaleNumber();
            return true;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // On release the scale snaps into the range 1 to 3. An overshoot of 3.2 ends at 3, and
            // 0.99 ends at 1, after which the percent label is refreshed once more.
            float scale = mUiCtrl.getLargeViewScale();
            scale = scale < MIN_SCALE ? MIN_SCALE : scale > MAX_SCALE ? MAX_SCALE : scale;
            mUiCtrl.scaleLargeSv(scale);
            showScaleNumber();
        }
    };
    /**
     * Engine data-stream id for sendChannelMsg. The value 0 means not created yet, and a negative
     * value is an engine error code; both make the next call try createDataStream again.
     */
    private int mDataStreamId;

    private BluetoothAdapter mBtAdapter;
    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Only the headset profile matters. The proxy is kept on core so optionalDestroy can
            // close it, and any connected device marks the Bluetooth earpiece as present before
            // core.headsetPlugged runs.
            if (profile == BluetoothProfile.HEADSET) {
                core.mBluetoothProfile = proxy;
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                core.mBtEarpiece = (devices != null && devices.size() > 0);
                core.headsetPlugged();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            core.mBluetoothProfile = null;
        }
    };
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private HeadsetBroadcastReceiver mHeadsetListener;
    /**
     * Count of consecutive local video stats reports with zero bitrate and zero frame rate. Five
     * in a row raise the upload-error dialog.
     */
    private int mUploadErrCount;

    private TouchDispatchFrameLayout touchDispatchFrameLayout;
    private TextureView mLocalTextureView;
    private VMeetingPolling.VMeetingPollingListener meetingPollingListener = new VMeetingPolling.VMeetingPollingListener() {
        @Override
        public void onNewMsgList(List<VMeetingMsg> msgList) {
            checkReplyMe(msgList);
            // The list counts as being at the bottom if the last visible row is at or past the row
            // just before the new batch. For example, 50 items after 3 arrive with row 46 last
            // visible gives 46 >= 46, so the list scrolls.
            boolean isGoToEnd = msgAdapter.mLayoutManager.findLastVisibleItemPosition() >= msgAdapter.getData().size() - 1 - msgList.size();
            boolean panelShowing = mHolder.getView(R.id.layout_msg).getVisibility() == View.VISIBLE;
            if (panelShowing && isGoToEnd) {
                scrollToBottom();
            } else if (msgList.size() > 0) {
                // new message arriving, show new view
                mNewCount += msgList.size();
                mHolder.setVisibility(R.id.layout_see_new, View.VISIBLE);
                mHolder.setText(R.id.tv_new_msg_count, String.valueOf(mNewCount));
            }
        }

        @Override
        public void onOldMsgList(List<VMeetingMsg> msgList, boolean hasOld, String err) {
            // A null list signals a failed fetch, with the error text in err.
            if (msgList == null) {
                ToastUtil.showToast(mThis, err);
            } else {
                if (msgList.size() > 0) {
                    // Scrolls to the index equal to the batch size, which is where the previously
                    // first row sits when the older messages are placed in front of it.
                    rvMsg.scrollToPosition(msgList.size());
                }
                if (!hasOld) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_act_no_more_msg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the early finish below, so getInstance can briefly return an instance
        // that finish then clears.
        instance = this;
        mInputMethodManager = (InputMethodManager) mThis.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a current room there is no call to show, so the activity closes before any
        // layout is inflated.
        if (AgoraVChatManager.getInstance().curRoomId == null) {
            finish();
            return;
        }
        meetingId = vChatManager.meetingInfo.id;
        channelName = getIntent().getStringExtra("ecHANEL");
        // Records which meeting and user to resume. onDestroy later removes only the meeting id.
        AgoraVideoSpUtils.sp().edit()
                .putString("toResumeMeetingId", meetingId)
                .putString("toResumeUserId", ImSdk.getInstance().userId)
                .apply();

        // Creates the worker thread only when the base activity has none yet; the rtcEngine calls
        // made in initUIandEvent depend on it.
        if (worker() == null)
            AgoraVideoSdk.getInstance().initWorkerThread(mThis);
        msgHandler = ImSdk.getInstance().getImSdkListener().makeMsgHandler(mThis, new DefaultMsgUiModel());
        initDefaultSource();

        viewConfiguration = ViewConfiguration.get(this);

        setContentView(R.layout.agora_activity_test_live);
        // The keyboard listener is attached right after the content view exists, because it
        // measures the height of android.R.id.content.
        setListenerToRootView();

        vRoot = (ViewGroup) findViewById(R.id.root_view);
        mHolder = ViewHolder.get(mThis, vRoot);

        // Reuses the singleton core if a call survives from an earlier instance. setAct points it
        // at this activity before its controller is borrowed as mUiCtrl.
        core = AgoraTestLiveCore.getInstance();
        if (core == null) {
            core = new AgoraTestLiveCore();
        }
        core.setAct(this);
        mUiCtrl = core.mUiCtrl;

        RecyclerView rvShareScreenList = (RecyclerView) mHolder.getView(R.id.rv_share_screen_list);
        // Item animations are off and ids are stable, with the ids taken from
        // ShareScreenAdapter.getItemId, so rebinding after each share change keeps rows matched to
        // their items.
        rvShareScreenList.setItemAnimator(null);
        rvShareScreenList.setLayoutManager(new LinearLayoutManager(mThis, RecyclerView.HORIZONTAL, false));
        mScreenAdapter = new ShareScreenAdapter(mThis);
        mScreenAdapter.setHasStableIds(true);
        rvShareScreenList.setAdapter(mScreenAdapter);

        etInputMsg = (EditText) mHolder.getView(R.id.et_input_msg);
        etInputMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsg(etInputMsg.getText().toString());
                    return true;
                }
                return false;
            }
        });

        etInputUserSearch = (EditText) mHolder.getView(R.id.et_input_user_search);
        etInputUserSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    etInputUserSearch.getText().toString();
                    mUserListManager.fetchSearchResult();
                    fullScreen(true);
                    mInputMethodManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        MeetingStateUtils.setVideoMeetingState(5);
        mTimeText = (TextView) findViewById(com.bellalia.agoravideo.R.id.tv_time);
        // Registered here and unregistered in onDestroy. Every @Subscribe method below runs on the
        // main thread.
        EventBus.getDefault().register(this);
        refreshNetState();
        if (vChatManager.docInfo != null)
            showDoc();
        msgAdapter = new VMeetingMsgAdapterV2(mThis);

        // The poller is bound to the meeting id and feeds messages straight into msgAdapter. It
        // calls meetingPollingListener after each new or old batch.
        mPolling = new VMeetingPollingV2(mThis, vChatManager.meetingInfo.id, msgAdapter);
        mPolling.setListener(meetingPollingListener);

        rvMsg = (RecyclerView) mHolder.getView(R.id.rv_msg);
        rvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the chat list are also sent to the video pager, so swiping still
                // works over messages. Returning false lets the list scroll as well.
                mHolder.getView(R.id.vp_video).onTouchEvent(event);
                return false;
            }
        });

        rvMsg.setLayoutManager(msgAdapter.mLayoutManager);
        rvMsg.addItemDecoration(new RecyclerSpace(Utils.dipToPx(5)));
        rvMsg.setAdapter(msgAdapter);

        msgAdapter.setMsgClickListener(new VMeetingMsgAdapterV2.OnMsgClickListenerV2() {
            @Override
            public void onClickMsg(VMeetingMsg msg) {
                // Reply mode needs comment permission. Replying to a message with no sender, or to
                // one's own message, is refused with a toast.
                if (!mCanComment) return;
                VMeetingMsg.VMeetingMsgUser user = msg.user;
                if (user == null || ImUtils.getLoginUserId().equals(user.id)) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_act_cannot_reply_self);
                    return;
                }
                mReplyTarget = msg;
                toggleInputMode(true);
                mHolder.setText(R.id.tv_reply_to, getString(R.string.vmeeting_act_reply_someone) + user.name);
                etInputMsg.requestFocus();
                mInputMethodManager.showSoftInput(etInputMsg, InputMethodManager.SHOW_FORCED);
            }

            @Override
            public void onClickLoadOld() {
                mPolling.fetchOld();
            }
        });

        lvReplyMe = (ListView) mHolder.getView(R.id.lv_reply_me);
        mReplyAdapter = new ReplyAdapter(mThis);
        mReplyMeList = mReplyAdapter.getData();
        lvReplyMe.setAdapter(mReplyAdapter);

        praiseView = (VMeetingPraiseView) mHolder.getView(R.id.praise);

        recyclerGift = (RecyclerView) mHolder.getView(R.id.recycler_gift);
        // The adapter wraps the static mGiftList, so gifts loaded by any instance appear here.
        mGiftAdapter = new GiftAdapter(mThis, mGiftList);
        recyclerGift.setLayoutManager(new LinearLayoutManager(mThis, RecyclerView.HORIZONTAL, false));
        recyclerGift.setAdapter(mGiftAdapter);
        fetchGifts();


        mRole = vChatManager.meetingInfo.currentUserRole;
        // roles 1 and 2 take part actively, everyone else is audience
        vChatManager.isAudience = !(mRole == 1 || mRole == 2);
        initView();

        mDialogManager = new VMeetingDialogManager(this);
        mUserListManager = new VMeetingUserListManager(this);
        mScaleDetector = new ScaleGestureDetector(mThis, scaleGestureListener);

        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances go straight to the controller to pan the zoomed view. This is
                // only reached while zoomed, because the dispatch wrapper filters events first.
                mUiCtrl.scrollLargeView(distanceX, distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap while zoomed resets the view matrix and turns off multi-pointer
                // mode on the root. At normal scale the tap is not consumed.
                if (mUiCtrl.isScaled()) {
                    mUiCtrl.resetMatrix();
                    touchDispatchFrameLayout.setMutipPointer(false);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        showBarrage();

        // The first recent-share fetch runs two seconds later through MSG_FETCH_RECENT_SHARE
        // rather than during creation.
        mHandler.sendEmptyMessageDelayed(MSG_FETCH_RECENT_SHARE, 2000);

        // Each configured plugin's visibility is queried separately, and handlePluginState merges
        // every answer into showPluginSet.
        if (vChatManager.meetingInfo.pluginInfoList != null) {
            for (PluginPackageInfoVO pluginInfo : vChatManager.meetingInfo.pluginInfoList) {
                fetchPluginState(pluginInfo);
            }
        }
        if (vChatManager.meetingInfo.openSatisfactionEvaluation)
            checkShowSatisfy();

        // A stored join path is reported once and then reset to 0, so the next entry does not
        // report it again.
        int recordJoinPath = AgoraVideoSpUtils.getRecordJoinPath();
        if (recordJoinPath > 0) {
            core.behaveRecordCommon("joinPath", "pathType", recordJoinPath);
            AgoraVideoSpUtils.saveRecordJoinPath(0);
        }
        core.fetchAgoraToken(0, false);
        // initGuide calls showPanelMenu and adds views to the newbie layout, so it runs last,
        // after every view and manager is bound.
        initGuide();
    }

    private void initDefaultSource() {
        defaultSource = new AgoraDefaultSource();
        defaultRender = new AgoraDefaultRender();
    }

    /**
     * Binds the settings switches and static meeting info. Each switch gets its initial state
     * before its listener is attached, so the initial values do not trigger writes back to core,
     * the manager or preferences.
     */
    private void initView() {
        touchDispatchFrameLayout = mHolder.getView(R.id.root_view);
        touchDispatchFrameLayout.setOnDispatchTouchEventWrap(dispatchTouchEventWrap);

        final VMeetingInfoVO meetingInfo = vChatManager.meetingInfo;
        mHolder.setVisible(R.id.layout_user_io_tip, meetingInfo.joinAndLeaveNotify != 0);
        mHolder.setText(R.id.tv_ul_host_pwd_name, meetingInfo.name);

        mHolder.setVisible(R.id.btn_gift_box, false);
        mHolder.setVisible(R.id.btn_admin_invite_other, !AgoraVideoSdk.getInstance().agoraVideoSdkListener.hideInviteImMeeting());

        // Money is only queried for meetings that are not video-link meetings. The answer arrives
        // later as a UserMoneyEvent.
        if (!vChatManager.meetingInfo.isVideoLink()) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.checkUserMoney();
        }

        refreshAllow();
        refreshOneScreenShare();
        final UISwitchButton switchAlwaysShowVideo = mHolder.getView(R.id.switch_always_show_video);
        switchAlwaysShowVideo.setChecked(false, false);
        switchAlwaysShowVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAlwaysShowVideo = isChecked;
                refreshAlwaysShow();
            }
        });
        final UISwitchButton switchSoundOnly = mHolder.getView(R.id.switch_sound_only);
        switchSoundOnly.setChecked(vChatManager.soundOnly, false);
        // Turning sound-only on also mutes the camera if it is open. Turning it off leaves the
        // camera muted, because refreshSoundOnly restores the local stream from core.mVideoMuted.
        switchSoundOnly.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vChatManager.soundOnly = isChecked;
            if (isChecked) {
                if (!core.mVideoMuted) {
                    core.changeVideoMute(true);
                }
            }
            refreshSoundOnly();
        });
        TextView tvTipSoundOnly = mHolder.getView(R.id.tv_tip_for_sound_only);
        tvTipSoundOnly.setText(Html.fromHtml(this.getString(R.string.vmeeting_act_tip_for_sound_only)));
        final UISwitchButton switchHideRoomNum = mHolder.getView(R.id.switch_hide_room_num);
        switchHideRoomNum.setChecked(core.mHideRoomNum, false);
        switchHideRoomNum.setOnCheckedChangeListener((buttonView, isChecked) -> {
            core.mHideRoomNum = isChecked;
            refreshRoomNum();
        });
        // When the mode hides the meeting number, the toggle row is removed and the number is
        // forced hidden, whatever the saved switch says.
        if (!vChatManager.getModeConfig().showMeetingNumber) {
            mHolder.setVisible(R.id.layout_hide_room_num, false);
            core.mHideRoomNum = true;
        }
        refreshRoomNum();

        final UISwitchButton switchUserIoTip = mHolder.getView(R.id.switch_user_io_tip);
        switchUserIoTip.setChecked(core.mShowUserIoTip, false);
        switchUserIoTip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            core.mShowUserIoTip = isChecked;
            AgoraVideoSpUtils.setUserIoTip(isChecked);
        });
        final UISwitchButton switchShowDebug = mHolder.getView(R.id.switch_show_debug);
        switchShowDebug.setChecked(mUiCtrl.mShowInfo, false);
        // The debug switch relays the video layout, toggles the debug text and updates the bitrate
        // label; refreshTotalBit clears that label again when debug is off.
        switchShowDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUiCtrl.mShowInfo = isChecked;
                mUiCtrl.layoutVideoView();
                refreshTotalBit();
                mHolder.setVisible(R.id.tv_debug_only, isChecked);
            }
        });

        mLayoutAudienceHead = mHolder.getView(R.id.layout_audience_head);

        mHolder.getView(R.id.btn_toggle_speaker).setSelected(!core.mSilence);

        // five taps on the settings title reveal the debug settings
        mHolder.getView(R.id.tv_setting_title).setOnClickListener(new MultiClickListener(5, v -> {
            mHolder.setVisible(R.id.layout_setting_debug, true);
        }));

        mPluginAdapter = new PluginAdapter(mThis);
        final RecyclerView rvPlugin = mHolder.getView(R.id.rv_plugin_icon);
        rvPlugin.setLayoutManager(new LinearLayoutManager(mThis, LinearLayoutManager.VERTICAL, false));
        rvPlugin.setAdapter(mPluginAdapter);

        initModeConfig();
    }


    /**
     * Shows the speaker button and the chat controls according to the meeting mode alone.
     * refreshViewForRole later applies the per-user publishComment rule for the send button.
     */
    private void initModeConfig() {
        VMeetingModeConfig modeConfig = vChatManager.getModeConfig();
        mHolder.setVisible(R.id.btn_toggle_speaker, modeConfig.showLoudSpeaker);
        boolean canComment = modeConfig.canComment();
        mHolder.setVisible(R.id.btn_toggle_barrage, canComment);
        mHolder.setVisible(R.id.layout_msg, canComment);
    }

    /**
     * Keeps mHideList in step with the switch and the panel. It is forced false while always-show
     * is on, and otherwise hides the list exactly when the panel is closed. It returns early when
     * nothing changes, to avoid a needless relayout.
     */
    private void refreshAlwaysShow() {
        if (mAlwaysShowVideo) {
            if (!mUiCtrl.mHideList) return;
            mUiCtrl.mHideList = false;
            mUiCtrl.layoutVideoView();
        } else {
            boolean open = mHolder.getView(R.id.layout_panel).isShown();
            if (mUiCtrl.mHideList == !open) return;
            mUiCtrl.mHideList = !open;
            mUiCtrl.layoutVideoView();
        }
    }

    @Override
    public void finish() {
        // The join path is cleared on every finish, and instance is nulled only after
        // super.finish.
        AgoraVideoSpUtils.saveRecordJoinPath(0);
        super.finish();
        instance = null;
    }

    @Override
    protected void onDestroy() {
        // Only the meeting id is removed; the user id written in onCreate is left in preferences.
        AgoraVideoSpUtils.sp().edit().remove("toResumeMeetingId").apply();
        // If destruction comes while the call is still up and not moved to the floating window,
        // the toast tells the user to rejoin. The call is then ended and the float service told to
        // close.
        if (core != null && !core.hasHangUp && !core.mFloatManager.showingFloatVideo()) {
            ToastUtil.show(mThis, "视频会议进程被系统回收 请重新加入");
            quitCall(true);
            VChatFloatService.startWork(mThis, VChatFloatService.ACTION_CLOSE);
        }
        ensureCloseWebView();
        if (praiseView != null) {
            praiseView.clearResource();
        }

        if (mPolling != null) {
            mPolling.cancelTask();
        }

        EventBus.getDefault().unregister(this);
        // A null token removes every pending message and callback, including a delayed
        // MSG_HIDE_SCALE_NUMBER, so none runs after destroy.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
        BringBackActivity.open(mThis);
    }

    /**
     * Detaches the WebView from its container before destroying it. The plugin area is hidden and
     * showingPluginId cleared even when no WebView exists, as long as views are bound.
     */
    private void ensureCloseWebView() {
        if (mWebView != null) {
            if (mHolder != null) {
                FrameLayout layoutPlugin = mHolder.getView(R.id.layout_plugin_wv_container);
                layoutPlugin.removeAllViews();
            }

            mWebView.destroy();
            mWebView = null;
        }

        if (mHolder == null) {
            return;
        }
        mHolder.setVisible(R.id.layout_plugin_area, false);
        showingPluginId = null;
    }

    /**
     * Recomputes every role-dependent control from the mode config, the audience flag and the
     * manage right. It runs again after role changes, so each visibility is set both ways instead
     * of only being switched on.
     */
    public void refreshViewForRole() {
        VMeetingModeConfig modeConfig = vChatManager.getModeConfig();
        // The camera switch needs the camera allowed by the mode, a non-audience role and an open
        // camera.
        mHolder.setVisible(R.id.btn_switch_camera, modeConfig.showCamera && !vChatManager.isAudience && !core.mVideoMuted);
        mHolder.setVisible(R.id.v_window_offline_cover, vChatManager.isAudience);
        mHolder.setVisible(R.id.btn_out_panel_mic, !vChatManager.isAudience);
        mHolder.setVisible(R.id.iv_audience_num_join_range, !vChatManager.isAudience);
        mHolder.setVisible(R.id.tv_audience_num, false);
        if (vChatManager.isAudience) {
            mHolder.setVisible(R.id.btn_toggle_camera, false);
            mHolder.setVisible(R.id.btn_toggle_mic, false);
            mHolder.setVisible(R.id.layout_hand_up, modeConfig.raiseHand);
            mHolder.setVisible(R.id.btn_share_screen, false);
        } else {
            mHolder.setVisible(R.id.btn_toggle_camera, modeConfig.showCamera);
            mHolder.setVisible(R.id.btn_toggle_mic, modeConfig.showMic);
            mHolder.setVisible(R.id.layout_hand_up, false);
            mHolder.setVisible(R.id.btn_share_screen, modeConfig.shareScreen);
        }

        mHolder.setVisible(R.id.layout_setting_resolution, !vChatManager.isAudience);

        boolean canManage = vChatManager.canManage();
        mHolder.setVisible(R.id.btn_admin_silence_all, modeConfig.manageMeeting && canManage);
        mHolder.setVisible(R.id.tab_window_user_handup, modeConfig.raiseHand && canManage);
        mHolder.setVisible(R.id.tab_window_user_invite, vChatManager.checkMeConfig(modeConfig.inviteJoin));
        mHolder.setVisible(R.id.iv_ul_i, modeConfig.manageMeeting && canManage);
        mHolder.setVisible(R.id.btn_user_list_search, canManage);
        mHolder.setVisible(R.id.iv_arrow_join_range, canManage);
        mHolder.setVisible(R.id.iv_arrow_join_role, canManage);
        mHolder.setVisible(R.id.iv_arrow_public_type, canManage);
        // The adapters cache the admin flag, so each is redrawn after the flag changes.
        mUserListManager.mOnlineGuestAdapter.isAdmin = canManage;
        mUserListManager.mOnlineGuestAdapter.notifyDataSetChanged();
        mUserListManager.mOnlineAudienceAdapter.isAdmin = canManage;
        mUserListManager.mOnlineAudienceAdapter.notifyDataSetChanged();
        mUserListManager.mSearchAdapter.isAdmin = canManage;
        mUserListManager.mSearchAdapter.notifyDataSetChanged();
        if (canManage) {
            refreshManageKey();
            mUserListManager.fetchHandUpList();
        } else {
            mHolder.setVisible(R.id.layout_hand_up_tip, false);
        }
        mHolder.setVisible(R.id.btn_audience_quit, !canManage);
        mHolder.setVisible(R.id.btn_quit_temp, canManage);
        mHolder.setVisible(R.id.btn_end_close_meeting, canManage && modeConfig.showHangupMeetingBtn);

        // publishComment is checked against this user, and the result also gates reply mode in the
        // message click listener.
        mCanComment = vChatManager.checkMeConfig(modeConfig.publishComment);
        mHolder.setVisible(R.id.btn_start_chat, mCanComment);

        mHolder.setVisible(R.id.tv_setting_security_title, canManage && (modeConfig.showSafeSetting || modeConfig.showBlacklist));
        mHolder.setVisible(R.id.layout_setting_security_container, modeConfig.showSafeSetting && canManage);
        mHolder.setVisible(R.id.layout_setting_ban_list, canManage && modeConfig.showBlacklist);
        // The default user tab is the first allowed one in the order guest, audience, hand-up,
        // invite. For example, a user who may see audiences and invite, but not guests, gets the
        // audience tab; 0 means no tab is allowed.
        if (vChatManager.checkMeConfig(modeConfig.lookComperes)) {
            mFirstUseableUserTab = R.id.tab_window_user_guest;
        } else if (vChatManager.checkMeConfig(modeConfig.lookAudiences)) {
            mFirstUseableUserTab = R.id.tab_window_user_audience;
        } else if (canManage && modeConfig.raiseHand) {
            mFirstUseableUserTab = R.id.tab_window_user_handup;
        } else if (vChatManager.checkMeConfig(modeConfig.inviteJoin)) {
            mFirstUseableUserTab = R.id.tab_window_user_invite;
        } else {
            mFirstUseableUserTab = 0;
        }
        mHolder.setVisible(R.id.tab_window_user_guest, vChatManager.checkMeConfig(modeConfig.lookComperes));
        mHolder.setVisible(R.id.tab_window_user_audience, vChatManager.checkMeConfig(modeConfig.lookAudiences));
        mHolder.setVisible(R.id.tab_window_user_handup, canManage && modeConfig.raiseHand);
        mHolder.setVisible(R.id.tab_window_user_invite, vChatManager.checkMeConfig(modeConfig.inviteJoin));
        // If the open user list sits on a tab that is unset or now hidden, it moves to the default
        // tab.
        if (mHolder.getView(R.id.layout_user_list).isShown() &&
                (mUserListManager.curTabId == 0 || !mHolder.getView(mUserListManager.curTabId).isShown())) {
            mUserListManager.changeTab(mFirstUseableUserTab);
        }
    }

    public void refreshManageKey() {
        mHolder.setText(R.id.tv_ul_host_pwd, vChatManager.meetingInfo.manageKey);
        // The join password is shown only when allowJoinPwd is 1. Otherwise a none label is shown
        // and the copy icon is hidden.
        String joinPwd = vChatManager.meetingInfo.allowJoinPwd == 1 ? vChatManager.meetingInfo.joinPwd : getString(R.string.vmeeting_act_join_pwd_none);
        mHolder.setText(R.id.tv_ul_join_pwd, joinPwd);
        mHolder.setVisible(R.id.iv_ul_join_pwd_copy, vChatManager.meetingInfo.allowJoinPwd==1);
    }

    /**
     * Shows the zoom as a percent with one decimal, so 1.5 becomes 150.0%. It restarts a
     * two-second hide timer, and removing the old message first means only the last change counts.
     */
    private void showScaleNumber() {
        TextView tvScalePercent = mHolder.getView(R.id.scale_number);
        tvScalePercent.setText(String.format("%.1f%%", 100*mUiCtrl.getLargeViewScale()));
        mHolder.setVisibility(R.id.scale_number, View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_SCALE_NUMBER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SCALE_NUMBER, 2000L);
    }


    /**
     * Registers headset detection: a plug listener, a wired-headset receiver and a Bluetooth
     * receiver for connection, audio and SCO changes. On Android 12 and later the headset profile
     * proxy is requested only after the connect permission is granted and a headset is already
     * connected. optionalDestroy undoes each step.
     */
    private void optional() {

        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);


        mHeadsetListener = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetListener, new IntentFilter("android.intent.action.HEADSET_PLUG"));


        mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RequesPermission.requestConnectBluetooth(this,new RequesPermission.RequestPermissionCallback(){

                @Override
                public void onResultPermission(boolean res,boolean resPre,boolean goset) {
                    // Establish connection to the proxy.
                    if (res && mBtAdapter != null && BluetoothAdapter.STATE_CONNECTED == mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                        mBtAdapter.getProfileProxy(getBaseContext(), mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
                        mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                    }
                }
            });
        }


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        registerReceiver(mBluetoothHeadsetBroadcastListener, intentFilter);

        // IMPORTANT this can alter other app's audio stream volume
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Closes the profile proxy and unregisters each receiver once. Each field is nulled, so a
     * second call skips work that has already been done.
     */
    private void optionalDestroy() {
        if (mBtAdapter != null) {
            mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, core.mBluetoothProfile);
            core.mBluetoothProfile = null;
            mBtAdapter = null;
        }

        if (mBluetoothHeadsetBroadcastListener != null) {
            unregisterReceiver(mBluetoothHeadsetBroadcastListener);
            mBluetoothHeadsetBroadcastListener = null;
        }

        if (mHeadsetListener != null) {
            unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }

        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

    @Override
    protected void initUIandEvent() {
        if(core==null){
            finish();
            return;
        }
        doConfigEngine(getIntent().getStringExtra("xdL_encr_key_"),getIntent().getStringExtra("tOK_edsx_Mode"));
        AgoraVideoManager videoManager = getVideoManager();
        int myUid = AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());

        RtcEngine engine = rtcEngine();

        refreshViewForRole();

        boolean toManageMeeting = getIntent().getBooleanExtra("toManageMeeting",false);

        // An empty user list means a fresh join rather than a rebuild during a running call.
        if (videoManager.mUsers.size()==0) {
            // Channel profile 1 is the engine's live-broadcasting profile, so the broadcaster and
            // audience roles set below take effect.
            engine.setChannelProfile(1);

            View textureView = core.initLocalSurface();
            FrameLayout layoutLocalTemp = mHolder.getView(R.id.layout_local_temp);
            layoutLocalTemp.addView(textureView);

            // Role 1 is broadcaster, with camera and mic opened per the mode defaults. Role 2 is
            // audience, with low-latency playback, both devices muted and rendering stopped.
            if (vChatManager.canBroadcast()) {
                engine.setClientRole(1);
                core.mVideoMuted = !vChatManager.getModeConfig().defaultOpenCamera;
                core.mAudioMuted = !vChatManager.getModeConfig().defaultOpenMic;


                core.renderManager.startRender();
                if(!core.mVideoMuted){
                    core.renderManager.openCam();
                }
            } else {
                ClientRoleOptions options = new ClientRoleOptions();
                options.audienceLatencyLevel = 1;
                engine.setClientRole(2,options);
                core.mVideoMuted = true;
                core.mAudioMuted = true;
                core.renderManager.stopRender();
            }

            // The local view is registered under this user's numeric uid, carrying the chosen
            // video mute state.
            videoManager.addUser(myUid, textureView).mVideoMute = core.mVideoMuted;

            engine.muteLocalVideoStream(core.mVideoMuted);
            core.saveSp();
            core.mSilence = false;

            // createState 1 is moved to 2 and starts silenced, so this silence applies only on the
            // first entry after creating the meeting. Arriving to manage a meeting also starts
            // silenced.
            if (AgoraVChatManager.getInstance().createState ==1) {
                AgoraVChatManager.getInstance().createState = 2;
                core.mSilence = true;
            }
            if (toManageMeeting) {
                core.mSilence = true;
            }

            rtcEngine().setEnableSpeakerphone(true);

        }else{
            core.mUiCtrl.refreshLockEnlarge();
        }

        mUiCtrl.layoutVideoView();

        TextView channelNameView = findViewById(R.id.channel_name);
        channelNameView.setText(channelName);

        // Passing null makes refreshSilence use the speaker button; the mic state is applied to
        // the engine right after.
        refreshSilence(null);
        core.muteMic(core.mAudioMuted);

        mHolder.getView(R.id.btn_toggle_camera).setSelected(!core.mVideoMuted);

        optional();

        refreshWwHappy();
    }

    @Override
    protected void onResume() {
        boolean oldRusum = isCurrentShow;
        super.onResume();
        // Returning from the floating window removes it and relays the video into this screen.
        if(core.mFloatManager.showingFloatVideo()){
            core.mFloatManager.hideFloatVideo();
            mUiCtrl.layoutVideoView();
        }

        // With a live projection, the first resume after the capture grant keeps sharing, and any
        // later resume stops it with a toast.
        if (mediaProjection != null) {
            if (firstInitShareScreen) {
                firstInitShareScreen = false;
            } else {
                stopShareScreen();
                ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_share_screen_ended));
            }
        } else if (core.mVideoMutedBeforePause != null) {
            boolean v = core.mVideoMutedBeforePause;

            core.mVideoMuted = v;
            mHandler.postDelayed(() -> {
                if (!isFinishing() && resumed) {
                    core.changeVideoMute(v);
                }
            }, 100);
            core.mVideoMutedBeforePause = null;
        }
        AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());
        RtcEngine engine = rtcEngine();

        // Polling runs at once on each resume. updateTime restarts the one-second clock, whose
        // ticks only update views while resumed.
        mPolling.pollImmediately();
        VChatFloatService.startWork(mThis, VChatFloatService.ACTION_CLOSE);
        updateTime();
        refreshInviteList();
    }

    @Override
    protected void onPause() {
        // Leaving the screen shows the floating window, unless it is already up.
        if (!core.mFloatManager.showingFloatVideo()) {
            VChatFloatService.startWork(mThis, VChatFloatService.ACTION_SHOW);
        }

        mInputMethodManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
        super.onPause();
        // Without screen sharing the camera is muted while paused, and its state is kept in
        // mVideoMutedBeforePause for onResume or the capture result to restore. While sharing,
        // capture keeps running.
        if (mediaProjection == null) {
            core.mVideoMutedBeforePause = core.mVideoMuted;
            core.changeVideoMute(true);
        }
        if(mDialogManager.dUploadErr.isShowing()){
            mDialogManager.dUploadErr.dismiss();
        }
    }



    /**
     * The positive button opens mic and camera for non-audience users, each only if it is
     * currently off. The negative button does nothing.
     */
    private void showOpenCamTip() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {

                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (vChatManager.isAudience) {
                        return;
                    }
                    if (core.mAudioMuted) {
                        onVoiceMuteClicked(null);
                    }

                    if (core.mVideoMuted) {
                        core.changeVideoMute();
                    }
                }
            }
        };
        new AlertDialog.Builder(mThis)
                .setTitle(getString(R.string.vmeeting_act_turn_on_mic_camera_alert))
                .setPositiveButton(getString(R.string.vmeeting_act_turn_on), listener)
                .setNegativeButton(getString(R.string.cancel), listener).show();
    }

    public void onClickHideIME(View view) {
        log.debug("onClickHideIME " + view);
        closeIME(findViewById(R.id.msg_content));
        findViewById(R.id.msg_input_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_action_container).setVisibility(View.VISIBLE);
    }

    private void notifyMessageChanged(Message message) {
        ToastUtil.showToast(mThis,message.getContent());
    }

    private void sendChannelMsg(String msg) {


        RtcEngine engine = rtcEngine();

        if (mDataStreamId <= 0) {
            /*
             * Create a data stream before sending data
             */
            mDataStreamId = engine.createDataStream(true, true);
        }
        // A negative id is an engine error. It is kept, so the <= 0 check above tries creation
        // again on the next send.
        if (mDataStreamId < 0) {
            String errorMsg = "Create data stream error happened " + mDataStreamId;
            log.warn(errorMsg);
            showLongToast(errorMsg);
            return;
        }

        // UTF-8 is always supported by the platform, so the fallback to the default charset is not
        // expected to run.
        try {
            byte[] encodedData = msg.getBytes("UTF-8");
            engine.sendStreamMessage(mDataStreamId, encodedData);
        } catch (UnsupportedEncodingException e) {
            byte[] encodedData = msg.getBytes();
            engine.sendStreamMessage(mDataStreamId, encodedData);
        }
    }


    public void onBtn0Clicked(View view) {

        showMessageEditContainer();

    }

    /**
     * Click dispatcher for views that name onClick in the layout; each branch handles one view id.
     */
    public void onClick(View view) {
        if(view.getId()==R.id.btn_apply_join_v2_accept){
            mDialogManager.replyApplyJoin(true);
        }else  if (view.getId() == R.id.iv_close_host_setting) {
            mHolder.setVisible(R.id.layout_host_setting, false);

        }else  if (view.getId() == R.id.iv_close_normal_setting) {
            mHolder.setVisible(R.id.layout_normal_setting, false);

        }else if (view.getId()==R.id.layout_time_passed){

        }
        else if (view.getId()==R.id.iv_quick_invite) {
            if(AgoraVideoSdk.getInstance().agoraVideoSdkListener.useDefaultInvite(mThis,meetingId)){
                mDialogManager.showShareDialog();
            }
        } else if(view.getId()==R.id.btn_apply_join_v2_refuse){
            mDialogManager.replyApplyJoin(false);
        }

        else if (view.getId() == R.id.iv_share_screen_cover_stop) {
            stopShareScreen();
        }
        else if (view.getId() == R.id.layout_setting_public_type) {
            if (!vChatManager.canManage()) {
                return;
            }

        }

        else if(view.getId()==R.id.btn_video_link_invite_contact){
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.goInviteVideoLinkUser(mThis,REQ_CODE_VIDEO_LINK_INVITE);

        }
        else if(view.getId()==R.id.layout_video_link_countdown){
            // The purchase path is offered only once a heartbeat state exists, and
            // allowLongTermUse 0 marks a first order.
            if(mState==null){
                return;
            }
            boolean firstOrder = mState.allowLongTermUse == 0;
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.goBuyVideoLink(mThis,firstOrder,vChatManager.meetingInfo.meetingNumber);

        }
        else if (view.getId() == R.id.btn_admin_invite_other) {
            mHolder.setVisible(R.id.layout_admin_invite_container, true);

        }
        else if (view.getId()==R.id.layout_setting_join_range) {
            if(!vChatManager.canManage()){
                return;
            }
            mDialogManager.dJoinRange.show();
        }

        else if(view.getId()==R.id.layout_setting_ban_list){
            mDialogManager.dBanList.show();
            mDialogManager.fetchBanList();
        }
        else if(view.getId()==R.id.layout_setting_join_role){
            if(!vChatManager.canManage()){
                return;
            }
            mDialogManager.dJoinRole.show();
        }
        else if (view.getId() == R.id.iv_plugin_close) {
            behaveRecordOpenPlugin(false, showingPluginId, true);

            ensureCloseWebView();
        }
        else if (view.getId() == R.id.btn_net_reconnecting_quit) {
            quitCall(true);
        }

        else if (view.getId() == R.id.layout_setting_join_need_confirm) {
            mDialogManager.toggleJoinConfirm();
        }
        else if (view.getId() == R.id.layout_use_join_pwd) {
            mDialogManager.toggleJoinPwd();
        }
        else if (view.getId() == R.id.layout_one_screen_share) {
            // Each of these switches sends the opposite of the current server flag. For example,
            // onlyOneScreen 1 sends false.
            mDialogManager.setOneScreenShare(vChatManager.meetingInfo.onlyOneScreen != 1);
        }else if(view.getId()==R.id.layout_allow_mic){
            mDialogManager.setAllowCloseMute(vChatManager.meetingInfo.allowCloseMute != 1);
        }
        else if(view.getId()==R.id.layout_allow_cam){
            mDialogManager.setAllowOpenCamera(vChatManager.meetingInfo.allowOpenCamera != 1);
        }
        else if (view.getId() == R.id.layout_join_pwd) {
            mDialogManager.showEditJoinPwdDialog();
        }
        else if (view.getId() == R.id.iv_ul_i) {
            mHolder.setVisible(R.id.layout_ul_host_pwd_container, true);
        }

        else if (view.getId() == R.id.btn_show_share_screen_list) {
            // Only the AgoraUiTestLiveCtrl controller is supported here. The local cast shadows
            // the field for the list branch below.
            if (!(mUiCtrl instanceof AgoraUiTestLiveCtrl)) {
                return;
            }
            AgoraUiTestLiveCtrl mUiCtrl = (AgoraUiTestLiveCtrl) this.mUiCtrl;

            // With exactly one share, the large view switches straight to it. Otherwise the list
            // opens, and the adapter is attached again 10 ms later, after the container has become
            // visible.
            if (mScreenAdapter.getItemCount() == 1) {
                //直接切换到共享屏幕
                this.mUiCtrl.setLargeUid(mScreenAdapter.getData().get(0).screenId + "");
                GroupInfo2Bean.Data.UserInfo largeUserInfo = this.mUiCtrl.getUserOrTemp(this.mUiCtrl.enlargeUserId);
                ToastUtil.show(mThis,getString(R.string.vmeeting_act_switch_to_screen_share,largeUserInfo.name));
                this.mUiCtrl.layoutVideoView();
            } else {
               mHolder.setVisible(R.id.layout_share_screen_list_container, true);
               mUiCtrl.layoutVideoView();

               mHandler.postDelayed(()->{
                   if(isFinishing()){
                       return;
                   }
                   ((RecyclerView) mHolder.getView(R.id.rv_share_screen_list)).setAdapter(mScreenAdapter);
               },10);
            }

        } else if (view.getId() == R.id.btn_collapse_small_video) {
            this.mUiCtrl.collapseSmallVideo(!mUiCtrl.mCollapseSmallVideo);
        } else if (view.getId() == R.id.btn_pin_large_video) {
            // Toggles the enlarge lock. Locking shows the custom red-pin toast, and unlocking
            // shows a plain toast.
            mUiCtrl.mLockEnlarge = !mUiCtrl.mLockEnlarge;

            if (!mUiCtrl.mLockEnlarge) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_toast_screen_unlocked);
            } else {
                showScreenLockToast(R.drawable.vmeeting_act_pin_red, getString(R.string.vmeeting_act_toast_screen_locked));
            }
            mUiCtrl.refreshLockEnlarge();
        }
        else if(view.getId()==R.id.iv_ul_host_pwd_copy) {
           clipCopyText(vChatManager.meetingInfo.manageKey);
        }
        else if(view.getId()==R.id.iv_ul_join_pwd_copy) {
            clipCopyText(vChatManager.meetingInfo.joinPwd);
        }

        else if (view.getId() == R.id.iv_share_screen_list_arrow_down) {
            mHolder.setVisible(R.id.layout_share_screen_list_container, false);
            mUiCtrl.hideAllVideoOnce = true;
            mUiCtrl.layoutVideoView();
        }else if(view.getId()==R.id.layout_tip_for_sound_only){
            showCloseSoundOnlyDialog();
        }
    }

    /**
     * Puts text on the clipboard under the label invite and confirms it with a toast.
     */
    public void clipCopyText(String text){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("invite", text));
        ToastUtil.show(mThis, getString(R.string.vmeeting_act_copied));

    }


    /**
     * Swaps the bottom actions for the legacy message input. Send or Enter pushes non-empty text
     * over the engine data stream, clears the field and echoes the text as a toast.
     */
    private void showMessageEditContainer() {
        findViewById(R.id.bottom_action_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.GONE);
        findViewById(R.id.msg_input_container).setVisibility(View.VISIBLE);
        EditText editText = (EditText) findViewById(R.id.msg_content);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String s = v.getText().toString();
                    if (TextUtils.isEmpty(s)) return false;
                    sendChannelMsg(s);
                    v.setText("");
                    Message msg = new Message(1,
                            new User(config().mUid, String.valueOf(config().mUid)), s);
                    notifyMessageChanged(msg);
                    return true;
                }
                return false;
            }
        });

        openIME(editText);
    }

    public void onSwitchCameraClicked(View view) {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.switchCamera();
        ToastUtil.showToast(mThis, R.string.vmeeting_act_switched_camera);
    }

    public void onLockEnlargeClicked(View view) {
        mUiCtrl.mLockEnlarge = !mUiCtrl.mLockEnlarge;
        mHolder.setImageResource(R.id.btn_lock_enlarge, mUiCtrl.mLockEnlarge ? R.drawable.vchat_meeting_lock_selected : R.drawable.vchat_meeting_lock);
    }

    /**
     * Toggles the speakerphone flag on core, labels the button and applies the flag to the engine.
     */
    public void onSwitchSpeakerClicked(View view) {
        core.mUseSpeaker = !core.mUseSpeaker;
        mHolder.setText(R.id.btn_use_speaker, core.mUseSpeaker ? "speaker on" : "speaker off");
        rtcEngine().setEnableSpeakerphone(core.mUseSpeaker);
    }

    /**
     * Saves a PNG of the controller's root view into the public Pictures directory, named by the
     * current time in milliseconds. Errors are only printed.
     */
    public void onTestClicked(View v) {
        View view = core.mUiCtrl.mRootView;
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void deInitUIandEvent() {
        optionalDestroy();
    }

    private void doLeaveChannel() {
        AgoraVChatManager.getInstance().doLeaveChannel();
    }


    public void onEndCallClicked(View view) {
        onBackPressed();
    }

    /**
     * Back never leaves the call directly; it opens this end menu.
     */
    private void showQuitDialog() {
        mHolder.setVisible(R.id.layout_end_menu, true);
    }

    private void showEndConfirmDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        endMeeting();
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        new AlertDialog.Builder(mThis)
                .setTitle(getString(R.string.vmeeting_act_end_meeting_alert))
                .setPositiveButton(getString(R.string.vmeeting_act_close_meeting), listener)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Non-owners end the meeting by typing the host key. The trimmed input must equal manageKey
     * exactly, and the dialog closes either way.
     */
    private void showEndByPwdDialog() {
        final Dialog dialog = new Dialog(mThis, R.style.DimDialogFull);
        View v = mThis.getLayoutInflater().inflate(R.layout.dialog_vmeeting_input_v2, null);
        dialog.setContentView(v);
        TextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.vmeeting_act_pwd_end_title));
        TextView tv_hint = v.findViewById(R.id.tv_hint);
        tv_hint.setText(getString(R.string.vmeeting_act_pwd_end_hint));
        tv_hint.setVisibility(View.VISIBLE);
        EditText et_room_num = v.findViewById(R.id.et_room_num);
        et_room_num.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        TextView btn_confirm = v.findViewById(R.id.btn_confirm);
        btn_confirm.setText(R.string.vchat_end);
        btn_confirm.setTextColor(Color.RED);
        v.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> {
            dialog.dismiss();
        });
        v.findViewById(R.id.btn_confirm).setOnClickListener(v1 -> {
            String s = et_room_num.getText().toString().trim();
            if (TextUtils.equals(s, vChatManager.meetingInfo.manageKey)) {
                dialog.dismiss();
                endMeeting();
            } else {
                dialog.dismiss();
                ToastUtil.showToast(mThis, "输入的主持密码不正确");
            }
        });
        dialog.show();
    }

    /**
     * Hides the end menu first. A temporary or audience quit leaves, opening the satisfaction form
     * first when core asks for it. Ending the meeting asks the owner to confirm and everyone else
     * for the host key, and cancel only closes the menu.
     */
    public void onClickEndMenu(View view) {
        int id = view.getId();
        mHolder.setVisible(R.id.layout_end_menu, false);
        if (id == R.id.btn_quit_temp || id == R.id.btn_audience_quit) {
            if (core.toShowSatisfy())
                VMeetingSatisfyDialogActivity.openUi(mThis, meetingId, true, getVideoManager().bigDataManager.sessionId);
            quitCall(true);
        } else if (id == R.id.btn_audience_quit) {
            quitCall(true);
        } else if (id == R.id.btn_end_close_meeting) {
            if (vChatManager.isOwner()) {
                showEndConfirmDialog();
            } else {
                showEndByPwdDialog();
            }
        } else if (id == R.id.btn_end_cancel) {

        }
    }

    /**
     * Asks the server to end the meeting. Only on success does this user leave, after the optional
     * satisfaction form; on error the call keeps running and a toast shows the message.
     */
    private void endMeeting() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (core.toShowSatisfy())
                    VMeetingSatisfyDialogActivity.openUi(mThis, meetingId, true, getVideoManager().bigDataManager.sessionId);
                quitCall(true);
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2End() + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    @Override
    public void quitCall(boolean isHandUp) {
        core.quitCall(isHandUp);
    }

    private void sendTextMessage(String text) {
        ImRequestManager.sendText(text, AgoraVChatManager.getInstance().curGroupId, null);
    }


    /**
     * The view's tag holds the on state. true enables pre-processing and tints the icon, null
     * disables it; the processor is created on first use.
     */
    public void onBtnNClicked(View view) {
        if (mVideoPreProcessing == null) mVideoPreProcessing = new VideoPreProcessing();

        ImageView iv = (ImageView) view;
        Object tag = view.getTag();
        boolean flag = tag != null && (boolean) tag;
        if (flag) {
            mVideoPreProcessing.enablePreProcessing(false);
            iv.setTag(null);
            iv.clearColorFilter();
        } else {
            mVideoPreProcessing.enablePreProcessing(true);
            iv.setTag(true);
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }


    public void onAddClicked(View view) {
        showOwnerMenu();
    }

    public void onClickCloseDoc(View view) {
        hideDoc();
    }

    /**
     * Tapping the hand-up tip opens the hand-up tab, and any other caller opens the default tab.
     */
    public void onClickAudience(View view) {
        showUserList();
        if (view != null && view.getId() == R.id.layout_hand_up_tip) {
            mUserListManager.changeTab(R.id.tab_window_user_handup);
        } else {
            mUserListManager.changeTab(mFirstUseableUserTab);
        }
    }

    private void showUserList() {
        mHolder.setVisible(R.id.layout_user_list, true);
    }

    public void onClickShowDoc(View view) {
        showDoc(false);
    }


    public void onClickGoWwHappy(View view) {
        if (vChatManager.wwHappyInfo == null) return;
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.openWeekHappy(vChatManager.wwHappyInfo.punchingActId);
    }

    public void onClickDocCover(View view) {
        maxDoc();
    }

    /**
     * Silence mutes every remote audio stream in the engine, then relays the video so the layout
     * reflects the change.
     */
    public void onSilenceClicked(View view) {
        RtcEngine engine = rtcEngine();
        core.mSilence = !core.mSilence;
        engine.muteAllRemoteAudioStreams(core.mSilence);
        refreshSilence(view);
        mUiCtrl.layoutVideoView();
    }


    /**
     * The button is selected while the speaker is on, and a toast reports the state on every call,
     * including from events.
     */
    private void refreshSilence(View root) {
        if (root == null) root = mHolder.getView(R.id.btn_toggle_speaker);
        root.setSelected(!core.mSilence);
        if (!core.mSilence) {
            ToastUtil.showToast(mThis, R.string.vchat_act_speaker_turned_on_toast);
        } else {
            ToastUtil.showToast(mThis, R.string.vchat_act_speaker_turned_off_toast);
        }
    }


    /**
     * Unmuting is blocked for non-managers when allowCloseMute is 0, while muting is always
     * allowed. Without record-audio permission a dialog offers the settings page instead of
     * toggling.
     */
    public void onVoiceMuteClicked(View view) {
        if (core.mAudioMuted && vChatManager.meetingInfo.allowCloseMute == 0 && !vChatManager.canManage()) {
            ToastUtil.show(mThis, getString(R.string.vmeeting_act_mic_not_allowed));
            return;
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
            String content = getString(R.string.vmeeting_act_no_mic_permisson_alert);
            MessageDialog dialog = new MessageDialog(mThis, getString(R.string.vmeeting_act_no_mic_permisson_title), getString(R.string.vmeeting_act_go_open_permission), getString(R.string.cancel), content);
            dialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequesPermission.jumpPermissionPage(mThis, getPackageName());
                }
            });
            dialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        core.muteMic(!core.mAudioMuted);
        if (!core.mAudioMuted) {
            ToastUtil.showToast(mThis, R.string.vchat_act_mic_turned_on_toast);
        } else {
            ToastUtil.showToast(mThis, R.string.vchat_act_mic_turned_off_toast);
        }
    }

    public void onClickHandUp(View view) {
        applyHandUp(!myApply);
    }

    public void onClickSeeNew(View view) {
        scrollToBottom();
    }

    /**
     * Opening the reply list resets the unread count, which hides the badge.
     */
    public void onClickSeeReplyMe(View view) {
        mNewReplyCount = 0;
        refreshReplyBtn();
        mHolder.setVisible(R.id.layout_reply_me, true);
    }

    public void onClickSetting(View view) {
        mHolder.setVisible(R.id.layout_normal_setting, true);
    }

    /**
     * Opening the camera is blocked for non-managers when allowOpenCamera is 0. In sound-only mode
     * a dialog offers to leave that mode first.
     */
    public void toggleCamera(View view) {
        if (core.mVideoMuted && vChatManager.meetingInfo.allowOpenCamera == 0 && !vChatManager.canManage()) {
            ToastUtil.show(mThis, getString(R.string.vmeeting_act_camera_not_allowed));
            return;
        }
        if (vChatManager.soundOnly) {
            // 不允许打开摄像头
            showCameraSoundOnlyDialog();
            return;
        }
        core.changeVideoMute();
    }

    public void showNoCamPermitDialog() {
        String content = getString(R.string.vmeeting_act_no_camera_permisson_alert);
        MessageDialog dialog = new MessageDialog(mThis, getString(R.string.vmeeting_act_no_camera_permisson_title), getString(R.string.vmeeting_act_go_open_permission), getString(R.string.cancel), content);
        dialog.setBtn1ClickListener(v -> RequesPermission.jumpPermissionPage(mThis, getPackageName()));
        dialog.setBtn2ClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Adds an analytics record for opening or closing a plugin, keyed by meeting id, with the
     * plugin id sent as commandID.
     */
    private void behaveRecordOpenPlugin(boolean cmdActive, String commandID, boolean close) {
        BehaviorInfo binfo = new BehaviorInfo();
        JSONObject ext = new JSONObject();
        binfo.setModuleName("meeting");
        binfo.setModuleItemID(meetingId);
        binfo.setEventType(close ? "closeMeetingPlug" : "openMeetingPlug");
        binfo.setTimestamp(System.currentTimeMillis());
        binfo.setBuryingPointType(1);
        ext.put("reason", "active");
        ext.put("commandID", commandID);
        ext.put("operationRet", 1);
        binfo.setEventParam(ext.toString());
        BehaviorRecord.addRecord(binfo);
    }

    /**
     * Flips the chat overlay flag and updates the overlay and its icon.
     */
    public void onClickToggleBarrage(View view) {
        synchronized (this) {
            mShowBarrage = !mShowBarrage;
        }
        mHolder.setVisibleOrInv(R.id.layout_msg, mShowBarrage);
        ((ImageView) mHolder.getView(R.id.btn_toggle_barrage)).setImageResource(!mShowBarrage ? R.drawable.vmeeting_barrage_off : R.drawable.vmeeting_barrage_on);
    }

    public void onClickGiftBox(View view) {
        mHolder.setVisible(R.id.layout_gift, true);
        if (mGiftAdapter.getItemCount() == 0) {
            fetchGifts();
        }
    }

    public void onClickAttendee(View v) {
        showUserList();
        mUserListManager.changeTab(mFirstUseableUserTab);
    }

    public void onClickBtmMore(View v) {
        mDialogManager.showBtmMoreDialog();
    }

    /**
     * Sharing needs Lollipop. If the mic is muted and unmuting is allowed, the screen-mic dialog
     * comes first, with its mic button reset.
     */
    public void onClickShareScreen(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtil.showToast(mThis, R.string.vmeeting_act_version_too_low);
            return;
        }

        if (core.mAudioMuted && vChatManager.meetingInfo.allowCloseMute == 1) {
            mDialogManager.hScreenMic.getView(R.id.btn_mic).setActivated(false);
            mDialogManager.dScreenMic.show();
        } else {
            startShareScreen();
        }
    }

    /**
     * Works as a toggle: after the overlay check, an active projection is stopped instead. A new
     * share needs camera and mic permissions. For non-managers in one-screen meetings, a server
     * check must also show that nobody else is sharing.
     */
    public void startShareScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 100);
                }
            };

            String msg = getString(R.string.vmeeting_act_plz_open_float_permission);
            AlertDialog.Builder builder = new AlertDialog.Builder(mThis)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.vmeeting_act_go_open_permission), listener)
                    .setNegativeButton(getString(R.string.cancel), listener);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return;
        }

        if (mediaProjection != null) {
            // stop
            stopShareScreen();
            return;
        }

        // 如果没有摄像头 麦克风权限
        if (core.checkNoCamMicPermission()) {
            return;
        }

        if (!vChatManager.canManage() && vChatManager.meetingInfo.onlyOneScreen == 1) {
            checkForOnlyOneShareScreen();
        } else {
            reqCaptureIntent();
        }
    }

    /**
     * The result comes back in onActivityResult under REQ_CODE_SHARE_SCREEN, where this same
     * projection manager turns it into a MediaProjection.
     */
    private void reqCaptureIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) getApplication().getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQ_CODE_SHARE_SCREEN);
    }

    public void onClickPush(View v) {
        // 如果有直接展示二维码
        if (mPushInfo != null) {
            mHolder.setVisible(R.id.layout_push_qr, true);
        } else {
            fetchLivePushInfo(vChatManager.meetingInfo.id);
        }
    }

    /**
     * Tap-to-dismiss handler for overlay layouts. After hiding the tapped view, some ids need
     * cleanup: the keyboard, the plugin WebView, a relayout or a user refetch.
     */
    public void onClickHideThis(View v) {
        int id = v.getId();

        // 通用隐藏
        v.setVisibility(View.GONE);

        if (id == R.id.layout_input_msg || id == R.id.layout_input_user_search) {
            mInputMethodManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
            fullScreen(true);
        } else if (id == R.id.layout_plugin_area) {
            behaveRecordOpenPlugin(false, showingPluginId, true);
            ensureCloseWebView();
        } else if (id == R.id.layout_share_screen_list_container) {
            mUiCtrl.hideAllVideoOnce = true;
            mUiCtrl.layoutVideoView();
        } else if (id == R.id.layout_admin_invite) {
            mUserListManager.fetchCurTag();
        }
    }

    /**
     * Opening plain input drops any reply target, so the next message is not sent as a reply.
     */
    public void onClickShowInput(View v) {
        toggleInputMode(true);

        if (mReplyTarget != null) {
            mReplyTarget = null;
            mHolder.setText(R.id.tv_reply_to, null);
        }

        etInputMsg.requestFocus();
        mInputMethodManager.showSoftInput(etInputMsg, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Starts shared document display. It builds manager and client URLs from a sync flag, the
     * encrypted current time and the file URL, then saves the state. docInfo is set and the doc
     * shown only after the save succeeds, and encryption errors are only printed.
     */
    private void startDoc(String fileUrl) {
        Random random = new Random();
        int v1 = random.nextInt(10000);
        // nextInt(10000) gives 0 to 9999, so the flag runs from 1 to 10000.
        final String syncFlag = String.valueOf(v1 + 1);

        String formatytime = TimeUtils.gg_format.format(new Date());
        //时间字符串加密
        try {
            DocDESEncrypt des3 = new DocDESEncrypt();
            String synClt = des3.encode(formatytime);

            final VMeetingOwnerState.VMeetingDocInfo docInfo = new VMeetingOwnerState.VMeetingDocInfo();
            docInfo.sendUserId = ImUtils.getLoginUserId();
            docInfo.managerUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + syncFlag + "&synctl=" + synClt + "&furl=" + fileUrl;
            docInfo.clientUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + syncFlag + "&furl=" + fileUrl;

            mDialog.show();
            final SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    vChatManager.docInfo = docInfo;
                    sendStreamMsg("6://");
                    showDoc();
                }

                @Override
                public void onError(String errMsg) {
                    ToastUtil.showToast(mThis, errMsg);
                }

                @Override
                public void onDone() {
                    mDialog.dismiss();
                }
            };

            // The current happy state is passed along because saveState writes both parts at once.
            saveState(docInfo, vChatManager.wwHappyInfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves state without a doc but with the current happy info. On success the doc is cleared and
     * hidden.
     */
    private void endDoc() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                vChatManager.docInfo = null;
                sendStreamMsg("6://");
                hideDoc();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        saveState(null, vChatManager.wwHappyInfo, listener);
    }

    /**
     * Saves state with the new happy info and the current doc. On success it stores the info,
     * opens the activity and shows the button.
     */
    private void startWwHappy(String id) {
        final VMeetingOwnerState.VMeetingHappyInfo happyInfo = new VMeetingOwnerState.VMeetingHappyInfo();
        happyInfo.sendUserId = ImUtils.getLoginUserId();
        happyInfo.punchingActId = id;

        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                vChatManager.wwHappyInfo = happyInfo;
                sendStreamMsg("6://");
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.openWeekHappy(vChatManager.wwHappyInfo.punchingActId);
                refreshWwHappy();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        saveState(vChatManager.docInfo, happyInfo, listener);
    }

    /**
     * Saves state without happy info but with the current doc, and clears the button on success.
     */
    private void endWwHappy() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                vChatManager.wwHappyInfo = null;
                sendStreamMsg("6://");
                refreshWwHappy();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        saveState(vChatManager.docInfo, null, listener);
    }

    public void onClickOwnerDoc(View v) {
        mHolder.setVisible(R.id.layout_owner_menu, false);
        if (vChatManager.docInfo == null) {
            startDoc("http://officeweb.files.example/test.pptx");
        } else {
            endDoc();
        }
    }

    public void onClickOwnerHappy(View v) {
        mHolder.setVisible(R.id.layout_owner_menu, false);
        if (vChatManager.wwHappyInfo == null) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis, REQ_CODE_WEEK_HAPPY);
        } else {
            endWwHappy();
        }
    }


    private void requestRemoteStreamType(int state) {
        log.debug("requestRemoteStreamType " + state);
    }

    /**
     * A first extra value of 2 marks a Bluetooth headset. Anything else, including no extras, is
     * treated as a wired one.
     */
    @Override
    public void notifyHeadsetPlugged(boolean plugged, Object... vals) {
        log.info("notifyHeadsetPlugged " + plugged + " " + vals);

        if (vals != null && vals.length > 0 && ((int) vals[0]) == 2) {
            core.mBtEarpiece = plugged;
        } else {
            core.mEarpiece = plugged;
        }
        core.headsetPlugged();
    }

    public static AgoraVChatTestLiveActivity getInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == 204) {
            ToastUtil.show(mThis, "切图失败 请重试");
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        // Invite results carry the selected ids. Guest invitations are sent as comperes and
        // audience ones as audiences.
        if (requestCode == REQ_CODE_INVITE_AUDIENCE || requestCode == REQ_CODE_INVITE_GUEST) {
            boolean isTransfer = requestCode == REQ_CODE_INVITE_GUEST;

            ArrayList<String> ids = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultIdList(data);
            if (ids.size() > 0) {
                adminInviteUser(ids, isTransfer);
            }
        } else if (requestCode == REQ_CODE_SHARE_SCREEN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            }

            // onPause muted the camera when the capture dialog covered this screen, so that state
            // is restored before sharing starts.
            if (core.mVideoMutedBeforePause != null) {
                core.changeVideoMute(core.mVideoMutedBeforePause);
                core.mVideoMutedBeforePause = null;
            }
            // Marks the coming onResume as the one that follows the capture dialog, so it keeps
            // sharing.
            firstInitShareScreen = true;
            initScreenShareTexture();

            // Runs after mediaProjection is set, so doConfigEngine takes its screen-share branch.
            doConfigEngine();
        } else if (requestCode == REQ_CODE_VIDEO_LINK_INVITE) {
            ArrayList<String> ids = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultIdList(data);
            inviteVideoLinkContact(ids);
        } else if (requestCode == REQUEST_CHOOSE_PHOTO) {
            // The picker returns paths under allPath, and only the first one is cropped.
            String[] paths = data.getStringArrayExtra("allPath");
            if (paths == null || paths.length == 0) {
                return;
            }
            String path = paths[0];
            if (path != null) {
                try {
                    goCropImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mThis, "选择文件失败，请重试");
                }
            } else {
                ToastUtil.showToast(mThis, "选择文件失败，请重试");
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropped file becomes a custom virtual background. It is added to the saved list,
            // selected and applied at once, then recorded.
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                mCropPath = result.getUri().getPath();
                mDialogManager.vBgCustomPaths.add(mCropPath);
                mDialogManager.changeCurVBg(mCropPath);
                mDialogManager.updateVbgAdapter();
                AgoraVideoSpUtils.saveCustomVbgFiles(mDialogManager.vBgCustomPaths);
                AgoraVUtils.setVirtualBgFile(new File(mCropPath));
                mDialogManager.behaveRecordVirtualBg(2, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_CROP_PHOTO) {
            if (!TextUtils.isEmpty(mCropPath)) {
                mDialogManager.vBgCustomPaths.add(mCropPath);
                mDialogManager.changeCurVBg(mCropPath);
                mDialogManager.updateVbgAdapter();
                AgoraVideoSpUtils.saveCustomVbgFiles(mDialogManager.vBgCustomPaths);
                AgoraVUtils.setVirtualBgFile(new File(mCropPath));
                mDialogManager.behaveRecordVirtualBg(2, null);
            } else {
                ToastUtil.showToast(mThis, R.string.c_crop_failed);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces any old capture source and tells the server sharing has started. It then switches
     * rendering to the projection, records and lifts the camera mute, and points the engine at a
     * new texture source sized to the display. A surface view sharing that source's EGL context
     * shows the local preview.
     */
    public void initScreenShareTexture() {
        // 自己开始共享屏幕
        if (screenCaptureTextureSource != null) {
            screenCaptureTextureSource.sourceRelease();
            screenCaptureTextureSource = null;
        }
        notifyScreenShareStart(0);

        core.renderManager.startShareScreen(mediaProjection);
        // The camera mute state from before sharing is kept so stopShareScreen can restore it.
        core.mVideoMutedBeforeProject = core.mVideoMuted;
        core.changeVideoMute(false);

        RtcEngine engine = rtcEngine();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenCaptureTextureSource = new AgoraTextureRecord(this, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, mediaProjection);

        EglBase.Context eglContext = screenCaptureTextureSource.getEglContext();
        AgoraSurfaceView surfaceView = new AgoraSurfaceView(this);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.init(eglContext);
        surfaceView.setBufferType(MediaIO.BufferType.TEXTURE);
        surfaceView.setPixelFormat(MediaIO.PixelFormat.TEXTURE_OES);
        engine.setLocalVideoRenderer(surfaceView);
        engine.setVideoSource(screenCaptureTextureSource);
        engine.startPreview();

        refreshForShareScreen();
    }


    /**
     * Reverses initScreenShareTexture and does nothing when no projection exists. The projection
     * is nulled before doConfigEngine, so the normal encoder profile comes back.
     */
    public void stopShareScreen() {
        if (mediaProjection == null) {
            return;
        }

        if (screenCaptureTextureSource != null) {
            screenCaptureTextureSource.sourceRelease();
            screenCaptureTextureSource = null;
        }
        core.renderManager.stopShareScreen();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjection.stop();
        }

        notifyScreenShareStop();
        mediaProjection = null;

        doConfigEngine();

        RtcEngine engine = rtcEngine();
        // The engine source and renderer are switched back only while the activity is alive.
        if (!isFinishing()) {
            engine.setVideoSource(defaultSource);
            engine.setLocalVideoRenderer(defaultRender);
            engine.startPreview();

            mUiCtrl.layoutVideoView();
            // The camera returns to its state from before sharing. If it was muted, it is muted
            // again when now open; if it was open, the stream is muted and core is then asked to
            // unmute.
            if (core.mVideoMutedBeforeProject) {
                if (!core.mVideoMuted) {
                    core.changeVideoMute();
                }
            } else {
                engine.muteLocalVideoStream(true);
                core.changeVideoMute(false);
            }
        }

        refreshForShareScreen();
    }

    /**
     * Shows the cover and switches the share button icon according to whether a projection exists.
     */
    private void refreshForShareScreen() {
        mHolder.setVisible(R.id.layout_share_screen_cover, mediaProjection != null);
        ImageButton btnScreen = (ImageButton) mHolder.getView(R.id.btn_share_screen);
        btnScreen.setImageResource(mediaProjection == null
                ? R.drawable.vmeeting_share_screen_start : R.drawable.vmeeting_share_screen_end);
    }

    @Override
    public void refreshInviteList() {
        onVoiceMuteChange();
    }

    /**
     * Runs every second through MSG_WHAT_UPDATE_TIME and posts itself again even while paused,
     * though views update only while resumed. Removing the pending message first keeps a single
     * tick in flight when onResume calls it.
     */
    private void updateTime() {
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);

        if (resumed) {
            long startTime = AgoraVChatManager.getInstance().startTime;
            long curTime = System.currentTimeMillis();

            if (startTime == 0) {
                mTimeText.setText("00:00");
            } else {
                // For example, 3725 seconds gives 01:02:05. A startTime of 0 shows 00:00.
                int during = (int) ((curTime - startTime) / 1000);

                int second = during % 60;
                int minute = during / 60 % 60;
                int hour = during / 3600;

                String elapsed = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
                mTimeText.setText(elapsed);
            }

            mDialogManager.updateAutoDealApplyCountDown();
            mDialogManager.refreshForApplyJoin();
            refreshFreeVideoLinkTime();

            // 10秒强制刷新一次用户列表
            if (mHolder.getView(R.id.layout_user_list).isShown() && curTime - mUserListManager.lastTs > 1000 * 10) {
                mUserListManager.fetchCurTag();
            }
        }

        // 1S 更新一次
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
    }

    /**
     * Applies one heartbeat. It updates the counts and the doc and happy state, shows the buy
     * prompt to the creator near the end of paid time, refreshes the countdown tip, and refreshes
     * users when asked or when no online list exists yet.
     */
    public void handleHeartResult(VMeetingState data) {
        mState = data;

        mAudienceNum = data.joinNumber;
        mGuestNum = data.compereNumber;

        refreshUserNum(data);

        // A missing meetingData is replaced by an empty state, which clears the doc and happy info
        // below.
        if (data.meetingData == null) {
            data.meetingData = new VMeetingOwnerState();
        }

        handleDocState(data.meetingData.shareFile);

        // 欢乐一放送
        handleHappyState(data.meetingData.sendPunchingMusic);

        // This covers the last 300 seconds, with status 9 and -1 excluded. The early returns below
        // leave the whole method, so for those cases this heartbeat also skips the tip and user
        // refresh.
        if (data.status != 9 && data.remainingTime < 300 && data.remainingTime != -1) {
            if (!TextUtils.equals(ImSdk.getInstance().userId, vChatManager.meetingInfo.creatorId)) {
                return;
            }

            if (data.allowLongTermUse == 1 && "cube".equalsIgnoreCase(data.volumeType)) {
                return;
            }

            showVideoLinkBuyDialog(data.allowLongTermUse == 0, data.remainingTime);
        }
        refreshVideoLinkBuyTip();

        if (mUiCtrl.onlineUsers == null || data.refreshUserList == 1) {
            fetchOnlineUserForSplit();
        }
    }

    // 内容共享
    private void handleDocState(VMeetingOwnerState.VMeetingDocInfo shareFile) {
        // Server doc state wins. A missing doc clears and hides it, and a different client URL
        // replaces it and shows it; the same URL changes nothing.
        String clientUrl = vChatManager.docInfo != null ? vChatManager.docInfo.clientUrl : null;

        if (shareFile == null || shareFile.clientUrl == null) {
            vChatManager.docInfo = null;
            hideDoc();
        } else if (!TextUtils.equals(shareFile.clientUrl, clientUrl)) {
            vChatManager.docInfo = shareFile;
            showDoc();
        }
    }

    // 欢乐一放送
    private void handleHappyState(VMeetingOwnerState.VMeetingHappyInfo happyInfo) {
        // When the server drops happy state after one was known, a type-1 event with the last id
        // is posted. A new id opens that activity, and the button is refreshed in every case.
        String lastId = vChatManager.wwHappyInfo != null ? vChatManager.wwHappyInfo.punchingActId : null;

        if (happyInfo == null || happyInfo.punchingActId == null) {
            if (!TextUtils.isEmpty(lastId)) {
                WwHappyRelativeEvent event = new WwHappyRelativeEvent(1);
                event.id = lastId;
                EventBus.getDefault().post(event);
            }

            vChatManager.wwHappyInfo = null;
        } else if (!happyInfo.punchingActId.equals(lastId)) {
            vChatManager.wwHappyInfo = happyInfo;
            onClickGoWwHappy(null);
        }

        refreshWwHappy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VChatRelativeEvent vChatRelativeEvent) {
        if (vChatRelativeEvent.type == 1) {
            startWwHappy(vChatRelativeEvent.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VMeetingMsgAdapter.ShowLastEvent showLastEvent) {
        hideSeeNew();
    }

    /**
     * Queues the notice built from the socket parameters. If nothing is playing, one
     * MSG_PLAY_GIFT_NOTIFY starts the chain.
     */
    public void onSocketGift(SocketNotifyEvent socketNotifyEvent) {
        VMeetingGiftNotifyInfo vMeetingGiftNotifyInfo = new VMeetingGiftNotifyInfo((String) socketNotifyEvent.params.get("userName"), (String) socketNotifyEvent.params.get("userHeadPic"), (String) socketNotifyEvent.params.get("giftId"));
        this.mNotifyList.add(vMeetingGiftNotifyInfo);
        if (!this.playingNotify) {
            this.mHandler.sendEmptyMessage(MSG_PLAY_GIFT_NOTIFY);
        }
    }

    public void refreshMeetingInfo() {
        this.mDialogManager.refreshJoinRange();
        this.mDialogManager.refreshPublicType();
        this.mDialogManager.refreshJoinRole();
        refreshAllow();
        refreshOneScreenShare();
    }

    public void refreshOneScreenShare() {
        VMeetingInfoVO meetingInfo = this.vChatManager.meetingInfo;
        ((UISwitchButton) this.mHolder.getView(R.id.switch_one_screen_share)).setChecked(meetingInfo.onlyOneScreen == 1);
    }

    private void refreshAllow() {
        VMeetingInfoVO meetingInfo = this.vChatManager.meetingInfo;
        ((UISwitchButton) this.mHolder.getView(R.id.switch_forbid_mic)).setChecked(meetingInfo.allowCloseMute == 0);
        ((UISwitchButton) this.mHolder.getView(R.id.switch_forbid_cam)).setChecked(meetingInfo.allowOpenCamera == 0);
    }

    /**
     * Shown at most once per activity. Minutes are rounded up, so 61 seconds shows 2 and 300 shows
     * 5, and a null time counts as 0. The positive button opens purchase as an upgrade or a
     * recharge.
     */
    public void showVideoLinkBuyDialog(boolean isUpgrade, Integer remainSeconds) {
        if (this.hasAlertVideoLinkBuy) {
            return;
        }
        DialogInterface.OnClickListener listener = (dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.goBuyVideoLink(this.mThis, isUpgrade, this.vChatManager.meetingInfo.meetingNumber);
            }
        };
        Integer seconds = remainSeconds == null ? Integer.valueOf(0) : remainSeconds;
        String positiveText = getString(isUpgrade ? R.string.vmeeting_act_go_upgrade : R.string.vmeeting_act_go_recharge);
        // remaining time rounded up to whole minutes
        long minutes = (seconds.intValue() + 59) / 60;
        String message = isUpgrade ? getString(R.string.vmeeting_act_tip_to_buy, Long.valueOf(minutes)) : getString(R.string.vmeeting_act_tip_near_time_up);
        Dialog dialog = new AlertDialog.Builder(this.mThis).setMessage(message).setPositiveButton(positiveText, listener).setNegativeButton(getString(R.string.vmeeting_act_i_know), listener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        this.hasAlertVideoLinkBuy = true;
    }

    /**
     * Shows the hand-up tip with the count only when at least one request exists, and passes the
     * count to the user list.
     */
    public void refreshHandUpTip(int handUpCount) {
        if (handUpCount > 0) {
            this.mHolder.setVisible(R.id.layout_hand_up_tip, true);
            this.mHolder.setText(R.id.tv_hand_up_tip, getString(R.string.vmeeting_act_n_audience_hand_up, Integer.valueOf(handUpCount)));
        } else {
            this.mHolder.setVisible(R.id.layout_hand_up_tip, false);
        }
        this.mUserListManager.refreshHandUpNum(handUpCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVInviteChangeEvent agoraVInviteChangeEvent) {
        refreshInviteList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVUserChangeEvent agoraVUserChangeEvent) {
        this.mUiCtrl.layoutVideoView();
        onVoiceMuteChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVNetChangeEvent agoraVNetChangeEvent) {
        refreshNetState();
    }

    /**
     * Offline shows the reconnecting layout and starts a 60-second timer once. Back online cancels
     * the timer and closes the dialog. Signal quality comes from networkStateList, where values
     * above 3 count as bad and values of 2 or less as good.
     */
    @Override
    public void refreshNetState() {
        ViewHolder viewHolder = this.mHolder;
        AgoraVChatManager agoraVChatManager = AgoraVChatManager.getInstance();
        this.mHolder.setVisible(R.id.iv_net_state, false);
        if (agoraVChatManager.meOffLine) {
            if (!this.hasOffline) {
                this.mHandler.sendEmptyMessageDelayed(MSG_OFFLINE_TOO_LONG, 60000);
                this.hasOffline = true;
            }
            this.mHandler.removeMessages(MSG_HIDE_STATE);
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_1);
            viewHolder.setVisible(R.id.layout_net_reconnecting, true);
            return;
        }
        if (this.hasOffline) {
            this.mHandler.removeMessages(MSG_OFFLINE_TOO_LONG);
            this.hasOffline = false;
            Dialog dialog = this.offlineDialog;
            if (dialog != null && dialog.isShowing()) {
                this.offlineDialog.dismiss();
            }
        }
        viewHolder.setVisible(R.id.layout_net_reconnecting, false);
        int goodCount = 0;
        int badCount = 0;
        // For example, [1,1,2,4,5,5,5,5] gives 3 good and 5 bad. That means the unstable text, the
        // two-bar icon and a debug line of 37%.
        for (Integer state : this.vChatManager.networkStateList) {
            if (state.intValue() > 3) {
                badCount++;
            }
            if (state.intValue() <= 2) {
                goodCount++;
            }
        }
        if (this.mUiCtrl.mShowInfo) {
            int percent = (goodCount * 100) / 8;
            String join = StringUtils.join(agoraVChatManager.networkStateList, ",");
            this.mHolder.setText(R.id.tv_debug_only, join + "\n" + percent + "%");
        }
        // More than 4 bad readings keep the warning visible. Otherwise the success text shows and
        // is hidden 3 seconds later.
        if (badCount > 4) {
            this.mHandler.removeMessages(MSG_HIDE_STATE);
            viewHolder.setVisible(R.id.tv_net_state, true);
            viewHolder.setText(R.id.tv_net_state, getString(R.string.vchat_act_net_unstable));
        } else {
            this.mHandler.sendEmptyMessageDelayed(MSG_HIDE_STATE, 3000);
            viewHolder.setText(R.id.tv_net_state, getString(R.string.vchat_act_connect_success));
        }
        // More than 6 good readings show four bars, fewer than 4 bad readings three bars, and
        // anything else two.
        if (goodCount > 6) {
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_4);
        } else if (badCount < 4) {
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_3);
        } else {
            viewHolder.setImageResource(R.id.iv_signal, R.drawable.vmeeting_signal_2);
        }
    }

    /**
     * Shown only if still offline when the 60-second timer fires. Rejoin needs a network and arms
     * the timer for another 60 seconds; dismissing the dialog leaves the call.
     */
    private void showOfflineDialog() {
        if (!this.vChatManager.meOffLine) {
            return;
        }
        if (this.offlineDialog == null) {
            CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    if (NetworkUtilsKt.getNetworkType() == NetworkType.NO_NETWORK) {
                        ToastUtils.showToast(AgoraVChatTestLiveActivity.this.mThis, R.string.vmeeting_act_offline_reconnect_cant);
                        return;
                    }
                    AgoraVChatTestLiveActivity.this.mHandler.sendEmptyMessageDelayed(MSG_OFFLINE_TOO_LONG, 60000);
                    customDialog.dismiss();
                }

                @Override
                public void onDismiss(CustomDialog customDialog) {
                    customDialog.dismiss();
                    AgoraVChatTestLiveActivity.this.quitCall(true);
                }
            };
            String string = getString(R.string.vmeeting_act_offline_dialog_msg);
            this.offlineDialog = new CustomDialog.Builder(this.mThis, clickEvent).setMessage(string).setPositive(getString(R.string.vmeeting_act_offline_dialog_rejoin)).setNegative(getString(R.string.vmeeting_act_offline_dialog_leave)).create();
        }
        this.offlineDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VMeetingUserRefreshEvent vMeetingUserRefreshEvent) {
        // Refetches only while the list is open, throttled to one fetch per 2 seconds by
        // checkTsFetchUser.
        if (this.mHolder.getView(R.id.layout_user_list).isShown()) {
            checkTsFetchUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVRequestTokenEvent agoraVRequestTokenEvent) {
        this.mDialogManager.showRequestTokenDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVCameraErrEvent agoraVCameraErrEvent) {
        // The dialog is built once and shown only while camera permission is granted, 0 being
        // PERMISSION_GRANTED.
        if (this.mCamErrDialog == null) {
            CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    customDialog.dismiss();
                }

                @Override
                public void onDismiss(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            };
            String string = getString(R.string.vchat_act_cam_retry);
            this.mCamErrDialog = new CustomDialog.Builder(this.mThis, clickEvent).setTitle(getString(R.string.vchat_act_cam_start_fail)).setMessage(string).setPositive(getString(R.string.common__confirm)).create();
        }
        if (PermissionChecker.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            this.mCamErrDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserMoneyEvent userMoneyEvent) {
        // Keeps the event and shows the balance followed by its currency name.
        this.mUserMoney = userMoneyEvent;
        this.mHolder.setText(R.id.tv_my_money, getString(R.string.vmeeting_tlive_remain_money) + ":" + userMoneyEvent.num + VMeetingGift.makeCurrencyName(userMoneyEvent.rewardType));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVSilenceChangeEvent agoraVSilenceChangeEvent) {
        // Silence set elsewhere is copied onto core and reflected on the speaker button.
        this.core.mSilence = agoraVSilenceChangeEvent.silence;
        refreshSilence(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonUserUpdate commonUserUpdate) {
        this.mUiCtrl.refreshUserInfo(commonUserUpdate.user);
    }

    /**
     * Ignored within 250 ms of the previous tap, per mLastTouchUpTs. It shows or hides the panel,
     * shows the out-of-panel mic only while the panel is hidden, resets the mic level when hiding,
     * and moves the page dots. A full relayout runs only when always-show must unhide the list;
     * otherwise only the enlarged video on page 0 is relaid out.
     */
    public void showPanelMenu(boolean show) {
        if (System.currentTimeMillis() - this.mLastTouchUpTs < 250) {
            return;
        }
        this.mHolder.setVisibleOrInv(R.id.layout_panel, show);
        this.mHolder.setVisible(R.id.layout_menu_above_msg, show);
        this.mHolder.setVisible(R.id.layout_out_panel_mic, this.vChatManager.getModeConfig().showMic && !show);
        if (!show) {
            updateMyVol(0);
        }
        boolean relayoutAll = this.mAlwaysShowVideo && this.mUiCtrl.mHideList;
        if (relayoutAll) {
            this.mUiCtrl.mHideList = false;
        }
        if (!show && this.currentPop != null) {
            this.currentPop.dismiss();
        }
        // The dots sit 54 dp from the bottom with the panel shown and 10 dp otherwise.
        int dimensionPixelSize = getResources().getDimensionPixelSize(show ? R.dimen.dp_54 : R.dimen.dp_10);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mHolder.getView(R.id.worm_dots_indicator).getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = dimensionPixelSize;
        }
        if (!relayoutAll) {
            if (this.mUiCtrl.curPage == 0) {
                this.mUiCtrl.layoutTargetVideo(this.mUiCtrl.enlargeUserId);
            }
        } else {
            this.mUiCtrl.layoutVideoView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        long currentTimeMillis = System.currentTimeMillis();
        // Any touch cancels the pending message 2012.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.mHandler.removeMessages(MSG_HIDE_PANEL);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (currentTimeMillis - this.mTouchUpTs >= 250) {
                long touchDownTs = this.mTouchDownTs;
            }
            // Moves the previous lift time into mLastTouchUpTs before recording the new one. Click
            // handlers run after dispatch, so they see the time of the tap before.
            this.mLastTouchUpTs = this.mTouchUpTs;
            this.mTouchUpTs = currentTimeMillis;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the call directly; the end menu decides.
        showQuitDialog();
    }

    @Override
    protected int getVideoProfileIndex() {
        // While sharing, the fixed profile index 50 replaces the user's chosen curProfile.
        if (this.mediaProjection != null) {
            return 50;
        }
        return this.curProfile;
    }

    @Override
    protected void doConfigEngine() {
        if (this.mediaProjection == null) {
            super.doConfigEngine();
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        int width;
        int height;
        // screen sharing: keep the screen's aspect ratio at a fixed pixel budget
        if (displayMetrics.widthPixels * 9 == displayMetrics.heightPixels * 16) {
            // An exact 16:9 display, such as 1920x1080, uses 1042x586.
            height = 586;
            width = 1042;
        } else {
            // The two square roots keep the display's ratio while width times height stays near
            // 606444. For example, a 1080x1920 portrait screen gives 584x1038.
            width = (int) Math.sqrt((displayMetrics.widthPixels * 606444) / displayMetrics.heightPixels);
            height = (int) Math.sqrt((displayMetrics.heightPixels * 606444) / displayMetrics.widthPixels);
        }
        // Encodes at 15 fps, bitrate 1710 and adaptive orientation, and the same configuration is
        // stored on the manager.
        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(width, height, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 1710, orientationMode);
        rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);
        AgoraVChatManager.getInstance().encoderConfiguration = videoEncoderConfiguration;
    }

    /**
     * Adds up the received bitrate of every user with stats and divides by 8 for KB/s, so 800 and
     * 1600 give 300KB/s. The text is cleared when debug is off.
     */
    public void refreshTotalBit() {
        if (this.mUiCtrl.mShowInfo) {
            int totalBitrate = 0;
            for (UserStatusData userStatusData : AgoraVChatManager.getInstance().getVideoManager().mUsers) {
                if (userStatusData.videoStats != null) {
                    totalBitrate += userStatusData.videoStats.receivedBitrate;
                }
            }
            this.mHolder.setText(R.id.tv_total_bit, (totalBitrate / 8) + "KB/s");
            return;
        }
        this.mHolder.setText(R.id.tv_total_bit, null);
    }

    /**
     * Creates the shared data stream once, treating a non-positive id as not created yet.
     */
    private void ensureStreamId() {
        AgoraVChatManager instance = AgoraVChatManager.getInstance();
        if (instance.streamId > 0) {
            return;
        }
        instance.streamId = rtcEngine().createDataStream(true, true);
    }

    @Override
    public void showDoc() {
        showDoc(false);
    }

    @Override
    public void hideDoc() {
        this.mHolder.setVisible(R.id.layout_doc, false);
        refreshDocState();
    }

    private void refreshDocState() {
        this.mHolder.setVisible(R.id.btn_show_doc, this.vChatManager.docInfo != null);
    }

    @Override
    public void refreshWwHappy() {
        this.mHolder.setVisible(R.id.btn_show_ww_happy, this.vChatManager.wwHappyInfo != null);
    }

    /**
     * Shrinks the doc to fixed dimensions and lays a cover over it. Tapping the cover calls
     * maxDoc, which restores full size.
     */
    public void miniDoc() {
        View view = this.mHolder.getView(R.id.layout_doc);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_margin_bottom);
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_width);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_height);
        view.requestLayout();
        this.mHolder.setVisible(R.id.btn_close_doc, false);
        this.mHolder.setVisible(R.id.layout_doc_cover, true);
    }

    public void maxDoc() {
        View view = this.mHolder.getView(R.id.layout_doc);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = 0;
        // -1 is MATCH_PARENT for both width and height.
        layoutParams.width = -1;
        layoutParams.height = -1;
        view.requestLayout();
        this.mHolder.setVisible(R.id.btn_close_doc, true);
        this.mHolder.setVisible(R.id.layout_doc_cover, false);
    }

    /**
     * Each menu entry switches between start and end according to the current state, and the edit
     * entry appears only for the owner. MenuAdapter maps each text id back to its action.
     */
    private void showOwnerMenu() {
        this.mHolder.setVisible(R.id.layout_owner_menu, true);
        ArrayList arrayList = new ArrayList();
        arrayList.add(new MasterMenuItem(this.vChatManager.docInfo == null ? R.string.vmeeting_menu_start_doc : R.string.vmeeting_menu_end_doc, R.drawable.vmeeting_doc_white));
        arrayList.add(new MasterMenuItem(this.vChatManager.wwHappyInfo == null ? R.string.vmeeting_menu_start_ww_happy : R.string.vmeeting_menu_end_ww_happy, R.drawable.vmeeting_ww_happy_white));
        if (this.vChatManager.isOwner()) {
            arrayList.add(new MasterMenuItem(R.string.vmeeting_menu_edit_meeting, R.drawable.vmeeting_edit));
        }
        ((GridView) this.mHolder.getView(R.id.gv_master_menu)).setAdapter(new MenuAdapter(this.mThis, arrayList));
    }

    private static class MasterMenuItem {
        public int textRes;
        public int imgRes;

        public MasterMenuItem(int textRes, int imgRes) {
            this.textRes = textRes;
            this.imgRes = imgRes;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {// 展示白板
            // Uses the same 1 to 10000 flag as startDoc, but this path shows the doc locally
            // without saving state on the server.
            String num = String.valueOf(new Random().nextInt(10000) + 1);
            String data = TimeUtils.gg_format.format(new Date());
            try {
                data = new DocDESEncrypt().encode(data);
                VMeetingOwnerState.VMeetingDocInfo docInfo = new VMeetingOwnerState.VMeetingDocInfo();
                docInfo.sendUserId = ImUtils.getLoginUserId();
                docInfo.managerUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + num + "&synctl=" + data + "&furl=http://officeweb.test.file.example/test.pptx";
                docInfo.clientUrl = "http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + num + "&furl=http://officeweb.test.file.example/test.pptx";
                sendStreamMsg("1://http://ow365.cn/?i=OW365_APP_ID&" + "syn=" + num + "&furl=http://officeweb.test.file.example/test.pptx");
                AgoraVChatManager.getInstance().docInfo = docInfo;
                showDoc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == 2) {// 关闭白板
            hideDoc();
            AgoraVChatManager.getInstance().docInfo = null;
            if (AgoraVChatManager.getInstance().isOwner()) sendStreamMsg("2://");
            return true;
        } else if (item.getItemId() == 3) {// 切换欢乐时刻
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis, REQ_CODE_WEEK_HAPPY);
            return true;
        } else if (item.getItemId() == 4) {// 关闭欢乐时刻
            AgoraVChatManager.getInstance().wwHappyInfo = null;
            if (AgoraVChatManager.getInstance().isOwner()) {
                // 流消息4
                sendStreamMsg("4://");
            }
            refreshWwHappy();
            return true;
        }
        return false;
    }

    /**
     * Writes the full owner state in one POST: room number, doc and happy info. A null part clears
     * that part on the server, so callers pass the current value of the part they are not
     * changing.
     */
    public void saveState(VMeetingOwnerState.VMeetingDocInfo docInfo, VMeetingOwnerState.VMeetingHappyInfo ww, SimpleResultListenerV2 listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        VMeetingOwnerState state = new VMeetingOwnerState();
        state.num = String.valueOf(vChatManager.curRoomId);
        state.shareFile = docInfo;
        state.sendPunchingMusic = ww;
        params.put("meetingData", state);
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV2SaveState(), listener);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    private void showBarrage() {
        // Acts only when the overlay is off, turning it and its icon on.
        if (!mShowBarrage) {
            mShowBarrage = true;
            mHolder.setVisible(R.id.layout_msg, true);
            ((ImageView) mHolder.getView(R.id.btn_toggle_barrage))
                    .setImageResource(mShowBarrage ? R.drawable.vmeeting_barrage_on : R.drawable.vmeeting_barrage_off);
        }
    }

    /**
     * 发送群聊消息
     */
    public void sendMsg(String text) {
        // Empty text, or a send already in flight, is ignored. The input and reply target are
        // cleared once the request is queued, not on success, and success polls again so the
        // message appears.
        if (!TextUtils.isEmpty(text) && !mSendingMsg) {
            mSendingMsg = true;
            VMeetingMsg msg = new VMeetingMsg();
            SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String result) {
                    mPolling.pollImmediately();
                    showBarrage();
                    ToastUtil.showToast(mThis, R.string.vmeeting_act_send_suc);
                }

                @Override
                public void onError(String result) {
                    ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_send_fail) + result);
                }

                @Override
                public void onDone() {
                    mSendingMsg = false;
                }
            };
            DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.chatSendMsg(), listener);
            msg.bizId = vChatManager.meetingInfo.id;
            msg.bizType = "live_video";
            VMeetingMsg.VMeetingMsgContent content = new VMeetingMsg.VMeetingMsgContent();
            content.text = text;
            msg.content = content;
            if (mReplyTarget != null) {
                content.sourceMsg = new VMeetingMsg.VMeetingReplySourceMsg();
                content.sourceMsg.msgId = mReplyTarget.id;
            }
            dCommonRequest.setJsonObject(msg);
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
            mReplyTarget = null;
            etInputMsg.setText(null);
            mHolder.setText(R.id.tv_reply_to, null);
        }
    }

    private void scrollToBottom() {
        rvMsg.scrollToPosition(msgAdapter.getItemCount() - 1);
    }

    public void hideSeeNew() {
        mNewCount = 0;
        mHolder.setVisibility(R.id.layout_see_new, View.GONE);
    }

    /**
     * 遍历比较，适用于消息数不多的情况
     */
    private void checkReplyMe(List<VMeetingMsg> data) {
        // Scans each new message for a quoted source sent by this user, counting matches and
        // adding them to the reply list. Every message must carry content.
        if (data == null) return;
        for (VMeetingMsg msg : data) {
            VMeetingMsg.VMeetingMsgContent content = msg.content;
            VMeetingMsg.VMeetingReplySourceMsg sourceMsg = content.sourceMsg;
            if (sourceMsg != null && sourceMsg.user != null && ImUtils.getLoginUserId().equals(sourceMsg.user.id)) {
                mNewReplyCount++;
                mReplyMeList.add(msg);
            }
        }
        refreshReplyBtn();
        mReplyAdapter.notifyDataSetChanged();
    }

    private void refreshReplyBtn() {
        mHolder.setVisible(R.id.layout_see_reply_me, mNewReplyCount > 0);
        mHolder.setText(R.id.tv_reply_me_count, getString(R.string.vmeeting_act_receive_n_reply, mNewReplyCount));
    }

    /**
     * Adds the batch to the sent total and sends the count with a GET. Either result takes the
     * batch off mLocalPraiseCount and, while the screen is shown, schedules another send after 500
     * ms if praises remain.
     */
    public void sendPraise(final int count) {
        mSentPraiseCount += count;
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            public void onSuccess(String result) {
                mLocalPraiseCount -= count;
                if (!isCurrentShow) return;
                if (mLocalPraiseCount > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_PRAISE, 500L);
                }
            }

            public void onError(String result) {
                mLocalPraiseCount -= count;
                if (!isCurrentShow) return;
                if (mLocalPraiseCount > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_PRAISE, 500L);
                }
            }
        };
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.GET, VChatUrls.chatPraise(), listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizType", "live_video");
        params.put("bizId", vChatManager.meetingInfo.id);
        params.put("count", String.valueOf(count));
        dCommonRequest.setParams(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    /**
     * 发送礼物
     */
    private void sendGift(final VMeetingGift data) {
        // Sends the chosen gift to callerId. On success it checks the balance again, confirms with
        // a toast and turns the overlay back on.
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            public void onSuccess(String result) {
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.checkUserMoney();
                ToastUtil.showToast(mThis, R.string.vmeeting_act_gift_sended);
                showBarrage();
            }

            public void onError(String result) {
                ToastUtil.showToast(mThis, result);
            }

            public void onDone() {
                mDialog.dismiss();
            }
        };

        Map<String, Object> params = new HashMap<>();
        params.put("giftId", data.giftId);
        params.put("meetingId", vChatManager.meetingInfo.id);
        params.put("rewardUserId", vChatManager.callerId);

        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV2GiftSend(), listener);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    /**
     * Linear search of the static gift list by id, returning null when nothing matches.
     */
    private VMeetingGift findGift(String giftId) {
        for (VMeetingGift gift :
                mGiftList) {
            if (TextUtils.equals(gift.giftId, giftId)) {
                return gift;
            }
        }
        return null;
    }

    /**
     * 礼物动画
     */
    private void showGiftNotify(VMeetingGiftNotifyInfo data) {
        // Shows one notice. For null, an unknown gift or the overlay off, it hides the views and
        // leaves playingNotify false; MyHandler's chain still goes on while items were polled.
        playingNotify = false;
        VMeetingGift gift = null;
        if (data != null) {
            gift = findGift(data.giftId);
        }
        if (!mShowBarrage) {
            gift = null;
        }
        mHolder.setVisible(R.id.layout_gift_notify, gift != null);
        mHolder.setVisible(R.id.iv_gift_notify_center, gift != null);

        if (gift == null) return;

        playingNotify = true;
        mHolder.setText(R.id.tv_gift_notify_user_name, data.userName);
        mHolder.setText(R.id.tv_gift_notify_info, getString(R.string.vmeeting_act_send_out_one) + gift.giftName);

        // 加载小动画
        ImageView ivUserHead = (ImageView) mHolder.getView(R.id.iv_gift_notify_user_head);
        ImageLoader.getInstance().displayImage(data.userHead, ivUserHead, ImUtils.getAvatarCircleImageOptions());

        ImageView ivGiftPic = (ImageView) mHolder.getView(R.id.iv_gift_notify_pic);
        Glide.with(mThis).load(gift.resIconUrl).into(ivGiftPic);

        // 加载大动画
        ImageView ivCenter = (ImageView) mHolder.getView(R.id.iv_gift_notify_center);
        ivCenter.setImageResource(0);
        Glide.with(mThis).load(gift.resAnimationUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(ivCenter);
    }

    /**
     * Toggles the FULLSCREEN and FORCE_NOT_FULLSCREEN window flags in opposite directions so
     * exactly one is set.
     */
    public void fullScreen(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setListenerToRootView() {
        // Detects the soft keyboard by height. If the root view is taller than the content by more
        // than a third, for example 2400 against 1400, the keyboard counts as open. Only the
        // change to closed acts, leaving input mode.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
                    if (!isKeyboardOpened) {
                        isKeyboardOpened = true;
                    }

                } else {

                    if (isKeyboardOpened) {
                        isKeyboardOpened = false;
                        toggleInputMode(false);
                    }
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Input mode shows the input bar, leaves full screen and hides the panel, and leaving it does
     * the reverse.
     */
    private void toggleInputMode(boolean show) {
        mHolder.setVisible(R.id.layout_input_msg, show);
        fullScreen(!show);
        showPanelMenu(!show);
    }

    private void showCallAllDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        callUser(null);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        new AlertDialog.Builder(mThis)
                .setTitle(R.string.vmeeting_act_confirm_call_all)
                .setPositiveButton(R.string.common_confirm, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 呼叫用户
     *
     * @param user null - 呼叫全体离线用户
     */
    public void callUser(final VMeetingUser user) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (user == null) {
                    mUserListManager.fetchOffline();
                } else {
                    user.callStatus = 1;
                    mUserListManager.mOfflineAdapter.notifyDataSetChanged();
                    mUserListManager.mSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String result) {
                ToastUtil.showToast(mThis, result);
            }

            @Override
            public void onDone() {

            }
        };
        // A null user calls every offline user with a GET. A single user is POSTed with type 10
        // and marked as called locally on success.
        if (user == null) {
            DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingCallAllUser() + vChatManager.meetingInfo.id, listener);
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
        } else {
            DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingCallUser(), listener);
            Map<String, Object> params = new HashMap<>();
            params.put("bizId", vChatManager.meetingInfo.id);
            params.put("type", "10");
            List<String> userIds = new ArrayList<>();
            userIds.add(user.userId);
            params.put("userIds", userIds);
            dCommonRequest.setJsonObject(params);
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
        }
    }

    private void checkTsFetchUser() {
        // Fetches at most once per 2 seconds. For example, a request 500 ms after the last fetch
        // is delayed by 1500 ms through MSG_REFRESH_USER.
        long now = System.currentTimeMillis();
        if (now - mUserRefreshTs < 2000) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER, mUserRefreshTs + 2000 - now);
        } else {
            mHandler.removeMessages(MSG_REFRESH_USER);
            mUserRefreshTs = now;
            mUserListManager.fetchCurTag();
        }
    }


    /**
     * 请求会议总时长和会议时间
     */
    private void fetchTotalTime() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String result) {
            }

            @Override
            public void onDone() {
            }
        };
        String url = VChatUrls.meetingV2TotalTime() + vChatManager.meetingInfo.id;
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.GET, url, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }


    /**
     * 挂断用户
     */
    public void hangUpUser(final VMeetingUser user) {
        // Hangs up one user, closes the manage dialog and refreshes the list 1 second later.
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_has_hung_up) + user.userName);
                mDialogManager.dManage.dismiss();
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000);
            }

            @Override
            public void onError(String result) {
                ToastUtil.showToast(mThis, result);
            }

            @Override
            public void onDone() {
            }
        };
        String url = VChatUrls.meetingV2HangUpUser();
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        Map<String, Object> waitUser = new HashMap<>();
        waitUser.put("clientAppId", user.clientAppId);
        waitUser.put("userId", user.userId);
        params.put("user", waitUser);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    /**
     * Adds or removes the user from the join-limit list. Only removal reloads the ban list.
     */
    public void banUser(final VMeetingUser user, final boolean ban) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (!ban) {
                    mDialogManager.fetchBanList();
                }
            }

            @Override
            public void onError(String result) {
            }

            @Override
            public void onDone() {
            }
        };
        String url = VChatUrls.makeUrl(ban ? "meeting/v3/info/addJoinLimitUser" : "meeting/v3/info/removeJoinLimitUser");
        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        Map<String, Object> waitUser = new HashMap<>();
        waitUser.put("clientAppId", user.clientAppId);
        waitUser.put("userId", user.userId);
        params.put("limitUser", waitUser);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    /**
     * 设置用户角色
     *
     * @param role 1-manager，2-compere，3-audience
     */
    public void changeTargetUserRole(final VMeetingUser user, final int role) {
        // Maps 1, 2 and 3 to manager, compere and audience; any other value sends a null roleType.
        // Success refetches the current tab.
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                mUserListManager.fetchCurTag();
                mDialogManager.dManage.dismiss();
            }

            @Override
            public void onError(String result) {
                mDialogManager.dManage.dismiss();
                ToastUtil.showToast(mThis, result);
            }

            @Override
            public void onDone() {

            }
        };
        String url = VChatUrls.meetingV3ChangeRole();
        Map<String, Object> params = new HashMap<>();
        params.put("meetingId", vChatManager.meetingInfo.id);
        String roleType = role == 1 ? "manager" : role == 2 ? "compere" : role == 3 ? "audience" : null;
        params.put("roleType", roleType);
        Map<String, Object> waitUser = new HashMap<>();
        waitUser.put("clientAppId", user.clientAppId);
        waitUser.put("userId", user.userId);
        params.put("user", waitUser);

        DCommonRequestV2 dCommonRequest = new DCommonRequestV2(Request.Method.POST, url, listener);
        dCommonRequest.setJsonObject(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(dCommonRequest);
    }

    /**
     * applyResult 2 accepts the hand-up and 3 rejects it; either way the hand-up list is refetched
     * on success.
     */
    public void agreeHandUp(VMeetingUser vmu, boolean accept) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                mUserListManager.fetchHandUpList();
                mDialogManager.dManage.dismiss();
            }
        };
        String url = VChatUrls.meetingV3AgreeHandUp();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("meetingId", vChatManager.meetingInfo.id);
        map.put("applyResult", accept ? 2 : 3);

        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("clientAppId", vmu.clientAppId);
        userInfo.put("userId", vmu.userId);

        map.put("user", userInfo);

        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(map);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * Shows the countdown while a request is pending and posts itself every second through
     * MSG_HAND_UP_COUNTDOWN.
     */
    public void refreshMyHandUpView() {
        mHolder.getView(R.id.btn_hand_up).setSelected(myApply);
        mHolder.setVisible(R.id.tv_hand_up_countdown, myApply);
        if (myApply) {
            // A hand-up request expires after 30 seconds
            long nexts = 30 - (System.currentTimeMillis() - mHandUpTs) / 1000;
            if (nexts <= 0) {
                myApply = false;
                refreshMyHandUpView();
                applyHandUp(false);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_HAND_UP_COUNTDOWN, 1000);
                mHolder.setText(R.id.tv_hand_up_countdown, String.valueOf(nexts));
            }
        }
    }

    /**
     * Needs camera and mic permission. A response with userRole 2 means the host already made this
     * user a guest, so the request is dropped and the role changed. Otherwise the flag follows
     * add, and the timestamp starts or clears the countdown.
     */
    public void applyHandUp(boolean add) {
        if (core.checkNoCamMicPermission()) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                UserRoleInfoVo vo = JSON.parseObject(result, UserRoleInfoVo.class);
                if (vo != null && vo.userRole == 2) {
                    myApply = false;
                    mHandUpTs = 0;
                    ToastUtil.showToast(mThis, R.string.vmeeting_act_host_set_you_guest);
                    core.changeRole(vo.userRole);
                    refreshMyHandUpView();
                } else {
                    myApply = add;
                    if (myApply) {
                        mHandUpTs = System.currentTimeMillis();
                    } else {
                        mHandUpTs = 0;
                    }
                    refreshMyHandUpView();
                    ToastUtil.showToast(mThis, add ? R.string.vmeeting_act_applied_hand_up : R.string.vmeeting_act_cancelled_hand_up);
                }
            }
        };
        String url = add ? VChatUrls.meetingV2ApplyHandUp() : VChatUrls.meetingV2CancelHandUp();
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A null userId mutes or unmutes the whole meeting, as onClickSilenceAll does; silentFlag is 1
     * to mute and 0 to unmute.
     */
    public void adminSilenceUser(String userId, String clientAppId, boolean add) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_req_suc);
                mDialogManager.dManage.dismiss();
            }
        };

        HashMap<String, Object> param = new HashMap<>();
        param.put("meetingId", vChatManager.meetingInfo.id);
        param.put("silentFlag", add ? 1 : 0);
        if (userId != null) {
            HashMap<String, Object> user = new HashMap<>();
            user.put("clientAppId", clientAppId);
            user.put("userId", userId);
            param.put("silentUser", user);
        }
        String url = VChatUrls.meetingV3SilenceUser();
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(param);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    public void onClickAdminTab(View v) {
        mUserListManager.changeTab(v.getId());
    }

    public void onClickSilenceAll(View v) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        adminSilenceUser(null, null, true);
                        break;
                }
            }
        };
        new AlertDialog.Builder(mThis).setTitle(R.string.vmeeting_act_confirm_mute_all)
                .setPositiveButton(R.string.common_confirm, listener)
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void onClickCallAll(View v) {
        showCallAllDialog();
    }

    public void onClickAdminInvite(View v) {
        // 20002: invite audience, 20001: invite contact
        int reqCode = v.getId() == R.id.layout_admin_invite_audience ? REQ_CODE_INVITE_AUDIENCE : REQ_CODE_INVITE_GUEST;
        mHolder.setVisible(R.id.layout_admin_invite_container, false);
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(
                mThis, reqCode, null, 16, makeExtra());
    }

    /**
     * Tells the picker which activity asked and which IM group the meeting uses.
     */
    private SelGuestExtra makeExtra() {
        SelGuestExtra extra = new SelGuestExtra();
        extra.fromClass = getClass().getName();
        extra.imGroupId = AgoraVChatManager.getInstance().meetingInfo.imGroupId;
        return extra;
    }

    public void onClickCloseUserDetail(View v) {
        mHolder.setVisible(R.id.layout_window_user_detail_container, false);
    }

    /**
     * Shows the title only when non-empty. Hospital and department are joined with |, skipping
     * nulls.
     */
    public void showUserDetail(VMeetingUser user) {
        mHolder.setVisible(R.id.layout_window_user_detail_container, true);

        ImageView iv = mHolder.getView(R.id.iv_user_list_detail_head);
        msgHandler.showHeadPic(iv, user.userHeadPic);

        mHolder.setText(R.id.tv_user_list_detail_name, user.userName);

        mHolder.setText(R.id.tv_user_list_detail_title, user.academicTitle);
        mHolder.setVisible(R.id.tv_user_list_detail_title, !TextUtils.isEmpty(user.academicTitle));

        ArrayList<String> sl = new ArrayList<>();
        if (user.hospitalName != null) {
            sl.add(user.hospitalName);
        }
        if (user.deptName != null) {
            sl.add(user.deptName);
        }
        String info = TextUtils.join("|", sl);
        mHolder.setText(R.id.tv_user_list_detail_info, info);

    }

    @Override
    public void onVoiceMuteChange() {
        // Redraws guest and search rows only while the online guest list is visible.
        if (!mHolder.getView(R.id.layout_online_guest).isShown()) {
            return;
        }
        mUserListManager.mOnlineGuestAdapter.notifyDataSetChanged();
        mUserListManager.mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCamMuteChange() {
        if (!mHolder.getView(R.id.layout_online_guest).isShown()) {
            return;
        }
        mUserListManager.mOnlineGuestAdapter.notifyDataSetChanged();
        mUserListManager.mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the selected ids under comperes or audiences, and refetches offline users on success.
     */
    private void adminInviteUser(List<String> mSelUIds, boolean asComperee) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_has_invited);
                mUserListManager.fetchOffline();
            }
        };

        HashMap<String, Object> map = new HashMap<>();
        map.put("meetingId", vChatManager.meetingInfo.id);
        map.put(asComperee ? "comperes" : "audiences", mSelUIds);

        String url = VChatUrls.meetingV2AdminInvite();
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(map);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * Sound-only stops all remote video and disables local capture. Leaving it resumes remote
     * video, restores the local stream from core's mute flag and enables capture again.
     */
    private void refreshSoundOnly() {
        RtcEngine engine = rtcEngine();
        if (vChatManager.soundOnly) {
            engine.muteAllRemoteVideoStreams(true);
            engine.muteLocalVideoStream(true);
            engine.enableLocalVideo(false);
        } else {
            engine.muteAllRemoteVideoStreams(false);
            engine.muteLocalVideoStream(core.mVideoMuted);
            engine.enableLocalVideo(true);
        }


        mHolder.setVisible(R.id.layout_tip_for_sound_only, vChatManager.soundOnly);
        mHolder.setVisible(R.id.layout_audio_mode_glow, vChatManager.soundOnly);
        mUiCtrl.layoutVideoView();
    }

    private void refreshRoomNum() {
        // A hidden number shows placeholder texts in the title and the user list. Otherwise both
        // show the meeting number.
        if (core.mHideRoomNum) {
            mHolder.setText(R.id.tv_room_id, getString(R.string.vmeeting_act_see_meeting_info));
            mHolder.setText(R.id.tv_user_list_total_time, getString(R.string.vmeeting_act_room_num_hidden));
        } else {
            mHolder.setText(R.id.tv_room_id, getString(R.string.vmeeting_act_room_num_colon) + vChatManager.meetingInfo.makeNumber());
            mHolder.setText(R.id.tv_user_list_total_time, getString(R.string.vmeeting_act_room_num_colon) + AgoraVChatManager.getInstance().meetingInfo.meetingNumber);
        }

    }

    /**
     * On success it starts pushing to the publish URL and draws the play URL as a QR code.
     * Encoding errors are only printed.
     */
    private void fetchLivePushInfo(String streamId) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                mPushInfo = JSON.parseObject(result, MeetingPushFlowVO.class);
                startPush(mPushInfo.testRtmpPublishUrl);
                try {

                    Bitmap mBitmap = encodeAsBitmap(mPushInfo.testRtmpPlayUrl);
                    ImageView iv = mHolder.getView(R.id.iv_push_qr);
                    iv.setImageBitmap(mBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                refreshPushView();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingPushInfo() + streamId + "/none", listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private void refreshPushView() {
        mHolder.setText(R.id.btn_push, mPushInfo != null ? "see push" : "start push");
    }


    /**
     * Renders a 500x500 QR code, black for set modules and white otherwise. It returns null when
     * the writer throws IllegalArgumentException.
     */
    Bitmap encodeAsBitmap(String contents) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents,
                    BarcodeFormat.QR_CODE, 500, 500, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 500, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Sets up a single-user 640x720 layout at 30 fps with stereo 44.1 kHz audio, where this user's
     * uid fills the whole canvas. It then adds pushUrl as a publish target.
     */
    private void startPush(String pushUrl) {
        RtcEngine engine = rtcEngine();
        // Set up transcoding configuration
        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;
        transcoding.audioChannels = 2;
        transcoding.width = 640;
        transcoding.height = 720;
        transcoding.videoFramerate = 30;
        transcoding.userCount = 1;
        transcoding.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.HIGH;

        LiveTranscoding.TranscodingUser user1 = new LiveTranscoding.TranscodingUser();
        user1.uid = vChatManager.getIntId(ImUtils.getLoginUserId());
        transcoding.addUser(user1);

        user1.x = 0;
        user1.audioChannel = 2;
        user1.y = 0;
        user1.width = 640;
        user1.height = 720;
        engine.setLiveTranscoding(transcoding);
        engine.addPublishStreamUrl(pushUrl, false);

    }


    /**
     * Cancelling search empties the results, refetches the current tab and returns to full screen.
     */
    public void onClickUserListSearchCancel(View v) {
        mHolder.setVisible(R.id.layout_input_user_search, false);
        mUserListManager.mSearchAdapter.update(null);
        mUserListManager.fetchCurTag();
        mInputMethodManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
        fullScreen(true);
    }

    public void onClickUserListSearch(View v) {
        mHolder.setVisible(R.id.layout_input_user_search, true);
        etInputUserSearch.setText(null);
        fullScreen(false);
        etInputUserSearch.requestFocus();
        mInputMethodManager.showSoftInput(etInputUserSearch, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public boolean isMyAudioMuted() {
        return core.mAudioMuted;
    }

    @Override
    public boolean isMyVideoMuted() {
        return core.mVideoMuted;
    }

    /**
     * An empty or null list sends nothing; otherwise one request carries every id.
     */
    private void inviteVideoLinkContact(ArrayList<String> uIds) {
        if (uIds == null || uIds.size() == 0) {
            return;
        }
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(mThis, R.string.vmeeting_act_invite_suc);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }


        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.addInvitation(), listener);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", ImSdk.getInstance().userId);
        map.put("meetingId", vChatManager.meetingInfo.id);
        map.put("invitationUserIds", uIds);
        request.setJsonObject(map);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }


    /**
     * Fetches invite text, then shares by SMS, shares to WeChat or copies, depending on action.
     * Each share path is recorded, and the reply is dropped if the activity is finishing.
     */
    public void fetchInviteText(final int action) {

        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                final InvitationText data = JSON.parseObject(result, InvitationText.class);
                // 1001: share by SMS, 1003: share to WeChat, 1002: copy link
                if (action == 1001) {
                    core.behaveRecordCommon("sharePath", "shareType", 3);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body", data.smsContent);
                    startActivity(intent);
                } else if (action == 1003) {
                    core.behaveRecordCommon("sharePath", "shareType", 2);
                    String url = data.makeWxPage(vChatManager.meetingInfo.id);
                    String title = ImSdk.getInstance().userName + getString(R.string.vmeeting_act_invite_you_to_meeting);
                    AgoraVideoSdk.getInstance().agoraVideoSdkListener.shareUrlToWx(mThis, title, data.wxContent, url);
                } else if (action == 1002) {
                    core.behaveRecordCommon("sharePath", "shareType", 4);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("invite", data.copyContent));
                    ToastUtil.showToast(mThis, R.string.vmeeting_ordered_link_copied);
                }
            }


            @Override
            public void onDone() {
                mDialog.dismiss();
            }

        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.getMeetingInviteText() + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    //==数据刷新==

    private void refreshVideoLinkBuyTip() {
        // Shows the countdown only in video-link meetings, only to the creator and only within
        // five minutes of the end. Free use counts down each second from freeVideoLinkEndTs, while
        // paid use shows whole minutes rounded up, for example 3 for 130 seconds.
        if (!vChatManager.meetingInfo.isVideoLink()) {
            return;
        }
        mHolder.setVisible(R.id.layout_video_link_countdown, false);
        if (mState == null || mState.remainingTime > 5 * 60 || mState.remainingTime == -1) {
            return;
        }
        if (!TextUtils.equals(ImSdk.getInstance().userId, vChatManager.meetingInfo.creatorId)) {
            return;
        }
        if (mState.allowLongTermUse == 1 && "cube".equalsIgnoreCase(mState.volumeType)) {
            return;
        }
        mHolder.setVisible(R.id.layout_video_link_countdown, true);
        if (mState.allowLongTermUse == 0) {
            mHolder.setText(R.id.tv_video_link_countdown_go, getString(R.string.vmeeting_act_go_upgrade));
            freeVideoLinkEndTs = System.currentTimeMillis() + mState.remainingTime * 1000;
            refreshFreeVideoLinkTime();
        } else {
            mHolder.setText(R.id.tv_video_link_countdown_go, getString(R.string.vmeeting_act_go_recharge));
            int min = (mState.remainingTime + 59) / 60;
            mHolder.setText(R.id.tv_video_link_countdown_time, min + getString(R.string.vmeeting_act_minute));
        }
    }

    private void refreshFreeVideoLinkTime() {
        // For example, 125000 ms left shows 2 minutes and 5 seconds. Once past the end it shows 0
        // seconds and clears the end time, which stops the countdown.
        if (freeVideoLinkEndTs == 0) {
            return;
        }
        long diff = freeVideoLinkEndTs - System.currentTimeMillis();
        if (diff < 0) {
            freeVideoLinkEndTs = 0;
            diff = 0;
        }
        int sec = (int) (diff / 1000);
        int min = sec / 60;
        sec = sec % 60;
        StringBuilder sb = new StringBuilder();
        if (min > 0) {
            sb.append(min).append(getString(R.string.vmeeting_act_min));
        }
        sb.append(sec).append(getString(R.string.vmeeting_act_sec));
        mHolder.setText(R.id.tv_video_link_countdown_time, sb);
    }

    //屏幕共享
    public void checkForOnlyOneShareScreen() {
        // An empty share list from the server allows this user to share, and any entry means
        // someone else is already sharing.
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                mDialog.dismiss();
                List<RecentScreenShareInfo> list = JSON.parseArray(result, RecentScreenShareInfo.class);
                if (list == null || list.size() == 0) {
                    reqCaptureIntent();
                } else {
                    ToastUtil.showToast(mThis, getString(R.string.vmeeting_act_other_sharing_screen));
                }
            }

            @Override
            public void onError(String errStr) {
                mDialog.dismiss();
                ToastUtil.showToast(mThis, errStr);
            }
        };
        String url = VChatUrls.makeUrl("meeting/screen/getScreenShareList/");
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url + vChatManager.meetingInfo.id, listener);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public void notifyScreenShareStart(int slot) {
        // Sends this user's uid as both the share and mic uid, and keeps the returned share id.
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                startShareId = result;
            }

            @Override
            public void onError(String errStr) {

            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.makeUrl("meeting/screen/startShare"), listener);
        Map params = new HashMap();
        params.put("shareScreenUid", config().mUid);
        params.put("meetingId", vChatManager.meetingInfo.id);
        params.put("micUid", config().mUid);
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public void notifyScreenShareStop() {
        // Stops with the stored share id, then on success clears it and refetches recent shares.
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                startShareId = null;
                if (isFinishing()) {
                    return;
                }
                core.fetchRecentScreenShare();
            }

            @Override
            public void onError(String errStr) {

            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.makeUrl("meeting/screen/stopShare"), listener);
        Map params = new HashMap();
        params.put("shareId", startShareId);
        params.put("meetingId", vChatManager.meetingInfo.id);
        params.put("cameraUid", config().mUid);
        params.put("micUid", config().mUid);
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    private void showTargetPlugin(PluginPackageInfoVO info) {
        // Reopening the showing plugin does nothing. Otherwise the old WebView is closed and a new
        // one loads the plugin URL, with the access token and meeting id appended.
        if (TextUtils.equals(info.id, showingPluginId)) {
            return;
        }
        ensureCloseWebView();
        mWebView = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeBridgeWebView(mThis);
        mHolder.setVisible(R.id.layout_plugin_area, true);
        mHolder.setText(R.id.tv_plugin_title, info.name);
        FrameLayout flWvContainer = (FrameLayout) mHolder.getView(R.id.layout_plugin_wv_container);
        flWvContainer.addView(mWebView);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ImSdk.getInstance().accessToken);
        map.put("bizId", meetingId);
        mWebView.loadUrl(UrlUtil.makeGetUrl(info.url, map));
        showingPluginId = info.id;
    }

    public void fetchPluginState(PluginPackageInfoVO info) {
        // Guests use the plugin's guest URL. The request carries meeting info and the user's id,
        // name and role.
        if (vChatManager.meetingInfo.id == null) {
            return;
        }
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                VMeetingPluginState state = JSON.parseObject(result, VMeetingPluginState.class);
                handlePluginState(state);
            }

            @Override
            public void onError(String errStr) {

            }
        };
        String url = AgoraVideoSdk.getInstance().agoraVideoSdkListener.checkGuest() ? info.guestNotifyUrl : info.notifyUrl;
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map params = new HashMap();
        params.put("pluginId", info.id);
        params.put("meetingInfo", vChatManager.meetingInfo);
        Map userInfo = new HashMap();
        userInfo.put("userId", ImSdk.getInstance().userId);
        userInfo.put("userName", ImSdk.getInstance().userName);
        userInfo.put("role", vChatManager.meetingInfo.currentUserRole);
        params.put("userInfo", userInfo);
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    private void handlePluginState(VMeetingPluginState state) {
        // Updates the visible set, closing the WebView if its plugin is now hidden. The icon list
        // is rebuilt in meeting order, and a plugin marked for big view is opened and recorded.
        if (state.showPluginItem == 1) {
            vChatManager.showPluginSet.add(state.pluginId);
        } else {
            vChatManager.showPluginSet.remove(state.pluginId);
            if (TextUtils.equals(state.pluginId, showingPluginId)) {
                ensureCloseWebView();
            }
        }
        List<PluginPackageInfoVO> list = vChatManager.meetingInfo.pluginInfoList;
        if (list == null || list.size() == 0) {
            return;
        }
        List<PluginPackageInfoVO> showList = new ArrayList<>();
        PluginPackageInfoVO target = null;
        for (PluginPackageInfoVO p : list) {
            if (vChatManager.showPluginSet.contains(p.id)) {
                showList.add(p);
            }
            if (state.showPluginItem == 1 && state.showPluginBigView == 1 && TextUtils.equals(state.pluginId, p.id)) {
                target = p;
            }
        }
        mPluginAdapter.update(showList);
        if (target != null) {
            showTargetPlugin(target);
            behaveRecordOpenPlugin(true, target.id, false);
        }
    }

    @Override
    public void updateMyVol(int vol) {
        // Maps volume to the progress range 37 to 75 after capping it at 220. For example, 110
        // gives 56, and 0 gives 37 unless the mic is muted.
        if (!mHolder.getView(R.id.btn_out_panel_mic).isShown()) {
            return;
        }
        ProgressBar pb = (ProgressBar) mHolder.getView(R.id.btn_out_panel_mic);
        if (core.mAudioMuted) {
            pb.setProgress(0);
            return;
        }
        if (vol > 220) {
            vol = 220;
        }
        vol = vol * 38 / 220 + 37;
        pb.setProgress(vol);
    }

    //==语音模式==
    public void showScreenLockToast(int iconRes, String text) {
        // Builds a custom-view toast with an icon and text, shown for the short duration.
        View view = LayoutInflater.from(mThis).inflate(R.layout.toast_vmeeting_scree_lock, null, false);
        ((ImageView)view.findViewById(R.id.iv)).setImageResource(iconRes);
        ((TextView)view.findViewById(R.id.tv_text)).setText(text);
        Toast toast = new Toast(mThis);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showCameraSoundOnlyDialog() {
        // Confirming leaves sound-only mode and opens the camera.
        CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                toggleSoundOnly(false);
                core.changeVideoMute(false);
            }

            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        String tip = getString(R.string.vmeeting_dialog_camera_when_sound_only);
        CustomDialog dialog = new CustomDialog.Builder(mThis, clickEvent)
                .setMessage(tip)
                .setPositive(getString(R.string.common_confirm))
                .setNegative(getString(R.string.cancel))
                .create();
        dialog.show();
    }

    private void showCloseSoundOnlyDialog() {
        CustomDialog.CustomClickEvent clickEvent = new CustomDialog.CustomClickEvent() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                toggleSoundOnly(false);
            }

            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        String tip = getString(R.string.vmeeting_dialog_close_sound_only);
        CustomDialog dialog = new CustomDialog.Builder(mThis, clickEvent)
                .setMessage(tip)
                .setPositive(getString(R.string.common_confirm))
                .setNegative(getString(R.string.cancel))
                .create();
        dialog.show();
    }

    /**
     * Keeps the manager flag, the switch and the engine in step, with a toast whenever sound-only
     * mode is turned off.
     */
    private void toggleSoundOnly(boolean soundOnly) {
        vChatManager.soundOnly = soundOnly;
        UISwitchButton btn = (UISwitchButton)mHolder.getView(R.id.switch_sound_only);
        btn.setChecked(vChatManager.soundOnly, false);
        refreshSoundOnly();
        if (!soundOnly) {
            ToastUtil.show(mThis, "语音模式已解除");
        }
    }

    @Override
    public void onLocalVideoStats(io.agora.rtc.IRtcEngineEventHandler.LocalVideoStats stats) {
        // Watches for a stalled camera upload, skipped while muted, paused, audience, sharing or
        // already showing the dialog. Five reports in a row with zero bitrate and zero fps record
        // an error and show the dialog, and any normal report resets the count and closes it.
        if (core.mVideoMuted || !resumed || vChatManager.isAudience) {
            return;
        }
        if (mDialogManager.dUploadErr.isShowing()) {
            return;
        }
        // skipped while sharing the screen
        if (mediaProjection != null) {
            return;
        }
        // Outside production, a preference can force zero stats for testing.
        if (!AppConfig.isProEnv(mThis) && AgoraVideoSpUtils.sp().getBoolean("testUploadErr", false)) { //测试环境调用
            stats.sentFrameRate = 0;
            stats.sentBitrate = 0;
        }

        if (stats.sentBitrate == 0 && stats.sentFrameRate == 0) {
            mUploadErrCount++;
            if (mUploadErrCount >= 5) {
                recordUploadErr("fps_upload_error");
                mDialogManager.dUploadErr.show();
                mUploadErrCount = 0;
            }
        } else {
            mUploadErrCount = 0;
            if (mDialogManager.dUploadErr.isShowing()) {
                mDialogManager.dUploadErr.dismiss();
            }
        }
    }

    public void recordUploadErr(String actionType) {
        // Reports an event with uid, meeting, session and user ids; the result is ignored.
        MeetingErrEventInfo info = new MeetingErrEventInfo();
        info.agoraUid = String.valueOf(config().mUid);
        info.meetingId = meetingId;
        info.meetingNumber = vChatManager.meetingInfo.meetingNumber;
        info.sid = getVideoManager().bigDataManager.sessionId;
        info.userId = ImUtils.getLoginUserId();
        info.actionType = actionType;

        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String errStr) {
            }
        };
        String url = VChatUrls.makeUrl("meeting/event/addMeetingEventInfo");
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(info);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public void checkShowSatisfy() {
        // Stores the server's isEvaluate flag on core, which later decides whether quitting shows
        // the satisfaction form.
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                if (json != null) {
                    core.mShowSatisfyDialog = json.getBoolean("isEvaluate");
                }
            }

            @Override
            public void onError(String errStr) {

            }
        };
        String url = VChatUrls.makeUrl("meeting/satisfaction/v2/meeting/getUserEvaluateStatus/" + meetingId);
        HashMap<String, String> params = new HashMap<>();
        params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url, listener);
        request.setParams(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    public AgoraVideoManager getVideoManager() {
        // Caches the manager's video manager on first use.
        if (agVideoManager == null) {
            agVideoManager = vChatManager.getVideoManager();
        }
        return agVideoManager;
    }

    //==虚拟背景==
    public void setVirtualBg(String url) {
        // Backgrounds are cached under the MD5 of their URL. A cached file is applied at once;
        // otherwise it is downloaded, saved as JPEG and applied if the activity is still alive.
        String fileName = MD5.stringToMD5(url);
        File dir = getExternalFilesDir("agoraVBgDownload");
        if (dir == null) {
            ToastUtil.show(mThis, "存储空间异常，请检查手机设置");
            return;
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                ToastUtil.show(mThis, "存储空间异常，请检查手机设置");
                return;
            }
        }
        File file = new File(dir, fileName);
        if (file.exists()) {
            AgoraVUtils.setVirtualBgFile(file);
            return;
        }
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.show(mThis, "图片下载失败请稍后重试");
                    }

                    @Override
                    public void onResourceReady(Bitmap bm, Transition<? super Bitmap> transition) {
                        OutputStream out;
                        try {
                            out = new FileOutputStream(file);
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            if (isFinishing()) {
                                return;
                            }
                            AgoraVUtils.setVirtualBgFile(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    /**
     * Crops the picked photo at a fixed 16:9 ratio; the result returns under CropImage's request
     * code.
     */
    private void goCropImage(String path) {
        //裁剪
        CropImage.activity(CameraUtil.getPhotoUriByVersion(mThis, path))
            .setAspectRatio(16, 9)
            .setFixAspectRatio(true)
            .start(this);

    }

    //==新手引导==
    private void initGuide() {
        // The guide is shown once, marked shown at once, and closes after the second image.
        if (AgoraVideoSpUtils.shownGuide()) {
            return;
        }
        showPanelMenu(false);
        AgoraVideoSpUtils.setGuideShown();
        mHolder.setVisible(R.id.layout_newbie, true);
        FrameLayout fl = (FrameLayout) mHolder.getView(R.id.layout_newbie);
        ImageView iv = new ImageView(mThis);
        iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.vm_guide_0);
        iv.setOnClickListener(v -> {
            mGuideIndex++;
            if (mGuideIndex == 1) {
                iv.setImageResource(R.drawable.vm_guide_1);
            } else {
                mHolder.setVisible(R.id.layout_newbie, false);
            }
        });
        fl.addView(iv);
    }

    private void checkRecordAudio() {
        // Requests single-audio recording for this user only when the meeting records audio, and
        // at most once per 30 seconds.
        if (!vChatManager.meetingInfo.isRecordingAudio) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - mRecordAudioTs < 30 * 1000) {
            return;
        }
        mRecordAudioTs = now;
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String errStr) {
                mRecordAudioTs = 0;
            }
        };
        String url = VChatUrls.makeUrl("meeting/recording/startRecording");
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        Map params = new HashMap();
        params.put("audioUids", new String[]{ImUtils.getLoginUserId()});
        params.put("meetingId", meetingId);
        params.put("recordingLevel", "single_audio");
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }


    public void refreshForSmallCollapse(){
        // The arrow is rotated 180 degrees around the X axis while small videos are collapsed.
        mHolder.setText(R.id.tv_collapse_small_video,getString(mUiCtrl.mCollapseSmallVideo? R.string.vmeeting_act_expand:R.string.vmeeting_act_collapse));
        ((ImageView) mHolder.getView(R.id.iv_collapse_small_video_arrow)).setRotationX(mUiCtrl.mCollapseSmallVideo?180:0);
    }

    private void showAutoCloseDialog() {
        // Built once and not cancelable. Stay keeps the no-more-tip choice and resets the close
        // timer, leave quits, and every dismissal asks core to run the check again.
        if (mAutoCloseDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_auto_close, null);
            mAutoCloseDialog = new Dialog(mThis, R.style.DimDialog);
            mAutoCloseDialog.setContentView(view);
            View noMoreTip = mAutoCloseDialog.findViewById(R.id.tv_no_more_tip);
            noMoreTip.setActivated(core.noTipEmpty);
            mAutoCloseDialog.setCancelable(false);
            view.findViewById(R.id.btn_stay).setOnClickListener(v -> {
                core.noTipEmpty = noMoreTip.isActivated();
                core.autoCloseStartTime = 0L;
                mAutoCloseDialog.dismiss();
            });
            view.findViewById(R.id.btn_leave).setOnClickListener(v -> core.quitCall(true));
            noMoreTip.setOnClickListener(v -> noMoreTip.setActivated(!noMoreTip.isActivated()));
            mAutoCloseDialog.setOnDismissListener(dialog -> core.resendAutoCloseCheck());
        }
        if (mAutoCloseDialog.isShowing()) {
            return;
        }
        mAutoCloseDialog.show();
    }

    public void updateAutoCloseTime(long seconds) {
        // Ensures the dialog is showing and puts the seconds into its title.
        if (isFinishing()) {
            return;
        }
        if (mAutoCloseDialog == null || !mAutoCloseDialog.isShowing()) {
            showAutoCloseDialog();
        }
        ((TextView) mAutoCloseDialog.findViewById(R.id.title))
                .setText(String.format(Locale.CHINA, "\u79bb\u5f00\u623f\u95f4\uff08%ds\uff09", seconds));
    }

    private void fetchGifts() {
    }

    private void refreshEarpiece() {
    }

    private void refreshUserNum(VMeetingState state) {
    }

    private boolean sendStreamMsg(String msg) {
        return false;
    }

    public void fetchOnlineUserForSplit() {
    }

    public void onClickVideo(View view) {
    }

    @Override
    public void onRejoin() {
    }

    @Override
    public void onUserJoin(int uid) {
    }

    @Override
    public void onUserOffline(int uid) {
    }

    public void showDoc(boolean show) {
    }

    /**
     * Thumbnails of current screen shares; tapping one makes it the large video and closes the
     * list.
     */
    public class ShareScreenAdapter extends CommonRecyclerAdapter<RecentScreenShareInfo> {


        public ShareScreenAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.agora_video_view_container_share_screen, parent, false);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int posi) {
            ViewHolder viewHolder = ViewHolder.get(mContext, holder.itemView);
            RecentScreenShareInfo item = getItem(posi);
            String strId = String.valueOf(item.screenId);
            GroupInfo2Bean.Data.UserInfo userInfo = mUiCtrl.getUserOrTemp(strId);
            viewHolder.getConvertView().setOnTouchListener(new OnDoubleTapListener(mContext) {
                @Override
                public void onSingleTapUp() {
                    mUiCtrl.setLargeUid(strId);
                    mHolder.setVisible(R.id.layout_share_screen_list_container, false);
                    mUiCtrl.hideAllVideoOnce = true;
                    ToastUtil.show(ShareScreenAdapter.this.mContext,ShareScreenAdapter.this.mContext.getString(R.string.vmeeting_act_switch_to_screen_share,userInfo.name));
                    mUiCtrl.layoutVideoView();
                }
            });
            // Marks the tile whose share is currently the enlarged video.
            viewHolder.setVisible(R.id.iv_share_screen_current, TextUtils.equals(strId, mUiCtrl.enlargeUserId));
            ((AgoraUiTestLiveCtrl) mUiCtrl).layoutPreview(viewHolder.getConvertView(), false, userInfo, false, -1,
                    true);
        }

        @Override
        public int getItemViewType(int posi) {
            return super.getItemViewType(posi);
        }

        @Override
        public long getItemId(int posi) {
            try {
                return Long.parseLong(getItem(posi).id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return posi;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVUserEmptyEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVLayoutEvent event) {
    }

    /**
     * Action id, label and default flag for one popup entry; isDefault is set from the important
     * argument.
     */
    private static class PopItem {
        public PopItem(int actionId, String text, boolean important) {
            this.actionId = actionId;
            this.text = text;
            this.isDefault = important;
        }

        public int actionId;
        public String text;
        public boolean isDefault;
    }

    /**
     * Holds the activity weakly, so pending timer messages do not keep a destroyed screen alive,
     * and drops any message that arrives after collection.
     */
    private static class MyHandler extends Handler {

        WeakReference<AgoraVChatTestLiveActivity> mActivityWeakReference;

        public MyHandler(AgoraVChatTestLiveActivity activity) {
            mActivityWeakReference = new WeakReference<AgoraVChatTestLiveActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            AgoraVChatTestLiveActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }

            ViewHolder h = ViewHolder.get(activity, activity.vRoot);

            switch (msg.what) {

                case MSG_WHAT_UPDATE_TIME:
                    activity.updateTime();
                    break;
                case MSG_HIDE_STATE:
                    h.setVisible(R.id.tv_net_state, false);
                    break;
                case MSG_HIDE_PANEL:
                    activity.showPanelMenu(false);
                    break;
                case MSG_FETCH_RECENT_SHARE:
                    activity.core.fetchRecentScreenShare();
                    break;
                case MSG_OFFLINE_TOO_LONG:
                    activity.showOfflineDialog();
                    break;
                case MSG_SEND_PRAISE:
                    // send the praise count at most once every 500 ms
                    long now = System.currentTimeMillis();
                    // Returning here drops this message without posting it again, so a skipped
                    // send waits for the next trigger.
                    if (now - activity.praiseTs < 500) {
                        return;
                    }
                    activity.sendPraise(activity.mLocalPraiseCount);
                    activity.praiseTs = now;
                    break;
                case MSG_PLAY_GIFT_NOTIFY:
                    // Shows the next notice and, while one was polled, plays again after 1.5
                    // seconds. An empty queue hides the views and ends the chain.
                    VMeetingGiftNotifyInfo item = activity.mNotifyList.poll();
                    activity.showGiftNotify(item);
                    if (item != null) {
                        sendEmptyMessageDelayed(MSG_PLAY_GIFT_NOTIFY, 1500);
                    }
                    break;
                case MSG_HIDE_SCALE_NUMBER:
                    activity.mHolder.setVisibility(R.id.scale_number, View.GONE);
                    break;
                case MSG_HIDE_GUIDE:
                    break;
                case MSG_REFRESH_USER:
                    activity.checkTsFetchUser();
                    break;
                case MSG_HAND_UP_COUNTDOWN:
                    activity.refreshMyHandUpView();
                    break;
            }
        }
    }


    /**
     * Grid of owner actions. A click closes the menu and maps the entry's text id to its action.
     */
    private class MenuAdapter extends CommonAdapterV2<MasterMenuItem> {

        public MenuAdapter(Context context, List<MasterMenuItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int posi) {
            return 0;
        }

        @Override
        public View getView(int posi, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_master_menu, posi);
            MasterMenuItem item = getItem(posi);
            viewHolder.setText(R.id.text_view, getResources().getText(item.textRes));
            viewHolder.setImageResource(R.id.iv_pic, item.imgRes);
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    mHolder.setVisible(R.id.layout_owner_menu, false);
                    if (item.textRes == R.string.vmeeting_menu_start_doc) {
                        startDoc("http://docs.example/test.pptx");
                    } else if (item.textRes == R.string.vmeeting_menu_end_doc) {
                        endDoc();
                    } else if (item.textRes == R.string.vmeeting_menu_start_ww_happy) {
                        AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis,REQ_CODE_WEEK_HAPPY);
                    } else if (item.textRes == R.string.vmeeting_menu_end_ww_happy) {
                        endWwHappy();
                    } else if (item.textRes == R.string.vmeeting_menu_edit_meeting) {
                        startActivity(new Intent(mThis, VMeetingStartActivity.class).putExtra("meetingInfo", vChatManager.meetingInfo).putExtra("toEdit", true));
                    }
                }
            });
            return viewHolder.getConvertView();
        }

    }

    /**
     * Vertical list of visible plugin icons. Tapping one opens it in the WebView and records the
     * open.
     */
    private class PluginAdapter extends CommonRecyclerAdapter<PluginPackageInfoVO> {

        public PluginAdapter(Context context) {
            super(context);


        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.vmeeting_item_plugin_icon, parent, false);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = ViewHolder.get(mThis, holder.itemView);
            ImageView icon = (ImageView) viewHolder.getView(R.id.iv_icon);
            PluginPackageInfoVO item = getItem(position);
            Glide.with((Activity) mThis).load(item.logoImg).error(R.drawable.defaultpic).into(icon);
            icon.setOnClickListener(v -> {
                    showTargetPlugin(item);
                    behaveRecordOpenPlugin(false, item.id, false);
            });
        }
    }

    //礼物列表相关

    private class GiftAdapter extends CommonRecyclerAdapter<VMeetingGift> {


        /**
         * Gift id picked by a tap. Its row shows the frame and send button, and each tap redraws
         * every row.
         */
        public String chosenGiftId;

        public GiftAdapter(Context context, List<VMeetingGift> list) {
            super(context, list);

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.vmeeting_item_gift, parent, false);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = ViewHolder.get(mThis, holder.itemView);
            VMeetingGift item = getItem(position);
            viewHolder.setText(R.id.tv_gift_name, item.giftName);
            String text = item.rewardNumber == 0 ? getString(R.string.vmeeting_act_free) : String.valueOf(item.rewardNumber) + VMeetingGift.makeCurrencyName(item.rewardType);
            viewHolder.setText(R.id.tv_gift_cost, text);
            viewHolder.setVisible(R.id.iv_sel_frame, TextUtils.equals(chosenGiftId, item.giftId));
            viewHolder.setVisible(R.id.btn_send, TextUtils.equals(chosenGiftId, item.giftId));
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenGiftId = item.giftId;
                    notifyDataSetChanged();
                }
            });
            viewHolder.getView(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendGift(item);
                }
            });
            ImageView pic = (ImageView) viewHolder.getView(R.id.iv_gift_pic);
            Glide.with((Activity) mThis).load(item.resIconUrl).into(pic);
        }

    }


    /**
     * Rows for replies to this user. A missing sender becomes an empty user, and a quoted source
     * is shown as name: text with the name in orange.
     */
    private class ReplyAdapter extends CommonAdapterV2<VMeetingMsg> {


        public ReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int posi) {
            return 0;
        }

        @Override
        public View getView(int posi, View convertView, ViewGroup parent) {
            ViewHolder vh = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_reply_list, posi);
            VMeetingMsg item = getItem(posi);

            vh.setText(R.id.tv_content, getString(R.string.vmeeting_act_reply_me) + item.content.text);
            VMeetingMsg.VMeetingMsgUser u = item.user;
            if (u == null) {
                u = new VMeetingMsg.VMeetingMsgUser();
            }
            vh.setText(R.id.tv_name, u.name);


            ImageView iv = (ImageView) vh.getView(R.id.iv_head);
            ImageLoader.getInstance().displayImage(ImageUtil.checkUrlForLoader(u.headPic, R.drawable.avatar_normal), iv);
            vh.setText(R.id.tv_time, TimeUtils.md_long_2_str(item.sendTime));
            if (item.content.sourceMsg != null) {
                String name = "" + (item.content.sourceMsg.user != null ? item.content.sourceMsg.user.name : null);
                String temp = String.format(Locale.CHINA, "<font color='#F5A623'>%s</font>%s", name +": ", item.content.sourceMsg.text);
                vh.setText(R.id.tv_source, Html.fromHtml(temp));
            }
            return vh.getConvertView();
        }
    }
}
