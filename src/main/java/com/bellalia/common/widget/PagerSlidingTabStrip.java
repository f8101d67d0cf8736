/*
 * Builds one TextView tab per page of the attached ViewPager's adapter inside a horizontal
 * LinearLayout, and draws a 2dp indicator bar along the strip's bottom edge. setViewPager has to
 * be called before any tabs appear, because notifyDataSetChanged reads the adapter through mPager
 * and leaves the strip empty without one. The inner PageListener keeps mCurrentPosition and
 * mCurrentOffset in step with the pager's scrolling, and onDraw uses them to slide the indicator
 * between two tabs. Every pager callback is then passed on to the optional delegate listener. Tab
 * text colours change when a page is selected, not while it scrolls.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs over a ViewPager, one per page title, with an indicator line under the current tab
 * that follows the pager's scrolling. Tapping a tab shows its page. With setShouldExpand(true)
 * the tabs share the width equally; with setIndicatorinFollowerTv(true) the indicator is as wide
 * as the tab's text rather than the whole tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Text colour of the selected tab and colour of the indicator paint; COLOR_NORMAL colours
     * every other tab.
     */
    private static final int COLOR_SELECTED = 0xFF1F6AFF;
    private static final int COLOR_NORMAL = 0xFF666666;

    /**
     * Holds only the tab TextViews, in adapter order, so a child index equals its page index;
     * updateTabColors and indicatorBounds rely on that when they cast children to TextView.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel height of the indicator converted from 2dp, e.g. 6 px at density 3.
     */
    private final int mIndicatorHeight;
    private ViewPager mPager;
    /**
     * Optional listener that gets each pager callback after the strip has handled it, since the
     * strip registers its own PageListener on the pager.
     */
    private ViewPager.OnPageChangeListener mDelegateListener;
    private boolean mShouldExpand;
    private boolean mIndicatorInFollowerTv;
    private int mTabBackground;
    /**
     * Page to the left of the current scroll and the fraction (0 up to 1) moved toward the next
     * page, as last reported; onDraw interpolates the indicator between those two tabs.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab container stretch to the strip's width, which weighted tabs need in order
        // to fill it when mShouldExpand is set.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this call the indicator is never painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Adds a new PageListener alongside any listeners the pager already has.
        pager.addOnPageChangeListener(new PageListener());
        // Seeds the position so the indicator starts under the pager's current page before any
        // scroll callback arrives.
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Layout params are chosen when tabs are built, so the tabs are rebuilt to apply the new
        // mode.
        notifyDataSetChanged();
    }

    public void setIndicatorinFollowerTv(boolean indicatorInFollowerTv) {
        mIndicatorInFollowerTv = indicatorInFollowerTv;
        // Only a redraw is needed, because onDraw works out the indicator width each time.
        invalidate();
    }

    /**
     * @param resId background resource (drawable or colour) of every tab
     */
    public void setTabBackground(int resId) {
        mTabBackground = resId;
        // A value of 0 means no background; the rebuild applies the resource to every new tab.
        notifyDataSetChanged();
    }

    /**
     * Nothing here observes the adapter, so callers run this after the adapter's page count or
     * titles change.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy of i that the click listener captures.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            if (mTabBackground != 0) {
                tab.setBackgroundResource(mTabBackground);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; the resulting pager callbacks recolour the tabs and
                    // move the indicator.
                    mPager.setCurrentItem(position);
                }
            });
            // Expanded tabs get width 0 and weight 1, so n tabs split the container equally, e.g.
            // 3 tabs in 900 px are 300 px each. Otherwise each tab wraps its text, and the strip
            // scrolls when the tabs overflow.
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, lp);
        }
        // Newly built TextViews start with default colours, so they are recoloured right away.
        updateTabColors();
    }

    private void updateTabColors() {
        // Reads the pager's current item rather than mCurrentPosition, so the highlight follows
        // the selected page even in the middle of a scroll; with no pager, tab 0 is highlighted.
        int selected = mPager == null ? 0 : mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * Returns {left, right} in container coordinates: the whole tab, or in text mode a span as
     * wide as the measured text, centred on the tab. Example: a tab from 100 to 300 with text 80
     * wide has centre 200, giving 160 to 240.
     */
    private float[] indicatorBounds(int position) {
        TextView tab = (TextView) mTabsContainer.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mIndicatorInFollowerTv) {
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            float center = (left + right) / 2;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // Draws nothing before tabs exist, or when a stored position lies past the last tab, for
        // example after a rebuild with fewer pages.
        if (count == 0 || mCurrentPosition >= count) {
            return;
        }
        float[] bounds = indicatorBounds(mCurrentPosition);
        // Moves each edge toward the next tab's edge by the scroll fraction. Example: offset 0.25
        // from a tab at 0..200 toward one at 200..500 gives left 50 and right 275. The last tab
        // has no next tab, so it is drawn plainly.
        if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
            float[] next = indicatorBounds(mCurrentPosition + 1);
            bounds[0] += (next[0] - bounds[0]) * mCurrentOffset;
            bounds[1] += (next[1] - bounds[1]) * mCurrentOffset;
        }
        int bottom = getHeight();
        // The bar fills the bottom mIndicatorHeight pixels of the strip's height.
        canvas.drawRect(bounds[0], bottom - mIndicatorHeight, bounds[1], bottom, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                View tab = mTabsContainer.getChildAt(position);
                // Scrolls so the tab is centred: tab.left minus half the spare width. Example:
                // strip 1000 wide, tab at 1200 and 200 wide gives 800, putting the tab's centre at
                // 500 on screen.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Colours switch on selection, which the pager reports separately from the scroll
            // offsets.
            updateTabColors();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the state snaps to the pager's current item with zero
            // offset, so the indicator rests exactly under the selected tab even if the last
            // scroll callback left a fraction.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentOffset = 0;
                invalidate();
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
