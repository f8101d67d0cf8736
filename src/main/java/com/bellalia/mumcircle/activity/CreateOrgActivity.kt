/*
 * Lets the user type an organisation name and POST it to the company apply endpoint. Only a name
 * that is not blank after trimming reaches createOrg, which shows a progress dialog and sends the
 * request. A resultCode of 1 shows a success dialog and closes the screen two seconds later. Any
 * other outcome only shows a toast.
 */
package com.bellalia.mumcircle.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.utils.ToastUtil
import com.bellalia.mumcircle.views.SuccessDialog
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.yiyaorenim.R

/**
 * 创建机构
 */
class CreateOrgActivity : BellaLiaBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_org)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.yyr_crarate_company)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Any character enables the button, spaces included. For example, "  " enables it, and the
        // click handler's trim check then rejects it with a toast instead of sending a request.
        findViewById<EditText>(R.id.et_org_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val createOrg = findViewById<TextView>(R.id.tv_create_org)
                // The expression is false only when the text is empty, so it also turns true for
                // null.
                createOrg.isEnabled = s == null || s.isNullOrEmpty().not()
            }
        })
        findViewById<TextView>(R.id.tv_create_org).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_org_name).text.toString()
            // Trimming here and again in createOrg keeps edge spaces out: " abc " is posted as
            // "abc".
            if (TextUtils.isEmpty(text.trim())) {
                ToastUtil.show(mThis, getString(R.string.yyr_company_name_cannot_be_empty))
            } else
                createOrg()
        }
    }

    private fun createOrg() {
        showDilog()
        DcNet.with(mThis)
            .doAsynRequest(
                RequestBean.builder()
                    .setMethod(RequestBean.Method.POST)
                    .setUrl("sxt-facade/company/locate/apply")
                    .putParam("name", findViewById<EditText>(R.id.et_org_name).text.toString().trim()),
                object : SimpleResponseCallback<Boolean>() {
                    override fun onSuccessful(url: String?, response: ResponseBean<Boolean>) {
                        dismissDialog()
                        // Only resultCode 1 counts as success. Any other code shows the server's
                        // resultMsg and leaves the screen open for another try.
                        if (response.resultCode == 1) {
                            val successDialog =
                                SuccessDialog(mThis, getString(R.string.yyr_company_created_successfully_hint))
                            successDialog.show()
                            ToastUtil.show(mThis, getString(R.string.yyr_created_successfully))
                            // Posted on the button view, so the success dialog stays visible for
                            // 2000 ms before it is dismissed and the activity finishes.
                            findViewById<TextView>(R.id.tv_create_org).postDelayed(object : Runnable {
                                override fun run() {
                                    successDialog.dismiss()
                                    finish()
                                }
                            }, 2000)
                        } else {
                            ToastUtil.show(mThis, response.resultMsg)
                        }
                    }

                    override fun onFailure(
                        code: Int,
                        msg: String?,
                        detail: String?,
                        response: ResponseBean<Boolean>?
                    ) {
                        // Falls back from msg to detail to the numeric code, so the toast is never
                        // empty. For example, code 500 with no messages shows "500".
                        ToastUtil.show(mThis, msg ?: detail ?: code.toString())
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // After a failed request this is where the progress dialog closes;
                        // onFailure shows the message.
                        dismissDialog()
                    }
                }
            )
    }
}
