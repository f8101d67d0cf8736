/*
 * Binds each ConsumerRecordInfo into a charge-details row through the header-and-footer adapter.
 * The remark and update time go straight into text views. The record's time in seconds becomes a
 * whole-minute amount, signed by direction, whose unit suffix is drawn at a smaller size.
 */
package com.bellalia.videolink.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.ConsumerRecordInfo;
import com.bellalia.videolink.utils.Utils;

public class AccountConsumerRecordAdapter extends HeaderAndFooterAdapter<AccountConsumerRecordAdapter.ViewHolder, ConsumerRecordInfo> {

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_charge_details));
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, ConsumerRecordInfo item) {
        holder.tvName.setText(item.getRemark());
        holder.tvTime.setText(item.getUpdateTime());

        // Integer division drops leftover seconds, so 150 becomes 2 and anything under 60 becomes
        // 0.
        int minute = item.getTime() / 60;
        String minuteUnit = Utils.getString(R.string.minute);
        String minuteSuffix = null;
        if (item.getDirection() == 2) {// 充值
            // Every branch sets the text colour itself, because a reused holder would otherwise
            // keep the colour of the row it showed before.
            holder.tvText.setTextColor(Utils.getColor(R.color.color_1f6aff));
            minuteSuffix = "+" + minute + minuteUnit;
        } else if (item.getDirection() == 1) {// 消费
            minuteSuffix = "-" + minute + minuteUnit;
            holder.tvText.setTextColor(Utils.getColor(R.color.color_333333));
        } else {
            // Any other direction value shows the minutes with no sign.
            minuteSuffix = item.getTime() / 60 + minuteUnit;
            holder.tvText.setTextColor(Utils.getColor(R.color.color_333333));
        }
        SpannableStringBuilder spSuffix = new SpannableStringBuilder(minuteSuffix);
        // The span covers only the trailing unit text. With time 150 and direction 2 the text is
        // "+2" followed by the unit, so the span starts after those two characters and runs to the
        // end, giving the unit an absolute size of Utils.dipToPx(12).
        spSuffix.setSpan(new AbsoluteSizeSpan(Utils.dipToPx(12)), minuteSuffix.length() - minuteUnit.length()
                , minuteSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvText.setText(spSuffix);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvTime, tvText;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);

        }
    }
}
