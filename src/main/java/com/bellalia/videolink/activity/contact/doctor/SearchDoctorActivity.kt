/*
 * Lets the user search doctors by name and page through the results in a pull-to-refresh list.
 * From the list a doctor can be opened for details or passed to VerificationDoctorActivity to
 * request contact. A search starts from the keyboard's search action, which trims the text, stores
 * it in key and resets pageIndex to 0; pull-down repeats page 0 and pull-up asks for the next
 * page. search() snapshots key and pageIndex when called, and its callback uses them to drop
 * replies that no longer match the current keyword or awaited page.
 */
package com.bellalia.videolink.activity.contact.doctor

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.utils.ToastUtil
import com.bellalia.videolink.R
import com.bellalia.videolink.adapter.RecyclerSpace
import com.bellalia.videolink.adapter.SearchDoctorAdapter
import com.bellalia.videolink.entity.ApplyDoctorInfo
import com.bellalia.videolink.entity.FinishActivtyEvent
import com.bellalia.videolink.entity.PageResult
import com.bellalia.videolink.utils.Utils
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.handmark.pulltorefresh.library.PullToRefreshBase
import kotlinx.android.synthetic.main.activity_search_doctor.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchDoctorActivity : BellaLiaBaseActivity() {
/**
 * Index of the last page shown, with 0 as the first page; a new keyword or a pull-down resets it
 * to 0, and only search's success callback moves it forward after a pull-up.
 */
var pageIndex = 0
    /**
     * Trimmed keyword of the current search; every request sends it and each reply is checked
     * against it.
     */
    var key = ""
    private val pageSize = 10

    val adapter = SearchDoctorAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_doctor)
        val rv = rv_conteact.refreshableView
        rv.layoutManager = LinearLayoutManager(mThis)
        rv.adapter = adapter
        rv.addItemDecoration(RecyclerSpace(1, Utils.getColor(R.color.grey_f2f2f2)).setPaddingStart(Utils.dipToPx(65)))
        adapter.setEmptyView(tv_empty)
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
        rv_conteact.setMode(PullToRefreshBase.Mode.BOTH)
        initListener()
        // Needed for finishActivity to receive events; the unregister in onDestroy must balance
        // it.
        EventBus.getDefault().register(this)
    }

    private fun initListener() {
        tv_cancel.setOnClickListener {
            finish()
        }
        adapter.setOnApplyContactListener {
            val intent = Intent(mThis, VerificationDoctorActivity::class.java)
            // The key must match the one VerificationDoctorActivity reads with
            // extra("doctorInfo").
            intent.putExtra("doctorInfo", it as Parcelable)
            startActivity(intent)
        }
        adapter.setOnItemClickListener { view ,position,info ->
            DoctorFriendDetailsActivity.openActivity(mThis, info.userId.toString())
        }
        rv_conteact.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Restarts from the first page, so the reply replaces the list instead of
                // appending to it.
                pageIndex = 0
                search()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Requests the next page. pageIndex moves to it only when that page arrives, so a
                // failed load is requested again on the next pull-up.
                pageIndex++
                search()
                // Example: with pageIndex 2, search() sends page 3 and pageIndex drops back to 2;
                // the reply is kept only while pageIndex is still 2, since 3 == 2 + 1, and then
                // pageIndex becomes 3.
                pageIndex--
            }
        })
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var sequence: CharSequence = et_search.text.toString()
                // strip leading and trailing whitespace and control characters
                var start = 0
                var end = sequence.length - 1
                var flag = false
                // Example: for "  Li\n", start moves from 0 to 2, flag turns on at 'L', then end
                // drops from 4 to 3 at '\n' and stops at 'i', giving "Li".
                while (start <= end) {
                    var p = if (flag) end else start
                    var c = sequence[p].toInt()
                    if (flag) {
                        if (c <= '\u0020'.toInt()) {
                            end--
                        } else break
                    } else {
                        if (c <= '\u0020'.toInt()) {
                            start++
                        } else flag = true
                    }
                }
                // All-blank text leaves start one past end (for "   ", 3 and 2), and empty text
                // gives 0 and -1, so both produce an empty string here.
                sequence = sequence.subSequence(start, end + 1).toString()
                // Writing the trimmed text back shows the keyword actually searched; setSelection
                // keeps the cursor at its end.
                et_search.setText(sequence)
                et_search.setSelection(sequence.length)
                if (TextUtils.isEmpty(sequence)) {
                    ToastUtil.showToast(mThis, Utils.getString(R.string.please_input_keyword))
                    // The action is consumed, while key and the listed results stay as they were.
                    return@setOnEditorActionListener true
                }
                key = sequence
                pageIndex = 0
                search()
                Utils.hideKeyboard(et_search)
                return@setOnEditorActionListener true
            }
            // Other editor actions get the default handling.
            return@setOnEditorActionListener false
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Tapping iv_claer empties the field, which fires this watcher again and hides the
                // button.
                iv_claer.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        iv_claer.setOnClickListener {
            // Only empties the field; key and the listed results stay until the next search.
            et_search.setText("")
        }
    }

    private fun search() {
        // Snapshots are taken now because pull-up changes pageIndex right after this call returns,
        // and a new search can change key before the reply arrives.
        val requestKey = key
        val requestPage = pageIndex
        OkHttpUtils.post(mThis, "health/m/circle/doctor/searchDoctorByName")
                .params("keyWord", key).params("pageIndex", pageIndex).params("pageSize", pageSize)
                .execute(object : LoadingCommonCallBack<PageResult<ApplyDoctorInfo>>(mThis) {
                    override fun onComplete() {
                        super.onComplete()
                        // Stops the refresh indicator a pull started.
                        rv_conteact.onRefreshComplete()
                    }

                    override fun onSuccess(result: PageResult<ApplyDoctorInfo>, resultCode: Int, resultMsg: String?) {
                        // Drops the reply if a different keyword was searched since, or if a later
                        // page is not the one right after pageIndex, as after a pull-down reset;
                        // page 0 for the current key always passes.
                        if (requestKey != key || (requestPage > 0 && requestPage != pageIndex + 1)) return
                        pageIndex = requestPage
                        // Only an empty first page shows the not-found text, formatted with key as
                        // HTML, and clears the adapter that was given tv_empty as its empty view.
                        if (result.total == 0 && requestPage == 0) {
                            tv_empty.text = Html.fromHtml(Utils.getString(R.string.search_not_found, key))
                            adapter.setData(ArrayList())
                        } else {
                            if (requestPage == 0) {
                                // The first page replaces whatever was listed before; later pages
                                // are appended.
                                adapter.setData(result.pageData)
                            } else {
                                adapter.insert(result.pageData)
                            }
                        }
                    }

                })
    }

    /**
     * VerificationDoctorActivity posts this after a successful contact request, so the search
     * screen closes behind it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(event: FinishActivtyEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in onCreate so the bus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
