/*
 * Shows the chat session list in a SessionListViewV2, with an empty view taken from the
 * appalatform module's resources. The list redraws through updateView on every resume, so changes
 * made elsewhere appear when the user comes back to it.
 */
package com.bellalia.videolink.activity.meeting;

import android.os.Bundle;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.videolink.im.view.SessionListViewV2;

public class NotifyChatListActivity extends BaseActivity {
    private SessionListViewV2 lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_chat_list);
        lv = (SessionListViewV2) mHolder.getView(R.id.lv);
        lv.setEmptyView(mHolder.getView(com.bellalia.appalatform.R.id.tv_empty));
    }
    @Override
    protected void onResume() {
        super.onResume();
        lv.updateView();
    }

}
