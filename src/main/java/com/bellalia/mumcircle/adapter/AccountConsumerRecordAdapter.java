/*
 * Binds consumption and charge records into a list that supports headers and footers. Each row
 * shows the remark, the update time and a signed amount in whole minutes, with the unit label
 * drawn smaller.
 */
package com.bellalia.mumcircle.adapter;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.adapter.recycle.HeaderAndFooterAdapter;
import com.bellalia.mumcircle.entity.ConsumerRecordInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.yiyaorenim.R;

public class AccountConsumerRecordAdapter extends HeaderAndFooterAdapter<AccountConsumerRecordAdapter.ViewHolder, ConsumerRecordInfo> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_charge_details));
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, ConsumerRecordInfo info) {
        holder.tvName.setText(info.getRemark());
        holder.tvTime.setText(info.getUpdateTime());
        String text;
        String second = Utils.getString(R.string.minute);
        // The total is divided by 60 with integer division before the minute label is added, so
        // 150 shows as 2 and any remainder is dropped.
        int time = info.getTimeTotal() / 60;
        // Direction 2 is an addition in the accent colour with a plus sign, and 1 is a deduction
        // in the normal text colour with a minus sign. Any other value shows getTime instead of
        // getTimeTotal, with no sign.
        if (info.getDirection() == 2) {
            holder.tvText.setTextColor(Utils.getColor(R.color.color_1f6aff));
            text = "+" + time + second;
        } else if (info.getDirection() == 1) {
            text = "-" + time + second;
            holder.tvText.setTextColor(Utils.getColor(R.color.color_333333));
        } else {
            text = info.getTime() / 60 + second;
            holder.tvText.setTextColor(Utils.getColor(R.color.color_333333));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The size span covers only the trailing unit text. For "+2" plus the label, the label is
        // drawn at 12dp while the number keeps the view's own size.
        builder.setSpan(new AbsoluteSizeSpan(Utils.dipToPx(12)), text.length() - second.length(),
                text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvText.setText(builder);
    }
}
