/*
 * Shows a group's settings grid of members plus add and delete tiles, capped at maxNum (15) tiles.
 * When there are more items than that, the last two slots show the final items of datas instead of
 * the items in order. Tapping the add tile calls the activity to add a user. Tapping the delete
 * tile turns delete mode on or off, which shows delete buttons on items marked isShowDelete. A
 * delete button sends a remove-user request through the activity and, on success, removes the item
 * from datas and redraws the grid.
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
import com.bellalia.imsdk.db.po.ChatGroupPo
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.yiyaorenim.R
import com.bellalia.yiyaorenim.im.model.YyrImSettingItem
import com.bellalia.yiyaorenim.im.ui.activity.YyrImGroupSettingActivity

import java.util.ArrayList

class YyrImGroupSetingAdapter(
    val activity: YyrImGroupSettingActivity,
    val datas: ArrayList<YyrImSettingItem>
) : BaseAdapter() {
    private val TAG = "YyrImGroupSetingAdapter"
    /**
     * For example, 20 items give getCount 15, and items beyond the cap reach the grid only through
     * the remapping in getItem.
     */
    var maxNum = 15
    /**
     * This is assigned through setPo. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupPo: ChatGroupPo
    override fun getCount(): Int {
        return Math.min(datas.size, maxNum);
    }

    override fun getItem(position: Int): YyrImSettingItem {
        // When the list is truncated, the trailing slots show the last items of the list
        if (datas.size > maxNum) {
            // The threshold of 13 is fixed, so maxNum minus 13 trailing slots are remapped, which
            // is two at 15. With 20 items, position 13 reads datas[20-(15-13)] = datas[18] and
            // position 14 reads datas[19], while positions 0 to 12 read datas[0] to datas[12].
            if (position >= 13) {
                return datas.get(datas.size - (maxNum - position))
            }
        }
        return datas.get(position)
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    fun setPo(groupPo: ChatGroupPo) {
        this.groupPo = groupPo
    }

    /**
     * One delete-mode flag is shared by all tiles and read during every bind.
     */
    private var isDelMode = false

    /**
     * Each bind resets the image, both listeners, the delete button's visibility and the name, so
     * a recycled view keeps nothing from its previous item.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = View.inflate(parent.context, R.layout.yyr_im_setting_grid_item, null)
        }

        val item = getItem(position)
        // USER items load their avatar with Glide and fall back to the default round avatar. ADD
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

        // The listener captures the item returned by getItem, so a remapped trailing slot opens or
        // deletes that end-of-list item.
        view!!.setOnClickListener {

            when (item.extra) {
                YyrImSettingItem.Extra.ADD -> {
                    activity.requestAddUser()
                    return@setOnClickListener
                }

                YyrImSettingItem.Extra.DELETE -> {
                    // Rebinding every tile shows or hides the delete buttons under the new mode.
                    isDelMode = !isDelMode
                    notifyDataSetChanged()
                    return@setOnClickListener
                }
                else -> {

                }
            }
            // This is reached only for items that are neither ADD nor DELETE.
            activity.toUserDetail(item)
        }

        // The delete button is visible only when delete mode is on and the item is marked
        // deletable.
        view!!.findViewById<Button>(R.id.im_group_chat_gridview_delete_user).visibility =
            if (isDelMode && item.isShowDelete) View.VISIBLE else View.GONE
        view!!.findViewById<Button>(R.id.im_group_chat_gridview_delete_user)
            .setOnClickListener {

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
     * Success needs a callback id of 1. Otherwise a toast shows the server message, or del_fail
     * when it is null, and nothing is removed.
     */
    private fun onDeleteUser(item: YyrImSettingItem) {
        Log.w(TAG, " onDeleteUser ${item.userInfo?.name}")
        val url = PollingURLs.delGroupUser()
        activity.runImSetTask(url, mapOf("toUserId" to item.userInfo.id)) { id, msg, any ->
            if (id != 1) {
                ToastUtil.showToast(
                    MedicineApplication.context, msg
                        ?: activity.getString(R.string.del_fail)
                )
                return@runImSetTask
            }
            // The removal shrinks datas. Once its size is at or below maxNum, getItem stops
            // remapping: 16 items become 15 and every position then reads directly.
            datas.remove(item)
            notifyDataSetChanged()
            ToastUtil.showToast(
                MedicineApplication.context,
                activity.getString(R.string.del_success)
            )
        }
    }
}
