/*
 * Checks an edit dialog's text on confirm: empty trimmed text shows emptyMsg as a toast, otherwise
 * the trimmed text goes to listener.
 */
package com.bellalia.mumcircle.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.bellalia.common.utils.ToastUtil

class ConfirmClickListener(
    private val etInput: EditText,
    private val activity: CompanyMeetingRoomsDetailsActivity,
    private val et: (EditText) -> Unit,
    private val emptyMsg: String,
    private val listener: (String) -> Unit
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Trimming makes "  " count as empty and turns "  abc " into "abc".
        val input = etInput.text.toString().trim()
        if (TextUtils.isEmpty(input)) {
            ToastUtil.show(activity.mThis, emptyMsg)
        } else {
            listener(input)
        }
    }
}
