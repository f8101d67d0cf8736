/*
 * Binds a phone number to a WeChat sign-in. The user picks a dial area and enters a number, then
 * requests an SMS code and enters the four-digit code; the server checks the code before the
 * WeChat code, open id and phone are posted to log in. Text watchers enable the get-code button
 * only for a valid number, and the bind button only when there is also a four-character code. A
 * Handler counts seconds down by posting messages whose what is the remaining time. On success
 * readLoginData saves the entries, updates the common user, opens the next screen, then refreshes
 * the user from enterprise info.
 */
package com.bellalia.videolink.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.bellalia.common.async.SimpleResultListenerV2
import com.bellalia.common.media.utils.SystemUtils
import com.bellalia.common.toolbox.DCommonRequestV2
import com.bellalia.common.utils.Md5Util
import com.bellalia.common.utils.SignUtil
import com.bellalia.common.utils.StringUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.utils.VolleyUtil
import com.bellalia.common.utils.network.NetworkType
import com.bellalia.common.utils.network.getNetworkType
import com.bellalia.dcenterpriseorg.app.Constants
import com.bellalia.dcenterpriseorg.entity.EnterPrises
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.imsdk.ImSdk
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.net.bean.ResponseBean
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.MainActivity
import com.bellalia.videolink.dialog.SelectAreaDialog
import com.bellalia.videolink.entity.LoginResult
import com.bellalia.videolink.utils.UserComment
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils

import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_wx_login_bind_phone.*

/**
 * 手机绑定页面
 * */
class WxLoginBindPhoneActivity : BaseTitleActivity(),View.OnClickListener {
    // Reset to false when the code request fails or when the countdown reaches zero.
    var isGetCode: Boolean = false
    // Id returned by the send-code request; verifyCode sends it as smsid, so it stays empty unless
    // a code was requested on this screen.
    var smsId: String = ""
    // Filled in getContentView from the "classId" extra, or empty when that extra is absent;
    // phoneBind and okBind post it as code.
    private lateinit var wxCode:String
    private lateinit var wxOpenId:String

    // Set only when bind is tapped with a four-character code, just before verifyCode; verifyCode
    // and phoneBind both read it, and reading it earlier would throw
    // UninitializedPropertyAccessException.
    private lateinit var mPhone: String

    // Extras are read before inflating so both lateinit WeChat fields are set before any request
    // can use them.
    override fun getContentView(): View {
        intent?.run {
            wxCode=getStringExtra("classId")?:""
            wxOpenId=getStringExtra("wxOpenId")?:""
        }
        return inflate(R.layout.activity_wx_login_bind_phone)
    }

    override fun initView() {
        setBackStr(getString(R.string.back))
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
    }


