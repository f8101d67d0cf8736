package com.bellalia.mobileclouddisk.clouddisk.entity.event;

import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;

/**
 * Posted on EventBus when a cloud file changes, so that open folder screens follow: type 0 moved
 * (reload, with the old parent and the target folder), 1 removed, 2 added, 3 updated.
 */
public class OperationFileEvent {
    private final int type;
    private final CloudDiskFileInfo fileInfo;
    private String targetId;

    public OperationFileEvent(int type, CloudDiskFileInfo fileInfo) {
        this.type = type;
        this.fileInfo = fileInfo;
    }

    /**
     * A move: the file still carries its old parent (oldParentId), so the screens of both the
     * folder it left and targetId match.
     */
    public OperationFileEvent(int type, CloudDiskFileInfo fileInfo, String oldParentId, String targetId) {
        this.type = type;
        this.fileInfo = fileInfo;
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public CloudDiskFileInfo getFileInfo() {
        return fileInfo;
    }

    public String getTargetId() {
        return targetId;
    }
}
