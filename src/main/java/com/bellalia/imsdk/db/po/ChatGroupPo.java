package com.bellalia.imsdk.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One conversation (group or single chat) as the server lists it in a poll, kept per user.
 * groupUsers is the members as JSON (GroupInfo2Bean.Data.UserInfo), param/manager/folderParam
 * are JSON too. status is a set of digits, one flag per position (getStateOnPos).
 */
@DatabaseTable(tableName = "chat_group")
public class ChatGroupPo implements Serializable {
    @DatabaseField(id = true)
    public String groupId;
    @DatabaseField
    public String name;
    /** The title the chat screen shows; the name when the server gives none (saveGroup). */
    @DatabaseField
    public String title;
    @DatabaseField
    public String gpic;
    @DatabaseField
    public int type;
    @DatabaseField
    public String bizType;
    @DatabaseField
    public String bizSubType;
    @DatabaseField
    public String bizId;
    @DatabaseField
    public String label;
    @DatabaseField
    public String introduce;
    @DatabaseField
    public String param;
    @DatabaseField
    public String manager;
    @DatabaseField
    public String folder;
    @DatabaseField
    public String folderParam;
    @DatabaseField
    public String groupUsers;
    @DatabaseField
    public int userCount;
    @DatabaseField
    public int unreadCount;
    @DatabaseField
    public int top;
    @DatabaseField
    public int status;
    @DatabaseField
    public int requestState;
    @DatabaseField
    public String lastMsgContent;
    @DatabaseField
    public String fromUserId;
    @DatabaseField
    public String fromUserName;
    @DatabaseField
    public String creatorId;
    @DatabaseField
    public long updateStamp;
    @DatabaseField
    public long updateTime;
    @DatabaseField
    public Date bannedEndTime;
    @DatabaseField
    public String tip;
    @DatabaseField
    public String tipColor;
    @DatabaseField
    public String remark;
    @DatabaseField
    public String notifyParam;

    public boolean isShowDelete;
    public boolean selected;
    public String sortLetters;

    /** The digit at position pos (from the right) of status: 0 off, else on. */
    public static int getStateOnPos(int status, int pos) {
        for (int i = 0; i < pos; i++) {
            status /= 10;
        }
        return status % 10;
    }

    public static class ChatGroupParam implements Serializable {
        public String bizId;
        public String bizType;
        public String meetingId;
        public String url;
        /** "org" for an organisation group (yiyaorenim group settings pass it on when quitting / adding people) */
        public String groupType;
    }

    public static class ChatGroupManager implements Serializable {
        public List<String> managers;
        public String creator;
        public int liveOpenStatus;
        public boolean banned;
        public List<String> speakers;
        /** whether the user may edit the group's settings (yiyaorenim settings screens, when no canEdit extra is given) */
        public boolean canEdit;
    }

    /** The manager settings of a group that has none stored. */
    public static ChatGroupManager makeDefManager() {
        return new ChatGroupManager();
    }

    /** A shortcut button under a group chat (from param "imButtonParam"). */
    public static class ImButtonParam implements Serializable {
        public String buttonName;
        public String buttonIcon;
        public String url;
        public String buttonShow;
        public boolean redPoint;
        public String tip;
        public String tipColor;
    }

    public static class ChatGroupFolderParam implements Serializable {
        public String name;
        public String pic;
        public String bizId;
    }
}
