/*
 * Shows a list of course models in a RecyclerView, one card per course with cover, status tag,
 * title with an optional live icon, teacher details, counts, labels and a tip naming the circles
 * it comes from. The adapter owns the list and the display flags. On each bind it copies the
 * source-tip flag into the holder and passes the model to bindCourseItem, which fills every view
 * of the card and resets any view a recycled holder may still show. Clicks on cards go through the
 * one shared onClick, which reads the model back from the item view's tag. Removing, replacing or
 * appending items notifies RecyclerView so the cards redraw.
 */
package com.bellalia.microschool.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.utils.SpanUtils;
import com.bellalia.microschool.utils.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程适配器
 */
public class MainCourseAdapter extends RecyclerView.Adapter<MainCourseAdapter.WXTMainHolder> implements View.OnClickListener {
    /**
     * The list is read by position in onBindViewHolder and by the swipe subclass, so it must line
     * up with what RecyclerView was last notified about.
     */
    protected List<WxtCourseItemModel> wxtCourseItemModels = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;
    /**
     * Has three states: null makes onCreateViewHolder use the two-argument holder, which shows
     * user-status tags; true shows course-status tags; false shows user-status tags.
     */
    private Boolean useCourseStatus;
    /**
     * Read again on every bind, so a change here reaches holders that have already been created.
     */
    private boolean shouldShowFromTip;
    private String circleId;
    /**
     * Only read when a holder is created. It reaches the holder only when useCourseStatus is not
     * null; otherwise the holder keeps its default of true.
     */
    private boolean showCourseTag;

    public MainCourseAdapter() {
    }

    // circleId 为空时显示来源提示
    public MainCourseAdapter(String circleId) {
        this.circleId = circleId;
        // The tip is on only when there is no circle id, so null gives true and a non-empty id
        // gives false.
        this.shouldShowFromTip = CheckUtils.isEmpty(circleId);
    }

    /**
     * 是否显示来源提示
     *
     * @param shouldShowFromTip
     */
    public void setShouldShowFromTip(boolean shouldShowFromTip) {
        // Each holder takes this flag again when it is bound in onBindViewHolder.
        this.shouldShowFromTip = shouldShowFromTip;
        notifyDataSetChanged();
    }

    /**
     * @param useCourseStatus true:显示课程状态  false：显示用户课程状态
     */
    public MainCourseAdapter(Boolean useCourseStatus, String circleId, boolean showCourseTag) {
        // Chaining keeps the circleId rule for the source tip in one place.
        this(circleId);
        this.useCourseStatus = useCourseStatus;
        this.showCourseTag = showCourseTag;
    }


