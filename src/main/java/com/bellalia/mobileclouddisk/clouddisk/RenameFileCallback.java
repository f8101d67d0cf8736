/*
 * Handles the rename response. On result code 1, it copies the server's name and suffix into the
 * existing CloudDiskFileInfo, redraws that row through the adapter, shows a success toast and
 * closes the name dialog. Other codes and network failures only show a toast, leaving the dialog
 * open.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.dialog.EditTextDialog;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

class RenameFileCallback extends SimpleResponseCallback<CloudDiskFileInfo> {
    final CloudDiskFileActivity fileActivity;
    final CloudDiskFileInfo fileInfo;
    final EditTextDialog dialog;

    RenameFileCallback(CloudDiskFileActivity fileActivity, CloudDiskFileInfo cloudDiskFileInfo, EditTextDialog editTextDialog) {
        this.fileActivity = fileActivity;
        this.fileInfo = cloudDiskFileInfo;
        this.dialog = editTextDialog;
    }

    public void onSuccessful(String body, ResponseBean<CloudDiskFileInfo> responseBean) {
        if (responseBean.resultCode == 1) {
            // Only name and suffix come from the response. All other fields of the local object
            // are kept, so the adapter updates the same entry rather than replacing it.
            this.fileInfo.setName(responseBean.data.getName());
            this.fileInfo.setSuffix(responseBean.data.getSuffix());
            this.fileActivity.fileAdapter.update(this.fileInfo);
            IconToast.showSuccess(this.fileActivity.mThis, Util.getString(R.string.edit_completed));
            this.dialog.dismiss();
            return;
        }
        IconToast.showFail(this.fileActivity.mThis, responseBean.resultMsg);
    }

    public void onFailure(int code, String msg, String body, ResponseBean<CloudDiskFileInfo> responseBean) {
        IconToast.showWarn(this.fileActivity.mThis, msg);
    }
}
