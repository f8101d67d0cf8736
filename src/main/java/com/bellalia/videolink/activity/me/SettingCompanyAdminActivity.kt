/*
 * Screen for viewing a company's administrators and adding or removing them. initView reads the
 * company id, sets up the list and calls getData. getData loads the company info, stores it in
 * companyInfo and uses it to refresh the list, the empty-state panel, the edit/complete toggle and
 * the bottom add button. Adding opens ChoicePeopleInCompanyActivity for result; the ids it returns
 * are posted in addAdmin, while delete taps from the adapter are posted in removeAdmin, and each
 * successful post calls getData again. onNext switches the adapter's edit mode, which decides
 * whether the inline add row or the bottom add button is offered.
 */
package com.bellalia.videolink.activity.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity
import com.bellalia.dcenterpriseorg.entity.CompanyInfo
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils
import com.bellalia.videolink.R
import com.bellalia.videolink.activity.login.BaseTitleActivity
import com.bellalia.videolink.adapter.RecyclerSpace
import com.bellalia.videolink.adapter.SettingCompanyAdminAdapter
import com.bellalia.videolink.dialog.AdminDescPop
import com.bellalia.videolink.utils.http.LoadingCommonCallBack
import com.bellalia.videolink.utils.http.OkHttpUtils
import com.bellalia.videolink.utils.http.Utils

class SettingCompanyAdminActivity : BaseTitleActivity() {
    /**
     * Read from the "companyId" extra in initView, or an empty string when the extra is absent;
     * sent as orgId in both add and remove requests.
     */
    private lateinit var companyId:String
    /**
     * Set only by the getData callback, so both add click handlers check isInitialized and do
     * nothing until the first load has finished.
     */
    private lateinit var companyInfo:CompanyInfo

    companion object {
        /**
         * Passes the id under the same "companyId" key that initView reads back.
         */
        fun openActivity(context:Context,companyId: String) {
            val intent = Intent(context, SettingCompanyAdminActivity::class.java)
            intent.putExtra("companyId",companyId)
            context.startActivity(intent)
        }
    }
    override fun getContentView(): View {
        return inflate(R.layout.activity_setting_company_admin)
    }

    /**
     * The inline add row, shown only as the adapter footer while edit mode is on.
     */
    lateinit var addAdminView:View

    /**
     * Shared by getData, onNext and the delete listener; its isEdit flag is the only record of
     * whether edit mode is on.
     */
    val adapter = SettingCompanyAdminAdapter()

    override fun initView() {
        companyId = intent.getStringExtra("companyId")?: ""
        setBaseTitleColor(Color.WHITE)
        setBackIcon(R.mipmap.icon_back)
        setTitleStr(R.string.set_up_an_administrator)
        tvTitle.setCompoundDrawables(null,null, Utils.getDrawable(R.drawable.ic_company_setting_admin),null)
        tvTitle.setOnClickListener {
            AdminDescPop(mThis).showAsDropDown(it)
        }
        findViewById<TextView>(R.id.tv_create_admin_hint1).text = Html.fromHtml(getString(R.string.create_admin_hint1))
        // Inflated against the decor view only to resolve layout params, without being attached;
        // it must exist before initListener sets its click listener, because the property is
        // lateinit.
        addAdminView = LayoutInflater.from(mThis).inflate(R.layout.list_item_setting_company_add_admin,window.decorView as ViewGroup,false)

        findViewById<RecyclerView>(R.id.rv_admin).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_admin).addItemDecoration(RecyclerSpace(1,Utils.getColor(R.color.color_F2F2F2)))
        findViewById<RecyclerView>(R.id.rv_admin).adapter = adapter

