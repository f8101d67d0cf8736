/*
 * Static helpers for the group chat backend: they fetch group members, launch the member picker,
 * check and create groups, invite and remove members, and load the friend list. Member pages come
 * from SessionGroup.getUsersByPage and are also written to the local GroupUserInfoDao on a new
 * background thread. The static joinTime, lastUserId, role and limit fields are the paging
 * parameters that the member fetches share. Results return through the three callback interfaces
 * at the bottom. Invite and remove announce their success as IMSetting events on the default
 * EventBus.
 */
package com.bellalia.yiyaorenim.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.GroupUserInfo;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorenim.YiyaorenImLike;
import com.bellalia.yiyaorenim.im.model.IMSetting;
import com.bellalia.yiyaorenim.im.request.CheckIsOneCompany;
import com.bellalia.yiyaorenim.im.request.CreateGroup;
import com.bellalia.yiyaorenim.im.response.CheckCanCreateGroupType;
import com.bellalia.yiyaorenim.im.response.ImCreateSuccess;
import com.bellalia.yiyaorenim.impl.ImServices;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Session相关请求的网络
 */

public class SessionUtils {
    /**
     * Paging cursor sent by getUserList and getUserLists. getAllUserList keeps its own cursor for
     * each fetch, so this stays at the first member.
     */
    public static String joinTime = "";
    /**
     * Page size for getAllUserList, used both in each request and to spot the last page;
     * getUserList sends 100 and getUserLists sends 2000 instead.
     */
    public static int limit = 200;
    /**
     * Role filter sent by every member fetch in this class.
     */
    public static String role = "3";
    /**
     * Second half of the paging cursor next to joinTime; an empty value asks for the first page.
     */
    public static String lastUserId = "";


