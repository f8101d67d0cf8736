/*
 * Swaps fragments inside a container with hide and show instead of replace, so fragments that were
 * hidden stay added and keep their state. The tag of the last fragment shown is kept in
 * curFragTag. That tag is written to the saved-state bundle and read back on restore, so after
 * recreation a subclass can find the current fragment again through getFragment. Subclasses also
 * share a back handler for the title bar and a clipboard check that runs each time the window
 * gains focus.
 */
package com.bellalia.videolink.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.Logger;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

public class BaseActivity extends BellaLiaBaseActivity {
    public ViewHolder mHolder;
    public String curFragTag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = findViewById(android.R.id.content);
        mHolder = ViewHolder.get(mThis, contentView);
    }


    /**
     * 切换显示不同的fragment
     *
     * @param hideFragment
     * @param showFragment
     */
    public void changeFragment(int container, Fragment hideFragment, Fragment showFragment, String tag) {
        // Returns early when both arguments are the same object, including both null, so no empty
        // transaction is committed; curFragTag is then left unchanged.
        if (hideFragment == showFragment) {
            return;
        }
        FragmentManager manger = this.getSupportFragmentManager();
        FragmentTransaction transaction = manger.beginTransaction();
        // 隐藏当前的fragment
        if (hideFragment != null && hideFragment.isAdded()) {
            transaction.hide(hideFragment);
        }
        if (showFragment != null) {
            // 显示下一个fragment
            if (!showFragment.isAdded()) {
                // A fragment is added only the first time it is shown, so each fragment stays a
                // single instance and later calls just show it again.
                transaction.add(container, showFragment, tag);
            }
            transaction.show(showFragment);
        }
        // Commits even after state has been saved, at the risk of losing this change on
        // recreation; curFragTag is set either way, including when showFragment is null.
        transaction.commitAllowingStateLoss();
        curFragTag = tag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("curFragTag", curFragTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing or empty tag keeps whatever curFragTag already holds.
        String tag = savedInstanceState.getString("curFragTag", "");
        if (!TextUtils.isEmpty(tag)) {
            curFragTag = tag;
        }
    }


    public Fragment getFragment(String tag) {

        FragmentManager manger = this.getSupportFragmentManager();
        return manger.findFragmentByTag(tag);
    }

    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.e("BaseActivity", getClass().getName() + "  onWindowFocusChanged  " + hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, for example on returning from another app, not only at
            // start-up.
            VideoLinkUtils.checkClipboard(this);
        }
    }



}
