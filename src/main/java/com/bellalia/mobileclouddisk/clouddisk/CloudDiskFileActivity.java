/*
 * Shows one folder of a cloud disk account as a pull-to-refresh list or grid, and runs the file
 * actions on it: open, upload, new folder, rename, move, delete, download, translate, share, and
 * save to another disk. onCreate reads the route extras and starts any save-by-URL or pending
 * uploads. It then fetches the user's authority, and only when that request returns resultCode 1
 * are the action buttons shown and the folder listing loaded. Most server calls end by reloading
 * through refresh, which picks the whole-folder or by-type query from classify, or by editing the
 * adapter in place. Chooser screens return through onActivityResult, which reads state stored
 * before launch (moveFileList, operationFile, batchFiles). EventBus events keep open instances in
 * step on view mode, file changes and the task badge.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.android.auto.router.MobileCloudDiskapi.SaveFileUrlInfo;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter;
import com.bellalia.mobileclouddisk.clouddisk.db.DownloadDao;
import com.bellalia.mobileclouddisk.clouddisk.dialog.CloudFileNewFileDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.CloudFileOperationDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.CloudFileShareDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.EditTextDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.LoadShareFileDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareCodeDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareInputCodeDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.ShareTermDialog;
import com.bellalia.mobileclouddisk.clouddisk.dialog.SimplePop;
import com.bellalia.mobileclouddisk.clouddisk.dialog.SimpleSelectPop;
import com.bellalia.mobileclouddisk.clouddisk.dialog.TranslateDialog;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileUploadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.DeleteCloudFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.SimplePopItemInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.SimpleSelectInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.AddTaskNum;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.OperationFileEvent;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.RefreshEvent;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.SwitchListViewEvent;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnDiskDataChangeObserver;
import com.bellalia.mobileclouddisk.clouddisk.manager.CloudDiskManager;
import com.bellalia.mobileclouddisk.clouddisk.upload.UploadManager;
import com.bellalia.mobileclouddisk.clouddisk.util.GlideImageLoader;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.mobileclouddisk.clouddisk.view.DrawableCenterTextView;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.router.medical.proxy.MedicalPaths;
import com.bellalia.wechatpicker.Picker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance exists per opened folder. Tapping a folder starts a new instance with that folder
 * as parentId, so several can sit in the back stack, and all of them receive the same EventBus
 * events.
 */
