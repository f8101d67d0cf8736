/*
 * Plain getter and setter model for one activity's full editable settings. Unlike the other beans
 * in this package, it is not Parcelable. Its 38 fields mix raw JSON strings, comma-joined id text,
 * numbers held as text, and ints. toString prints every field, so any new field needs an entry
 * there too.
 */
package com.bellalia.wwhappy.data;

import java.util.List;

public class Editdetailbean {
    /**
     * activityScopeJson : [{"allSelected":true,"level":1,"optionalTags":[],"selectTags":[{"groupId":"","id":"5c3d12e0339dfd456446f17a","name":"main"}]}]
     * answerAsTime : 0
     * answerAtTime : 0
     * answerId :
     * application : 2
     * beFrom : 1
     * bonusAllot :
     * command :
     * companyId : 1_5c439341a66d948924925a97
     * currentTimeMillis : 1606293181415
     * disparkTime : 0
     * display : 0
     * passMark : 0
     * highestIntegral : b
     * answerName :
     * manageUser : 5c439341a66d948924925a97,5c439341a66d948924925a97
     * name : 返利网多张撒多阿斯短发说
     * beginTime : 1606293180000
     * warmUpBeforeUrl : http
     * warmUpUrl : http
     * warmUpLaterUrl : http
     * screenUrl : http
     * sponsorLogo : http
     * ifDispark : 0
     * prizewinner : b
     * prizewinnerType : b
     * lowestIntegral : b
     * warmUpTime : 1
     * slogan : o
     * totalIntegral : 12
     * levelJson : [{"level":1,"levelName":"测试","probability":12.0}]
     * id : 5fbdafbb1c77a636e7ec510f
     * participationType : 0
     * status : -1
     */

    private String activityScopeJson;
    /**
     * answerAsTime and answerAtTime are int here, unlike the long fields with the same names in
     * CreatHappyBean and HappyActDetailResponse.Data, so values move between them only through an
     * explicit cast.
     */
    private int answerAsTime;
    private int answerAtTime;
    private String answerId;
    private int application;
    private int beFrom;
    private String bonusAllot;
    private String command;
    private String companyId;
    /**
     * currentTimeMillis and disparkTime are strings even though the sample holds a millisecond
     * count, so they must be parsed before any time arithmetic.
     */
    private String currentTimeMillis;
    private String disparkTime;
    private int display;
    /**
     * passMark is an int here, while HappyActDetailResponse.Data keeps it as a string whose sample
     * value is '-'.
     */
    private int passMark;
    /**
     * highestIntegral, lowestIntegral and totalIntegral are all strings, and the sample puts
     * letters in the first two, so Integer.parseInt on them can throw NumberFormatException.
     */
    private String highestIntegral;
    private String answerName;
    /**
     * A single string of comma-separated user ids, not a list. The sample repeats the same id
     * twice, so splitting it on commas can give duplicates.
     */
    private String manageUser;
    private String name;
    /**
     * Also text: the sample's 1606293180000 is stored as the string "1606293180000".
     */
    private String beginTime;
    /**
     * The three warm-up URLs, screenUrl and sponsorLogo are stored as plain strings with no format
     * check here.
     */
    private String warmUpBeforeUrl;
    private String warmUpUrl;
    private String warmUpLaterUrl;
    private String screenUrl;
    private String sponsorLogo;
    private int ifDispark;
    /**
     * prizewinner and prizewinnerType are strings as well, and the sample gives them letters, so
     * they are not guaranteed to be numeric.
     */
    private String prizewinner;
    private String prizewinnerType;
    private String lowestIntegral;
    /**
     * warmUpTime is an int here but a long in HappyActDetailResponse.Data.
     */
    private int warmUpTime;
    private String slogan;
    private String totalIntegral;
    /**
     * levelJson is a raw JSON array string whose sample entries carry level, levelName and
     * probability; nothing in this class parses it.
     */
    private String levelJson;
    private String id;
    private int participationType;
    /**
     * status is an int here, while HappyActDetailResponse.Data holds status as a String.
     */
    private int status;
    /**
     * isExternalCount and manageYQQUserList have no sample entry, and manageYQQUserList and
     * manageYSQUserList are single strings, not collections.
     */
    private int isExternalCount;
    private String manageYQQUserList;

    private String manageYSQUserList;

    //参加人员
    private List<String> userIds;


