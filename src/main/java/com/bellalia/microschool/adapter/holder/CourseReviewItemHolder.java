/*
 * Shows a course-review header row with a review count, a forecast count and up to six label chips
 * laid out in rows of three. setupWXTCourseCount rebuilds the chip rows from a response on every
 * call and stores the circle id. Chip clicks keep at most one chip selected across all rows and
 * report the chosen label, or null on deselect, to the listener. A tap on tvCourseReview opens the
 * review activity with the stored circle id. mClickTagLabel carries the selected label across
 * rebuilds so the matching chip comes back selected, and the chip width is computed once from the
 * screen width and cached.
 */
package com.bellalia.microschool.adapter.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.WXTCourseCount;
import com.bellalia.microschool.data.net.WXTCourseCountResponse;
import com.bellalia.microschool.ui.coursereview.WXTCourseReviewActivity;
import com.bellalia.microschool.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One onClick serves both tvCourseReview and every chip; the chips are told apart by the
 * LabelCount stored in their view tag.
 */
public class CourseReviewItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final String TAG = CourseReviewItemHolder.class.getSimpleName();

    public static final String TYPE_TODAY = "1";
    private static final String TYPE_TOMORROW = "2";
    private static final String TYPE_YESTERDAY = "3";
    private static final String TYPE_ADVANCE = "4";

    private static final int PAGE_INDEX_INIT = 0;//初始化页码

    private static final int PAGE_SIZE = 10;//每页数量


    private String mCircleId;//所有课程都要有的圈子id
    private int mAdvanceIndex = 0;//给予预告课程的页数

    private int myCourseIndex = 0;//给予我的课程的页数

    private TextView tvAdvanceNotice;//课程回顾计数字样
    private TextView tvCourseReview;//课程预告计数字样，点击进入课程回顾页
    private Context mContext;

    /**
     * -1 means not yet computed; getTextViewWidth fills it on first use and the value is kept for
     * the life of the holder.
     */
    private int TAG_WIDTH = -1;//标签宽度
    private LinearLayout flowLayoutTags;//流式布局，所有的tag直接飞到这个流式布局当中去
    /**
     * An empty string means no chip is selected; each rebuild compares every label against it to
     * restore the selection.
     */
    private String mClickTagLabel = "";//记录一下用户点击的Tag名称

    private ArrayList<String> homeList;

    private OnLabelItemClickListener labelItemClickListener;

    public CourseReviewItemHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;

        tvAdvanceNotice = itemView.findViewById(R.id.course_advance_notice);//课程回顾计数
        tvCourseReview = itemView.findViewById(R.id.tv_course_review);//课程预告计数

        flowLayoutTags = (LinearLayout) itemView.findViewById(R.id.lesson_tags);//我的课程下面的流式标签

        //noinspection deprecation 设置我的课程前的小白点
        Drawable[] tvDrawables = tvCourseReview.getCompoundDrawables();
        // Index 0 of getCompoundDrawables is the left drawable, so the layout must give this text
        // a left drawable. It is wrapped and mutated before tinting so the tint does not spread to
        // other users of the same drawable.
        Drawable drawable = tvDrawables[0];//设置小白点图片！
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), mContext.getResources().getColor(R.color.wxt_color_accent));
        tvCourseReview.setCompoundDrawables(drawable, tvDrawables[1], tvDrawables[2], tvDrawables[3]);

        // When the hosting context implements the interface it becomes the listener by default;
        // setLabelItemClickListener can replace it later.
        if (mContext instanceof OnLabelItemClickListener) labelItemClickListener = (OnLabelItemClickListener) mContext;


        tvCourseReview.setOnClickListener(this);//跳转到课程回顾的页面之中去～！
    }

    /**
     * 关于课程的数据的展示信息!
     *
     * @param mWXTCourseCountEntry
     * @param circleId
     */
    public void setupWXTCourseCount(WXTCourseCountResponse mWXTCourseCountEntry, String circleId) {

        mCircleId = circleId;

        // Old rows are removed first so a repeated bind does not append duplicates. This runs even
        // for a null response, which leaves the chip area empty while both count texts keep their
        // previous values.
        flowLayoutTags.removeAllViews();
        if (mWXTCourseCountEntry != null) {
            WXTCourseCount data = mWXTCourseCountEntry.getData();
            // Returning here also leaves both count texts unchanged.
            if (data == null) return;
            int lookBackCount = data.getLookBackCount();//课程回顾、视频的总数
            int forecastCount = data.getForecastCount();//课程预告的总数～！

            tvAdvanceNotice.setText(String.format(Locale.getDefault(), "课程回顾(%1$d)", lookBackCount));//课程回顾！

            List<WXTCourseCount.LabelCount> courseCountList = data.getLookBackLabel();//课程分类计数

            if (!CheckUtils.isEmpty(courseCountList)) {

                LinearLayout tagRowContainer = null;
                for (int i = 0; i < courseCountList.size(); i++) { //6个标签，标签布局
                    // A new row starts at each index divisible by 3. For example, with 5 labels
                    // rows are created at i=0 and i=3, giving 3 chips and then 2; any label after
                    // the sixth is dropped.
                    if (i == 6) break;//最多显示6个标签
                    if (i % 3 == 0) {
                        tagRowContainer = generateTagLineContainer();
                        flowLayoutTags.addView(tagRowContainer);
                    }

                    WXTCourseCount.LabelCount labelCount = courseCountList.get(i);
                    View tagView = buildTagsView(i, labelCount);

                    tagView.setTag(labelCount);
                    // This restores the selection after a rebuild. A null entry still gets a chip
                    // but stays unselected and shows no text.
                    if (labelCount != null) tagView.setSelected(mClickTagLabel.equals(labelCount.getLabel()));

                    tagView.setOnClickListener(this);

                    tagRowContainer.addView(tagView);
                }
            }
            tvCourseReview.setText(String.format(Locale.getDefault(), "课程预告(%1$d)", forecastCount));
        }
    }


    public interface OnLabelItemClickListener {
        void onLabelItemClick(String label);//课程回顾点击流式布局的标签会直接给出反馈数据修改！
    }

    public void setLabelItemClickListener(OnLabelItemClickListener labelItemClickListener) {
        this.labelItemClickListener = labelItemClickListener;
    }

    /**
     * Tag标签的容器
     *
     * @return
     */
    private LinearLayout generateTagLineContainer() {
        LinearLayout tagRowContainer;
        tagRowContainer = new LinearLayout(mContext);

        // A 46dp row with 7dp top and bottom padding leaves 32dp for the chips, which fill the
        // height. The 14dp side padding matches the 14dp per side that getTextViewWidth subtracts.
        LinearLayout.LayoutParams tagRowContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 46));

        int tagRowContainerPadding = CommonUtils.dip2px(mContext,
                14);

        int tagLineContainerPaddingVer = CommonUtils.dip2px(mContext,
                7);

        // 配置tagRow
        tagRowContainer.setPadding(tagRowContainerPadding, tagLineContainerPaddingVer,
                tagRowContainerPadding, tagLineContainerPaddingVer
        );
        tagRowContainer.setGravity(Gravity.CENTER_VERTICAL);

        tagRowContainer.setLayoutParams(tagRowContainerLayoutParams);
        tagRowContainer.setOrientation(LinearLayout.HORIZONTAL);
        return tagRowContainer;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_course_review) {
            WXTCourseReviewActivity.launch(mContext, mCircleId, GsonUtil.toJson(homeList));

        } else {
            Object object = v.getTag();//标签的tag记录当前的标签内容
            if (object instanceof WXTCourseCount.LabelCount) {
                // This is cleared first so that deselecting a chip leaves no remembered label.
                mClickTagLabel = "";

                WXTCourseCount.LabelCount labelCount = (WXTCourseCount.LabelCount) object;
                // Any chip click resets this page index to the first page.
                mAdvanceIndex = PAGE_INDEX_INIT;

                // Tapping the selected chip deselects it and reports null. Tapping another chip
                // clears every chip first, so at most one chip stays selected.
                if (v.isSelected()) {//当前项已经被选择！
                    v.setSelected(false);
                    if (labelItemClickListener != null) labelItemClickListener.onLabelItemClick(null);
                } else {//当前还没有进行选择！
                    chearAllTagsSelection();
                    v.setSelected(true);

                    if (labelCount != null) mClickTagLabel = labelCount.getLabel();
                    if (labelItemClickListener != null)
                        labelItemClickListener.onLabelItemClick(labelCount.getLabel());
                }

            }
        }
    }

    /**
     * 根据content构建出来里面的东西
     *
     * @param index
     * @param labelCount
     * @return
     */
    private View buildTagsView(int index, WXTCourseCount.LabelCount labelCount) {
        TextView labelTextView = new TextView(mContext);
        labelTextView.setGravity(Gravity.CENTER);
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F);

        // The width comes from the cached screen-based value and the height fills the row.
        LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(getTextViewWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the second and third chips of a row get a 10dp left gap.
        if (index % 3 != 0) {
            tagLayoutParams.leftMargin = CommonUtils.dip2px(mContext, 10);
        }
        int padding = DisplayUtil.dip2px(mContext, 5);
        labelTextView.setPadding(padding, 0, padding, 0);

        Resources resources = mContext.getResources();
        labelTextView.setLayoutParams(tagLayoutParams);
        labelTextView.setTextColor(resources.getColorStateList(R.color.wxt_selector_main_lesson_tags));
        labelTextView.setBackground(resources.getDrawable(R.drawable.wxt_selector_bg_main_lesson_tags));

        labelTextView.setSingleLine();
        // Long labels are shortened in the middle so both the start and the trailing count stay
        // visible.
        labelTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        labelTextView.setTag(labelCount);
        labelTextView.setOnClickListener(this);


        // The text shows the label and its course count, for example "Label(12)".
        if (labelCount != null) labelTextView.setText(String.format(Locale.getDefault(), "%1$s(%2$d)", labelCount.getLabel(), labelCount.getCourseCount()));//显示标签以及数量

        return labelTextView;
    }


    /**
     * 获取流式标签的布局宽度，通过屏幕的宽度进行对应处理～！
     *
     * @return
     */
    private int getTextViewWidth() {
        if (TAG_WIDTH == -1) {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            //(屏幕宽度 - 左右边距各14dp) 再除以3！
            TAG_WIDTH = (int) ((displayMetrics.widthPixels - (int) ((14 * 2) * displayMetrics.density + 0.5f)) / 3.0f + 0.5f);
            return TAG_WIDTH;
        }
        return TAG_WIDTH;
    }

    /**
     * Walks every row and clears every chip in it; children that are not ViewGroups are skipped.
     */
    private void chearAllTagsSelection() {
        int lineContainerNum = flowLayoutTags.getChildCount();
        for (int i = 0; i < lineContainerNum; i++) {
            View lineContainer = flowLayoutTags.getChildAt(i);
            if (lineContainer instanceof ViewGroup) {
                ViewGroup tagLineContainer = (ViewGroup) lineContainer;
                int tagsNum = tagLineContainer.getChildCount();
                for (int j = 0; j < tagsNum; j++) {
                    View view = tagLineContainer.getChildAt(j);
                    view.setSelected(false);
                }
            }
        }
    }

}
