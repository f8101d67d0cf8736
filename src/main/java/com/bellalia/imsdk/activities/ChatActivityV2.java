/*
 * A conversation screen. onCreate finds the group in the extras, then the store, or else makes a
 * blank ChatGroupPo. It builds the header, list and input bar, runs the subclass hooks, loads the
 * newest messages and registers on EventBus. Every change ends in loadMessages(), which reads the
 * store again instead of patching the list: a send or its reply, a forward, a picked image or
 * file, or a NewMsgEvent. The static instance marks the chat that is resumed and front the one
 * resumed last. Events from the full-screen editor and the file picker act only on front.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.adapter.GroupExpandAdapter;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.GroupLiveMeetModel;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.imsdk.entity.event.FilePickEvent;
import com.bellalia.imsdk.entity.event.NewMsgEvent;
import com.bellalia.imsdk.entity.event.SendBottomEditText;
import com.bellalia.imsdk.entity.event.UpdateBottomEditText;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.imsdk.views.ChatBottomView2;
import com.bellalia.imsdk.views.ChatContentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: its messages (kept by polling in ChatMessageDao) and the input bar. A message
 * typed is sent with MessageSenderV2 and listed at once; new messages (NewMsgEvent) reload the
 * list and the conversation is marked read. Extras: "intent_extra_group_id", the group
 * ("intent_extra_group_param"), "intent_extra_group_user_list". Business chats subclass it and
 * fill the hooks (header, more panel, right menu).
 */
public class ChatActivityV2 extends ImBaseActivity implements MessageSenderV2.MessageSendCallbackV2 {
    /**
     * Passed as the count to queryInGroup, with 0 as the start.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Request code shared by the gallery and the camera picks, and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_PICTURE = 3301;
    /** The chat in front, for the host app's group updates. */
    public static ChatActivityV2 instance;
    /** The chat that was in front last (the one the full-screen editor was opened from). */
    private static ChatActivityV2 front;

