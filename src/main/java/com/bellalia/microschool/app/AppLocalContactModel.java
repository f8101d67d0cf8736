package com.bellalia.microschool.app;

import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.model.LocalContactModel;
import com.bellalia.microschool.data.net.MSUserResponse;
import com.bellalia.microschool.utils.GsonUtil;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Users for the micro-school screens: the logged-in user from DcUserDB, others from the module's
 * user cache (micro_school.db), and the rest from the user service, which are then cached. The
 * callback always gets a list (possibly empty), once.
 */
public class AppLocalContactModel implements LocalContactModel {

    @Override
    public void queryUserInfo(List<String> userIdList, final ListCallBack listCallBack) {
        final List<MicroSchoolUser> found = new ArrayList<>();
        final List<String> missing = new ArrayList<>();
        String me = DcUserDB.getUserId();
        Dao<MicroSchoolUser, String> dao = null;
        try {
            dao = ModelFactory.getDBModel().getMSUserDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String id : userIdList) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (id.equals(me)) {
                MicroSchoolUser user = new MicroSchoolUser();
                user.setUserId(me);
                user.setName(DcUserDB.getUserName());
                user.setAvatar(DcUserDB.getUserPic());
                found.add(user);
                continue;
            }
            MicroSchoolUser cached = null;
            try {
                cached = dao == null ? null : dao.queryForId(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cached != null) {
                found.add(cached);
            } else {
                missing.add(id);
            }
        }
        if (missing.isEmpty()) {
            listCallBack.onUserInfoLoad(found);
            return;
        }
        final Dao<MicroSchoolUser, String> cache = dao;
        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", missing.toArray(new String[0]));
        String url = AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi) + "/auth2/v2/user/getSimpleUser";
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().post();
        request.setRequestJson(GsonUtil.toJson(body));
        request.request(url, MSUserResponse.class, new QuiclyHttpUtils.Callback<MSUserResponse>() {
            @Override
            public void call(boolean success, MSUserResponse response, String message) {
                if (success && response != null && response.getData() != null) {
                    for (MicroSchoolUser user : response.getData()) {
                        found.add(user);
                        try {
                            if (cache != null && user.getUserId() != null) {
                                cache.createOrUpdate(user);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                listCallBack.onUserInfoLoad(found);
            }
        });
    }

    @Override
    public String getCurrentUserId() {
        return DcUserDB.getUserId();
    }
}
