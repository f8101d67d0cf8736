/*
 * Shows the items of a group's settings grid: users with their avatar and name, plus add and
 * delete tiles drawn from local icons. Tapping the add tile calls the activity to add a user.
 * Tapping the delete tile turns delete mode on or off and redraws the grid, which shows a delete
 * button on items marked isShowDelete. A delete button sends a remove-user request through the
 * activity and, on success, drops the item from datas and redraws. maxNum caps how many items are
 * shown and is uncapped by default.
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
import com.bellalia.yiyaorenim.im.ui.activity.YyrAllGroupActivity

import java.util.ArrayList

/**
 * datas is the same ArrayList the caller passed in, and onDeleteUser removes from it, so the
 * caller's list changes after a successful delete.
 */
class YyrImAllSetingAdapter(
    val activity: YyrAllGroupActivity,
    val datas: ArrayList<YyrImSettingItem>
) : BaseAdapter() {
    private val TAG = "YyrImSetingAdapter"
    /**
     * getCount returns the smaller of datas.size and maxNum, so with the default of Int.MAX_VALUE,
     * 30 items give 30 tiles.
     */
    var maxNum = Int.MAX_VALUE

    override fun getCount(): Int {
        return Math.min(datas.size, maxNum);
    }

    override fun getItem(position: Int): YyrImSettingItem {
        return datas.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    /**
     * One flag is shared by every row and read in getView, so after it changes the whole grid must
     * be rebound before the delete buttons match it.
     */
    private var isDelMode = false

    /**
     * Every bind resets the image, both click listeners, the delete button's visibility and the
     * name, so a recycled convertView keeps nothing from its previous item.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = View.inflate(parent.context, R.layout.yyr_im_setting_grid_item, null)
        }

        val item = getItem(position)
        // USER items load their picture with Glide and fall back to the default round avatar. ADD
        // gets the add icon, and any other extra gets the delete icon.
        if (item.extra === YyrImSettingItem.Extra.USER) {
            Glide.with(parent.context).load(ImageUtil.checkUrlForLoader(item.userInfo?.pic, R.drawable.yyr_def_avatar_circle))
                .placeholder(R.drawable.yyr_def_avatar_circle).error(R.drawable.yyr_def_avatar_circle)
                .dontAnimate()
                .into(view!!.findViewById<View>(R.id.im_group_chat_gridview_imageView) as CircleImageView)
        } else {
            (view!!.findViewById<View>(R.id.im_group_chat_gridview_imageView) as CircleImageView).setImageResource(
                if (item.extra === YyrImSettingItem.Extra.ADD) R.drawable
                    .yyr_im_group_chat_add else R.drawable.yyr_im_group_chat_delete
            )
        }

        view!!.setOnClickListener {

            when (item.extra) {
                YyrImSettingItem.Extra.ADD -> {
                    activity.requestAddUser()
                    return@setOnClickListener
                }

                YyrImSettingItem.Extra.DELETE -> {
                    // notifyDataSetChanged rebinds every tile, which shows or hides each delete
                    // button under the new mode.
                    isDelMode = !isDelMode
                    notifyDataSetChanged()
                    return@setOnClickListener
                }
                else -> {

                }
            }
            // This is reached only when the item is neither ADD nor DELETE.
            activity.toUserDetail(item)
        }

        view!!.findViewById<Button>(R.id.im_group_chat_gridview_delete_user).visibility =
            if (isDelMode && item.isShowDelete) View.VISIBLE else View.GONE
        view!!.findViewById<Button>(R.id.im_group_chat_gridview_delete_user)
            .setOnClickListener {

                // The request is sent only for USER items that are marked deletable, even though
                // visibility is already limited above.
                if (item.extra === YyrImSettingItem.Extra.USER) {
                    if (item.isShowDelete) {
                        onDeleteUser(item)
                    }
                }
            }

        val tvName = view.findViewById<TextView>(R.id.im_group_chat_gridview_name)
        tvName.text = item.userInfo?.name ?: ""

        return view!!;
    }

    /**
     * The callback's id must be 1 for success. Otherwise a toast shows the server message, or
     * del_fail when it is null, and the list is left unchanged. Delete mode stays on after either
     * result.
     */
    private fun onDeleteUser(item: YyrImSettingItem) {
        Log.w(TAG, " onDeleteUser ${item.userInfo?.name}")
        val url = PollingURLs.delGroupUser()
        activity.runImSetTask(url, mutableMapOf("toUserId" to item.userInfo.id)) { id, msg, any ->
            if (id != 1) {
                ToastUtil.showToast(
                    MedicineApplication.context,msg
                        ?: activity.getString(R.string.del_fail)
                )
                return@runImSetTask
            }
            datas.remove(item)
            notifyDataSetChanged()
            ToastUtil.showToast(
                MedicineApplication.context, activity.getString(
                    R.string.del_success
                )
            )
        }
    }
}
