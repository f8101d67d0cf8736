package com.bellalia.microschool.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.microschool.R;

/**
 * Base of the module's plain screens. The progress dialog (mDialog, showDilog, dismissDialog),
 * mThis and the status bar helpers come from the app's BellaLiaBaseActivity, which
 * WXTDialogUtils also expects of these screens.
 */
public class BaseActivity extends BellaLiaBaseActivity {

    /** A screen built in code, under the module's title bar: 返回 (which finishes it) and the title. */
    protected void setContentView(View content, String title) {
        LinearLayout page = (LinearLayout) getLayoutInflater().inflate(R.layout.wxt_title_bar, null);
        ((TextView) page.findViewById(R.id.title)).setText(title);
        page.findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }
}
