/*
 * Lists DoctorInfo entries in the doctor search row layout, showing an avatar, the name with a VIP
 * marker, department and title, and the hospital. BaseRecyclerAdapter creates holders through
 * onCreateViewHolder and passes each row's item to the three-argument onBindViewHolder. The holder
 * hides its apply button, so the shared layout reads as a plain friend entry.
 */
package com.bellalia.videolink.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.videolink.R
import com.bellalia.videolink.entity.DoctorInfo
import com.bellalia.videolink.utils.Utils

class DoctorFriendAdapter : BaseRecyclerAdapter<DoctorFriendAdapter.ViewHolder, DoctorInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflateView(R.layout.list_item_search_doctor)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: DoctorInfo) {
        // CircleTransform crops the avatar into a circle, and Glide ties the request to the
        // ImageView's context.
        Glide.with(holder.ivLogo.context)
            .load(item.headPicFileName)
            .transform(CircleTransform())
            .into(holder.ivLogo)
        holder.tvName.text = item.name
        // Only status 1 puts the VIP icon at the end of the name. Any other status clears it,
        // which also resets a recycled row.
        holder.tvName.setCompoundDrawables(
            null,
            null,
            if (item.status == 1) Utils.getDrawable(R.mipmap.ic_doctor_vip) else null,
            null
        )
        holder.tvDepartment.text = Utils.getString(R.string.xx_xx,item.doctor.departments,item.doctor.title)
        holder.tvHospital.text = item.doctor.hospital
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IClickViewHolder {

        val ivLogo = itemView.findViewById<ImageView>(R.id.iv_logo)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvDepartment = itemView.findViewById<TextView>(R.id.tv_department)
        val tvHospital = itemView.findViewById<TextView>(R.id.tv_hospital)
        val tvApply = itemView.findViewById<TextView>(R.id.tv_apply)

        /**
         * INVISIBLE hides the button but keeps its space in the layout.
         */
        init {
            tvApply.visibility = View.INVISIBLE
        }
    }
}
