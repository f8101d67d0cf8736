/*
 * Shows a new group name in the settings screen's name view and as the title of each screen
 * reached by forAllGroupActivity.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.widget.TextView
import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.yiyaorenim.R

internal class GroupNameUpdater(
    private val activity: YyrImGroupSettingActivity,
    val name: String) : (Int, String?, GroupInfo2Bean.Data?) -> Unit {

    /**
     * The name is applied whatever the result code is.
     */
    override fun invoke(resultCode: Int, message: String?, data: GroupInfo2Bean.Data?) {
        val nameView = activity.findViewById<TextView>(R.id.im_group_chat_ui_name_value)
        nameView.text = name
        activity.forAllGroupActivity(ChatTitleSetter(this))
    }
}
