package com.bellalia.common;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments: dismissDialog closes the host activity's loading dialog. */
public class BellaliaBaseFragment extends Fragment {

    public void dismissDialog() {
        if (getActivity() instanceof BellaLiaBaseActivity) {
            ((BellaLiaBaseActivity) getActivity()).dismissDialog();
        }
    }
}
