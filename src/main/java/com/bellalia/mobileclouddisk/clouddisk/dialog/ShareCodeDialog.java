/*
 * Displays a file's share code in a fixed 315 by 360 dp dialog with the file's icon, name, expiry
 * and a copy button. It extends LoadingDialog but builds its own inner Dialog from
 * dialog_share_code, and the show and dismiss overrides act only on that inner dialog.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.mobileclouddisk.clouddisk.view.CustomToastUtil;

public class ShareCodeDialog extends LoadingDialog {
    private View view;
    private Context mContext;
    private Dialog dialog;
    private ImageView ivClose;
    private TextView tvFileName;
    private ImageView ivFileIcon;
    private TextView tvCode;
    private TextView tvCopy;
    private TextView tvTime;

    public ShareCodeDialog(Context context, FileShareInfo info) {
        super(context);
        view = View.inflate(context, R.layout.dialog_share_code, null);
        mContext = context;
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);//去除阴影
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = Util.dipToPx(315);
            layoutParams.height = Util.dipToPx(360);
            window.setAttributes(layoutParams);
        }

        ivClose = view.findViewById(R.id.iv_close);
        tvFileName = view.findViewById(R.id.tv_file_name);
        ivFileIcon = view.findViewById(R.id.iv_file_icon);
        View view2 = view.findViewById(R.id.view2);
        view2.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        tvCode = view.findViewById(R.id.tv_code);
        tvCopy = view.findViewById(R.id.tv_copy);
        tvTime = view.findViewById(R.id.tv_time);


        ivClose.setOnClickListener(view -> {
            dismiss();
        });

        info.showLogo(ivFileIcon);
        tvFileName.setText(info.getFileName());
        // Each character is followed by a space and the trailing space is trimmed, so "AB12"
        // displays as "A B 1 2".
        tvCode.setText(info.getShareCode().replaceAll("(.)", "$1 ").trim());
        tvCopy.setOnClickListener(view -> {
            // The toast reflects whether Util.copy succeeded, and the dialog closes either way.
            // What is copied is getShareText, not just the code shown on screen.
            CustomToastUtil.showToast(mContext, mContext.getString(Util.copy(info.getShareText()) ? R.string.share_code_already_copy : R.string.copy_failed));
            dismiss();
        });
        // An expire time of 0 means the share never expires; any other value is formatted as a
        // date and time.
        if (info.getExpireTime() == 0) {
            tvTime.setText(mContext.getString(R.string.permanent));
        } else {
            tvTime.setText(mContext.getString(R.string.expire_time_xx, TimeUtils.long_to_yMdHm_str(info.getExpireTime())));
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
