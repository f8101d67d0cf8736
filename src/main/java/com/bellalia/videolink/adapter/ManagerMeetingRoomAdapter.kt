/*
 * Shows RoomInfo entries as rows with an icon chosen by room type, the room name, and a room
 * number spaced in groups of three.
 */
package com.bellalia.videolink.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.videolink.R

class ManagerMeetingRoomAdapter :
    BaseRecyclerAdapter<ManagerMeetingRoomAdapter.ViewHolder, RoomInfo>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: RoomInfo) {
        // Type 0 gets the company meeting room icon, and any other type gets the hardware icon.
        holder.ivLogo.setImageResource(if (item.type == 0) R.drawable.ic_company_meeting_room_v2 else R.mipmap.icon_item_hardware)
        holder.tvName.text = item.roomName
        // Adds a space after every three characters, then trims the trailing one. For example,
        // "123456789" becomes "123 456 789" and "12345678" becomes "123 456 78".
        holder.tvNum.text = item.roomNumber.replace("(.{3})".toRegex(), "$1 ").trim()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflateView(R.layout.list_item_manager_meeting_room)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IClickViewHolder {

        val ivLogo = itemView.findViewById<ImageView>(R.id.imageView)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvNum = itemView.findViewById<TextView>(R.id.tv_num)
    }
}
