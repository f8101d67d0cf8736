/*
 * Lets the user pick doctor contacts from their friend list and returns them to the caller as a
 * serializable list of string maps under Intent.EXTRA_RETURN_RESULT. Extras read in onCreate
 * choose single or multiple mode, show or hide the search entry, and supply contacts that start
 * out selected. getData loads the whole friend list into adapter, then matches it against
 * chooseList and fills iconAdapter, which holds the current selection and drives the count on the
 * confirm button. In single mode a tap returns one doctor at once. In multiple mode the confirm
 * button returns every icon, and a result from the search screen is passed straight back.
 */
package com.bellalia.dcenterpriseorg.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.utils.ToastUtil
import com.bellalia.dcenterpriseorg.R
import com.bellalia.dcenterpriseorg.adapter.DoctorFriendAdapter
import com.bellalia.dcenterpriseorg.adapter.DoctorIconAdapter
import com.bellalia.dcenterpriseorg.entity.DoctorInfo
import com.bellalia.dcenterpriseorg.entity.PageResult
import com.bellalia.imsdk.adapter.XBaseRecyclerViewAdapter
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.google.gson.Gson
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView

class ChooseDoctorFriendActivity : BellaLiaBaseActivity() {

	var multipleChoice: Boolean = false
	/**
	 * Sent as the pageIndex query parameter. It is reset to 0 on pull-down and incremented on
	 * pull-up.
	 */
	private var pageIndex = 0
	val adapter = DoctorFriendAdapter()
	val iconAdapter = DoctorIconAdapter()
	/**
	 * Preselected contacts from the caller, keyed by id, userId, name and pic. getData removes
	 * each entry that matches a loaded friend, so afterwards it holds only unmatched ones.
	 */
	val chooseList = arrayListOf<HashMap<String, String>>()

	var isSearch = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		multipleChoice = intent.getBooleanExtra("multipleChoice", false)
		isSearch = intent.getBooleanExtra("isSearch", true)
		// With a null chooseList from openActivity the extra is null and nothing is added.
		intent.getSerializableExtra("chooseList")?.let {
			chooseList.addAll(it as ArrayList<HashMap<String, String>>)
		}
		setContentView(R.layout.activity_choose_doctor_friend)

		findViewById<PullToRefreshRecyclerView>(R.id.rv_doctor).apply {
			refreshableView.layoutManager = LinearLayoutManager(mThis)
			refreshableView.adapter = adapter
			(refreshableView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
		}
		// Pull gestures are disabled, and the page size of Integer.MAX_VALUE is meant to fetch
		// every friend in one request.
		findViewById<PullToRefreshRecyclerView>(R.id.rv_doctor).setMode(PullToRefreshBase.Mode.DISABLED)
		findViewById<RecyclerView>(R.id.rv_icon).apply {
			adapter = iconAdapter
			layoutManager = LinearLayoutManager(mThis, RecyclerView.HORIZONTAL, false)
		}
		findViewById<View>(R.id.rl_back).setOnClickListener {
			finish()
		}
		findViewById<TextView>(R.id.tv_title).setText(R.string.choice_contact_str)

		if (multipleChoice) {
			adapter.multipleChoice = true
			findViewById<RecyclerView>(R.id.rv_icon).visibility = View.VISIBLE
			findViewById<TextView>(R.id.tv_ok).visibility = View.VISIBLE
			// The count starts at 0 until getData adds the preselected icons.
			findViewById<TextView>(R.id.tv_ok).setText(getString(R.string.ok_xx, "0"))
		} else {
			adapter.multipleChoice = false
			findViewById<RecyclerView>(R.id.rv_icon).visibility = View.GONE
			findViewById<TextView>(R.id.tv_ok).visibility = View.GONE
		}

		findViewById<TextView>(R.id.textView).visibility = if (isSearch) View.VISIBLE else View.GONE

		getData()

		findViewById<PullToRefreshRecyclerView>(R.id.rv_doctor).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
			override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
				pageIndex = 0
				getData()
			}

