/*
 * Lets the user pick files from their cloud disk account, filtered by file suffix or by file type,
 * and hands the selection back to the caller. initData reads the launch extras. If no account info
 * was passed in, it is fetched first; then getFileList chooses one of three endpoints to load the
 * current folder. Every successful load replaces the adapter data and pushes that list, with a
 * grid position, onto fileStack, which onBackPressed unwinds. The selection leaves through OK as
 * the "file" extra with RESULT_OK, or through back at the top level as the "files" extra with
 * result code 9527.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskChooseResourceAdapter;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 指定后缀的文件需要有 suffix ，isRadio
 * 指定类型的文件需要有 fileType，isRadio
 */

public class CloudDiskChooseResourceActivity extends BellaLiaBaseActivity {

    private String suffix; //指定文件后缀
    private boolean isRadio; //单选
    private int fileType; //文件类型
    private String fileNameKey; //关键字查询
    private String folderName; //文件夹名称
    /**
     * Never null after initData; it is passed to the adapter constructor and sets the starting
     * count text.
     */
    private ArrayList<CloudDiskFileInfo> selectFile;
    /**
     * When empty, the account root is listed and no folder parameter is sent.
     */
    private String folderId; //当前文件夹id
    /**
     * Each entry is a loaded listing plus the first visible grid position read when it arrived;
     * back pops entries only while more than one remains.
     */
    private Stack<Pair<Integer, List<CloudDiskFileInfo>>> fileStack = new Stack<>();
    private CloudDiskChooseResourceAdapter adapter;
    private BusinessDiskInfo diskInfo;
    private GridLayoutManager gridLayoutManager;
    /**
     * After initData, Integer.MAX_VALUE means no upper limit. It is used both in radio mode and
     * when the max extra is missing or not positive.
     */
    private int maxCount;
    private TextView tvCancel,tvBack,tvOk,tvCount,tvEmpty;
    private RecyclerView rvList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk_choose_resource);
        // Must run before the adapter is built, because the constructor takes isRadio, maxCount
        // and selectFile.
        initData();
        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvOk = (TextView)findViewById(R.id.tv_ok);
        tvCount = (TextView)findViewById(R.id.tv_count);
        rvList = (RecyclerView)findViewById(R.id.rv_list);
        tvEmpty = (TextView)findViewById(R.id.tv_empty);
        adapter = new CloudDiskChooseResourceAdapter(isRadio, maxCount, selectFile);
        // Columns are as many 120dp slots as fit the screen width; for example, a width of 1080
        // with dipToPx(120) = 360 gives 3 columns.
        final int spanCount = Util.getWigthPixels() / Util.dipToPx(120);
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        // Width left over after one 105dp item per column; continuing the example with
        // dipToPx(105) = 315, this is 1080 - 945 = 135.
        final int horizontalPadding = Util.getWigthPixels() - Util.dipToPx(105) * gridLayoutManager.getSpanCount();
        // The leftover width is split over span + 1 gaps and halved, using integer division: 135 /
        // 4 = 33, then 33 / 2 = 16 pixels of padding on each side.
        final int space = horizontalPadding / (gridLayoutManager.getSpanCount() + 1) / 2;
        rvList.setPadding(space, 0, space, 0);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.setAdapter(adapter);
        adapter.setEmptyView(tvEmpty);
        // With no limit the text shows only the count; otherwise it shows count and maximum.
        if (maxCount != Integer.MAX_VALUE) {
            tvCount.setText(getString(R.string.select_file_max_count, selectFile.size(), maxCount));
        } else {
            tvCount.setText(getString(R.string.select_file_count, selectFile.size()));
        }
        // OK starts enabled only if preselected files were passed in.
        tvOk.setEnabled(selectFile.size()>0);
        initListener();
        // A passed-in account skips the account request; every list request needs
        // diskInfo.getId().
        if (diskInfo == null) {
            getDiskInfo();
        } else {
            getFileList();
        }
    }

    private void initListener() {
        // Finishes without calling setResult, so the caller receives the default canceled result.
        tvCancel.setOnClickListener(v -> CloudDiskChooseResourceActivity.this.finish());
        tvBack.setOnClickListener(v -> onBackPressed());
        // Tapping a folder only changes folderId and reloads with the same suffix or type filter.
        adapter.setOnItemClickListener((holder, position, bean) -> {
            if (bean.isDirectory()) {
                folderId = bean.getId();
                getFileList();
            }
        });
        tvOk.setOnClickListener(view -> {
            ArrayList<CloudDiskFileInfo> checkList = adapter.getCheckList();
            // With nothing checked a warning is shown and the screen stays open.
            if (!checkList.isEmpty()) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("file", checkList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                IconToast.showWarn(mThis, "请选择文件后再试");
            }
        });
        // Keeps the OK state and the count text in step with the adapter's selection.
        adapter.setOnSelectCountListener(count -> {
            tvOk.setEnabled(count>0);
            if (maxCount != Integer.MAX_VALUE) {
                tvCount.setText(getString(R.string.select_file_max_count, count, maxCount));
            } else {
                tvCount.setText(getString(R.string.select_file_count, count));
            }
        });
    }

    private void initData() {
        MobileCloudDiskapiPaths.ActivityCloudDiskChooseResourceActivity bean =
                MobileCloudDiskapiPaths.ActivityCloudDiskChooseResourceActivity
                        .with(getIntent().getExtras());
        suffix = bean.getSuffix();
        isRadio = bean.getIsRadio();
        fileType = bean.getFileType();
        fileNameKey = bean.getFileNameKey();
        folderName = bean.getFolderName();
        maxCount = bean.getMax();
        diskInfo = (BusinessDiskInfo)bean.getDiskInfo();
        selectFile = (ArrayList) bean.getFiles();
        if(selectFile==null){
            selectFile = new ArrayList<>();
        }
        // Radio mode ignores any max, and a max of 0 or below also means no limit.
        if (maxCount <= 0 || isRadio) {
            maxCount = Integer.MAX_VALUE;
        }
    }

    /**
     * On resultCode 1 it stores the account and starts the list load, which later dismisses the
     * dialog. Any other code or a failure dismisses the dialog here and shows the message.
     */
    private void getDiskInfo() {
        showDilog();
        DcNet
                .with(Util.getContext())
                .doAsynRequest(new RequestBean.Builder()
                                .setUrl("/clouddisk-application/resource/getPersonalAccountInfo")
                                .setMethod("GET"),
                        new SimpleResponseCallback<BusinessDiskInfo>() {

                            @Override
                            public void onSuccessful(String body, ResponseBean<BusinessDiskInfo> response) {
                                if (response.resultCode == 1) {
                                    diskInfo = response.data;
                                    getFileList();
                                } else {
                                    dismissDialog();
                                    IconToast.showWarn(mThis, response.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg, String body, ResponseBean<BusinessDiskInfo> responseBean) {
                                IconToast.showFail(mThis, msg);
                                dismissDialog();
                            }
                        });
    }

    /**
     * Suffix takes precedence over type. For example, suffix "pdf" with fileType 2 uses the suffix
     * query, and an empty suffix with fileType 0 lists all resources.
     */
    private void getFileList() {
        if (!TextUtils.isEmpty(suffix)) {
            getSuffixFile();
        } else if (fileType == 0) {
            getAllFile();
        } else {
            getTypeFile();
        }
    }

    private void getSuffixFile() {
        showDilog();
        Map<String, Object> params = new HashMap<>();
        // Params are sent as a JSON body; folderId is added only inside a subfolder.
        params.put("accountId", diskInfo.getId());
        params.put("suffix", suffix);
        if (!TextUtils.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        DcNet
                .with(this)
                .doAsynRequest(new RequestBean.Builder()
                                .setMethod(RequestBean.Method.POST)
                                .putParamJson(JSON.toJSONString(params))
                                .setUrl("cloud-disk/resource/chooseResource4Talking"),
                        new SimpleResponseCallback<List<CloudDiskFileInfo>>() {

                            @Override
                            public void onSuccessful(String body, ResponseBean<List<CloudDiskFileInfo>> response) {
                                if (response.resultCode == 1) {
                                    adapter.setData(response.data);
                                    // The pushed position is read from the grid at the moment the
                                    // response is handled.
                                    fileStack.push(new Pair<>(gridLayoutManager.findFirstVisibleItemPosition(), response.data));
                                } else {
                                    IconToast.showWarn(mThis, response.resultMsg);
                                }
                            }
                            @Override
                            public void onFailure(int code, String msg, String body, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                                IconToast.showFail(mThis, msg);
                            }

                            @Override
                            public void onFinish() {
                                // onFinish dismisses the dialog after both success and failure.
                                super.onFinish();
                                dismissDialog();
                            }
                        });
    }

    private void getTypeFile() {
        showDilog();
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", diskInfo.getId());
        params.put("fileType", fileType);
        if (!TextUtils.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        // The keyword filter is sent only with the type query, never with the suffix or full
        // listing.
        if (!TextUtils.isEmpty(fileNameKey)) {
            params.put("fileNameKey", fileNameKey);
        }
        DcNet
                .with(this)
                .doAsynRequest(new RequestBean.Builder()
                                .setMethod(RequestBean.Method.POST)
                                .putParamJson(JSON.toJSONString(params))
                                .setUrl("/clouddisk-application/resource/queryByFileType"),
                        new SimpleResponseCallback<List<CloudDiskFileInfo>>() {

                            @Override
                            public void onSuccessful(String body, ResponseBean<List<CloudDiskFileInfo>> response) {
                                if (response.resultCode == 1) {
                                    adapter.setData(response.data);
                                    fileStack.push(new Pair<>(gridLayoutManager.findFirstVisibleItemPosition(), response.data));
                                } else {
                                    IconToast.showWarn(mThis, response.resultMsg);
                                }
                            }
                            @Override
                            public void onFailure(int code, String msg, String body, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                                IconToast.showFail(mThis, msg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissDialog();
                            }
                        });
    }

    /**
     * Lists a folder's contents without filtering, sending plain params rather than JSON, and
     * names the folder parameter parentId.
     */
    public void getAllFile() {
        showDilog();
        final RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("/clouddisk-application/resource/queryResourceList")
                .setMethod("POST")
                .putParam("accountId", diskInfo.getId());
        if (!TextUtils.isEmpty(folderId)) {
            builder.putParam("parentId", folderId);
        }
        DcNet
                .with(this)
                .doAsynRequest(builder, new SimpleResponseCallback<List<CloudDiskFileInfo>>() {

                    @Override
                    public void onSuccessful(String body, ResponseBean<List<CloudDiskFileInfo>> response) {
                        if (response.resultCode == 1) {
                            adapter.setData(response.data);
                            fileStack.push(new Pair<>(gridLayoutManager.findFirstVisibleItemPosition(), response.data));
                        } else {
                            IconToast.showWarn(mThis, response.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                        IconToast.showFail(mThis, msg);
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
        // For example, with the stack [root, sub], back pops sub, scrolls to the position stored
        // with sub, and shows root's list. A further back, with one entry left, returns the
        // result.
        if (fileStack.size() > 1) {
            Pair<Integer, List<CloudDiskFileInfo>> pair = fileStack.pop();
            gridLayoutManager.scrollToPositionWithOffset(pair.first, 0);
            adapter.setData(fileStack.peek().second);
        } else {
            Intent result = new Intent();
            // The current selection goes back under "files" with isPreview set and code 9527, a
            // different key and code from the OK button's "file" and RESULT_OK.
            result.putParcelableArrayListExtra("files", adapter.getCheckList());
            result.putExtra("isPreview", true);
            setResult(9527, result);
            finish();
        }
    }
}
