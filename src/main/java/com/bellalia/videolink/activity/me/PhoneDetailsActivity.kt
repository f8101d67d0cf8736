/*
 * Shows the signed-in user's telephone from the stored user and opens BindPhoneActivity so it can
 * be changed. The shown number is replaced whenever a RefreshUserPhoneEvent is posted on EventBus.
 * The activity registers with the bus in initView and unregisters in onDestroy.
 */
package com.bellalia.videolink.activity.me

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.entity.LoginResult
import com.bellalia.videolink.entity.event.RefreshUserPhoneEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *   手机号
 */
class PhoneDetailsActivity : BaseTitleActivity() {
    override fun getContentView(): View {
        return inflate(R.layout.activity_phone_details)
    }

    override fun initView() {
        setTitleStr(R.string.phone_number)
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        val user: LoginResult.UserBean = DcUserDB.getUser(LoginResult.UserBean::class.java)
        findViewById<TextView>(R.id.tv_phone).text = user.telephone
        // Must pair with the unregister in onDestroy, otherwise the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            var intent = Intent(mThis, BindPhoneActivity::class.java)
            intent.putExtra("isUpdate", true)
            startActivity(intent)
        }
    }

    /**
     * MAIN delivers the event on the main thread, which the TextView update needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserName(event: RefreshUserPhoneEvent) {
        findViewById<TextView>(R.id.tv_phone).text = event.phone
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
