/*
 * Shows and edits the settings of one stored chat group: the reminder and pin switches, a member
 * grid, the group name and avatar, clearing the history, and leaving the group. onCreate loads the
 * stored ChatGroupPo and fetches the member list; only when that list arrives does
 * initViewByGroupInfo build the views and attach the listeners. Most server changes go through
 * runImSetTask. It posts gid and fromUserId, shows the shared mDialog, and hands a result code to
 * a caller block, where 1 means success. Editing the name, picking and cropping an avatar, and
 * adding members open other screens, and their results come back to onActivityResult by request
 * code.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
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
import com.bellalia.common.async.SimpleResultListener
import com.bellalia.common.async.SimpleResultListenerV2
import com.bellalia.common.media.utils.CameraUtil
import com.bellalia.common.media.utils.MedicineApplication
import com.bellalia.common.media.view.CircleImageView
import com.bellalia.common.utils.CommonUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.widget.CustomDialog
import com.bellalia.common.widget.NoScrollerGridView
import com.bellalia.common.widget.UISwitchButton
import com.bellalia.common.widget.dialog.BellaliaProgressDialog
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.gallery.CustomGalleryActivity
import com.bellalia.imsdk.activities.ChatActivityV2
import com.bellalia.imsdk.activities.MsgSearchActivity
import com.bellalia.imsdk.db.dao.ChatGroupDao
import com.bellalia.imsdk.db.dao.ChatMessageDao
import com.bellalia.imsdk.db.po.ChatGroupPo
import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.imsdk.service.ImRequestManager
import com.bellalia.imsdk.utils.ImUtils
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils
import com.bellalia.yiyaorenim.R
import com.bellalia.yiyaorenim.im.SessionUtils
import com.bellalia.yiyaorenim.im.adapter.YyrImSetingAdapter
import com.bellalia.yiyaorenim.im.model.YyrImSettingItem
import com.bellalia.yiyaorenim.impl.ImServices
import java.io.File
import java.util.Locale

/**
 * Holds the group state that the callbacks read: groupPo, groupId, userCount, mNewPhotoUri and
 * adapter. Every callback runs after onCreate has set groupId and groupPo.
 */
class YyrImSettingActivity : BellaLiaBaseActivity() {

    /**
     * Assigned in onCreate only when the DAO finds the group. Its groupUsers field is then
     * replaced with the merged member JSON.
     */
    lateinit var groupPo: ChatGroupPo
    /**
     * Taken from the launch intent; every request, DAO call and chat-screen lookup here is keyed
     * by it.
     */
    lateinit var groupId: String
    /**
     * canEdit from the intent. If it is present, it decides editability ("Y" means editable); if
     * it is null, the stored manager's canEdit is used.
     */
    var edit: String? = null
    /**
     * Starts at the stored userCount, drops by one per successful delGroupUser response in
     * runImSetTask, and is the number printed by setGroupTitle.
     */
    var userCount = 0
    /**
     * These four request codes are matched in onActivityResult to pick the follow-up step for each
     * screen this activity opens.
     */
    val REQUEST_GROUP_COLLEGE = 4002
    val REQUEST_CODE_EDIT_TEXT = 10002
    val REQUEST_CODE_PICK_GALLERY = 10006
    val REQUEST_CODE_CROP_PIC = 10004

    override fun isStatusBarCustomizeEnable(): Boolean {
        return true
    }

