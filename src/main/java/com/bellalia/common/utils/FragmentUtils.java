/*
 * Switches which fragment of a list is visible in one container, or swaps the container's content
 * for a single fragment; each call builds one transaction and commits it allowing state loss.
 */
package com.bellalia.common.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragmentUtils {

    /** Shows the fragment at index in the container (adding it the first time) and hides the others of the list. */
    public static void changeFragment(FragmentManager fm, int containerId, List<? extends Fragment> fragments, int index) {
        // A null list or an out-of-range index changes nothing and commits no transaction.
        if (fm == null || fragments == null || index < 0 || index >= fragments.size()) return;
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Null entries are skipped, so a list may hold fragments not yet created.
            if (f == null) continue;
            if (i == index) {
                // The tag is the list position, e.g. "2" for index 2, so an added fragment can be
                // looked up by its index.
                if (!f.isAdded()) ft.add(containerId, f, String.valueOf(i));
                ft.show(f);
            } else if (f.isAdded()) {
                ft.hide(f);
            }
        }
        // This commit still runs after the activity has saved its state; the change may then be
        // lost when that state is restored.
        ft.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, int containerId, Fragment fragment, String tag) {
        if (fm == null || fragment == null) return;
        // Replace removes whatever fragments the container holds before adding this one.
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
