/*
 * Lists meeting rooms under a header/footer-aware adapter, mixing grouping node rows (isNode true)
 * with room rows. Node rows show only a name. Room rows show an icon chosen by room type, the
 * name, the meeting number and a status line. The status depends on whether the room is billed by
 * "cube" volume or by time.
 */
package com.bellalia.mumcircle.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.common.adapter.recycle.HeaderAndFooterAdapter
import com.bellalia.common.adapter.recycle.IClickViewHolder
import com.bellalia.videolink.utils.Utils
import com.bellalia.yiyaorenim.R

class ManagerMeetingRoomAdapter :
    HeaderAndFooterAdapter<RecyclerView.ViewHolder, RoomInfo>() {

    override fun getContentItemViewType(position: Int): Int {
        // position counts content rows only (the headers are already taken off), as getData() does
        val item = getData()[position]
        // Room rows get view type 1 and node rows get 0. onCreateContentViewHolder picks the
        // layout from this value.
        return if (!item.isNode) 1 else 0
    }

    override fun onCreateContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = inflateView(parent, R.layout.yyr_list_item_manager_meeting_room)
            ViewHolder(view)
        } else {
            val view = inflateView(parent, R.layout.yyr_list_item_company_meeting_rooms_node)
            NodeViewHolder(view)
        }
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: RoomInfo
    ) {
        if (holder is ViewHolder) {
            // Type 0 gets the company room icon, and any other type gets the hardware icon.
            holder.ivLogo.setImageResource(if (item.type == 0) R.drawable.ic_company_meeting_room_v2 else R.drawable.icon_item_hardware)
            holder.tvName.text = item.roomName
            holder.tvNum.text = Utils.getString(R.string.meeting_number_xx, item.roomNumber)
            val tvDesc = holder.tvDesc
            // For "cube" rooms, a serverTime later than expireTime counts as expired and is shown
            // in red. For example, serverTime 200 with expireTime 150 is expired.
            val text: String = if ("cube" == item.volumeType) {
                if (item.serverTime > item.expireTime) {
                    tvDesc.setTextColor(Utils.getColor(R.color.color_ff4949))
                    Utils.getString(R.string.yyr_counting_meeting_room_expire, item.cubeVolume)
                } else {
                    tvDesc.setTextColor(Utils.getColor(R.color.color_999999))
                    // A cubeVolume of -1 is shown as unlimited, and any other value is formatted
                    // into the count text.
                    if (item.cubeVolume == -1) {
                        Utils.getString(R.string.yyr_counting_meeting_room_unlimited)
                    } else {
                        Utils.getString(R.string.yyr_counting_meeting_room_xx, item.cubeVolume)
                    }
                }
            } else {
                // For every other volume type, a negative timeVolume shows the arrears text in
                // red, while zero or more shows the plain duration text in grey.
                if (item.timeVolume < 0) {
                    tvDesc.setTextColor(Utils.getColor(R.color.color_ff4949))
                    Utils.getString(R.string.meeting_romm_arrears)
                } else {
                    tvDesc.setTextColor(Utils.getColor(R.color.color_999999))
                    Utils.getString(R.string.yyr_duration_meeting_room);
                }
            }
            // Each branch above sets its own colour, so a recycled row never keeps the red of the
            // room it showed before.
            tvDesc.text = text
        } else if (holder is NodeViewHolder) {
            holder.tvName.text = item.roomName
        }
    }

    class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        IClickViewHolder {
        val ivLogo = itemView.findViewById<ImageView>(R.id.imageView)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvNum = itemView.findViewById<TextView>(R.id.tv_num)
        val tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
    }
}
