/*
 * Shows candidate room numbers as a single-choice list in which one row at a time is highlighted.
 * checkPosition holds the chosen index and starts at the first row whenever new data is set. A tap
 * moves the highlight by rebinding only the old row and the new row.
 */
package com.bellalia.mumcircle.adapter

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellalia.common.adapter.recycle.CBaseRecyclerAdapter
import com.bellalia.videolink.utils.Utils
import com.bellalia.yiyaorenim.R

class CreateRoomNumAdapter : CBaseRecyclerAdapter<CreateRoomNumAdapter.ViewHolder, String>() {

    var checkPosition = 0

    /**
     * The selection is reset before the new list is handed to the base class, so any rebinding
     * draws the first row as chosen.
     */
    override fun setData(list: MutableList<String>?) {
        checkPosition = 0
        super.setData(list)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflateView(viewGroup, R.layout.yyr_list_create_room_num) as TextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: String) {
        // Inserts a space after each group of three characters and trims the trailing one.
        // "123456" becomes "123 456" and "12345" becomes "123 45".
        holder.tvNum.text = item.replace("(.{3})".toRegex(), "$1 ").trim()

        if (position == checkPosition) {
            holder.tvNum.setTextColor(Utils.getColor(R.color.color_1F6AFF))
            holder.tvNum.setBackgroundResource(R.drawable.shape_rect_ebf2ff_sw1px_sc1f6aff)
        } else {
            holder.tvNum.setTextColor(Utils.getColor(R.color.color_333333))
            holder.tvNum.setBackgroundColor(Utils.getColor(R.color.color_f9f9f9))
        }

        holder.tvNum.setOnClickListener {
            refreshCheck(position)
        }
    }

    /**
     * Tapping the row that is already chosen does nothing. Otherwise both the newly chosen row and
     * the previous one are rebound to swap their styles.
     */
    private fun refreshCheck(position: Int) {
        if (checkPosition != position) {
            val previous = checkPosition
            checkPosition = position
            notifyItemChanged(checkPosition)
            notifyItemChanged(previous)
        }
    }

    class ViewHolder(val tvNum: TextView) : RecyclerView.ViewHolder(tvNum)
}
