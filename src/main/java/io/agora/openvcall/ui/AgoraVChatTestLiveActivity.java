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
    private static final float MAX_SCALE = 3;
    private static final float MAX_SCALE_TEMP = 3.2f;
    private static final float MIN_SCALE = 1;
    private static final float MIN_SCALE_TEMP = 0.99f;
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
    private static AgoraVChatTestLiveActivity instance;
    /**
     * This list is static, so all instances of the activity share it.
     */
    private static ArrayList<VMeetingGift> mGiftList = new ArrayList<>();
    public final int HAND_UP_TIMER = 30;
    private static final int MSG_HIDE_GUIDE = 2010;
    /**
     * Derived from MSG_HIDE_GUIDE, so this is 2012. Every MSG_ value here must stay distinct
     * because they share one handler.
     */
    private static final int MSG_HIDE_PANEL = MSG_HIDE_GUIDE + 2;
    /**
     * Derived from MSG_WHAT_UPDATE_TIME, so this is 2011. It must not collide with the other MSG_
     * codes.
     */
    private static final int MSG_HIDE_STATE = MSG_WHAT_UPDATE_TIME + 2;

    public boolean hasAlertVideoLinkBuy;
    private boolean firstInitShareScreen;
    private MediaProjectionManager projectionManager;
    public int mLayoutType;
    private AgoraVideoManager agVideoManager;
    public VMeetingPollingV2 mPolling;
    private boolean hasOffline;
    public boolean myApply;
    public boolean fakeGuest;
    public ImMsgHandler msgHandler;
    private String showingPluginId;
    private WebView mWebView;
    private int mFirstUseableUserTab;

    public AgoraTestLiveCore core;
    public ViewHolder mHolder;
    private String channelName;
    private String meetingId;
    private IVideoSink defaultRender;
    private IVideoSource defaultSource;
    private long freeVideoLinkEndTs;
    private String mCropPath;
    private UserMoneyEvent mUserMoney;

    private ViewConfiguration viewConfiguration;

    public MediaProjection mediaProjection;
    private ScaleGestureDetector mScaleDetector;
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
    private boolean mCanComment;
    private boolean mSendingMsg;
    private VMeetingMsg mReplyTarget;
    private boolean playingNotify;

    private VMeetingPraiseView praiseView;
    private PopupWindow currentPop;
    private Dialog mCamErrDialog;
    private int mGuideIndex;
    private int mSentPraiseCount;
    private int mLocalPraiseCount;
    private long praiseTs;
    private int mNewCount;
    private int mNewReplyCount;
    private VMeetingState mState;
    private MeetingPushFlowVO mPushInfo;
    private int mRole;
    /**
     * The volatile flags make a write on one thread visible to reads on other threads.
     */
    private volatile boolean mAutoChange;
    private volatile boolean mAlwaysShowVideo;
    /**
     * Barrage display is on by default.
     */
    private volatile boolean mShowBarrage = true;
    private int mGuestNum;
    private int mAudienceNum;
    private Dialog mAutoCloseDialog;
    private long mUserRefreshTs;
    private boolean acceptScaleDetector;
    private long mTouchDownTs;
    private long mTouchUpTs;
    private long mLastTouchUpTs;
    private long mHandUpTs;
    public AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    private AgoraTextureRecord screenCaptureTextureSource;
    private List<VMeetingMsg> mReplyMeList = new ArrayList<>();
    private LinkedList<VMeetingGiftNotifyInfo> mNotifyList = new LinkedList<>();
    private Dialog offlineDialog;
    private long heartBeatOkTs;

    private String startShareId;
    private long mRecordAudioTs;

    private boolean isKeyboardOpened;
    /**
     * The handler is created with the activity itself, so it exists before onCreate runs.
     */
    private MyHandler mHandler = new MyHandler(this);
    private VideoPreProcessing mVideoPreProcessing;
    private TouchDispatchFrameLayout.OnDispatchTouchEventWrap dispatchTouchEventWrap
            = new TouchDispatchFrameLayout.OnDispatchTouchEventWrap() {
        private float touchX, touchY;
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Touches are never consumed while the preview is hidden, so they go on to the
            // underlying views.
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
                // The end of the gesture always resets scaling, so each new gesture has to qualify
                // again through the 300 ms check.
                case MotionEvent.ACTION_CANCEL:
                    acceptScaleDetector = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastTouchDowndTime = timeStamp;
                    touchX = ev.getX();
                    touchY = ev.getY();
                    break;
            }
            // Scaling takes precedence. The gesture detector only sees events while the view is
            // already scaled and no pinch is active.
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
            // During the pinch the scale may overshoot to between 0.99 and 3.2, a little past the
            // final limits. onScaleEnd then snaps it back into range.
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
            // When the pinch ends the scale is clamped to 1..3. For example, 3.15 left by onScale
            // becomes 3 and 0.99 becomes 1, so the shown number always ends inside that range.
            float scale = mUiCtrl.getLargeViewScale();
            scale = scale < MIN_SCALE ? MIN_SCALE : scale > MAX_SCALE ? MAX_SCALE : scale;
            mUiCtrl.scaleLargeSv(scale);
            showScaleNumber();
        }
    };
    private int mDataStreamId;

    private BluetoothAdapter mBtAdapter;
    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Only the headset profile is handled. The earpiece flag is true when at least one
            // headset is connected, and a null device list counts as none.
            if (profile == BluetoothProfile.HEADSET) {
                core.mBluetoothProfile = proxy;
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                core.mBtEarpiece = (devices != null && devices.size() > 0);
                core.headsetPlugged();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // The proxy is cleared whatever profile disconnects.
            core.mBluetoothProfile = null;
        }
    };
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private HeadsetBroadcastReceiver mHeadsetListener;
    private int mUploadErrCount;

    private TouchDispatchFrameLayout touchDispatchFrameLayout;
    private TextureView mLocalTextureView;
    private VMeetingPolling.VMeetingPollingListener meetingPollingListener = new VMeetingPolling.VMeetingPollingListener() {
        @Override
        public void onNewMsgList(List<VMeetingMsg> msgList) {
            checkReplyMe(msgList);
            // This is true when the user was already at the end before this batch. For example,
            // with 20 items of which 3 are new, a last visible position of 16 satisfies 16 >= 20 -
            // 1 - 3.
            boolean isGoToEnd = msgAdapter.mLayoutManager.findLastVisibleItemPosition() >= msgAdapter.getData().size() - 1 - msgList.size();
            boolean panelShowing = mHolder.getView(R.id.layout_msg).getVisibility() == View.VISIBLE;
            // The list only auto-scrolls when the panel is visible and the user was at the end.
            // Otherwise the unread count grows with every batch, including while the panel is
            // hidden.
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
            // A null list marks a failed load, and err carries the message to show.
            if (msgList == null) {
                ToastUtil.showToast(mThis, err);
            } else {
                // An empty batch causes no scroll. The toast below still reports that nothing
                // older is left.
                if (msgList.size() > 0) {
                    rvMsg.scrollToPosition(msgList.size());
                }
                if (!hasOld) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_act_no_more_msg);
                }
            }
        }
    };

}
