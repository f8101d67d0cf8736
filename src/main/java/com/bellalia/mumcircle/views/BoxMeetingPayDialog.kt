/*
 * Shows a Dialog pinned to the bottom of the screen for a payment choice, full screen width and
 * 260 dp tall, with pay and cancel buttons. Cancel runs its callback and then dismisses, while pay
 * runs its callback and leaves the dialog open, so the pay handler or the caller must call
 * dismiss. Outside taps do not close it.
 */
package com.bellalia.mumcircle.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.bellalia.common.utils.CommonUtils
import com.bellalia.yiyaorenim.R

class BoxMeetingPayDialog(context: Context) {
        private val view: View = View.inflate(context, R.layout.dialog_box_meeting_pay,null)
        private val dialog = Dialog(context, R.style.dialog)
        private var payListener:()->Unit = {}
        /**
         * Both default to no-ops, so unset buttons do nothing beyond the dismiss on cancel.
         */
        private var cancelListener:()->Unit = {}

        init {
                dialog.setContentView(view)
                dialog.setCanceledOnTouchOutside(false)
                dialog.window?.apply {
                        setGravity(Gravity.BOTTOM)
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // Clearing the decor view padding lets the MATCH_PARENT width reach the
                        // screen edges.
                        decorView.setPadding(0,0,0,0)
                        attributes.apply {
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                height = CommonUtils.dip2px(context, 260f)
                                dialog.window?.attributes = this
                        }
                }
                // The callback runs before dismiss, so it sees the dialog still showing.
                view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
                        cancelListener.invoke()
                        dismiss()
                }
                view.findViewById<View>(R.id.tv_pay).setOnClickListener {
                        payListener.invoke()
                }
        }

        fun setOnPayListener(list:()->Unit){
                this.payListener = list
        }
        fun setOnCancelListener(list:()->Unit){
                this.cancelListener = list
        }

        fun show(){
                dialog.show()
        }
        fun dismiss(){
                dialog.dismiss()
        }
}
