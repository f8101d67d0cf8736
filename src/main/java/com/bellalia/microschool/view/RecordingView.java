/*
 * Draws a voice-record button in one of four states. Before recording it shows a centred
 * microphone; while recording, a grey ripple grows and fades behind the microphone icon; after
 * recording and during playback it shows a blue disc with one of the playback icons. A single
 * ValueAnimator sweeps 0 to 360 every 2300 ms, and its listener stores ripple radius, ripple alpha
 * and angle in fields that onDraw reads; in RECORDING it also rotates the whole view.
 * setRecordStatus switches the state and starts or drops the animator, and onDraw chooses what to
 * paint from the current state.
 */
package com.bellalia.microschool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;

/**
 * 语音录音动画绘制
 */
public class RecordingView extends AppCompatImageView {

    /**
     * Drawing states; only RECORDING and AUDITION keep the animator running after setRecordStatus.
     */
    public enum RecordStatus {
        PREPARE,
        RECORDING,
        FINISH,
        AUDITION
    }

    private Drawable prepareDrawable;

    //录音中的话筒图片
    private Drawable recordingDrawable;
    //当前录音状态
    private RecordStatus recordStatus;

    //录音时背景圆
    private Paint paint;
    //录音时，圆圈的透明度
    private float circleAlpha;
    //录音时，圆圈的半径
    private float circleRadius;
    //录音初始时圆的半径
    private float initialRadius;

    //录音结束后，显示试听
    private Drawable finishDrawable;

    //试听
    private Drawable[] audition;
    //试听图片动画圆的半径
    private float auditionRadius;
    //当前试听图片，旋转角度
    private float currentRotation;

    /**
     * Recreated by ensureAnimator on each start and set to null by stopAnimator, so a later start
     * never reuses a cancelled instance.
     */
    private ValueAnimator animator;

    public RecordingView(Context context) {
        super(context);
        init();
    }

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Resources resources = getContext().getResources();
        //显示麦克风，icon_voice_record
        prepareDrawable = resources.getDrawable(R.drawable.icon_voice_record);
        prepareDrawable.setBounds(0, 0, prepareDrawable.getIntrinsicWidth(),
                prepareDrawable.getIntrinsicHeight());

        //麦克风话筒，icon_voice_recording
        recordingDrawable = resources.getDrawable(R.drawable.icon_voice_recording);
        // The recording and finish icons take the prepare icon's intrinsic size as bounds, so all
        // three fill the same box and the ripple starts at the icon's edge.
        recordingDrawable.setBounds(0, 0, prepareDrawable.getIntrinsicWidth(),
                prepareDrawable.getIntrinsicHeight());
        // Starting ripple radius is half the shared icon width, e.g. 30 for a 60-pixel icon.
        initialRadius = recordingDrawable.getBounds().width() / 2.0f;

        //试听时，icon_voice_finish
        finishDrawable = resources.getDrawable(R.drawable.icon_voice_finish);
        finishDrawable.setBounds(0, 0, prepareDrawable.getIntrinsicWidth(),
                prepareDrawable.getIntrinsicHeight());

