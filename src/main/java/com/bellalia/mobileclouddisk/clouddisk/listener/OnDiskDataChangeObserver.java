package com.bellalia.mobileclouddisk.clouddisk.listener;

/**
 * 磁盘大小改变监听
 */
public interface OnDiskDataChangeObserver {

    /**
     * 已用空间
     * 总空间
     * @param useSpaceSize
     * @param spaceSize
     */
    void spaceSizeChange(long useSpaceSize, long spaceSize);
}
