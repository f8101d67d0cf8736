package com.bellalia.mobileclouddisk.clouddisk;

import com.bellalia.net.bean.RequestBean;

/**
 * String type adapter bound to the activity; it adds no members.
 */
class CloudDiskFileActivity$14 extends RequestBean.TypeAdapter<String> {
    final CloudDiskFileActivity fileActivity;

    CloudDiskFileActivity$14(CloudDiskFileActivity fileActivity) {
        this.fileActivity = fileActivity;
    }
}
