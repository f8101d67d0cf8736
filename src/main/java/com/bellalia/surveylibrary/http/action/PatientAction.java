/*
 * Sends survey requests over HTTP and maps the JSON replies onto response models. Each method
 * except surveyAnswer starts from a fresh getRequestParams map, which carries device=android. It
 * adds its own fields, signs them through getSignParams, sends them with the inherited httpManager
 * and turns a non-empty reply into a response object with jsonToBean. Paths for the survey service
 * go through getApiBaseURL, which prefixes SURVEY_API. Other services go through getApiURL or
 * getCommonURL unchanged. The access_token, userId and answerSheetId values are passed in by
 * callers on every call; the class keeps no session state beyond the context.
 */
package com.bellalia.surveylibrary.http.action;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.http.RequestParams;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.surveylibrary.model.AnswerDetailResponse;
import com.bellalia.surveylibrary.model.ExamParam;
import com.bellalia.surveylibrary.model.GetFirstQuestionResponse;
import com.bellalia.surveylibrary.model.SubmitAnswerResponse;
import com.bellalia.surveylibrary.model.SurveyReqModel;

public class PatientAction extends BaseAction {

	/**
	 * Public, static and not final, so a single assignment changes it for every instance at once.
	 */
	public static String API_BASE_URL = "http://devapps.example:80";
	/**
	 * Prefix that getApiBaseURL puts in front of each survey path; it needs its trailing slash, or
	 * prefix and path run together.
	 */
	public String SURVEY_API = "survey/";

	private Context mContext;

	/**
	 * Kept because every httpManager call below takes the context as its first argument.
	 */
	public PatientAction(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Builds a new map on each call, so fields put in by one request never carry into the next.
	 */
	@Override
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("device", "android");
		return params;
	}


	/**
	 *新版开始问题回答活动
	 */
	public GetFirstQuestionResponse getFirstQuestionNew(String accessToken,String surveyId,
												   String answerSheetId ,String userId)
			throws HttpException {
		// The only request here sent as GET; the others POST. All four fields are put in whatever
		// their values.
		String URL = getApiBaseURL("m/survey/getFirstQuestion");
		RequestParams params = getRequestParams();
		params.put("access_token", accessToken);
		params.put("surveyId", surveyId);
		params.put("answerSheetId", answerSheetId);
		params.put("userId", userId);
		
		String response = httpManager.get(mContext, URL,
				getSignParams(params));
		// A null or empty body yields null rather than an exception, so callers must null-check
		// the result as well as catch HttpException.
		if (!TextUtils.isEmpty(response)) {
			return (GetFirstQuestionResponse) jsonToBean(response, GetFirstQuestionResponse.class);
		}
		return null;
	}
	/**
	 *保存答案 并且返回下一题信息
	 */
	public GetFirstQuestionResponse saveAnswerAndReturnNextQuestion(ExamParam  param)
			throws HttpException {
		// Each field is added only when non-empty, so the server sees a missing key rather than a
		// blank one; with text empty, for example, no text key is sent at all.
		String URL = getApiBaseURL("m/survey/saveAnswerAndReturnNextQuestion2");
		RequestParams params = getRequestParams();
		if (!TextUtils.isEmpty(param.getAccess_token())) {
			params.put("access_token", param.getAccess_token());
		}
		if (!TextUtils.isEmpty(param.getUserId())) {
			params.put("userId", param.getUserId());
		}
		if (!TextUtils.isEmpty(param.getSeq())) {
			params.put("seq", param.getSeq());
		}
		if (!TextUtils.isEmpty(param.getText())) {
			params.put("text", param.getText());
		}
		if (!TextUtils.isEmpty(param.getAnswerSheetId())) {
			params.put("answerSheetId", param.getAnswerSheetId());
		}

		if (!TextUtils.isEmpty(param.getOptionSeqs())) {
			params.put("optionSeqs", param.getOptionSeqs());
		}

		if (!TextUtils.isEmpty(param.getUserId())) {
			params.put("userId", param.getUserId());
		}
		
		if (!TextUtils.isEmpty(param.getSurveyId())) {
			params.put("surveyId", param.getSurveyId());
		}

		String response = httpManager.post(mContext, URL, getSignParams(params));
		if (!TextUtils.isEmpty(response)) {
			return (GetFirstQuestionResponse) jsonToBean(response,
					GetFirstQuestionResponse.class);
		}
		return null;
	}
	
	/**
	 *提交答案
	 */

