/*
 * Shows the account's link shares in a pull-to-refresh list and lets the user open a share or
 * copy, cancel or delete it. Data is loaded with a GET request and handed to the adapter. Each
 * fetched list is also kept on a stack together with the first visible position at the time it was
 * loaded. Tapping a row opens the share sub-screen for lists and folders, or the archive detail
 * screen for files. The row's menu button stores the row in operationFile, and the pop-up's
 * actions later read it from there. The fragment must be built through newInstance, because
 * onViewCreated throws without arguments.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileShareAdapter;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareTermDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.SimplePop;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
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

public class ShareLinkFragment extends BaseFragment {
    private PullToRefreshRecyclerView rvShare;
    /**
     * Created with the fragment, so both listeners and the RecyclerView attach to the same
     * instance. onFinish reads its item count to decide whether the empty view shows.
     */
    private CloudDiskFileShareAdapter adapter = new CloudDiskFileShareAdapter();
    private String accountId;//用户id
    private boolean isDeleteShareResource;//有无云盘数据状态变更的权限
    private boolean isCancelShareResource;//有无云盘数据管理变更的权限
    private RecyclerView mRecyclerView;
    private View emptyView;
    /**
     * Built on first use and then reused. Its item list is rebuilt for each row it is opened for.
     */
    private SimplePop simplePop;
    /**
     * The row whose menu was opened last. The copy, cancel and delete actions act on this row, not
     * on the argument getSimplePop was called with.
     */
    private FileShareInfo operationFile;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Each level pairs the first visible adapter position with the list shown at that level. A
     * first load pushes a level, a refresh rewrites the top one, and getAllFileList pushes
     * another.
     */
    private Stack<Pair<Integer, List<BaseFile>>> stack = new Stack<>();
    private AuthorityInfo authorityInfo;

    @Override
    protected int getLayoutResource() {
        return R.layout.fm_share_layout;
    }

    @Override
    protected void onFragmentVisibility(boolean isVisible) {
    }

    /**
     * The only way arguments reach onViewCreated. The two flags are stored under the same keys
     * read there and forwarded to sub-screens.
     */
    public static ShareLinkFragment newInstance(String accountId, boolean isDeleteShareResource, boolean isCancelShareResource) {
        ShareLinkFragment fragment = new ShareLinkFragment();
        Bundle args = new Bundle();
        args.putString("accountId", accountId);
        args.putBoolean("isDeleteShareResource", isDeleteShareResource);
        args.putBoolean("isCancelShareResource", isCancelShareResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvShare = view.findViewById(R.id.rv_share);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView = rvShare.getRefreshableView();
        // Only pull-down reloads. With PULL_FROM_START set below, the pull-up callback is never
        // reached, so its body is empty.
        rvShare.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        rvShare.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This manager is the one the RecyclerView uses, and the one getData and getAllFileList
        // read the first visible position from.
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        emptyView = view.findViewById(R.id.tv_empty);
        // The arguments are read after the views are wired but before getData. The request needs
        // accountId already set.
        Bundle args = getArguments();
        if (null == args) {
            throw new IllegalStateException();
        }
        accountId = args.getString("accountId");
        isCancelShareResource = args.getBoolean("isCancelShareResource", false);
        isDeleteShareResource = args.getBoolean("isDeleteShareResource", false);
        // A non-refresh load, so it pushes a new stack level rather than rewriting the top one.
        getData(false);
        initListener();
    }


    private void initListener() {
        // The menu is shown only if getSimplePop returns an instance. Each call replaces the
        // pop-up's items to match the tapped share's state and the permission flags.
        adapter.setOnFileOperationListener((selector, view) -> {
            operationFile = selector;
            if (null != getSimplePop(operationFile)) {
                getSimplePop(operationFile).showAsDropDown(view);
            }
        });
        // Rows can hold either FileShareInfo shares or CloudDiskFileInfo entries, and each type is
        // routed by what it reports itself to be.
        adapter.setOnItemClickListener((holder, type, object) -> {
            if (object instanceof FileShareInfo) {
                FileShareInfo fileShareInfo = (FileShareInfo) object;
                // A share marked deleted ignores taps entirely. It can still be acted on through
                // its menu.
                if (fileShareInfo.isDelete()) return;
                // A list share opens the sub-screen on its first file's id and also passes its
                // whole resource list as parcelable extras. The directory case below passes only
                // the id.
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
                    // Plain files skip the sub-screen and open the archive detail screen for the
                    // first file, converted to an archive item.
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), 16, fileShareInfo.getFirstFile().toArchiveItem(), null);
                }
            } else if (object instanceof CloudDiskFileInfo) {
                CloudDiskFileInfo cloudDiskFileInfo = (CloudDiskFileInfo) object;
                if (cloudDiskFileInfo.isDirectory()) {
                    Intent intent = new Intent(getActivity(), CloudDiskShareSubActivity.class);
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("parentId", cloudDiskFileInfo.getId());
                    intent.putExtra("isDeleteShareResource", isDeleteShareResource);
                    intent.putExtra("isCancelShareResource", isCancelShareResource);
                    startActivity(intent);
                } else if (cloudDiskFileInfo.isFile()) {
                    NewAppArchiveUtils.goArchiveDetailActivity(getActivity(), 16, cloudDiskFileInfo.toArchiveItem(), null);
                }
            }
        });
    }

    /**
     * The callback closes over isRrfresh to choose between pushing a level and rewriting the top
     * one. For example, the first call pushes a level, and a later pull-down with that level
     * present clears and refills it.
     */
    private void getData(boolean isRrfresh) {
        DcNet.with(getActivity()).doAsynRequest(
                new RequestBean.Builder()
                        .setUrl("/clouddisk-application/linkShare/queryLinkShareList")
                        .setMethod(RequestBean.Method.GET)
                        .putParam("accountId", accountId),
                new SimpleResponseCallback<List<FileShareInfo>>() {
                    @Override
                    public void onSuccessful(String msg, ResponseBean<List<FileShareInfo>> responseBean) {
                        // Any resultCode other than 1 counts as a failed query. The toast shows
                        // the server's message, and the adapter and stack are left unchanged.
                        if (responseBean.resultCode == 1) {
                            if (!isRrfresh || stack.isEmpty()) {
                                // A first load, or a refresh with no level yet, pushes a new level
                                // that pairs the current first visible position with the fetched list.
                                stack.add(new Pair(linearLayoutManager.findFirstVisibleItemPosition(), responseBean.data));
                            } else {
                                // Rewriting the list in place keeps the level's saved scroll
                                // position and stops repeated refreshes from growing the stack.
                                // The raw cast lets the fetched list go into the list typed by the
                                // pair.
                                stack.peek().second.clear();
                                ((List) stack.peek().second).addAll(responseBean.data);
                            }
                            // The adapter gets the freshly fetched list on every successful load,
                            // whichever branch updated the stack.
                            adapter.setData(responseBean.data);
                        } else {
                            IconToast.showFail(getActivity(), responseBean.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int failReason, String errorCode, String msg, ResponseBean<List<FileShareInfo>> responseBean) {
                        IconToast.showWarn(getActivity(), responseBean.resultMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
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
     * The cases 1, 3 and 5 are the same numbers given as the second argument to the
     * SimplePopItemInfo entries built below. 1 copies the share text to the clipboard, while 3 and
     * 5 first ask for confirmation in a dialog.
     */
    private SimplePop getSimplePop(FileShareInfo fileShareInfo) {
        if (null == simplePop) {
            simplePop = new SimplePop(getActivity());
            // The listener is set once when the pop-up is created, so it reads operationFile at
            // click time rather than capturing a particular row.
            simplePop.setOnItemClickListener(position -> {
                switch (position) {
                    case 1:
                        Util.copyContentToClipboard(getActivity(), operationFile.getShareText());
                        break;
                    case 3:
                        MessageDialog cancelShareDialog = new MessageDialog(getActivity(), "是否取消该共享文件(夹)?");
                        cancelShareDialog.setBtn1ClickListener(v -> cancelShare(operationFile));
                        cancelShareDialog.setBtn1TextColor(Util.getColor(R.color.color_e15442));
                        cancelShareDialog.show();
                        break;
                    case 5:
                        MessageDialog deleteShareDialog = new MessageDialog(getActivity(), "是否删除该共享文件(夹)?");
                        deleteShareDialog.setBtn1ClickListener(v -> deleteShare(operationFile));
                        deleteShareDialog.setBtn1TextColor(Util.getColor(R.color.color_e15442));
                        deleteShareDialog.show();
                        break;

                }
            });
        }
        // The items depend on the share state and on one of the two flags. A disabled or deleted
        // share is governed by isDeleteShareResource. An enabled, live share is governed by
        // isCancelShareResource.
        if (!fileShareInfo.isEnable() || fileShareInfo.isDelete()) {
            List<SimplePopItemInfo> simplePopItemInfos = new ArrayList<>();
            // With the flag set, only "删除" (code 5) is offered for disabled or deleted shares.
            // Without it, copy link (1) and cancel share (3) are offered instead.
            if (isDeleteShareResource) {
                simplePopItemInfos.add(new SimplePopItemInfo("删除", 5, 0, Util.getColor(R.color.color_e15442)));
            } else {
                simplePopItemInfos.add(new SimplePopItemInfo("复制链接", 1, 0, Util.getColor(R.color.color_171717)));
                simplePopItemInfos.add(new SimplePopItemInfo("取消共享", 3, 0, Util.getColor(R.color.color_e15442)));
            }
            simplePop.setData(simplePopItemInfos);

        } else {
            List<SimplePopItemInfo> simplePopItemInfos = new ArrayList<>();
            // For enabled, live shares the mapping is the reverse. With the flag set, copy link
            // and cancel share are offered. Without it, only delete is offered.
            if (isCancelShareResource) {
                simplePopItemInfos.add(new SimplePopItemInfo("复制链接", 1, 0, Util.getColor(R.color.color_171717)));
                simplePopItemInfos.add(new SimplePopItemInfo("取消共享", 3, 0, Util.getColor(R.color.color_e15442)));
            } else {
                simplePopItemInfos.add(new SimplePopItemInfo("删除", 5, 0, Util.getColor(R.color.color_e15442)));
            }
            simplePop.setData(simplePopItemInfos);
        }
        return simplePop;
    }

    /**
     * parentId is sent only when fidd is non-empty, so an empty or null value queries without a
     * parent. A successful query pushes a new stack level and replaces the adapter's data.
     */
    private void getAllFileList(String fidd) {
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryResourceList")
                .setMethod("POST")
                .putParam("accountId", accountId);
        // TextUtils.isEmpty treats both null and "" as empty, so neither adds the parameter.
        if (!TextUtils.isEmpty(fidd)) {
            builder.putParam("parentId", fidd);
        }
        DcNet.with(this).doAsynRequest(
                builder,
                new SimpleResponseCallback<List<CloudDiskFileInfo>>() {
                    @Override
                    public void onSuccessful(String msg, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                        if (responseBean.resultCode == 1) {
                            // The position saved here is taken before setData swaps the list, so
                            // it records where the previous level was scrolled.
                            stack.add(new Pair(linearLayoutManager.findFirstVisibleItemPosition(), responseBean.data));
                            adapter.setData(responseBean.data);
                        } else {
                            IconToast.showFail(getActivity(), responseBean.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int failReason, String errorCode, String msg, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                        IconToast.showWarn(getActivity(), errorCode);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

    /**
     * A successful cancel reloads with isRrfresh true. The top stack level is then refilled in
     * place and the share's new state appears without a new level.
     */
    private void cancelShare(FileShareInfo shareInfo) {
        showDialog();
        DcNet.with(getActivity()).doAsynRequest(
                new RequestBean.Builder()
                        .setUrl("/clouddisk-application/linkShare/cancelLinkShareById")
                        .setMethod(RequestBean.Method.POST)
                        .putParam("id", shareInfo.getId()),
                new SimpleResponseCallback<Object>() {
                    @Override
                    public void onSuccessful(String msg, ResponseBean<Object> responseBean) {
                        if (responseBean.resultCode == 1) {
                            IconToast.showSuccess(getActivity(), getString(R.string.file_sharing_cancelled));
                            // This is a refresh, not a local edit of the row. The share's new
                            // enabled state comes from the server.
                            getData(true);
                        } else {
                            IconToast.showFail(getActivity(), responseBean.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int failReason, String errorCode, String msg, ResponseBean<Object> responseBean) {
                        IconToast.showWarn(getActivity(), responseBean.resultMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });

    }

    /**
     * Two paths lead to removal. A share already marked deleted is first cancelled by id and only
     * then has its record deleted. Any other share goes straight to record deletion.
     */
    private void deleteShare(FileShareInfo shareInfo) {
        showDialog();
        // The record delete runs only if the cancel returns resultCode 1. On any other result the
        // row stays and a toast shows the message.
        if (shareInfo.isDelete()) {
            DcNet.with(getActivity()).doAsynRequest(
                    new RequestBean.Builder()
                            .setUrl("/clouddisk-application/linkShare/cancelLinkShareById")
                            .setMethod(RequestBean.Method.POST)
                            .putParam("id", shareInfo.getId()),
                    new SimpleResponseCallback<Object>() {
                        @Override
                        public void onSuccessful(String msg, ResponseBean<Object> responseBean) {
                            if (responseBean.resultCode == 1) {
                                deleteFileShare(shareInfo);
                            } else {
                                IconToast.showFail(getActivity(), responseBean.resultMsg);
                            }
                        }

                        @Override
                        public void onFailure(int failReason, String errorCode, String msg, ResponseBean<Object> responseBean) {
                            IconToast.showWarn(getActivity(), responseBean.resultMsg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissDialog();
                        }
                    });
        } else {
            // In this path the progress dialog shown above is dismissed by deleteFileShare's
            // onFinish, since no other request is made here.
            deleteFileShare(shareInfo);
        }

    }

    /**
     * On success the row is removed from the adapter locally, without reloading the list.
     */
    private void deleteFileShare(FileShareInfo shareInfo) {
        DcNet.with(getActivity()).doAsynRequest(
                new RequestBean.Builder()
                        .setUrl("/clouddisk-application/linkShare/deleteRecordById")
                        .setMethod(RequestBean.Method.POST)
                        .putParam("id", shareInfo.getId()),
                new SimpleResponseCallback<Object>() {
                    @Override
                    public void onSuccessful(String msg, ResponseBean<Object> responseBean) {
                        if (responseBean.resultCode == 1) {
                            IconToast.showSuccess(getActivity(), getString(R.string.delete_completed));
                            // Only the adapter's data changes here. The list held on the stack is
                            // not touched.
                            adapter.remove(shareInfo);
                        } else {
                            IconToast.showFail(getActivity(), responseBean.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int failReason, String errorCode, String msg, ResponseBean<Object> responseBean) {
                        IconToast.showWarn(getActivity(), responseBean.resultMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

    /**
     * The dialog is built for the given share. Its repeat-success listener reloads the list as a
     * refresh, so the top stack level is rewritten.
     */
    private void repeatShare(FileShareInfo fileShareInfo) {
        ShareTermDialog copyShareTermDialog = new ShareTermDialog(getActivity(), fileShareInfo);
        copyShareTermDialog.setOnRepeatSuccessListener(() -> getData(true));
        copyShareTermDialog.show();
    }
}
