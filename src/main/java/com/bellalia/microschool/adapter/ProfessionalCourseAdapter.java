/*
 * Feeds a RecyclerView from one mixed list of BaseModel entries and picks a row layout by each
 * entry's runtime class. A WxtCourseHomeResponse gets the my-course header and a
 * WXTCourseCountResponse gets the course-review header. Any other entry is cast to
 * WxtCourseItemModel and drawn as a course card. getItemViewType and onCreateViewHolder must agree
 * on the three type codes, and onBindViewHolder then dispatches on the holder class. The circle id
 * given at construction goes to the review header, and when it is empty it turns on the "from"
 * line in every course card; course cards pass taps to the optional OnItemClickListener.
 */
package com.bellalia.microschool.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.http.BaseModel;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CustomizeImageSpan;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.holder.CourseReviewItemHolder;
import com.bellalia.microschool.adapter.holder.MyCourseItemHolder;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseHomeResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.net.WXTCourseCountResponse;
import com.bellalia.microschool.utils.SpanUtils;
import com.bellalia.microschool.utils.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalCourseAdapter extends BaseRecyclerAdapter {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; MAIN is also
     * the fallback for any entry class that is not one of the two header responses.
     */
    public static final int MY_COURSE = 1;
    public static final int COURSE_REVIEW = 2;
    public static final int MAIN = 3;

    private int mMemberSize = 0;
    private Context mContext;
    private List<BaseModel> mAdapterList;
    private OnItemClickListener onItemClickListener;
    /**
     * Set once in the constructor and handed to each course-card holder when it is created, so
     * changing it later would not reach holders that already exist.
     */
    private boolean shouldShowFromTip;
    private String circleId;
    private boolean showCourseTag;

    public ProfessionalCourseAdapter(Context context, String circleId) {
        mContext = context;
        this.circleId = circleId;
        // An empty circle id turns the "from" line on; a non-empty one turns it off.
        this.shouldShowFromTip = CheckUtils.isEmpty(circleId);
        // Starts as an empty list so getItemCount and addWXTCourseItem work before setAdapterList
        // is ever called.
        mAdapterList = new ArrayList<BaseModel>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list object itself, so later calls to addWXTCourseItem append into that
     * same list.
     */
    public void setAdapterList(List<BaseModel> list, int size) {
        mAdapterList = list;
        notifyDataSetChanged();
    }

    public void addWXTCourseItem(List<WxtCourseItemModel> data) {
        int length = getItemCount();
        // Appends to whichever list is current; notifyDataSetChanged then redraws every row, not
        // only the new ones.
        mAdapterList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The code from getItemViewType picks the layout; any code other than the two header codes
        // gets a course card holder.
        if (viewType == MY_COURSE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.ms_item_header_my_lesson, viewGroup, false);
            return new MyCourseItemHolder(mContext, view);
        } else if(viewType == COURSE_REVIEW){
            View view = LayoutInflater.from(mContext).inflate(R.layout.ms_item_header_lesson_review, viewGroup, false);
            return new CourseReviewItemHolder(mContext, view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.wxt_main_item_course, viewGroup, false);
            return new ViewHolder(view, shouldShowFromTip);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class. The instanceof checks on the data leave a header unbound
        // rather than throwing if the entry at that position has a different class.
        if (viewHolder instanceof MyCourseItemHolder){
            // 我的课程
            MyCourseItemHolder holder = (MyCourseItemHolder) viewHolder;
            if (mAdapterList.get(position) instanceof WxtCourseHomeResponse) {
                holder.setupView((WxtCourseHomeResponse) mAdapterList.get(position));
            }
        } else if(viewHolder instanceof CourseReviewItemHolder){
            // 课程点评
            CourseReviewItemHolder holder = (CourseReviewItemHolder) viewHolder;
            if (mAdapterList.get(position) instanceof WXTCourseCountResponse) {
                holder.setupWXTCourseCount((WXTCourseCountResponse) mAdapterList.get(position), circleId);
            }
        } else {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // The cast relies on getItemViewType sending every non-header entry here, so any other
            // BaseModel subclass in the list would fail at this line.
            final WxtCourseItemModel courseItemModel = (WxtCourseItemModel) mAdapterList.get(position);
            holder.bindCourseItem(courseItemModel);

            // The listener is set again on every bind because holders are recycled; it captures
            // this bind's model, so a reused card reports the course it now shows. With no
            // listener set, taps are ignored.
            holder.contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(courseItemModel);
                    }
                }
            });
        }

    }

    /**
     * Holds one course card's views and fills all of them from a single WxtCourseItemModel.
     * useCourseStatus chooses between a tag driven by the course status and one driven by the
     * user's status, and showCourseTag hides the tag completely when false.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView courseCover;
        private TextView courseTag;
        private TextView courseTheme;
        private TextView courseTvTeacherName;
        private TextView courseTvTeacherTitle;
        private TextView courseTvListenCount;
        private TextView courseTvStartTime;
        private LinearLayout courseLlTagContainer;
        private LinearLayout contentContainer;

        private TextView fromText;
        private boolean useCourseStatus = false;
        private boolean showCourseTag = true;
        private boolean shouldShowFromTip;
        private HorizontalScrollView nestedScrollView;
        private TextView tvDept;
        private TextView tvUpvoteCount;
        private View bottomContainer;
        private View view_dept;
        private TextView courseHospital;

        public ViewHolder(View itemView, boolean shouldShowFromTip) {
            super(itemView);
            this.shouldShowFromTip = shouldShowFromTip;
            initItemView(itemView);
        }

        private void initItemView(View itemView) {
            contentContainer = (LinearLayout) itemView.findViewById(R.id.content_view);
            courseCover = (ImageView) itemView.findViewById(R.id.wxt_item_course_cover);
            courseTag = (TextView) itemView.findViewById(R.id.wxt_item_course_tag);
            courseTheme = (TextView) itemView.findViewById(R.id.wxt_item_course_theme);
            courseTvTeacherName = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_teacher_name);
            courseTvTeacherTitle = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_teacher_title);
            courseTvListenCount = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_listen_count);
            courseTvStartTime = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_start_time);
            courseLlTagContainer = (LinearLayout) itemView.findViewById(R.id.wxt_item_course_ll_tag_container);
            nestedScrollView = itemView.findViewById(R.id.wxt_item_course_nsv_tag_container);
            fromText = (TextView) itemView.findViewById(R.id.fromText);
            tvDept = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_teacher_dept);
            tvUpvoteCount = (TextView) itemView.findViewById(R.id.tv_up_vote_count);
            bottomContainer = itemView.findViewById(R.id.course_item_bottom_container);
            courseHospital = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_hospital);
            view_dept = itemView.findViewById(R.id.view_dept);
        }

        /**
         * Sets or resets every view on each call, including clearing text and hiding views,
         * because a recycled holder still shows the previous course. A null model returns at once
         * and leaves the old content in place.
         */
        void bindCourseItem(WxtCourseItemModel courseObj) {
            if (courseObj == null) return;
            Context context = itemView.getContext();
            // Glide shows the loading placeholder until the cover arrives, and the default cover
            // if loading fails.
            Glide.with(context)
                    .load(courseObj.coverImgUrl)
                    .error(R.drawable.wxt_img_course_default)
                    .placeholder(R.drawable.wxt_course_detail_loding_holder)
                    .into(courseCover);

            String tagString = "";
            int visibility = View.GONE;
            Drawable drawable = null;
            String userStatus = courseObj.userStatus;

            Resources resources = context.getResources();
            // Each branch only chooses the text, background and visibility; these three are
            // applied together after the branch.
            if (showCourseTag) {
                if (useCourseStatus) {
                    // With useCourseStatus set, statuses "8", "1", "9" and "0" each have their own
                    // label and colours, and any other status hides the tag.
                    if ("8".equals(courseObj.status)) {
                        drawable = resources.getDrawable(R.drawable.wxt_shape_main_discard);
                        courseTag.setTextColor(Color.parseColor("#ff4949"));
                        tagString = "已下架";
                        visibility = View.VISIBLE;
                    } else if ("1".equals(courseObj.status)) {
                        // Prefers the server time cached on the model over the device clock when
                        // it is positive. For example, cacheServerTime 1000 and beginTime 900 show
                        // the in-progress label even if the device clock reads earlier.
                        long currentTime = System.currentTimeMillis();
                        if (courseObj.cacheServerTime > 0) {
                            currentTime = courseObj.cacheServerTime;
                        }
                        if (currentTime >= courseObj.beginTime) {
                            drawable = resources.getDrawable(R.drawable.wxt_shape_main_discard);
                            courseTag.setTextColor(Color.parseColor("#09d1a2"));
                            tagString = "进行中";
                            visibility = View.VISIBLE;
                        } else {
                            // 未到开始时间不显示这个标签
                            visibility = View.GONE;
                            // A transparent background and white text are set even while the tag
                            // is hidden, so styling from a previous bind does not remain.
                            drawable = new ColorDrawable(Color.TRANSPARENT);
                            courseTag.setTextColor(Color.WHITE);
                        }
                    } else if ("9".equals(courseObj.status)) {
                        drawable = resources.getDrawable(R.drawable.wxt_shape_main_study);
                        courseTag.setTextColor(Color.WHITE);
                        tagString = "已结束";
                        visibility = View.VISIBLE;
                    } else if ("0".equals(courseObj.status)) {
                        drawable = resources.getDrawable(R.drawable.wxt_shape_main_discard);
                        courseTag.setTextColor(Color.parseColor("#ff4949"));
                        tagString = "草稿";
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                        drawable = new ColorDrawable(Color.TRANSPARENT);
                        courseTag.setTextColor(Color.WHITE);
                    }
                } else {
                    // Without useCourseStatus, user statuses "1", "2" and "3" each get a label and
                    // background shape; any other value hides the tag.
                    if ("1".equals(userStatus)) {
                        tagString = "已报名";
                        drawable = resources.getDrawable(R.drawable.wxt_shape_main_enroll);
                        visibility = View.VISIBLE;
                    } else if ("2".equals(userStatus)) {
                        tagString = "已学习";
                        drawable = resources.getDrawable(R.drawable.wxt_shape_main_study);
                        visibility = View.VISIBLE;
                    } else if ("3".equals(userStatus)) {
                        tagString = "待学习";
                        drawable = resources.getDrawable(R.drawable.wxt_shape_main_wait_study);
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                }
                courseTag.setVisibility(visibility);
                courseTag.setText(tagString);
                courseTag.setBackground(drawable);
            } else {
                courseTag.setVisibility(View.GONE);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Grade "S" puts an image span from getJHTagString in front of the theme text.
            if ("S".equals(courseObj.getGrade())) {
                // 插入精华标签
                builder.append(getJHTagString(context, R.drawable.mutual_jinghua));
            }
            builder.append(courseObj.theme);
            // For a live course, a trailing space is appended and the live icon span is laid over
            // that last character.
            if (courseObj.liveType == 1) {
                // 支持直播
                builder.append(" ");
                builder.setSpan(SpanUtils.createLiveImageSpan(context), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            courseTheme.setText(builder);

            WxtCreatorModel creatorModel = courseObj.owner;
            if (creatorModel != null) {
                // 讲师名字
                courseTvTeacherName.setText(creatorModel.userName);
                // 讲师头衔
                courseTvTeacherTitle.setText(creatorModel.academicTitle);
                tvDept.setText(creatorModel.deptName);
            } else {
                courseTvTeacherName.setText("");
                courseTvTeacherTitle.setText("");
                tvDept.setText("");
            }
            // Shown first and hidden again further down only when both the upvote count and the
            // labels are absent.
            bottomContainer.setVisibility(View.VISIBLE);
            // A zero count makes the view INVISIBLE rather than GONE; the later check for hiding
            // the whole bottom row tests for exactly that INVISIBLE value.
            if (courseObj.praiseCount != 0){
                tvUpvoteCount.setVisibility(View.VISIBLE);
                tvUpvoteCount.setText(String.format("%1$s赞", StringFormatUtils.formatCount(courseObj.praiseCount)));
            } else {
                tvUpvoteCount.setVisibility(View.INVISIBLE);
            }

            // Status "0" removes the listen icon and lets the text fill the row. Every other
            // status gets a fixed 55dp width with the icon and the sign-up count.
            if ("0".equals(courseObj.status)){
                // 草稿状态，
                courseTvListenCount.setCompoundDrawables(null, null, null, null);
                if (courseObj.hasValidBeginTime()){
                    // 已设置开始时间
                    courseTvListenCount.setText("未发布");
                } else {
                    // 没有设置开始时间
                    courseTvListenCount.setText("开课时间待定");
                }
                courseTvListenCount.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                courseTvListenCount.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 55), LinearLayout.LayoutParams.MATCH_PARENT));
                Drawable personDrawable = context.getResources().getDrawable(R.drawable.wxt_icon_main_item_listen_count);
                // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized
                // to its intrinsic width and height first.
                personDrawable.setBounds(0, 0, personDrawable.getIntrinsicWidth(), personDrawable.getIntrinsicHeight());
                courseTvListenCount.setCompoundDrawables(personDrawable, null, null, null);
                // 报名人数
                courseTvListenCount.setText(courseObj.signUpCount);
            }
            // 上课时间
            courseTvStartTime.setText(courseObj.getStartTimeLabel());


            // 添加标签
            courseLlTagContainer.removeAllViews();

            List<String> labels = courseObj.lables;
            // The container was emptied just above, so a recycled card gets one tag view for each
            // current label and none left from earlier binds.
            if (!CheckUtils.isEmpty(labels)) {
                nestedScrollView.setVisibility(View.VISIBLE);
                for (String label : labels) {
                    courseLlTagContainer.addView(buildTagView(context, label));
                }
            } else {
                nestedScrollView.setVisibility(View.GONE);
            }

            // 当前只有点赞数为0，并且标签不存在时，才需要隐藏点赞数一栏
            if (tvUpvoteCount.getVisibility() == View.INVISIBLE
                    && nestedScrollView.getVisibility() == View.GONE){
                bottomContainer.setVisibility(View.GONE);
            }

            // Built from the first range entry's circle name, with a null or empty name treated as
            // "". One range entry gives the prefix plus the name; three entries whose first name
            // is "A" give the prefix, "A", the count 3 and the business type from StartupBridge.
            if (shouldShowFromTip) {
                ArrayList<WxtCourseRangeModel> courseRange = courseObj.courseRange;
                if (courseRange != null && courseRange.size() != 0) {
                    fromText.setVisibility(View.VISIBLE);
                    int moreSize = courseRange.size();
                    String circleName = courseRange.get(0).circleName;
                    if (TextUtils.isEmpty(circleName)) {
                        circleName = "";
                    }
                    if (moreSize == 1) {
                        fromText.setText("来自" + circleName);
                    } else {
                        StringBuilder stringBuilder = new StringBuilder("来自").append(circleName);
                        if (moreSize > 0) {
                            stringBuilder.append("等").append(moreSize).append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                        }
                        fromText.setText(stringBuilder.toString());
                    }
                } else {
                    fromText.setVisibility(View.GONE);
                }
            } else {
                fromText.setVisibility(View.GONE);
            }

            if ("0".equals(courseObj.status)){
                // 草稿不显示时间
                courseTvStartTime.setVisibility(View.INVISIBLE);
            } else {
                courseTvStartTime.setVisibility(View.VISIBLE);
            }

            // The hospital line appears only when the owner exists and has a non-empty hospital
            // name; otherwise it is cleared and removed from layout.
            if (creatorModel != null && !TextUtils.isEmpty(creatorModel.hospitalName)) {
                courseHospital.setText(creatorModel.hospitalName);
                courseHospital.setVisibility(View.VISIBLE);
            }else{
                courseHospital.setText("");
                courseHospital.setVisibility(View.GONE);
            }
        }

        /**
         * Builds one label chip: 24dp tall with wrapped width, a 10dp gap on the right, 14dp
         * padding on each side, and centred 10sp grey text on the tag selector background.
         */
        TextView buildTagView(Context context, String content){
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 24));
            layoutParams.rightMargin = DisplayUtil.dip2px(context, 10);
            textView.setLayoutParams(layoutParams);
            Resources resources = context.getResources();
            textView.setTextColor(resources.getColor(R.color.gray_999999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            int padding = DisplayUtil.dip2px(context, 14);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(resources.getDrawable(R.drawable.wxt_selector_bg_main_lesson_tags));
            textView.setText(content);
            return textView;
        }
    }

    /**
     * Returns two spaces with the image span over the first one only; the second space stays plain
     * and separates the icon from the theme text.
     */
    private static SpannableString getJHTagString(Context context, int bgResId) {
        SpannableString spannableString = new SpannableString("  ");
        CustomizeImageSpan imageSpan = new CustomizeImageSpan(
                context, bgResId,
                CustomizeImageSpan.ALIGN_FONT_CENTER);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the type by the entry's runtime class, matching the branches in
        // onCreateViewHolder and onBindViewHolder.
        BaseModel baseModel = mAdapterList.get(position);
        if (baseModel instanceof WxtCourseHomeResponse){
            return MY_COURSE;
        }else if (baseModel instanceof WXTCourseCountResponse) {
            return COURSE_REVIEW;
        }else {
            return MAIN;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an entry's id changes whenever rows before it are
        // inserted or removed.
        return position;
    }

    /**
     * Only course cards call this, with the model bound to the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(WxtCourseItemModel object);
    }

}
