package com.bellalia.dcAppPlatform.js;

import java.util.List;

public class JsCallBackUtils {
    /**
     * callBack : {fileCallback:{"success":"yes","resultMsg":"成功","errorCode":0,"data":{"files":["file:///data/data/com.bellalia.appalatform/files/!@#$%^/20160826143839580_0_.jpg"]}}}}
     * fileCallback : {"success":"no","resultMsg":"失败","errorCode":1，...}
     *
     * @param success
     * @param errorCode
     * @param resultMsg
     * @param files
     * @return
     */
    public static String callBack(String success, int errorCode, String resultMsg, List<String> files) {

        // Values are appended raw with no quotes or escaping. For example, "yes", 0, "ok" and
        // [a,b] give {success:yes,errorCode:0,resultMsg:ok,data:{a,b}}.
        StringBuilder builder = new StringBuilder();

        builder.append("{");
        builder.append("success:");
        builder.append(success);

        builder.append(",");
        builder.append("errorCode:");
        builder.append(errorCode);

        builder.append(",");
        builder.append("resultMsg:");
        builder.append(resultMsg);

        builder.append(",");
        builder.append("data:{");

        // Null files or an empty list give "data:{}}".
        if (files != null) {
            for (String s : files) {
                builder.append(s);
                builder.append(",");
            }
            // only strip the trailing separator written by the loop
            if (!files.isEmpty()) {
                builder.deleteCharAt(builder.lastIndexOf(","));
            }

        }
        builder.append("}");
        builder.append("}");
        return builder.toString();
    }

}
