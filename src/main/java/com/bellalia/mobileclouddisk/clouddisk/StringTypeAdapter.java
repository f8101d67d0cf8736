/*
 * Keeps a CloudDiskFileActivity reference and adds no behaviour to RequestBean.TypeAdapter for
 * String.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import com.bellalia.net.bean.RequestBean;

class StringTypeAdapter extends RequestBean.TypeAdapter<String> {
    final CloudDiskFileActivity fileActivity;

    StringTypeAdapter(CloudDiskFileActivity fileActivity) {
        this.fileActivity = fileActivity;
    }
}
