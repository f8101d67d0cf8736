package com.bellalia.microschool.view;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bellalia.common.utils.CommonUtils;

/**
 * Snaps horizontal lists so that an item's start rests 16 dp after the start padding. Vertical
 * lists get no snap offset and no fling target.
 */
public class StartLinearSnapHelper extends SnapHelper {
    /**
     * When no per-child width can be measured, each child counts as 1 px wide. A fling estimate
     * then becomes very large and is clamped to the item range in findTargetSnapPosition.
     */
    private static final float INVALID_DISTANCE = 1f;
    // Orientation helpers are lazily created per LayoutManager.
    private OrientationHelper mHorizontalHelper;

    private OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager,
            View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // With density 2, an item starting 100 px past the padding scrolls by 100 - 32 = 68
            // px. out[1] is always 0.
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager)) - CommonUtils.dip2px
                    (targetView.getContext(), 16);
        } else {
            out[0] = 0;
        }

        return out;
    }


    /**
     * Estimates a position to which SnapHelper will try to scroll to in response to a fling.
     *
     * <p>The {@link SnapHelper} implementation should be able to provide a
     * {@link RecyclerView.SmoothScroller} which can be used to
     * issue a scroll in response to a fling. This method is used to get an estimate of where
     * that {@link RecyclerView.SmoothScroller} will snap to. It can be used to get the
     * estimated efficacy of a fling as well, e.g. by comparing the return value of this method
     * with {@code velocityX} and {@code velocityY}.</p>
     *
     * <p>Note that this method is an estimate only; the vector which is returned by
     * {@link RecyclerView.SmoothScroller.ScrollVectorProvider#computeScrollVectorForPosition(int)}
     * on the {@link RecyclerView.SmoothScroller} provided by this class might be slightly
     * different.</p>
     *
     * @param layoutManager The {@link RecyclerView.LayoutManager} associated with the attached
     *                      {@link RecyclerView}.
     * @param velocityX     The fling velocity on the x-axis.
     * @param velocityY     The fling velocity on the y-axis.
     * @return The position to which SnapHelper will scroll to in response to the fling or
     * {@link RecyclerView#NO_POSITION} if no scrolling will happen.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                      int velocityY) {

        // A scroll vector is needed to turn the fling's sign into a position direction.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        // This is null when the last item is fully visible, so no fling target is chosen at the
        // end of the list.
        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // deltaJumps sign comes from the velocity which may not match the order of children in
        // the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
        // get the direction.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        int deltaJump;
        if (layoutManager.canScrollHorizontally()) {
            deltaJump = estimateNextPositionDiffForFling(layoutManager,
                    getHorizontalHelper(layoutManager), velocityX, 0);
            // Negative when the end of the list lies to the left, as with reverseLayout, so the
            // jump is flipped.
            if (vectorForEnd.x < 0) {
                deltaJump = -deltaJump;
            }
        } else {
            // Returning NO_POSITION for vertical managers leaves the fling to RecyclerView's
            // normal scrolling.
            deltaJump = 0;
        }

        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        int targetPos = currentPosition + deltaJump;
        // The target is clamped to 0..itemCount-1.
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }

        return targetPos;
    }


    private int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager,
                                                 OrientationHelper helper, int velocityX, int velocityY) {
        // calculateScrollDistance projects the fling velocity to a total travel. The axis with the
        // larger travel is used.
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0) {
            return 0;
        }

        int distance =
                Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1];

        // For example, a 900 px fling over 300 px children gives a jump of 3 positions.
        return (int) Math.round(distance / distancePerChild);
    }

    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager,
                                          OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return INVALID_DISTANCE;
        }

        // Looks for the lowest and highest adapter positions among attached children. Children
        // with NO_POSITION are skipped.
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int pos = layoutManager.getPosition(child);

            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }

            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }

            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        if (minPosView == null || maxPosView == null) {
            return INVALID_DISTANCE;
        }

        int start = Math.min(helper.getDecoratedStart(minPosView),
                helper.getDecoratedStart(maxPosView));
        int end = Math.max(helper.getDecoratedEnd(minPosView),
                helper.getDecoratedEnd(maxPosView));
        int distance = end - start;
        if (distance == 0) {
            return INVALID_DISTANCE;
        }
        // The average decorated width per position. Positions 4 to 7 spanning 1200 px give 1200 /
        // 4 = 300.
        return 1f * distance / ((maxPos - minPos) + 1);
    }


    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The horizontal helper is used even for vertical managers.
        return findStartView(layoutManager, getHorizontalHelper(layoutManager));
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /*
     * Returns the first visible child if at least half of it is still shown, otherwise the next
     * one. Returns null when the last item is already completely visible.
     */

    private View findStartView(RecyclerView.LayoutManager layoutManager,
                               OrientationHelper helper) {
        // Only LinearLayoutManager can report visible positions, so other managers never snap.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstChildPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstChildPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        int lastCompleteVisibleItemPosition = linearLayoutManager
                .findLastCompletelyVisibleItemPosition();
        if (lastCompleteVisibleItemPosition == layoutManager.getItemCount() - 1) {
            return null;
        }
        View firstChildView = layoutManager.findViewByPosition(firstChildPosition);
        // The first item is kept when its end is at least half its width and past 0. With a 300 px
        // item, an end at 160 keeps it and an end at 140 moves to the next item.
        if (helper.getDecoratedEnd(firstChildView) >= helper.getDecoratedMeasurement
                (firstChildView) / 2 && helper.getDecoratedEnd(firstChildView) > 0) {
            return firstChildView;
        } else {
            // This can be null if the next position has no laid-out view.
            return layoutManager.findViewByPosition(firstChildPosition + 1);
        }
    }
}
