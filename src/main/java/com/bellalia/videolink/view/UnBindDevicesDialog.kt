/*
 * Shows a full-width sheet at the bottom of the screen with cancel and unbind actions. Unbind
 * opens a MessageDialog confirmation; its first button runs the callback set by
 * setOnUnbindListener and then closes the sheet, while cancel only closes it.
 */
package com.bellalia.videolink.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.bellalia.common.widget.dialog.MessageDialog
import com.bellalia.videolink.R
import com.bellalia.videolink.utils.http.Utils

class UnBindDevicesDialog(context: Context) {


    private val view: View = View.inflate(context, R.layout.dialog_unbing_devices, null)
    private val dialog: Dialog = Dialog(context, R.style.dialog)
    /**
     * Starts as a no-op and is read only when the user confirms, so setting it after show still
     * takes effect.
     */
    private var unbindListener :(() -> Unit) = {}

    init {
        dialog.setContentView(view)
        dialog.window?.run {
            setGravity(Gravity.BOTTOM)
            // Colour 0 is fully transparent, so only the layout's own background shows.
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        view.findViewById<View>(com.bellalia.dclog.R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.id_unbind).setOnClickListener {
            // Ask for confirmation before running the unbind callback
            MessageDialog(context,context.getString(R.string.vcs_confirm_to_unbind_3rd_meeting_room)).run {
                setBtn1Text(Utils.getString(R.string.vcs_untie))
                setBtn1TextColor(Utils.getColor(R.color.color_ff4949))
                setBtn1ClickListener {
                    unbindListener()
                    // The label targets this sheet, not the MessageDialog that is the receiver of
                    // run.
                    this@UnBindDevicesDialog.dismiss()
                }
                show()
            }
        }

    }

    fun setOnUnbindListener(list: (() -> Unit)){
        unbindListener = list
    }

    fun show(){
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }
}
