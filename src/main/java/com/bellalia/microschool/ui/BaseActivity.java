package com.bellalia.microschool.ui;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Base of the module's plain screens. The progress dialog (mDialog, showDilog, dismissDialog),
 * mThis and the status bar helpers come from the app's BellaLiaBaseActivity, which
 * WXTDialogUtils also expects of these screens.
 */
public class BaseActivity extends BellaLiaBaseActivity {
}
