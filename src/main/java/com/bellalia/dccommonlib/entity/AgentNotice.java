/*
 * Holds the view stub, root view and context for a notification bar, along with the cached
 * AgentEntity list it shows and a showTabId string.
 */
package com.bellalia.dccommonlib.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import java.util.ArrayList;

public class AgentNotice {
    public ViewStub vstub_title;
    public View rootView;
    public Context context;
    public boolean notify;                                //保存修改后的更新状态信息
    public boolean isShake;                              //是否需要等待
    public ArrayList<AgentEntity> agentEntities;//保存缓存的通知栏对象
    public String showTabId;
}
