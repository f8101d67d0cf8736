package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.text.TextUtils;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;

/**
 * The "position | company" line under a person's name.
 */
public class WorkStringDetailDes {

    private static final String NO_POSITION = "暂无职位";
    private static final String NO_COMPANY = "暂无企业";

    /**
     * userType "16" (same trade): position and company, with placeholders for a missing part;
     * "3" (doctor): department and title, a missing part left out; any other type: placeholders.
     */
    public static String getWorkDes(YyrPlBasePersonData data) {
        if (TextUtils.equals(data.userType, "16")) {
            return join(orDefault(data.position, NO_POSITION), orDefault(data.workUnit, NO_COMPANY));
        } else if (TextUtils.equals(data.userType, "3")) {
            return join(orDefault(data.departments, ""), orDefault(data.title, ""));
        }
        return join(NO_POSITION, NO_COMPANY);
    }

    public static String setWorkUnit(YyrPlBasePersonData data) {
        return join(orDefault(data.position, NO_POSITION), orDefault(data.workUnit, NO_COMPANY));
    }

    public static String setWorkUnit(UserInfoResponse data) {
        return join(orDefault(data.position, NO_POSITION), orDefault(data.workUnit, NO_COMPANY));
    }

    private static String orDefault(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }

    /** Each part is cut to 12 characters plus "..."; an empty part is left out with its separator. */
    static String join(String position, String workUnit) {
        if (workUnit.length() > 12) {
            workUnit = workUnit.substring(0, 12) + "...";
        }
        if (position.length() > 12) {
            position = position.substring(0, 12) + "...";
        }
        if (!TextUtils.isEmpty(position) && !TextUtils.isEmpty(workUnit)) {
            return position + " | " + workUnit;
        }
        return TextUtils.isEmpty(position) ? workUnit : position;
    }
}
