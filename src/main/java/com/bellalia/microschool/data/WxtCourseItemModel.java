/*
 * Course model filled from server responses, with string and int codes for identity, course status
 * and publishing. Helper methods turn raw fields into usable values: a coloured start-time label,
 * checks for pending appeals in applyRecords, numeric strings parsed to int with 0 as the
 * fallback, and status predicates. Nested ConditionParams and CourseAppeal hold course condition
 * lengths and appeal records.
 */
package com.bellalia.microschool.data;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bellalia.common.http.BaseModel;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WxtCourseItemModel extends BaseModel
{
    /**
     * Identity codes compared against identity; StartupBridge uses them to choose the classroom
     * role.
     */
    public static final String ROLE_TEACHER = "0";
    public static final String ROLE_ASSITANR = "1";
    public static final String ROLE_STUDENT = "2";
    /**
     * Status codes are strings compared with equals, so a null status matches none of them.
     */
    public static final String STATUS_DRAFT = "0";
    public static final String STATUS_PUBLISH = "1";
    public static final String STATUS_END = "9";
    public static final String STATUS_DISCARD = "8";
    public static final String STATUS_SHIELD = "10";
    /**
     * Values of canPublish; canPublish() accepts only PUBLISH_ENABLE.
     */
    public static final int PUBLISH_ENABLE = 1;
    public static final int PUBLISH_DISABLE = 0;
    public static final int LECTURE_TYPE_RECORD = 0;
    public static final int LECTURE_TYPE_LIVE = 1;
    /**
     * 开课时间
     */
    public long beginTime;
    /**
     * 修改时间
     */
    public String updateTime;

    /**
     * 节点的时间毫秒值
     */
    public long currentTime;

    /**
     * 网络时间戳毫秒数
     */
    public long cacheServerTime;

    /**
     * 是否可以发布：1：是，0：否
     */
    public int canPublish;

    /**
     * 图片数量
     */
    public int coursewareCount;
    /**
     * 关联哪个班级
     */
    public String classId;
    /**
     * 直播或回放
     */
    public int liveType;
    /**
     * 课程标签
     */
    public List<String> lables;
    /**
     * 直播简介
     */
    public String digest;
    /**
     * 课程主题
     */
    public String theme;
    private String grade;
    /**
     * 可使用ppt的图片的语音总时长
     */
    public int voiceLength;


    public ConditionParams conditionParam;
    /**
     * 直播
     * 录播
     */
    public String type;
    public String courseId;
    /**
     * 点赞次数
     */
    public int praiseCount;
    /**
     * 课程状态
     */
    public String status;

    /**
     * 展现形式
     */
    public String form;

    /**
     * 课程分享数量
     */
    public String assistantShare;

    public String studyCount;
    /**
     * 报名数
     */
    public String signUpCount;
    /**
     * 个人报名状态
     */
    public String userStatus;
    /**
     * 申诉记录
     */
    public List<CourseAppeal> applyRecords;
    /**
     * 当前登录用户的身份 0：老师，1：助理，2：普通用户
     */
    public String identity;
    /**
     * 封面海报地址
     */
    public String coverImgUrl;

    /**
     * Empty by default; only the one-argument constructor sets it.
     */
    public String requestType = "";
    /**
     * 创建者信息
     */
    public WxtCreatorModel creator;
    /**
     * 课程简介
     */
    public String introduce;
    /**
     * -----------------------讲师信息-------------------------
     * 讲师信息
     */
    public WxtCreatorModel owner;
    /**
     * 发布对象范围
     */
    public String publishRangeDesc;

    /**
     * 发布类型
     */
    public String publishType;
    /**
     * 圈内成员标识
     */
    public String circleMemberFlag;
    /**
     * 是否私密
     * 私密：Y   公开：N
     */
    public String isprivate;
    /**
     * 课程范围
     */
    public ArrayList<WxtCourseRangeModel> courseRange;
    /**
     * 是否可报名
     */
    public int canSignup;


    public WxtCourseItemModel()
    {
    }

    public WxtCourseItemModel(String type)
    {
        requestType = type;
    }

    public String getGrade()
    {
        return grade;
    }

    public void setGrade(String grade)
    {
        this.grade = grade;
    }

    /**
     * Finished courses, and courses not on today's date, get TimeUtils' date text. Same-day
     * courses show minutes when under an hour away (red once started, green before), otherwise
     * hours with one decimal, in grey.
     */
    public SpannableString getStartTimeLabel()
    {
        boolean isFinished = WxtCourseItemModel.STATUS_END.equals(status);
        // A cacheServerTime of 0 or less means no server time, so the device clock is used
        // instead.
        long now = cacheServerTime <= 0 ? System.currentTimeMillis() : cacheServerTime;
        // Grey stays for dates and hour labels; only the minute labels change the colour.
        int color = 0xFF999999;

        String text = "";
        Calendar calendar = Calendar.getInstance();
        // nowYear holds today's day of year from the device calendar, before the calendar is moved
        // to beginTime.
        int nowYear = calendar.get(Calendar.DAY_OF_YEAR);
        int currentDataYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(beginTime));

        int targetDataYear = calendar.get(Calendar.YEAR);
        int weekNum = calendar.get(Calendar.DAY_OF_YEAR);
        if (isFinished)
        {
            text = TimeUtils.week_long_2_str_d(beginTime);
        } else
        {
            // The same year and day of year means the same local calendar day; "today" here always
            // comes from the device, even when cacheServerTime is set.
            if (currentDataYear == targetDataYear && nowYear == weekNum)
            {
                //是当前日期
                long minute = Math.abs(beginTime - now) / (1000 * 60);
                if (minute < 60)
                {
                    if (beginTime <= now)
                    {
                        text = "已开课" + minute + "分钟";
                        color = 0xFFF85D5D;
                    } else
                    {
                        text = "距开课" + minute + "分钟";
                        color = 0xFF07D1A2;
                    }


                } else
                {
                    // Keeps one decimal by truncation: 95 minutes gives 950 / 60 = 15, shown as
                    // 1.5; 150 minutes gives 25, shown as 2.5.
                    long hour = minute * 10 / 60;
                    float theHour = hour / 10.0f;
                    if (beginTime <= now)
                    {
                        text = "已开课" + theHour + "小时";
                    } else
                    {
                        text = "距开课" + theHour + "小时";
                    }

                }
            } else
            {
                text = TimeUtils.week_long_2_str_d(beginTime);
            }
        }
        SpannableString span = new SpannableString(text);
        // The colour spans the whole text.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * True when any non-null record is a discard appeal still in state 0 or 1. A null or empty
     * list gives false, and null entries are skipped.
     */
    public boolean isCourseDiscardAppeal()
    {
        boolean isDiscardAppealing = false;
        if (!CheckUtils.isEmpty(applyRecords))
        {
            for (CourseAppeal appeal : applyRecords)
            {
                if (appeal != null)
                {
                    if (appeal.isDiscardAppeal() && appeal.isAppealProcessing())
                    {
                        isDiscardAppealing = true;
                        break;
                    }
                }
            }
        }

        return isDiscardAppealing;
    }

    /**
     * Same scan as isCourseDiscardAppeal, but for shield appeals.
     */
    public boolean isCourseShieldAppeal()
    {
        boolean isShieldAppealing = false;
        if (!CheckUtils.isEmpty(applyRecords))
        {
            for (CourseAppeal appeal : applyRecords)
            {
                if (appeal != null)
                {
                    if (appeal.isShieldApply() && appeal.isAppealProcessing())
                    {
                        isShieldAppealing = true;
                        break;
                    }
                }
            }
        }

        return isShieldAppealing;
    }

    public boolean canPublish()
    {
        // Only exactly 1 counts; any other value, including unset 0, is false.
        return canPublish == PUBLISH_ENABLE;
    }

    /**
     * Condition lengths kept as strings; each getter parses one to int and falls back to 0.
     */
    public static class ConditionParams extends BaseModel
    {
        /**
         * 助教提问语音时长
         */
        private String chatLength;

        /**
         * 课件数量
         */
        private String pptCount;
        /**
         * 课件总长度
         */
        private String pptLength;

        public String getChatLength()
        {
            return chatLength;
        }

        public void setChatLength(String chatLength)
        {
            this.chatLength = chatLength;
        }

        public String getPptCount()
        {
            return pptCount;
        }

        public void setPptCount(String pptCount)
        {
            this.pptCount = pptCount;
        }

        public String getPptLength()
        {
            return pptLength;
        }

        public void setPptLength(String pptLength)
        {
            this.pptLength = pptLength;
        }

        public int getNormalPPTCount()
        {
            // An empty value returns 0 before parsing is tried.
            if (CheckUtils.isEmpty(pptCount))
            {
                return 0;
            }

            try
            {
                return Integer.parseInt(pptCount);
            } catch (Exception e)
            {
                // Non-integer text such as "12.5" is logged and yields 0.
                e.printStackTrace();
            }

            return 0;
        }

        /**
         * Parses pptLength, not the outer voiceLength field.
         */
        public int getNormalVoiceLength()
        {
            if (CheckUtils.isEmpty(pptLength))
            {
                return 0;
            }
            try
            {
                return Integer.parseInt(pptLength);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return 0;
        }

        public int getChatVoiceLength()
        {
            if (CheckUtils.isEmpty(chatLength))
            {
                return 0;
            }
            try
            {
                return Integer.parseInt(chatLength);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return 0;
        }
    }

    /**
     * One appeal record; applyType chooses discard or shield, and applyStatus tracks its progress.
     */
    public static class CourseAppeal extends BaseModel
    {
        /**
         * 申诉类型：discard_apply（废弃申诉），shield_apply(屏蔽申诉)
         */
        public String applyType;
        /**
         * 本次申诉的状态：0：创建，1：处理中，2：通过，3：拒绝
         */
        public int applyStatus;

        public static final String APPLY_TYPE_DISCARD = "discard_apply";

        public static final String APPLY_TYPE_SHIELD = "shield_apply";

        public static final int STATUS_CREATE = 0;

        public static final int STATUS_PROCESSING = 1;

        public static final int STATUS_PASS = 2;

        public static final int STATUS_FAIL = 3;


        public String id;

        public boolean isDiscardAppeal()
        {
            // A null applyType is never a discard appeal.
            return applyType != null && applyType.equals(APPLY_TYPE_DISCARD);
        }

        public boolean isShieldApply()
        {
            return applyType != null && applyType.equals(APPLY_TYPE_SHIELD);
        }

        public boolean isAppealProcessing()
        {
            // Created (0) and processing (1) both count as pending; passed (2) and refused (3) do
            // not.
            return applyStatus == STATUS_CREATE || applyStatus == STATUS_PROCESSING;
        }
    }

    /**
     * Parses signUpCount; an empty or non-numeric value returns 0, and a value like "abc" is
     * logged first.
     */
    public int getSignCount()
    {
        if (!CheckUtils.isEmpty(signUpCount))
        {
            try
            {
                return Integer.parseInt(signUpCount);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public boolean hasPublish()
    {
        // Anything but "0", null included, counts as published.
        return !STATUS_DRAFT.equals(status);
    }

    public boolean hasDiscard()
    {
        return STATUS_DISCARD.equals(status);
    }

    /**
     * 判断课程是否屏蔽
     *
     * @return
     */
    public boolean hasShield()
    {
        return STATUS_SHIELD.equals(status);
    }

    /**
     * 是否有有效的开课时间
     *
     * @return
     */
    public boolean hasValidBeginTime()
    {
        // Both 0 and -1 mean no start time has been set.
        return beginTime != 0 && beginTime != -1;
    }
}
