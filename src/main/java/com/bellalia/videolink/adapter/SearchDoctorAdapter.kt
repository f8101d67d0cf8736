/*
 * Lists doctors found by search and lets the user send a contact request to those not yet linked.
 * Each row shows a circular avatar, the name with a VIP marker for status 1, department and title,
 * and the hospital. An apply button takes its text, color, background and click handling from the
 * friend state. The screen supplies the request action through setOnApplyContactListener, and the
 * button calls it with the bound item.
 */
package com.bellalia.videolink.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.common.ui.OnIntervalClickListener
import com.bellalia.videolink.R
import com.bellalia.videolink.entity.ApplyDoctorInfo
import com.bellalia.videolink.utils.Utils

class SearchDoctorAdapter : BaseRecyclerAdapter<SearchDoctorAdapter.ViewHolder, ApplyDoctorInfo>() {

    /**
     * Defaults to a no-op, so taps before a listener is set do nothing.
     */
    private var onApplyContactListener: (ApplyDoctorInfo) -> Unit = {}

    fun setOnApplyContactListener(onApplyContactListener: (ApplyDoctorInfo) -> Unit) {
        this.onApplyContactListener = onApplyContactListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflateView(R.layout.list_item_search_doctor)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: ApplyDoctorInfo) {
        Glide.with(holder.ivLogo.context)
            .load(item.logoUrl)
            .transform(CircleTransform())
            .into(holder.ivLogo)
        holder.tvName.text = item.name
        holder.tvName.setCompoundDrawables(
            null,
            null,
            if (item.status == 1) Utils.getDrawable(R.mipmap.ic_doctor_vip) else null,
            null
        )
        holder.tvDepartment.text = Utils.getString(R.string.xx_xx, item.departments, item.title)
        holder.tvHospital.text = item.hospital
        // existFriend is checked first, so a doctor who is already a friend shows approved even if
        // existFriendApply is also true.
        if (item.existFriend) {
            holder.tvApply.setText(R.string.approved)
            holder.tvApply.setTextColor(Utils.getColor(R.color.color_999999))
            // Background and listener are cleared in both non-actionable states because a recycled
            // holder may still carry the add-friend button's style and click handler.
            holder.tvApply.background = null
            holder.tvApply.setOnClickListener(null)
        } else if (item.existFriendApply) {
            holder.tvApply.setText(R.string.waiting_for_consent)
            holder.tvApply.setTextColor(Utils.getColor(R.color.color_ff960e))
            holder.tvApply.background = null
            holder.tvApply.setOnClickListener(null)
        } else {
            holder.tvApply.setText(R.string.add_friend)
            holder.tvApply.setTextColor(Utils.getColor(R.color.color_1f6aff))
            holder.tvApply.setBackgroundResource(R.drawable.shape_rect_ffffff_r4dp_sw1dp_sc1f6aff)
            // The click goes through OnIntervalClickListener with 500 and calls the current
            // listener with this row's item.
            holder.tvApply.setOnClickListener(object : OnIntervalClickListener(500) {
                override fun onIntervalClick(view: View) {
                    onApplyContactListener(item)
                }
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IClickViewHolder {

        val ivLogo = itemView.findViewById<ImageView>(R.id.iv_logo)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvDepartment = itemView.findViewById<TextView>(R.id.tv_department)
        val tvHospital = itemView.findViewById<TextView>(R.id.tv_hospital)
        val tvApply = itemView.findViewById<TextView>(R.id.tv_apply)
    }
}
