/*
 * Supplies the content rows of a header/footer list of deduction records. Each row shows a title,
 * the creation time run through TimeUtils, and a text line whose last two characters are drawn
 * smaller and in gray.
 */
package com.bellalia.videolink.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.DeductionRecordInfo;
import com.bellalia.videolink.utils.Utils;

public class PersonalAccountAdapter extends HeaderAndFooterAdapter<PersonalAccountAdapter.ViewHolder,DeductionRecordInfo> {

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_charge_details));
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, DeductionRecordInfo data) {
        holder.tvName.setText(data.getTitle());
        holder.tvTime.setText(TimeUtils.a_long_3_str(data.getCreateTime()));
        // The text must be at least two characters long: a shorter string gives a negative span
        // start, and setSpan rejects that with an exception.
        SpannableStringBuilder builder = new SpannableStringBuilder(data.getText());
        // Both spans cover [length−2, length). For example, a 7-character text gets indices 5 and
        // 6 styled. The size in pixels comes from 12dp through dipToPx, because AbsoluteSizeSpan's
        // int constructor takes pixels.
        builder.setSpan(new AbsoluteSizeSpan(Utils.dipToPx(12)), data.getText().length() - 2, data.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.color_666666)), data.getText().length() - 2, data.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvText.setText(builder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvTime;
        TextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvText = itemView.findViewById(R.id.tv_text);
        }
    }
}