public class CloudDiskFileActivity extends BellaLiaBaseActivity implements View.OnClickListener {
    PullToRefreshRecyclerView lvFile;
    TextView tvClassify;
    TextView tvEmpty;
    ImageView ivView;
    ImageView ivMore;
    TextView tvTitle;
    ImageView ivNewFile;
    TextView tvTaskMark;
    /**
     * Bottom bar holding move, share, download and delete; it is visible only while
     * selectState(true) is in effect.
     */
    LinearLayout llOperation;
    DrawableCenterTextView tvMove;
    DrawableCenterTextView tvShare;
    DrawableCenterTextView tvDownload;
    DrawableCenterTextView tvDelete;
    TextView tvCancelSelect;
    TextView tvAll;
    TextView tvCancel;
    CloudDiskFileAdapter fileAdapter;
    RecyclerView recyclerView;
    private BusinessDiskInfo diskInfo;
    private String parentName;
    private SimplePop simplePop;
    private SimpleSelectPop simpleSelectPop;
    /**
     * Files picked for a move. They are stored before CloudDiskMoveFileActivity is launched with
     * request code 9527 and read back in onActivityResult once a target folder is chosen.
     */
    private List<CloudDiskFileInfo> moveFileList;
    /**
     * True while the list is in multi-select mode. The finish() override checks it so that Back
     * leaves selection mode before it closes the screen.
     */
    private boolean isSelected = false;
    /**
     * Raised by queued uploads, queued downloads and AddTaskNum events of type 0, and reset to 0
     * when the transmission list is opened. The badge always shows this value plus
     * transmissionCount.
     */
    int translateCount = 0;
    /**
     * Raised by each successfully started document translation and by AddTaskNum events of any
     * type other than 0. It is reset to 0 when the translation list is opened.
     */
    int transmissionCount = 0;
    /**
     * Folder being shown. Null or empty means the disk root, which changes the request parameters,
     * the footer text and the empty-state text.
     */
    private String parentId;
    private LinearLayoutManager linearManager = new LinearLayoutManager(this);
    /**
     * Span count is the screen width divided by 120dp, rounded down. For example, a 1080px wide
     * screen at density 3 gives 1080 / 360 = 3 columns.
     */
    private GridLayoutManager gridManager = new GridLayoutManager(this, Util.getWigthPixels() / Util.dipToPx(120));
    /**
     * Divider used only in list mode; switchListView adds it when switching to the list and
     * removes it when switching to the grid.
     */
    private RecyclerSpace itemDecoration = new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15));
    private boolean isGridView;
    /**
     * Type filter picked in the classify popup. A value of 0 lists everything through
     * queryResourceList; values 1 to 5 are sent as fileType to queryFileByCondition.
     */
    private int classify = 0;
    private TextView footerView;
    /**
     * Built lazily by getOperationDialog and then reused for every item.
     */
    private CloudFileOperationDialog operationDialog;
    /**
     * Item chosen in the per-item dialog for a save-to-personal or share-to-department action. It
     * is read back when that chooser returns with SAVE_PERSONAL_REQUEST or SHARE_DEPT_REQUEST.
     */
    private CloudDiskFileInfo operationFile;
    /**
     * Request codes used to route results in onActivityResult. The move chooser uses the literal
     * 9527 instead of one of these constants.
     */
    private static final int CHOOSE_FILE_REQUEST = 10001;
    private static final int CHOOSE_IMAGE_REQUEST = 10002;
    private static final int SHARE_FILE_REQUEST = 10003;
    private static final int PERMISSION_REQUEST = 10004;
    private static final int SAVE_PERSONAL_REQUEST = 10005;
    private static final int SHARE_DEPT_REQUEST = 10006;
    private static final int BATCH_SAVE_PERSONAL_REQUEST = 10007;
    private static final int BATCH_DEPT_REQUEST = 10008;
    /**
     * Permission set loaded by getAuthority. It stays null until that request returns resultCode
     * 1, and most buttons, menus and dialogs read it.
     */
    private AuthorityInfo authority;
    /**
     * True when the caller passed files to upload on entry; the uploads are queued in the
     * getAuthority callback.
     */
    private boolean isUploadFile;
    /**
     * Raw path list from the caller. It is used only when no name map was passed, and only its
     * String entries become files.
     */
    private ArrayList uploadFiles;
    /**
     * Map from absolute path to display name for files to upload on entry; it takes precedence
     * over uploadFiles.
     */
    private HashMap<String, String> fileNames;
    private SharedPreferences sharedPreferences;
    private ArrayList saveFileUrls;
    /**
     * Copy of the multi-selection, taken before a batch save or department-share chooser is
     * launched. It is needed because selectState(false) clears the adapter's checks right after
     * the launch.
     */
    private ArrayList<CloudDiskFileInfo> batchFiles;

    /**
     * Binds views, reads the route extras and wires listeners. The folder listing is not requested
     * here but from the getAuthority callback, so the list stays empty until permissions arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_file);
        lvFile = findViewById(R.id.lv_file);
        tvClassify = findViewById(R.id.tv_classify);
        tvEmpty = findViewById(R.id.tv_empty);
        ivView = findViewById(R.id.iv_view);
        ivMore = findViewById(R.id.iv_more);
        tvTitle = findViewById(R.id.tv_title);
        ivNewFile = findViewById(R.id.iv_new_file);
        tvTaskMark = findViewById(R.id.tv_task_mark);
        llOperation = findViewById(R.id.ll_operation);
        tvMove = findViewById(R.id.tv_move);
        tvShare = findViewById(R.id.tv_share);
        tvDownload = findViewById(R.id.tv_download);
        tvDelete = findViewById(R.id.tv_delete);
        tvCancelSelect = findViewById(R.id.tv_cancel_select);
        tvAll = findViewById(R.id.tv_all);
        tvCancel = findViewById(R.id.tv_cancel);
        // Typed wrapper over the launch extras of this route.
        MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity activityCloudDiskFileActivity = MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.with(getIntent().getExtras());
        diskInfo = (BusinessDiskInfo) activityCloudDiskFileActivity.getDiskInfo();
        // A disk that is present is registered with CloudDiskManager. The route must carry a disk,
        // because later lines such as the observer registration call diskInfo.getId() directly.
        if (diskInfo != null) {
            CloudDiskManager.addDiskInfo(diskInfo);
        }
        this.parentId = activityCloudDiskFileActivity.getParentId();
        this.parentName = activityCloudDiskFileActivity.getParentName();
        sharedPreferences = getSharedPreferences("MobileCloudDisk", MODE_PRIVATE);
        // A true grid flag from the caller wins. A false or missing extra falls back to the last
        // choice stored under isGridView in the MobileCloudDisk preferences.
        isGridView = activityCloudDiskFileActivity.getIsGridView();
        if (!isGridView) {
            isGridView = sharedPreferences.getBoolean("isGridView", false);
        }
        // Both upload extras are kept only when they arrive as an ArrayList or a HashMap; any
        // other Serializable leaves the field null.
        Serializable files = activityCloudDiskFileActivity.getUploadFiles();
        if (files instanceof ArrayList) {
            uploadFiles = (ArrayList) files;
        }
        Serializable names = activityCloudDiskFileActivity.getUploadFileNames();
        if (names instanceof HashMap) {
            fileNames = (HashMap<String, String>) names;
        }
        // True when either source holds something. For example, a name map with one entry and no
        // path list gives true.
        isUploadFile = !(CheckUtils.isEmpty(uploadFiles) && CheckUtils.isEmpty(fileNames));
        // The title is the folder name inside a folder and the disk's department name at the root.
        if (!TextUtils.isEmpty(parentName)) {
            tvTitle.setText(parentName);
        } else {
            tvTitle.setText(diskInfo.getDepartmentName());
        }
        // A single file URL in the extras is saved to this disk right away, without waiting for
        // the permission request.
        String url = activityCloudDiskFileActivity.getFileUrl();
        if (!TextUtils.isEmpty(url)) {
            String fileName = activityCloudDiskFileActivity.getFileName();
            String fileHash = activityCloudDiskFileActivity.getFileHash();
            saveFile(url, fileName,
                    activityCloudDiskFileActivity.getMimeType(),
                    activityCloudDiskFileActivity.getFileLength(),
                    fileHash);
        }
        // A list of URLs is saved on a background thread, one blocking request per entry; see
        // saveFile(ArrayList).
        Serializable urls = activityCloudDiskFileActivity.getSaveFileUrls();
        if (urls instanceof ArrayList) {
            saveFileUrls = (ArrayList) urls;
            saveFile(saveFileUrls);
        }
        fileAdapter = new CloudDiskFileAdapter();
        // The RecyclerView inside the pull-to-refresh wrapper. Layout manager, padding and
        // decoration are applied to it, not to lvFile.
        recyclerView = lvFile.getRefreshableView();
        footerView = getFooterView();
        // Must run after footerView exists and before the adapter is set. On this first call there
        // is no layout manager yet, so the restored scroll position is 0.
        switchListView();
        recyclerView.setAdapter(fileAdapter);
        initListener();
        // Paired with removeObserver in onDestroy under the same disk id.
        CloudDiskManager.addObserver(diskInfo.getId(), diskDataChangeObserver);
        // Everything in this callback runs only after the authority request returns resultCode 1.
        getAuthority(() -> {
            // Department sharing stays enabled only when the server grants it and the disk also
            // has an organization id.
            authority.setShareToDept(authority.isShareToDept() && !TextUtils.isEmpty(diskInfo.getOrganizationId()));
            fileAdapter.setAuthority(authority);
            // The add button appears if any one of upload file, upload folder or share-code lookup
            // is granted.
            ivNewFile.setVisibility(authority.isUploadFile() || authority.isUploadFolder() || authority.isQueryShareByCode() ? View.VISIBLE : View.GONE);
            tvDelete.setVisibility(authority.isDeleteFile() ? View.VISIBLE : View.GONE);
            tvMove.setVisibility(authority.isMoveFile() ? View.VISIBLE : View.GONE);
            tvShare.setVisibility(authority.isShareToFriend() || authority.isShareToDept() || authority.isShareResource() || authority.isSaveToPersonal() ? View.VISIBLE : View.GONE);
            tvDownload.setVisibility(authority.isDownloadFile() ? View.VISIBLE : View.GONE);
            // When download is the only bulk action granted, its button is laid out as a single
            // wide item with a left icon and 16sp text. Otherwise it is one of several
            // icon-above-label items at 11sp.
            if (!authority.isMoveFile() && !authority.isDeleteFile() && !authority.isShareToDept() && !authority.isShareToFriend() && !authority.isSaveToPersonal() && !authority.isShareResource()) {
                tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvDownload.setCompoundDrawables(Util.getDrawable(R.drawable.chose_icon_download), null, null, null);
                tvDownload.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tvDownload.setGravity(Gravity.CENTER_HORIZONTAL);
                tvDownload.setCompoundDrawables(null, Util.getDrawable(R.drawable.chose_icon_download), null, null);
            }
            // Besides loading the root or folder, this closes the progress dialog opened by
            // getAuthority, because getAllFileList shows and then dismisses the same mDialog.
            getAllFileList(false, true);
            if (isUploadFile) {
                // A name map takes precedence over a path list; entries in the path list that are
                // not Strings are skipped.
                if (fileNames != null) {
                    uploadFileAndName(fileNames);
                } else {
                    ArrayList<File> files1 = new ArrayList<>();
                    for (Object uploadFile : uploadFiles) {
                        if (uploadFile instanceof String) {
                            files1.add(new File((String) uploadFile));
                        }
                    }
                    uploadFile(files1);
                }
                // Opens the transfer list on page 1 and zeroes translateCount, so the uploads just
                // counted do not stay on the badge. For example, 3 uploads plus 1 running
                // translation leave a badge of 1.
                Intent intent = new Intent(mThis, CloudDiskTransmitActivity.class);
                intent.putExtra("accountId", diskInfo.getId());
                intent.putExtra("page", 1);
                startActivity(intent);
                translateCount = 0;
                setTaskMarkNum(translateCount + transmissionCount);
            }
            return null;
        });
        // Registers for the SwitchListViewEvent, OperationFileEvent, AddTaskNum and RefreshEvent
        // handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // In grid mode the footer spans the whole row instead of taking a single cell.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (fileAdapter.isFooterViewPos(position)) {
                    return gridManager.getSpanCount();
                }
                return 1;
            }
        });
    }

    /**
     * Fetches the permission set for this disk. On resultCode 1 it stores the set in authority and
     * runs callback, leaving the progress dialog open for the callback's list load to close. On
     * any other code or a network failure it shows the server message and closes the dialog
     * without calling back.
     */
    private void getAuthority(Function0 callback) {
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(new RequestBean.Builder().setMethod("GET").setUrl(String.format("clouddisk-application/authority/queryAuthorityList/%s", diskInfo.getId())), new SimpleResponseCallback<AuthorityInfo>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<AuthorityInfo> bean) {
                if (bean.resultCode == 1) {
                    authority = bean.data;
                    callback.invoke();
                } else {
                    ProgressDialogUtil.dismiss(mDialog);
                    IconToast.showWarn(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<AuthorityInfo> bean) {
                IconToast.showWarn(mThis, resultMsg);
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Wires adapter callbacks and all click handlers. Item taps and selection changes read
     * authority, which only the getAuthority success path sets.
     */
    private void initListener() {
        fileAdapter.setOnItemClickListener((viewHolder, position, item) -> {
            // Type 1 items are folders; they open a nested instance of this activity that keeps
            // the current view mode. Other items open a preview only when download permission is
            // granted.
            if (item.getType() == 1) {
                MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity
                        .create()
                        .setDiskInfo(diskInfo)
                        .setParentId(item.getId())
                        .setParentName(item.getName())
                        .setIsGridView(isGridView)
                        .start(mThis);
            } else if (authority.isDownloadFile()) {
                // Records the view on the server, attaches the adapter's current list to the item,
                // opens the archive preview, and adds the item to the recent list with type 1.
                browseHistory(item);
                //预览
                item.setItems(fileAdapter.getData());
                NewAppArchiveUtils.goArchiveDetailActivity(mThis, 16, item.toArchiveItem(), null);
                Util.addRecentFileList(item.getId(), 1, null);
            }
        });
        // The per-item menu button opens the shared operation dialog for that item.
        fileAdapter.setOnFileOperationListener(data -> getOperationDialog().show(data));
        // Runs on every selection change. The title shows the count, and the select-all label
        // flips once every item is checked. Any folder in the selection disables download, and
        // also share unless resource sharing is granted. For example, with 2 files and 1 folder
        // checked, download is dimmed to 0.5 and disabled.
        fileAdapter.setOnSelectCountListener((selectCount, totalCount) -> {
            if (selectCount != 0) {
                tvTitle.setText(getString(R.string.select_xx_count, selectCount));
            } else {
                tvTitle.setText(Util.getString(R.string.cloud_disk_select_file));
            }
            if (selectCount == totalCount && totalCount != 0) {
                tvAll.setText(Util.getString(R.string.cancel_select_all));
            } else {
                tvAll.setText(Util.getString(R.string.cloud_disk_select_all));
            }
            boolean isFolder = false;
            for (CloudDiskFileInfo fileInfo : fileAdapter.getCheckedList()) {
                if (fileInfo.isDirectory()) {
                    isFolder = true;
                    break;
                }
            }
            if (isFolder) {
                tvDownload.setAlpha(0.5f);
                tvDownload.setEnabled(false);
            } else {
                tvDownload.setAlpha(1f);
                tvDownload.setEnabled(true);
            }
            if (isFolder && !authority.isShareResource()) {
                tvShare.setAlpha(0.5f);
                tvShare.setEnabled(false);
            } else {
                tvShare.setAlpha(1f);
                tvShare.setEnabled(true);
            }
        });
        // Pull-to-refresh reloads with the active filter, without the progress dialog, and also
        // asks CloudDiskManager to refresh disk space.
        lvFile.setOnRefreshListener(refreshView -> {
            refresh(false);
            CloudDiskManager.refreshDiskSpace(diskInfo.getId());
        });
        // The four bulk buttons go through onOperationClick; the header controls go through
        // onClick.
        tvMove.setOnClickListener(this::onOperationClick);
        tvShare.setOnClickListener(this::onOperationClick);
        tvDownload.setOnClickListener(this::onOperationClick);
        tvDelete.setOnClickListener(this::onOperationClick);
        tvCancel.setOnClickListener(this);
        ivView.setOnClickListener(this);
        tvClassify.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivNewFile.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        tvCancelSelect.setOnClickListener(this);
        tvAll.setOnClickListener(this);
    }

    /**
     * Records that the item was opened with a POST request; both result callbacks are empty, so
     * failures are silent.
     */
    private void browseHistory(CloudDiskFileInfo item) {
        Map map = new HashMap();
        map.put("accountId", diskInfo.getId());
        map.put("resourceId", item.getId());
        DcNet.with(mThis).doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/browse/saveBrowseHistory").setMethod("POST").putParamJson(JSON.toJSONString(map)), new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<String> bean) {
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<String> bean) {

            }
        });
    }

    /**
     * Reloads with the active filter: classify 0 queries the whole folder and any other value
     * queries by type. The flag controls only whether the progress dialog is shown.
     */
    public void refresh(boolean isShowLoading) {
        if (this.classify == 0) {
            getAllFileList(true, isShowLoading);
        } else {
            getTypeFileList(isShowLoading);
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the checks and then calls the finish() override. That override leaves selection
        // mode when it is on, rather than closing the screen.
        if (v.getId() == R.id.tv_cancel_select) {
            fileAdapter.setAllSelect(false);
            finish();
        } else if (v.getId() == R.id.tv_cancel) {
            // Goes through the same finish() override: exit selection mode, else reset a type
            // filter, else close.
            finish();
        } else if (v.getId() == R.id.iv_more) {
            // The menu is built from authority, so it does nothing before permissions load. The
            // two mark numbers show the separate transfer and translation counters.
            if (authority != null) {
                getSimplePop().showAsDropDown(ivMore, -Util.dipToPx(8), 0);
                getSimplePop().setMarkNum(1, translateCount);
                getSimplePop().setMarkNum(2, transmissionCount);
            }
        } else if (v.getId() == R.id.tv_all) {
            // The select direction is decided by the current label text, which the selection-count
            // listener keeps in sync.
            if (tvAll.getText().toString().equals(getString(R.string.cloud_disk_select_all))) {
                fileAdapter.setAllSelect(true);
            } else {
                fileAdapter.setAllSelect(false);
            }
        } else if (v.getId() == R.id.iv_view) {
            // The toggle is posted rather than applied here, so every open instance, this one
            // included, switches in its SwitchListViewEvent handler.
            EventBus.getDefault().post(new SwitchListViewEvent(!isGridView));
        } else if (v.getId() == R.id.tv_classify) {
            // The arrow turns up while the popup is open; the popup's dismiss listener turns it
            // back down.
            getClassifyPop().showAsDropDown(tvClassify);
            tvClassify.setCompoundDrawables(null, null, Util.getDrawable(R.drawable.icon_arrowup), null);
        } else if (v.getId() == R.id.iv_new_file) {
            // The dialog indexes mean: 0 new folder, 1 pick files, 2 pick images or video, 3 open
            // a share code. If storage permission is missing for 1 or 2, the code requests it and
            // returns, so the user must pick the entry again after granting.
            CloudFileNewFileDialog addFileDialog = new CloudFileNewFileDialog(mThis, authority);
            addFileDialog.setOnOperationListener(index -> {
                addFileDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                switch (index) {
                    case 0:
                        newFolder();
                        break;
                    case 1:
                        if (ContextCompat.checkSelfPermission(mThis, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mThis, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                            return;
                        }
                        intent.setClass(mThis, CloudDiskSelectStorageActivity.class);
                        startActivityForResult(intent, CHOOSE_FILE_REQUEST);
                        break;
                    case 2:
                        if (ContextCompat.checkSelfPermission(mThis, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mThis, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                            return;
                        }
                        // The picker library is initialised with a Glide loader the first time
                        // images are chosen in the process.
                        if (Picker.mContext == null) {
                            Picker.init(Util.getContext(), new GlideImageLoader());
                        }
                        intent.setClass(mThis, ImageGridActivity.class);
                        intent.putExtra("extras_mode", 0);
                        intent.putExtra("limit_video_time", false);
                        startActivityForResult(intent, CHOOSE_IMAGE_REQUEST);
                        break;
                    case 3:
                        ShareInputCodeDialog shareInputCodeDialog = new ShareInputCodeDialog(mThis, diskInfo.getId());
                        // After a shared item is saved, the list reloads. If the saved item is not
                        // the current folder, a new instance opens on it.
                        shareInputCodeDialog.setOnGetFileSuccessListener(data -> {
                            refresh(false);
                            IconToast.showSuccess(mThis, getString(R.string.cloud_save_share_fold));
                            if (!data.getId().equals(parentId)) {
                                MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity
                                        .create()
                                        .setDiskInfo(diskInfo)
                                        .setParentId(data.getId())
                                        .setParentName(data.getName())
                                        .setIsGridView(isGridView)
                                        .start(mThis);
                            }
                        });
                        shareInputCodeDialog.show();
                        break;
                }
            });
            addFileDialog.show();
        } else if (v.getId() == R.id.tv_search) {
            // Search is scoped to this disk and folder and gets the loaded authority.
            MobileCloudDiskapiPaths.ActivityCloudDiskSearchActivity
                    .create()
                    .setAccountId(diskInfo.getId())
                    .setParentId(parentId)
                    .setAuthority(authority)
                    .start(mThis);
        }
    }

    /**
     * Applies isGridView to the RecyclerView and adapter while keeping the scroll position.
     * GridLayoutManager extends LinearLayoutManager, so the first visible position is read in
     * either mode.
     */
    private void switchListView() {
        int position = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (isGridView) {
            ivView.setImageResource(R.drawable.icon_arrange_list);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(gridManager);
            // Takes the width left over by spanCount cells of 105dp, splits it into spanCount + 1
            // gaps, and uses half a gap on each side. For example, at 1080px, density 3 and 3
            // columns: (1080 - 945) / 4 / 2 = 16px, using integer division.
            int padding = (Util.getWigthPixels() - Util.dipToPx(105) * gridManager.getSpanCount()) / (gridManager.getSpanCount() + 1) / 2;
            recyclerView.setPadding(padding, 0, padding, 0);
            // Adapter state 1 selects grid cells and 0 list rows, matching the layout manager set
            // just before.
            fileAdapter.setState(1);
        } else {
            ivView.setImageResource(R.drawable.icon_arrange);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(linearManager);
            recyclerView.setPadding(0, 0, 0, 0);
            fileAdapter.setState(0);
        }
        // Restores the first visible item that was read before the layout manager changed.
        recyclerView.scrollToPosition(position);
    }

    /**
     * Handles the bulk bar in selection mode. An empty selection only shows a warning, and no
     * action runs.
     */
    private void onOperationClick(View v) {
        ArrayList<CloudDiskFileInfo> checkedFileList = fileAdapter.getCheckedList();
        if (checkedFileList.size() == 0) {
            IconToast.showWarn(mThis, getString(R.string.please_select_before_you_operate));
            return;
        }
        if (v.getId() == R.id.tv_move) {
            //移动：跳转到文件夹选择
            Intent intent = new Intent(mThis, CloudDiskMoveFileActivity.class);
            intent.putExtra("diskInfo", diskInfo);
            intent.putParcelableArrayListExtra("fileInfo", checkedFileList);
            // The selection list is kept for onActivityResult, where request code 9527 marks a
            // move.
            moveFileList = checkedFileList;
            startActivityForResult(intent, 9527);
        } else if (v.getId() == R.id.tv_share) {
            // Rapid repeated taps are ignored, so a single tap opens one share dialog.
            if (!CommonUtils.isFastClick()) {
                //分享
                batchShareFile(checkedFileList);
            }
        } else if (v.getId() == R.id.tv_download) {
            batchDownload(checkedFileList);
        } else if (v.getId() == R.id.tv_delete) {
            //删除
            MessageDialog messageDialog = new MessageDialog(mThis, Util.getString(R.string.are_you_sure_to_delete_the_selected_file));
            // Deletion and leaving selection mode happen only after the user confirms.
            messageDialog.setBtn1ClickListener(view -> {
                deleteFiles(checkedFileList);
                isSelected = false;
                selectState(false);
            });
            messageDialog.show();
        }
    }


    /**
     * Zero or a negative value hides the badge; any positive number is shown as text.
     */
    public void setTaskMarkNum(int num) {
        if (num <= 0) {
            tvTaskMark.setVisibility(View.GONE);
        } else {
            tvTaskMark.setVisibility(View.VISIBLE);
            tvTaskMark.setText(String.valueOf(num));
        }
    }

    /**
     * Only reports the outcome with a toast; the action that asked for the permission is not
     * resumed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IconToast.showSuccess(this, getString(R.string.successful_access));
            } else {
                IconToast.showFail(this, getString(R.string.failed_to_obtain_permission));
            }
        }
    }

    /**
     * RESULT_OK results are routed by request code to the state stored before launch. Result codes
     * 1004 and 1006 are checked separately, whatever the request code, and carry picked images or
     * a single video path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The chooser returns the target folder as parentInfo; the files come from
            // moveFileList.
            if (requestCode == 9527) {
                // 准备移动
                if (data != null && moveFileList != null) {
                    CloudDiskFileInfo parentInfo = data.getParcelableExtra("parentInfo");
                    moveFile(moveFileList, parentInfo.getId());
                }
            }
            // An empty or missing path list ends handling here; otherwise every path is queued for
            // upload into this folder.
            if (requestCode == CHOOSE_FILE_REQUEST && data != null) {
                ArrayList<String> strings = data.getStringArrayListExtra("path");
                if (strings == null || strings.size() == 0) {
                    return;
                }
                ArrayList<File> fileList = new ArrayList<>();
                for (String string : strings) {
                    fileList.add(new File(string));
                }
                uploadFile(fileList);
            }
            if (requestCode == SHARE_FILE_REQUEST && data != null) {
                if (data.getBooleanExtra("isSuccess", false)) {
                    IconToast.showSuccess(this, Util.getString(R.string.share_completed));
                } else {
                    IconToast.showFail(this, Util.getString(R.string.share_fail));
                }
            }
            // Single-item save or department share: copies operationFile into the account and
            // folder returned by the chooser.
            if ((requestCode == SAVE_PERSONAL_REQUEST || requestCode == SHARE_DEPT_REQUEST) && data != null) {
                //准备分享部门或保存到个人
                CloudDiskFileInfo parentInfo = data.getParcelableExtra("parentInfo");
                saveFile(parentInfo.getAccountId(), operationFile.getId(), parentInfo.getId());
            }
            // Batch variant: sends every id from batchFiles, with this disk and folder given as
            // the source.
            if ((requestCode == BATCH_SAVE_PERSONAL_REQUEST || requestCode == BATCH_DEPT_REQUEST) && data != null) {
                CloudDiskFileInfo parentInfo = data.getParcelableExtra("parentInfo");
                ArrayList<String> resourceId = new ArrayList<>();
                for (CloudDiskFileInfo batchFile : batchFiles) {
                    resourceId.add(batchFile.getId());
                }
                batchSaveFile(parentInfo.getAccountId(), resourceId, parentInfo.getId(), diskInfo.getId(), parentId);
            }
        }
        // Each returned image path becomes one upload; a null list is ignored.
        if (resultCode == 1004) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    List<File> fileList = new ArrayList<>();
                    for (ImageItem image : images) {
                        fileList.add(new File(image.path));
                    }
                    uploadFile(fileList);
                }
            }
        } else if (resultCode == 1006) {
            if (data != null) {
                String path = data.getStringExtra("extra_result_video");
                uploadFile(Collections.singletonList(new File(path)));
            }
        }
    }


    /**
     * Keys the map by absolute path, so the same file picked twice is queued once, and uses the
     * on-disk name as the display name.
     */
    private void uploadFile(List<File> files) {
        HashMap<String, String> fileNames = new HashMap<>();
        for (File file : files) {
            fileNames.put(file.getAbsolutePath(), file.getName());
        }
        uploadFileAndName(fileNames);
    }

    /**
     * Queues one upload task per entry into the current folder of this disk, then adds the entry
     * count to translateCount. For example, 3 entries raise the badge by 3 and the toast says 3
     * files were added.
     */
    private void uploadFileAndName(HashMap<String, String> fileNames) {
        Set<Map.Entry<String, String>> entries = fileNames.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            File file = new File(entry.getKey());
            CloudFileUploadInfo uploadInfo = new CloudFileUploadInfo();
            uploadInfo.setUserId(DcUserDB.getUserId());
            uploadInfo.setAccountId(diskInfo.getId());
            uploadInfo.setState(0);
            // An empty display name falls back to the file's own name; the key always uses the
            // on-disk name.
            uploadInfo.setFileName(TextUtils.isEmpty(entry.getValue()) ? new File(entry.getKey()).getName() : entry.getValue());
            uploadInfo.setFilePath(file.getAbsolutePath());
            uploadInfo.setUploadTime(System.currentTimeMillis());
            // The size is read at queue time; File.length() gives 0 for a path that does not
            // exist.
            uploadInfo.setFileSize(file.length());
            uploadInfo.setKey(file.getName());
            uploadInfo.setUploadType(diskInfo.getType());
            uploadInfo.setCloudDiskFolderId(parentId);
            UploadManager.getInstance().addUpload(uploadInfo);
        }
        translateCount += entries.size();
        setTaskMarkNum(translateCount + transmissionCount);
        IconToast.showSuccess(CloudDiskFileActivity.this, Util.getString(R.string.add_xx_file_to_upload_list, entries.size()));
    }

    /**
     * 移动文件
     *
     * @param targetId
     */
    private void moveFile(List<CloudDiskFileInfo> moveFileList, String targetId) {
        // Moves the given items into targetId of this disk. The request body reuses
        // DeleteCloudFileInfo, with targetId as its folder id.
        DeleteCloudFileInfo deleteCloudFileInfo = new DeleteCloudFileInfo(diskInfo.getId(), targetId);
        for (CloudDiskFileInfo moveFile : moveFileList) {
            deleteCloudFileInfo.addIds(moveFile);
        }
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl("/clouddisk-application/resource/moveResource")
                .putParamJson(JSON.toJSONString(deleteCloudFileInfo));
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<Boolean>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<Boolean> bean) {
                // On success the list reloads with the progress dialog, and selection mode ends if
                // it was on.
                if (bean.resultCode == 1) {
                    IconToast.showSuccess(mThis, getString(R.string.move_file_success));
                    refresh(true);
                    if (isSelected) {
                        isSelected = false;
                        selectState(false);
                    }
                    // Posts a type 0 event carrying the first item, its old parent and the target
                    // folder. The instances showing the source or the target then reload, because
                    // type 0 falls through to refresh in the event handler.
                    if (moveFileList.size() > 0) {
                        OperationFileEvent operationFileEvent = new OperationFileEvent(0, moveFileList.get(0), moveFileList.get(0).getParentId(), deleteCloudFileInfo.getFolderId());
                        EventBus.getDefault().post(operationFileEvent);
                    }
                } else {
                    IconToast.showFail(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<Boolean> bean) {
                IconToast.showWarn(mThis, resultMsg);
            }
        });
    }

    /**
     * 获取某一种类型文件列表
     *
     * @param isShowLoading
     */
    private void getTypeFileList(boolean isShowLoading) {
        // Lists items of type classify (1 to 5), limited to the current folder when there is one.
        // sortAttr 2 and sortType -1 are sent as fixed values.
        Map map = new HashMap();
        map.put("accountId", diskInfo.getId());
        map.put("fileType", classify);
        map.put("sortAttr", 2);
        map.put("sortType", -1);
        if (!TextUtils.isEmpty(parentId)) {
            map.put("folderId", parentId);
        }

        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryFileByCondition")
                .setMethod("POST")
                .putParamJson(JSON.toJSONString(map));

        if (isShowLoading) {
            ProgressDialogUtil.show(mDialog);
        }

        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<List<CloudDiskFileInfo>>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<List<CloudDiskFileInfo>> bean) {
                if (bean.resultCode == 1) {
                    //初始化数据
                    fileAdapter.setData(bean.data);
                    // A non-empty result shows the footer; an empty one hides it and shows the
                    // empty text instead.
                    if (bean.data.size() > 0) {
                        showFooterView();
                    } else {
                        hideFooterView();
                    }
                } else {
                    IconToast.showWarn(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<List<CloudDiskFileInfo>> bean) {
                IconToast.showWarn(mThis, resultMsg);
            }

            // Ends the pull-to-refresh spinner, and the progress dialog if one was shown, once the
            // request completes.
            @Override
            public void onFinish() {
                super.onFinish();
                lvFile.onRefreshComplete();
                if (isShowLoading) {
                    ProgressDialogUtil.dismiss(mDialog);
                }
            }
        });
    }


    /**
     * 获取全部文件列表
     *
     * @param isRequestTypeFileList
     */
    private void getAllFileList(boolean isRequestTypeFileList, boolean isShowLoading) {
        // Lists every item in the current folder, or in the disk root when parentId is empty. The
        // result is handled like getTypeFileList, except that a non-1 result code is shown as a
        // failure toast.
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryResourceList")
                .setMethod("POST")
                .putParam("accountId", diskInfo.getId());
        if (!TextUtils.isEmpty(parentId)) {
            builder.putParam("parentId", parentId);
        }

        if (isShowLoading) {
            ProgressDialogUtil.show(mDialog);
        }

        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<List<CloudDiskFileInfo>>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<List<CloudDiskFileInfo>> bean) {
                if (bean.resultCode == 1) {
                    //初始化数据
                    fileAdapter.setData(bean.data);
                    // Same footer and empty-text switch as in the by-type listing.
                    if (bean.data.size() > 0) {
                        showFooterView();
                    } else {
                        hideFooterView();
                    }
                } else {
                    IconToast.showFail(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<List<CloudDiskFileInfo>> bean) {
                IconToast.showWarn(mThis, resultMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lvFile.onRefreshComplete();
                if (isShowLoading) {
                    ProgressDialogUtil.dismiss(mDialog);
                }
            }
        });
    }

    /**
     * Deletes the given items from the current folder. On success it removes them locally instead
     * of reloading, then refreshes disk space; once nothing is left, the empty text replaces the
     * footer.
     */
    private void deleteFiles(List<CloudDiskFileInfo> selectedList) {
        DeleteCloudFileInfo deleteCloudFileInfo = new DeleteCloudFileInfo(diskInfo.getId(), parentId);
        for (CloudDiskFileInfo selectedInfo : selectedList) {
            deleteCloudFileInfo.addIds(selectedInfo);
        }
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl("/clouddisk-application/resource/deleteResource")
                .putParamJson(JSON.toJSONString(deleteCloudFileInfo));
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<Boolean>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<Boolean> bean) {
                if (bean.resultCode == 1) {
                    IconToast.showSuccess(mThis, Util.getString(R.string.delete_completed));
                    for (CloudDiskFileInfo fileInfo : selectedList) {
                        fileAdapter.remove(fileInfo);
                    }
                    CloudDiskManager.refreshDiskSpace(diskInfo.getId());
                    if (fileAdapter.getRealItemCount() <= 0) {
                        hideFooterView();
                    }
                } else {
                    IconToast.showFail(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<Boolean> bean) {
                IconToast.showWarn(mThis, resultMsg);
            }
        });
    }

    /**
     * 新建文件夹
     */
    private void newFolder() {
        // Asks for a folder name, prefilled with the default label with its first five characters
        // selected, and creates the folder under the current folder.
        EditTextDialog dialog = new EditTextDialog(mThis);
        dialog.setTitle(Util.getString(R.string.new_folder));
        dialog.setContent(Util.getString(R.string.new_folder));
        dialog.setSelection(0, 5);
        dialog.setOnTextListener(content -> {
            // The trimmed name is written back into the field. A name over 500 characters, or one
            // that is empty after trimming, is rejected and the dialog stays open.
            String folderName = content.trim();
            dialog.setContent(folderName);
            dialog.setSelection(folderName.length());
            if (folderName.length() > 500) {
                IconToast.showWarn(mThis, Util.getString(R.string.name_length_limit));
                return;
            }
            if (TextUtils.isEmpty(folderName)) {
                IconToast.showWarn(mThis, Util.getString(R.string.name_empty));
                return;
            }
            Map map = new HashMap();
            map.put("accountId", diskInfo.getId());
            map.put("name", folderName);
            if (!TextUtils.isEmpty(parentId)) {
                map.put("parentId", parentId);
            }
            // The input dialog closes only on success, so after a server error the user can edit
            // the name and submit again.
            showDilog();
            RequestBean.Builder builder = new RequestBean.Builder();
            builder.setMethod("POST")
                    .setUrl("/clouddisk-application/resource/saveFolder")
                    .putParamJson(JSON.toJSONString(map));
            DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<CloudDiskFileInfo>() {
                @Override
                public void onSuccessful(String msg, ResponseBean<CloudDiskFileInfo> bean) {
                    if (bean.resultCode == 1) {
                        dialog.dismiss();
                        refresh(false);
                        IconToast.showSuccess(mThis, getString(R.string.create_success));
                    } else {
                        IconToast.showFail(mThis, bean.resultMsg);
                    }
                }

                @Override
                public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<CloudDiskFileInfo> bean) {
                    IconToast.showWarn(mThis, resultMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissDialog();
                }
            });
        });
        dialog.show();
    }

    /**
     * 重命名文件
     *
     * @param fileInfo
     */
    private void renameFile(CloudDiskFileInfo fileInfo) {
        // Renames one item and preselects the name without its suffix. For report.pdf with suffix
        // pdf, 10 - (3 + 1) = 6 characters are selected, which is report; an empty suffix selects
        // the whole name.
        EditTextDialog dialog = new EditTextDialog(mThis);
        dialog.setTitle(Util.getString(R.string.rename));

        dialog.setContent(fileInfo.getName());
        int start = 0;
        int length = fileInfo.getName().length() - (fileInfo.getSuffix().length() == 0 ? 0 : fileInfo.getSuffix().length() + 1);
        dialog.setSelection(start, length);
        dialog.setOnTextListener(content -> {
            String newName = content.trim();
            // Same trimming and length rules as newFolder, but the trimmed name is not written
            // back into the field.
            if (TextUtils.isEmpty(newName)) {
                IconToast.showWarn(mThis, Util.getString(R.string.name_empty));
                return;
            }

            if (newName.length() > 500) {
                IconToast.showWarn(mThis, Util.getString(R.string.name_length_limit));
                return;
            }

            RequestBean.Builder builder = new RequestBean.Builder()
                    .setUrl("/clouddisk-application/resource/updateResourceName")
                    .setMethod("POST")
                    .putParam("id", fileInfo.getId())
                    .putParam("newName", newName)
                    .putParam("accountId", diskInfo.getId())
                    .putParam("type", fileInfo.getType());
            DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<Boolean>() {
                @Override
                public void onSuccessful(String msg, ResponseBean<Boolean> bean) {
                    // Updates the passed object and redraws the first row whose id matches; no
                    // reload is made.
                    if (bean.resultCode == 1) {
                        dialog.dismiss();
                        List<CloudDiskFileInfo> data = fileAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            CloudDiskFileInfo d = data.get(i);
                            if (d.getId().equals(fileInfo.getId())) {
                                fileInfo.setName(newName);
                                fileAdapter.update(i, fileInfo);
                                break;
                            }
                        }
                        IconToast.showSuccess(mThis, getString(R.string.modify_succeeded));
                    } else {
                        IconToast.showFail(mThis, bean.resultMsg);
                    }
                }

                @Override
                public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<Boolean> bean) {
                    IconToast.showWarn(mThis, resultMsg);
                }
            });
        });
        dialog.show();
    }

    /**
     * 另存为
     *
     * @param targetAccountId
     * @param fileId
     * @param targetFolderId
     */
    public void saveFile(String targetAccountId, String fileId, String targetFolderId) {
        // Copies fileId into targetFolderId of targetAccountId and refreshes that account's space;
        // the current list is not reloaded.
        Map map = new HashMap();
        map.put("accountId", targetAccountId);
        map.put("fileId", fileId);
        map.put("parentId", targetFolderId);
        DcNet.with(Util.getContext()).doAsynRequest(new RequestBean.Builder()
                .setUrl("clouddisk-application/resource/increaseFile")
                .setMethod("POST")
                .putParamJson(JSON.toJSONString(map)), new SimpleResponseCallback<CloudDiskFileInfo>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<CloudDiskFileInfo> bean) {
                if (bean.resultCode == 1) {
                    CloudDiskManager.refreshDiskSpace(targetAccountId);
                    IconToast.showSuccess(mThis, getString(R.string.save_success));
                } else {
                    IconToast.showFail(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<CloudDiskFileInfo> bean) {
                IconToast.showWarn(mThis, resultMsg);
            }
        });
    }

    /**
     * 另存为
     *
     * @param targetAccountId
     * @param fileId
     * @param targetFolderId
     */
    public void batchSaveFile(String targetAccountId, ArrayList<String> fileId, String targetFolderId, String accountId, String parentId) {
        // Batch copy: the body names the target account and folder plus the source accountId and
        // parentId, and lists the resource ids.
        Map map = new HashMap();
        map.put("targetAccountId", targetAccountId);
        map.put("targetParentId", targetFolderId);
        map.put("accountId", accountId);
        map.put("parentId", parentId);
        map.put("resourceIds", fileId);
        DcNet.with(Util.getContext()).doAsynRequest(new RequestBean.Builder()
                .setUrl("clouddisk-application/resource/increaseFile2")
                .setMethod("POST")
                .putParamJson(JSON.toJSONString(map)), new SimpleResponseCallback<CloudDiskFileInfo>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<CloudDiskFileInfo> bean) {
                if (bean.resultCode == 1) {
                    // Space is refreshed for targetAccountId, the target disk.
                    CloudDiskManager.refreshDiskSpace(targetAccountId);
                    IconToast.showSuccess(mThis, getString(R.string.save_success));
                } else {
                    IconToast.showFail(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<CloudDiskFileInfo> bean) {
                IconToast.showWarn(mThis, resultMsg);
            }
        });
    }

    /**
     * 翻译文件
     *
     * @param fileInfo
     */
    private void translateFile(CloudDiskFileInfo fileInfo) {
        // Adds the file to the recent list with type 5, lets the user choose a translation type,
        // and requests the translation. Success raises transmissionCount on the badge.
        Util.addRecentFileList(fileInfo.getId(), 5, null);
        TranslateDialog translateDialog = new TranslateDialog(mThis, fileInfo.getAccountId());
        translateDialog.setOnTranslateListener(type -> {
            Map map = new HashMap();
            map.put("sourceType", 1);
            map.put("translateType", type);
            map.put("id", fileInfo.getId());
            RequestBean.Builder builder = new RequestBean.Builder()
                    .setUrl("/clouddisk-application/translate/docTranslate")
                    .setMethod("POST")
                    .putParamJson(JSON.toJSONString(map));
            DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<Boolean>() {
                @Override
                public void onSuccessful(String msg, ResponseBean<Boolean> bean) {
                    if (bean.resultCode == 1) {
                        transmissionCount++;
                        setTaskMarkNum(translateCount + transmissionCount);
                    } else {
                        IconToast.showFail(mThis, bean.resultMsg);
                    }
                }

                @Override
                public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<Boolean> bean) {
                    IconToast.showWarn(mThis, resultMsg);
                }
            });
        });
        translateDialog.show();
    }

    /**
     * Hands the items to ShareTermDialog and shows it; nothing else is done here.
     */
    private void createShareCode(List<CloudDiskFileInfo> selectedList) {
        new ShareTermDialog(mThis, selectedList).show();
    }

    /**
     * Shows message with a single got-it button; both dismissing and clicking just close the
     * dialog.
     */
    final void showWarnDialog(String message) {
        new CustomDialog.Builder(this, new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        })
                .setMessage(message)
                .setPositive(Util.getString(R.string.got_it))
                .create().show();
    }

    /**
     * Receives space changes for this disk from CloudDiskManager and stores them on diskInfo. At
     * the root, when items are present, it also redraws the footer.
     */
    private OnDiskDataChangeObserver diskDataChangeObserver = new OnDiskDataChangeObserver() {
        @Override
        public void spaceSizeChange(long usePace, long size) {
            diskInfo.setUseSpaceSize(usePace);
            diskInfo.setSpaceSize(size);
            if (fileAdapter.getRealItemCount() > 0 && TextUtils.isEmpty(parentId)) {
                showFooterView();
            }
        }
    };

    /**
     * Saves each URL entry to this disk from a new thread, using blocking requests one after
     * another, and counts results by resultCode. For example, 5 entries with 2 failures end with a
     * toast naming 3 saved and 2 failed. The list is not reloaded.
     */
    public void saveFile(ArrayList<SaveFileUrlInfo> saveFileUrls) {
        new Thread(() -> {
            int successfulNum = 0;
            int failureNum = 0;
            for (SaveFileUrlInfo saveFileUrl : saveFileUrls) {
                Map map = new HashMap();
                map.put("name", saveFileUrl.getFileName());
                map.put("accountId", diskInfo.getId());
                map.put("url", saveFileUrl.getUrl());
                map.put("hash", saveFileUrl.getFileHash());
                map.put("sourceType", "1");
                map.put("mimeType", saveFileUrl.getMimeType());
                map.put("size", saveFileUrl.getFileLength());
                RequestBean.Builder builder = RequestBean.builder()
                        .setMethod("POST")
                        .setUrl("/clouddisk-application/resource/saveFile")
                        .putParamJson(JSON.toJSONString(map));
                // doSynRequest returns the response directly, so the result is read from the
                // return value and the empty callbacks do nothing.
                ResponseBean<CloudDiskFileInfo> responseBean = DcNet.with(mThis).doSynRequest(builder, new SimpleResponseCallback<CloudDiskFileInfo>() {
                    @Override
                    public void onSuccessful(String msg, ResponseBean<CloudDiskFileInfo> bean) {
                    }

                    @Override
                    public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<CloudDiskFileInfo> bean) {
                    }
                });
                if (responseBean.resultCode == 1) {
                    successfulNum++;
                } else {
                    failureNum++;
                }
            }
            int finalFailureNum = failureNum;
            int finalSuccessfulNum = successfulNum;
            // Toasts must be shown on the UI thread. The final copies are needed because a lambda
            // may capture only effectively final locals.
            runOnUiThread(() -> {
                if (finalFailureNum == 0) {
                    IconToast.showSuccess(mThis, "保存成功");
                } else {
                    IconToast.showSuccess(mThis, finalSuccessfulNum + "个文件保存成功，" + finalFailureNum + "个文件保存失败");
                }
            });
        }).start();
    }

    /**
     * Saves one file URL into this disk, sending its name, hash, MIME type and size. On success it
     * reloads the list and refreshes disk space.
     */
    public void saveFile(String url, String fileName, String mimeType, long fileLength, String fileHash) {
        Map map = new HashMap();
        map.put("name", fileName);
        map.put("accountId", diskInfo.getId());
        map.put("url", url);
        map.put("hash", fileHash);
        map.put("sourceType", "1");
        map.put("mimeType", mimeType);
        map.put("size", fileLength);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setUrl("/clouddisk-application/resource/saveFile")
                .putParamJson(JSON.toJSONString(map));
        DcNet.with(mThis).doAsynRequest(builder, new SimpleResponseCallback<CloudDiskFileInfo>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<CloudDiskFileInfo> bean) {
                if (bean.resultCode == 1) {
                    IconToast.showSuccess(mThis, "保存成功");
                    refresh(false);
                    CloudDiskManager.refreshDiskSpace(diskInfo.getId());
                } else {
                    IconToast.showWarn(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<CloudDiskFileInfo> bean) {
                IconToast.showFail(mThis, bean.resultMsg);
            }
        });
    }

    /**
     * Shares the given files from this disk to its organization disk in one request. On success it
     * refreshes the organization's space, ends selection mode and closes the share dialog;
     * onFinish closes the progress dialog.
     */
    public void batchShare(ArrayList<CloudDiskFileInfo> fileIds, CloudFileShareDialog shareDialog) {
        ProgressDialogUtil.show(mDialog);
        Map map = new HashMap();
        map.put("currentAccountId", diskInfo.getId());
        map.put("goalAccountId", diskInfo.getOrganizationId());
        List fileId = new ArrayList();
        for (CloudDiskFileInfo shareFile : fileIds) {
            fileId.add(shareFile.getId());
        }
        map.put("fileIds", fileId);
        DcNet.with(mThis).doAsynRequest(new RequestBean.Builder()
                .setMethod("POST")
                .putParamJson(JSON.toJSONString(map))
                .setUrl("/clouddisk-application/resource/batchShareFile"), new SimpleResponseCallback<Void>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<Void> bean) {
                if (bean.resultCode == 1) {
                    IconToast.showSuccess(mThis, Util.getString(R.string.share_completed));
                    CloudDiskManager.refreshDiskSpace(diskInfo.getOrganizationId());
                    isSelected = false;
                    selectState(false);
                    shareDialog.dismiss();
                } else {
                    IconToast.showFail(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<Void> bean) {
                IconToast.showWarn(mThis, bean.resultMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Builds the share dialog for a selection. Folders still count toward the dialog's options,
     * but friend sharing sends only the files.
     */
    private void batchShareFile(List<CloudDiskFileInfo> checkedFileList) {
        ArrayList<CloudDiskFileInfo> files = new ArrayList<>();
        boolean isFolder = false;
        for (CloudDiskFileInfo d : checkedFileList) {
            if (d.isFile()) {
                files.add(d);
            } else {
                isFolder = true;
            }
        }
        // && binds tighter than ||. The warning shows if nothing is selected, or if friend or
        // department sharing is granted, only folders are selected and resource sharing is not.
        // For example, one folder with friend sharing but no resource sharing is rejected.
        if (checkedFileList.isEmpty() || (authority.isShareToDept() || authority.isShareToFriend()) && files.isEmpty() && !authority.isShareResource()) {
            IconToast.showWarn(mThis, Util.getString(R.string.please_select_before_you_operate));
            return;
        }
        CloudFileShareDialog shareDialog = new CloudFileShareDialog(mThis, authority, isFolder);
        CloudDiskFileInfo shareToInfo = checkedFileList.get(0);
        List<String> fileIds = new ArrayList<>();
        for (int i = 0; i < checkedFileList.size(); i++) {
            fileIds.add(checkedFileList.get(i).getId());
        }
        // The first item describes the share, and the flag tells the dialog whether more than one
        // item is shared.
        shareDialog.setShareInfo(shareToInfo, fileIds, checkedFileList.size() > 1);
        // The listener's second value is passed as a time type in case 2 and as the text to send
        // in cases 4 to 6.
        shareDialog.setOnOperationListener((index, shareInfo) -> {
            switch (index) {
                case 0:
                    //分享给好友
                    isSelected = false;
                    selectState(false);
                    shareDialog.dismiss();
                    // Comma-joined ids of files only; the replace drops the trailing comma, so
                    // a,b, becomes a,b.
                    StringBuilder sb = new StringBuilder();
                    for (CloudDiskFileInfo file : files) {
                        sb.append(file.getId()).append(",");
                    }
                    sb.replace(sb.length() - 1, sb.length(), "");
                    // A drug-org share opens a chat picker by class name. Otherwise friend sharing
                    // opens either the video-link or the medical chat picker, and any other build
                    // shows an unsupported toast.
                    if (authority.isDrugOrgShareToFriend()) {
                        Intent intent = new Intent();
                        intent.setClassName(mThis, "com.bellalia.dgroupdoctorcompany.activity.ChatShareMsgActivity");
                        intent.putExtra("fileIds", sb.toString());
                        intent.putExtra("select_type", 1);
                        startActivityForResult(intent, SHARE_FILE_REQUEST);
                    } else if (authority.isShareToFriend()) {
                        if (Util.isVideoLink()) {
                            //选择好友
                            Intent intent = new Intent();
                            intent.setClassName(mThis, "com.bellalia.yiyaorenim.im.ui.activity.YYRTransmitGroupActivity");
                            intent.putExtra("sendFileId", sb.toString());
                            startActivityForResult(intent, SHARE_FILE_REQUEST);
                        } else if (Util.isMedical()) {
                            MedicalPaths.ActivityEducationChatHistory.create()
                                    .setFiles(sb.toString())
                                    .setIsReturnToCloudDisk(true)
                                    .setIsMyFilesJump(true)
                                    .startForResult(mThis, SHARE_FILE_REQUEST);
                        } else {
                            ToastUtil.show(mThis, "暂不支持该功能，请升级app后再试");
                        }
                    }
                    break;
                case 1:
                    //分享给专科圈
                    BusinessDiskInfo departmentBusinessInfo = CloudDiskManager.getDepartmentDisk();
                    // Uses the department disk from CloudDiskManager. When there is none, nothing
                    // is launched, but selection mode still ends and the dialog closes.
                    if (departmentBusinessInfo != null) {
                        Intent intent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        intent.putExtra("diskInfo", departmentBusinessInfo);
                        intent.putExtra("actionName", "shareToDept");
                        batchFiles = new ArrayList<>(checkedFileList);
                        startActivityForResult(intent, BATCH_DEPT_REQUEST);
                    }
                    isSelected = false;
                    selectState(false);
                    shareDialog.dismiss();
                    break;
                case 2:
                    //生成分享链接
                    createShareCode(shareDialog, checkedFileList, shareInfo);
                    break;
                case 3:
                    //保存到我的文档
                    Intent intent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                    // Opens the folder chooser on this disk with actionName saveToPersonal; the
                    // result comes back under BATCH_SAVE_PERSONAL_REQUEST.
                    intent.putExtra("diskInfo", diskInfo);
                    intent.putExtra("actionName", "saveToPersonal");
                    batchFiles = new ArrayList<>(checkedFileList);
                    startActivityForResult(intent, BATCH_SAVE_PERSONAL_REQUEST);
                    isSelected = false;
                    selectState(false);
                    shareDialog.dismiss();
                    break;
                case 4:
                    //微信好友
                    String message = shareInfo;
                    // The dialog's value is sent as plain text through the application's WeChat
                    // share callback.
                    BellaLiaApplication.getCallBackInstance().shareWeChatText(mThis, message);
                    shareDialog.dismiss();
                    break;
                case 5:
                    //钉钉
                    BellaLiaApplication.getCallBackInstance().shareToDingDingText(mThis, shareInfo);
                    shareDialog.dismiss();
                    break;
                case 6:
                    //复制链接
                    Util.copyContentToClipboard(mThis, shareInfo);
                    shareDialog.dismiss();
                    break;
            }
        });
        shareDialog.show();
    }

    /**
     * Queues the selected files for download. It skips folders, and skips files that already have
     * a download record with a state other than 5. For example, 4 items made of 1 folder, 1
     * already-recorded file and 2 new files: 2 are queued, and the toasts report 2 added and 1
     * already listed.
     */
    private void batchDownload(ArrayList<CloudDiskFileInfo> checkedFileList) {
        ArrayList<CloudDiskFileInfo> downloadArr = new ArrayList<>();
        for (CloudDiskFileInfo d : checkedFileList) {
            if (d.isFile()) {
                downloadArr.add(d);
            }
        }
        if (downloadArr.isEmpty()) {
            IconToast.showWarn(mThis, Util.getString(R.string.please_select_before_you_operate));
            return;
        }
        ArrayList<CloudDiskFileInfo> isDownloadArr = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (CloudDiskFileInfo d : downloadArr) {
            CloudFileDownloadInfo cloudFileDownloadInfo = DownloadDao.getInstance().query(d.getName(), d.getUrl());
            if (cloudFileDownloadInfo == null || cloudFileDownloadInfo.getState() == 5) {
                isDownloadArr.add(d);
                sb.append(d.getId()).append(",");
            }
        }
        for (CloudDiskFileInfo d : isDownloadArr) {
            DownloadManager.getInstance().addDownload(d);
        }
        if (isDownloadArr.size() > 0) {
            Toast.makeText(mThis, Util.getString(R.string.add_xx_file_to_download_list, isDownloadArr.size()), Toast.LENGTH_SHORT).show();
            if (downloadArr.size() - isDownloadArr.size() > 0) {
                Toast.makeText(mThis, getString(R.string.xx_files_are_already_in_the_download_list, downloadArr.size() - isDownloadArr.size()), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mThis, getString(R.string.the_selected_files_are_already_in_the_download_list), Toast.LENGTH_SHORT).show();
        }
        // The badge grows by the files actually queued, not those already in the list.
        translateCount += isDownloadArr.size();
        setTaskMarkNum(translateCount + transmissionCount);
        isSelected = false;
        selectState(false);
    }

    /**
     * Inserts the item only when it belongs here: either both parents are equal and non-null, or
     * this is the root and the item has no parent. A full reload follows in every case.
     */
    public void addFile(CloudDiskFileInfo fileInfo) {
        if ((parentId != null || !TextUtils.isEmpty(fileInfo.getParentId())) && (parentId != null && parentId.equals(fileInfo.getParentId()))) {
            fileAdapter.insert(fileInfo);
        } else if (parentId == null && TextUtils.isEmpty(fileInfo.getParentId())) {
            fileAdapter.insert(fileInfo);
        }
        refresh(false);
    }

    /**
     * Replaces the first row with the same id, then reloads with the active filter.
     */
    public void updateFile(CloudDiskFileInfo fileInfo) {
        List<CloudDiskFileInfo> data = fileAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CloudDiskFileInfo file = data.get(i);
            if (file.getId().equals(fileInfo.getId())) {
                fileAdapter.update(i, fileInfo);
                break;
            }
        }
        refresh(false);
    }

    /**
     * Removes the first row with the same id, then reloads with the active filter.
     */
    public void removeFile(CloudDiskFileInfo fileInfo) {
        List<CloudDiskFileInfo> data = fileAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            CloudDiskFileInfo file = data.get(i);
            if (file.getId().equals(fileInfo.getId())) {
                fileAdapter.remove(i);
                break;
            }
        }
        refresh(false);
    }

    /**
     * Persists the view mode and relays out only when it differs, so the instance that posted the
     * event and every other open instance end up in the same mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchListViewEvent event) {
        if (event.isGridView != isGridView) {
            sharedPreferences.edit().putBoolean("isGridView", event.isGridView).apply();
            isGridView = event.isGridView;
            switchListView();
        }

    }

    /**
     * Ignores events for other disks. Otherwise it acts when this folder is either the item's
     * parent or the event's target, where a null parentId matches an empty one. Type 2 inserts, 1
     * removes, 3 updates, and any other type reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OperationFileEvent event) {
        CloudDiskFileInfo fileInfo = event.getFileInfo();
        if (!fileInfo.getAccountId().equals(diskInfo.getId())) {
            return;
        }
        if ((this.parentId == null && TextUtils.isEmpty(fileInfo.getParentId())) || (this.parentId != null && this.parentId.equals(fileInfo.getParentId())) || ((this.parentId == null && TextUtils.isEmpty(event.getTargetId())) || (this.parentId != null && this.parentId.equals(event.getTargetId())))) {
            if (event.getType() == 2) {
                addFile(fileInfo);
            } else if (event.getType() == 1) {
                removeFile(fileInfo);
            } else if (event.getType() == 3) {
                updateFile(fileInfo);
            } else {
                refresh(false);
            }
        }
    }

    /**
     * Type 0 counts toward translateCount; any other type counts toward transmissionCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddTaskNum addTaskNum) {
        if (addTaskNum.getType() == 0) {
            translateCount++;
        } else {
            transmissionCount++;
        }
        setTaskMarkNum(translateCount + transmissionCount);
    }


    /**
     * Switches between selection mode and normal browsing. Selection hides the header actions,
     * shows the bulk bar and disables pull-to-refresh. Leaving it clears all checks and restores
     * the title, and restores the add button according to authority.
     */
    public void selectState(boolean select) {
        if (select) {
            fileAdapter.setSelected(true);
            tvClassify.setVisibility(View.GONE);
            llOperation.setVisibility(View.VISIBLE);
            ivNewFile.setVisibility(View.GONE);
            tvCancelSelect.setVisibility(View.VISIBLE);
            tvAll.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            ivView.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            lvFile.setMode(PullToRefreshBase.Mode.DISABLED);
            tvTitle.setText(Util.getString(R.string.cloud_disk_select_file));
            // Move and delete are dimmed and disabled, rather than hidden, when they are not
            // granted.
            if (authority != null) {
                if (authority.isMoveFile()) {
                    tvMove.setAlpha(1f);
                    tvMove.setEnabled(true);
                } else {
                    tvMove.setAlpha(0.5f);
                    tvMove.setEnabled(false);
                }
                if (authority.isDeleteFile()) {
                    tvDelete.setAlpha(1f);
                    tvDelete.setEnabled(true);
                } else {
                    tvDelete.setAlpha(0.5f);
                    tvDelete.setEnabled(false);
                }
            }
        } else {
            fileAdapter.setSelected(false);
            fileAdapter.setAllSelect(false);
            tvClassify.setVisibility(View.VISIBLE);
            llOperation.setVisibility(View.GONE);
            ivNewFile.setVisibility(authority.isUploadFile() || authority.isUploadFolder() || authority.isQueryShareByCode() ? View.VISIBLE : View.GONE);
            tvCancelSelect.setVisibility(View.GONE);
            tvAll.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            ivView.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            lvFile.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            tvTitle.setText(!TextUtils.isEmpty(parentName) ? parentName : diskInfo.getDepartmentName());
        }
    }


    /**
     * Back and cancel step out one level at a time: first selection mode, then a type filter
     * (reset to all with a reload), and only then is the screen closed.
     */
    @Override
    public void finish() {
        if (isSelected) {
            isSelected = false;
            selectState(false);
        } else {
            if (classify == 0) {
                super.finish();
            } else {
                classify = 0;
                tvClassify.setText(getString(R.string.all));
                refresh(false);
            }
        }
    }

    /**
     * Built once. Each entry's int equals its list index, so the index doubles as the classify
     * value; picking the active filter does nothing.
     */
    private SimpleSelectPop getClassifyPop() {
        if (simpleSelectPop == null) {
            ArrayList<SimpleSelectInfo> simpleSelectInfos = new ArrayList<>();
            simpleSelectInfos.add(new SimpleSelectInfo(getString(R.string.all), 0, R.drawable.sort_icon_all));
            simpleSelectInfos.add(new SimpleSelectInfo(getString(R.string.document), 1, R.drawable.sort_icon_file));
            simpleSelectInfos.add(new SimpleSelectInfo(getString(R.string.photo), 2, R.drawable.sort_icon_img));
            simpleSelectInfos.add(new SimpleSelectInfo(getString(R.string.video), 3, R.drawable.sort_icon_video));
            simpleSelectInfos.add(new SimpleSelectInfo(getString(R.string.audio), 4, R.drawable.sort_icon_voice));
            simpleSelectInfos.add(new SimpleSelectInfo(getString(R.string.other), 5, R.drawable.sort_icon_other));
            simpleSelectPop = new SimpleSelectPop(this, simpleSelectInfos);
            simpleSelectPop.setOnItemClickListener(index -> {
                if (classify == index) {
                    return;
                }
                tvClassify.setText(simpleSelectInfos.get(index).getName());
                classify = index;
                // Filter 0 reloads through refresh without a dialog; any other filter loads by
                // type with the progress dialog.
                if (classify == 0) {
                    refresh(false);
                } else {
                    getTypeFileList(true);
                }
            });
            simpleSelectPop.setOnDismissListener(() -> {
                tvClassify.setCompoundDrawables(null, null, Util.getDrawable(R.drawable.icon_arrowdown), null);
            });
        }
        return simpleSelectPop;
    }

    /**
     * Built once on first open, so it reflects authority at that moment. Entry 0 enters selection
     * mode and is enabled when any bulk action is granted; the share entry exists only with
     * share-query permission.
     */
    public SimplePop getSimplePop() {
        if (simplePop == null) {
            List<SimplePopItemInfo> simplePopItemInfos = new ArrayList<>();
            SimplePopItemInfo simplePopItemInfo = new SimplePopItemInfo(getString(R.string.cloud_disk_select_file), 0, R.drawable.icon_chose);
            simplePopItemInfo.setEnabled(authority.isMoveFile() || authority.isDeleteFile() || authority.isDownloadFile() || authority.isShareToDept() || authority.isShareToFriend());
            simplePopItemInfos.add(simplePopItemInfo);
            simplePopItemInfos.add(new SimplePopItemInfo(getString(R.string.transmission_list), 1, R.drawable.icon_transmission));
            simplePopItemInfos.add(new SimplePopItemInfo(getString(R.string.translation_list), 2, R.drawable.icon_translation));
            if (authority.isQueryShareResource()) {
                simplePopItemInfos.add(new SimplePopItemInfo("我的分享", 3, R.drawable.icon_shared));
            }
            simplePop = new SimplePop(mThis, simplePopItemInfos);
            simplePop.setOnItemClickListener(position -> {
                if (position == 0) {
                    isSelected = true;
                    selectState(isSelected);
                } else if (position == 1) {
                    // Opening the transfer list clears translateCount, and opening the translation
                    // list clears transmissionCount.
                    Intent intent = new Intent(mThis, CloudDiskTransmitActivity.class);
                    intent.putExtra("accountId", diskInfo.getId());
                    startActivity(intent);
                    translateCount = 0;
                    setTaskMarkNum(translateCount + transmissionCount);
                } else if (position == 2) {
                    Intent intent = new Intent(mThis, CloudDiskTranslateActivity.class);
                    intent.putExtra("accountId", diskInfo.getId());
                    startActivity(intent);
                    transmissionCount = 0;
                    setTaskMarkNum(translateCount + transmissionCount);
                } else if (position == 3) {
                    Intent intent = new Intent(mThis, CloudDiskShareActivity.class);
                    intent.putExtra("accountId", diskInfo.getId());
                    intent.putExtra("authority", authority);
                    startActivity(intent);
                }
            });
        }
        return simplePop;
    }

    /**
     * Per-item action dialog, built once with the authority at first use. The chosen index selects
     * rename, move, download, department share, translate, delete, chat share, save to personal,
     * share code or the full share dialog.
     */
    public CloudFileOperationDialog getOperationDialog() {
        if (operationDialog == null) {
            operationDialog = new CloudFileOperationDialog(mThis, authority);
            operationDialog.setOnOperationListener((fileInfo, index) -> {
                operationDialog.dismiss();
                switch (index) {
                    case 0:
                        //重命名
                        renameFile(fileInfo);
                        break;
                    case 1:
                        //移动
                        Intent intent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        intent.putExtra("diskInfo", diskInfo);
                        // Unlike the bulk move, the chooser gets no file list extra; the item is
                        // kept in moveFileList for request 9527.
                        moveFileList = Collections.singletonList(fileInfo);
                        startActivityForResult(intent, 9527);
                        break;
                    case 2:
                        // A record with state 1 whose local file exists and matches the remote
                        // size prompts for a re-download. The break inside leaves the switch, so
                        // the direct add below runs only in the other cases.
                        CloudFileDownloadInfo cloudFileDownloadInfo = DownloadDao.getInstance().query(fileInfo.getName(), fileInfo.getUrl());

                        if (cloudFileDownloadInfo != null && cloudFileDownloadInfo.getState() == 1) {
                            File file = new File(cloudFileDownloadInfo.getFilePath());
                            if (file.exists() && file.length() == fileInfo.getSize()) {
                                MessageDialog dialog = new MessageDialog(mThis, Util.getString(R.string.do_you_want_to_download_the_file_again));
                                dialog.setBtn1ClickListener(view -> {
                                    // The record's state is set to 5 before the item is queued
                                    // again; the badge grows only if addDownload returns true.
                                    cloudFileDownloadInfo.setState(5);
                                    boolean addDownload = DownloadManager.getInstance().addDownload(fileInfo);
                                    if (addDownload) {
                                        IconToast.showSuccess(mThis, getString(R.string.added_to_the_download_list));
                                        translateCount += 1;
                                        setTaskMarkNum(translateCount + transmissionCount);
                                    }
                                });
                                dialog.show();
                                break;
                            }
                        }
                        boolean addDownload = DownloadManager.getInstance().addDownload(fileInfo);
                        if (addDownload) {
                            IconToast.showSuccess(mThis, getString(R.string.added_to_the_download_list));
                            translateCount += 1;
                            setTaskMarkNum(translateCount + transmissionCount);
                        }
                        break;
                    case 3:
                        //分享到专科圈
                        Intent shareToDeptIntent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        shareToDeptIntent.putExtra("diskInfo", diskInfo);
                        shareToDeptIntent.putExtra("actionName", "shareToDept");
                        // operationFile is read back when SHARE_DEPT_REQUEST returns with a target
                        // folder.
                        operationFile = fileInfo;
                        startActivityForResult(shareToDeptIntent, SHARE_DEPT_REQUEST);
                        break;
                    case 4:
                        translateFile(fileInfo);
                        break;
                    case 5:
                        //删除
                        MessageDialog messageDialog = new MessageDialog(mThis, Util.getString(R.string.are_you_sure_to_delete_the_selected_file));
                        messageDialog.setBtn1ClickListener(view -> deleteFiles(Collections.singletonList(fileInfo)));
                        messageDialog.show();
                        break;
                    case 6:
                        MedicalPaths.ActivityEducationChatHistory.create()
                                .setFiles(fileInfo.getId())
                                .setIsMyFilesJump(true)
                                .setIsReturnToCloudDisk(true)
                                .startForResult(mThis, SHARE_FILE_REQUEST);
                        break;
                    case 7:
                        Intent saveToPersonalIntent = new Intent(mThis, CloudDiskMoveFileActivity.class);
                        saveToPersonalIntent.putExtra("diskInfo", diskInfo);
                        saveToPersonalIntent.putExtra("actionName", "saveToPersonal");
                        operationFile = fileInfo;
                        startActivityForResult(saveToPersonalIntent, SAVE_PERSONAL_REQUEST);
                        break;
                    case 8:
                        List<CloudDiskFileInfo> createList = Collections.singletonList(fileInfo);
                        createShareCode(createList);
                        break;
                    case 9:
                        batchShareFile(Collections.singletonList(fileInfo));
                        break;
                }
            });
        }
        return operationDialog;
    }

    /**
     * A single 57dp-high centered text view, reused as the adapter footer.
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
     * Hides the empty text and decides whether to show the footer. In a subfolder it is dropped
     * when all items fit on screen; for example, 8 items with last visible position 7 give 8 <= 8.
     * At the root it is always shown.
     */
    private void showFooterView() {
        tvEmpty.setVisibility(View.GONE);
        boolean isShow = true;
        if (recyclerView.getLayoutManager() == linearManager) {
            if (fileAdapter.getRealItemCount() <= linearManager.findLastVisibleItemPosition() + 1 && !TextUtils.isEmpty(parentId)) {
                isShow = false;
            }
        } else {
            if (fileAdapter.getRealItemCount() <= gridManager.findLastVisibleItemPosition() + 1 && !TextUtils.isEmpty(parentId)) {
                isShow = false;
            }
        }
        if (isShow) {
            // The root shows used and total space when both are known. Otherwise the sizes are
            // fetched by id, and a disk without an id gets the no-more-data text.
            if (TextUtils.isEmpty(parentId) && diskInfo != null && diskInfo.getUsedSize() != null && diskInfo.getTotalSpaceSize() != null) {
                String text = Util.getString(R.string.cloud_disk_space_desc, diskInfo.getUsedSize(), diskInfo.getTotalSpaceSize());
                footerView.setText(text);
            } else if (!TextUtils.isEmpty(diskInfo.getId())) {
                refreshCurrentDiskSpace(diskInfo.getId());
            } else {
                footerView.setText(getString(R.string.no_more_data_hint));
            }
        }
        // getFooterViewIndex returns -1 when the footer is not attached, so the footer is added or
        // removed only when its state must change.
        int index = fileAdapter.getFooterViewIndex(footerView);
        if (index == -1) {
            if (isShow) {
                fileAdapter.addFooterView(footerView);
            }
        } else {
            if (!isShow) {
                fileAdapter.removeFooterView(footerView);
            }
        }
    }

    /**
     * Fetches the account, copies its four size fields onto diskInfo and rewrites the footer. A
     * failure or a non-1 result leaves the footer as it was.
     */
    private void refreshCurrentDiskSpace(String accountId) {
        String url = "/clouddisk-application/account/queryAccountById/" + accountId;
        DcNet.with(Util.getContext()).doAsynRequest(new RequestBean.Builder()
                .setUrl(url)
                .setMethod("GET"), new SimpleResponseCallback<BusinessDiskInfo>() {
            @Override
            public void onSuccessful(String msg, ResponseBean<BusinessDiskInfo> bean) {
                if (bean.resultCode == 1) {
                    BusinessDiskInfo data = bean.data;
                    if (data != null) {
                        diskInfo.setUsedSize(data.getUsedSize());
                        diskInfo.setUseSpaceSize(data.getUseSpaceSize());
                        diskInfo.setSpaceSize(data.getSpaceSize());
                        diskInfo.setTotalSpaceSize(data.getTotalSpaceSize());
                        if (diskInfo != null && diskInfo.getUsedSize() != null && diskInfo.getTotalSpaceSize() != null) {
                            String text = Util.getString(R.string.cloud_disk_space_desc, diskInfo.getUsedSize(), diskInfo.getTotalSpaceSize());
                            footerView.setText(text);
                        } else {
                            footerView.setText(getString(R.string.no_more_data_hint));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<BusinessDiskInfo> bean) {

            }
        });
    }

    /**
     * Shows the empty text and removes the footer. At the root the text gains a second line with
     * used and total space, drawn in gray at 12dp from character index 4 to the end.
     */
    private void hideFooterView() {
        tvEmpty.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(parentId)) {
            String string = Util.getString(R.string.cloud_disk_no_file) + "\n已用" + diskInfo.getUsedSize() + " (共" + diskInfo.getTotalSpaceSize() + ")";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Util.getColor(R.color.color_999999)), 4, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), 4, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEmpty.setText(spannableStringBuilder);
        } else {
            tvEmpty.setText(Util.getString(R.string.cloud_disk_no_file));
        }
        fileAdapter.removeFooterView(footerView);
    }

    /**
     * Unregisters the disk observer and the EventBus subscription that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloudDiskManager.removeObserver(diskInfo.getId(), diskDataChangeObserver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates a share link for the items, sending time as timeType. The first item's account and
     * parent are sent for the whole list.
     */
    private void createShareCode(CloudFileShareDialog shareDialog, List<CloudDiskFileInfo> files, String time) {
        HashMap map = new HashMap();
        String[] resourceIds = new String[files.size()];
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < resourceIds.length; i++) {
            resourceIds[i] = files.get(i).getId();
            stringBuilder.append(files.get(i).getId()).append(",");
        }
        CloudDiskFileInfo fileInfo = files.get(0);
        map.put("accountId", fileInfo.getAccountId());
        if (!TextUtils.isEmpty(fileInfo.getParentId())) {
            map.put("parentId", fileInfo.getParentId());
        }
        map.put("resourceIds", resourceIds);
        map.put("timeType", time);
        map.put("userId", DcUserDB.getUserId());
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(new RequestBean.Builder()
                .setUrl("/clouddisk-application/shareResource/share")
                .setMethod(RequestBean.Method.POST)
                .putParamJson(JSON.toJSONString(map)), new SimpleResponseCallback<FileShareInfo>() {

            @Override
            public void onSuccessful(String msg, ResponseBean<FileShareInfo> bean) {
                if (bean.resultCode == 1) {
                    shareDialog.dismiss();
                    // deleteCharAt drops the trailing comma, so a,b, becomes a,b, before the ids
                    // are added to the recent list with type 9.
                    Util.addRecentFileList(stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString(), 9, null);
                    new ShareCodeDialog(mThis, bean.data).show();
                } else {
                    IconToast.showFail(mThis, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String resultMsg, String resultInfo, ResponseBean<FileShareInfo> bean) {
                IconToast.showWarn(mThis, resultMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }

    /**
     * Flag read by onKeyDown; the HOME branch clears it and dismisses loadShareFileDialog.
     */
    private boolean modality;
    private LoadShareFileDialog loadShareFileDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While modality is set, KEYCODE_BACK is consumed and never reaches super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.modality) {
            return true;
        }
        // HOME is consumed here: it clears modality and dismisses the share-file dialog.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            this.modality = false;
            this.loadShareFileDialog.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Any RefreshEvent reloads the list with the active filter and no progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        refresh(false);
    }
}
