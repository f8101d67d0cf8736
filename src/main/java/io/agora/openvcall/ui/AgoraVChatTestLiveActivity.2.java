package io.agora.openvcall.ui;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapterV2;
import com.bellalia.agoravideo.entity.PluginPackageInfoVO;
import com.bellalia.agoravideo.entity.VMeetingGift;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.service.VMeetingPolling;
import com.bellalia.agoravideo.service.VMeetingPollingV2;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.view.TouchDispatchFrameLayout;
import com.bellalia.agoravideo.view.VMeetingPraiseView;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.out.DefaultMsgUiModel;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.yiyaoren.videomeeting.adapter.RecyclerSpace;
import com.bellalia.yiyaoren.videomeeting.utils.Utils;

import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.rtc.mediaio.AgoraDefaultRender;
import io.agora.rtc.mediaio.AgoraDefaultSource;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Live meeting screen. It builds its UI around the shared AgoraVChatManager state and hands most
 * room logic to AgoraTestLiveCore.
 */
public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    private static ArrayList<VMeetingGift> mGiftList;
    public AgoraTestLiveCore core;
    public ViewHolder mHolder;

    private InputMethodManager mInputMethodManager;

    private String meetingId;
    private String channelName;
    private int mRole;
    private boolean mCanComment;
    public AgoraVChatManager vChatManager;
    public EditText etInputMsg;
    public EditText etInputUserSearch;
    public VMeetingPollingV2 mPolling;
    public ShareScreenAdapter mScreenAdapter;
    private VMeetingMsgAdapterV2 msgAdapter;
    public ImMsgHandler msgHandler;
    private VMeetingPolling.VMeetingPollingListener meetingPollingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance is set before the room check below, so it points at this activity
        // even when it finishes at once.
        instance = this;
        mInputMethodManager = (InputMethodManager) mThis.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a current room there is nothing to show. Returning here skips setContentView, so
        // none of the views or listeners below exist.
        if (AgoraVChatManager.getInstance().curRoomId == null) {
            finish();
            return;
        }
        meetingId = vChatManager.meetingInfo.id;
        channelName = getIntent().getStringExtra("ecHANEL");
        // Stores the meeting id together with the IM user id, so a stored meeting is tied to the
        // user who joined it. apply() writes asynchronously.
        AgoraVideoSpUtils.sp().edit()
                .putString("toResumeMeetingId", meetingId)
                .putString("toResumeUserId", ImSdk.getInstance().userId)
                .apply();

        // The worker thread is created only when missing, so a re-created activity reuses the
        // existing one.
        if (worker() == null)
            AgoraVideoSdk.getInstance().initWorkerThread(mThis);
        msgHandler = ImSdk.getInstance().getImSdkListener().makeMsgHandler(mThis, new DefaultMsgUiModel());
        initDefaultSource();

        viewConfiguration = ViewConfiguration.get(this);

        // The layout must be set before findViewById and ViewHolder.get can return views.
        setContentView(R.layout.agora_activity_test_live);
        setListenerToRootView();

        vRoot = (ViewGroup) findViewById(R.id.root_view);
        mHolder = ViewHolder.get(mThis, vRoot);

        // An existing core singleton is reused and rebound to this activity. mUiCtrl is then taken
        // from that core, so gestures below drive the core's controller.
        core = AgoraTestLiveCore.getInstance();
        if (core == null) {
            core = new AgoraTestLiveCore();
        }
        core.setAct(this);
        mUiCtrl = core.mUiCtrl;

        RecyclerView rvShareScreenList = (RecyclerView) mHolder.getView(R.id.rv_share_screen_list);
        // Item animations are off and ids are stable, so refreshing the shared-screen list keeps
        // items in place without change animations.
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
        EventBus.getDefault().register(this);
        refreshNetState();
        if (vChatManager.docInfo != null)
            showDoc();
        msgAdapter = new VMeetingMsgAdapterV2(mThis);

        // The polling feeds the same adapter that rvMsg displays. The listener is whatever
        // meetingPollingListener refers to at this call.
        mPolling = new VMeetingPollingV2(mThis, vChatManager.meetingInfo.id, msgAdapter);
        mPolling.setListener(meetingPollingListener);

        rvMsg = (RecyclerView) mHolder.getView(R.id.rv_msg);
        // Touches on the message list are also passed to the video pager. Returning false lets the
        // list handle the same event and keep scrolling.
        rvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                if (!mCanComment) return;
                VMeetingMsg.VMeetingMsgUser user = msg.user;
                // A message with no user, or one sent by the logged-in user, cannot be replied to.
                // Both cases show the same toast.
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
        // mGiftList is static, so the adapter starts with whatever list an earlier instance left.
        // fetchGifts runs only after the adapter is attached.
        mGiftAdapter = new GiftAdapter(mThis, mGiftList);
        recyclerGift.setLayoutManager(new LinearLayoutManager(mThis, RecyclerView.HORIZONTAL, false));
        recyclerGift.setAdapter(mGiftAdapter);
        fetchGifts();


        // isAudience is set here, before initView runs.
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
                // A double tap only acts while the view is scaled. It resets the matrix and turns
                // off multi-pointer dispatch. Otherwise the tap stays unhandled.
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

        mHandler.sendEmptyMessageDelayed(2019, 2000);

        // A null plugin list is skipped. Each plugin's state is fetched once.
        if (vChatManager.meetingInfo.pluginInfoList != null) {
            for (PluginPackageInfoVO pluginInfo : vChatManager.meetingInfo.pluginInfoList) {
                fetchPluginState(pluginInfo);
            }
        }
        if (vChatManager.meetingInfo.openSatisfactionEvaluation)
            checkShowSatisfy();

        int recordJoinPath = AgoraVideoSpUtils.getRecordJoinPath();
        // Only a positive join path is recorded. It is then reset to 0, so a later onCreate does
        // not record it again.
        if (recordJoinPath > 0) {
            core.behaveRecordCommon("joinPath", "pathType", recordJoinPath);
            AgoraVideoSpUtils.saveRecordJoinPath(0);
        }
        core.fetchAgoraToken(0, false);
        initGuide();
    }

    private IVideoSource defaultSource;
    private IVideoSink defaultRender;

    private void initDefaultSource() {
        defaultSource = new AgoraDefaultSource();
        defaultRender = new AgoraDefaultRender();
    }

    private ViewConfiguration viewConfiguration;
    private TouchDispatchFrameLayout touchDispatchFrameLayout;

    private MyHandler mHandler;

    private TextView mTimeText;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private RecyclerView rvMsg;
    private ListView lvReplyMe;
    private ReplyAdapter mReplyAdapter;
    private List<VMeetingMsg> mReplyMeList;
    private VMeetingMsg mReplyTarget;

    public VMeetingDialogManager mDialogManager;
    public VMeetingUserListManager mUserListManager;
    public ScaleGestureDetector.OnScaleGestureListener scaleGestureListener;
    private VMeetingPraiseView praiseView;
    private RecyclerView recyclerGift;
    private GiftAdapter mGiftAdapter;

    private static AgoraVChatTestLiveActivity instance;

}
