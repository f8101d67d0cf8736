/*
 * Handles the dialog's confirm click by reading the trimmed input. Empty text shows a toast and
 * keeps the dialog open. Otherwise the value is sent to updateName as monthUseMinute and the
 * dialog closes.
 */
package com.bellalia.mumcircle.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.bellalia.common.utils.ToastUtil
import com.bellalia.yiyaorenim.R

internal class EditDialogConfirmListener(
        private val listener: LimitSwitchClickListener,
        private val input: EditText, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        var s = input.text.toString().trim()
        if (TextUtils.isEmpty(s)) {
            ToastUtil.show(listener.activity.mThis, listener.activity.getString(R.string.yyr_please_enter_the_duration))
        } else {
            // Input such as " 30 " trims to "30" and is sent as 30. Text like "12a" makes toInt
            // throw before dismiss runs.
            listener.activity.updateName(hashMapOf("monthUseMinute" to s.toInt()))
            dialog.dismiss()
        }
    }

}
