/*
 * Shows the doctor friend list of type 3, paged, with pull-down to reload, pull-up to append and a
 * title-bar menu for adding a doctor or viewing applications. pageIndex is shared by the refresh
 * listener and the request callback: 0 replaces the list, higher pages are appended, and a failed
 * page is rolled back so it is retried. The screen registers with the default EventBus in initView
 * and unregisters in onDestroy. While it is registered, a DeleteDoctorFriendEvent removes the
 * matching row locally without reloading.
 */
package com.bellalia.videolink.activity.contact.doctor

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.adapter.DoctorFriendAdapter
import com.bellalia.videolink.adapter.RecyclerSpace
import com.bellalia.videolink.entity.DoctorInfo
import com.bellalia.videolink.entity.PageResult
import com.bellalia.videolink.entity.SimplePopItemInfo
import com.bellalia.videolink.entity.event.DeleteDoctorFriendEvent
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.videolink.utils.startActivity
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *   医生好友
 */
class DoctorFriendActivity : BaseTitleActivity() {
    /**
     * Zero-based index of the page last requested; 0 means the loaded page replaces the adapter
     * contents.
     */
    private var pageIndex: Int = 0
    private val adapter: DoctorFriendAdapter = DoctorFriendAdapter()
    override fun getContentView(): View {
        return inflate(R.layout.activity_doctor_friend)
    }

    override fun initView() {
        setTitleStr(getString(R.string.vcs_doctor_friend))
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        setNextIcon(R.mipmap.ic_add_navigation)
        val recyclerView = findViewById<PullToRefreshRecyclerView>(R.id.rv_friends).refreshableView
        recyclerView.layoutManager = LinearLayoutManager(mThis)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            RecyclerSpace(
                1,
                Utils.getColor(R.color.grey_f2f2f2)
            ).setPaddingStart(
                Utils.dipToPx(65)
            )
        )
        adapter.emptyView = findViewById(R.id.tv_empty)
        // BOTH enables both pull directions, handled by the listener set in initListener.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_friends).mode = PullToRefreshBase.Mode.BOTH
        getData()
        // Registration pairs with the unregister in onDestroy and is what lets deleteDoctorFriend
        // receive events.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        super.initListener()
        // Each menu item carries an index, 0 or 1, which comes back to the lambda as it; the when
        // below maps those indexes to screens, so a new item needs its own branch.
        setMorePop(
            arrayListOf(
                SimplePopItemInfo(
                    getString(
                        R.string.vcs_add_doctor_friend
                    ), 0, R.mipmap.ic_add_doctor_friend
                ),
                SimplePopItemInfo(
                    getString(
                        R.string.vcs_application_record
                    ), 1, R.mipmap.ic_application_record
                )
            )
        ) {
            when (it) {
                0 -> {
                    // Adding a doctor friend goes straight to the doctor search screen.
                    startActivity(SearchDoctorActivity::class.java)
                }
                1 -> {
                    startActivity(ApplicationRecordActivity::class.java)
                }
            }
        }

        findViewById<PullToRefreshRecyclerView>(R.id.rv_friends).setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Resetting to 0 makes the result replace the list instead of appending to it.
                pageIndex = 0
                getData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Raised before the request so getData asks for the next page; onComplete lowers
                // it again if the request fails.
                pageIndex++
                getData()
            }
        })
        adapter.setOnItemClickListener { _, _, info ->
            DoctorFriendDetailsActivity.openActivity(
                mThis,
                info.userId.toString()
            )
        }
    }

    private fun getData() {
        // Unlike the application record list, this request sends no pageSize.
        OkHttpUtils.get(mThis, "health/user/common/friends")
            .params("pageIndex", pageIndex).params("friendType", 3)
            .execute(object : CommonCallBack<PageResult<DoctorInfo>>() {
                // Each call creates a new callback, so this flag covers one request only.
                private var succeeded = false

                override fun onSuccess(
                    data: PageResult<DoctorInfo>,
                    resultCode: Int,
                    resultMsg: String?
                ) {
                    succeeded = true
                    // The first page replaces the list, and any later page is appended after the
                    // rows already shown.
                    if (pageIndex == 0)
                        adapter.setData(data.pageData)
                    else
                        adapter.insert(data.pageData)
                }

                // Runs when the request ends, whatever its result; for example, a pull-up from 2
                // to 3 that fails puts pageIndex back at 2, and the refresh indicator stops in
                // both cases.
                override fun onComplete() {
                    super.onComplete()
                    // A page that did not load is requested again on the next pull-up.
                    if (!succeeded && pageIndex > 0) pageIndex--
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_friends).onRefreshComplete()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering keeps the default bus from holding this finished activity as a subscriber.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteDoctorFriend(event: DeleteDoctorFriendEvent) {
        // Only the first row whose userId, as a string, equals event.doctorId is removed; if no
        // row matches, null is passed to remove.
        adapter.remove(adapter.data.firstOrNull {
            it.userId.toString() == event.doctorId
        })
    }

}
