/*
 * Fetches the company's base-data dictionary from the server using the current user's token. The
 * returned list is stored through a new BaseDataDao, then passed to an optional callback.
 * getBaseData just forwards to getBaseDataRequest. The callback gets the list on success and null
 * on failure, so callers must treat null as an error, not as an empty dictionary.
 */
package com.bellalia.dcAppPlatform.utils;

import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dcAppPlatform.dao.BaseDataDao;
import com.bellalia.dcAppPlatform.entity.BaseLevelEntity;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;

import java.util.ArrayList;

public class BaseDataRequestUtil {

    public static void getBaseDataRequest(InterfaceCallBackData iteamData) {
        RequestParams.Builder addBuilder = RequestParams.builder();
        String access_token = UserInfoUtils.getToken();
        // The token goes out under both the hyphen and underscore spellings, as both a parameter
        // and a header, so each spelling is present in both places.
        addBuilder.putParam("access-token", access_token);
        addBuilder.putParam("access_token", access_token);
        addBuilder.addHeader("access-token", access_token);
        addBuilder.addHeader("access_token", access_token);
        // companyId comes from the current team, so the dictionary fetched belongs to the team the
        // user is in.
        addBuilder.putParam("companyId", UserInfoUtils.teamId());
        RequestBean.Builder builder = RequestBean.builder().setMethod("POST")
                .setParams(addBuilder)
                .setUrl("drugorg/companyConfig/listAll");
        DcNet.with(DcAppPlatformAppLike.app.getApplicationContext()).doAsynRequest(builder, new NormalResponseCallback<ArrayList<BaseLevelEntity.DataModule>>() {
            @Override
            public void onSuccessful(String reqId, ArrayList<BaseLevelEntity.DataModule> data) {
                BaseDataDao baseDataDao = new BaseDataDao();
                // The list is written through the DAO before the callback is invoked; the first
                // argument is passed as null.
                baseDataDao.addAndUpdataBaseData(null, data);
                if (iteamData != null) {
                    iteamData.getCallBackData(data);
                }

            }


            @Override
            public void onFailure(int errorCode, String errorInfo, String reqId, ResponseBean<ArrayList<BaseLevelEntity.DataModule>> resp) {
                // Failure passes null rather than an empty list, and the callback is skipped when
                // the caller gave none.
                if (iteamData != null) {
                    iteamData.getCallBackData(null);
                }
            }
        });
    }

    public static void getBaseData(InterfaceCallBackData iteamData) {
        getBaseDataRequest(iteamData);
    }


    public interface InterfaceCallBackData {
        public void getCallBackData(Object data);
    }


}
