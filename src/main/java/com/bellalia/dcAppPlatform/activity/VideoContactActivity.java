/*
 * Hosts CompanyCenterFragment in the container view, adding it with a fade animation when the
 * screen is first created.
 */
package com.bellalia.dcAppPlatform.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bellalia.appalatform.R;
import com.bellalia.dcAppPlatform.fragment.CompanyCenterFragment;
import com.bellalia.dccommonlib.app.BaseActivity;

public class VideoContactActivity extends BaseActivity {
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmc_videocontactactivity);
        fragmentManager = getSupportFragmentManager();
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            CompanyCenterFragment vedioFragment = new CompanyCenterFragment();
            transaction.add(R.id.container, vedioFragment);
            // Commits even if state was already saved, accepting that the add can then be lost
            // instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

}
