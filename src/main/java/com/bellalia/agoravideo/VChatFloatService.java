/*
 * Shows a small overlay window with a call timer while a video chat runs, and reopens the call
 * screen when it is tapped. Other code calls startWork with ACTION_SHOW or ACTION_CLOSE, and
 * onStartCommand turns that into a delayed message on MyHandler. The handler calls showWindow or
 * closeWindow on the thread that created it in onCreate. While the window is attached, updateTime
 * reschedules itself every second until closeWindow cancels it. The touch listener moves the
 * window and records whether the gesture was a drag, which the click listener checks.
 */
package com.bellalia.agoravideo;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.utils.DcLog;
import com.bellalia.common.utils.Logger;

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class VChatFloatService extends Service{
    private static final String TAG = "VChatFloatService";
    public static final String INTENT_ACTION = "action";
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_CLOSE = 2;
    private static final int MSG_CLOSE = 101;
    private static final int MSG_SHOW = 102;
    private static final int MSG_UPDATE = 103;

    WindowManager wm;
    WindowManager.LayoutParams wmParams;
    View mFloatLayout;
    private float mLastX, mLastY;
    private float mDownX, mDownY;
    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
        mHandler = new MyHandler(this);
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();

        wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        Logger.i(TAG, "mWindowManager--->" + wm);

        // The window type depends on the API level: TYPE_TOAST up to 24, TYPE_PHONE on 25, and
        // TYPE_APPLICATION_OVERLAY from 26, the overlay type apps must use there.
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION_CODES.O<=Build.VERSION.SDK_INT) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the window underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With RIGHT|TOP gravity, x counts leftward from the right edge and y counts downward from
        // the top; the drag code depends on this.
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFloatLayout = LayoutInflater.from(getApplication()).inflate(R.layout.vchat_float, null);
        tvTime = (TextView) mFloatLayout.findViewById(R.id.time);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The listener returns false so the view still gets its click after the gesture. mLastX
        // and mLastY update on every event, so each MOVE shifts the window by the distance since
        // the previous event.
        mFloatLayout.setOnTouchListener((v, event)-> {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hasMoved = false;
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                    } else if(event.getAction() == MotionEvent.ACTION_MOVE ){
                        float ox = event.getRawX() - mDownX;
                        float oy = event.getRawY() - mDownY;
                        // The threshold applies to the travel from the down position: more than
                        // 10 px on either axis marks a drag, however slow.
                        if (!hasMoved && (Math.max(ox,oy) > 10 || Math.min(ox,oy) < -10)) {
                            hasMoved = true;
                        }
                        // x is reduced by the rightward finger move because it is measured from
                        // the right edge. For example, a 30 px move right takes x from 100 to 70
                        // and moves the window right. y is added because it grows downward.
                        wmParams.x = Math.round(wmParams.x - (event.getRawX() - mLastX));
                        wmParams.y = Math.round(wmParams.y + event.getRawY() - mLastY);
                        wm.updateViewLayout(mFloatLayout, wmParams);
                    }
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    return false;
                }
        );
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a move passes the threshold, the click is suppressed, so dragging the
                // window does not reopen the call.
                if (!hasMoved) {
                    if (mFloatLayout != null) {
                        // The progress bar stays visible until showWindow attaches the view again
                        // and hides it.
                        mFloatLayout.findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
                    }
                    // If the call Activity instance still exists, it is launched from its own
                    // context. Otherwise the Activity for the current video type is started with
                    // the room id.
                    Activity activity = AgoraVChatTestLiveActivity.getInstance();
                    if(activity != null) {
                        activity.startActivity(new Intent(activity, AgoraVChatTestLiveActivity.class));
                    } else {
                        String roomId = AgoraVChatManager.getInstance().curRoomId;
                        Intent mIntent = new Intent(getApplicationContext(), AgoraVUtils.findActivity(AgoraVChatManager.getInstance().videoType));
                        // NEW_TASK is required when starting an Activity from a Service context.
                        // CLEAR_TOP removes any activities above an existing instance of the
                        // target.
                        mIntent.putExtra("ecHANEL", String.valueOf(roomId))
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mIntent);
                    }
                }
            }
        });
    }

    private void showWindow() {
        // Nothing is shown unless a chat is in progress and, from API 23, the overlay permission
        // is granted. Either check just returns and leaves the window unattached.
        if (!AgoraVChatManager.getInstance().isInChat)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            return;
        }

        // mViewAdded stops the view from being added twice, and any leftover parent is detached
        // before the view is added.
        if (!mViewAdded) {
            ViewParent parent = mFloatLayout.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mFloatLayout);
            }
            wm.addView(mFloatLayout, wmParams);
            mFloatLayout.findViewById(R.id.progressBar2).setVisibility(View.GONE);
            updateTime();
            mViewAdded = true;
        }
    }

    private void closeWindow() {
        if (!mViewAdded)
            return;

        // Cancelling MSG_UPDATE ends the per-second loop that updateTime keeps alive.
        mHandler.removeMessages(MSG_UPDATE);
        mViewAdded = false;
        wm.removeView(mFloatLayout);
    }
    TextView tvTime;

    private void updateTime() {
        // The pending update is removed first so only one timer loop runs, whether showWindow or
        // the handler made the call.
        mHandler.removeMessages(MSG_UPDATE);
        long start = AgoraVChatManager.getInstance().startTime;
        // A zero start time shows 00:00. The loop still reschedules, so the display starts
        // counting once startTime is set.
        if (start == 0L)
            tvTime.setText("00:00");
        else {
            long now = System.currentTimeMillis() - start;
            // Elapsed milliseconds become minutes and seconds. For example, 125,400 ms gives ss
            // 125, then mi 2 and ss 5, shown as 02:05. Minutes are not folded into hours, so 3,725
            // s shows as 62:05.
            int ss = (int) (now / 1000);
            int mi = ss / 60;
            ss = ss % 60;
            String s = String.format(Locale.getDefault(), "%02d:%02d", mi, ss);
            tvTime.setText(s);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 1000L);
    }

    private MyHandler mHandler;
    private boolean mViewAdded = false;
    private boolean hasMoved;

    /**
     * The service is held weakly so queued messages don't keep it reachable; once it is collected,
     * messages are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<VChatFloatService> ref;

        public MyHandler(VChatFloatService service) {
            ref = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            VChatFloatService fs = ref.get();
            if (fs == null)
                return;
            switch (msg.what) {
                case MSG_CLOSE:
                    fs.closeWindow();
                    break;
                case MSG_SHOW:
                    fs.showWindow();
                    break;
                case MSG_UPDATE:
                    fs.updateTime();
                    break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent changes nothing.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        // Any action other than ACTION_SHOW closes the window, including a missing extra read as
        // 0. Each request cancels the opposite pending message and waits 200 ms, so when show and
        // close arrive within that time, only the later one takes effect.
        int action = intent.getIntExtra(INTENT_ACTION, 0);
        if (action == ACTION_SHOW) {
            mHandler.removeMessages(MSG_CLOSE);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW, 200L);
        } else {
            mHandler.removeMessages(MSG_SHOW);
            mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 200L);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Any exception from startService is logged and swallowed, so the caller never sees it.
     */
    public static void startWork(Context context, int action) {
        Intent intent = new Intent(context, VChatFloatService.class);
        intent.putExtra(INTENT_ACTION, action);
        try {
            context.startService(intent);
        } catch (Exception e) {
            DcLog.w(TAG, "startServiceError : " + e.toString());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // This detaches the window and stops the timer if the window is still showing.
        closeWindow();
        super.onDestroy();
    }
}
