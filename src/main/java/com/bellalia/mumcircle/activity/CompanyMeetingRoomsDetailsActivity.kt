/*
 * Shows and edits one company meeting room, named by the "roomNum" intent extra. Each resume
 * fetches the room from the server and stores it in roomInfo, then enables the edit controls,
 * redraws the view and loads the member list. Adding users or departments from picker results,
 * renaming, and limit or payment changes are posted to the server, and on success the room is
 * fetched again. Listener classes receive this activity, which exposes showEditDialog, updateName,
 * logout and cancelPay. roomInfo is lateinit, so code that reads it before the first response
 * throws.
 */
package com.bellalia.mumcircle.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList
import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.adapter.recycle.RecyclerSpace
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.widget.dialog.MessageDialog
import com.bellalia.mumcircle.adapter.CompanyMeetingRoomUsersAdapter
import com.bellalia.mumcircle.entity.CompanyMeetingRoomUsersInfo
import com.bellalia.mumcircle.views.BoxMeetingPayDialog
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R

import kotlinx.android.synthetic.main.activity_company_meeting_room_details.*

import org.greenrobot.eventbus.EventBus

//企业房间详情
class CompanyMeetingRoomsDetailsActivity : BellaLiaBaseActivity() {
    /**
     * Assigned only in getRoomInfo's success callback; until then any read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomInfo: RoomInfo

    private lateinit var roomNum: String
    /**
     * Set to true by isAdmin() after every successful fetch.
     */
    private var isAdmin: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.ActionSheetStyleiOS7)
        setContentView(R.layout.activity_company_meeting_room_details)

        // The extra is required: if it is missing, the !! throws and the screen crashes on
        // creation.
        roomNum = intent.getStringExtra("roomNum")!!
        rv_user.layoutManager = LinearLayoutManager(mThis)
        // Draws a 1dp divider between members, inset 20dp on each side.
        rv_user.addItemDecoration(RecyclerSpace(Utils.dipToPx(1), Utils.getColor(R.color.color_f5f5f5))
                .setPaddingHorizontal(Utils.dipToPx(20)))
        // userAdapter is a property initialized at construction, so it already exists here even
        // though it is declared below.
        rv_user.adapter = userAdapter

        initListener()
    }

    override fun onResume() {
        super.onResume()

        // Refetching on every resume lets changes made in the time and member screens show up when
        // the user returns.
        getRoomInfo()
    }

    private val userAdapter = CompanyMeetingRoomUsersAdapter()

    private fun initListener() {
        tv_back.setOnClickListener {
            finish()
        }
        // Fires for both user and programmatic changes and only toggles the limit rows; the server
        // update goes through the click listener below.
        sw_limit.setOnCheckedChangeListener { _, isChecked ->
            tv_limit_desc.visibility = if (isChecked) View.VISIBLE else View.GONE
            tv_limit.visibility = if (isChecked) View.VISIBLE else View.GONE
            imageView1.visibility = if (!isChecked) View.GONE else View.VISIBLE
        }
        sw_limit.setOnClickListener(LimitSwitchClickListener(this))
        // By click time isChecked already holds the new state, so checked opens the pay dialog and
        // unchecked asks to cancel; both dialogs restore the switch if the user backs out.
        sw_pay.setOnClickListener {
            if (sw_pay.isChecked)
                pay()
            else
                cancelPay()
        }
        userAdapter.setOnDeleteListener { _, itemInfo -> removeUser(itemInfo) }
    }

    /**
     * Runs after every successful fetch; setOnClickListener replaces the previous listener, so
     * handlers do not stack up.
     */
    private fun initEditListener() {
        imageView2.setOnClickListener {
            // The image next to the name forwards to the name's handler so both open the same
            // editor.
            tv_name.performClick()
        }
        tv_add_user.setOnClickListener(AddUserClickListener(this))
        tv_edit_user.setOnClickListener {
            // Guards against a tap before the first room response arrives.
            if (::roomInfo.isInitialized)
                CompanyMeetingRoomsUserActivity.openActivity(mThis, roomInfo)
        }
        tv_name.setOnClickListener(NameClickListener(this))
        tv_psd_desc.setOnClickListener(PsdDescClickListener(this))
        tv_limit_desc.setOnClickListener(LimitDescClickListener(this))
        iv_more.setOnClickListener(MoreClickListener(this))
        ll_time.setOnClickListener {
//            选择预定时长
            if (::roomInfo.isInitialized)
                MeetingRoomTimeActivity.openActivity(mThis, roomInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are ignored unless the picker returned RESULT_OK with data; 10001 carries
        // departments and 10000 carries users.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                10001 -> {
                    val serializable =
                        data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT) as java.util.ArrayList<java.util.HashMap<String?, String?>>
                    // Takes the "id" of each picked department and drops entries without one.
                    val newDepartments = serializable.map { x -> x["id"] }.filterNotNull().toMutableList()
                    val oldDepartments = roomInfo.deptIds
                    // Only new ids are sent, e.g. picked [a,b,c] with existing [b] gives {a,c};
                    // picked ids already in the room are not removed here.
                    val addedDepartments = newDepartments.subtract(oldDepartments ?: ArrayList())
                    val builder = StringBuilder()
                    addedDepartments.forEach {
                        builder.append(it).append(",")
                    }
                    if (addedDepartments.isNotEmpty()) {
                        // The builder holds "a,c," and the replace strips the final comma to give
                        // "a,c"; the isNotEmpty check keeps the builder non-empty, so length-1 is
                        // valid.
                        addDepts(builder.replace(builder.length - 1, builder.length, "").toString())
                    }
                }
                10000 -> {
                    val serializable =
                        data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT) as java.util.ArrayList<java.util.HashMap<String?, String?>>
                    // Same flow as departments, but keyed by "userId" and posted through addUsers.
                    val newUsers = serializable.map { it["userId"] }.filterNotNull().toMutableList()

                    val oldUsers = roomInfo.userIds

                    val addedUsers = newUsers.subtract(oldUsers ?: ArrayList())

                    val builder = StringBuilder()
                    addedUsers.forEach {
                        builder.append(it).append(",")
                    }
                    if (addedUsers.isNotEmpty()) {
                        addUsers(builder.replace(builder.length - 1, builder.length, "").toString())
                    }
                }
            }
        }
    }

    //获取房间详情
    fun getRoomInfo() {
        OkHttpUtils.get(mThis, String.format("esy-equipment-manage/room/get/%s", roomNum))
            .execute(object : CommonCallBack<RoomInfo>() {
                override fun onSuccess(result: RoomInfo, resultCode: Int, resultMsg: String?) {
                    // roomInfo must be assigned before isAdmin and refreshUi, because both read
                    // the property rather than the result.
                    roomInfo = result
                    isAdmin()
                    refreshUi(result)
                    getUsers(result)
                }
            })
    }

    //判断权限
    private fun isAdmin() {
        isAdmin = true
        // The more menu appears only for type 0 rooms; the add and edit buttons shown here may be
        // hidden again by refreshUi.
        iv_more.visibility = if (roomInfo.type == 0) View.VISIBLE else View.GONE
        tv_add_user.visibility = View.VISIBLE
        tv_edit_user.visibility = View.VISIBLE
        sw_limit.isEnabled = true
        initEditListener()
    }

    private fun refreshUi(result: RoomInfo) {
        // Editing the name through this image is hidden when isSelfDeviceNumber is true.
        imageView2.visibility =
            if (result.isSelfDeviceNumber)
                View.GONE
            else
                View.VISIBLE
        // Type 0 rooms get the company icon and no pay switch; all other types show the pay
        // section.
        if (roomInfo.type == 0) {
            tv_name.setCompoundDrawables(null, null, Utils.getDrawable(R.mipmap.icon_company), null)
            textView8.visibility = View.GONE
            sw_pay.visibility = View.GONE
        } else {
            tv_name.setCompoundDrawables(null, null, null, null)
            textView8.visibility = View.VISIBLE
            sw_pay.visibility = View.VISIBLE
            // Setting isChecked in code does not fire the click listener, so this does not open
            // the pay or cancel dialogs.
            sw_pay.isChecked = result.wayPay == 0
            if (result.wayPay == 0) {
                // A null monthUseMinute counts as -1 and hides the limit rows; 0 or more shows
                // them.
                tv_limit_desc.visibility = if ((result.monthUseMinute ?: -1) >= 0) View.VISIBLE else View.GONE
                tv_limit.visibility = if ((result.monthUseMinute ?: -1) >= 0) View.VISIBLE else View.GONE
                imageView1.visibility = if ((result.monthUseMinute ?: -1) >= 0) View.VISIBLE else View.GONE
                textView7.visibility = View.VISIBLE
                tv_add_user.visibility = View.VISIBLE
                tv_edit_user.visibility = View.VISIBLE
                rv_user.visibility = View.VISIBLE
            } else {
                tv_limit_desc.visibility = View.GONE
                tv_limit.visibility = View.GONE
                imageView1.visibility = View.GONE
                textView7.visibility = View.GONE
                tv_add_user.visibility = View.GONE
                tv_edit_user.visibility = View.GONE
                rv_user.visibility = View.GONE
            }
        }
        if ("cube" == roomInfo.volumeType) {
            ll_cube.visibility = View.VISIBLE
            ll_time.visibility = View.GONE
            // A cubeVolume of -1 is shown as unlimited text; any other value is shown as a number.
            if (roomInfo.cubeVolume == -1)
                tv_cube.text = getString(R.string.yyr_unlimited_str)
            else
                tv_cube.text = roomInfo.cubeVolume.toString()
        } else {
            ll_cube.visibility = View.GONE
            ll_time.visibility = View.VISIBLE
//        获取预定时长
            OkHttpUtils.get(mThis, String.format("duration-account/account/duration/limitTime/%s", roomInfo.roomNumber))
                .execute(LimitTimeCallBack(this))
        }
        // Groups digits by three, e.g. "123456789" becomes "123 456 789 " and is trimmed to "123
        // 456 789"; "12345" gives "123 45".
        tv_num.text = result.roomNumber.replace("(.{3})".toRegex(), "$1 ").trim()
        tv_psd.text = result.passWord
        tv_name.text = result.roomName
    }

    //获取所有成员
    private fun getUsers(roomInfo: RoomInfo) {
        // The member list is requested by the room's id, not by its room number.
        OkHttpUtils.post(mThis, "esy-equipment-manage/room/get/user/list")
            .params("id", roomInfo.id)
            .execute(object : CommonCallBack<List<CompanyMeetingRoomUsersInfo>>() {
                override fun onSuccess(result: List<CompanyMeetingRoomUsersInfo>, resultCode: Int, resultMsg: String?) {
                    userAdapter.setData(result)
                }
            })
    }

    //添加部门
    private fun addDepts(ids: String) {
        // ids is a comma-joined list; on success the room is fetched again so roomInfo.deptIds
        // includes the new entries.
        OkHttpUtils.post(mThis, "esy-equipment-manage/room/user/add")
            .params("id", roomInfo.id)
            .params("deptIds", ids).execute(object : LoadingCommonCallBack<Any>(mThis) {
                override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                    getRoomInfo()
                }
            })
    }

    //添加用户
    private fun addUsers(ids: String) {
        OkHttpUtils.post(mThis, "esy-equipment-manage/room/user/add")
            .params("id", roomInfo.id)
            .params("userIds", ids).execute(object : LoadingCommonCallBack<Any>(mThis) {
                override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                    getRoomInfo()
                }
            })
    }

    //移除用户
    private fun removeUser(userInfo: CompanyMeetingRoomUsersInfo) {
        val request = OkHttpUtils.post(mThis, "esy-equipment-manage/room/user/remove")
            .params("id", roomInfo.id)
        // An entry with an empty userId is a department, so its id goes to deptIds; otherwise it
        // goes to userIds, and the other field is sent empty.
        if (TextUtils.isEmpty(userInfo.userId)) {
            request.params("deptIds", userInfo.id)
            request.params("userIds", "")
        } else {
            request.params("deptIds", "")
            request.params("userIds", userInfo.id)
        }
        request.execute(object : CommonCallBack<Any>() {
            override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                // Updates the local state without fetching again; the !! requires the matching id
                // list in roomInfo to be non-null.
                userAdapter.remove(userInfo)
                if (TextUtils.isEmpty(userInfo.userId))
                    roomInfo.deptIds!!.remove(userInfo.id)
                else
                    roomInfo.userIds!!.remove(userInfo.id)
                ToastUtil.show(mThis, getString(R.string.yyr_pl_deletefriendsuccess))
            }
        })
    }

    //    退出会议
    fun logout() {
        // Asks the server whether the room has a meeting that has not stopped, and
        // ExistsNotStopCallBack handles the answer.
        OkHttpUtils.get(mThis, String.format("esy-equipment-manage/room/existsNotStop/%s", roomNum))
            .execute(ExistsNotStopCallBack(this))
    }

    fun cancelPay() {
        val dialog =
            MessageDialog(mThis, getString(R.string.yyr_meeting_room_cancel_pal_title))
        dialog.setBtn1ClickListener (CancelPayConfirmListener(this))
        // The second button means the user kept paying, so the switch they unchecked is turned
        // back on.
        dialog.setBtn2ClickListener {
            sw_pay.isChecked = true
        }
        dialog.show()
    }

    //    付费房间 支付
    private fun pay() {
        val boxMeetingPayDialog = BoxMeetingPayDialog(mThis)
        boxMeetingPayDialog.show()
        boxMeetingPayDialog.setOnPayListener(PayConfirmListener(this, boxMeetingPayDialog))
        // If the pay dialog is cancelled, the switch goes back to unchecked to match the unchanged
        // server state.
        boxMeetingPayDialog.setOnCancelListener {
            sw_pay.isChecked = false
        }
    }

    /*
    编辑名字描述
    * */
    lateinit var dEditName: Dialog
    /**
     * Reuses one lazily created dialog: it clears the input, lets et configure the EditText, and
     * rebinds confirm to ConfirmClickListener with emptyMsg and listener, replacing the previous
     * binding.
     */
    fun showEditDialog(
        title: String,
        emptyMsg: String,
        et: (EditText) -> Unit,
        listener: (content: String) -> Unit
    ) {
        if (!::dEditName.isInitialized)
            getEditDialog()
        dEditName.findViewById<TextView>(R.id.tv_title).text = title
        dEditName.findViewById<EditText>(R.id.et_input).run {
            this.setText("")
            et(this)
            dEditName.findViewById<View>(R.id.btn_confirm).setOnClickListener(
                ConfirmClickListener(
                    this,
                    this@CompanyMeetingRoomsDetailsActivity,
                    et,
                    emptyMsg,
                    listener
                )
            )
        }
        dEditName.show()
    }

    private fun getEditDialog() {
        dEditName =
            Dialog(mThis, R.style.DimDialog).apply {
                setContentView(R.layout.dialog_change_room_name)
                // The close button is looked up as nullable, so a layout without it only skips the
                // listener.
                findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
            }
    }

    /**
     * Modifies the caller's map by adding the room id and, unless the caller supplied one, the
     * current monthUseMinute. On success it fetches the room again, closes the edit dialog (which
     * must already exist or the lateinit read throws), and posts EventRefreshCompanyRoomList so
     * room lists can reload.
     */
    fun updateName(info: HashMap<String, Any?>) {
        info.put("id", roomInfo.id)
        if (!info.containsKey("monthUseMinute"))
            info.put("monthUseMinute", roomInfo.monthUseMinute)
        OkHttpUtils.post(mThis, "esy-equipment-manage/room/update")
            .upJson(info)
            .execute(object : LoadingCommonCallBack<Any>(mThis) {
                override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                    getRoomInfo()
                    dEditName.dismiss()
                    EventBus.getDefault().post(EventRefreshCompanyRoomList())
                }
            })
    }
}
