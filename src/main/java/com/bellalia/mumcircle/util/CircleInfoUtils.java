/*
 * Static helpers that send circle requests through DcNet and report results to caller callbacks.
 * Each builder call adds the access token under both "access-token" and "access_token". Results
 * arrive asynchronously. applyAddToCircle and upDateCircleInfo pass InResponseData a String
 * message on failure and an empty CircleEntity on success, so callers tell the outcome apart by
 * type. getCircleList wraps the server list in a MyCircleResponse and hands IgetData both its JSON
 * and the object. upDateCircleInfo also posts an UpdateCircleInfoEvent on success.
 */
package com.bellalia.mumcircle.util;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IgetData;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.MyCircleResponse;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.CreateTeamRequest;
import com.bellalia.mumcircle.entity.UpdateCircleInfoEvent;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的群的请求
 */

public class CircleInfoUtils {


    /**
     * Loads the circles of the logged-in user with a GET on the org query path that ends in the
     * user id.
     */
    public static void getCircleList(final Context context, final IgetData igetData) {
        RequestParams.Builder builder = RequestParams.builder();
        String token = UserInfoUtils.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        String userId = UserInfoUtils.getUserId();
        // With no user id no request is sent and igetData is never called, so callers must not
        // wait for it.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        RequestBean.Builder build = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("base-org/org/query/userId/" + UserInfoUtils.getUserId() + "");

        DcNet.with(context).doAsynRequest(build, new NormalResponseCallback<ArrayList<CircleEntity>>() {
            @Override
            public void onFailure(int code, String msg, String ext, ResponseBean<ArrayList<CircleEntity>> response) {
                // On failure the caller gets an empty string and a null response instead of an
                // error code.
                igetData.getData("",null);
            }

            @Override
            public void onSuccessful(String msg, ArrayList<CircleEntity> result) {
                // The list is wrapped and serialised so the caller gets the same data as JSON and
                // as an object, e.g. for caching the string.
                MyCircleResponse response = new MyCircleResponse();
                response.orgList = result;
                String s = GsonUtil.getGson().toJson(response);
                igetData.getData(s,response);
            }
        });
    }

    /**
     *申请加入好友圈
     * @param context
     */
    public static void  applyAddToCircle(final Context context, String circleId, final  InResponseData inResponseData){
        // Sends the join request as a POST. The circle id goes both into the path and into the
        // parameters.
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token",token);
        builder.putParam("access_token", token);
        builder.putParam("circleId",circleId);
        RequestBean.Builder params = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("wjy-facade/circle/join/apply/"+circleId);
        DcNet.with(context)
                .doAsynRequest(params,new NormalResponseCallback<CircleEntity>() {
                    @Override
                    public void onFailure(int code, String msg, String ext, ResponseBean<CircleEntity> resultCmd) {
                        // The server message is shown as a toast and also passed on, so callers
                        // need not show it again.
                        ToastUtil.showToast(context,msg);
                        inResponseData.getResponse(msg);
                    }

                    @Override
                    public void onSuccessful(String msg, CircleEntity result) {
                        // The server's CircleEntity is not passed on. The caller only learns of
                        // success from getting a CircleEntity.
                        inResponseData.getResponse(new CircleEntity());
                    }
                });

    }

    /**
     * 修改群信息
     * @param context
     * @param circleId
     */

    public static void upDateCircleInfo(final Context context, String circleId, CreateTeamRequest update,
                                        final InResponseData inResponseData){
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token",token);
        builder.putParam("access_token", token);
        builder.putParam("circleId",circleId);
        // The CreateTeamRequest is serialised with the shared Gson and sent as the JSON body. The
        // circle id goes in the path and the parameters.
        String json = GsonUtil.getGson().toJson(update);
        RequestBean.Builder params = RequestBean.builder()
                .setMethod("JSON")
                .setParams(builder)
                .setUrl("/wjy-facade/circle/update/"+circleId)
                .putParamJson(json);
        DcNet.with(context)
                .doAsynRequest(params,new NormalResponseCallback<CircleEntity>() {
                    @Override
                    public void onFailure(int code, String msg, String ext, ResponseBean<CircleEntity> resultCmd) {
                        ToastUtil.showToast(context,msg);
                        inResponseData.getResponse(msg);
                    }

                    @Override
                    public void onSuccessful(String msg, CircleEntity result) {
                        // Event type 1 is posted before the callback, so subscribers hear of the
                        // change even if the caller's callback does nothing.
                        UpdateCircleInfoEvent event=new UpdateCircleInfoEvent();
                        event.type=1;
                        EventBus.getDefault().post(event);
                        inResponseData.getResponse(new CircleEntity());

                    }
                });

    }

    /**
     * Single callback for both outcomes. Implementations must check the runtime type of the
     * argument.
     */
    public interface InResponseData {
        void getResponse(Object object);
    }

    /**
     * Fetches circle members with a GET carrying no token parameters. The callback gets the member
     * list only on success. On failure it is not called at all.
     */
    public static void initTeamData(Context mContext , String circleId,final InResponseData responseData) {
        RequestBean.Builder builder = RequestBean.builder().setMethod("GET").setUrl("/wjy-facade/circle/member/list/" + circleId);
        DcNet.with(mContext).doAsynRequest(builder, new NormalResponseCallback<List<CompanyContactListEntity>>() {
            @Override
            public void onSuccessful(String body, List<CompanyContactListEntity> companyContacts) {
                responseData.getResponse(companyContacts);
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<CompanyContactListEntity>> responseBean) {

            }

        });
    }
}