    /**
     * Fetches group members page by page, requesting the next page until a short or empty page
     * arrives, then delivers all of them at once. Each fetch keeps its own pages and cursor, so
     * fetches that overlap (two groups, or a screen left and opened again) do not mix. With 450
     * members and limit 200, the pages hold 200, 200 and 50, and iGetdata receives one JSON array
     * of 450. count is only checked for zero, which stops after the first page.
     */
    public static void getAllUserList(final Context context, final String mGroupId, final int count, final IGetdata iGetdata) {
        SessionGroup grop = new SessionGroup(context);
        final SimpleResultListenerV2 resultListenerV2 = new SimpleResultListenerV2() {
            // This fetch's pages and cursor; they hide the static fields of the same names.
            private List<GroupInfo2Bean.Data.UserInfo> userSourceList = new ArrayList<>();
            private String joinTime = "";
            private String lastUserId = "";

            @Override
            public void onError(String message) {
                // Pages gathered so far are dropped and the cursor is cleared, so a later page
                // given to this listener starts a fresh list; the empty string tells iGetdata the
                // fetch failed.
                userSourceList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
                joinTime = "";
                lastUserId = "";
                iGetdata.getData("");
                ToastUtil.showToast(context, message);
            }

            @Override
            public void onSuccess(String data) {
                // An empty response ends the fetch without calling iGetdata and without saving
                // anything.
                if (!TextUtils.isEmpty(data)) {
                    List<GroupInfo2Bean.Data.UserInfo> mlists = JSON.parseArray(data, GroupInfo2Bean.Data.UserInfo.class);
                    // A null parse result counts as an empty page, which ends paging below.
                    if (mlists == null) {
                        mlists = new ArrayList<>();
                    }
                    userSourceList.addAll(mlists);
                    // A full last page costs one more request: with 400 members the pages hold
                    // 200, 200 and then 0, and only the third response delivers all 400.
                    if (mlists.size() == 0 || mlists.size() < limit || count == 0) {
                        joinTime = "";
                        lastUserId = "";
                        iGetdata.getData(JsonMananger.beanToJson(userSourceList));
                        // The delivered JSON was already built from the old list.
                        userSourceList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
                    } else {
                        // 整页返回时，从最后一个成员继续请求下一页
                        joinTime = String.valueOf(mlists.get(mlists.size() - 1).joinTime);
                        lastUserId = mlists.get(mlists.size() - 1).id;
                        // Passing this makes the same listener receive the next page and keep
                        // adding to userSourceList.
                        grop.getUsersByPage(mGroupId, joinTime, role, lastUserId, limit, this);
                    }
                    // Only the current page is saved, parsed again from the raw text as
                    // GroupUserInfo; this runs for every page, after the next request has already
                    // been issued.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupUserInfo> mlists = JsonMananger.jsonToList(data, GroupUserInfo.class);
                            List<GroupUserPo> pos = new ArrayList<>();
                            for (int i = 0; i < mlists.size(); i++) {
                                GroupUserPo po = new GroupUserPo();
                                GroupUserInfo info = mlists.get(i);
                                po.groupId = mGroupId;
                                po.userId = info.id;
                                // Fields are renamed on the way in: pic goes to headUrl, name to
                                // userName and userName to userNick.
                                po.headUrl = info.pic;
                                po.role = info.role;
                                po.userName = info.name;
                                po.userNick = info.userName;
                                pos.add(po);
                            }
                            GroupUserInfoDao.saveUserList(pos);
                        }
                    }).start();
                }
            }
        };
        // The first request always starts from an empty cursor, whatever the static joinTime and
        // lastUserId hold.
        grop.getUsersByPage(mGroupId, "", role, "", limit, resultListenerV2);
    }

    /**
     * Not used by getAllUserList, whose listener collects each fetch's pages in its own list.
     */
    public static List<GroupInfo2Bean.Data.UserInfo> userSourceList = new ArrayList<>();


    /**
     * 获取群成员列表
     *
     * @param mGroupId
     */
    public static void getUserList(final Context context, final String mGroupId, final IGetdata iGetdata) {
        // Fetches a single page of up to 100 members with the static cursor and hands the raw JSON
        // text to iGetdata without collecting further pages.
        SessionGroup grop = new SessionGroup(context);
        final SimpleResultListenerV2 resultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onError(String message) {
                iGetdata.getData("");
                ToastUtil.showToast(context, message);
            }

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // The caller gets the data before the background save to GroupUserInfoDao
                    // begins.
                    iGetdata.getData(data);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupUserInfo> mlists = JsonMananger.jsonToList(data, GroupUserInfo.class);
                            List<GroupUserPo> pos = new ArrayList<>();
                            for (int i = 0; i < mlists.size(); i++) {
                                GroupUserPo po = new GroupUserPo();
                                GroupUserInfo info = mlists.get(i);
                                po.groupId = mGroupId;
                                po.userId = info.id;
                                po.headUrl = info.pic;
                                po.role = info.role;
                                po.userName = info.name;
                                po.userNick = info.userName;
                                pos.add(po);
                            }
                            GroupUserInfoDao.saveUserList(pos);
                        }
                    }).start();
                }
            }
        };
        // No further page is requested, so members beyond the first 100 are not returned.
        grop.getUsersByPage(mGroupId, joinTime, role, lastUserId, 100, resultListenerV2);
    }


    /**
     * Builds one list of user ids: first the creator and managers that ImUtils holds for the
     * group, then every id from a single page of role 3 members. On a request error iGetdata
     * receives null.
     */
    public static void getUserLists(final Context context, final String groupId, final IGetdataUserId iGetdata) {
        SessionGroup grop = new SessionGroup(context);
        final SimpleResultListenerV2 resultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onError(String message) {
                iGetdata.getData(null);
                ToastUtil.showToast(context, message);
            }

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // An exception while parsing or reading the managers leaves iGetdata uncalled,
                    // as does an empty response.
                    try {

                        List<GroupUserInfo> mlists = JsonMananger.jsonToList(data, GroupUserInfo.class);
                        ArrayList<String> list = new ArrayList<String>();
                        // the creator and managers of the stored conversation: the page holds the members of role 3
                        for (GroupInfo2Bean.Data.UserInfo manager : ImUtils.groupManagers(groupId)) {
                            list.add(manager.id);
                        }
                        for (int i = 0; i < mlists.size(); i++) {
                            list.add(mlists.get(i).id);
                        }
                        iGetdata.getData(list);
                    } catch (Exception e) {

                    }

                }
            }
        };
        // A single page of up to 2000 members is requested; a larger group yields only the first
        // 2000.
        grop.getUsersByPage(groupId, joinTime, role, lastUserId, 2000, resultListenerV2);
    }


    public static void startChoicePeople(final Activity context, final int requestCode, final String greupId, final String groupType, final boolean showorg) {
        getUserLists(context, greupId, new IGetdataUserId() {
            @Override
            public void getData(ArrayList<String> list) {
                // Removes the current user's id from the member list; ArrayList.remove(Object)
                // drops only its first occurrence, and a null list from a failed fetch goes on to
                // the picker as null.
                if (list != null && list.size() > 0) {
                    list.remove(DcUserDB.getUserId());
                }
                ArrayList<String> selfIds = new ArrayList<>();
                selfIds.add(DcUserDB.getUserId());
                // Both conditions must hold for the company view flag to be true: groupType "org"
                // with showorg false takes the else branch.
                if (TextUtils.equals(groupType, "org") && showorg) {
                    ChoicePeopleInCompanyActivity.startCompanyContactChoice(context, requestCode, "", "", null, list, true, false, true);
                }else{
                    ChoicePeopleInCompanyActivity.startCompanyContactChoice(context, requestCode, "", "", null, list, false, false, true);
                }
            }
        });
    }


    /**
     * Here the member ids go in as the fifth argument, together with the extra "1" and ""
     * arguments.
     */
    public static void startChoicePeople(final Activity context, final int requestCode, final String greupId) {
       getUserLists(context, greupId, new IGetdataUserId() {
            @Override
            public void getData(ArrayList<String> list) {
                if (list != null && list.size() > 0) {
                    list.remove(DcUserDB.getUserId());
                }
                ArrayList<String> selfIds = new ArrayList<>();
                selfIds.add(DcUserDB.getUserId());
                ChoicePeopleInCompanyActivity.startCompanyContactChoice(context, requestCode, "", "", list, null, null, true, false, false, "1", "");
            }
        });
    }


    /**
     * The argument order (activity, groupId, requestId) differs from the first overload (activity,
     * requestCode, groupId); Java picks between them by the String and int positions.
     */
    public static void startChoicePeople(final Activity activity, String groupId, final int requestId) {
        SessionUtils.getUserLists(activity, groupId, new IGetdataUserId() {
            @Override
            public void getData(ArrayList<String> arrayList) {
                if (arrayList != null && arrayList.size() > 0) {
                    arrayList.remove(DcUserDB.getUserId());
                }
                // The member ids are passed in the seventh position here, not the sixth as in the
                // first overload.
                ChoicePeopleInCompanyActivity.startCompanyContactChoice(activity, requestId, "", "", null, null, arrayList, true, false, true);
            }
        });
    }


    /**
     * 判断是否可以创建群
     */
    public static void checkIsOneCompanyGroup(final Context context, final ArrayList<String> data) {
        // Asks the server whether the chosen members need a company choice. A null or empty answer
        // creates a plain group directly and opens its chat. Otherwise the creation screen
        // receives the company options. Network failure shows the error message.
        CheckIsOneCompany mCheckIsOneCompany = new CheckIsOneCompany();
        // The request body is the chosen member ids wrapped in CheckIsOneCompany and serialized
        // with Gson.
        mCheckIsOneCompany.groupMember = data;
        String json = GsonUtil.getGson().toJson(mCheckIsOneCompany);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("JSON")
                .putParamJson(json)
                .setUrl("/base-org/im/group/checkCreate");
        DcNet.with(context).doAsynRequest(builder, new NormalResponseCallback<ArrayList<CheckCanCreateGroupType>>() {
            @Override
            public void onFailure(int statusCode, String description, String reason, ResponseBean<ArrayList<CheckCanCreateGroupType>> resultBean) {
                ToastUtil.show(context, description);
            }

            @Override
            public void onSuccessful(String okMessage, ArrayList<CheckCanCreateGroupType> response) {
                if (response == null || response.size() == 0) {
                    // The new group takes the current user type as its group type, and its chat
                    // opens once the IM service reports the new group id.
                    ImServices.getInstance().createGroup(data, UserInfoUtils.getUserType(), new ImCallBack.ImCreteGroup() {
                        @Override
                        public void onSuccess(String groupId, String other) {
                            ImServices.getInstance().openImActivity(true, groupId, null);
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.showToast(context, msg);
                        }
                    });
                } else {
                    // The creation screen receives the user type through setGroupId, along with
                    // the member ids and the company options from the server.
                    YiyaorenIMapiPaths.IMGruopCreateActivity.create().setGroupId(UserInfoUtils.getUserType()).setUserIds(data).setCompanyInfo(response).start(context);
                }
            }
        });


    }

    /**
     * 创建群
     *
     * @param contexts
     * @param data
     */
    public static void createGroup(final Context contexts, final ArrayList<String> data, CheckCanCreateGroupType type, final IGetdataObject iGetdataObject) {
        // Sends a create request for the given members under the company that type names;
        // iGetdataObject receives the ImCreateSuccess on success or null on failure.
        CreateGroup mCreateGroup = new CreateGroup();
        mCreateGroup.groupMember = data;
        // type must not be null, because its id is read here.
        mCreateGroup.orgId = type.id;
        // The group type field is always 0, while gtype carries the current user type.
        mCreateGroup.type = 0;
        mCreateGroup.gtype = UserInfoUtils.getUserType();
        String json = GsonUtil.getGson().toJson(mCreateGroup);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("JSON")
                .putParamJson(json)
                .setUrl("/base-org/im/group/create");
        DcNet.with(contexts).doAsynRequest(builder, new NormalResponseCallback<ImCreateSuccess>() {
            @Override
            public void onFailure(int statusCode, String description, String reason, ResponseBean<ImCreateSuccess> resultBean) {
                ToastUtil.show(contexts, description);
                iGetdataObject.getData(null);
            }

            @Override
            public void onSuccessful(String okMessage, ImCreateSuccess response) {
                iGetdataObject.getData(response);
            }
        });
    }


    //添加群人
    public static void addIMPeople(Context contexts, final String groupId, final String userIds) {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        paramsBuilder.putParam("gid", groupId);
        // orgId is only sent when the first company is known; without one the request carries just
        // gid and userIds.
        if (OrgDataUtils.getFirstCompany(contexts) != null) {
            paramsBuilder.putParam("orgId", OrgDataUtils.getFirstCompany(contexts).id);
        }
        paramsBuilder.putParam("userIds", userIds);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setParams(paramsBuilder)
                .setUrl("/base-org/im/group/invite/" + groupId);
        DcNet.with(contexts).doAsynRequest(builder, new NormalResponseCallback<ImCreateSuccess>() {
            @Override
            public void onFailure(int statusCode, String description, String reason, ResponseBean<ImCreateSuccess> resultBean) {
                ToastUtil.show(contexts, description);
            }

            @Override
            public void onSuccessful(String okMessage, ImCreateSuccess response) {
                // The count is the number of comma separated ids: "a,b,c" gives 3, "a,b," gives 2
                // because split drops trailing empty strings, and "" gives 1.
                EventBus.getDefault().post(new IMSetting(1, userIds.split(",").length));
            }
        });

    }

    //删除群人
    public static void removeIMPeople(Context contexts, final String groupId, final String userId) {
        // Removes one member per call and, on success, posts IMSetting with type 2 and a count of
        // 1.
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        paramsBuilder.putParam("gid", groupId);
        paramsBuilder.putParam("userId", userId);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("JSON")
                .setParams(paramsBuilder)
                .setUrl("/base-org/im/group/quit/" + groupId);
        DcNet.with(contexts).doAsynRequest(builder, new NormalResponseCallback<ImCreateSuccess>() {
            @Override
            public void onFailure(int statusCode, String description, String reason, ResponseBean<ImCreateSuccess> resultBean) {
                ToastUtil.show(contexts, description);
            }

            @Override
            public void onSuccessful(String okMessage, ImCreateSuccess response) {
                EventBus.getDefault().post(new IMSetting(2, 1));
            }
        });

    }


    /**
     * Requests the friend list with the stored token. On failure iGetdataObject receives null.
     */
    public static void getFriend(final IGetdataObject iGetdataObject) {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The token is sent under both the hyphen and the underscore parameter names.
        paramsBuilder.putParam("access-token", token);
        paramsBuilder.putParam("access_token", token);
        paramsBuilder.putParam("pageIndex", "0");
        // Only page 0 of up to 999 friends is requested; no further page is fetched.
        paramsBuilder.putParam("pageSize", "999");
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET")
                .setParams(paramsBuilder)
                .setUrl("/health/user/common/friends");
        // The application context is used, so callers do not pass a Context and toasts do not
        // depend on an open screen.
        DcNet.with(YiyaorenImLike.app.getApplicationContext()).doAsynRequest(builder, new NormalResponseCallback<List<CompanyContactListEntity>>() {
            @Override
            public void onFailure(int statusCode, String description, String reason, ResponseBean<List<CompanyContactListEntity>> resultBean) {
                ToastUtil.show(YiyaorenImLike.app.getApplicationContext(), description);
                iGetdataObject.getData(null);
            }

            @Override
            public void onSuccessful(String okMessage, List<CompanyContactListEntity> response) {
                // The list arrives as Object, so callers must cast it back to
                // List<CompanyContactListEntity>.
                iGetdataObject.getData(response);
            }
        });
    }

    // 按好友类型 friendType 筛选
    public static void getFriend(int type,final IGetdataObject iGetdataObject) {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String token = DcUserDB.getToken();
        paramsBuilder.putParam("access-token", token);
        paramsBuilder.putParam("access_token", token);
        paramsBuilder.putParam("pageIndex", "0");
        paramsBuilder.putParam("pageSize", "999");
        // Same request as getFriend above, with friendType added as a filter.
        paramsBuilder.putParam("friendType", type);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET")
                .setParams(paramsBuilder)
                .setUrl("/health/user/common/friends");
        DcNet.with(YiyaorenImLike.app.getApplicationContext()).doAsynRequest(builder, new NormalResponseCallback<List<CompanyContactListEntity>>() {
            @Override
            public void onFailure(int statusCode, String description, String reason, ResponseBean<List<CompanyContactListEntity>> resultBean) {
                ToastUtil.show(YiyaorenImLike.app.getApplicationContext(), description);
                iGetdataObject.getData(null);
            }

            @Override
            public void onSuccessful(String okMessage, List<CompanyContactListEntity> response) {
                iGetdataObject.getData(response);
            }
        });
    }


    /**
     * Receives member JSON text; getUserList and getAllUserList pass "" on a request error.
     */
    public interface IGetdata {
        public void getData(String data);
    }

    /**
     * Receives the parsed response or null on a request failure; the caller casts it to the
     * expected type.
     */
    public interface IGetdataObject {
        public void getData(Object data);
    }

    /**
     * Receives member user ids from getUserLists, or null on a request error.
     */
    public interface IGetdataUserId {
        public void getData(ArrayList<String> arrayList);
    }
}