    /**
     * Comes from the extra, or from groupPo.groupId when no id extra was given.
     */
    protected String mGroupId;
    /**
     * Never null once onCreate has run, because a blank group holding only the id stands in when
     * none is found.
     */
    public ChatGroupPo groupPo;
    protected ViewGroup mHeaderContainer;
    protected View mRightMenu;
    protected TextView mTitleView;
    protected ChatContentView mChatContentView;
    protected ChatBottomView2 mChatBottomView;
    protected View mNotificationEmptyView;
    protected ViewGroup mEmptyCotainer;
    /**
     * Null when the starting intent had no member list.
     */
    protected List<GroupInfo2Bean.Data.UserInfo> mUserList;
    protected ImMsgHandler msgHandler;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected ChatMessageDao mMessageDao;
    protected ChatGroupDao mGroupDao;
    /** The same stores under the names the business chats use. */
    protected ChatGroupDao groupDao;
    /**
     * The same object as mMessageDao, assigned in onCreate.
     */
    protected ChatMessageDao dao;
    /** The title shown. */
    protected String title;
    /** The group's meeting (toGroupMeet) that joinRoomV3ForIm() joins. */
    protected String mMeetId;
    /** The group offers live functions (set by the business chat). */
    protected boolean isLiveFunction;
    /** Traceless mode (setLocalSecret). */
    protected boolean inLocalSecret;
    /**
     * Shown and hidden by the more button, and hidden again after each tap on an item.
     */
    protected android.widget.GridView mMorePanel;
    protected androidx.recyclerview.widget.RecyclerView mGroupExpandView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_activity);
        mGroupId = getIntent().getStringExtra("intent_extra_group_id");
        mMessageDao = new ChatMessageDao();
        mGroupDao = new ChatGroupDao();
        dao = mMessageDao;
        groupDao = mGroupDao;
        // The group is looked for in the passed group first, then in the local store. Failing
        // both, a blank one with only the id is used, so later code can read groupPo without
        // checking for null.
        groupPo = (ChatGroupPo) getIntent().getSerializableExtra("intent_extra_group_param");
        if (groupPo == null) {
            groupPo = mGroupDao.queryForId(mGroupId);
        }
        if (groupPo == null) {
            groupPo = new ChatGroupPo();
            groupPo.groupId = mGroupId;
        }
        // Lets a caller pass only the group object, without the id extra.
        if (mGroupId == null) {
            mGroupId = groupPo.groupId;
        }
        mUserList = (List<GroupInfo2Bean.Data.UserInfo>) getIntent().getSerializableExtra("intent_extra_group_user_list");
        msgHandler = makeMsgHandler();
        mHeaderContainer = findViewById(R.id.layout_chat_header);
        // With attachToRoot set to true, inflate returns mHeaderContainer itself, so
        // onHeaderLayoutLoaded receives the container and not the inflated child.
        View header = LayoutInflater.from(this).inflate(R.layout.im_chat_header, mHeaderContainer, true);
        // The title and the right menu live in the header layout, so they can only be found after
        // the inflate.
        mTitleView = findViewById(R.id.tv_chat_title);
        mRightMenu = findViewById(R.id.iv_chat_right_menu);
        mRightMenu.setOnClickListener(this::onRightMenuClick);
        findViewById(R.id.iv_chat_back).setOnClickListener(v -> finish());
        mEmptyCotainer = findViewById(R.id.layout_chat_empty);
        mNotificationEmptyView = findViewById(R.id.tv_chat_empty);
        mChatContentView = findViewById(R.id.list_chat_content);
        mChatContentView.setChatAdapter(new ChatAdapterV2(msgHandler));
        mChatBottomView = findViewById(R.id.view_chat_bottom);
        mChatBottomView.setOnSendListener(this::sendText);
        mMorePanel = findViewById(R.id.gv_chat_more);
        mGroupExpandView = findViewById(R.id.rv_group_expand);
        // Each tap flips the panel between VISIBLE and GONE.
        mChatBottomView.findViewById(R.id.btn_chat_more).setOnClickListener(v ->
                mMorePanel.setVisibility(mMorePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // The hooks run after every view is found, so subclasses can use the views and groupPo in
        // them.
        setTitle(groupPo.name);
        onHeaderLayoutLoaded(header);
        onGroupData();
        hasGroupExpand();
        updateMorePanelData();
        // Hides the input bar when the stored members show that the user is no longer in the
        // group.
        removedFromGroup(isRemovedFromGroup());
        loadMessages();
        // Registered last, so no event can reach the screen before its views and list are ready.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both statics point here while the screen is in front. Unread count is set to zero each
        // time the conversation becomes visible.
        instance = this;
        front = this;
        onHeadphoneModeChange();
        mGroupDao.setUnreadZero(mGroupId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only when it still refers to this chat, so another chat's reference is not
        // dropped. front is kept through the pause, so events from the full-screen editor that
        // opens over this chat still arrive here.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        // Drops the static references that would otherwise keep a destroyed screen reachable.
        if (front == this) {
            front = null;
        }
    }

    protected ImMsgHandler makeMsgHandler() {
        return new ImMsgHandler(this);
    }

    public String getGroupId() {
        return mGroupId;
    }

    /** Reads the conversation's last messages from the store and shows them at the end. */
    protected void loadMessages() {
        List<ChatMessagePo> list = mMessageDao.queryInGroup(mGroupId, 0, PAGE_SIZE);
        mChatContentView.mChatContentAdapter.setData(list);
        mChatContentView.notifyDataSetChanged(true);
        // The empty view shows only while the stored conversation has no message.
        mEmptyCotainer.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Sends text to this conversation; it is listed at once, its state follows the reply. */
    public void sendText(String text) {
        ChatMessagePo po = new ChatMessagePo();
        // Type 1 is the text message. The same value is used for text from the full-screen editor.
        po.type = 1;
        po.groupId = mGroupId;
        po.content = text;
        // Sent with no mention list, and this screen receives the send result through the
        // callbacks below.
        MessageSenderV2.getInstance(this).sendMessage(po, null, this);
        loadMessages();
    }

    @Override
    public void sendSuccessed(ChatMessagePo po, String oldMessageId, String newMessageId, long timeDelta) {
        // Both outcomes only reload, so the list shows whatever state is now stored for the
        // message.
        loadMessages();
    }

    @Override
    public void sendFailed(ChatMessagePo po, int rspCode, String rspMsg) {
        loadMessages();
    }

    /** Asks the server for news now. */
    public void pollImmediately() {
        ImPolling.getInstance().pollNow();
    }

    /** The host app saw this conversation change. */
    public void onGroupUpdate(ChatGroupPo po) {
        // Updates for other groups, and null updates, are ignored.
        if (po != null && TextUtils.equals(po.groupId, mGroupId)) {
            groupPo = po;
            setTitle(po.name);
            onGroupData();
        }
    }

    public void setRightMenuVisibility(int visibility) {
        mRightMenu.setVisibility(visibility);
    }

    /** Shows the given view instead of the default text while the conversation has no message. */
    public void setEmptyView(View view) {
        mEmptyCotainer.removeAllViews();
        mEmptyCotainer.addView(view);
        // From now on, the given view is the one that stands for the empty state.
        mNotificationEmptyView = view;
    }

    /** True when the group's stored members are known and I am not among them. */
    public boolean isRemovedFromGroup() {
        // With no stored members nothing can be known, so the user counts as still in the group.
        if (GroupUserInfoDao.queryGroupUserInfo(mGroupId).isEmpty()) {
            return false;
        }
        List<GroupInfo2Bean.Data.UserInfo> users = ImUtils.groupMembers(mGroupId);
        if (users == null || users.isEmpty()) {
            return false;
        }
        // For example, stored members a and b with signed-in user c give true, and with signed-in
        // user a they give false.
        for (GroupInfo2Bean.Data.UserInfo u : users) {
            if (TextUtils.equals(u.id, ImUtils.getLoginUserId())) {
                return false;
            }
        }
        return true;
    }

    public void clearMsg() {
        mMessageDao.clearMsgInGroup(mGroupId);
        loadMessages();
    }

    public void setTilePub(String name) {
        setTitle(name);
    }

    protected void setTitle(String title) {
        this.title = title;
        // A null title is shown as an empty string, but it is kept as null in the field.
        mTitleView.setText(title == null ? "" : title);
    }

    public void onClick(View v) {
    }

    /** Sends a forwarded message into the group; the list follows the reply. */
    public void forwardMsg(String groupId, ForwardMsgInfo info) {
        // The list is reloaded only after the server accepts the forward. A failure shows its
        // message as a toast.
        ImRequestManager.forwardMsg(info, groupId, 0, new SimpleResultListener() {
            @Override
            public void onSuccess() {
                loadMessages();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(ChatActivityV2.this, msg);
            }
        });
    }

    /** Fills the more panel from getMorePanelData; a tap hands the item's icon id to onPanelItemClick. */
    public void updateMorePanelData() {
        List<MoreItem> items = getMorePanelData(chatType());
        // A null list from the hook is treated as empty. An empty list also hides the more button.
        final List<MoreItem> shown = items == null ? new ArrayList<>() : items;
        mChatBottomView.findViewById(R.id.btn_chat_more).setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
        List<String> names = new ArrayList<>();
        for (MoreItem item : shown) {
            names.add(item.name);
        }
        mMorePanel.setAdapter(new android.widget.ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The panel closes first, and then the item's icon id is passed on, not its position. For
        // example, with items photo and camera, a tap at position 1 passes
        // R.drawable.im_tool_camera_button_bg.
        mMorePanel.setOnItemClickListener((parent, view, position, id) -> {
            mMorePanel.setVisibility(View.GONE);
            onPanelItemClick(shown.get(position).resId);
        });
        if (shown.isEmpty()) {
            mMorePanel.setVisibility(View.GONE);
        }
    }

    /** The group's own buttons above the input bar; a tap opens the button's link. */
    public void updateGroupBottomExpand(List<ChatGroupPo.ImButtonParam> list) {
        // A null or empty list hides the row and returns before any adapter is made.
        mGroupExpandView.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        if (list == null || list.isEmpty()) {
            return;
        }
        // A new adapter is made for each call, so the row always shows the latest list.
        GroupExpandAdapter adapter = new GroupExpandAdapter(this, mGroupId);
        adapter.setData(list);
        adapter.setOnItemClickListener((view, position) -> groupExpandItemClick(adapter.getItem(position).url));
        mGroupExpandView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false));
        mGroupExpandView.setAdapter(adapter);
    }

    /** Called with whether I left or was removed from the group: the input bar goes away then. */
    protected void removedFromGroup(boolean removed) {
        // Shows the input bar again when removed is false.
        mChatBottomView.setVisibility(removed ? View.GONE : View.VISIBLE);
    }

    protected boolean needSecretMode() {
        return false;
    }

    public void setLocalSecret(boolean on) {
        inLocalSecret = on;
    }

    public void joinRoomV3ForIm() {
        // Uses the meeting id that toGroupMeet stored last, which is still null if that was never
        // called.
        joinRoomV3ForIm(mMeetId);
    }

    public void joinRoomV3ForIm(String meetingId) {
    }

    public void jumpLiveCreateActivity() {
    }

    public void jumpLiveRecordListActivity() {
    }

    public void toLivePreView() {
    }

    public void toLivePreView(String liveId) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMsgEvent event) {
        // Any new message reloads the list. The unread count is reset only while this chat is the
        // one in front, so chats in the background keep their counts.
        loadMessages();
        if (instance == this) {
            mGroupDao.setUnreadZero(mGroupId);
        }
    }

    /** Text sent from the full-screen editor (FullScreenEditActivity), with the users it mentions. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendBottomEditText event) {
        // Only the chat the editor was opened from acts on the event, and empty text is ignored.
        if (front != this || TextUtils.isEmpty(event.content)) {
            return;
        }
        StringBuilder at = new StringBuilder();
        if (event.spans != null) {
            for (ChatBottomView2.AtMsgSpan span : event.spans) {
                // Each mention adds its user id, or "all" for the whole group, and ends with '|'.
                // For example, spans for user 12 and for all give "12|all|". With no spans, null
                // is sent instead of an empty string.
                at.append(span.isAll ? "all" : span.userId).append('|');
            }
        }
        ChatMessagePo po = new ChatMessagePo();
        po.type = 1;
        po.groupId = mGroupId;
        po.content = event.content;
        MessageSenderV2.getInstance(this).sendMessage(po, at.length() == 0 ? null : at.toString(), this);
        // The input bar is emptied because the text has now been sent from the editor.
        mChatBottomView.mEditText.setText("");
        loadMessages();
    }

    /** The full-screen editor closed without sending: its text goes back to the input. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateBottomEditText event) {
        if (front == this) {
            mChatBottomView.mEditText.setText(event.content);
        }
    }

    /** A file picked for sending: sent as a file message with its disk url. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilePickEvent event) {
        // Only the last chat in front sends the picked file, and an event without a file is
        // ignored.
        if (front != this || event.file == null) {
            return;
        }
        ChatMessagePo po = new ChatMessagePo();
        // Type 5 is the file message, with the file name as its text.
        po.type = 5;
        po.groupId = mGroupId;
        po.content = event.file.getName();
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("uri", event.file.getUrl());
        param.put("name", event.file.getName());
        param.put("format", event.file.getSuffix());
        // The size is stored as a string, and the file's id goes in under "key".
        param.put("size", String.valueOf(event.file.getSize()));
        param.put("key", event.file.getId());
        po.param = param.toJSONString();
        MessageSenderV2.getInstance(this).sendMessage(po, null, this);
        loadMessages();
    }

    // Hooks of the business chats.

    protected void onHeaderLayoutLoaded(View layout) {
    }

    protected void onHeadphoneModeChange() {
        ImSpUtils.isHeadphoneMode();
    }

    protected void onRightMenuClick(View view) {
    }

    protected void onGroupData() {
    }

    protected boolean needBizParam() {
        return false;
    }

    public int chatType() {
        // 0 when there is no group, as a guard for subclasses.
        return groupPo == null ? 0 : groupPo.type;
    }

    protected List<MoreItem> getMorePanelData(int groupType) {
        return new ArrayList<>();
    }

    protected int getMorePanelCount() {
        // Builds the item list again on each call, only to count it.
        return getMorePanelData(chatType()).size();
    }

    /** The more panel's photo and camera items; a tap hands on the item's icon id. */
    public void onPanelItemClick(int position) {
        // The parameter holds the icon id from updateMorePanelData, not a list position.
        if (position == R.drawable.im_tool_photo_button_bg) {
            // The gallery allows up to 9 pictures, and the camera returns one.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(9).forResult(REQUEST_PICTURE);
        } else if (position == R.drawable.im_tool_camera_button_bg) {
            PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).forResult(REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            // Each picked picture is sent on its own, in the order the picker returns them.
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                sendImage(media.getPath());
            }
        }
    }

    /** A picture of this device: uploaded as the chat's files are, then sent as an image message with its url. */
    public void sendImage(String path) {
        java.io.File file = new java.io.File(path);
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // Reads only the picture's size without loading its pixels. Android sets outWidth and
        // outHeight to -1 when the file cannot be decoded.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, size);
        ChatMessageV2.ImageMsgParam param = new ChatMessageV2.ImageMsgParam();
        param.name = file.getName();
        param.size = String.valueOf(file.length());
        param.width = size.outWidth;
        param.height = size.outHeight;
        ChatMessagePo po = new ChatMessagePo();
        po.type = 2;
        po.groupId = mGroupId;
        po.content = "[图片]";
        po.param = com.alibaba.fastjson.JSON.toJSONString(param);
        // A random client id links the message to its local file path, which is stored with
        // ImSpUtils.
        po.clientMsgId = java.util.UUID.randomUUID().toString();
        ImSpUtils.setMsgFilePath(po.clientMsgId, path);
        // The message is sent only after the upload succeeds. On a failed upload a toast is shown
        // and no message is sent.
        UploadEngine7Niu.uploadFile(po, new UploadEngine7Niu.FileUploadObserver7Niu() {
            @Override
            public void onFileUploadSuccess(ChatMessagePo message) {
                MessageSenderV2.getInstance(ChatActivityV2.this).sendMessage(message, null, ChatActivityV2.this);
                loadMessages();
            }

            @Override
            public void onFileUploadFailure(ChatMessagePo message) {
                ToastUtil.showToast(ChatActivityV2.this, "图片发送失败，请重试");
            }
        }, null);
    }

    public boolean hasGroupExpand() {
        return false;
    }

    public void groupExpandItemClick(String link) {
        // A tap does nothing when there is no message handler.
        if (msgHandler != null) {
            msgHandler.handleTextLink(link);
        }
    }

    public void onTopTagClick(String topTag) {
    }

    protected void liveMeetClick(GroupLiveMeetModel model) {
    }

    public void toGroupMeet(String meetingId) {
        // Only stores the id, for the joinRoomV3ForIm() call without arguments.
        mMeetId = meetingId;
    }

    public void communityLiveClick(String liveId, String liveTitle) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls return the new intent, but mGroupId and groupPo, read in
        // onCreate, stay as they were.
        setIntent(intent);
    }
}
