/*
 * Drives a course list screen whose first row is always a header with enrollment and study counts,
 * the owner's avatar and an assistant slot, followed by one row per course or, when there are
 * none, a single empty-state row. Course rows are split by status into normal rows, bound through
 * MainCourseAdapter's holder, and shielded rows, bound through ShieldHolder with their own click
 * callback that passes only the course id. Header data arrives separately through setHeadData and
 * is read at bind time both by the header and by each normal row, which copies the owner from it.
 * The header holder is kept after creation so the animate methods can move its views directly.
 */
package com.bellalia.microschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.WxtMyLessonResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyLessonAdapter extends BaseRecyclerAdapter {


    /**
     * View types: position 0 is always TYPE_HEADER, and the rest depend on whether the list is
     * empty and on each course's status.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_EMPTY = 2;
    private final static int TYPE_SHIELD = 3;

    /**
     * List index i is shown at adapter position i + 1 because of the header row; the constructor
     * replaces this initial list with the caller's list, which may be null.
     */
    private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<>();
    private Activity mContext;
    /**
     * Captured once in the constructor, so time comparisons against it use the moment the adapter
     * was built, not the moment a row is bound.
     */
    private final long mCurrentTime;
    private final long mTodayStart;
    private final long mTodayEnd;
    private final String mWhiteSpace;
    private WxtMyLessonResponse.Data headerData;

    public MyLessonAdapter(Activity context, ArrayList<WxtCourseItemModel> mAdapterList) {
        this.mContext = context;
        this.mAdapterList = mAdapterList;
        // Prefix put before a theme when a status tag is shown, read from resources once.
        mWhiteSpace = mContext.getString(R.string.wxt_mine_tag_space);
        mCurrentTime = System.currentTimeMillis();
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        mTodayStart = todayStart.getTimeInMillis();
        // One day is 24 × 3600 × 1000 = 86,400,000 ms, which fits in an int before being widened
        // to long.
        mTodayEnd = mTodayStart + 24 * 3600 * 1000;

    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields two rows: the header and the empty-state row.
        if (mAdapterList == null || mAdapterList.size() == 0) {
            return 2;
        }
        // For example 3 courses give 4 rows, with positions 1 to 3 mapping to list indices 0 to 2.
        return mAdapterList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (mAdapterList != null && mAdapterList.size() != 0) {
            WxtCourseItemModel wxtCourseItemModel = mAdapterList.get(position - 1);
            // Status "10" marks a shielded course, drawn with its own layout and click callback.
            if ("10".equals(wxtCourseItemModel.status)) {
                return TYPE_SHIELD;
            }
            return TYPE_ITEM;
        } else {
            // Only position 1 reaches here, since getItemCount is 2 for an empty list.
            return TYPE_EMPTY;
        }
    }


    /**
     * Swaps in a fresh model for the first entry with the same courseId and redraws only that row;
     * a model without courseId, null entries and an empty list are skipped.
     */
    public void updateCourseDetail(WxtCourseItemModel wxtCourseItemModel) {
        if (wxtCourseItemModel == null || wxtCourseItemModel.courseId == null || CheckUtils.isEmpty(mAdapterList)) {
            return;
        }
        int size = mAdapterList.size();
        for (int i = 0; i < size; i++) {
            WxtCourseItemModel temp = mAdapterList.get(i);
            if (temp == null) {
                continue;
            }
            if (wxtCourseItemModel.courseId.equals(temp.courseId)) {
                mAdapterList.remove(i);
                mAdapterList.add(i, wxtCourseItemModel);
                // i + 1 accounts for the header at position 0.
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView;
        switch (viewType) {
            case TYPE_HEADER:
                itemView = inflater.inflate(R.layout.activity_my_lesson_header, parent, false);
                // Kept so the animate methods can reach the header's views; each new header holder
                // overwrites the previous one.
                mHeaderHolder = new HeaderHolder(itemView);
                return mHeaderHolder;
            case TYPE_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxt_main_item_course, parent, false);
                return new MainCourseAdapter.WXTMainHolder(itemView, true, true);
            case TYPE_EMPTY:
                itemView = inflater.inflate(R.layout.activity_my_lesson_empty, parent, false);
                return new EmptyHolder(itemView);
            case TYPE_SHIELD:
                View inflate = inflater.inflate(R.layout.wxt_main_item_shield_course, parent, false);
                return new ShieldHolder(inflate);
            default:
                return null;
        }
    }

    private HeaderHolder mHeaderHolder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // The type is recomputed from the position, so it must still agree with what
        // getItemViewType returned when the holder was created.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_HEADER:
                HeaderHolder holdHeaderView = (HeaderHolder) holder;
                setHeaderHolder(holdHeaderView);
                break;
            case TYPE_ITEM:
                if (holder instanceof MainCourseAdapter.WXTMainHolder) {
                    MainCourseAdapter.WXTMainHolder wxtMainHolder = (MainCourseAdapter.WXTMainHolder) holder;
                    WxtCourseItemModel wxtCourseItemModel = mAdapterList.get(position - 1);
                    // Writes the header's owner into the course model itself, so the change
                    // persists in mAdapterList and not just in this row.
                    if (headerData != null && headerData.owner != null) {
                        wxtCourseItemModel.owner = headerData.owner;
                    }
                    wxtMainHolder.bindCourseItem(wxtCourseItemModel);
                    if (wxtCourseItemModel != null) {
                        wxtMainHolder.setFromText(wxtCourseItemModel.publishRangeDesc, "发布于：");
                    }
                    // The model and position captured at this bind are what the listener receives,
                    // with the position counting the header.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(wxtCourseItemModel, v, position);
                            }
                        }
                    });
                }
                break;
            case TYPE_SHIELD:
                if (holder instanceof ShieldHolder) {
                    ShieldHolder shieldHolder = (ShieldHolder) holder;
                    WxtCourseItemModel courseItemModel = mAdapterList.get(position - 1);
                    shieldHolder.bindCourseInfo(courseItemModel);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null model gives the click nothing to report, since the callback
                            // needs its courseId.
                            if (onShieldCourseClickListener != null && courseItemModel != null) {
                                onShieldCourseClickListener.onShieldCourseClick(courseItemModel.courseId);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private OnShieldCourseClickListener onShieldCourseClickListener;

    public void setOnShieldCourseClickListener(OnShieldCourseClickListener onShieldCourseClickListener) {
        this.onShieldCourseClickListener = onShieldCourseClickListener;
    }

    public interface OnShieldCourseClickListener {
        void onShieldCourseClick(String courseId);
    }

    /**
     * Shielded rows show only the theme, labels and publish range; the status tag view is always
     * hidden.
     */
    private static class ShieldHolder extends RecyclerView.ViewHolder {
        private TextView courseTag;
        private TextView courseTheme;
        private LinearLayout courseLlTagContainer;
        private HorizontalScrollView nestedScrollView;
        private TextView fromText;

        public ShieldHolder(@NonNull View itemView) {
            super(itemView);
            courseTag = itemView.findViewById(R.id.wxt_item_course_tag);
            courseTheme = itemView.findViewById(R.id.wxt_item_course_theme);
            courseLlTagContainer = itemView.findViewById(R.id.wxt_item_course_ll_tag_container);
            nestedScrollView = itemView.findViewById(R.id.wxt_item_course_nsv_tag_container);
            fromText = itemView.findViewById(R.id.fromText);
        }

        public void bindCourseInfo(WxtCourseItemModel wxtCourseItemModel) {
            if (wxtCourseItemModel == null) {
                return;
            }
            courseTag.setVisibility(View.GONE);
            courseTheme.setText(wxtCourseItemModel.theme);
            // Old tag views are removed first because holders are recycled across rows.
            courseLlTagContainer.removeAllViews();
            List<String> lables = wxtCourseItemModel.lables;
            if (!CheckUtils.isEmpty(lables)) {
                nestedScrollView.setVisibility(View.VISIBLE);
                //添加标签
                for (String lable : lables) {
                    courseLlTagContainer.addView(buildTagView(itemView.getContext(), lable));
                }
            } else {
                nestedScrollView.setVisibility(View.GONE);
            }
            setFromText(wxtCourseItemModel.publishRangeDesc, "发布于：");
        }

        /**
         * With several ranges joined by "#", only the first is named and the total is counted; for
         * example "A#B#C" gives prefix + "A等3个" followed by the business type from StartupBridge.
         * A single range follows the prefix as is, and an empty one hides the view.
         */
        private void setFromText(String publishRangeDesc, String prex) {
            if (TextUtils.isEmpty(publishRangeDesc)) {
                fromText.setVisibility(View.GONE);
            } else {
                fromText.setVisibility(View.VISIBLE);
                if (publishRangeDesc.contains("#")) {
                    String[] split = publishRangeDesc.split("#");
                    StringBuilder builder = new StringBuilder(prex);
                    builder.append(split[0]);
                    builder.append("等");
                    builder.append(split.length);
                    builder.append("个");
                    builder.append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                    fromText.setText(builder.toString());
                } else {
                    fromText.setText(prex + publishRangeDesc);
                }
            }
        }

        /**
         * Builds one tag: 24dp high with a 10dp right margin, 10sp gray text and 14dp horizontal
         * padding, with dp sizes converted to pixels by DisplayUtil.
         */
        static TextView buildTagView(Context context, String label) {
            TextView textView = new TextView(context);
            //标签布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 24));
            layoutParams.rightMargin = DisplayUtil.dip2px(context, 10);
            textView.setLayoutParams(layoutParams);
            Resources resources = context.getResources();
            textView.setTextColor(resources.getColor(R.color.gray_999999));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            int padding = DisplayUtil.dip2px(context, 14);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(resources.getDrawable(R.drawable.wxt_selector_bg_main_lesson_tags));
            textView.setText(label);
            return textView;
        }
    }

    /**
     * 空布局
     */
    private static class EmptyHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.noDataText);
            // The empty-state text is fixed here, once per inflated view.
            emptyText.setText("尚未创建课程");
        }
    }

    /**
     * Holds the header's avatars, assistant slot and counter views; the animate methods move some
     * of these directly.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        View assistantLayout;
        View counterLayout;
        ImageView doctorImage;
        ImageView assistantImage;
        TextView assistantNameText;
        TextView enrollText;
        TextView studyText;

        public HeaderHolder(View view) {
            super(view);
            assistantLayout = view.findViewById(R.id.assistantLayout);
            doctorImage = view.findViewById(R.id.doctorImage);
            assistantImage = view.findViewById(R.id.assistantImage);
            assistantNameText = view.findViewById(R.id.assistantNameText);
            counterLayout = view.findViewById(R.id.counterLayout);
            enrollText = view.findViewById(R.id.enrollText);
            studyText = view.findViewById(R.id.studyText);
        }
    }

    /**
     * Stores the data without notifying the adapter, so the header and the owner shown on course
     * rows change only when those rows are next bound.
     */
    public void setHeadData(WxtMyLessonResponse.Data data) {
        headerData = data;
    }

    private void setHeaderHolder(HeaderHolder holdHeader) {
        // Without data the header keeps whatever its layout or an earlier bind showed.
        if (headerData == null) {
            return;
        }
        // Blank counts show as "0" rather than as empty text.
        String enrollCount = "0";
        if (!TextUtils.isEmpty(headerData.signUpCount)) {
            enrollCount = headerData.signUpCount;
        }
        holdHeader.enrollText.setText(enrollCount);
        String studyCount = "0";
        if (!TextUtils.isEmpty(headerData.studyCount)) {
            studyCount = headerData.studyCount;
        }
        holdHeader.studyText.setText(studyCount);
        if (headerData.owner != null) {

            // Disk caching is disabled for avatars, and each image goes through CenterCrop and
            // then the circular transform.
            Glide.with(mContext).load(headerData.owner.userHeadPic).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.assistant_default_header)
                    .transform(new CenterCrop(), new GlideCircleHoopTransform(mContext, true)).error(R.drawable.assistant_default_header).into(holdHeader.doctorImage);

        }
        // Starts empty so that with no assistant the click below reports an empty id.
        String finalAsstId = "";
        if (headerData.asstList != null && headerData.asstList.size() > 0) {
            //助教
            WxtCreatorModel wxtCreatorModel = headerData.asstList.get(0);
            finalAsstId = wxtCreatorModel.userId;
            Glide.with(mContext).load(wxtCreatorModel.userHeadPic).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.assistant_default_header)
                    .transform(new CenterCrop(), new GlideCircleHoopTransform(mContext)).error(R.drawable.assistant_default_header).into(holdHeader.assistantImage);
            holdHeader.assistantNameText.setText("助教");
        } else {
            holdHeader.assistantImage.setImageResource(R.drawable.assistant_default_header);
            // With no assistant, the slot offers an invitation instead.
            holdHeader.assistantNameText.setText("邀请\n助教");
        }
        // Copied into a final local because finalAsstId is reassigned and so cannot be captured by
        // the anonymous listener.
        String assistantUserId = finalAsstId;
        holdHeader.assistantLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Position -1 lets the shared listener tell this header click, which carries a
                    // user id string, from course clicks, which carry a model and a position of 1
                    // or more.
                    mOnItemClickListener.onItemClick(assistantUserId, v, -1);
                }
            }
        });
    }

    /**
     * Shows an ended tag for status "9" and an in-progress tag for courses that began by
     * mCurrentTime; otherwise it hides the tag and drops the mWhiteSpace prefix from the theme.
     */
    private void getThemeTitle(TextView tag, TextView theme, WxtCourseItemModel wxtCourseItemModel) {
        String finalStrTag = mWhiteSpace;
        tag.setVisibility(View.VISIBLE);
        if ("9".equals(wxtCourseItemModel.status)) {
            tag.setText("已结束");
            tag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wxt_lesson_end, 0, 0, 0);
            tag.setBackgroundResource(R.drawable.wxt_shape_corner_gray);

        } else if (wxtCourseItemModel.beginTime <= mCurrentTime) {
            tag.setText("进行中");
            tag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wxt_lesson_ing, 0, 0, 0);
            tag.setBackgroundResource(R.drawable.wxt_shape_corner_green);
        } else {
            tag.setVisibility(View.GONE);
            finalStrTag = "";
        }
        theme.setText(finalStrTag + wxtCourseItemModel.theme);
    }


    /**
     * Applies one scale to both axes of the owner's avatar; it does nothing before the header
     * holder exists.
     */
    public  void  animateTeacher(float scale,float alpha,float translationY){
        if (mHeaderHolder ==null){
            return;
        }
        mHeaderHolder.doctorImage.setScaleX(scale);
        mHeaderHolder.doctorImage.setScaleY(scale);
        mHeaderHolder.doctorImage.setTranslationY(translationY);
        mHeaderHolder.doctorImage.setAlpha(alpha);
    }

    /**
     * Shifts the assistant slot sideways by a fraction of its own width, so progress 0.5 with a
     * 120px width moves it 60px; the width is 0 until the view is laid out.
     */
    public void  animateAssistant(float progress,float alpha,float translationY){
        if (mHeaderHolder==null){
            return;
        }
        int width = mHeaderHolder.assistantLayout.getWidth();
        mHeaderHolder.assistantLayout.setTranslationX(progress *  width);
        mHeaderHolder.assistantLayout.setTranslationY(translationY);
        mHeaderHolder.assistantLayout.setAlpha(alpha);
    }

    /**
     * Fades the counter block, and does nothing before the header holder exists.
     */
    public void animateCounterLayout(float alpha){
        if (mHeaderHolder==null){
            return;
        }
        mHeaderHolder.counterLayout.setAlpha(alpha);
    }
}
