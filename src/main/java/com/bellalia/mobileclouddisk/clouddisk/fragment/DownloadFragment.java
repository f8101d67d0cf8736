/*
 * Shows one account's download tasks in an expandable list, using three task lists that the
 * adapter takes from DownloadManager: downloading, error and complete. getInstance stores the
 * account id in the arguments. onViewCreated reads the id, loads the three lists, expands every
 * group that has children, and registers a listener so later changes in the manager are mirrored
 * into the adapter; onDestroy unregisters that listener. Selection mode from SelectFragment is
 * passed on to the adapter, and operation() removes every checked task and then leaves selection
 * mode.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskDownloadAdapter;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadTask;
import com.bellalia.mobileclouddisk.clouddisk.listener.DownloadListChangeListener;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;

import java.util.List;

public class DownloadFragment extends SelectFragment {

    private ExpandableListView lvTransmit;
    private View tvEmpty;
    private CloudDiskDownloadAdapter adapter = new CloudDiskDownloadAdapter();
    private String accountId;

    /**
     * Pass the id through arguments rather than a constructor so it is kept when the system
     * recreates the fragment.
     */
    public static DownloadFragment getInstance(String accountId) {
        DownloadFragment downloadFragment = new DownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        downloadFragment.setArguments(bundle);
        return downloadFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cloud_disk_transmit;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvTransmit = (ExpandableListView) view.findViewById(R.id.lv_transmit);
        tvEmpty = view.findViewById(R.id.tv_empty);
        lvTransmit.setAdapter(adapter);
        adapter.setEmptyView(tvEmpty);
        Bundle arguments = getArguments();
        // Without arguments, no lists are loaded and no listener is registered, so the list stays
        // empty.
        if (arguments != null) {
            accountId = arguments.getString("accountId");
            adapter.setDownloadTasks(DownloadManager.getInstance().getDownloadTasks(accountId));
            adapter.setErrorTasks(DownloadManager.getInstance().getErrorTasks(accountId));
            adapter.setCompleteTasks(DownloadManager.getInstance().getComleteTasks(accountId));
            // Only non-empty groups are expanded, and only at this point; groups that fill later
            // through the listener stay collapsed until the user opens them.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (adapter.getChildrenCount(i) > 0)
                    lvTransmit.expandGroup(i);
            }
            // From here on, adds and removes in the manager for this account reach the adapter
            // through the listener below.
            DownloadManager.getInstance().register(accountId, downloadListChangeListener);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        adapter.setSelected(selected);
        // Leaving selection mode also unchecks everything, so the next selection starts empty.
        if (!selected) {
            clearSelect();
        }
    }

    @Override
    public void selectAll() {
        adapter.setAllSelected(true);
    }

    @Override
    public void clearSelect() {
        adapter.setAllSelected(false);
    }

    @Override
    public int getSelectCount() {
        // The count is the size of the adapter's checked list.
        return adapter.getCheckedList().size();
    }

    @Override
    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        super.setOnSelectCountListener(onSelectCountListener);
        // The listener is stored in the parent class and also handed to the adapter, which reports
        // check changes.
        adapter.setOnSelectCountListener(onSelectCountListener);
    }

    @Override
    public int getCount() {
        // Sums the children of groups 0, 1 and 2; for example, 2, 1 and 5 children give 8. This
        // relies on the adapter having at least those three groups.
        return adapter.getChildrenCount(0) + adapter.getChildrenCount(1) + adapter.getChildrenCount(2);
    }

    @Override
    public void operation() {
        List<DownloadTask> checkedList = adapter.getCheckedList();
        for (DownloadTask downloadTask : checkedList) {
            // Each checked task is removed through its own remove() call.
            downloadTask.remove();
        }
        // Goes through the override above, so leaving selection mode also clears the checks.
        setSelected(false);
    }

    /**
     * Each callback forwards one manager change to the matching adapter list.
     */
    private DownloadListChangeListener downloadListChangeListener = new DownloadListChangeListener() {
        @Override
        public void onAddDownload(DownloadTask downloadTask) {
            adapter.addDownload(downloadTask);
        }

        @Override
        public void onRemoveDownload(DownloadTask downloadTask) {
            adapter.removeDownload(downloadTask);
        }

        @Override
        public void onAddError(DownloadTask downloadTask) {
            adapter.addError(downloadTask);
        }

        @Override
        public void onRemoveError(DownloadTask downloadTask) {
            adapter.removeError(downloadTask);
        }

        @Override
        public void onAddComplete(DownloadTask downloadTask) {
            adapter.addComplete(downloadTask);
        }

        @Override
        public void onRemoveComplete(DownloadTask downloadTask) {
            adapter.removeComplete(downloadTask);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.unRegister();
        // Pairs with the register call in onViewCreated, using the same account id and listener
        // instance.
        DownloadManager.getInstance().unregister(accountId, downloadListChangeListener);
    }
}
