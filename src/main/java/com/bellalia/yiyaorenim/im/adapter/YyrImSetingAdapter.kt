/*
 * Shows group members in a grid, with extra add and delete cells at the end. getCount and getItem
 * limit the grid to maxNum cells. getView binds each cell and its click handlers. A shared
 * delete-mode flag, flipped by the delete cell, decides which members show a remove button.
 * Removing a member goes through the activity's server task, and datas changes only when that call
 * succeeds.
 */
package com.bellalia.yiyaorenim.im.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bellalia.common.media.utils.ImageUtil
import com.bellalia.common.media.utils.MedicineApplication
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.widget.CircleImageView
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.yiyaorenim.R
import com.bellalia.yiyaorenim.im.model.YyrImSettingItem
import com.bellalia.yiyaorenim.im.ui.activity.YyrImSettingActivity

class YyrImSetingAdapter(val activity: YyrImSettingActivity,val datas:ArrayList<YyrImSettingItem>) : BaseAdapter() {

    /**
     * Flipped by the delete cell. getView reads it, so after notifyDataSetChanged every cell shows
     * or hides its remove button at the same time.
     */
    private var isDelMode: Boolean = false
    private val TAG = "YyrImSetingAdapter"

    /**
     * Cap on visible cells. getCount cuts longer lists, and getItem remaps the last slots.
     */
    var maxNum = 15//最大数量

    override fun getCount(): Int {
        return Math.min(datas.size, maxNum)
    }

    override fun getItem(position: Int): YyrImSettingItem {
        // 超出最大数量时，末尾几项显示列表最后的条目
        if(datas.size>maxNum && position>=13){
            // With 20 items, position 13 gives 20-(15-13)=18 and position 14 gives 19. So the last
            // two cells show the list's last two entries. The 13 threshold equals maxNum minus
            // two.
            return datas[datas.size-(maxNum-position)]
        }else{
            return  datas[position]
        }
    }

    override fun getItemId(position: Int): Long {
        // Every cell reports id 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {


        // Cells are recycled, so every view field and listener below is set again on each call for
        // the current item.
        var itemView = convertView
        if (itemView == null) {
            itemView = View.inflate(parent.context, R.layout.yyr_im_setting_grid_item, null)
        }
        val item = getItem(position)
        //头像
        if(item.extra == YyrImSettingItem.Extra.USER){

            Glide.with(parent.context)
                    .load(ImageUtil.checkUrlForLoader(item.userInfo?.pic,R.drawable.yyr_def_avatar_circle))
                    .placeholder(R.drawable.yyr_def_avatar_circle)
                    .error(R.drawable.yyr_def_avatar_circle)
                    .dontAnimate()
                    .into(itemView!!.findViewById(R.id.im_group_chat_gridview_imageView) as CircleImageView)
        }else{
            // Cells that are not users get a fixed icon: the add icon for ADD, and the delete icon
            // for anything else.
            val iconRes = if(item.extra == YyrImSettingItem.Extra.ADD) R.drawable.yyr_im_group_chat_add else R.drawable.yyr_im_group_chat_delete
            (itemView!!.findViewById(R.id.im_group_chat_gridview_imageView) as CircleImageView).setImageResource(iconRes)
        }
        // ADD and DELETE return early; any other extra opens that member's detail.
        itemView!!.setOnClickListener {
            when(item?.extra){
                YyrImSettingItem.Extra.ADD -> {
                    activity.requestAddUser()
                    return@setOnClickListener
                }
                YyrImSettingItem.Extra.DELETE -> {
                    isDelMode = !isDelMode;
                    // Redraws every cell so the new mode reaches all remove buttons.
                    notifyDataSetChanged()
                    return@setOnClickListener
                }
                else -> {}
            }
            activity.toUserDetail(item!!)
        }
        //删除
        val deleteBtn = itemView.findViewById(R.id.im_group_chat_gridview_delete_user) as android.widget.Button
        // Visible only in delete mode, and only for items flagged as deletable.
        deleteBtn.visibility = if(isDelMode && item.isShowDelete) View.VISIBLE else View.GONE

        (itemView.findViewById(R.id.im_group_chat_gridview_delete_user) as Button).setOnClickListener {
            // Checks the type and flag again, because the listener is attached even when the
            // button is hidden.
            if(item.extra == YyrImSettingItem.Extra.USER && item.isShowDelete){
                onDeleteUser(item)
            }

        }

        val tv = itemView.findViewById(R.id.im_group_chat_gridview_name) as TextView
        tv.text = item.userInfo?.name ?: ""
        return itemView
    }

    private fun onDeleteUser(item: YyrImSettingItem) {
        Log.w(TAG," onDeleteUser ${item.userInfo?.name}")
        // Sends the member's id as toUserId. The callback treats code 1 as success.
        activity.runImSetTask(PollingURLs.delGroupUser(),mapOf("toUserId" to item.userInfo.id)){
            code, msg, data ->
            if(code!=1){
                // On failure datas is left alone. The toast shows the server message, or a default
                // text when it is null.
                ToastUtil.showToast(MedicineApplication.context,msg?: activity.getString(R.string.del_fail))
            }else{
                // The item is removed locally only after the server confirms, then the grid is
                // redrawn.
                datas.remove(item)
                notifyDataSetChanged()
                ToastUtil.showToast(MedicineApplication.context,activity.getString(R.string.del_success))
            }
        }
    }
}
