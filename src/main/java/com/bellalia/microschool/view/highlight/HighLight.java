/*
 * Runs a sequence of guide steps over an activity by adding one full-size layer to its content
 * frame. Each step pairs a target view with a tip layout, a position callback and a hole shape.
 * The layer dims everything, clears the shape over the target and places the inflated tip by the
 * margins the callback fills in. show starts at the first step, next advances, and remove detaches
 * the layer, which is kept for the next show.
 */
package com.bellalia.microschool.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bellalia.microschool.view.highlight.position.OnBaseCallback;
import com.bellalia.microschool.view.highlight.shape.BaseLightShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A step-by-step guide over an activity: each step dims the screen, cuts a hole around one view
 * and shows a tip layout placed by its OnBaseCallback. With enableNext a touch (or next())
 * moves to the following step; after the last one the guide is removed.
 */
public class HighLight {
    private final Activity activity;
    private final List<Step> steps = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean intercept = true;
    private boolean enableNext;
    private int current = -1;
    private GuideLayer layer;

    public HighLight(Context context) {
        // The context must be an Activity; any other context fails this cast.
        this.activity = (Activity) context;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        this.enableNext = true;
        return this;
    }

    public HighLight addHighLight(int viewId, int tipLayoutId, OnBaseCallback callback, BaseLightShape shape) {
        return addHighLight(activity.findViewById(viewId), tipLayoutId, callback, shape);
    }

    public HighLight addHighLight(View view, int tipLayoutId, OnBaseCallback callback, BaseLightShape shape) {
        // A null view, such as findViewById returns for an id not in the layout, is skipped, so
        // there can be fewer steps than calls.
        if (view != null) {
            steps.add(new Step(view, tipLayoutId, callback, shape));
        }
        return this;
    }

    public boolean isShowing() {
        return layer != null && layer.getParent() != null;
    }

    public void show() {
        if (steps.isEmpty()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (layer == null) {
            layer = new GuideLayer(activity);
        }
        if (layer.getParent() == null) {
            content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // show always restarts from the first step, even when the guide is already visible.
        current = 0;
        layer.showStep(steps.get(current));
    }

    /**
     * Moves to the next step, or removes the guide after the last one.
     */
    public void next() {
        if (!isShowing()) {
            return;
        }
        current++;
        if (current >= steps.size()) {
            remove();
        } else {
            layer.showStep(steps.get(current));
        }
    }

    public void remove() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        // The layer object is kept, so a later show reattaches the same instance.
        current = -1;
    }

    /**
     * Pixel margins the callback fills in for the tip; they are truncated to int when applied.
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Step {
        final View view;
        final int tipLayoutId;
        final OnBaseCallback callback;
        final BaseLightShape shape;

        Step(View view, int tipLayoutId, OnBaseCallback callback, BaseLightShape shape) {
            this.view = view;
            this.tipLayoutId = tipLayoutId;
            this.callback = callback;
            this.shape = shape;
        }
    }

    private class GuideLayer extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Step step;

        GuideLayer(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, and without this call the dim mask would never
            // be drawn.
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showStep(Step step) {
            this.step = step;
            removeAllViews();
            RectF rect = viewRect(step.view);
            View tip = LayoutInflater.from(getContext()).inflate(step.tipLayoutId, this, false);
            MarginInfo info = new MarginInfo();
            // Just after show adds the layer it may not be laid out yet, so the display size is
            // used instead.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            if (step.callback != null) {
                // The callback receives the free space to the right of and below the target: with
                // a width of 1080 and rect.right at 800 it gets 280.
                step.callback.getPosition(width - rect.right, height - rect.bottom, rect, info);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) info.leftMargin;
            lp.topMargin = (int) info.topMargin;
            lp.rightMargin = (int) info.rightMargin;
            lp.bottomMargin = (int) info.bottomMargin;
            // A tip given only a bottom margin is anchored to the bottom edge, so that margin
            // counts from below.
            if (info.topMargin == 0 && info.bottomMargin != 0) {
                lp.gravity = android.view.Gravity.BOTTOM;
            }
            addView(tip, lp);
            invalidate();
        }

        private RectF viewRect(View view) {
            int[] me = new int[2];
            int[] target = new int[2];
            getLocationInWindow(me);
            view.getLocationInWindow(target);
            // Both locations are window coordinates, and subtracting the layer's own gives the
            // target in the layer's coordinates, which the mask and the callback use.
            float left = target[0] - me[0];
            float top = target[1] - me[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // CLEAR punches a transparent hole in this bitmap, through which the activity shows
            // once it is drawn. Children draw after onDraw, so the tip sits above the mask.
            Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mask);
            c.drawColor(0xcc000000);
            if (step != null && step.shape != null) {
                step.shape.draw(c, clearPaint, viewRect(step.view));
            }
            canvas.drawBitmap(mask, 0, 0, null);
            mask.recycle();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // enableNext takes precedence over autoRemove; when neither is set, a tap leaves
                // the current step showing.
                if (enableNext) {
                    next();
                } else if (autoRemove) {
                    remove();
                }
            }
            // With intercept true the layer consumes the touch, so views beneath it get none of
            // it.
            return intercept;
        }
    }
}