        recordStatus = RecordStatus.PREPARE;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        //试听动画
        auditionRadius = DisplayUtil.dip2px(getContext(), 35f);
        // The three playback frames keep their own intrinsic sizes; getAuditionCurrentDrawable
        // cycles through them by index.
        Drawable audition1 = resources.getDrawable(R.drawable.icon_audition_1);
        audition1.setBounds(0, 0, audition1.getIntrinsicWidth(), audition1.getIntrinsicHeight());
        Drawable audition2 = resources.getDrawable(R.drawable.icon_audition_2);
        audition2.setBounds(0, 0, audition2.getIntrinsicWidth(), audition2.getIntrinsicHeight());
        Drawable audition3 = resources.getDrawable(R.drawable.icon_audition_3);
        audition3.setBounds(0, 0, audition3.getIntrinsicWidth(), audition3.getIntrinsicHeight());
        audition = new Drawable[]{audition1, audition2, audition3};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float cx = width / 2.0f;
        float cy = height / 2.0f;
        if (recordStatus == RecordStatus.PREPARE) {
            canvas.save();
            Rect prepareRect = prepareDrawable.getBounds();
            // Shifting by half the size difference centres the icon: a 60-pixel icon in a
            // 100-pixel view moves by 20 on that axis.
            canvas.translate(-(prepareRect.width() - width) / 2.0f,
                    -(prepareRect.height() - height) / 2.0f);
            prepareDrawable.draw(canvas);
            canvas.restore();
        } else if (recordStatus == RecordStatus.RECORDING) {
            // circleAlpha runs from 1 down to 0 as the ripple grows, giving alpha 255 at the start
            // and 0 at full size.
            int alpha = (int) (circleAlpha * 255);
            int color = Color.argb(alpha, 0xcc, 0xcc, 0xcc);
            paint.setColor(color);
            canvas.drawCircle(cx, cy, circleRadius, paint);

            canvas.save();
            Rect recordingRect = recordingDrawable.getBounds();
            canvas.translate(-(recordingRect.width() - width) / 2.0f,
                    -(recordingRect.height() - height) / 2.0f);
            //icon_voice_recording
            recordingDrawable.draw(canvas);
            canvas.restore();
        } else if (recordStatus == RecordStatus.FINISH) {
            paint.setColor(Color.parseColor("#4ba6f7"));
            canvas.drawCircle(cx, cy, auditionRadius, paint);

            // FINISH shows the last playback frame without animation.
            Drawable drawable = audition[audition.length - 1];
            canvas.save();
            Rect rect = drawable.getBounds();
            canvas.translate(-(rect.width() - width) / 2.0f, -(rect.height() - height) / 2.0f);
            drawable.draw(canvas);
            canvas.restore();
        } else if (recordStatus == RecordStatus.AUDITION) {
            paint.setColor(Color.parseColor("#4ba6f7"));
            canvas.drawCircle(cx, cy, auditionRadius, paint);

            // The frame follows the current animator angle, so the icon steps while the disc stays
            // still.
            Drawable drawable = getAuditionCurrentDrawable();
            canvas.save();
            Rect rect = drawable.getBounds();
            canvas.translate(-(rect.width() - width) / 2.0f, -(rect.height() - height) / 2.0f);
            drawable.draw(canvas);
            canvas.restore();
        }
        // Runs after the custom layers, so any image set through the ImageView API paints on top
        // of them.
        super.onDraw(canvas);
    }

    /**
     * 设置录制状态
     *
     * @param recordStatus 新的录制状态
     */
    public void setRecordStatus(RecordStatus recordStatus) {
        this.recordStatus = recordStatus;
        if (recordStatus == RecordStatus.RECORDING || recordStatus == RecordStatus.AUDITION) {
            startAnimator();
        } else {
            stopAnimator();
        }
        // The view is rotated only while recording, so leaving that state clears the angle the
        // listener set.
        if (recordStatus != RecordStatus.RECORDING) {
            setRotation(0);
        }
        invalidate();
    }

    private Drawable getAuditionCurrentDrawable() {
        // The frame index advances every 30 degrees and wraps after three: angle 75 gives floor 2
        // and frame 2, and angle 100 gives 3 % 3 = 0. With 2300 ms per turn, each frame shows for
        // about 192 ms.
        int index = (int) (Math.floor(currentRotation / 30) % 3);
        return audition[index];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts a fresh animator on attach, whatever the current state.
        ensureAnimator();
        animator.start();
    }

    public void startAnimator() {
        ensureAnimator();
        animator.start();
    }

    /**
     * Cancels a running animator and drops the reference; a stopped view holds no animator until
     * the next start.
     */
    public void stopAnimator() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
    }

    /**
     * Cancels and discards any existing animator, then builds an endless 0-to-360 sweep that
     * restarts from 0; callers must start it themselves.
     */
    private void ensureAnimator() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
        animator = new ValueAnimator();
        animator.setFloatValues(0f, 360f);
        animator.setDuration(2300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        //为null时，线性执行
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame feeds the angle to the ripple and frame fields; rotation is applied
                // only in RECORDING, so AUDITION steps through frames without turning the view.
                float value = (Float) animation.getAnimatedValue();
                updateCircleData(value);
                if (recordStatus == RecordStatus.RECORDING) {
                    //设置图片旋转角度
                    setRotation(value);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels but keeps the instance; the next attach or start replaces it through
        // ensureAnimator.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void updateCircleData(float value) {
        // The angle is split into 90-degree segments, so three ripples grow per turn. At 135 the
        // offset is 45 / 90 = 0.5, the radius is halfway from initialRadius to half the measured
        // height, and alpha is 0.5.
        float offset = (((int) value) % 90) / 90.0f;
        // 360 * 3 / 4 is 270 in integer arithmetic; in the last quarter turn the ripple is hidden,
        // leaving a pause before the next one.
        if (value <= 360 * 3 / 4) {
            circleRadius = (getMeasuredHeight() / 2.0f - initialRadius) * offset + initialRadius;
            circleAlpha = 1.0f - offset;
        } else {
            circleRadius = 0;
            circleAlpha = 0;
        }
        // Stored for the playback frame index; postInvalidate requests a redraw with the new
        // values.
        currentRotation = value;
        postInvalidate();
    }
}
