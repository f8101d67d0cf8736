/*
 * Wraps the backend's team, friend and organisation endpoints as static helpers. Each one fills a
 * RequestParams builder with the stored login token and its own fields, wraps it in a RequestBean
 * with a verb and a relative URL, and hands it to DcNet together with a NormalResponseCallback.
 * Results reach the caller only through the single-method InterfaceGetData callback as a plain
 * Object, so the caller casts according to the method it called. Some success paths re-decode the
 * raw body with Gson instead of using the typed bean the callback supplies. Failure handling
 * differs by method: some pass null, some an empty list, some show a toast, and several never call
 * back.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlAllInviteAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.mumcircle.entity.MessageInfo;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.request.SeachTeamList;
import com.bellalia.yiyaorenProfessionLibrary.request.UpdateTeamInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.BaseResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.OrgResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamInviteOneStatus;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamMemberStatus;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamMembersList;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamRole;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAddSameTradeFriend;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAllInviteListResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlPersonList;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrTeamInfo;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlEditSampleDesActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteFriendDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSayHelloActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods and no fields, so calls share nothing but the token read from DcUserDB
 * on each call; every method returns void and delivers its result only through the supplied
 * callback.
 */
public class TeamNetUtils {


    /**
     * Posts the team id to the team-role query and forwards the decoded TeamRole; on failure the
     * callback is not invoked at all.
     */
    public static void queryMyRoleInTeam(String teamId, final InterfaceGetData interfaceGetData){
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same token goes in under both the hyphenated and the underscored key; every method
        // here except getUserInfoListById sends this pair.
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamMember/queryTeamRole");
        // Uses the library's application object as the request context, unlike doctorListFriend,
        // initDataMyTeam, initDataDepart and dealFriend, which use the Context they are given.
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<TeamRole>() {
                    @Override
                    public void onSuccessful(String body, TeamRole bean) {
                        interfaceGetData.getData(bean);
                    }
                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<TeamRole> responseBean) {

                    }
                });
    }
    /**
     * Hits the team base-info endpoint but decodes the reply into the same TeamRole type as
     * queryMyRoleInTeam, so callers receive a TeamRole from either method and nothing on failure.
     */
    public static void queryTeamCreater(String teamId, final InterfaceGetData interfaceGetData){
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/team/queryBaseInfo");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<TeamRole>() {
                    @Override
                    public void onSuccessful(String body, TeamRole bean) {
                        interfaceGetData.getData(bean);
                    }
                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<TeamRole> responseBean) {

                    }
                });
    }

    /**
     * Fetches the pending applications for the given team; failures are silent.
     */
    public static void initApplyTeamData(String teamId,final InterfaceGetData interfaceGetData) {
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamApply/queryTeamApplies");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<List<YyrPlBasePersonData>>() {
                    @Override
                    public void onSuccessful(String body, List<YyrPlBasePersonData> yyrPlCompleteInforArr) {
                        // The typed list argument is ignored: the raw body is decoded again as
                        // YyrPlPersonList and its data field, which may itself be null, is what
                        // the callback receives.
                        YyrPlPersonList olist = GsonUtil.getGson().fromJson(body, YyrPlPersonList.class);
                        List<YyrPlBasePersonData> list = olist.data;
                        interfaceGetData.getData(list);
                    }
                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<YyrPlBasePersonData>> responseBean) {
                    }
                });
    }


    //更新团队信息
    public static void updateTeamInfo(UpdateTeamInfo updateTeamInfo,final PlBaseActivity teamManagementActivity){
        // The UpdateTeamInfo object is serialised with Gson and sent as the body of a JSON-method
        // request, while the token travels as ordinary parameters beside it.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token);
        String jsonStr = GsonUtil.getGson().toJson(updateTeamInfo);
        // The progress dialog is shown before the request is built and sent, and both the success
        // and the failure path dismiss it.
        teamManagementActivity.showDilog();
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("JSON")
                .setParams(builder)
                .setUrl("/company/team/update")
                .putParamJson(jsonStr);
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<List<YyrPlBasePersonData>>() {
                    @Override
                    public void onSuccessful(String body, List<YyrPlBasePersonData> yyrPlCompleteInforArr) {
                        // Only YyrPlSayHelloActivity and YyrPlEditSampleDesActivity finish after a
                        // successful update; any other activity stays open and just has its dialog
                        // dismissed.
                        if(teamManagementActivity instanceof YyrPlSayHelloActivity
                                || teamManagementActivity instanceof YyrPlEditSampleDesActivity)
                        teamManagementActivity.finish();
                        teamManagementActivity.dismissDialog();
                    }
                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<YyrPlBasePersonData>> responseBean) {
                        teamManagementActivity.dismissDialog();
                        // On failure the server's message is shown as a toast, exactly as
                        // received.
                        ToastUtil.showToast(YiyaorenlibraryLike.app, msg);
                    }
                });
    }

    /**
     * 医生好友列表
     * @param context
     * @param interfaceGetData
     */
    public static void doctorListFriend(Context context, final InterfaceGetData  interfaceGetData){
        // Fetches the doctor-friend list with GET through the caller's Context; the decoded list
        // is passed on unchanged and failures never reach the callback.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("/health/user/my/doctor/friends");
        DcNet.with(context).doAsynRequest(requestBuilder,
                new NormalResponseCallback<List<YyrPlBasePersonData>>() {
                    @Override
                    public void onSuccessful(String body, List<YyrPlBasePersonData> yyrPlAllHospitalResponse) {
                        interfaceGetData.getData(yyrPlAllHospitalResponse);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<YyrPlBasePersonData>> responseBean) {

                    }
                });
    }

    /**
     * Requests page index 0 with a page size of 999 in one call; on failure the callback gets a
     * new empty list, so this method always answers with a List.
     */
    public static void ColleagueListFriend(final InterfaceGetData  interfaceGetData){
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("pageIndex","0")
                .putParam("pageSize","999");
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("/health/user/common/friends");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<List<YyrPlBasePersonData>>() {
                    @Override
                    public void onSuccessful(String body, List<YyrPlBasePersonData> bean) {
                        interfaceGetData.getData(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<YyrPlBasePersonData>> responseBean) {
                        interfaceGetData.getData(new ArrayList<YyrPlBasePersonData>());
                    }
                });
    }

    /**
     * 获取我的团队
     * @param context
     * @param interfaceGetData
     */
    public static void initDataMyTeam(Context context, final InterfaceGetData  interfaceGetData){
        // The JSON body holds only a SeachTeamList whose searchKey is the empty string; the token
        // goes as parameters.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token);

        SeachTeamList checkUserList = new SeachTeamList();
        checkUserList.searchKey = "";
        final String checkUserListJson = GsonUtil.getGson().toJson(checkUserList);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("JSON")
                .setParams(builder)
                .setUrl("/company/team/queryMyTeams")
                .putParamJson(checkUserListJson);
        DcNet.with(context).doAsynRequest(requestBuilder,
                new NormalResponseCallback<Object>() {
                    @Override
                    public void onSuccessful(String body, Object data) {
                        // The body is decoded as YyrTeamInfo and its data list is forwarded only
                        // when it is non-null and non-empty, otherwise a fresh empty ArrayList;
                        // the failure path also sends an empty list, so the callback never
                        // receives null here.
                        YyrTeamInfo bean = GsonUtil.getGson().fromJson(body, YyrTeamInfo.class);
                        ArrayList list = new ArrayList();
                        if(bean != null && bean.data != null && bean.data.size() > 0){
                            list = bean.data;
                        }
                        interfaceGetData.getData(list);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                        interfaceGetData.getData(new ArrayList());
                    }
                });
    }
    /**
     * 获取部门
     * @param context
     * @param interfaceGetData
     */
    public static void initDataDepart(Context context, final InterfaceGetData  interfaceGetData, String id){
        // Sends the stored user's company id, which UserInfo.getCompanyId gives as an empty string
        // when there is no user or company info, together with the org node id passed in.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("companyId", UserInfo.getCompanyId())
                .putParam("id", id);

        SeachTeamList checkUserList = new SeachTeamList();
        checkUserList.searchKey = "";
        final String checkUserListJson = GsonUtil.getGson().toJson(checkUserList);
        // Attaches the same empty-searchKey JSON as initDataMyTeam beside the GET parameters; the
        // reply is decoded straight into OrgResponse.
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("/company/org/getOrgListAndUserList")
                .putParamJson(checkUserListJson);
        DcNet.with(context).doAsynRequest(requestBuilder,
                new NormalResponseCallback<OrgResponse>() {
                    @Override
                    public void onSuccessful(String body, OrgResponse bean) {
                        interfaceGetData.getData(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<OrgResponse> responseBean) {
                        // Failure hands null to the callback, so callers must check for it before
                        // casting to OrgResponse.
                        interfaceGetData.getData(null);
                    }
                });
    }
    /**
     *  查询团队成员
     */
    public static void queryTeamMembers(TeamHomePageResponse teamHomePageResponse, final InterfaceGetData  interfaceGetData){
        // Loads the members of the team described by a page response such as the one getTeamDetail
        // delivers, reading its id and userName.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token);
        // With a null response the request goes out with no teamId; userName is added only when it
        // is non-empty.
        if(teamHomePageResponse != null) {
            builder.putParam("teamId", teamHomePageResponse.id);
            if(!TextUtils.isEmpty(teamHomePageResponse.userName)){
                builder.putParam("userName",teamHomePageResponse.userName);
            }
        }
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamMember/queryTeamMembersWithSort");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<Map<String, ArrayList<YyrPlBasePersonData>>>() {
                    @Override
                    public void onSuccessful(String body, Map<String, ArrayList<YyrPlBasePersonData>> teamInfo) {
                        // Grouped members are flattened: the body is decoded as TeamMembersList,
                        // whose data maps each key to a list of members, and every list is
                        // appended in the map's key-iteration order. For example {A:[x,y], B:[z]}
                        // gives [x,y,z] when A is iterated first.
                        TeamMembersList olist = GsonUtil.getGson().fromJson(body, TeamMembersList.class);
                        List<YyrPlBasePersonData> list = new ArrayList<>();
                        // If either the typed map or the decoded data is null the list stays
                        // empty, so a success always delivers a List, possibly empty.
                        if(teamInfo != null && olist.data != null){
                            Map<String,ArrayList<YyrPlBasePersonData>> map = olist.data;
                            Iterator<String> iter = map.keySet().iterator();
                            while (iter.hasNext()){
                                Object key = iter.next();
                                ArrayList<YyrPlBasePersonData> value = map.get(key);
                                list.addAll(value);
                            }
                            // Every flattened member has its userType overwritten with "16" before
                            // delivery; the decoded objects themselves are changed.
                            for(int i = 0; i < list.size();i++){
                                list.get(i).userType = "16";
                            }
                        }
                        interfaceGetData.getData(list);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<Map<String, ArrayList<YyrPlBasePersonData>>> responseBean) {
                        // Failure delivers null rather than an empty list, so callers can tell a
                        // failed request from a team with no members.
                        interfaceGetData.getData(null);
                    }
                });
    }
    /**
     * 处理申请
     * @param item
     */
    public static void dealFriend(final YyrPlAllInviteListResponse.Data item, final Context mContext, final InterfaceGetData interfaceGetData){
        // Sends the application's id and its responseStatus as the decision, and puts the token in
        // both the parameters and the request headers.
        final RequestParams.Builder builder = RequestParams.builder();
        String tokenTemp = DcUserDB.getToken();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("id", item.id)
                .putParam("status", item.responseStatus)
                .addHeader("access-token", token)
                .addHeader("access_token", token);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/health/user/deal/friendApply");
        DcNet.with(mContext).doAsynRequest(requestBuilder,
                new NormalResponseCallback<Object>() {
                    @Override
                    public void onSuccessful(String body, Object bean) {
                        // The dialog is dismissed only when the Context is a
                        // YyrPlInviteFriendDetailActivity; with any other Context nothing is
                        // dismissed.
                        if(mContext instanceof YyrPlInviteFriendDetailActivity)
                            ((YyrPlInviteFriendDetailActivity)mContext).dismissDialog();

                        // The body is decoded as YyrPlAddSameTradeFriend, whose boolean data flag
                        // decides the outcome; if decoding yields null, nothing further happens.
                        YyrPlAddSameTradeFriend response = GsonUtil.getGson().fromJson(body, YyrPlAddSameTradeFriend.class);
                        if(response != null){
                            if(response.data){
                                // A responseStatus of "2" sets the item to ADDED, any other value
                                // to REJECT; the item is changed in place, so any list holding
                                // this object sees the new status.
                                if(item.responseStatus.equals("2")){
                                    item.status = YyrPlAllInviteAdapter.YyrPlInviteStatus.ADDED.status;
                                }else{
                                    item.status = YyrPlAllInviteAdapter.YyrPlInviteStatus.REJECT.status;
                                }
                                interfaceGetData.getData(response);
                                // After the caller's callback has run, a RefreshDataEvent is
                                // posted on the default EventBus for any subscriber.
                                EventBus.getDefault().post(new RefreshDataEvent());
                            }else {
                                // When the server answers false the callback is skipped; status
                                // "2" shows the add-friend-failed toast, any other status the
                                // generic request-failed toast.
                                if(item.responseStatus.equals("2")){
                                    ToastUtil.showToast(YiyaorenlibraryLike.app, "添加好友失败");
                                }else {
                                    ToastUtil.showToast(YiyaorenlibraryLike.app, "请求失败");
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                        // The server's message is toasted first, then the dialog is dismissed
                        // under the same Context check as on success.
                        ToastUtil.showToast(YiyaorenlibraryLike.app, msg);
                        if(mContext instanceof YyrPlInviteFriendDetailActivity)
                            ((YyrPlInviteFriendDetailActivity)mContext).dismissDialog();
                    }
                });
    }

    /**
     * 接收邀请
     * @param status
     * @param item
     */
    public static void receiveInvate(String status,YyrPlBasePersonData item,final InterfaceGetData interfaceGetData){
        // Posts the chosen status for the application item's id to the team-apply verify endpoint.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("status", status)
                .putParam("id", item.id);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamApply/verify");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccessful(String body, BaseResponse bean) {
                        System.err.println("ssssssssss="+body);
                        // The callback gets the raw body String, not the decoded BaseResponse, so
                        // callers must parse it themselves; on failure a toast from the add-fail
                        // string resource is shown and the callback gets null.
                        interfaceGetData.getData(body);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<BaseResponse> responseBean) {
                        ToastUtil.showToast(YiyaorenlibraryLike.app,YiyaorenlibraryLike.app.getResources().getString(R.string.yyr_pl_addother_fail));
                        interfaceGetData.getData(null);
                    }
                });
    }
    /**
     * 获取团队详情
     */
    public static void getTeamDetail(String teamId, final InterfaceGetData interfaceGetData){
        // Success delivers the TeamHomePageResponse that queryTeamMembers reads its id and
        // userName from; failure delivers null.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/team/queryHomePageInfo");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<TeamHomePageResponse>() {
                    @Override
                    public void onSuccessful(String body, TeamHomePageResponse bean) {
                        interfaceGetData.getData(bean);
                        System.err.println("ssssssssss="+body);

                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<TeamHomePageResponse> responseBean) {
                        interfaceGetData.getData(null);
                    }
                });
    }
    /**
     * 邀请加入团队
     * @param teamId
     * @param interfaceGetData
     */
    public static void getShareSms(String teamId, final InterfaceGetData interfaceGetData){
        // Requests share-invite content for the team; success delivers the decoded MessageInfo,
        // failure null.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamInvite/shareInvite");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<MessageInfo>() {
                    @Override
                    public void onSuccessful(String body, MessageInfo bean) {
                        interfaceGetData.getData(bean);
                        System.err.println("ssssssssss="+body);

                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<MessageInfo> responseBean) {
                        interfaceGetData.getData(null);
                    }
                });
    }

    /**
     * 初始化好友列表团队成员数据
     * @param teamId
     * @param interfaceGetData
     */
    public static void initTeamData(String teamId, final InterfaceGetData interfaceGetData) {
        // Uses the same endpoint and flattening as queryTeamMembers but takes a bare teamId, never
        // sends userName, and leaves the callback uncalled on failure instead of passing null.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamMember/queryTeamMembersWithSort");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<Map<String, ArrayList<YyrPlBasePersonData>>>() {
                    @Override
                    public void onSuccessful(String body, Map<String, ArrayList<YyrPlBasePersonData>> teamInfo) {
                        // The flattening in key-iteration order and the userType stamping of "16"
                        // match queryTeamMembers.
                        TeamMembersList olist = GsonUtil.getGson().fromJson(body, TeamMembersList.class);
                        List<YyrPlBasePersonData> list = new ArrayList<>();
                        if(teamInfo != null && olist.data != null){
                            Map<String,ArrayList<YyrPlBasePersonData>> map = olist.data;
                            Iterator<String> iter = map.keySet().iterator();
                            while (iter.hasNext()){
                                Object key = iter.next();
                                ArrayList<YyrPlBasePersonData> value = map.get(key);
                                list.addAll(value);
                            }
                            for(int i = 0; i < list.size();i++){
                                list.get(i).userType = "16";
                            }
                        }
                        interfaceGetData.getData(list);
                    }
                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<Map<String, ArrayList<YyrPlBasePersonData>>> responseBean) {
                    }
                });
    }
    /**
     * 检测团队状态
     */
    public static void checkTeamStatus(String teamId, final InterfaceGetData interfaceGetData){
        // Posts the team id to the invite-status check; success delivers a TeamMemberStatus,
        // failure nothing.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamInvite/inviteStatusCheck");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<TeamMemberStatus>() {
                    @Override
                    public void onSuccessful(String body, TeamMemberStatus bean) {
                        interfaceGetData.getData(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<TeamMemberStatus> responseBean) {

                    }
                });
    }

    /**
     * 查询最新申请数据
     */
    public static void getApplyStatus(String teamId,String inviteeUserId,final InterfaceGetData interfaceGetData){
        // Looks up the newest invite record for this team and the given invitee; success delivers
        // a TeamInviteOneStatus, failure nothing.
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder
                .putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("inviteeUserId", inviteeUserId)
                .putParam("teamId", teamId);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamInvite/queryNewlyInviteInfo");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<TeamInviteOneStatus>() {
                    @Override
                    public void onSuccessful(String body, TeamInviteOneStatus bean) {
                        interfaceGetData.getData(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<TeamInviteOneStatus> responseBean) {

                    }
                });
    }

    public static void getUserInfoListById(ArrayList<String> list,final InterfaceGetData interfaceGetData) {
        final RequestParams.Builder builder = RequestParams.builder();
        // Joins the ids with a comma after each one, so ["a","b"] becomes "a,b," and a null or
        // empty list gives an empty string.
        String userIds = "";
        if(list != null){
            for (int i = 0;i < list.size();i++){
                userIds += list.get(i)+",";
            }
        }
        // No token is attached here, the URL has no leading slash, and one page of up to 999
        // entries starting at index 0 is requested.
        builder.putParam("userIds",userIds)
                .putParam("pageIndex","0")
                .putParam("pageSize","999");
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("base-org/user/query/list/userIds");
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<ArrayList<EnterPrises>>() {
                    @Override
                    public void onSuccessful(String body, ArrayList<EnterPrises> list) {
                        // Delivers the decoded ArrayList of EnterPrises; failures never reach the
                        // callback.
                        interfaceGetData.getData(list);
                    }
                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<ArrayList<EnterPrises>> responseBean) {

                    }
                });
    }


    /**
     * The one callback every method uses; depending on the method the argument is a TeamRole, a
     * List, an OrgResponse, a TeamHomePageResponse, a MessageInfo, a status object, a raw String
     * or null, so callers cast it.
     */
    public interface InterfaceGetData{
        void getData(Object data);
    }
}
