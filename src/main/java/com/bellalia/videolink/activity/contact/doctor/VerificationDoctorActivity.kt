/*
 * Shows the doctor passed in the "doctorInfo" extra and sends a friend request with an editable
 * verification message. initView fills the doctor card and pre-fills the message with the current
 * user's name. Tapping tv_add passes the edited text to apply(), which posts it with friendType 3.
 * On success it closes SearchDoctorActivity through a FinishActivtyEvent, opens
 * ApplicationRecordActivity and finishes itself.
 */
package com.bellalia.videolink.activity.contact.doctor

import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.common.utils.ToastUtil
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.entity.ApplyDoctorInfo
import com.bellalia.videolink.entity.FinishActivtyEvent
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.videolink.utils.startActivity
import kotlinx.android.synthetic.main.activity_verification_doctor.*
import org.greenrobot.eventbus.EventBus

class VerificationDoctorActivity : BaseTitleActivity() {
    /**
     * Filled from the "doctorInfo" extra that SearchDoctorActivity puts as a Parcelable.
     */
    private val doctorInfo: ApplyDoctorInfo by extra("doctorInfo")
    override fun getContentView() = inflate(R.layout.activity_verification_doctor)

    override fun initView() {
        setTitleStr(R.string.vcs_add_doctor_friend)
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        Glide.with(mThis).load(doctorInfo.logoUrl)
                .transform(CircleTransform())
                .into(iv_logo)
        tv_name.text = doctorInfo.name
        // The VIP icon sits to the right of the name only when status is 1.
        tv_name.setCompoundDrawables(null, null, if (doctorInfo.status == 1) Utils.getDrawable(R.mipmap.ic_doctor_vip) else null, null)
        tv_department.text = Utils.getString(R.string.xx_xx, doctorInfo.departments, doctorInfo.title)
        tv_hospital.text = doctorInfo.hospital

        // INVISIBLE hides tv_apply but keeps its space in the layout.
        tv_apply.visibility = View.INVISIBLE
        // The default message names the current user, and the user may edit it before sending.
        ed_verification.setText(getString(R.string.vcs_add_verfivation_content, DcUserDB.getUserName()))
    }

    override fun initListener() {
        super.initListener()
        tv_add.setOnClickListener {
            // Sends whatever the field holds at tap time, even if it was edited to empty.
            apply(ed_verification.text.toString())
        }
    }

    private fun apply(content: String?) {
        OkHttpUtils.post(mThis, "/health/user/friend/apply")
                .params("friendId", doctorInfo.id)
                .params("friendType", 3)
                .params("verifyMsg", content)
                .execute(object : LoadingCommonCallBack<Any>(mThis) {
                    override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                        ToastUtil.showToast(mThis, R.string.issued)
                        // SearchDoctorActivity finishes on this event, so leaving the record
                        // screen does not return to the search.
                        EventBus.getDefault().post(FinishActivtyEvent())
                        startActivity<ApplicationRecordActivity>()
                        // Closing this screen as well leaves ApplicationRecordActivity in place of
                        // both.
                        finish()
                    }

                    override fun onStart() {
                        super.onStart()
                        // Disabled while the request runs so repeated taps cannot send duplicate
                        // applications.
                        tv_add.isEnabled = false
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Enabled again once the request ends, so another attempt can be made.
                        tv_add.isEnabled = true
                    }
                })
    }
}
