// Stand-in for the JiGuang (JPush) core SDK's JCollectionAuth (cn.jiguang.sdk:jcore, not on Maven Central).
// A push service is not rebuilt here: with no collection to switch, the call does nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean enable) {
    }
}
