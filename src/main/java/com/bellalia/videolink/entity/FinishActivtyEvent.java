package com.bellalia.videolink.entity;

/**
 * 通知结束页面的事件
 */
public class FinishActivtyEvent {
}
