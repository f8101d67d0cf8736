package com.bellalia.yiyaorenProfessionLibrary.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;

public class RefuseApplyReasonActivity extends BigEditViewUI {

    /**
     * Maximum reason length in characters; the counter shows how many are left.
     */
    private int numberLimit = 25;
    private String auditingId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first, because initView shows the title it sets.
        initData();
        initView();
        initClick();
    }

    private void initData() {
        title = getString(R.string.yyr_pl_add_reason_refuse_str);
        auditingId = getIntent().getStringExtra("auditing_id");
    }

    private void initView() {
        ui_my_introduce_title.setText(title);
        ui_my_introduce_zishu.setVisibility(View.VISIBLE);

        ui_my_introduce_zishu.setText("" + numberLimit);
        ui_my_introduce_button_ok.setVisibility(View.GONE);
        ui_my_introduce_button_sumbit.setVisibility(View.VISIBLE);
        ui_my_introduce_button_sumbit.setText(getString(R.string.yyr_pl_sure));

        // Text already in the editor starts the counter at the remaining count, e.g. 10 characters
        // show 15.
        String text = ui_my_introduce_editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            int length = numberLimit - text.length();
            ui_my_introduce_zishu.setText(String.valueOf(length));
        }


    }


    private void initClick() {
        ui_my_introduce_button_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a prompt and input over the limit shows the limit message with
                // 25. Only input within the limit is submitted. Length counts UTF-16 chars.
                text = ui_my_introduce_editText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(mThis, getString(R.string.yyr_pl_union_please_input_content));
                } else if (text.length() > numberLimit) {
                    ToastUtil.showToast(mThis, String.format(getString(R.string.yyr_pl_number_limit_str), numberLimit));
                } else {
                    operationApply(text);
                }
            }
        });
        ui_my_introduce_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing past the limit is not blocked: 30 characters show -5 in red, and the
                // submit check enforces the limit.
                int length = numberLimit - charSequence.length();
                ui_my_introduce_zishu.setText(String.valueOf(length));
                if (length >= 0) {
                    ui_my_introduce_zishu.setTextColor(getResources().getColor(R.color.gray_aaaaaa));
                } else {
                    ui_my_introduce_zishu.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 拒绝申请：提示已拒绝，返回结果并关闭页面
     */
    private void operationApply(String reason) {
        // Only RESULT_OK goes back to the caller; the intent carries no data.
        ProgressDialogUtil.show(mDialog);

        ToastUtil.showToast(mThis, getString(R.string.yyr_pl_refused_str));
        setResult(RESULT_OK);
        finish();

    }

}
