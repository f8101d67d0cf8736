// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport), the crash-report service. The served
// SDK sends reports to Tencent's hosts, which this machine must not reach, and a crash-report service is not rebuilt
// here: starting it and naming the user do nothing, so the project's code runs.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
