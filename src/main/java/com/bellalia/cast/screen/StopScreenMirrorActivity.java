/*
 * Shows a confirm dialog as soon as it is created: confirming stops screen mirroring through the
 * BelneNex API and then finishes, while cancelling only finishes.
 */
package com.bellalia.cast.screen;

import android.os.Bundle;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.belnenex.api.BelneNexAPI;

public class StopScreenMirrorActivity extends BellaLiaBaseActivity {

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 确定 labels button 1 and 取消 labels button 2, so the first listener below is the confirm
        // path.
        MessageDialog dialog = new MessageDialog(this, "确定", "取消", "是否要停止投屏");
        dialog.setBtn1ClickListener(v -> {
            // 停止投屏
            BelneNexAPI.init(getApplicationContext()).screen().stopScreenMirror(mThis);
            // 结束页面
            finish();
        });
        dialog.setBtn2ClickListener(v -> {
            finish();
        });
        dialog.show();

        // Runs after show, applying the light full-screen status bar mode behind the dialog.
        StatusBarUtil.setStatusBarModeLightFullScreen(this, false);
    }

}
