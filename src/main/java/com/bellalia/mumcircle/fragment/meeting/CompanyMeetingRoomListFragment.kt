/*
 * Shows a company's meeting rooms in a pull-to-refresh list, grouped under cloud-room and
 * smart-device-room header rows, and decides what happens when a room's order button is tapped.
 * getInstance puts companyId and isManager into the arguments. onViewCreated reads them back, sets
 * up the list and registers with EventBus before the first getData. Pull-down gestures and
 * EventRefreshCompanyRoomList events all reload through getData. A tap checks cube expiry, then
 * remaining time, and only then fetches the full room to open the booking screen.
 */
package com.bellalia.mumcircle.fragment.meeting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList
import com.bellalia.android.auto.router.YiyaorenIMapi.model.RoomInfo
import com.bellalia.common.AppConfig
import com.bellalia.common.BellaliaBaseFragment
import com.bellalia.common.widget.dialog.MessageDialog
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.mumcircle.activity.AllocationCompanyTimeActivity
import com.bellalia.mumcircle.adapter.CompanyMeetingRoomListAdapter
import com.bellalia.mumcircle.entity.DurationPoolInfo
import com.bellalia.common.adapter.recycle.RecyclerSpace
import com.bellalia.videolink.entity.HomeConfigInfo
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo
import com.bellalia.yiyaoren.videomeeting.entity.PageResult
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.yiyaorenim.R
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView

import java.io.Serializable
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompanyMeetingRoomListFragment : BellaliaBaseFragment() {

    /**
     * Created once with the fragment rather than the view, so a recreated view gets the same
     * adapter and its current data.
     */
    private val adapter: CompanyMeetingRoomListAdapter = CompanyMeetingRoomListAdapter()
    /**
     * Sent unchanged with every request: pull-down resets it to 0 and pull-up increments it, while
     * event-driven reloads reuse whatever value it holds.
     */
    private var pageIndex: Int = 0

    /**
     * Must be assigned from the arguments before getData or any dialog reads it; a bundle without
     * the key gives an empty string.
     */
    private lateinit var companyId: String

    /**
     * Chooses the manager branch (company time pool check) or the ordinary-user recharge dialog
     * when a room has no time left.
     */
    private var isManager: Boolean = false

    companion object {
        /**
         * Packs both values into the arguments bundle under the same keys that onViewCreated reads
         * back.
         */
        fun getInstance(companyId: String, isManager: Boolean): CompanyMeetingRoomListFragment {
            val fragment = CompanyMeetingRoomListFragment()

            val bundle = Bundle()

            bundle.putString("companyId", companyId)
            bundle.putBoolean("isManager", isManager)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_company_meeting_room_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // refreshableView is the inner RecyclerView that actually holds the adapter, layout
        // manager and divider.
        view.findViewById<PullToRefreshRecyclerView>(R.id.rv_meeting).apply {
            refreshableView.adapter = adapter
            refreshableView.layoutManager = LinearLayoutManager(this@CompanyMeetingRoomListFragment.context)
            // Draws a 2dp divider whose left end is inset by 65dp.
            refreshableView.addItemDecoration(
                    RecyclerSpace(Utils.dipToPx(2), Utils.getColor(R.color.color_f5f5f5))
                            .setPaddingStart(Utils.dipToPx(65))
            )

            // Enables only the pull-down gesture in this library's mode set.
            mode = PullToRefreshBase.Mode.PULL_FROM_START
        }

        // onViewCreated can run again for the same instance when its view is rebuilt, and EventBus
        // rejects registering one subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        adapter.setEmptyView(view.findViewById(R.id.tv_empty))

        // Read before getData below, which needs companyId.
        arguments?.let {
            companyId = it.getString("companyId", "")
            isManager = it.getBoolean("isManager", false)
        }

        view.findViewById<PullToRefreshRecyclerView>(R.id.rv_meeting)
                .setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                        pageIndex = 0
                        getData()
                    }

                    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                        pageIndex++
                        getData()
                    }

                })

        // Initial load with pageIndex 0.
        getData()

        adapter.setOnOrderListener { roomInfo ->
            // Volume-based ("cube") rooms cannot be booked once expired
            if ("cube" == roomInfo.volumeType) {
                // The server time is converted with toLong and compared with expireTime; for
                // example serverTime 1700 against expireTime 1600 shows the expired dialog and
                // sends no request.
                val currentTime = roomInfo.serverTime

                if (currentTime.toLong() > roomInfo.expireTime) {
                    val dialog = MessageDialog(context, "方数会议室已过期")
                    dialog.setBtn2Visible(false)
                    dialog.show()
                    return@setOnOrderListener
                }
            }

            // Room has no time left: managers check the company time pool, others are asked to recharge
            if (roomInfo.timeVolume.toInt() < 0 || roomInfo.timeVolume.toInt() == 0 && "cube" != roomInfo.volumeType) {
                // Reached when timeVolume is negative for any room, or exactly 0 for a non-cube
                // room, because && binds tighter than ||; a cube room with 0 skips this block and
                // goes on to booking.
                if (isManager) {

                    // Queries the company's duration account; a pool time of 0 or less leads to
                    // the recharge prompt, and any positive time leads to the allocation prompt.
                    val url = String.format("duration-account/account/duration/getDetail/%s/%s/%s", "1", "2", companyId)
                    OkHttpUtils.get(context, url).execute(object : LoadingCommonCallBack<DurationPoolInfo>(context) {
                        override fun onSuccess(result: DurationPoolInfo, resultCode: Int, resultMsg: String) {
                            if (result.time <= 0) {
                                showCompanyDialog(roomInfo)
                            } else {
                                showDistributionDialog(roomInfo)
                            }
                        }
                    })

                } else {
                    showGeneralUserDialog(roomInfo)
                }

                // Stops here so a room without time never reaches the booking request below.
                return@setOnOrderListener
            }

            // The room has time left, so its full MeetingRoomInfo is fetched by room number and
            // passed as a Serializable extra to the booking screen.
            val url = String.format("/meeting/number/getMeetingNumberInfo/%s", roomInfo.roomNumber)
            OkHttpUtils.get(context, url).execute(object : CommonCallBack<MeetingRoomInfo>() {
                override fun onSuccess(result: MeetingRoomInfo, resultCode: Int, resultMsg: String) {
                    val intent = Intent(context, OrderVideoLinkActivity::class.java)
                    intent.putExtra("room", result as Serializable)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * The recharge button opens a web page in LightWebActivity, with the user id, token, companyId
     * and the current millisecond timestamp in the query.
     */
    private fun showCompanyDialog(roomInfo: RoomInfo) {
        val dialog = MessageDialog(context, getString(R.string.yyr_enterprise_time_pool_recharge))
        dialog.setBtn1TextColor(Utils.getColor(R.color.color_1f6aff))
        dialog.setBtn1Text(getString(R.string.yyr_to_recharge))
        dialog.setBtn1ClickListener(View.OnClickListener {
            val htmlEnv = AppConfig.getHtmlEnvi()

            val userId = DcUserDB.getUserId()

            val token = DcUserDB.getToken()

            // The ts value changes on every click, so each built URL is different.
            val redirectUrl = "$htmlEnv" + String.format("/xgShiXunTong/web/dist/#/rechargeForTime?userId=%s&token=%s&companyId=%s&action=3&ts=%s&appType=VCS", userId, token, companyId, System.currentTimeMillis())

            val intent = Intent()
            // The activity is named by a string and resolved in this app's own package.
            intent.setClassName(context!!.packageName, "com.bellalia.videolink.activity.LightWebActivity")
            intent.putExtra("url", redirectUrl)
            context!!.startActivity(intent)
        })

        dialog.show()
    }

    /**
     * The button opens the allocation screen for this company and room number; the button keeps
     * its default text and colour.
     */
    private fun showDistributionDialog(roomInfo: RoomInfo) {
        val dialog = MessageDialog(context, getString(R.string.yyr_allocation_time_reminder))
        dialog.setBtn1ClickListener(View.OnClickListener {
            AllocationCompanyTimeActivity.openActivity(it.context, companyId, roomInfo.roomNumber)
        })
        dialog.show()
    }

    /**
     * Unlike the company dialog, the base page address is not built locally: it is fetched from
     * the home config at click time.
     */
    private fun showGeneralUserDialog(roomInfo: RoomInfo) {
        val dialog = MessageDialog(context, getString(R.string.yyr_recharge_meeting_room))
        dialog.setBtn1TextColor(Utils.getColor(R.color.color_1f6aff))
        dialog.setBtn1Text(getString(R.string.yyr_to_recharge))
        dialog.setBtn1ClickListener(View.OnClickListener {
            // The query string is built before the request, and it already starts with '?'.
            val param = String.format(Locale.CHINA, "?meetingId=%s&userId=%s&token=%s&action=3", roomInfo.roomNumber, DcUserDB.getUserId(), DcUserDB.getToken())
            OkHttpUtils.get(Utils.getContext(), "/meeting/videocomm/app/getHomeConfig").execute(object : CommonCallBack<HomeConfigInfo>() {
                override fun onSuccess(result: HomeConfigInfo, resultCode: Int, resultMsg: String) {
                    // param is appended directly to the configured page address as its query
                    // string.
                    val redirectUrl = result.prestoreMeetingRoomTimeVolumePage + param

                    val intent = Intent()
                    intent.setClassName(context!!.packageName, "com.bellalia.videolink.activity.LightWebActivity")
                    intent.putExtra("url", redirectUrl)
                    context!!.startActivity(intent)
                }
            })
        })
        dialog.show()
    }

    /**
     * Any posted EventRefreshCompanyRoomList reloads the list on the main thread, using the
     * current pageIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventRefreshCompanyRoomList) {
        getData()
    }

    /**
     * Posts the company id, the page index, type 0 and a page size of Int.MAX_VALUE, then gives
     * the adapter a freshly built, grouped list on success.
     */
    private fun getData() {
        OkHttpUtils.post(context, "esy-equipment-manage/room/visible/get/page")
                .params("pageIndex", pageIndex)
                .params("pageSize", Int.MAX_VALUE)
                .params("companyId", companyId)
                .params("type", 0)
                .execute(object : CommonCallBack<PageResult<RoomInfo>>() {
                    override fun onSuccess(result: PageResult<RoomInfo>, resultCode: Int, resultMsg: String) {
                        val list = ArrayList<RoomInfo>()
                        val cloudList = ArrayList<RoomInfo>()
                        val deviceList = ArrayList<RoomInfo>()
                        // Split into cloud rooms and smart device rooms, each group preceded by a header node
                        for (roomInfo in result.pageData) {
                            // TextUtils.isEmpty also treats null as empty: numberType empty with
                            // type 0 makes a cloud room, while type 1 or any non-empty numberType
                            // makes a device room.
                            if (TextUtils.isEmpty(roomInfo.numberType) && roomInfo.type != 1) {
                                cloudList.add(roomInfo)
                            } else {
                                deviceList.add(roomInfo)
                            }
                        }

                        // A header row is added only for a non-empty group, so an empty result
                        // gives an empty list and the adapter's empty view.
                        if (cloudList.isNotEmpty()) {
                            val room = RoomInfo()

                            room.node = true
                            room.roomName = getString(R.string.yyr_cloud_room)

                            list.add(room)
                        }

                        list.addAll(cloudList)

                        if (deviceList.isNotEmpty()) {
                            val room = RoomInfo()

                            room.node = true
                            room.roomName = getString(R.string.yyr_smart_device_room)

                            list.add(room)
                        }

                        list.addAll(deviceList)

                        // The list passed here holds the cloud header and its rooms first, then
                        // the device header and its rooms.
                        adapter.setData(list)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // The view can be gone by the time the response arrives, so the lookup
                        // uses ?. before stopping the refresh indicator.
                        view?.findViewById<PullToRefreshRecyclerView>(R.id.rv_meeting)?.onRefreshComplete()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onViewCreated; it is done here because the same instance may
        // create its view more than once.
        EventBus.getDefault().unregister(this)
    }

}
