/*
 * Answers permission questions for the current user. Each getter builds a new LitterAppActionDao,
 * asks whether one action key is granted, and returns that boolean unchanged. Most getters call
 * queryIsFeature, but getDepManager calls query and getDepManagerNoType calls queryNoType, both
 * with the same key. No method reads its Context argument, and getWorkspaceRecord returns true
 * without any lookup. The constants are the action keys and subsystem identifiers that these
 * lookups and other callers pass around.
 */
package com.bellalia.dcAppPlatform.utils;

import android.content.Context;

import com.bellalia.dcAppPlatform.dao.LitterAppActionDao;

public class FeatureUtils {

    /**
     * Four Q&A keys, each checked by its own getter: Question by getQAQuestion, POST by getQAPOST,
     * SeeAnswer by getQASeeAnswer, RewardPost by getQARewardPost.
     */
    public static final String Question = "createQuestionPost";
    public static final String POST = "createRewardPost";
    public static final String SeeAnswer = "lookAnswer";
    public static final String RewardPost = "giveReward";
    /**
     * The all-hospital getter checks VISITALLHOSPITAL, not this value.
     */
    public static final String ALLHOSPITAL = "1003:ALLHOSPITAL";
    /**
     * Keys are handed to the DAO as written, so their mixed casing and hyphenation must be kept.
     */
    public static final String RECOMMEND_READ_CHECK = "RECOMMEND-READ-CHECK";
    public static final String SIGN_RECORD = "teamCheckinStatistics";
    public static final String VISIT_RECORD = "teamStatistics";
    public static final String RECOMMEND_READ = "recommendReadRequired";
    public static final String RECOMMEND_READ_SELECT = "recommendReadSelectable";
    public static final String RECOMMEND_READ_NOLIMIT = "recommendReadNoLimit";
    public static final String RECOMMEND_ESSENCE = "recommendEssence";
    public static final String PUBLISH_MATERIAL = "PUBLISH-MATERIAL";
    public static final String PLATFORMSUPPORT = "PLATFORM-SUPPORT";
    public static final String VIDEO = "videoChat";
    public static final String VOICE = "VOICE";
    public static final String DOCTOR_FRIEND = "doctorBuddy";
    public static final String DIALOGUE = "doctorChat";
    public static final String PERSONAL_MEETINGROOM = "personalMeetingRoom";
    public static final String QORA_MANAGE = "manage";
    public static final String DEPTMANAGE = "deptManage";
    /**
     * Subsystem identifiers. MINE and MY_LITTER_TYPE hold the same string, and so do WORKSPACE and
     * WORK_TYPE.
     */
    public static final String QORA = "platform_subsystem_community";
    public static final String WORKSPACE = "platform_subsystem_work";
    public static final String MESSAGE = "platform_subsystem_msg";
    public static final String ADDRESS_LIST = "platform_subsystem_contacts";
    /**
     * MY_LITTER_TYPE and WORK_TYPE are not final, so other code can reassign them at runtime while
     * their final twins keep the original string.
     */
    public static String MY_LITTER_TYPE = "platform_subsystem_myself";
    public static final String MINE = "platform_subsystem_myself";
    public static String WORK_TYPE = "platform_subsystem_work";
    public static final String VISITALLHOSPITAL = "VisitAllHospital";
    public static final String companyCurrencyTransfer = "companyCurrencyTransfer";

    public static final String VISIT_RESTRAINT_DUTY = "restraintDuty"; //有约束拜访
    public static final String VISIT_NONRESTRAINTT_DUTY = "nonrestrainttDuty"; //无约束拜访

