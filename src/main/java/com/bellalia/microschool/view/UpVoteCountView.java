/*
 * Draws a red, bold, slanted "x N" combo counter along the bottom edge of the view. Each
 * setUpVotePerform call made within one second of the previous one increments N; after a longer
 * gap N restarts at 1. Each call also re-posts a hide task two seconds ahead on a handler shared
 * by all instances. When that task runs, count returns to -1 and onDraw draws nothing.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.bellalia.common.utils.DisplayUtil;

public class UpVoteCountView extends View {

	private Paint paint;
	/**
	 * -1 makes the first call see a gap far above 1000 ms, so the count starts at 1.
	 */
	private long lastUpVoteTime = -1;
	/**
	 * -1 means hidden; onDraw skips drawing in that state.
	 */
	private int count = -1;
	/**
	 * Static, so all instances share it; the no-argument Handler binds to the looper of the thread
	 * on which this class is first initialised.
	 */
	private static Handler DELAY_HANDLER = new DelayHandler();
	private InvisibleTask invisibleTask;
	private boolean animationEnd = true;

	public UpVoteCountView(Context context) {
		super(context);
		init();
	}

	public UpVoteCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UpVoteCountView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		Context context = getContext();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#FE5543"));
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setTextSkewX(-0.2f);
		paint.setTextSize(DisplayUtil.dip2px(context, 32));
		invisibleTask = new InvisibleTask();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthValue = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightValue = MeasureSpec.getSize(heightMeasureSpec);
		// Only AT_MOST gets the 80×60dp defaults; UNSPECIFIED keeps whatever size the spec
		// carries.
		if (widthMode == MeasureSpec.AT_MOST) {
			widthValue = DisplayUtil.dip2px(getContext(), 80);
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			heightValue = DisplayUtil.dip2px(getContext(), 60);
		}
		setMeasuredDimension(widthValue, heightValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count != -1) {
			String text = getCurrentText();
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting the descent puts the lowest glyph parts right at the bottom edge; the
			// text starts 10 px from the left.
			float baseline = getMeasuredHeight() - fm.descent;
			canvas.drawText(text, 10f, baseline, paint);
		}
	}

	private String getCurrentText() {
		return "x " + String.valueOf(count);
	}

	public void setUpVotePerform() {
		long currentTime = System.currentTimeMillis();
		// votes within one second of each other keep counting up
		if (currentTime - lastUpVoteTime > 1000) {
			// The gap is measured from the previous vote, not the first: votes at 0, 600 and 1500
			// ms give 1, 2 and 3, and a vote at 2600 ms (1100 ms later) restarts at 1.
			count = 1;
		} else {
			count++;
		}
		invalidate();

		if (!animationEnd) {
			startPointAnimation();
		}
		// Removing the task before posting it means the counter hides 2 s after the latest vote,
		// not the first.
		DELAY_HANDLER.removeCallbacks(invisibleTask);
		DELAY_HANDLER.postDelayed(invisibleTask, 2000);
		lastUpVoteTime = currentTime;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops only this view's pending hide task from the shared handler.
		DELAY_HANDLER.removeCallbacks(invisibleTask);
	}

	private void startPointAnimation() {
		
	}

	private class InvisibleTask implements Runnable {

		@Override
		public void run() {
			// Runs on the shared handler's looper; resetting to -1 also blanks the text at the
			// next draw.
			count = -1;
			invalidate();
		}
	}

	private static class DelayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

}
