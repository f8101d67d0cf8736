/*
 * Renders personal app tiles and sends a tap to where that app opens. Each bind loads the icon,
 * sets the name and description, and paints a rounded background in the item's own color. It then
 * attaches a click listener that checks the app's Android protocol first, then two known app ids,
 * and otherwise asks the user to update.
 */
package com.bellalia.videolink.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths
import com.bellalia.common.AppConfig
import com.bellalia.common.utils.ToastUtil
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.LightWebActivity
import com.bellalia.videolink.entity.PersonAppInfo
import com.bellalia.videolink.utils.Utils

class PersonAppAdapter : BaseRecyclerAdapter<PersonAppAdapter.ViewHolder, PersonAppInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflateView(R.layout.list_item_person_app)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: PersonAppInfo) {
        Glide.with(holder.ivLogo.context)
            .load(item.pic)
            .into(holder.ivLogo)
        holder.tvName.text = item.name
        holder.tvDesc.text = item.desc
        // A new GradientDrawable per bind gives each tile its own color with 14dp corners.
        // Color.parseColor throws IllegalArgumentException for a string it can't parse.
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(item.backgroundColor))
        drawable.cornerRadius = Utils.dipToPx(14).toFloat()
        holder.itemView.background = drawable
        // The listener is replaced on every bind, so a recycled view always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            val androidProtocol = item.androidProtocol
            if (!androidProtocol.isNullOrEmpty() && androidProtocol.startsWith("h5://{{server_name}}")) {
                val intent = Intent(holder.ivLogo.context, LightWebActivity::class.java)
                intent.putExtra("url", androidProtocol.replaceFirst("h5://{{server_name}}", AppConfig.getHtmlEnvi()))
                holder.ivLogo.context.startActivity(intent)
            } else if (item.appId == "xsxsh") {
                val intent = Intent(holder.ivLogo.context, LightWebActivity::class.java)
                intent.putExtra("url", "${AppConfig.getHtmlEnvi()}/online-academic-meeting/web/dist/#/meetingList")
                holder.ivLogo.context.startActivity(intent)
            } else if (item.appId == "cloud-disk") {
                MobileCloudDiskapiPaths.ActivityCloudDiskMainActivity.create().start(holder.ivLogo.context)
            } else {
                ToastUtil.show(holder.ivLogo.context, Utils.getString(R.string.please_update_the_app_and_try_again))
            }
        }
    }

    /**
     * Unlike the other holders shown here, this one does not implement IClickViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivLogo = itemView.findViewById<ImageView>(R.id.iv_logo)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
    }
}
