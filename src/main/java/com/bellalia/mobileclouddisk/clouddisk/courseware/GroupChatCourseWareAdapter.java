/*
 * Shows a paged list of courseware files, one row per model in mData. Each row shows an icon,
 * name, uploader, size and creation time, and a coloured marker when download is switched off.
 * Images get a Glide thumbnail; other types get a type icon. Tapping a row turns its model into an
 * ArchiveItem, opens the archive detail screen and posts a read event on EventBus. Tapping the
 * more icon stores the model in clickCloudDiskFileInfo, which getSelectCourseWareModel also
 * returns, and opens a dialog whose callbacks refresh or remove that row. When the list becomes
 * empty, the empty page is shown.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.event.GroupChatCourseWareEvent;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.PageRecyclerView;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.utils.NewAppArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;

import bellalia.aspectjx.track.TrackProcessKt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupChatCourseWareAdapter extends BaseRecyclerAdapter {

    Context mContext;
    List<GroupChatCourseWareModel> mData;
    PageRecyclerView mRecyclerView;
    /**
     * Passed unchanged to the dialog's show call with each more-icon tap.
     */
    private boolean mIsGroupManger;
    /**
     * The model most recently tapped, by either row or more icon; stays null until the first tap.
     */
    private GroupChatCourseWareModel clickCloudDiskFileInfo;
    /**
     * Time of the last more-icon tap that got past the double-click check; starts at 0, so the
     * first tap is never dropped.
     */
    private long lastClickTime;

    public GroupChatCourseWareAdapter(Context context, PageRecyclerView recycerView, boolean mIsGroupManger) {
        this.mContext = context;
        this.mIsGroupManger = mIsGroupManger;
        this.mRecyclerView = recycerView;
        // Starts as an empty list so getItemCount works before setData or addData is called.
        this.mData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_course_ware_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GroupChatCourseWareModel courseWareModel = mData.get(position);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // 文件类型
        String mimeType = myMime.getMimeTypeFromExtension(courseWareModel.suffix);
        // A suffix with no known MIME type gives null and falls to the icon branch; "tif" also
        // goes there despite having an image type.
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(courseWareModel.suffix)) {
            Glide.with(mContext)
                    .load(courseWareModel.url + "?imageView2/3/h/100/w/100")
                    .centerCrop()
                    .error(com.bellalia.imsdk.R.drawable.im_image_fail_icon)
                    .into(viewHolder.courseWareIconIv);
        } else {
            // Rows are recycled, so a load still pending from an earlier image row must be
            // cancelled or it could overwrite this icon.
            Glide.with(mContext).clear(viewHolder.courseWareIconIv);
            int resId = ArchiveUtils.getCommonFileIcon(courseWareModel.suffix);
            viewHolder.courseWareIconIv.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.courseWareIconIv.setImageResource(resId);
        }
        // 文件名
        viewHolder.courseWareNameTv.setText(CourseWareUrlConstants.appendFileType(courseWareModel));
        // 上传人
        viewHolder.courseWareAuthorTv.setText(courseWareModel.creatorName);
        // 文件大小
        viewHolder.courseWareSizeTv.setVisibility(View.VISIBLE);
        viewHolder.courseWareSizeTv.setText(FileUtils.formatFileSize(courseWareModel.size));

        // 创建时间
        String courseWareCreateTime = formatCourseWareTime(courseWareModel.createTime);
        //添加一个文件禁止下载的标识
        if (!courseWareModel.downloadSwitch) {
            // 禁止下载
            String forbiddenDownload = courseWareCreateTime + " " + mContext.getString(R.string.courseware_forbit_download);
            SpannableString ss = new SpannableString(forbiddenDownload);
            // Finds the space joined in just above, so the span starts there and covers the
            // marker; if the marker text held a space, only its part after that space would be
            // coloured.
            int index = forbiddenDownload.lastIndexOf(" ");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FA5151"));
            // The span runs to the end of the string, and INCLUSIVE_EXCLUSIVE keeps text inserted
            // at its start inside the colour.
            ss.setSpan(colorSpan, index, forbiddenDownload.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.createTimeTv.setText(ss);
        } else {
            viewHolder.createTimeTv.setText(courseWareCreateTime);
        }
        // A new listener is set on every bind, replacing the one from the row's previous model.
        viewHolder.courseWareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // removals shift rows without rebinding them; a row being removed has none.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                clickCloudDiskFileInfo = mData.get(adapterPosition);
                ArchiveItem archiveItem = new ArchiveItem();
                archiveItem.fileId = clickCloudDiskFileInfo.fileId;
                archiveItem.name = CourseWareUrlConstants.appendFileType(clickCloudDiskFileInfo);
                archiveItem.mimeType = clickCloudDiskFileInfo.mimeType;
                // ArchiveItem takes the size as a string, e.g. 2048 becomes "2048".
                archiveItem.size = Long.toString(clickCloudDiskFileInfo.size);
                archiveItem.url = clickCloudDiskFileInfo.url;
                archiveItem.suffix = clickCloudDiskFileInfo.suffix;
                // The detail screen gets the update time, while the row shows the create time.
                archiveItem.uploadDate = clickCloudDiskFileInfo.updateTime;
                archiveItem.hideMoreAction = !clickCloudDiskFileInfo.downloadSwitch;
                // The cast requires the adapter's Context to be an Activity. If it is finishing,
                // nothing opens, but the read event below is still posted.
                Activity activity = (Activity) mContext;
                if (activity != null && !activity.isFinishing()) {
                    NewAppArchiveUtils.goArchiveDetailActivity(activity, archiveItem);
                }
                
                // 通知课件已被阅读
                EventBus.getDefault().post(new GroupChatCourseWareEvent("action_read"));
                TrackProcessKt.trackInfo(v, "课件列表页", "课件item");
            }
        });

        viewHolder.moreIv.setOnClickListener(v -> {
            // A tap counted as a repeat of lastClickTime is dropped before any state changes.
            if (CourseWareUrlConstants.checkDoubleClick(lastClickTime)) {
                return;
            }
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            clickCloudDiskFileInfo = mData.get(adapterPosition);
            // The timestamp is only updated once the position check has passed, so a tap on a row
            // being removed does not block the next tap.
            lastClickTime = System.currentTimeMillis();
            // The position is captured when the dialog opens for the update callback; the delete
            // callback looks up the clicked model again when it fires.
            GroupChatCourseWareModel clickedModel = clickCloudDiskFileInfo;
            GroupChatCourseWareDialog groupChatCourseWareDialog = new GroupChatCourseWareDialog(mContext);
            groupChatCourseWareDialog.setOnCourseWareUpdateListener(new GroupChatCourseWareDialog.OnCourseWareUpdateListener() {
                @Override
                public void onCourseWareUpdate(GroupChatCourseWareModel model) {
                    notifyItemChanged(adapterPosition);
                }

                @Override
                public void onCourseWareDelete() {
                    // Looks the model up by indexOf, since deletions can shift its row while the
                    // dialog is open; -1 means it is already gone, so nothing is removed.
                    int index = mData.indexOf(clickedModel);
                    if (index < 0) {
                        return;
                    }
                    mData.remove(index);
                    notifyItemRemoved(index);
                    // The empty page is only shown once the last row is deleted here; clear does
                    // not trigger it.
                    if (mData != null && mData.size() == 0) {
                        // 空页面
                        mRecyclerView.checkEmptyData(mData, mContext.getString(R.string.cloud_disk_no_file), R.drawable.ic_cloud_disk_no_file);
                    }
                }
            });
            // Passes the shared field, which still holds the model that clickedModel captured.
            groupChatCourseWareDialog.show(clickCloudDiskFileInfo, mIsGroupManger);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Empties the same list object and redraws every row.
     */
    public void clear() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    public List<GroupChatCourseWareModel> getData() {
        return mData;
    }

    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged or a ranged notify
     * itself.
     */
    public void addData(ArrayList<GroupChatCourseWareModel> data) {
        if (mData != null) {
            mData.addAll(data);
        }
    }

    /**
     * Gives "今天" (today) plus a time for anything after the latest GMT+8 midnight, a whole number
     * of years ("年前") for anything at least 365 days old, and a month-day date otherwise.
     */
    public String formatCourseWareTime(long createTime) {
        long now = System.currentTimeMillis();
        // (now + 8 hours) % 86400000 is the time elapsed since the latest GMT+8 midnight, so
        // subtracting it from now gives that midnight. Example: now = 86400000 + 7200000 (02:00
        // UTC, 10:00 GMT+8) gives start = 57600000, which is 16:00 UTC the day before, i.e. 00:00
        // GMT+8.
        long start = now - (now + 8 * 60 * 60 * 1000L) % 86400000L; // 8 表示 GMT+8
        // A createTime exactly at midnight counts as the previous day and goes to the else branch.
        if (createTime > start) {
            // 今天
            return "今天" + TimeUtils.omd_long_2_str(createTime) + "创建";
        } else {
            // A year is counted as exactly 365 days, ignoring leap days.
            long YEAR = 365 * 86400000L;
            long delta = now - createTime;
            if (delta >= YEAR) {
                long year = 1L;
                try {
                    // Integer division truncates: for example, 800 days gives 800 / 365 = 2, shown
                    // as "2年前 创建".
                    year = delta / YEAR;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return year + "年前 创建";
            } else {
                // Reached for anything older than today's midnight but less than 365 days old.
                return TimeUtils.md_long_2_str(createTime) + "创建";
            }
        }
    }

    public void setData(ArrayList<GroupChatCourseWareModel> data) {
        // Keeps the caller's list itself and does not notify, so later changes the caller makes to
        // that list show in the adapter.
        this.mData = data;
    }

    /**
     * Returns the model from the last row or more-icon tap, or null if none has happened yet.
     */
    public GroupChatCourseWareModel getSelectCourseWareModel() {
        return clickCloudDiskFileInfo;
    }

    /**
     * Looks up each row's views once so that binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout courseWareContainer;
        private ImageView courseWareIconIv;
        private TextView courseWareNameTv;
        private ImageView moreIv;
        private TextView courseWareSizeTv;
        private TextView courseWareAuthorTv;
        private TextView createTimeTv;

        public ViewHolder(View view) {
            super(view);
            courseWareContainer = view.findViewById(R.id.course_ware_container);
            courseWareIconIv = view.findViewById(R.id.course_ware_icon_iv);
            courseWareNameTv = view.findViewById(R.id.course_ware_name_tv);
            moreIv = view.findViewById(R.id.more_iv);
            courseWareSizeTv = view.findViewById(R.id.course_ware_size_tv);
            courseWareAuthorTv = view.findViewById(R.id.course_ware_author_tv);
            createTimeTv = view.findViewById(R.id.create_time_tv);
        }
    }
}
