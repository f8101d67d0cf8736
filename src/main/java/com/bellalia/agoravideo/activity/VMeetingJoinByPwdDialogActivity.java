/*
 * Asks for a meeting password in a dialog that cannot be cancelled, and uses it to join the
 * meeting passed in the intent. Before sending anything, checkPwd requires exactly four
 * characters. It then posts the password and the meeting id to the server. If the server accepts
 * it, the activity either forwards to DialogApplyOutCompanyActivity with the same extras or joins
 * through VMeetingUtils.joinRoomV3. Otherwise a warning line under the input is shown. Dismissing
 * the dialog finishes the activity, so every path that closes the dialog also ends the screen.
 */
package com.bellalia.agoravideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.ConfirmJoinPwdInfoVO;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;

import java.util.HashMap;

public class VMeetingJoinByPwdDialogActivity extends ImBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Read from the "classId" extra, which carries the whole VMeetingInfoVO; its id is both the
     * meetingId sent to the server and the room passed to joinMeeting.
     */
    VMeetingInfoVO mInfo;

    /**
     * Kept so checkPwd and the network callbacks can read the input field and dismiss the dialog,
     * which in turn finishes the activity.
     */
    private Dialog mPwdDialog;
    private TextView tvWarn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // let the window extend beyond the screen decorations on Android 4.4 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        mInfo = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");

        final Dialog dialog = new Dialog(mThis, R.style.DimDialog);
        dialog.setContentView(R.layout.dialog_vmeeting_join_by_pwd);

        // The close button, a server-accepted forward and both outcomes of joinMeeting all end
        // here, because the dismiss listener below calls finish.
        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> checkPwd());
        dialog.setOnDismissListener(dialog1 -> finish());
        // Back presses and outside touches cannot dismiss it, so the activity stays alive until
        // one of the explicit dismiss paths runs.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        mPwdDialog = dialog;

        tvWarn = mPwdDialog.findViewById(R.id.tv_warn);

        final EditText et = mPwdDialog.findViewById(R.id.et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides a warning left by an earlier failed attempt.
                tvWarn.setVisibility(View.GONE);
            }
        });
    }

    private void checkPwd() {
        EditText et = mPwdDialog.findViewById(R.id.et);
        final String text = et.getText().toString().trim();
        // The text is trimmed first, so " 1234 " passes as "1234", while "123" or "12345" show the
        // warning without a request.
        if (TextUtils.isEmpty(text) || text.length() != 4) {
            tvWarn.setVisibility(View.VISIBLE);
            tvWarn.setText(R.string.vmeeting_join_by_pwd_warn);
            return;
        }

        // The inherited mDialog stays visible while the request is in flight and is closed in
        // onDone.
        mDialog.show();

        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // UI updates are skipped once the activity is finishing.
                if (isFinishing()) {
                    return;
                }

                ConfirmJoinPwdInfoVO res = JSON.parseObject(result, ConfirmJoinPwdInfoVO.class);
                // Only confirmStatus 1 counts as accepted; any other value shows a fixed warning
                // text.
                if (res.confirmStatus == 1) {
                    if (getIntent().getBooleanExtra("extra_apply_out_company", false)) {
                        // All original extras, including the meeting info, are passed on before
                        // this dialog is dismissed and the activity finishes.
                        startActivity(new Intent(mThis, DialogApplyOutCompanyActivity.class).putExtras(getIntent()));
                        mPwdDialog.dismiss();
                    } else {
                        // The password dialog stays open here until joinMeeting's callback
                        // dismisses it.
                        joinMeeting(mInfo.id);
                    }
                } else {
                    tvWarn.setVisibility(View.VISIBLE);
                    tvWarn.setText("密码错误");
                }
            }

            @Override
            public void onError(String errMsg) {
                if (isFinishing()) {
                    return;
                }

                tvWarn.setVisibility(View.VISIBLE);
                tvWarn.setText(errMsg);
            }

            @Override
            public void onDone() {
                // Runs without the isFinishing guard, so the progress dialog is closed whatever
                // the outcome.
                mDialog.dismiss();
            }
        };

        // POST whose JSON body holds joinPwd and meetingId.
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.makeUrl("meeting/v3/info/confirmJoinPwd"), listenerV2);
        HashMap<String, String> params = new HashMap<>();
        params.put("joinPwd", text);
        params.put("meetingId", mInfo.id);
        request.setJsonObject(params);

        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * Both outcomes dismiss the password dialog and so finish the activity; on error the message
     * is also shown as a toast.
     */
    private void joinMeeting(String info) {
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                mPwdDialog.dismiss();
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
                mPwdDialog.dismiss();
            }
        };

        VMeetingUtils.joinRoomV3(info, mThis, listenerV2);
    }

}
