/*
 * Builds a company invitation link from the intent extras, asks the server to shorten it, and only
 * then wires the WeChat, SMS and copy-link buttons to share the short URL. onCreate formats the
 * long link, and getShortUrl posts it; the success callback stores shortUrl and calls setListener.
 * A loading dialog covers the request until the callback's onFinish. The QR code button opens
 * another screen with the same company id and name.
 */
package com.bellalia.mumcircle.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bellalia.common.AppConfig
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.media.utils.ImageUtil
import com.bellalia.common.media.utils.ToastUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.yiyaorenim.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLEncoder

class OrgInviteActivity : BellaLiaBaseActivity() {

    /**
     * link is set once in onCreate, before getShortUrl posts it; shortUrl is assigned only on a
     * successful response, which is why the listeners that read it are attached only after that.
     */
    private lateinit var link: String
    private lateinit var shortUrl: String
    private lateinit var companyId: String
    private lateinit var companyName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_invite)

        companyId = intent.getStringExtra("companyId")
        companyName = intent.getStringExtra("companyName")
        // The company name is URL-encoded as UTF-8 because it goes into the query string; the id,
        // timestamp and user id are inserted unencoded. The millisecond timestamp makes each
        // opening of the screen produce a different long link.
        link = String.format(
            AppConfig.getHtmlEnvi() + "/xgShiXunTong/web/dist/#/invitationCompany?" +
                    "name=%s&orgId=%s&userType=17&time=%s&userId=%s",
            URLEncoder.encode(companyName, "UTF-8"),
            companyId,
            System.currentTimeMillis(), DcUserDB.getUserId()
        )

        findViewById<TextView>(R.id.tv_title).setText(R.string.yyr_invitemembers)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        getShortUrl()
        // Unlike the share buttons, this one is wired at once because it passes only the company
        // extras and does not need the short URL.
        findViewById<TextView>(R.id.tv_qr).setOnClickListener {
            startActivity(
                Intent(mThis, OrgQrCodeInviteActivity::class.java).apply {
                    putExtra("companyId", companyId)
                    putExtra("companyName", companyName)
                }
            )
        }
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_wechat).setOnClickListener {
            shareUrlToWx(
                mThis,
                getString(R.string.yyr_invitemembers),
                getString(
                    R.string.yyr_wechat_invitemembers_desc,
                    DcUserDB.getUserName(),
                    companyName
                ),
                shortUrl
            )
        }

        findViewById<TextView>(R.id.tv_msg).setOnClickListener {
            // An "smsto:" URI with no number opens a messaging app with an empty recipient, and
            // "sms_body" fills in the text that carries the short URL.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
            intent.putExtra(
                "sms_body", getString(
                    R.string.yyr_sms_invitemembers_desc, DcUserDB.getUserName(),
                    companyName, shortUrl
                )
            )
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_link).setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
                // "invite" is only the clip's label; the copied text is the short URL.
                setPrimaryClip(ClipData.newPlainText("invite", shortUrl))
                ToastUtil.show(mThis, getString(R.string.yyr_link_copied))
            }
        }
    }

    private fun getShortUrl() {
        showDilog()
        DcNet.with(this)
            .doAsynRequest(RequestBean.Builder().apply {
                setMethod(RequestBean.Method.POST)
                setUrl("/short-url/generate")
                putParamJson(JSON.toJSONString(hashMapOf("longUrl" to link, "appName" to "040")))
            }, object : SimpleResponseCallback<String>() {
                override fun onSuccessful(body: String?, response: ResponseBean<String>) {
                    // Only resultCode 1 counts as success; any other code shows the server's
                    // resultMsg, and the share buttons stay unwired.
                    if (response.resultCode == 1) {
                        this@OrgInviteActivity.shortUrl = response.data
                        // Share actions need the short URL, so they are only enabled once it is known
                        setListener()
                    } else {
                        ToastUtil.show(mThis, response.resultMsg)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Closes the dialog opened by showDilog at the start of getShortUrl.
                    dismissDialog()
                }

                // A failed request shows its message and leaves the share buttons without listeners.
                override fun onFailure(code: Int, msg: String?, body: String?, responseBean: ResponseBean<String>) {
                    // The message falls back from resultMsg to the raw body, then to msg, then to
                    // an empty string, so the toast call always gets a non-null String.
                    ToastUtil.show(mThis, responseBean.resultMsg ?: body ?: msg ?: "")
                }
            })
    }

    private fun shareUrlToWx(context: Context, title: String, desc: String, url: String) {
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        // Without WeChat installed the method only shows a toast and returns, so no request is
        // built or sent.
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.showToast(
                context,
                context.getString(R.string.yyr_please_install_wechat_and_try_again)
            )
            return
        }

        val webpage = WXWebpageObject().apply { webpageUrl = url }
        val msg = WXMediaMessage(webpage).apply {
            this.title = title
            description = desc
            // The app icon is decoded to a Bitmap and converted to bytes for the thumbnail; the
            // Bitmap is then recycled because the message keeps only the byte array.
            thumbData = BitmapFactory.decodeResource(
                context.resources, R.drawable.video_link_app_icon
            ).let {
                val byteArray = ImageUtil.bmpToByteArray(it, true)

                it.recycle()
                byteArray
            }
        }
        val req = SendMessageToWX.Req().apply {
            transaction = "webpage"
            message = msg
            // WXSceneSession sends the webpage card to a WeChat chat rather than to Moments.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        wxApi.sendReq(req)
    }
}