    /**
     * The order matters. The group record must exist before the progress dialog is shown, because
     * a missing record only shows a toast and finishes. The dialog then stays up until the member
     * list returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yyr_im_group_setting_ui)
        val with = YiyaorenIMapiPaths.YyrImSettingActivity.with(intent)
        groupId = with.groupId
        edit = with.canEdit
        val po = ImServices.getInstance().getDao().queryForId(groupId)
        if (po == null) {
            ToastUtil.showToast(mThis, getString(R.string.query_im_group_error))
            finish()
            return
        }
        mDialog = BellaliaProgressDialog(this).also {
            it.setCanceledOnTouchOutside(false)
            it.show()
        }
        groupPo = po
        userCount = groupPo.userCount
        // More than 13 members shows an extra entry that opens YyrAllGroupActivity with the same
        // groupId; 13 or fewer leaves it hidden.
        if (groupPo.userCount > 13) {
            val allGroup = findViewById<FrameLayout>(R.id.all_group)
            allGroup.visibility = View.VISIBLE
            val lookAllgroup = findViewById<TextView>(R.id.look_allgroup)
            lookAllgroup.setOnClickListener {
                val intent = Intent()
                intent.setClass(this, YyrAllGroupActivity::class.java)
                intent.putExtra("groupId", groupId)
                startActivity(intent)
            }
        }

        // Listeners and views are wired only after this callback. The members fetched (role 3) follow
        // the creator and managers of the stored conversation, which keeps them (the chat reads its
        // rights there), before initViewByGroupInfo parses them from groupPo.groupUsers.
        SessionUtils.getUserList(MedicineApplication.context, groupId, object : SessionUtils.IGetdata {
            override fun getData(data: String) {
                mDialog.dismiss()
                // Managers from ImUtils come first, then the fetched users. orEmpty turns a null
                // parse into an empty list. The merged list is written back as JSON so that
                // initViewByGroupInfo reads members from one place.
                groupPo.groupUsers = JSON.toJSONString(ImUtils.groupManagers(groupId) + JSON.parseArray(data, GroupInfo2Bean.Data.UserInfo::class.java).orEmpty())
                initViewByGroupInfo(groupPo)
            }
        })
    }

    private fun initViewByGroupInfo(data: ChatGroupPo) {
        // A null parse result, for example when no manager JSON is stored, falls back to
        // makeDefManager so canEdit is always readable.
        var manager = JSON.parseObject(data.manager, ChatGroupPo.ChatGroupManager::class.java)
        if (manager == null) {
            manager = ChatGroupPo.makeDefManager()
        }
        val groupData = data
        // If edit is "N", state is false even when manager.canEdit is true. If edit is null, state
        // equals manager.canEdit. Everything gated on state below follows this value.
        var state = edit?.equals("Y") ?: manager.canEdit
        val back = findViewById<Button>(R.id.im_group_chat_ui_back)
        back.setOnClickListener { finish() }
        val sBtnRemind = findViewById<UISwitchButton>(R.id.im_group_chat_ui_setting_messge_remind) // 消息提醒按钮
        // The reminder switch is on when position 0 of the stored status reads 1.
        sBtnRemind.setChecked(ChatGroupPo.getStateOnPos(groupData.status, 0) == 1)
        var listener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { toggleButton, isChecked ->
            resetRemind(isChecked
            )
        }
        // The initial checked state is set before the listener is attached, so filling in the
        // stored value does not send a request.
        sBtnRemind.setOnCheckedChangeListener(listener)

        listener = CompoundButton.OnCheckedChangeListener { toggleButton, isChecked ->
            onTopGroup(isChecked
            )
        }
        val swTopGroup = findViewById<UISwitchButton>(R.id.switch_top_chat)
        swTopGroup.setChecked(data.top==1)
        swTopGroup.setOnCheckedChangeListener(listener)

        val btnExitGroup = findViewById<Button>(R.id.im_group_chat_ui_exit_multiple_chat)
        // Leaving is offered only when the group is editable and its type is not 1.
        btnExitGroup.setVisibility(if (state && groupData.type != 1) View.VISIBLE else View.GONE)
        btnExitGroup.setOnClickListener { exitMultipleChat() }

        val groupNameLayout = findViewById<LinearLayout>(R.id.im_group_chat_ui_setting_name_layout)
        // The name row shows only for editable type-2 groups. The avatar and name click handlers
        // and the avatar load happen only inside this branch, so other groups never reach
        // changeGroupIcon or changeGroupName.
        groupNameLayout.setVisibility(if (groupData.type == 2 && state) View.VISIBLE else View.GONE)
        if (groupNameLayout.getVisibility() == View.VISIBLE) {
            val groupNameText = findViewById<TextView>(R.id.im_group_chat_ui_name_value)
            groupNameText.setText(groupData.name)
            val headLayout = findViewById<RelativeLayout>(R.id.im_group_chat_ui_icon_content)
            headLayout.setOnClickListener { changeGroupIcon() }
            val titleLayout = findViewById<RelativeLayout>(R.id.im_group_chat_ui_name_content)
            titleLayout.setOnClickListener { changeGroupName() }
            Glide.with(this).load(groupData.gpic).error(R.drawable.ic_default_circle_head).into(findViewById<CircleImageView>(R.id.iv_avatar))
        }

        val clearchatRecord = findViewById<RelativeLayout>(R.id.im_group_chat_ui_clear_chat_record)
        clearchatRecord.setOnClickListener { showClearChatRecordDialog() }
        findViewById<View>(R.id.layout_search_msg).setOnClickListener({ MsgSearchActivity.openUi(mThis, groupId) })
        val datas = ArrayList<YyrImSettingItem>()
        val myId: String = DcUserDB.getUserId()
        // A null parse leaves the grid with only the action items added below.
        val users: List<GroupInfo2Bean.Data.UserInfo>? = JSON.parseArray(data.groupUsers, GroupInfo2Bean.Data.UserInfo::class.java)
        if (users!=null) {
            // The boolean is true for every member except the current user.
            val items = users.map{ user-> YyrImSettingItem(user,user.id!= myId,YyrImSettingItem.Extra.USER) }
            // the current user comes first
            val sortedItems = items.sortedBy { it.userInfo.id != myId }
            datas.addAll(sortedItems)
        }
        // The grid order is members, then ADD if editable, then DELETE if editable and type 2. The
        // action items carry no userInfo.
        if (state)
            datas.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.ADD))
        if (state && groupData.type == 2) {
            datas.add(YyrImSettingItem(null, false, YyrImSettingItem.Extra.DELETE))
        }
        // adapter is lateinit and set only here. The add-member result reads adapter.datas, so it
        // depends on this method having run.
        adapter = YyrImSetingAdapter(this, datas)
        findViewById<NoScrollerGridView>(R.id.im_group_chat_ui_gridView).adapter = adapter
        setGroupTitle()
    }

    private fun changeGroupName() {
        val groupNameText = findViewById<TextView>(R.id.im_group_chat_ui_name_value)
        // The current label text is passed to the editor, and the result comes back under
        // REQUEST_CODE_EDIT_TEXT as the "key_text" extra.
        SmallEditViewUI.openUI(mThis, 16, "编辑群聊名称", groupNameText.text.toString(), 1, REQUEST_CODE_EDIT_TEXT)
    }

    private fun changeGroupIcon() {
        // The picked image paths return under REQUEST_CODE_PICK_GALLERY as "allPath".
        CustomGalleryActivity.openUi(this, false, REQUEST_CODE_PICK_GALLERY)
    }

    private fun setGroupTitle() {
        val titleText = findViewById<TextView>(R.id.im_group_chat_ui_title)
        // The count comes from userCount, so the title is reformatted after each runImSetTask
        // response.
        titleText.text = String.format(Locale.getDefault(), getString(R.string.yyr_im_group_setting_title), userCount)
    }

    private fun showClearChatRecordDialog() {
        // After confirmation the server history is cleared first. Local messages, the conversation
        // preview text and any open chat screens for this group are cleared only in onSuccess, so
        // a failure leaves local data unchanged.
        CustomDialog.Builder(mThis, object : CustomDialog.CustomClickEvent {
            override fun onClick(customDialog: CustomDialog) {
                mDialog.show()
                ImRequestManager.clearGroupMsg(groupId, object : SimpleResultListener {
                    override fun onSuccess() {
                        mDialog.dismiss()
                        ChatMessageDao().clearMsgInGroup(groupId)
                        ChatGroupDao().changeContent(groupId, "")
                        forAllGroupActivity { it.clearMsg() }
                    }

                    override fun onError(msg: String) {
                        mDialog.dismiss()
                        ToastUtil.showToast(mThis, msg)
                    }
                })
                // The confirm dialog closes right away; the request's progress is shown by mDialog
                // instead.
                customDialog.dismiss()
            }

            override fun onDismiss(customDialog: CustomDialog) {
                customDialog.dismiss()
            }
        }).setMessage("确认清空聊天记录?").setPositive("确定").setNegative("取消").create().show()
    }

    /**
     * Runs function on every ChatActivityV2 that AppManager lists with this groupId. That can be
     * none, one or several screens.
     */
    fun forAllGroupActivity(function: (ChatActivityV2) -> Unit) {
        AppManager.getAppManager().allActivity.forEach {
            if (it is ChatActivityV2 && groupId == it.groupId) {
                function.invoke(it)
            }
        }
    }

