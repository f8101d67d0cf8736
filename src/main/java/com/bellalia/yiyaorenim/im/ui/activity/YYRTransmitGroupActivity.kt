/*
 * Lets the user pick an IM group from a locally stored list, or create a new one, and then sends a
 * forwarded message, a shared card or files to it. onCreate reads the payload from the intent
 * extras, loads the groups on a background thread, and wires the list clicks and the create-chat
 * buttons. A tap first checks speaking rights. In file mode it then sends the files directly;
 * otherwise a confirmation dialog leads to sendShareFriend or forwardMsg, depending on sendType. A
 * group created through the contact picker comes back in onActivityResult and continues down the
 * same paths. The payload fields set in onCreate are the shared state that every later callback
 * reads.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack.ImCreteGroup
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths.YyrTransmitGroupActivity
import com.bellalia.common.async.SimpleResultListener
import com.bellalia.common.http.BaseResponse
import com.bellalia.common.media.utils.ToastUtils
import com.bellalia.common.utils.DcThreadPool
import com.bellalia.common.utils.JumpHelper
import com.bellalia.common.utils.QuiclyHttpUtils
import com.bellalia.common.utils.ToastUtil
import com.bellalia.common.widget.dialog.MessageDialog
import com.bellalia.dccommonlib.Utils.UserInfoUtils
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity
import com.bellalia.dcuser.model.data.DcUserDB
import com.bellalia.imsdk.ImSdk
import com.bellalia.imsdk.activities.ImBaseActivity
import com.bellalia.imsdk.db.po.ChatGroupPo
import com.bellalia.imsdk.db.po.ChatMessagePo
import com.bellalia.imsdk.entity.ForwardMsgInfo
import com.bellalia.imsdk.entity.GroupInfo2Bean
import com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo
import com.bellalia.imsdk.net.PollingURLs
import com.bellalia.imsdk.service.ImRequestManager
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback
import com.bellalia.yiyaorencommon.web.YyrLightBridge
import com.bellalia.yiyaorenim.R
import com.bellalia.yiyaorenim.im.adapter.YyrChatGroupAdapter
import com.bellalia.yiyaorenim.impl.ImServices
import java.util.Date

class YYRTransmitGroupActivity : ImBaseActivity() {

    /**
     * Used only as a fallback in forwardMsg, when chatMessagePo is null.
     */
    var msgInfo: ForwardMsgInfo? = null // 转发的消息内容
    /**
     * Any value other than 100 sends the confirm action to forwardMsg instead of sendShareFriend.
     */
    var sendType: Int = 0 // 100 名片转发
    /**
     * sendData and sendDataType become the last two path segments of the share URL; for example,
     * type "x" and data "7" give yy-post/action/transmitToFriend/x/7.
     */
    var sendData: String? = null
    var sendDataType: String? = null

    var sendFileId: String?=null
    /**
     * True only when a file id arrived, which is why the later sendFileId!! calls hold; in this
     * mode no confirmation dialog is shown.
     */
    var isSendFile = false

    /**
     * Checked first in forwardMsg and takes precedence over msgInfo.
     */
    var chatMessagePo: ChatMessagePo? = null // 转发的消息内容

    /**
     * Backs the adapter directly and is only mutated inside runOnUiThread, so item positions match
     * what the list shows.
     */
    val groupLists: ArrayList<ChatGroupPo> = ArrayList()

    /**
     * Only these two request codes are accepted in onActivityResult.
     */
    val REQUEST_GROUP_CUSTOMER = 4001
    val REQUEST_GROUP_FRIEND = 4002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yyr_transmit_group_ui)
        // Every extra is read through the router wrapper around the launching intent.
        msgInfo=YyrTransmitGroupActivity.with(intent).msgInfo as? ForwardMsgInfo
        sendType= YyrTransmitGroupActivity.with(intent).sendType
        sendData= YyrTransmitGroupActivity.with(intent).data
        sendDataType= YyrTransmitGroupActivity.with(intent).dataType
        sendFileId= YyrTransmitGroupActivity.with(intent).sendFileId

        isSendFile = sendFileId!=null
        chatMessagePo = YyrTransmitGroupActivity.with(intent).chatMessagePoEntity as? ChatMessagePo

        findViewById<Button>(R.id.btnBack).setOnClickListener { onBackPressed() }

        val adapter = YyrChatGroupAdapter(this, groupLists)
        val lvRecent = findViewById<ListView>(R.id.lvRecent)
        // The position indexes groupLists directly because the adapter shares that list; a group
        // the checks refuse only gets a toast.
        lvRecent.onItemClickListener = AdapterView.OnItemClickListener { parent, itemView, position, id ->
            if (checkUserCanSpeaker(groupLists[position])) {
                if (isSendFile) {
                    sendFile(sendFileId!!,groupLists[position].groupId)
                }else{
                    showMessageDialog(groupLists[position])
                }
            } else {
                ToastUtils.showToast(mThis, getString(R.string.im_res_muting_try_again_later))
            }
        }
        lvRecent.setAdapter(adapter)

        // Queries the DAO off the main thread with the user type and two fixed type codes; a null
        // result leaves the list empty.
        DcThreadPool.excute(Runnable {
            val list: MutableList<ChatGroupPo>? = ImServices.getInstance().dao.queryInBizTypeExcept(
                arrayOf(UserInfoUtils.getUserType(), "3_16", "3_17"), null
            )
            if (list != null) {
                runOnUiThread {
                    groupLists.clear()
                    groupLists.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        // Opens the company contact picker; the result returns under REQUEST_GROUP_FRIEND.
        findViewById<TextView>(R.id.createChatFriend).setOnClickListener {
            ChoicePeopleInCompanyActivity.startCompanyContactChoice(
                mThis,REQUEST_GROUP_FRIEND, "", "",
                null, true, true
            )
        }

        // This button also passes REQUEST_GROUP_FRIEND, so its result takes the same branch as the
        // other create button.
        findViewById<TextView>(R.id.createChatCustomer).setOnClickListener {
            ChoicePeopleInCompanyActivity.startCompanyContactChoice(
                mThis,REQUEST_GROUP_FRIEND, "", "",
                null, null, null, true, true, false, "0")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With RESULT_OK the data intent is assumed non-null; other results and request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_GROUP_CUSTOMER||requestCode == REQUEST_GROUP_FRIEND)) {
            // Expects a list of maps carrying "userId"; if the cast fails the list is null and
            // nothing happens.
            val list = data!!.getSerializableExtra(Intent.EXTRA_RETURN_RESULT) as? ArrayList<HashMap<String, String>>

            if (isSendFile) {
                if (list?.isNotEmpty() == true) {
                    // Drops the current user; picking [me, A, B] gives [A, B]. Maps without
                    // "userId" contribute null.
                    val firstIds = list.map { it["userId"] }.filter { it != DcUserDB.getUserId() }
                    ImServices.getInstance().createGroup(firstIds, UserInfoUtils.getUserType(), object : ImCreteGroup {
                        override fun onFail(code: String?) {
                            ToastUtil.showToast(mThis, code)
                        }

                        override fun onSuccess(groupId: String?, groupName: String?) {
                            if (groupId != null) {
                                sendFile(sendFileId!!,groupId)
                            }
                        }
                    })
                }
            }else {
                // Card sharing creates the chat with createMulit and asks for confirmation by
                // group name, while the other branch forwards straight to the new group without a
                // dialog.
                if (sendType == 100) {
                    if (list?.isNotEmpty() == true) {
                        val uids = list.map { it["userId"] }.filter { it != DcUserDB.getUserId() }//过滤掉自己
                        ImServices.getInstance().createMulit(uids, UserInfoUtils.getUserType(), object : ImCreteGroup {
                            override fun onFail(code: String?) {
                                ToastUtil.showToast(mThis, code)
                            }

                            override fun onSuccess(groupId: String?, groupName: String?) {
                                if (groupId != null && groupName != null) {
                                    showMessageDialog(groupId, groupName)
                                }
                            }
                        })
                    }

                } else {
                    if (list?.isNotEmpty() == true) {
                        val firstIds = list.map { it["userId"] }.filter { it != DcUserDB.getUserId() }
                        ImServices.getInstance().createGroup(firstIds, UserInfoUtils.getUserType(), object : ImCreteGroup {
                            override fun onFail(code: String?) {
                                ToastUtil.showToast(mThis, code)
                            }

                            override fun onSuccess(groupId: String?, groupName: String?) {
                                if (groupId != null) {
                                    forwardMsg(groupId)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    private fun showMessageDialog(group: ChatGroupPo) {
        // The dialog shows the confirm text, a line break and the group name; only button 1
        // triggers the send.
        val pd = MessageDialog(this, getString(R.string.yyr_im_tram_comit_conform) + "\n" + group.name)
        pd.setBtn1ClickListener {
            if (sendType == 100) {
                sendShareFriend(group.groupId) //名片转发
            } else {
                forwardMsg(group.groupId)
            }
        }
        pd.show()
    }

    private fun showMessageDialog(userIds: MutableList<String>, userName: MutableList<String>) {
        // Each name gets a trailing comma with no separator, so ["A","B"] gives "A,B,"; the ids
        // are joined the same way for sessionGroupIds.
        val userNames = userName.joinToString("") { "$it," }

        val sb = StringBuffer()
         userIds.forEach { sb.append("$it,") }

        Log.i("snoopy", userIds.toString())

        val pd = MessageDialog(this, getString(R.string.yyr_im_tram_comit_conform) + userNames)
        pd.setBtn1ClickListener {
            sendShareFriend(sb.toString()) //名片转发
        }
        pd.show()
    }

    private fun showMessageDialog(groupId: String, groupName: String) {
        val pd = MessageDialog(this, getString(R.string.yyr_im_tram_comit_conform) + groupName)
        pd.setBtn1ClickListener {
            sendShareFriend(groupId) //名片转发
        }
        pd.show()
    }

    /**
     * Issues a GET with the target ids in sessionGroupIds. The activity finishes on both success
     * and failure, and counts as successful only when resultCode is 1; otherwise the server
     * message is toasted.
     */
    private fun sendShareFriend(groupId: String) {
        // yy-post/action/transmitToFriend/{object}/{objectId}
        val Builder =  RequestBean.Builder().setMethod("GET")
            .putParam("sessionGroupIds", groupId).setUrl("yy-post/action/transmitToFriend/" + sendDataType + "/" + sendData)
        DcNet.with(this).doAsynRequest(Builder, object :SimpleResponseCallback<String>(){
            override fun onFailure(
                errorCode: Int,
                errorInfo: String?,
                body: String?,
                bean: ResponseBean<String>?
            ) {
                ToastUtil.showToast(mThis,errorInfo)
                finish()
            }

            override fun onSuccessful(result: String?, bean: ResponseBean<String>?) {
                if(bean!=null&&bean.resultCode==1){
                    ToastUtil.showToast(mThis,"转发成功")
                }
                else{
                    ToastUtil.showToast(mThis,bean?.resultMsg)
                }
                finish()
            }

        })
    }

    /**
     * Precedence runs as follows: a chat message goes through the web bridge without finishing;
     * with no msgInfo, the group id is handed back to the caller; otherwise the message is
     * forwarded and the activity closes only on success.
     */
    private fun forwardMsg(groupId: String) {
        if (chatMessagePo != null) {
            YyrLightBridge.sendMessage(groupId, chatMessagePo)
        }else{
            if(msgInfo==null){
                setGroupIdBack(groupId)
            }else {
                ImRequestManager.forwardMsg(msgInfo!!, groupId, 0, object : SimpleResultListener {
                    override fun onSuccess() {
                        ToastUtil.showToast(mThis, getString(R.string.yyr_im_tran_commit_success))
                        finish()
                    }

                    override fun onError(code: String) {
                        ToastUtil.showToast(mThis, code)
                    }
                })
            }
        }
    }

    /**
     * Posts fileIds and groupId to the new-files endpoint. On success it returns RESULT_OK with
     * isSuccess and finishes. On failure it toasts the server's resultMsg or a fixed fallback and
     * stays open.
     */
    private fun sendFile(fileIds: String, groupId: String) {
                QuiclyHttpUtils.createMap().put(
            "fileIds",
            fileIds
        ).put("groupId", groupId).request(PollingURLs.sendNewFiles(),
            BaseResponse::class.java, object : QuiclyHttpUtils.Callback<BaseResponse> {
                override fun call(
                    status: Boolean,
                    response: BaseResponse?,
                    msg: String?
                ) {
                    if (status) {
                        val intent = Intent()
                        intent.putExtra("isSuccess", status)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        ToastUtil.showToast(
                            mThis,
                            if (response != null && !TextUtils.isEmpty(response.resultMsg)) response.resultMsg else "发送失败"
                        )
                    }
                }
            })
    }

    /**
     * Returns the chosen group id to the caller as RESULT_OK and closes.
     */
    private fun setGroupIdBack(groupId: String) {
        val intent = Intent()
        intent.putExtra("groupId", groupId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // 是否有发言权限
    private fun checkUserCanSpeaker(blong: ChatGroupPo): Boolean {
        // Only groups of type 8 are checked; every other type may speak. A set state bit at
        // position 2 (whole-group ban) refuses before any role is looked at. The banned flag then
        // refuses unless the user is a listed speaker or has role 1 or 2. The leader check uses
        // JumpHelper's user id, while the speaker check uses ImSdk's. Finally, a non-zero ban end
        // time blocks until it passes; an end 10 minutes ahead gives false, one in the past gives
        // true. Unparseable manager JSON falls back to the default manager.
        var canSpeak = true
        if (blong.type == 8) {
            // 判断是否禁言
            val manager: ChatGroupPo.ChatGroupManager = JSON.parseObject<ChatGroupPo.ChatGroupManager>(
                blong.manager,
                ChatGroupPo.ChatGroupManager::class.java
            ) ?: ChatGroupPo.makeDefManager()
            val banned: Boolean = manager.banned
            if (0 != ChatGroupPo.getStateOnPos(blong.status, 2)) {
                // 判断是否全员禁言， 全员禁言 优先于群主的发言权限
                return false
            }
            val users: MutableList<UserInfo> = JSON.parseArray<UserInfo>(blong.groupUsers, GroupInfo2Bean.Data.UserInfo::class.java) ?: ArrayList()
            val isLeader: Boolean = users.any{it.id == JumpHelper.method.getUserId() && (it.role == 1 || it.role == 2)}
            val isSpeaker: Boolean = manager.speakers?.contains(ImSdk.getInstance().userId)?:false
            if (banned && !isSpeaker && !isLeader) {  // 禁言中且当前人既不是发言人也不是群管理
                return false
            }
            // 判断是否时 禁言时间中
            val bannedEndTime: Date? = blong.bannedEndTime
            if (bannedEndTime != null && 0L != bannedEndTime.time) {
                canSpeak = bannedEndTime.time <= System.currentTimeMillis()
            }
        }
        return canSpeak
    }

}
