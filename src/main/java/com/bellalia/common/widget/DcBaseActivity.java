package com.bellalia.common.widget;

import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Base of the search screens: a BellaLiaBaseActivity with a shorthand for finding views.
 */
public abstract class DcBaseActivity extends BellaLiaBaseActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }
}
