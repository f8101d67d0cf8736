package com.bellalia.common;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments: showDialog/dismissDialog open and close the host activity's loading dialog. */
public class BellaliaBaseFragment extends Fragment {

    public void showDialog() {
        if (getActivity() instanceof BellaLiaBaseActivity) {
            ((BellaLiaBaseActivity) getActivity()).showDilog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BellaLiaBaseActivity) {
            ((BellaLiaBaseActivity) getActivity()).dismissDialog();
        }
    }
}
