/*
 * Shows an organisation's logo, name, introduction and province/city/county, and lets the user
 * change each one by posting JSON to the company update path keyed by companyId. openActivity puts
 * the id in the intent, initView reads it and calls getData, which loads the current values
 * through OrgDataUtils.isCompanyAdmin and wires the click handlers. Name and introduction edits
 * come back from TextActivity through onActivityResult. A logo change runs gallery pick, crop into
 * a new file, upload, then a separate post of the uploaded URL. After a text or address update
 * succeeds, getData runs again to redraw the screen.
 */
package com.bellalia.videolink.activity.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.bellalia.common.media.utils.CameraUtil
import com.bellalia.common.utils.ToastUtil
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils
import com.bellalia.gallery.CustomGalleryActivity
import com.bellalia.imsdk.net.UploadEngine7Niu
import com.bellalia.videolink.R
import com.bellalia.videolink.VideoLinkApplication
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.dialog.SelectAddressDialog
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils

import kotlinx.android.synthetic.main.activity_edit_company.*

import java.io.File
import java.util.UUID

/**
 * 选择头像
 */
const val REQUEST_CHOOSE_PHOTO = 10001

/**
 * 编辑名称
 */
const val REQUEST_EDIT_NAME = 10002

/**
 * 编辑介绍
 */
const val REQUEST_EDIT_INTRODUCTION = 10003


/**
 * 裁剪图片
 */
private const val REQUEST_CODE_CROP_PHOTO = 10004

class EditCompanyActivity() : BaseTitleActivity() {

    /**
     * Absolute path of the crop output file, set in goCropImage before cropping starts and read
     * when REQUEST_CODE_CROP_PHOTO returns, so it must survive that round trip.
     */
    private var mNewPhotoPath: String? = null
    /**
     * Set in initView from the intent extra, or an empty string if the extra is absent; every
     * update URL embeds it, so it must be set before getData or any update runs.
     */
    private lateinit var companyId: String



