/*
 * Lists meeting rooms against one booking window given by startTime and minuteLength, together
 * with items flagged isNode that act as section dividers. Room rows show the name, meeting number
 * and capacity type. A usable room shows a check icon and can be tapped, while an unusable one
 * shows its status text and, when booked, the overlapping appointment time. checkPosition holds
 * the one selected adapter position, refresh moves it and rebinds both rows, and checkRoom reads
 * the selected item back.
 */
package com.bellalia.videolink.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.common.utils.TimeUtils
import com.bellalia.videolink.R
import com.bellalia.videolink.entity.MeetingRoomInfoV2
import com.bellalia.videolink.utils.Utils

class ChooseRoomAdapter(val startTime: Long, val minuteLength: Int) : BaseRecyclerAdapter<RecyclerView.ViewHolder, MeetingRoomInfoV2>() {

    /**
     * Adapter position of the checked row, or -1 when nothing is checked.
     */
    var checkPosition = -1

    /**
     * Type 0 is the divider and type 1 a room row; onCreateViewHolder picks the layout from this
     * value.
     */
    override fun getItemViewType(position: Int): Int =
            if (getItem(position).isNode) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) ViewHolder(inflateView(parent, R.layout.list_item_choose_room))
            else NodeViewHolder(inflateView(parent, R.layout.list_item_choose_room_node))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: MeetingRoomInfoV2) {
        // Divider rows get no binding, so they show their layout's own text.
        if (holder is ViewHolder) {
            holder.tvName.text = item.name
            holder.tvMeetingNumber.text = Utils.getString(R.string.meeting_number_xx, item.meetingNumber)
            // Only cube rooms show a capacity: cubeVolume -1 means unlimited and any other value
            // is shown as the count. Other types show the duration label.
            holder.tvType.text = if ("cube" == item.volumeType) {
                if (item.cubeVolume == -1) {
                    Utils.getString(R.string.vcs_counting_meeting_room_unlimited)
                } else {
                    Utils.getString(R.string.vcs_counting_meeting_room_xx, item.cubeVolume)
                }
            } else {
                Utils.getString(R.string.vcs_duration_meeting_room)
            }

            // first tells whether the room can take the window, and second is the status text
            // compared below.
            val usable = item.isUsable(startTime, minuteLength)
            if (usable.first) {
                holder.ivCheck.visibility = View.VISIBLE
                holder.tvState.visibility = View.GONE
                holder.tvTime.visibility = View.GONE

                // 选中状态
                if (position == checkPosition) {
                    holder.ivCheck.setImageResource(R.mipmap.ic_select)
                } else {
                    holder.ivCheck.setImageResource(R.mipmap.ic_no_select)
                }
                // The tap handler captures the position at bind time and selects that row.
                holder.itemView.setOnClickListener { refresh(position) }
            } else {
                // Unusable rows drop any listener left from a recycled usable row, so they cannot
                // be checked.
                holder.itemView.setOnClickListener(null)

                holder.ivCheck.visibility = View.GONE
                holder.tvState.visibility = View.VISIBLE
                holder.tvState.text = usable.second
                if (usable.second == Utils.getString(R.string.vcs_have_booked)) {
                    holder.tvTime.visibility = View.VISIBLE
                    // Cleared first so that a recycled row shows no earlier time when no
                    // appointment overlaps.
                    holder.tvTime.text = ""
                    holder.tvState.setTextColor(Utils.getColor(R.color.color_666666))

                    item.appointmentTimeList?.forEach {
                        // An appointment matches when it overlaps any part of the
                        // window. For example, minuteLength 30 puts the end 1,800,000 ms after
                        // startTime.
                        if (it.beginTime <= startTime + minuteLength * 60L * 1000L && startTime <= it.endTime) {
                            // Only the first overlapping appointment is shown, because the return
                            // ends the bind right after it.
                            val timeStr = Utils.getString(R.string.vcs_xx_to_xx,
                                    TimeUtils.f_long_3_str(it.beginTime),
                                    TimeUtils.f_long_3_str(it.endTime)
                            )
                            holder.tvTime.text = timeStr
                            return
                        }
                    }
                } else {
                    holder.tvTime.visibility = View.GONE
                    // Only the in-use, expired and overdue texts set a color: in use is grey and
                    // the other two are red.
                    when (usable.second) {
                        Utils.getString(R.string.vcs_in_use) -> {
                            holder.tvState.setTextColor(Utils.getColor(R.color.color_666666))
                        }
                        Utils.getString(R.string.vcs_have_expired), Utils.getString(R.string.vcs_has_been_overdue_bills) -> {
                            holder.tvState.setTextColor(Utils.getColor(R.color.color_ff4949))
                        }
                    }
                }
            }
        }
    }

    /**
     * Null while checkPosition is -1, otherwise the item at that position.
     */
    val checkRoom: MeetingRoomInfoV2?
        get() = if (checkPosition != -1) getItem(checkPosition) else null

    /**
     * Rebinds both the old and the new row so that the old check icon clears. For example, moving
     * from 2 to 4 notifies rows 2 and 4, while calling refresh(4) again does nothing, so a tap
     * never unchecks a row.
     */
    fun refresh(position: Int) {
        val lastCheckPosition = checkPosition
        if (position != lastCheckPosition) {
            checkPosition = position
            notifyItemChanged(lastCheckPosition)
            notifyItemChanged(checkPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvMeetingNumber: TextView = itemView.findViewById(R.id.tv_meeting_number)
        val tvType: TextView = itemView.findViewById(R.id.tv_type)
        val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
        val tvState: TextView = itemView.findViewById(R.id.tv_state)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    }

    class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }
}
