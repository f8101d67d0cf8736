/*
 * Base screen for one archive item passed in the intent under "archiveItem". Subclasses supply the
 * content layout, which is inflated into the container, and can react through onContentViewLoaded
 * and onDownloadFinished. The bottom bar follows the ArchiveLoader task state for the item: state
 * 2 shows progress with a cancel button, and any other state shows an action button that starts a
 * download or, once state is 3, opens the file in another app. Download change events come through
 * EventBus, registered in onCreate and unregistered in onDestroy, and are matched to this item by
 * URL. On start it asks the server whether the file is in the user's files, and when opened from
 * "im" it reports the file as recently used.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.bean.FileSizeBean;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.OperationFilesBottomDialog;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.bellalia.imsdk.archive.download.ArchiveTaskInfo;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.entity.ReturnBooleanResponse;
import com.bellalia.imsdk.entity.event.IMSaveFileEvent;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ArchiveItemDetailActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate and dereferenced there without a null check, so the
     * "archiveItem" extra is required.
     */
    protected ArchiveItem mItem;

    protected TextView tvTitle;
    private ProgressBar mProBar;
    private View vBtmDownload;//下载中视图
    private Button btnAction;//下载/打开按钮
    private FrameLayout mContainer;
    private TextView mShare;
    private ImageView more_btn;//更多选项按钮

    private OperationFilesBottomDialog bottomDialog;

    private TextView downloading_str_txt;
    private RelativeLayout click_btn_layout;
    private ImageButton ibCancelDl;
    /**
     * Filled in asynchronously by isInMyFileList and false until that response arrives.
     */
    private boolean isInMyFiles;
    /**
     * Intent extra "from"; only the value "im" turns on recent-file reporting.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_archive_detail_ui);
        setTheme(R.style.ActionSheetStyleiOS7);
        EventBus.getDefault().register(this);
        mItem = (ArchiveItem) getIntent().getSerializableExtra("archiveItem");
        mFrom = getIntent().getStringExtra("from");
        // An empty receiver id falls back to the current user's id.
        if (TextUtils.isEmpty(mItem.receiveUserId)) {
            mItem.receiveUserId = JumpHelper.method.getUserId();
        }
        // Views must be bound here before refreshBtmView and the click handlers touch them.
        initView();

        refreshBtmView();
        loadContentView();
        isInMyFileList();
        // Records this item as opened with operate type 6, subject to the "im" check in
        // addRecentFileList.
        addRecentFileList(mItem.fileId, 6);
    }

    private void loadContentView() {
        mContainer = (FrameLayout) findViewById(R.id.container);
        // Inflated with attachToRoot false so it is added explicitly, and the subclass hook runs
        // only after the view is in the container.
        View content = LayoutInflater.from(this).inflate(getContentViewLayoutResId(), mContainer, false);
        if (content != null) {
            mContainer.addView(content);
            onContentViewLoaded(content);
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mProBar = (ProgressBar) findViewById(R.id.progressBar);
        vBtmDownload = findViewById(R.id.ll_downloading);
        btnAction = (Button) findViewById(R.id.btn_action);
        more_btn = findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);
        if (mItem.hideMoreAction) {
            more_btn.setVisibility(View.GONE);
        }
        downloading_str_txt = findViewById(R.id.downloading_str_txt);
        click_btn_layout = findViewById(R.id.click_btn_layout);
        ibCancelDl = (ImageButton) findViewById(R.id.ibtn_cancel_download);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mShare = (TextView) findViewById(R.id.share);
        mShare.setOnClickListener(LoginClick.newClick(this));
        ibCancelDl.setOnClickListener(this);
        tvTitle.setText(mItem.name);

        mShare.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArchiveLoader.DownloadChangeEvent event) {
        // Events for other URLs, or arriving while the screen is finishing, are ignored.
        if (!isFinishing() && StringUtils.strEquals(event.url, mItem.url)) {
            refreshBtmView();
            ArchiveTaskInfo info = ArchiveLoader.getInstance().getInfo(mItem);
            // 状态 3：下载完成
            if (info != null && info.state == 3) {
                // Runs on every matching event that finds state 3, not only the first one.
                onDownloadFinished();
            }
        }
    }

    /**
     * Empty hook for subclasses, called on the main thread from the download event handler.
     */
    protected void onDownloadFinished() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMSaveFileEvent event) {
        // Any save-file event re-reports this screen's item, whichever file was saved.
        addRecentFileList(mItem.fileId, 6);
    }

    /**
     * 获取要显示的布局文件id
     */
    protected abstract int getContentViewLayoutResId();

    /**
     * Empty hook for subclasses, given the inflated content view once it is attached.
     */
    protected void onContentViewLoaded(View view) {

    }

    private void refreshBtmView() {
        // The task state chooses which bottom view is visible; the two views are toggled together
        // so only one shows.
        ArchiveTaskInfo info = ArchiveLoader.getInstance().getInfo(mItem);
        // 状态 2：下载中
        if (info.state == 2) {
            vBtmDownload.setVisibility(View.VISIBLE);
            click_btn_layout.setVisibility(View.GONE);
            // The bar uses the loader's raw lengths, while the text below uses sizes scaled by
            // getCurrentProgress.
            mProBar.setMax(info.totalLength);
            String content = getString(R.string.im_downloading,
                    getCurrentProgress(info), mItem.getSizeStr());
            downloading_str_txt.setText(content);
            mProBar.setProgress(info.downLength);
        } else {
            vBtmDownload.setVisibility(View.GONE);
            click_btn_layout.setVisibility(View.VISIBLE);
            changeActionBtnStatus(info.state, mItem.getSizeStr());
        }
    }

    /**
     * Scales the downloaded fraction to the item's declared size, e.g. downLength 50 of
     * totalLength 200 with size "4000" gives 0.25 × 4000 = 1000, formatted by FileSizeBean; a
     * non-numeric size returns "0" and a null info returns an empty string.
     */
    private String getCurrentProgress(ArchiveTaskInfo info) {
        if (info == null) {
            return "";
        }
        int size = 0;
        try {
            size = Integer.parseInt(mItem.size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0";
        }
        float curSize = info.downLength * 1f / info.totalLength * size;
        return new FileSizeBean((int) curSize).getSizeStr();
    }

    /**
     * In state 3 a supported type gets an open-in-other-app button and an unsupported one hides
     * the button; in every other state the button shows a preview or download label with the size
     * and starts a download either way.
     */
    protected void changeActionBtnStatus(int state, String size) {
        if (state == 3) {
            if (ArchiveUtils.isFileTypeSupported(mItem.suffix)) {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText("用其他应用打开");
                btnAction.setOnClickListener(openClickListener);
            } else {
                btnAction.setVisibility(View.GONE);
            }
        } else {
            btnAction.setVisibility(View.VISIBLE);
            if (ArchiveUtils.isFileTypeSupported(mItem.suffix)) {
                btnAction.setText(getString(R.string.im_file_online_preview, size));
            } else {
                btnAction.setText(getString(R.string.im_file_download, size));
            }
            btnAction.setOnClickListener(downloadClickListener);
        }
    }

    private View.OnClickListener openClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mItem != null) {
                File file = ArchiveLoader.getInstance().getDownloadFile(mItem);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String suffix = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mItem.suffix);
                if (suffix == null) {
                    suffix = "*/*";
                }
                Uri uri = Uri.fromFile(file);
                // From Android N a file Uri cannot be shared, so a FileProvider Uri with authority
                // package name plus ".fileProvider" and a read grant is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(mThis, mThis.getPackageName() + ".fileProvider", file);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(uri, suffix);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mThis, "未找到可以打开此文件的程序");
                }
            }
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // The download starts only when checkMoreTemp returns true.
            if (UIHelper.checkMoreTemp(true, ArchiveItemDetailActivity.this)) {
                ArchiveLoader.getInstance().startDownload(mItem);
                // Refreshes at once so the progress view appears without waiting for the first
                // change event.
                refreshBtmView();
                if(ArchiveUtils.isFileTypeSupported(mItem.suffix)){
                    // Only supported file types are reported as recent when the download starts.
                    addRecentFileList(mItem.fileId,6);
                }
                return;
            }
        }
    };

    /**
     * Opens the local copy in FileDisplayActivity and closes this screen.
     */
    private void openFile() {
        FileDisplayActivity.show(this, ArchiveLoader.getInstance().getDownloadFile(mItem).getAbsolutePath(), mItem);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.ibtn_cancel_download) {
            // Cancels through the loader.
            ArchiveLoader.getInstance().cancelDownload(mItem);
        } else if (v.getId() == R.id.share) {

        } else if (v.getId() == R.id.more_btn) {
            // The dialog is built once and reused, so its title and the isInMyFiles value are
            // taken at the first tap.
            if (bottomDialog == null) {
                String dialogTitle = mItem.name + "(" + mItem.getSizeStr() + ")";
                bottomDialog = new OperationFilesBottomDialog(this, dialogTitle, isInMyFiles, mItem);
            }
            bottomDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void isInMyFileList() {
        // The progress dialog stays up until the request's callback runs.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().get().request(PollingURLs.isNewInMyFiles() + mItem.fileId, ReturnBooleanResponse.class, new QuiclyHttpUtils.Callback<ReturnBooleanResponse>() {
            @Override
            public void call(boolean success, ReturnBooleanResponse response, String msg) {
                ProgressDialogUtil.dismiss(mDialog);
                // A failed request is treated as not in the user's files.
                if (!success) {
                    isInMyFiles = false;
                } else {
                    isInMyFiles = response.isData();
                }
            }
        });
    }

    /**
     * 添加到最近文件列表（仅来自 im 时）
     */
    private void addRecentFileList(String fileIds, int operateType) {
        // Requests are sent only when the screen was opened from "im".
        if (!"im".equals(mFrom)) {
            return;
        }
        // Fire-and-forget: both callbacks are empty, so the result and any error are ignored.
        DcNet.with(this)
                .doAsynRequest(new RequestBean.Builder()
                        .setUrl("/cloud-disk/userSendRecord/addRecentFileList")
                        .setMethod("POST")
                        .putParam("fileIds", fileIds)
                        .putParam("operateType", operateType), new SimpleResponseCallback<Object>() {
                    @Override
                    public void onSuccessful(String msg, ResponseBean<Object> response) {

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, String msg, ResponseBean<Object> response) {

                    }
                });
    }
}
