/*
 * Searches cloud-disk files by name and shows the results in a pull-to-refresh list that loads one
 * page at a time. Every query passes through search(). It comes from the keyboard search action, a
 * history tag, or a pull gesture. search() records the query in history and picks the
 * personal-disk endpoint when accountId is set, or the organization endpoint otherwise. Both
 * endpoints report to one shared callback, which replaces or appends rows depending on pageIndex.
 * An item's operation button first resolves per-account authority, then opens an operation dialog.
 * Moves and saves store operationFile, launch a folder picker, and finish in onActivityResult.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.common.widget.TagCloudLayout;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskSearchFileAdapter;
import com.bellalia.mobileclouddisk.clouddisk.db.DownloadDao;
import com.bellalia.mobileclouddisk.clouddisk.db.SearchHistoryDao;
import com.bellalia.mobileclouddisk.clouddisk.dialog.CloudFileOperationDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.CloudFileShareDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.EditTextDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareCodeDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareTermDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.TranslateDialog;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.DeleteCloudFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.PageResult;
import com.bellalia.mobileclouddisk.clouddisk.entity.SearchHistoryAdapter;
import com.bellalia.mobileclouddisk.clouddisk.entity.SearchHistoryInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.AddTaskNum;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.OperationFileEvent;
import com.bellalia.mobileclouddisk.clouddisk.manager.CloudDiskManager;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.router.medical.proxy.MedicalPaths;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class CloudDiskSearchActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    View clHistory;
    TagCloudLayout tclHistory;
    PullToRefreshRecyclerView rvSearchList;
    EditText etSearch;
    /**
     * Created with the field so it exists before onCreate attaches it. The search callback, delete
     * and rename all change this same list.
     */
    CloudDiskSearchFileAdapter adapter = new CloudDiskSearchFileAdapter();
    /**
     * Read from the intent extras. A non-empty value sends searches to the personal-disk endpoint;
     * an empty or null value sends them to the organization endpoint.
     */
    private String accountId;
    /**
     * Optional folder id from the intent. It is sent as folderId only in personal-disk searches,
     * and only when it is non-empty.
     */
    private String parentId;
    /**
     * Caches authority per account id. Entries are added only on a successful lookup and are never
     * removed here, so each account is queried at most once while lookups keep succeeding.
     */
    private Map<String, AuthorityInfo> authorityMap = new HashMap<>();
    /**
     * Overwritten each time getOperationDialog runs, so it always refers to the most recently
     * built dialog.
     */
    private CloudFileOperationDialog operationDialog;
    private SearchHistoryAdapter tagAdapter;
    private SearchHistoryDao historyDao;
    /**
     * Request codes that onActivityResult uses to tell which launched screen is returning. The
     * move flow uses the literal 9527 instead of a constant.
     */
    private static final int SHARE_FILE_REQUEST = 10003;
    /**
     * Matched only in onRequestPermissionsResult. Nothing in this class requests a permission with
     * it.
     */
    private static final int PERMISSION_REQUEST = 10004;
    private static final int SAVE_PERSONAL_REQUEST = 10005;
    private static final int SHARE_DEPT_REQUEST = 10006;
    /**
     * Footer row that is added when a page comes back empty and removed when a page has rows.
     */
    private TextView footerView;
    /**
     * Last query that search() accepted. Rename reads it to re-run the same search after a
     * successful change.
     */
    String key = "";
    /**
     * Zero-based page number sent with each search. Zero means the next result replaces the list;
     * any higher value means it is appended. Pull-up raises it before the request, and both
     * failure paths lower it again.
     */
    private int pageIndex = 0;
    /**
     * File waiting for a destination folder. It must be set before the picker is launched, because
     * onActivityResult reads it when the picker returns.
     */
    private CloudDiskFileInfo operationFile;
    /**
     * Single callback shared by both search endpoints. How it handles results depends only on
     * pageIndex as it stands when the response arrives.
     */
    private SimpleResponseCallback<PageResult<CloudDiskFileInfo>> callback = new SimpleResponseCallback<PageResult<CloudDiskFileInfo>>() {
        @Override
        public void onSuccessful(String result, ResponseBean<PageResult<CloudDiskFileInfo>> responseBean) {
            // Parses the raw JSON again through a Gson TypeToken, which keeps the full nested
            // generic type. This way the page's list elements come back as CloudDiskFileInfo
            // objects.
            ResponseBean<PageResult<CloudDiskFileInfo>> responseBean1 = new Gson().fromJson(result, new TypeToken<ResponseBean<PageResult<CloudDiskFileInfo>>>() {
            }.getType());
            if (responseBean1.resultCode == 1) {
                // Example: after a pull-up, pageIndex is 1, so the 20 new rows are appended to the
                // first page. A pull-down or a fresh search sets it back to 0, which replaces the
                // list.
                if (pageIndex == 0)
                    adapter.setData(responseBean1.data.getPageData()); else adapter.insert(responseBean1.data.getPageData());
                // An empty page is treated as the end of the results. Example: if page 2 returns 0
                // rows, the "no more documents" footer appears. Any later page with rows removes
                // the footer again.
                if (responseBean1.data.getPageData().size() != 0) {
                    adapter.removeFooterView(footerView);
                } else {
                    adapter.addFooterView(footerView);
                }
            } else {
                // Rolls back the increment made by pull-up, so the next pull-up asks for the same
                // page again. Example: if page 3 fails, pageIndex drops to 2, and the next pull-up
                // returns it to 3.
                if (pageIndex > 0) pageIndex -= 1;
                ToastUtil.showToast(mThis, responseBean1.resultMsg);
            }
        }

        @Override
        public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<PageResult<CloudDiskFileInfo>> backData) {
            if (pageIndex > 0) pageIndex -= 1;
            IconToast.showWarn(mThis, errCode);
        }

        @Override
        public void onFinish() {
            // Runs after either success or failure. It closes the progress dialog and stops the
            // refresh animation, so neither stays on screen after an error.
            super.onFinish();
            ProgressDialogUtil.dismiss(mDialog);
            rvSearchList.onRefreshComplete();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_search);
        rvSearchList = findViewById(R.id.rv_search_list);
        etSearch = findViewById(R.id.et_search);
        clHistory = findViewById(R.id.cl_history);
        tclHistory = findViewById(R.id.tcl_history);
        footerView = getFooterView();
        footerView.setText(getString(R.string.there_are_no_more_documents));
        // Takes accountId and parentId from the intent extras through the router path helper. Both
        // values stay fixed for the life of the activity.
        MobileCloudDiskapiPaths.ActivityCloudDiskSearchActivity search = MobileCloudDiskapiPaths.ActivityCloudDiskSearchActivity.with(getIntent().getExtras());
        accountId = search.getAccountId();
        parentId = search.getParentId();
        historyDao = SearchHistoryDao.getInstance();
        // BOTH turns on pull-down, which restarts at page 0, and pull-up, which loads the next
        // page. Both are handled by the listener set further down.
        rvSearchList.setMode(PullToRefreshBase.Mode.BOTH);
        rvSearchList.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        rvSearchList.getRefreshableView().addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        rvSearchList.getRefreshableView().setAdapter(adapter);
        adapter.setEmptyView(findViewById(R.id.tv_empty));

        // Reacts only to the keyboard's search action, which always starts again from page 0.
        // Returning true consumes that action. Any other action returns false and falls through to
        // the default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageIndex = 0;
                search(etSearch.getText().toString().trim());
                return true;
            }
            return false;
        });

        // The ("all", 1) pair passed here is the same pair used by addHistory and clearList, so
        // all three read and write the same history set. The panel is hidden when the list is null
        // or empty, and tagAdapter is only created when there is history.
        List<SearchHistoryInfo> historyInfoList = historyDao.queryList("all", 1);
        if (historyInfoList == null || historyInfoList.isEmpty()) {
            clHistory.setVisibility(View.GONE);
        } else {
            clHistory.setVisibility(View.VISIBLE);
            tagAdapter = new SearchHistoryAdapter(this);
            tclHistory.setAdapter(tagAdapter);
            tagAdapter.setList(historyInfoList);
        }

        // A tapped tag fills the search box, puts the cursor at the end, and runs a fresh
        // first-page search for that text.
        tclHistory.setItemClickListener(position -> {
            SearchHistoryInfo item = tagAdapter.getItem(position);
            etSearch.setText(item.getName());
            etSearch.setSelection(item.getName().length());
            pageIndex = 0;
            search(item.getName());
        });

        // Records the file as recently viewed and attaches the currently loaded result list to the
        // item. It then converts the item with toArchiveItem and opens the archive detail screen.
        adapter.setOnItemClickListener((helper, viewType, item) -> {
            //增加最近查看记录
            Util.addRecentFileList(item.getId(), 1, null);
            item.setItems(adapter.getData());
            NewAppArchiveUtils.goArchiveDetailActivity(mThis, 16, item.toArchiveItem(), null);
        });

        // Resolves permissions for the item's account first, either from the cache or from the
        // network. Only then is the dialog built with them. The lambda returns null because
        // Function1 is typed with Void.
        adapter.setOnFileOperationListener(item -> getAuthority(item.getAccountId(), authorityInfo -> {
            CloudFileOperationDialog operationDialog = getOperationDialog(item.getAccountId(), authorityInfo);
            operationDialog.show(item);
            return null;
        }));

        rvSearchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down always reloads from the first page, using the current text in the
                // search box.
                pageIndex = 0;
                search(etSearch.getText().toString().trim());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                String text = etSearch.getText().toString().trim();
                // The page advances only when there is text. With empty text, search() shows a
                // warning and ends the refresh without sending a request, so pageIndex stays where
                // it was.
                if (!TextUtils.isEmpty(text)) pageIndex += 1;
                search(text);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.iv_clear_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            //退出当前界面
            finish();
        } else if (id == R.id.tv_clear)  {
            //清除搜索历史数据
            MessageDialog dialog = new MessageDialog(this, getString(R.string.whether_to_Clear_Search_History));
            // Only after the user confirms are the stored history, with the same ("all", 1) pair,
            // and the tags on screen both cleared.
            dialog.setBtn1ClickListener(view -> {
                historyDao.clearList("all", 1);
                tagAdapter.clear();
            });
            dialog.show();
        } else if (id == R.id.iv_clear_text) {
            // Empties only the input box. The listed results and the stored key are left as they
            // are.
            etSearch.setText("");
        }
    }


    /**
     * Callers set pageIndex before calling. For an empty key, onRefreshComplete is called here
     * because no request, and so no onFinish, will follow to stop the pull animation.
     */
    final void search(String key) {
        if (TextUtils.isEmpty(key)) {
            IconToast.showWarn(this, getString(R.string.please_enter_the_text_and_try_again));
            rvSearchList.onRefreshComplete();
            return;
        }
        // Rewrites the box and moves the cursor to the end, so searches started from a history tag
        // or from rename show the query that was sent.
        this.key = key;
        etSearch.setText(key);
        etSearch.setSelection(key.length());
        Util.hideKeyboard(etSearch);
        clHistory.setVisibility(View.GONE);
        adapter.setKey(key);

        // History is recorded on every call, including pull-up page loads. After that, a non-empty
        // accountId chooses the personal search with its folder filter, and an empty one chooses
        // the organization search.
        if (!TextUtils.isEmpty(accountId)) {
            historyDao.addHistory(key, "all", 1);
            searchMyCloudDisk(key);
        } else {
            historyDao.addHistory(key, "all", 1);
            searchOrganization(key);
        }
    }

    /**
     * On a cache hit, the function runs at once with no request. On a miss, a GET is sent by
     * account id. The function is invoked only when resultCode is 1, so on any other code, or on a
     * network failure, the operation dialog never opens. The progress dialog is closed on every
     * path of the request.
     */
    private void getAuthority(final String accountId, final Function1<AuthorityInfo, Void> function) {
        AuthorityInfo authorityInfo = authorityMap.get(accountId);
        if (authorityInfo != null) function.invoke(authorityInfo); else {
            ProgressDialogUtil.show(mDialog);
            DcNet.with(this).doAsynRequest(new RequestBean.Builder().setMethod("GET").setUrl(String.format("clouddisk-application/authority/queryAuthorityList/%s", accountId)), new SimpleResponseCallback<AuthorityInfo>() {
                @Override
                public void onSuccessful(String result, ResponseBean<AuthorityInfo> backData) {
                    if (backData.resultCode == 1) {   //文件操作权限
                        authorityMap.put(accountId, backData.data);
                        function.invoke(backData.data);
                    } else {
                        IconToast.showWarn(mThis, backData.resultMsg);
                    }
                    ProgressDialogUtil.dismiss(mDialog);
                }

                @Override
                public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<AuthorityInfo> backData) {
                    IconToast.showWarn(mThis, errCode);
                    ProgressDialogUtil.dismiss(mDialog);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled. A cancelled picker or share screen
        // does nothing here.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SHARE_FILE_REQUEST) {//分享成功返回
                if (data.getBooleanExtra("isSuccess", false)) {
                    IconToast.showSuccess(mThis, Util.getString(R.string.share_completed));
                } else {
                    IconToast.showFail(mThis, Util.getString(R.string.share_fail));
                }
            } else if (requestCode == 9527) {
                if (operationFile != null) {
                    CloudDiskFileInfo fileInfo = data.getParcelableExtra("parentInfo");
                    moveFile(operationFile, fileInfo.getId());
                }
            } if (requestCode == SAVE_PERSONAL_REQUEST) {
            CloudDiskFileInfo fileInfo = data.getParcelableExtra("parentInfo");
            saveFile(fileInfo.getAccountId(), operationFile.getId(), fileInfo.getId());
            } if (requestCode == SHARE_DEPT_REQUEST) {
                CloudDiskFileInfo fileInfo = data.getParcelableExtra("parentInfo");
                saveFile(fileInfo.getAccountId(), operationFile.getId(), fileInfo.getId());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Only the first permission and its first result are checked. Success requires that
            // the first permission is read external storage and that it was granted.
            if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IconToast.showSuccess(this, getString(R.string.successful_access));
            } else {
                IconToast.showFail(this, getString(R.string.failed_to_obtain_permission));
            }
        }
    }

    /**
     * 搜索我的云盘
     */
    private void searchMyCloudDisk(String key) {
        // Request body for the personal-disk search, with fixed fileType and sort values and a
        // page size of 20. Example: the third page sends pageIndex 2.
        Map<String, Object> data = new HashMap<>();
        data.put("accountId", accountId);
        data.put("fileType", 0);
        data.put("fileNameKey", key);
        data.put("sortAttr", 2);
        data.put("sortType", -1);
        data.put("pageIndex", pageIndex);
        data.put("pageSize", 20);
        if (!TextUtils.isEmpty(parentId)) {
            data.put("folderId", parentId);
        }

        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryFilePageByCondition")
                .setMethod("POST")
                .putParamJson(JSON.toJSONString(data));
        // The progress dialog shown here is closed in the shared callback's onFinish, whatever the
        // outcome.
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(builder, callback);
    }

    private void searchOrganization(String key) {
        // The organization search sends only the file name and paging as form parameters, with no
        // account or folder restriction.
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryFilePageByName")
                .setMethod("POST")
                .putParam("fileName", key)
                .putParam("pageIndex", pageIndex)
                .putParam("pageSize", 20);
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(builder, callback);
    }

    /**
     * Footer built in code: 12sp grey text centered in a full-width row 57dp high.
     */
    private TextView getFooterView() {
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Util.getColor(R.color.color_999999));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPx(57)));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Builds a new dialog on every call. Its listener closes the dialog before acting on the
     * chosen type. Types that need a folder store the item in operationFile and launch a picker
     * for a result.
     */
    public CloudFileOperationDialog getOperationDialog(String accountId, AuthorityInfo info) {
        operationDialog  = new CloudFileOperationDialog(mThis, info);
        operationDialog.setOnOperationListener((item, type) -> {
            operationDialog.dismiss();
            switch (type) {
                case 0: //重命名
                    renameFile(item);
                    break;
                case 1: //移动
                    Intent intent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                    intent.putExtra("diskInfo", CloudDiskManager.getDiskInfo(item.getAccountId()));
                    // Stored before launching the picker so that the 9527 branch of
                    // onActivityResult knows which file to move.
                    operationFile = item;
                    startActivityForResult(intent, 9527);
                    break;
                case 2: //下载

                    // Looks for an existing download record with the same name and URL. A prompt
                    // appears only for a record in state 1 whose file on disk has exactly the
                    // item's size. Example: for an item of 2048 bytes, a 2048-byte file prompts,
                    // while a 1000-byte file downloads straight away.
                    CloudFileDownloadInfo downloadInfo = DownloadDao.getInstance().query(item.getName(), item.getUrl());
                    if (downloadInfo != null && downloadInfo.getState() == 1) {
                        File oldFile = new File(downloadInfo.getFilePath());
                        if (oldFile.exists() &&  oldFile.length() == item.getSize()) {
                            MessageDialog messageDialog = new MessageDialog(mThis, Util.getString(R.string.do_you_want_to_download_the_file_again));
                            messageDialog.setBtn1ClickListener(view -> {
                                downloadInfo.setState(5);
                                if (DownloadManager.getInstance().addDownload(item)) {
                                    IconToast.showSuccess(mThis, getString(R.string.added_to_the_download_list));
                                    // The task event is posted only when addDownload reports that
                                    // the item was added.
                                    EventBus.getDefault().post(new AddTaskNum(0));
                                }
                            });
                            messageDialog.show();
                            // Returns without running the add below, so in this case the download
                            // starts only if the user confirms.
                            return;
                        }
                    }
                    if (DownloadManager.getInstance().addDownload(item)) {
                        IconToast.showSuccess(mThis, getString(R.string.added_to_the_download_list));
                        EventBus.getDefault().post(new AddTaskNum(0));
                    }
                    break;
                case 3: //分享到部门
                    // When there is no department disk, nothing happens and no message is shown.
                    BusinessDiskInfo departmentDisk = CloudDiskManager.getDepartmentDisk();
                    if (departmentDisk != null) {
                        Intent shareToDeptIntent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        shareToDeptIntent.putExtra("diskInfo", departmentDisk);
                        shareToDeptIntent.putExtra("actionName", "shareToDept");
                        operationFile = item;
                        startActivityForResult(shareToDeptIntent, SHARE_DEPT_REQUEST);
                    }
                    break;
                case 4: //翻译全文
                    translateFile(item);
                    break;
                case 5: //删除
                    MessageDialog messageDialog = new MessageDialog(mThis, Util.getString(R.string.are_you_sure_to_delete_the_selected_file));
                    messageDialog.setBtn1ClickListener(view -> deleteFiles(item));
                    messageDialog.show();
                    break;
                case 6: //分享给朋友
                    MedicalPaths.ActivityEducationChatHistory.create().setFiles(item.getId())
                            .setIsMyFilesJump(true).setIsReturnToCloudDisk(true).startForResult(mThis, SHARE_FILE_REQUEST);
                    break;
                case 7: //保存到我的云盘
                    // When there is no personal disk, the action does nothing.
                    BusinessDiskInfo personalDisk = CloudDiskManager.getPersonalDisk();
                    if (personalDisk != null) {
                        Intent saveToPersonalIntent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        saveToPersonalIntent.putExtra("diskInfo", personalDisk);
                        saveToPersonalIntent.putExtra("actionName", "saveToPersonal");
                        operationFile = item;
                        startActivityForResult(saveToPersonalIntent, SAVE_PERSONAL_REQUEST);
                    }
                    break;
                case 8: //生成分享码
                    // This single-argument overload only opens the term dialog. The request that
                    // actually creates the share code is in the other overload, which runs from
                    // the share dialog.
                    createShareCode(Collections.singletonList(item));
                    break;
                case 9: //分享
                    batchShareFile(item, info);
                    break;
            }
        });
        return operationDialog;
    }

    /**
     * 分享文件
     */
    private void batchShareFile(final CloudDiskFileInfo fileInfo, final AuthorityInfo authority) {
        // fileList always holds exactly one element. So fileIds gets one id, and the multi flag
        // passed to setShareInfo evaluates to false.
        boolean isDir = fileInfo.isDirectory();
        final CloudFileShareDialog shareDialog = new CloudFileShareDialog(mThis, authority, isDir);
        List<String> fileIds = new ArrayList<>();
        List<CloudDiskFileInfo> fileList = Collections.singletonList(fileInfo);
        boolean isMulti = false;
        for (int i = 0; i < fileList.size(); i++) {
            fileIds.add(fileInfo.getId());
        }
        shareDialog.setShareInfo(fileInfo, fileIds, fileList.size() > 1 ? true : isMulti);
        // The listener receives the chosen position and a string argument. Most cases share that
        // string as a link. Position 2 sends the same value as timeType when it creates a share
        // code.
        shareDialog.setOnOperationListener((position, link) -> {
            switch (position) {
                case 0: //分享给朋友
                    shareDialog.dismiss();
                    StringBuilder fileIds1 = new StringBuilder();
                    fileIds1.append(fileInfo.getId());
                    // The drug-organization friend share is checked first and launches a
                    // chat-share screen by class name. Otherwise, when plain friend sharing is
                    // allowed, the target is picked by the Util checks. If neither permission
                    // holds, the dialog just closes.
                    if (authority.isDrugOrgShareToFriend()) {
                        Intent intent = new Intent();
                        intent.setClassName(mThis, "com.bellalia.dgroupdoctorcompany.activity.ChatShareMsgActivity");
                        intent.putExtra("fileIds", fileIds1.toString());
                        intent.putExtra("select_type", 1);
                        startActivityForResult(intent, SHARE_FILE_REQUEST);
                    } else if (authority.isShareToFriend()) {
                        if (Util.isVideoLink()) {
                            Intent intent = new Intent();
                            intent.setClassName(mThis, "com.bellalia.yiyaorenim.im.ui.activity.YYRTransmitGroupActivity");
                            intent.putExtra("sendFileId", fileIds1.toString());
                            startActivityForResult(intent, SHARE_FILE_REQUEST);
                        } else if (Util.isMedical()){
                            MedicalPaths.ActivityEducationChatHistory.create().setFiles(fileIds1.toString())
                                    .setIsReturnToCloudDisk(true).setIsMyFilesJump(true).startForResult(mThis, SHARE_FILE_REQUEST);
                        } else {
                            ToastUtil.show(mThis, "暂不支持该功能，请升级app后再试");
                        }
                    }
                    break;
                case 1: //分享到部门
                    // The share dialog closes even when there is no department disk and nothing
                    // was launched.
                    BusinessDiskInfo departmentDisk = CloudDiskManager.getDepartmentDisk();
                    if (departmentDisk != null) {
                        Intent shareToDeptIntent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        shareToDeptIntent.putExtra("diskInfo", departmentDisk);
                        shareToDeptIntent.putExtra("actionName", "shareToDept");
                        operationFile = fileInfo;
                        startActivityForResult(shareToDeptIntent, SHARE_DEPT_REQUEST);
                    }
                    shareDialog.dismiss();
                    break;
                case 2: //生成分享码
                    // The share dialog stays open here. createShareCode closes it only when the
                    // server accepts the request.
                    createShareCode(shareDialog, Collections.singletonList(fileInfo), link);
                    break;
                case 3: //保存到我的云盘
                    Intent saveToPersonalIntent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                    saveToPersonalIntent.putExtra("diskInfo", CloudDiskManager.getPersonalDisk());
                    saveToPersonalIntent.putExtra("actionName", "saveToPersonal");
                    operationFile = fileInfo;
                    startActivityForResult(saveToPersonalIntent, SAVE_PERSONAL_REQUEST);
                    shareDialog.dismiss();
                    break;
                case 4: //分享到微信会话
                    // The link is passed as plain text to the application callback's chat-share
                    // method. The next case does the same with a second method.
                    BellaLiaApplication.getCallBackInstance().shareWeChatText(mThis, link);
                    shareDialog.dismiss();
                    break;
                case 5: //分享到钉钉会话
                    BellaLiaApplication.getCallBackInstance().shareToDingDingText(mThis, link);
                    shareDialog.dismiss();
                    break;
                case 6: //复制链接
                    Util.copyContentToClipboard(mThis, link);
                    shareDialog.dismiss();
                    break;
            }
        });
        shareDialog.show();
    }

    /**
     * 生成分享码
     */
    private void createShareCode(List<CloudDiskFileInfo> fileList) {
        ShareTermDialog termDialog = new ShareTermDialog(mThis, fileList);
        termDialog.show();
    }

    /**
     * 删除文件
     */
    private void deleteFiles(final CloudDiskFileInfo fileInfo) {
        // The body holds the file's account, its current parent and its id. On success the row is
        // removed locally, the account's disk space is refreshed, and an event is posted so other
        // subscribers can update.
        DeleteCloudFileInfo deleteCloudFileInfo = new DeleteCloudFileInfo(fileInfo.getAccountId(), fileInfo.getParentId());
        deleteCloudFileInfo.addIds(fileInfo);
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl("/clouddisk-application/resource/deleteResource")
                .putParamJson(JSON.toJSONString(deleteCloudFileInfo));
        DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<Boolean>() {
            @Override
            public void onSuccessful(String result, ResponseBean<Boolean> backData) {
                if (backData.resultCode == 1) {
                    IconToast.showSuccess(mThis, Util.getString(R.string.delete_completed));
                    adapter.remove(fileInfo);
                    CloudDiskManager.refreshDiskSpace(fileInfo.getAccountId());
                    OperationFileEvent event = new OperationFileEvent(1, fileInfo);
                    EventBus.getDefault().post(event);
                } else {
                    IconToast.showFail(mThis, backData.resultMsg);
                }
            }

            @Override
            public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<Boolean> backData) {
                IconToast.showWarn(mThis, backData.resultMsg);
            }
        });
    }

    /**
     * 重命名
     */
    private void renameFile(final CloudDiskFileInfo fileInfo) {
        // The edit box is pre-filled with the full name. Only the base name is selected. Example:
        // for "report.pdf" with suffix "pdf", the selection is 10 - (3 + 1) = 6 characters, which
        // is "report". With an empty suffix, the whole name is selected.
        EditTextDialog fileTitleDialog = new EditTextDialog(mThis);
        fileTitleDialog.setTitle(Util.getString(R.string.rename));
        fileTitleDialog.setContent(fileInfo.getName());
        fileTitleDialog.setSelection(0, fileInfo.getName().length() - (fileInfo.getSuffix().length() == 0 ? 0 : fileInfo.getSuffix().length() + 1));
        fileTitleDialog.setOnTextListener(text -> {
            String newName = text.trim();
            // Invalid input returns early without closing the dialog, so the user can correct the
            // name. The trimmed name must be non-empty and at most 500 characters.
            if (TextUtils.isEmpty(newName)) {
                IconToast.showWarn(mThis, getString(R.string.name_empty));
                return;
            }
            if (newName.length() > 500) {
                IconToast.showWarn(mThis, getString(R.string.name_length_limit));
                return;
            }
            RequestBean.Builder builder = new RequestBean.Builder()
                    .setUrl("/clouddisk-application/resource/updateResourceName")
                    .setMethod("POST")
                    .putParam("id", fileInfo.getId())
                    .putParam("newName", newName)
                    .putParam("accountId", fileInfo.getAccountId())
                    .putParam("type", fileInfo.getType());
            DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<CloudDiskFileInfo>() {
                @Override
                public void onSuccessful(String result, ResponseBean<CloudDiskFileInfo> backData) {
                    if (backData.resultCode == 1) {
                        // Name and suffix are taken from the server's response rather than the
                        // typed text, so the row shows the name as the server stored it.
                        fileInfo.setName(backData.data.getName());
                        fileInfo.setSuffix(backData.data.getSuffix());
                        adapter.update(fileInfo);
                        IconToast.showSuccess(mThis, Util.getString(R.string.edit_completed));
                        // Re-runs the last query from the first page, so the list is reloaded in
                        // the server's order with the new name.
                        pageIndex = 0;
                        search(key);
                        fileTitleDialog.dismiss();
                        OperationFileEvent event = new OperationFileEvent(3, fileInfo);
                        EventBus.getDefault().post(event);
                    } else {
                        IconToast.showFail(mThis, backData.resultMsg);
                    }
                }

                @Override
                public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<CloudDiskFileInfo> backData) {
                    IconToast.showWarn(mThis, errCode);
                }
            });
        });
        fileTitleDialog.show();
    }

    /**
     * 翻译全文
     */
    private void translateFile(final CloudDiskFileInfo fileInfo) {
        // Records the file as recently used as soon as the translate dialog opens, before any
        // language is chosen.
        Util.addRecentFileList(fileInfo.getId(), 5, null);
        TranslateDialog translateDialog = new TranslateDialog(mThis, fileInfo.getAccountId());
        translateDialog.setOnTranslateListener(type -> {
            // The language type chosen in the dialog is sent together with a fixed sourceType and
            // the file id.
            Map<String, Object> data = new HashMap<>();
            data.put("sourceType", 1);
            data.put("translateType", type);//语言类型
            data.put("id", fileInfo.getId());
            RequestBean.Builder builder = new RequestBean.Builder()
                    .setUrl("/clouddisk-application/translate/docTranslate")
                    .setMethod("POST")
                    .putParamJson(JSON.toJSONString(data));
            DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<String>() {
                @Override
                public void onSuccessful(String result, ResponseBean<String> backData) {
                    if (backData.resultCode == 1) {  //成功
                        IconToast.showSuccess(mThis, getString(R.string.submitted_for_translation));
                        // Posts a task-count event only when the translation was submitted. The
                        // code-99 branch instead shows a dialog that must be closed by hand.
                        EventBus.getDefault().post(new AddTaskNum(1));
                    } else if (backData.resultCode == 99) { //存在正在翻译文档
                        showWarnDialog(backData.resultMsg);
                    } else {
                        IconToast.showFail(mThis, backData.resultMsg);
                    }
                }

                @Override
                public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<String> backData) {
                    IconToast.showWarn(mThis, errCode);
                }
            });
        });
        translateDialog.show();
    }

    /**
     * 移动文件
     */
    private void moveFile(final CloudDiskFileInfo fileInfo, String parentId) {
        // The request body is built from the same class used for delete, but with the destination
        // folder as its parent. On success the local list is left unchanged. The posted event
        // carries the old parent, taken from the file, and the new parent, taken from the body's
        // folder id.
        final DeleteCloudFileInfo info = new DeleteCloudFileInfo(fileInfo.getAccountId(), parentId);
        info.addIds(fileInfo);
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl("/clouddisk-application/resource/moveResource")
                .putParamJson(JSON.toJSONString(info));
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<Boolean>() {
            @Override
            public void onSuccessful(String result, ResponseBean<Boolean> backData) {
                if (backData.resultCode == 1) {
                    IconToast.showSuccess(mThis, getString(R.string.move_file_success));
                    String oldParentId = fileInfo.getParentId();
                    String newParentId = info.getFolderId();
                    OperationFileEvent event = new OperationFileEvent(0, fileInfo, oldParentId, newParentId);
                    EventBus.getDefault().post(event);
                } else {
                    IconToast.showFail(mThis, backData.resultMsg);
                }
            }

            @Override
            public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<Boolean> backData) {
                IconToast.showWarn(mThis, errCode);
            }
        });
    }

    /**
     * 显示提示
     */
    final void showWarnDialog(String msg) {
        // Both closing the dialog and pressing its single button only dismiss it.
        new CustomDialog.Builder(this, new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        }).setMessage(msg).setPositive(getString(R.string.got_it)).create().show();
    }

    /**
     * 分享到共享
     */
    private void shareFile(CloudDiskFileInfo fileInfo) {
        // The GET path is built from the file's disk id, the file id and the disk's organization
        // id. On success, disk space is refreshed for the organization id.
        BusinessDiskInfo diskInfo = CloudDiskManager.getDiskInfo(fileInfo.getAccountId());
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("GET")
                .setUrl(String.format("/clouddisk-application/resource/shareFile/%s/%s/%s", diskInfo.getId(), fileInfo.getId(), diskInfo.getOrganizationId()));
        DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<Void>() {
            @Override
            public void onSuccessful(String result, ResponseBean<Void> backData) {
                if (backData.resultCode == 1) {
                    IconToast.showSuccess(mThis, Util.getString(R.string.share_completed));
                    CloudDiskManager.refreshDiskSpace(diskInfo.getOrganizationId());
                } else {
                    IconToast.showFail(mThis, backData.resultMsg);
                }
            }

            @Override
            public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<Void> backData) {
                IconToast.showWarn(mThis, errCode);
            }
        });
    }

    /**
     * Copies a file into the target account's folder. On success, that target account's disk space
     * is refreshed.
     */
    public void saveFile(final String accountId, String fileId, String parentId) {
        Map<String, Object> data = new HashMap<>();
        data.put("accountId", accountId); //accountId  目标云盘
        data.put("fileId", fileId); //要保存的fileId
        data.put("parentId", parentId); //要增加到的folder的Id
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("clouddisk-application/resource/increaseFile")
                .setMethod("POST")
                .putParamJson(JSON.toJSONString(data));
        DcNet.with(Util.getContext()).doAsynRequest(builder, new SimpleResponseCallback<CloudDiskFileInfo>() {
            @Override
            public void onSuccessful(String result, ResponseBean<CloudDiskFileInfo> backData) {
                if (backData.resultCode == 1) {
                    CloudDiskManager.refreshDiskSpace(accountId);
                    IconToast.showSuccess(mThis, getString(R.string.save_success));
                } else {
                    IconToast.showFail(mThis, backData.resultMsg);
                }
            }

            @Override
            public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<CloudDiskFileInfo> backData) {
                IconToast.showWarn(mThis, errCode);
            }
        });
    }

    /**
     * 生成分享码
     */
    private void createShareCode(final CloudFileShareDialog shareDialog, List<CloudDiskFileInfo> fileInfoList, String line) {
        // The list must not be empty, because get(0) supplies the account and parent id. ids holds
        // each file id, and fileIds joins them with a trailing comma. parentId is sent only when
        // it is non-empty.
        Map<String, Object> data = new HashMap<>();
        final String[] ids = new String[fileInfoList.size()];
        final StringBuilder fileIds = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = fileInfoList.get(i).getId();
            fileIds.append(fileInfoList.get(i).getId()).append(",");
        }
        CloudDiskFileInfo fileInfo = fileInfoList.get(0);
        data.put("accountId", fileInfo.getAccountId());
        if (!TextUtils.isEmpty(fileInfo.getParentId())) data.put("parentId", fileInfo.getParentId());
        data.put("resourceIds", ids);
        data.put("timeType", line);
        data.put("userId", DcUserDB.getUserId());
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/shareResource/share")
                .setMethod(RequestBean.Method.POST)
                .putParamJson(JSON.toJSONString(data));
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<FileShareInfo>() {
            @Override
            public void onSuccessful(String result, ResponseBean<FileShareInfo> backData) {
                if (backData.resultCode == 1) {
                    shareDialog.dismiss();
                    // Removes the trailing comma before recording the ids as recent. Example: the
                    // ids "a" and "b" build "a,b,", which becomes "a,b".
                    Util.addRecentFileList(fileIds.deleteCharAt(fileIds.length() - 1).toString(), 9, null);
                    ShareCodeDialog dialog = new ShareCodeDialog(mThis, backData.data);
                    dialog.show();
                } else {
                    IconToast.showFail(mThis, backData.resultMsg);
                }
            }

            @Override
            public void onFailure(int errType, String errCode, String failureMsg, ResponseBean<FileShareInfo> backData) {
                IconToast.showWarn(mThis, errCode);
            }

            // Runs after success or failure, through the base class's dismissDialog.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }
}
