/*
 * Shows the list of cloud disks the user can open. onCreate posts one request, and on success the
 * response is flattened into a single row list: an optional recent-files row, the personal disk,
 * header rows of type 0, and the department, alliance and company disks. That list is handed to
 * the adapter. Each row with an id gets an observer in CloudDiskManager, so space-usage changes
 * redraw that row, and onDestroy removes the same observers. The personal and department disk ids
 * initialise the download and upload managers, and a registered stop-transmit listener recycles
 * both.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.OrganizationDiskAdapter;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.entity.OrganizationCloudDiskInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnDiskDataChangeObserver;
import com.bellalia.mobileclouddisk.clouddisk.manager.CloudDiskManager;
import com.bellalia.mobileclouddisk.clouddisk.upload.UploadManager;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import bellalia.aspectjx.track.ViewTrack;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 云盘列表
 */
public class CloudDiskMainActivity extends BellaLiaBaseActivity implements View.OnClickListener {
    // Tracking join points for onCreate, onClick and onDestroy
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static JoinPoint.StaticPart onDestroyStaticPart = null;

    RecyclerView rvOrganizationList;

    private OrganizationDiskAdapter adapter = new OrganizationDiskAdapter();
    /**
     * Personal disk from the last successful response. Its department name is replaced by the
     * local label, and its organization id is taken from the first department disk when there is
     * one.
     */
    private BusinessDiskInfo myDiskInfo;
    /**
     * Every observer registered in setOrganizationInfo, kept with its disk id so onDestroy can
     * pass the same id and lambda instance back to removeObserver.
     */
    private List<Pair<String, OnDiskDataChangeObserver>> observers = new ArrayList<>();

    static {
        initStaticParts();
    }

    /**
     * Builds one static part per tracked method from its kind, modifiers, name, declaring type,
     * parameter types and names, and return type. Each call then wraps its part in a join point
     * for the tracking aspects.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("CloudDiskMainActivity.java", CloudDiskMainActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 57);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivity",
                        "android.view.View", "v", "", "void"), 83);
        onDestroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivity",
                        "", "", "", "void"), 235);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start-time tracker is told of onCreate before super.onCreate, the layout and the
        // request run.
        JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        ActivityStartTimeTrack.aspectOf().onCreate(point);
        super.onCreate(savedInstanceState);
        // Clears the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_main);
        rvOrganizationList = findViewById(R.id.rv_organization_list);

        // The request is asynchronous, so initListener below has already set the item listener
        // before any row reaches the adapter.
        getData();

        initListener();
    }

    private void initListener() {
        // Type -1 marks the recent-files row built in getData. Any other type, including the type
        // 0 header rows, is passed to the file screen with its disk info.
        adapter.setOnItemClickListener((holder, position, info) -> {
            if (info.getType() == -1) {
                startActivity(new Intent(this, CloudDiskRecentFileActivity.class));
                return;
            }
            MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create().setDiskInfo(info).start(CloudDiskMainActivity.this);
        });

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.edit_search).setOnClickListener(this);
        findViewById(R.id.tv_msg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The join point is reported in finally, so the click is tracked even if finish or
        // starting the search screen throws.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        try {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                this.finish();
            } else if (id == R.id.edit_search) {
                MobileCloudDiskapiPaths.ActivityCloudDiskSearchActivity.create().start(CloudDiskMainActivity.this);
            }
        } finally {
            ViewTrack.aspectOf().onClick(point);
        }
    }

    /**
     * Shows the progress dialog, posts to queryOrganization and dismisses the dialog in onFinish.
     * The list, managers and stop listener are set up only when the result code is 1.
     */
    private void getData() {
        ProgressDialogUtil.show(mDialog);
        DcNet.with(this).doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/resource/queryOrganization").setMethod("POST"), new SimpleResponseCallback<OrganizationCloudDiskInfo>() {
            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }

