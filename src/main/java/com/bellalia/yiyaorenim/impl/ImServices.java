package com.bellalia.yiyaorenim.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IMsgChange;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IgetData;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImEvent;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.ChatMsgPo;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventModel;
import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaorenim.im.SessionGroupId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM module's service, handed out by the router for IImServices: opens chats, creates groups
 * and adds members, counts and clears unread messages, and passes urls, events and chat-screen
 * choices to the module objects that implement ImEvent.
 */
public class ImServices implements IImServices {

    private static ImServices instance;
    private static final List<IMsgChange> msgListeners = new CopyOnWriteArrayList<>();
    private static View emptyCompanyView;

    public static synchronized ImServices getInstance() {
        if (instance == null) {
            instance = new ImServices();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
    }

    /** The current user's conversations. */
    public ChatGroupDao getDao() {
        return new ChatGroupDao();
    }

    private static List<ImEvent> imEventModules() {
        List<ImEvent> list = new ArrayList<>();
        for (DApplicationLike module : RouterDispatch.getModules()) {
            if (module instanceof ImEvent) {
                list.add((ImEvent) module);
            }
        }
        return list;
    }

    @Override
    public boolean dispatchUrl(Context context, String url, boolean fromMessage) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        for (ImEvent event : imEventModules()) {
            if (event.onUrlDispatch(context, url, uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchEvent(EventModel eventModel) {
        for (ImEvent event : imEventModules()) {
            if (event.onEvent(eventModel)) {
                return true;
            }
        }
        return false;
    }

    /** A click on an app message: the first module that handles it wins. */
    public boolean dispatchImClick(Context context, String key, ChatMsgPo msg) {
        for (ImEvent event : imEventModules()) {
            if (event.onImClickHandle(context, key, msg)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addMsgListener(IMsgChange imCallBack) {
        if (imCallBack != null && !msgListeners.contains(imCallBack)) {
            msgListeners.add(imCallBack);
        }
    }

    @Override
    public boolean removeMsgListener(IMsgChange imCallBack) {
        return msgListeners.remove(imCallBack);
    }

    /** Tells every message listener, on the main thread, that conversations changed. */
    public void onMsgChange() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IMsgChange listener : msgListeners) {
                listener.OnMsgChange();
            }
        });
    }

    @Override
    public int getUnReadCount(String[] types, String[] subTypes, String[] targetId) {
        return getDao().unreadCountExceptOr(types, subTypes, targetId);
    }

    @Override
    public int getUnReadAddFriendCount() {
        ChatGroupPo po = getDao().queryForId(SessionGroupId.system_addFriend);
        return po == null ? 0 : po.unreadCount;
    }

    @Override
    public boolean clearUnRead(String... targetId) {
        if (targetId == null || targetId.length == 0) {
            return false;
        }
        ChatGroupDao dao = getDao();
        for (String id : targetId) {
            dao.setUnreadZero(id);
        }
        onMsgChange();
        return true;
    }

    @Override
    public void getCompanyInfo(Context context, IgetData iCallBack) {
        if (iCallBack != null) {
            iCallBack.getData("companyInfo", OrgDataUtils.getCompanyInfo(context));
        }
    }

    @Override
    public void createGroup(List<String> memIds, String vname, final ImCallBack.ImCreteGroup imCreteGroup) {
        SessionGroup sessionGroup = new SessionGroup(DApplicationLike.app);
        sessionGroup.setCallback(new SessionGroup.SessionGroupCallback() {
            @Override
            public void onGroupInfo(GroupInfo2Bean.Data data, int type) {
                new ChatGroupDao().saveOldGroupInfo(data);
                if (imCreteGroup != null) {
                    imCreteGroup.onSuccess(data.gid, data.gname != null ? data.gname : "");
                }
            }

            @Override
            public void onGroupInfoFailed(String error) {
                if (imCreteGroup != null) {
                    imCreteGroup.onFail(error);
                }
            }
        });
        sessionGroup.createGroup(memIds, vname);
    }

    /** A group chat with several people (same request as createGroup). */
    public void createMulit(List<String> memIds, String vname, final ImCallBack.ImCreteGroup imCreteGroup) {
        createGroup(memIds, vname, imCreteGroup);
    }

    @Override
    public void addGroupUser(final String groupId, List<String> memIds, final ImCallBack.ImCreteGroup imCreteGroup) {
        Context context = DApplicationLike.app;
        StringBuilder ids = new StringBuilder();
        for (String id : memIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        RequestParams.Builder params = RequestParams.builder();
        params.putParam("gid", groupId);
        if (OrgDataUtils.getFirstCompany(context) != null) {
            params.putParam("orgId", OrgDataUtils.getFirstCompany(context).id);
        }
        params.putParam("userIds", ids.toString());
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setParams(params)
                .setUrl("/base-org/im/group/invite/" + groupId);
        DcNet.with(context).doAsynRequest(builder, new NormalResponseCallback<Object>() {
            @Override
            public void onSuccessful(String message, Object data) {
                if (imCreteGroup != null) {
                    ChatGroupPo po = getDao().queryForId(groupId);
                    imCreteGroup.onSuccess(groupId, po != null && po.name != null ? po.name : "");
                }
            }

            @Override
            public void onFailure(int code, String description, String reason, ResponseBean<Object> bean) {
                if (imCreteGroup != null) {
                    imCreteGroup.onFail(description);
                }
            }
        });
    }

    /** Clears a conversation's messages on the server, then here. */
    public void clearGroupMsg(final String groupId) {
        ImRequestManager.clearGroupMsg(groupId, new SimpleResultListener() {
            @Override
            public void onSuccess() {
                new ChatMessageDao().clearMsgInGroup(groupId);
                new ChatGroupDao().changeContent(groupId, "");
                onMsgChange();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /** Drops a conversation here and, when removeOnServer, from the server's session list. */
    public void deleteGroup(String groupId, boolean removeOnServer) {
        getDao().deleteById(groupId);
        if (removeOnServer) {
            ImRequestManager.removeGroup(groupId);
        }
        onMsgChange();
    }

    /**
     * Opens the chat of a conversation (fetched from the server when not known here). The module
     * objects choose the screen (ImEvent.setOpenImClass); the intent carries
     * intent_extra_group_id and intent_extra_group_param. With a callback the caller starts it.
     */
    @Override
    public void openImActivity(boolean isGroup, final String targeted, final ImCallBack.ImActivity imActivity) {
        ChatGroupPo po = getDao().queryForId(targeted);
        if (po != null) {
            openChat(po, imActivity);
            return;
        }
        SessionGroup sessionGroup = new SessionGroup(DApplicationLike.app);
        sessionGroup.setCallbackNew(new SessionGroup.SessionGroupCallbackNew() {
            @Override
            public void onGroupInfo(ChatGroupPo groupPo, int userCountAll) {
                new ChatGroupDao().saveGroup(groupPo);
                openChat(groupPo, imActivity);
            }

            @Override
            public void onGroupInfoFailed(String code) {
            }
        });
        sessionGroup.getGroupInfoNew(targeted);
    }

    Intent makeChatIntent(ChatGroupPo po) {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_group_id", po.groupId);
        intent.putExtra("intent_extra_group_param", po);
        String type = po.bizType == null ? "" : po.bizType;
        for (ImEvent event : imEventModules()) {
            if (event.setOpenImClass(type, po.groupId, intent)) {
                return intent;
            }
        }
        return null;
    }

    private void openChat(ChatGroupPo po, ImCallBack.ImActivity imActivity) {
        Intent intent = makeChatIntent(po);
        if (intent == null) {
            return;
        }
        if (imActivity != null) {
            imActivity.onOpen(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DApplicationLike.app.startActivity(intent);
        }
    }

    @Override
    public void setEmptyCompanyView(View view) {
        emptyCompanyView = view;
    }
}
