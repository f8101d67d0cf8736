/*
 * Data bean for one step of a promotion, read and written only through plain getters and setters
 * with no checks. The int type field uses the same 1 to 5 codes as PromotionType. Survey data
 * comes in three forms: a single NormalSurvey, an AdditionalSurvey for follow-up questions, and a
 * bare surveyId. No setter converts its input, so codes outside the documented ranges pass through
 * unchanged.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class PromotionItem extends BaseModel {
	/**
	 * sequence : 1
	 * type : 1
	 * text :
	 * url :
	 * skipAfterSecs : 0
	 * voiceUrl :
	 */
	private int sequence;
	/**
	 * Compare against the PromotionType constants rather than literals; an unset item reads 0,
	 * which matches no kind.
	 */
	private int type;//音频1、问卷2、红包3、视频4、PPT5
	private String text;
	private String url;
	/**
	 * Holds a whole number of seconds and stays 0 when the server omits it, as in the sample
	 * above.
	 */
	private int skipAfterSecs;
	private String voiceUrl;
	private String picUrl;

	/**
	 * The accessor pair is isHaveWatch() and setHaveWatch(), not getter-style names, and the field
	 * defaults to false.
	 */
	private boolean isHaveWatch;
	//问卷类型
	private String surveyBizType;
	//问卷bizId
	private String surveyBizId;

	//红包id
	private String redPackageId;
	//问卷整图：1否 2是
	private int imgFullScreen;

	//单个问卷
	private NormalSurvey selectSurvey;
	//多个问卷追问
	private AdditionalSurvey selectSurveyQ;
	//整篇只有一个问卷ID
	private String surveyId;
	//图片和文字
	private List<PicText> vpictureList;
	//红包领多少钱
	private int amount;
	private String rule;
	private int paperType;
	/**
	 * An int code rather than a boolean, so getIsSkip returns the raw value, which is 0 if never
	 * set.
	 */
	private int isSkip;

	/**
	 * 0 只能点一次
	 * 1 可以点多次
	 */
	private int fullPlay;

	/**
	 * 便签是否展示内容，0不展示   1展示
	 */
	private int showAnswer;
	
	public String getSurveyBizType() {
		return surveyBizType;
	}

	public void setSurveyBizType(String surveyBizType) {
		this.surveyBizType = surveyBizType;
	}

	public String getSurveyBizId() {
		return surveyBizId;
	}

	public void setSurveyBizId(String surveyBizId) {
		this.surveyBizId = surveyBizId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSkipAfterSecs() {
		return skipAfterSecs;
	}

	public void setSkipAfterSecs(int skipAfterSecs) {
		this.skipAfterSecs = skipAfterSecs;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public boolean isHaveWatch() {
		return isHaveWatch;
	}

	/**
	 * The parameter name differs from the field name, so no this. prefix is needed.
	 */
	public void setHaveWatch(boolean haveWatch) {
		isHaveWatch = haveWatch;
	}

	public List<PicText> getVpictureList() {
		return vpictureList;
	}

	/**
	 * The list is stored by reference, not copied, so later changes to the caller's list show
	 * through getVpictureList.
	 */
	public void setVpictureList(List<PicText> vpictureList) {
		this.vpictureList = vpictureList;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getRedPackageId() {
		return redPackageId;
	}

	public void setRedPackageId(String redPackageId) {
		this.redPackageId = redPackageId;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public int getPaperType() {
		return paperType;
	}

	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}

	public int getIsSkip() {
		return isSkip;
	}

	public void setIsSkip(int isSkip) {
		this.isSkip = isSkip;
	}

	public int getFullPlay() {
		return fullPlay;
	}

	/**
	 * The field note says 0 allows one tap and 1 allows many; any other value is passed through
	 * unchecked.
	 */
	public void setFullPlay(int fullPlay) {
		this.fullPlay = fullPlay;
	}

	public int getShowAnswer() {
		return showAnswer;
	}

	public void setShowAnswer(int showAnswer) {
		this.showAnswer = showAnswer;
	}

	/**
	 * Reads 1 or 2 under the field note, or 0 when the value was never set.
	 */
	public int getImgFullScreen() {
		return imgFullScreen;
	}

	public void setImgFullScreen(int imgFullScreen) {
		this.imgFullScreen = imgFullScreen;
	}

	public AdditionalSurvey getSelectSurveyQ() {
		return selectSurveyQ;
	}

	/**
	 * Holds the follow-up survey, whose qCount is a String and so must be parsed before any
	 * counting.
	 */
	public void setSelectSurveyQ(AdditionalSurvey selectSurveyQ) {
		this.selectSurveyQ = selectSurveyQ;
	}

	public NormalSurvey getSelectSurvey() {
		return selectSurvey;
	}

	/**
	 * AdditionalSurvey extends NormalSurvey, so this setter also accepts a follow-up survey.
	 */
	public void setSelectSurvey(NormalSurvey selectSurvey) {
		this.selectSurvey = selectSurvey;
	}

	public String getSurveyId() {
		return surveyId;
	}

	/**
	 * This is independent of selectSurvey's own surveyId, and setting one does not update the
	 * other.
	 */
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
}
