/*
 * Asks for an enrollment passphrase for the activity detail held by the hosting
 * WWHappyWelcomeActivity, in a full-width dialog that neither an outside touch nor the back key
 * closes. Confirm sends the activity id and the typed text to the verify endpoint behind a
 * progress dialog. A result code of "1" dismisses the dialog, any other code shows an error tip
 * and the server message, and a null response shows a failure toast. Cancel dismisses the dialog
 * and finishes the host activity.
 */
package com.bellalia.wwhappy.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.HappyActDetailResponse;
import com.bellalia.wwhappy.data.HappyActEnrollResponse;
import com.bellalia.wwhappy.utils.HappyConstants;

import bellalia.aspectjx.track.ViewTrack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *    desc   : 口令弹框
 */
public class WWHappyVerificationDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Taken from the host in onCreate; while it is null, confirm does nothing.
     */
    private HappyActDetailResponse.Data mDetailData;
    private TextView tvTips;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ClearEditText etInput;
    private ProgressDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        initProgressDialog();
        // The cast requires the host to be a WWHappyWelcomeActivity; any other host fails here
        // with a ClassCastException.
        mDetailData = ((WWHappyWelcomeActivity)getActivity()).getDetailData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentStartTimeTack.aspectOf().onCreateView(Factory.makeJP(onCreateViewPoint,this,this, new Object[]{inflater, container, savedInstanceState}));
        View view = inflater.inflate(R.layout.wwh_dialog_verification, container, false);
        tvTips = view.findViewById(R.id.tv_tips);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        etInput = view.findViewById(R.id.et_input);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        etInput.addTextChangedListener(this);

        //内容宽度占满屏幕
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The dialog already exists here, since the DialogFragment creates it through
        // onCreateDialog before inflating the view.
        Window window = getDialog().getWindow();
        // Starts from the current window attributes so that only the size and gravity set below
        // change.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        //透明背景，去掉白色窗体边框
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The two flags cover outside touches and cancel calls. The key listener swallows the back
        // key's down event so back does not close the dialog, and every other key event passes
        // through.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN)
                {
                    return true;
                }else
                {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickPoint,this,this,view);
        try {
            if (view.getId() == R.id.tv_cancel) {
                dismiss();
                // Cancelling leaves the host screen too, not only the dialog.
                getActivity().finish();
            } else if (view.getId() == R.id.tv_confirm) {
                //提交口令验证命令
                verifyCommand();
            }
        } finally {
            ViewTrack.aspectOf().onClick(point);
        }
    }

    private void initProgressDialog() {
        mDialog = new BellaliaProgressDialog(getActivity());
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 验证口令是否正确
     */
    private void verifyCommand() {
        // Without detail data there is no activity id to send, so confirm is silently ignored.
        if (mDetailData == null) {
            return;
        }
        final String command = etInput.getText().toString();
        if (TextUtils.isEmpty(command)) {
            // An empty input sends no request; only a toast is shown.
            ToastUtil.showToast(getActivity(), "请先输入报名口令");
            return;
        }
        // The keyboard is hidden before the spinner appears.
        UIHelper.hideSoftInput(getActivity(), etInput);
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().get()
                .put("actId", mDetailData.id)
                .put("command", command)
                .request(HappyConstants.getUrlHappyVerifyCommand(), HappyActEnrollResponse.class, new QuiclyHttpUtils.Callback<HappyActEnrollResponse>() {
                    @Override
                    public void call(boolean success, HappyActEnrollResponse entity, String msg) {
                        // The spinner is closed on every callback, before the result is checked.
                        ProgressDialogUtil.dismiss(mDialog);
                        if (null == entity) {
                            ToastUtil.showToast(getActivity(), "请求失败!");
                            return;
                        }
                        // Success is the string "1"; a null or any other result code counts as a
                        // wrong passphrase.
                        if (!"1".equals(entity.getResultCode())) {
                            tvTips.setText("口令输入错误，请检查");
                            ToastUtil.showToast(getActivity(), entity.getResultMsg());
                            return;
                        }
                        // Only the dialog closes on success; the host activity stays.
                        dismiss();
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the input puts the default prompt back over an error tip; typed text leaves the
        // tip as it is.
        if (s.length() == 0) {
            tvTips.setText(R.string.wwh_txt_input_command);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }




    private static JoinPoint.StaticPart onCreateViewPoint = null;
    private static JoinPoint.StaticPart onClickPoint = null;

    /**
     * Built once, at class load, for the onCreateView and onClick tracking calls above.
     */
    private static void initPoints() {
        Factory factory = new Factory("WWHappyVerificationDialog.java", WWHappyVerificationDialog.class);
        onCreateViewPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.bellalia.wwhappy.ui.WWHappyVerificationDialog", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 61);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.wwhappy.ui.WWHappyVerificationDialog", "android.view.View", "v", "", "void"), 99);
    }
    static {
        initPoints();
    }
}
