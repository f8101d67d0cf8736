/*
 * Answers user-info requests by wrapping results in MSUserResponse. The two getUserInfo variants
 * ask the local contact model for the ids and build a successful response from whatever users it
 * returns. getUserInfoFromNet instead posts the id to the server's getSimpleUser endpoint and
 * hands the caller's callback to the HTTP utility. Every response built here is marked successful
 * and passed with its Gson JSON as the third callback argument.
 */
package com.bellalia.microschool.data.model;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.net.MSUserResponse;
import com.bellalia.microschool.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UserModelImpl extends BaseModel implements UserModel {



    @Override
    public void getUserInfo(final String userId, final QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {

        // queryUserInfo accepts only a list, so the single id is wrapped in one.
        List<String> userIdList = new ArrayList<>();
        userIdList.add(userId);
        ModelFactory.getsLocalContactModel().queryUserInfo(userIdList, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(List<MicroSchoolUser> userList) {

                HashMap<String, MicroSchoolUser> userHashMap = new HashMap<>();
                // Users are indexed by their id; if the same id appears twice, the later entry
                // replaces the earlier one.
                for (MicroSchoolUser user : userList) {
                    userHashMap.put(user.getUserId(), user);
                }
                // The callback is made only when the requested id is among the returned users;
                // otherwise the caller receives no call.
                if (userHashMap.containsKey(userId)) {
                    List<MicroSchoolUser> foundUsers = new ArrayList<>();
                    foundUsers.add(userHashMap.get(userId));
                    MSUserResponse msUserResponse = new MSUserResponse();
                    msUserResponse.setSuccess(true);
                    msUserResponse.setData(foundUsers);
                    // The response is marked successful and sent together with its own JSON form.
                    microSchoolUserCallback.call(true, msUserResponse, GsonUtil.toJson(msUserResponse));
                }
            }
        });

    }

    @Override
    public void getUserInfo(final List<String> userIds, final QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {

        // The set removes duplicates, so ["a","b","a"] becomes two ids; the order sent to
        // queryUserInfo is not kept.
        HashSet<String> mHashSet= new HashSet<>();
        for (String userId : userIds) {
            mHashSet.add(userId);
        }

        List<String> userIdList =  new ArrayList<>();
        userIdList.addAll(mHashSet);

        ModelFactory.getsLocalContactModel().queryUserInfo(userIdList, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(List<MicroSchoolUser> userList) {
                MSUserResponse msUserResponse = new MSUserResponse();
                msUserResponse.setSuccess(true);
                // The returned list is passed through as-is, so it may hold fewer users than the
                // ids asked for.
                msUserResponse.setData(userList);
                microSchoolUserCallback.call(true, msUserResponse, GsonUtil.toJson(msUserResponse));
            }
        });

    }



    private void fetchUserListFromServer(List<String> userIdList, final QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {
        String url = getAppEnd().concat("/auth2/v2/user/getSimpleUser");
        QuiclyHttpUtils quiclyHttpUtils = QuiclyHttpUtils.createMap().post();
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId",userIdList.toArray( new String[userIdList.size()] ));
        quiclyHttpUtils.setRequestJson(GsonUtil.toJson(requestMap));
        quiclyHttpUtils.request(url, MSUserResponse.class, microSchoolUserCallback);
    }




    private void setUserinfoCallBack(QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback, MicroSchoolUser user) {
        MSUserResponse microSchoolUserResponse = new MSUserResponse();
        microSchoolUserResponse.setSuccess(true);
        List<MicroSchoolUser> userList = new ArrayList<>();
        userList.add(user);
        microSchoolUserResponse.setData(userList);
        microSchoolUserCallback.call(true, microSchoolUserResponse, GsonUtil.toJson(microSchoolUserResponse));
    }

    @Override
    public void getUserInfoFromNet(final String userId, final QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback) {
        // The endpoint is the app base address from getAppEnd followed by the getSimpleUser path.
        String url = getAppEnd().concat("/auth2/v2/user/getSimpleUser");

        QuiclyHttpUtils quiclyHttpUtils = QuiclyHttpUtils.createMap().post();

        HashMap<String, Object> requestMap = new HashMap<>();
        // The single id is wrapped in an array so the body has the list shape {"userId":["..."]},
        // since Gson writes a String array as a JSON array.
        requestMap.put("userId",new String[]{userId});
        quiclyHttpUtils.setRequestJson(GsonUtil.toJson(requestMap));
        // The reply is read as MSUserResponse and goes straight to the caller's callback, with no
        // local wrapping.
        quiclyHttpUtils.request(url, MSUserResponse.class, microSchoolUserCallback);

    }




    public interface OnUserLoadCallBack {
        void onUserLoad(MicroSchoolUser user);
    }




}