    private fun onTopGroup(act: Boolean) {
        mDialog.show()
        // The server gets 1 or 0. The local top flag is written only after the server accepts the
        // change.
        ImRequestManager.topChatGroup(groupId, if (act) 1 else 0, object : SimpleResultListenerV2() {
            override fun onSuccess(data: String) {
                ImServices.getInstance().getDao().setTopFlag(groupId,  if (act) 1 else 0)
                mDialog.dismiss()
            }

            override fun onError(msg: String) {
                // On failure the switch is set back to the opposite of act, so it matches the
                // unchanged server state.
                findViewById<UISwitchButton>(R.id.switch_top_chat).setChecked(!act, false)
                mDialog.dismiss()
                ToastUtil.showToast(mThis, msg)
            }

        })
    }

    private fun exitMultipleChat() {
        // Leaving posts delGroup with toUserId set to the current user, in addition to the gid and
        // fromUserId that runImSetTask always adds.
        AlertDialog.Builder(this).setMessage("是否退出多人聊天?").setPositiveButton("确定") { dialog, _ ->
            dialog.dismiss()
            val url = PollingURLs.delGroup()
            runImSetTask(url, mapOf("toUserId" to DcUserDB.getUserId())) { result, msg, _ ->
                if (result != 1) {
                    ToastUtil.showToast(MedicineApplication.context, msg?: getString(R.string.im_exit_fail))
                } else {
                    // On result 1 the local conversation is deleted and a change is signalled
                    // before RESULT_OK is set and the screen finishes. Any other result only shows
                    // the server message or a default text.
                    ImServices.getInstance().getDao().deleteById(groupId)
                    ImServices.getInstance().onMsgChange()
                    ToastUtil.showToast(MedicineApplication.context, getString(R.string.im_exit_group_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }.show()
    }

    private fun resetRemind(remind: Boolean) {
        val url = PollingURLs.togglePush()
        // The switch is set again on success; otherwise a toast reports the failure and the
        // switch is turned back.
        runImSetTask(url, mapOf("act" to if (remind) "8" else "7")) { result, msg, data ->
            val sBtnRemind = findViewById<UISwitchButton>(R.id.im_group_chat_ui_setting_messge_remind)
            if (result != 1) {
                ToastUtil.showToast(mThis, msg?: getString(R.string.remind_fail))
                sBtnRemind.setChecked(!remind, false)
            } else {
                sBtnRemind.setChecked(remind, false)
            }
        }
    }

    /**
     * The block runs once per response. On success it gets (1, raw body, data). On a non-1
     * response it gets (that code, errorMsg, data). On a failure with no response it gets (0, msg,
     * null). Callers treat only 1 as success.
     */
    fun runImSetTask(url: String, params: Map<String, String>, block: (Int, String?, GroupInfo2Bean.Data?) -> Unit) {
        mDialog.show()
        val builder = RequestBean.Builder().setUrl(url).setMethod("POST")
                .putParam("gid", groupId)
                .putParam("fromUserId", DcUserDB.getUserId())
        for ((key, value) in params) {
            builder.putParam(key, value)
        }
        DcNet.with(this).doAsynRequest(builder, object : SimpleResponseCallback<GroupInfo2Bean.Data>() {
            override fun onSuccessful(body: String?, response: ResponseBean<GroupInfo2Bean.Data>) {
                // A response with a code other than 1 is routed into onFailure with its errorMsg,
                // so the block sees the same failure shape as a network error.
                if (response.resultCode == 1) {
                    block.invoke(response.resultCode, body, response.data)
                } else {
                    onFailure(-1, response.errorMsg, response.errorMsg, response)
                }
                // Only the delGroupUser URL changes the count, by one per successful call; the
                // title is redrawn after every response.
                when (url) {
                    PollingURLs.delGroupUser() ->
                        if (response.resultCode == 1) userCount -= 1
                    else -> {
                    }
                }
                setGroupTitle()
            }

            // A null response gives result 0, which every caller in this file treats as failure.
            override fun onFailure(code: Int, msg: String?, body: String?, response: ResponseBean<GroupInfo2Bean.Data>?) {
                block.invoke(response?.resultCode ?: 0, msg, response?.data)
            }

            // The dialog opened at the start of this method is closed here after each request
            // finishes.
            override fun onFinish() {
                mDialog.dismiss()
            }
        })
    }

    /**
     * Opens the people picker for this group; the chosen users come back under
     * REQUEST_GROUP_COLLEGE.
     */
    fun requestAddUser() {
        val myId: String = DcUserDB.getUserId()
        if (groupPo != null) {
            SessionUtils.startChoicePeople(mThis, REQUEST_GROUP_COLLEGE, groupPo.groupId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results other than RESULT_OK are ignored for every request code.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_GROUP_COLLEGE -> {
                        // The picker returns a list of maps keyed by "userId". A missing, wrongly
                        // typed or empty list stops here.
                        val selectedUsers = intent!!.getSerializableExtra("android.intent.extra.RETURN_RESULT") as? ArrayList<HashMap<String, String>>
                        if (selectedUsers.isNullOrEmpty()) {
                            return
                        }
                        val myId: String = DcUserDB.getUserId()
                        val isSingle = (groupPo.type == 1)
                        // The current user is dropped from the picked ids.
                        val ids = selectedUsers.map{ it["userId"] }.filter{ it != myId }.toMutableList()
                        val callBack = object : ImCallBack.ImCreteGroup {
                            override fun onFail(msg: String) {
                                ToastUtil.showToast(MedicineApplication.context, msg)
                            }

                            override fun onSuccess(groupId: String, groupName: String) {
                                if (isSingle) {
                                    ImServices.getInstance().openImActivity(true, groupId, null)
                                }
                                // In both branches success finishes this screen. For a type-1
                                // group, the new group's chat opens first.
                                finish()
                            }
                        }
                        // For a type-1 group a new group is created from the picked users plus the
                        // existing grid members. Action items have no userInfo and are skipped by
                        // mapNotNull, and the current user is excluded. For example, grid [me, A,
                        // ADD] with B picked gives [B, A]. Other types add the picked users to
                        // this group.
                        if (isSingle) {
                            val source = adapter.datas.mapNotNull{it.userInfo?.id}
                            ids += source.filter{it != myId}
                            ImServices.getInstance().createGroup(ids.toMutableList(), groupPo.bizType, callBack)
                        } else {
                            ImServices.getInstance().addGroupUser(groupId, ids, callBack)
                        }
                    }
                    REQUEST_CODE_EDIT_TEXT -> {
                        // A cancelled or empty edit, with no "key_text", does nothing.
                        val newName = intent?.getStringExtra("key_text") ?: return
                        val url = PollingURLs.updateGroupName()
                        // The label and the titles of any open chat screens change only when the
                        // server returns 1.
                        runImSetTask(url, mapOf("name" to newName)) { result, _, _ ->
                            if (result == 1) {
                                val groupNameText = findViewById<TextView>(R.id.im_group_chat_ui_name_value)
                                groupNameText.text = newName
                                forAllGroupActivity { it.setTilePub(newName) }
                            }
                        }
                    }
                    REQUEST_CODE_PICK_GALLERY -> {
                        // Only the first picked path is used. API 24 and above gets a content URI
                        // from the packageName + ".fileProvider" authority; older versions use a
                        // file URI.
                        val allPath = intent?.getStringArrayExtra("allPath") ?: return
                        val path = allPath.first() ?: return
                        val file = File(path)
                        val uri: Uri
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(mThis, mThis.packageName + ".fileProvider", file)
                        } else {
                            uri = Uri.fromFile(file)
                        }
                        // The crop output target is kept in mNewPhotoUri so the crop result can
                        // find the file. The crop is 1:1 at 300×300.
                        mNewPhotoUri = CameraUtil.getOutputMediaFileUri2(mThis, 1)
                        CameraUtil.cropImage(this, uri, mNewPhotoUri, REQUEST_CODE_CROP_PIC, 1, 1, 300, 300)
                    }
                    REQUEST_CODE_CROP_PIC -> {
                        // Without a stored output URI the crop result is ignored.
                        if (mNewPhotoUri == null) {
                            return
                        }
                        if (mNewPhotoUri != null) {
                            val cameraPath = mNewPhotoUri?.path
                            // The URI is cleared before uploading, so a second crop result without
                            // a new pick does not upload again.
                            mNewPhotoUri = null
                            uploadAvatar(cameraPath)
                        } else {
                            ToastUtil.showToast(mThis, R.string.c_crop_failed)
                        }
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Set when cropping starts and consumed once by the REQUEST_CODE_CROP_PIC result.
     */
    var mNewPhotoUri: Uri? = null

    /**
     * A null path does nothing. Otherwise the file is uploaded, and the first returned URL is sent
     * to updateGroupPic under the "name" key before the avatar view is reloaded.
     */
    private fun uploadAvatar(newAvatar: String?) {
        newAvatar?.let {
            mDialog.show()
            val callBack = object : DcRxQiNiuUtils.QiNiuCallback {
                override fun onError(eMsg: String) {
                    mDialog.dismiss()
                    // The failure toast checks connectivity first, so with no network the upload
                    // error text is not shown.
                    if (!CommonUtils.checkNetworkEnable(mThis)) {
                        ToastUtil.showToast(mThis, "无网络可用，请检查连接或设置")
                    } else {
                        ToastUtil.showToast(mThis, "头像上传失败$eMsg")
                    }
                }

                override fun onSuccess(picUrls: List<String>) {
                    val url = PollingURLs.updateGroupPic()
                    // picUrls.first() is used both for the request and for the reload, so the view
                    // shows the URL that was sent.
                    runImSetTask(url, mapOf("name" to picUrls.first())) { result, msg, _ ->
                        if (result == 1) {
                            ToastUtil.showToast(mThis, "头像设置成功")
                            Glide.with(mThis).load(picUrls.first()).error(R.drawable.ic_default_circle_head).into(findViewById<CircleImageView>(R.id.iv_avatar))
                            mDialog.dismiss()
                        } else {
                            ToastUtil.showToast(mThis, msg ?: "头像设置失败")
                        }
                    }
                }
            }
            DcRxQiNiuUtils.getUpTokenAndUploadFile(this, listOf(newAvatar), callBack, null)
        }
    }

    /**
     * The member's id fills both userId and id of the contact entity. The detail screen is started
     * from DCommonSdk.mContext, which needs FLAG_ACTIVITY_NEW_TASK when that context is not an
     * activity.
     */
    fun toUserDetail(item: YyrImSettingItem) {
        val person = CompanyContactListEntity().also {
            it.userId = item.userInfo.id
            it.id = item.userInfo.id
            it.headPicFileName = item.userInfo.pic
            it.name = item.userInfo.name
        }
        val intent = Intent(DCommonSdk.mContext, ContactDetailActivity::class.java)
        intent.putExtra("peopledes", person)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        DCommonSdk.mContext.startActivity(intent)
    }

    /**
     * Read by the add-member result for the current grid members. It stays uninitialised until
     * initViewByGroupInfo runs.
     */
    lateinit var adapter: YyrImSetingAdapter
}
