/*
 * Lets the user browse one cloud disk's folders and pick a destination folder, which is returned
 * to the caller as the "parentInfo" extra. Each successful listing pushes the opened folder and
 * its child list onto fileStack, so the top entry is always the level on screen. Back navigation
 * pops and redisplays cached lists without a new request. An actionName extra switches listing to
 * a second endpoint, whose reply also supplies the account id that later folder creation uses.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter;
import com.bellalia.mobileclouddisk.clouddisk.dialog.EditTextDialog;
import com.bellalia.mobileclouddisk.clouddisk.entity.ActionCloudFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.event.OperationFileEvent;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class CloudDiskMoveFileActivity extends BellaLiaBaseActivity implements View.OnClickListener {
    TextView tvTitle;
    RecyclerView rvFolderList;
    CloudDiskFileAdapter adapter = new CloudDiskFileAdapter();
    /**
     * Navigation history of (folder, loaded children) pairs, with the blank root at the bottom;
     * entries are pushed only after a successful load, so an empty stack means nothing has loaded
     * yet.
     */
    private Stack<Pair<CloudDiskFileInfo, List<CloudDiskFileInfo>>> fileStack = new Stack<>();

    private BusinessDiskInfo diskInfo;
    private String actionName;
    /**
     * Account sent when saving a new folder: taken from diskInfo when there is no actionName,
     * otherwise from each action-list reply.
     */
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_cloud_disk_move_file);

        tvTitle = findViewById(R.id.tv_title);
        rvFolderList = findViewById(R.id.rv_folder_list);
        diskInfo = getIntent().getParcelableExtra("diskInfo");
        actionName = getIntent().getStringExtra("actionName");

        // With an actionName the account is unknown until the first listing returns, so only the
        // generic title can be shown here.
        if (TextUtils.isEmpty(actionName)) {
            tvTitle.setText(diskInfo.getDepartmentName());
            accountId = diskInfo.getId();
        } else {
            tvTitle.setText(getString(R.string.cloud_disk_directory));
        }

        initView();
        getFolderList(new CloudDiskFileInfo());
    }

    private void initView() {
        adapter.setOperation(false);
        rvFolderList.setLayoutManager(new LinearLayoutManager(this));
        rvFolderList.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2)).setPaddingHorizontal(Util.dipToPx(15)));
        rvFolderList.setAdapter(adapter);
        adapter.setEmptyView(findViewById(R.id.tv_empty));
        // The stack grows only if the tapped folder's listing succeeds, so a failed request leaves
        // the current level on screen.
        adapter.setOnItemClickListener((holder, position, info) -> getFolderList(info));

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_new_folder).setOnClickListener(this);
        findViewById(R.id.tv_current_folder).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel shares the back logic, so inside a subfolder it goes up one level instead of
            // closing.
            onBackPressed();
        } else if (id == R.id.tv_new_folder) {
            // Both actions need a current folder, which exists only once a listing has loaded.
            if (fileStack.isEmpty()) {
                IconToast.showWarn(mThis, Util.getString(R.string.data_exception));
                return;
            }
            newFolder();
        } else if (id == R.id.tv_current_folder) {
            if (fileStack.isEmpty()) {
                IconToast.showWarn(mThis, Util.getString(R.string.data_exception));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("parentInfo", fileStack.peek().first);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void getFolderList(final CloudDiskFileInfo fileInfo) {
        if (TextUtils.isEmpty(actionName)) {
            getAccountList(fileInfo);
        } else {
            getActionList(fileInfo);
        }
    }

    /**
     * Lists the children of fileInfo in the disk's own account; resultCode 1 shows them and pushes
     * the level, while any other code or a transport failure only shows a toast. The progress
     * dialog is closed in onFinish so it goes away on every outcome.
     */
    private void getAccountList(final CloudDiskFileInfo fileInfo) {
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryFolderList")
                .putParam("accountId", diskInfo.getId());
        builder.putParam("parentId", fileInfo.getId());
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<List<CloudDiskFileInfo>>() {
            @Override
            public void onSuccessful(String url, ResponseBean<List<CloudDiskFileInfo>> response) {
                if (response.resultCode == 1) {
                    adapter.setData(response.data);
                    fileStack.push(new Pair<>(fileInfo, response.data));
                } else {
                    IconToast.showFail(CloudDiskMoveFileActivity.this, response.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, String url, ResponseBean<List<CloudDiskFileInfo>> response) {
                IconToast.showWarn(CloudDiskMoveFileActivity.this, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Same flow as getAccountList, but accountId, actionName and parentId go in a JSON POST body,
     * and the reply wraps the folder list together with an account id.
     */
    private void getActionList(final CloudDiskFileInfo fileInfo) {
        RequestBean.Builder builder = new RequestBean.Builder()
                .setMethod("POST")
                .setUrl("clouddisk-application/resource/queryFolderListByAction");
        Map<String, String> map = new HashMap<>();
        map.put("accountId", diskInfo.getId());
        map.put("actionName", actionName);
        map.put("parentId", fileInfo.getId());
        builder.putParamJson(JSON.toJSONString(map));
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<ActionCloudFileInfo>() {
            @Override
            public void onSuccessful(String url, ResponseBean<ActionCloudFileInfo> response) {
                if (response.resultCode == 1) {
                    // Overwritten on every successful listing, so newFolder uses the account named
                    // by the latest reply.
                    accountId = response.data.getAccountId();
                    adapter.setData(response.data.getData());

                    // Only the root entry gets the account id attached, so choosing the root as
                    // destination still tells the caller which account it belongs to.
                    if (fileStack.size() == 0) {
                        fileInfo.setAccountId(accountId);
                    }
                    fileStack.push(new Pair<>(fileInfo, response.data.getData()));
                } else {
                    IconToast.showFail(CloudDiskMoveFileActivity.this, response.resultMsg);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, String url, ResponseBean<ActionCloudFileInfo> response) {
                IconToast.showWarn(CloudDiskMoveFileActivity.this, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * The dialog stays open after a rejected name or a failed request, so the user can edit and
     * retry; it is dismissed only on success.
     */
    private void newFolder() {
        EditTextDialog dialog = new EditTextDialog(this);
        dialog.setTitle(Util.getString(R.string.new_folder));
        dialog.setContent(Util.getString(R.string.new_folder));
        dialog.setSelection(0, 5);
        dialog.setOnTextListener(s -> {
            // The trimmed name is written back with the cursor at its end, so the dialog shows
            // exactly what would be sent; for example "  docs " becomes "docs", length 4.
            s = s.trim();
            dialog.setContent(s);
            dialog.setSelection(s.length());
            // Length is checked before emptiness; an entry of only spaces trims to empty and gets
            // the empty-name warning.
            if (s.length() > 500) {
                IconToast.showWarn(this, Util.getString(R.string.name_length_limit));
                return;
            }
            if (TextUtils.isEmpty(s)) {
                IconToast.showWarn(this, Util.getString(R.string.name_empty));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("accountId", accountId);
            map.put("name", s);
            // Read at confirm time, so the folder goes under whatever level is shown then.
            Pair<CloudDiskFileInfo, List<CloudDiskFileInfo>> pair = fileStack.peek();
            map.put("parentId", pair.first.getId());

            RequestBean.Builder builder = new RequestBean.Builder();
            builder.setMethod("POST").setUrl("/clouddisk-application/resource/saveFolder")
                    .putParamJson(JSON.toJSONString(map));
            DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<CloudDiskFileInfo>() {
                @Override
                public void onSuccessful(String url, ResponseBean<CloudDiskFileInfo> response) {
                    if (response.resultCode == 1) {
                        CloudDiskFileInfo data = response.data;
                        // The new folder is also put at the head of this level's cached list, so
                        // it still appears after going deeper and coming back.
                        data.setParentId(pair.first.getId());
                        pair.second.add(0, data);
                        adapter.insert(0, data);
                        rvFolderList.scrollToPosition(0);
                        dialog.dismiss();
                        IconToast.showSuccess(CloudDiskMoveFileActivity.this, getString(R.string.create_success));
                        EventBus.getDefault().post(new OperationFileEvent(2, data));
                    } else {
                        IconToast.showFail(CloudDiskMoveFileActivity.this, response.resultMsg);
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, String url, ResponseBean<CloudDiskFileInfo> response) {
                    IconToast.showWarn(CloudDiskMoveFileActivity.this, message);
                }
            });
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // One entry means the root is showing and none means nothing loaded, so back leaves the
        // screen; otherwise the parent's cached list is redisplayed. For example, with root, A, B
        // stacked, back shows A's children, then the root list, then finishes.
        if (fileStack.size() <= 1) {
            super.onBackPressed();
        } else {
            fileStack.pop();
            adapter.setData(fileStack.peek().second);
        }
    }
}
