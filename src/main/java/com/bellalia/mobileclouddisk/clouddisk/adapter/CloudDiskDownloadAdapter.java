/*
 * Backs an expandable list of download tasks split into three fixed groups: in progress, failed
 * and finished. Each group has its own list, which callers replace or edit through the set, add
 * and remove methods, and each of those refreshes the list. Group headers show a count and a bulk
 * action, and a group with no children shrinks to zero height. Each child row shows file info and
 * registers a DownloadListener keyed by class name plus task tag, so live progress only reaches
 * the row still showing that task; unRegister removes listeners by the same key. setEmptyView must
 * run before any refresh, because notifyDataSetChanged uses viewEmpty.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadTask;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.DownloadListener;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.mobileclouddisk.clouddisk.view.TransmitProgressView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudDiskDownloadAdapter extends BaseExpandableListAdapter {
    /**
     * Children of group 0; new tasks are appended at the end.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Children of group 1; addError inserts at the front, so the newest failure is listed first.
     */
    private List<DownloadTask> errorTasks = new ArrayList<>();
    /**
     * Children of group 2; addComplete also inserts at the front, so the newest completion comes
     * first.
     */
    private List<DownloadTask> completeTasks = new ArrayList<>();
    /**
     * Indexed by group position 0 to 2; the strings are resolved once, when the adapter is
     * created.
     */
    private String[] groupTitle = {
            Util.getString(R.string.downloading),
            Util.getString(R.string.download_fail),
            Util.getString(R.string.download_success)
    };
    private View viewEmpty;
    /**
     * Selection mode: shows the checkboxes and turns a row click into a checkbox toggle.
     */
    private boolean select;
    /**
     * Ticked tasks from all three groups together; contains and remove match tasks by equals.
     */
    private ArrayList<DownloadTask> checkedList = new ArrayList<>();
    private OnSelectCountListener onSelectCountListener;

    public OnSelectCountListener getOnSelectCountListener() {
        return onSelectCountListener;
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The refresh is posted 50 ms later through Util.runUiThread instead of running at once.
     */
    public void setSelected(boolean select) {
        this.select = select;
        Util.runUiThread(this::notifyDataSetChanged, 50L);
    }

    /**
     * Rebuilds the selection from every group and reports it. With 2, 1 and 4 tasks, true gives
     * onSelectCount(7, 7) and false gives onSelectCount(0, 7).
     */
    public void setAllSelected(boolean checked) {
        checkedList.clear();
        if (checked) {
            checkedList.addAll(downloadTasks);
            checkedList.addAll(errorTasks);
            checkedList.addAll(completeTasks);
        }
        if (onSelectCountListener != null) {
            onSelectCountListener.onSelectCount(checked ? checkedList.size() : 0, downloadTasks.size() + errorTasks.size() + completeTasks.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so a caller changing it does not change the selection.
     */
    public ArrayList<DownloadTask> getCheckedList() {
        return new ArrayList<>(checkedList);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument list are
     * not seen.
     */
    public void setDownloadTasks(List<DownloadTask> downloadTasks) {
        this.downloadTasks.clear();
        this.downloadTasks.addAll(downloadTasks);
        this.notifyDataSetChanged();
    }

    public void setErrorTasks(List<DownloadTask> errorTasks) {
        this.errorTasks.clear();
        this.errorTasks.addAll(errorTasks);
        this.notifyDataSetChanged();
    }

    public void setCompleteTasks(List<DownloadTask> completeTasks) {
        this.completeTasks.clear();
        this.completeTasks.addAll(completeTasks);
        this.notifyDataSetChanged();
    }

    public void addDownload(DownloadTask tasks) {
        this.downloadTasks.add(tasks);
        this.notifyDataSetChanged();
    }

    /**
     * Removes by equals; if the task is absent nothing is removed, but the list still refreshes.
     */
    public void removeDownload(DownloadTask tasks) {
        this.downloadTasks.remove(tasks);
        this.notifyDataSetChanged();
    }

    public void removeError(DownloadTask tasks) {
        this.errorTasks.remove(tasks);
        this.notifyDataSetChanged();
    }

    public void addError(DownloadTask tasks) {
        this.errorTasks.add(0, tasks);
        this.notifyDataSetChanged();
    }

    public void addComplete(DownloadTask tasks) {
        this.completeTasks.add(0, tasks);
        this.notifyDataSetChanged();
    }

    public void removeComplete(DownloadTask tasks) {
        this.completeTasks.remove(tasks);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // There are always three groups, even when empty; empty ones are hidden by zero height in
        // getGroupView.
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any position above 1 falls through to the completed list.
        switch (groupPosition) {
            case 0:
                return downloadTasks.size();
            case 1:
                return errorTasks.size();
            default:
                return completeTasks.size();
        }
    }

    @Override
    public Integer getGroup(int groupPosition) {
        return getChildrenCount(groupPosition);
    }

    @Override
    public DownloadTask getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return downloadTasks.get(childPosition);
            case 1:
                return errorTasks.get(childPosition);
            default:
                return completeTasks.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids repeat across groups because only the child position is used; hasStableIds returns false
     * to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_disk_download_group, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        String title = "";
        int childrenCount = getChildrenCount(groupPosition);
        // Both branches set the height, because a recycled header view may come from a group with
        // a different count. An empty group gets height 0 and hidden texts; otherwise the title
        // reads like "<title> (3)" and the height is 40 dp.
        if (childrenCount == 0) {
            title = groupTitle[groupPosition];
            groupViewHolder.tvTitle.setVisibility(View.GONE);
            groupViewHolder.tvOperation.setVisibility(View.GONE);
            convertView.getLayoutParams().height = 0;
            convertView.requestLayout();
        } else {
            title = groupTitle[groupPosition] + " (" + childrenCount + ")";
            groupViewHolder.tvTitle.setVisibility(View.VISIBLE);
            groupViewHolder.tvOperation.setVisibility(View.VISIBLE);
            convertView.getLayoutParams().height = Util.dipToPx(40);
            convertView.requestLayout();
        }
        groupViewHolder.tvTitle.setText(title);
        // The left icon follows the group's expanded state.
        groupViewHolder.tvTitle.setCompoundDrawables(Util.getDrawable(isExpanded ? R.drawable.ic_cloud_disk_transmit_open : R.drawable.ic_cloud_disk_transmit_close), null, null, null);
        switch (groupPosition) {
            case 0: {
                groupViewHolder.tvOperation.setVisibility(downloadTasks.isEmpty() ? View.GONE : View.VISIBLE);
                // Offer "pause all" as soon as any task is not paused (state 3)
                boolean isPause = false;
                // Example: states {3, 3, 2} find a non-3 task, so the label becomes pause all;
                // states {3, 3} keep it as start all.
                for (DownloadTask downloadTask : downloadTasks) {
                    if (downloadTask.getDownloadInfo().getState() != 3) {
                        isPause = true;
                        break;
                    }
                }
                groupViewHolder.tvOperation.setText(Util.getString(isPause ? R.string.all_pause : R.string.all_start));
                // Copied into a final local so the lambda can use it; the click performs the
                // action chosen when the header was drawn, matching its label.
                boolean pauseAll = isPause;
                groupViewHolder.tvOperation.setOnClickListener(v -> {
                    // Pause all calls pause on every task in the group, including ones already
                    // paused, and start all calls start on every task.
                    for (DownloadTask downloadTask : downloadTasks) {
                        if (pauseAll) {
                            downloadTask.pause();
                        } else {
                            downloadTask.start();
                        }
                    }
                    // The refresh recomputes the header label from the new states.
                    notifyDataSetChanged();
                });
                break;
            }
            case 1: {
                groupViewHolder.tvOperation.setVisibility(errorTasks.isEmpty() ? View.GONE : View.VISIBLE);
                groupViewHolder.tvOperation.setText(Util.getString(R.string.all_re_download));
                // Starts every failed task again; unlike group 0, this listener does not refresh
                // the list.
                groupViewHolder.tvOperation.setOnClickListener(v -> {
                    for (DownloadTask downloadTask : errorTasks) {
                        downloadTask.start();
                    }
                });
                break;
            }
            case 2:
            default: {
                // The completed group has no bulk action; text and listener are cleared because
                // header views are recycled between groups.
                groupViewHolder.tvOperation.setVisibility(View.GONE);
                groupViewHolder.tvOperation.setText("");
                groupViewHolder.tvOperation.setOnClickListener(null);
                break;
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_disk_download_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        DownloadTask downloadTask = getChild(groupPosition, childPosition);
        CloudFileDownloadInfo df = downloadTask.getDownloadInfo();
        // The MIME type comes from the suffix. Images other than tif load a remote thumbnail, with
        // a query string added to the download URL; anything else shows the suffix icon.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(df.getSuffix());
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(df.getSuffix())) {
            childViewHolder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(df.getDownloadUrl() + "?imageView2/3/h/100/w/100", childViewHolder.ivLogo, ImUtils.getNormalImageOptions());
        } else {
            childViewHolder.ivLogo.setScaleType(ImageView.ScaleType.CENTER);
            childViewHolder.ivLogo.setImageResource(df.getSuffixIcon());
        }
        childViewHolder.tvName.setText(df.getFileName());
        // Whenever a child row is drawn, its group is expanded again through the parent view.
        ExpandableListView expandableListView = (ExpandableListView) parent;
        if (getChildrenCount(groupPosition) > 0) {
            expandableListView.expandGroup(groupPosition);
        }
        switch (groupPosition) {
            case 0: {
                // Shows bytes done over total bytes, and the bar gets their ratio; for example 512
                // of 1024 gives 0.5.
                childViewHolder.tvDesc.setText(FileUtils.formatFileSize(df.getProgress()) + "/" + FileUtils.formatFileSize(df.getFileSize()));
                // State 2 shows the speed in place of the state text. State 3, marked as paused
                // above, gives the view state 0, and every other state gives 1.
                if (df.getState() == 2) {
                    childViewHolder.tvState.setText(FileUtils.formatFileSize(df.getSpeed()));
                    childViewHolder.tpvState.setState(1);
                } else {
                    childViewHolder.tvState.setText(df.getStateStr());
                    if (df.getState() == 3) {
                        childViewHolder.tpvState.setState(0);
                    } else {
                        childViewHolder.tpvState.setState(1);
                    }
                }
                childViewHolder.tpvState.setVisibility(View.VISIBLE);
                childViewHolder.tpvState.setProgress(df.getProgress() * 1.0f / df.getFileSize());
                break;
            }
            case 1: {
                // Failed rows show the size plus the download time; completed rows below show the
                // size plus the completion time.
                childViewHolder.tvDesc.setText(FileUtils.formatFileSize(df.getFileSize()) + "  " + TimeUtils.f_long_3_str(df.getDownloadTime()));
                childViewHolder.tvState.setText(df.getStateStr());
                childViewHolder.tpvState.setState(2);
                childViewHolder.tpvState.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
            default: {
                childViewHolder.tvDesc.setText(FileUtils.formatFileSize(df.getFileSize()) + "  " + TimeUtils.f_long_3_str(df.getCompleteTime()));
                childViewHolder.tvState.setText("");
                childViewHolder.tpvState.setVisibility(View.GONE);
                break;
            }
        }
        // The listener is replaced on every bind so its start and pause act on the task now shown
        // in this view.
        childViewHolder.tpvState.setOnStateChangeListener(new TransmitProgressView.OnStateChangeListener() {
            @Override
            public void onStart() {
                downloadTask.start();
                CloudDiskDownloadAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onPause() {
                downloadTask.pause();
                CloudDiskDownloadAdapter.this.notifyDataSetChanged();
            }
        });

        // This is the same key unRegister uses. It is set before bind so that the new listener is
        // built with it.
        childViewHolder.setTag(getClass().toString() + downloadTask.getTag());

        // A listener is registered each time a row is drawn. Older listeners from a recycled view
        // stay registered but fail the tag check in bind, so they cannot overwrite the new task's
        // row.
        childViewHolder.bind(downloadTask);
        // In selection mode a row click flips the checkbox, which runs the checkbox's change
        // listener below.
        if (select) {
            ChildViewHolder holder = childViewHolder;
            childViewHolder.clContent.setOnClickListener(v -> {
                holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
            });
        } else {
            // Outside selection mode only completed rows react to clicks. If the local file
            // exists, its details page opens; if not, a dialog offers to restart the download.
            // Rows in other groups get a null listener.
            childViewHolder.clContent.setOnClickListener(groupPosition == 2 ? v -> {
                CloudFileDownloadInfo downloadInfo = downloadTask.getDownloadInfo();
                File file = new File(downloadInfo.getFilePath());
                if (file.exists()) {
                    ArchiveItem item = new ArchiveItem();
                    item.fileId = downloadInfo.getFileId();
                    item.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(downloadInfo.getSuffix());
                    item.name = downloadInfo.getFileName();
                    item.size = String.valueOf(downloadInfo.getFileSize());
                    item.suffix = downloadInfo.getSuffix();
                    item.url = downloadInfo.getDownloadUrl();
                    // hideMoreAction is true only when the host app's package name equals this one
                    // value.
                    item.hideMoreAction = "com.bellalia.dgroupdoctorcompany".equals(parent.getContext().getPackageName());
                    // Needs the list's context to be an Activity; 16 is passed through as it
                    // stands.
                    NewAppArchiveUtils.goArchiveDetailActivity((Activity) parent.getContext(), 16, item, null);
                } else {
                    MessageDialog dialog = new MessageDialog(parent.getContext(), Util.getString(R.string.file_not_found_redonwload));
                    dialog.setBtn1ClickListener((v2) -> {
                        downloadTask.restart();
                    });
                    dialog.show();
                }
            } : null);
        }

        childViewHolder.cbCheck.setVisibility(select ? View.VISIBLE : View.GONE);
        // The old listener is removed first, so restoring the checked state on a recycled row does
        // not add to or remove from checkedList.
        childViewHolder.cbCheck.setOnCheckedChangeListener(null);
        // The checked state comes from checkedList, not from the recycled view.
        childViewHolder.cbCheck.setChecked(checkedList.contains(downloadTask));
        childViewHolder.cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener fires only on a real change, so a task is added at most once per tick.
            // Each change reports the selected count and the total across all groups.
            if (isChecked) {
                checkedList.add(downloadTask);
            } else {
                checkedList.remove(downloadTask);
            }
            if (onSelectCountListener != null) {
                onSelectCountListener.onSelectCount(checkedList.size(), downloadTasks.size() + errorTasks.size() + completeTasks.size());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, including those in the failed and finished groups.
        return true;
    }

    /**
     * Removes listeners by the same class-name-plus-tag key that rows register under. Only tasks
     * that are in the three lists at call time are covered.
     */
    public void unRegister() {
        for (DownloadTask downloadTask : downloadTasks) {
            downloadTask.unregister(getClass().toString() + downloadTask.getTag());
        }
        for (DownloadTask downloadTask : errorTasks) {
            downloadTask.unregister(getClass().toString() + downloadTask.getTag());
        }
        for (DownloadTask downloadTask : completeTasks) {
            downloadTask.unregister(getClass().toString() + downloadTask.getTag());
        }
    }

    public void setEmptyView(View viewEmpty) {
        this.viewEmpty = viewEmpty;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        viewEmpty.setVisibility(downloadTasks.isEmpty() && errorTasks.isEmpty() && completeTasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Caches the header views; it is stored as the header view's tag.
     */
    public class GroupViewHolder {
        TextView tvTitle, tvOperation;

        public GroupViewHolder(View v) {
            tvTitle = v.findViewById(R.id.tv_title);
            tvOperation = v.findViewById(R.id.tv_operation);
        }
    }

    /**
     * Caches the row views. tag holds the key of the task the row currently shows.
     */
    public class ChildViewHolder {
        View clContent;
        CheckBox cbCheck;
        ImageView ivLogo;
        TextView tvName, tvDesc, tvState;
        TransmitProgressView tpvState;
        private Object tag;

        public ChildViewHolder(View v) {
            clContent = v.findViewById(R.id.cl_content);
            cbCheck = v.findViewById(R.id.cb_check);
            ivLogo = v.findViewById(R.id.iv_logo);
            tvName = v.findViewById(R.id.tv_name);
            tvDesc = v.findViewById(R.id.tv_desc);
            tvState = v.findViewById(R.id.tv_state);
            tpvState = v.findViewById(R.id.tpv_state);
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        /**
         * The listener is built with the holder's tag at bind time. Each callback compares the
         * holder's current tag with getTag(), so updates are dropped once the holder shows another
         * task.
         */
        public void bind(DownloadTask downloadTask) {
            downloadTask.register(new DownloadListener(tag) {
                @Override
                public void onStart(DownloadTask task) {
                    if (ChildViewHolder.this.tag.equals(getTag())) {
                        tvState.setText(task.getDownloadInfo().getStateStr());
                        // Start sets the view state to 1, the same value getChildView uses for
                        // running rows.
                        tpvState.setState(1);
                    }
                }

                @Override
                public void onProgress(DownloadTask task) {
                    // Progress updates the bytes text, the speed with "/s" and the bar ratio,
                    // without a full list refresh.
                    if (ChildViewHolder.this.tag.equals(getTag())) {
                        CloudFileDownloadInfo downloadInfo = task.getDownloadInfo();
                        tvDesc.setText(FileUtils.formatFileSize(downloadInfo.getProgress()) + "/" + FileUtils.formatFileSize(downloadInfo.getFileSize()));
                        tvState.setText(FileUtils.formatFileSize(downloadInfo.getSpeed()) + "/s");
                        tpvState.setProgress(downloadInfo.getProgress() * 1.0f / downloadInfo.getFileSize());
                    }
                }

                @Override
                public void onPause(DownloadTask task) {
                    if (ChildViewHolder.this.tag.equals(getTag())) {
                        tvState.setText(task.getDownloadInfo().getStateStr());
                        // Pause sets the view state to 0, as getChildView does for state 3.
                        tpvState.setState(0);
                    }
                }

                @Override
                public void onError(DownloadTask task) {
                }

                @Override
                public void onFinish(DownloadTask task) {
                }

                @Override
                public void onRemove(DownloadTask task) {
                }
            });
        }
    }
}
