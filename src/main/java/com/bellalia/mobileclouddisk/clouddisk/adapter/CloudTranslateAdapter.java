/*
 * Binds cloud translation records to list rows and keeps a multi-select state over them.
 * setSelected turns selection mode on or off. In selection mode the checkboxes show and a row tap
 * toggles its checkbox instead of going to the item click listener. checkedList is shared by
 * setAllSelected and each row's checkbox listener, and every change reports the checked count and
 * the total to the OnSelectCountListener. Each row is drawn by status: in progress, failed
 * (sometimes with a retranslate button that calls OnReTranslationListener), or any other status,
 * which shows the translated name and size.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.TranslInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 云转译
 */
public class CloudTranslateAdapter extends BaseRecyclerAdapter<CloudTranslateAdapter.ViewHolder, TranslInfo> {
    /**
     * When true, rows show their checkboxes and a row tap toggles the checkbox. When false,
     * checkboxes are hidden and a tap goes to the item click listener.
     */
    private boolean mIsSelected = false;
    private OnSelectCountListener onSelectCountListener;
    private OnReTranslationListener retranslationListener;
    /**
     * Items currently checked, kept in step with each item's own checked flag by setAllSelected
     * and the row checkbox listener. getCheckedList hands out this same list object.
     */
    private List<TranslInfo> checkedList = new ArrayList<>();

    public OnSelectCountListener getOnSelectCountListener() {
        return onSelectCountListener;
    }

