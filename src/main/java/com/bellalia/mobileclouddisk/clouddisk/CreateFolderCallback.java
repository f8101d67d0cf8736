/*
 * Handles the create-folder response for CloudDiskFileActivity. On result code 1, the new folder
 * is inserted at the top of the file adapter, the list scrolls to it, the name dialog closes and a
 * success toast shows. Any other code leaves the name dialog open and shows resultMsg. onFinish
 * dismisses the activity's progress dialog.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.dialog.EditTextDialog;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

class CreateFolderCallback extends SimpleResponseCallback<CloudDiskFileInfo> {
    final CloudDiskFileActivity fileActivity;
    final EditTextDialog dialog;

    CreateFolderCallback(CloudDiskFileActivity fileActivity, EditTextDialog editTextDialog) {
        this.fileActivity = fileActivity;
        this.dialog = editTextDialog;
    }

    public void onSuccessful(String body, ResponseBean<CloudDiskFileInfo> responseBean) {
        if (responseBean.resultCode == 1) {
            CloudDiskFileInfo cloudDiskFileInfo = responseBean.data;
            // Inserting at 0 and then scrolling to 0 keeps the new folder visible, however far the
            // list was scrolled.
            this.fileActivity.fileAdapter.insert(0, cloudDiskFileInfo);
            this.fileActivity.recyclerView.scrollToPosition(0);
            this.dialog.dismiss();
            IconToast.showSuccess(this.fileActivity.mThis, Util.getString(R.string.create_success));
            return;
        }
        // The name dialog stays open here, so the entered name can be edited and sent again.
        IconToast.showFail(this.fileActivity.mThis, responseBean.resultMsg);
    }

    public void onFailure(int code, String msg, String body, ResponseBean<CloudDiskFileInfo> responseBean) {
        IconToast.showWarn(this.fileActivity.mThis, msg);
    }

    public void onFinish() {
        super.onFinish();
        this.fileActivity.dismissDialog();
    }
}
