/*
 * Feeds an ExpandableListView with upload tasks in three fixed groups: in progress (0), failed (1)
 * and completed (2), each backed by its own list. Callers fill the lists through the set, add and
 * remove methods, and each of these ends in notifyDataSetChanged, which also toggles the empty
 * view. Each child row registers a listener on its task under the key of class name plus task tag,
 * and unRegister removes the same keys. A selection mode shows checkboxes whose picks collect in
 * checkedList and are reported through OnSelectCountListener as selected and total counts.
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

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileUploadInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.listener.UploadListener;
import com.bellalia.mobileclouddisk.clouddisk.upload.UploadTask;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.mobileclouddisk.clouddisk.view.TransmitProgressView;

import bellalia.aspectjx.track.ViewTrack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CloudDiskUploadAdapter extends BaseExpandableListAdapter {
    /**
     * Tasks of group 0; addUpload appends at the end, so the order is the order of adding.
     */
    private List<UploadTask> uploadTasks = new ArrayList<>();
    /**
     * Tasks of group 1; addError puts new tasks at the front.
     */
    private List<UploadTask> errorTasks = new ArrayList<>();
    /**
     * Tasks of group 2; addComplete puts new tasks at the front.
     */
    private List<UploadTask> completeTasks = new ArrayList<>();
    /**
     * Header titles indexed by group position, so its three entries must stay in step with
     * getGroupCount and the switch in getChildrenCount.
     */
    private String[] groupTitle = new String[]{
            Util.getString(R.string.uploading),
            Util.getString(R.string.upload_fail),
            Util.getString(R.string.upload_success)};
    /**
     * Tasks ticked in selection mode; contains and remove match by equals. getCheckedList hands
     * out a copy, so callers cannot change this list through it.
     */
    private ArrayList<UploadTask> checkedList = new ArrayList<>();
    private OnSelectCountListener onSelectCountListener;
    private View viewEmpty;

    public OnSelectCountListener getOnSelectCountListener() {
        return onSelectCountListener;
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }

    /**
     * When true, rows show checkboxes and a row tap toggles its checkbox instead of opening the
     * file.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    /**
     * Rows read this flag only while binding, so the whole list is redrawn; the refresh goes
     * through Util.runUiThread with a 50L argument rather than being called directly.
     */
    public void setSelected(boolean select) {
        this.select = select;
        Util.runUiThread(CloudDiskUploadAdapter.this::notifyDataSetChanged, 50L);
    }

    /**
     * Rebuilds the selection from scratch. It is cleared first so tasks already checked are not
     * added twice, then filled with every task of all three groups when true. The listener gets
     * selected and total counts: with 2 uploading, 1 failed and 4 done, selecting all gives (7, 7)
     * and deselecting gives (0, 7).
     */
    public void setAllSelected(boolean allSelected) {
        checkedList.clear();
        if (allSelected) {
            checkedList.addAll(uploadTasks);
            checkedList.addAll(errorTasks);
            checkedList.addAll(completeTasks);
        }
        if (onSelectCountListener != null) {
            onSelectCountListener.onSelectCount(allSelected ? checkedList.size() : 0,
                    uploadTasks.size() + errorTasks.size() + completeTasks.size());
        }
        notifyDataSetChanged();
    }

    public ArrayList<UploadTask> getCheckedList() {
        return new ArrayList<>(checkedList);
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's list, so later changes to
     * the argument do not reach the adapter.
     */
    public void setUploadTasks(List<UploadTask> uploadTasks) {
        this.uploadTasks.clear();
        this.uploadTasks.addAll(uploadTasks);
        notifyDataSetChanged();
    }

    public void setErrorTasks(List<UploadTask> errorTasks) {
        this.errorTasks.clear();
        this.errorTasks.addAll(errorTasks);
        notifyDataSetChanged();
    }

    public void setCompleteTasks(List<UploadTask> completeTasks) {
        this.completeTasks.clear();
        this.completeTasks.addAll(completeTasks);
        notifyDataSetChanged();
    }

    public void addUpload(UploadTask uploadTask) {
        uploadTasks.add(uploadTask);
        notifyDataSetChanged();
    }

    public void removeUpload(UploadTask uploadTask) {
        uploadTasks.remove(uploadTask);
        notifyDataSetChanged();
    }

    public void removeError(UploadTask uploadTask) {
        errorTasks.remove(uploadTask);
        notifyDataSetChanged();
    }

    public void addError(UploadTask uploadTask) {
        errorTasks.add(0, uploadTask);
        notifyDataSetChanged();
    }

    public void addComplete(UploadTask uploadTask) {
        completeTasks.add(0, uploadTask);
        notifyDataSetChanged();
    }

    public void removeComplete(UploadTask uploadTask) {
        completeTasks.remove(uploadTask);
        notifyDataSetChanged();
    }

    /**
     * Ids are unique only within a group; hasStableIds returns false, so the list does not depend
     * on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return uploadTasks.size();
            case 1:
                return errorTasks.size();
            default:
                return completeTasks.size();
        }
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The group object is just its child count, boxed.
     */
    @Override
    public Integer getGroup(int groupPosition) {
        return getChildrenCount(groupPosition);
    }

    @Override
    public UploadTask getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return uploadTasks.get(childPosition);
            case 1:
                return errorTasks.get(childPosition);
            default:
                return completeTasks.get(childPosition);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_disk_download_group,
                    parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // An empty group keeps its header in the list but collapses it to zero height with hidden
        // texts. A non-empty group gets a 40dp header titled with its count, such as the title
        // followed by " (3)".
        int count = getChildrenCount(groupPosition);
        String mark = "";
        if (count == 0) {
            mark = groupTitle[groupPosition];
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.tvOperation.setVisibility(View.GONE);
            // A recycled header may come from a group of the other kind, which is why both
            // branches set the height explicitly and call requestLayout.
            convertView.getLayoutParams().height = 0;
            convertView.requestLayout();
        } else {
            mark = groupTitle[groupPosition] + " (" + count + ")";
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvOperation.setVisibility(View.VISIBLE);
            convertView.getLayoutParams().height = Util.dipToPx(40);
            convertView.requestLayout();
        }
        viewHolder.tvTitle.setText(mark);
        // The left arrow icon follows the expanded state.
        viewHolder.tvTitle.setCompoundDrawables(Util.getDrawable(isExpanded ?
                        R.drawable.ic_cloud_disk_transmit_open : R.drawable.ic_cloud_disk_transmit_close),
                null, null, null);
        if (groupPosition == 0) {
            viewHolder.tvOperation.setVisibility(uploadTasks.isEmpty() ? View.GONE : View.VISIBLE);
            // Offer "pause all" as soon as any task is not in state 3
            boolean pauseAll = false;
            for (UploadTask task : uploadTasks) {
                if (task.getuploadInfo().getState() != 3) {
                    pauseAll = true;
                    break;
                }
            }
            // For example, tasks in states 3 and 1 give the pause-all label, and a tap pauses
            // both. If every task is in state 3, the label reads start-all and a tap starts them
            // all.
            viewHolder.tvOperation.setText(Util.getString(pauseAll ? R.string.all_pause : R.string.all_start));
            // The choice is fixed when the header is drawn; the notifyDataSetChanged in the click
            // redraws the header, so the label and the choice are computed again.
            boolean finalPauseAll = pauseAll;
            viewHolder.tvOperation.setOnClickListener(v -> {
                for (UploadTask task : uploadTasks) {
                    if (finalPauseAll) {
                        task.pause();
                    } else {
                        task.start();
                    }
                }
                notifyDataSetChanged();
            });
        } else if (groupPosition == 1) {
            viewHolder.tvOperation.setVisibility(errorTasks.isEmpty() ? View.GONE : View.VISIBLE);
            viewHolder.tvOperation.setText(Util.getString(R.string.all_re_upload));
            viewHolder.tvOperation.setOnClickListener(v -> {
                // Builds the join point from the static part set up in initStaticParts. It is
                // reported to ViewTrack in finally, so the click is tracked even if starting a
                // task throws.
                JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
                try {
                    for (UploadTask task : errorTasks) {
                        task.start();
                    }
                } finally {
                    ViewTrack.aspectOf().onLambdaClick(point);
                }
            });
        } else {
            // The completed group has no bulk action. Text and listener are cleared so a header
            // view recycled from another group does not keep its button.
            viewHolder.tvOperation.setVisibility(View.GONE);
            viewHolder.tvOperation.setText("");
            viewHolder.tvOperation.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_disk_download_child,
                    parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        final UploadTask task = getChild(groupPosition, childPosition);
        CloudFileUploadInfo uplodInfo = task.getuploadInfo();
        // getMimeTypeFromExtension yields null for unknown suffixes, which sends the row to the
        // icon branch; the suffix "tif" also gets the icon.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uplodInfo.getSuffix());
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(uplodInfo.getSuffix())) {
            viewHolder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Completed uploads load from their remote URL with a fixed query appended; the other
            // groups load the local file path. The same drawable serves as placeholder and error
            // image.
            Glide.with(viewHolder.ivLogo.getContext())
                    .load(groupPosition == 2 ? uplodInfo.getUrl() + "?imageView2/3/h/100/w/100" : uplodInfo.getFilePath())
                    .error(com.bellalia.imsdk.R.drawable.file_image)
                    .placeholder(com.bellalia.imsdk.R.drawable.file_image)
                    .into(viewHolder.ivLogo);
        } else {
            viewHolder.ivLogo.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.ivLogo.setImageResource(uplodInfo.getSuffixIcon());
        }
        viewHolder.tvName.setText(uplodInfo.getFileName());
        // The parent is cast to ExpandableListView, so the adapter has to be attached to one.
        // Binding any child of a non-empty group expands that group.
        ExpandableListView listView = (ExpandableListView) parent;
        if (getChildrenCount(groupPosition) > 0) {
            listView.expandGroup(groupPosition);
        }
        if (groupPosition == 0) {
            // The uploaded amount is progress times size, truncated to long. A progress of 0.25 on
            // a 4,000,000-byte file shows 1,000,000 over 4,000,000 bytes, both formatted by
            // FileUtils.
            viewHolder.tvDesc.setText(FileUtils.formatFileSize((long) (uplodInfo.getProgress() *
                    uplodInfo.getFileSize())) + "/" +
                    FileUtils.formatFileSize(uplodInfo.getFileSize()));
            // Only task state 3 puts the progress view in state 0; state 2 and every other state
            // give state 1.
            if (uplodInfo.getState() == 2) {
                viewHolder.tpvState.setState(1);
            } else if (uplodInfo.getState() == 3) {
                viewHolder.tpvState.setState(0);
            } else {
                viewHolder.tpvState.setState(1);
            }
            viewHolder.tvState.setText(uplodInfo.getStateStr());
            viewHolder.tpvState.setVisibility(View.VISIBLE);
            viewHolder.tpvState.setProgress((float) uplodInfo.getProgress());
        } else if (groupPosition == 1) {
            // Failed rows show the size and the upload time, and put the progress view in state 2.
            viewHolder.tvDesc.setText(FileUtils.formatFileSize(uplodInfo.getFileSize()) +
                    "  " + TimeUtils.f_long_3_str(uplodInfo.getUploadTime()));
            viewHolder.tvState.setText(uplodInfo.getStateStr());
            viewHolder.tpvState.setState(2);
            viewHolder.tpvState.setVisibility(View.VISIBLE);
        } else {
            // Completed rows show the completion time and hide both the state text and the
            // progress view.
            viewHolder.tvDesc.setText(FileUtils.formatFileSize(uplodInfo.getFileSize()) +
                    "  " + TimeUtils.f_long_3_str(uplodInfo.getCompleteTime()));
            viewHolder.tvState.setText("");
            viewHolder.tpvState.setVisibility(View.GONE);
        }
        // A fresh listener on each bind captures this row's task, so a recycled view does not act
        // on the task it showed before.
        viewHolder.tpvState.setOnStateChangeListener(new TransmitProgressView.OnStateChangeListener() {
            @Override
            public void onStart() {
                task.start();
                notifyDataSetChanged();
            }

            @Override
            public void onPause() {
                task.pause();
                notifyDataSetChanged();
            }
        });
        // The key matches the one unRegister builds from the class name and task tag, so listeners
        // registered here can be removed later.
        viewHolder.setTag(getClass().toString() + task.getTag());
        // bind registers a new listener on the task at every call of getChildView.
        viewHolder.bind(task);
        if (select) {
            // Toggling the checkbox fires its change listener below, which updates checkedList and
            // the counts.
            viewHolder.clContent.setOnClickListener(v -> viewHolder.cbCheck.setChecked(!viewHolder.cbCheck.isChecked()));
        } else {
            if (groupPosition == 2) {
                viewHolder.clContent.setOnClickListener(v -> {
                    CloudFileUploadInfo uploadInfo = task.getuploadInfo();
                    ArchiveItem archiveItem = new ArchiveItem();
                    archiveItem.fileId = uploadInfo.getFileId();
                    archiveItem.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uploadInfo.getSuffix());
                    archiveItem.name = uploadInfo.getFileName();
                    archiveItem.size = String.valueOf(uploadInfo.getFileSize());
                    archiveItem.suffix = uploadInfo.getSuffix();
                    archiveItem.url = uploadInfo.getUrl();
                    // hideMoreAction is true only when the hosting app's package name equals this
                    // fixed value.
                    archiveItem.hideMoreAction = "com.bellalia.dgroupdoctorcompany".equals(parent.getContext().getPackageName());
                    // The parent's context is cast to Activity, so the list must sit in an
                    // Activity context.
                    NewAppArchiveUtils.goArchiveDetailActivity((Activity) parent.getContext(), 16,
                            archiveItem, null);
                });
            } else {
                viewHolder.clContent.setOnClickListener(null);
            }
        }
        viewHolder.cbCheck.setVisibility(select ? View.VISIBLE : View.GONE);
        // The old listener is dropped before the checked state is restored. Otherwise setChecked
        // on a recycled view would add or remove this task in checkedList as if the user had
        // tapped it.
        viewHolder.cbCheck.setOnCheckedChangeListener(null);
        viewHolder.cbCheck.setChecked(checkedList.contains(task));
        viewHolder.cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkedList.add(task);
            } else {
                checkedList.remove(task);
            }
            // The total counts every task in all three groups, whether or not its row is visible.
            if (onSelectCountListener != null) {
                onSelectCountListener.onSelectCount(checkedList.size(),
                        uploadTasks.size() + errorTasks.size() + completeTasks.size());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Removes the row listeners by the same key that getChildView set on each holder, walking all
     * three lists.
     */
    public void unRegister() {
        for (UploadTask uploadTask : uploadTasks) {
            uploadTask.unregister(getClass().toString() + uploadTask.getTag());
        }
        for (UploadTask uploadTask : errorTasks) {
            uploadTask.unregister(getClass().toString() + uploadTask.getTag());
        }
        for (UploadTask uploadTask : completeTasks) {
            uploadTask.unregister(getClass().toString() + uploadTask.getTag());
        }
    }

    public void setEmptyView(View viewEmpty) {
        this.viewEmpty = viewEmpty;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every data change and every redraw also updates the empty view, which is shown only
        // while all three lists are empty. setEmptyView must therefore run before the first
        // change.
        super.notifyDataSetChanged();
        viewEmpty.setVisibility(uploadTasks.isEmpty() && errorTasks.isEmpty() &&
                completeTasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // Tracking join point for the "re-upload all" click
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        // Runs once when the class loads, so clickStaticPart is set before any header click can
        // use it.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("CloudDiskUploadAdapter.java", CloudDiskUploadAdapter.class);
        // The signature describes the group 1 header click handler in getGroupView; its values are
        // passed to Factory as they stand.
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$getGroupView$1",
                        "com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskUploadAdapter", "android.view.View",
                        "v", "", "void"), 244);
    }

    /**
     * Caches the header's title and bulk-action views in the header view's tag.
     */
    public class GroupViewHolder {
        TextView tvTitle, tvOperation;

        public GroupViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            tvOperation = view.findViewById(R.id.tv_operation);
        }

    }

    /**
     * Caches a row's views. tag holds the key of the task the row currently shows.
     */
    public class ChildViewHolder {
        View clContent;
        CheckBox cbCheck;
        ImageView ivLogo;
        TextView tvName, tvDesc, tvState;
        TransmitProgressView tpvState;
        private Object tag;

        public ChildViewHolder(View view) {
            clContent = view.findViewById(R.id.cl_content);
            cbCheck = view.findViewById(R.id.cb_check);
            ivLogo = view.findViewById(R.id.iv_logo);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            tvState = view.findViewById(R.id.tv_state);
            tpvState = view.findViewById(R.id.tpv_state);
            // setMode(2) is applied once per created view, because recycled views keep it.
            tpvState.setMode(2);
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        /**
         * Registers a listener built with the holder's current tag. setTag rewrites the holder's
         * tag when the row is rebound, so each callback first checks that the holder still carries
         * the listener's tag and otherwise leaves the row alone.
         */
        public void bind(UploadTask task) {
            task.register(new UploadListener(tag) {
                @Override
                public void onProgress(UploadTask task) {
                    if (ChildViewHolder.this.tag.equals(getTag())) {
                        CloudFileUploadInfo uploadInfo = task.getuploadInfo();
                        // BigDecimal keeps the product exact before longValue truncates it: a
                        // progress of 0.5 on a 3-byte file gives 1.5, shown as 1 byte.
                        BigDecimal bigDecimal = new BigDecimal(uploadInfo.getProgress());
                        BigDecimal fileSize = new BigDecimal(uploadInfo.getFileSize());
                        bigDecimal = bigDecimal.multiply(fileSize);
                        tvDesc.setText(FileUtils.formatFileSize(bigDecimal.longValue()) + "/" +
                                FileUtils.formatFileSize(uploadInfo.getFileSize()));
                        tvState.setText(uploadInfo.getStateStr());
                        tpvState.setProgress((float) uploadInfo.getProgress());
                    }
                }

                // These callbacks leave the row unchanged.
                @Override
                public void onFinish(UploadTask task) {

                }

                @Override
                public void onRemove(UploadTask task) {

                }

                @Override
                public void onStart(UploadTask task) {
                    if (ChildViewHolder.this.tag.equals(getTag())) {
                        tvState.setText(task.getuploadInfo().getStateStr());
                        // Start switches the progress view to state 1 and pause switches it to
                        // state 0, the same values getChildView uses for uploading rows.
                        tpvState.setState(1);
                    }
                }

                @Override
                public void onCheck(UploadTask task) {
                    if (ChildViewHolder.this.tag.equals(getTag())) {
                        tvState.setText(task.getuploadInfo().getStateStr());
                    }
                }

                @Override
                public void onPause(UploadTask task) {
                    if (ChildViewHolder.this.tag.equals(getTag())) {
                        tvState.setText(task.getuploadInfo().getStateStr());
                        tpvState.setState(0);
                    }
                }

                @Override
                public void onError(UploadTask task) {

                }

            });
        }
    }
}
