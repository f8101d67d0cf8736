/*
 * Static helpers of the base library: some forward to DisplayUtil, NetUtil and SystemUtils, others
 * build Universal Image Loader options and text spans, and isFastClick keeps one global click
 * timestamp. Most methods are independent of one another, apart from the shared sLastClick state.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CommonUtils {

    /** Two clicks closer than this count as one. */
    private static final long FAST_CLICK_MS = 500;
    /**
     * Shared by every caller in the process, so a click on one view can make a click on another
     * view within 500 ms count as fast.
     */
    private static long sLastClick;

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used so the keyboard can still be
        // hidden.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** True when the previous click was less than half a second ago: the caller then ignores this one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call ever is never fast, because sLastClick starts at 0.
        boolean fast = sLastClick != 0 && now - sLastClick < FAST_CLICK_MS;
        // Only accepted clicks move the timestamp. Clicks at 1000, 1300 and 1600 ms give accepted,
        // fast (300 ms) and accepted (600 ms after 1000).
        if (!fast) sLastClick = now;
        return fast;
    }

    /** The text with every occurrence of each word painted in the color. */
    public static SpannableStringBuilder getColorSpannBuilder(int color, String text, String... words) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || words == null) return builder;
        for (String word : words) {
            if (TextUtils.isEmpty(word)) continue;
            int from = 0;
            int at;
            // The search resumes after each match, so matches do not overlap: "aa" in "aaa" colors
            // only the first two characters. Separate words may still add overlapping spans.
            while ((at = text.indexOf(word, from)) >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), at, at + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = at + word.length();
            }
        }
        return builder;
    }

    /**
     * A 1000px corner radius rounds any image whose sides are under 2000px into a circle or an
     * ellipse.
     */
    public static DisplayImageOptions getCircleOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1000)).build();
    }

    /**
     * The same drawable is shown while loading, for an empty URI and on failure. The images are
     * cached in memory and on disk.
     */
    public static DisplayImageOptions getNoRoundOptions(int defaultRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getSquareOptions(int defaultRes) {
        // Same as getNoRoundOptions but with 8px rounded corners.
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(8)).build();
    }

    public static boolean checkNetworkEnable(Context context) {
        return NetUtil.checkNetworkEnable(context);
    }

    public static String getDeviceId(Context context) {
        return SystemUtils.getDeviceId(context);
    }

    /** The number, or 0 when the text is not one. */
    public static int parseInt(String text) {
        try {
            // Null, non-numeric, decimal or out-of-int-range text all give 0, for example "1.5"
            // and "3000000000". Spaces around the number are allowed, so " 12 " gives 12.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Starts the Bugly crash reporter with the app id. */
    public static void initCrashReport(Context context, String appId) {
        // The last argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(context.getApplicationContext(), appId, false);
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // Returns the label from the manifest, which may be localized, or "" when there is none.
        CharSequence label = info.loadLabel(pm);
        return label == null ? "" : label.toString();
    }
}