			override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
				pageIndex++
				getData()
			}
		})

		adapter.setOnItemClickListener(object : XBaseRecyclerViewAdapter.OnItemClickListener {
			override fun onItemClick(view: View?, position: Int) {
				// Single-choice path: builds a one-element list in the same map shape that tv_ok
				// produces and finishes immediately.
				val doctor = adapter.getItem(position)

				val result = mutableListOf<HashMap<String, String>>()
				result.add(hashMapOf<String, String>().apply {
					put("type", "doctor")
					put("userId", doctor.userId.toString())
					put("id", doctor.userId.toString())
					put("name", doctor.name)
					put("pic", doctor.headPicFileName)
					put("hospitalId", doctor.doctor.hospitalId)
					put("hospital", doctor.doctor.hospital)
					put("title", doctor.doctor.title)
					put("departments", doctor.doctor.departments)
				})
				setResult(Activity.RESULT_OK, Intent().apply {
					putExtra(Intent.EXTRA_RETURN_RESULT, result as java.io.Serializable)
				})
				finish()
			}

		})
		adapter.setOnChangeListener(object : DoctorFriendAdapter.OnChangeListener {
			override fun onChange(isChecked: Boolean, info: DoctorInfo) {
				if (isChecked) {
					// iconAdapter is the selection model, so its item count is what the confirm
					// button shows.
					iconAdapter.insert(info)
				} else {
					iconAdapter.remove(info)
				}
				findViewById<TextView>(R.id.tv_ok).setText(getString(R.string.ok_xx, iconAdapter.itemCount.toString()))

				// Confirming requires at least one selected contact.
				findViewById<TextView>(R.id.tv_ok).isEnabled = iconAdapter.itemCount != 0
			}
		})
		findViewById<TextView>(R.id.tv_ok).setOnClickListener {
			val result = mutableListOf<HashMap<String, String>>()
			iconAdapter.data.forEach {
				val map = hashMapOf<String, String>()
				map.put("userId", it.userId.toString())
				map.put("id", it.userId.toString())
				map.put("name", it.name)
				map.put("pic", it.headPicFileName)
				// Icons rebuilt from unmatched preselected maps may lack doctor details, and such
				// entries get no type or hospital keys.
				if (it.doctor != null) {
					map.put("hospitalId", it.doctor.hospitalId)
					map.put("hospital", it.doctor.hospital)
					map.put("title", it.doctor.title)
					map.put("departments", it.doctor.departments)
					map.put("type", "doctor")
				}
				result.add(map)
			}
			setResult(Activity.RESULT_OK, Intent().apply {
				putExtra(Intent.EXTRA_RETURN_RESULT, result as java.io.Serializable)
			})
			finish()
		}
		findViewById<TextView>(R.id.textView).setOnClickListener {
			// Request code 9527 ties the search result to the relay in onActivityResult.
			ChooseSearchDoctorFriendActivity.openActivity(mThis, 9527)
		}
	}

	private fun getData() {
		val requestBean = RequestBean.Builder()
				.setUrl("health/user/common/friends")
				.setMethod("GET")
				.putParam("pageIndex", pageIndex)
				.putParam("friendType", 3)
				.putParam("pageSize", Integer.MAX_VALUE)
		DcNet.with(mThis).doAsynRequest(requestBean, object : SimpleResponseCallback<PageResult<DoctorInfo>>() {
			override fun onSuccessful(body: String?, responseBean: ResponseBean<PageResult<DoctorInfo>>) {
				// The raw body is parsed again with the TypeToken subclass, so the nested generic
				// types survive Gson's type erasure.
				val response = Gson().fromJson<ResponseBean<PageResult<DoctorInfo>>>(body, DoctorPageResponseType().type)
				// A resultCode of 1 means success. Any other value shows the server message
				// instead.
				if (response.resultCode == 1) {
					adapter.setData(response.data.pageData)
					var chooseContacts = mutableListOf<DoctorInfo>()
					// Preselected contacts found in the friend list become checked items
					adapter.data.forEach { item ->
						val iterator = chooseList.iterator()
						while (iterator.hasNext()) {
							val map = iterator.next()
							// Each matched map is removed and the scan breaks, so a preselected
							// entry checks at most one friend. For example, with chooseList ids
							// [5, 9] and friends 5 and 7, friend 5 becomes checked, 9 stays in
							// chooseList, and the button later reads 2.
							if (item.userId.toString() == map["id"]) {
								iterator.remove()
								chooseContacts.add(item)
								iconAdapter.insert(item)
								break
							}
						}
					}
					// Remaining preselected contacts are only shown as icons
					chooseList.forEach {
						val doctor = DoctorInfo()
						doctor.name = it["name"]
						// toInt throws NumberFormatException if a stored userId is not numeric.
						it["userId"]?.let { userId -> doctor.userId = userId.toInt() }
						doctor.headPicFileName = it["pic"]
						iconAdapter.insert(doctor)
					}
					findViewById<TextView>(R.id.tv_empty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
					// Passes the matched friends so the adapter can render them as checked.
					adapter.setChooseConteacts(chooseContacts)
					findViewById<TextView>(R.id.tv_ok).setText(getString(R.string.ok_xx, iconAdapter.itemCount.toString()))
					findViewById<TextView>(R.id.tv_ok).isEnabled = iconAdapter.itemCount != 0
				} else {
					ToastUtil.show(mThis, responseBean.resultMsg)
				}
			}

			override fun onFinish() {
				super.onFinish()
				// Ends the pull-to-refresh indicator, which onFinish does for both successful and
				// failed requests.
				findViewById<PullToRefreshRecyclerView>(R.id.rv_doctor).onRefreshComplete()

			}

			override fun onFailure(code: Int, msg: String?, body: String?, responseBean: ResponseBean<PageResult<DoctorInfo>>) {

			}
		})
	}


	companion object {
		/**
		 * The request code is passed through, so the caller reads the picked list in its own
		 * onActivityResult.
		 */
		fun openActivity(activity: Activity, code: Int, multipleChoice: Boolean = false, isSearch: Boolean = true, chooseList: ArrayList<HashMap<String, String>>? = null) {
			var intent = Intent(activity, ChooseDoctorFriendActivity::class.java)
			intent.putExtra("multipleChoice", multipleChoice)
			intent.putExtra("isSearch", isSearch)
			intent.putExtra("chooseList", chooseList as java.io.Serializable?)
			activity.startActivityForResult(intent, code)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK && requestCode == 9527) {
			// Forwards the search screen's pick unchanged as this screen's result, so the original
			// caller receives it directly.
			setResult(Activity.RESULT_OK, data)
			finish()
		}
	}

}