    /**
     * Returns whether VISITALLHOSPITAL is granted; the Context is ignored.
     */
    public static boolean getAllHospital(Context context) {
        // A fresh DAO is built on every call, so the getters keep no state between calls.
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.VISITALLHOSPITAL);
        if (queryIsFeature) {//是否可查看
            return true;
        }
        return false;
    }

    /**
     * Checks POST ("createRewardPost"), a different key from the RewardPost ("giveReward") key
     * checked by getQARewardPost.
     */
    public static boolean getQAPOST(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.POST);
        if (queryIsFeature) {//是否悬赏
            return true;
        }
        return false;
    }

    /**
     * Generic form of the getters: getActionType(ctx, FeatureUtils.VOICE) returns the same value
     * as getCreateVoice(ctx).
     */
    public static boolean getActionType(Context context,String actionType) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(actionType);
        if (queryIsFeature) {
            return true;
        }
        return false;
    }


    /**
     * Returns whether the Question key is granted.
     */
    public static boolean getQAQuestion(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.Question);
        if (queryIsFeature) {//是否提问
            return true;
        }
        return false;
    }

    public static boolean getQASeeAnswer(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.SeeAnswer);
        if (queryIsFeature) {//是否查看
            return true;
        }
        return false;
    }

    public static boolean getQARewardPost(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.RewardPost);
        if (queryIsFeature) {//是否悬赏
            return true;
        }
        return false;
    }
    /**
     * Returns whether the companyCurrencyTransfer key is granted.
     */
    public static boolean getCompanyCurrencyTransfer(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.companyCurrencyTransfer);
        if (queryIsFeature) {//是否有转账选项
            return true;
        }
        return false;
    }

    /**
     * Checks the DIALOGUE key ("doctorChat"), which is separate from the DOCTOR_FRIEND key checked
     * by getDoctorFriend.
     */
    public static boolean getCreateDoctorIM(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.DIALOGUE);
        if (queryIsFeature) {//转诊聊天
            return true;
        }
        return false;
    }

    /**
     * Returns whether the PERSONAL_MEETINGROOM key is granted.
     */
    public static boolean getPersonMeetingRoom(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.PERSONAL_MEETINGROOM);
        if (queryIsFeature) {//是否创建会议室
            return true;
        }
        return false;
    }

    /**
     * Voice and video are separate keys, so one can be granted without the other.
     */
    public static boolean getCreateVoice(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.VOICE);
        if (queryIsFeature) {//是否语音
            return true;
        }
        return false;
    }

    public static boolean getCreateVideo(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.VIDEO);
        if (queryIsFeature) {//是否视频
            return true;
        }
        return false;
    }

    /**
     * Unlike the other getters, this one calls query rather than queryIsFeature for DEPTMANAGE.
     */
    public static boolean getDepManager(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.query(FeatureUtils.DEPTMANAGE);
        if (queryIsFeature) {//是否科室管理
            return true;
        }
        return false;
    }


    /**
     * Same DEPTMANAGE key as getDepManager, but looked up through queryNoType. Pick between the
     * two by which DAO lookup the caller needs.
     */
    public static boolean getDepManagerNoType(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryNoType(FeatureUtils.DEPTMANAGE);
        if (queryIsFeature) {//是否科室管理
            return true;
        }
        return false;
    }

    public static boolean getDoctorFriend(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.DOCTOR_FRIEND);
        if (queryIsFeature) {//私聊
            return true;
        }
        return false;
    }

    /**
     * QORA_MANAGE is the bare word "manage", so it is the key the DAO receives here.
     */
    public static boolean getQoraManger(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.QORA_MANAGE);
        if (queryIsFeature) {//管理
            return true;
        }
        return false;
    }

    /**
     * The required, selectable and no-limit recommend-read keys are checked one by one and never
     * combined, so a user may hold any mix of them.
     */
    public static boolean getRecommendRead(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.RECOMMEND_READ);
        if (queryIsFeature) {//推荐阅读
            return true;
        }
        return false;
    }

    public static boolean getRecommendReadSelect(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.RECOMMEND_READ_SELECT);
        if (queryIsFeature) {//选择推荐阅读
            return true;
        }
        return false;
    }

    public static boolean getRecommendReadNoLimit(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.RECOMMEND_READ_NOLIMIT);
        if (queryIsFeature) {//推荐阅读无限制
            return true;
        }
        return false;
    }

    /**
     * Returns whether the RECOMMEND_ESSENCE key is granted.
     */
    public static boolean getRecommendEssnce(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.RECOMMEND_ESSENCE);
        if (queryIsFeature) {//推荐阅读，沉淀记录
            return true;
        }
        return false;
    }

    public static boolean getPublishMaterial(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.PUBLISH_MATERIAL);
        if (queryIsFeature) {//是否可以发布资料
            return true;
        }
        return false;
    }

    /**
     * Checks RECOMMEND_READ_CHECK, a key apart from the three recommend-read keys above.
     */
    public static boolean getRecommendReadCheck(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.RECOMMEND_READ_CHECK);
        if (queryIsFeature) {//是否可以浏览阅读统计页面
            return true;
        }
        return false;
    }

    /**
     * The sign-in and visit statistics keys are checked one by one.
     */
    public static boolean getSignRecord(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.SIGN_RECORD);
        if (queryIsFeature) {//签到记录
            return true;
        }
        return false;
    }

    public static boolean getVisitRecord(Context context) {
        LitterAppActionDao litterAppActionDao = new LitterAppActionDao();
        boolean queryIsFeature = litterAppActionDao.queryIsFeature(FeatureUtils.VISIT_RECORD);
        if (queryIsFeature) {//拜访记录
            return true;
        }
        return false;
    }

    /**
     * 工作空间 权限设置，始终允许
     */
    public static boolean getWorkspaceRecord(Context context) {
        // No DAO is created or queried, so this permission does not depend on stored actions.
        return true;
    }


}
