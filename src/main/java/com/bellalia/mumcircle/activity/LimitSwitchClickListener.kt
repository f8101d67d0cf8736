/*
 * Handles clicks on the monthly limit switch. Switched off, it sends monthUseMinute as null
 * through updateName. Switched on, it opens a dialog for a number whose close and confirm buttons
 * get EditDialogCloseListener and EditDialogConfirmListener.
 */
package com.bellalia.mumcircle.activity

import android.app.Dialog
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.bellalia.yiyaorenim.R

internal class LimitSwitchClickListener(val activity: CompanyMeetingRoomsDetailsActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        val s = activity.findViewById<Switch>(R.id.sw_limit)
        // A Switch toggles itself before its click listener runs, so isChecked already holds the
        // new state.
        if (!s.isChecked) {
            activity.updateName(hashMapOf("monthUseMinute" to null))
        } else {
            val dlg = Dialog(activity.mThis!!, R.style.DimDialog)
            dlg.setCanceledOnTouchOutside(false)
            dlg.setContentView(R.layout.dialog_change_room_name)
            val close = dlg.findViewById<View>(R.id.iv_close)
            // The safe call lets a layout without iv_close still show the dialog.
            close?.setOnClickListener(EditDialogCloseListener(this, dlg))
            dlg.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.yyr_change_the_time_limit)
            val input = dlg.findViewById<EditText>(R.id.et_input)
            input.hint = ""
            input.inputType = InputType.TYPE_CLASS_NUMBER
            // Nine digits cap the entry at 999999999.
            input.filters = arrayOf(InputFilter.LengthFilter(9))
            val btnConfirm = dlg.findViewById<View>(R.id.btn_confirm)
            btnConfirm.setOnClickListener(EditDialogConfirmListener(this, input, dlg))
            dlg.show()
        }
    }

}
