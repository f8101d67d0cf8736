/*
 * Shows a doctor list where each row has a round avatar, a name with a VIP marker, a department
 * and title line, a hospital line and an optional checkbox for picking several doctors. A
 * SparseArray keyed by userId holds the picked doctors. setChooseConteacts seeds it, and checkbox
 * changes update it and report each change through OnChangeListener. Turning multipleChoice on or
 * off, or reseeding the picks, rebinds every row so the checkboxes match the stored set.
 */
package com.bellalia.dcenterpriseorg.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.dcenterpriseorg.R
import com.bellalia.dcenterpriseorg.entity.DoctorInfo
import com.bellalia.imsdk.adapter.XBaseRecyclerViewAdapter

import java.util.ArrayList

class DoctorFriendAdapter : XBaseRecyclerViewAdapter<DoctorInfo, DoctorFriendAdapter.ViewHolder>() {

    /**
     * Fired after the stored selection already reflects the change, with the new checked state and
     * the doctor whose row changed.
     */
    interface OnChangeListener{
        fun onChange(isChecked: Boolean, info: DoctorInfo)
    }


    /**
     * Setting this redraws all rows, so every checkbox appears or disappears at once.
     */
    var multipleChoice: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Picked doctors keyed by userId. A row shows as checked when its userId is present here, so
     * two items that share one userId check and uncheck together.
     */
    private val chooseConteacts = SparseArray<DoctorInfo>()
    private var onChangeListener: OnChangeListener? = null

    fun setOnChangeListener(onChangeListener: OnChangeListener?) {
        this.onChangeListener = onChangeListener
    }


    /**
     * Replaces the whole selection. If the list holds the same userId twice, the later entry wins.
     * onChangeListener is not called here.
     */
    fun setChooseConteacts(chooseList: List<DoctorInfo>) {
        chooseConteacts.clear()
        chooseList.forEach{
            chooseConteacts.put(it.userId, it)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_doctor_friend, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // In multiple-choice mode, binding skips the base class and goes straight to the proxy
        // below.
        if(multipleChoice){
            onBindViewHolderProxy(holder, position)
        }else{
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolderProxy(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        Glide.with(holder.ivLogo.context).load(item.headPicFileName).transform(CircleTransform()).into(holder.ivLogo)
        holder.tvName.text = item.name
        val drawable = holder.ivLogo.context.resources.getDrawable(R.drawable.ic_doctor_vip)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // The VIP icon shows only for status 1. Any other value passes null, which also clears an
        // icon left on a recycled row. setCompoundDrawables draws nothing without the bounds set
        // just above.
        holder.tvName.setCompoundDrawables(null, null,  if(item.status != 1) null else drawable, null)

        holder.tvDepartment.text = holder.ivLogo.context.getString(R.string.xx_xx, item.doctor.departments, item.doctor.title)
        holder.tvHospital.text = item.doctor.hospital

        if (multipleChoice) {
            holder.cbCheck.visibility = View.VISIBLE
            // The listener is cleared before isChecked is restored. Otherwise, rebinding a
            // recycled row would count as a user change, alter the selection and call
            // onChangeListener.
            holder.cbCheck.setOnCheckedChangeListener(null)
            holder.cbCheck.isChecked = chooseConteacts.get(item.userId) != null
            holder.cbCheck.setOnCheckedChangeListener{
                buttonView, isChecked ->
                if(isChecked){
                    chooseConteacts.put(item.userId, item)
                }else{
                    chooseConteacts.remove(item.userId)
                }
                onChangeListener?.onChange(isChecked, item)
                // Uses the position captured when this row was bound.
                notifyItemChanged(position)
            }

            // Tapping anywhere on the row flips the checkbox, which runs the change listener
            // above.
            holder.itemView.setOnClickListener { holder.cbCheck.isChecked = !holder.cbCheck.isChecked }
        }else{
            holder.cbCheck.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLogo: ImageView = itemView.findViewById(R.id.iv_logo)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvDepartment: TextView = itemView.findViewById(R.id.tv_department)
        val tvHospital: TextView = itemView.findViewById(R.id.tv_hospital)
        val cbCheck: CheckBox = itemView.findViewById(R.id.cb_check)
    }

}
