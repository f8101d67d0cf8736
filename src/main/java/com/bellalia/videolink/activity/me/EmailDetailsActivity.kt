/*
 * Shows the signed-in user's email on the shared phone details layout and opens BindEmailActivity
 * with isUpdate set when the edit label is tapped. The address is read once from DcUserDB. After
 * that, RefreshUserEmailEvent posts keep it current while the screen is registered on the default
 * EventBus.
 */
package com.bellalia.videolink.activity.me

import android.content.Intent
import android.graphics.Color
import android.view.View

import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.entity.LoginResult
import com.bellalia.videolink.entity.event.RefreshUserEmailEvent
import com.bellalia.videolink.utils.Utils

import kotlinx.android.synthetic.main.activity_phone_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmailDetailsActivity : BaseTitleActivity() {
    override fun getContentView(): View {
        return inflate(R.layout.activity_phone_details)
    }

    override fun initView() {
        setTitleStr(R.string.email)
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        val user = DcUserDB.getUser(LoginResult.UserBean::class.java)
        tv_phone.text = user.emailAddress
        // Paired with the unregister in onDestroy, so events stop reaching the screen once it is
        // destroyed.
        EventBus.getDefault().register(this)
        tv_desc.text = Utils.getString(R.string.email)
        tv_edit.text = getString(R.string.modify_email)
        tv_edit.setOnClickListener {
            val intent: Intent = Intent(mThis, BindEmailActivity::class.java)
            intent.putExtra("isUpdate",true)
            startActivity(intent)
        }
    }
    // 此方法在主线程被调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserName(event: RefreshUserEmailEvent){
        // Replaces the text with the event's email, so a change posted elsewhere appears without
        // reading DcUserDB again.
        tv_phone.text = event.email
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
