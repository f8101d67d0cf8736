/*
 * Shows a single MessageFragment in R.id.container, chosen by index 0 of the fragments list
 * through FragmentUtils.changeFragment. Activity results are passed on to that fragment and to its
 * nested fragments through handleResult.
 */
package com.bellalia.yiyaorenim.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bellalia.common.utils.FragmentUtils;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

public class IMMessageActivity extends MumBaseActivity  {

    MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immessage);
        // The list holds just the message fragment, so index 0 on the next lines always selects
        // it.
        fragments = new ArrayList<>();
        messageFragment = new MessageFragment();
        fragments.add(messageFragment);
        FragmentUtils.changeFragment(getSupportFragmentManager(), R.id.container, fragments, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the message fragment after the activity's own handling in super.
        handleResult(messageFragment, requestCode, resultCode, data);
    }

    // Forwards the result to the fragment and, recursively, to its visible child fragments
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // A fragment that is null or hidden is skipped along with all of its children. For
        // example, a hidden child tab never gets the result.
        if (fragment != null && fragment.isVisible()) {
            fragment.onActivityResult(requestCode, resultCode, data);
            List<Fragment> innerFragments = fragment.getChildFragmentManager().getFragments();
            for (Fragment inner : innerFragments) {
                handleResult(inner, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Null until onCreate fills it in.
     */
    protected List<Fragment> fragments;

}
