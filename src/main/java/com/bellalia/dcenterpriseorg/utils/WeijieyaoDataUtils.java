/*
 * Fetches organization and department data with asynchronous GET requests through DcNet and passes
 * each successful result to a callback supplied by the caller. getInstance creates the one shared
 * instance and the static CompanyContactDao together on its first call. Each fetch method follows
 * the same steps. It copies any extra query parameters from TeamData.map into a RequestParams
 * builder, adds the org id, and builds a request against a relative path. It then hands the parsed
 * result to IgetTeamData2 or IgetTeamData3.getData. The failure callbacks have empty bodies, so
 * when a request fails the caller's callback is not invoked at all.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.content.Context;

import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;

import java.util.ArrayList;

public class WeijieyaoDataUtils {
    public static WeijieyaoDataUtils dataUtils = null;
    public static int p;
    private ArrayList<Integer> mUserIdList;
    String title = "";
    public String ids;
    public String pareid;
    public String idDep = "0";
    String firstLevelId = "";

    private int mPageSize = 50;
    private String mParentId;
    private int mPullIndex;
    /**
     * This field is set in the same branch as dataUtils, so it stays null until the first
     * getInstance call.
     */
    public static CompanyContactDao companyContactDao ;

    /**
     * Both static fields are assigned only when dataUtils is null, so later calls return the same
     * instance and keep the same DAO.
     */
    public static WeijieyaoDataUtils getInstance() {
        if (dataUtils == null) {
            dataUtils = new WeijieyaoDataUtils();
            companyContactDao = new CompanyContactDao();
        }
        return dataUtils;
    }

    public int getContent(){
        return 0;
    }



     /**
      * Requests the direct children of one department at base-org/dept/children/{orgId}. The list
      * of Depaments is passed to getData exactly as DcNet parsed it.
      */
     public void  getTeamAll(Context context, TeamData data, final OrgDataUtils.IgetTeamData3 iteamData){

         RequestParams.Builder builder = RequestParams.builder();
         // A null map is allowed; in that case only the id parameter is sent.
         if(data.map!=null){
             for (String key : data.map.keySet()) {
                 builder.putParam(key, data.map.get(key));
             }}
         builder.putParam("id",data.orgId);
         // orgId is sent twice, once in the URL path and once as the id query parameter.
         final RequestBean.Builder requestBean = RequestBean.builder().setMethod("GET").setParams(builder).setUrl("base-org/dept/children/"+data.orgId);
         DcNet.with(context).doAsynRequest(requestBean, new NormalResponseCallback<ArrayList<CompanyDepment.Depaments>>() {
             @Override
             public void onSuccessful(String msg, ArrayList<CompanyDepment.Depaments> data) {
                 iteamData.getData(data);
             }

             @Override
             public void onFailure(int code, String msg, String pureMsg, ResponseBean<ArrayList<CompanyDepment.Depaments>> rb) {

             }
         });



     }
    public void getOpenIds(final Context context, final TeamData data, final OrgDataUtils.IgetTeamData3 iteamData){
    }
    /**
     * Requests the whole department tree for orgId. Unlike the other methods, it ignores data.map
     * and sends only the current userType.
     */
    public void  getTeamAll4(Context context, TeamData data, final OrgDataUtils.IgetTeamData3 iteamData){
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("userType", UserInfoUtils.getUserType());

        final RequestBean.Builder requestBean = RequestBean.builder().setMethod("GET").setParams(builder).setUrl("base-org/dept/tree/"+data.orgId);
        DcNet.with(context).doAsynRequest(requestBean, new NormalResponseCallback<OrgEntity.Data>() {
            @Override
            public void onSuccessful(String msg, OrgEntity.Data data) {

                // The typed data argument is not used. Instead, msg is parsed again with Gson as a
                // complete OrgEntity, so the callback receives that wrapper object rather than
                // OrgEntity.Data.
                final OrgEntity orgEntity = GsonUtil.getGson().fromJson(msg, OrgEntity.class);;
                iteamData.getData(orgEntity);
            }

            @Override
            public void onFailure(int code, String msg, String pureMsg, ResponseBean<OrgEntity.Data> rb) {

            }
        });



    }



    /**
     * Calls the same endpoint as getTeamAll3 with the same parameters. It expects the body as a
     * list of OrgEntity.Data and reports through IgetTeamData2.
     */
    public void  getTeamAll2(Context context, TeamData data, final OrgDataUtils.IgetTeamData2 iteamData){
         RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("drugCompanyId",data.orgId);
        if(data.map!=null){
            for (String key : data.map.keySet()) {
                builder.putParam(key, data.map.get(key));
            }}
        builder.putParam("id",data.orgId);

        final RequestBean.Builder requestBean = RequestBean.builder().setMethod("GET").setParams(builder).setUrl("drugorg/companyOrg/getOrgListAndUserList");
        DcNet.with(context).doAsynRequest(requestBean, new NormalResponseCallback<ArrayList<OrgEntity.Data>>() {
            @Override
            public void onSuccessful(String msg, ArrayList<OrgEntity.Data> data) {

                iteamData.getData(data);
            }

            @Override
            public void onFailure(int code, String msg, String pureMsg, ResponseBean<ArrayList<OrgEntity.Data>> rb) {

            }
        });



    }
    /**
     * Calls the same endpoint as getTeamAll2, but the response is parsed as a single
     * OrgEntity.Data object.
     */
    public void  getTeamAll3(Context context, TeamData data, final OrgDataUtils.IgetTeamData3 iteamData){
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("drugCompanyId",data.orgId);
        if(data.map!=null){
            for (String key : data.map.keySet()) {
                builder.putParam(key, data.map.get(key));
            }}

        builder.putParam("id",data.orgId);

        final RequestBean.Builder requestBean = RequestBean.builder().setMethod("GET").setParams(builder).setUrl("drugorg/companyOrg/getOrgListAndUserList");
        DcNet.with(context).doAsynRequest(requestBean, new NormalResponseCallback<OrgEntity.Data>() {
            @Override
            public void onSuccessful(String msg, OrgEntity.Data data) {

                iteamData.getData(data);
            }

            @Override
            public void onFailure(int code, String msg, String pureMsg, ResponseBean<OrgEntity.Data> rb) {

            }
        });



    }

}
