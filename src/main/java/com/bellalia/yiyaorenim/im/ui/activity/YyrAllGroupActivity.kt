/*
 * Shows every member of one chat group in a grid, adding "add" and "delete" slots according to the
 * group type and the current user's role. onCreate loads the group record from the local dao by
 * the id in the intent and closes if it is missing. It then puts the role 1 and 2 members first,
 * fetches the full member list through SessionUtils and builds the grid when that list arrives.
 * People picked in the contact chooser come back through onActivityResult, which either creates a
 * new group or adds them to this one. groupPo and adapter are lateinit and are filled in onCreate
 * and refreshGroupMemberUI, so the picker path only works once the grid exists.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths
import com.bellalia.common.AppManager
import com.bellalia.common.DCommonSdk
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.json.JsonMananger
import com.bellalia.common.media.utils.MedicineApplication
import com.bellalia.common.media.utils.SharedPreferenceUtil
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.widget.dialog.BellaliaProgressDialog
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.imsdk.activities.ChatActivityV2
import com.bellalia.imsdk.db.po.ChatGroupPo
import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.yiyaorenim.R
import com.bellalia.yiyaorenim.im.ImOpenUtils
import com.bellalia.yiyaorenim.im.SessionUtils
import com.bellalia.yiyaorenim.im.adapter.YyrImAllSetingAdapter
import com.bellalia.yiyaorenim.im.model.YyrImSettingItem
import com.bellalia.yiyaorenim.impl.ImServices

import java.util.ArrayList
import java.util.Locale

class YyrAllGroupActivity : BellaLiaBaseActivity() {

    /**
     * Read from the intent; it keys the saved member list in toSearchUserActivity, is sent as
     * "gid" in runImSetTask and picks the matching chat screens in forAllGroupActivity.
     */
    lateinit var groupId: String
    /**
     * The only request code onActivityResult handles; requestAddUser passes it to the contact
     * picker.
     */
    val REQUEST_GROUP_COLLEGE = 4002 //群
    val REQUEST_CODE_EDIT_TEXT = 10002
    val REQUEST_CODE_PICK_GALLERY = 10006
    val REQUEST_CODE_CROP_PIC = 10004
    lateinit var groupPo:ChatGroupPo
    lateinit var adapter:YyrImAllSetingAdapter


    var userCount = 0
    /**
     * Role 3 is the default until the current user's own entry is found; roles 1 and 2 count as
     * manager.
     */
    var userRole = 3
    var isManager = false
    /**
     * Stays true until initViewByGroupInfo reads the edit flag or the group's manager settings.
     */
    var canEdit = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yyr_im_group_all_ui)

        groupId= YiyaorenIMapiPaths.YyrImSettingActivity.with(intent).groupId
        val dao = ImServices.getInstance().dao
        val queryForId = dao.queryForId(groupId)
        // Returning here, before groupPo is assigned, keeps every later use of the lateinit field
        // from running on a missing group.
        if (queryForId == null) {
            ToastUtil.showToast(mThis,getString(R.string.query_im_group_error))
            finish()
            return
        }
        findViewById<FrameLayout>(R.id.layout_search).setOnClickListener {
            toSearchUserActivity()
        }
        // The dialog stays up until the member list callback dismisses it.
        mDialog = BellaliaProgressDialog(this)
        mDialog!!.setCanceledOnTouchOutside(false)
        mDialog!!.show()
        groupPo = queryForId
        userCount = groupPo.userCount

        val userId = DcUserDB.getUserId()
        // parseArray can yield null, for example when groupUsers is empty; an empty list is used
        // instead.
        managerUserList = JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo::class.java).let {
            if (it == null) {
                mutableListOf()
            } else {
                it
            }
        }
        if (!managerUserList.isNullOrEmpty()) {
            for (user in managerUserList) {
                // Only the current user's own entry sets userRole and isManager.
                if (user.id.equals(userId)) {
                    userRole = user.role
                    isManager = userRole == 1 ||
                            userRole == 2
                }
                if (user.role == 1
                        || user.role == 2) {
                    realManagerUserList.add(user)
                }
            }
        }
        groupUserList.addAll(realManagerUserList)

        // Asynchronous; the callback dismisses the dialog, appends the fetched members after the
        // managers and only then builds the grid.
        SessionUtils.getAllUserList(MedicineApplication.context, groupId, groupPo.userCount, object : SessionUtils.IGetdata {
            override fun getData(data: String) {
                mDialog!!.dismiss()
                groupUserList.addAll(JsonMananger.jsonToList(data, GroupInfo2Bean.Data.UserInfo::class.java))
                initViewByGroupInfo(groupPo)
            }
        })
    }

    private fun toSearchUserActivity() {
        // Saves the current member list as JSON under the group id before the search screen opens;
        // the same id goes in the "key_groupId" extra.
        SharedPreferenceUtil.putString(this, groupId, JsonMananger.beanToJson(groupUserList))
        val intent = Intent(DCommonSdk.mContext, GroupChatUserSearchActivity::class.java)
        intent.putExtra("key_groupId", groupId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        DCommonSdk.mContext.startActivity(intent)
    }

    /**刷新用户列表*/
    private fun refreshGroupMemberUI() {

        val userId = DcUserDB.getUserId()
        val itemList = ArrayList<YyrImSettingItem>()
        // Delete rules: never on yourself; role 1 may delete anyone else; role 2 only role 3
        // members; any other role sees no delete. Example: a role 2 user gets a delete mark on a
        // role 3 member but not on another role 2 member.
        groupUserList.forEach { it ->
            val item = YyrImSettingItem()
            item.userInfo = it
            if (userId == it.id) {
                item.isShowDelete = false
            } else {
                when (userRole) {
                    1 -> {
                        item.isShowDelete = userId != it.id
                    }
                    2 -> {
                        item.isShowDelete = it.role == 3
                    }
                    else -> {
                        item.isShowDelete = false
                    }
                }
            }

            item.extra = YyrImSettingItem.Extra.USER
            itemList.add(item)
        }

        // Type 8 groups keep the fetched order and show add and delete slots only to managers.
        if (groupPo.type ==8){
            //系统群：有一个添加按钮、一个管理按钮
            if (isManager) {
                itemList.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.ADD))
                itemList.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.DELETE))
            }
        }else{
            //拼接：把自己放在第一个显示
            itemList.sortBy { it.userInfo.id != userId }
            //拼接群组
            if (canEdit) {
                itemList.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.ADD))
            }
            // Any editable group gets an add slot, but only type 2 also gets a delete slot.
            if (canEdit) {
                when (groupPo.type) {
                    2 -> {
                        //群
                        itemList.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.DELETE))
                    }
                }
            }
        }

        // A new adapter is built on each refresh; requestAddUser and onActivityResult read member
        // ids from this one.
        adapter = YyrImAllSetingAdapter(this, itemList)

        val gridView: GridView = findViewById(R.id.im_group_chat_ui_all_gridView)
        gridView.adapter = adapter

        setGroupTitle()

    }

    private fun initViewByGroupInfo(data: ChatGroupPo) {
        // A null parse result falls back to the default manager settings.
        val manager = JSON.parseObject(data.manager, ChatGroupPo.ChatGroupManager::class.java)
                ?: ChatGroupPo.makeDefManager()
        // A non-null edit wins: "Y" gives true and any other value gives false; only a null edit
        // uses manager.canEdit.
        canEdit = edit?.equals("Y") ?: manager.canEdit

        val btnBack: Button = findViewById(R.id.im_group_chat_ui_back)
        btnBack.setOnClickListener {
            finish()
        }
        refreshGroupMemberUI()
    }

    private fun setGroupTitle() {
        val txtTitle: TextView = findViewById(R.id.im_group_chat_ui_title)
        // userCount starts as groupPo.userCount and is lowered by runImSetTask after each result
        // code 1.
        txtTitle.text = String.format(Locale.getDefault(),
                getString(R.string.yyr_im_group_count_title), userCount)
    }

    var edit: String? = null // 成员编辑，Y表示可以编辑，N表示不可以编辑
    var groupUserList = mutableListOf<GroupInfo2Bean.Data.UserInfo>()
    var managerUserList = mutableListOf<GroupInfo2Bean.Data.UserInfo>()
    var realManagerUserList = mutableListOf<GroupInfo2Bean.Data.UserInfo>()


    /**
     * 遍历群内activity
     */
    private fun forAllGroupActivity(block:(ChatActivityV2)->Unit){
        // Runs block only on open ChatActivityV2 screens whose groupId equals this group's id.
        val app = AppManager.getAppManager()
        val allActivity = app.allActivity
        for (activity in allActivity) {
            if (activity is ChatActivityV2) {
                if (groupId == activity.groupId) {
                    block(activity)
                }
            }
        }
    }

    /**
     * Im常规请求
     */
    fun runImSetTask(url: String, params: MutableMap<String,String> , block:(resultCode:Int, errorMsg:String?,data: GroupInfo2Bean.Data?)->Unit) {
        // Needs mDialog from onCreate; onFinish hides it again whatever the outcome.
        mDialog!!.show()

        val setRequest = RequestBean.Builder()
                .setUrl(url).setMethod("POST")
                .putParam("gid", groupId)
                .putParam("fromUserId", DcUserDB.getUserId())

        // Caller parameters are added after gid and fromUserId.
        for (entry in params.entries){
            setRequest.putParam(entry.key,entry.value)
        }

        DcNet.with(this).doAsynRequest(setRequest, object : SimpleResponseCallback<GroupInfo2Bean.Data>() {
            override fun onFailure(statusCode: Int, msg: String?, body: String?, resultBean: ResponseBean<GroupInfo2Bean.Data>?) {
                // With no response body, the block gets resultCode 0 and msg as its message.
                block(resultBean?.resultCode?: 0,msg,resultBean?.data)
            }

            override fun onSuccessful(body: String?, resultBean: ResponseBean<GroupInfo2Bean.Data>) {
                // On result code 1 the block gets the raw body as its message; any other code goes
                // to onFailure, so the block gets the server's code and errorMsg.
                if (resultBean.resultCode == 1) {
                    block(resultBean.resultCode,body,resultBean.data)
                } else {
                    onFailure(-1, resultBean.errorMsg, resultBean.errorMsg, resultBean)
                }
                // Only a response with resultCode 1 lowers the count.
                if (resultBean.resultCode == 1) userCount-- // 用户数减1
                setGroupTitle()
            }

            override fun onFinish() {
                mDialog?.dismiss()
            }
        })
    }

    /**
     * 创建群返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK replies to REQUEST_GROUP_COLLEGE are handled.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_GROUP_COLLEGE -> {
                    val group = data!!.getSerializableExtra("android.intent.extra.RETURN_RESULT") as? ArrayList<HashMap<String, String>>
                    //group -> [{userId=..., cellPhone=..., type=..., headPicFileName=..., name=...},...]
                    if (!group.isNullOrEmpty()) {
                        val userId = DcUserDB.getUserId()
                        // The picked people's ids, without the current user.
                        val list = (group.map {
                            it["userId"]
                        }.filter {
                            it != userId
                        }).toMutableList()

                        // A type 1 chat becomes a new group that also includes the people already
                        // shown.
                        val doubleGroup = groupPo.type == 1

                        //创建群，如果是单聊转群聊，则需要生成会话
                        val listener = object : ImCallBack.ImCreteGroup {
                            override fun onFail(msg: String?) {
                                ToastUtil.showToast(MedicineApplication.context, msg)
                            }

                            // For types 1 and 2 the new group's chat opens; in every case this
                            // screen then finishes.
                            override fun onSuccess(groupKey: String?, groupName: String?) {
                                if (doubleGroup) {
                                    ImServices.getInstance().openImActivity(true, groupKey, null)
                                } else if (groupPo.type==2){
                                    ImServices.getInstance().openImActivity(true, groupKey, null)
                                }
                                finish()
                            }
                        }

                        if (doubleGroup) {
                            // mapNotNull drops the add and delete slots, whose userInfo is null.
                            // Example: picked [C] plus shown [me, A] gives [C, A].
                            list.addAll(adapter.datas.mapNotNull { it.userInfo?.id }.filter { it != userId })
                            ImServices.getInstance().createGroup(list.toMutableList(),groupPo.bizType,listener)
                        } else if(groupPo.type==2) {
                            // A type 2 group also creates a new group, but with the picked people
                            // only.
                            ImServices.getInstance().createGroup(list.toMutableList(),groupPo.bizType,listener)
                        } else {
                            // Any other type adds the picked people to this same group.
                            ImServices.getInstance().addGroupUser(groupId, list, listener)
                        }
                    }
                }
            }}
    }

    /**
     * 请求添加用户
     */
    fun requestAddUser() {

        DcUserDB.getUserId()
        val contactIds = ArrayList<String>()

        // The ids currently in the grid, taken from the adapter, are handed to the contact picker.
        val ids = ImOpenUtils.getUserId(adapter)
        contactIds.addAll(ids)

        ChoicePeopleInCompanyActivity.startCompanyContactChoice(mThis, REQUEST_GROUP_COLLEGE, "", "", contactIds, null, false, true)

    }

    /**
     * 跳转用户详情
     */
    fun toUserDetail(item: YyrImSettingItem) {

        // The member's id fills both userId and id of the contact entity opened in the detail
        // screen.
        val entity = CompanyContactListEntity()
        entity.userId = item.userInfo.id
        entity.id = item.userInfo.id
        entity.headPicFileName = item.userInfo.pic
        entity.name = item.userInfo.name
        val intent = Intent(DCommonSdk.mContext, ContactDetailActivity::class.java)
        intent.putExtra("peopledes", entity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        DCommonSdk.mContext.startActivity(intent)
    }

    override fun isStatusBarCustomizeEnable(): Boolean {
        return true
    }
}
