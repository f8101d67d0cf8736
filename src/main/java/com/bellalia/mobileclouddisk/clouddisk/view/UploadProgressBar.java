/*
 * Draws an upload progress ring: a gray full circle under a blue arc that grows clockwise from the
 * top as progress rises, or a failure icon in the ring's square once progress is negative.
 * setProgress and error store the value and invalidate; onDraw reads it, and onLayout forces a
 * redraw after each layout pass.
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

import androidx.annotation.Nullable;

import com.bellalia.common.utils.DcDisplayUtil;
import com.bellalia.mobileclouddisk.R;

/**
 * Description: 文件上传进度条View
 */
public class UploadProgressBar extends View {
    private Paint mPaint;
    //进度条背景颜色
    private int progressBackgroud = 0;
    //进度条前景颜色
    private int progressForeground = 0;
    //画笔宽度
    private int width = 0;
    //每次绘制的RectF
    private RectF ovalRectF;
    //进度
    private double progress;
    /**
     * Decoded on first use by getFailBitmap and then kept for later draws.
     */
    private Bitmap failBitmap;

    public UploadProgressBar(Context context) {
        super(context);
        init();
    }

    public UploadProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        ovalRectF = new RectF();
        progressBackgroud = getResources().getColor(R.color.color_e6e6e6);
        progressForeground = getResources().getColor(R.color.color_4ba7f7);
        width = DcDisplayUtil.dip2px(getContext(), 2);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(width);
        mPaint.setAntiAlias(true);
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The division is done in integers before widening, so an odd stroke such as 5 gives an
        // inset of 2, not 2.5.
        float offset = width / 2;

        // Both axes use the measured width inside the padding, so the ring is always a circle sized to that width.
        ovalRectF.set(getPaddingLeft() + offset,
                getPaddingTop() + offset,
                getMeasuredWidth() - getPaddingRight() - offset,
                getPaddingTop() + getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - offset);

        if(this.progress >= 0){
            //背景颜色
            mPaint.setColor(progressBackgroud);
            // The background ring is drawn first so the foreground arc paints over it.
            canvas.drawArc(ovalRectF, 0, 360, false, mPaint);

            //前景颜色
            mPaint.setColor(progressForeground);
            float startAngle = -90;
            // Example: progress 0.5 sweeps 181 degrees, from 12 o'clock to just past 6; progress 0
            // still sweeps 1 degree.
            float sweepAngle = (float) (progress * 360 + 1);
            canvas.drawArc(ovalRectF, startAngle, sweepAngle, false, mPaint);
        }else{
            Bitmap bit = getFailBitmap();
            Rect rect = new Rect();
            rect.set(0, 0, bit.getWidth(), bit.getHeight());
            // The icon is scaled into the same square the ring would use.
            canvas.drawBitmap(bit, rect, ovalRectF, null);
        }
    }

    /**
     * 上传失败
     */
    public void error(){
        // -1 is the value onDraw treats as failure; a later non-negative setProgress returns to
        // the ring.
        setProgress(-1);
    }

    public Bitmap getFailBitmap(){
        if(failBitmap == null){
            failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_fail);
        }
        return failBitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Redraws after layout so the ring picks up the new measured width and padding.
        invalidate();
    }
}
