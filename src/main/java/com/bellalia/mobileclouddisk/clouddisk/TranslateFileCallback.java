/*
 * Handles the submit-for-translation response. Code 1 counts one more task and refreshes the task
 * badge, code 99 shows resultMsg in a warning dialog instead of a toast, other codes show a
 * failure toast, and network failures show a warning toast.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

class TranslateFileCallback extends SimpleResponseCallback<String> {
    final CloudDiskFileActivity fileActivity;

    TranslateFileCallback(CloudDiskFileActivity fileActivity) {
        this.fileActivity = fileActivity;
    }

    public void onSuccessful(String body, ResponseBean<String> responseBean) {
        if (responseBean.resultCode == 1) {
            IconToast.showSuccess(this.fileActivity.mThis, Util.getString(R.string.submitted_for_translation));
            // Success increments transmissionCount, not translateCount. The badge shows their sum:
            // with translateCount 2 and transmissionCount 3, a success makes it 4 and the badge 6.
            this.fileActivity.transmissionCount++;
            this.fileActivity.setTaskMarkNum(this.fileActivity.translateCount + this.fileActivity.transmissionCount);
        } else if (responseBean.resultCode == 99) {
            this.fileActivity.showWarnDialog(responseBean.resultMsg);
        } else {
            IconToast.showFail(this.fileActivity.mThis, responseBean.resultMsg);
        }
    }

    public void onFailure(int code, String msg, String body, ResponseBean<String> responseBean) {
        IconToast.showWarn(this.fileActivity.mThis, msg);
    }
}
