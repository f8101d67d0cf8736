/*
 * Shows the members of one meeting room and lets the user delete them. openActivity passes a
 * RoomInfo as the "roomInfo" extra. initView reads it back, sets up the list, turns on delete mode
 * and fetches the room's members by its id. Each delete posts a removal request, and only on
 * success drops the entry from the adapter and from the room's deptIds or userIds. The title's
 * next button is labelled cancel and simply closes the screen.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.common.utils.ToastUtil
import com.bellalia.mumcircle.adapter.CompanyMeetingRoomUsersAdapter
import com.bellalia.mumcircle.entity.CompanyMeetingRoomUsersInfo
import com.bellalia.common.adapter.recycle.RecyclerSpace
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R

import kotlinx.android.synthetic.main.activity_company_meeting_rooms_user.*

class CompanyMeetingRoomsUserActivity : BaseTitleActivity() {

    private lateinit var roomInfo: RoomInfo
    private val userAdapter = CompanyMeetingRoomUsersAdapter()

    override fun getContentView(): View = inflate(R.layout.activity_company_meeting_rooms_user)

    override fun initView() {
        setTitleStr(getString(R.string.yyr_edit_user))
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        setNextStr(R.string.cancel)
        // roomInfo is lateinit, so this must run before getUsers or removeUser; the key must match
        // the one written in openActivity.
        roomInfo = intent.getParcelableExtra("roomInfo")
        rv_user.layoutManager = LinearLayoutManager(mThis)
        rv_user.addItemDecoration(
            RecyclerSpace(
                Utils.dipToPx(1),
                Utils.getColor(R.color.color_f5f5f5)
            ).setPaddingHorizontal(Utils.dipToPx(20))
        )
        rv_user.adapter = userAdapter
        userAdapter.isDelete = true
        userAdapter.setOnDeleteListener { _, info ->
            removeUser(info)
        }
        // The request is asynchronous, so the list stays empty until onSuccess hands the result to
        // the adapter.
        getUsers(roomInfo)
    }

    override fun onNext() {
        super.onNext()
        finish()
    }

    private fun getUsers(roomInfo: RoomInfo) {
        OkHttpUtils.post(
            mThis,
            // 获取会议室人员信息
            "esy-equipment-manage/room/get/user/list"
        ).params(
            "id", roomInfo.id
        ).execute(object : CommonCallBack<List<CompanyMeetingRoomUsersInfo>>() {
            override fun onSuccess(
                result: List<CompanyMeetingRoomUsersInfo>,
                resultCode: Int,
                resultMsg: String?
            ) {
                userAdapter.setData(result)
            }
        })
    }

    private fun removeUser(info: CompanyMeetingRoomUsersInfo) {
        val builder = OkHttpUtils.post(
            mThis,
            // 删除会议人员
            "esy-equipment-manage/room/user/remove"
        ).params("id", roomInfo.id)
        // An entry with an empty userId is sent as a department, with its id in deptIds and an
        // empty userIds. Otherwise the id goes in userIds and deptIds is empty. Both keys are
        // always sent.
        if (TextUtils.isEmpty(info.userId)) {
            builder.params("deptIds", info.id)
            builder.params("userIds", "")
        } else {
            builder.params("deptIds", "")
            builder.params("userIds", info.id)
        }
        builder.execute(object : CommonCallBack<Any>() {
            override fun onSuccess(
                result: Any?,
                resultCode: Int,
                resultMsg: String?
            ) {
                // Local state changes only inside this success callback, so the adapter and
                // roomInfo are updated only after the server accepts the removal.
                userAdapter.remove(info)
                // This repeats the empty-userId test used for the request, so the id is removed
                // from the same list it was sent under.
                if (TextUtils.isEmpty(info.userId)) {
                    roomInfo.deptIds.remove(info.id)
                } else {
                    roomInfo.userIds.remove(info.id)
                }
                ToastUtil.show(
                    mThis,
                    getString(R.string.yyr_pl_deletefriendsuccess)
                )
            }
        })
    }

    companion object {
        fun openActivity(context: Context, roomInfo: RoomInfo) {
            val intent = Intent(context, CompanyMeetingRoomsUserActivity::class.java)
            intent.putExtra("roomInfo", roomInfo)
            context.startActivity(intent)
        }
    }
}
