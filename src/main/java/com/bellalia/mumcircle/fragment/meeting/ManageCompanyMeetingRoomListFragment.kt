/*
 * Shows a company's meeting rooms in a pull-to-refresh list, grouped under cloud-room and
 * smart-device section headers, and lets the user open a room's details or go to room creation.
 * getData does each load and is called from view creation, every onResume, the pull gestures and
 * an EventRefreshCompanyRoomList posted on the EventBus. Each call sends the room-page request and
 * a separate duration-pool request, whose result fills the header view. The room response rebuilds
 * the whole adapter list and switches between the header-plus-list state and the empty/create
 * state.
 */
package com.bellalia.mumcircle.fragment.meeting

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths
import com.bellalia.common.BellaliaBaseFragment
import com.bellalia.common.adapter.recycle.OnRecyclerItemClickListener
import com.bellalia.mumcircle.activity.CreateCompanyMeetingRoomsActivity
import com.bellalia.mumcircle.adapter.ManagerMeetingRoomAdapter
import com.bellalia.mumcircle.entity.DurationPoolInfo
import com.bellalia.mumcircle.views.ViewCompanyTimePoolHead
import com.bellalia.common.adapter.recycle.RecyclerSpace
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList
import com.bellalia.yiyaoren.videomeeting.entity.PageResult
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ManageCompanyMeetingRoomListFragment : BellaliaBaseFragment() {

    /**
     * Read from the arguments in onViewCreated (empty string when absent); it must be set before
     * getData runs, because both requests use it.
     */
    private lateinit var companyId: String

    /**
     * Sent as the page parameter; pull-down, onResume and the refresh event reset it to 0, and
     * pull-up increments it.
     */
    private var pageIndex = 0

    private val adapter = ManagerMeetingRoomAdapter()

    /**
     * Built in onViewCreated; it is attached as the adapter header only while the list has items.
     */
    private lateinit var headView: ViewCompanyTimePoolHead

    companion object {
        /**
         * Stores companyId under the same "companyId" key that onViewCreated reads back.
         */
        fun getInstance(companyId: String): ManageCompanyMeetingRoomListFragment {
            val fragment = ManageCompanyMeetingRoomListFragment()
            val bundle = Bundle()
            bundle.putString("companyId", companyId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_manage_company_meeting_room_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        companyId = arguments?.getString("companyId", "") ?: ""
        // refreshableView is the inner RecyclerView that the pull-to-refresh wrapper hosts.
        val recyclerView = requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_meeting).refreshableView
        // PULL_FROM_START enables only the pull-down gesture on this wrapper.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_meeting).mode = PullToRefreshBase.Mode.PULL_FROM_START
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerSpace(Utils.dipToPx(1), Utils.getColor(R.color.color_f5f5f5)))
        headView = ViewCompanyTimePoolHead(context, companyId)
        // The guard stops a second registration when the view is recreated, since unregistering
        // only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The string resource holds HTML markup, so it is rendered rather than shown as raw tags.
        requireView().findViewById<TextView>(R.id.tv_create_room_hint1).text = Html.fromHtml(getString(R.string.create_room_hint1))
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.rv_meeting).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                pageIndex = 0
                getData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                pageIndex++
                getData()
            }
        })
        adapter.setOnItemClickListener(object : OnRecyclerItemClickListener<RecyclerView.ViewHolder, RoomInfo> {
            // The details screen is opened by room number, not by id.
            override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int, data: RoomInfo) {
                YiyaorenIMapiPaths.CompanyMeetingRoomsDetailsActivity
                        .create()
                        .setRoomNum(data.roomNumber)
                        .start(context)
            }

        })
        requireView().findViewById<TextView>(R.id.tv_create_rooms).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hands companyId to the creation screen; coming back from it triggers onResume,
                // which reloads the list.
                val intent = Intent(context, CreateCompanyMeetingRoomsActivity::class.java)
                intent.putExtra("companyId", companyId)
                startActivity(intent)
            }

        })
        getData()
    }

    /**
     * MAIN delivery keeps getData and the view updates it causes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(refresh: EventRefreshCompanyRoomList) {
        pageIndex = 0
        getData()
    }

    /**
     * Reloads from the first page whenever the fragment becomes visible again.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 0
        getData()
    }

    private fun getData() {
        // pageSize of Int.MAX_VALUE asks for every room in one response.
        OkHttpUtils.post(context, "esy-equipment-manage/room/get/page")
                .params("pageIndex", pageIndex)
                .params("pageSize", Int.MAX_VALUE)
                .params("companyId", companyId)
                .params("type", 0)
                .execute(object : CommonCallBack<PageResult<RoomInfo>>() {
                    override fun onSuccess(data: PageResult<RoomInfo>, resultCode: Int, resultMsg: String?) {
                        // The view may already be destroyed when the response arrives, and the
                        // requireView calls below would then throw.
                        if (this@ManageCompanyMeetingRoomListFragment.view == null) return
                        val list = mutableListOf<RoomInfo>()
                        // 云会议室
                        val cloudRoomList = mutableListOf<RoomInfo>()
                        // 智能硬件设备
                        val smartRoomList = mutableListOf<RoomInfo>()
                        // A room counts as cloud only when numberType is null or empty and type is
                        // not 1. For example, numberType "" with type 0 is cloud, numberType ""
                        // with type 1 is smart, and any non-empty numberType is smart.
                        data.pageData.forEach { info ->
                            if (TextUtils.isEmpty(info.numberType) && info.type != 1) {
                                // 云会议室
                                cloudRoomList.add(info)
                            } else {
                                // 智能硬件设备
                                smartRoomList.add(info)
                            }
                        }

                        // Section headers are RoomInfo items flagged node=true and are added only
                        // for non-empty groups. For example, 2 cloud rooms and 0 smart rooms give
                        // [cloud header, room, room].
                        if (cloudRoomList.isNotEmpty()) {
                            val node = RoomInfo()
                            node.node = true
                            node.roomName = getString(R.string.yyr_cloud_room)
                            list.add(node)
                        }
                        list.addAll(cloudRoomList)
                        if (smartRoomList.isNotEmpty()) {
                            val node = RoomInfo()
                            node.node = true
                            node.roomName = getString(R.string.yyr_smart_device_room)
                            list.add(node)
                        }
                        list.addAll(smartRoomList)

                        // Replaces all adapter data rather than appending the new page.
                        adapter.setData(list)
                        // An empty response adds no header nodes either, so zero items means no
                        // rooms. The empty hint and create panel then take the place of the
                        // header.
                        if (adapter.realItemCount == 0) {
                            adapter.removeHeaderView(headView.view)
                            requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.cl_create).visibility = View.VISIBLE
                        } else {
                            adapter.addHeaderView(headView.view)
                            requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.cl_create).visibility = View.GONE
                        }
                    }

                    // Runs after the request finishes, so the refresh indicator is always stopped;
                    // safe calls cover a view that is already gone.
                    override fun onComplete() {
                        super.onComplete()
                        this@ManageCompanyMeetingRoomListFragment.view?.findViewById<PullToRefreshRecyclerView>(R.id.rv_meeting)?.onRefreshComplete()
                    }
                })
        // This request runs independently of the room request, and its result updates headView
        // even when the room list is empty.
        OkHttpUtils.get(context, String.format("duration-account/account/duration/getDetail/%s/%s/%s", "1", "2", companyId))
                .execute(object : CommonCallBack<DurationPoolInfo>() {
                    override fun onSuccess(data: DurationPoolInfo, resultCode: Int, resultMsg: String?) {
                        headView.setInfo(data)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here rather than in onDestroyView keeps the subscription alive across view
        // recreation, which matches the isRegistered guard.
        EventBus.getDefault().unregister(this)
    }
}
