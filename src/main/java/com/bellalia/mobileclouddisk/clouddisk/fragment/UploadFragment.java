/*
 * Shows one account's upload tasks in an expandable list built from UploadManager's upload, error
 * and complete lists. After seeding the adapter from those lists, it registers a listener that
 * forwards each add or remove event to the matching adapter method, and it unregisters that
 * listener in onDestroy. Selection mode toggles checkboxes in the adapter, and operation calls
 * remove on every checked task, then leaves selection mode.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskUploadAdapter;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.listener.UploadListChangeListener;
import com.bellalia.mobileclouddisk.clouddisk.upload.UploadManager;
import com.bellalia.mobileclouddisk.clouddisk.upload.UploadTask;

public class UploadFragment extends SelectFragment {
    private String accountId;
    private CloudDiskUploadAdapter adapter = new CloudDiskUploadAdapter();
    private ExpandableListView lvTransmit;
    private View tvEmpty;
    /**
     * Mirrors each UploadManager change into the adapter one task at a time, so the list stays in
     * step without being reloaded.
     */
    private UploadListChangeListener uploadListChangeListener = new UploadListChangeListener() {
        @Override
        public void onAddUpload(UploadTask task) {
            adapter.addUpload(task);
        }

        @Override
        public void onRemoveUpload(UploadTask task) {
            adapter.removeUpload(task);
        }

        @Override
        public void onAddError(UploadTask task) {
            adapter.addError(task);
        }

        @Override
        public void onRemoveError(UploadTask task) {
            adapter.removeError(task);
        }

        @Override
        public void onAddComplete(UploadTask task) {
            adapter.addComplete(task);
        }

        @Override
        public void onRemoveComplete(UploadTask task) {
            adapter.removeComplete(task);
        }
    };

    public static UploadFragment getInstance(String accountId) {
        UploadFragment transmitFragment = new UploadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        transmitFragment.setArguments(bundle);
        return transmitFragment;
    }

    protected int getLayoutResource() {
        return R.layout.fragment_cloud_disk_transmit;
    }

    @Override
    public void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        lvTransmit = view.findViewById(R.id.lv_transmit);
        tvEmpty = view.findViewById(R.id.tv_empty);
        lvTransmit.setAdapter(adapter);
        adapter.setEmptyView(tvEmpty);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            // Without arguments, the adapter is not seeded and no listener is registered;
            // accountId stays null, which onDestroy still passes to unregister.
            return;
        }
        accountId = arguments.getString("accountId");
        adapter.setUploadTasks(UploadManager.getInstance().getUploadTasks(accountId));
        adapter.setErrorTasks(UploadManager.getInstance().getErrorTasks(accountId));
        adapter.setCompleteTasks(UploadManager.getInstance().getComleteTasks(accountId));
        // Only groups that already have tasks are expanded; empty groups stay collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getChildrenCount(i) > 0) {
                lvTransmit.expandGroup(i);
            }
        }
        // Registered only after the adapter holds the current lists, so later events are applied
        // on top of that snapshot.
        UploadManager.getInstance().register(accountId, uploadListChangeListener);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        this.adapter.setSelected(isSelected);
        if (!isSelected) {
            // Leaving selection mode also unchecks everything, so a later selection starts from
            // zero.
            this.clearSelect();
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
        return adapter.getCheckedList().size();
    }

    @Override
    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        super.setOnSelectCountListener(onSelectCountListener);
        adapter.setOnSelectCountListener(onSelectCountListener);
    }

    @Override
    public int getCount() {
        // Total across the three groups, indexes 0 to 2. Example: 2 uploading, 1 failed and 4
        // completed give 7.
        return adapter.getChildrenCount(0) + adapter.getChildrenCount(1) + adapter.getChildrenCount(2);
    }

    @Override
    public void operation() {
        for (UploadTask uploadTask : adapter.getCheckedList()) {
            uploadTask.remove();
        }
        // Leaving selection mode after the removals also clears the checks through setSelected.
        setSelected(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.unRegister();
        UploadManager.getInstance().unregister(accountId, uploadListChangeListener);
    }
}
