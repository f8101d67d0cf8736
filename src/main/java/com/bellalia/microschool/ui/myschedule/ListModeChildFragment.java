/*
 * Empty Fragment subclass with no members of its own.
 */
package com.bellalia.microschool.ui.myschedule;

import androidx.fragment.app.Fragment;

public class ListModeChildFragment extends Fragment {
}
