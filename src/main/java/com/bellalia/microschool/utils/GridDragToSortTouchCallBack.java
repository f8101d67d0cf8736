/*
 * ItemTouchHelper callback that reorders grid items by long-press drag, with swiping turned off.
 * Dragging stays disabled until setCanDrag(true). Each move over an item of the same view type
 * passes the from and to positions to the listener, which must move the data itself. The listener
 * gets onItemRelease when the drag ends.
 */
package com.bellalia.microschool.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GridDragToSortTouchCallBack extends ItemTouchHelper.Callback {
    private OnItemDragListener onItemDragListener;
    private boolean canDrag;

    public GridDragToSortTouchCallBack(OnItemDragListener onItemDragListener) {
        this.onItemDragListener = onItemDragListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper reads this when a long press happens, so a change takes effect on the
        // next long press.
        return canDrag;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    // 是否开启侧滑删除
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    // 拖拽动作的处理方式 参数1是拖动方向 参数2是侧滑方向
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 只有GridLayoutManager允许四个方向拖拽排序
        return makeMovementFlags(recyclerView.getLayoutManager() instanceof GridLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) { //拖拽的item View类型不同时不允许交换
            return false;
        }
        // Returning true tells ItemTouchHelper the move was applied. This can be called several
        // times in one drag, each time from the item's current position.
        onItemDragListener.onItemDrag(viewHolder.getAdapterPosition(), target.getAdapterPosition()); //  进行交换item位置
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Idle is reported when the dragged item is released. That is where the listener can
        // commit the final order.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {  //手指松开(滑动结束))
            onItemDragListener.onItemRelease();
        }
    }

    public interface OnItemDragListener {
        void onItemDrag(int fromPosition, int toPosition);

        void onItemRelease();
    }
}
