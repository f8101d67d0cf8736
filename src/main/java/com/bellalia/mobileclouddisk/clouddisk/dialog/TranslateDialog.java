/*
 * Shows a centered dialog for choosing a translation direction, Chinese to English or English to
 * Chinese, gated by how many translations the account has left. The constructor builds the view
 * with both direction buttons disabled and at once asks the server for the remaining count. A
 * successful reply passes through setTranslateCount, which enables the buttons and may show a
 * highlighted remaining-count notice. A click hands the direction string to the listener and
 * closes the dialog.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

public class TranslateDialog {

    /**
     * Read only when a button is clicked, so it may be set after construction; when null, a click
     * just closes the dialog.
     */
    private OnTranslateListener onTranslateListener;
    private Dialog dialog;
    private Context context;
    private View view;
    private TextView tvCnToEn, tvEnToCn, tvTranslateCount;

    public void setOnTranslateListener(OnTranslateListener onTranslateListener) {
        this.onTranslateListener = onTranslateListener;
    }

    public TranslateDialog(Context context, String accountId) {
        this.context = context;
        view = View.inflate(context, R.layout.dialog_translate, null);
        tvCnToEn = view.findViewById(R.id.tv_cn_to_en);
        tvEnToCn = view.findViewById(R.id.tv_en_to_cn);
        tvTranslateCount = view.findViewById(R.id.tv_translate_count);
        //设置初始可用值
        tvCnToEn.setAlpha(0.5f);
        tvCnToEn.setEnabled(false);
        tvEnToCn.setAlpha(0.5f);
        tvEnToCn.setEnabled(false);

        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed size of 285 by 270 dp, converted to pixels; when the window is null, the
            // sizing is skipped.
            params.width = Util.dipToPx(285);
            params.height = Util.dipToPx(270);
            window.setAttributes(params);
        }

        tvCnToEn.setOnClickListener(v -> {
            if (onTranslateListener != null) {
                // The direction string is the only data the listener gets; the other button sends
                // en_zh-cn.
                onTranslateListener.onTranslate("zh-cn_en");
            }
            dismiss();
        });
        tvEnToCn.setOnClickListener(v -> {
            if (onTranslateListener != null) {
                onTranslateListener.onTranslate("en_zh-cn");
            }
            dismiss();
        });
        // The request is asynchronous, so the dialog can already be showing with both buttons
        // disabled until this reply arrives. On a failed request, or a resultCode other than 1,
        // they stay disabled and only a toast appears.
        DcNet.with(context).doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/translate/getSurplusTranslateCount")
                .putParam("accountId", accountId), new SimpleResponseCallback<Integer>() {
            @Override
            public void onSuccessful(String tag, ResponseBean<Integer> bean) {
                if (bean.resultCode == 1) {
                    setTranslateCount(bean.data);
                } else {
                    IconToast.showFail(context, bean.resultMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<Integer> responseBean) {
                IconToast.showWarn(context, msg);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Example: a count of 3 shows the notice and enables both buttons. A count of 0 shows the
     * notice but leaves them disabled. A count of 12 hides the notice and enables them.
     */
    private void setTranslateCount(int count) {
        if (count < 10) {
            SpannableStringBuilder builder = new SpannableStringBuilder(Util.getString(R.string.translate_surplus, count));
            // Colors from index 7 up to just before the last character of the formatted resource
            // string, so these offsets depend on that string's wording.
            builder.setSpan(new ForegroundColorSpan(Util.getColor(R.color.color_e15442)), 7, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvTranslateCount.setText(builder);
            tvTranslateCount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the notice's space, so the layout does not shift.
            tvTranslateCount.setVisibility(View.INVISIBLE);
        }
        if (count <= 0) {
            tvCnToEn.setAlpha(0.5f);
            tvCnToEn.setEnabled(false);
            tvEnToCn.setAlpha(0.5f);
            tvEnToCn.setEnabled(false);
        } else {
            tvCnToEn.setAlpha(1f);
            tvCnToEn.setEnabled(true);
            tvEnToCn.setAlpha(1f);
            tvEnToCn.setEnabled(true);
        }
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnTranslateListener {
        void onTranslate(String type);
    }
}
