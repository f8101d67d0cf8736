/*
 * Shows the entry screen for adding doctor friends and sends each option to another screen, a QR
 * scanner or a WeChat share. initView registers the screen with the default EventBus and onDestroy
 * unregisters it, so a FinishActivtyEvent posted in between closes the screen. The WeChat option
 * first asks the server for an invitation short link and shares only what that request returns.
 */
package com.bellalia.videolink.activity.contact.doctor

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bellalia.common.utils.RequesPermission
import com.bellalia.router.proxy.CommonPaths
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.contact.AddPhoneContactActivity
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.activity.me.MeQrCodeActivity
import com.bellalia.videolink.entity.FinishActivtyEvent
import com.bellalia.videolink.entity.InvitationShortUrlInfo
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.videolink.utils.startActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  添加医生好友
 */
class AddDoctorFriendActivity : BaseTitleActivity() {


    override fun getContentView(): View {
        return inflate(R.layout.activity_add_doctor_friend)
    }

    override fun initView() {
        setTitleStr(R.string.vcs_add_doctor_friend)
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        // Registration here pairs with the unregister in onDestroy; without it finishActivity
        // never receives an event.
        EventBus.getDefault().register(this)
    }


    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_phone_contact).setOnClickListener {
            // The phone-contact screen opens only when the permission is granted; a refusal,
            // whether one-time or permanent, does nothing.
            RequesPermission.requestMailList(mThis) { granted, forever, result ->
                if (granted) {
                    startActivity(Intent(mThis, AddPhoneContactActivity::class.java))
                }
            }
        }
        findViewById<TextView>(R.id.tv_wechat_friends).setOnClickListener {
            // The request sends way=wechat, and the share uses the note and short URL the server
            // returns, so nothing is shared unless onSuccess runs.
            OkHttpUtils.post(mThis, "/health/user/videoCom/invitation/shortUrl")
                .params("way", "wechat")
                .execute(object : LoadingCommonCallBack<InvitationShortUrlInfo>(mThis) {
                    override fun onSuccess(
                        result: InvitationShortUrlInfo,
                        resultCode: Int,
                        resultMsg: String?
                    ) {
                        Utils.shareUrlToWx(
                            mThis,
                            Utils.getString(R.string.video_link_app_name),
                            result.note, result.shortUrl
                        )
                    }
                })
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            startActivity(SearchDoctorActivity::class.java)
        }
        // The view with this id is fetched as a TextView, so it must be a TextView or subclass in
        // the layout for the lookup to succeed.
        findViewById<TextView>(R.id.iv_qr_code).setOnClickListener {
            startActivity(Intent(this, MeQrCodeActivity::class.java))
        }

        findViewById<TextView>(R.id.tv_scan).setOnClickListener {
            CommonPaths.ActivityQRCodeScannerUI.create().start(this)
        }
    }

    /**
     * Another screen posting FinishActivtyEvent closes this one; the event is delivered on the
     * main thread, where finish() runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(event: FinishActivtyEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering keeps the default bus from holding this finished activity as a subscriber.
        EventBus.getDefault().unregister(this)

    }
}
