package com.bellalia.imsdk.entity.event;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;

/** A file was picked for sending. */
public class FilePickEvent {
    public CloudDiskFileInfo file;

    public FilePickEvent(CloudDiskFileInfo file) {
        this.file = file;
    }
}
