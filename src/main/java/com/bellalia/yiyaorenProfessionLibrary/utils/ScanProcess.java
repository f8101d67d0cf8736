/*
 * Takes the team id out of a scanned link and starts the team detail screen with it under the
 * "teamId" extra. A link without "/qr/", or with nothing after it, opens nothing.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlDepartmentDetailActivity;

/**
 * A scanned team QR link (".../qr/{teamId}") opens that team's detail page.
 */
public class ScanProcess {

    public static void getTeamDetail(String url, Context context) {
        String teamId = getTeamId(url);
        if (TextUtils.isEmpty(teamId) || context == null) {
            return;
        }
        Intent intent = new Intent(context, YyrPlDepartmentDetailActivity.class);
        intent.putExtra("teamId", teamId);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static String getTeamId(String url) {
        if (url == null) {
            return null;
        }
        // lastIndexOf means the last "/qr/" in the link wins.
        int i = url.lastIndexOf("/qr/");
        if (i < 0) {
            return null;
        }
        String rest = url.substring(i + 4);
        int end = rest.length();
        // The id ends at the first '?', '#' or '/' after "/qr/". For ".../qr/abc/x?s=1" the id is
        // "abc", and a link ending in "/qr/" gives "", which getTeamDetail rejects.
        for (char c : new char[]{'?', '#', '/'}) {
            int k = rest.indexOf(c);
            if (k >= 0 && k < end) {
                end = k;
            }
        }
        rest = rest.substring(0, end);
        return rest;
    }
}
