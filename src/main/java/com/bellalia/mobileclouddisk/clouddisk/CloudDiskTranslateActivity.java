/*
 * A three-tab screen lists translations in progress, failed and completed. Each tab is a
 * SelectFragment built for the account id from the launching intent. An edit toggle shows the
 * select-all/delete bar and puts every page into selection mode. Only the page on screen keeps the
 * selection-count callback, so the check box and delete button reflect that page alone. A
 * confirmed delete calls operation() on the current page and leaves edit mode.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.widget.PagerSlidingTabStrip;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.SimpleFragmentPagerAdapter;
import com.bellalia.mobileclouddisk.clouddisk.fragment.SelectFragment;
import com.bellalia.mobileclouddisk.clouddisk.fragment.TranslateFailureFragment;
import com.bellalia.mobileclouddisk.clouddisk.fragment.TranslateSuccessFragment;
import com.bellalia.mobileclouddisk.clouddisk.fragment.TranslateingFragment;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskTranslateActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    ViewPager vpTranslate;
    PagerSlidingTabStrip slidingTab;
    /**
     * The index order here must match the fragment list and the delete-message branches: 0 in
     * progress, 1 failed, 2 completed.
     */
    private String[] titles = new String[]{Util.getString(R.string.translating), Util.getString(R.string.Failure_in_Translation), Util.getString(R.string.completion_of_translation)};
    TextView tvEdit;
    CheckBox cbCheck;
    TextView tvDelete;
    /**
     * Flipped by the edit button and forced back to false after a confirmed deletion.
     */
    private boolean isEdit = false;
    LinearLayout llAll;
    /**
     * Pages in adapter order, looked up by the ViewPager's current index in every handler.
     */
    private List<SelectFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_translate);
        vpTranslate = findViewById(R.id.vp_translate);
        slidingTab = findViewById(R.id.sliding_tab);
        tvEdit = findViewById(R.id.tv_edit);
        cbCheck = findViewById(R.id.cb_check);
        tvDelete = findViewById(R.id.tv_delete);
        llAll = findViewById(R.id.ll_all);
        // If the extra is absent this is null, and each fragment factory receives it as is.
        String accountId = getIntent().getStringExtra("accountId");

        SimpleFragmentPagerAdapter mAdapter = new SimpleFragmentPagerAdapter(this, getSupportFragmentManager());
        fragments = new ArrayList<>();
        TranslateingFragment translateingFragment = TranslateingFragment.getInstance(accountId);
        // Page 0 is shown first, so it alone starts with the callback; onPageSelected moves the
        // callback later.
        translateingFragment.setOnSelectCountListener(onSelectCountListener);
        fragments.add(translateingFragment);
        fragments.add(TranslateFailureFragment.getInstance(accountId));
        fragments.add(TranslateSuccessFragment.getInstance(accountId));

        // The adapter gets its own list copy, so this list stays the one the handlers index into.
        mAdapter.setFragments(new ArrayList<>(fragments));
        mAdapter.setTitles(titles);
        vpTranslate.setAdapter(mAdapter);
        // With three pages a limit of 2 keeps both other pages retained from any position, so a
        // page switched to still holds its counts and selection.
        vpTranslate.setOffscreenPageLimit(2);
        slidingTab.setShouldExpand(true);
        slidingTab.setIndicatorinFollowerTv(true);
        slidingTab.setViewPager(vpTranslate);
        slidingTab.setTabBackground(R.color.bg_color);


        vpTranslate.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page is detached first so a page that is not shown cannot overwrite the
                // bar's state.
                for (SelectFragment f : fragments) {
                    f.setOnSelectCountListener(null);
                }
                SelectFragment f = fragments.get(position);
                int selectCount = f.getSelectCount();
                int count = f.getCount();
                f.setOnSelectCountListener(onSelectCountListener);
                // Example: 3 of 3 selected checks the box, 2 of 3 clears it, and 0 of 0 clears it
                // because of the non-zero guard.
                cbCheck.setChecked(selectCount != 0 && count == selectCount);
                tvDelete.setEnabled(selectCount != 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A click listener rather than a checked-change listener, so the programmatic setChecked
        // calls in the page and count callbacks never trigger selectAll or clearSelect.
        cbCheck.setOnClickListener(v -> {
            // By the time the click is delivered the box has already toggled, so isChecked is the
            // state the user just chose.
            if (cbCheck.isChecked()) {
                fragments.get(vpTranslate.getCurrentItem()).selectAll();
            } else {
                fragments.get(vpTranslate.getCurrentItem()).clearSelect();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_edit) {
            isEdit = !isEdit;
            setEditState(isEdit);
        } else if (id == R.id.tv_delete) {
            String deleteMsg;
            // The prompt depends on the page index, matching the title order above.
            if (vpTranslate.getCurrentItem() == 0) {
                deleteMsg = getString(R.string.whether_to_delete_the_file_being_translated);
            } else if (vpTranslate.getCurrentItem() == 1) {
                deleteMsg = getString(R.string.whether_to_delete_files_with_translation_failure);
            } else {
                deleteMsg = getString(R.string.do_you_delete_translated_files);
            }
            MessageDialog messageDialog = new MessageDialog(this, deleteMsg);
            messageDialog.setBtn1ClickListener(v1 -> {
                // The current item is read when the user confirms, not when the dialog opened.
                fragments.get(vpTranslate.getCurrentItem()).operation();
                isEdit = false;
                setEditState(isEdit);
            });
            messageDialog.show();
        }
    }

    /**
     * Editing shows the bar and the finish label; leaving hides it and restores the edit label.
     * Either way the state is pushed to every page, not just the visible one.
     */
    private void setEditState(boolean editing) {
        if (editing) {
            llAll.setVisibility(View.VISIBLE);
            tvEdit.setText(Util.getString(R.string.cloud_disk_complete));
        } else {
            tvEdit.setText(R.string.cloud_edit);
            llAll.setVisibility(View.GONE);
        }
        for (SelectFragment fragment : fragments) {
            fragment.setSelected(editing);
        }
    }

    /**
     * Shared by whichever page is current; an empty page (0 of 0) leaves the box unchecked and
     * delete disabled.
     */
    OnSelectCountListener onSelectCountListener = new OnSelectCountListener() {
        @Override
        public void onSelectCount(int selectCount, int total) {
            cbCheck.setChecked(selectCount != 0 && selectCount == total);
            tvDelete.setEnabled(selectCount != 0);
        }
    };
}
