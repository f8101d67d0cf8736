/*
 * Binds doctor application records into rows of the search-doctor layout, showing the avatar,
 * name, department with title, hospital and the application's status. The status label is only
 * text, since every branch clears its background and its click listener.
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
import com.bellalia.videolink.entity.ApplyDoctorInfo
import com.bellalia.videolink.entity.DoctorApplicationRecordInfo
import com.bellalia.videolink.utils.Utils

class ApplicationRecordDoctorAdapter : BaseRecyclerAdapter<ApplicationRecordDoctorAdapter.ViewHolder, DoctorApplicationRecordInfo>() {

    /**
     * Starts as a no-op, so nothing happens until a listener is set, and setting one replaces the
     * previous one.
     */
    private var onApplyContactListener: (ApplyDoctorInfo) -> Unit = { _ -> }

    fun setOnApplyContactListener(onApplyContactListener: (ApplyDoctorInfo) -> Unit) {
        this.onApplyContactListener = onApplyContactListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(inflateView(parent, R.layout.list_item_search_doctor))

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: DoctorApplicationRecordInfo) {
        // Loads the avatar from headPicFileName and crops it to a circle through CircleTransform.
        Glide.with(holder.ivLogo.context)
                .load(item.headPicFileName)
                .transform(CircleTransform())
                .into(holder.ivLogo)
        holder.tvName.text = item.name
        // Puts the VIP icon at the end of the name only when userStatus is 1; any other value
        // clears it, so a recycled row keeps no stale icon.
        holder.tvName.setCompoundDrawables(null, null,
                if (item.userStatus == 1) Utils.getDrawable(R.mipmap.ic_doctor_vip) else null, null)
        val department = item.departments;
        val title = item.title
        // Formats department and title into the two-placeholder xx_xx string.
        holder.tvDepartment.text = Utils.getString(R.string.xx_xx, department, title)
        holder.tvHospital.text = item.hospital

        // Status 2 shows approved in grey, 3 shows refused in red, and any other value shows the
        // waiting label in orange. Each branch also sets the background and listener to null, so a
        // recycled row never keeps a click handler from an earlier bind.
        when (item.status) {
            2 -> {
                holder.tvApply.setText(R.string.approved)
                holder.tvApply.setTextColor(Utils.getColor(R.color.color_999999))
                holder.tvApply.background = null
                holder.tvApply.setOnClickListener(null)
            }
            3 -> {
                holder.tvApply.setText(R.string.vcs_refused_str)
                holder.tvApply.setTextColor(Utils.getColor(R.color.color_ff4949))
                holder.tvApply.background = null
                holder.tvApply.setOnClickListener(null)
            }
            else -> { // 待审核
                holder.tvApply.setText(R.string.waiting_for_consent)
                holder.tvApply.setTextColor(Utils.getColor(R.color.color_ff960e))
                holder.tvApply.background = null
                holder.tvApply.setOnClickListener(null)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IClickViewHolder {
        val ivLogo: ImageView = itemView.findViewById(R.id.iv_logo)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvDepartment: TextView = itemView.findViewById(R.id.tv_department)
        val tvHospital: TextView = itemView.findViewById(R.id.tv_hospital)
        val tvApply: TextView = itemView.findViewById(R.id.tv_apply)
    }
}
