/*
 * Lets the user move minutes from a company's duration pool into one room's account. initView
 * reads the company id and an optional room number from the intent, loads the pool through
 * getCompanyInfo, and loads the room through getRoomInfo when a room number was passed. Two text
 * watchers keep the minute entry within the pool, trigger room lookups, and refresh the hint. The
 * commit button sends the allocation and reacts through success or failure dialogs.
 * durationPoolInfo and roomInfo are shared by all these callbacks, and commit is enabled only when
 * both are loaded and a minute value is entered; their time values are divided by 60 to get
 * minutes.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bellalia.common.ui.OnIntervalClickListener
import com.bellalia.common.utils.ToastUtil
import com.bellalia.mumcircle.entity.DurationPoolInfo
import com.bellalia.mumcircle.views.AllocationCompanyTimeFailureDialog
import com.bellalia.mumcircle.views.AllocationCompanyTimeSuccessDialog
import com.bellalia.net.bean.ResponseBean
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R
import kotlinx.android.synthetic.main.activity_allocation_company_time.*

class AllocationCompanyTimeActivity : BaseTitleActivity() {
    // Pool detail from the last successful getCompanyInfo call; null until then. Its time / 60 is
    // the upper bound for the entered minutes.
    private var durationPoolInfo: DurationPoolInfo? = null
    // Room detail from getRoomInfo. It is set back to null when the room number has the wrong
    // length or the lookup reports an action error, which disables commit.
    var roomInfo: DurationPoolInfo? = null
    private lateinit var companyId: String
    private var roomNumber: String? = null

    override fun getContentView(): View {
        return inflate(R.layout.activity_allocation_company_time)
    }

    override fun initView() {
        setTitleStr(getString(R.string.yyr_enterprise_time_pool_allocation))
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        // companyId must be assigned here, before getCompanyInfo on the next lines reads it to
        // build its URL.
        companyId = intent.getStringExtra("companyId")
        roomNumber = intent.getStringExtra("roomNumber")
        getCompanyInfo()
        // Hint and total show zeros until the company and room requests return and overwrite them.
        findViewById<TextView>(R.id.tv_company_time_allocation_hint)
            .text = Html.fromHtml(getString(R.string.yyr_company_time_allocation, 0, 0))
        findViewById<TextView>(R.id.tv_company_time)
            .text = getString(R.string.yyr_total_time_of_the_enterprise, 0)
        roomNumber?.let {
            findViewById<EditText>(R.id.et_num).setText(it)
            getRoomInfo(it)
        }
    }

    override fun initListener() {
        super.initListener()
        et_time.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Commit stays disabled for an empty entry and otherwise depends on both detail
            // objects being loaded.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextView>(R.id.tv_time).text = ""
                    findViewById<TextView>(R.id.tv_minute).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_commit).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.tv_commit).isEnabled = roomInfo != null && durationPoolInfo != null
                    findViewById<TextView>(R.id.tv_minute).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                    // Strip leading zeros
                    if (s.length != 1 && s.startsWith('0')) {
                        val toString = s.toString().toInt().toString()
                        et_time.setText(toString)
                        et_time.setSelection(toString.length)
                        return
                    }
                    val value = s.toString().toInt()
                    // Clamp to the minutes left in the company pool
                    val allValue = ((durationPoolInfo?.time ?: 0) / 60)
                    if (value > allValue) {
                        et_time.setText(allValue.toString())
                        et_time.setSelection(allValue.toString().length)
                        return
                    }

                    findViewById<TextView>(R.id.tv_time).text = s.toString()
                    // The hint shows the room's current minutes and its minutes after allocation.
                    // A room time of 600 with an entry of 5 gives 10 and 15.
                    val roomValue = ((roomInfo?.time ?: 0) / 60)
                    val toString = (roomValue + value)
                    // An entry of 0, or a missing room or pool, leaves the previous hint text in
                    // place.
                    if (value > 0 && roomInfo != null && durationPoolInfo != null)
                        findViewById<TextView>(R.id.tv_company_time_allocation_hint)
                           .text = Html.fromHtml(
                                   getString(R.string.yyr_company_time_allocation, roomValue, toString))
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<EditText>(R.id.et_num).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.trim()?.toString()?.let {
                    // Look up the room once a full room number has been entered
                    if (it.length == 6 || it.length == 9) {
                        getRoomInfo(it)
                    } else {
                        roomInfo = null
                        findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_commit).isEnabled = false
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        tv_commit.setOnClickListener(object : OnIntervalClickListener(500) {
            override fun onIntervalClick(v: View?) {
                val toString = et_time.text
                // Zero is rejected here even though the minute watcher allows a "0" entry.
                if (toString.isEmpty() || toString.toString().toInt() == 0) {
                    ToastUtil.show(mThis, getString(R.string.yyr_please_enter_a_number_greater_than_0))
                    return
                }

                // The room number is captured once, so onActionError refreshes the same room that
                // was sent, even if the field changes while the request runs.
                val number = findViewById<EditText>(R.id.et_num).text.toString()
                // Minutes and room number travel as path segments of a GET request, in that order.
                val url = String.format("/esy-equipment-manage/room/allot/time/%s/%s",
                        findViewById<EditText>(R.id.et_time).text.toString(), number)
                OkHttpUtils.get(mThis, url)
                        .execute(object : LoadingCommonCallBack<Any>(mThis) {
                            override fun onSuccess(o: Any?, actionCode: Int, msg: String?) {
                                // The account name falls back to an empty string if roomInfo was
                                // cleared while the request was running.
                                val successDialog = AllocationCompanyTimeSuccessDialog(mThis, roomInfo?.accountName ?: "",
                                        findViewById<EditText>(R.id.et_time).text.toString())
                                // "Allocate again" reloads the pool, clears the entry, and reloads
                                // the room. Clearing the entry fires the minute watcher, which
                                // hides the minute views and disables commit.
                                successDialog.setOnReListener {
                                    successDialog.dismiss()
                                    getCompanyInfo()
                                    findViewById<EditText>(R.id.et_time).setText("")
                                    getRoomInfo(findViewById<EditText>(R.id.et_num).text.toString())
                                }
                                successDialog.setOnSuccessListener {
                                    successDialog.dismiss()
                                    finish()
                                }
                                successDialog.show()
                            }
                            // This failure path shows the dialog with a null message. The
                            // action-error path below shows the server's message.
                            override fun onError(
                                actionCode: Int,
                                errorMsg: String?,
                                body: String?,
                                responseBean: ResponseBean<Any>?
                            ) {
                                super.onError(actionCode, errorMsg, body, responseBean)
                                AllocationCompanyTimeFailureDialog(mThis, null).show()
                            }
                            override fun onActionError(actionCode: Int, errorMsg: String?) {
                                super.onActionError(actionCode, errorMsg)
                                // Both balances are reloaded before the failure dialog opens.
                                getCompanyInfo()
                                getRoomInfo(number)
                                AllocationCompanyTimeFailureDialog(mThis, errorMsg).show()
                            }
                        })
            }
        })
    }

    // This request and getRoomInfo share one endpoint and differ only in the second path segment:
    // "2" here with the company id, "3" there with the room number.
    private fun getCompanyInfo() {
        val url = String.format("duration-account/account/duration/getDetail/%s/%s/%s",
                "1", "2", companyId)
        OkHttpUtils.get(mThis, url)
                .execute(object : LoadingCommonCallBack<DurationPoolInfo>(mThis) {
                    override fun onSuccess(t: DurationPoolInfo, actionCode: Int, msg: String?) {
                        durationPoolInfo = t
                        durationPoolInfo?.let { info ->
                            findViewById<TextView>(R.id.tv_company_time).text =
                                getString(R.string.yyr_total_time_of_the_enterprise, info.time / 60)
                        }

                        // Room minutes for the hint, or 0 while no room is loaded.
                        var time = (roomInfo?.time ?: 0) / 60
                        var enteredMinutes = if (TextUtils.isEmpty(et_time.text)) 0 else {
                            et_time.text.toString().toInt()
                        }

                        // A refreshed pool may hold less than the current entry, so the entry is
                        // clamped again. enteredMinutes takes the clamped value because the hint is built
                        // below, before relying on the re-entered listener.
                        var allValue = (durationPoolInfo?.time ?: 0) / 60
                        if (enteredMinutes > allValue) {
                            findViewById<EditText>(R.id.et_time).setText(allValue.toString())
                            findViewById<EditText>(R.id.et_time)
                                    .setSelection(allValue.toString().length)
                            enteredMinutes = allValue
                        }
                        // The hint is rebuilt only when a room is also loaded; otherwise it keeps
                        // its previous text.
                        if (roomInfo != null && durationPoolInfo != null) {
                            findViewById<TextView>(R.id.tv_company_time_allocation_hint).text =
                                Html.fromHtml(getString(R.string.yyr_company_time_allocation, time, time + enteredMinutes))
                        }
                    }
                })
    }

     // The entered minutes are not clamped here, because the room does not bound them; only the
     // pool does. On success this method also decides whether commit is enabled.
     fun getRoomInfo(number: String?) {
        val url = String.format("duration-account/account/duration/getDetail/%s/%s/%s",
                "1", "3", number)
        OkHttpUtils.get(mThis, url)
                .execute(object : LoadingCommonCallBack<DurationPoolInfo>(mThis) {
                    override fun onSuccess(t: DurationPoolInfo, actionCode: Int, msg: String?) {
                        roomInfo = t
                        findViewById<TextView>(R.id.tv_name).text = t.accountName
                        findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
                        // Integer division truncates, so a room time of 90 shows as 1 minute.
                        val info = roomInfo?.time?.let { it / 60 } ?: 0
                        val num = if (TextUtils.isEmpty(et_time.text)) 0 else {
                            et_time.text.toString().toInt()
                        }
                        if (roomInfo != null && durationPoolInfo != null) {
                            findViewById<TextView>(R.id.tv_company_time_allocation_hint).text =
                                Html.fromHtml(getString(R.string.yyr_company_time_allocation, info, info + num))
                        }
                        // A room result alone does not enable commit; the pool must already be
                        // loaded and minutes entered.
                        findViewById<TextView>(R.id.tv_commit).isEnabled = roomInfo != null
                                && durationPoolInfo != null && !TextUtils.isEmpty(et_time.text)
                    }
                    override fun onActionError(actionCode: Int, errorMsg: String?) {
                        super.onActionError(actionCode, errorMsg)
                        roomInfo = null
                        findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                        // roomInfo was just set to null, so this expression always disables
                        // commit.
                        findViewById<TextView>(R.id.tv_commit).isEnabled = roomInfo != null
                                && durationPoolInfo != null && !TextUtils.isEmpty(et_time.text)
                    }
                })
    }

    companion object {
        fun openActivity(context: Context, companyId: String) {
            // Passes no room number, so initView skips the prefill and the room lookup.
            openActivity(context, companyId, null)
        }

        fun openActivity(context: Context, companyId: String, roomNumber: String?) {
            val intent = Intent(context, AllocationCompanyTimeActivity::class.java)
            // These extra keys must match the ones read in initView.
            intent.putExtra("companyId", companyId)
            intent.putExtra("roomNumber", roomNumber)
            context.startActivity(intent)
        }
    }
}
