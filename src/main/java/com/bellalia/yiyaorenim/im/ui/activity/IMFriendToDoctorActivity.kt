/*
 * Chat screen that replaces its bottom input area with a 50dp notice bar built in code. onCreate
 * adds the bar to the bottom container and hides the bottom menu. onResume hides the chat bottom
 * view each time the screen returns.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bellalia.common.utils.DisplayUtil
import com.bellalia.yiyaorenim.R

class IMFriendToDoctorActivity : YYRImBaseActivity() {
    lateinit var noneVip: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        noneVip = TextView(this)
        noneVip.gravity = Gravity.CENTER
        noneVip.setBackgroundColor(Color.parseColor("#ffe6c792"))
        noneVip.setTextColor(Color.parseColor("#97673E"))
        noneVip.textSize = 14F
        // Being clickable, the bar takes taps itself instead of letting them reach views behind
        // it.
        noneVip.isClickable = true
        noneVip.isFocusable = true
        noneVip.text = noneVip.context.getString(R.string.yyr_im_vip_out)
        findViewById<FrameLayout>(R.id.layout_bottom_container).addView(noneVip,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 50F)))
        hideBottomMenu()

    }
    override fun onResume() {
        super.onResume()
        noneVip.visibility = View.VISIBLE
        // The bar was made visible on the line before, so this check always hides the chat bottom
        // view.
        mChatBottomView.visibility =if (noneVip.visibility == View.VISIBLE)  View.GONE else  View.VISIBLE
    }

    override fun onHeaderLayoutLoaded(headerLayout: View) {
        super.onHeaderLayoutLoaded(headerLayout)
        // Shows the header's right menu after the base class has loaded the header.
        mRightMenu.visibility = View.VISIBLE
    }

    override fun needSecretMode(): Boolean {
        return true
    }
}