    /**
     * Removes the first item whose courseId matches and returns its index. Returns -1 when nothing
     * matches and 0 when courseId is null. Null entries in the list are skipped rather than
     * compared.
     */
    public int discard(String courseId) {
        if (courseId == null) {
            return 0;
        }
        int index = -1;
        for (int i = 0; i < wxtCourseItemModels.size(); i++) {
            WxtCourseItemModel item = wxtCourseItemModels.get(i);
            if (item != null && courseId.equals(item.courseId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            wxtCourseItemModels.remove(index);
            // Redraws every card, because the positions of all later items shift down by one.
            notifyDataSetChanged();
        }

        return index;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(WxtCourseItemModel wxtCourseItemModel);

        void onWithdraw(WxtCourseItemModel wxtCourseItemModel);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which can happen after setAdapterList(null).
        return wxtCourseItemModels == null ? 0 : wxtCourseItemModels.size();
    }

    public void setAdapterList(List<WxtCourseItemModel> wxtCourseItemModels) {
        // Keeps the caller's list object itself, so a later addWXTCourseItem appends into that
        // same list.
        this.wxtCourseItemModels = wxtCourseItemModels;
        notifyDataSetChanged();
    }

    public void addWXTCourseItem(List<WxtCourseItemModel> list) {
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        // The old size is taken before appending so the inserted range starts at the old end. For
        // example, with 10 items and 5 new ones this notifies positions 10 to 14.
        int count = getItemCount();
        if (wxtCourseItemModels != null) {
            wxtCourseItemModels.addAll(list);
        } else {
            // With no list held, the given list is adopted as it is rather than copied.
            wxtCourseItemModels = list;
        }
        notifyItemRangeInserted(count, list.size());
    }

    @Override
    public WXTMainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no status mode chosen, the two-argument holder keeps its defaults: user-status
        // tags, always shown.
        if (useCourseStatus == null) {
            return new WXTMainHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wxt_main_item_course, parent, false), shouldShowFromTip);
        }
        return new WXTMainHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.wxt_main_item_course, parent, false), shouldShowFromTip, useCourseStatus, showCourseTag);
    }

    @Override
    public void onBindViewHolder(WXTMainHolder holder, int position) {
        WxtCourseItemModel wxtCourseItemModel = wxtCourseItemModels.get(position);
        // Set on every bind because holders are recycled and may have been created before
        // setShouldShowFromTip changed the flag.
        holder.shouldShowFromTip = shouldShowFromTip;
        holder.bindCourseItem(wxtCourseItemModel);
        // The tag carries the model to the shared onClick, so one listener can serve every card.
        holder.itemView.setTag(wxtCourseItemModel);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Ignores views that carry no course model in their tag.
        if (!(tag instanceof WxtCourseItemModel)) {
            return;
        }
        WxtCourseItemModel wxtCourseItemModel = (WxtCourseItemModel) tag;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(wxtCourseItemModel);
        }
    }

    public static class WXTMainHolder extends RecyclerView.ViewHolder {

        private ImageView courseCover;
        private TextView courseTag;
        private TextView courseTheme;
        private TextView courseTvTeacherName;
        private TextView courseTvTeacherTitle;
        private TextView courseTvListenCount;
        private TextView courseTvStartTime;

        private LinearLayout courseLlTagContainer;
        private HorizontalScrollView nestedScrollView;
        private TextView fromText;
        private boolean shouldShowFromTip;
        private TextView tvDept;
        private TextView tvUpvoteCount;
        private View view_dept;
        private View bottomContainer;
        private TextView courseHospital;
        /**
         * These defaults are used by the two-argument constructor: user-status tags, with the tag
         * always shown. useCourseStatus and showCourseTag stay fixed for the life of the holder;
         * MainCourseAdapter sets shouldShowFromTip again on every bind.
         */
        private boolean useCourseStatus = false;
        private boolean showCourseTag = true;

        /**
         * Leaves useCourseStatus and showCourseTag at their field defaults.
         */
        WXTMainHolder(View itemView, boolean shouldShowFromTip) {
            super(itemView);
            this.shouldShowFromTip = shouldShowFromTip;
            initItemView(itemView);
        }

        public WXTMainHolder(View itemView, boolean shouldShowFromTip, boolean useCourseStatus) {
            super(itemView);
            this.shouldShowFromTip = shouldShowFromTip;
            this.useCourseStatus = useCourseStatus;
            initItemView(itemView);
        }

        public WXTMainHolder(View itemView, boolean shouldShowFromTip, boolean useCourseStatus, boolean showCourseTag) {
            super(itemView);
            this.shouldShowFromTip = shouldShowFromTip;
            this.useCourseStatus = useCourseStatus;
            initItemView(itemView);
            // initItemView only looks up views, so setting showCourseTag after it still takes
            // effect before the first bind.
            this.showCourseTag = showCourseTag;
        }

        /**
         * Each child view is looked up once per holder, so bindCourseItem does not search the
         * layout again on every bind.
         */
        private void initItemView(View itemView) {
            courseCover = (ImageView) itemView.findViewById(R.id.wxt_item_course_cover);
            courseTag = (TextView) itemView.findViewById(R.id.wxt_item_course_tag);
            courseTheme = (TextView) itemView.findViewById(R.id.wxt_item_course_theme);
            courseTvTeacherName = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_teacher_name);
            courseTvTeacherTitle = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_teacher_title);
            courseTvListenCount = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_listen_count);
            courseTvStartTime = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_start_time);
            courseLlTagContainer = (LinearLayout) itemView.findViewById(R.id.wxt_item_course_ll_tag_container);
            nestedScrollView = (HorizontalScrollView) itemView.findViewById(R.id.wxt_item_course_nsv_tag_container);
            fromText = (TextView) itemView.findViewById(R.id.fromText);
            tvDept = (TextView) itemView.findViewById(R.id.wxt_item_course_tv_teacher_dept);
            tvUpvoteCount = (TextView) itemView.findViewById(R.id.tv_up_vote_count);
            bottomContainer = itemView.findViewById(R.id.course_item_bottom_container);
            courseHospital = itemView.findViewById(R.id.wxt_item_course_tv_hospital);
            view_dept = itemView.findViewById(R.id.view_dept);
        }

        /**
         * 显示来自哪个圈子的文字
         *
         * @param fromText
         * @param prefix   前缀
         */
        public void setFromText(String fromText, String prefix) {
            // Empty text hides the view. Text joined by "#" is shown as the first name plus a
            // count. For example, prefix "来自" and "A#B#C" give "来自A等3个" followed by the business
            // type.
            if (TextUtils.isEmpty(fromText)) {
                this.fromText.setVisibility(View.GONE);
            } else {
                this.fromText.setVisibility(View.VISIBLE);
                if (fromText.contains("#")) {
                    String[] split = fromText.split("#");
                    StringBuilder sb = new StringBuilder(prefix);
                    sb.append(split[0]);
                    sb.append("等");
                    sb.append(split.length);
                    sb.append("个");
                    sb.append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                    this.fromText.setText(sb.toString());
                } else {
                    this.fromText.setText(prefix + fromText);
                }
            }
        }

        void bindCourseItem(WxtCourseItemModel wxtCourseItemModel) {
            if (wxtCourseItemModel == null) {
                return;
            }
            Context context = itemView.getContext();
            // Shows the placeholder while the image loads and the default cover if loading fails.
            Glide.with(context)
                    .load(wxtCourseItemModel.coverImgUrl)
                    .error(R.drawable.wxt_img_course_default)
                    .placeholder(R.drawable.wxt_course_detail_loding_holder)
                    .into(courseCover);

            String status = wxtCourseItemModel.userStatus;
            Resources resource = context.getResources();
            Drawable courseTagBg = null;
            // These defaults (no text, hidden) stay in force for any branch that does not set a
            // tag.
            String courseTagText = "";
            int visibility = View.GONE;
            if (showCourseTag) {
                if (useCourseStatus) {// 课程状态, 状态: 0草稿 1进行中/未开始 9结束 8下架
                    // The "8" status (下架) is checked before any other course status.
                    if (!"8".equals(wxtCourseItemModel.status)) {
                        if ("1".equals(wxtCourseItemModel.status)) {
                            // 开课时间未到，课程状态：进行中/未开始，则不显示标签
                            final long currentTime = System.currentTimeMillis();
                            final long cacheServerTime = wxtCourseItemModel.cacheServerTime;
                            final long startTime = wxtCourseItemModel.beginTime;
                            // Uses the cached server time when it is positive and the device clock
                            // otherwise. For example, with cacheServerTime 0 and a beginTime one
                            // hour ahead, the tag stays hidden with no text.
                            final long todayTime = cacheServerTime > 0 ? cacheServerTime : currentTime;
                            if (todayTime >= startTime) {
                                courseTagBg = resource.getDrawable(R.drawable.wxt_shape_main_discard);
                                courseTagText = "进行中";
                                courseTag.setTextColor(Color.parseColor("#09d1a2"));
                                visibility = View.VISIBLE;
                            } else {
                                // A fully transparent background clears whatever background a
                                // recycled holder was showing.
                                courseTagBg = new ColorDrawable(0);
                                courseTag.setTextColor(Color.WHITE);
                            }
                        } else if ("9".equals(wxtCourseItemModel.status)) {
                            courseTagBg = resource.getDrawable(R.drawable.wxt_shape_main_study);
                            courseTag.setTextColor(Color.WHITE);
                            courseTagText = "已结束";
                            visibility = View.VISIBLE;
                        } else if ("0".equals(wxtCourseItemModel.status)) {
                            courseTagBg = resource.getDrawable(R.drawable.wxt_shape_main_discard);
                            courseTagText = "草稿";
                            courseTag.setTextColor(Color.parseColor("#ff4949"));
                            visibility = View.VISIBLE;
                        } else {
                            // 其它状态不显示
                            courseTagBg = new ColorDrawable(0);
                            courseTag.setTextColor(Color.WHITE);
                        }
                    } else {
                        courseTagBg = resource.getDrawable(R.drawable.wxt_shape_main_discard);
                        courseTagText = "已下架";
                        courseTag.setTextColor(Color.parseColor("#ff4949"));
                        visibility = View.VISIBLE;
                    }
                } else {
                    // User status decides the tag here: "1", "2" and "3" each get their own
                    // background and text, and any other value hides it.
                    if ("1".equals(status)) {
                        courseTagBg = resource.getDrawable(R.drawable.wxt_shape_main_enroll);
                        courseTagText = "已报名";
                        visibility = View.VISIBLE;
                    } else if ("2".equals(status)) {
                        courseTagBg = resource.getDrawable(R.drawable.wxt_shape_main_study);
                        courseTagText = "已学习";
                        visibility = View.VISIBLE;
                    } else if ("3".equals(status)) {
                        courseTagBg = resource.getDrawable(R.drawable.wxt_shape_main_wait_study);
                        courseTagText = "待学习";
                        visibility = View.VISIBLE;
                    } else {
                        // 其它状态不显示
                        courseTag.setVisibility(View.GONE);
                        courseTagBg = null;
                    }
                }
                // Visibility, text and background are applied together so nothing is left over
                // from an earlier bind.
                courseTag.setVisibility(visibility);
                courseTag.setText(courseTagText);
                courseTag.setBackground(courseTagBg);
            } else {
                // Only hides the tag. Its text and background may still hold values from an
                // earlier bind.
                courseTag.setVisibility(View.GONE);
            }

            SpannableStringBuilder themeBuilder = new SpannableStringBuilder();
            themeBuilder.append(wxtCourseItemModel.theme);
            if (wxtCourseItemModel.liveType == 1) {
                themeBuilder.append(" ");
                // The span covers only the appended space. For example, theme "ABC" grows to
                // length 4 and the live image replaces position 3.
                themeBuilder.setSpan(SpanUtils.createLiveImageSpan(context), themeBuilder.length() - 1, themeBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            courseTheme.setText(themeBuilder);

            WxtCreatorModel owner = wxtCourseItemModel.owner;
            // Without an owner the three fields are cleared so a recycled card does not show
            // another course's teacher.
            if (owner != null) {
                courseTvTeacherName.setText(owner.userName);
                courseTvTeacherTitle.setText(owner.academicTitle);
                tvDept.setText(owner.deptName);
            } else {
                courseTvTeacherName.setText("");
                courseTvTeacherTitle.setText("");
                tvDept.setText("");
            }

            // Made visible first because a recycled holder may have hidden it; it is hidden again
            // further down only if both the count and the labels are hidden.
            bottomContainer.setVisibility(View.VISIBLE);
            if (wxtCourseItemModel.praiseCount != 0) {
                tvUpvoteCount.setVisibility(View.VISIBLE);
                tvUpvoteCount.setText(String.format("%1$s赞", StringFormatUtils.formatCount(wxtCourseItemModel.praiseCount)));
            } else {
                // INVISIBLE rather than GONE keeps its space, and the check further down that
                // hides the bottom area depends on this exact value.
                tvUpvoteCount.setVisibility(View.INVISIBLE);
            }

            // Drafts get no icon and a full-width text saying "未发布" or "开课时间待定", depending on the
            // begin time. Other statuses get a 55dp field with the listen icon and the sign-up
            // count.
            if ("0".equals(wxtCourseItemModel.status)) {
                courseTvListenCount.setCompoundDrawables(null, null, null, null);
                //未发布
                if (wxtCourseItemModel.hasValidBeginTime()) {
                    courseTvListenCount.setText("未发布");
                } else {
                    courseTvListenCount.setText("开课时间待定");
                }
                LinearLayout.LayoutParams listenCountLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                courseTvListenCount.setLayoutParams(listenCountLayoutParams);
            } else {
                LinearLayout.LayoutParams listenCountLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 55), ViewGroup.LayoutParams.MATCH_PARENT);
                courseTvListenCount.setLayoutParams(listenCountLayoutParams);
                final Drawable drawableLeft = context.getResources().getDrawable(R.drawable.wxt_icon_main_item_listen_count);
                // setCompoundDrawables draws nothing unless the drawable's bounds are set, so the
                // intrinsic size is applied first.
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                courseTvListenCount.setCompoundDrawables(drawableLeft, null, null, null);
                courseTvListenCount.setText(wxtCourseItemModel.signUpCount);
            }

            courseTvStartTime.setText(wxtCourseItemModel.getStartTimeLabel());

            // Clears the tag views left from an earlier bind before adding this course's labels.
            courseLlTagContainer.removeAllViews();
            List<String> lables = wxtCourseItemModel.lables;
            if (!CheckUtils.isEmpty(lables)) {
                nestedScrollView.setVisibility(View.VISIBLE);
                for (String lable : lables) {
                    courseLlTagContainer.addView(buildTagView(context, lable));
                }
            } else {
                nestedScrollView.setVisibility(View.GONE);
            }
            //点赞数和标签均不可见时，底部区域设置为不可见
            if (tvUpvoteCount.getVisibility() == View.INVISIBLE && nestedScrollView.getVisibility() == View.GONE) {
                // The checks rely on the values set just above: INVISIBLE for a zero praise count
                // and GONE for an empty label list.
                bottomContainer.setVisibility(View.GONE);
            }
            if (shouldShowFromTip) {
                ArrayList<WxtCourseRangeModel> circlesList = wxtCourseItemModel.courseRange;
                if (circlesList == null || circlesList.size() == 0) {
                    fromText.setVisibility(View.GONE);
                } else {
                    fromText.setVisibility(View.VISIBLE);
                    StringBuilder showTipText = new StringBuilder();
                    // With one circle the tip reads "来自" plus the name. With three it reads "来自"
                    // plus the first name, "等3个" and the business type. Only the first circle is
                    // named.
                    int size = circlesList.size();
                    String circleName = circlesList.get(0).circleName;
                    if (TextUtils.isEmpty(circleName)) {
                        circleName = "";
                    }
                    if (size == 1) {
                        showTipText.append("来自")
                                .append(circleName);
                        fromText.setText(showTipText.toString());
                    } else {
                        showTipText.append("来自")
                                .append(circleName);
                        if (size > 0) {
                            showTipText.append("等")
                                    .append(size).append("个")
                                    .append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                        }
                        fromText.setText(showTipText.toString());
                    }
                }
            } else {//来自个人的tips不显示
                fromText.setVisibility(View.GONE);
            }
            //根据课程状态隐藏课程的开课时间：状态: 0草稿 1进行中/未开始 9结束 8下架,
            if ("0".equals(wxtCourseItemModel.status)) {
                // INVISIBLE keeps the start-time space in the layout for drafts.
                courseTvStartTime.setVisibility(View.INVISIBLE);
            } else {
                courseTvStartTime.setVisibility(View.VISIBLE);
            }
            //根据医院名称显示医院的名称
            if (owner != null && !TextUtils.isEmpty(owner.hospitalName)) {
                // Text and visibility are both reset so a recycled card never shows an old
                // hospital name.
                courseHospital.setText(owner.hospitalName);
                courseHospital.setVisibility(View.VISIBLE);
            } else {
                courseHospital.setText("");
                courseHospital.setVisibility(View.GONE);
            }
        }

        /**
         * Builds one label chip: 24dp tall, 10dp gap to its right, 14dp padding on each side, 10sp
         * grey text centred on a selector background.
         */
        static TextView buildTagView(Context context, String text) {
            TextView textView = new TextView(context);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dip2px(context, 24)
            );
            layoutParams.rightMargin = DisplayUtil.dip2px(context, 10);
            textView.setLayoutParams(layoutParams);

            final Resources resources = context.getResources();
            textView.setTextColor(resources.getColor(R.color.gray_999999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            int padding = DisplayUtil.dip2px(context, 14);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(resources.getDrawable(R.drawable.wxt_selector_bg_main_lesson_tags));
            textView.setText(text);
            return textView;
        }

    }

}
