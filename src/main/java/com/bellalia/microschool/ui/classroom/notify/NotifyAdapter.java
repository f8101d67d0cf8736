/*
 * Shows a course's notification history as a RecyclerView list. Rows are appended through
 * setCourseNotifies, and each bound row shows a formatted time and a colored message built by
 * buildNotifyText. The row at position 0 is marked selected. The fragment reads getLastItemTime
 * after each page to get the time cursor for the next request, so rows must stay in the order the
 * pages arrive.
 */
package com.bellalia.microschool.ui.classroom.notify;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.CourseNotify;
import com.bellalia.microschool.utils.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyHolder> {

    /**
     * Starts empty and only grows, because nothing here clears it, so each fetched page lands
     * after the rows already shown.
     */
    private List<CourseNotify> courseNotifies = new ArrayList<>();

    /**
     * Appends rather than replaces, so passing the same page twice duplicates its rows; a null
     * list is ignored and no refresh is posted.
     */
    public void setCourseNotifies(List<CourseNotify> courseNotifies) {
        if (courseNotifies != null){
            this.courseNotifies.addAll(courseNotifies);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public NotifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotifyHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.adapter_course_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotifyHolder holder, int position) {
        holder.bindContent(courseNotifies.get(position), position);
    }

    @Override
    public int getItemCount() {
        return courseNotifies ==  null ? 0 : courseNotifies.size();
    }

    /**
     * Returns the time of the last row in list order, or -1 when there are no rows; the fragment
     * sends this value as the next page's cursor and stops paging on -1.
     */
    public long getLastItemTime() {
        long maxTime = -1;
        if (courseNotifies != null && courseNotifies.size() > 0){
            maxTime = courseNotifies.get(courseNotifies.size() - 1).getTime();
        }

        return maxTime;
    }

    class NotifyHolder extends RecyclerView.ViewHolder {
        public NotifyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up on every bind rather than kept in the holder.
         */
        public void bindContent(CourseNotify notify, int position) {
            TextView timeView = itemView.findViewById(R.id.tv_time);
            TextView contentView = itemView.findViewById(R.id.tv_content);

            timeView.setText(StringFormatUtils.formatCourseStartTime(notify.getTime()));

            contentView.setText(buildNotifyText(notify, itemView.getContext()));
            // action 2: screenshot notice, shown with an icon
            if (notify.getAction() == 2){
                Drawable shotDrawable = itemView.getResources().getDrawable(R.drawable.icon_screen_shot);
                shotDrawable.setBounds(0, 0, shotDrawable.getIntrinsicWidth(), shotDrawable.getIntrinsicHeight());
                contentView.setCompoundDrawables(shotDrawable, null, null, null);
            }else {
                contentView.setCompoundDrawables(null, null, null, null);
            }

            // Only the first row is selected, so its layout can style it apart; reused rows are
            // reset to unselected.
            itemView.setSelected(position == 0);
        }
    }

    /**
     * Picks the text and color by action code. Unknown codes fall back to the raw description with
     * no span, and a null notify gives null.
     */
    private SpannableString buildNotifyText(CourseNotify notify, Context context) {
        SpannableString spannableString = null;
        Resources resources = context.getResources();

        if (notify != null){
            switch (notify.getAction()) {
                case 0://START,//   开始时
                    String courseStart = resources.getString(R.string.course_has_start);
                    spannableString = new SpannableString(courseStart);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0fc399")),
                            0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2://SCREEN_SHOT,//   截屏
                    String screenShot = resources.getString(R.string.course_notify_screen_shot,
                            notify.getParseUserName());
                    spannableString = new SpannableString(screenShot);
                    // Colors the text from one past the user name's length to the end. With a
                    // 5-character name the span runs from index 6 onward, and the text before it
                    // keeps its default color.
                    spannableString.setSpan(new ForegroundColorSpan(
                                    resources.getColor(R.color.wxt_text_black)),
                            notify.getParseUserName().length() + 2 - 1, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 1://REWARD,//     打赏
                    String reWard = resources.getString(R.string.course_notify_reward,
                            notify.getParseUserName(), notify.getRewardAmount(),
                            notify.getRewardUnit());
                    spannableString = new SpannableString(reWard);
                    // Uses the same offset rule as the screenshot case, so only the text after the
                    // name's leading part gets the wxt_text_black color.
                    spannableString.setSpan(new ForegroundColorSpan(
                                    resources.getColor(R.color.wxt_text_black)),
                            notify.getParseUserName().length() + 2 - 1, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 9://END,//    课程结束时
                    String courseEnd = resources.getString(R.string.course_has_end);
                    spannableString = new SpannableString(courseEnd);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f85d5d")),
                            0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    spannableString = new SpannableString(notify.getDesc());
                    break;

            }

        }
        return spannableString;
    }

}