    override fun initListener() {
        super.initListener()
        tv_bind.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        iv_claer_number.setOnClickListener(this)

        et_phont_number.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Both buttons are recomputed here because bind depends on the number as well as the
            // code; e.g. finishing a valid +86 number while the code field holds "1234" enables
            // both at once.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val isPhoneNumber = isPhoneNumber(s.toString())
                tv_get_code.setEnabled(isPhoneNumber)
                tv_bind.setEnabled(isPhoneNumber && et_code.length() == 4)
                iv_claer_number.setVisibility(if (s.isEmpty()) View.GONE else View.VISIBLE)
            }
        })

        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Mirror of the phone watcher, so bind follows whichever field changed last.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phoneNumber = et_phont_number.text.toString()
                tv_bind.setEnabled(s.length == 4 && isPhoneNumber(phoneNumber))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        tv_area.setOnClickListener {
            val selectAreaDialog = SelectAreaDialog(mThis)
            selectAreaDialog.setOnSelectAreaListener { item ->
                tv_area_code.text = "+${item.code}"
                tv_area.text = item.cname
                // Delayed by 50 ms so the area code label has re-laid-out with its new text before
                // its width is copied into the phone field's drawable padding.
                Utils.runUiThread(Runnable {
                    et_phont_number.compoundDrawablePadding=tv_area_code.width
                }, 50)
            }
            selectAreaDialog.show()
        }
        tv_area_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // A new area code re-applies the length rule, so switching away from +86 lifts the
            // 11-character cap.
            override fun afterTextChanged(s: Editable) {
                checkPhoneLength()
            }
        })
        // Initial call so the filter matches whatever area code the layout shows at start.
        checkPhoneLength()
    }
    
    // For +86 input is capped at 11 characters; any other area code clears all filters, leaving no
    // length limit.
    private fun checkPhoneLength() {
        if ("+86" == tv_area_code.text.toString()) {
            et_phont_number.filters = arrayOf(InputFilter.LengthFilter(11))
        } else {
            et_phont_number.filters = arrayOf()
        }
    }

    // Empty input is false; +86 numbers go to StringUtils.isPhoneNumber; any other area accepts
    // one or more ASCII digits, so "0123" passes and "12-34" fails.
    fun isPhoneNumber(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            return false
        }
        if ("+86" == tv_area_code.text.toString()) {
            return StringUtils.isPhoneNumber(phone)
        }
        val pattern = Pattern.compile("^[0-9]+$")
        val matcher = pattern.matcher(phone)
        return matcher.matches()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_bind->{
                // Only the length is checked here; whether the code is correct is decided by the
                // server in verifyCode.
                if (et_code.length() != 4) {
                    ToastUtil.showToast(mThis, getString(R.string.please_enter_correct_verify_code))
                    return
                }
                mPhone = et_phont_number.text.toString()
                verifyCode(et_code.text.toString())
            }

            R.id.tv_get_code->{
                if (!isPhoneNumber(et_phont_number.text.toString())) {
                    ToastUtil.showToast(mThis, getString(R.string.please_enter_the_correct_phone_number))
                    return
                }
                if (getNetworkType() === NetworkType.NO_NETWORK) {
                    ToastUtil.showToast(mThis, getString(R.string.network_anomaly_hint))
                    return
                }
                getPhoneCode()
            }

            // Clearing the text fires the phone watcher, which disables both buttons and hides
            // this icon.
            R.id.iv_claer_number->et_phont_number.setText("")
        }
    }

    private fun getPhoneCode() {
        var phone = et_phont_number.text.toString()
        val areaCode = tv_area_code.text.toString()
        // Outside +86 the leading "+" is dropped and joined with a dash: area "+852" and number
        // "91234567" are sent as "852-91234567".
        if ("+86" != areaCode) {
            phone = "${areaCode.substring(1)}-$phone"
        }
        val params = HashMap<String, Any>(3)
        params["phone"] = phone
        params["userType"] = 17
        // The signature is the MD5 of the sign key followed by the phone string exactly as sent,
        // so it must be computed after the area prefix is added.
        val sign = Md5Util.toMD5(SignUtil.getSignKey() + phone)
        params["sign"] = sign
        val call = OkHttpUtils.post(mThis, "/health/sms/common/sendSMSCode")
                .upJson(params)
        call.loadingExecute(object : LoadingCommonCallBack<HashMap<String, String>>(mThis) {
            override fun onSuccess(result: HashMap<String, String>?, resultCode: Int, resultMsg: String?) {
                ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint))
                // Starts the countdown at 120 seconds; handleMessage reads what as the remaining
                // time.
                handler.sendEmptyMessage(120)
                val smsId = result?.get("smsId") ?: ""
                this@WxLoginBindPhoneActivity.smsId = smsId
                et_code.requestFocus()
            }

            override fun onError(errorCode: Int, msg: String, detail: String, responseBean: ResponseBean<HashMap<String, String>>) {
                super.onError(errorCode, msg, detail, responseBean)
                isGetCode = false
            }

            override fun onActionError(code: Int, msg: String) {
                super.onActionError(code, msg)
                isGetCode = false
            }
        })
    }

    // Each message with a positive what disables the button, shows e.g. "120S", and reposts what
    // minus one after 1000 ms, so 120 reaches 0 in about two minutes, when the button is
    // re-enabled with the get-again text.
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val time = msg.what
            if (time > 0) {
                tv_get_code.isEnabled = false
                tv_get_code.text = String.format(Locale.getDefault(), "%dS", time)
                sendEmptyMessageDelayed(time - 1, 1000)
            } else {
                isGetCode = false
                tv_get_code.isEnabled = true
                tv_get_code.text = Utils.getString(R.string.get_again)
            }
        }
    }

    override fun onDestroy() {
        // Drops pending countdown messages so none reach the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    /**
     * 使用 flashToken 进行微信登录
     * */
    private fun okBind(flashToken:String){

        // Same flow as phoneBind, but posts flashToken instead of telephone and openid; the result
        // goes through the same readLoginData path.
        if(isFinishing){return}

        mDialog.show()

        val url = "${PollingURLs.IM_BASE_URL}health/user/nologin/loginByFlashWeChat"

        val listener = object : SimpleResultListenerV2() {
            override fun onSuccess(data: String) {
                val loginResult = JSON.parseObject(data, LoginResult::class.java)
                readLoginData(loginResult, false)
            }

            override fun onError(msg: String?) {
                ToastUtil.showToast(mThis, msg)
            }

            // Dismisses the dialog shown above once the request has finished.
            override fun onDone() {
                mDialog.dismiss()
            }
        }
        val request = DCommonRequestV2(Request.Method.POST, url, listener)
        val params = HashMap<String, Any>()
        params["appid"] = "YOUR_WECHAT_APP_ID"
        params["code"] = wxCode
        params["userType"] = "17"
        params["serial"] = SystemUtils.getDeviceId(mThis)
        params["flashToken"] = flashToken;
        request.params = params
        VolleyUtil.getQueue(mThis).add(request)
    }

    /**
     * 手机号绑定普通账号
     * */
    private fun phoneBind(){

        if(isFinishing){return}

        mDialog.show()

        // Requests go to the IM base URL, unlike getPhoneCode, which posts a relative path through
        // OkHttpUtils.
        val url = "${PollingURLs.IM_BASE_URL}health/user/nologin/v2/loginByWeChat"

        val listener = object : SimpleResultListenerV2() {
            override fun onSuccess(data: String) {
                val loginResult = JSON.parseObject(data, LoginResult::class.java)
                readLoginData(loginResult, false)
            }

            override fun onError(msg: String?) {
                ToastUtil.showToast(mThis, msg)
            }

            override fun onDone() {
                mDialog.dismiss()
            }
        }
        val request = DCommonRequestV2(Request.Method.POST, url, listener)
        val params = HashMap<String, Any>()
        params["appid"] = "YOUR_WECHAT_APP_ID"
        params["code"] = wxCode
        params["userType"] = "17"
        params["serial"] = SystemUtils.getDeviceId(mThis)
        // mPhone is the number as typed, without the area prefix that getPhoneCode added for
        // non-+86 codes.
        params["telephone"] = mPhone
        params["openid"] = wxOpenId
        request.params = params
        VolleyUtil.getQueue(mThis).add(request)
    }

    /**
     * 校验短信验证码
     * @param verifyCode
     */
    private fun verifyCode(verifyCode: String) {
        //加载中
        mDialog.show()
        // On success the dialog is left up; phoneBind shows it again and its onDone dismisses it.
        // Both callbacks do nothing once the activity is finishing.
        val listener = object : SimpleResultListenerV2() {
            override fun onSuccess(result: String?) {
                if (isFinishing) {
                    return
                }
                phoneBind()
            }

            override fun onError(msg: String) {
                if (isFinishing) {
                    return
                }
                mDialog.dismiss()
                ToastUtil.showToast(mThis, msg)
            }
        }
        val url: String = PollingURLs.IM_BASE_URL.toString() + "health/user/verifyCode"
        // Method 0 is Volley's GET, whereas both bind requests use POST.
        val request = DCommonRequestV2(0, url, listener)
        val params = java.util.HashMap<String, Any>()
        params["phone"] = mPhone
        params["ranCode"] = verifyCode
        params["smsid"] = smsId
        params["userType"] = "17"
        request.params = params
        // The queue comes from the ImSdk context rather than this activity.
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request)
    }

    private fun readLoginData(loginResult:LoginResult,isEmail: Boolean) {
        // Both callers here pass isEmail false, so the phone branch stores the raw number, area
        // name and area code in "login_phone".
        val sp = getSharedPreferences("login_phone", Context.MODE_PRIVATE)
        if (isEmail) {
            sp.edit().putString("email", et_phont_number.text.toString())
                    .putBoolean("hasPassword", loginResult.isHasPassword)
                    .putBoolean("isEmail", true).apply()
        } else {
            sp.edit().putString("phone", et_phont_number.text.toString())
                    .putBoolean("hasPassword", loginResult.isHasPassword)
                    .putString("area", tv_area.text.toString())
                    .putString("areaCode", tv_area_code.text.toString())
                    .putBoolean("isEmail", false).apply()
        }
        // The user is saved now so navigation can proceed, then saved again below once enterprise
        // info arrives.
        UserComment.updateCommonUser(loginResult.user, loginResult.accessToken);
        val roomNum = intent.getStringExtra("roomNum")
        // A name of "未命名" opens ImproveInformationActivity without finishing this screen;
        // otherwise MainActivity starts with CLEAR_TASK and NEW_TASK, which clears the back stack,
        // and this activity finishes.
        if ("未命名" == loginResult.name) {
            val intent = Intent(mThis, ImproveInformationActivity::class.java)
            val scheme_url = getIntent().getStringExtra("scheme_url")
            if (!TextUtils.isEmpty(scheme_url)) {
                intent.putExtra("scheme_url", scheme_url)
            }
            if (!TextUtils.isEmpty(roomNum)) {
                intent.putExtra("roomNum", roomNum)
            }
            startActivity(intent)
        } else {
            val intent = Intent(mThis, MainActivity::class.java)
            val scheme_url = getIntent().getStringExtra("scheme_url")
            if (!TextUtils.isEmpty(scheme_url)) {
                intent.putExtra("scheme_url", scheme_url)
            }
            if (!TextUtils.isEmpty(roomNum)) {
                intent.putExtra("roomNum", roomNum)
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        // Runs after navigation has started, on the application context; a null body is ignored,
        // otherwise a non-empty email and the first org's nickName are merged into
        // loginResult.user before saving it again.
        OkHttpUtils.get(Utils.getContext(), Constants.GET_INFO + DcUserDB.getUserId())
                .params("userId", DcUserDB.getUserId())
                .params("type", "1")
                .execute(object : CommonCallBack<EnterPrises?>() {
                    override fun onSuccess(inputStream: EnterPrises?, resultCode: Int, resultMag: String?) {
                        if (inputStream == null) {
                            return
                        }
                        if (!TextUtils.isEmpty(inputStream.emailAddress)) {
                            loginResult.user.emailAddress = inputStream.emailAddress
                        }
                        if (inputStream.orgInfo != null && !inputStream.orgInfo.isEmpty()) {
                            loginResult.user.nikeName = inputStream.orgInfo[0].nickName
                        }
                        UserComment.updateCommonUser(loginResult.user, loginResult.accessToken)
                    }
                })
    }
}
