package com.bellalia.imsdk.activities;

/**
 * The screen that EmojiReplyUserListActivity.openUI starts (the only line that names it; nothing calls openUI). Its
 * callers give no extras and use no member, so it is the bare screen type: what it would list is not known here.
 */
public class ApplyToGroupListActivity extends ImBaseActivity {
}
