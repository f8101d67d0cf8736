/*
 * Declares three user-info lookups, by one id, by a list of ids, and getUserInfoFromNet by one id,
 * each answering through a Callback of MSUserResponse.
 */
package com.bellalia.microschool.data.model;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.data.net.MSUserResponse;

import java.util.List;

public interface UserModel {
    void getUserInfo(String userId, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback);

    void getUserInfo(List<String> userIds, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback);

    void getUserInfoFromNet(String userId, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback);
}
