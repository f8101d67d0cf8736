/*
 * Edits the room's name through the activity's edit dialog, unless the room is not loaded or
 * isSelfDeviceNumber is true. The input takes plain text up to 30 characters, filled with the
 * current name. The confirmed text is sent as roomName.
 */
package com.bellalia.mumcircle.activity

import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.bellalia.yiyaorenim.R

internal class NameClickListener(private val owner: CompanyMeetingRoomsDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (owner.roomInfo != null && !owner.roomInfo.isSelfDeviceNumber) {
            owner.showEditDialog(
                owner.getString(R.string.yyr_update_meeting_name),
                owner.getString(R.string.yyr_company_room_name_hint),
                {
                    it.inputType = InputType.TYPE_CLASS_TEXT
                    it.filters = arrayOf(InputFilter.LengthFilter(30))
                    it.hint = owner.getString(R.string.yyr_the_conference_name_does_not_exceed_9_characters)
                    it.setText(owner.roomInfo.roomName)
                    // Puts the cursor after the last character, or at 0 when the name is null or
                    // empty, so the position never passes the text.
                    it.setSelection(if (!TextUtils.isEmpty(owner.roomInfo.roomName)) owner.roomInfo.roomName!!.length else 0)
                },
                {
                    owner.updateName(hashMapOf("roomName" to it))
                })
        }
    }
}
