/*
 * Shows a bottom-anchored, full-screen dialog for inviting people to one meeting: share to WeChat,
 * send by SMS, copy to the clipboard, or build a poster with a QR code and save it to the gallery.
 * Construction picks the layout, wires the click handlers and starts fetching the invitation text;
 * every action routed through onClick is ignored until that text has arrived. Poster generation
 * asks the server for a QR image, loads it with Glide and fills the sponsor fields from a separate
 * meeting-info request. The errorListener sets loadQrCode, which stops repeat loads and is
 * required before saveQrCode will write the poster to DCIM/VideoLink.
 */
package com.bellalia.videolink.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bellalia.agoravideo.AgoraVChatManager
import com.bellalia.agoravideo.AgoraVideoSdk
import com.bellalia.agoravideo.entity.SelGuestExtra
import com.bellalia.agoravideo.entity.VMeetingInfoVO
import com.bellalia.agoravideo.util.VChatUrls
import com.bellalia.common.AppConfig
import com.bellalia.common.async.SimpleResultListenerV2
import com.bellalia.common.media.utils.ToastUtils
import com.bellalia.common.toolbox.DCommonRequestV2
import com.bellalia.common.utils.TimeUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.utils.VolleyUtil
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.imsdk.ImSdk
import com.bellalia.imsdk.utils.ImUtils
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.router.proxy.CommonPaths
import com.bellalia.videolink.R
import com.bellalia.videolink.entity.DoctorInvitationText
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * isDoctor decides which text or URL each share branch sends. It also decides whether the poster
 * and activity sign-up entries are visible.
 */
class MeetingInviteDialog(val context: Context, val meetingId: String, val isDoctor: Boolean) : View.OnClickListener {

    /**
     * When hosted by AgoraVChatTestLiveActivity, the land layout is inflated; any other context
     * gets the regular layout.
     */
    private val view: View = if (context is AgoraVChatTestLiveActivity) {
        View.inflate(context, R.layout.dialog_meeting_invite_land, null)
    }else {
        View.inflate(context, R.layout.dialog_meeting_invite, null)
    }
    private val dialog: Dialog = Dialog(context, R.style.dialog)
    /**
     * Assigned only in the invite-config callback at the end of init. Because it is lateinit,
     * every reader checks isInitialized first to avoid an UninitializedPropertyAccessException.
     */
    private lateinit var invitationText: DoctorInvitationText
    private val clGeneratePoster: View = view.findViewById(R.id.cl_generate_poster)
    private val clPoster: View = view.findViewById(R.id.cl_poster)
    private val ivQrCode: ImageView = view.findViewById(R.id.iv_qr_code)
    private val tvTitle: TextView = view.findViewById(R.id.tv_title)
    private val tvSponsorName: TextView = view.findViewById(R.id.tv_sponsor_name)
    private val tvSponsorTime: TextView = view.findViewById(R.id.tv_sponsor_time)
    private val tvAdminInviteGuest: TextView = view.findViewById(R.id.tv_admin_invite_guest)
    private val tvAdminInviteAudience: TextView = view.findViewById(R.id.tv_admin_invite_audience)
    private val tvApplyActivity: TextView = view.findViewById(R.id.tv_apply_activity)
    /**
     * Becomes true only when Glide reports the QR image ready. After that, further poster taps
     * skip reloading and saving is allowed.
     */
    private var loadQrCode = false

