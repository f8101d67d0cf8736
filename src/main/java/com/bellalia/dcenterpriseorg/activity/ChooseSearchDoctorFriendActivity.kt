/*
 * Lets the user search their doctor contacts by keyword and returns the chosen doctor to the
 * calling screen as an activity result. A caller starts it with openActivity and a request code.
 * The search key stores the trimmed keyword in key, resets pageIndex to 0 and calls getData, which
 * sends a GET request with that keyword and friend type 3. Its callback replaces the adapter rows
 * when pageIndex is 0 and appends them otherwise; the refresh listeners set pageIndex the same
 * way. Tapping a row packs that doctor's fields into the result intent and finishes.
 */
package com.bellalia.dcenterpriseorg.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.utils.CommonUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.dcenterpriseorg.R
import com.bellalia.dcenterpriseorg.adapter.SearchDoctorFriendAdapter
import com.bellalia.dcenterpriseorg.entity.SearchDoctorInfo
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.handmark.pulltorefresh.library.PullToRefreshBase

import kotlinx.android.synthetic.main.activity_choose_search_doctor_friend.*

class ChooseSearchDoctorFriendActivity : BellaLiaBaseActivity() {
    // When this is 0, the next successful response replaces the list; any other value makes it
    // append.
    private var pageIndex = 0
    // Holds the last keyword submitted through the search action and stays empty until then; it is
    // also inserted into the empty-result message.
    private var key = ""
    val adapter = SearchDoctorFriendAdapter()

    companion object {
        // The chosen doctor comes back to the caller's onActivityResult under this code with
        // RESULT_OK.
        fun openActivity(activity: Activity, code: Int) {
            val intent = Intent(activity, ChooseSearchDoctorFriendActivity::class.java)
            activity.startActivityForResult(intent, code)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_search_doctor_friend)

        val rvDoctor = rv_doctor.refreshableView
        rvDoctor.layoutManager = LinearLayoutManager(mThis)
        rvDoctor.adapter = adapter
        // With mode DISABLED, pull gestures do not start the refresh listeners registered below.
        rv_doctor.mode = PullToRefreshBase.Mode.DISABLED

        findViewById<View>(R.id.rl_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.search_for_contacts)

        //搜索框
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimming drops leading and trailing spaces and control characters, and the text
                // is written back with the cursor at its end, so "  Li " becomes "Li" with the
                // cursor at 2.
                val s = et_search.text.toString().trim { it <= ' ' }
                et_search.setText(s)
                et_search.setSelection(s.length)
                // Blank input only shows a toast, so the previous key and the list stay as they
                // were.
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToast(mThis, getString(R.string.please_input_name))
                } else {
                    key = s
                    pageIndex = 0
                    getData()
                    CommonUtils.hideKeyboard(mThis)
                }
                // Returning true consumes the search action, while other IME actions return false
                // and keep their default handling.
                return@setOnEditorActionListener true;
            }
            false
        }


        //输入框
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear icon is shown only while the field has text.
                iv_claer.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        iv_claer.setOnClickListener {
            // Emptying the field hides the icon through the watcher but leaves key and the current
            // results unchanged.
            et_search.setText("")
        }

        rv_doctor.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                pageIndex = 0
                getData()
            }

            override fun onPullUpToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>) {
                // A non-zero pageIndex makes the next response append to the existing rows.
                pageIndex += 1
                getData()
            }
        })

        adapter.setOnItemClickListener { view, position ->
            val item = adapter.getItem(position)

            // The result is a one-element list of string maps, and userId is stored under both
            // "userId" and "id".
            val data = ArrayList<HashMap<String, String>>()
            val map = HashMap<String, String>()
            map["type"] = "doctor"
            map["userId"] = item.userId.toString()
            map["id"] = item.userId.toString()
            map["name"] = item.name
            map["pic"] = item.headPicFileName
            map["hospital"] = item.hospital
            map["title"] = item.title
            map["departments"] = item.departments
            data.add(map)
            val intent = Intent()
            // ArrayList and HashMap are Serializable, so the list travels in the intent as a
            // serializable extra.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun getData() {
        val request = RequestBean.Builder().setUrl("health/user/friends/search").setMethod("GET")
                .putParam("keyword", key)
                .putParam("friendType", 3)
        DcNet.with(mThis).doAsynRequest(request, object : SimpleResponseCallback<List<SearchDoctorInfo>>() {
            override fun onSuccessful(body: String?, responseBean: ResponseBean<List<SearchDoctorInfo>>) {
                // Only resultCode 1 counts as success; any other code shows the server message and
                // leaves the list untouched.
                if (responseBean.resultCode == 1) {
                    if (pageIndex == 0) {
                        adapter.setData(responseBean.data as List<SearchDoctorInfo>)
                    } else {
                        adapter.addData(responseBean.data as List<SearchDoctorInfo>)
                    }

                    // The empty message appears only when the adapter holds no rows after the
                    // update, and it is formatted with the searched keyword.
                    tv_empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    tv_empty.text = getString(R.string.no_search_data, key)
                } else {
                    ToastUtil.show(mThis, responseBean.resultMsg)
                }
            }

            override fun onFailure(code: Int, msg: String?, body: String?, responseBean: ResponseBean<List<SearchDoctorInfo>>) {
                // A failure on the first page clears the list, while a failure on a later page
                // keeps the rows already loaded.
                if (pageIndex == 0) {
                    adapter.setData(ArrayList<SearchDoctorInfo>())
                }
                ToastUtil.show(mThis, responseBean.resultMsg)
            }

            override fun onFinish() {
                super.onFinish()
                rv_doctor.onRefreshComplete()
            }
        })
    }
}
