// Stand-in for the BelneNex screen-mirroring SDK's DisplayUtils (com.belnenex.api, a private SDK not on
// Maven Central): converts dp to pixels with the display's density.
package com.belnenex.api.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
