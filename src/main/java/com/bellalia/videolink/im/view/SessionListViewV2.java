package com.bellalia.videolink.im.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.videolink.im.act.FeedbackChatActivity;
import com.bellalia.videolink.im.act.HomeNotificationActivity;
import com.bellalia.videolink.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionListViewV2 extends ListView {

    public static final String VIRTUAL_BIZ_TYPE_FOLDER = "~folder";
    private static final String TAG = SessionListViewV2.class.getSimpleName();
    protected Context context;
    protected BaseAdapter mAdapter;
    protected ChatGroupDao mDao;
    protected Activity ui = null;
    public boolean noUseFolder;
    private boolean loadDataOnInit = true;
    protected ArrayList<ChatGroupPo> mList = new ArrayList<ChatGroupPo>();
    public int currentSize = 0;
    private String userId = "";

    public SessionListViewV2(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SessionListViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SessionListViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (context instanceof Activity) {
            ui = (Activity) context;
        }
        if (isInEditMode()) {
            return;
        }
        userId = ImUtils.getLoginUserId();

        mDao = new ChatGroupDao(context, userId);

        setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            if(CommonUtils.isFastClick()){
                return;
            }
            if (view != null && (view.getTag() instanceof ViewHolder)) {
                ViewHolder viewHolder = (ViewHolder) (view.getTag());
                if (viewHolder.getObject() instanceof ChatGroupPo) {
                    __onItemClick((ChatGroupPo) viewHolder.getObject());
                }
            }
        });
        setOnItemLongClickListener((AdapterView.OnItemLongClickListener) (parent, view, position, id) -> {
            if (view != null && (view.getTag() instanceof ViewHolder)) {
                ViewHolder viewHolder = (ViewHolder) (view.getTag());
                if (viewHolder.getObject() instanceof ChatGroupPo) {
                    __onLongClick((ChatGroupPo) viewHolder.getObject());
                }
            }
            return true;
        });

        if (loadDataOnInit) {
            updateView();
        }
        initData();
    }

    protected void initData() {
        currentSize = mList.size();
        setEmptyView(currentSize);
    }

    public void setLoadDataOnInit(boolean loadDataOnInit) {
        this.loadDataOnInit = loadDataOnInit;
    }

    public void setUI(Activity ui) {
        this.ui = ui;
    }

    protected void setEmptyView(int size) {
        Log.w(TAG, "setEmptyView():size:" + size);
        View emptyView = getEmptyView();
        if (emptyView != null) {
            Log.w(TAG, "setEmptyView():emptyView != null");
            if (size > 0) {
                Log.w(TAG, "setEmptyView() == View.GONE");
                emptyView.setVisibility(View.GONE);
            } else {
                Log.w(TAG, "setEmptyView() == View.VISIBLE");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            Log.w(TAG, "setEmptyView():emptyView == null");
        }
    }

    protected void showDeleteDialog(final ChatGroupPo group) {
        if (group == null) {
            return;
        }
        Log.w(TAG, "showDeleteDialog():sessionMessage:" + group.toString());
        new AlertDialog.Builder(ui).setMessage(R.string.delete_ask)
                .setPositiveButton(Utils.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ChatGroupDao().deleteById(group.groupId);
                    }
                }).setNegativeButton(Utils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    protected void __onLongClick(ChatGroupPo item) {

        if ("1_3".equals(item.bizType)) {
            return;
        }
        showDeleteDialog(item);
    }

    protected void __onItemClick(ChatGroupPo item) {
        if (item == null) {
            return;
        }
        Log.w(TAG, "__onItemClick():item:" + item.toString());
        mDao.setUnreadZero(item.groupId);
        item.unreadCount =0;
        ((BaseAdapter)getAdapter()).notifyDataSetChanged();

        if ("pub_video_meeting".equals(item.groupId)) {//通知
            HomeNotificationActivity.openUI(context, item.groupId);
        } else  if(item.bizType.equals("pub_017")) {
            FeedbackChatActivity.openUI(context, item.name, item.groupId);
        }
    }

    protected List<ChatGroupPo> getData() {
        if (!ImUtils.getLoginUserId().equals(userId)) {
            userId = ImUtils.getLoginUserId();
            mDao = new ChatGroupDao(context, userId);
        }
        return mDao.queryInBizType(AppImUtils.getBizTypeMainNotify());
    }


    protected BaseAdapter __getAdapter(List<ChatGroupPo> list) {
        return new SessionListAdapter(context, list);
    }

    public void updateView() {
        if (mAdapter == null) {
            mAdapter = __getAdapter(mList);
            setAdapter(mAdapter);
        }
        new GetSessionData().execute();
        Log.w(TAG, "updateView()");
    }

    private ChatGroupPo initFolderPo(ChatGroupPo item) {
        ChatGroupPo folderPo = new ChatGroupPo();
        ChatGroupPo.ChatGroupFolderParam folderParam = JSON.parseObject(item.folderParam, ChatGroupPo.ChatGroupFolderParam.class);
        folderPo.name = folderParam.name;
        folderPo.gpic = folderParam.pic;
        folderPo.groupId = "~folder_" + item.folder;
        folderPo.updateStamp = item.updateStamp;
        folderPo.bizType = VIRTUAL_BIZ_TYPE_FOLDER;
        folderPo.bizSubType = item.bizSubType;
        folderPo.folder = item.folder;
        folderPo.lastMsgContent = item.lastMsgContent;
        if (item.top == 1) {
            folderPo.top = 1;
        }
        return folderPo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private class GetSessionData extends AsyncTask<Void, Void, List<ChatGroupPo>> {

        @Override
        protected List<ChatGroupPo> doInBackground(Void... params) {
            List<ChatGroupPo> sources = getData();
            if (noUseFolder) {
                return sources;
            }
            HashMap<String, ChatGroupPo> folderMap = new HashMap<>();
            List<ChatGroupPo> targets = new ArrayList<ChatGroupPo>();
            for (ChatGroupPo item : sources) {
                if (TextUtils.isEmpty(item.folder) || TextUtils.isEmpty(item.folderParam)) {
                    //如果没有folder,全部加入
                    targets.add(item);
                    continue;
                }
                ChatGroupPo folderPo = folderMap.get(item.folder);
                if (folderPo == null) {
                    folderPo = initFolderPo(item);
                    targets.add(folderPo);
                    folderMap.put(item.folder, folderPo);
                }
                folderPo.unreadCount = folderPo.unreadCount + item.unreadCount;
            }
            return targets;
        }

        @Override
        protected void onPostExecute(List<ChatGroupPo> chatGroups) {
            Logger.d("yehj", "onPostExecute");
            currentSize = chatGroups.size();
            mList.clear();
            mList.addAll(chatGroups);
            mAdapter.notifyDataSetChanged();
            setEmptyView(currentSize);
        }
    }

}
