/*
 * A single-choice list of addresses built from plain TextViews, where checkPosition marks the
 * chosen row and -1 means none. A tap runs refresh, which moves the highlight by rebinding the old
 * and new rows and reports the pick through the base adapter's item click listener. clearCheck
 * drops the choice, and getAddressInfo reads it back.
 */
package com.bellalia.videolink.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellalia.videolink.R
import com.bellalia.videolink.entity.AddressInfo
import com.bellalia.videolink.utils.http.Utils

class SelectAddressAdapter:BaseRecyclerAdapter<SelectAddressAdapter.ViewHolder,AddressInfo>() {

    var checkPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = TextView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Utils.dipToPx(30))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,14F)
        view.setPadding(Utils.dipToPx(15),0,0,0)
        view.gravity = Gravity.CENTER_VERTICAL
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: AddressInfo) {
        if (checkPosition == position) {
            holder.view.setTextColor(Utils.getColor(R.color.color_1f6aff))
        } else {
            holder.view.setTextColor(Utils.getColor(R.color.gray_666666))

        }
        holder.view.text = item.name
        holder.itemView.setOnClickListener {
            refresh(holder,position,item)
        }
    }

    fun refresh(holder: ViewHolder, position: Int, item: AddressInfo) {
        // Tapping the row that is already chosen does nothing and fires no callback. For example,
        // with row 2 checked, tapping row 5 sets checkPosition to 5, rebinds rows 5 and 2, then
        // calls the listener.
        if (position != checkPosition) {
            val lastPosition = checkPosition
            checkPosition = position
            notifyItemChanged(checkPosition)
            notifyItemChanged(lastPosition)
            getItemClickListener()?.onItemClick(holder, position, item)
        }
    }

    fun clearCheck() {
        if (checkPosition != -1) {
            val lastPosition = checkPosition
            checkPosition = -1
            notifyItemChanged(lastPosition)
        }
    }

    /**
     * Expects a selection to exist: with checkPosition at -1, it passes -1 to getItem.
     */
    fun getAddressInfo(): AddressInfo {
        return getItem(checkPosition)
    }

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view), IClickViewHolder
}
