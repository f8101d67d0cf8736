package com.bellalia.imsdk.activities;

/**
 * A screen that nothing in the app starts; it stays registered, so a host can start it. No caller gives extras or
 * uses a member, so it is the bare screen type: what it would list is not known here.
 */
public class ApplyToGroupListActivity extends ImBaseActivity {
}
