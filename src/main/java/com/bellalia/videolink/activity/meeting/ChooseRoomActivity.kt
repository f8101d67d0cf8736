/*
 * Shows meeting rooms for one time window and returns the room the user checks. initView reads the
 * current room, the start time and the length from the intent, then builds ChooseRoomAdapter with
 * that window. It fetches the rooms and splits them by isUsable: usable rooms come first, then a
 * divider item, then the rooms that are not usable. After loading, the row whose meeting number
 * matches the current room is checked, or the first row if none match. Pressing tv_ok returns the
 * adapter's checked room with RESULT_OK; if no room is checked, a toast asks for a choice.
 */
package com.bellalia.videolink.activity.meeting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bellalia.common.utils.ToastUtil
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.adapter.ChooseRoomAdapter
import com.bellalia.videolink.adapter.RecyclerSpace
import com.bellalia.videolink.entity.MeetingRoomInfoV2
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.videolink.utils.http.Utils
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo

class ChooseRoomActivity : BaseTitleActivity() {

    private var curRoom: MeetingRoomInfo? = null
    /**
     * Both values default to 0 when the extras are missing, and the adapter and isUsable judge
     * every room against this window.
     */
    private var startTime: Long = 0
    private var minuteLength: Int = 0

    private lateinit var adapter: ChooseRoomAdapter

    override fun getContentView(): View = inflate(R.layout.activity_choose_room)

    override fun initView() {
        setTitleStr(R.string.vcs_select_meeting_room)
        setBaseTitleColor(Color.WHITE)
        setBackIcon(R.mipmap.icon_back)

        curRoom = intent.getSerializableExtra("roomInfo") as MeetingRoomInfo
        startTime = intent.getLongExtra("startTime", 0)
        minuteLength = intent.getIntExtra("minuteLength", 0)

        adapter = ChooseRoomAdapter(startTime, minuteLength)
        findViewById<RecyclerView>(R.id.rv_room).layoutManager = LinearLayoutManager(mThis)
        findViewById<RecyclerView>(R.id.rv_room).adapter = adapter
        (findViewById<RecyclerView>(R.id.rv_room).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_room).addItemDecoration(RecyclerSpace(Utils.dipToPx(1), Utils.getColor(R.color.grey_f2f2f2)))

        OkHttpUtils.get(mThis, "esy-equipment-manage/sxt/get/usable/meeting/number")
                .execute(object : CommonCallBack<List<MeetingRoomInfoV2>>() {
                    override fun onSuccess(result: List<MeetingRoomInfoV2>, resultCode: Int, resultMsg: String?) {
                        // Groups rooms by the first value of isUsable. For example, if A is
                        // usable, B is not and C is usable, true maps to [A, C] and false to [B],
                        // so the list becomes A, C, divider, B.
                        val map = hashMapOf<Boolean, MutableList<MeetingRoomInfoV2>>()
                        result.forEach {
                            val isUsable = it.isUsable(startTime, minuteLength).first
                            if (map.contains(isUsable)) {
                                map[isUsable]!!.add(it)
                            } else {
                                map[isUsable] = mutableListOf(it)
                            }
                        }
                        val usable = map[true]
                        val expiredOrAppointment = map[false]
                        if (usable != null) {
                            adapter.insert(usable)

                            curRoom?.let {
                                // The index in usable is used as the adapter position, which holds
                                // because usable rooms are inserted before the divider and the
                                // rest.
                                usable.forEachIndexed { position: Int, v: MeetingRoomInfoV2 ->
                                    if (v.meetingNumber == it.meetingNumber) {
                                        adapter.refresh(position)
                                        // Leaves the let block so that the fallback below is
                                        // skipped once a match is checked.
                                        return@let
                                    }
                                }

                                // no room matched the current one, fall back to the first
                                if (adapter.itemCount > 0) {
                                    adapter.refresh(0)
                                }
                            }
                        }

                        if (expiredOrAppointment != null) {
                            // A blank item with isNode set makes ChooseRoomAdapter use its divider
                            // view type; it is added only when at least one room is not usable.
                            adapter.insert(MeetingRoomInfoV2().apply {
                                isNode = true
                            })
                            adapter.insert(expiredOrAppointment)
                        }
                    }
                })
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            adapter.checkRoom?.let {
                // The result carries a MeetingRoomInfoV2 under the same roomInfo key that the
                // incoming MeetingRoomInfo used.
                var intent = Intent().apply {
                    putExtra("roomInfo", it)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            } ?: let {
                ToastUtil.show(mThis, Utils.getString(R.string.vcs_please_select_before_you_operate));
            }
        }
    }
}
