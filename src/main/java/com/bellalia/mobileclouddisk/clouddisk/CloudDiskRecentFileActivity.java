/*
 * Shows the user's recently sent cloud-disk files in a pull-to-refresh list loaded from the
 * server, and lets each file be opened, downloaded, shared or saved elsewhere. Tapping a row opens
 * the archive detail screen, while a row's operation button first resolves that file account's
 * authorities and then shows an operation dialog whose download and share choices lead into
 * DownloadManager or CloudFileShareDialog. Saving to the personal or department disk takes two
 * steps: the file is kept in operationFile, a folder picker is started for a result, and
 * onActivityResult sends the save request with the picked folder. Clearing deletes the server-side
 * record and then reloads the list.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.DcLog;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskRecentFileInfo;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskRecentFileAdapter;
import com.bellalia.mobileclouddisk.clouddisk.db.DownloadDao;
import com.bellalia.mobileclouddisk.clouddisk.dialog.CloudFileShareDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.RecentFileOperationDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareCodeDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareTermDialog;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.AddTaskNum;
import com.bellalia.mobileclouddisk.clouddisk.manager.CloudDiskManager;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.router.medical.proxy.MedicalPaths;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class CloudDiskRecentFileActivity extends BellaLiaBaseActivity implements View.OnClickListener {
    /**
     * Pull-to-refresh wrapper around the RecyclerView that holds the adapter; getDate's onFinish
     * calls onRefreshComplete on it, so both the first load and every pull-down end its refresh
     * state.
     */
    PullToRefreshRecyclerView rvList;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * started screen has returned.
     */
    private static final int SHARE_FILE_REQUEST = 10003;
    private static final int PERMISSION_REQUEST = 10004;
    private static final int SAVE_PERSONAL_REQUEST = 10005;
    private static final int SHARE_DEPT_REQUEST = 10006;

    /**
     * Created with the activity so onCreate can attach the empty view and listeners; each
     * successful load replaces its contents through setData.
     */
    private CloudDiskRecentFileAdapter adapter = new CloudDiskRecentFileAdapter();
    /**
     * Authorities by account id, filled only when an authority request succeeds and never cleared,
     * so each account is fetched at most once per activity unless a request fails.
     */
    private Map<String, AuthorityInfo> authorityMap = new HashMap<>();
    /**
     * The file chosen for a save-to-personal or share-to-department action, set just before the
     * folder picker starts and read in onActivityResult to supply the file id. The result is
     * matched only by request code, so the field holds whichever file was chosen last.
     */
    private CloudDiskFileInfo operationFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DcLog.d("Tag","---------------------1CloudDiskRecentFileActivity oncreate-------------------------------" );
        // Removes the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_recent_file);
        rvList = (PullToRefreshRecyclerView) findViewById(R.id.rv_list);
        RecyclerView recyclerView = rvList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One-pixel divider in the given colour, inset 15dp on each side; dipToPx converts that
        // inset to pixels for the current screen density.
        recyclerView.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        adapter.setEmptyView(findViewById(R.id.tv_empty));
        recyclerView.setAdapter(adapter);
        // The first load starts here and shows the progress dialog; the listeners below are
        // attached before any reply can arrive because the request is asynchronous.
        getDate();
        // Converts the tapped recent-file record into an ArchiveItem and opens the detail screen
        // with it.
        adapter.setOnItemClickListener((holder, position, info) -> NewAppArchiveUtils.goArchiveDetailActivity(CloudDiskRecentFileActivity.this, 0, toArchiveItem(info), null));

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);

        // A pull-down reruns the same request as the first load.
        rvList.setOnRefreshListener(base -> getDate());

        // The operation button waits for authorities before building the dialog. The callback runs
        // at once for a file without an account or with cached authorities, and after the network
        // reply otherwise. When the authority request fails or returns a non-1 result, the
        // callback never runs and no dialog appears.
        adapter.setOnFileOperationListener(info -> getAuthority(info.getAccountId(), info2 -> {
            getOperationDialog(info2).show(info);
            return null;
        }));
    }

    /**
     * Copies the recent-file fields one by one; size and sendUserId are turned into strings with
     * String.valueOf, while sizeStr takes the already formatted text from getFileSize.
     */
    private ArchiveItem toArchiveItem(CloudDiskRecentFileInfo info) {
        ArchiveItem archiveItem = new ArchiveItem();
        archiveItem.fileId = info.getFileId();
        archiveItem.mimeType = info.getMimeType();
        archiveItem.name = info.getName();
        archiveItem.size = String.valueOf(info.getSize());
        archiveItem.suffix = info.getSuffix();
        archiveItem.url = info.getUrl();
        archiveItem.sendDate = info.getSendTime();
        archiveItem.targetName = info.getTargetName();
        archiveItem.sourceName = info.getSourceName();
        archiveItem.sizeStr = info.getFileSize();
        archiveItem.sendUserId = String.valueOf(info.getSendUserId());
        return archiveItem;
    }

    /**
     * Returns a new list, empty when the input is null or empty, and skips null entries, so [a,
     * null, b] yields two items.
     */
    private List<ArchiveItem> getList(List<CloudDiskRecentFileInfo> info) {
        List<ArchiveItem> archiveList = new ArrayList<>();
        if (info == null || info.isEmpty() || info.size() <= 0) {
            return archiveList;
        }

        for (CloudDiskRecentFileInfo cd : info) {
            if (cd != null) {
                ArchiveItem archiveItem = toArchiveItem(cd);
                archiveList.add(archiveItem);
            }
        }
        return archiveList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_clear) {
            // Asks for confirmation first; only the dialog's first button starts clearRecord, so
            // dismissing the dialog leaves the list untouched.
            MessageDialog dialog = new MessageDialog(this, getString(R.string.whether_to_clear_the_latest_files));
            dialog.setBtn1ClickListener(v1 -> clearRecord());
            dialog.show();
        }
    }

    /**
     * POSTs with no parameters and replaces the adapter data with the returned list when
     * resultCode is 1; any other code shows the server message. The refresh indicator and progress
     * dialog are closed in onFinish rather than in the success or failure branches.
     */
    public void getDate() {
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this)
                .doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/userSendRecord/queryRecentFileList").setMethod("POST")
                        , new SimpleResponseCallback<List<CloudDiskRecentFileInfo>>() {
                    @Override
                    public void onSuccessful(String url, ResponseBean<List<CloudDiskRecentFileInfo>> response) {
                        // A resultCode of 1 means success here and in every other request in this
                        // activity.
                        if (response.resultCode == 1) {
                            adapter.setData(response.data);
                        } else {
                            IconToast.showFail(CloudDiskRecentFileActivity.this, response.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, String method, ResponseBean<List<CloudDiskRecentFileInfo>> reponse) {
                        IconToast.showWarn(CloudDiskRecentFileActivity.this, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        rvList.onRefreshComplete();
                        ProgressDialogUtil.dismiss(mDialog);
                    }
                });
    }

    /**
     * Hands AuthorityInfo to function1 from one of three sources: a download-only default for an
     * empty account id, the authorityMap cache, or a GET request. A failed request or non-1 result
     * only shows a warning and caches nothing, so a later tap retries the request.
     */
    private void getAuthority(String accountId, Function1<AuthorityInfo, Void> function1) {
        // Files without an account may always be downloaded
        if (TextUtils.isEmpty(accountId)) {
            AuthorityInfo authorityInfo = new AuthorityInfo();
            authorityInfo.setDownloadFile(true);
            function1.invoke(authorityInfo);
            return;
        }

        // Reuse authorities already fetched for this account
        AuthorityInfo authorityInfo = authorityMap.get(accountId);
        if (authorityInfo != null) {
            function1.invoke(authorityInfo);
            return;
        }

        ProgressDialogUtil.show(mDialog);
        // The account id is inserted into the request path with String.format.
        DcNet.with(this).doAsynRequest(new RequestBean.Builder()
                        .setMethod("GET")
                        .setUrl(String.format("clouddisk-application/authority/queryAuthorityList/%s", accountId)),
                new SimpleResponseCallback<AuthorityInfo>() {
                    @Override
                    public void onSuccessful(String url, ResponseBean<AuthorityInfo> response) {
                        if (response.resultCode == 1) {
                            // Caching before invoking the callback means a second tap on any file
                            // of the same account skips the network.
                            authorityMap.put(accountId, response.data);
                            function1.invoke(response.data);
                        } else IconToast.showWarn(mThis, response.resultMsg);
                        // Dismissed in both the success and failure callbacks because this request
                        // has no onFinish override to do it.
                        ProgressDialogUtil.dismiss(mDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, String method, ResponseBean<AuthorityInfo> reponse) {
                        IconToast.showWarn(mThis, msg);
                        ProgressDialogUtil.dismiss(mDialog);
                    }
                });
    }

    /**
     * Builds a fresh dialog for each operation tap, bound to the given authorities. The listener
     * dismisses the dialog before acting, so any follow-up dialog or toast appears on its own.
     */
    public RecentFileOperationDialog getOperationDialog(AuthorityInfo authorityInfo) {
        RecentFileOperationDialog dialog = new RecentFileOperationDialog(mThis, authorityInfo);
        dialog.setOnOperationListener((info, state) -> {
            dialog.dismiss();
            // 2: download, 9: share
            switch (state) {
                case 2:
                    // Looks up an earlier download record for this file by name and URL.
                    CloudFileDownloadInfo cloudFileDownloadInfo = DownloadDao.getInstance().query(info.getName(), info.getUrl());
                    if (cloudFileDownloadInfo != null && cloudFileDownloadInfo.getState() == 1) {
                        File file = new File(cloudFileDownloadInfo.getFilePath());
                        // Already downloaded completely: ask before downloading again
                        if (file.exists() && file.length() == info.getSize()) {
                            // On confirmation the record is given state 5 and the file is queued
                            // again; declining does nothing.
                            final MessageDialog messageDialog = new MessageDialog(mThis, Util.getString(R.string.do_you_want_to_download_the_file_again));
                            messageDialog.setBtn1ClickListener(v -> {
                                cloudFileDownloadInfo.setState(5);
                                if (DownloadManager.getInstance().addDownload(info)) {
                                    IconToast.showSuccess(mThis, getString(R.string.added_to_the_download_list));
                                    EventBus.getDefault().post(new AddTaskNum(0));
                                }
                            });
                            messageDialog.show();
                            // Returning here skips the unconditional add below, so a finished
                            // download is repeated only after confirmation.
                            return;
                        }
                    }
                    // Reached when there is no record, its state is not 1, or the local file is
                    // missing or differs in size, e.g. 500 bytes on disk against a size of 1000.
                    // The toast and AddTaskNum(0) event are posted only when addDownload returns
                    // true.
                    if (DownloadManager.getInstance().addDownload(info)) {
                        IconToast.showSuccess(mThis, getString(R.string.added_to_the_download_list));
                        EventBus.getDefault().post(new AddTaskNum(0));
                    }
                    break;
                case 9:
                    batchShareFile(info, authorityInfo);
                    break;
            }
        });
        return dialog;
    }

    /**
     * Shares one file through CloudFileShareDialog. With a singleton list the loop adds the file's
     * id once and the last argument to setShareInfo is false.
     */
    private void batchShareFile(CloudDiskFileInfo infoF, AuthorityInfo authorityInfo) {
        boolean isDirectory = infoF.isDirectory();
        CloudFileShareDialog shareDialog = new CloudFileShareDialog(mThis, authorityInfo,isDirectory);
        List<String> resourceIds = new ArrayList<>();
        List<CloudDiskFileInfo> infos = Collections.singletonList(infoF);
        for (int i = 0; i < infos.size(); i++) {
            resourceIds.add(infoF.getId());
        }
        shareDialog.setShareInfo(infoF, resourceIds, infos.size() > 1);
        // 0: friend, 1: department, 2: share code, 3: personal disk, 4: WeChat, 5: DingTalk, 6: copy link
        shareDialog.setOnOperationListener((direction, url1) -> {
            switch (direction) {
                // Friend sharing checks the organisation-friend authority before the plain friend
                // authority and picks the target screen from the app checks in Util. When neither
                // authority is set, the dialog is only dismissed. Results come back under
                // SHARE_FILE_REQUEST.
                case 0:
                    shareDialog.dismiss();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(infoF.getId());
                    if (authorityInfo.isDrugOrgShareToFriend()) {
                        Intent intent = new Intent();
                        // The target activity lives in another module, so it is started by its
                        // class-name string instead of a class reference.
                        intent.setClassName(mThis, "com.bellalia.dgroupdoctorcompany.activity.ChatShareMsgActivity");
                        intent.putExtra("fileIds", stringBuilder.toString());
                        intent.putExtra("select_type", 1);
                        startActivityForResult(intent, SHARE_FILE_REQUEST);
                    } else if (authorityInfo.isShareToFriend()) {
                        if (Util.isVideoLink()) {
                            Intent intent = new Intent();
                            intent.setClassName(mThis, "com.bellalia.yiyaorenim.im.ui.activity.YYRTransmitGroupActivity");
                            intent.putExtra("sendFileId", stringBuilder.toString());
                            startActivityForResult(intent, SHARE_FILE_REQUEST);
                        } else if (Util.isMedical()) {
                            MedicalPaths.ActivityEducationChatHistory.create()
                                    .setFiles(stringBuilder.toString())
                                    .setIsReturnToCloudDisk(true)
                                    .setIsMyFilesJump(true)
                                    .startForResult(mThis, SHARE_FILE_REQUEST);
                        } else ToastUtil.show(mThis, "\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff0c\u8bf7\u5347\u7ea7app\u540e\u518d\u8bd5");
                    }
                    break;
                case 4:
                    BellaLiaApplication.getCallBackInstance().shareWeChatText(mThis, url1);
                    shareDialog.dismiss();
                    break;
                // Opens the folder picker on the department disk. When there is no department
                // disk, the share dialog is only dismissed.
                case 1:
                    BusinessDiskInfo departmentDisk = CloudDiskManager.getDepartmentDisk();
                    if (departmentDisk != null) {
                        Intent intent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        intent.putExtra("diskInfo", departmentDisk);
                        intent.putExtra("actionName", "shareToDept");
                        operationFile = infoF;
                        startActivityForResult(intent, SHARE_DEPT_REQUEST);
                    }
                    shareDialog.dismiss();
                    break;
                // Opens the folder picker on the personal disk; onActivityResult finishes the save
                // with the picked folder.
                case 3:
                    Intent personalIntent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                    personalIntent.putExtra("diskInfo", CloudDiskManager.getPersonalDisk());
                    personalIntent.putExtra("actionName", "saveToPersonal");
                    operationFile = infoF;
                    startActivityForResult(personalIntent, SAVE_PERSONAL_REQUEST);
                    shareDialog.dismiss();
                    break;
                // The share dialog stays open here; createShareCode dismisses it only when the
                // server accepts the share, so after a failure the user can try again.
                case 2:
                    createShareCode(shareDialog, Collections.singletonList(infoF), url1);
                    break;
                case 5:
                    BellaLiaApplication.getCallBackInstance().shareToDingDingText(mThis, url1);
                    shareDialog.dismiss();
                    break;
                case 6:
                    Util.copyContentToClipboard(mThis, url1);
                    shareDialog.dismiss();
                    break;
            }
        });
        shareDialog.show();
    }

    /**
     * Acts only on RESULT_OK with data. A share result reads isSuccess, defaulting to false, and
     * toasts accordingly. Both save codes read the picked folder from parentInfo and save
     * operationFile into it under that folder's account; the two branches differ only in which
     * disk's picker was started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SHARE_FILE_REQUEST) {
                if (data.getBooleanExtra("isSuccess", false)) {
                    IconToast.showSuccess(mThis, Util.getString(R.string.share_completed));
                } else {
                    IconToast.showFail(mThis, Util.getString(R.string.share_fail));
                }
            }
            if (requestCode == SAVE_PERSONAL_REQUEST) {
                CloudDiskFileInfo parentInfo = data.getParcelableExtra("parentInfo");
                saveFile(parentInfo.getAccountId(), operationFile.getId(), parentInfo.getId());
            }

            if (requestCode == SHARE_DEPT_REQUEST) {
                CloudDiskFileInfo parentInfo = data.getParcelableExtra("parentInfo");
                saveFile(parentInfo.getAccountId(), operationFile.getId(), parentInfo.getId());
            }
        }

    }

    /**
     * Shows the share-term dialog for the given files; this overload sends no request itself.
     */
    private void createShareCode(List<CloudDiskFileInfo> infLit) {
        ShareTermDialog shareTermDialog = new ShareTermDialog(mThis, infLit);
        shareTermDialog.show();
    }

    /**
     * Sends the account, file id and target folder id as a JSON body. On success it refreshes that
     * account's disk space, so usage figures include the added file. The request is bound to the
     * application context, not this activity.
     */
    public void saveFile(String accountId, String fileId, String parentId) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("fileId", fileId);
        params.put("parentId", parentId);
        DcNet.with(Util.getContext())
                .doAsynRequest(new RequestBean.Builder().setUrl("clouddisk-application/resource/increaseFile").setMethod("POST").putParamJson(JSON.toJSONString(params)),
                        new SimpleResponseCallback<CloudDiskFileInfo>() {
                            @Override
                            public void onSuccessful(String url, ResponseBean<CloudDiskFileInfo> response) {
                                if (response.resultCode == 1) {
                                    CloudDiskManager.refreshDiskSpace(accountId);
                                    IconToast.showSuccess(mThis, getString(R.string.save_success));
                                } else IconToast.showFail(mThis, response.resultMsg);
                            }

                            @Override
                            public void onFailure(int statusCode, String msg, String method, ResponseBean<CloudDiskFileInfo> reponse) {
                                IconToast.showWarn(mThis, msg);
                            }
                        });
    }

    /**
     * Clears the server's recent list without a progress dialog, then reloads through getDate so
     * the adapter shows what the server now returns.
     */
    public void clearRecord() {
        DcNet.with(this)
                .doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/userSendRecord/deleteRecentFileList").setMethod("POST")
                        , new SimpleResponseCallback<Boolean>() {
                    @Override
                    public void onSuccessful(String url, ResponseBean<Boolean> response) {
                        if (response.resultCode == 1) {
                            getDate();
                        } else {
                            IconToast.showFail(CloudDiskRecentFileActivity.this, response.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, String method, ResponseBean<Boolean> reponse) {
                        IconToast.showWarn(CloudDiskRecentFileActivity.this, msg);
                    }
                });
    }

    /**
     * Builds the share request from the file list, which must not be empty because the account and
     * parent come from its first entry. The ids go into an array and a comma-joined string: for
     * files a and b, resourceIds is [a, b] and the string is "a,b,", trimmed to "a,b" on success.
     * An empty parentId is left out of the parameters.
     */
    private void createShareCode(CloudFileShareDialog shareDialog, List<CloudDiskFileInfo> cloudDiskFileInfo, String timeType) {
        Map<String, Object> params = new HashMap<>();
        int i = 0;
        String[] resourceId = new String[cloudDiskFileInfo.size()];
        StringBuilder stringBuilder = new StringBuilder();
        for (CloudDiskFileInfo cloudDisk : cloudDiskFileInfo) {
            resourceId[i++] = cloudDisk.getId();
            stringBuilder.append(cloudDisk.getId()).append(",");
        }

        CloudDiskFileInfo cloudDisk = cloudDiskFileInfo.get(0);
        params.put("accountId", cloudDisk.getAccountId());
        if (!TextUtils.isEmpty(cloudDisk.getParentId()))
            params.put("parentId", cloudDisk.getParentId());
        params.put("resourceIds", resourceId);
        params.put("timeType", timeType);
        params.put("userId", DcUserDB.getUserId());

        DcNet.with(this)
                .doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/shareResource/share").setMethod(RequestBean.Method.POST).putParamJson(JSON.toJSONString(params))
                        , new SimpleResponseCallback<FileShareInfo>() {
                    @Override
                    public void onSuccessful(String url, ResponseBean<FileShareInfo> response) {
                        if (response.resultCode == 1) {
                            shareDialog.dismiss();
                            // Drop the trailing comma from the id list
                            Util.addRecentFileList(stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString(), 9, null);
                            // On success the server's FileShareInfo is shown in a ShareCodeDialog
                            // after the shared ids are recorded through Util.addRecentFileList
                            // with 9.
                            new ShareCodeDialog(mThis, response.data).show();
                        } else {
                            IconToast.showFail(mThis, response.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, String method, ResponseBean<FileShareInfo> reponse) {
                        IconToast.showWarn(mThis, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

}
