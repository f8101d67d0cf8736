/*
 * Shows a meeting room's consumption records in a pull-to-refresh list, with a header view that
 * shows the room's details. The room passed in the launching intent fills the title and header at
 * once. Each resume, pull-down or header callback resets to page 1 and reloads both the room
 * details and the first page of records. Pull-up advances pageIndex and appends the next page of
 * 20. pageIndex is shared between the listeners and the request callbacks, which compare it with
 * the page captured at send time to drop stale pages and to roll back failed ones.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.mumcircle.adapter.AccountConsumerRecordAdapter
import com.bellalia.mumcircle.entity.ConsumerRecordInfo
import com.bellalia.mumcircle.entity.RecordPage
import com.bellalia.mumcircle.views.ViewCompanyMeetingRoomTimeHead
import com.bellalia.net.bean.ResponseBean
import com.bellalia.common.adapter.recycle.RecyclerSpace
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import kotlinx.android.synthetic.main.activity_meeting_room_time.*

class MeetingRoomTimeActivity : BaseTitleActivity() {
    companion object {
        /**
         * The extra key "roomInfo" must match the key read in initView, or roomInfo stays unset.
         */
        fun openActivity(context: Context, roomInfo: RoomInfo) {
            val intent = Intent(context, MeetingRoomTimeActivity::class.java)
            intent.putExtra("roomInfo", roomInfo)
            context.startActivity(intent)
        }
    }

    // Set first from the intent, then replaced by each successful getRoomInfo, so later record
    // requests use the latest roomNumber.
    private lateinit var roomInfo: RoomInfo
    private lateinit var viewHead: ViewCompanyMeetingRoomTimeHead
    private val adapter = AccountConsumerRecordAdapter()
    // One-based page counter for the record request; 1 means the list is rebuilt rather than
    // extended.
    private var pageIndex: Int = 1
    override fun getContentView(): View {
        return inflate(R.layout.activity_meeting_room_time)
    }

    override fun initView() {
        roomInfo = intent.getParcelableExtra("roomInfo")
        rv.mode = PullToRefreshBase.Mode.BOTH
        setTitleStr(roomInfo.roomName)
        setBaseTitleColor(Color.WHITE)
        setBackIcon(R.mipmap.icon_back)
        rv.refreshableView.layoutManager = LinearLayoutManager(mThis)
        val spaceColor = Color.parseColor("#fafafa")
        rv.refreshableView.addItemDecoration(RecyclerSpace(2, spaceColor))
        rv.refreshableView.adapter = adapter
        viewHead = ViewCompanyMeetingRoomTimeHead(mThis, roomInfo)
        // Fills the header from the intent data right away, so it is not blank while getRoomInfo
        // is still loading.
        viewHead.setInfo(roomInfo)
        // Added as an adapter header so it scrolls together with the records.
        adapter.addHeaderView(viewHead.view)
    }

    override fun onResume() {
        super.onResume()
        // Restores pull-up, which an empty later page switches off.
        rv.mode = PullToRefreshBase.Mode.BOTH
        pageIndex = 1
        getBill()
        getRoomInfo()
    }

    private fun getRoomInfo() {
        // Only success is handled here; on failure the header keeps the room data it already
        // shows.
        OkHttpUtils.get(
            mThis, String.format(
                "esy-equipment-manage/room/get/%s",
                roomInfo.roomNumber
            )
        ).execute(object : CommonCallBack<RoomInfo>() {
            override fun onSuccess(result: RoomInfo, resultCode: Int, resultMsg: String?) {
                roomInfo = result
                viewHead.setInfo(roomInfo)
            }
        })
    }

    override fun initListener() {
        super.initListener()
        rv.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                rv.mode = PullToRefreshBase.Mode.BOTH
                pageIndex = 1
                getBill()
                getRoomInfo()
            }

            override fun onPullUpToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                // Advanced before the request is sent. For example, going from 2 to 3 makes
                // getBill capture 3, and a failure rolls pageIndex back to 2.
                pageIndex++
                getBill()
            }
        })

        // Runs the same full reload as pull-down, with the room details and page 1 together.
        viewHead.setOnRecycleListener {
            getRoomInfo()
            rv.mode = PullToRefreshBase.Mode.BOTH
            pageIndex = 1
            getBill()
        }
    }

    private fun getBill() {
        val map = HashMap<String, Any>()
        // The room number serves as the account id, with fixed account and system codes.
        map["accountId"] = roomInfo.roomNumber
        map["accountType"] = 3
        map["systemCode"] = 1
        // Captured so the callbacks know which page this response belongs to, even if pageIndex
        // changes before it arrives.
        val requestedPage = pageIndex
        map["pageIndex"] = requestedPage
        map["pageSize"] = 20
        map["totalView"] = true
        OkHttpUtils.post(mThis, "duration-account/account/duration/consumerRecord")
            .upJson(map)
            .execute(object : CommonCallBack<RecordPage<ConsumerRecordInfo>>() {
                override fun onSuccess(
                    recordPage: RecordPage<ConsumerRecordInfo>,
                    resultCode: Int,
                    resultMsg: String?
                ) {
                    // A later page that no longer matches pageIndex was requested before a
                    // reload, and is dropped.
                    if (requestedPage != 1 && requestedPage != pageIndex) return
                    // Ends the pull animation only once the response is known to be current.
                    rv.onRefreshComplete()
                    // The page is the one taken when the request was sent.
                    // Page 1 replaces the list and any later page is appended.
                    if (requestedPage == 1)
                        adapter.setData(recordPage.records)
                    else {
                        adapter.insert(recordPage.records)
                        if (recordPage.records.isNotEmpty())
                            // Scrolls to the position where the newly inserted records begin, so
                            // the user lands on the first new row.
                            rv.refreshableView
                                .scrollToPosition(adapter.itemCount - recordPage.records.size)
                        else
                            // no more pages: only pull-down stays enabled
                            rv.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                    // Shows the empty state from the record count alone, whether or not the header
                    // row is in the list.
                    viewHead.setEmptyShow(adapter.realItemCount == 0)
                }

                override fun onActionError(code: Int, msg: String?) {
                    super.onActionError(code, msg)
                    // Ends the pull animation on failure. The list is left as it is, and a failed
                    // later page is requested again on the next pull-up.
                    if (requestedPage > 1 && pageIndex == requestedPage) pageIndex--
                    rv.onRefreshComplete()
                }

                override fun onError(
                    statusCode: Int,
                    resultMsg: String?,
                    body: String?,
                    responseBean: ResponseBean<RecordPage<ConsumerRecordInfo>>?
                ) {
                    super.onError(statusCode, resultMsg, body, responseBean)
                    // Same rollback as onActionError. The pageIndex check leaves the counter alone
                    // if a reload already reset it to 1.
                    if (requestedPage > 1 && pageIndex == requestedPage) pageIndex--
                    rv.onRefreshComplete()
                }
            })
    }
}
