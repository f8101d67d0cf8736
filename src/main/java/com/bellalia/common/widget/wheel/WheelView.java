/*
 * Draws a vertical picker with the current item in the middle row and its neighbours above and
 * below, shifted by a pixel offset while scrolling. Touch moves feed doScroll directly. On release
 * a Scroller either flings or snaps, and computeScroll feeds its progress back into doScroll as
 * pixel deltas. Dragging, flinging and snapping therefore share one path, which changes the
 * current item and tells the listeners. Item views come from the adapter and stay cached by index
 * until invalidateWheel(true).
 */
package com.bellalia.common.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.bellalia.common.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel showing a few items of an adapter around the current one, which sits in
 * the middle. Dragging or flinging moves through the items and settles on the nearest one; each
 * change of the current item, while scrolling or by setCurrentItem, is told to the changing
 * listeners.
 */
public class WheelView extends View {

    /**
     * The number of rows the view is tall; onDraw also draws one item beyond each edge so that
     * items sliding in are visible.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int[] SHADOWS_COLORS = new int[]{0xEEFFFFFF, 0x00FFFFFF};

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private int itemHeight = 0;
    /**
     * The pixel shift of the items from their rest position, positive downward; after each
     * doScroll its size stays below one item height.
     */
    private float scrollingOffset = 0;
    private boolean drawShadows = true;
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final SparseArray<View> itemCache = new SparseArray<>();

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    /**
     * The scroller position already applied, so computeScroll passes on only the new part; it is
     * reset to 0 before each fling or snap because both start at 0.
     */
    private int lastScrollY;
    private final int minFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index (kept within the adapter's items) the current item and tells the changing
     * listeners if it changed.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call does nothing and the listeners are not told.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Zeroed here, but doScroll stores its own remainder right after calling this.
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * @param resource drawable drawn across the middle (current) item
     */
    public void setWheelForeground(int resource) {
        centerDrawable = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    /**
     * Redraws the items; with clearCaches the item views are asked from the adapter anew.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemCache.clear();
            itemHeight = 0;
            requestLayout();
        }
        invalidate();
    }

    private View getItemView(int index) {
        View cached = itemCache.get(index);
        // The adapter may refill the cached view or return a new one; a null result is not cached.
        View view = viewAdapter.getItem(index, cached, null);
        if (view != null) {
            itemCache.put(index, view);
        }
        return view;
    }

    /**
     * Uses the first item's layout height when it is fixed, otherwise that item's unconstrained
     * measured height, and stores the result. If neither is positive it returns 40 dp without
     * storing it, so the next call tries again.
     */
    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View first = getItemView(0);
            if (first != null) {
                ViewGroup.LayoutParams lp = first.getLayoutParams();
                if (lp != null && lp.height > 0) {
                    itemHeight = lp.height;
                } else {
                    first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    itemHeight = first.getMeasuredHeight();
                }
            }
        }
        if (itemHeight <= 0) {
            return (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Five item heights plus padding, e.g. 5 × 100 + 20 = 520 px; resolveSize may cut this to
        // the parent's limit.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int h = getItemHeight();
        // The top of the middle row; a 500 px view with 100 px items gives 200.
        float centerTop = (height - h) / 2f;
        if (viewAdapter != null) {
            // range is 3, so indexes current−3 to current+3 are drawn, seven items in all, and
            // indexes outside the adapter are skipped.
            int range = VISIBLE_ITEMS / 2 + 1;
            for (int i = currentItem - range; i <= currentItem + range; i++) {
                if (i < 0 || i >= viewAdapter.getItemsCount()) {
                    continue;
                }
                View item = getItemView(i);
                if (item == null) {
                    continue;
                }
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                item.layout(0, 0, width, h);
                canvas.save();
                // Item i lands (i − current) rows from the middle plus the offset; with offset 30,
                // the item just above the current one is drawn at 200 − 100 + 30 = 130.
                canvas.translate(0, centerTop + (i - currentItem) * h + scrollingOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, (int) centerTop, width, (int) centerTop + h);
            centerDrawable.draw(canvas);
        }
        if (drawShadows) {
            if (topShadow == null) {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
            }
            topShadow.setBounds(0, 0, width, (int) centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, (int) centerTop + h, width, height);
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed when the view is disabled or has no adapter, so nothing under
        // the wheel receives them.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                doScroll(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second and is compared with the system's minimum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollY = 0;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The bounds are so wide that a fling ends only by slowing down or when
                    // doScroll stops it at the first or last item.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the items by delta pixels (down is positive), changing the current item each time a
     * whole item has passed the middle; stops at the first and the last item.
     */
    private void doScroll(float delta) {
        int h = getItemHeight();
        scrollingOffset += delta;
        // count is the number of whole items passed, truncated toward zero; with h = 100, current
        // 5 and offset 250, count is 2, pos is 3 and the remainder is 50.
        int count = (int) (scrollingOffset / h);
        int pos = currentItem - count;
        int last = viewAdapter.getItemsCount() - 1;
        if (pos < 0) {
            // Past the first item the move is cut short to reach it; current 1 with offset 250
            // gives count 1, pos 0 and remainder 150, which the check below clears.
            count = currentItem;
            pos = 0;
        } else if (pos > last) {
            count = currentItem - last;
            pos = last;
        }
        // The remainder is taken before setCurrentItem because that call zeroes scrollingOffset.
        float offset = scrollingOffset - count * h;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset;
        // Pulling beyond either end leaves no offset and stops a fling there.
        if ((pos == 0 && scrollingOffset > 0) || (pos == last && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /**
     * Starts a 200 ms scroll to the nearest item. With h = 100, offset 30 gives −30, back to the
     * current item. Offset 70 gives −70 + 100 = 30, which carries the offset to 100 and moves to
     * the item above.
     */
    private void justify() {
        int h = getItemHeight();
        int distance = Math.round(-scrollingOffset);
        if (Math.abs(scrollingOffset) > h / 2f) {
            distance += scrollingOffset > 0 ? h : -h;
        }
        if (distance != 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, distance, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs while a fling or snap is in progress, including the frame that ends it.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The scroller reports its total distance, so only the change since the last frame
            // goes to doScroll.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                // A fling can stop between items, so a snap follows; a leftover below one pixel is
                // dropped.
                if (scrollingOffset != 0 && Math.abs(scrollingOffset) >= 1) {
                    justify();
                } else {
                    scrollingOffset = 0;
                    invalidate();
                }
            } else {
                // Redrawing makes computeScroll run again on the next frame.
                invalidate();
            }
        }
    }
}
