// Stand-in for ExPlayerController of the customised NiceVideoPlayer fork (not on Maven Central): the
// standard controls (TxVideoPlayerController) plus "previous" and "skip" buttons for a playlist screen,
// a full-screen listener and a listener told when the video ends or a button is tapped.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ExPlayerController extends TxVideoPlayerController {

    public interface HandFullScreenListener {
        void onChanged(boolean isFullScreen);
    }

    public interface PlayStatusListener {
        void videoPlayFinish();

        void onClickSkip();

        void onClickBack();
    }

    private final TextView previous;
    private final TextView skip;
    private HandFullScreenListener handFullScreenListener;
    private PlayStatusListener playStatusListener;

    public ExPlayerController(Context context) {
        super(context);
        int margin = (int) (48 * context.getResources().getDisplayMetrics().density);
        previous = sideButton(context, "上一个");
        skip = sideButton(context, "跳过");
        LayoutParams left = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        left.bottomMargin = margin;
        LayoutParams right = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        right.bottomMargin = margin;
        addView(previous, left);
        addView(skip, right);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playStatusListener != null) {
                    playStatusListener.onClickBack();
                }
            }
        });
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playStatusListener != null) {
                    playStatusListener.onClickSkip();
                }
            }
        });
    }

    private static TextView sideButton(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x66000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    public void setHandFullScreenListener(HandFullScreenListener listener) {
        handFullScreenListener = listener;
    }

    public void setPlayStatusListener(PlayStatusListener listener) {
        playStatusListener = listener;
    }

    /** Shows the "previous" button when there is an item before, and "skip" when there is one after. */
    public void refreshBtn(boolean hasPrevious, boolean hasNext) {
        previous.setVisibility(hasPrevious ? VISIBLE : GONE);
        skip.setVisibility(hasNext ? VISIBLE : GONE);
    }

    public void openFullPlay() {
        if (mNiceVideoPlayer != null && !mNiceVideoPlayer.isFullScreen()) {
            mNiceVideoPlayer.enterFullScreen();
        }
    }

    public void exitFullScreenPlay() {
        if (mNiceVideoPlayer != null && mNiceVideoPlayer.isFullScreen()) {
            mNiceVideoPlayer.exitFullScreen();
        }
    }

    /** Stops refreshing the progress; the player itself is released by its owner. */
    public void release() {
        cancelUpdateProgressTimer();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        if (playState == NiceVideoPlayer.STATE_COMPLETED && playStatusListener != null) {
            playStatusListener.videoPlayFinish();
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        super.onPlayModeChanged(playMode);
        if (handFullScreenListener != null) {
            handFullScreenListener.onChanged(playMode == NiceVideoPlayer.MODE_FULL_SCREEN);
        }
    }
}
