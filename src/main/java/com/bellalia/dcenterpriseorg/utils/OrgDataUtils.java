/*
 * Caches the user's organization list as JSON in shared preferences, keyed by user id, and reads
 * the first type-1 organization back from that cache. It looks up display names in the local
 * contact DAO and sends async requests for the organization list, the current user's person info,
 * company admin status and the company function list. getCompany fetches the list and stores it,
 * falling back to the cache on failure, then schedules one contact fetch per type-1 entry.
 * functionList and isDoctorFriend are static state shared by setFunctionList, getFunctionList and
 * isDoctorFriend. getFunctionList makes a request only while functionList is null.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CircleEntity;
import com.bellalia.dcenterpriseorg.entity.CompanyAdminInfo;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.CompanyInfo;
import com.bellalia.dcenterpriseorg.entity.MeetingPersonInfo;
import com.bellalia.dcenterpriseorg.entity.MyCircleResponse;
import com.bellalia.dcenterpriseorg.entity.MyCompany;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.entity.PersonInfo;
import com.bellalia.dcenterpriseorg.entity.TeamData;
import com.bellalia.dcenterpriseorg.interfaces.DCEnterpriseOrgInterface;
import com.bellalia.dcenterpriseorg.interfaces.IgetData;
import com.bellalia.dcenterpriseorg.interfaces.OnCompanyInfoListener;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OrgDataUtils {

    public static DCEnterpriseOrgInterface dcEnterpriseOrgInterface;

    public static List<String> functionList; //单位支持的功能列表
    /**
     * Boxed Boolean, so it is null until one of the methods below assigns it; read it only after
     * setFunctionList, getFunctionList or isDoctorFriend has run.
     */
    public static Boolean isDoctorFriend; //是否支持医生朋友圈功能

    public interface IgetTeamData{
        void getData(CompanyDepment response);
    }

    public interface IgetTeamData2{
        void getData(ArrayList<OrgEntity.Data> response);
    }

    public interface IMyInfo{
        void getMyNickName(String response);
    }

    public interface IgetTeamData3{
        void getData(Object response);
    }


    public static void getTeamData(Context context,TeamData teamData,final IgetTeamData3 igetTeamData){
        // The result reaches igetTeamData through the delegate's callback; nothing is returned
        // here.
        WeijieyaoDataUtils.getInstance().getTeamAll(context,teamData,igetTeamData);
    }

    //缓存数据
    public static void setCompanyInfo(Context context,String companyInfo){
        // The key is the user id plus "_companyinfo", so each user's cache is separate;
        // getCompanyInfo reads the same key and returns "" when nothing is stored.
        SharedPreferenceUtil.putString(context,UserInfoUtils.getUserId()+"_companyinfo",companyInfo);
    }

    public static String getCompanyInfo(Context context){
        return SharedPreferenceUtil.getString(context,UserInfoUtils.getUserId()+"_companyinfo","");
    }

    /**
     * Parses the cached JSON and returns the first orgList entry with type 1; for example, types
     * [2, 1, 1] give index 1. An empty cache, a null or empty list, or no type-1 entry gives a new
     * empty CircleOrg, not null, so callers must check its id.
     */
    public static MyCompany.CircleOrg getFirstCompany(Context context) {
        String companyInfo = OrgDataUtils.getCompanyInfo(context);
        if (!TextUtils.isEmpty(companyInfo)){
            MyCompany myComponyResponse = GsonUtil.getGson().fromJson(companyInfo,MyCompany.class);
            if(myComponyResponse != null&&myComponyResponse.orgList!=null&&myComponyResponse.orgList.size()>0){
                for (int i = 0; i < myComponyResponse.orgList.size(); i++) {
                    if (myComponyResponse.orgList.get(i).type == 1){
                        return myComponyResponse.orgList.get(i);
                    }
                }
            }
        }
        return new MyCompany.CircleOrg();
    }

    /**
     * Same scan as getFirstCompany, but returns the name, or "" when there is no cache or no
     * type-1 entry.
     */
    public static String getFirstCompanyName(Context context) {
        String companyInfo = OrgDataUtils.getCompanyInfo(context);
        if (!TextUtils.isEmpty(companyInfo)){
            MyCompany myComponyResponse = GsonUtil.getGson().fromJson(companyInfo,MyCompany.class);
            if(myComponyResponse != null&&myComponyResponse.orgList!=null&&myComponyResponse.orgList.size()>0){
                for (int i = 0; i < myComponyResponse.orgList.size(); i++) {
                    if (myComponyResponse.orgList.get(i).type == 1){
                        return myComponyResponse.orgList.get(i).name;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same scan again, returning the id, or "" when there is no type-1 entry.
     */
    public static String getFirstCompanyId(Context context) {
        String companyInfo = OrgDataUtils.getCompanyInfo(context);
        if (!TextUtils.isEmpty(companyInfo)){
            MyCompany myComponyResponse = GsonUtil.getGson().fromJson(companyInfo,MyCompany.class);
            if (myComponyResponse != null&&myComponyResponse.orgList!=null&&myComponyResponse.orgList.size()>0){
                for (int i = 0; i < myComponyResponse.orgList.size(); i++) {
                    if (myComponyResponse.orgList.get(i).type == 1){
                        return myComponyResponse.orgList.get(i).id;
                    }
                }
            }

        }
        return "";
    }

    /**
     * 是否有单位
     * @return
     */
    public static boolean haveOrg(){
        MyCompany.CircleOrg firstCompany = OrgDataUtils.getFirstCompany(DCEnterpriseOrgLike.app.getApplicationContext());
        // getFirstCompany never returns null, so in practice the empty-id check decides; the
        // fallback CircleOrg has no id.
        if (firstCompany == null || TextUtils.isEmpty(firstCompany.id)){
            return false;
        }
        return true;
    }

    /**
     * 我的圈子列表
     * @param context
     */
    public static ArrayList<MyCompany.CircleOrg> getMyAllListCompany(Context context){
        String companyInfo = OrgDataUtils.getCompanyInfo(context);
        if (!TextUtils.isEmpty(companyInfo)){
            MyCompany myComponyResponse = GsonUtil.getGson().fromJson(companyInfo,MyCompany.class);
            if (myComponyResponse!=null){
                // Returns the parsed orgList as it is, which can be null if the JSON lacks it; a
                // new empty list is returned only when the cache is empty or parsing yields null.
                return myComponyResponse.orgList;
            }

        }
        return new ArrayList<>();
    }

    public static  HashMap<String,String > getContactInfo(String selfId){
        CompanyContactDao companyContactDao = new CompanyContactDao();
        CompanyContactListEntity entity = companyContactDao.queryByUserId(selfId);
        // When no contact row exists for selfId the map stays empty, so callers get missing keys
        // rather than null.
        HashMap<String, String> map = new HashMap<>();
        if (entity != null){
            map.put("userId",entity.userId);
            map.put("deptId",entity.deptId);
            map.put("deptName",entity.deptName);
            // Display name prefers nickName and falls back to the contact's name when nickName is
            // empty.
            map.put("name",TextUtils.isEmpty(entity.nickName) ? entity.name:entity.nickName);
        }
        return map;
    }


    public static String getNickName(Context context, String selfId){
        CompanyContactDao companyContactDao = new CompanyContactDao();
        CompanyContactListEntity entity = companyContactDao.queryByUserId(selfId);
        // Returns nickName when it is non-empty, else the contact name; with no row it returns "".
        if (entity != null){
            String nickName = entity.nickName;
            return TextUtils.isEmpty(nickName) ? entity.name:nickName;
        }
        return "";
    }

    public static String  getSelfNickName(Context context){
        CompanyContactDao companyContactDao = new CompanyContactDao();
        CompanyContactListEntity entity = companyContactDao.queryByUserId(DcUserDB.getUserId());
        // Three-step fallback: nickName, then the contact name, then the DcUserDB user name when
        // both are empty or no row exists.
        String nickName = "";
        if (entity != null){
            nickName = entity.nickName;
            if (TextUtils.isEmpty(nickName)){
                nickName = entity.name;
            }
        }
        if (TextUtils.isEmpty(nickName)){
            nickName = DcUserDB.getUserName();
        }
        return nickName;
    }

    public static String  getSelfNickName(Context context, IMyInfo iMyInfo){
        CompanyContactDao companyContactDao = new CompanyContactDao();
        CompanyContactListEntity entity = companyContactDao.queryByUserId(DcUserDB.getUserId());
        String nickName;
        // Unlike the one-argument overload, the DcUserDB name is used only when no row exists; a
        // row with empty nickName and name returns that empty name.
        if (entity != null){
            nickName = entity.nickName;
            if (TextUtils.isEmpty(nickName)){
                nickName = entity.name;
            }
        }else {
            nickName = DcUserDB.getUserName();
        }
        return  nickName;
    }

    public static ArrayList<HashMap<String,String>>  getSelfNickName(Context context,List<String> userIds){
        CompanyContactDao companyContactDao = new CompanyContactDao();
        List<CompanyContactListEntity> entity = companyContactDao.queryByUserIdsc(userIds);
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // One map per DAO row, in the DAO's order, each holding userId and a display name that
        // prefers nickName; a null result gives an empty list.
        if (entity != null){
            for (int i = 0; i < entity.size(); i++) {
                HashMap<String, String> nameMap = new HashMap<>();
                nameMap.put("userId",entity.get(i).userId);
                nameMap.put("name", TextUtils.isEmpty(entity.get(i).nickName) ? entity.get(i).name:entity.get(i).nickName);
                list.add(nameMap);
            }
            return list;
        }
        return list;
    }

    /**
     * 获取发起人信息
     */
    public static void getUserInfo(Context context) {
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The token is sent under both the hyphen and the underscore key names.
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("userId", DcUserDB.getUserId());
        builder.putParam("type", "1");

        // Without a user id the method returns before any request, so no meeting info is stored.
        if (TextUtils.isEmpty(UserInfoUtils.getUserId())){
            return;
        }
        RequestBean.Builder builder1 = RequestBean.builder().setMethod("GET")
                .setParams(builder)
                .setUrl(Constants.GET_INFO + DcUserDB.getUserId());
        DcNet.with(context).doAsynRequest(builder1, new NormalResponseCallback<PersonInfo>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<PersonInfo> responseBean) {
            }

            @Override
            public void onSuccessful(String body, PersonInfo response) {
                // Defaults come from DcUserDB; fields in the response overwrite them when present.
                final MeetingPersonInfo personInfo = new MeetingPersonInfo();
                personInfo.userId = DcUserDB.getUserId();
                personInfo.realName = DcUserDB.getUserName();
                personInfo.userName = DcUserDB.getUserName();
                personInfo.userType = UserInfoUtils.getUserTypeInt();
                if (response != null) {
                    if (!TextUtils.isEmpty(response.name)) {
                        personInfo.userName = response.name;
                    }
                    personInfo.telephone = response.telephone;
                    // The first orgInfo entry supplies dept, hospital and title, and every entry
                    // goes into hospitalMap keyed by orgId, where a later entry with the same
                    // orgId replaces an earlier one; headPic is also set only in this branch.
                    if (response.orgInfo!=null&&response.orgInfo.size() > 0) {
                        PersonInfo.Org org = response.orgInfo.get(0);
                        if (TextUtils.isEmpty(personInfo.userName)) {
                            personInfo.userName = DcUserDB.getUserName();
                        }

                        HashMap<String, PersonInfo.Org> map = new HashMap<>();
                        for (int i = 0; i < response.orgInfo.size(); i++) {
                            PersonInfo.Org org1 = response.orgInfo.get(i);
                            map.put(org1.orgId, org1);
                        }
                        personInfo.hospitalMap = map;
                        personInfo.deptId = org.deptId;
                        personInfo.deptName = org.deptName;
                        personInfo.userHeadPic = response.headPic;
                        personInfo.hospitalId = org.orgId;
                        personInfo.hospitalName = org.orgName;
                        personInfo.academicTitle = org.title;
                    }
                }
                // Stored even when the response is null, in which case only the DcUserDB defaults
                // and the user type are saved.
                MeetingUtilsInfo.setMeetingInfo(GsonUtil.getGson().toJson(personInfo));
                MeetingUtilsInfo.getMeetingUserInfo();
            }
        });

    }

    /**
     * 拉我的圈子列表
     * @param context
     * @param igetData
     */
    public static void getCircleList(Context context, final IgetData igetData) {
        RequestParams.Builder builder = RequestParams.builder();
        String token = UserInfoUtils.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("type", "1");
        // Without a user id this returns without calling igetData, so a caller waiting on the
        // callback is never notified.
        if (TextUtils.isEmpty(UserInfoUtils.getUserId())){
            return;
        }
        RequestBean.Builder builder1 = RequestBean.builder().setMethod("GET")
                .setParams(builder)
                .setUrl("base-org/org/query/userId/" + UserInfoUtils.getUserId());
        DcNet.with(context).doAsynRequest(builder1, new NormalResponseCallback<ArrayList<CircleEntity>>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<ArrayList<CircleEntity>> responseBean) {
                // Failure is reported as an empty string and a null object; getCompany treats the
                // empty string as the signal to read the cache.
                igetData.getData("",null);
            }

            @Override
            public void onSuccessful(String message, ArrayList<CircleEntity> getCircle) {
                MyCircleResponse myCircleResponse = new MyCircleResponse();
                // Passes both the JSON string and the object, so callers can cache the string
                // directly with setCompanyInfo.
                myCircleResponse.orgList = getCircle;
                String myCircleResponseStr = GsonUtil.getGson().toJson(myCircleResponse);
                igetData.getData(myCircleResponseStr,myCircleResponse);
            }
        });
    }

    /**
     * 日程会议公司拉人
     */
    public static void getCompany(){

        OrgDataUtils.getCircleList(DCEnterpriseOrgLike.getInstance().getApplication(), new IgetData() {
            @Override
            public void getData(String response,Object responseObject) {
                // An empty response means the request failed, so the cached JSON is used; a
                // non-empty one replaces the cache before parsing.
                if (TextUtils.isEmpty(response)){
                    response = OrgDataUtils.getCompanyInfo(DCEnterpriseOrgLike.getInstance().getApplication());
                }else {
                    OrgDataUtils.setCompanyInfo(DCEnterpriseOrgLike.getInstance().getApplication(),response);
                }
                // If the cache is also empty, Gson returns null for the empty string, which the
                // null check below handles.
                MyCircleResponse myCircleResponse = GsonUtil.getGson().fromJson(response, MyCircleResponse.class);
                if (myCircleResponse != null) {
                    ArrayList<CircleEntity> getCircles = myCircleResponse.orgList;
                    if (getCircles != null) {
                        for (int i = 0; i < getCircles.size(); i++){
                            CircleEntity circleEntity = getCircles.get(i);
                            // Each type-1 circle gets its own thread-pool task calling getPeople
                            // with that circle's id.
                            if (circleEntity.type == 1){
                                MumThreadPool.excute(() -> GetContact.getInstance().getPeople(null, circleEntity.id));
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * 判断当前用户是不是公司管理员
     */
    public static void isCompanyAdmin(String companyId, OnCompanyInfoListener onCompanyInfoListener){
        // Fetches the company info for companyId; the user counts as admin only if their DcUserDB
        // id matches a userId in managerList.
        DcNet.with(DCEnterpriseOrgLike.getInstance().getApplication()).doAsynRequest(new RequestBean.Builder().setMethod(RequestBean.Method.GET).setUrl(String.format("sxt-facade/company/info/%s",companyId)), new SimpleResponseCallback<CompanyInfo>() {
            @Override
            public void onSuccessful(String body, ResponseBean<CompanyInfo> responseBean) {
                // resultCode 1 is the success case; any other code reports false with null data.
                if (responseBean.resultCode==1){
                    List<CompanyAdminInfo> managerList = responseBean.data.getManagerList();
                    if (managerList!=null && !managerList.isEmpty()){
                        for (CompanyAdminInfo companyAdminInfo:managerList){
                            if (companyAdminInfo.getUserId().equals(DcUserDB.getUserId())){
                                // The listener gets true and the company data, and the result is
                                // saved under "isMaager_" plus the user id.
                                onCompanyInfoListener.invoke(true,responseBean.data);
                                SharedPreferenceUtil.putBoolean(DCEnterpriseOrgLike.getInstance().getApplication(),"isMaager_"+ DcUserDB.getUserId(),true);
                                return;
                            }
                        }
                    }
                    // Reached when managerList is null or empty, or when no manager matches; the
                    // company data is still passed along.
                    SharedPreferenceUtil.putBoolean(DCEnterpriseOrgLike.getInstance().getApplication(),"isMaager_"+ DcUserDB.getUserId(),false);
                    onCompanyInfoListener.invoke(false,responseBean.data);
                }else {
                    SharedPreferenceUtil.putBoolean(DCEnterpriseOrgLike.getInstance().getApplication(),"isMaager_"+ DcUserDB.getUserId(),false);
                    onCompanyInfoListener.invoke(false,null);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<CompanyInfo> responseBean) {
                // A network failure also writes false, so the stored flag becomes false after any
                // failed check.
                SharedPreferenceUtil.putBoolean(DCEnterpriseOrgLike.getInstance().getApplication(),"isMaager_"+ DcUserDB.getUserId(),false);
                onCompanyInfoListener.invoke(false,null);
            }
        });
    }

    public static void setFunctionList(List<String> functionL){
        functionList = functionL;
        // A null list gives false; otherwise the flag is true only if the list contains
        // "FUNCTION_DOCTOR_FRIEND".
        isDoctorFriend = functionList!=null&&functionList.contains("FUNCTION_DOCTOR_FRIEND");
    }

    public static void isDoctorFriend(Function1<Boolean,Unit> fun1){
        // Every path in getFunctionList that calls back passes functionList itself, so the flag is
        // computed from the static field; if there is no user id and no cached list,
        // getFunctionList never calls back and fun1 is never called.
        getFunctionList(strings -> {
                if (functionList!=null&&functionList.contains("FUNCTION_DOCTOR_FRIEND")){
                    isDoctorFriend = true;
                }else{
                    isDoctorFriend = false;
                }
                fun1.invoke(isDoctorFriend);
                return null;
            });
    }

    public static void getFunctionList(Function1<List<String>,Unit> fun1){
        // A request goes out only while functionList is null; after a successful company response
        // it is non-null, and later calls answer at once from the cache.
        if (functionList==null){
            RequestParams.Builder builder = RequestParams.builder();
            String token = UserInfoUtils.getToken();
            builder.putParam("access-token", token);
            builder.putParam("access_token", token);
            builder.putParam("type", "1");

            // With no cached list and no user id, this returns without invoking fun1.
            if (TextUtils.isEmpty(UserInfoUtils.getUserId())){
                return;
            }
            RequestBean.Builder builder1 = RequestBean.builder().setMethod("GET")
                    .setParams(builder)
                    .setUrl("base-org/org/query/userId/" + UserInfoUtils.getUserId());
            DcNet.with(DCEnterpriseOrgLike.getInstance().getApplication()).doAsynRequest(builder1, new NormalResponseCallback<ArrayList<CircleEntity>>() {
                @Override
                public void onFailure(int code, String msg, String body, ResponseBean<ArrayList<CircleEntity>> responseBean) {
                    fun1.invoke(functionList);
                }

                @Override
                public void onSuccessful(String message, ArrayList<CircleEntity> getCircle) {
                    // Only the first type-1 circle is used; the return after its request stops the
                    // loop, so only one company request is made and fun1 is not also called by the
                    // fallback below.
                    if (getCircle!=null&&!getCircle.isEmpty()){
                        for (int i=0;i<getCircle.size();i++){
                            CircleEntity circleEntity = getCircle.get(i);
                            if (circleEntity.type == 1){
                                DcNet.with(DCEnterpriseOrgLike.getInstance().getApplication()).doAsynRequest(new RequestBean.Builder().setMethod(RequestBean.Method.GET).setUrl(String.format("sxt-facade/company/info/%s",circleEntity.id)), new SimpleResponseCallback<CompanyInfo>() {
                                    @Override
                                    public void onSuccessful(String body, ResponseBean<CompanyInfo> responseBean) {
                                        if (responseBean.resultCode==1){
                                            List<String> fu = responseBean.data.getFunctionList();
                                            // A null function list becomes an empty list, so
                                            // functionList is non-null afterwards and no further
                                            // requests are made.
                                            if (fu!=null){
                                                functionList = fu;
                                            }else {
                                                functionList=new ArrayList<>();
                                            }
                                            // fun1 runs before isDoctorFriend is updated, so code
                                            // inside fun1 that reads the static flag sees its
                                            // previous value.
                                            fun1.invoke(functionList);
                                            if (functionList!=null&&functionList.contains("FUNCTION_DOCTOR_FRIEND")){
                                                isDoctorFriend = true;
                                            }else{
                                                isDoctorFriend = false;
                                            }

                                        }else {
                                            // A result code other than 1 leaves functionList
                                            // unchanged, possibly still null, so the next call
                                            // requests again.
                                            fun1.invoke(functionList);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, String body, ResponseBean<CompanyInfo> responseBean) {
                                        fun1.invoke(functionList);
                                    }
                                });
                                return;
                            }
                        }
                    }
                    // Reached when the list is null or empty or has no type-1 circle; fun1 gets
                    // the current list, usually null.
                    fun1.invoke(functionList);
                }


            });
        }else {
            // The cached path calls back synchronously on the caller's thread.
            fun1.invoke(functionList);
        }
    }

    public static void initOrgData(){

    }

}
