/*
 * Lists the user's cloud disks so files can be picked from them: onCreate reads the launch extras,
 * fetches the disk list from the server and wires the listeners. Tapping a disk opens a resource
 * chooser for result with request code 10010. That chooser either returns a final selection, which
 * is passed straight on to this activity's caller, or, with result code 9527, its current
 * selection, which is stored in selectFiles and counted in the footer. The OK button returns
 * selectFiles. When showOrganization is set, the fetched disk ids also initialise the download and
 * upload managers.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.OrganizationDiskAdapter;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.entity.OrganizationCloudDiskInfo;
import com.bellalia.mobileclouddisk.clouddisk.upload.UploadManager;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskChooseDiskActivity extends BellaLiaBaseActivity implements View.OnClickListener {
    /**
     * Like suffix, fileType and folderName, read from the launch extras and only forwarded to the
     * resource chooser.
     */
    private String fileNameKey;
    RecyclerView rvOrganizationList;
    /**
     * Created up front but bound to the RecyclerView only once server data arrives in
     * setOrganizationInfo.
     */
    private OrganizationDiskAdapter adapter = new OrganizationDiskAdapter();
    /**
     * Current selection: sent to the chooser on every launch, replaced when it reports back with
     * result 9527, and returned by the OK button.
     */
    private ArrayList<CloudDiskFileInfo> selectFiles = new ArrayList<>();
    private int fileType;
    private String suffix;
    private String folderName;
    /**
     * When true, the response also adds the company disk and initialises the download and upload
     * managers.
     */
    private boolean showOrganization;

    /**
     * Integer.MAX_VALUE stands for no limit; see initData.
     */
    private int maxCount;
    private boolean isRadio;
    private TextView tvCount;
    private TextView tvOk;
    /**
     * Set from the server response; it is listed first and its id is the first one given to the
     * transfer managers.
     */
    private BusinessDiskInfo myDiskInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before the footer text is set, since that text depends on maxCount.
        initData();
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_choose_disk);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        rvOrganizationList = (RecyclerView) findViewById(R.id.rv_organization_list);
        // With a limit the footer gets both the count and the limit; without one, only the count,
        // which starts at 0.
        if (maxCount != Integer.MAX_VALUE) {
            tvCount.setText(getString(R.string.select_file_max_count, 0, maxCount));
        } else tvCount.setText(getString(R.string.select_file_count, 0));

        // Runs after the views are found because the response callback fills rvOrganizationList.
        getData();
        initListener();
    }

    private void initData() {
        MobileCloudDiskapiPaths.ActivityCloudDiskChooseDiskActivity with = MobileCloudDiskapiPaths.ActivityCloudDiskChooseDiskActivity.with(getIntent().getExtras());
        suffix = with.getSuffix();
        isRadio = with.getIsRadio();
        fileType = with.getFileType();
        fileNameKey = with.getFileNameKey();
        folderName = with.getFolderName();
        maxCount = with.getMax();
        showOrganization = with.getShowOrganization();
        // A non-positive max, or radio mode, means no limit: max 0 or isRadio true both give
        // Integer.MAX_VALUE, which then selects the count-only footer and is forwarded to the
        // chooser.
        if (maxCount <= 0 || isRadio) {
            maxCount = Integer.MAX_VALUE;
        }

    }


    private void initListener() {
        // Each tap opens the chooser for that disk with the current selection, so picks carry over
        // between disks; its answer arrives in onActivityResult under request code 10010.
        adapter.setOnItemClickListener((holder, position, data) -> {
            MobileCloudDiskapiPaths.ActivityCloudDiskChooseResourceActivity.create()
                    .setDiskInfo(data)
                    .setMax(maxCount)
                    .setFolderName(folderName)
                    .setFileType(fileType)
                    .setSuffix(suffix)
                    .setIsRadio(isRadio)
                    .setFiles(selectFiles)
                    .setFileNameKey(fileNameKey)
                    .startForResult(mThis, 10010);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Returns the selection under the "file" extra and closes; with nothing selected it only
        // shows a warning toast.
        tvOk.setOnClickListener(view -> {
            if (!selectFiles.isEmpty()) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("file", selectFiles);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                IconToast.showWarn(mThis, "请选择文件后再试");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cancel and back both close without setResult, so the caller receives RESULT_CANCELED.
        int id = v.getId();
        if (id == R.id.tv_cancel || id == R.id.tv_back) {
            finish();
        }
    }

    private void getData() {
        // The progress dialog stays up until onFinish dismisses it.
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(new RequestBean.Builder()
                        .setUrl("/clouddisk-application/resource/queryOrganization")
                        .setMethod("POST"),
                new SimpleResponseCallback<OrganizationCloudDiskInfo>() {


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProgressDialogUtil.dismiss(mDialog);
                    }

                    @Override
                    public void onSuccessful(String tag, ResponseBean<OrganizationCloudDiskInfo> bean) {
                        // Only resultCode 1 builds the list; any other code shows resultMsg as a
                        // failure toast.
                        if (bean.resultCode == 1) {
                            OrganizationCloudDiskInfo cloudDisk = bean.data;
                            // getMyCloudDisk, getDeptCloudDisk and getAllianceCloudDisk must
                            // return non-null values, as they are used without checks.
                            myDiskInfo = cloudDisk.getMyCloudDisk();
                            myDiskInfo.setDepartmentName(getString(R.string.cloud_disk_me_disk));
                            List<BusinessDiskInfo> listInfo = new ArrayList<>();
                            List<BusinessDiskInfo> deptCloudDisk = cloudDisk.getDeptCloudDisk();
                            BusinessDiskInfo businessDiskInfo = new BusinessDiskInfo();
                            businessDiskInfo.setType(-1);
                            businessDiskInfo.setDepartmentName(getString(R.string.cloud_disk_recent_file));
                            // Order of entries: my disk, then a label-only type 0 header followed
                            // by the department disks, then alliance disks, then, with
                            // showOrganization, another header and the company disk. Two
                            // department disks, one alliance disk and a company disk give seven
                            // entries.
                            listInfo.add(myDiskInfo);
                            if (!deptCloudDisk.isEmpty()) {
                                // My disk takes its organization id from the first department
                                // disk.
                                myDiskInfo.setOrganizationId(deptCloudDisk.get(0).getId());
                                BusinessDiskInfo diskInfo = new BusinessDiskInfo();
                                diskInfo.setType(0);
                                diskInfo.setDepartmentName(getString(R.string.cloud_disk_organization_disk));
                                listInfo.add(diskInfo);
                                //添加数据内容
                                listInfo.addAll(deptCloudDisk);
                            }

                            List<BusinessDiskInfo> allianceCloudDisk = cloudDisk.getAllianceCloudDisk();
                            if (!allianceCloudDisk.isEmpty()) {
                                listInfo.addAll(allianceCloudDisk);
                            }
                            if (showOrganization) {
                                BusinessDiskInfo companyCloudDisk = cloudDisk.getCompanyCloudDisk();
                                if (companyCloudDisk != null) {
                                    BusinessDiskInfo query = new BusinessDiskInfo();
                                    query.setType(0);
                                    query.setDepartmentName(getString(R.string.cloud_disk_organization_disk));
                                    listInfo.add(query);
                                    listInfo.add(companyCloudDisk);
                                }
                                // Ids for the transfer managers: my disk plus each department disk
                                // with a non-empty id; alliance and company disks are left out.
                                // Ids "m", "a" and "" give ["m", "a"].
                                List<String> disk = new ArrayList<>();
                                disk.add(myDiskInfo.getId());
                                if (!listInfo.isEmpty()) {
                                    setOrganizationInfo(listInfo);
                                    for (BusinessDiskInfo info : deptCloudDisk) {
                                        if (!TextUtils.isEmpty(info.getId())) {
                                            disk.add(info.getId());
                                        }
                                    }
                                }
                                // Both managers get the same id array, and the registered
                                // StopTransmit recycles both; this runs on each successful
                                // response while showOrganization is set.
                                DownloadManager.getInstance().init(disk.toArray(new String[0]));
                                UploadManager.getInstance().init(disk.toArray(new String[0]));
                                CloudDisk.getInstance().registerStopTransmitListener(new StopTransmit());
                            } else {
                                // Without showOrganization the list is only displayed; the
                                // transfer managers are not touched.
                                if (!listInfo.isEmpty()) {
                                    setOrganizationInfo(listInfo);
                                }
                            }

                        } else {
                            IconToast.showFail(mThis, bean.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg,
                                          String rawData, ResponseBean<OrganizationCloudDiskInfo> bean) {
                        // Failures show strMsg as a warning toast.
                        IconToast.showWarn(mThis, strMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A final selection from the chooser is forwarded unchanged to this activity's caller, and
        // this screen closes.
        if (resultCode == RESULT_OK && requestCode == 10010 && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
        // Result code 9527 carries the chooser's current selection under "files" without closing
        // this screen; the list replaces selectFiles, so it must be present whenever this code
        // arrives.
        if (resultCode == 9527 && requestCode == 10010 && data != null) {
            ArrayList<CloudDiskFileInfo> files = data.getParcelableArrayListExtra("files");
            selectFiles.clear();
            selectFiles.addAll(files);
            // The footer repeats onCreate's choice of text, and OK is enabled only when at least
            // one file is selected.
            if (maxCount != Integer.MAX_VALUE) {
                tvCount.setText(getString(R.string.select_file_max_count, files.size(), maxCount));
                tvOk.setEnabled(files.size() > 0);
            } else {
                tvCount.setText(getString(R.string.select_file_count, files.size()));
                tvOk.setEnabled(files.size() > 0);
            }
        }
    }

    public void setOrganizationInfo(List<BusinessDiskInfo> value) {
        // An empty list leaves the RecyclerView without adapter or layout manager.
        if (value.size() > 0) {
            rvOrganizationList.setAdapter(adapter);
            rvOrganizationList.setLayoutManager(new LinearLayoutManager(this));
            rvOrganizationList.addItemDecoration(new ItemDecoration());
            adapter.setData(value);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Static, so the listener kept by CloudDisk holds no reference to this activity.
     */
    private static class StopTransmit implements CloudDisk.OnStopTransmitListener {

        @Override
        public void stopTransmit() {
            DownloadManager.getInstance().recycle();
            UploadManager.getInstance().recycle();
        }
    }

    /**
     * Draws 1 px dividers under visible rows and gives every item a 1 px inset on each side.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint;

        ItemDecoration() {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Util.getColor(R.color.color_ECEFF2));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(2);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            // 最后一个不显示
            for (int i = 0; i < childCount - 1; i++) {
                // i counts visible children, not adapter positions, so after scrolling the special
                // cases land on other rows. With five children, dividers go under 0, 1 and 3: 2 is
                // skipped and the last is excluded by the loop bound.
                if (i == 2) {
                    continue;
                }

                View childView = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                // The divider is one pixel tall, starting just under the child's bottom margin.
                int top = childView.getBottom() + params.bottomMargin;
                int bottom = top + 1;
                int left;
                int right;
                // 第二个分割线全屏显示
                if (i == 1) {
                    // Index 1 spans the full width; other dividers are inset 15 dp on each side.
                    left = 0;
                    right = parent.getMeasuredWidth();
                } else {
                    left = Util.dipToPx(15);
                    right = parent.getMeasuredWidth() - Util.dipToPx(15);
                }

                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Replaces whatever the super call set, giving each item a 1 px inset on all four
            // sides.
            outRect.set(1, 1, 1, 1);
        }
    }
}
