/*
 * Shows and edits the settings of one chat group, picked by the groupId in the launching intent:
 * the member grid, name, picture, introduction, notice, mute and pin switches, clearing history,
 * and leaving the group. onCreate loads the stored group record and takes the current user's role
 * from its stored member list. refeshAcivity then merges that list with members fetched through
 * SessionUtils, and initViewByGroupInfo binds the views and ends by building the member grid.
 * Setting changes go through runImSetTask or ImRequestManager while the shared progress dialog is
 * shown. Results from the people picker, text editor, gallery and crop screens arrive in
 * onActivityResult, and EventBus events registered in onCreate update the count or introduction or
 * close the screen.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths
import com.bellalia.common.AppManager
import com.bellalia.common.DCommonSdk
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.common.async.SimpleResultListenerV2
import com.bellalia.common.json.JsonMananger
import com.bellalia.common.media.utils.CameraUtil
import com.bellalia.common.media.utils.MedicineApplication
import com.bellalia.common.media.view.CircleImageView
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.widget.CustomDialog
import com.bellalia.common.widget.NoScrollerGridView
import com.bellalia.common.widget.UISwitchButton
import com.bellalia.common.widget.dialog.BellaliaProgressDialog
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.gallery.CustomGalleryActivity
import com.bellalia.imsdk.activities.AddGroupIntroduceActivity
import com.bellalia.imsdk.activities.ChatActivityV2
import com.bellalia.imsdk.activities.ImGroupManagerActivity
import com.bellalia.imsdk.activities.ImGroupNoticeActivity
import com.bellalia.imsdk.activities.MsgSearchActivity
import com.bellalia.imsdk.db.po.ChatGroupPo
import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.imsdk.entity.event.GroupFinishEvent
import com.bellalia.imsdk.entity.event.GroupIntroduceEvent
import com.bellalia.imsdk.entity.event.GroupTransferEvent
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.imsdk.service.ImRequestManager
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils
import com.bellalia.yiyaorenim.R
import com.bellalia.yiyaorenim.im.SessionUtils
import com.bellalia.yiyaorenim.im.adapter.YyrImGroupSetingAdapter
import com.bellalia.yiyaorenim.im.model.IMSetting
import com.bellalia.yiyaorenim.im.model.YyrImSettingItem
import com.bellalia.yiyaorenim.impl.ImServices

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale

class YyrImGroupSettingActivity: BellaLiaBaseActivity(){
    /**
     * Request code for the people picker opened by requestAddUser. Its result either adds the
     * picked users to this group or, for a type 1 group, creates a new group from them.
     */
    val REQUEST_GROUP_COLLEGE = 4002//新建群聊  添加人员
    /**
     * Returned by the name editor that changeGroupName opens; the new name comes back under
     * "key_text".
     */
    val REQUEST_CODE_EDIT_TEXT = 10002
    /**
     * The gallery result leads to a crop request under REQUEST_CODE_CROP_PIC, and the crop result
     * is uploaded as the group picture, so these two codes always run in that order.
     */
    val REQUEST_CODE_PICK_GALLERY = 10006
    val REQUEST_CODE_CROP_PIC = 10004
    /**
     * Raw edit flag from the launch parameters. When it is non-null, canEdit is true only for "Y";
     * when it is null, the group's manager setting decides.
     */
    var edit:String? = null

    /**
     * Set first in onCreate and used by every request, intent and event check below.
     */
    lateinit var groupId: String
    /**
     * Assigned only after the stored record is found, so every method other than onCreate's early
     * exit can rely on it.
     */
    lateinit var groupPo: ChatGroupPo
    /**
     * True only when the current user's stored entry has role 1 or 2; stays false if the user is
     * not in the stored list.
     */
    var isManager = false  //群主 或者 管理员
    /**
     * Starts from the stored record and changes only through IMSetting events and successful
     * delGroupUser responses; only setGroupTitle reads it.
     */
    var userCount: Int =0     //群组人数
    /**
     * Stays 3 unless the current user's id is found in managerUserList; the delete flags in
     * refreshGroupMemberUI depend on it.
     */
    var userRole:Int = 3    //群组角色  默认普通成员
    /**
     * Recomputed on every initViewByGroupInfo call and read afterwards by refreshGroupMemberUI, so
     * the grid must be built after it is set.
     */
    var canEdit: Boolean = true
    /**
     * Rebuilt on each refresh as the stored members followed by the fetched ones; the grid items
     * are made from it in this order.
     */
    var groupUserList = mutableListOf<GroupInfo2Bean.Data.UserInfo>()
    /**
     * Parsed from the stored groupUsers JSON. It decides userRole and forms the head of
     * groupUserList on each refresh.
     */
    var managerUserList = mutableListOf<GroupInfo2Bean.Data.UserInfo>()

    /**
     * Crop output target. It is set just before cropping and cleared as soon as the crop result
     * reads it.
     */
    var mNewPhotoUri: Uri? = null
    /**
     * Replaced on every refreshGroupMemberUI call; the type 1 branch of onActivityResult reads its
     * current items.
     */
    lateinit var adapter: YyrImGroupSetingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yyr_im_group_setting_ui)
        // Registration happens before the early return below, and onDestroy always unregisters, so
        // a screen closed at once leaves no subscriber behind.
        EventBus.getDefault().register(this)
        val param = YiyaorenIMapiPaths.YyrImGroupSettingActivity.with(intent)
        groupId = param.groupId
        edit = param.canEdit
        // With no stored record for the id, a toast is shown and the screen closes before any
        // dialog or views are set up.
        val po = ImServices.getInstance().dao.queryForId(groupId)
        if (po == null) {
            ToastUtil.showToast(mThis, getString(R.string.query_im_group_error))
            finish()
            return
        }
        // The dialog stays up until the member fetch in refeshAcivity answers.
        mDialog = BellaliaProgressDialog(this)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
        groupPo = po
        userCount = groupPo.userCount
        val userId: String = DcUserDB.getUserId()
        // A null parse result is replaced with an empty list, so the role loop and later refreshes
        // always have a list to work on.
        managerUserList = JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo::class.java)
        if (managerUserList == null) {
            managerUserList = ArrayList()
        }
        if (managerUserList != null && managerUserList.size > 0) {
            // The first entry whose id matches the current user decides. For example, role 2 gives
            // isManager true, and role 3 keeps it false.
            for (info in managerUserList) {
                if (info.id.equals(userId)) {
                    userRole = info.role
                    isManager = userRole == 1 || userRole == 2
                    break
                }
            }
        }
        groupUserList.addAll(managerUserList)
        // With more than 15 stored members a link to the full list in YyrAllGroupActivity appears.
        // It is decided once from the stored count and not on later refreshes.
        if(groupPo.userCount > 15 ){
            findViewById<FrameLayout>(R.id.all_group).visibility = View.VISIBLE
            findViewById<TextView>(R.id.look_allgroup).setOnClickListener {
                val mIntent = Intent()
                mIntent.setClass(this, YyrAllGroupActivity::class.java)
                mIntent.putExtra("groupId", groupId)
                startActivity(mIntent)
            }
        }
        refeshAcivity()
    }

    private fun refeshAcivity(){
        // Clearing first means repeated refreshes do not pile up copies of the stored members. The
        // fetched users are appended only in the callback, and the views are rebuilt only there,
        // so the whole settings view waits on this fetch.
        groupUserList.clear()
        groupUserList.addAll(managerUserList)
        SessionUtils.getUserList(MedicineApplication.context, groupId,  object : SessionUtils.IGetdata {
            override fun getData(data: String) {
                // Dismisses the dialog shown in onCreate. Empty data leaves only the stored
                // members, but the views are still built.
                mDialog.dismiss()
                if (!TextUtils.isEmpty(data)) {
                    val userList =JsonMananger.jsonToList(data, GroupInfo2Bean.Data.UserInfo::class.java)
                    groupUserList.addAll(userList)
                }
                initViewByGroupInfo(groupPo)
            }
        })

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: IMSetting){
        // Type 1 adds event.count and type 2 subtracts it; any other type keeps the count and only
        // refreshes. For example, 10 members plus a type 1 event with count 3 gives 13 in the
        // title after the refresh.
        if(event.type==1){
            userCount=event.count+userCount
        }else if(event.type==2){
            userCount-=event.count
        }
        refeshAcivity()
    }

    private fun initViewByGroupInfo(data: ChatGroupPo) {

        // A null parse result falls back to makeDefManager, so manager.canEdit below is always
        // readable.
        var manager = JSON.parseObject<ChatGroupPo.ChatGroupManager>(data.manager, ChatGroupPo.ChatGroupManager::class.java)
        if (manager == null) {
            manager = ChatGroupPo.makeDefManager()
        }
        // For example, "N" gives false even when the manager allows editing; only a null flag
        // defers to manager.canEdit.
        canEdit = edit?.let {
            it == "Y"
        } ?: let {
            manager.canEdit
        }
        // Runs on every refresh, so all listeners here are reassigned each time the member list
        // changes.
        findViewById<Button>(R.id.im_group_chat_ui_back).setOnClickListener { finish() }
        val buttonSwitchP = findViewById<UISwitchButton>(R.id.im_group_chat_ui_setting_messge_remind)
        // Checked when position 0 of the status value, read through getStateOnPos, is 1.
        buttonSwitchP.isChecked = ChatGroupPo.getStateOnPos(data.status, 0) == 1
        findViewById<UISwitchButton>(R.id.im_group_chat_ui_setting_messge_remind).setOnCheckedChangeListener { _, isChecked -> resetRemind(isChecked) }
        val stickChat = findViewById<UISwitchButton>(R.id.switch_top_chat)
        // Pinned state comes from top == 1; toggling calls onTopGroup, which writes the local flag
        // only after the server accepts.
        stickChat.isChecked = data.top==1
        findViewById<UISwitchButton>(R.id.switch_top_chat).setOnCheckedChangeListener { _, isChecked -> onTopGroup(isChecked) }
        // The leave button needs both editing rights and a group type other than 1.
        findViewById<Button>(R.id.im_group_chat_ui_exit_multiple_chat).visibility = if (canEdit && data.type!=1) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.im_group_chat_ui_exit_multiple_chat).setOnClickListener { exitMultipleChat() }
        // For type 2 the name and picture block appears only with editing rights; for type 8 it is
        // forced visible further down whatever canEdit is.
        findViewById<LinearLayout>(R.id.im_group_chat_ui_setting_name_layout).visibility = if (data.type == 2 && canEdit) View.VISIBLE else View.GONE
        if (findViewById<LinearLayout>(R.id.im_group_chat_ui_setting_name_layout).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.im_group_chat_ui_name_value).text = data.name
            findViewById<RelativeLayout>(R.id.im_group_chat_ui_icon_content).setOnClickListener { changeGroupIcon() }
            findViewById<RelativeLayout>(R.id.im_group_chat_ui_name_content).setOnClickListener { changeGroupName() }
            val defIcon = R.drawable.ic_default_circle_head
            Glide.with(this).load(data.gpic).error(defIcon).into(findViewById<CircleImageView>(R.id.iv_avatar));
        }
        findViewById<RelativeLayout>(R.id.im_group_chat_ui_clear_chat_record).setOnClickListener { showClearChatRecordDialog() }
        findViewById<RelativeLayout>(R.id.layout_search_msg).setOnClickListener{
            MsgSearchActivity.openUi(mThis,groupId)
        }

        // In type 8 groups everyone sees the name, picture and introduction, but the edit arrows,
        // the manager row, and the name, picture, introduction and manager handlers are set only
        // when isManager is true.
        if (data.type == 8) {
            findViewById<LinearLayout>(R.id.im_group_chat_manager_layout).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.im_group_chat_ui_setting_name_layout).visibility=View.VISIBLE
            run {
                findViewById<TextView>(R.id.im_group_chat_ui_name_value).text = data.name
                val defIcon = R.drawable.ic_default_circle_head
                Glide.with(this).load(data.gpic).error(defIcon).into(findViewById<CircleImageView>(R.id.iv_avatar));
                findViewById<TextView>(R.id.tv_introduce).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.im_group_chat_introduce_lay).visibility=View.VISIBLE
                Glide.with(this).load(data.gpic).error(defIcon).into(findViewById<CircleImageView>(R.id.iv_avatar))
            }
            if (isManager) {
                findViewById<ImageView>(R.id.im_group_chat_ui_icon_imageView).visibility=View.VISIBLE
                findViewById<ImageView>(R.id.im_group_chat_ui_name_imageView).visibility=View.VISIBLE
                findViewById<TextView>(R.id.im_group_chat_ui_icon_key).text="更换群组头像"
                findViewById<RelativeLayout>(R.id.im_group_chat_manager_ray).visibility=View.VISIBLE
                findViewById<ImageView>(R.id.iv_im_group_chat_introduce).visibility=View.VISIBLE
                if (!TextUtils.isEmpty(data.introduce)) {
                    findViewById<TextView>(R.id.tv_introduce).text = data.introduce
                }
                findViewById<RelativeLayout>(R.id.im_group_chat_ui_icon_content).setOnClickListener { changeGroupIcon() }
                findViewById<RelativeLayout>(R.id.im_group_chat_ui_name_content).setOnClickListener { changeGroupName() }
                findViewById<LinearLayout>(R.id.im_group_chat_introduce_lay).setOnClickListener { toAddIntroduceActivity() }
                findViewById<LinearLayout>(R.id.im_group_chat_manager_layout).setOnClickListener { toImGroupManagerActivity()}
                findViewById<RelativeLayout>(R.id.im_group_chat_ui_icon_content).setOnClickListener { changeGroupIcon() }
                findViewById<RelativeLayout>(R.id.im_group_chat_ui_name_content).setOnClickListener { changeGroupName() }
            } else {
                // Arrows become INVISIBLE, which keeps their space, while the introduction area is
                // removed entirely when there is no introduction text.
                findViewById<ImageView>(R.id.im_group_chat_ui_icon_imageView).visibility=View.INVISIBLE
                findViewById<ImageView>(R.id.im_group_chat_ui_name_imageView).visibility=View.INVISIBLE
                findViewById<TextView>(R.id.im_group_chat_ui_icon_key).text="群组头像"
                findViewById<ImageView>(R.id.iv_im_group_chat_introduce).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.im_group_chat_manager_ray).visibility=View.GONE
                if (!TextUtils.isEmpty(data.introduce)) {
                    findViewById<TextView>(R.id.tv_introduce).text = data.introduce
                }else{
                    findViewById<TextView>(R.id.tv_introduce).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.im_group_chat_introduce_lay).visibility=View.GONE
                }
            }
            // The notice row opens the notice screen for members and managers alike.
            findViewById<RelativeLayout>(R.id.im_group_chat_notice_ray).setOnClickListener {toImGroupNoticeActivity() }
        }else{
            // Every type other than 8 hides the manager, introduction and notice rows.
            findViewById<RelativeLayout>(R.id.im_group_chat_manager_ray).visibility=View.GONE
            findViewById<LinearLayout>(R.id.im_group_chat_introduce_lay).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.im_group_chat_notice_ray).visibility=View.GONE
        }
        // A non-empty label is shown in the type row; otherwise that row is hidden.
        if(!TextUtils.isEmpty(groupPo.label)){
            findViewById<TextView>(R.id.im_group_chat_ui_type_imageView).text  = groupPo.label
            findViewById<RelativeLayout>(R.id.im_group_chat_type_ray).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.im_group_chat_type_ray).visibility=View.GONE
        }
        // Built last because it reads canEdit, which is set above.
        refreshGroupMemberUI()
    }

    /**
     * 显示成员
     */
    private fun refreshGroupMemberUI() {
        // Turns groupUserList into grid items and appends the add and delete tiles. Delete flags:
        // never on yourself; role 1 on everyone else; role 2 only on role 3 members; any other
        // role on nobody. For example, a role 2 viewer gets no delete on a role 1 owner but gets
        // one on a role 3 member.
        val userId = DcUserDB.getUserId()

        //显示前排序 将自己排在第一位
        val datas = arrayListOf<YyrImSettingItem>()
        // Items keep the order of groupUserList: stored members first, then fetched ones.
        groupUserList.forEach {
            val item: YyrImSettingItem = YyrImSettingItem()
            item.userInfo=it
            if (userId.equals(it.id)) {
                //自己不显示删除按钮
                item.isShowDelete = false
            } else if (userRole == 1) {
                //群主除自己以外可以踢出所有人
                item.isShowDelete = !userId.equals(it.id)
            } else if (userRole == 2) {
                //管理员可以踢出除自己、群主、管理员以外的所有人
                item.isShowDelete = it.role == 3
            } else {
                item.isShowDelete = false
            }
            item.extra=YyrImSettingItem.Extra.USER
            datas.add(item)
        }

        when(groupPo.type){
            // Type 8 groups keep the list order and show the add and delete tiles only to
            // managers.
            8-> {
                if (isManager) {
                    datas.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.ADD))
                    datas.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.DELETE))
                }
            }
            else->{
                // sortBy on a Boolean puts false first and keeps equal items in order, so the
                // current user moves to the front. For example, [A, me, B] becomes [me, A, B].
                datas.sortBy { it.userInfo?.id != userId }
                if (canEdit) {
                    datas.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.ADD))
                }
                // Outside type 8, the delete tile also needs type 2, while the add tile needs only
                // canEdit.
                if (canEdit && groupPo.type == 2) {
                    //只有多人群聊里可以进行删除
                    datas.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.DELETE))
                }
            }
        }
        // A new adapter is made on each refresh. The title and the adapter's group record are
        // updated after it is attached.
        adapter = YyrImGroupSetingAdapter(this,datas)
        findViewById<NoScrollerGridView>(R.id.im_group_chat_ui_gridView).adapter = adapter

        setGroupTitle()

        adapter.setPo(groupPo)

    }
    private fun changeGroupName() {
        val value = findViewById<TextView>(R.id.im_group_chat_ui_name_value)
        // The current displayed name is prefilled; the result returns under REQUEST_CODE_EDIT_TEXT
        // and is sent through runImSetTask.
        val content = value.text.toString()
        SmallEditViewUI.openUI(mThis, 16, "编辑群聊名称", content, 1, REQUEST_CODE_EDIT_TEXT)
    }
    private fun changeGroupIcon() {
        // The result returns under REQUEST_CODE_PICK_GALLERY, and only the first entry of
        // "allPath" is used.
        CustomGalleryActivity.openUi(this, false, REQUEST_CODE_PICK_GALLERY)
    }

    private fun toImGroupNoticeActivity() {
        val intent = Intent(mThis, ImGroupNoticeActivity::class.java)
        // The group id goes under the key "intent_extra_group_id", which the manager and
        // introduction screens below use too.
        intent.putExtra("intent_extra_group_id", groupId)
        startActivity(intent)
    }
    private fun toImGroupManagerActivity() {
        val intent = Intent(mThis, ImGroupManagerActivity::class.java)
        intent.putExtra("intent_extra_group_id", groupId)
        startActivity(intent)
    }
    private fun toAddIntroduceActivity(){
        val intent = Intent(mThis, AddGroupIntroduceActivity::class.java)
        intent.putExtra("intent_extra_group_id", groupId)
        // The current introduction is passed only when it is non-empty, so an empty introduction
        // opens the editor blank.
        if (!TextUtils.isEmpty(groupPo.introduce)) {
            intent.putExtra("intent_extra_content", groupPo.introduce)
        }
        startActivity(intent)
    }

    fun setGroupTitle() {
        val tv = findViewById<TextView>(R.id.im_group_chat_ui_title)
        // Fills the title resource with userCount. It is called after each grid rebuild and after
        // every runImSetTask response that reaches onSuccessful.
        tv.text = String.format(Locale.getDefault(), getString(R.string.yyr_im_group_setting_title), userCount)
    }

    private fun showClearChatRecordDialog() {
        val event = CustomDialog.CustomClickEvent {
            // Clearing runs only on the positive button; this screen shows nothing new afterwards.
            ImServices.getInstance().clearGroupMsg(groupId) }
        CustomDialog.Builder(mThis, event).setMessage("确认清空聊天记录?").setPositive("确定").setNegative("取消").create().show()
    }

    fun forAllGroupActivity(function: (ChatActivityV2) -> Unit) {
        // Runs the function on every open ChatActivityV2 in AppManager's list whose groupId
        // matches this group; leaving uses it to close those chat screens.
        for (act in AppManager.getAppManager().allActivity) {
            if (act is ChatActivityV2) {
                if (groupId.equals(act.groupId)) {
                    function(act)
                }
            }
        }
    }

    private fun onTopGroup(top: Boolean) {
        mDialog.show()
        // The server is asked first, and the local top flag is written only on success.
        ImRequestManager.topChatGroup(groupId, if (top) 1 else 0, object : SimpleResultListenerV2() {
            override fun onSuccess(result: String?) {
                ImServices.getInstance().dao.setTopFlag(groupId, if (top) 1 else 0)
                mDialog.dismiss()
            }

            override fun onError(errMsg: String?) {
                // On error the switch is set back to the opposite of the requested state, and the
                // error message is shown.
                findViewById<UISwitchButton>(R.id.switch_top_chat).setChecked(top.not(), false)
                mDialog.dismiss()
                ToastUtil.showToast(mThis, errMsg)
            }
        })
    }

    private fun exitMultipleChat() {
        val block = {
            var org = false
            if(!TextUtils.isEmpty(groupPo.param)){
                // Groups whose param JSON has groupType "org" leave through the org variant of
                // exitGroup; an empty param means false.
                org = TextUtils.equals(JSON.parseObject(groupPo.param, ChatGroupPo.ChatGroupParam::class.java).groupType, "org")
            }
            ImRequestManager.exitGroup(groupId,org,object :SimpleResultListenerV2(){
                // On success this screen closes, every chat screen of the group closes, and the
                // local group is deleted, in that order.
                override fun onSuccess(result: String?) {
                    finish()
                    forAllGroupActivity(ChatActivityV2::finish)
                    ImServices.getInstance().deleteGroup(groupId, true)
                }
            })
        }
        // Leaving runs only after the user confirms in this dialog.
        AlertDialog.Builder(this)
            .setMessage("是否退出多人聊天?")
            .setPositiveButton("确定") { _, _ -> block() }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }
    private fun resetRemind(remind: Boolean) {
        // act "8" is sent to turn reminders on and "7" to turn them off. A response other than
        // resultCode 1 shows a toast and puts the switch back to its previous state.
        runImSetTask(PollingURLs.togglePush(), mapOf("act" to if (remind) "8" else "7")) { result, msg, _ ->
            if (result != 1) {
                findViewById<UISwitchButton>(R.id.im_group_chat_ui_setting_messge_remind).setChecked(remind.not(), false)
                ToastUtil.showToast(mThis, msg ?: getString(R.string.remind_fail))
                return@runImSetTask
            }
            findViewById<UISwitchButton>(R.id.im_group_chat_ui_setting_messge_remind).setChecked(remind, false)
        }
    }
    /**
     * Posts gid and fromUserId plus the given params, then calls block with a result code, a
     * message and the response data. A resultCode of 1 passes 1 with the body. Any other code goes
     * through onFailure with errorMsg. A failed request passes the response code, or 0 when there
     * is no response. The dialog shown here is dismissed in onFinish.
     */
    fun runImSetTask(url: String, params: Map<String, String>, block: (Int, String?, GroupInfo2Bean.Data?) -> Unit) {
        mDialog.show()
        var org = false
        if(!TextUtils.isEmpty(groupPo.param)){
            org = TextUtils.equals(JSON.parseObject(groupPo.param, ChatGroupPo.ChatGroupParam::class.java).groupType, "org")
        }
        RequestBean.Builder().setUrl(url).setMethod("POST").putParam("gid", groupId).putParam("fromUserId", DcUserDB.getUserId()).apply {
            params.forEach {
                putParam(it.key, it.value)
            }
        }.let {
            DcNet.with(this).doAsynRequest(it, object : SimpleResponseCallback<GroupInfo2Bean.Data>() {
                override fun onFailure(code: Int, msg: String?, body: String?, response: ResponseBean<GroupInfo2Bean.Data>?) {
                    // Without a response the code is 0 and the data is null, so callers that check
                    // for 1 or for non-null data treat it as a failure.
                    block(response?.resultCode ?: 0, msg, response?.data)
                }

                override fun onSuccessful(body: String?, response: ResponseBean<GroupInfo2Bean.Data>) {
                    if (response.resultCode == 1) {
                        block(response.resultCode, body, response.data)
                    } else {
                        // A non-1 result is sent through onFailure, so callers have a single
                        // failure path whether the server refused or the request failed.
                        onFailure(-1, response.errorMsg, response.errorMsg, response)
                    }
                    // userCount drops by one for every delGroupUser response whose resultCode
                    // is 1. The title is then redrawn from
                    // the new count.
                    if (response.resultCode == 1 && url.equals(PollingURLs.delGroupUser())){
                        // For example, a title showing 12 drops to 11 after one successful
                        // delGroupUser call; other URLs leave the count alone.
                        userCount--
                    }
                    // Runs for every response that reaches onSuccessful, including non-1 results,
                    // but not for requests that fail before a response.
                    setGroupTitle()
                }

                override fun onFinish() {
                    mDialog.dismiss()
                }
            })
        }
    }

    fun requestAddUser(){
        if(groupPo!=null) {
            // When param is present, its groupType is passed to the picker; otherwise the shorter
            // overload is used.
            if (!TextUtils.isEmpty(groupPo.param)) {
                var param = JSON.parseObject(groupPo.param, ChatGroupPo.ChatGroupParam::class.java)
                SessionUtils.startChoicePeople(mThis, REQUEST_GROUP_COLLEGE, groupPo.groupId, param.groupType, false)
            } else {
                SessionUtils.startChoicePeople(mThis, REQUEST_GROUP_COLLEGE, groupPo.groupId)
            }
        }

    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Each request code is handled by its own check below, so at most one branch acts on a
        // result.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_GROUP_COLLEGE){
            var userIds = ""
            // The picker returns maps holding "userId"; a result of any other type becomes null
            // here and nothing happens.
            val responseUsers = data!!.getSerializableExtra("android.intent.extra.RETURN_RESULT") as? ArrayList<HashMap<*, *>>
            if (responseUsers != null &&   responseUsers.isNotEmpty()) {
                val ownerId = DcUserDB.getUserId()
                val isSingleGroup = groupPo.type == 1
                // The map builds two outputs: userIds is a comma string that includes the current
                // user, and userIdsAdvanced drops the current user. For example, picks [me, u1,
                // u2] give "me,u1,u2," and [u1, u2].
                val userIdsAdvanced = responseUsers.map {
                    userIds+= it["userId"] as String +","
                    it["userId"] as String
                }.filter { ownerId != it }.toMutableList()
                val callBack = object : ImCallBack.ImCreteGroup {
                    override fun onFail(msg: String?) {
                        ToastUtil.showToast(MedicineApplication.context, msg)
                    }

                    override fun onSuccess(groupId: String?, groupName: String?) {

                        // A type 1 group opens the new chat on success; every successful result
                        // then closes this screen.
                        if (isSingleGroup) {
                            ImServices.getInstance().openImActivity(true, groupId, null)
                        }
                        finish()
                    }

                }
                if (isSingleGroup) {
                    // mapNotNull drops the add and delete tiles, which have no userInfo, so only
                    // shown members other than yourself join the picks.
                    userIdsAdvanced.addAll(adapter.datas.mapNotNull { it.userInfo?.id }.filter { it != ownerId })
                    ImServices.getInstance().createGroup(userIdsAdvanced.toMutableList(),groupPo.bizType,callBack)
                } else {
                    var org =false
                    if(!TextUtils.isEmpty(groupPo.param)){
                        org = TextUtils.equals(JSON.parseObject(groupPo.param, ChatGroupPo.ChatGroupParam::class.java).groupType, "org")
                    }
                    if(org){
                        // The trailing comma is cut, for example "me,u1,u2," becomes "me,u1,u2".
                        // Org groups send this string, which still includes the current user, and
                        // no callback here reports the outcome.
                        if(userIds.length>1){
                            userIds = userIds.substring(0,userIds.length - 1)
                        }
                        SessionUtils.addIMPeople(application,groupId,userIds)

                    }else{
                        // Non-org groups send the list without the current user; success closes
                        // this screen, and failure shows the message.
                        ImServices.getInstance().addGroupUser(groupId,userIdsAdvanced,callBack)
                    }

                }
            }

        }
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_EDIT_TEXT == requestCode) {
            // Missing text returns from onActivityResult entirely; the later checks are for other
            // request codes anyway.
            val newGroupName: String = data?.getStringExtra("key_text") ?: return
            runImSetTask(PollingURLs.updateGroupName(), mapOf("name" to newGroupName)) { _, _, result ->
                if (result != null) {
                    findViewById<TextView>(R.id.im_group_chat_ui_name_value).text = newGroupName
                    groupPo.name = newGroupName
                }
            }
        }
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_PICK_GALLERY == requestCode) {
            val paths = data?.getStringArrayExtra("allPath") ?: return
            val first = paths.first() ?: return
            val file = File(first)
            // From Android N on, a file Uri is replaced with a FileProvider content Uri under the
            // authority packageName plus ".fileProvider", since a plain file Uri cannot be handed
            // to another app there.
            var photoUri = Uri.fromFile(file)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(mThis, mThis.packageName + ".fileProvider", file)
            }
            // The crop output target is kept in mNewPhotoUri so the crop result, returning under
            // REQUEST_CODE_CROP_PIC, knows which file to upload.
            mNewPhotoUri = CameraUtil.getOutputMediaFileUri2(mThis, 1)
            CameraUtil.cropImage(this, photoUri, mNewPhotoUri, REQUEST_CODE_CROP_PIC, 1, 1, 300, 300)
        }
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_CROP_PIC == requestCode) {
            if (mNewPhotoUri != null) {
                // The Uri is cleared before uploading so a later crop result without a new target
                // shows the failure toast instead of uploading again.
                val filePath = mNewPhotoUri!!.path
                mNewPhotoUri = null
                uploadAvatar(filePath)
            } else {
                ToastUtil.showToast(mThis, R.string.c_crop_failed)
            }
        }
    }
    private fun uploadAvatar(path: String?) {
        // A null path returns before the dialog is shown, so nothing is left spinning.
        if (path == null) {
            return
        }
        mDialog.show()
        // The uploaded URL is sent as the group picture and shown; an error is shown as a toast.
        val callBack = AvatarUploadCallback(this)
        DcRxQiNiuUtils.getUpTokenAndUploadFile(this, Collections.singletonList(path), callBack, null)
    }
    fun toUserDetail(item : YyrImSettingItem) {
        val companyContactListEntity=CompanyContactListEntity()
        // The same member id fills both userId and id of the contact entity passed as "peopledes".
        companyContactListEntity.userId=item.userInfo.id
        companyContactListEntity.id=item.userInfo.id
        companyContactListEntity.headPicFileName=item.userInfo.pic
        companyContactListEntity.name=item.userInfo.name
        val intent = Intent(DCommonSdk.mContext, ContactDetailActivity::class.java)
        intent.putExtra("peopledes", companyContactListEntity as Serializable)
        // The application context from DCommonSdk is not an activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to start a screen from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        DCommonSdk.mContext.startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: GroupFinishEvent) {
        // GroupFinishEvent closes this screen, and GroupTransferEvent below does the same.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: GroupIntroduceEvent) {
        // Empty content is ignored; non-empty text updates both the view and groupPo, so the next
        // toAddIntroduceActivity call prefills the new text.
        if (!TextUtils.isEmpty(event.content)) {
            findViewById<TextView>(R.id.tv_introduce).text=event.content
            groupPo.introduce=event.content
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: GroupTransferEvent) {
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, which runs even when the screen closes at once.
        EventBus.getDefault().unregister(this)
    }
    override fun isStatusBarCustomizeEnable(): Boolean {
        return true
    }
}
