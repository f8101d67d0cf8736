/*
 * Shows a centered, fixed-size dialog where the user enters a recovery time for a room and submits
 * it to the server. The constructor fills the recyclable-time label, sizes the window and wires
 * cancel and confirm. Confirm checks the input and sends a GET request whose path holds the
 * entered text and the room number. On success it shows a toast, runs the registered callback and
 * dismisses. Touching outside the dialog does not close it.
 */
package com.bellalia.mumcircle.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.common.utils.CommonUtils
import com.bellalia.videolink.utils.Utils
import com.bellalia.yiyaorenim.R

import com.bellalia.common.utils.ToastUtil
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils

class RecycleCompanyTimeDialog(context: Context,val roomInfo:RoomInfo,val time:Int) {

    private val view = View.inflate(context, R.layout.dialog_recycle_company_time, null)
    private val etTime: EditText = view.findViewById(R.id.et_time)
    private val tvRecycle: TextView = view.findViewById(R.id.tv_recycle)
    private val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
    private val tvOk: TextView = view.findViewById(R.id.tv_ok)

    private val dialog = Dialog(context, R.style.dialog)

    init {
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        // Integer division turns time into whole units before formatting, e.g. 150 becomes 2.
        tvRecycle.text = Utils.getString(R.string.yyr_recyclable_time,time/60)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = window?.attributes
        // The window is fixed at 290 by 225 dp, converted to pixels for the device.
        attributes?.width = CommonUtils.dip2px(context,290f)
        attributes?.height = CommonUtils.dip2px(context,225f)
        window?.attributes = attributes

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvOk.setOnClickListener {
            // only a non-empty, non-zero time is sent to the server
            if (etTime.text.isEmpty()||etTime.text.toString().toInt()==0){
                ToastUtil.show(context, Utils.getString(R.string.yyr_please_enter_a_number_greater_than_0))
                return@setOnClickListener
            }
            // The entered text goes into the path unchanged, e.g. 30 for room R1 gives
            // .../time/30/R1.
            val url=String.format("/esy-equipment-manage/room/recovery/time/%s/%s",etTime.text.toString() ,roomInfo.roomNumber)
            OkHttpUtils.get(context,url)
                    .execute(object :LoadingCommonCallBack<Any?>(context){
                        // Only onSuccess is overridden here, and it is the only path on which this
                        // callback dismisses the dialog.
                        override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                            ToastUtil.show(context,context.getString(R.string.yyr_successful_recovery))
                            // Qualified with the outer class because plain this inside the
                            // anonymous callback refers to the callback object.
                            this@RecycleCompanyTimeDialog.recycleListener()
                            dismiss()
                        }
                    })
        }
    }

    /**
     * No-op by default, and read only when a request succeeds, so it can be set at any time before
     * then.
     */
    private var recycleListener = {}

    fun setOnRecycleListener(list: () -> Unit) {
        recycleListener = list
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
