/*
 * Shows a company's meeting rooms as a paged list, 20 per request, using the companyId and type
 * passed in the intent. Pull-down reloads page 0, and pull-up asks for the page after the last one
 * the server returned. The pageIndex in the reply decides whether the adapter replaces its rows or
 * appends to them. The activity is registered on EventBus from onCreate to onDestroy, and two
 * events restart loading at page 0. A type of 0 also shows the add button that opens room
 * creation, and tapping a row opens that room's details by room number.
 */
package com.bellalia.mumcircle.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventCancelBoxMeetingPay
import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths
import com.bellalia.common.adapter.recycle.OnRecyclerItemClickListener
import com.bellalia.mumcircle.adapter.ManagerMeetingRoomAdapter
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList
import com.bellalia.yiyaoren.videomeeting.entity.PageResult
import com.bellalia.videolink.activity.BaseActivity
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 管理会议室，type 为 0 时可添加会议室
 */
class ManagerMeetingRoomListActivity : BaseActivity() {
    /**
     * The page asked for on the next getData call. Refresh, load-more and the events each set it
     * before calling.
     */
    private var pageIndex = 0
    /**
     * The last page index reported by the server. Load-more builds on it, so if a load-more
     * request gets no success reply, the next pull-up asks for the same page again.
     */
    private var loadedPageIndex = 0
    private lateinit var companyId: String
    private val adapter = ManagerMeetingRoomAdapter()
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manager_meeting_room_list)
        // Sent with every page request and passed on to room creation.
        companyId = intent.getStringExtra("companyId")
        // Defaults to 0 when absent, which shows the add button. The value is also sent as the
        // request's type parameter.
        type = intent.getIntExtra("type", 0)
        EventBus.getDefault().register(this)
        with(findViewById<PullToRefreshRecyclerView>(R.id.rv_list).refreshableView) {
            layoutManager = LinearLayoutManager(mThis)
            adapter = this@ManagerMeetingRoomListActivity.adapter
        }
        adapter.setEmptyView(findViewById(R.id.tv_empty))
        // The first load uses pageIndex 0, so its reply replaces the adapter's data.
        getData()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_add).visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // 添加会议室
            val intent = Intent(mThis, CreateCompanyMeetingRoomsActivity::class.java)
            intent.putExtra("companyId", companyId)
            startActivity(intent)
        }

        findViewById<PullToRefreshRecyclerView>(R.id.rv_list).setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                pageIndex = 0
                getData()
            }

            override fun onPullUpToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                // For example, after pages 0 and 1 have loaded, loadedPageIndex is 1 and this
                // requests page 2.
                pageIndex = loadedPageIndex + 1
                getData()
            }
        })

        adapter.setOnItemClickListener(OnRecyclerItemClickListener<RecyclerView.ViewHolder, RoomInfo> { _, _, item ->
            YiyaorenIMapiPaths.CompanyMeetingRoomsDetailsActivity.create()
                .setRoomNum(item.roomNumber)
                .start(mThis)
        })
    }

    private fun getData() {

        OkHttpUtils.post(mThis, "esy-equipment-manage/room/get/page")
            .params("pageIndex", pageIndex)
            .params("pageSize", 20)
            .params("companyId", companyId)
            .params("type", type)
            .execute(object : CommonCallBack<PageResult<RoomInfo>>() {
                override fun onComplete() {
                    super.onComplete()
                    // Ends the refresh animation that either pull gesture started.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_list).onRefreshComplete()
                }

                override fun onSuccess(t: PageResult<RoomInfo>, resultCode: Int, resultMsg: String?) {
                    loadedPageIndex = t.pageIndex
                    // The server's pageIndex picks the branch, not the requested one. Page 0
                    // replaces the list, which drops stale rows after a refresh; any later page is
                    // appended.
                    if (t.pageIndex == 0) {
                        adapter.setData(t.pageData)
                    } else {
                        adapter.insert(t.pageData)
                    }
                }
            })
    }


    /**
     * Both events reset to the first page, so the list reloads from the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventCancelBoxMeetingPay) {
        pageIndex = 0
        getData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventRefreshCompanyRoomList) {
        pageIndex = 0
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this)
    }
}
