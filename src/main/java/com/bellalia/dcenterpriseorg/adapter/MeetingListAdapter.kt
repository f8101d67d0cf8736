/*
 * Lists meeting rooms by name and adds section headers. When the first row is the user's own room,
 * a cloud-meeting-room header goes above it. A smart-hardware-meeting-room header with a spacer
 * goes above the first row that is not that room.
 */
package com.bellalia.dcenterpriseorg.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellalia.common.adapter.recycle.CBaseRecyclerAdapter
import com.bellalia.common.adapter.recycle.IClickViewHolder
import com.bellalia.dcenterpriseorg.R
import com.bellalia.dcenterpriseorg.entity.RoomInfo

class MeetingListAdapter : CBaseRecyclerAdapter<MeetingListAdapter.ViewHolder, RoomInfo>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IClickViewHolder {
        lateinit var tvTitle: TextView
        lateinit var tvName: TextView
        lateinit var vSpace: View
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateView(parent, R.layout.dceo_item_meeting_room_list)
        return ViewHolder(view).also {
            it.tvTitle = it.itemView.findViewById(R.id.tv_title)
            it.tvName = it.itemView.findViewById(R.id.tv_name)
            it.vSpace = it.itemView.findViewById(R.id.v_space_first)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: RoomInfo) {
        holder.tvName.text = item.name
        // Title and spacer are hidden first because holders are reused and only header rows set
        // them visible.
        holder.tvTitle.visibility = View.GONE
        holder.vSpace.visibility = View.GONE

        //2 代表不显示智能硬件会议室标题，其余代表显示
        var status = 2
        // Example: for rooms [own, A, B], row 0 gets the cloud header, row 1 the hardware header
        // with spacer, and row 2 nothing. For [A, B], row 0 gets the hardware header and spacer.
        if(position == 0){
            status = 0;
            if(item._myRoom){
                holder.tvTitle.visibility = View.VISIBLE
                holder.tvTitle.text = "云会议室"
                status = 2
            }
        }else if (position == 1 && data[0]._myRoom){
            status = 1
        }

        if(status != 2){
            holder.vSpace.visibility = View.VISIBLE
            holder.tvTitle.visibility = View.VISIBLE
            holder.tvTitle.text = "智能硬件会议室"
        }
    }

}
