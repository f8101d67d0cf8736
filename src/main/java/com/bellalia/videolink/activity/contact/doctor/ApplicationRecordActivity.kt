/*
 * Lists friend applications of type 3, ten per page, with pull-down to reload and pull-up to
 * append. The refresh listener and the callback in getData share pageIndex: pull-down sets it to 0
 * so the result replaces the list, and pull-up raises it first so the result is appended. When a
 * request fails, onComplete moves the index back so the same page is asked for again. Tapping a
 * row opens the details screen for that user.
 */
package com.bellalia.videolink.activity.contact.doctor

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.adapter.ApplicationRecordDoctorAdapter
import com.bellalia.videolink.adapter.RecyclerSpace
import com.bellalia.videolink.entity.DoctorApplicationRecordInfo
import com.bellalia.videolink.entity.PageResult
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView

/**
 *  申请记录
 */
class ApplicationRecordActivity : BaseTitleActivity() {

    /**
     * Zero-based index of the page last requested; 0 means the loaded page replaces the adapter
     * contents instead of being appended.
     */
    private var pageIndex: Int = 0
    private val adapter: ApplicationRecordDoctorAdapter = ApplicationRecordDoctorAdapter()

    override fun getContentView(): View {
        return inflate(R.layout.activity_application_record)
    }

    override fun initView() {
        setTitleStr(R.string.vcs_application_record)
        setBackIcon(R.mipmap.icon_back)
        setBaseTitleColor(Color.WHITE)
        val recyclerView = findViewById<PullToRefreshRecyclerView>(R.id.rv_record).refreshableView
        recyclerView.layoutManager = LinearLayoutManager(mThis)
        recyclerView.addItemDecoration(
            RecyclerSpace(1, Utils.getColor(R.color.grey_f2f2f2)).setPaddingStart(
                Utils.dipToPx(65)
            )
        )
        recyclerView.adapter = adapter
        // The adapter shows this view when it has no rows to show.
        adapter.emptyView = findViewById(R.id.tv_empty)
        // BOTH enables pull-down and pull-up, which map to the two callbacks of the listener set
        // in initListener.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_record).mode = PullToRefreshBase.Mode.BOTH
        // pageIndex is still 0 here, so the first load fills the list.
        getData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<PullToRefreshRecyclerView>(R.id.rv_record).setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                pageIndex = 0
                getData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Raised before the request so getData asks for the next page; onComplete takes it
                // back if that page fails.
                pageIndex++
                getData()
            }
        })

        adapter.setOnItemClickListener { _, _, info ->
            DoctorFriendDetailsActivity.openActivity(mThis, info.userId.toString())
        }
    }


    /**
     * Each call creates a new callback, so the success flag and the requested page below belong to
     * that one request.
     */
    fun getData() {
        // Kept so onComplete can tell whether pageIndex still refers to this request; for example,
        // if a pull-up sets it to 2 and a pull-down resets it to 0 before page 2 fails, 0 differs
        // from 2 and nothing is rolled back.
        val requestedPage = pageIndex
        OkHttpUtils.get(mThis, "health/user/my/friendApply/page")
            .params("pageIndex", pageIndex).params("pageSize", 10).params("friendType", 3)
            .execute(object : CommonCallBack<PageResult<DoctorApplicationRecordInfo>>() {
                private var succeeded = false

                override fun onSuccess(
                    data: PageResult<DoctorApplicationRecordInfo>,
                    resultCode: Int,
                    resultMsg: String?
                ) {
                    succeeded = true
                    // Page 0 replaces the list and later pages are appended after the rows already
                    // shown.
                    if (pageIndex == 0) {
                        adapter.setData(data.pageData)
                    } else {
                        adapter.insert(data.pageData)
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    // For example, a pull-up from page 1 to 2 that fails leaves requestedPage and
                    // pageIndex both at 2, so pageIndex returns to 1 and the next pull-up asks for
                    // page 2 again; a failed page 0 needs no rollback.
                    if (!succeeded && requestedPage > 0 && pageIndex == requestedPage) {
                        pageIndex = requestedPage - 1
                    }
                    // The refresh indicator is stopped after both success and failure.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_record).onRefreshComplete()
                }
            })
    }
}
