/*
 * Builds a centered, fixed-size Dialog confirming an allocation, with its message filled from name
 * and time. It has two buttons, and each one closes the dialog and then runs its own callback.
 * Callers set the callbacks with the two setters, either before or after show, because each click
 * reads the current field.
 */
package com.bellalia.mumcircle.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bellalia.common.utils.CommonUtils
import com.bellalia.videolink.utils.Utils
import com.bellalia.yiyaorenim.R

class AllocationCompanyTimeSuccessDialog(context: Context, val name:String, val time:String) {
    private val view: View = View.inflate(context,R.layout.dialog_allocation_company_time_success,null)
    private val dialog = Dialog(context, R.style.dialog)
    private var reListener:()->Unit = {}
    /**
     * Both callbacks default to no-ops, so an unset button just dismisses the dialog.
     */
    private var successListener:()->Unit = {}

    init {
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.apply {
                width = CommonUtils.dip2px(context,260f)
                height = CommonUtils.dip2px(context,240f)
                dialog.window?.attributes = this
            }
        }
        // The string resource takes name and time as format arguments, in that order; they are
        // fixed at construction and are not updated later.
        view.findViewById<TextView>(R.id.tv_msg).text = Utils.getString(R.string.yyr_allocation_company_time_success_hint, name, time)
        view.findViewById<View>(R.id.tv_success).setOnClickListener {
            dialog.dismiss()
            successListener.invoke()
        }
        view.findViewById<View>(R.id.tv_re).setOnClickListener {
            dialog.dismiss()
            reListener.invoke()
        }
    }

    fun setOnReListener(list:()->Unit){
        this.reListener = list
    }
    fun setOnSuccessListener(list:()->Unit){
        this.successListener = list
    }
    fun show(){
        dialog.show()
    }
    fun dismiss(){
        dialog.dismiss()
    }
}
