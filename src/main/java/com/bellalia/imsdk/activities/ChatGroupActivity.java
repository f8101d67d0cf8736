/*
 * Lets the user pick an existing chat group and forward or share into it whatever the launching
 * Intent carried. onCreate reads the msgInfo, type and params extras, loads candidate groups into
 * mList on a background task, and registers with EventBus. Tapping a row runs the mute check and
 * opens a confirm dialog. Its button routes by msgType to a text send, a local image
 * upload-and-send, a network image send, a templated HTTP GET, or a generic forward of msgInfo.
 * Every success path shows a toast and finishes the activity.
 */
package com.bellalia.imsdk.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.FileUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.ChatGroupAdapter;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.CreateChatEvent;
import com.bellalia.imsdk.entity.event.SendImgEvent;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImSpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the MessageSenderV2 callback because initMessageSender registers this activity on the
 * shared sender instance, so results for images sent by sendImg arrive in sendSuccessed and
 * sendFailed below.
 */
public class ChatGroupActivity extends ImBaseActivity implements View.OnClickListener, MessageSenderV2.MessageSendCallbackV2 {
    private MessageDialog messageDialog;
    public static final String TAG = "ChatGroupActivity";
    /**
     * The adapter holds this same list instance, so it is filled in place by InitTask rather than
     * replaced, and click positions index straight into it.
     */
    private List<ChatGroupPo> mList = new ArrayList();
    private ChatGroupAdapter mAdapter;
    /**
     * Taken from the Intent, but onClick overwrites it with a freshly built ForwardMsgInfo when
     * create_chat is tapped and msgType is set.
     */
    private ForwardMsgInfo msgInfo;
    private String msgType;
    /**
     * These msgType values select which placeholders getMsgData substitutes into the url template
     * from params.
     */
    private final String TYPE_CASE_MSG = "type_case_msg";//病例分享消息类型
    private final String TYPE_EREAD_CONTENT = "type_eread_content"; //资讯   2.内容
    private final String TYPE_EREAD_PROMOTION = "type_eread_promotion"; //资讯  1.推广
    private final String TYPE_SPECIAL_TOPIC = "type_special_topic"; //专题消息类型
    private final String TYPE_PATH_MSG = "type_path_msg";//病理卡
    private final String TYPE_POST_MSG = "type_post_msg";//帖子
    private final String UNION_TYPE_POST_MSG = "union_type_post_msg";//联合会话帖子类型
    private final String TYPE_QC_MSG = "type_qc_msg";//微课
    private final String TYPE_SEND_MSG = "type_send_msg";//发送消息
    /**
     * Keys read from this map are "share_pic", "id" and "url"; it is null when the Intent carries
     * no params extra.
     */
    private Map<String, String> params;
    private MessageSenderV2 mMessageSender;
    /**
     * A local file path; when non-empty it changes what create_chat posts and lets the image
     * branches build a File from it.
     */
    private String sharePic;
    /**
     * When msgType equals this key, getMsgData sends params "url" as an image message instead of
     * issuing the HTTP forward request.
     */
    public static final String KEY_CLASS_SCHEDULE_CERT_FORWARD = "key_class_schedule_cert_forward"; //证书分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vchat_menber_activity);
        msgInfo = (ForwardMsgInfo) getIntent().getSerializableExtra("msgInfo");
        msgType = getIntent().getStringExtra("type");
        // Unchecked cast of the Serializable extra to a String map.
        params = (Map<String, String>) getIntent().getSerializableExtra("params");
        if (params != null) {
            sharePic = params.get("share_pic");
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.im_choose_a_chat));
        mAdapter = new ChatGroupAdapter(this, mList);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.btn_confirm).setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.create_chat).setOnClickListener(this);
        // The list stays empty until the background load finishes, so no row can be tapped before
        // the data exists.
        new InitTask().execute();
        initMessageSender();
        // Registration is needed for onEventMainThread to receive SendImgEvent; onDestroy balances
        // it with unregister.
        EventBus.getDefault().register(this);
    }

    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        // Repeated taps in quick succession are ignored, so one tap opens at most one dialog.
        if (!CommonUtils.isFastClick()) {
            ChatGroupPo po = mList.get(position);
            // Muted groups get a toast instead of the confirm dialog, so nothing can be sent to
            // them from here.
            if (checkUserCanSpeaker(po)) {
                showMessageDialog(po);
            } else {
                ToastUtils.showToast(mThis, getString(R.string.im_res_muting_try_again_later));
            }
        }
    };


    private void initMessageSender() {
        mMessageSender = MessageSenderV2.getInstance(this);
        mMessageSender.setMessageSendCallbackListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.create_chat) {
            // 跳转到创建会话界面
            if (!TextUtils.isEmpty(sharePic)) {
                // A pending shared picture takes priority over msgType and msgInfo, and the event
                // carries a fixed string instead of a message object.
                EventBus.getDefault().post(new CreateChatEvent("wwhappy"));
            } else if (!TextUtils.isEmpty(msgType)) {
                // Wraps the params and msgType into a new ForwardMsgInfo built with argument 2,
                // replacing any msgInfo from the Intent before posting.
                msgInfo = new ForwardMsgInfo(2);
                msgInfo.params = params;
                msgInfo.msg_type = msgType;
                EventBus.getDefault().post(new CreateChatEvent(msgInfo));
            } else {
                EventBus.getDefault().post(new CreateChatEvent(msgInfo));
            }
        }
    }

    /**
     * Only groups of type 8 are checked; every other type returns true. The order is the personal
     * mute bit in status (position 2) first, then the group-wide ban, which speakers and users
     * with role 1 or 2 bypass, then a bannedEndTime still in the future. Example: a banned group,
     * the user has role 2 and bannedEndTime is 0, so ownFlag passes the ban and the zero time is
     * treated as not muted, giving true.
     */
    private boolean checkUserCanSpeaker(ChatGroupPo po) {
        if (po.type == 8) {
            // A manager JSON that parses to null falls back to the default manager, so the banned
            // and speakers reads below do not dereference null.
            ChatGroupPo.ChatGroupManager manager = JSON.parseObject(po.manager, ChatGroupPo.ChatGroupManager.class);
            if (manager == null) {
                manager = ChatGroupPo.makeDefManager();
            }
            boolean forbiddenFlag = manager.banned;// 是否禁言
            // 个人禁言
            boolean userForbiddenFlag = po != null && ChatGroupPo.getStateOnPos(po.status, 2) != 0;
            if (userForbiddenFlag) {
                return false;
            }
            // 传播人
            boolean spreaderFlag = false;
            //群主或管理员
            boolean ownFlag = false;
            // Missing member JSON becomes an empty list, which leaves ownFlag false.
            List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(po.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
            if (userInfos == null) {
                userInfos = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
            }
            for (int i = 0; i < userInfos.size(); i++) {
                // The loop stops at the first matching member with role 1 or 2; a match with any
                // other role keeps scanning.
                if (userInfos.get(i).id.equals(JumpHelper.method.getUserId())) {
                    int role = userInfos.get(i).role;
                    if (role == 1 || role == 2) {
                        ownFlag = true;
                        break;
                    }
                }
            }
            List<String> speakers = manager.speakers;
            if (speakers != null && speakers != null) {
                spreaderFlag = speakers.contains(ImSdk.getInstance().userId);
            }
            // 群是禁言的，传播人和群（管理员，群主）可以发言
            if (forbiddenFlag && !spreaderFlag && !ownFlag) {
                return false;
            } else {
                ///用户是否禁言
                if (po != null &&  (po.bannedEndTime != null && po.bannedEndTime.getTime() != 0 && po.bannedEndTime.getTime() > System.currentTimeMillis())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Dismisses any dialog already showing first, so at most one confirmation is open at a time.
     */
    private void showMessageDialog(final ChatGroupPo group) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        String message = getString(R.string.im_chat_forward_to, group.name);
        messageDialog = new MessageDialog(this, message);
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branch order decides routing: plain text, then the shared picture, then
                // micro course and certificate types, and then template forwards when msgInfo is
                // absent. A non-null msgInfo falls through to forwardMsg. If msgInfo is null and
                // msgType is empty, the button does nothing.
                if (!TextUtils.isEmpty(msgType) && msgType.equals(TYPE_SEND_MSG)) {
                    // This send passes its own callback, so its result does not reach the
                    // activity-level sendSuccessed and sendFailed.
                    ImRequestManager.sendText(msgInfo.content, group.groupId, new MessageSenderV2.MessageSendCallbackV2() {
                        @Override
                        public void sendSuccessed(ChatMessagePo po, String oldMessageId, String newMessageId, long timeDelta) {
                            showForwardSuccess();
                        }

                        @Override
                        public void sendFailed(ChatMessagePo po, int rspCode, String rspMsg) {
                            ToastUtil.showToast(mThis, getString(R.string.im_chat_request_network_data_failed));
                        }
                    });
                } else if (!TextUtils.isEmpty(msgType) && msgType.equals("type_post_img") && !TextUtils.isEmpty(sharePic)) {
                    sendImg(group.groupId, new File(sharePic));
                } else if (!TextUtils.isEmpty(msgType) && msgType.equals(TYPE_QC_MSG)) {//微课
                    getMsgData(group.groupId, params);
                } else if (!TextUtils.isEmpty(msgType) && msgType.equals(KEY_CLASS_SCHEDULE_CERT_FORWARD)) {//证书
                    getMsgData(group.groupId, params);
                } else if (msgInfo == null) {
                    if (!TextUtils.isEmpty(msgType)) {
                        getMsgData(group.groupId, params);
                    }
                } else {
                    forwardMsg(group.groupId);
                }
            }

        });
        messageDialog.show();
    }

    @Override
    public void sendSuccessed(ChatMessagePo po, String oldMessageId, String newMessageId, long timeDelta) {
        // Closes the progress dialog that sendImg showed before the upload began.
        ProgressDialogUtil.dismiss(mDialog);
        // Marks the message as sent (requestState 1) and swaps in the server's message id for the
        // client one.
        po.requestState = 1;
        po.onlySent = 1;
        po.msgId = newMessageId;
        showShareToast(getString(R.string.im_chat_share_success));
    }

    @Override
    public void sendFailed(ChatMessagePo po, int rspCode, String rspMsg) {
        ProgressDialogUtil.dismiss(mDialog);
        // requestState 2 records the failed send on the message object before the activity closes.
        po.requestState = 2;
        showShareToast(getString(R.string.im_chat_share_fail));
    }

    private void forwardMsg(String groupId) {
        SimpleResultListener listener = new SimpleResultListener() {
            @Override
            public void onSuccess() {
                showForwardSuccess();
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
                // Only the error path dismisses mDialog here; the success path finishes the
                // activity instead.
                mDialog.dismiss();
            }
        };
        ImRequestManager.forwardMsg(msgInfo, groupId, 0, listener);
    }

    /**
     * 按消息类型转发到指定会话
     */
    public void getMsgData(String groupId, Map<String, String> params) {
        // Precondition: both a target group and params are required, otherwise a toast is shown
        // and no request is made.
        if (TextUtils.isEmpty(groupId) || params == null) {
            ToastUtil.showToast(mThis, getString(R.string.im_chat_param_empty));
            return;
        }
        final ProgressDialog progressDialog = ProgressDialogUtil.init(this);
        ProgressDialogUtil.show(progressDialog, getString(R.string.im_chat_forwarding));
        String id = params.get("id");
        String forwardUrl = null;
        String url = params.get("url");
        // Checked before the template branches; the progress dialog is closed right away because
        // sendImageFromNet reports through toasts only.
        if (KEY_CLASS_SCHEDULE_CERT_FORWARD.equals(msgType)) {
            ProgressDialogUtil.dismiss(progressDialog);
            sendImageFromNet(groupId, url);
            return;
        }
        // Example: url ".../case?d={diseaseId}&g={sessionGroupId}" with id "17" and groupId "g1"
        // becomes ".../case?d=17&g=g1".
        if (TYPE_CASE_MSG.equals(msgType)) {
            forwardUrl = url.replace("{diseaseId}", id).replace("{sessionGroupId}", groupId);
        } else if (TYPE_EREAD_CONTENT.equals(msgType)) {
            // Content and promotion share one template and differ only in the {type} value, 2
            // versus 1.
            forwardUrl = url.replace("{type}", "2").replace("{id}", id);
            forwardUrl = forwardUrl.replace("{sessionGroupId}", groupId);
        } else if (TYPE_EREAD_PROMOTION.equals(msgType)) {
            forwardUrl = url.replace("{type}", "1").replace("{id}", id);
            forwardUrl = forwardUrl.replace("{sessionGroupId}", groupId);
        } else if (TYPE_SPECIAL_TOPIC.equals(msgType)) {
            forwardUrl = url.replace("{id}", id).replace("{sessionGroupId}", groupId);
        } else if (TYPE_PATH_MSG.equals(msgType)) {
            forwardUrl = url.replace("{disgnosisId}", id).replace("{sessionGroupId}", groupId);
        } else if (TYPE_POST_MSG.equals(msgType)) {
            forwardUrl = url.replace("{questionId}", id).replace("{sessionGroupId}", groupId);
        } else if (UNION_TYPE_POST_MSG.equals(msgType)) {
            // Union posts use {postId} and {gid} placeholders rather than {sessionGroupId}.
            forwardUrl = url.replace("{postId}", id).replace("{gid}", groupId);
        } else if (TYPE_QC_MSG.equals(msgType)) {//微课
            forwardUrl = url.replace("{courseId}", id).replace("{sessionGroupId}", groupId);
        }
        // An unmatched msgType leaves forwardUrl null, so the method closes the dialog and returns
        // without any message to the user.
        if (TextUtils.isEmpty(forwardUrl)) {
            ProgressDialogUtil.dismiss(progressDialog);
            return;
        }
        // Success depends only on the transport flag; the BaseResponse body is not inspected.
        QuiclyHttpUtils.createMap().get().request(forwardUrl, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
            public void call(boolean success, BaseResponse response, String data) {
                ProgressDialogUtil.dismiss(progressDialog);
                if (!success) {

                    showRequestNetDataFail();
                    return;
                }
                showForwardSuccess();
            }
        });
    }

    /**
     * 直接发送网络图片消息（证书）
     */
    private void sendImageFromNet(String groupId, String url) {
        // Sends the remote url as an image message with fixed argument values instead of uploading
        // a local file.
        ImRequestManager.sendImage(url, "", 0L, 636, 1020, groupId, new MessageSenderV2.MessageSendCallbackV2() {

            @Override
            public void sendSuccessed(ChatMessagePo po, String oldMessageId, String newMessageId, long timeDelta) {
                showForwardSuccess();
            }

            @Override
            public void sendFailed(ChatMessagePo po, int rspCode, String rspMsg) {
                showRequestNetDataFail();
            }
        }, "");
    }

    /**
     * Loads the forward-target groups off the main thread through the SDK listener, then hands
     * them to the main thread.
     */
    private class InitTask extends AsyncTask<Void, Void, List<ChatGroupPo>> {

        @Override
        protected List<ChatGroupPo> doInBackground(Void... params) {
            ChatGroupDao dao = new ChatGroupDao();
            return ImObserverManager.imSdkListener.makeForwardGroupList(dao);
        }

        @Override
        protected void onPostExecute(List<ChatGroupPo> result) {
            // Appends to the shared list and notifies the adapter so the rows appear.
            mList.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendImgEvent event) {
        // Delivered on the main thread; it sends the same sharePic file to the group named by the
        // event.
        sendImg(event.groupId, new File(sharePic));
    }

    /**
     * Bridges the upload step to sending. After a successful upload the message goes to the shared
     * sender, whose result comes back through this activity's sendSuccessed and sendFailed.
     */
    private UploadEngine7Niu.FileUploadObserver7Niu observer7Niu = new UploadEngine7Niu.FileUploadObserver7Niu() {

        @Override
        public void onFileUploadSuccess(ChatMessagePo message) {
            // requestState 4 marks the file as uploaded before the message itself is sent.
            message.requestState = 4;
            mMessageSender.sendMessage(message);
        }

        @Override
        public void onFileUploadFailure(ChatMessagePo message) {
            // On upload failure the state is set to 5 and a failure toast is shown.
            message.requestState = 5;
            // Closes the progress dialog opened in sendImg, because no send callback will follow a
            // failed upload.
            ProgressDialogUtil.dismiss(mDialog);
            showShareToast(getString(R.string.im_chat_share_fail));
        }
    };

    /**
     * Returns silently when the group id is empty or the file is missing. Otherwise it builds an
     * image message (type 2) carrying the file name, size and pixel dimensions as JSON param.
     */
    private void sendImg(String groupId, File file) {
        if (TextUtils.isEmpty(groupId) || !file.exists()) {
            return;
        }
        String path = file.getAbsolutePath();
        long fileSize = file.length();
        // The whole file is decoded here only to read its width and height.
        Bitmap bp = BitmapFactory.decodeFile(path);

        ChatMessagePo msg = new ChatMessagePo();
        msg.type = 2;
        msg.clientMsgId = UUID.randomUUID().toString();
        //保存文件的路径
        ImSpUtils.setMsgFilePath(msg.clientMsgId, path);
        ChatMessageV2.ImageMsgParam param = new ChatMessageV2.ImageMsgParam();
        param.name = FileUtils.getFileNameWithEx(path);
        param.size = fileSize + "";
        param.width = bp.getWidth();
        param.height = bp.getHeight();
        msg.param = JSON.toJSONString(param);
        msg.fromUserId = ImSdk.getInstance().userId;
        msg.groupId = groupId;
        if (TextUtils.isEmpty(msg.clientMsgId)) {
            msg.clientMsgId = UUID.randomUUID().toString();
        }
        msg.status = 0; // 主状态，未接收
        msg.requestState = 0;// 发送状态为初始化 0

        // 带文件的消息需先上传
        if (msg.type == 3
                || msg.type == 2
                || msg.type == 6
                || msg.subType == 2
                || msg.subType == 3) {

            // Messages not yet uploaded show the progress dialog and go through UploadEngine7Niu;
            // observer7Niu then completes the send.
            if (!msg.isUploaded()) {
                ProgressDialogUtil.show(mDialog);
                UploadEngine7Niu.uploadFile(msg, observer7Niu, null);
            } else {
                mMessageSender.sendMessage(msg, null);
            }
        } else {
            mMessageSender.sendMessage(msg, null);
        }

    }


    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no SendImgEvent reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showRequestNetDataFail() {
        ToastUtil.showToast(mThis, getString(R.string.im_chat_request_network_data_failed));
    }

    /**
     * Finishing after the toast means each opening of this screen forwards at most once on
     * success.
     */
    private void showForwardSuccess() {
        ToastUtil.showToast(mThis, getString(R.string.im_chat_forward_success));
        finish();
    }


    /**
     * Used by the shared-sender and upload results; it closes the screen on both success and
     * failure.
     */
    private void showShareToast(String message) {
        ToastUtil.showToast(mThis, message);
        finish();
    }

}
