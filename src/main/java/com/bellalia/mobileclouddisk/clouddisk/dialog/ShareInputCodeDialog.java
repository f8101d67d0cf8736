/*
 * Asks for a four-character share code and saves the shared resource into the given account. Typed
 * characters are mirrored, uppercased, one per box into four TextViews, and the get-file button is
 * enabled only at exactly four characters. Pressing it posts the uppercased code and account id to
 * the save-by-code endpoint while LoadingDialog's progress indicator is shown, and on success the
 * registered listener receives the saved file info. Like ShareCodeDialog, it extends LoadingDialog
 * but shows its content in its own inner Dialog.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.HashMap;

public class ShareInputCodeDialog extends LoadingDialog {
    private Context mContext;
    private View view;
    private Dialog dialog;
    private ImageView ivClose;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView etCode;
    private TextView tvGetFile;
    private String accountId;

    /**
     * Set this before a save completes; with no listener, a successful save neither notifies
     * anyone nor closes the dialog.
     */
    public void setOnGetFileSuccessListener(OnGetFileSuccessListener onGetFileSuccessListener) {
        this.onGetFileSuccessListener = onGetFileSuccessListener;
    }

    private OnGetFileSuccessListener onGetFileSuccessListener;

    public ShareInputCodeDialog(Context context, String accountId) {
        super(context);
        mContext = context;
        this.accountId = accountId;
        view = View.inflate(context, R.layout.dialog_share_input_code, null);
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        // Touches outside the dialog do not close it, so a stray tap does not discard a half-typed
        // code.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);//去除阴影
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = Util.dipToPx(315);
            layoutParams.height = Util.dipToPx(280);
            window.setAttributes(layoutParams);
        }

        ivClose = view.findViewById(R.id.iv_close);


        ivClose.setOnClickListener(view -> {
            dismiss();
        });


        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        tv4 = view.findViewById(R.id.tv4);
        etCode = view.findViewById(R.id.et_code);
        tvGetFile = view.findViewById(R.id.tv_get_file);
        TextView[] tvs = {tv1, tv2, tv3, tv4};
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each change rewrites all four boxes from the full text: typing "ab" gives A, B
                // and two empty boxes, and deleting back to "a" clears the second. Characters past
                // the fourth are not shown and leave the button disabled.
                int length = charSequence.length();
                for (int j = 0; j < tvs.length; j++) {
                    tvs[j].setText(j < length ? String.valueOf(charSequence.charAt(j)).toUpperCase() : "");

                }
                tvGetFile.setEnabled(charSequence.length() == 4);
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvGetFile.setOnClickListener(view -> {
            // The code is uppercased again here, so the request matches what the boxes show
            // whatever case was typed.
            getFile(etCode.getText().toString().toUpperCase());

        });

    }

    private void getFile(String code) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("shareCode", code);
        stringStringHashMap.put("targetAccountId", accountId);

        // The progress indicator shown here is hidden in onFinish after either outcome.
        showDilog();
        DcNet.with(context).doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/shareResource/saveShareResourceByCode").setMethod(RequestBean.Method.POST).putParamJson(JSON.toJSONString(stringStringHashMap)), new SimpleResponseCallback<CloudDiskFileInfo>() {
            @Override
            public void onSuccessful(String body, ResponseBean<CloudDiskFileInfo> responseBean) {
                // resultCode 1 is success; otherwise the server message is shown and the dialog
                // stays open for another attempt.
                if (responseBean.resultCode == 1) {
                    if (onGetFileSuccessListener!=null){
                        onGetFileSuccessListener.onSuccess(responseBean.data);
                        dismiss();
                    }
                } else {
                    IconToast.showFail(context,responseBean.resultMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<CloudDiskFileInfo> responseBean) {
                IconToast.showWarn(context, responseBean.resultMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }

    public void show() {
        dialog.show();
        // The field is made focusable and focused right after show, and the keyboard is opened 100
        // ms later through Util.runUiThread rather than in the same call.
        etCode.setFocusable(true);
        etCode.setFocusableInTouchMode(true);
        etCode.requestFocus();
        Util.runUiThread(() -> Util.showKeyboard(etCode), 100L);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void showSaveDialog(String code) {
        SaveFileDialog saveFileDialog = new SaveFileDialog(mContext, code.toUpperCase(), accountId);
        saveFileDialog.show();
        saveFileDialog.setCanceledOnTouchOutside(false);
        dismiss();
    }


    /**
     * Receives the CloudDiskFileInfo returned by a successful save request.
     */
    public interface OnGetFileSuccessListener {
        void onSuccess(CloudDiskFileInfo info);
    }
}
