/*
 * Customer service dialog offering two actions, leaving a message or dialing a phone number, each
 * of which dismisses the dialog after starting its activity.
 */
package com.bellalia.videolink.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.me.LeaveMessageActivity;
import com.bellalia.videolink.utils.Utils;

public class ContactCustomerServiceDialog extends Dialog {
    private Context mContext;

    public ContactCustomerServiceDialog(Context context, final String meetingNum) {
        super(context);

        mContext = context;

        setContentView(R.layout.dialog_contact_customer_service);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Width is 325 dip converted to pixels; -2 is WRAP_CONTENT, so the height follows the
            // layout.
            window.setLayout(Utils.dipToPx(325), -2);
        }

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.tv_msg).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, LeaveMessageActivity.class);
            // The meeting number given to the constructor is forwarded under the key meetingNum.
            intent.putExtra("meetingNum", meetingNum);
            mContext.startActivity(intent);
            dismiss();
        });
        findViewById(R.id.tv_call).setOnClickListener(v -> {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "400-000-0000"));
            mContext.startActivity(intent);
            dismiss();
        });
    }
}
