/*
 * Lets a user turn a room's monthly usage limit on or off and change it. The room arrives as an
 * intent extra, and its monthUseMinute value drives both the switch and the text label. Turning
 * the switch off, or confirming a number in either dialog, sends the change to the server through
 * updateName. On success, the room is fetched again with getRoomInfo, which redraws the views, and
 * a refresh event is posted for the company room list.
 */
package com.bellalia.mumcircle.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList
import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.common.utils.ToastUtil
import com.bellalia.mumcircle.views.ExplanationPopupWindow
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R
import org.greenrobot.eventbus.EventBus

/**
 * 房间每月可用时长设置
 */
class MonthUseMinuteActivity : BaseTitleActivity() {
    companion object {
        fun openActivity(
                context: Context,
                roomInfo: RoomInfo
        ) {
            // The extra key "roomInfo" must match the key read back in initView.
            context.startActivity(Intent(context, MonthUseMinuteActivity::class.java)
                    .putExtra("roomInfo", roomInfo))
        }
    }

    /**
     * Set in initView from the intent, and replaced after each successful fetch in getRoomInfo.
     */
    private lateinit var roomInfo: RoomInfo
    override fun getContentView(): View {
        return inflate(R.layout.activity_month_use_minute)
    }

    override fun initView() {
        setTitleStr(R.string.yyr_available_business_hours)
        setBaseTitleColor(Color.WHITE)
        setBackIcon(R.mipmap.icon_back)
        roomInfo = intent.getParcelableExtra("roomInfo")
        // The elvis operator binds tighter than >=, so null becomes -1 and leaves the switch off;
        // any stored value of 0 or more turns it on.
        findViewById<Switch>(R.id.sw_limit).isChecked = roomInfo.monthUseMinute ?: -1 >= 0
        // A null limit shows an empty label rather than the text "null".
        findViewById<TextView>(R.id.tv_limit).text = roomInfo.monthUseMinute?.toString() ?: ""
    }

    override fun initListener() {
        super.initListener()
        // By the time the click listener runs, the switch has already toggled. Unchecked means the
        // user just turned the limit off, so a null value is sent to clear it. Checked means a
        // value is still needed, so the dialog asks for one.
        findViewById<Switch>(R.id.sw_limit).setOnClickListener {
            if (!findViewById<Switch>(R.id.sw_limit).isChecked) {
                updateName(hashMapOf("monthUseMinute" to null))
            } else {
                showEditDialog()
            }
        }

        // Editing works only while the switch is on. Unlike showEditDialog, closing this dialog
        // leaves the switch untouched, because a limit already exists.
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener {
            if (findViewById<Switch>(R.id.sw_limit).isChecked) {
                val mDialog = Dialog(mThis, R.style.DimDialog)
                mDialog.setCanceledOnTouchOutside(false)
                mDialog.setContentView(R.layout.dialog_change_room_name)
                val mTvTitle = mDialog.findViewById<TextView>(R.id.tv_title)
                mTvTitle.text = getString(R.string.yyr_change_the_time_limit)
                val mIvClose = mDialog.findViewById<View>(R.id.iv_close)
                mIvClose?.setOnClickListener { v -> mDialog.dismiss() }
                var etInput = mDialog.findViewById<EditText>(R.id.et_input)
                etInput.hint = ""
                etInput.inputType = InputType.TYPE_CLASS_NUMBER
                // Nine digits at most keeps any all-digit entry at or below 999,999,999, which is
                // under Int.MAX_VALUE, so toInt below cannot overflow.
                etInput.filters = arrayOf(InputFilter.LengthFilter(9))
                mDialog.findViewById<View>(R.id.btn_confirm).setOnClickListener { v ->
                    val reportRequestTxt = etInput.text.toString().trim()
                    // Blank or whitespace-only input is rejected with a toast, and the dialog
                    // stays open.
                    if (TextUtils.isEmpty(reportRequestTxt)) {
                        ToastUtil.show(mThis, getString(R.string.yyr_please_enter_the_duration))
                        return@setOnClickListener
                    }
                    updateName(hashMapOf("monthUseMinute" to reportRequestTxt.toInt()))
                    mDialog.dismiss()
                }
                mDialog.show()
            }
        }

        findViewById<ImageView>(R.id.iv_mark).setOnClickListener {
            ExplanationPopupWindow(mThis, getString(R.string.yyr_month_use_minute_hint))
                    .showAsDropDown(findViewById<ImageView>(R.id.iv_mark))
        }
    }

    private fun showEditDialog() {
        val mDialog = Dialog(mThis, R.style.DimDialog)
        // Back cannot dismiss this dialog, so every exit goes through the close icon or a
        // confirmed value.
        mDialog.setCancelable(false)
        mDialog.setContentView(R.layout.dialog_change_room_name)
        val mIvClose = mDialog.findViewById<View>(R.id.iv_close)
        mIvClose?.setOnClickListener {
            mDialog.dismiss()
            // The switch was turned on before any limit existed, so closing without saving turns
            // it back off to match the stored state.
            findViewById<Switch>(R.id.sw_limit).isChecked = false
        }
        val mTvTitle = mDialog.findViewById<TextView>(R.id.tv_title)
        mTvTitle.text = getString(R.string.yyr_change_the_time_limit)
        var etInput = mDialog.findViewById<EditText>(R.id.et_input)
        etInput.hint = ""
        etInput.inputType = InputType.TYPE_CLASS_NUMBER
        etInput.filters = arrayOf(InputFilter.LengthFilter(9))
        mDialog.findViewById<View>(R.id.btn_confirm).setOnClickListener { v ->
            val reportRequestTxt = etInput.text.toString().trim()
            if (TextUtils.isEmpty(reportRequestTxt)) {
                ToastUtil.show(mThis, getString(R.string.yyr_please_enter_the_duration))
                return@setOnClickListener
            }

            updateName(hashMapOf("monthUseMinute" to reportRequestTxt.toInt()))
            mDialog.dismiss()
        }
        mDialog.show()
    }

    private fun getRoomInfo() {
        // The room is read again by its roomNumber, so the screen shows what the server stored
        // rather than the local edit.
        OkHttpUtils.get(
                        mThis,
                        "esy-equipment-manage/room/get/%s".format(roomInfo.roomNumber))
                .execute(object : CommonCallBack<RoomInfo>() {
                    override fun onSuccess(result: RoomInfo, resultCode: Int, resultMsg: String?) {
                        roomInfo = result
                        // The same rule as in initView applies: a null limit means the switch is
                        // off, and 0 or more means it is on.
                        findViewById<Switch>(R.id.sw_limit).isChecked = roomInfo.monthUseMinute
                                ?: -1 >= 0
                        findViewById<TextView>(R.id.tv_limit).text =
                                roomInfo.monthUseMinute?.toString() ?: ""
                    }
                })
    }

    internal fun updateName(info: HashMap<String, Any?>) {
        // The id tells the server which room to update.
        info["id"] = roomInfo.id
        // containsKey is true even when the value is null. That lets an explicit null clear the
        // limit, while a map without the key keeps the current limit.
        if (!info.containsKey("monthUseMinute")) {
            info["monthUseMinute"] = roomInfo.monthUseMinute
        }
        OkHttpUtils.post(mThis, "esy-equipment-manage/room/update").upJson(info)
                .execute(object : LoadingCommonCallBack<Any>(mThis) {
                    override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                        // Refetching updates both roomInfo and the views, and the event tells
                        // listeners to reload the company room list.
                        getRoomInfo()
                        EventBus.getDefault().post(EventRefreshCompanyRoomList())
                    }
                })
    }
}
