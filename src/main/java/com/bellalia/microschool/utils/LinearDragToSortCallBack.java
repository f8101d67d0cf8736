/*
 * Lets a RecyclerView reorder items by long-press dragging, vertically only, with swiping turned
 * off. ItemTouchHelper drives the callbacks. While an item is held, each move over a neighbour
 * goes to an OnItemDragListener as a pair of adapter positions, and the dragged view is drawn at
 * 0.9 alpha. When the gesture ends, the listener hears it through onItemRelease and full opacity
 * is restored. Dragging is gated by canDrag, which starts false.
 */
package com.bellalia.microschool.utils;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearDragToSortCallBack extends ItemTouchHelper.Callback {

    private OnItemDragListener onItemDragListener;
    /**
     * Read by ItemTouchHelper through isLongPressDragEnabled; false by default, so long-press
     * dragging stays off until setCanDrag(true) is called.
     */
    private boolean canDrag;

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        this.onItemDragListener = onItemDragListener;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.canDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //线性布局时只允许上下拖动
        final int dragFlags = recyclerView.getLayoutManager() instanceof LinearLayoutManager? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        final int swipeFlags = 0;
        // GridLayoutManager extends LinearLayoutManager, so grids also get up/down only; any other
        // layout manager yields zero drag flags and its items cannot be dragged.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Only reports the two adapter positions; this callback never touches the adapter, so
        // moving the data and notifying the adapter is left to the listener. Returning true tells
        // ItemTouchHelper the move took place.
        onItemDragListener.onItemDragMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper reports ACTION_STATE_IDLE when a drag ends, so the listener learns here
        // that the order has settled.
        if(actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            onItemDragListener.onItemRelease();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Runs on every draw frame of the held item; clearView puts the alpha back to 1.0 once the
        // interaction is over.
        viewHolder.itemView.setAlpha(0.9f);
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
    }

    public interface OnItemDragListener{
        void onItemDragMove(int source, int target);
        void onItemRelease();
    }
}
