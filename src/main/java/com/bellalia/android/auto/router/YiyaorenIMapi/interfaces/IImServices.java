/*
 * Contract for an IM service that, as an ARouter IProvider, can be obtained through the router. It
 * covers URL and event dispatch, message-change listener registration and removal, unread counts
 * and clearing, company info, group creation and member addition, and opening a chat screen.
 * Operations that deliver results later (group creation, member addition, opening a chat, company
 * info) take callbacks and return void.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.interfaces;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventModel;

import java.util.List;

public interface IImServices extends IProvider {
    /**
     * 判断url是否注册其他事件
     */
    boolean dispatchUrl(Context context, String url, boolean fromMessage);

    /**
     * 分发事件
     */
    boolean dispatchEvent(EventModel eventModel);

    /**
     * im监听消息
     */
    void addMsgListener(IMsgChange imCallBack);

    /**
     * 取消im监听消息
     */
    boolean removeMsgListener(IMsgChange imCallBack);

    /**
     * 获取未读
     *
     * @param types    类型
     * @param targetId 获取未读  广播给 指定的 targetId
     */
    int getUnReadCount(String[] types, String[] subTypes, String[] targetId);

    /**
     * 获取添加好友未读
     */
    int getUnReadAddFriendCount();

    /**
     * 清空未读
     */
    boolean clearUnRead(String... targetId);

    /**
     * This has the same signature as ICircleServices.getCompanyInfo, so one implementation method
     * could satisfy both interfaces.
     */
    void getCompanyInfo(Context context, IgetData iCallBack);

    /**
     * 创建群
     */
    void createGroup(List<String> memIds, String vname, final ImCallBack.ImCreteGroup imCreteGroup);

    /**
     * 打开 聊天界面
     *
     * @param isGroup  打开群的
     * @param targeted 目标
     */
    void openImActivity(boolean isGroup, String targeted, ImCallBack.ImActivity imActivity);

    /**
     * 不属于该群占位 view
     */
    void setEmptyCompanyView(View view);

    /**
     * 添加群组成员
     */
    void addGroupUser(String groupId, List<String> memIds, final ImCallBack.ImCreteGroup imCreteGroup);


}
