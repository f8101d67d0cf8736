/*
 * Lets the user write a message about a meeting and send it to the server. The send button is
 * enabled only while the input is non-empty. A click posts the text together with the "meetingNum"
 * intent extra; on success it shows a toast and closes the screen. The listeners are attached in
 * initListener and use the views found in initView, so initView must have run first.
 */
package com.bellalia.videolink.activity.me;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class LeaveMessageActivity extends BaseTitleActivity {
    private EditText etMsg;
    private TextView tvSend;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_leave_message);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setBackStr(R.string.leave_a_message);
        etMsg = findViewById(R.id.et_msg);
        tvSend = findViewById(R.id.tv_send);
    }

    @Override
    protected void initListener() {
        super.initListener();
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, including text that is only whitespace, enables sending; the
                // state before the first edit comes from the layout.
                tvSend.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvSend.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            // The text is sent as typed, without trimming.
            params.put("leaveWordContent", etMsg.getText().toString());
            params.put("meetingNumber", getIntent().getStringExtra("meetingNum"));
            OkHttpUtils.post(mThis, "/meeting/videocomm/app/meetingRoomUpgradeLeaveWord").upJson(params)
                    .execute(new LoadingCommonCallBack<Object>(mThis) {
                        @Override
                        public void onSuccess(Object result, int errCode, String errMsg) {
                            ToastUtils.showToast(mThis, getString(R.string.sent_successfully));
                            finish();
                        }
                    });
        });
    }
}
