/*
 * Shows the shares belonging to one account and lets the user open them or manage them from a
 * per-row popup menu. getData posts the account id to the share-list endpoint and hands the result
 * to the adapter. A row tap opens a sub-list activity or an archive detail screen, depending on
 * what the share holds. The operation button stores its row in operationFile and shows the cached
 * SimplePop; the menu's actions read that field and call the cancel, delete and reshare requests.
 * Those requests either refetch the list or remove the row from the adapter directly.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.archive.entity.BaseFile;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskShareSubActivity;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskShareUserActivity;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileShareAdapter;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareCodeDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareTermDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.SimplePop;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.SimplePopItemInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ShareCodeFragment extends BaseFragment{
    /**
     * One adapter serves the list for the fragment's lifetime. getData replaces its data,
     * deleteShareFile removes rows from it, and onFinish reads its size to decide whether the
     * empty view shows.
     */
    private CloudDiskFileShareAdapter adapter = new CloudDiskFileShareAdapter();
    // first visible position and data of each loaded list
    private Stack<Pair<Integer, List<BaseFile>>> stack = new Stack<>();
    /**
     * This is the manager actually attached to the RecyclerView, so its first visible position is
     * the one recorded on the stack.
     */
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecyclerView rvShare;
    private View emptyView;
    /**
     * Read from the arguments in onViewCreated before the first request, because getData and every
     * share request send it as "accountId".
     */
    private String accountId;
    /**
     * These two flags decide whether the popup offers "删除" and "取消共享", and both are passed on to
     * CloudDiskShareSubActivity.
     */
    private boolean isDeleteShareResource;
    private boolean isCancelShareResource;
    /**
     * Created lazily, with its click listener attached only once, so every later menu shows reuse
     * that same listener.
     */
    private SimplePop simplePop;
    /**
     * Holds the row whose operation button was tapped last. The popup listener is built only once,
     * so it must read the current row from this field rather than from a captured parameter.
     */
    private FileShareInfo operationFile;

    @Override
    protected int getLayoutResource() {
        return R.layout.fm_share_layout;
    }

    /**
     * The bundle keys must match the ones onViewCreated reads. A fragment created without this
     * bundle throws IllegalStateException when its view is created.
     */
    public static ShareCodeFragment newInstance(String accountId, boolean isDeleteShareResource, boolean isCancelShareResource) {
        ShareCodeFragment fragment = new ShareCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        bundle.putBoolean("isDeleteShareResource", isDeleteShareResource);
        bundle.putBoolean("isCancelShareResource", isCancelShareResource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onFragmentVisibility(boolean isVisible) {
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvShare = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_share);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        // Items live in the RecyclerView wrapped by the pull-to-refresh widget, so the layout
        // manager, adapter and decoration go on this inner view.
        mRecyclerView = rvShare.getRefreshableView();
        // A pull-down calls getData(true), which overwrites the current stack entry. The pull-up
        // handler is empty, and the mode set next only allows pulling from the start.
        rvShare.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {

            }
        });
        rvShare.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // Adds a divider between rows in the given colour, with 15 dp of horizontal padding
        // converted to pixels.
        mRecyclerView.addItemDecoration(new RecyclerSpace(1,
                Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        emptyView = view.findViewById(R.id.tv_empty);
        // When a key is absent, the flags fall back to false, which hides the cancel and delete
        // menu items.
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("accountId");
            isCancelShareResource = bundle.getBoolean("isCancelShareResource", false);
            isDeleteShareResource = bundle.getBoolean("isDeleteShareResource", false);
        } else {
            throw new IllegalStateException();
        }
        // The first load is not a refresh, so it pushes a new stack entry. The listeners are
        // attached straight after it, because the response arrives asynchronously.
        getData(false);
        initListener();
    }

    private void initListener() {
        // Each tap stores the row first, because getSimplePop and the menu actions both depend on
        // operationFile; the menu then opens anchored below the tapped view.
        adapter.setOnFileOperationListener(((baseFileInfo, view) -> {
            operationFile = baseFileInfo;
            SimplePop simplePop = getSimplePop(operationFile);
            simplePop.showAsDropDown(view);
        }));
        adapter.setOnItemClickListener(((viewHolder, position, baseFileInfo) -> {
            // Top-level shares arrive as FileShareInfo. Plain CloudDiskFileInfo rows are handled
            // in the second branch.
            if (baseFileInfo instanceof FileShareInfo) {
                FileShareInfo fileShareInfo = (FileShareInfo) baseFileInfo;
                // A share marked as deleted ignores taps; only its popup menu stays usable.
                if (fileShareInfo.isDelete()) {
                    return;
                }
                // A multi-resource share opens the sub activity with its whole resource list and
                // uses the first file's id as parentId. A single directory opens the same activity
                // without a list, and a single file opens the archive detail screen.
                if (fileShareInfo.isList()) {
                    Intent intent = new Intent(getActivity(), CloudDiskShareSubActivity.class);
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("parentId", fileShareInfo.getFirstFile().getId());
                    intent.putExtra("isDeleteShareResource", isDeleteShareResource);
                    intent.putExtra("isCancelShareResource", isCancelShareResource);
                    intent.putParcelableArrayListExtra("list", (ArrayList) fileShareInfo.getResourceList());
                    startActivity(intent);
                } else if (fileShareInfo.isDirectory()) {
                    Intent intent = new Intent(getActivity(), CloudDiskShareSubActivity.class);
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("parentId", fileShareInfo.getFirstFile().getId());
                    intent.putExtra("isDeleteShareResource", isDeleteShareResource);
                    intent.putExtra("isCancelShareResource", isCancelShareResource);
                    startActivity(intent);
                } else if (fileShareInfo.isFile()) {
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), 16, fileShareInfo.getFirstFile().toArchiveItem(), null);
                }
            } else if (baseFileInfo instanceof CloudDiskFileInfo) {
                CloudDiskFileInfo fileInfo = (CloudDiskFileInfo) baseFileInfo;
                if (fileInfo.isDirectory()) {
                    Intent intent = new Intent(getActivity(), CloudDiskShareSubActivity.class);
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("parentId", fileInfo.getId());
                    intent.putExtra("isDeleteShareResource", isDeleteShareResource);
                    intent.putExtra("isCancelShareResource", isCancelShareResource);
                    startActivity(intent);
                } else if (fileInfo.isFile()) {
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), 16, fileInfo.toArchiveItem(), null);
                }
            }
        }));
    }

    /**
     * Posts accountId to the list endpoint. On resultCode 1 it updates the stack and replaces the
     * adapter data; any other code only shows the server's message, so the rows already on screen
     * stay.
     */
    private void getData(final boolean isRefresh) {
        DcNet.with(getActivity())
                .doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/shareResource/queryShareList")
                                .setMethod(RequestBean.Method.POST)
                                .putParam("accountId", accountId)
                        , new SimpleResponseCallback<List<FileShareInfo>>() {
                            @Override
                            public void onSuccessful(String tag, ResponseBean<List<FileShareInfo>> responseBean) {
                                if (responseBean.resultCode == 1) {
                                    // Example: the first load pushes (first visible position, list
                                    // A). A later pull-down with list B clears A's items, copies
                                    // B's items into it, and then passes B to the adapter.
                                    if (!isRefresh || stack.isEmpty()) {
                                        stack.add(new Pair(linearLayoutManager.findFirstVisibleItemPosition(), responseBean.data));
                                    } else {
                                        stack.peek().second.clear();
                                        stack.peek().second.addAll(responseBean.data);
                                    }
                                    adapter.setData(responseBean.data);
                                } else {
                                    IconToast.showFail(getActivity(), responseBean.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String tag, String reason, ResponseBean<List<FileShareInfo>> t) {
                                // The warning shows the message from the response object passed to
                                // onFailure, not the reason string.
                                IconToast.showWarn(getActivity(), t.resultMsg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Ends the pull-to-refresh spinner and then sets the empty view
                                // from whatever the adapter now holds. A request that changed
                                // nothing still shows or hides the empty view by the old data.
                                rvShare.onRefreshComplete();
                                if (adapter.getData().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    /**
     * The menu ids map to actions in the switch: 1 share list, 2 share code, 3 cancel, 4 reshare,
     * 5 delete. The listener reads operationFile, so the fileInfo argument only shapes which items
     * appear.
     */
    private SimplePop getSimplePop(FileShareInfo fileInfo) {
        if (simplePop == null) {
            simplePop = new SimplePop(getActivity());
            simplePop.setOnItemClickListener(id -> {
                switch (id) {
                    case 1:
                        Intent intent = new Intent(getActivity(), CloudDiskShareUserActivity.class);
                        intent.putExtra("accountId", accountId);
                        intent.putExtra("shareId", operationFile.getId());
                        startActivity(intent);
                        break;
                    case 2:
                        ShareCodeDialog shareCodeDialog = new ShareCodeDialog(getActivity(), operationFile);
                        shareCodeDialog.show();
                        break;
                    case 3:
                        // Cancelling only happens when the confirmation dialog's first button is
                        // pressed; that button is tinted red.
                        MessageDialog tipsDialog = new MessageDialog(getActivity(), "是否取消该共享文件(夹)?");
                        tipsDialog.setBtn1ClickListener(v -> {
                            cancelShare(operationFile);
                        });
                        tipsDialog.setBtn1TextColor(Util.getColor(R.color.color_e15442));
                        tipsDialog.show();
                        break;
                    case 4:
                        repeatShare(operationFile);
                        break;
                    case 5:
                        MessageDialog tipsDialog1 = new MessageDialog(getActivity(), "是否删除该共享文件(夹)?");
                        tipsDialog1.setBtn1ClickListener(v -> {
                            deleteShare(operationFile);
                        });
                        tipsDialog1.setBtn1TextColor(Util.getColor(R.color.color_e15442));
                        tipsDialog1.show();
                        break;
                }
            });
        }
        // Example: an enabled share that is not deleted, with isCancelShareResource true, gets
        // items 1, 2 and 3. A disabled share that is not deleted, with isDeleteShareResource
        // false, gets items 1 and 4. A deleted share with delete permission gets items 1 and 5.
        if (fileInfo.isEnable() && !fileInfo.isDelete()) {
            List<SimplePopItemInfo> list = new ArrayList<>();
            list.add(new SimplePopItemInfo("共享名单", 1));
            list.add(new SimplePopItemInfo("查看共享码", 2));
            if (isCancelShareResource) {
                list.add(new SimplePopItemInfo("取消共享", 3, 0, Util.getColor(R.color.color_e15442)));
            }
            simplePop.setData(list);

        } else {
            List<SimplePopItemInfo> list = new ArrayList<>();
            list.add(new SimplePopItemInfo("共享名单", 1));
            if (!fileInfo.isDelete()) {
                list.add(new SimplePopItemInfo("重新共享", 4));
            }
            if (isDeleteShareResource) {
                list.add(new SimplePopItemInfo("删除", 5, 0, Util.getColor(R.color.color_e15442)));
            }
            simplePop.setData(list);
        }
        return simplePop;
    }

    /**
     * Shows the progress dialog and posts accountId and the share id to the cancel endpoint. On
     * success it confirms with a toast and reloads through getData(true). onFinish closes the
     * dialog.
     */
    private void cancelShare(FileShareInfo fileInfo) {
        showDialog();
        DcNet.with(getActivity())
                .doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/shareResource/cancelShare")
                                .setMethod(RequestBean.Method.POST)
                                .putParam("accountId", accountId)
                                .putParam("shareId", fileInfo.getId())
                        , new SimpleResponseCallback<Object>() {
                            @Override
                            public void onSuccessful(String tag, ResponseBean<Object> responseBean) {
                                if (responseBean.resultCode == 1) {
                                    IconToast.showSuccess(getActivity(), getString(R.string.file_sharing_cancelled));
                                    getData(true);
                                } else {
                                    IconToast.showFail(getActivity(), responseBean.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String tag, String reason, ResponseBean<Object> t) {
                                IconToast.showWarn(getActivity(), t.resultMsg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissDialog();
                            }
                        });
    }

    /**
     * A share already marked deleted is first sent to the cancel endpoint and is only deleted once
     * that returns resultCode 1. Any other share goes straight to deleteShareFile. The progress
     * dialog opened here is closed either by this callback's error paths or by deleteShareFile's
     * onFinish.
     */
    private void deleteShare(FileShareInfo fileInfo) {
        showDialog();
        if (fileInfo.isDelete()) {
            DcNet.with(getActivity())
                    .doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/shareResource/cancelShare")
                                    .setMethod(RequestBean.Method.POST)
                                    .putParam("accountId", accountId)
                                    .putParam("shareId", fileInfo.getId())
                            , new SimpleResponseCallback<Object>() {
                                @Override
                                public void onSuccessful(String tag, ResponseBean<Object> responseBean) {
                                    if (responseBean.resultCode == 1) {
                                        deleteShareFile(fileInfo);
                                    } else {
                                        IconToast.showFail(getActivity(), responseBean.resultMsg);
                                        dismissDialog();
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String tag, String reason, ResponseBean<Object> t) {
                                    IconToast.showWarn(getActivity(), t.resultMsg);
                                    dismissDialog();
                                }

                                // No dismissDialog here, because on success the chain continues in
                                // deleteShareFile, which keeps the dialog up until its own
                                // onFinish runs.
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }
                            });
        } else {
            deleteShareFile(fileInfo);
        }

    }

    /**
     * On success the row is removed from the adapter instead of the list being refetched, so the
     * stack's stored list is not changed by this call. The progress dialog is closed in onFinish.
     */
    private void deleteShareFile(FileShareInfo fileInfo) {
        DcNet.with(getActivity())
                .doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/shareResource/deleteShare")
                                .setMethod(RequestBean.Method.POST)
                                .putParam("accountId", accountId)
                                .putParam("shareId", fileInfo.getId())
                        , new SimpleResponseCallback<Object>() {
                            @Override
                            public void onSuccessful(String tag, ResponseBean<Object> responseBean) {
                                if (responseBean.resultCode == 1) {
                                    IconToast.showSuccess(getActivity(), getString(R.string.delete_completed));
                                    adapter.remove(fileInfo);
                                } else {
                                    IconToast.showFail(getActivity(), responseBean.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String tag, String reason, ResponseBean<Object> t) {
                                IconToast.showWarn(getActivity(), t.resultMsg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissDialog();
                            }
                        });
    }

    /**
     * ShareTermDialog carries out the reshare itself. This fragment only reloads the list through
     * getData(true) when that dialog reports success.
     */
    private void repeatShare(FileShareInfo fileInfo) {
        ShareTermDialog dialog = new ShareTermDialog(getActivity(), fileInfo);
        dialog.setOnRepeatSuccessListener(() -> {
            getData(true);
        });
        dialog.show();
    }
}
