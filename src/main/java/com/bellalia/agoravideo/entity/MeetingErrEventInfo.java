/*
 * Describes one meeting error event: an action type, expected to be one of the ACTION_ constants,
 * plus session, user and meeting identifiers.
 */
package com.bellalia.agoravideo.entity;

public class MeetingErrEventInfo {
    /**
     * 视频上传错误及提示按钮事件
     */
    public static final String ACTION_FPS_UPLOAD_ERR = "fps_upload_error";
    /**
     * The retry and ignore actions belong to the two buttons of the fps upload error tip.
     */
    public static final String ACTION_FPS_UPLOAD_RETRY_BTN = "fps_upload_error_tip_retry_btn";
    public static final String ACTION_FPS_UPLOAD_IGNORE_BTN = "fps_upload_error_tip_ignore_btn";

    public String sid;//会场标识
    public String agoraUid;//用户本次会议的id
    public String userId; //用户在设备上的id
    public String meetingId; //会议ID
    public String meetingNumber; //会议号
    public String actionType; //事件类型
}