    init {
        dialog.setContentView(view)

        if (context !is AgoraVChatTestLiveActivity) {
            // Only doctors see the poster entry. Inside the live screen, visibility is left as the
            // layout defines it.
            view.findViewById<View>(R.id.tv_generate_poster).visibility = if (isDoctor) View.VISIBLE else View.GONE
        }

        // Activity sign-up is only offered to non-doctors outside the live screen
        tvApplyActivity.visibility = if (context !is AgoraVChatTestLiveActivity && !isDoctor) View.VISIBLE else View.GONE

        // The window gets a transparent background, zero decor padding and MATCH_PARENT in both
        // directions, so the inflated root covers the whole screen. Its own click listener below
        // then works as tap-outside-to-dismiss.
        val window = dialog.window
        window?.run {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)

            //获得window窗口的属性
            val attributes = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            this.attributes = attributes
        }

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_wechat).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_msg).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_link).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_generate_poster).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_save).setOnClickListener { saveQrCode() }
        view.setOnClickListener { dismiss() }
        // Tapping the poster overlay only hides it, which returns the user to the share options
        // without closing the dialog.
        clGeneratePoster.setOnClickListener { clGeneratePoster.visibility = View.GONE }

        // Does nothing unless the host is the live activity. The guest and audience listeners
        // differ only in the request code passed: 20001 here, 20002 below.
        tvAdminInviteGuest.setOnClickListener {
            if (context is AgoraVChatTestLiveActivity) {
                val extra = SelGuestExtra()
                extra.fromClass = "javaClass"
                extra.imGroupId = AgoraVChatManager.getInstance().meetingInfo.imGroupId
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(context, 20001, null, 16, extra)
            }
        }

        tvAdminInviteAudience.setOnClickListener {
            if (context is AgoraVChatTestLiveActivity) {
                val extra = SelGuestExtra()
                extra.fromClass = "javaClass"
                extra.imGroupId = AgoraVChatManager.getInstance().meetingInfo.imGroupId
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(context, 20002, null, 16, extra)
            }

        }

        // Fetches the meeting info fresh on each tap. It then builds the sign-up URL from the
        // meeting's id and URI-encoded name, the login user id and the current access token, and
        // opens it as a light app. Errors are ignored silently.
        tvApplyActivity.setOnClickListener {
            val listener = object : SimpleResultListenerV2() {
                override fun onSuccess(data: String) {
                    val info = JSON.parseObject(data, VMeetingInfoVO::class.java) ?: return
                    val link = AppConfig.getHtmlEnvi() + "/generalEnrollMobile/web/#/createEnroll?" +
                            "&userId=" + ImUtils.getLoginUserId() + "&origin=meeting" + "&app=VCS" +
                            "&superiorId=" + info.id + "&title=" + Uri.encode(info.name) +"&token=${ImSdk.getInstance().accessToken}"
                    CommonPaths.ActivityLightApp.create()
                            .setUrl(link)
                            .start(context)

                }

                override fun onError(msg: String) {

                }

                override fun onDone() {
                }
            }
            val request = DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2QueryInfo() + meetingId, listener)
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(request)
        }
        // The path is filled with the meeting id and then the user id; for example, meeting "m1"
        // and user "u9" give ".../invite/config/m1/u9". No failure handler is given here, so if
        // this call fails, invitationText stays unset and onClick keeps returning early.
        val invitePath = "esy-equipment-manage/sxt/get/invite/config/%s/%s".format(meetingId, DcUserDB.getUserId())
        OkHttpUtils.get(context, invitePath).execute(object : CommonCallBack<DoctorInvitationText>() {
            override fun onSuccess(result: DoctorInvitationText, resultCode: Int, resultMsg: String?) {
                invitationText = result
            }
        })
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    override fun onClick(v: View?) {
        // Both share actions and poster generation are blocked until the invitation text exists.
        if (!::invitationText.isInitialized || v == null) {
            return
        }

        when (v.id) {
            R.id.tv_wechat -> {
                val wxPage: String = invitationText.makeWxPage(meetingId)
                val title = ImSdk.getInstance().userName + Utils.getString(R.string.vmeeting_act_invite_you_to_meeting)
                // Doctors share doctorUrl; everyone else shares the page that makeWxPage builds
                // for this meeting.
                val url = if (isDoctor) invitationText.doctorUrl else wxPage
                Utils.shareUrlToWx(context, title, invitationText.wxContent, url)
                dismiss()
            }
            R.id.tv_msg -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // A bare "sms:" URI opens the messaging app with no recipient and the body
                // prefilled from the extra.
                intent.data = Uri.parse("sms:")
                val sms = if (isDoctor) invitationText.doctorContent else  invitationText.smsContent
                intent.putExtra("sms_body", sms)
                context.startActivity(intent)
                dismiss()
            }
            R.id.tv_link -> {
                val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Doctors copy doctorContent; everyone else copies copyContent.
                val content = if (isDoctor) invitationText.doctorContent else  invitationText.copyContent
                val clipData = ClipData.newPlainText("invite", content)
                cmb.setPrimaryClip(clipData)
                ToastUtil.show(context, Utils.getString(R.string.vmeeting_ordered_link_copied))
                dismiss()
            }
            R.id.tv_generate_poster -> {
                // The overlay opens on every tap. Both requests repeat on each tap until one QR
                // image has loaded successfully.
                clGeneratePoster.visibility = View.VISIBLE
                if (!loadQrCode) {
                    getQrCode()
                    refreshMeeting()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Shows a centred loading image, then asks the server to create a QR code for doctorUrl and
     * loads the returned data with Glide. A request failure or a Glide failure both lead to
     * loadError, which makes the image tappable to retry.
     */
    private fun getQrCode() {
        ivQrCode.scaleType = ImageView.ScaleType.CENTER
        Glide.with(context).load(R.drawable.ic_loading).into(ivQrCode)
        // Reached from the poster tap or from a retry tap. If the text is missing, the spinner
        // stays and no request is sent.
        if (!::invitationText.isInitialized) {
            return
        }
        DcNet.with(context).doAsynRequest(RequestBean.Builder()
                .setUrl("scan/qrcode/create").putParam("url", invitationText.doctorUrl),
                object : SimpleResponseCallback<String>() {
                    override fun onFailure(code: Int, message: String?, extra: String?, bean: ResponseBean<String>?) {
                        loadError()
                    }

                    override fun onSuccessful(data: String?, bean: ResponseBean<String>?) {
                        // A null bean returns without installing a retry listener, which leaves
                        // the spinner in place.
                        bean ?: return
                        // Memory and disk caches are both skipped, so every load fetches the image
                        // again. The loading drawable serves as the thumbnail while the request is
                        // pending.
                        Glide.with(context).load(bean.data).thumbnail( Glide.with(context).load(R.drawable.ic_loading))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.drawable.ic_photo_error)
                                .listener(errorListener)
                                .into(ivQrCode)
                    }

                })
    }

    /**
     * Fills the poster header from the meeting info: the title is formatted with the creator's
     * name, plus the name itself and the creation time via TimeUtils. On error the fields keep
     * their layout text.
     */
    private fun refreshMeeting() {
        val listener = object : SimpleResultListenerV2() {
            override fun onSuccess(data: String) {
                val info = JSON.parseObject(data, VMeetingInfoVO::class.java) ?: return
                tvTitle.text = Utils.getString(R.string.vmeeting_order_start_by, info.creatorName)
                tvSponsorName.text = info.creatorName
                tvSponsorTime.text = TimeUtils.f_long_3_str(info.createTime)
            }
            override fun onError(msg: String) {

            }
            override fun onDone() {
            }
        }
        val request = DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2QueryInfo() + meetingId, listener)
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request)
    }

    /**
     * Makes the QR image itself the retry button. Each tap reruns the whole getQrCode flow,
     * including the server request.
     */
    private fun loadError() {
        ivQrCode.setOnClickListener {
            getQrCode()
        }
    }

    /**
     * Returning true from onLoadFailed tells Glide the failure is handled, so the target's own
     * failure handling does not run. onResourceReady returns false, so Glide still puts the image
     * into ivQrCode.
     */
    private val errorListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            loadError()
            return true
        }

        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // Marks success, removes the retry click and switches to FIT_CENTER so the QR code
            // fills the view instead of sitting centred like the spinner.
            loadQrCode = true
            ivQrCode.setOnClickListener(null)
            ivQrCode.scaleType = ImageView.ScaleType.FIT_CENTER
            return false
        }

    }


    private fun saveQrCode() {

        if (!loadQrCode) {
            ToastUtil.showToast(context, R.string.qr_code_has_not_been_loaded)
            return
        }

        // Saves into the public DCIM directory under a VideoLink folder. If the folder cannot be
        // created, the save stops with a failure toast.
        val file = File(Environment.getExternalStoragePublicDirectory("DCIM"), "VideoLink")
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showToast(context, R.string.save_failed)
                return
            }

        }

        // Captures clPoster exactly as it is currently drawn, including the QR image and the
        // header fields filled by refreshMeeting.
        clPoster.isDrawingCacheEnabled = true
        clPoster.buildDrawingCache()

        val shortbitmap: Bitmap = clPoster.drawingCache

        // The file is named with the current time in milliseconds plus ".png". An existing file
        // with the same name is deleted first.
        val fileName = System.currentTimeMillis().toString() + ".png"
        val savefile = File(file, fileName)
        if (savefile.exists()) {
            savefile.delete()
        }

        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(savefile)
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            shortbitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream)
            outStream.flush()
            outStream.close()
            // On KitKat and later, the single file is scanned, and when the scan completes a
            // scan-file broadcast is sent with the resulting URI. On older releases, a
            // media-mounted broadcast is sent for the folder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val mediaScanner = MediaScannerConnection.OnScanCompletedListener { path, uri ->
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    mediaScanIntent.data = uri
                    context.sendBroadcast(mediaScanIntent)
                }
                MediaScannerConnection.scanFile(context, arrayOf(savefile.absolutePath), null, mediaScanner)
            } else {
                val relationDir = File(savefile.parent)
                val file1 = relationDir.absoluteFile
                val uri = Uri.fromFile(file1)
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, uri))
            }
            // On success, shows the full saved path and closes the dialog.
            ToastUtil.showToast(context, Utils.getString(R.string.picture_save_path, savefile.absolutePath))
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(context, R.string.save_failed)
        } finally {
            // The finally block covers paths where an exception skipped the close inside try. An
            // IOException during this close is only printed.
            if (outStream != null) {
                try {
                    outStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
