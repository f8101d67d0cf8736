/*
 * Asks a user from outside the organisation to confirm before applying to join a meeting. openUi
 * sends the user to the password dialog when the meeting needs a password, and to this
 * confirmation screen otherwise, passing the same three extras either way. Confirming forwards the
 * meeting info and user name to VMeetingApplyJoinActivity and closes this screen, while cancelling
 * only closes it.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.common.utils.ViewUtils;
import com.bellalia.videolink.activity.BaseActivity;

/**
 * 到组织外申请加入会议
 */
public class DialogApplyOutCompanyActivity extends BaseActivity {

    /**
     * openUi sets this boolean extra to true whichever activity it starts.
     */
    public static final String EXTRA_APPLY_OUT_COMPANY = "extra_apply_out_company";

    public static void openUi(Context ctx, VMeetingInfoVO info, String extraId){
        Intent i;
        // An allowJoinPwd of exactly 1 picks the password dialog; any other value picks this
        // screen.
        if (info.allowJoinPwd == 1){//需要密码
            i = new Intent(ctx, VMeetingJoinByPwdDialogActivity.class);
        }else {
            i = new Intent(ctx, DialogApplyOutCompanyActivity.class);
        }
        // The meeting info goes under "classId" and extraId under "userName", the same keys the
        // confirm handler reads back.
        i.putExtra("classId", info)
                .putExtra("userName", extraId)
                .putExtra(EXTRA_APPLY_OUT_COMPANY, true);
        // A non-Activity context has no task to start into, so it needs the new-task flag.
        if (!(ctx instanceof Activity)){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_apply_out_company);
        ViewUtils.throttleFirst(findViewById(R.id.tv_cancel), clickCallback);
        ViewUtils.throttleFirst(findViewById(R.id.tv_confirm), clickCallback);
    }

    private final ViewUtils.ViewClickCallback clickCallback = v -> {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            finish();
        } else if (i == R.id.tv_confirm) {
            // Passes the extras that openUi stored on to the apply screen unchanged, then finishes
            // so that this dialog is not left behind it.
            VMeetingInfoVO info = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");
            String userName = getIntent().getStringExtra("userName");
            startActivity(new Intent(mThis, VMeetingApplyJoinActivity.class)
                    .putExtra("classId", info)
                    .putExtra("userName", userName)
            );
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
