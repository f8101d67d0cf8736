/*
 * Lets the user pick a country code, request an SMS verification code and then bind or change the
 * account's phone number. Text watchers on the number and code fields decide when the get-code and
 * bind buttons are enabled. getPhoneCode first calls a telephone-verify endpoint and, only on
 * success, posts a signed send-code request; that success stores smsId and starts a 120-second
 * countdown on handler. phoneBind sends smsId with the 4-digit code, then updates the stored user,
 * posts RefreshUserPhoneEvent and closes the screen. isGetCode is shared by the countdown, the
 * number watcher and the send-code error callbacks.
 */
package com.bellalia.videolink.activity.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bellalia.common.utils.Md5Util
import com.bellalia.common.utils.SignUtil
import com.bellalia.common.utils.StringUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.utils.network.NetworkType
import com.bellalia.common.utils.network.getNetworkType
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.net.bean.ResponseBean
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.constants.Constants
import com.bellalia.videolink.dialog.SelectAreaDialog
import com.bellalia.videolink.entity.LoginResult
import com.bellalia.videolink.entity.event.RefreshUserPhoneEvent
import com.bellalia.videolink.utils.UserComment
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils

import java.util.Locale
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.greenrobot.eventbus.EventBus

class BindPhoneActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * Stays empty until a send-code request succeeds. phoneBind sends it as is, so a bind without
     * a prior code request sends an empty string.
     */
    var smsId = ""
    /**
     * 修改手机号码
     */
    var isUpdate: Boolean = false


    override fun getContentView(): View {
        return inflate(R.layout.activity_bind_phone)
    }

    override fun initView() {
        setBackStr(getString(R.string.bind_mobile_phone_number))
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        // Read from the launching intent, defaulting to false. It picks the endpoint and parameter
        // name in phoneBind and the success toast.
        isUpdate = intent.getBooleanExtra("isUpdate", false)
    }

    override fun initListener() {
        super.initListener()
        tv_bind.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        iv_claer_number.setOnClickListener(this)
        et_phont_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //判断是否是手机号，如果是，获取验证码按钮就可以点击
                val isPhoneNumber = isPhoneNumber(s.toString())
                // isGetCode is checked so that typing while the countdown runs does not re-enable
                // the button.
                tv_get_code.isEnabled = isPhoneNumber && !isGetCode
                // Both watchers recompute this, so editing either field re-evaluates the bind
                // button against the other field's current value.
                tv_bind.isEnabled = isPhoneNumber && et_code.length() == 4
                iv_claer_number.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //如果验证码的长度不足4位，那么绑定点击不了
                val phone = et_phont_number.text.toString()
                tv_bind.isEnabled = s.length == 4 && isPhoneNumber(phone)
            }
        })

        tv_area.setOnClickListener {
            val dialog = SelectAreaDialog(mThis)
            dialog.setOnSelectAreaListener {
                // A selected code of 44 shows as "+44". isPhoneNumber and getPhoneCode read this
                // text back to choose validation and request formatting.
                tv_area_code.text = "+${it.code}"
                tv_area.text = it.cname
                // The label's width is read 50 ms later rather than at once, because the new
                // text's width is only known after layout.
                Utils.runUiThread({ et_phont_number.setCompoundDrawablePadding(tv_area_code.width) }, 50)
            }
            dialog.show()
        }
    }

    /**
     * Empty or null input is rejected. "+86" uses StringUtils.isPhoneNumber. Any other area code
     * accepts any non-empty all-digit string, so "07700900123" passes and "0770-090" fails.
     */
    fun isPhoneNumber(phone: String?): Boolean {
        return if (TextUtils.isEmpty(phone)) {
            false
        } else {
            if ("+86" == tv_area_code.text.toString()) {
                StringUtils.isPhoneNumber(phone)
            } else {
                val pattern = Pattern.compile("^[0-9]+\$")
                val matcher = pattern.matcher(phone)
                matcher.matches()
            }

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Checks run in order: number format, then connectivity, and only then the network
            // request.
            com.chinamediportal.videolink.R.id.tv_get_code -> if (!isPhoneNumber(et_phont_number.text.toString())) {
                ToastUtil.showToast(mThis, getString(R.string.please_enter_the_correct_phone_number))
            } else if (getNetworkType() == NetworkType.NO_NETWORK) {
                ToastUtil.showToast(mThis, getString(R.string.network_anomaly_hint))
            } else {
                getPhoneCode()
            }
            com.chinamediportal.videolink.R.id.iv_claer_number -> et_phont_number.setText("")
            // Only the code length is checked here. The number's validity is enforced by the
            // watchers, which keep this button disabled otherwise.
            com.chinamediportal.videolink.R.id.tv_bind -> if (et_code.length() != 4) {
                ToastUtil.showToast(mThis, getString(R.string.please_enter_correct_verify_code))
            } else {
                phoneBind()
            }
        }
    }

    /**
     * 是否已经点击了获取验证码的按钮
     */
    var isGetCode: Boolean = false

    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // msg.what carries the seconds left. Each message reschedules itself with what - 1
            // after 1000 ms, so 120 shows "120S" down to "1S", and the 0 message re-enables the
            // button with the get-again text.
            if (msg.what > 0) {
                isGetCode = true
                tv_get_code.isEnabled = false
                tv_get_code.text = String.format(Locale.getDefault(), "%dS", msg.what)
                sendEmptyMessageDelayed(msg.what - 1, 1000)
            } else {
                isGetCode = false
                tv_get_code.isEnabled = true
                tv_get_code.text = Utils.getString(R.string.get_again)
            }
        }
    }

    override fun onDestroy() {
        // Drops any pending countdown message so that handleMessage does not run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**先校验手机号，再发送短信验证码*/
    private fun getPhoneCode() {
        var phone = et_phont_number.text.toString()
        val areaCode = tv_area_code.text.toString()
        // For other codes the "+" is stripped and prefixed to the number, so "+44" and
        // "7700900123" become "44-7700900123". "+86" numbers are sent bare. The same value is used
        // for both the verify and send requests.
        if ("+86" != areaCode) {
            val s = areaCode.substring(1)
            phone = s + "-" + phone
        }
        // The send-code request is made only inside this callback's onSuccess, so a failed verify
        // step sends no SMS.
        OkHttpUtils.get(mThis, "/health/user/sms/verify/telephone")
                .params("telephone", phone).params("userType", Constants.USER_TYPE)
                .execute(object : CommonCallBack<Boolean>() {
                    override fun onSuccess(result: Boolean?, resultCode: Int, resultMsg: String?) {
                        val params = HashMap<String, Any>(3)
                        params.put("phone", phone)
                        params.put("userType", Constants.USER_TYPE)
                        // The signature is the MD5 of the sign key followed by the exact phone
                        // string sent in params.
                        val sign = Md5Util.toMD5(SignUtil.getSignKey() + phone)
                        params.put("sign", sign)
                        OkHttpUtils.post(mThis, "/health/sms/common/sendSMSCode").upJson(params)
                                .loadingExecute(object : LoadingCommonCallBack<HashMap<String, String>>(mThis) {
                                    override fun onSuccess(result: HashMap<String, String>?, resultCode: Int, resultMsg: String?) {
                                        ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint))
                                        // Starts the countdown at 120 seconds. handler sets
                                        // isGetCode and disables the button on the first tick.
                                        handler.sendEmptyMessage(120)
                                        // A response without "smsId" leaves it as an empty string.
                                        smsId = result?.get("smsId").orEmpty()
                                        et_code.requestFocus()
                                    }

                                    override fun onError(code: Int, msg: String, errorMsg: String, responseBean: ResponseBean<HashMap<String, String>>) {
                                        super.onError(code, msg, errorMsg, responseBean)
                                        // Resets isGetCode because no countdown was started, so
                                        // the number watcher can enable the button again.
                                        isGetCode = false
                                    }

                                    override fun onActionError(code: Int, msg: String) {
                                        super.onActionError(code, msg)
                                        isGetCode = false
                                    }
                                })
                    }
                })
    }

    private fun phoneBind() {
        // isUpdate selects both the endpoint and the number's parameter name. The number is the
        // raw field text, without the area-code prefix that getPhoneCode adds.
        OkHttpUtils.post(mThis, if (isUpdate) "/health/user/updateTelePhone" else "/health/user/bindPhoneToEmail")
                .params(if (isUpdate) "telephone" else "phone", et_phont_number.text.toString())
                .params("smsId", smsId)
                .params("verifyCode", et_code.text.toString())
                .params("userId", DcUserDB.getUserId())
                .execute(object : LoadingCommonCallBack<Any>(mThis) {
                    override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                        // Rewrites the cached user's telephone with the entered number and saves
                        // it with the current token. Then it posts the event for other screens and
                        // finishes.
                        val user = DcUserDB.getUser(LoginResult.UserBean::class.java)
                        user.telephone = et_phont_number.text.toString()
                        UserComment.updateCommonUser(user, DcUserDB.getToken())
                        EventBus.getDefault().post(RefreshUserPhoneEvent(et_phont_number.text.toString()))
                        ToastUtil.show(mThis, if (isUpdate) getString(R.string.edit_successfully) else getString(R.string.bind_successfully))
                        finish()
                    }
                })
    }
}
