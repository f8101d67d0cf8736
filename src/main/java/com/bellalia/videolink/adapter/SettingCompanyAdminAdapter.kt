/*
 * Shows company administrators in a header-and-footer list, each row with a round avatar, a
 * nickname and a department path. Turning on edit mode rebinds every row so the delete button is
 * shown or hidden according to the current mode. In edit mode, tapping delete passes that row's
 * CompanyAdminInfo to the onDelete callback, which the caller sets through setOnDeleteListener.
 * The signed-in user's own row never gets an active delete button.
 */
package com.bellalia.videolink.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.dcenterpriseorg.entity.CompanyAdminInfo
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.videolink.R
import com.bellalia.videolink.utils.http.Utils

class SettingCompanyAdminAdapter : HeaderAndFooterAdapter<SettingCompanyAdminAdapter.ViewHolder, CompanyAdminInfo>() {

    /**是否编辑*/
    var isEdit = false
        set(value) {
            // Changing the mode alone does not refresh rows already on screen, so the setter
            // forces a full rebind to update every delete button at once.
            field = value
            notifyDataSetChanged()
        }

    /**删除监听*/
    var onDelete: (CompanyAdminInfo) -> Unit = {}

    fun setOnDeleteListener(listener: (CompanyAdminInfo) -> Unit) {
        onDelete = listener
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflateView(parent, R.layout.list_item_setting_company_admin)
        return ViewHolder(itemView)
    }

    override fun onBindContentViewHolder(holder: ViewHolder, position: Int, item: CompanyAdminInfo) {
        Glide.with(holder.ivLogo.context)
                .load(item.headPic)
                .transform(CircleTransform())
                .into(holder.ivLogo)
        holder.tvName.text = item.nickName

        // 分级路径为空时代表还未分配职能部门，分级名称用“/”隔开
        val treePathName = item.treePathName
        holder.tvDesc.text = when {
            treePathName.isNullOrEmpty() -> {
                Utils.getString(R.string.unassigned)
            }
            else -> {
                // Each "/" becomes a space and the ends are trimmed, so "/Dept/Team" displays as
                // "Dept Team".
                item.treePathName.replace("/"," ").trim()
            }
        }

        // Row views are recycled, so each branch sets both visibility and the click listener;
        // otherwise a stale listener from another row could fire.
        if (!isEdit) {
            holder.tvDelete.visibility = View.GONE
            holder.tvDelete.setOnClickListener(null)
        } else {
            if (item.userId != DcUserDB.getUserId()) {
                holder.tvDelete.visibility = View.VISIBLE
                holder.tvDelete.setOnClickListener {
                    onDelete(item)
                }
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                // current user's row stays aligned with the others while offering no delete.
                holder.tvDelete.visibility = View.INVISIBLE
                holder.tvDelete.setOnClickListener(null)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IClickViewHolder {
        val ivLogo: ImageView = itemView.findViewById(com.bellalia.mvpbase.R.id.iv_logo)
        val tvName: TextView = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name)
        val tvDesc: TextView = itemView.findViewById(com.bellalia.wwhappy.R.id.tv_desc)
        val tvDelete: TextView = itemView.findViewById(R.id.tv_delete)
    }
}
