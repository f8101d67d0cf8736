/*
 * Builds the short one-line description shown under a person's name. Each part is cut to 12
 * characters plus "..." and the parts are joined with " | ". getWorkDes picks its fields by
 * userType, and getWorkDes2 uses the department name and position of a contact.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.text.TextUtils;

import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.YyrPlBasePersonData;

public class WorkStringDetailDesOrg {
    public static String getWorkDes(YyrPlBasePersonData data) {
        String position = "";
        String workUnit = "";
        String work = "";
        // userType "16" uses position and workUnit, falling back to placeholder text when either
        // is empty. userType "3" uses departments and title, falling back to empty strings. Every
        // other type gets both placeholders.
        if (TextUtils.equals(data.userType, "16")) {
            if (!TextUtils.isEmpty(data.position)) {
                position = data.position;
            } else {
                position = "暂无职位";
            }
            if (!TextUtils.isEmpty(data.workUnit)) {
                workUnit = data.workUnit;
            } else {
                workUnit = "暂无企业";
            }
        } else if (TextUtils.equals(data.userType, "3")) {
            if (!TextUtils.isEmpty(data.departments)) {
                position = data.departments;
            } else {
                position = "";
            }
            if (!TextUtils.isEmpty(data.title)) {
                workUnit = data.title;
            } else {
                workUnit = "";
            }
        } else {
            position = "暂无职位";
            workUnit = "暂无企业";
        }
        // Example: a 15-character unit keeps its first 12 characters and gains "...", giving 15
        // characters in total. Strings of 12 characters or fewer are left unchanged.
        if (workUnit.length() > 12) {
            workUnit = workUnit.substring(0, 12) + "...";
        }
        if (position.length() > 12) {
            position = position.substring(0, 12) + "...";
        }
        // Both parts can be empty only for userType "3". When neither branch matches, work keeps
        // its initial "".
        if (!TextUtils.isEmpty(position) && !TextUtils.isEmpty(workUnit)) {
            work = position + " | " + workUnit;
        } else if (!TextUtils.isEmpty(position) && TextUtils.isEmpty(workUnit)) {
            work = position;
        } else if (TextUtils.isEmpty(position) && !TextUtils.isEmpty(workUnit)) {
            work = workUnit;
        }
        return work;
    }

    /**
     * Puts deptName before position, for example "Cardiology | Director". TextUtils.isEmpty treats
     * null as empty, so two missing fields give "".
     */
    public static String getWorkDes2(CompanyContactListEntity data) {
        String des = "";
        String hospital = data.deptName;
        String title = data.position;
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 12) {
                title = title.substring(0, 12) + "...";
            }
        }
        if (!TextUtils.isEmpty(hospital)) {
            if (hospital.length() > 12) {
                hospital = hospital.substring(0, 12) + "...";
            }
        }
        if (TextUtils.isEmpty(hospital) && TextUtils.isEmpty(title)) {

        } else if (!TextUtils.isEmpty(hospital) && TextUtils.isEmpty(title)) {
            des = hospital;
        } else if (TextUtils.isEmpty(hospital) && !TextUtils.isEmpty(title)) {
            des = title;
        } else {
            des = hospital + " | " + title;
        }
        return des;
    }
}
