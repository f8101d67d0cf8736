/*
 * An image view that draws one bitmap and, on startAnimation, plays a 300 ms burst. The bitmap
 * grows out of the centre until it fills the clip bounds, while eight translucent red dots fly
 * outwards. init turns the drawable from the centerDrawable attribute, or a default resource, into
 * a bitmap. onMeasure scales that bitmap to the view size once and sets how far the dots travel.
 * The animator then feeds animatedValue from 0 to 130 into onDraw through postInvalidate, and
 * clicks are disabled from the start of the animation until the animator ends.
 */
package com.bellalia.microschool.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;

public class UpVoteClickAnimateView extends AppCompatImageView {

	private Paint paint;
	private Bitmap initialBitmap;
	private Rect rect;
	/**
	 * Animation progress on a 0–130 scale; 130 is the resting value, so before any animation the
	 * icon is drawn at full size with no dots.
	 */
	private int animatedValue = 130;
	/**
	 * Twice the measured width, set in onMeasure; half of it is the distance the dots travel from
	 * the centre.
	 */
	private float maxHeight = 0;
	private Rect canvasRect = new Rect();
	/**
	 * Dot radius in raw pixels, not scaled by density.
	 */
	private float radius = 6;
	private ValueAnimator animator;
	/**
	 * Base alpha fraction of the dots; onDraw adds up to 0.4 on top of it early in the burst.
	 */
	private float alpha = 0.2f;
	/**
	 * Set once onMeasure has scaled the first bitmap; after that, initBitmapDrawable scales each
	 * replacement bitmap to the measured size itself.
	 */
	private boolean hasInitialScale = false;

	public UpVoteClickAnimateView(Context context) {
		super(context);
		init(null);
	}

	public UpVoteClickAnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public UpVoteClickAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		Drawable valueDrawable = null;
		if (attrs != null) {
			TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.UpVoteClickAnimateView);
			valueDrawable = t.getDrawable(R.styleable.UpVoteClickAnimateView_centerDrawable);
			t.recycle();
		}
		// With no attribute, or no centerDrawable in it, the icon_good_enable resource is used.
		initBitmapDrawable(valueDrawable, R.drawable.icon_good_enable);

		rect = new Rect();
		rect.set(0, 0, 5, 5);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ff0000"));
	}

	private void initBitmapDrawable(Drawable valueDrawable, int defaultDrawableId) {
		Drawable drawable = valueDrawable != null ? valueDrawable : getResources().getDrawable(defaultDrawableId);
		// Opaque drawables get RGB_565, which drops the alpha channel; all others keep ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// Needs a drawable with a positive intrinsic width and height; one that reports -1, such
		// as a plain colour, makes createBitmap throw IllegalArgumentException.
		initialBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(initialBitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		// Before the first measure the bitmap stays at its intrinsic size, because onMeasure does
		// that first scaling.
		if (hasInitialScale)
			initialBitmap = Bitmap.createScaledBitmap(initialBitmap, getMeasuredWidth(), getMeasuredHeight(),
					true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthValue = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightValue = MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST and UNSPECIFIED both fall back to 50dp, ignoring any limit the parent gives.
		if (widthMode != MeasureSpec.EXACTLY) {
			widthValue = DisplayUtil.dip2px(getContext(), 50);
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			heightValue = DisplayUtil.dip2px(getContext(), 50);
		}
		setMeasuredDimension(widthValue, heightValue);
		// For example, a width of 150 px gives maxHeight 300, so the dots can reach about 150 px
		// from the centre.
		maxHeight = getMeasuredWidth() * 2;

		if (!hasInitialScale) {
			initialBitmap = Bitmap.createScaledBitmap(initialBitmap, widthValue, heightValue,
					true);
			hasInitialScale = true;
		}
	}

	public void resetDrawable(int drawableId) {
		initBitmapDrawable(null, drawableId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		canvas.getClipBounds(canvasRect);
		// shrink the icon towards its centre according to the animation progress
		float maxValue = 130;
		// For example, animatedValue 65 gives factor 0.5; with a width of 150, offsetX is 37.5, so
		// each side moves in by 37 (the compound assignment truncates to int) and the icon is
		// drawn about 76 px wide. At 0 it collapses to nothing, and at 130 it fills the clip
		// bounds.
		float factor = 1 - animatedValue / maxValue;
		final float offsetX = factor * width / 2;
		final float offsetY = factor * height / 2;
		canvasRect.left += offsetX;
		canvasRect.right -= offsetX;
		canvasRect.top += offsetY;
		canvasRect.bottom -= offsetY;

		paint.setAlpha(255);
		canvas.drawBitmap(initialBitmap, null, canvasRect, paint);

		// Below 30 only the growing icon is drawn.
		if (animatedValue < 30)return;
		final float radius = maxHeight / 2;
		// The alpha fades as progress rises: at 30 it is (0.2 + 0.4) × 255 = 153, at 99 about 82,
		// and it tends to 51 at 130.
		paint.setColor(Color.argb((int) ((alpha + 0.4 * (1 - (animatedValue - 30) / 100f)) * 255), 255, 0, 0));
		canvas.save();
		// Moves the origin to the view centre so each rotation below turns about the middle.
		canvas.translate(width / 2f, height / 2f);
		if(animatedValue > 0 && animatedValue < 100) {
			// eight dots spreading outwards from the centre
			for (int i = 0; i < 8; i++) {
				canvas.save();
				// For example, animatedValue 50 with a radius of 150 gives r = 75.
				float r = animatedValue / 100f * radius;
				// Steps of 45° spread the dots evenly; save and restore keep the rotations from
				// adding up, and drawing at (3, r) in the rotated frame puts each dot r pixels out
				// along its own ray.
				canvas.rotate((i / 8f) * 360);
				canvas.drawCircle(3, r, this.radius, paint);
				canvas.restore();
			}
		}
		canvas.restore();
	}

	public void startAnimation() {
		if (animator != null && animator.isStarted()) {
			animator.cancel();
			animator = null;
		}
		animator = ValueAnimator.ofInt(0, 130);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// ofInt makes the animated value an Integer, so the cast is safe to unbox.
				animatedValue = (int) valueAnimator.getAnimatedValue();
				postInvalidate();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Also runs when the animator is cancelled, because ValueAnimator reports end
				// after cancel.
				setClickable(true);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		setClickable(false);
		animator.start();
	}
}