    companion object{
        /**
         * The extra key must match the one initView reads.
         */
        fun openActivity(context:Context,companyId:String){
            var intent: Intent  = Intent(context,EditCompanyActivity::class.java)
            intent.putExtra("companyId",companyId)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): View {

        return inflate(R.layout.activity_edit_company)
    }

    override fun initView() {
        // Must come before getData, because getData and every update call read companyId.
        companyId = intent.getStringExtra("companyId") ?: ""
        setBackIcon(R.mipmap.icon_back)
        setTitleStr(R.string.basic_material)
        setBaseTitleColor(Color.WHITE)
        getData()
    }


    fun getData() {
        // Each time the callback runs it fills the views and sets all four click listeners again,
        // so a reload after an update replaces the listeners with ones that capture the fresh
        // data.
        OrgDataUtils.isCompanyAdmin(companyId) { _, data ->
            Glide.with(mThis)
                .load(data.logo)
                .transform(com.bellalia.common.glide.GlideCropRoundTransform(mThis, 4)).into(iv_head_icon)

            tv_company_name.text = data.name
            tv_company_introduction.text = if (TextUtils.isEmpty(data.description)) getString(R.string.not_available) else data.description
            tv_company_name.text = data.name
            // The region line changes only when province, city and county are all non-empty;
            // otherwise the view keeps whatever text it had.
            if (!TextUtils.isEmpty(data.province) && !TextUtils.isEmpty(data.city) && !TextUtils.isEmpty(data.county)) {
                tv_company_address.text = String.format("%s、%s、%s", data.province, data.city, data.county)
            }
            //修改图片
            fl_head_icon.setOnClickListener {
                // The chosen image comes back to onActivityResult under REQUEST_CHOOSE_PHOTO.
                CustomGalleryActivity.openUi(mThis, false, REQUEST_CHOOSE_PHOTO)
            }
            fl_company_name.setOnClickListener {
                //修改机构名称
                TextActivity.openActivity(mThis, REQUEST_EDIT_NAME, getString(R.string.modify_company_name), data.name, 30)
            }
            fl_company_introduction.setOnClickListener {
                //修改机构简介
                TextActivity.openActivity(mThis, REQUEST_EDIT_INTRODUCTION, getString(R.string.modify_company_profile), data.description?:"", 500)
            }
            fl_company_address.setOnClickListener {
                //修改机构地址
                val selectAddressDialog = SelectAddressDialog(mThis)
                selectAddressDialog.show()
                // Sends the codes of the chosen province, city and county, not their display
                // names, under the areaProvince, areaCity and areaCounty keys.
                selectAddressDialog.setOnSelectAddressListener { p, c, a ->
                    updateInfo(hashMapOf("areaProvince" to p.code, "areaCity" to c.code, "areaCounty" to a.code))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results with no data intent are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data!=null) {
            when (requestCode) {
                REQUEST_CHOOSE_PHOTO -> {//选择图片
                    // The gallery returns a string array under allPath, and only its first entry
                    // is cropped.
                    val path = data.getStringArrayExtra("allPath")
                    if (path != null && path.isNotEmpty()) {
                        if (path[0] != null) {
                            // Any exception while preparing the crop is caught and reported with
                            // the upload-failed toast.
                            try {
                                goCropImage(path[0])
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ToastUtil.showToast(mThis, R.string.upload_avatar_failed)
                            }
                        } else
                            ToastUtil.showToast(mThis, R.string.upload_avatar_failed)
                    }
                }
                REQUEST_EDIT_NAME -> {//修改名称
                    // TextActivity returns the edited value under TEXT, and it is sent unchanged
                    // under the field name.
                    updateInfo(hashMapOf("name" to data.getStringExtra("TEXT")))
                }
                REQUEST_EDIT_INTRODUCTION -> {//修改介绍
                    updateInfo(hashMapOf("description" to data.getStringExtra("TEXT")))
                }
                REQUEST_CODE_CROP_PHOTO -> {
                    // The crop result intent is not read; the image comes from the path stored
                    // before cropping started.
                    if (!TextUtils.isEmpty(mNewPhotoPath)) {
                        updateImg(mNewPhotoPath!!)
                    } else
                        ToastUtil.showToast(mThis, R.string.c_crop_failed)
                }
            }
        }
    }

    private fun updateImg(string: String) {
        // The dialog opened here is closed either on upload failure or in setHaedIcon's onComplete
        // after the logo post.
        showDilog()
        UploadEngine7Niu.uploadFileCommon(string, object : UploadEngine7Niu.UploadObserver7Niu {
            override fun onUploadSuccess(url: String) {
                Log.i("TAG", url)
                setHaedIcon(url)
            }

            override fun onUploadFailure(string: String) {
                ToastUtil.showToast(mThis, getString(R.string.avatar_upload_failed))
                dismissDialog()
            }
        }, "avatar") {
        }
    }


    /**
     * The new image is shown only after the server accepts the logo URL; onComplete closes the
     * dialog that updateImg opened.
     */
    private fun setHaedIcon(url: String) {
        OkHttpUtils.post(mThis, String.format("/sxt-facade/company/update/%s", companyId))
                .upJson(hashMapOf("logo" to url))
                .execute(object : CommonCallBack<Any>() {
                    override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                        Glide.with(mThis)
                            .load(url)
                            .transform(com.bellalia.common.glide.GlideCropRoundTransform(mThis, 4)).into(iv_head_icon)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dismissDialog()
                    }
                })
    }



    /**
     * Shared by the name, introduction and address edits. For example, a name change posts
     * {"name": newText} to the company path, and on success getData reloads and redraws every
     * field.
     */
    fun updateInfo(info: HashMap<String, Any>) {
        val utils = OkHttpUtils.post(mThis, String.format("/sxt-facade/company/update/%s", companyId)).upJson(info)
        utils.execute(object : LoadingCommonCallBack<Any>(mThis) {
            override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                getData()
            }
        })
    }

    //裁剪图片方法实现
    private fun goCropImage(path: String) {
        // The output is a new .jpg in the app's picture directory, named by a UUID with its dashes
        // removed so names do not collide.
        CameraUtil.getPhotoUriByVersion(mThis, path).also { uri ->
            val parent = File(VideoLinkApplication.mPicturesDir)
            // If the directory is missing and cannot be created, no crop starts and mNewPhotoPath
            // keeps its previous value.
            if (parent.exists() || parent.mkdirs()) {
                val destfile = File(parent, "${UUID.randomUUID().toString().replace("-", "")}.jpg")
                mNewPhotoPath = destfile.absolutePath
                // The cropped image is written to destfile, and the result returns under
                // REQUEST_CODE_CROP_PHOTO.
                CameraUtil.cropImage(this, uri, Uri.fromFile(destfile), REQUEST_CODE_CROP_PHOTO, 1, 1, 300, 300)
            }
        }
    }

}
