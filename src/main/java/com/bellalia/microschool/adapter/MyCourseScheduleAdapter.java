/*
 * Feeds a RecyclerView with course rows, each showing a cover image, a theme line prefixed by an
 * inline badge for grade "S" courses, a start time phrased relative to today or tomorrow, and a
 * role label. The list is either replaced through setWxtCourseItemModels or extended through
 * addWxtCourseItemModel. Every bound row view carries its model as a tag and shares the adapter
 * itself as click listener, so onClick recovers the model from the tag and forwards it to the
 * registered OnItemClickListener.
 */
package com.bellalia.microschool.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CustomizeImageSpan;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.utils.StringFormatUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 我的课程列表数据源
 *
 */
public class MyCourseScheduleAdapter extends RecyclerView.Adapter<MyCourseScheduleAdapter.MyCourseScheduleHolder> implements View.OnClickListener {

    /**
     * Backing list; it may be null until first set, which getItemCount reports as zero rows, and
     * addWxtCourseItemModel appends into this same list object.
     */
    private List<WxtCourseItemModel> wxtCourseItemModels;

    /**
     * Replaces the whole list and redraws every row; passing null empties the view.
     */
    public void setWxtCourseItemModels(List<WxtCourseItemModel> wxtCourseItemModels) {
        this.wxtCourseItemModels = wxtCourseItemModels;
        notifyDataSetChanged();
    }

    public void addWxtCourseItemModel(List<WxtCourseItemModel> wxtCourseItemModels) {
        if (CheckUtils.isEmpty(wxtCourseItemModels)) {
            return;
        }
        // The old size, taken before the append, becomes the first inserted position; for example
        // with 5 rows and 3 new ones, positions 5 to 7 are inserted and then row 4, the former
        // last row, is refreshed.
        int endPosition = getItemCount();
        // With no list yet the incoming list itself becomes the backing list, and endPosition is
        // 0, so the decrement below reaches -1 and no existing row is refreshed.
        if (this.wxtCourseItemModels == null) {
            this.wxtCourseItemModels = wxtCourseItemModels;
        } else {
            this.wxtCourseItemModels.addAll(wxtCourseItemModels);
        }
        int addCountsSize = wxtCourseItemModels.size();
        notifyItemRangeInserted(endPosition, addCountsSize);
        if (--endPosition >= 0) {
            notifyItemChanged(endPosition);
        }
    }

    @NonNull
    @Override
    public MyCourseScheduleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxt_item_my_course_schedule, parent, false);
        return new MyCourseScheduleHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCourseScheduleHolder holder, int position) {
        WxtCourseItemModel wxtCourseItemModel = wxtCourseItemModels.get(position);
        holder.bindCourseInfo(wxtCourseItemModel);
        // The tag is what onClick reads back; since one listener instance serves all rows, it is
        // the only link from a clicked view to its model.
        holder.itemView.setTag(wxtCourseItemModel);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        if (wxtCourseItemModels == null) {
            return 0;
        }
        return wxtCourseItemModels.size();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views without a model tag are ignored, and clicks made before a listener is set are
        // dropped.
        if (tag instanceof WxtCourseItemModel) {
            WxtCourseItemModel wxtCourseItemModel = (WxtCourseItemModel) tag;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(wxtCourseItemModel);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(WxtCourseItemModel wxtCourseItemModel);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the four child views once per inflated row, so rebinding only updates their
     * content.
     */
    static class MyCourseScheduleHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private TextView tvStartTime;
        private TextView tvTeacherFlag;
        private TextView tvTheme;

        MyCourseScheduleHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.course_cover);
            tvStartTime = itemView.findViewById(R.id.course_start_time);
            tvTeacherFlag = itemView.findViewById(R.id.course_teacher_flag);
            tvTheme = itemView.findViewById(R.id.course_theme);
        }

        void bindCourseInfo(WxtCourseItemModel wxtCourseItemModel) {
            if (wxtCourseItemModel == null) {
                return;
            }
            Context context = itemView.getContext();
            // Glide falls back to the default course drawable when the cover URL fails to load.
            Glide.with(context).load(wxtCourseItemModel.coverImgUrl).error(R.drawable.wxt_img_course_default).into(ivCover);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
            //精华课添加标识
            if ("S".equals(wxtCourseItemModel.getGrade())) {
                stringBuilder.append(MyCourseScheduleAdapter.getJHTagString(context, R.drawable.mutual_jinghua));
            }
            stringBuilder.append(new SpannableStringBuilder(wxtCourseItemModel.theme));
            tvTheme.setText(stringBuilder);
            long beginTime = wxtCourseItemModel.beginTime;
            Calendar currentCalendar = Calendar.getInstance();
            Calendar entStartCalendar = Calendar.getInstance();
            entStartCalendar.setTimeInMillis(beginTime);
            // Moving one day forward also rolls the year, so a course on 1 January seen on 31
            // December matches the tomorrow branch through both YEAR and DAY_OF_YEAR.
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
            // Comparing the year together with the day of year keeps the same calendar day of
            // another year from counting as today.
            if (currentCalendar.get(Calendar.YEAR) == entStartCalendar.get(Calendar.YEAR)
                    && currentCalendar.get(Calendar.DAY_OF_YEAR) == entStartCalendar.get(Calendar.DAY_OF_YEAR)) {
                //同一年和同一天
                tvStartTime.setText("今天".concat(StringFormatUtils.formatTimeToHHmm(beginTime)));
            } else if (tomorrowCalendar.get(Calendar.YEAR) == entStartCalendar.get(Calendar.YEAR)
                    && tomorrowCalendar.get(Calendar.DAY_OF_YEAR) == entStartCalendar.get(Calendar.DAY_OF_YEAR)) {
                //明天
                tvStartTime.setText("明天".concat(StringFormatUtils.formatTimeToHHmm(beginTime)));
            } else {
                //其他日期
                tvStartTime.setText(StringFormatUtils.formatTimeToMMddHHmm(beginTime));
            }
            //身份:0主讲人 1助教，其余不显示角色
            String identity = wxtCourseItemModel.identity;
            if ("0".equals(identity)) {
                //主讲人
                tvTeacherFlag.setVisibility(View.VISIBLE);
                tvTeacherFlag.setText("主讲人");
            } else if ("1".equals(identity)) {
                //助教
                tvTeacherFlag.setVisibility(View.VISIBLE);
                tvTeacherFlag.setText("助教");
            } else {
                // Any other value, including null, hides the label so a recycled row does not keep
                // a previous role.
                tvTeacherFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a two-space string whose first character is drawn as the given drawable, centred on
     * the font by CustomizeImageSpan, while the second space stays as a gap before the theme text.
     */
    private static SpannableString getJHTagString(Context context, int resId) {
        SpannableString spannableString = new SpannableString("  ");
        // EXCLUSIVE_EXCLUSIVE keeps text appended right after the span, such as the theme, from
        // being covered by it.
        spannableString.setSpan(new CustomizeImageSpan(context, resId, CustomizeImageSpan.ALIGN_FONT_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
