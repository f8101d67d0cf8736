/*
 * Shows a list of WxtCourseItemModel as lesson rows and "more" footers in one RecyclerView,
 * treating an entry with an empty classId as a footer. setItemHolder fills each lesson row through
 * LessonItemHolder and picks today-style or plain start-time text by requestType. setItemDivider
 * shows a bottom gap where the next entry's requestType differs, which means entries sharing a
 * requestType are expected to be contiguous. Row taps send the model and footer taps send the
 * requestType to mOnItemClickListener, which the base class holds. The clock is read once in the
 * constructor, so every row is compared against that same moment.
 */
package com.bellalia.microschool.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.holder.LessonItemHolder;
import com.bellalia.microschool.data.WxtCourseItemModel;

import java.util.ArrayList;

public class WXTMainAdapter extends BaseRecyclerAdapter {
    private Activity mContext;

    private final long mCurrentTime;
    /**
     * Read from a string resource once; it is put before a title only when a status tag is shown.
     */
    private final String mWhiteSpace;

    /**
     * The constructor replaces this list with the caller's list object, so the adapter reads that
     * list directly.
     */
    private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<WxtCourseItemModel>();

    /**
     * Read during each bind, so a change through setShowFromTip affects only rows bound after it.
     */
    private boolean isShowFromTip = true;

    public WXTMainAdapter(Activity context, ArrayList<WxtCourseItemModel> adapterList) {
        mContext = context;
        mAdapterList = adapterList;

        mWhiteSpace = mContext.getString(R.string.wxt_main_tag_space);
        mCurrentTime = System.currentTimeMillis();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 没有classId的item作为footerView
        if (!TextUtils.isEmpty(mAdapterList.get(position).classId)) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_ITEM:
                View view = inflater.inflate(R.layout.wxt_main_item, viewGroup, false);
                return new LessonItemHolder(view);
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.wxt_main_item_footer, viewGroup, false);
                return new FooterHolder(footerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Returns early so the casts below never run on a null holder.
        if (viewHolder == null) {
            return;
        }
        final WxtCourseItemModel model = mAdapterList.get(position);
        // The type is worked out again from the model rather than from the holder class, so both
        // use the same classId rule.
        final int itemType = getItemViewType(position);
        switch (itemType) {
            case TYPE_ITEM:
                final LessonItemHolder itemHolder = (LessonItemHolder) viewHolder;
                setItemHolder(itemHolder, model, position);

                // Set again on every bind; it captures the model and the position from this bind.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(model, v, position);
                        }
                    }
                });
                break;
            case TYPE_FOOTER:
                FooterHolder footerHolder = (FooterHolder) viewHolder;
                // A footer reports its entry's requestType instead of the model, so the listener
                // receives a string for "more" taps.
                footerHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(model.requestType, v, position);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        TextView moreText;

        public FooterHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.moreText);
        }

    }

    /**
     * 设置课程item的内容
     */
    private void setItemHolder(LessonItemHolder itemHolder, WxtCourseItemModel model, int position) {
        itemHolder.setOwnerInfo(model.owner);
        itemHolder.setCoverImage(mContext, model.coverImgUrl);
        if (isShowFromTip) {
            itemHolder.setFromText(model.courseRange, "来自：");
        } else {
            itemHolder.setFromText("", "");
        }

        itemHolder.setScrollLabelText(model.lables);
        itemHolder.setEnterCountText(model.signUpCount);

        // A status tag is shown only when identity is "2"; any other identity passes "", and
        // getThemeTitle then hides the tag.
        String tag = "2".equals(model.identity) ? model.userStatus : "";
        getThemeTitle(itemHolder.tagText, tag, itemHolder.titleText, model.theme);

        // requestType "1" uses the time read at construction, along with whether the status is
        // "9", to format the time; other types show only the begin time.
        if ("1".equals(model.requestType)) {
            itemHolder.setTodayTime(model.beginTime, mCurrentTime, "9".equals(model.status));
        } else {
            itemHolder.setNoTodayTime(model.beginTime);
        }

        setItemDivider(itemHolder, model, position);
    }

    /**
     * 设置每个item的底部分割线
     */
    private void setItemDivider(LessonItemHolder itemHolder, WxtCourseItemModel model, int position) {
        // For requestTypes ["1","1","2"], row 0 hides the gap because its neighbour matches, row 1
        // shows it because "2" differs, and row 2 shows it because it is last. requestType is
        // expected to be set on any row that has a row after it.
        int nextIndex = position + 1;
        if (nextIndex >= mAdapterList.size()) {
            itemHolder.dividerSpace.setVisibility(View.VISIBLE);
        } else {
            if (!model.requestType.equals(mAdapterList.get(nextIndex).requestType)) {
                itemHolder.dividerSpace.setVisibility(View.VISIBLE);
            } else {
                itemHolder.dividerSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据tag状态显示不同的背景
     */
    private void getThemeTitle(TextView tagView, String status, TextView themeTitleView, String themeTitle) {

        // The spacer is kept only when a tag is shown; when there is no tag, the else branch
        // clears it so the title starts flush.
        String whiteSpace = mWhiteSpace;
        String text = "";

        tagView.setVisibility(View.VISIBLE);

        if ("1".equals(status)) {
            tagView.setBackgroundResource(R.drawable.wxt_shape_main_enroll);
            text = "已报名";
        } else if ("2".equals(status)) {
            tagView.setBackgroundResource(R.drawable.wxt_shape_main_study);
            text = "已学习";
        } else if ("3".equals(status)) {
            tagView.setBackgroundResource(R.drawable.wxt_shape_main_wait_study);
            text = "待学习";
        } else {
            tagView.setVisibility(View.GONE);
            whiteSpace = "";
        }

        tagView.setText(text);
        themeTitleView.setText(whiteSpace + themeTitle);
    }

    /**
     * Does not refresh the list itself; rows already bound keep their current "from" text until
     * they are bound again.
     */
    public void setShowFromTip(boolean showFromTip) {
        isShowFromTip = showFromTip;
    }
}
