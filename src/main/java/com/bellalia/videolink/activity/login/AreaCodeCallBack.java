/*
 * Fills EmailLoginActivity's area-code and area-name labels from a map of area lists. The first
 * AreaInfo, in map iteration order, whose code with a leading "+" equals areaCode wins and ends
 * the search. Null or empty lists are skipped, and with no match both labels keep their text.
 */
package com.bellalia.videolink.activity.login;

import android.content.Context;

import com.bellalia.videolink.entity.AreaInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;

import java.util.List;
import java.util.Map;

class AreaCodeCallBack extends LoadingCommonCallBack<Map<String, List<AreaInfo>>> {


    final String areaCode;
    final EmailLoginActivity activity;

    AreaCodeCallBack(EmailLoginActivity activity, Context context, String areaCode) {
        super(context);
        this.activity = activity;
        this.areaCode = areaCode;
    }

    @Override
    public void onSuccess(Map<String, List<AreaInfo>> stringListMap, int code, String msg) {
        for (Map.Entry<String, List<AreaInfo>> stringListEntry : stringListMap.entrySet()) {
            if (null != stringListEntry.getValue() && !stringListEntry.getValue().isEmpty()) {
                for (AreaInfo areaInfo : stringListEntry.getValue()) {
                    // Code 852 gives "+852", so areaCode must carry the plus sign to match.
                    String code1 = String.format("+%s", areaInfo.getCode());
                    if (code1.equals(areaCode)) {
                        activity.tvAreaCode.setText(areaCode);
                        // A locale such as "en_US" picks getEname(); any other, such as "zh_CN",
                        // picks getCname().
                        String language = Utils.getResources().getConfiguration().locale.toString();
                        if (language.startsWith("en")) {
                            activity.tvArea.setText(areaInfo.getEname());
                        } else {
                            activity.tvArea.setText(areaInfo.getCname());
                        }
                        return;
                    }
                }
            }
        }
    }
}
