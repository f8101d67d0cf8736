/*
 * Shows a dialog-styled Activity that can be started from any thread or class through openDialog,
 * which needs only Cts.getContext(). onCreate reads the message and type from the intent extras.
 * It decides whether the message is an upgrade link, and on that basis fills the title, the
 * content and either one button or a confirm/cancel pair.
 */
package com.bellalia.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.Cts;
import com.bellalia.common.R;

/**
 * App-wide alert shown as a dialog-styled screen, so it can be opened from anywhere without an
 * Activity at hand. Type TYPE_MESSAGE shows a server message with one button; type
 * TYPE_UPGRADE tells that this version cannot handle something, and when the message is a link
 * it offers to open it (the download page).
 */
public class DialogAlertActivity extends Activity {

    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_UPGRADE = 4;
    private static final String EXTRA_MSG = "msg";
    private static final String EXTRA_TYPE = "type";

    /**
     * Does nothing when Cts has no context yet. FLAG_ACTIVITY_NEW_TASK is required because the
     * context may not be an Activity.
     */
    public static void openDialog(String msg, int type) {
        Context context = Cts.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DialogAlertActivity.class);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_dialog);
        // Only the buttons close the dialog; a touch outside it does not.
        setFinishOnTouchOutside(false);
        final String msg = getIntent().getStringExtra(EXTRA_MSG);
        // A missing type falls back to TYPE_MESSAGE, and any type other than TYPE_UPGRADE gets the
        // plain message title.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MESSAGE);
        // An upgrade message that is not an http(s) URL is shown as text with a single "got it"
        // button, just like TYPE_MESSAGE.
        final boolean isLink = type == TYPE_UPGRADE && msg != null
                && (msg.startsWith("http://") || msg.startsWith("https://"));

        TextView title = findViewById(R.id.title);
        title.setText(type == TYPE_UPGRADE ? R.string.common_alert_upgrade_title : R.string.common_alert_title);
        title.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(isLink ? getString(R.string.common_alert_upgrade_msg) : msg);

        TextView sure = findViewById(R.id.sure);
        sure.setVisibility(View.VISIBLE);
        sure.setText(isLink ? R.string.common_alert_go_upgrade : R.string.common_alert_got_it);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLink) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // When no app can open the URL, startActivity is skipped to avoid
                    // ActivityNotFoundException, but the dialog still closes.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
        // The cancel button and its divider appear only in the link case; otherwise the confirm
        // button stands alone.
        if (isLink) {
            TextView cancel = findViewById(R.id.cancel);
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(R.string.common_dialog_cancel);
            findViewById(R.id.line_buttons).setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
