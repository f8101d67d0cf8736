/*
 * A compound view that shows a submission count and an answer countdown. setAnswerTime starts a
 * per-second CountDownTimer, an endless rotation of the clock icon and a looping wave frame
 * animation. When the timer finishes it resets the text, tears everything down and notifies the
 * listener. setSubmitCount can replay a one-shot bubble animation. cancelTimerAndAllAnimation,
 * also run on detach, stops all of these.
 */
package com.bellalia.wwhappy.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.utils.FrameAnimationHelper;

import java.text.DecimalFormat;

public class HappyPromptView extends RelativeLayout {
    private TextView tvSubmitCount;
    private TextView tvTime;
    private ImageView ivTime;
    private ImageView ivWave;
    private ImageView ivBubble;
    private ObjectAnimator mTimeAnimator;
    private CountDownTimer mCountDownTimer;
    private FrameAnimationHelper.FrameAnimation mWaveAnimation;
    private FrameAnimationHelper.FrameAnimation mBubbleAnimation;
    private static final DecimalFormat sAmountFormat = new DecimalFormat("#.#");
    private static final int K = 1000;

    private static final int SECOND = 1000;

    public HappyPromptView(Context context) {
        super(context);
        init();
    }

    public HappyPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.wwh_prompt_view, this);
        setBackgroundResource(R.drawable.wwh_bg_round_purple);
        tvSubmitCount = (TextView) findViewById(R.id.tv_submit_count);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivTime = (ImageView) findViewById(R.id.iv_time);
        ivWave = (ImageView) findViewById(R.id.iv_wave);
        ivBubble = (ImageView) findViewById(R.id.iv_bubble);
    }

    public void setSubmitCount(int count, boolean showAnimation) {
        if (showAnimation) {
            // The old bubble is stopped first so that repeated calls restart from frame 0, and the
            // old animation's listener cannot hide the new bubble.
            stopBubbleAnimation();
            startBubbleAnimation();
        }
        // Counts above 1000 are shown as thousands with at most one decimal: 1500 gives "1.5K",
        // 12345 gives "12.3K", and exactly 1000 stays "1000".
        if (count <= K) {
            tvSubmitCount.setText(String.valueOf(count));
        } else {
            tvSubmitCount.setText(sAmountFormat.format((double) count / K) + "K");
        }
    }

    public void setAnswerTime(long timeMillis) {
        if (timeMillis <= 0) {
            tvTime.setText(R.string.wwhappy_act_default_time);
            return;
        }
        // The argument is multiplied by 1000 here, so it is counted in seconds, e.g. 90 runs a 90
        // 000 ms countdown with one tick per second.
        mCountDownTimer = new CountDownTimer(timeMillis * SECOND, SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 83 400 ms left gives 83 s, shown as "01:23". Minutes are not capped, so
                // 3700 s shows "61:40".
                long time = millisUntilFinished / SECOND;
                long minute = time / 60;
                long second = time % 60;
                String result = (minute >= 10 ? minute : ("0" + minute))
                        + ":" + (second >= 10 ? second : "0" + second);
                tvTime.setText(result);
            }

            @Override
            public void onFinish() {
                tvTime.setText(R.string.wwhappy_act_default_time);
                // Stops the rotation and the frame animations along with the now-finished timer,
                // before the listener is told.
                cancelTimerAndAllAnimation();
                if (mOnAnswerTimeFinishListener != null) {
                    mOnAnswerTimeFinishListener.onAnswerTimeFinish();
                }
            }
        };
        mCountDownTimer.start();
        startTimerAnimation();
        startWaveAnimation();
    }

    /**
     * 开启定时器的动画
     */
    private void startTimerAnimation() {
        if (mTimeAnimator != null) {
            mTimeAnimator.cancel();
            mTimeAnimator = null;
        }
        // One full turn takes 8000 ms and repeats until cancelled.
        mTimeAnimator = ObjectAnimator.ofFloat(ivTime, "rotation", 0, 360);
        mTimeAnimator.setDuration(5 * 1600);
        mTimeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mTimeAnimator.start();
    }

    /**
     * 开启水波纹效果
     */
    private void startWaveAnimation() {
        mWaveAnimation = FrameAnimationHelper
                .createAnimation(getContext(), ivWave, R.array.wwh_array_wave, 40, true);
        mWaveAnimation.start();
    }

    /**
     * 开启冒泡动画
     */
    private void startBubbleAnimation() {
        mBubbleAnimation = FrameAnimationHelper
                .createAnimation(getContext(), ivBubble, R.array.wwh_array_bubble, 40, false);
        mBubbleAnimation.setAnimationListener(new FrameAnimationHelper.AnimationListener() {
            @Override
            public void onAnimationStart() {
                // start fires this synchronously, so the bubble is visible before its first frame
                // is drawn. The matching end callback hides it once the last frame is reached or
                // the animation is stopped.
                ivBubble.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                ivBubble.setVisibility(GONE);
            }
        });
        mBubbleAnimation.start();
    }

    /**
     * 停止水波纹动画
     */
    private void stopWaveAnimation() {
        if (mWaveAnimation != null) {
            mWaveAnimation.stop();
            mWaveAnimation = null;
        }
    }

    /**
     * 停止冒泡动画
     */
    private void stopBubbleAnimation() {
        if (mBubbleAnimation != null) {
            mBubbleAnimation.stop();
            // stop has already fired onAnimationEnd and hidden the bubble. Clearing the listener
            // keeps the discarded animation from changing the view's visibility again.
            mBubbleAnimation.setAnimationListener(null);
            mBubbleAnimation = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching so the timer and animators stop updating a view that is
        // leaving the window. The frame loops end on their next tick.
        cancelTimerAndAllAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * 移除定时器和动画
     */
    public void cancelTimerAndAllAnimation() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mTimeAnimator != null) {
            mTimeAnimator.cancel();
            mTimeAnimator = null;
        }
        stopWaveAnimation();
        stopBubbleAnimation();
    }

    private OnAnswerTimeFinishListener mOnAnswerTimeFinishListener;

    public void setOnAnswerTimeFinishListener(OnAnswerTimeFinishListener listener) {
        mOnAnswerTimeFinishListener = listener;
    }

    public interface OnAnswerTimeFinishListener {
        void onAnswerTimeFinish();
    }


}
