/*
 * A two-tab screen holds the download and upload lists, which can start on the tab given by the
 * "page" extra. Each tab is a SelectFragment for the intent's account id. Edit mode shows a
 * select-all/delete bar on every page. The selection callback stays attached only to the visible
 * page, which keeps the check box, the enabled state and the count in the delete label in step
 * with it. A confirmed delete runs operation() on the current page and then exits edit mode.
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
import com.bellalia.mobileclouddisk.clouddisk.fragment.DownloadFragment;
import com.bellalia.mobileclouddisk.clouddisk.fragment.SelectFragment;
import com.bellalia.mobileclouddisk.clouddisk.fragment.UploadFragment;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnSelectCountListener;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskTransmitActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    ViewPager vpTranslate;
    PagerSlidingTabStrip slidingTab;
    /**
     * Index 0 is downloads and 1 is uploads, the same order the fragments are added below.
     */
    private String[] titles = new String[]{
            Util.getString(R.string.download_list)
            , Util.getString(R.string.upload_list)};
    TextView tvEdit;
    CheckBox cbCheck;
    TextView tvDelete;
    private boolean isEdit = false;
    LinearLayout llAll;
    private List<SelectFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_transmit);
        String accountId = getIntent().getStringExtra("accountId");
        // Defaults to the download tab when the caller passes nothing.
        int page = getIntent().getIntExtra("page", 0);
        vpTranslate = findViewById(R.id.vp_translate);
        slidingTab = findViewById(R.id.sliding_tab);
        tvEdit = findViewById(R.id.tv_edit);
        cbCheck = findViewById(R.id.cb_check);
        tvDelete = findViewById(R.id.tv_delete);
        llAll = findViewById(R.id.ll_all);

        SimpleFragmentPagerAdapter mAdapter = new SimpleFragmentPagerAdapter(this, getSupportFragmentManager());
        fragments = new ArrayList<>();
        DownloadFragment translateingFragment = DownloadFragment.getInstance(accountId);
        // The first page carries the callback from the start; page changes move it.
        translateingFragment.setOnSelectCountListener(onSelectCountListener);
        fragments.add(translateingFragment);
        fragments.add(UploadFragment.getInstance(accountId));

        mAdapter.setFragments(new ArrayList<>(fragments));
        mAdapter.setTitles(titles);
        vpTranslate.setAdapter(mAdapter);
        // With only two pages the limit keeps the other page retained at all times.
        vpTranslate.setOffscreenPageLimit(2);
        slidingTab.setShouldExpand(true);
        slidingTab.setIndicatorinFollowerTv(true);
        slidingTab.setViewPager(vpTranslate);
        slidingTab.setTabBackground(R.color.bg_color);


        // Registered before setCurrentItem(page) so that opening on page 1 fires onPageSelected
        // and moves the callback onto the upload page. Opening on page 0 fires nothing and keeps
        // the initial wiring.
        vpTranslate.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (SelectFragment f : fragments) {
                    f.setOnSelectCountListener(null);
                }
                SelectFragment f = fragments.get(position);
                int selectCount = f.getSelectCount();
                int count = f.getCount();
                f.setOnSelectCountListener(onSelectCountListener);
                cbCheck.setChecked(selectCount != 0 && count == selectCount);
                tvDelete.setEnabled(selectCount != 0);
                // Example: 2 selected gives the formatted label with 2, and 0 selected gives it
                // with 0 while the button stays disabled; only a negative count falls back to the
                // plain label.
                if (selectCount >= 0) {
                    tvDelete.setText(getString(R.string.cloud_disk_delete_xx, selectCount));
                } else {
                    tvDelete.setText(R.string.delete);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager clamps an index outside its adapter's range to the first or last page.
        vpTranslate.setCurrentItem(page);

        // Click events fire only from user taps, so updating the box from the callbacks does not
        // change the page's selection.
        cbCheck.setOnClickListener(v -> {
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
            // Both tabs share one confirmation text, unlike a per-page prompt.
            MessageDialog messageDialog = new MessageDialog(this, getString(R.string.whether_to_confirm_deletion_of_selected_tasks));
            messageDialog.setBtn1ClickListener(v1 -> {
                // Acts on the tab current at confirmation time, then drops every page out of
                // selection mode.
                fragments.get(vpTranslate.getCurrentItem()).operation();
                isEdit = false;
                setEditState(false);
            });
            messageDialog.show();
        }
    }

    /**
     * The new mode goes to all pages so switching tabs never leaves one page still selectable.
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
     * Same rules as onPageSelected, so selection changes and page switches leave the bar in
     * identical states.
     */
    OnSelectCountListener onSelectCountListener = new OnSelectCountListener() {
        @Override
        public void onSelectCount(int selectCount, int total) {
            cbCheck.setChecked(selectCount != 0 && selectCount == total);
            tvDelete.setEnabled(selectCount != 0);
            if (selectCount >= 0) {
                tvDelete.setText(getString(R.string.cloud_disk_delete_xx, selectCount));
            } else {
                tvDelete.setText(R.string.delete);
            }
        }
    };
}
