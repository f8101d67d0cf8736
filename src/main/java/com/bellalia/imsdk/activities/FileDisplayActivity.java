/*
 * Shows a local file in a SuperFileView2 and offers actions on it through
 * OperationFilesBottomDialog. show() packs the file path and an ArchiveItem into the intent.
 * onCreate reads both, defaults the item's receiveUserId, builds the views, then asks the server
 * whether the file is in the user's files. The answer lands in isInMyFiles, which the menu dialog
 * receives when it is first built, and onDestroy stops the file view.
 */
package com.bellalia.imsdk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.OperationFilesBottomDialog;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.entity.ReturnBooleanResponse;
import com.bellalia.imsdk.net.PollingURLs;

import java.io.File;

/**
 * 浏览文件界面
 *
 */
public class FileDisplayActivity extends BellaLiaBaseActivity implements View.OnClickListener {


    protected Button backBtn;
    protected ImageView imgRight;
    protected TextView title;
    protected ArchiveItem mItem;
    private OperationFilesBottomDialog bottomDialog;

    private SuperFileView2 mSuperFileView;
    private String filePath;
    /**
     * False until the server check returns, and it stays false if that check fails.
     */
    private boolean isInMyFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ActionSheetStyleiOS7);
        super.setContentView(R.layout.im_activity_file_display_lay);
        // Read before init, because init uses the item's name and hideMoreAction.
        mItem = (ArchiveItem) getIntent().getSerializableExtra("archiveItem");
        if (TextUtils.isEmpty(mItem.receiveUserId)) {
            // An empty receiveUserId is replaced by the id that JumpHelper.method.getUserId
            // returns.
            mItem.receiveUserId= JumpHelper.method.getUserId();
        }
        filePath = getIntent().getStringExtra("path");
        init();
        isInMyFileList();
    }

    public void init() {
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        if (mItem != null) {
            title.setText(mItem.name);
            title.setVisibility(View.VISIBLE);
        }
        imgRight = (ImageView) findViewById(R.id.img_right);
        imgRight.setOnClickListener(this);
        if (mItem.hideMoreAction) {
            imgRight.setVisibility(View.GONE);
        }
        mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
        // The view calls back when it needs the file; the path from the intent is then wrapped in
        // a File and displayed.
        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });
        mSuperFileView.show();
    }

    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView2) {
        mSuperFileView2.displayFile(new File(filePath));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_right) {
            onMoreClick();
        } else if (id == R.id.back_btn) {
            onBackPressed();
        }
    }

    protected void onMoreClick() {
        // Built once, on the first tap. The description is the name followed by the size in
        // parentheses, for example "report.pdf(2 MB)". isInMyFiles is passed by value at that
        // moment, so an answer that arrives later does not reach a dialog that is already built.
        if (bottomDialog == null) {
            String desc = mItem.name + "(" + mItem.getSizeStr() + ")";
            bottomDialog = new OperationFilesBottomDialog(this, desc, isInMyFiles, mItem);
        }
        bottomDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the file view's display when the activity is destroyed. The null check covers a
        // view that init never assigned.
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
    }

    public static void show(Context context, String filePath, ArchiveItem archiveItem) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        // The path is stored as a Serializable but is a String, so onCreate can read it back with
        // getStringExtra.
        bundle.putSerializable("path", filePath);
        bundle.putSerializable("archiveItem", archiveItem);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void isInMyFileList() {
        ProgressDialogUtil.show(mDialog);
        // A GET to the isNewInMyFiles URL with the file id appended directly. The progress dialog
        // closes in the callback whether the call succeeds or fails.
        QuiclyHttpUtils.createMap().get().request(PollingURLs.isNewInMyFiles() + mItem.fileId, ReturnBooleanResponse.class, new QuiclyHttpUtils.Callback<ReturnBooleanResponse>() {
            @Override
            public void call(boolean isSuccess, ReturnBooleanResponse bean, String errMsg) {
                ProgressDialogUtil.dismiss(mDialog);
                if (!isSuccess) {
                    isInMyFiles = false;
                    return;
                }
                // The server's boolean becomes the value handed to the menu dialog if it has not
                // been built yet.
                isInMyFiles = bean.isData();
            }
        });
    }

}
