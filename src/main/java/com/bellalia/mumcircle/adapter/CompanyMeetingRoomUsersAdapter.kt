/*
 * Shows the people and organisations in a company meeting room as a list with two row layouts:
 * rows whose userId is empty are organisation rows, and the rest are user rows with avatar, name
 * and department line. The isDelete flag controls the delete button on every row, and setting it
 * rebinds the whole list. A tap on a delete button passes that row's bound position and item to
 * the callback registered through setOnDeleteListener.
 */
package com.bellalia.mumcircle.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bellalia.common.adapter.recycle.CBaseRecyclerAdapter
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.mumcircle.entity.CompanyMeetingRoomUsersInfo
import com.bellalia.mumcircle.views.SlideDeleteView
import com.bellalia.yiyaorenim.R

class CompanyMeetingRoomUsersAdapter :
    CBaseRecyclerAdapter<RecyclerView.ViewHolder, CompanyMeetingRoomUsersInfo>() {

    /**
     * The setter rebinds every row, so each delete button appears or hides as soon as the mode
     * changes.
     */
    var isDelete = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // TextUtils.isEmpty is true for both null and "", so an entry with no userId gets type 0
        // and is drawn as an organisation row.
        return if (!TextUtils.isEmpty(item.userId)) 1 else 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = inflateView(viewGroup, R.layout.list_item_company_meeting_room_org)
            ViewHolder(view)
        } else {
            val view = inflateView(viewGroup, R.layout.list_item_company_meeting_room_users)
            UserViewHolder(view)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: CompanyMeetingRoomUsersInfo
    ) {
        if (holder is ViewHolder) {
            holder.tvName.text = item.name
            holder.tvDelete.visibility = if (isDelete) View.VISIBLE else View.GONE
            // The position passed to the callback is the one captured when the row was last bound.
            holder.tvDelete.setOnClickListener {
                deleteListener?.invoke(position, item)
            }
        } else if (holder is UserViewHolder) {
            holder.tvName.text = item.name
            Glide.with(holder.ivLogo.context)
                .load(item.headPic)
                .error(R.drawable.icon_head)
                .transform(CircleTransform())
                .into(holder.ivLogo)
            // With orgName "Sales" and title "Lead" this shows "Sales Lead". With orgName null it
            // shows "Lead", and with both null the text is empty.
            holder.tvDepart.text = "${item.orgName?.let { "$it " } ?: ""}${item.title ?: ""}"
            holder.tvDelete.visibility = if (isDelete) View.VISIBLE else View.GONE
            holder.tvDelete.setOnClickListener {
                deleteListener?.invoke(position, item)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvDelete = itemView.findViewById<TextView>(R.id.tv_delete)
        val deleteView: SlideDeleteView = itemView.findViewById(R.id.delete_view)
        init {
            // Organisation rows switch their slide view off.
            deleteView.isEnabled = false
        }
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivLogo = itemView.findViewById<ImageView>(R.id.iv_logo)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvDepart = itemView.findViewById<TextView>(R.id.tv_depart)
        val tvDelete = itemView.findViewById<TextView>(R.id.tv_delete)
    }

    /**
     * Stays null until setOnDeleteListener is called, so delete taps before then do nothing.
     */
    private var deleteListener: ((Int, CompanyMeetingRoomUsersInfo) -> Unit)? = null

    fun setOnDeleteListener(listener: (Int, CompanyMeetingRoomUsersInfo) -> Unit) {
        deleteListener = listener
    }
}
