/*
 * Browses shared resources as a drill-down list inside a single screen. A stack of (scroll
 * position, file list) pairs serves as the navigation history, and its top holds the list on
 * screen. The first list comes either from the "list" extra or from a queryResourceList request
 * for parentId. Tapping a share that wraps a list shows that list in place, while tapping a
 * directory fetches its children from the server and pushes them when the reply arrives. Tapping a
 * file opens the archive detail screen. Back pops one level and restores the earlier list and its
 * scroll position, or leaves the screen at the bottom level.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.imsdk.archive.entity.BaseFile;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileShareAdapter;
import com.bellalia.mobileclouddisk.clouddisk.dialog.SimplePop;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CloudDiskShareSubActivity extends BellaLiaBaseActivity {

    private RecyclerView rvShare;
    private CloudDiskFileShareAdapter adapter = new CloudDiskFileShareAdapter();
    private String parentId, accountId;
    private boolean isDeleteShareResource;
    private boolean isCancelShareResource;
    private FileShareInfo operationFile;
    private SimplePop simplePop;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Each pair stores the first visible position of the list that was on screen when the pair was
     * pushed. Example: the root is scrolled to item 7 and a folder is opened, so (7, children) is
     * pushed. Back pops that pair, shows the root again and scrolls it to 7.
     */
    private Stack<Pair<Integer, List<BaseFile>>> stack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_share_sub);

        rvShare = (RecyclerView) findViewById(R.id.rv_share);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            onBackPressed();
        });

        accountId = getIntent().getStringExtra("accountId");
        parentId = getIntent().getStringExtra("parentId");
        isDeleteShareResource = getIntent().getBooleanExtra("isDeleteShareResource", false);
        isCancelShareResource = getIntent().getBooleanExtra("isCancelShareResource", false);
        linearLayoutManager = new LinearLayoutManager(mThis);
        rvShare.setLayoutManager(linearLayoutManager);
        rvShare.setAdapter(adapter);
        rvShare.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        adapter.setEmptyView(findViewById(R.id.tv_empty));

        if (getIntent().hasExtra("list")) {
            ArrayList files = getIntent().getParcelableArrayListExtra("list");
            // Nothing is laid out yet, so the stored position is meaningless. That is harmless,
            // because the bottom entry is never popped and its position is never used to scroll.
            stack.add(new Pair(linearLayoutManager.findFirstVisibleItemPosition(), files));
            adapter.setData(files);
            adapter.notifyDataSetChanged();
        } else {
            getAllFileList(parentId);
        }

        initListener();
    }

    private void initListener() {
        adapter.setOnItemClickListener((holder, position, item) -> {
            if (item instanceof FileShareInfo) {
                FileShareInfo fileShareInfo = (FileShareInfo) item;
                // Deleted shares cannot be opened; the tap does nothing.
                if (fileShareInfo.isDelete()) return;
                if (fileShareInfo.isList()) {
                    // The double cast through the raw List lets the share's resource list be shown
                    // as List<BaseFile>. No request is made for this level.
                    adapter.setData((List<BaseFile>) (List) fileShareInfo.getResourceList());
                    // The push comes after setData, but the new data has not been laid out yet, so
                    // the first visible position read here still belongs to the list being left.
                    stack.add(new Pair(linearLayoutManager.findFirstVisibleItemPosition(), fileShareInfo.getResourceList()));
                } else if (fileShareInfo.isDirectory()) {
                    // The directory is loaded by its first file's id. The new level is pushed only
                    // if the request succeeds, so a failure leaves the stack and the list
                    // unchanged.
                    getAllFileList(fileShareInfo.getFirstFile().getId());
                } else if (fileShareInfo.isFile()) {
                    NewAppArchiveUtils.goArchiveDetailActivity(mThis, 16, fileShareInfo.getFirstFile().toArchiveItem(), null);
                }
            } else if (item instanceof CloudDiskFileInfo) {
                CloudDiskFileInfo cloudDiskFileInfo = (CloudDiskFileInfo) item;
                if (cloudDiskFileInfo.isDirectory()) {
                    getAllFileList(cloudDiskFileInfo.getId());
                } else if (cloudDiskFileInfo.isFile()) {
                    NewAppArchiveUtils.goArchiveDetailActivity(mThis, 16, cloudDiskFileInfo.toArchiveItem(), null);
                }
            }
        });
    }

    /**
     * 查询云盘文件夹下所有文件列表
     */
    private void getAllFileList(String parentFileId) {
        RequestBean.Builder requestBean
                = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryResourceList")
                .setMethod("POST")
                .putParam("accountId", accountId);
        // With an empty or null id, no parentId parameter is sent at all.
        if (!TextUtils.isEmpty(parentFileId)) {
            requestBean.putParam("parentId", parentFileId);
        }

        // The progress dialog is closed in onFinish, which runs after both success and failure.
        showDilog();
        DcNet.with(this)
                .doAsynRequest(requestBean, new SimpleResponseCallback<List<CloudDiskFileInfo>>() {
                    @Override
                    public void onSuccessful(String body, ResponseBean<List<CloudDiskFileInfo>> bean) {
                        // A resultCode of 1 means success; any other code shows the server's
                        // message and keeps the current level.
                        if (bean.resultCode == 1) {
                            // The position is read before setData replaces the list, so it records
                            // where the user was in the parent level.
                            stack.add(new Pair(linearLayoutManager.findFirstVisibleItemPosition(), bean.data));
                            adapter.setData(bean.data);
                        } else {
                            IconToast.showFail(mThis, bean.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                        // A request failure shows a warning with the failure message and pushes
                        // nothing.
                        IconToast.showWarn(mThis, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A size of 1 means only the bottom level remains. It is never popped, so back leaves the
        // screen.
        if (stack.size() > 1) {
            Pair<Integer, List<BaseFile>> top = stack.pop();
            adapter.setData(stack.peek().second);
            // top.first was saved when top was pushed, so it is the scroll position of the level
            // now being shown again.
            linearLayoutManager.scrollToPositionWithOffset(top.first, 0);
        } else {
            super.onBackPressed();
        }
    }
}
