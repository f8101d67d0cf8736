/*
 * Draws a transfer icon with a circular progress arc around it, choosing the icon by state
 * (transmitting, paused, error) and mode (download or upload). setState and setMode decode the
 * matching drawable into the shared icBitmap, setProgress stores the fraction, and each setter
 * invalidates so onDraw repaints from these fields. In upload mode while transmitting, the
 * download icon is drawn rotated 180 degrees rather than using a separate image. Once a listener
 * is set, clicks toggle between paused and transmitting and report to that listener.
 */
package com.bellalia.mobileclouddisk.clouddisk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.bellalia.mobileclouddisk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 通用传输上传下载暂停的进度条View
 */
public class TransmitProgressView extends View {
    /**
     * One stroke paint for the arc: 2dp wide, round caps, anti-aliased.
     */
    private Paint mPaint;
    //自定义样式
    private int progressIcon;
    private int pauseIcon;
    private int retryIcon;
    /**
     * Starts as the pause icon decoded in init and is replaced by setState and setMode.
     */
    private Bitmap icBitmap;
    private RectF oval;

    /**
     * src is the source bitmap region and destRect the area the icon is scaled into on each draw.
     */
    private Rect src, destRect;
    /** setting **/
    private int mode = MODE_DOWNLOAD;
    private int state = STATE_TRANSMIT;
    /**
     * Fraction of completion where 1 is a full circle; 0 or a negative value hides the arc.
     */
    private float progress = 0;
    /**
     * Stroke width in pixels, also used to inset the arc by half a stroke so it stays inside the
     * view.
     */
    private float progressWidth;

    public static final int MODE_DOWNLOAD = 1;
    public static final int MODE_UPLOAD = 2;

    @IntDef({MODE_DOWNLOAD, MODE_UPLOAD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode{}


    public static final int STATE_TRANSMIT = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_ERROR = 2;

    @IntDef({STATE_TRANSMIT, STATE_PAUSE, STATE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State{}


    public TransmitProgressView(Context context) {
        super(context);
        init();
    }

    public TransmitProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransmitProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化属性
     */
    public void init(){
        //状态图片
        progressIcon = R.drawable.icon_download;
        pauseIcon = R.drawable.icon_pause;
        retryIcon = R.drawable.icon_retry;
        // Every constructor runs init, so the view starts on the pause icon even though state
        // defaults to STATE_TRANSMIT.
        icBitmap = BitmapFactory.decodeResource(getResources(), pauseIcon);

        //进度条颜色
        int progressColor = getResources().getColor(R.color.color_4398fc);

        mPaint = new Paint();
        mPaint.setColor(progressColor);
        // Converts 2dp to pixels; at density 3.0 this gives 6.
        progressWidth = 2 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(progressWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        src = new Rect();
        destRect = new Rect();
        oval = new RectF();

        //图片的原始宽高
        src.set(0, 0, icBitmap.getWidth(), icBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offset by the left and top padding while keeping the full measured width and height.
        destRect.set(getPaddingLeft(),getPaddingTop(),getPaddingLeft() + getMeasuredWidth(),getPaddingTop() + getMeasuredHeight());

        if(this.mode == MODE_UPLOAD && this.state == STATE_TRANSMIT){
            // Rotates about the pivot, the view center by default, so the download arrow serves as
            // an upload arrow; the -180 rotation restores the canvas before the arc.
            canvas.rotate(180, getPivotX(), getPivotY());
            canvas.drawBitmap(icBitmap, src, destRect, null);
            canvas.rotate(-180, getPivotX(), getPivotY());
        }else{
            canvas.drawBitmap(icBitmap, src, destRect, null);
        }

        // The arc is skipped in the error state and whenever progress is 0 or negative.
        if(this.progress != 0 && this.state != STATE_ERROR && this.progress >= 0){
            oval.set(progressWidth / 2, progressWidth / 2, destRect.right - progressWidth / 2, destRect.bottom - progressWidth / 2);
            float startAngle = -90;
            // Starts at 12 o'clock and sweeps clockwise; the extra degree is added to every sweep.
            // Example: progress 0.25 gives 91 degrees, just past 3 o'clock, and progress 1 gives
            // 361.
            float sweepAngle = progress * 360 + 1;
            canvas.drawArc(oval, startAngle, sweepAngle, false, mPaint);
        }
    }

    /**
     * 设置状态 {@link State}
     */
    public void setState(@State int state){
        this.state = state;
        // Values outside the three states still update the field and redraw but keep the current
        // bitmap.
        switch (state){
            case STATE_TRANSMIT:
                icBitmap = BitmapFactory.decodeResource(getResources(), progressIcon);
                break;
            case STATE_PAUSE:
                icBitmap = BitmapFactory.decodeResource(getResources(), pauseIcon);
                break;
            case STATE_ERROR:
                icBitmap = BitmapFactory.decodeResource(getResources(), retryIcon);
                break;
        }
        invalidate();
    }

    /**
     * 设置模式 {@link Mode}
     */
    public void setMode(@Mode int mode){
        this.mode = mode;
        // Always resets the icon to the transmit icon, even in the pause or error state, and
        // leaves the state field unchanged.
        icBitmap = BitmapFactory.decodeResource(getResources(), progressIcon);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Held alongside the click handler installed by setOnStateChangeListener.
     */
    private OnStateChangeListener onStateChangeListener;

    /**
     * 状态改变的监听
     */
    public interface OnStateChangeListener{
        void onStart();
        void onPause();
    }

    /**
     * 监听状态改变
     */
    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener){
        this.onStateChangeListener = onStateChangeListener;
        // Replaces any existing click listener. From paused, a click moves to transmitting and
        // calls onPause; from any other state, error included, it moves to paused and calls
        // onStart.
        setOnClickListener((view)->{
            if(state == STATE_PAUSE) {
                setState(STATE_TRANSMIT);
                onStateChangeListener.onPause();
            }else{
                setState(STATE_PAUSE);
                onStateChangeListener.onStart();
            }
        });
    }
}
