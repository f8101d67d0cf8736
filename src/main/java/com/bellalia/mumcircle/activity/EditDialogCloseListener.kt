/*
 * Closes the dialog, then finds the sw_limit switch in the listener's activity and unchecks it, so
 * closing leaves the switch off.
 */
package com.bellalia.mumcircle.activity

import android.app.Dialog
import android.view.View
import android.widget.Switch
import com.bellalia.yiyaorenim.R

internal class EditDialogCloseListener(
        private val listener: LimitSwitchClickListener,
        private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val s = listener.activity.findViewById<Switch>(R.id.sw_limit)
        s.isChecked = false
    }

}
