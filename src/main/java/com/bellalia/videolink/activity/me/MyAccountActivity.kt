/*
 * Shows the user's duration account: a header filled from a detail request, above a paged list of
 * consumer records in a pull-to-refresh view. Resuming and pull-down reload the detail and page 1,
 * while pull-up asks for the next page. getBill reads the shared pageIndex field when it sends a
 * request, so pageIndex must be set before each call. Each record request keeps its own page
 * number, and when it completes it steps pageIndex back if a later page did not load.
 */
package com.bellalia.videolink.activity.me

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.adapter.AccountConsumerRecordAdapter
import com.bellalia.videolink.adapter.RecyclerSpace
import com.bellalia.videolink.entity.ConsumerRecordInfo
import com.bellalia.videolink.entity.DurationPoolInfo
import com.bellalia.videolink.entity.RecordPage
import com.bellalia.videolink.utils.http.CommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.videolink.utils.http.Utils
import com.bellalia.videolink.view.ViewMyAccountHead
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView

import java.util.HashMap

/**
 *   我的账户
 */
class MyAccountActivity : BaseTitleActivity() {
    /**
     * lateinit, so it must be built in initView before any getDetail or getBill callback touches
     * it.
     */
    private lateinit var viewRoomHead: ViewMyAccountHead
    private var adapter = AccountConsumerRecordAdapter()
    /**
     * Next page to request, starting at 1. Page 1 replaces the list and higher pages append to it.
     */
    private var pageIndex = 1

    override fun getContentView(): View {
        return inflate(R.layout.activity_my_account)
    }

    override fun initView() {
        setBackIcon(R.mipmap.icon_back)
        setTitleStr(getString(R.string.personal_account))
        setBaseTitleColor(Color.WHITE)
        viewRoomHead = ViewMyAccountHead(mThis)
        val rvRecord = findViewById<PullToRefreshRecyclerView>(R.id.iv_record).refreshableView
        rvRecord.layoutManager = LinearLayoutManager(this)
        rvRecord.adapter = adapter
        rvRecord.addItemDecoration(
            RecyclerSpace(
                Utils.dipToPx(1),
                Utils.getColor(R.color.color_f5f5f5)
            ).setPaddingStart(Utils.dipToPx(20))
        )
        adapter.addHeaderView(viewRoomHead.view)
        // BOTH enables pull-down and pull-up, which reach the two methods of the listener set in
        // initListener.
        findViewById<PullToRefreshRecyclerView>(R.id.iv_record).mode =
            PullToRefreshBase.Mode.BOTH
    }

    override fun onResume() {
        super.onResume()
        getDetail()
        // Reset before getBill because getBill reads pageIndex as it builds the request, so each
        // resume reloads page 1 and replaces the list.
        pageIndex = 1
        getBill()
    }

    override fun initListener() {
        super.initListener()

        findViewById<PullToRefreshRecyclerView>(R.id.iv_record)
            .setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                override fun onPullDownToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                    pageIndex = 1;
                    getDetail()
                    getBill()
                }

                override fun onPullUpToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                    // Raised before the call. If this page fails, onComplete in getBill lowers it
                    // again.
                    pageIndex++;
                    getBill()
                }

            })
    }

    private fun getDetail() {
        // The three path slots get 1, 1 and the current user id, in that order.
        val url = String.format(
            "duration-account/account/duration/getDetail/%s/%s/%s",
            "1",
            "1",
            DcUserDB.getUserId()
        )
        OkHttpUtils.get(mThis, url).execute(object : CommonCallBack<DurationPoolInfo>() {
            override fun onSuccess(result: DurationPoolInfo, resultCode: Int, resultMsg: String) {
                viewRoomHead.setInfo(result)
            }
        })
    }

    private fun getBill() {
        val hashMap = HashMap<String, Any>()
        hashMap["accountId"] = DcUserDB.getUserId()
        hashMap["accountType"] = 1
        hashMap["systemCode"] = 1
        // Captured so the callbacks act on the page this request asked for, even if another pull
        // changes pageIndex before the response arrives.
        val requestPage = pageIndex
        hashMap["pageIndex"] = requestPage
        hashMap["pageSize"] = 20
        OkHttpUtils.post(mThis, "duration-account/account/duration/consumerRecord").upJson(hashMap)
            .execute(object : CommonCallBack<RecordPage<ConsumerRecordInfo>>() {
                // Per-request flag that stays false unless onSuccess ran for this request.
                private var loaded = false

                override fun onSuccess(
                    result: RecordPage<ConsumerRecordInfo>,
                    resultCode: Int,
                    resultMsg: String
                ) {
                    loaded = true
                    // The page is the one captured when the request was sent.
                    // Page 1 replaces the data and any later page is appended.
                    if (requestPage == 1)
                        adapter.setData(result.records)
                    else adapter.insert(result.records)
                    // The empty state lives in the header, so it is toggled from
                    // adapter.realItemCount after each successful page.
                    if (adapter.realItemCount == 0) {
                        viewRoomHead.showEmpty()
                    } else {
                        viewRoomHead.hideEmpty()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    // Example: pageIndex is 3, pull-up makes it 4, and the request ends without
                    // onSuccess. pageIndex goes back to 3, so the next pull-up asks for 4 again.
                    // If a pull-down set pageIndex to 1 in the meantime, it no longer equals 4 and
                    // is left alone.
                    if (!loaded && requestPage > 1 && pageIndex == requestPage) pageIndex = requestPage - 1
                    // Ends the refresh indicator for either pull each time the request completes.
                    findViewById<PullToRefreshRecyclerView>(R.id.iv_record).onRefreshComplete()
                }
            })
    }
}
