package com.bellalia.mobileclouddisk.clouddisk.adapter;

/**
 * 定义标示，通知activity将holder传过来
 */
public interface IClickViewHolder {
}
