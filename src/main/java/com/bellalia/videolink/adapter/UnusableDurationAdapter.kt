/*
 * Lists unavailable time slots, one row per DurationsDTO, each showing the slot's start and end
 * times and its length in minutes.
 */
package com.bellalia.videolink.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellalia.common.utils.TimeUtils
import com.bellalia.videolink.R
import com.bellalia.videolink.entity.UnusableDurationInfo
import com.bellalia.videolink.utils.Utils

class UnusableDurationAdapter : BaseRecyclerAdapter<UnusableDurationAdapter.ViewHolder, UnusableDurationInfo.DurationsDTO>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        inflateView(parent, R.layout.list_item_unusable_duration).apply {
            return ViewHolder(this)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int, item: UnusableDurationInfo.DurationsDTO) {
        // The holder parameter is nullable, so binding is skipped when it is null. The start and
        // end strings are parsed to long values and formatted again before going into the "xx to
        // xx" template. The time field is divided as a whole number, so 150 shows as "2" and 59
        // shows as "0".
        holder?.apply {
            //不可用时段
            tvDate.text = Utils.getString(
                    R.string.vcs_xx_to_xx,
                    TimeUtils.s_long_2_str(TimeUtils.f_str_2_long(item.startTime)),
                    TimeUtils.s_long_2_str(TimeUtils.f_str_2_long(item.endTime))
            )
            //时长，不可用时间/60，单位：分钟
            tvTime.text = "${item.time / 60}"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
        val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
    }
}
