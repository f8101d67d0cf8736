/*
 * Opens a bottom sheet where the user picks how to invite someone to a meeting: colleagues and
 * friends, or a doctor friend. The caller registers a no-argument callback for each choice and
 * then calls show. Either choice runs its callback and then closes the sheet, while cancel only
 * closes it. Both callbacks are no-ops until they are set, so an unset choice just closes the
 * sheet.
 */
package com.bellalia.videolink.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.bellalia.videolink.R

/**
 *会议邀请方式选择弹窗
 */
class MeetingInviteTypeDialog(context: Context) {

    private val view: View = View.inflate(context, R.layout.dialog_meeting_invite_type, null)
    private val dialog = Dialog(context, R.style.dialog)
    private var colleaguesListener:() -> Unit = {}
    private var doctorListener:() -> Unit = {}

    /**
     * The sheet is pinned to the bottom with a transparent background. Removing the decor view's
     * padding and setting MATCH_PARENT width make it span the full screen width.
     */
    init {
        dialog.setContentView(view)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                setAttributes(this)
            }
        }

        view.findViewById<View>(com.bellalia.dclog.R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.tv_colleagues_and_friends).setOnClickListener {
            // The callback runs before dismiss, so the caller's code runs while the dialog is
            // still showing.
            colleaguesListener()
            dismiss()
        }
        view.findViewById<View>(R.id.id_doctor_friend).setOnClickListener {
            doctorListener()
            dismiss()
        }
    }

    fun setOnColleaguesListener(list:() -> Unit){
        colleaguesListener = list
    }

    fun setOnDoctorListener(list:() -> Unit){
        doctorListener = list
    }

    fun show(){
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }
}
