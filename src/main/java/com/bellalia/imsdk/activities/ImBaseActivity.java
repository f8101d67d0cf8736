package com.bellalia.imsdk.activities;

import com.bellalia.common.BellaLiaBaseActivity;

/** Base of the IM and meeting screens. */
public class ImBaseActivity extends BellaLiaBaseActivity {
}