    /**
     * Prints all 38 fields in an order different from their declaration order, quotes string
     * values, and prints userIds with List.toString.
     */
    @Override
    public String toString() {
        return "Editdetailbean{" +
                "id='" + id + '\'' +
                ", application=" + application +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", companyId='" + companyId + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", disparkTime='" + disparkTime + '\'' +
                ", participationType=" + participationType +
                ", slogan='" + slogan + '\'' +
                ", sponsorLogo='" + sponsorLogo + '\'' +
                ", screenUrl='" + screenUrl + '\'' +
                ", totalIntegral='" + totalIntegral + '\'' +
                ", prizewinnerType='" + prizewinnerType + '\'' +
                ", prizewinner='" + prizewinner + '\'' +
                ", highestIntegral='" + highestIntegral + '\'' +
                ", lowestIntegral='" + lowestIntegral + '\'' +
                ", warmUpTime=" + warmUpTime +
                ", warmUpBeforeUrl='" + warmUpBeforeUrl + '\'' +
                ", warmUpUrl='" + warmUpUrl + '\'' +
                ", warmUpLaterUrl='" + warmUpLaterUrl + '\'' +
                ", answerAtTime=" + answerAtTime +
                ", answerAsTime=" + answerAsTime +
                ", answerId='" + answerId + '\'' +
                ", passMark=" + passMark +
                ", currentTimeMillis='" + currentTimeMillis + '\'' +
                ", answerName='" + answerName + '\'' +
                ", ifDispark=" + ifDispark +
                ", isExternalCount=" + isExternalCount +
                ", activityScopeJson='" + activityScopeJson + '\'' +
                ", bonusAllot='" + bonusAllot + '\'' +
                ", display=" + display +
                ", levelJson='" + levelJson + '\'' +
                ", command='" + command + '\'' +
                ", manageUser='" + manageUser + '\'' +
                ", manageYSQUserList='" + manageYSQUserList + '\'' +
                ", manageYQQUserList='" + manageYQQUserList + '\'' +
                ", beFrom=" + beFrom +
                ", userIds=" + userIds +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getApplication() {
        return application;
    }

    public void setApplication(int application) {
        this.application = application;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 when never set, although the sample shows -1.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * Takes a string, so a long timestamp must be converted first: 1606293180000 becomes
     * "1606293180000".
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Returns text; "0" is still a string, so compare it with equals rather than with ==.
     */
    public String getDisparkTime() {
        return disparkTime;
    }

    public void setDisparkTime(String disparkTime) {
        this.disparkTime = disparkTime;
    }

    public int getParticipationType() {
        return participationType;
    }

    public void setParticipationType(int participationType) {
        this.participationType = participationType;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getSponsorLogo() {
        return sponsorLogo;
    }

    public void setSponsorLogo(String sponsorLogo) {
        this.sponsorLogo = sponsorLogo;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    /**
     * Stores the text as given, such as "12" from the sample, with no numeric check.
     */
    public void setTotalIntegral(String totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public String getPrizewinnerType() {
        return prizewinnerType;
    }

    public void setPrizewinnerType(String prizewinnerType) {
        this.prizewinnerType = prizewinnerType;
    }

    public String getPrizewinner() {
        return prizewinner;
    }

    public void setPrizewinner(String prizewinner) {
        this.prizewinner = prizewinner;
    }

    public String getHighestIntegral() {
        return highestIntegral;
    }

    public void setHighestIntegral(String highestIntegral) {
        this.highestIntegral = highestIntegral;
    }

    public String getLowestIntegral() {
        return lowestIntegral;
    }

    public void setLowestIntegral(String lowestIntegral) {
        this.lowestIntegral = lowestIntegral;
    }

    public int getWarmUpTime() {
        return warmUpTime;
    }

    public void setWarmUpTime(int warmUpTime) {
        this.warmUpTime = warmUpTime;
    }

    public String getWarmUpBeforeUrl() {
        return warmUpBeforeUrl;
    }

    public void setWarmUpBeforeUrl(String warmUpBeforeUrl) {
        this.warmUpBeforeUrl = warmUpBeforeUrl;
    }

    public String getWarmUpUrl() {
        return warmUpUrl;
    }

    public void setWarmUpUrl(String warmUpUrl) {
        this.warmUpUrl = warmUpUrl;
    }

    public String getWarmUpLaterUrl() {
        return warmUpLaterUrl;
    }

    public void setWarmUpLaterUrl(String warmUpLaterUrl) {
        this.warmUpLaterUrl = warmUpLaterUrl;
    }

    public int getAnswerAtTime() {
        return answerAtTime;
    }

    public void setAnswerAtTime(int answerAtTime) {
        this.answerAtTime = answerAtTime;
    }

    public int getAnswerAsTime() {
        return answerAsTime;
    }

    public void setAnswerAsTime(int answerAsTime) {
        this.answerAsTime = answerAsTime;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public int getPassMark() {
        return passMark;
    }

    public void setPassMark(int passMark) {
        this.passMark = passMark;
    }

    /**
     * Returns text; Long.parseLong("1606293181415") gives the sample's millisecond value.
     */
    public String getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(String currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public int getIfDispark() {
        return ifDispark;
    }

    public void setIfDispark(int ifDispark) {
        this.ifDispark = ifDispark;
    }

    /**
     * Returns 0 when never set, since int fields start at 0.
     */
    public int getIsExternalCount() {
        return isExternalCount;
    }

    public void setIsExternalCount(int isExternalCount) {
        this.isExternalCount = isExternalCount;
    }

    public String getActivityScopeJson() {
        return activityScopeJson;
    }

    /**
     * Stores the JSON text as given; nothing in this class validates it.
     */
    public void setActivityScopeJson(String activityScopeJson) {
        this.activityScopeJson = activityScopeJson;
    }

    public String getBonusAllot() {
        return bonusAllot;
    }

    public void setBonusAllot(String bonusAllot) {
        this.bonusAllot = bonusAllot;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public String getLevelJson() {
        return levelJson;
    }

    public void setLevelJson(String levelJson) {
        this.levelJson = levelJson;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getManageUser() {
        return manageUser;
    }

    /**
     * Expects the whole comma-joined id string, so passing one id replaces every id stored before
     * it.
     */
    public void setManageUser(String manageUser) {
        this.manageUser = manageUser;
    }

    public String getManageYSQUserList() {
        return manageYSQUserList;
    }

    public void setManageYSQUserList(String manageYSQUserList) {
        this.manageYSQUserList = manageYSQUserList;
    }

    public String getManageYQQUserList() {
        return manageYQQUserList;
    }

    public void setManageYQQUserList(String manageYQQUserList) {
        this.manageYQQUserList = manageYQQUserList;
    }

    public int getBeFrom() {
        return beFrom;
    }

    public void setBeFrom(int beFrom) {
        this.beFrom = beFrom;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this bean; the result is
     * null until setUserIds runs.
     */
    public List<String> getUserIds() {
        return userIds;
    }

    /**
     * Keeps the given list without copying it.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
