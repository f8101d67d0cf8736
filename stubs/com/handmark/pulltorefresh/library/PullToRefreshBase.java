// Stand-in for Android-PullToRefresh's PullToRefreshBase (handmark, as customised by the project; not on
// Maven Central). A FrameLayout around one scrolling view (made by the subclass): when the view sits at
// its start (or end) and the user drags on past it, far enough, the listener is told to refresh from
// that side; the view stays pulled aside with a label until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps one scrolling view and refreshes from a side when the view is dragged past a ready end.
 * This stub moves the view by translation with a grey text label, and onRefreshComplete snaps it
 * straight back. The library instead scrolls this whole layout with animated loading layouts and
 * eases back.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Told of a refresh from either side. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which side the refresh was pulled from. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final int touchSlop;
    private final int triggerDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean built;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialMotion;
    private float lastMotion;
    private float initialCross;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        headerLabel = createLabel(context);
        footerLabel = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        // The view was made from this layout's attributes: it takes no id or visibility of its own.
        if (refreshableView.getId() == getId()) {
            refreshableView.setId(View.NO_ID);
        }
        refreshableView.setVisibility(View.VISIBLE);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        addView(headerLabel, new LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : triggerDistance,
                vertical ? triggerDistance : ViewGroup.LayoutParams.MATCH_PARENT,
                vertical ? Gravity.TOP : Gravity.START));
        addView(footerLabel, new LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : triggerDistance,
                vertical ? triggerDistance : ViewGroup.LayoutParams.MATCH_PARENT,
                vertical ? Gravity.BOTTOM : Gravity.END));
        built = true;
    }

    /** Children given to this layout (from a layout file) go into a scroll view that holds children. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // This stub keeps the child in this layout when the refreshable view is a list or holds no
        // children. The library passes every child to the refreshable view and throws when that
        // view is not a ViewGroup.
        if (built && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)
                && !(refreshableView instanceof RecyclerView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Adds a view to this layout itself, above the refreshable view. */
    void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setVisibility(View.GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Ends the refresh: the view goes back in place. */
    public void onRefreshComplete() {
        refreshing = false;
        setPullOffset(0);
    }

    /** Tells the listener set for this view; NestPTRBase hands it on to its own listener. */
    void callRefreshListener(boolean fromStart) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean vertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private void setPullOffset(float offset) {
        if (vertical()) {
            refreshableView.setTranslationY(offset);
        } else {
            refreshableView.setTranslationX(offset);
        }
        TextView label = offset > 0 ? headerLabel : footerLabel;
        TextView other = offset > 0 ? footerLabel : headerLabel;
        other.setVisibility(View.GONE);
        if (offset == 0) {
            label.setVisibility(View.GONE);
            return;
        }
        label.setVisibility(View.VISIBLE);
        if (refreshing) {
            label.setText(offset > 0 ? "正在刷新..." : "正在加载...");
        } else if (Math.abs(offset) >= triggerDistance) {
            label.setText(offset > 0 ? "松开刷新" : "松开加载更多");
        } else {
            label.setText(offset > 0 ? "下拉刷新" : "上拉加载更多");
        }
    }

    /** Starts a pull when the finger has moved far enough, along the pull direction, past a ready end. */
    private void startDragIfPulled(float main, float cross) {
        float diff = main - lastMotion;
        if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(cross - initialCross)) {
            if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                beingDragged = true;
                pullingFromStart = true;
                lastMotion = main;
            } else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                beingDragged = true;
                pullingFromStart = false;
                lastMotion = main;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, this stub lets touches pass through to the wrapped view. The library
        // by default intercepts moves then, so the view cannot scroll.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        float main = vertical() ? event.getY() : event.getX();
        float cross = vertical() ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = main;
                initialCross = cross;
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(main, cross);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        float main = vertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = main;
                initialCross = vertical() ? event.getX() : event.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(main, vertical() ? event.getX() : event.getY());
                }
                if (beingDragged) {
                    lastMotion = main;
                    float offset = (main - initialMotion) / FRICTION;
                    setPullOffset(pullingFromStart ? Math.max(0, offset) : Math.min(0, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    float pulled = Math.abs(main - initialMotion) / FRICTION;
                    // This stub starts refreshing even when no listener is set, and only on
                    // ACTION_UP. The library starts it only when a listener is set, and it treats
                    // ACTION_CANCEL as it does ACTION_UP.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance) {
                        refreshing = true;
                        setPullOffset(pullingFromStart ? triggerDistance : -triggerDistance);
                        callRefreshListener(pullingFromStart);
                    } else {
                        setPullOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