	public BaseResponse submitAnswerSheetNew(String accessToken,String answerSheetId,String userId)
			throws HttpException {
		// Posts to the same path as submitAnswerSheetNew2; the two differ only in reading the
		// reply as a plain BaseResponse or as SubmitAnswerResponse with its data payload.
		String URL = getApiBaseURL("m/survey/submitAnswerSheet");
		RequestParams params = getRequestParams();
		params.put("answerSheetId", answerSheetId);
		params.put("userId", userId);
		params.put("access_token", accessToken);
		String response = httpManager.post(mContext, URL, getSignParams(params));
		if (!TextUtils.isEmpty(response)) {
			return (BaseResponse) jsonToBean(response, BaseResponse.class);
		}
		return null;
	}
	public SubmitAnswerResponse submitAnswerSheetNew2(String accessToken,String answerSheetId,String userId)
			throws HttpException {
		String URL = getApiBaseURL("m/survey/submitAnswerSheet");
		RequestParams params = getRequestParams();
		params.put("answerSheetId", answerSheetId);
		params.put("userId", userId);
		params.put("access_token", accessToken);
		String response = httpManager.post(mContext, URL, getSignParams(params));
		if (!TextUtils.isEmpty(response)) {
			return (SubmitAnswerResponse) jsonToBean(response, SubmitAnswerResponse.class);
		}
		return null;
	}
	/**
	 * 问卷保存
	 */
	public BaseResponse saveSurveyRecord(String accessToken,String surveyId,
			String promotionId ,String answerId) throws HttpException {
		// getApiURL skips the SURVEY_API prefix, so this path, leading slash included, is handed
		// to getCommonURL as written.
		String URL = getApiURL("/online-marketing/survey/saveSurveyRecord");
		RequestParams params = getRequestParams();
		params.put("access_token", accessToken);
		params.put("answerId", answerId);
		params.put("surveyId", surveyId);
		params.put("promotionId", promotionId);

		String response = httpManager.post(mContext, URL, getSignParams(params));
		if (!TextUtils.isEmpty(response)) {
			return (BaseResponse) jsonToBean(response, BaseResponse.class);
		}
		return null;
	}
	
	
	/**
	 * 获取问卷记录详情
	 */
	public AnswerDetailResponse getAnswerDetail(String accessToken,String id,
			String userId ) throws HttpException {
		String URL = getApiURL("/faq/survey/getRecordDetail");
		RequestParams params = getRequestParams();
		params.put("id", id);
		params.put("userId", userId);
		params.put("access_token", accessToken);
		
		String response = httpManager.post(mContext, URL, getSignParams(params));
		if (!TextUtils.isEmpty(response)) {
			return (AnswerDetailResponse) jsonToBean(response, AnswerDetailResponse.class);
		}
		return null;
	}
	
	/**
	 *获取答案
	 */
	public AnswerDetailResponse getAnswerDetailNew(String accessToken, String answerSheetId, String userId)
			throws HttpException {
		// Same reply type as getAnswerDetail, but sent under the survey prefix and keyed by
		// answerSheetId rather than by a record id.
		String URL = getApiBaseURL("m/survey/getAnswerDetail");
		RequestParams params = getRequestParams();
		params.put("answerSheetId", answerSheetId);
		params.put("userId", userId);
		params.put("access_token", accessToken);
		String response = httpManager.post(mContext, URL, getSignParams(params));
		if (!TextUtils.isEmpty(response)) {
			return (AnswerDetailResponse) jsonToBean(response, AnswerDetailResponse.class);
		}
		return null;
	}

	/**
	 * Prepends SURVEY_API before calling getCommonURL, so "m/survey/getAnswerDetail" becomes
	 * "survey/m/survey/getAnswerDetail"; the varargs are passed through untouched.
	 */
	protected String getApiBaseURL(String api, String... params) {
		return getCommonURL(SURVEY_API + api, params);
	}

	protected String getApiURL(String api) {
		return getCommonURL(api);
	}
	/**
	 * Unlike the other calls, sends the three ids as a JSON body built from SurveyReqModel through
	 * postRestful, with no signed parameter map.
	 */
	public  BaseResponse surveyAnswer(String accessToken,String activityId,String bizId,String answerId) throws HttpException{
		String url = getCommonURL("activity/invitation/surveyAnswered");
		getRequestParams();
		SurveyReqModel svm = new SurveyReqModel();
		svm.setActivityId(activityId);
		svm.setAnswerId(answerId);
		svm.setBizId(bizId);
		String body = JsonMananger.beanToJson(svm);
		String response = httpManager.postRestful(mContext, url, null, body);
		if (!TextUtils.isEmpty(response)) {
			return jsonToBean(response, BaseResponse.class);
		}
		return null;
	}
}
