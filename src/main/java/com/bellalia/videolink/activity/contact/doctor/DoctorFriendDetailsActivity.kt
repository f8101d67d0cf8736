/*
 * Shows a doctor's profile for the user id passed in the intent and lets the viewer add, message,
 * video-call, phone or delete that doctor as a friend. onCreate reads the id, starts the profile
 * and meeting-number requests, and wires the buttons. The profile callback fills the views,
 * switches buttons by friendship state and starts initBackgrand, which blurs the avatar on a
 * worker thread. Shared state is userId, userInfo (set only when the profile loads) and
 * meetingNumber (set when the room number arrives). EventBus is registered in onCreate and
 * unregistered in onDestroy, and a FinishActivtyEvent closes the screen.
 */
package com.bellalia.videolink.activity.contact.doctor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.baoyz.actionsheet.ActionSheet
import com.bumptech.glide.Glide
import com.bellalia.agoravideo.entity.VMeetingInfoVO
import com.bellalia.agoravideo.util.VChatUrls
import com.bellalia.agoravideo.util.VMeetingUtils
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.async.SimpleResultListenerV2
import com.bellalia.common.media.net.glide.CircleTransform
import com.bellalia.common.toolbox.DCommonRequestV2
import com.bellalia.common.utils.StatusBarUtil
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.utils.VolleyUtil
import com.bellalia.common.widget.dialog.MessageDialog
import com.bellalia.dcenterpriseorg.utils.LogUtil
import com.bellalia.dcenterpriseorg.utils.PhoneUtils
import com.bellalia.dcenterpriseorg.views.StackBlurManager
import com.bellalia.imsdk.ImSdk
import com.bellalia.videolink.R
import com.bellalia.videolink.entity.ApplyDoctorInfo
import com.bellalia.videolink.entity.FinishActivtyEvent
import com.bellalia.videolink.entity.LoginResult
import com.bellalia.videolink.entity.event.DeleteDoctorFriendEvent
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutionException

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoctorFriendDetailsActivity : BellaLiaBaseActivity() {
    /**
     * Taken from the "userId" extra, or an empty string if it is absent; used in both request URLs
     * and as the friendId when deleting.
     */
    lateinit var userId: String
    /**
     * Assigned only in getUserInfo's success callback, so apply, the call button and initBackgrand
     * must not run before the profile has loaded, or the lateinit access throws.
     */
    lateinit var userInfo: LoginResult.UserBean
    /**
     * Stays null until the meeting-number response arrives, or for good if the response lacks the
     * "meetingNumber" key; checkInMeeting does nothing while it is null.
     */
    private var meetingNumber: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView inflates the layout, so that the ActionSheet
        // and views pick up this style.
        setTheme(R.style.ActionSheetStyleiOS7)
        setContentView(R.layout.activity_doctor_friend_details)
        this.userId = intent.getStringExtra("userId")?:""
        // Runs after setContentView because it looks up iv_back and iv_more to adjust their
        // margins.
        initStatusBar()
        getUserInfo()
        // the doctor's room, which 视频 calls him in (as the friends' card gets its colleague's)
        OkHttpUtils.get(this, "meeting/number/getUserMeetingNumber/$userId").params("userId", userId)
            .execute(object : CommonCallBack<HashMap<String, String>>() {
                override fun onSuccess(result: HashMap<String, String>, resultCode: Int, resultMsg: String?) {
                    meetingNumber = result["meetingNumber"]
                }
            })
        // Pairs with the unregister in onDestroy; finishActivity is the subscriber it enables.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_friend).setOnClickListener {
            apply()
        }
        findViewById<TextView>(R.id.tv_message).setOnClickListener {
            sendMsg(userId)
        }
        findViewById<TextView>(R.id.tv_video).setOnClickListener {
            checkInMeeting()
        }
        findViewById<TextView>(R.id.tv_call).setOnClickListener {
            // Reads userInfo, which is safe in practice only because tv_call is made visible
            // solely after the profile has loaded with a telephone number.
            PhoneUtils.callPhone(this, userInfo.telephone);
        }

        findViewById<TextView>(R.id.iv_more).setOnClickListener {
            ActionSheet.createBuilder(this, supportFragmentManager)
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.delete_friend))
                .setCancelableOnTouchOutside(true).setListener(object : ActionSheet.ActionSheetListener {
                    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
                    }

                    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                        // The sheet has a single extra button, delete friend, so index 0 is the
                        // only case.
                        if (index == 0) {
                            val dialog = MessageDialog(mThis, getString(R.string.delete_friend_hint))
                            dialog.tvTitle.visibility = View.VISIBLE
                            dialog.setTitle(getString(R.string.are_you_sure_you_want_to_delete_the_friend))
                            dialog.setBtn1TextColor(Utils.getColor(R.color.color_ff1e00))
                            // Only this button triggers deletion; dismissing the dialog otherwise
                            // leaves the friendship unchanged.
                            dialog.setBtn1ClickListener {
                                delete(userId)
                            }
                            dialog.show()
                        }
                    }

                }).show()
        }
    }

    /**
     * Runs from onCreate and again after a delete, so the button states below must be fully reset
     * on each call. A friend sees message and more but no add button; a non-friend with a pending
     * request sees a disabled "waiting for consent" button; any other non-friend sees an enabled
     * add-friend button.
     */
    fun getUserInfo() {
        OkHttpUtils.get(this, "/health/user/getUserById").params("userId", userId)
            .execute(object : LoadingCommonCallBack<LoginResult.UserBean>(mThis) {
                override fun onSuccess(result: LoginResult.UserBean, resultCode: Int, resultMsg: String?) {
                    this@DoctorFriendDetailsActivity.userInfo = result
                    findViewById<TextView>(R.id.tv_name).text = result.name
                    Glide.with(mThis).load(result.headPicFileName).transform(CircleTransform())
                        .into(findViewById<ImageView>(R.id.iv_head))
                    // Called only after userInfo is assigned, because the background thread reads
                    // userInfo.headPicFileName.
                    initBackgrand()
                    findViewById<TextView>(R.id.tv_hospital).text = result.doctor.hospital
                    findViewById<TextView>(R.id.tv_department).text = result.doctor.departments
                    findViewById<TextView>(R.id.tv_position).text = result.doctor.title
                    findViewById<TextView>(R.id.tv_friend).visibility = if (result.isFriend) View.GONE else View.VISIBLE
                    if (result.isFriend == true) {
                        findViewById<TextView>(R.id.tv_friend).visibility = View.GONE
                        findViewById<TextView>(R.id.iv_more).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.iv_more).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_friend).visibility = View.VISIBLE
                        if (result.isFriendApply) {
                            findViewById<TextView>(R.id.tv_friend).isEnabled = false
                            findViewById<TextView>(R.id.tv_friend).text = getString(R.string.waiting_for_consent)
                        } else {
                            findViewById<TextView>(R.id.tv_friend).isEnabled = true
                            findViewById<TextView>(R.id.tv_friend).text = getString(R.string.yyr_pl_addfriend)
                        }
                    }
                    findViewById<TextView>(R.id.tv_message).visibility = if (result.isFriend == true) View.VISIBLE else View.GONE
                    // The fourth argument is the bottom drawable, so status 1 places the VIP icon
                    // under the name and any other status clears it.
                    findViewById<TextView>(R.id.tv_name).setCompoundDrawables(
                        null,
                        null,
                        null,
                        if (result.status == 1) Utils.getDrawable(com.bellalia.videolink.R.mipmap.ic_doctor_vip) else null)
                    // Calling requires both a non-empty phone number and an existing friendship.
                    if(!TextUtils.isEmpty(result.telephone)&&result.isFriend){
                        findViewById<TextView>(R.id.tv_call).visibility = View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.tv_call).visibility = View.GONE
                    }
                }
            })
    }

    /**
     * On API 23 and above, the back and more buttons are pushed down by the status bar height so
     * they sit below it in the full-screen status bar mode set just above.
     */
    private fun initStatusBar() {
        StatusBarUtil.setStatusBarModeLightFullScreen(this, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusHeight: Int = StatusBarUtil.getStatusBarHeight(this)
            var lp = findViewById<ImageView>(R.id.iv_back).layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = statusHeight
            findViewById<ImageView>(R.id.iv_back).requestLayout()
            lp = findViewById<TextView>(R.id.iv_more).layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = statusHeight
            findViewById<TextView>(R.id.iv_more).requestLayout()
        }
    }

    override fun isStatusBarCustomizeEnable(): Boolean {
        return false
    }

    /**
     * Asks the IM service for a group containing this user, with "3_17" passed as given, and opens
     * the chat on success. If navigation() returns null, the ?.run skips everything and nothing
     * visible happens.
     */
    private fun sendMsg(userId: String) {
        YiyaorenIMapiPaths.IImServices.navigation()?.run {
            createGroup(listOf(userId), "3_17", object : ImCallBack.ImCreteGroup {
                override fun onSuccess(groupId: String, groupName: String) {
                    openImActivity(true, groupId, null)
                }

                override fun onFail(msg: String) {
                    ToastUtil.showToast(mThis, msg)
                }

            })
        }
    }

    /**
     * Copies the loaded profile into ApplyDoctorInfo for VerificationDoctorActivity;
     * headPicFileName fills two of the arguments.
     */
    private fun apply() {
        val intent = Intent(mThis, VerificationDoctorActivity::class.java)
        intent.putExtra(
            "doctorInfo",
            ApplyDoctorInfo(
                userInfo.doctor.city,
                userInfo.doctor.departments,
                userInfo.headPicFileName,
                userInfo.doctor.hospital,
                userInfo.doctor.hospitalId,
                userInfo.id,
                userInfo.headPicFileName,
                userInfo.name,
                userInfo.doctor.province,
                userInfo.sex,
                userInfo.status,
                userInfo.telephone,
                userInfo.doctor.title,
                userInfo.userId,
                userInfo.isFriend,
                userInfo.isFriendApply
            )
        )
        startActivity(intent)
    }

    /**
     * Deletes the friendship with friendType 3. On success it posts DeleteDoctorFriendEvent so
     * subscribers can drop this doctor, then reloads the profile, which flips the screen to its
     * non-friend buttons.
     */
    fun delete(friendId: String) {
        OkHttpUtils.post(mThis, "/health/user/delete/myFriend")
            .params("friendType", 3).params("friendId", friendId).execute(object :
                LoadingCommonCallBack<Any>(mThis) {
                override fun onSuccess(result: Any, resultCode: Int, resultMsg: String) {
                    ToastUtil.showToast(mThis,R.string.friend_deleted)
                    EventBus.getDefault().post(DeleteDoctorFriendEvent(friendId))
                    getUserInfo()
                }

            })
    }
    /**
     * Asks the server for the meeting currently started in this doctor's room. On success it joins
     * by the returned meeting id; on error it shows the message and closes this screen.
     */
    private fun checkInMeeting() {
        if (meetingNumber == null) return
        object : SimpleResultListenerV2() {
            override fun onSuccess(data: String) {
                val meetingInfo = JSON.parseObject(data, VMeetingInfoVO::class.java)
                VMeetingUtils.joinRoom(meetingInfo.id, mThis)
            }

            override fun onError(msg: String) {
                ToastUtil.showToast(mThis, msg)
                finish()
            }
        }.run {
            // Built inside run so that `this` is the listener object above, which receives the
            // Volley response.
            val request = DCommonRequestV2(
                Request.Method.GET,
                VChatUrls.makeUrl("meeting/videocomm/getStartingMeeting/$meetingNumber"),
                this
            )
            // The queue is obtained with the IM SDK's context, not with this activity.
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(request)
        }
    }



    // Loads the avatar off the main thread and shows a blurred copy as the header background
    fun initBackgrand() {
        LogUtil.t()
        thread {
            try {
                // The .get() call blocks this worker thread until Glide delivers the bitmap; a
                // failed load surfaces as ExecutionException below.
                val bitmap: Bitmap = Glide.with(mThis)
                    .asBitmap()
                    .load(userInfo.headPicFileName)
                    .submit(100, 100)
                    .get()
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so the quality value 10 is ignored; this step only turns the
                // bitmap into bytes for the sampled decode.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos)
                val options: BitmapFactory.Options = BitmapFactory.Options()
                // RGB_565 drops alpha and uses 2 bytes per pixel, which is enough for a blurred
                // backdrop.
                options.inPreferredConfig = Bitmap.Config.RGB_565
                options.inJustDecodeBounds = false
                // Android rounds the sample size down to a power of two, so 6 acts as 4 and a
                // 100x100 bitmap decodes to about 25x25, making the blur cheap.
                options.inSampleSize = 6
                val ms = ByteArrayInputStream(baos.toByteArray())
                val bit = BitmapFactory.decodeStream(ms, null, options)
                val blurManager = StackBlurManager(bit)
                // Applies a radius-10 stack blur to the small bitmap; the view scales the result
                // up, which softens it further.
                val drawable: Drawable = BitmapDrawable(blurManager.process(10))
                // View changes must run on the UI thread, so only the ready drawable is handed
                // back.
                Utils.runUiThread(Runnable {
                    // The new background fades in over 500 ms.
                    val animation = AlphaAnimation(0f, 1f)
                    animation.duration = 500
                    findViewById<ImageView>(R.id.iv_head_bg).startAnimation(animation)
                    findViewById<ImageView>(R.id.iv_head_bg).setImageDrawable(drawable)
                })
            } catch (e: ExecutionException) {
                // Failures are only logged, and the header keeps whatever background the layout
                // gives it.
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Delivered on the main thread, so finish() is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(event: FinishActivtyEvent) {
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    companion object {
        /**
         * Entry point for other screens; the "userId" extra set here is the one onCreate reads.
         */
        fun openActivity(context: Context, userId: String) {
            context.startActivity(
                Intent(
                    context,
                    DoctorFriendDetailsActivity::class.java
                ).putExtra("userId", userId)
            )
        }
    }
}
