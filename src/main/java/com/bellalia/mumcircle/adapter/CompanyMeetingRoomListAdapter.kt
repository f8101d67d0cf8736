/*
 * Shows a list that mixes name-only node rows with full room rows, picked by each item's isNode
 * flag. getItemViewType returns the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder branches on the holder class. Room rows show a name, a number and a status line
 * whose text and color depend on the room's volume type and balance. Taps on the order button, and
 * on whole rows in arrears, go to the one listener set through setOnOrderListener.
 */
package com.bellalia.mumcircle.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.common.adapter.recycle.CBaseRecyclerAdapter
import com.bellalia.videolink.utils.Utils
import com.bellalia.yiyaorenim.R

class CompanyMeetingRoomListAdapter : CBaseRecyclerAdapter<RecyclerView.ViewHolder, RoomInfo>() {

    /**
     * Defaults to a no-op. Click handlers read this field only when tapped, so a later
     * setOnOrderListener call also applies to rows that are already bound.
     */
    private var listener: (l: RoomInfo) -> Unit = {}

    fun setOnOrderListener(listener: (l: RoomInfo) -> Unit) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // 1 marks a room row and 0 a node row; onCreateViewHolder relies on these exact values.
        return if (!getItem(position).isNode) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            holder = ViewHolder(inflateView(parent, R.layout.yyr_list_item_company_meeting_rooms))
        } else {
            holder = NodeViewHolder(inflateView(parent, R.layout.yyr_list_item_company_meeting_rooms_node))
        }
        return holder
    }

    override fun onBindViewHolder(
        mHolder: RecyclerView.ViewHolder,
        position: Int,
        item: RoomInfo
    ) {
        when (mHolder) {
            is ViewHolder -> {
                mHolder.tvName.text = item.roomName
                mHolder.tvRoomNum.text = Utils.getString(R.string.meeting_number_xx, item.roomNumber)
                mHolder.tvDesc.apply {
                    // For "cube" rooms, a server time past expireTime shows red expiry text, and a
                    // cubeVolume of -1 shows the unlimited text. Any other type shows red arrears
                    // text when timeVolume is negative, otherwise grey duration text.
                    text = when ("cube" == item.volumeType) {
                        true -> {
                            if (item.serverTime > item.expireTime) {
                                // Every branch sets a color because recycled rows keep the color
                                // of the row they showed before.
                                setTextColor(Utils.getColor(R.color.color_ff4949))
                                Utils.getString(R.string.yyr_counting_meeting_room_expire,item.cubeVolume)
                            }else{
                                setTextColor(Utils.getColor(R.color.color_999999))
                                if (item.cubeVolume == -1) Utils.getString(R.string.yyr_counting_meeting_room_unlimited)
                                else Utils.getString(R.string.yyr_counting_meeting_room_xx, item.cubeVolume)
                            }
                        }
                        false -> {
                            if (item.timeVolume < 0) {
                                setTextColor(Utils.getColor(R.color.color_ff4949))
                                Utils.getString(R.string.meeting_romm_arrears)
                            } else {
                                setTextColor(Utils.getColor(R.color.color_999999))
                                Utils.getString(R.string.yyr_duration_meeting_room)
                            }
                        }
                    }
                }

                mHolder.btnOrder.setOnClickListener {
                    listener.invoke(item)
                }
                // A room in arrears also reacts to taps on the whole row
                if(item.timeVolume.toInt()<0)
                // The else branch clears the row listener so a recycled row that showed an arrears
                // room stops reacting to taps.
                mHolder.itemView.setOnClickListener {
                    listener.invoke(item)
                }else mHolder.itemView.setOnClickListener(null)

            }

            is NodeViewHolder -> {
                mHolder.tvName.text = item.roomName
            }
        }
    }

    /**
     * The room layout must contain all four ids, or findViewById fails when the holder is built.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvRoomNum: TextView = itemView.findViewById(R.id.tv_room_num)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
        val btnOrder: TextView = itemView.findViewById(R.id.btn_order)
    }

    /**
     * Node rows only show a name and have no click handling.
     */
    class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }
}
