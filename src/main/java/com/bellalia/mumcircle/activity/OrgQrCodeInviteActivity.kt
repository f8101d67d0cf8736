/*
 * Builds an invitation link for an organisation, turns it into a short URL and then into a QR code
 * image through two chained network requests, and lets the user save the rendered QR card to the
 * gallery. onCreate reads the intent extras, builds the link, wires the buttons and starts
 * getQrCode. getQrCode shows a loading image, then loads the returned image URL with Glide through
 * errorListener. errorListener sets loadQrCode when the image arrives, and saveQrCode checks that
 * flag before saving. Failure paths show an error image that reruns getQrCode when tapped.
 */
package com.bellalia.mumcircle.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bellalia.common.AppConfig
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.media.utils.ToastUtils
import com.bellalia.common.utils.RequesPermission
import com.bellalia.common.utils.ToastUtil
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.yiyaorenim.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder

class OrgQrCodeInviteActivity : BellaLiaBaseActivity() {

    /**
     * Built once in onCreate and sent as longUrl by every getQrCode call, so retries reuse the
     * same time value.
     */
    private lateinit var link: String
    private lateinit var companyName: String
    private lateinit var companyId: String
    /**
     * Gate for saveQrCode; set to true only in errorListener.onResourceReady.
     */
    internal var loadQrCode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_qr_code_invite)
        // Callers must pass both "companyId" and "companyName" extras, because both properties are
        // non-null Strings.
        companyId = intent.getStringExtra("companyId")
        companyName = intent.getStringExtra("companyName")

        // The name is URL-encoded so spaces, '&' or non-ASCII text cannot break the query, e.g. "A
        // & B" becomes "A+%26+B". userType is fixed at 17, and time is the current epoch
        // milliseconds.
        link = String.format(
            AppConfig.getHtmlEnvi() + "/xgShiXunTong/web/dist/#/invitationCompany?name=%s&orgId=%s&userType=17&time=%s&userId=%s",
            URLEncoder.encode(companyName, "UTF-8"),
            companyId, System.currentTimeMillis(), DcUserDB.getUserId()
        )

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.yyr_invitemembers)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
        }
        findViewById<TextView>(R.id.tv_org_name).text = companyName

        // Saving first asks for file read/write permission; the result arrives in the callback
        // below.
        findViewById<TextView>(R.id.tv_save_qc_code).setOnClickListener {
            RequesPermission.requsetFileRW(
                mThis,
                object : RequesPermission.RequestPermissionCallback {
                    override fun onResultPermission(
                        isSuccess: Boolean,
                        isPermanentDenied: Boolean,
                        isFirst: Boolean
                    ) {
                        // Saves only when the permission was granted.
                        if (isSuccess) {
                            saveQrCode()
                        } else {
                            ToastUtils.showToast(mThis, R.string.save_failed)
                        }
                    }
                }
            )
        }

        // Loading starts as soon as the screen is created, so the QR code is usually ready by the
        // time the user taps save.
        getQrCode()
    }

    /**
     * Draws the QR container to a PNG under DCIM/VideoLink, then asks the media scanner to index
     * it so it shows in the gallery. If loadQrCode is false, it only shows a "not loaded" toast.
     */
    internal fun saveQrCode() {
        if (loadQrCode) {
            val path = Environment.getExternalStoragePublicDirectory("DCIM")
            val file = File(path, "VideoLink")
            // The folder is reused if present and created otherwise; if neither works, the save
            // fails with a toast.
            if (file.exists() || file.mkdirs()) {
                // The drawing cache holds the whole cl_qr_code layout as currently drawn, not only
                // the QR image.
                findViewById<ConstraintLayout>(R.id.cl_qr_code).isDrawingCacheEnabled = true
                findViewById<ConstraintLayout>(R.id.cl_qr_code).buildDrawingCache()
                val bitmap = findViewById<ConstraintLayout>(R.id.cl_qr_code).drawingCache
                // Files are named by the current millisecond, e.g. "1234.png", so repeated saves
                // normally create new files.
                val saveFile = File(file, System.currentTimeMillis().toString() + ".png")
                if (saveFile.exists()) {
                    saveFile.delete()
                }
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(saveFile)
                    // For PNG, the quality value 90 is ignored, because PNG compression is
                    // lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                    fos.flush()
                    fos.close()
                    // From KitKat on, the single file is scanned and its resulting URI is
                    // broadcast. Older versions instead broadcast a media-mounted intent for the
                    // parent folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(
                            this,
                            arrayOf(saveFile.absolutePath),
                            null
                        ) { path, uri ->
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = uri
                            sendBroadcast(intent)
                        }
                    } else {
                        val relationDir = saveFile.parent
                        val file = File(relationDir)
                        sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.fromFile(file.absoluteFile)
                            )
                        )
                    }
                    // The success toast shows the absolute path of the saved file.
                    ToastUtil.showToast(
                        mThis,
                        getString(R.string.picture_save_path, saveFile.absolutePath)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast(mThis, R.string.save_failed)
                } finally {
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } else {
                ToastUtils.showToast(mThis, R.string.save_failed)
            }
        } else {
            ToastUtil.showToast(mThis, R.string.qr_code_has_not_been_loaded)
        }
    }

    //获取二维码
    internal fun getQrCode() {
        // CENTER keeps the small loading image at its own size; the success and error paths switch
        // back to FIT_CENTER.
        findViewById<ImageView>(R.id.iv_qr_code).scaleType = ImageView.ScaleType.CENTER
        Glide.with(mThis).load(R.drawable.ic_loading).into(
            findViewById(R.id.iv_qr_code)
        )


        // First request: POST the long link as JSON, with the fixed appName "040", to get a short
        // URL back.
        DcNet.with(this)
            .doAsynRequest(
                RequestBean.Builder()
                    .setMethod(RequestBean.Method.POST)
                    .setUrl("/short-url/generate")
                    .putParamJson(
                        JSON.toJSONString(
                            hashMapOf(
                                "longUrl" to link,
                                "appName" to "040"
                            )
                        )
                    ),
                object : SimpleResponseCallback<String>() {
                    override fun onSuccessful(data: String?, bean: ResponseBean<String>) {
                        // A resultCode of 1 is treated as success, and bean.data, the short URL,
                        // becomes the "url" parameter of the QR request.
                        if (bean.resultCode == 1) {
                            DcNet.with(this@OrgQrCodeInviteActivity).doAsynRequest(
                                RequestBean.Builder()
                                    .setUrl("scan/qrcode/create")
                                    .putParam("url", bean.data),
                                object : SimpleResponseCallback<String>() {
                                    override fun onSuccessful(
                                        data: String?,
                                        response: ResponseBean<String>?
                                    ) {
                                        // If the response is null, nothing further happens and the
                                        // loading image stays in place.
                                        if (response != null) {
                                            // Memory and disk caches are skipped, so every retry
                                            // downloads the image again. The loading drawable
                                            // serves as a thumbnail until the real image arrives.
                                            Glide.with(this@OrgQrCodeInviteActivity)
                                                .load(response.data)
                                                .thumbnail(
                                                    Glide.with(mThis)
                                                        .load(R.drawable.ic_loading)
                                                        .error(R.drawable.ic_photo_error)
                                                )
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .error(R.drawable.ic_photo_error)
                                                .listener(errorListener)
                                                .into(findViewById(R.id.iv_qr_code))
                                        }
                                    }

                                    override fun onFailure(
                                        code: Int,
                                        message: String?,
                                        extra: String?,
                                        response: ResponseBean<String>?
                                    ) {
                                        loadError()
                                    }
                                }
                            )
                        } else {
                            loadError()
                        }
                    }

                    override fun onFailure(
                        code: Int,
                        message: String?,
                        extra: String?,
                        bean: ResponseBean<String>
                    ) {
                        loadError()
                    }
                }
            )
    }

    /**
     * Shared failure path for both requests: it shows the error image and makes a tap on it rerun
     * the whole request chain.
     */
    internal fun loadError() {
        findViewById<ImageView>(R.id.iv_qr_code).scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(mThis).load(R.drawable.ic_photo_error).into(
            findViewById(R.id.iv_qr_code)
        )
        findViewById<ImageView>(R.id.iv_qr_code).setOnClickListener {
            getQrCode()
        }
    }

    /**
     * Both callbacks return false, so Glide still applies its own error drawable or sets the
     * loaded image on the view.
     */
    internal val errorListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            findViewById<ImageView>(R.id.iv_qr_code).setImageResource(R.drawable.ic_photo_error)
            findViewById<ImageView>(R.id.iv_qr_code).scaleType = ImageView.ScaleType.FIT_CENTER
            findViewById<ImageView>(R.id.iv_qr_code).setOnClickListener {
                getQrCode()
            }
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // This is the only place that enables saving. The retry tap listener is removed so
            // tapping the finished code does not reload it.
            loadQrCode = true
            findViewById<ImageView>(R.id.iv_qr_code).setOnClickListener(null)
            findViewById<ImageView>(R.id.iv_qr_code).scaleType = ImageView.ScaleType.FIT_CENTER
            return false
        }

    }

}
