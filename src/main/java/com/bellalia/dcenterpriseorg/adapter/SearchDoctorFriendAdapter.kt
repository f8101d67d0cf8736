/*
 * Shows doctor search results in the same row layout as the doctor friend list: round avatar, name
 * with VIP marker, department and title, and hospital. There is no selection state.
 * onBindViewHolderProxy fills each row from a SearchDoctorInfo, whose department, title and
 * hospital sit directly on the item rather than under a nested doctor object.
 */
package com.bellalia.dcenterpriseorg.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.dcenterpriseorg.R
import com.bellalia.dcenterpriseorg.entity.SearchDoctorInfo
import com.bellalia.imsdk.adapter.XBaseRecyclerViewAdapter

class SearchDoctorFriendAdapter : XBaseRecyclerViewAdapter<SearchDoctorInfo, SearchDoctorFriendAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_doctor_friend, parent, false))
    }

    override fun onBindViewHolderProxy(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        Glide.with(holder.ivLogo.context).load(item.headPicFileName).transform(CircleTransform()).into(holder.ivLogo)
        holder.tvName.text = item.name
        val drawable = holder.ivLogo.context.resources.getDrawable(R.drawable.ic_doctor_vip)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Only status 1 shows the VIP icon. Other values pass null, which clears an icon left from
        // a recycled row. The bounds set above are required for setCompoundDrawables to draw it.
        holder.tvName.setCompoundDrawables(null, null,  if(item.status != 1) null else drawable, null)

        holder.tvDepartment.text = holder.ivLogo.context.getString(R.string.xx_xx, item.departments, item.title)
        holder.tvHospital.text = item.hospital
    }


    /**
     * The layout's cb_check is not looked up here, so this adapter never changes the checkbox's
     * visibility or state.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo: ImageView = itemView.findViewById(R.id.iv_logo)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvDepartment: TextView = itemView.findViewById(R.id.tv_department)
        val tvHospital: TextView = itemView.findViewById(R.id.tv_hospital)
    }
}
