/*
 * Wraps a centered, fixed-size Dialog that shows a failure message and a retry button. The
 * constructor builds and configures it, callers register a retry callback, and then they call
 * show. Tapping outside does not close it, so the retry button or dismiss is the only way out.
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
import com.bellalia.yiyaorenim.R

class AllocationCompanyTimeFailureDialog(context: Context,val msg:String?) {
    private val view: View = View.inflate(context, R.layout.dialog_allocation_company_time_failure,null)
    private val dialog = Dialog(context, R.style.dialog)
    /**
     * Starts as a no-op, so a retry tap before setOnRetryListener is called only closes the
     * dialog.
     */
    private var retryListener:()->Unit = {}

    init {
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.apply {
                width = CommonUtils.dip2px(context, 260f)
                height = CommonUtils.dip2px(context, 160f)
                // Writes the edited attributes back so the 260 by 160 dp size takes effect.
                dialog.window?.attributes = this
            }
        }
        view.findViewById<View>(R.id.tv_re).setOnClickListener {
            dialog.dismiss()
            retryListener.invoke()
        }
        // With a null msg, the text from the layout stays.
        if(msg!=null){
            view.findViewById<TextView>(R.id.tv_msg).text = msg
        }
    }

    fun setOnRetryListener(list:()->Unit){
        this.retryListener = list
    }

    fun show(){
        dialog.show()
    }
    fun dismiss(){
        dialog.dismiss()
    }
}
