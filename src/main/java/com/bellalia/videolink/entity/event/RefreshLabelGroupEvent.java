package com.bellalia.videolink.entity.event;

/***
 * 刷新标签、分组事件
 *
 */
public class RefreshLabelGroupEvent {
}
