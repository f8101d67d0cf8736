/*
 * Binds an email address to the signed-in user, or replaces it when started with the "isUpdate"
 * extra, after checking a four-character emailed code. Text watchers enable the get-code button
 * only for input that passes StringUtils.isEmail. They enable the bind button only when the email
 * also has a code of exactly four characters. Requesting a code first calls a verify endpoint and
 * only on success posts a signed send request; that stores the returned smsId and starts a handler
 * countdown. Binding posts the email, smsId, code and user id. On success it updates the stored
 * user and posts a RefreshUserEmailEvent, then logs out for an update or finishes for a first
 * bind.
 */
package com.bellalia.videolink.activity.me

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bellalia.common.utils.Md5Util
import com.bellalia.common.utils.SignUtil
import com.bellalia.common.utils.StringUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.utils.network.NetworkType
import com.bellalia.common.utils.network.getNetworkType
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils

import java.util.HashMap
import java.util.Locale

import com.bellalia.videolink.entity.LoginResult
import com.bellalia.videolink.entity.event.RefreshUserEmailEvent
import com.bellalia.videolink.utils.BellaliaCallBackImpl
import com.bellalia.videolink.utils.UserComment
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.net.bean.ResponseBean
import com.bellalia.videolink.constants.Constants

import org.greenrobot.eventbus.EventBus

class BindEmailActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * True from the start of a send until that request fails or the countdown reaches zero; it
     * stops a second send while one is pending.
     */
    var isGetCode = false
    var isUpdate = false

    /**
     * Filled from the send response and passed with the bind request; it stays empty until a code
     * has been sent.
     */
    var smsId = ""
    override fun getContentView(): View = inflate(R.layout.activity_bind_email)

    override fun initView() {
        setBackStr(getString(R.string.bing_email))
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        // Chooses both the bind endpoint and what happens after a successful bind.
        isUpdate = intent.getBooleanExtra("isUpdate", false)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_bind).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_claer_number).setOnClickListener(this)
        findViewById<EditText>(R.id.et_phont_number).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val isEmail = StringUtils.isEmail(s.toString())
                findViewById<TextView>(R.id.tv_get_code).isEnabled = isEmail
                // Bind needs both fields valid, so each watcher rechecks the other field; a valid
                // email with code "123" keeps bind disabled.
                findViewById<TextView>(R.id.tv_bind).isEnabled = isEmail && findViewById<EditText>(R.id.et_code).length() == 4


                // The clear icon shows only while the email field has text.
                findViewById<ImageView>(R.id.iv_claer_number).visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) { }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
        })
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phone = findViewById<EditText>(R.id.et_phont_number).text.toString()

                // Mirror of the email watcher, seen from the code field; "phone" holds the email
                // field's text.
                findViewById<TextView>(R.id.tv_bind).isEnabled = s.length == 4 && StringUtils.isEmail(phone)
            }

            override fun afterTextChanged(s: Editable) { }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
        })
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_claer_number -> {
                findViewById<EditText>(R.id.et_phont_number).setText("")
            }
            R.id.tv_get_code -> {
                if (!StringUtils.isEmail(findViewById<EditText>(R.id.et_phont_number).text.toString())) {
                    ToastUtil.showToast(mThis, getString(R.string.please_enter_your_vaild_email))
                } else if (getNetworkType() == NetworkType.NO_NETWORK) {
                    ToastUtil.showToast(mThis, getString(R.string.network_anomaly_hint))
                } else {
                    getEmailCode()
                }
            }
            R.id.tv_bind -> {
                // Only the code length is checked here; email validity comes through the enabled
                // state that the watchers set.
                if (findViewById<EditText>(R.id.et_code).length() != 4) {
                    ToastUtil.showToast(mThis, getString(R.string.please_enter_correct_verify_code))
                } else {
                    emailBind()
                }
            }
            else -> {}
        }
    }

    private fun getEmailCode() {
        //先校验邮箱，再发送验证码
        OkHttpUtils.get(mThis, "/health/user/sms/verify/emailAddress")
                .params("emailAddress", findViewById<EditText>(R.id.et_phont_number).text.toString())
                .params("userType", Constants.USER_TYPE)
                .execute(object : CommonCallBack<Boolean>() {
                    // The Boolean result is not read; any success callback goes on to send the
                    // code.
                    override fun onSuccess(result: Boolean?, resultCode: Int, resultMsg: String?) {
                        // Ignores further verify successes while a send is pending or the
                        // countdown runs.
                        if (isGetCode)
                            return
                        isGetCode = true
                        val email = findViewById<EditText>(R.id.et_phont_number).text.toString()
                        val params = HashMap<String, Any>(3)
                        params["emailAddress"] = email
                        params["userType"] = Constants.USER_TYPE
                        val key = SignUtil.getSignKey()
                        val sign = Md5Util.toMD5(key + email)
                        params["sign"] = sign
                        OkHttpUtils.post(mThis, "/health/sms/common/nologin/sendEmailCode")
                                .upJson(params)
                                .loadingExecute(object : LoadingCommonCallBack<HashMap<String, String>>(mThis) {
                                    override fun onSuccess(result: HashMap<String, String>?, resultCode: Int, resultMsg: String?) {
                                        ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint))
                                        // Starts the countdown at 120: the handler shows "120S",
                                        // then posts 119 after 1000 ms, and so on down to 0.
                                        handler.sendEmptyMessage(120)
                                        // A null map or a missing "smsId" key leaves smsId empty.
                                        smsId = if (result != null) result["smsId"] ?: "" else ""
                                        findViewById<EditText>(R.id.et_code).requestFocus()
                                    }

                                    override fun onError(errorCode: Int, errorStr: String, errorNo: String, dataRoot: ResponseBean<HashMap<String, String>>) {
                                        super.onError(errorCode, errorStr, errorNo, dataRoot)
                                        // Clearing the flag on both failure paths lets the user
                                        // ask again at once instead of waiting.
                                        isGetCode = false
                                    }

                                    override fun onActionError(errorCode: Int, errStr: String) {
                                        super.onActionError(errorCode, errStr)
                                        isGetCode = false
                                    }
                                })
                    }
                })
    }

    private fun emailBind() {
        // With isUpdate the existing address is replaced; otherwise the email is bound to the
        // account.
        OkHttpUtils.post(mThis, if (isUpdate) "/health/user/updateEmailAddress" else "/health/user/bindEmailToPhone")
                .params("emailAddress", findViewById<EditText>(R.id.et_phont_number).text.toString())
                .params("smsId", smsId)
                .params("verifyCode", findViewById<EditText>(R.id.et_code).text.toString())
                .params("userId", DcUserDB.getUserId())
                .execute(object : LoadingCommonCallBack<Any>(mThis) {
                    override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                        // Writes the new address into the locally stored user so other screens
                        // read it, and the event tells any open subscribers.
                        val userBean = DcUserDB.getUser(LoginResult.UserBean::class.java)
                        userBean.emailAddress = findViewById<EditText>(R.id.et_phont_number).text.toString()
                        UserComment.updateCommonUser(userBean, DcUserDB.getToken())
                        EventBus.getDefault().post(RefreshUserEmailEvent(findViewById<EditText>(R.id.et_phont_number).text.toString()))
                        if (isUpdate) {
                            ToastUtil.show(mThis, getString(R.string.edit_successfully_relogin))
                            // After an address change the user is logged out rather than returned
                            // to the previous screen.
                            BellaliaCallBackImpl.logout(mThis)
                        } else {
                            ToastUtil.show(mThis, getString(R.string.bind_successfully))
                            finish()
                        }
                    }
                })
    }

    override fun onDestroy() {
        // Drops pending countdown messages so the handler no longer touches this activity's views
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity; msg.what
     * carries the seconds left.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            // Each positive count updates the label and posts the next lower count one second
            // later.
            if (what > 0) {
                findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                findViewById<TextView>(R.id.tv_get_code).text = String.format(Locale.getDefault(), "%dS", what)
                sendEmptyMessageDelayed(what - 1, 1000)
            } else {
                // At zero the flag is cleared so a new code can be requested, and the label
                // changes to the get-again text.
                isGetCode = false
                findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                findViewById<TextView>(R.id.tv_get_code).text = Utils.getString(R.string.get_again)
            }
        }
    }
}