    public void setOnSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.onSelectCountListener = onSelectCountListener;
    }

    public void setOnRetranslationListener(OnReTranslationListener listener) {
        this.retranslationListener = listener;
    }

    public List<TranslInfo> getCheckedList() {
        return checkedList;
    }

    /**
     * Changes only checkbox visibility and tap behaviour, then rebinds all rows. It leaves
     * checkedList and the items' checked flags as they are.
     */
    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds checkedList from scratch: it is cleared, then filled with every data item when
     * selecting or left empty when not. Each item's flag is set to match so the rebind shows the
     * right state. With 5 items, true reports (5, 5) and false reports (0, 5).
     */
    public void setAllSelected(boolean isSelected) {
        checkedList.clear();
        ArrayList<TranslInfo> data = getData();
        if (isSelected) checkedList.addAll(data);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            TranslInfo selCondition = data.get(i);
            selCondition.setChecked(isSelected);
        }
        if (onSelectCountListener != null) {
            onSelectCountListener.onSelectCount(isSelected ? checkedList.size() : 0, data.size());
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.item_cloud_translate));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, final TranslInfo item) {
        holder.cbCheck.setVisibility(mIsSelected ? View.VISIBLE : View.GONE);
        // The holder may be recycled from another row, so its old listener is removed before
        // setting the checked state. Otherwise setChecked would fire it and add or remove the
        // previous row's item in checkedList.
        holder.cbCheck.setOnCheckedChangeListener(null);
        holder.cbCheck.setChecked(item.isChecked());
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs only on a real change of state, because the listener is attached after the
                // initial setChecked. The item's flag and checkedList move together, and the count
                // is reported against getItemCount().
                item.setChecked(isChecked);
                if (isChecked) {
                    checkedList.add(item);
                } else {
                    checkedList.remove(item);
                }
                if (onSelectCountListener != null) {
                    onSelectCountListener.onSelectCount(checkedList.size(), getItemCount());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode the tap just flips the checkbox, which fires the listener
                // above to update checkedList and the count. The position is read at click time
                // because the row may have moved since binding.
                if (mIsSelected) {
                    holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
                } else {
                    OnRecyclerItemClickListener<ViewHolder, TranslInfo> itemClickListener = getItemClickListener();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder, holder.getAdapterPosition(), item);
                    }
                }
            }
        });

        // 类型图片
        holder.ivLogo.setImageResource(item.getSuffixIcon());

        // Every branch resets the animation, description text and colour, retranslate icon and
        // title, because a recycled holder still carries whatever the previous row set.
        switch (item.getStatus()) {
            case 1001:  //转译中
                holder.lottieAnim.setVisibility(View.VISIBLE);
                holder.lottieAnim.playAnimation();
                // 文件时间大小
                String descText_0;
                // The file size from the resource object comes first, then the formatted creation
                // time, or only the time when there is no resource object.
                if (item.getResourceVO() != null) {
                    descText_0 = item.getResourceVO().getFileSize() + " " + TimeUtils.f_long_3_str(item.getCreateTime());
                } else {
                    descText_0 = TimeUtils.f_long_3_str(item.getCreateTime());
                }
                holder.tvDesc.setTextColor(Util.getColor(R.color.color_999999));
                holder.tvDesc.setText(descText_0);
                // 转译图标
                holder.ivReTranslation.setVisibility(View.GONE);
                // 标题
                holder.tvName.setText(item.getFileName());
                holder.tvName.setCompoundDrawables(null, null, null, null);
                break;
            case 1003: //转译失败
                holder.lottieAnim.setVisibility(View.GONE);
                holder.lottieAnim.cancelAnimation();
                String descText_3;
                // A non-empty error remark replaces the size and time and is shown in the error
                // colour. With no remark, the failed row looks like the in-progress one, in grey.
                if (TextUtils.isEmpty(item.getErrRemark())) {
                    // 文件时间大小
                    if (item.getResourceVO() != null) {
                        descText_3 = item.getResourceVO().getFileSize() + " " + TimeUtils.f_long_3_str(item.getCreateTime());
                    } else {
                        descText_3 = TimeUtils.f_long_3_str(item.getCreateTime());
                    }
                    holder.tvDesc.setTextColor(Util.getColor(R.color.color_999999));
                } else {
                    descText_3 = item.getErrRemark();
                    holder.tvDesc.setTextColor(Util.getColor(R.color.color_F35949));
                }
                holder.tvDesc.setText(descText_3);
                // 可重新转译的错误码
                if ("1004".equals(item.getErrCode()) || "1003".equals(item.getErrCode())) {
                    // 转译图标
                    holder.ivReTranslation.setVisibility(View.VISIBLE);
                    // The listener captures this row's item and passes it to
                    // OnReTranslationListener. Nothing happens if no listener is set.
                    holder.ivReTranslation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (retranslationListener != null) {
                                retranslationListener.onReTranslation(item);
                            }
                        }
                    });
                } else {
                    // INVISIBLE keeps the icon's space for failed rows that cannot be
                    // retranslated. The listener is cleared so a recycled icon does not call back
                    // with an earlier row's item.
                    holder.ivReTranslation.setVisibility(View.INVISIBLE);
                    holder.ivReTranslation.setOnClickListener(null);
                }
                // 标题
                holder.tvName.setText(item.getFileName());
                holder.tvName.setCompoundDrawables(null, null, null, null);
                break;
            // The size comes from the item's own size formatted by FileUtils, and the time from
            // getTime() instead of the creation time. The title is the translation name with a
            // leading icon.
            default:
                holder.lottieAnim.setVisibility(View.GONE);
                holder.lottieAnim.cancelAnimation();
                // 文件时间大小
                String descText_1 = FileUtils.formatFileSize(item.getFileSize()) + " " + TimeUtils.f_long_3_str(item.getTime());
                holder.tvDesc.setTextColor(Util.getColor(R.color.color_999999));
                holder.tvDesc.setText(descText_1);
                // 转译图标
                holder.ivReTranslation.setVisibility(View.GONE);
                // 标题
                holder.tvName.setText(item.getTranslationName());
                // Overrides the logo set above with the resource's icon. Like the other
                // branches, this one checks getResourceVO() for null first.
                if (item.getResourceVO() != null) {
                    holder.ivLogo.setImageResource(item.getResourceVO().getSuffixIcon());
                }
                holder.tvName.setCompoundDrawables(Util.getDrawable(R.drawable.icon_yi), null, null, null);
                break;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        CheckBox cbCheck;
        ImageView ivLogo;
        LottieAnimationView lottieAnim;
        TextView tvName;
        TextView tvDesc;
        ImageView ivReTranslation;

        public ViewHolder(View itemView) {
            super(itemView);
            cbCheck = itemView.findViewById(R.id.cb_check);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            ivReTranslation = itemView.findViewById(R.id.iv_retranslation);
            lottieAnim = itemView.findViewById(R.id.lottie_anim);
        }
    }

    /**
     * 重新转译事件的接口
     */
    public interface OnReTranslationListener {
        /**
         * 重新转译事件
         */
        public void onReTranslation(TranslInfo item);
    }
}