        getData()
    }

    override fun initListener() {
        super.initListener()
        addAdminView.setOnClickListener {
            if (::companyInfo.isInitialized) {
                // The picked users come back through onActivityResult under REQUEST_USER_FRIEND.
                ChoicePeopleInCompanyActivity.startCompanyContactChoice(mThis, REQUEST_USER_FRIEND,companyId,"",companyInfo.managerList.map { it.userId }
                    ,null,null,false,true,false,"1",getString(R.string.add_administrato))

            }
        }
        // The bottom add button starts the same picker as the footer row and is only visible
        // outside edit mode when the list is taller than the content area.
        findViewById<View>(R.id.tv_add_admin).setOnClickListener {
            if (::companyInfo.isInitialized) {
                ChoicePeopleInCompanyActivity.startCompanyContactChoice(mThis, REQUEST_USER_FRIEND,companyId,"",companyInfo.managerList.map { it.userId }
                    ,null,null,false,true,false,"1",getString(R.string.add_administrato))

            }
        }
        // A delete tap removes the user by id, and the list is reloaded once the server confirms.
        adapter.setOnDeleteListener {
            removeAdmin(it.userId)
        }
    }



    fun getData(){
        // The callback runs after every add and remove as well as on first load, so all UI state
        // here is recomputed from the fresh companyInfo.
        OrgDataUtils.isCompanyAdmin(companyId){ isAdmin, companyInfo ->
            this.companyInfo = companyInfo
            // With no managers the toggle label is cleared and the cl_create panel is shown in
            // place of the list.
            if(companyInfo.managerList.isNullOrEmpty()){
                setNextStr("")
                findViewById<ConstraintLayout>(R.id.cl_create).visibility = View.VISIBLE
            } else{
                // The label follows the current edit mode because a reload can happen while the
                // user is still editing.
                setNextStr(if(!adapter.isEdit) R.string.edit else R.string.complete)
                findViewById<ConstraintLayout>(R.id.cl_create).visibility = View.GONE
            }
            adapter.setData(companyInfo.managerList)
            // Show the bottom add button only outside edit mode when the list is taller than the content area
            if(!adapter.isEdit && adapter.itemCount * Utils.dipToPx(60) > findViewById<ConstraintLayout>(R.id.cl_content).measuredHeight ){
                findViewById<View>(R.id.tv_add_admin).visibility = View.VISIBLE
            } else{
                findViewById<View>(R.id.tv_add_admin).visibility = View.GONE
            }
        }
    }

    override fun onNext() {
        super.onNext()
        // Entering edit mode adds the footer add row and hides the bottom button, so only one add
        // control is offered.
        if(!adapter.isEdit){
            adapter.isEdit = true
            setNextStr(R.string.complete)
            adapter.addFooterView(addAdminView)
            findViewById<View>(R.id.tv_add_admin).visibility = View.GONE
        } else{
            // Leaving edit mode: the toggle label is cleared if no managers remain, and otherwise
            // reset to edit.
            adapter.isEdit = false
            if(companyInfo.managerList.isEmpty()){
                setNextStr("")
            } else{
                setNextStr(getString(R.string.edit))
            }
            adapter.removeFooterView(addAdminView)
            // Uses the same 60dp-per-row check as getData to decide whether the bottom button is
            // needed after the footer is removed.
            if(adapter.itemCount * Utils.dipToPx(60) > findViewById<ConstraintLayout>(R.id.cl_content).measuredHeight ){
                findViewById<View>(R.id.tv_add_admin).visibility = View.VISIBLE
            } else{
                findViewById<View>(R.id.tv_add_admin).visibility = View.GONE
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or results without data are ignored.
        if(resultCode == Activity.RESULT_OK && data != null){
            if(requestCode == REQUEST_USER_FRIEND){
               // The picker returns a list of string maps; entries with no "userId" are skipped by
               // mapNotNull, and a non-numeric id makes toInt throw.
               val list = data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT) as ArrayList<HashMap<String,String>>
               addAdmin(list.mapNotNull { it["userId"]?.toInt() })
            }

        }
    }

    /**
     * Posts a JSON body of orgId and managerIds, for example {orgId: companyId, managerIds: [12,
     * 34]}, then reloads the list on success.
     */
    private fun addAdmin(ids:List<Int>) {
        OkHttpUtils.post(mThis,"sxt-facade/company/manager/add")
            .upJson(hashMapOf("orgId" to companyId,"managerIds" to ids)).execute(object : LoadingCommonCallBack<Any>(mThis) {
                override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                    getData()
                }
            })
    }

    /**
     * Sends the single id wrapped in a one-element managerIds list; toInt throws if userId is not
     * numeric.
     */
    private fun removeAdmin(userId:String) {
        OkHttpUtils.post(mThis,"sxt-facade/company/manager/remove")
            .upJson(hashMapOf("orgId" to companyId,"managerIds" to arrayListOf(userId.toInt()))).execute(object : LoadingCommonCallBack<Any>(mThis) {
                override fun onSuccess(result: Any?, resultCode: Int, resultMsg: String?) {
                    getData()
                }
            })
    }
}
