/*
 * Serializable description of one meeting: identity and numbers, times, creator, member lists by
 * role, permission flags, recording state and meeting mode. Status, role and mode values are
 * defined as constants in the class. makeStateStr turns status into a localized label through the
 * ImSdk context, and isVideoLink and isWjy compare meetingModel with mode constants. The id and
 * user lists for hosts, guests and assistants, and the department and group lists, start as empty
 * lists. shareFiles, tagList, tagIdList, pluginInfoList and modeConfig start null.
 */
package com.bellalia.agoravideo.entity;

import android.content.Context;

import com.bellalia.agoravideo.R;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.archive.entity.ArchiveItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so every object it holds must also be serializable when it is written. ImGroupInfo
 * and VMeetingModeConfig implement Serializable.
 */
public class VMeetingInfoVO implements Serializable {
    //会议id
    public String id;
    //是否有效
    public boolean empty;
    //状态（进入会议界面不要判断此状态，以具体接口状态为准，因为当前接口是缓存的）
    // (0:空闲,1: 会议中, 8: 未开始  9:会议结束)
    public int status = -1;
    //当前角色（1，创建者，2，主持人（嘉宾），3，参会者）
    public int currentUserRole;
    //会议号
    public String meetingNumber;
    public String partNumber;

    /**
     * 区号
     */
    public String areaNumber;

    /**
     * 会议类型
     */
    public String meetingType;

    //开始时间
    public long beginTime;
    //结束时间
    public long endTime;
    //创建时间
    public long createTime;
    //创建者id
    public String creatorId;
    //创建者名称
    public String creatorName;
    //创建者头像
    public String creatorHeadPic;
    //创建者
    public VMeetingUserParam creator;
    //房间密钥
    public String manageKey;
    public String sid;
    //IM群组id
    public String imGroupId;
    //会议名称
    public String name;
    //会议介绍
    public String intro;
    //会议封面
    public String imgCover;
    /**
     * 是否允许成员打开自己的音视频
     * 需要配置 允许成员打开自己的视频或者音频
     */
    public int allowOpenCamera;
    public int allowCloseMute;
    public int onlyOneScreen;

    //会议ICON
    public String meetingIcon;
    //集团/家庭ID
    public String bizId;
    //主持人
    public ArrayList<String> comperes = new ArrayList<>();
    /**
     * The user objects are kept in a list separate from the id list above. Nothing in this class
     * keeps the two lists in step.
     */
    public ArrayList<VMeetingUser> comperesUser = new ArrayList<>();

    //嘉宾
    public ArrayList<String> audiences = new ArrayList<>();
    public ArrayList<VMeetingUser> audiencesUser = new ArrayList<>();

    //助理
    public ArrayList<String> managerIds = new ArrayList<>();
    public ArrayList<VMeetingUser> managerUser = new ArrayList<>();

    // 主讲人信息
    public String speakerId;
    public String speakerName;
    public String speakerIntroImg;
    public VMeetingUser speakerUser;
    //会议已上传文件
    public ArrayList<ArchiveItem> shareFiles;

    //已设置部门的主持人信息
    public ArrayList<DeptInMeeting> deptComperes = new ArrayList<>();

    //已设置部门的参会人员信息
    public ArrayList<DeptInMeeting> deptAudiences = new ArrayList<>();

    //已设置群聊的主持人信息
    public List<ImGroupInfo> imGroupComperes = new ArrayList<>();

    //已设置群聊的参会人员信息
    public List<ImGroupInfo> imGroupAudiences = new ArrayList<>();

    //创建会议的类型 杏仁团队视频会议 不管有没有会议 都是娶的固定的value的值,(标识此会议是否为集团会议)
    public String createFrom;
    // 当前用户是否为被集团邀请的用户，如果为true,则进入会议界面不显示邀请按钮
    public boolean isBelongCompanyUser;
    // 当前用户创建1对1会议时候，所在会议的会议号，用于结束会议时候会议号的展示
    public String primaryMeetingNumber;
    // 创建者的状态
    public int creatorOnlineStatus;
    // 允许成员扫码加入
    public int allowJoinPwd;
    public String joinPwd;
    // 0，1
    public int joinAndLeaveNotify;
    // 允许申请加入
    public int allowJoinApply;
    // 禁止非集团用户申请加入
    public int forbidNonCompanyUserApply;
    /**
     * 声网 appId
     */
    public String agoraAppId;
    /**
     * 是否正在录制音频
     */
    public boolean isRecordingAudio;

