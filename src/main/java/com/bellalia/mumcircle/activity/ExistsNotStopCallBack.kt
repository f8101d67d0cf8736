/*
 * Decides from the server's existsNotStop flag whether the room may be logged out: false opens a
 * confirmation whose first button runs LogoutConfirmListener, anything else shows a failure
 * message.
 */
package com.bellalia.mumcircle.activity

import com.bellalia.common.widget.dialog.MessageDialog
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.yiyaorenim.R

class ExistsNotStopCallBack(val activity: CompanyMeetingRoomsDetailsActivity) : CommonCallBack<HashMap<String, Boolean>>() {
    override fun onSuccess(result: HashMap<String, Boolean>, resultCode: Int, resultMsg: String?) {
        // A missing key gives null, which is not false, so it falls to the failure dialog.
        if (result["existsNotStop"] == false) {
            val dlg = MessageDialog(activity.mThis,
                    activity.getString(R.string.yyr_whether_to_log_out_of_this_conference_room))
            dlg.btn1ClickListener = LogoutConfirmListener(this)
            dlg.show()
        } else {
            val dlg = MessageDialog(activity.mThis,
                    activity.getString(R.string.yyr_conference_room_logout_failed))
            // The failure message only needs one button.
            dlg.isBtn2Visible = false
            dlg.show()
        }
    }
}
