package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * One promotion as the server returns it: its steps, its template (background, character and
 * voice), status (2 off the shelf, 3 unavailable, 4 expired), the rule followed when it ends and
 * the answers the user gave to its surveys (survey id to answer id).
 */
public class PromotionInfo extends BaseModel {
	private String promotionId;
	private String title;
	private int status;
	//奖励类型：1医生 2患者
	private int promotionType;
	private PromotionTemplate template;
	private List<PromotionItem> promotionItemList;
	private ForwardRule forwardRule;
	private Map<String, String> userAnswerMap;

	public String getPromotionId() {
		return promotionId;
	}

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public PromotionTemplate getTemplate() {
		return template;
	}

	public List<PromotionItem> getPromotionItemList() {
		return promotionItemList;
	}

	public ForwardRule getForwardRule() {
		return forwardRule;
	}

	public Map<String, String> getUserAnswerMap() {
		return userAnswerMap;
	}

	public void setUserAnswerMap(Map<String, String> userAnswerMap) {
		this.userAnswerMap = userAnswerMap;
	}

	/**
	 * Where to go when the promotion ends: 0 close, 1 authentication, 2 a circle (value = its id),
	 * 3 a doctor's page (value = the doctor's id).
	 */
	public static class ForwardRule extends BaseModel {
		private int type;
		private String value;

		public int getType() {
			return type;
		}

		public String getValue() {
			return value;
		}
	}
}
