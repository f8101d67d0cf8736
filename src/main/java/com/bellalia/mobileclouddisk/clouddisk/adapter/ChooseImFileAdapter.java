/*
 * Lists local files and folders for the IM picker. Selection state lives in the map read through
 * ImChooseFileActivity's companion, not in this adapter, and every bind and tap reads and writes
 * that map by absolute path. Folder taps go to the item-click listener; file taps toggle selection
 * up to an optional limit and report the count. Each file row describes where the file comes from,
 * along with its time and size.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.activity.ImChooseFileActivity;
import com.bellalia.mobileclouddisk.clouddisk.entity.ChooseFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.QQAndWechatUtil;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

/**
 * Description：IM 文件选择列表 adapter
 */

public class ChooseImFileAdapter extends BaseRecyclerAdapter<ChooseImFileAdapter.ViewHolder, ChooseFileInfo> {

    /**
     * Selection limit; zero or below disables the check.
     */
    private int max = 0;

    public ChooseImFileAdapter(int max) {
        this.max = max;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.item_cloud_disk_choose_file));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, ChooseFileInfo data) {
        int pos = position;
        holder.tvName.setText(data.getFileName());
        // Folders show their total child count. Files get one of three source strings, chosen by
        // the two QQAndWechatUtil path checks in order, each filled with the formatted time and
        // size.
        if (data.isDirectory()) {
            holder.tvDesc.setText(Util.getString(R.string.xx_document, data.getChildFileCount() + data.getChildDirectoryCount()));
        }else if (QQAndWechatUtil.INSTANCE.isQQFile(data.getFile().getAbsolutePath())) {
            holder.tvDesc.setText(Util.getString(R.string.im_choose_file_qq_file_source, TimeUtils.long_to_yMdHm_str(data.getTime()), FileUtils.formatFileSize(data.getSize())));
        }else if (QQAndWechatUtil.INSTANCE.isWechatFile(data.getFile().getAbsolutePath())) {
            holder.tvDesc.setText(Util.getString(R.string.im_choose_file_wechat_file_source, TimeUtils.long_to_yMdHm_str(data.getTime()), FileUtils.formatFileSize(data.getSize())));
        } else{
            holder.tvDesc.setText(Util.getString(R.string.im_choose_file_file_source, TimeUtils.long_to_yMdHm_str(data.getTime()), FileUtils.formatFileSize(data.getSize())));
        }
        // The entity sets the icon or thumbnail itself, unlike the plain local picker.
        data.showLogo(holder.ivLogo);
        holder.cbCheck.setVisibility(data.isDirectory() ? View.INVISIBLE : View.VISIBLE);
        // The checkbox is restored from the shared map because rows are recycled.
        holder.cbCheck.setChecked(ImChooseFileActivity.Companion.getImChooseFile().get(data.getFile().getAbsolutePath()) == null ? false : true);
        // Replaces the base click listener, so a file tap never reaches the item-click listener.
        holder.itemView.setOnClickListener(v -> {
            if (data.isDirectory()) {
                //继续进入子目录
                OnRecyclerItemClickListener itemClickListener = getItemClickListener();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, pos, data);
                }
            } else {
                //选中点击
                String key = data.getFile().getAbsolutePath();
                if (ImChooseFileActivity.Companion.getImChooseFile().get(key) != null) {
                    ImChooseFileActivity.Companion.getImChooseFile().remove(key);
                    holder.cbCheck.setChecked(false);
                } else {
                    // With max 9 and 9 files already chosen, a tap on a tenth shows a warning and
                    // returns before the count listener fires. Unchecking is still allowed.
                    if (max > 0 && ImChooseFileActivity.Companion.getImChooseFile().size() >= max){
                        IconToast.showWarn(holder.ivLogo.getContext(), Util.getString(R.string.up_to_xx_files_can_be_selected, max));
                        return;
                    }
                    ImChooseFileActivity.Companion.getImChooseFile().put(key,System.currentTimeMillis());
                    holder.cbCheck.setChecked(true);
                }
                if (onSelectCountListener != null) {
                    onSelectCountListener.onSelectCount(ImChooseFileActivity.Companion.getImChooseFile().size());
                }
            }
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvDesc;
        CheckBox cbCheck;

        public ViewHolder(View view) {
            super(view);
            ivLogo = view.findViewById(R.id.iv_logo);
            tvName = view.findViewById(R.id.tv_name);
            tvDesc = view.findViewById(R.id.tv_desc);
            cbCheck = view.findViewById(R.id.cb_check);
        }
    }

    private OnSelectCountListener onSelectCountListener;

    public interface OnSelectCountListener {
        void onSelectCount(int count);
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }
}
