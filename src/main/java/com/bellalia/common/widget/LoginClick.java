package com.bellalia.common.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.common.R;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.router.proxy.CommonPaths;

/**
 * Click listeners for actions that need a logged-in user.
 */
public class LoginClick {

    /**
     * A listener that, for a guest (a temporary user or no token), asks to log in and opens the
     * login screen on confirm; for a logged-in user it does nothing.
     */
    public static View.OnClickListener newClick(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcUser.CommonUser user = DcUserDB.getCommonUser();
                if (user.tempUser || TextUtils.isEmpty(user.token)) {
                    MessageDialog dialog = new MessageDialog(activity, activity.getString(R.string.common_login_first));
                    dialog.setBtn1Text(activity.getString(R.string.common_go_login));
                    dialog.setBtn1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonPaths.Activity_Login.create().start(activity);
                        }
                    });
                    dialog.show();
                }
            }
        };
    }
}
