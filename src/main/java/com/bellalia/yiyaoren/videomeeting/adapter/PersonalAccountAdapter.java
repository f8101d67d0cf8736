/*
 * Lists deduction records below any headers, binding each record's title, formatted creation time
 * and styled text into one row layout.
 */
package com.bellalia.yiyaoren.videomeeting.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.agoravideo.R;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.yiyaoren.videomeeting.entity.DeductionRecordInfo;
import com.bellalia.videolink.utils.Utils;

public class PersonalAccountAdapter extends HeaderAndFooterAdapter<PersonalAccountAdapter.ViewHolder, DeductionRecordInfo> {

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Every content row uses the same layout, whatever viewType is.
        return new ViewHolder(inflateView(parent, R.layout.list_item_charge_details));
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, DeductionRecordInfo data) {
        holder.tvName.setText(data.getTitle());
        holder.tvTime.setText(TimeUtils.a_long_3_str(data.getCreateTime()));
        // The text needs at least two characters, or the span start goes negative; for a
        // five-character text both spans cover indices 3 and 4.
        SpannableStringBuilder s = new SpannableStringBuilder(data.getText());
        // 末尾两个字符使用小号灰色字体
        s.setSpan(new AbsoluteSizeSpan(Utils.dipToPx(12)), data.getText().length() - 2,
                data.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.color_666666)), data.getText().length() - 2,
                data.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvText.setText(s);
    }

    /**
     * Holds the three text views, looked up once when the row is created, so binding only sets
     * their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvText = itemView.findViewById(R.id.tv_text);
        }
    }
}