    /**
     * 推荐的视频质量
     * AgoraRtcVideoProfile
     */
    public int agoraRtcVideoProfile;

    /**
     * 录制状态 0，或1
     */
    public int recordingStatus;
    /**
     * 录制进度 0 到 100
     */
    public int recordingProcess;

    /**
     * true 满意度评价
     * false 不做操作
     */
    public boolean openSatisfactionEvaluation;
    /**
     * 标签信息
     */
    public ArrayList<UserTagVo> tagList;
    /**
     * Kept beside tagList, and both start null.
     */
    public ArrayList<String> tagIdList;


    /**
     * 会议模式
     */
    public String meetingModel;//杏仁会议空  直播live 飞虎会议 fixed_meeting
    //直播插件列表
    public List<PluginPackageInfoVO> pluginInfoList;
    //是否是杀毒互动
    public static final String MODEL_FIXED = "fixed_meeting";
    //是否是直播
    public static final String MODEL_LIVE = "live";
    //是否是视频会诊
    public static final String MODEL_MEETING = "meeting";
    //是否是专属直播 私密会议
    public static final String MODEL_PRIVATE = "private_meeting";
    //是否是网络会议
    public static final String MODEL_ONLINE = "online_meeting";
    //是否是视频连线
    public static final String MODEL_VIDEO_LINK = "video_comm";
    //是否是医生的视频会诊 医家云视频会议
    public static final String MODEL_IMGROUP_MEETING = "imgroup_meeting";
    // 网经云会议 后台起的名字。
    public static final String MODEL_WJY = "wjy_meeting";

    /**
     * Per-mode switches, and may be null.
     */
    public VMeetingModeConfig modeConfig;

    /**
     * 允许非主持人加入
     */
    public int joinRange;

    /**
     * 判断用户当前邀请那个用户
     */
    public int joinType;

    /**
     * 杀毒用户人员扫码后的加入角色
     */
    public int joinRole;


    /**
     * 获取内部会议号
     * @return
     */
    public String makeNumber(){
        // Returns meetingNumber unchanged. partNumber and areaNumber are not used.
        return meetingNumber;
    }

    /**
     * 获取状态字符串
     * @return
     */
    public String makeStateStr(){
        String stateStr;
        // Reads the context from the ImSdk singleton, which must hold a context before this is
        // called.
        Context context = ImSdk.getInstance().context;
        // Status 1 gives "ongoing", and 0 or 8 give "to join". Every other value, including 9 and
        // the initial -1, gives "history".
        if (status == VMeetingInfoVO.STATUS_IN_MEETING){
            stateStr = context.getString(R.string.vmeeting_state_ongoing);
        } else {
            if (status == VMeetingInfoVO.STATUS_EMPTY
                    || status == VMeetingInfoVO.STATUS_NOT_START) {
                stateStr = context.getString(R.string.vmeeting_state_to_join);
            } else {
                stateStr = context.getString(R.string.vmeeting_state_history);
            }
        }
        return stateStr;
    }

    public boolean isVideoLink(){
        // The constant is the receiver, so a null meetingModel yields false instead of throwing.
        return MODEL_VIDEO_LINK.equals(meetingModel);
    }

    public boolean isWjy() {
        return MODEL_WJY.equals(meetingModel);
    }


    public static final int STATUS_EMPTY = 0;
    public static final int STATUS_IN_MEETING = 1;
    public static final int STATUS_END = 9;
    /**
     * 会议未开始
     */
    public static final int STATUS_NOT_START = 8;

    /**
     *  当前用户身份（1，创建者，2，嘉宾，3，参会者）
     */
    public static final int ROLE_CREATOR = 1;
    public static final int ROLE_GUEST = 2;
    public static final int ROLE_AUDIENCE = 3;
    /**
     * ROLE_NO_INVITE, value 4, adds a fourth role to the three listed above.
     */
    public static final int ROLE_NO_INVITE = 4;


    /**
     * 会议公共类型
     * 0 私有
     * 1 公共
     */
    public int publicType = 1;

    /**
     * 已设置群聊
     */
    public static class ImGroupInfo implements Serializable {
        /**
         * Serializable so that it can sit inside the serializable meeting object.
         */
        public String imGroupId;
        public String imGroupName;
        public String imGroupHeadPic;
    }
}
