/*
 * Wraps a Dialog showing one status line for a screen-cast flow, with a transparent background and
 * fixed size. The stage methods only swap that text among searching, connecting, network setup and
 * success. Touching outside does not close it.
 */
package com.bellalia.cast.screen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.cast.screen.R;
import com.bellalia.common.utils.CommonUtils;

public class LoadingDialog {

    private Dialog dialog;
    private TextView tvState;
    public LoadingDialog(Activity activity){
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Runs on every key event, down and up alike and the back key included, so any key press
        // dismisses the dialog and finishes the owning activity; returning false still lets
        // default key handling run.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            dismiss();
            activity.finish();
            return false;
        });
        View contentView = View.inflate(activity, R.layout.dialog_loading, null);

        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        if (window != null){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A fixed 270 x 214 dp size, converted to pixels for the screen density.
            layoutParams.width = CommonUtils.dip2px(activity, 270f);
            layoutParams.height = CommonUtils.dip2px(activity, 214f);
            window.setAttributes(layoutParams);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        tvState = (TextView) contentView.findViewById(R.id.tv_state);

    }


    public void findDevices(){
        tvState.setText("正在搜索设备");
    }

    public void connectDevices(){
        tvState.setText("正在连接设备");
    }

    public void settingNetwork(){
        tvState.setText("正在配置网络设置");
    }

    public void success(){
        tvState.setText("投屏成功");
    }

    public void show(){
        // Guarded so repeated calls while the dialog is already visible do nothing.
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
