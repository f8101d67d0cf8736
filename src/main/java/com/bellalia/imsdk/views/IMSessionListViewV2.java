package com.bellalia.imsdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.MiscUitl;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.ChatGroupMenuAdapter;
import com.bellalia.imsdk.adapter.IMSessionListAdapterV2;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.ObserverManager;
import com.bellalia.imsdk.entity.event.GroupSettingEvent;
import com.bellalia.imsdk.entity.event.NewMsgEvent;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMSessionListViewV2 extends ListView
        implements ObserverManager.LatestChatMsgObserver {

    public static final String VIRTUAL_BIZ_TYPE_FOLDER = "~folder";
    public static final String VIRTUAL_BIZ_TYPE_CIRCLE = "~circle";
    private static final String TAG = IMSessionListViewV2.class.getSimpleName();


    protected Context context;
    protected BaseAdapter mAdapter;
    protected Activity ui = null;
    protected ChatGroupDao mDao;
    private Dialog menuDialog;
    private boolean loadDataOnInit = true;
    protected ArrayList<ChatGroupPo> mList = new ArrayList<>();
    public int currentSize = 0;
    private String userId = "";
    public boolean noUseFolder;//不需要合并文件夹

    public IMSessionListViewV2(Context context) {
        super(context);
        init(context, null, 0);
    }

    public IMSessionListViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public IMSessionListViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        if (context instanceof Activity) {
            ui = (Activity) context;
        }

        if (isInEditMode()) {
            return;
        }

        userId = ImUtils.getLoginUserId();
        mDao = new ChatGroupDao(context, userId);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (view == null || !(view.getTag() instanceof ViewHolder)) {
                    return;
                }
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                if (viewHolder.getObject() instanceof ChatGroupPo) {
                    ChatGroupPo item = (ChatGroupPo) viewHolder.getObject();
                    __onItemClick(item);
                }
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                if (view == null || !(view.getTag() instanceof ViewHolder)) {
                    return true;
                }
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                if (viewHolder.getObject() instanceof ChatGroupPo) {
                    final ChatGroupPo item = (ChatGroupPo) viewHolder.getObject();
                    __onLongClick(item);
                }
                return true;
            }
        });

        ObserverManager.getInstance().addLatestChatMsgListener(this);

        if (loadDataOnInit) {
            updateView();
        }

        initData();
    }

    protected void initData() {
        currentSize = mList.size();
        setEmptyView(currentSize);
    }

    /**
     * 是否在初始化的时候加载数据
     */
    public void setLoadDataOnInit(boolean loadDataOnInit) {
        this.loadDataOnInit = loadDataOnInit;
    }

    public void setUI(Activity activity) {
        this.ui = activity;
    }

    protected void setEmptyView(int currentSize) {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            if (currentSize > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示删除提示框
     */
    protected void showDeleteDialog(final ChatGroupPo item) {
        if (item == null) {
            return;
        }

        new AlertDialog.Builder(ui).setMessage(context.getString(R.string.im_dialog_delete))
                .setPositiveButton(context.getString(R.string.button_sure_default),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new ChatGroupDao()
                                        .deleteById(item.groupId);
                                ObserverManager.getInstance().notifyNewMsg(null, true);
                                ImRequestManager.removeGroup(item.groupId);
                            }

                        })
                .setNegativeButton(context.getString(R.string.im_btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * 点击每项时的回调
     */
    protected void __onItemClick(ChatGroupPo item) {
        if (item == null) {
            return;
        }

        Logger.w(TAG, "__onItemClick():item:" + item.toString());

        mDao.setUnreadZero(item.groupId);

        item.unreadCount = 0;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 获取数据，sub class should override this method for get real data
     */
    protected List<ChatGroupPo> getData() {
        if (ImUtils.getLoginUserId() != null && !ImUtils.getLoginUserId().equals(userId)) {
            userId = ImUtils.getLoginUserId();
            mDao = new ChatGroupDao(context, userId);
        }
        return mDao.queryInBizTypeExcept(null, new String[]{"GROUP_004"});
    }

    /**
     * 创建Adapter
     */
    protected BaseAdapter __getAdapter(final List<ChatGroupPo> list) {
        return new IMSessionListAdapterV2(context,
                list, true);
    }

    public void updateView() {
        if (mAdapter == null) {
            mAdapter = __getAdapter(mList);
            setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        new GetSessionData().execute();
    }

    private ChatGroupPo initFolderPo(ChatGroupPo po) {
        ChatGroupPo chatGroupPo = new ChatGroupPo();
        ChatGroupPo.ChatGroupFolderParam param = JSON.parseObject(po.folderParam, ChatGroupPo.ChatGroupFolderParam.class);
        chatGroupPo.name = param.name;
        chatGroupPo.gpic = param.pic;
        chatGroupPo.updateStamp = po.updateStamp;
        if (TextUtils.equals(chatGroupPo.bizSubType, "circle")) {
            chatGroupPo.bizType = VIRTUAL_BIZ_TYPE_CIRCLE;
            chatGroupPo.groupId = param.bizId;
        } else {//文件夹
            chatGroupPo.bizType = VIRTUAL_BIZ_TYPE_FOLDER;
            chatGroupPo.groupId = VIRTUAL_BIZ_TYPE_FOLDER + "_" + po.folder;
        }
        chatGroupPo.bizSubType = po.bizSubType;
        chatGroupPo.folder = po.folder;
        chatGroupPo.notifyParam = po.notifyParam;
        chatGroupPo.lastMsgContent = po.lastMsgContent;
        if (po.top == 1) {
            chatGroupPo.top = 1;
        }
        return chatGroupPo;
    }

    @Override
    public void onNewMsgReceived(Object obj, boolean manual) {
        Log.e(TAG, "ObserverManager.LatestChatMsgObserver onNewMsgReceived()");
        Logger.d("yehj", "onNewMsgReceived");
        updateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        ObserverManager.getInstance().removeLatestChatMsgListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * 更新数据库对象
     */
    public void updateDao() {
        mDao = new ChatGroupDao(context, userId);
    }

    protected void __onLongClick(ChatGroupPo po) {
        showMenuDialog(po);
    }

    private void showMenuDialog(ChatGroupPo po) {
        final Dialog dialog = new Dialog(context, R.style.MsgMenuDialog);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View menuView = LayoutInflater.from(context).inflate(R.layout.im_msg_menu, null);
        List<String> strings = new ArrayList<>();
        if (hasTop(po)) {
            if (po.top == 0) {
                strings.add(context.getString(R.string.im_item_top));
            } else {
                strings.add(context.getString(R.string.im_item_no_top));
            }
        }
        strings.add(context.getString(R.string.im_item_delete));
        ListView listView = (ListView) menuView.findViewById(R.id.list_view);
        ChatGroupMenuAdapter adapter = new ChatGroupMenuAdapter(context,
                strings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuClickListener(po));
        dialog.setContentView(menuView);
        dialog.setCanceledOnTouchOutside(true);
        menuDialog = dialog;
        dialog.show();
    }

    private boolean hasTop(ChatGroupPo po) {
        if ("GROUP_0001".equals(po.groupId) || "GROUP_002".equals(po.groupId)) {
            return false;
        } else if (po.bizType.startsWith("pub_")) {
            return false;
        } else {
            return true;
        }
    }

    private class MenuClickListener implements AdapterView.OnItemClickListener {

        ChatGroupPo po;

        public MenuClickListener(ChatGroupPo po) {
            this.po = po;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String item = (String) parent.getItemAtPosition(position);
            if (item == null) {
                return;
            }
            if (item.equals(context.getString(R.string.im_item_delete))) {
                mDao.deleteById(po.groupId);
                mList.remove(po);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new NewMsgEvent());
                ImRequestManager.removeGroup(po.groupId);
            } else if (item.equals(context.getString(R.string.im_item_top))) {
                topGroup(po, 1);
            } else if (item.equals(context.getString(R.string.im_item_no_top))) {
                topGroup(po, 0);
            }
            menuDialog.dismiss();
        }
    }

    private void topGroup(final ChatGroupPo po, final int act) {
        if (po == null) {
            return;
        }
        ImRequestManager.topChatGroup(po.groupId, act, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                EventBus.getDefault().post(new GroupSettingEvent(po.groupId, 5));
                mDao.setTopFlag(po.groupId, act);
                updateView();
            }

            @Override
            public void onError(String errMsg) {
                if (!CommonUtils.checkNetworkEnable(context))
                    ToastUtil.showToast(context, R.string.im_network_seems_to_be_suck);
                else
                    ToastUtil.showToast(context, context.getString(R.string.im_request_failed) + errMsg);
            }
        });
    }

    public void scrollToUnRead() {
        int firstVisiblePostion = getFirstVisiblePosition();
        List<Integer> hasAtPositions = new ArrayList<>();
        List<Integer> unReadConversations = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ChatGroupPo po = ((IMSessionListAdapterV2) mAdapter).getItem(i);
            if (po == null) {
                continue;
            }
            if (po.unreadCount > 0 && ChatGroupPo.getStateOnPos(po.status, 0) != 0) {
                hasAtPositions.add(i);
            }
        }
        if (!MiscUitl.isEmpty(hasAtPositions)) {
            if (getLastVisiblePosition() == getCount() - 1) {
                setSelection(hasAtPositions.get(0) + getHeaderViewsCount());
                return;
            }
            int scrollToPos = 0;
            for (int i = 0; i < hasAtPositions.size(); i++) {
                int pos = hasAtPositions.get(i);
                if (pos > firstVisiblePostion) {
                    scrollToPos = pos;
                    break;
                }
            }
            setSelection(scrollToPos + getHeaderViewsCount());
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            ChatGroupPo po = ((IMSessionListAdapterV2) mAdapter).getItem(i);
            if (po == null) {
                continue;
            }
            if (ChatGroupPo.getStateOnPos(po.status, 0) == 0 && po.unreadCount > 0) {
                unReadConversations.add(i);
            }
        }
        if (!MiscUitl.isEmpty(unReadConversations)) {
            if (getLastVisiblePosition() == getCount() - 1) {
                setSelection(unReadConversations.get(0) + getHeaderViewsCount());
                return;
            }
            int scrollToPos = 0;
            for (int i = 0; i < unReadConversations.size(); i++) {
                int pos = unReadConversations.get(i);
                if (pos > firstVisiblePostion) {
                    scrollToPos = pos;
                    break;
                }
            }
            setSelection(scrollToPos + getHeaderViewsCount());
        }
    }

    private class GetSessionData extends AsyncTask<Void, Void, List<ChatGroupPo>> {

        @Override
        protected List<ChatGroupPo> doInBackground(Void... params) {
            List<ChatGroupPo> allPo = getData();
            if (noUseFolder) {
                return allPo;
            }
            HashMap<String, ChatGroupPo> hashMap = new HashMap<>();
            List<ChatGroupPo> result = new ArrayList<>();
            for (ChatGroupPo chatGroupPo : allPo) {
                if (!TextUtils.isEmpty(chatGroupPo.folder) && !TextUtils.isEmpty(chatGroupPo.folderParam) && !TextUtils.equals(chatGroupPo.bizSubType, "circle")) {
                    ChatGroupPo po = hashMap.get(chatGroupPo.folder);
                    if (po == null) {
                        po = initFolderPo(chatGroupPo);
                        result.add(po);
                        hashMap.put(chatGroupPo.folder, po);
                    }
                    po.unreadCount += chatGroupPo.unreadCount;
                } else {
                    result.add(chatGroupPo);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<ChatGroupPo> allPo) {
            Logger.d("yehj", "onPostExecute");
            int size = allPo.size();
            currentSize = size;
            mList.clear();
            mList.addAll(allPo);
            mAdapter.notifyDataSetChanged();
            setEmptyView(size);
        }
    }


}
