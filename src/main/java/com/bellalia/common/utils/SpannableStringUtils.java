package com.bellalia.common.utils;

import android.text.SpannableStringBuilder;

public class SpannableStringUtils {

    /** Appends the text with the span over it (SpannableStringBuilder.append(text, span, flags) of newer APIs). */
    public static SpannableStringBuilder spannableAppend(SpannableStringBuilder builder, CharSequence text, Object span, int flags) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), flags);
        return builder;
    }
}
