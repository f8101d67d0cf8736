/*
 * Shows one group's courseware as a paged list with pull-to-refresh and load-more, taking the
 * group id and a manager flag from the intent extras. Managers get an add button: it asks for file
 * read/write permission, opens MyFilesActivity for a result, posts the chosen files to the add
 * path, then reloads from the first page. EventBus events act on the adapter's currently selected
 * item: they forward it to another group or record a read or download. pageIndex is shared by the
 * refresh and load-more listeners and the request callbacks. A failed load-more rolls it back so
 * the same page is asked for again. The activity registers with EventBus in init and unregisters
 * in onDestroy.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeRefreshLayout;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.event.GroupChatCourseWareEvent;
import com.bellalia.common.media.utils.LogUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.PageRecyclerView;
import com.bellalia.imsdk.activities.MyFilesActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import bellalia.aspectjx.track.TrackProcessKt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 群聊课件列表页面
 */
public class GroupChatCourseWareActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    /**
     * Request code for the file picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_ARCHIVE = 1001;//添加群课件

    private Context mContext;

    /**
     * Taken from the extras; used in the list URL and in the add request body.
     */
    private String mGroupId;
    /**
     * 是否是群管理员
     */
    private boolean mIsGroupManager;

    private SwipeRefreshLayout mRefreshLayout;
    private PageRecyclerView mRecyclerView;
    private GroupChatCourseWareAdapter mRecyclerAdapter;

    private ImageView addCoursewareIv;

    /**
     * Zero-based page sent in the list URL: set to 0 on refresh, raised before load-more, lowered
     * again when a load-more fails.
     */
    private int pageIndex;
    /**
     * Also given to the recycler view, so every request and its paging check use the same page
     * size.
     */
    private int pageSize = 20;

    /**
     * Ensures the progress dialog is shown only on the first refresh; any call to loadData clears
     * it.
     */
    private boolean mIsFirstLoadData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_ware_list);
        // init must run first, because setupView uses the views and flags it assigns.
        init();
        setupView();
        // The first call is a refresh, so it resets to page 0 and shows the dialog.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in init, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        mContext = this;
        MobileCloudDiskapiPaths.ActivityCourseWareListActivity activityCourseWareListActivity
                = MobileCloudDiskapiPaths.ActivityCourseWareListActivity.with(getIntent().getExtras());
        mGroupId = activityCourseWareListActivity.getGroupId();
        mIsGroupManager = activityCourseWareListActivity.getIsGroupManager();

        mRefreshLayout = findViewById(R.id.swipe_fresh_layout);
        mRecyclerView = findViewById(R.id.swipe_target);
        addCoursewareIv = findViewById(R.id.add_courseware_iv);

        mRecyclerView.setPageSize(pageSize);
        // The adapter receives the manager flag as well as the recycler view.
        mRecyclerAdapter = new GroupChatCourseWareAdapter(mContext, mRecyclerView, mIsGroupManager);

        RecyclerSpace recyclerSpace = new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2))
                .setPaddingHorizontal(Util.dipToPx(15));
        mRecyclerView.addItemDecoration(recyclerSpace);

        // Connects the list to the refresh layout so it can drive the swipe and load-more
        // indicators.
        mRecyclerView.setSwipeRefreshLayout(mRefreshLayout);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        addCoursewareIv.setOnClickListener(this);
        // Registers last, once the adapter exists, since event handling reads its selected item.
        EventBus.getDefault().register(this);
    }

    public void setupView() {
        addCoursewareIv.setVisibility(mIsGroupManager ? View.VISIBLE : View.GONE);
        // loadData(true) resets pageIndex to 0 itself.
        mRefreshLayout.setOnRefreshListener(() -> {
            loadData(true);
        });
        mRefreshLayout.setOnLoadMoreListener(() -> {
            // The page is raised before the request; loadData's failure paths undo this for
            // load-more.
            pageIndex++;
            loadData(false);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupChatCourseWareEvent event) {
        // Events are ignored until an item is selected, because each action below needs the
        // selected item's id.
        if (mRecyclerAdapter == null || mRecyclerAdapter.getSelectCourseWareModel() == null) {
            return;
        }
        // Any action other than these three strings is ignored.
        if ("action_forward".equals(event.mAction)) {
            LogUtils.pengLog("Eventbus:forward");
            forwardCourseWare(mRecyclerAdapter.getSelectCourseWareModel().id, event.mGroupId);

        } else if ("action_read".equals(event.mAction)) {
            LogUtils.pengLog("Eventbus:read");
            readCourseWareTimes(mRecyclerAdapter.getSelectCourseWareModel().id);

        } else if ("action_down_load".equals(event.mAction)) {
            LogUtils.pengLog("Eventbus:download");
            // Only records the download count; no file is fetched here.
            downloadCourseWareTimes(mRecyclerAdapter.getSelectCourseWareModel().id);
        }
    }

    /**
     * 请求课件列表数据
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            if (mIsFirstLoadData) {
                showDilog();
            }
        }
        // The flag is cleared whether or not this was a refresh.
        if (mIsFirstLoadData) {
            mIsFirstLoadData = false;
        }

        // For example, group "g1", page 2 and size 20 give "circle-chat/courseware/list/g1/2/20".
        String url = CourseWareUrlConstants.GROUP_CHAT_COURSEWARE_LIST
                + "/" + mGroupId
                + "/" + pageIndex
                + "/" + pageSize;
        RequestBean.Builder builder = new RequestBean.Builder().setUrl(url)
                .setMethod("GET");
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<List<GroupChatCourseWareModel>>() {

            @Override
            public void onSuccessful(String method, ResponseBean<List<GroupChatCourseWareModel>> responseBean) {
                int count = 0;
                ArrayList<GroupChatCourseWareModel> mArraysList = new ArrayList<>();
                // resultCode 1 counts as success; any other code shows the server message and, on
                // load-more, rolls the page back.
                if (responseBean.resultCode != 1) {
                    IconToast.showFail(mContext, responseBean.resultMsg);
                    if (!isRefresh) {
                        pageIndex--;
                    }
                } else {
                    // count stays 0 when data is null, and checkHasMoreData later receives that 0.
                    if (responseBean.data != null && (mArraysList = (ArrayList) responseBean.data) != null) {
                        count = mArraysList.size();
                    }
                    // Page 0 empties the adapter before new rows are added, so a refresh replaces
                    // the list instead of appending to it.
                    if (pageIndex == 0) {
                        mRecyclerAdapter.clear();
                        mRecyclerView.scrollToPosition(0);
                    }
                }
                // Runs on both branches, so indicators and the dialog are always reset; after an
                // error code it adds nothing.
                setupAdapterData(mArraysList, count);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String method, ResponseBean<List<GroupChatCourseWareModel>> responseBean) {
                // This path does not call setupAdapterData, so it stops both indicators and the
                // dialog here.
                IconToast.showWarn(mContext, errorMsg);
                if (!isRefresh) {
                    pageIndex--;
                }
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                dismissDialog();
            }
        });
    }

    public void setupAdapterData(ArrayList<GroupChatCourseWareModel> mArraysList, int count) {
        // Only a non-empty page is appended. The empty-state check then looks at all adapter data,
        // not just this page.
        if (mArraysList != null && mArraysList.size() > 0) {
            mRecyclerAdapter.addData(mArraysList);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        mRecyclerView.checkEmptyData(mRecyclerAdapter.getData(), mContext.getString(R.string.cloud_disk_no_file), R.drawable.ic_cloud_disk_no_file);
        // The size of the last page lets the list decide whether load-more stays available.
        mRecyclerView.checkHasMoreData(count);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);

        // Called even when no dialog was shown.
        dismissDialog();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_cancel) {
            finish();
        } else if (viewId == R.id.add_courseware_iv) {
            TrackProcessKt.trackInfo(view, "课件列表页", "加号");
            goChooseArchive();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ARCHIVE:
                // The picker returns its selection as a serializable list under "checked_list"; if
                // it is missing, nothing is added.
                List<ArchiveItem> items = (List<ArchiveItem>) data.getSerializableExtra("checked_list");
                if (items == null) {
                    return;
                }
                addCourseware(items);
                break;
        }
    }

    /**
     * 跳转病历夹管理，选择文件
     */
    private void goChooseArchive() {
        // The picker opens only when the permission request succeeds; a denial does nothing.
        RequesPermission.requsetFileRW(this, (requestResult, successPermissions, failPermissions) -> {
            if (requestResult) {
                Intent intent = new Intent();
                intent.setClass(mContext, MyFilesActivity.class);
                intent.putExtra("files_itme_type", 2);
                // The result comes back through onActivityResult with REQUEST_CODE_ARCHIVE.
                startActivityForResult(intent, REQUEST_CODE_ARCHIVE);
            }
        });
    }

    /**
     * 增加课件
     */
    private void addCourseware(List<ArchiveItem> items) {
        // Each picked file becomes one JSON object that carries its type, name, size, suffix, url
        // and fileId.
        JSONArray array = new JSONArray();
        for (ArchiveItem item : items) {
            JSONObject object = new JSONObject();
            object.put("mimeType", item.getMimeType());
            object.put("name", item.getFileName());
            object.put("size", item.getSize());
            object.put("suffix", item.suffix);
            object.put("url", item.url);
            object.put("fileId", item.fileId);
            array.add(object);
        }

        // Body shape: {"groupId": ..., "coursewares": [ ... ]}.
        JSONObject params = new JSONObject();
        params.put("groupId", mGroupId);
        params.put("coursewares", array);

        RequestBean.Builder builder = RequestBean.builder()
                .setMethod(RequestBean.Method.POST)
                .setUrl(CourseWareUrlConstants.GROUP_CHAT_ADD_COURSE_WARE)
                .putParamJson(params);
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<String>() {

            @Override
            public void onSuccessful(String method, ResponseBean<String> responseBean) {
                if (responseBean != null) {
                    if (responseBean.resultCode == 1) {
                        // Reloads from page 0 so the new courseware appears at its server
                        // position.
                        loadData(true);
                    } else {
                        ToastUtil.show(mContext, responseBean.resultMsg);
                    }
                }
                // A null response closes the dialog without a toast.
                dismissDialog();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String method, ResponseBean<String> responseBean) {
                IconToast.showWarn(mContext, errorMsg);
                dismissDialog();
            }
        });
    }

    /**
     * 转存课件到群
     */
    private void forwardCourseWare(String courseWareId, String groupId) {
        // For example, courseware "c1" to group "g2" gives
        // "circle-chat/courseware/transfer/c1/g2"; the target group comes from the event.
        String url = CourseWareUrlConstants.GROUP_CHAT_TRANSFER_COURSE_WARE + "/" + courseWareId + "/" + groupId;
        RequestBean.Builder builder = new RequestBean.Builder().setUrl(url).setMethod("GET");
        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<String>() {

            @Override
            public void onSuccessful(String method, ResponseBean<String> bean) {
                // Success shows a fixed message; any other result code shows the server's message.
                if (bean.resultCode == 1) {
                    IconToast.showSuccess(mContext, Util.getString(R.string.courseware_forward_success));
                    return;
                }
                ToastUtil.show(mContext, bean.resultMsg);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String method, ResponseBean<String> bean) {
                IconToast.showWarn(mContext, errorMsg);
            }
        });
    }

    /**
     * 查看次数记录
     */
    private void readCourseWareTimes(String courseWareId) {
        // The read is recorded fire-and-forget: both callbacks are empty, so neither success nor
        // failure reaches the user.
        String url = CourseWareUrlConstants.GROUP_CHAT_READ_COURSE_WARE + "/" + courseWareId;
        RequestBean.Builder builder = new RequestBean.Builder().setUrl(url).setMethod("GET");
        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String method, ResponseBean<String> responseBean) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String method, ResponseBean<String> responseBean) {
            }
        });
    }

    /**
     * 下载次数记录
     */
    private void downloadCourseWareTimes(String courseWareId) {
        // Recorded the same way as reads, with both outcomes ignored.
        String url = CourseWareUrlConstants.GROUP_CHAT_DOWNLOAD_COURSE_WARE + "/" + courseWareId;
        RequestBean.Builder builder = new RequestBean.Builder().setUrl(url).setMethod("GET");
        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String method, ResponseBean<String> responseBean) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String method, ResponseBean<String> responseBean) {
            }
        });
    }

}