            @Override
            public void onSuccessful(String resultStr, ResponseBean<OrganizationCloudDiskInfo> responseBean) {
                if (responseBean.resultCode == 1) {
                    OrganizationCloudDiskInfo entity = responseBean.data;
                    myDiskInfo = entity.getMyCloudDisk();
                    // Overwrites the server-side name of the personal disk with the local label.
                    myDiskInfo.setDepartmentName(getString(R.string.cloud_disk_me_disk));
                    List<BusinessDiskInfo> organizationList = new ArrayList<>();
                    List<BusinessDiskInfo> departmentList = entity.getDeptCloudDisk();
                    // When isYaoQiQuan is false, the list starts with the recent-files row,
                    // shifting every later index by one; ItemDecoration mirrors this. Example with
                    // the row: recent 0, personal 1, header 2, departments from 3. Without it:
                    // personal 0, header 1, departments from 2.
                    if (!Util.isYaoQiQuan()) {
                        BusinessDiskInfo recentFileNode = new BusinessDiskInfo();
                        recentFileNode.setType(-1);
                        recentFileNode.setDepartmentName(getString(R.string.cloud_disk_recent_file));
                        organizationList.add(recentFileNode);
                    }
                    organizationList.add(myDiskInfo);
                    // The department header and rows are added only when departments exist. With
                    // departments d1 and d2, the personal disk gets d1's id as its organization
                    // id.
                    if (!departmentList.isEmpty()) {
                        myDiskInfo.setOrganizationId(departmentList.get(0).getId());
                        BusinessDiskInfo node = new BusinessDiskInfo();
                        node.setType(0);
                        node.setDepartmentName(getString(R.string.cloud_disk_organization_disk));
                        organizationList.add(node);
                        organizationList.addAll(departmentList);
                    }

                    // Alliance disks are appended directly after the departments, without a header
                    // row.
                    List<BusinessDiskInfo> list = entity.getAllianceCloudDisk(); // 盟企云盘
                    if (!list.isEmpty()) {
                        organizationList.addAll(list);
                    }
                    // The company disk gets its own type 0 header, so the list can hold two header
                    // rows.
                    BusinessDiskInfo orgCompanyDisk = entity.getCompanyCloudDisk();
                    if (orgCompanyDisk != null) {
                        BusinessDiskInfo node = new BusinessDiskInfo();
                        node.setType(0);
                        node.setDepartmentName(getString(R.string.cloud_disk_organization_disk));
                        organizationList.add(node);
                        organizationList.add(orgCompanyDisk);
                    }
                    // Transmission ids are the personal disk first, then each department disk with
                    // a non-empty id. Alliance and company disk ids are not included.
                    List<String> transmissionResourceList = new ArrayList<>();
                    transmissionResourceList.add(myDiskInfo.getId());
                    // The personal disk was always added above, so this list is never empty here.
                    if (!organizationList.isEmpty()) {
                        setOrganizationInfo(organizationList);
                        for (BusinessDiskInfo node : departmentList) {
                            if (!TextUtils.isEmpty(node.getId())) {
                                transmissionResourceList.add(node.getId());
                            }
                        }
                    }
                    // Both managers get the same ids, each call building its own array.
                    DownloadManager.getInstance().init(transmissionResourceList.toArray(new String[0]));
                    UploadManager.getInstance().init(transmissionResourceList.toArray(new String[0]));

                    // A new listener is registered on each successful load. It recycles both
                    // transfer managers when transmission is stopped.
                    CloudDisk.getInstance().registerStopTransmitListener(new StopTransmit());

                } else {
                    IconToast.showFail(CloudDiskMainActivity.this, responseBean.resultMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<OrganizationCloudDiskInfo> responseBean) {
                IconToast.showWarn(CloudDiskMainActivity.this, msg);
            }
        });
    }

    /**
     * The adapter, layout manager and decoration are attached only for a non-empty list, and each
     * call adds another decoration instance. Rows with an empty or null id get no observer and are
     * not added to CloudDiskManager.
     */
    public void setOrganizationInfo(List<BusinessDiskInfo> diskList) {
        if (diskList.size() > 0) {
            rvOrganizationList.setAdapter(adapter);
            rvOrganizationList.setLayoutManager(new LinearLayoutManager(this));
            rvOrganizationList.addItemDecoration(new ItemDecoration());
            adapter.setData(diskList);
        }
        for (BusinessDiskInfo node : diskList) {
            if (TextUtils.isEmpty(node.getId())) continue;
            // The observer writes the new sizes into the same node object the adapter holds and
            // asks the adapter to redraw that node.
            Pair<String, OnDiskDataChangeObserver> pair = new Pair<>(node.getId(), (useSpaceSize, spaceSize) -> {
                node.setUseSpaceSize(useSpaceSize);
                node.setSpaceSize(spaceSize);
                adapter.update(node);
            });
            observers.add(pair);
            CloudDiskManager.addDiskInfo(node);
            CloudDiskManager.addObserver(pair.first, pair.second);
        }
    }

    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(onDestroyStaticPart, this, this);
        ActivityStartTimeTrack.aspectOf().onDestroy(point);
        super.onDestroy();
        // Removes every observer registered by this activity. The list itself is not cleared.
        for (Pair<String, OnDiskDataChangeObserver> pair : observers) {
            CloudDiskManager.removeObserver(pair.first, pair.second);
        }
    }

    /**
     * Draws 1 px dividers under attached children. The child at recentIndex gets none, the one at
     * organizationIndex spans the full width, and the rest are inset 15 dp on each side. Indices
     * count children currently attached, via getChildAt, not adapter positions, so they match rows
     * only while the list is at its top.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint = new Paint();
        /**
         * Defaults assume the recent-files row is present: full-width line under the personal disk
         * at index 1, no line under the header at index 2.
         */
        private int recentIndex = 2;
        private int organizationIndex = 1;

        ItemDecoration() {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Util.getColor(R.color.color_ECEFF2));
            //设置样式
            mPaint.setStyle(Paint.Style.FILL);
            //设置宽度
            mPaint.setStrokeWidth(2);
            // Without the recent-files row, both positions shift down by one: personal disk at 0,
            // header at 1.
            if (Util.isYaoQiQuan()) {
                recentIndex = 1;
                organizationIndex = 0;
            }

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Subtracting one leaves the last attached child without a divider.
            final int childCount = parent.getChildCount() - 1;
            for (int i = 0; i < childCount; i++) {
                if (i == recentIndex) continue;
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line is drawn from the child's bottom margin edge, inside the 1 px bottom
                // offset set by getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + 1;
                int left;
                int right;
                if (i == organizationIndex) {
                    left = 0;
                    right = parent.getMeasuredWidth();
                } else {
                    left = Util.dipToPx(15);
                    right = parent.getMeasuredWidth() - Util.dipToPx(15);
                }
                if (mPaint != null){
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
            // Reserves 1 px on every side of each item, which gives the 1 px divider room below
            // each child.
            outRect.set(1, 1, 1, 1);
        }

    }

    /**
     * Static, so it holds no reference to the activity after registration.
     */
    private static class StopTransmit implements CloudDisk.OnStopTransmitListener {

        @Override
        public void stopTransmit() {
            DownloadManager.getInstance().recycle();
            UploadManager.getInstance().recycle();
        }

    }
}
