/*
 * Saves meeting participant info as JSON in shared preferences under a per-user key and reads it
 * back. Both methods build the key from the current user id at call time, so a stored value is
 * found only while that same user is active.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.entity.MeetingPersonInfo;
import com.bellalia.dcuser.model.data.DcUserDB;

public class MeetingUtilsInfo {

    public static MeetingPersonInfo getMeetingUserInfo(){
        String infoJson = SharedPreferenceUtil.getString(DCEnterpriseOrgLike.getInstance().getApplication(),
                MeetingMeetingKey(), "");
        // A missing or empty stored string gives a new object holding just the current user's name
        // and id; that object is not saved.
        if(!TextUtils.isEmpty(infoJson)){
            return GsonUtil.getGson().fromJson(infoJson, MeetingPersonInfo.class);
        }else{
            MeetingPersonInfo meetingPersonInfo = new MeetingPersonInfo();
            meetingPersonInfo.userName = UserInfoUtils.getUserName();
            meetingPersonInfo.userId = DcUserDB.getUserId();
            return meetingPersonInfo;
        }
    }

    public static String MeetingMeetingKey(){
        // For user id 42 the key is 42_MEETINGINFO.
        return DcUserDB.getUserId()+"_MEETINGINFO";
    }

    public static  void setMeetingInfo(String infoJson) {
        SharedPreferenceUtil.putString(DCEnterpriseOrgLike.getInstance().getApplication(),
                MeetingMeetingKey(), infoJson);
    }

}
