/*
 * Holds the relative request paths for group courseware calls and two small helpers. Callers
 * append "/"-separated path segments (group id, page, courseware id) to these paths.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import android.text.TextUtils;

public class CourseWareUrlConstants {

    /**
     * 群聊_课件配置
     */
    public static final String GROUP_CHAT_CONFIG = "circle-chat/doctorGroup/config";

    /**
     * 群聊_查询群课件列表
     */
    public static final String GROUP_CHAT_COURSEWARE_LIST = "circle-chat/courseware/list";

    /**
     * 群聊_群课件转发
     */
    public static final String GROUP_CHAT_TRANSFER_COURSE_WARE = "circle-chat/courseware/transfer";

    /**
     * 群聊_群课件详情
     */
    public static final String GROUP_CHAT_DETAIL_COURSE_WARE = "circle-chat/courseware/detail";

    /**
     * 群聊_新增群课件
     */
    public static final String GROUP_CHAT_ADD_COURSE_WARE = "circle-chat/courseware/add";

    /**
     * 群聊_群课件重命名
     */
    public static final String GROUP_CHAT_RENAME_COURSE_WARE = "circle-chat/courseware/reName";

    /**
     * 群聊_修改课件下载权限
     */
    public static final String GROUP_CHAT_SWITCH_PERMISSION = "circle-chat/courseware/downloadSwitch";

    /**
     * 群聊_群课件删除
     */
    public static final String GROUP_CHAT_DELETE_COURSE_WARE = "circle-chat/courseware/delete";

    /**
     * 群聊_群课件阅读次数
     */
    public static final String GROUP_CHAT_READ_COURSE_WARE = "circle-chat/courseware/read";

    /**
     * 群聊_群课件下载次数
     */
    public static final String GROUP_CHAT_DOWNLOAD_COURSE_WARE = "circle-chat/courseware/download";

    /**
     * Returns true when fewer than 500 ms have passed since clickTime. For example, a click 300 ms
     * ago gives true and one 600 ms ago gives false, so a caller can ignore the second tap.
     */
    public static boolean checkDoubleClick(long clickTime) {
        return System.currentTimeMillis() - clickTime < 500;
    }

    /**
     * A null model gives "". For example, name "notes " with suffix "pdf" gives "notes.pdf".
     */
    public static String appendFileType(GroupChatCourseWareModel model) {
        if (model == null) {
            return "";
        }
        if (!TextUtils.isEmpty(model.name) && !TextUtils.isEmpty(model.suffix)) {
            return model.name.trim() + "." + model.suffix;
        } else {
            // If name or suffix is empty, the name comes back as it is, untrimmed and possibly
            // null or empty.
            return model.name;
        }
    }
}
