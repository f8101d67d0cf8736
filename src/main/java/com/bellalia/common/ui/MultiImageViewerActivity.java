/*
 * Builds its layout in code, with a black FrameLayout holding a ViewPager fed by GalleryAdapter
 * and a counter TextView at the bottom. onCreate clamps the requested start page and keeps the
 * counter in step through a page listener. showMenu saves the current page's URL through
 * CommonUtils.saveImg, but only after RequesPermission grants file access.
 */
package com.bellalia.common.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.common.R;
import com.bellalia.common.media.utils.CommonUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.widget.dialogfragment.BottomListDialogFragment;
import com.bellalia.common.widget.dialogfragment.DialogUtil;
import com.bellalia.common.widget.dialogfragment.ListItem;
import com.bellalia.imsdk.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images of extra "imageUrls", opened at extra "position", with a
 * "n/total" counter; extra "isLandScape" shows it in landscape. A tap on an image closes the
 * screen and a long press offers to save the image being shown (showMenu).
 */
public class MultiImageViewerActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private ArrayList<String> mImageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isLandScape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A missing extra becomes an empty list, so the size, the adapter and showMenu's bounds
        // check all work with zero images.
        mImageUrls = getIntent().getStringArrayListExtra("imageUrls");
        if (mImageUrls == null) {
            mImageUrls = new ArrayList<>();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        mViewPager = new ViewPager(this);
        // Gives the code-built pager a view id so its state can be saved and restored with the
        // Activity.
        mViewPager.setId(R.id.vp_multi_image);
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(this);
        indicator.setTextColor(0xFFFFFFFF);
        // Padding is 16dp converted to pixels. At density 2 it is 32px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // The total is captured once; the list is not changed after onCreate.
        final int total = mImageUrls.size();
        mViewPager.setAdapter(new GalleryAdapter(this, this, mImageUrls));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + total);
            }
        });
        // Clamps the start page into range. With 5 images and position 7 it becomes 4 and shows
        // "5/5". With 0 images, min(-1, p) is at most -1 and max gives 0.
        int position = Math.max(0, Math.min(total - 1, getIntent().getIntExtra("position", 0)));
        mViewPager.setCurrentItem(position, false);
        // Set directly because setCurrentItem may not call onPageSelected, for example for page 0.
        // An empty list shows no counter.
        indicator.setText(total == 0 ? "" : (position + 1) + "/" + total);
    }

    /**
     * Offers "保存到本地" for the image being shown; saving asks for storage access first.
     */
    public void showMenu() {
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem(getString(R.string.common_save_to_local), 1));
        // The menu has a single entry, so any item click means "save".
        DialogUtil.showBottomListDialog(this, items, new BottomListDialogFragment.OnListItemClickListener() {
            @Override
            public void onListItemClick(ListItem item) {
                RequesPermission.requsetFileRW(MultiImageViewerActivity.this, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean allGranted, boolean someDenied, boolean neverAskAgain) {
                        // The page is read when the permission result arrives rather than when the
                        // menu opened, and it is checked against the list size before use. Nothing
                        // is saved unless every requested permission is granted.
                        int current = mViewPager.getCurrentItem();
                        if (allGranted && current < mImageUrls.size()) {
                            CommonUtils.saveImg(MultiImageViewerActivity.this, mImageUrls.get(current));
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
