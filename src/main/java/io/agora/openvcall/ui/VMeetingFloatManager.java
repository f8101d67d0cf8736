/*
 * Shows a small overlay window over other apps during a meeting: tapping it opens the meeting
 * activity, dragging moves it, and lifting the finger snaps it to the nearer side edge.
 * showFloatVideo inflates and adds the view once and attaches a touch listener and a click
 * listener that share hasMoved and the last touch position. The touch listener returns false, so
 * the click still fires after it. hideFloatVideo removes the view, after which showFloatVideo can
 * add it again at its kept position.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bellalia.agoravideo.R;

public class VMeetingFloatManager {
    public Context mContext;
    public AgoraTestLiveCore mCore;
    public WindowManager mWindowManager;
    public View vFloatVideo;
    public float mLastX;
    public float mLastY;

    public VMeetingFloatManager(AgoraTestLiveCore core) {
        mCore = core;
        mContext = mCore.mContext;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width used by the edge snap on release.
        mViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_160);
    }

    private long mShownTs;

    /**
     * Created once and reused, so the window keeps its position across hide and show; y 350 is
     * only the first placement.
     */
    private WindowManager.LayoutParams lpInMeeting;
    private int mViewWidth;
    private boolean hasMoved;
    private float mDownX;
    private float mDownY;

    public void showFloatVideo() {
        if (vFloatVideo == null) {
            vFloatVideo = LayoutInflater.from(mContext).inflate(R.layout.float_vmeeting_video, null);
            if (lpInMeeting == null) {
                lpInMeeting = makeDefParam();
                lpInMeeting.gravity = Gravity.RIGHT | Gravity.TOP;
                lpInMeeting.y = 350;
            }
            mWindowManager.addView(vFloatVideo, lpInMeeting);
            mShownTs = System.currentTimeMillis();
            mContext.getPackageName();

            (vFloatVideo.findViewById(R.id.layout_content)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a drag ends with a click, which must not open the meeting
                    if (hasMoved) {
                        return;
                    }
                    if (vFloatVideo == null)
                        return;
                    vFloatVideo.findViewById(R.id.layout_click_wait).setVisibility(View.VISIBLE);
                    Context ctx = mContext.getApplicationContext();
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    ctx.startActivity(new Intent(ctx, AgoraVChatTestLiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            (vFloatVideo.findViewById(R.id.layout_content)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // snap to the nearer horizontal edge
                        if (vFloatVideo != null) {
                            float touchX = event.getRawX();
                            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                            // x counts from the right edge because of the RIGHT gravity. On a 1080
                            // px wide screen with a 480 px view, a release at x 300 sets 600,
                            // which puts the view at the left edge, and a release at 800 sets 0,
                            // the right edge.
                            lpInMeeting.x = touchX < width / 2.0f ? width - mViewWidth : 0;
                            mWindowManager.updateViewLayout(vFloatVideo, lpInMeeting);
                        }
                        mLastX = lpInMeeting.x;
                        mLastY = event.getRawY();
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Reset on each press; a click that follows a drag reads it as true and is
                        // ignored.
                        hasMoved = false;
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        final float dx = event.getRawX() - mLastX;
                        final float dy = event.getRawY() - mLastY;
                        // The 10 px threshold is measured from the down position, in either
                        // direction, so a slow drag also counts as movement.
                        final float tx = event.getRawX() - mDownX;
                        final float ty = event.getRawY() - mDownY;
                        // With the press at (100, 100), a move to (104, 95) gives 4 and -5 and
                        // still counts as a tap, while a move to (100, 112) gives 12 and counts as
                        // a drag.
                        if (!hasMoved && (Math.max(tx, ty) > 10 || Math.min(tx, ty) < -10)) {
                            hasMoved = true;
                        }
                        // x counts from the right edge because of the window gravity
                        lpInMeeting.x = Math.round(lpInMeeting.x - dx);
                        // y counts down from the top, so dy is added; a finger moving 20 px right
                        // lowers x by 20.
                        lpInMeeting.y = Math.round(lpInMeeting.y + dy);
                        if (vFloatVideo != null)
                            mWindowManager.updateViewLayout(vFloatVideo, lpInMeeting);
                    }
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    return false;
                }
            });
        }
    }

    /**
     * Later checks override earlier ones: TYPE_TOAST up to API 24, TYPE_PHONE on API 25, and
     * TYPE_APPLICATION_OVERLAY from API 26.
     */
    public WindowManager.LayoutParams makeDefParam() {
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();

        param.type = WindowManager.LayoutParams.TYPE_TOAST;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            param.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        param.format = PixelFormat.RGBA_8888;

        // The overlay takes no key focus, so key input keeps going to the window behind it.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return param;
    }

    public void hideFloatVideo() {
        if (vFloatVideo != null) {
            // Clearing the view lets showFloatVideo build a new one, and the listeners' null
            // checks keep them from updating a removed view.
            mWindowManager.removeView(vFloatVideo);
            vFloatVideo = null;
        }
    }

    public boolean showingFloatVideo() {
        return vFloatVideo != null;
    }
}
